/*
 * Carries a CourseContentEvent to classroom choice subscribers.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.course.event.CourseContentEvent;

public class ClassroomChooseEvent {
    public CourseContentEvent event;

    public ClassroomChooseEvent(CourseContentEvent event) {
        this.event = event;
    }
}
