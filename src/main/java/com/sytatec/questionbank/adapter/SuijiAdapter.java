/*
 * Uses TitleListAdapter's binding with the home card layout and "开始练习" as the start text.
 */
package com.sytatec.questionbank.adapter;

import android.content.Context;

import com.sytatec.questionbank.R;
import com.sytatec.questionbank.model.AnswerNotes;

import java.util.List;

/**
 * Random-practice titles on the home screen (horizontal cards).
 */
public class SuijiAdapter extends TitleListAdapter {

    /**
     * Adds no methods, so any listener of this type can be passed to setOnItemClickListener.
     */
    public interface SuijiItemClickListener extends OnItemClickListener {
    }

    public SuijiAdapter(Context context, List<String> titles, List<AnswerNotes> notes) {
        super(context, titles, notes, R.layout.item_home_title, "开始练习");
    }
}
