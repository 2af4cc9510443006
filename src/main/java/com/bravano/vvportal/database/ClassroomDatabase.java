package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bravano.vvportal.database.dao.ClassroomDataDao;
import com.bravano.vvportal.database.dao.RelClassBookDao;
import com.bravano.vvportal.database.dao.RelUserClassBookDao;
import com.bravano.vvportal.database.dao.RelUserClassDao;
import com.bravano.vvportal.entity.ClassroomData;
import com.bravano.vvportal.entity.RelClassBook;
import com.bravano.vvportal.entity.RelUserClass;
import com.bravano.vvportal.entity.RelUserClassBook;

/** The member's classes, the books they link and the class chosen per book. */
@Database(entities = {ClassroomData.class, RelClassBook.class, RelUserClass.class, RelUserClassBook.class}, version = 1, exportSchema = false)
public abstract class ClassroomDatabase extends RoomDatabase {
    private static ClassroomDatabase instance;
    private static Context owner;

    public static synchronized ClassroomDatabase getInstance(Context ctx) {
        Context app = ctx.getApplicationContext();
        if (instance == null || owner != app) {
            owner = app;
            instance = Room.databaseBuilder(app, ClassroomDatabase.class, "classroom.db").build();
        }
        return instance;
    }

    public abstract RelUserClassBookDao getRelUserClassBookDao();

    public abstract RelUserClassDao getRelUserClassDao();

    public abstract ClassroomDataDao getClassDao();

    public abstract RelClassBookDao getRelClassBookDao();
}
