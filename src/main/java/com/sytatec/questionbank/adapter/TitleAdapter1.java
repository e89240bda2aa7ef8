/*
 * Passes the records to NotesListAdapter, which does all row binding and tap handling.
 */
package com.sytatec.questionbank.adapter;

import android.content.Context;

import com.sytatec.questionbank.model.AnswerNotes;

import java.util.List;

/**
 * Past-paper answer records.
 */
public class TitleAdapter1 extends NotesListAdapter {

    public TitleAdapter1(Context context, List<AnswerNotes> notes) {
        super(context, notes);
    }
}
