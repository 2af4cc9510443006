/*
 * Requests opening a classroom book, with the book's ids and the classroom it belongs to.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.*;

public class OpenClassroomBookEvent {
    public ClassroomBook classroomBook;
    public ClassroomData classroomData;

    public OpenClassroomBookEvent(ClassroomBook classroomBook, ClassroomData classroomData) {
        this.classroomBook = classroomBook;
        this.classroomData = classroomData;
    }
}
