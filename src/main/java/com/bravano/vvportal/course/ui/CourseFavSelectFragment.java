package com.bravano.vvportal.course.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.bravano.vvportal.R;
import com.bravano.vvportal.course.datasource.local.ExamCollect;
import com.bravano.vvportal.event.CardFavSelectEvent;
import com.bravano.vvportal.fragment.StorePageFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/** Lets the user choose the favourites of a card course to open: cards (1), exam (2) or mistakes (3). */
public class CourseFavSelectFragment extends DialogFragment {
    private ExamCollect examCollect;

    public static CourseFavSelectFragment newInstance(int count, ExamCollect examCollect, boolean card, boolean exam, boolean err) {
        CourseFavSelectFragment f = StorePageFragment.withArgs(new CourseFavSelectFragment(), "count", count, "card", card, "exam", exam, "err", err);
        f.examCollect = examCollect;
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (examCollect == null) {
            dismissAllowingStateLoss();
            return new Dialog(requireContext());
        }
        Bundle a = getArguments();
        List<String> names = new ArrayList<>();
        List<Integer> actions = new ArrayList<>();
        if (a.getBoolean("card")) {
            names.add(getString(R.string.page_fav_card, a.getInt("count")));
            actions.add(1);
        }
        if (a.getBoolean("exam")) {
            names.add(getString(R.string.page_fav_exam));
            actions.add(2);
        }
        if (a.getBoolean("err")) {
            names.add(getString(R.string.page_fav_err));
            actions.add(3);
        }
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.page_favourites).setItems(names.toArray(new String[0]),
                (d, which) -> EventBus.getDefault().post(new CardFavSelectEvent(actions.get(which), examCollect))).create();
    }
}
