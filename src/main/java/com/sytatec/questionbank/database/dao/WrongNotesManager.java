/*
 * Reads and writes rows of the wrong-notes table through the shared DatabaseHelper instance.
 * getAllWrongNotes returns every row in id order with no filtering by user, so callers pick out
 * their own rows; insertWrongNotes adds one row built from a WrongNotes object.
 */
package com.sytatec.questionbank.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytatec.questionbank.model.WrongNotes;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrongly answered questions.
 */
public class WrongNotesManager {
    private DatabaseHelper helper;

    public WrongNotesManager(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    public List<WrongNotes> getAllWrongNotes() {
        List<WrongNotes> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Column order here must match the WrongNotes constructor arguments, since values are read
        // by position 0 to 4.
        Cursor cursor = db.rawQuery("SELECT id, user, type, content, answer FROM "
                + DatabaseHelper.TABLE_WRONG_NOTES + " ORDER BY id", null);
        while (cursor.moveToNext()) {
            list.add(new WrongNotes(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return list;
    }

    public void insertWrongNotes(WrongNotes wrongNotes) {
        ContentValues values = new ContentValues();
        // The object's id is not written; only these four columns are set.
        values.put("user", wrongNotes.getUser());
        values.put("type", wrongNotes.getType());
        values.put("content", wrongNotes.getContent());
        values.put("answer", wrongNotes.getAnswer());
        helper.getWritableDatabase().insert(DatabaseHelper.TABLE_WRONG_NOTES, null, values);
    }
}
