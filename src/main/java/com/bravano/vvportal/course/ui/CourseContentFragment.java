package com.bravano.vvportal.course.ui;

import android.os.Bundle;
import android.view.View;

import com.bravano.vvportal.R;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.event.CardFavEvent;
import com.bravano.vvportal.fragment.StorePageFragment;
import com.bravano.vvportal.util.UITool;

import org.greenrobot.eventbus.EventBus;

/** The content page of an opened course (args id, classroomId): its class, its lessons and the favourites entry. */
public class CourseContentFragment extends StorePageFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int classroomId = getArguments().getInt("classroomId");
        if (classroomId != -1) UITool.addRow(rows, getString(R.string.page_class, classroomId), null);
        loadDetail();
    }

    @Override
    protected void showDetail(BookDetail d) {
        super.showDetail(d);
        if (d.course != null && d.course.courseExpand != null) {
            UITool.addRow(rows, getString(R.string.page_favourites), v -> EventBus.getDefault().post(new CardFavEvent(d.book, d.course)));
        }
    }
}
