/*
 * Binds one row per AnswerNotes record and reports taps as adapter positions to an optional
 * listener; subclasses only pass in the record list. The list is kept as given, so a caller that
 * changes it must notify the adapter.
 */
package com.sytatec.questionbank.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatec.questionbank.R;
import com.sytatec.questionbank.model.AnswerNotes;

import java.util.List;

/**
 * Shared binding of the answer-record lists: one row per record with its title, score and
 * "已完成" / "未完成".
 */
public class NotesListAdapter extends RecyclerView.Adapter<NotesListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;
    private Context context;
    private List<AnswerNotes> notes;

    /**
     * Package-private, so only adapters in this package can build it with a list; a null list
     * shows no rows.
     */
    NotesListAdapter(Context context, List<AnswerNotes> notes) {
        this.context = context;
        this.notes = notes;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notes, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        AnswerNotes note = notes.get(position);
        holder.titleText.setText(note.getTitle());
        // The fraction is followed by 分, e.g. a fraction of 85 shows as "85分".
        holder.scoreText.setText(note.getFraction() + "分");
        holder.statusText.setText(note.getIsComplete() ? "已完成" : "未完成");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the row is tapped, not captured at bind time, so
                    // it matches the row's current place. While the listener is null, taps are
                    // dropped.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return notes == null ? 0 : notes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView scoreText;
        TextView statusText;

        ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
            scoreText = itemView.findViewById(R.id.score_text);
            statusText = itemView.findViewById(R.id.status_text);
        }
    }
}
