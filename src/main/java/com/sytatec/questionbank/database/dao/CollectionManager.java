/*
 * Lists, adds and deletes rows of the collection table through the shared DatabaseHelper, mapping
 * each row to a Collection by column position.
 */
package com.sytatec.questionbank.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytatec.questionbank.model.Collection;

import java.util.ArrayList;
import java.util.List;

/**
 * Collected questions.
 */
public class CollectionManager {
    private DatabaseHelper helper;

    public CollectionManager(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    public List<Collection> queryAll() {
        List<Collection> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // The cursor indexes below follow this column order; rows come back oldest id first.
        Cursor cursor = db.rawQuery("SELECT id, user, type, content FROM "
                + DatabaseHelper.TABLE_COLLECTION + " ORDER BY id", null);
        while (cursor.moveToNext()) {
            list.add(new Collection(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3)));
        }
        cursor.close();
        return list;
    }

    public void insert(Collection collection) {
        ContentValues values = new ContentValues();
        // id is not put, so the database assigns a new one on each insert; inserting the same
        // content twice makes two rows.
        values.put("user", collection.getUser());
        values.put("type", collection.getType());
        values.put("content", collection.getContent());
        helper.getWritableDatabase().insert(DatabaseHelper.TABLE_COLLECTION, null, values);
    }

    public void delete(Collection collection) {
        // Rows match by id alone, so the Collection must carry the id that queryAll read.
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_COLLECTION, "id=?",
                new String[]{String.valueOf(collection.getId())});
    }
}
