/*
 * Keeps one Room database named values_database for the whole process and hands out its ValuesDao.
 * The first getInstance call builds it from the application context, so no activity is held by the
 * singleton.
 */
package com.sy.forsa.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.sy.forsa.models.Value;

/**
 * Local copy of the lookup values (cities, job roles, ...). The screens and adapters read it on
 * the main thread, so main-thread queries are allowed. Room finds AppDatabase_Impl beside this
 * class by name.
 */
@Database(entities = {Value.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "values_database";
    private static AppDatabase instance;

    // synchronized so two threads calling first cannot build two databases over the same file.
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract ValuesDao valuesDao();
}
