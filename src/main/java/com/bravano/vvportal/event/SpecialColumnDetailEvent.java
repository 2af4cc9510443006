/*
 * Posted when a non-course book in a seriesMore list is clicked.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.Book;

public class SpecialColumnDetailEvent {
    public Book book;

    public SpecialColumnDetailEvent(Book book) {
        this.book = book;
    }
}
