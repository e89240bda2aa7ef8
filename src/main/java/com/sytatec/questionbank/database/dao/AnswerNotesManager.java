/*
 * Reads, adds and removes rows of the answer_notes table through the shared DatabaseHelper.
 * Records map to and from AnswerNotes by column position, with is_complete stored as 1 or 0.
 */
package com.sytatec.questionbank.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytatec.questionbank.model.AnswerNotes;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved exam records.
 */
public class AnswerNotesManager {
    private DatabaseHelper helper;

    public AnswerNotesManager(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    public List<AnswerNotes> getAllNotes() {
        List<AnswerNotes> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // This select order fixes the cursor indexes used below, so adding a column means changing
        // both together. Rows come back oldest id first.
        Cursor cursor = db.rawQuery("SELECT id, user, type, title, subject, count, fraction, is_complete, answer, date FROM "
                + DatabaseHelper.TABLE_ANSWER_NOTES + " ORDER BY id", null);
        while (cursor.moveToNext()) {
            list.add(new AnswerNotes(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6),
                    cursor.getInt(7) == 1, cursor.getString(8), cursor.getInt(9)));
        }
        cursor.close();
        return list;
    }

    public void insertNotes(AnswerNotes notes) {
        ContentValues values = new ContentValues();
        // id is not put, so the AUTOINCREMENT column assigns it; any id held by notes is ignored
        // here.
        values.put("user", notes.getUser());
        values.put("type", notes.getType());
        values.put("title", notes.getTitle());
        values.put("subject", notes.getSubject());
        values.put("count", notes.getCount());
        values.put("fraction", notes.getFraction());
        values.put("is_complete", notes.getIsComplete() ? 1 : 0);
        values.put("answer", notes.getAnswer());
        values.put("date", notes.getDate());
        helper.getWritableDatabase().insert(DatabaseHelper.TABLE_ANSWER_NOTES, null, values);
    }

    public void deleteNotes(AnswerNotes notes) {
        // Only the id selects the row; the other fields of notes are not compared, and an id with
        // no row deletes nothing.
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_ANSWER_NOTES, "id=?",
                new String[]{String.valueOf(notes.getId())});
    }
}
