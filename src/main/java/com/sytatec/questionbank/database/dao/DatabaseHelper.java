package com.sytatec.questionbank.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database: answer notes, collections and wrong notes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    static final String TABLE_ANSWER_NOTES = "answer_notes";
    static final String TABLE_COLLECTION = "collection";
    static final String TABLE_WRONG_NOTES = "wrong_notes";

    private static final String DB_NAME = "question_bank.db";
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ANSWER_NOTES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "user TEXT, type TEXT, title TEXT, subject TEXT, count INTEGER, fraction INTEGER, "
                + "is_complete INTEGER, answer TEXT, date INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_COLLECTION + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "user TEXT, type TEXT, content TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_WRONG_NOTES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "user TEXT, type TEXT, content TEXT, answer TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
