/*
 * Asks for a book detail page; posted when a search result row is clicked.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.Book;

public class AddBookDetailFragEvent {
    public Book book;

    public AddBookDetailFragEvent(Book book) {
        this.book = book;
    }
}
