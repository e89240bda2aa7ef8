/*
 * Uses TitleListAdapter's binding with the list row layout and "开始考试" as the start text for titles
 * with no unfinished record.
 */
package com.sytatec.questionbank.adapter;

import android.content.Context;

import com.sytatec.questionbank.R;
import com.sytatec.questionbank.model.AnswerNotes;

import java.util.List;

/**
 * Past-paper titles in the full list.
 */
public class TitleAdapter extends TitleListAdapter {

    public TitleAdapter(Context context, List<String> titles, List<AnswerNotes> notes) {
        super(context, titles, notes, R.layout.item_title, "开始考试");
    }
}
