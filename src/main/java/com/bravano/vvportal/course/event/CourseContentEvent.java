package com.bravano.vvportal.course.event;

import com.bravano.vvportal.entity.*;
import com.bravano.vvportal.multimedia.course.*;

import java.util.List;

/**
 * Asks the store to open the content page of a course. classroomId -1 means no class chosen yet;
 * satisfiedClass holds the matching classes when there are several.
 */
public class CourseContentEvent {
    public Book book;
    public Course course;
    public Lesson lesson;
    public int lessonId;
    public int viewerIndex;
    public int position;
    public boolean fromClassroom;
    public int classroomId;
    public List<ClassroomData> satisfiedClass;

    public CourseContentEvent(Book book, Course course, Lesson lesson, int lessonId, int viewerIndex, int position, boolean fromClassroom, int classroomId) {
        this.book = book;
        this.course = course;
        this.lesson = lesson;
        this.lessonId = lessonId;
        this.viewerIndex = viewerIndex;
        this.position = position;
        this.fromClassroom = fromClassroom;
        this.classroomId = classroomId;
    }
}
