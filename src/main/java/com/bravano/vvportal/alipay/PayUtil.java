package com.bravano.vvportal.alipay;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Pair;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.entity.PeriodGoods;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Authorization of period goods and the common progress dialog. */
public class PayUtil {
    private static final String TAG_PROGRESS = "TAG_COMMON_PROGRESS";

    /** Authorized when paid and not expired (expireTime 0 never expires). */
    public static void setPeriodGoodAuthorized(PeriodGoods goods) {
        goods.authorized = goods.payStatus == PeriodGoods.PAID && (goods.expireTime == 0 || goods.expireTime > System.currentTimeMillis());
    }

    /** Whether any goods is authorized, and the lessons the authorized goods cover. */
    public static Pair<Boolean, Set<Long>> getGoodsPeriodAuthorizedByPeriodGoodsList(List<PeriodGoods> list) {
        boolean any = false;
        Set<Long> lessons = new HashSet<>();
        for (PeriodGoods goods : list) {
            if (!goods.authorized) continue;
            any = true;
            lessons.addAll(goods.lessonIds);
        }
        return new Pair<>(any, lessons);
    }

    public static void showCommonProgressDialog(FragmentManager fm) {
        if (fm.findFragmentByTag(TAG_PROGRESS) == null && !fm.isStateSaved()) new ProgressDialog().showNow(fm, TAG_PROGRESS);
    }

    public static void hideCommonProgressDialog(FragmentManager fm) {
        Fragment f = fm.findFragmentByTag(TAG_PROGRESS);
        if (f != null) ((DialogFragment) f).dismissAllowingStateLoss();
    }

    /** A small dialog showing only a spinning progress bar. */
    public static class ProgressDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(requireContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(requireContext()));
            return dialog;
        }
    }
}
