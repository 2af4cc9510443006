/*
 * Helper for viewer.db with the course, lesson and play_record tables, rebuilt like the bookshelf
 * helper when the application instance changes. The composite key on play_record keeps one
 * position per book and lesson, which REPLACE relies on.
 */
package com.bravano.vvportal.database.dbm.impl;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.dbm.CountedDBM;

public class ViewerDBM extends CountedDBM {
    private static ViewerDBM instance;

    private ViewerDBM() {
        super("viewer.db",
                "CREATE TABLE course (book_id INTEGER PRIMARY KEY, course_id, fav_types, color_bg, book_kind)",
                "CREATE TABLE lesson (book_id INTEGER, lesson_id, viewer_index, type, name, url, free)",
                "CREATE TABLE play_record (book_id INTEGER, lesson_id INTEGER, position, PRIMARY KEY (book_id, lesson_id))");
    }

    public static synchronized ViewerDBM getInstance() {
        if (instance == null || instance.app != VVPApplication.instance) instance = new ViewerDBM();
        return instance;
    }

    public ViewerDBMP openDatabase() {
        return new ViewerDBMP(open());
    }
}
