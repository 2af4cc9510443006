/*
 * Posted when a lesson row is clicked. status is the access result worked out in
 * StorePageFragment.lessonRow, and playClick marks the audio play row.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.course.Lesson;

public class SpecialColumnClickEvent {
    public Book book;
    public Lesson lesson;
    public int status;
    public boolean playClick;

    public SpecialColumnClickEvent(Book book, Lesson lesson, int status, boolean playClick) {
        this.book = book;
        this.lesson = lesson;
        this.status = status;
        this.playClick = playClick;
    }
}
