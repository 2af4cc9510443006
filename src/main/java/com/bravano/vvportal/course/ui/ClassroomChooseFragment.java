/*
 * A list dialog whose labels and action are set on the instance before it is shown. showFragment
 * lists the names of the event's matching classes. Picking one stores that class's groupId as the
 * event's classroomId and posts the event, wrapped in a ClassroomChooseEvent, on the default
 * EventBus.
 */
package com.bravano.vvportal.course.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.*;

import com.bravano.vvportal.course.event.CourseContentEvent;
import com.bravano.vvportal.event.ClassroomChooseEvent;

import java.util.function.IntConsumer;

import org.greenrobot.eventbus.EventBus;

public class ClassroomChooseFragment extends DialogFragment {
    String title = "Choose your class";
    String[] names;
    IntConsumer choice;

    public static void showFragment(FragmentManager fm, CourseContentEvent event) {
        ClassroomChooseFragment f = new ClassroomChooseFragment();
        f.names = event.satisfiedClass.stream().map(c -> c.name).toArray(String[]::new);
        f.choice = which -> {
            event.classroomId = event.satisfiedClass.get(which).groupId;
            EventBus.getDefault().post(new ClassroomChooseEvent(event));
        };
        f.show(fm, "ClassroomChoose");
    }

    public static void closeFragment(FragmentManager fm) {
        DialogFragment f = (DialogFragment) fm.findFragmentByTag("ClassroomChoose");
        if (f != null) f.dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // names and choice exist only on the instance. A dialog the system recreates after a
        // configuration change has no choice, so it dismisses itself.
        if (choice == null) dismissAllowingStateLoss();
        return new AlertDialog.Builder(requireContext()).setTitle(title).setItems(names, (d, which) -> choice.accept(which)).create();
    }
}
