package com.bravano.vvportal.baby;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.R;

/** The baby growth record dialog, shown once at a time. */
public class BabyGrowthRecordFragment extends DialogFragment {
    private static final String TAG = "BabyGrowthRecordFragment";

    public static void showFragment(FragmentManager fm) {
        if (fm.findFragmentByTag(TAG) == null) new BabyGrowthRecordFragment().show(fm, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.page_baby_growth).setPositiveButton(android.R.string.ok, null).create();
    }
}
