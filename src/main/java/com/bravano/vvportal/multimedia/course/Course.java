/*
 * Holds a course's lessons and optional extra settings, with checks for card courses and
 * favourite-type flags.
 */
package com.bravano.vvportal.multimedia.course;

import java.util.ArrayList;
import java.util.List;

public class Course {
    public int courseId;
    public CourseExpand courseExpand;
    public BookExpand bookExpand;
    /**
     * Starts empty rather than null, so isEmpty checks on a new course are safe to call.
     */
    public List<Lesson> lessons = new ArrayList<>();

    public boolean isCardCourse() {
        // A missing bookExpand, or the default bookKind -1, gives false.
        return bookExpand != null && bookExpand.bookKind == BookExpand.KIND_CARD;
    }

    public static class CourseExpand {
        public int favTypes;
        public String colorBg;

        public boolean showCardFav() {
            // favTypes is a bit set: 1 card, 2 exam, 4 error; e.g. 5 shows card and error but not
            // exam.
            return (favTypes & 1) != 0;
        }

        public boolean showExamFav() {
            return (favTypes & 2) != 0;
        }

        public boolean showErrFav() {
            return (favTypes & 4) != 0;
        }
    }

    public static class BookExpand {
        public static final int KIND_CARD = 2;
        public int bookKind = -1;
    }
}
