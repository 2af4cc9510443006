/*
 * EventBus message carrying a parsed book detail together with the course content event it was
 * parsed for.
 */
package com.bravano.vvportal.worker.uiworker;

import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.course.event.CourseContentEvent;

public class ParseBookInfoForActivityEvent {
    public BookDetail bookDetail;
    public CourseContentEvent event;

    public ParseBookInfoForActivityEvent(BookDetail bookDetail, CourseContentEvent event) {
        this.bookDetail = bookDetail;
        this.event = event;
    }
}
