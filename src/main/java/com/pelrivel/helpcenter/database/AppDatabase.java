package com.pelrivel.helpcenter.database;

import app.async.BaseDatabase;

import dao.HelpDao;

public abstract class AppDatabase extends BaseDatabase {

    public static AppDatabase instance;
    public abstract HelpDao helpDao();

}
