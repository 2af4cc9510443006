package com.bravano.vvportal.database.dbm.impl;

import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.dbm.CountedDBM;

/** The viewer database: the stored courses, their lessons and the play records. */
public class ViewerDBM extends CountedDBM<ViewerDBMP> {
    private static ViewerDBM instance;

    private ViewerDBM() {
        super("viewer.db",
                "CREATE TABLE course (book_id INTEGER PRIMARY KEY, course_id INTEGER, fav_types INTEGER, color_bg TEXT, book_kind INTEGER)",
                "CREATE TABLE lesson (book_id INTEGER, lesson_id INTEGER, viewer_index INTEGER, type INTEGER, name TEXT, url TEXT, free INTEGER, PRIMARY KEY (book_id, lesson_id))",
                "CREATE TABLE play_record (book_id INTEGER, lesson_id INTEGER, position INTEGER, PRIMARY KEY (book_id, lesson_id))");
    }

    public static synchronized ViewerDBM getInstance() {
        if (instance == null || instance.app != VVPApplication.instance) instance = new ViewerDBM();
        return instance;
    }

    @Override
    protected ViewerDBMP wrap(SQLiteDatabase db) {
        return new ViewerDBMP(db);
    }
}
