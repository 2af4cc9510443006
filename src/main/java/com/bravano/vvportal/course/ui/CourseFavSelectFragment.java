/*
 * Reuses the chooser dialog as a favourites menu. Each enabled option adds a label and an action
 * code together, so the clicked index maps back to its code, which is posted with the exam record
 * as a CardFavSelectEvent.
 */
package com.bravano.vvportal.course.ui;

import com.bravano.vvportal.course.datasource.local.ExamCollect;
import com.bravano.vvportal.event.CardFavSelectEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CourseFavSelectFragment extends ClassroomChooseFragment {

    /**
     * With card false and exam and err true, the list is Exam, Mistakes and the actions are 2, 3;
     * clicking index 1 posts code 3.
     */
    public static CourseFavSelectFragment newInstance(int count, ExamCollect examCollect, boolean card, boolean exam, boolean err) {
        List<String> names = new ArrayList<>();
        List<Integer> actions = new ArrayList<>();
        if (card) {
            names.add("Card favourites (" + count + ")");
            actions.add(1);
        }
        if (exam) {
            names.add("Exam");
            actions.add(2);
        }
        if (err) {
            names.add("Mistakes");
            actions.add(3);
        }
        CourseFavSelectFragment f = new CourseFavSelectFragment();
        f.title = "Favourites";
        f.names = names.toArray(new String[0]);
        f.choice = which -> EventBus.getDefault().post(new CardFavSelectEvent(actions.get(which), examCollect));
        return f;
    }
}
