/*
 * Parses a book detail response and posts it with the triggering course event, using an empty
 * BookDetail when parsing fails so the posted detail is never null.
 */
package com.bravano.vvportal.worker.uiworker;

import com.bravano.vvportal.course.event.CourseContentEvent;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.network.ResponseWorker;

import org.greenrobot.eventbus.EventBus;

public class DetailWorker {
    public static void parseForActivity(String response, CourseContentEvent event) {
        BookDetail detail = ResponseWorker.parseBookDetail(response);
        EventBus.getDefault().post(new ParseBookInfoForActivityEvent(detail == null ? new BookDetail() : detail, event));
    }
}
