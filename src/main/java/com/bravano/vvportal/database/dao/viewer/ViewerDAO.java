package com.bravano.vvportal.database.dao.viewer;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.dbm.impl.ViewerDBMP;
import com.bravano.vvportal.multimedia.course.Course;
import com.bravano.vvportal.multimedia.course.Lesson;

/** The stored courses with their lessons, and the play positions of lessons. */
public class ViewerDAO {
    private static final ViewerDAO instance = new ViewerDAO();

    public static ViewerDAO getInstance() {
        return instance;
    }

    /** The stored course of the book with its lessons in viewer order, or null; the options are not used here. */
    public Course getCourseInfoById(ViewerDBMP dbmp, int bookId, int kind, boolean b1, boolean b2, boolean b3) {
        String[] args = {String.valueOf(bookId)};
        Course course;
        try (Cursor c = dbmp.db.rawQuery("SELECT course_id, fav_types, color_bg, book_kind FROM course WHERE book_id = ?", args)) {
            if (!c.moveToFirst()) return null;
            course = new Course();
            course.courseId = c.getInt(0);
            if (!c.isNull(1)) {
                course.courseExpand = new Course.CourseExpand();
                course.courseExpand.favTypes = c.getInt(1);
                course.courseExpand.colorBg = c.getString(2);
            }
            if (!c.isNull(3)) {
                course.bookExpand = new Course.BookExpand();
                course.bookExpand.bookKind = c.getInt(3);
            }
        }
        try (Cursor c = dbmp.db.rawQuery("SELECT lesson_id, viewer_index, type, name, url, free FROM lesson WHERE book_id = ? ORDER BY viewer_index", args)) {
            while (c.moveToNext()) {
                Lesson l = new Lesson();
                l.lessonId = c.getInt(0);
                l.viewerIndex = c.getInt(1);
                l.type = c.getInt(2);
                l.name = c.getString(3);
                l.url = c.getString(4);
                l.free = c.getInt(5) != 0;
                course.lessons.add(l);
            }
        }
        return course;
    }

    public void saveCourse(ViewerDBMP dbmp, int bookId, Course course) {
        dbmp.db.beginTransaction();
        try {
            ContentValues v = new ContentValues();
            v.put("book_id", bookId);
            v.put("course_id", course.courseId);
            if (course.courseExpand != null) {
                v.put("fav_types", course.courseExpand.favTypes);
                v.put("color_bg", course.courseExpand.colorBg);
            }
            if (course.bookExpand != null) v.put("book_kind", course.bookExpand.bookKind);
            dbmp.db.replace("course", null, v);
            dbmp.db.delete("lesson", "book_id = ?", new String[]{String.valueOf(bookId)});
            for (Lesson l : course.lessons) {
                v = new ContentValues();
                v.put("book_id", bookId);
                v.put("lesson_id", l.lessonId);
                v.put("viewer_index", l.viewerIndex);
                v.put("type", l.type);
                v.put("name", l.name);
                v.put("url", l.url);
                v.put("free", l.free);
                dbmp.db.replace("lesson", null, v);
            }
            dbmp.db.setTransactionSuccessful();
        } finally {
            dbmp.db.endTransaction();
        }
    }

    public void savePlayRecord(ViewerDBMP dbmp, int bookId, int lessonId, long positionMs) {
        ContentValues v = new ContentValues();
        v.put("book_id", bookId);
        v.put("lesson_id", lessonId);
        v.put("position", positionMs);
        dbmp.db.replace("play_record", null, v);
    }
}
