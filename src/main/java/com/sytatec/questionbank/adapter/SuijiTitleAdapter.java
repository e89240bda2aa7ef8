/*
 * Uses TitleListAdapter's binding with the item_title row layout and "开始练习" as the start text.
 */
package com.sytatec.questionbank.adapter;

import android.content.Context;

import com.sytatec.questionbank.R;
import com.sytatec.questionbank.model.AnswerNotes;

import java.util.List;

/**
 * Random-practice titles in the full list.
 */
public class SuijiTitleAdapter extends TitleListAdapter {

    /**
     * Only renames OnItemClickListener; any implementation is accepted by setOnItemClickListener.
     */
    public interface OnSuijiTitleClickListener extends OnItemClickListener {
    }

    public SuijiTitleAdapter(Context context, List<String> titles, List<AnswerNotes> notes) {
        super(context, titles, notes, R.layout.item_title, "开始练习");
    }
}
