/*
 * Shows a sign-in dialog that builds its name and password fields in code. On success it stores
 * the parsed member on the application and closes itself. The showing flag on BookHouseActivity is
 * set when the view is built and cleared when it is destroyed, so the activity can tell while the
 * dialog is up. Lookups by TAG keep at most one copy shown through showFragment.
 */
package com.bravano.vvportal.login;

import android.os.Bundle;
import android.text.InputType;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.*;

import com.bravano.vvportal.*;
import com.bravano.vvportal.activity.BookHouseActivity;
import com.bravano.vvportal.entity.Member;
import com.bravano.vvportal.network.ResponseWorker;
import com.bravano.vvportal.util.UITool;

public class LoginFragment extends DialogFragment {
    private static final String TAG = "LoginFragment";

    public static void showFragment(FragmentManager fm) {
        // The tag lookup stops a second dialog when one is already added.
        if (fm.findFragmentByTag(TAG) == null) new LoginFragment().show(fm, TAG);
    }

    public static void closeFragment(FragmentManager fm) {
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(TAG);
        // Allows dismissal even after the activity state is saved; nothing happens if no dialog is
        // found.
        if (fragment != null) fragment.dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires a BookHouseActivity host; any other activity fails the cast.
        BookHouseActivity activity = (BookHouseActivity) requireActivity();
        activity.dialogIsShowing = true;
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes raw pixels, so 32 is not scaled for screen density.
        view.setPadding(32, 32, 32, 32);
        EditText name = new EditText(activity);
        EditText password = new EditText(activity);
        name.setHint("Name");
        password.setHint("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        view.addView(name);
        view.addView(password);
        // The fields are read at tap time, so the request sends what the user has typed.
        UITool.addRow(view, "Sign in", v -> BookHouseActivity.request(body -> {
            Member member = ResponseWorker.parseMember(body);
            // A failed parse shows a toast and keeps the dialog open for another try.
            if (member == null) {
                activity.showToast(R.string.base_login_failed);
                return;
            }
            // Replacing the global member changes UIHelper.getOpenStatus, which checks the
            // member's guest state.
            VVPApplication.instance.member = member;
            // Dismissal is sent to the UI thread because the response callback is not known to run
            // there.
            activity.runOnUiThread(this::dismissAllowingStateLoss);
        }, "login", "name", name.getText().toString(), "password", password.getText().toString()));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((BookHouseActivity) requireActivity()).dialogIsShowing = false;
    }
}
