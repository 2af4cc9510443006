package com.bravano.vvportal.fragment.data;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.task.CheckBookOpenTask;

/** A view-less retained fragment that keeps the running CheckBookOpenTask across recreation. */
public class DataFragment extends Fragment {
    public static final String TAG = DataFragment.class.getName();
    private CheckBookOpenTask checkBookOpenTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public CheckBookOpenTask getCheckBookOpenTask() {
        return checkBookOpenTask;
    }

    public void setCheckBookOpenTask(CheckBookOpenTask checkBookOpenTask) {
        this.checkBookOpenTask = checkBookOpenTask;
    }
}
