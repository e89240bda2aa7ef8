package com.sytatec.questionbank.adapter;

import android.content.Context;

import com.sytatec.questionbank.model.AnswerNotes;

import java.util.List;

/**
 * Past-paper answer records.
 */
public class TitleAdapter1 extends NotesListAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public TitleAdapter1(Context context, List<AnswerNotes> notes) {
        super(context, notes);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    void onItemClicked(int position) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }
}
