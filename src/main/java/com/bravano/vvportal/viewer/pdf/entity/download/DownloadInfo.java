/*
 * Pairs a book with its course, plus an isLoadingActivity flag that starts false.
 */
package com.bravano.vvportal.viewer.pdf.entity.download;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.course.Course;

public class DownloadInfo {
    public Book book;
    public Course course;
    public boolean isLoadingActivity;

    public DownloadInfo(Book book, Course course) {
        this.book = book;
        this.course = course;
    }
}
