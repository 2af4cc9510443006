package com.bravano.vvportal.point;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.R;

/** A small alert telling the member how many points were just earned. */
public class PointAlertFragment extends DialogFragment {
    private static final String TAG = "PointAlertFragment";

    public static void showFragment(FragmentManager fm, int point) {
        if (fm.findFragmentByTag(TAG) != null) return;
        PointAlertFragment fragment = new PointAlertFragment();
        Bundle args = new Bundle();
        args.putInt("point", point);
        fragment.setArguments(args);
        fragment.show(fm, TAG);
    }

    public static void closeFragment(FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment != null) ((DialogFragment) fragment).dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext()).setMessage(getString(R.string.base_point_plus, requireArguments().getInt("point"))).create();
    }
}
