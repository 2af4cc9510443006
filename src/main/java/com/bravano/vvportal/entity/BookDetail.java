/*
 * Parsed book-detail response; course may be null, and callers check for that.
 */
package com.bravano.vvportal.entity;

import com.bravano.vvportal.multimedia.course.Course;

public class BookDetail {
    public Book book;
    public Course course;
}
