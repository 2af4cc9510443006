/*
 * Posted when a course book in a seriesMore list is clicked.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.Book;

public class OnCourseItemClickEvent {
    public Book book;

    public OnCourseItemClickEvent(Book book) {
        this.book = book;
    }
}
