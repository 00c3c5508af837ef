/*
 * Room database whose only data access object is HelpDao; instance is a shared static slot.
 */
package com.pelrivel.helpcenter.database;

import androidx.room.RoomDatabase;

import dao.HelpDao;

public abstract class AppDatabase extends RoomDatabase {

    public static AppDatabase instance;
    public abstract HelpDao helpDao();

}
