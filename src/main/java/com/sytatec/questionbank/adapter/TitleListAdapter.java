/*
 * Binds one item per title using the layout the subclass gives. An item's status is "未完成" when any
 * record in the shared list has a matching title and is unfinished, and the subclass's start text
 * otherwise. Taps report adapter positions to an optional listener. Subclasses differ only in
 * layout id and start text.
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
 * Shared binding of the title lists: one item per title with "未完成" when an unfinished record of
 * that title exists, else the start text. Subclasses give the layout and name the listener.
 */
public class TitleListAdapter extends RecyclerView.Adapter<TitleListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;
    private Context context;
    private List<String> titles;
    /**
     * All answer records to search; may be null, in which case no title counts as unfinished.
     */
    private List<AnswerNotes> notes;
    /**
     * Inflated for every item, so the layout must contain title_text and status_text views.
     */
    private int layoutId;
    private String startText;

    TitleListAdapter(Context context, List<String> titles, List<AnswerNotes> notes, int layoutId, String startText) {
        this.context = context;
        this.titles = titles;
        this.notes = notes;
        this.layoutId = layoutId;
        this.startText = startText;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        String title = titles.get(position);
        holder.titleText.setText(title);
        holder.statusText.setText(isUnfinished(title) ? "未完成" : startText);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time; with no listener the tap is ignored.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * A linear scan for each bound item. One incomplete record with the title is enough, e.g. a
     * complete and an incomplete record of the same title still show "未完成".
     */
    private boolean isUnfinished(String title) {
        if (notes == null) {
            return false;
        }
        for (AnswerNotes note : notes) {
            if (title.equals(note.getTitle()) && !note.getIsComplete()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // A null title list shows no items.
        return titles == null ? 0 : titles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView statusText;

        ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
            statusText = itemView.findViewById(R.id.status_text);
        }
    }
}
