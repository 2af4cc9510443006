/*
 * Room database, classroom.db, for classes and their links to members and books, kept as one
 * instance per application context. getInstance is synchronized, so callers that arrive at the
 * same time share a single build.
 */
package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.*;

import com.bravano.vvportal.database.dao.*;
import com.bravano.vvportal.entity.*;

import java.util.List;

@Database(entities = {ClassroomData.class, RelClassBook.class, RelUserClass.class, RelUserClassBook.class}, version = 1, exportSchema = false)
public abstract class ClassroomDatabase extends RoomDatabase {
    private static ClassroomDatabase instance;
    private static Context app;

    public static synchronized ClassroomDatabase getInstance(Context ctx) {
        // A new database is built only when the application context differs, which in one process
        // is the first call; later calls reuse it.
        if (app != ctx.getApplicationContext()) {
            app = ctx.getApplicationContext();
            instance = Room.databaseBuilder(app, ClassroomDatabase.class, "classroom.db").build();
        }
        return instance;
    }

    public abstract RelUserClassBookDao getRelUserClassBookDao();

    public abstract RelUserClassDao getRelUserClassDao();

    public abstract ClassroomDataDao getClassDao();

    public abstract RelClassBookDao getRelClassBookDao();

    @Dao
    public interface RelUserClassDao {
        @Query("SELECT * FROM RelUserClass WHERE memberId = :memberId")
        List<RelUserClass> findById(int memberId);

        /**
         * Rows whose primary key clashes with an existing one overwrite it.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insert(List<RelUserClass> list);
    }
}
