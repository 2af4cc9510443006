package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookHouseActivity;
import com.bravano.vvportal.network.RequestWorker;
import com.bravano.vvportal.network.ResponseWorker;
import com.bravano.vvportal.network.VVPRequestCallback;
import com.bravano.vvportal.util.UITool;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/** The payment page: shows what is to be paid and asks the billing server; only a paid answer closes it. */
public class PayFragment extends Fragment {
    public static final String TAG = "PayFragment";

    public static void showFragment(FragmentManager fm, int containerId, int goodsId, ArrayList<String> lines) {
        PayFragment fragment = new PayFragment();
        Bundle args = new Bundle();
        args.putInt("goodsId", goodsId);
        args.putStringArrayList("lines", lines);
        fragment.setArguments(args);
        fm.beginTransaction().replace(containerId, fragment, TAG).commitAllowingStateLoss();
    }

    public static void closeFragment(FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment != null) fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup list = (ViewGroup) inflater.inflate(R.layout.base_pay, container, false);
        UITool.addRow(list, getString(R.string.base_pay_title), null);
        for (String line : requireArguments().getStringArrayList("lines")) UITool.addRow(list, line, null);
        UITool.addRow(list, getString(R.string.base_pay), v -> pay());
        UITool.addRow(list, getString(R.string.base_pay_close), v -> closeFragment(getParentFragmentManager()));
        return list;
    }

    private void pay() {
        BookHouseActivity activity = (BookHouseActivity) requireActivity();
        RequestWorker.getAsync(new VVPRequestCallback() {
            @Override
            public void onError(Throwable throwable) {
                activity.errToastNetwork();
            }

            @Override
            public void onResponse(String body, Map<String, String> headers) {
                Object data = ResponseWorker.data(body);
                if (data instanceof JSONObject && ((JSONObject) data).optBoolean("paid")) {
                    activity.showToast(R.string.base_pay_done);
                    activity.runOnUiThread(() -> closeFragment(activity.getSupportFragmentManager()));
                } else {
                    activity.showToast(R.string.base_pay_unpaid);
                }
            }
        }, "pay", "goodsId", requireArguments().getInt("goodsId"), "memberId", VVPApplication.instance.member.id);
    }
}
