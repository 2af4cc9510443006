package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.ClassroomBook;
import com.bravano.vvportal.entity.ClassroomData;

public class OpenClassroomBookEvent {
    public ClassroomBook classroomBook;
    public ClassroomData classroomData;

    public OpenClassroomBookEvent(ClassroomBook classroomBook, ClassroomData classroomData) {
        this.classroomBook = classroomBook;
        this.classroomData = classroomData;
    }
}
