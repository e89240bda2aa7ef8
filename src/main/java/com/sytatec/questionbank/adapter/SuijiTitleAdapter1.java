/*
 * Passes the records unchanged to NotesListAdapter, which does all row binding and tap handling.
 */
package com.sytatec.questionbank.adapter;

import android.content.Context;

import com.sytatec.questionbank.model.AnswerNotes;

import java.util.List;

/**
 * Random-practice answer records.
 */
public class SuijiTitleAdapter1 extends NotesListAdapter {

    public SuijiTitleAdapter1(Context context, List<AnswerNotes> notes) {
        super(context, notes);
    }
}
