package com.bravano.vvportal.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookHouseActivity;
import com.bravano.vvportal.entity.Member;
import com.bravano.vvportal.network.RequestWorker;
import com.bravano.vvportal.network.ResponseWorker;
import com.bravano.vvportal.network.VVPRequestCallback;

import java.util.Map;

/** The sign-in dialog: name and password checked by the server; a success makes that member current. */
public class LoginFragment extends DialogFragment {
    private static final String TAG = "LoginFragment";

    public static void showFragment(FragmentManager fm) {
        if (fm.findFragmentByTag(TAG) == null) new LoginFragment().show(fm, TAG);
    }

    public static void closeFragment(FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment != null) ((DialogFragment) fragment).dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_login, container, false);
        EditText name = view.findViewById(R.id.base_login_name);
        EditText password = view.findViewById(R.id.base_login_password);
        view.findViewById(R.id.base_login_sign_in).setOnClickListener(v -> signIn(name.getText().toString(), password.getText().toString()));
        return view;
    }

    private void signIn(String name, String password) {
        BookHouseActivity activity = (BookHouseActivity) requireActivity();
        RequestWorker.getAsync(new VVPRequestCallback() {
            @Override
            public void onError(Throwable throwable) {
                activity.errToastNetwork();
            }

            @Override
            public void onResponse(String body, Map<String, String> headers) {
                Member member = ResponseWorker.parseMember(body);
                if (member == null) {
                    activity.showToast(R.string.base_login_failed);
                    return;
                }
                activity.runOnUiThread(() -> {
                    VVPApplication.instance.member = member;
                    closeFragment(activity.getSupportFragmentManager());
                    activity.showToast(R.string.base_login_done);
                });
            }
        }, "login", "name", name, "password", password);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((BookHouseActivity) requireActivity()).dialogIsShowing = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null) ((BookHouseActivity) getActivity()).dialogIsShowing = false;
    }
}
