/*
 * Shows a grid of subject names with at most one marked: the one at index chosen. A tap moves
 * chosen to the tapped position and rebinds every cell so the old mark clears. It then reports the
 * new index to an optional listener.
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

import java.util.List;

/**
 * Subject grid of the filter dialogs; a tap moves the mark to the tapped subject.
 */
public class Title1Adapter extends RecyclerView.Adapter<Title1Adapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private Context context;
    private List<String> names;
    /**
     * Index of the marked name; a value outside 0..size-1 leaves every cell unmarked.
     */
    private int chosen;
    private OnItemClickListener listener;

    /**
     * chosen is the index marked at first, e.g. 0 marks the first subject.
     */
    public Title1Adapter(Context context, List<String> names, int chosen) {
        this.context = context;
        this.names = names;
        this.chosen = chosen;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_title1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.nameText.setText(names.get(position));
        if (position == chosen) {
            holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_white));
        } else {
            holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.color_page));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_090F0F));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so it matches the cell's current place. Example: with chosen
                // 2, a tap on cell 0 sets chosen to 0, and both cells are repainted.
                chosen = holder.getAdapterPosition();
                // The whole set is rebound because the position of the cell marked before is not
                // kept separately.
                notifyDataSetChanged();
                if (listener != null) {
                    // The listener gets the index after the mark has moved, so it sees the same
                    // value that the grid shows.
                    listener.onItemClick(chosen);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_text);
        }
    }
}
