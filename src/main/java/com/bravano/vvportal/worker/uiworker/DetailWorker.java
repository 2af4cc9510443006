package com.bravano.vvportal.worker.uiworker;

import com.bravano.vvportal.course.event.CourseContentEvent;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.network.ResponseWorker;

import org.greenrobot.eventbus.EventBus;

/** Turns a book-info answer into the event that lets the store open the course. */
public class DetailWorker {
    public static void parseForActivity(String response, CourseContentEvent event) {
        BookDetail detail = ResponseWorker.parseBookDetail(response);
        EventBus.getDefault().post(new ParseBookInfoForActivityEvent(detail == null ? new BookDetail() : detail, event));
    }
}
