/*
 * Caches a book's course header, its ordered lessons and per-lesson playback positions in the
 * viewer database. getCourseInfoById rebuilds a Course from the course and lesson tables.
 * saveCourse writes both tables in one transaction, so lessons are never left half replaced.
 * Callers open and close the ViewerDBMP themselves.
 */
package com.bravano.vvportal.database.dao.viewer;

import android.database.Cursor;

import com.bravano.vvportal.database.dbm.impl.ViewerDBMP;
import com.bravano.vvportal.multimedia.course.*;

public class ViewerDAO {
    private static final ViewerDAO instance = new ViewerDAO();

    public static ViewerDAO getInstance() {
        return instance;
    }

    /**
     * Column indexes follow the CREATE TABLE order in ViewerDBM, with index 0 being book_id, so a
     * schema change must move these indexes too.
     */
    public Course getCourseInfoById(ViewerDBMP dbmp, int bookId, int kind, boolean b1, boolean b2, boolean b3) {
        String[] args = {"" + bookId};
        Course course = new Course();
        course.courseExpand = new Course.CourseExpand();
        course.bookExpand = new Course.BookExpand();
        try (Cursor c = dbmp.db.rawQuery("SELECT * FROM course WHERE book_id = ?", args)) {
            // No course row means nothing is cached; DownloadManagerHelper treats null as a reason
            // to fetch from the network.
            if (!c.moveToFirst()) return null;
            course.courseId = c.getInt(1);
            course.courseExpand.favTypes = c.getInt(2);
            course.courseExpand.colorBg = c.getString(3);
            course.bookExpand.bookKind = c.getInt(4);
        }
        // Lessons come back sorted by viewer_index, whatever order they were inserted in.
        try (Cursor c = dbmp.db.rawQuery("SELECT * FROM lesson WHERE book_id = ? ORDER BY viewer_index", args)) {
            while (c.moveToNext()) {
                Lesson l = new Lesson();
                l.lessonId = c.getInt(1);
                l.viewerIndex = c.getInt(2);
                l.type = c.getInt(3);
                l.name = c.getString(4);
                l.url = c.getString(5);
                l.free = c.getInt(6) != 0;
                course.lessons.add(l);
            }
        }
        return course;
    }

    public void saveCourse(ViewerDBMP dbmp, int bookId, Course course) {
        dbmp.db.beginTransaction();
        try {
            dbmp.db.execSQL("REPLACE INTO course VALUES (?, ?, ?, ?, ?)",
                    new Object[]{bookId, course.courseId, course.courseExpand.favTypes, course.courseExpand.colorBg, course.bookExpand.bookKind});
            // The lesson table has no primary key, so the old rows must be deleted first or each
            // save would add duplicates.
            dbmp.db.execSQL("DELETE FROM lesson WHERE book_id = ?", new Object[]{bookId});
            for (Lesson l : course.lessons) {
                dbmp.db.execSQL("INSERT INTO lesson VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[]{bookId, l.lessonId, l.viewerIndex, l.type, l.name, l.url, l.free});
            }
            // Without this call endTransaction rolls back, so an exception in any insert leaves
            // both tables unchanged.
            dbmp.db.setTransactionSuccessful();
        } finally {
            dbmp.db.endTransaction();
        }
    }

    public void savePlayRecord(ViewerDBMP dbmp, int bookId, int lessonId, long positionMs) {
        dbmp.db.execSQL("REPLACE INTO play_record VALUES (?, ?, ?)", new Object[]{bookId, lessonId, positionMs});
    }

    public int getPlayRecord(ViewerDBMP dbmp, int bookId, int lessonId) {
        try (Cursor c = dbmp.db.rawQuery("SELECT position FROM play_record WHERE book_id = ? AND lesson_id = ?", new String[]{"" + bookId, "" + lessonId})) {
            // A lesson with no saved record reads as position 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }
}
