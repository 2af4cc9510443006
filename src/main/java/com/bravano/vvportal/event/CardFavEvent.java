/*
 * Posted from the favourites row of a content page, with the book and its course.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.course.Course;

public class CardFavEvent {
    public Book book;
    public Course course;

    public CardFavEvent(Book book, Course course) {
        this.book = book;
        this.course = course;
    }
}
