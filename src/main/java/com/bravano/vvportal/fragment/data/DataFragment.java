package com.bravano.vvportal.fragment.data;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.task.CheckBookOpenTask;

/**
 * Retained across activity recreation, so the CheckBookOpenTask reference it holds survives
 * configuration changes.
 */
public class DataFragment extends Fragment {
    public static final String TAG = "DataFragment";
    private CheckBookOpenTask checkBookOpenTask;

    {
        // Runs in the instance initializer, so every instance is retained before it is attached.
        setRetainInstance(true);
    }

    public CheckBookOpenTask getCheckBookOpenTask() {
        return checkBookOpenTask;
    }

    public void setCheckBookOpenTask(CheckBookOpenTask checkBookOpenTask) {
        this.checkBookOpenTask = checkBookOpenTask;
    }
}
