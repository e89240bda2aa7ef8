/*
 * Shows one question's options and colours an option as chosen when its index digit appears in the
 * chosen string. In "答题" mode a tap updates that string and reports the chosen letters. A
 * single-choice tap replaces the selection, and a multiple-choice tap toggles one digit.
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
 * Options of one question. chosenIndexes holds the marked option indexes as digits ("02" = A and
 * C). In "答题" mode taps mark options and report the chosen letters; in any other mode taps do
 * nothing.
 */
public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.ViewHolder> {

    /**
     * Letter for each option index; options past the fifth have no letter and are left out of
     * reports.
     */
    private static final String LETTERS = "ABCDE";

    public interface OnOptionClickListener {
        void onOptionClick(String letters);
    }

    private Context context;
    private List<String> options;
    /**
     * Digits of the chosen option indexes, in tap order. Null input becomes "", so contains and
     * replace never see null.
     */
    private String chosen;
    /**
     * Compared with "答题"; any other value, including null, makes the options read-only.
     */
    private String mode;
    private boolean multiple;
    private OnOptionClickListener listener;

    public OptionAdapter(Context context, List<String> options, String chosenIndexes, String mode, boolean multiple) {
        this.context = context;
        this.options = options;
        this.chosen = chosenIndexes == null ? "" : chosenIndexes;
        this.mode = mode;
        this.multiple = multiple;
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_option, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.textView.setText(options.get(position));
        if (isChosen(position)) {
            holder.textView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_white));
        } else {
            holder.textView.setBackgroundColor(context.getResources().getColor(R.color.color_white));
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_090F0F));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"答题".equals(mode)) {
                    return;
                }
                int index = holder.getAdapterPosition();
                // NO_POSITION means the holder no longer maps to an item, so the tap is ignored.
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                String digit = String.valueOf(index);
                // Example: multiple-choice with chosen "02": tapping index 0 gives "2", and
                // tapping 1 gives "021". Single-choice: tapping 1 gives "1".
                if (!multiple) {
                    chosen = digit;
                } else if (chosen.contains(digit)) {
                    chosen = chosen.replace(digit, "");
                } else {
                    chosen = chosen + digit;
                }
                // Every row is rebound because a single-choice tap also has to clear the row that
                // was marked before.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onOptionClick(chosenLetters());
                }
            }
        });
    }

    private boolean isChosen(int position) {
        // Membership is a substring test on the digit string.
        return chosen.contains(String.valueOf(position));
    }

    /** The chosen options as letters in A-E order, e.g. "AC". */
    private String chosenLetters() {
        StringBuilder letters = new StringBuilder();
        // Indexes are scanned in order, so the letters come out sorted whatever the tap order,
        // e.g. chosen "20" reports "AC".
        for (int i = 0; i < options.size() && i < LETTERS.length(); i++) {
            if (isChosen(i)) {
                letters.append(LETTERS.charAt(i));
            }
        }
        return letters.toString();
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.option_text);
        }
    }
}
