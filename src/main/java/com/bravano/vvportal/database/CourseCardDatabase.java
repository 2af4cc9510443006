/*
 * Room database, course_card.db, for saved cards, exam page urls and request times. Like
 * ClassroomDatabase, it is built once per application context under a synchronized getInstance.
 */
package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.*;

import com.bravano.vvportal.course.datasource.local.*;

@Database(entities = {CourseCardDatabase.CourseCardCollect.class, ExamCollect.class, CourseAPITime.class}, version = 1, exportSchema = false)
public abstract class CourseCardDatabase extends RoomDatabase {
    private static CourseCardDatabase instance;
    private static Context app;

    public static synchronized CourseCardDatabase getInstance(Context ctx) {
        if (app != ctx.getApplicationContext()) {
            app = ctx.getApplicationContext();
            instance = Room.databaseBuilder(app, CourseCardDatabase.class, "course_card.db").build();
        }
        return instance;
    }

    public abstract CourseCardCollectDao getCourseCardCollectDao();

    public abstract ExamCollectDao getExamCollectDao();

    public abstract CourseAPITimeDao getApiDao();

    // Keyed by book, member and card, so saving the same card twice for a book and member still
    // leaves one row.
    @Entity(primaryKeys = {"bookId", "memberId", "cardId"})
    public static class CourseCardCollect {
        public int bookId, memberId, cardId;
    }

    @Dao
    public interface CourseCardCollectDao {
        /**
         * Gives 0 when the member has saved nothing for that book.
         */
        @Query("SELECT COUNT(*) FROM CourseCardCollect WHERE bookId = :bookId AND memberId = :memberId")
        int getCount(int bookId, int memberId);

        /**
         * The positional VALUES depend on the table's columns being in the order bookId, memberId,
         * cardId.
         */
        @Query("REPLACE INTO CourseCardCollect VALUES (:bookId, :memberId, :cardId)")
        void insert(int bookId, int memberId, int cardId);
    }

    @Dao
    public interface ExamCollectDao {
        /**
         * Room returns null when no row matches.
         */
        @Query("SELECT * FROM ExamCollect WHERE bookId = :bookId AND memberId = :memberId")
        ExamCollect findById(int bookId, int memberId);

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insert(ExamCollect collect);
    }

    @Dao
    public interface CourseAPITimeDao {
        /**
         * key is in backquotes because KEY is an SQLite keyword.
         */
        @Query("SELECT * FROM CourseAPITime WHERE bookId = :bookId AND memberId = :memberId AND `key` = :key")
        CourseAPITime findById(int bookId, int memberId, int key);

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insert(CourseAPITime time);
    }
}
