package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bravano.vvportal.course.datasource.local.CourseAPITime;
import com.bravano.vvportal.course.datasource.local.CourseCardCollect;
import com.bravano.vvportal.course.datasource.local.ExamCollect;
import com.bravano.vvportal.database.dao.CourseAPITimeDao;
import com.bravano.vvportal.database.dao.CourseCardCollectDao;
import com.bravano.vvportal.database.dao.ExamCollectDao;

/** Card-course data: favourite cards, cached exam pages and API request times. */
@Database(entities = {CourseCardCollect.class, ExamCollect.class, CourseAPITime.class}, version = 1, exportSchema = false)
public abstract class CourseCardDatabase extends RoomDatabase {
    private static CourseCardDatabase instance;
    private static Context owner;

    public static synchronized CourseCardDatabase getInstance(Context ctx) {
        Context app = ctx.getApplicationContext();
        if (instance == null || owner != app) {
            owner = app;
            instance = Room.databaseBuilder(app, CourseCardDatabase.class, "course_card.db").build();
        }
        return instance;
    }

    public abstract CourseCardCollectDao getCourseCardCollectDao();

    public abstract ExamCollectDao getExamCollectDao();

    public abstract CourseAPITimeDao getApiDao();
}
