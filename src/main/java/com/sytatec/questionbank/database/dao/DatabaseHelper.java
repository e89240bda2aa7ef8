/*
 * Opens one SQLite file and gives every manager the same helper through getInstance. When the file
 * does not yet exist, onCreate makes the three tables at version 1.
 */
package com.sytatec.questionbank.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database: answer notes, collections and wrong notes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Package-private table names, shared with the managers so their queries name the same tables
     * that onCreate creates.
     */
    static final String TABLE_ANSWER_NOTES = "answer_notes";
    static final String TABLE_COLLECTION = "collection";
    static final String TABLE_WRONG_NOTES = "wrong_notes";

    private static final String DB_NAME = "question_bank.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files instead of onCreate.
     */
    private static final int DB_VERSION = 1;

    private static DatabaseHelper instance;

    private final Context appContext;

    private DatabaseHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /**
     * The one helper of the running application, so every manager shares one open database. A new
     * application (as in each test) closes the previous helper and gets its own.
     */
    static synchronized DatabaseHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Reuse depends on the application context: the same application always gets the same
        // helper.
        if (instance == null || instance.appContext != appContext) {
            if (instance != null) {
                // The old helper is closed before it is replaced, so its open database is not left
                // behind.
                instance.close();
            }
            instance = new DatabaseHelper(appContext);
        }
        return instance;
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
