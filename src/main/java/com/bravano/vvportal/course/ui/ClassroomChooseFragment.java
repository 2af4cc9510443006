package com.bravano.vvportal.course.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.R;
import com.bravano.vvportal.course.event.CourseContentEvent;
import com.bravano.vvportal.event.ClassroomChooseEvent;

import org.greenrobot.eventbus.EventBus;

/** Lets the user choose the class through which a course is heard; the choice goes out as ClassroomChooseEvent. */
public class ClassroomChooseFragment extends DialogFragment {
    private static final String TAG = "ClassroomChooseFragment";
    private CourseContentEvent event;

    public static void showFragment(FragmentManager fm, CourseContentEvent event) {
        ClassroomChooseFragment f = new ClassroomChooseFragment();
        f.event = event;
        f.show(fm, TAG);
    }

    public static void closeFragment(FragmentManager fm) {
        Fragment f = fm.findFragmentByTag(TAG);
        if (f != null) ((DialogFragment) f).dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (event == null) {
            dismissAllowingStateLoss();
            return new Dialog(requireContext());
        }
        String[] names = new String[event.satisfiedClass.size()];
        for (int i = 0; i < names.length; i++) names[i] = event.satisfiedClass.get(i).name;
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.page_choose_class).setItems(names, (d, which) -> {
            event.classroomId = event.satisfiedClass.get(which).groupId;
            EventBus.getDefault().post(new ClassroomChooseEvent(event));
        }).create();
    }
}
