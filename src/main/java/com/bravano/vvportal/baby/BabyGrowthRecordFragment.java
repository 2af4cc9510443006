package com.bravano.vvportal.baby;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class BabyGrowthRecordFragment extends DialogFragment {

    public static void showFragment(FragmentManager fm) {
        if (fm.findFragmentByTag("BabyGrowthRecord") == null) new BabyGrowthRecordFragment().show(fm, "BabyGrowthRecord");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext()).setTitle("Growth record").setPositiveButton(android.R.string.ok, null).create();
    }
}
