package com.bravano.vvportal.multimedia.event;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.course.Course;

/**
 * Carries the book, course and start lesson id. MultimediaActivity passes one to
 * MultimediaService.createMediaSession; ViewerLoadingPresenter posts one.
 */
public class CreateMediaSessionEvent {
    public Book book;
    public Course course;
    public int lessonId;

    public CreateMediaSessionEvent(Book book, Course course, int lessonId) {
        this.book = book;
        this.course = course;
        this.lessonId = lessonId;
    }
}
