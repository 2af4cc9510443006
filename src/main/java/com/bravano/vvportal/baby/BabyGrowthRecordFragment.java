/*
 * Dialog that shows the growth record as text, fetched when the dialog is built; showFragment adds
 * at most one copy under its tag.
 */
package com.bravano.vvportal.baby;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.*;

import com.bravano.vvportal.logs.LogTool;
import com.bravano.vvportal.network.*;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BabyGrowthRecordFragment extends DialogFragment {

    public static void showFragment(FragmentManager fm) {
        if (fm.findFragmentByTag("BabyGrowthRecord") == null) new BabyGrowthRecordFragment().show(fm, "BabyGrowthRecord");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setTitle("Growth record").setMessage("").setPositiveButton(android.R.string.ok, null).create();
        // The request and parsing run on an io thread and the text is set on the main thread. The
        // empty message at build time gives the dialog a message view to fill in later. Errors are
        // only logged, which leaves the message empty.
        RequestWorker.getGrowth().map(ResponseWorker::parseGrowth).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(dialog::setMessage, LogTool::error);
        return dialog;
    }
}
