/*
 * Binds one numbered cell per entry of numbers, colours it from the answers map and wrongIndexes,
 * and passes taps as adapter positions to an optional listener. The single and multiple grids
 * share one answers map, so the multiple grid offsets its keys by singleCount.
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
import java.util.Map;

/**
 * Numbered answer-sheet cells. A cell's answer key is its position, or singleCount + position in
 * the multiple-choice grid. Answered cells are blue; cells listed in wrongIndexes are red.
 */
public class AnswerSheetAdapter extends RecyclerView.Adapter<AnswerSheetAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private Context context;
    private List<String> numbers;
    /**
     * Keys are question indexes as strings; only whether a key is present is checked, and the
     * values are not read here.
     */
    private Map<String, String> answers;
    private boolean multiple;
    /**
     * Number of single-choice questions; used only as the key offset when multiple is true.
     */
    private int singleCount;
    private List<String> wrongIndexes;
    private OnItemClickListener listener;

    public AnswerSheetAdapter(Context context, List<String> numbers, Map<String, String> answers,
                              boolean multiple, int singleCount, List<String> wrongIndexes) {
        this.context = context;
        this.numbers = numbers;
        this.answers = answers;
        this.multiple = multiple;
        this.singleCount = singleCount;
        this.wrongIndexes = wrongIndexes;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_answer_sheet, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.numberText.setText(numbers.get(position));
        // Example: with multiple true and singleCount 20, position 3 looks up key "23"; in the
        // single grid it looks up "3".
        String key = String.valueOf(multiple ? singleCount + position : position);
        // The wrong check comes first, so a wrong cell gets the red style even when it has an
        // answer. It compares the raw position, not the offset key. A null list skips this check.
        if (wrongIndexes != null && wrongIndexes.contains(String.valueOf(position))) {
            holder.numberText.setBackgroundColor(0xFFE53935);
            holder.numberText.setTextColor(context.getResources().getColor(R.color.color_white));
        } else if (answers.containsKey(key)) {
            holder.numberText.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            holder.numberText.setTextColor(context.getResources().getColor(R.color.color_white));
        } else {
            holder.numberText.setBackgroundColor(0xFFEEEEEE);
            holder.numberText.setTextColor(context.getResources().getColor(R.color.color_090F0F));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at tap time, so the reported position is still
                    // right if items moved after binding.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView numberText;

        ViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.number_text);
        }
    }
}
