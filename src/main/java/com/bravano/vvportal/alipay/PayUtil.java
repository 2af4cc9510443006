/*
 * Helpers for paid access and for a shared progress dialog. One method decides from payment status
 * and expiry whether a period goods item grants access. Another folds a list of items into a
 * whole-book flag and the set of unlocked lessons. The last two show or hide one progress
 * DialogFragment kept under a fixed tag.
 */
package com.bravano.vvportal.alipay;

import android.util.Pair;
import android.widget.ProgressBar;

import androidx.fragment.app.*;

import com.bravano.vvportal.entity.PeriodGoods;

import java.util.*;

public class PayUtil {
    private static final String TAG = "TAG_COMMON_PROGRESS";

    public static void setPeriodGoodAuthorized(PeriodGoods goods) {
        // An expireTime of 0 means paid with no end. A PAID item that expires an hour from now is
        // authorized; one that expired a second ago is not.
        goods.authorized = goods.payStatus == PeriodGoods.PAID && (goods.expireTime == 0 || goods.expireTime > System.currentTimeMillis());
    }

    public static Pair<Boolean, Set<Long>> getGoodsPeriodAuthorizedByPeriodGoodsList(List<PeriodGoods> list) {
        boolean any = false;
        Set<Long> lessons = new HashSet<>();
        for (PeriodGoods goods : list) {
            if (goods.authorized) {
                // An authorized item that is not a sale part unlocks the whole book, while sale
                // parts only add their lesson ids.
                any |= !goods.isSalePart();
                lessons.addAll(goods.lessonIds);
            }
        }
        return new Pair<>(any, lessons);
    }

    public static void showCommonProgressDialog(FragmentManager fm) {
        // Returns early when the dialog is already showing, and once state is saved, because
        // showNow would throw then.
        if (fm.findFragmentByTag(TAG) != null || fm.isStateSaved()) return;
        DialogFragment dialog = new DialogFragment();
        dialog.showNow(fm, TAG);
        dialog.requireDialog().setContentView(new ProgressBar(dialog.requireContext()));
    }

    public static void hideCommonProgressDialog(FragmentManager fm) {
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(TAG);
        if (dialog != null) dialog.dismissAllowingStateLoss();
    }
}
