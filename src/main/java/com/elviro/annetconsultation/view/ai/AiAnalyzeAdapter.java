/*
 * Shows a list of AI analysis marks, one row per SeriesFlag, with the series number and the flag
 * text. RecyclerView calls onCreateViewHolder and onBindViewHolder, which delegate to the public
 * createItemViewHolder and bindItemViewHolder. The list it reads is the one passed to the
 * constructor, so the owner changes that list and then notifies the adapter.
 */
package com.elviro.annetconsultation.view.ai;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

public class AiAnalyzeAdapter extends RecyclerView.Adapter {

    /**
     * The reference passed to the constructor; a null list yields zero rows.
     */
    private List<SeriesFlag> items;

    public AiAnalyzeAdapter(List<SeriesFlag> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createItemViewHolder is the only place holders are made.
        bindItemViewHolder((ItemViewHolder) viewHolder, i);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ai_analyze ,viewGroup, false);
        return new ItemViewHolder(view);
    }


    @SuppressLint("SetTextI18n")
    public void bindItemViewHolder(@NonNull ItemViewHolder holder, int i) {

        SeriesFlag flag = items.get(i);
        // A series number of 3 shows as "Ser:3".
        holder.serialNumberView.setText("Ser:" + flag.getSeriesNo());
        // Concatenating with an empty string turns the flag into text, so a null flag prints as
        // "null".
        holder.flagView.setText(flag.getFlag() + "");
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView serialNumberView;
        private TextView flagView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.serialNumberView = itemView.findViewById(R.id.tv_ai_serial_number);
            this.flagView = itemView.findViewById(R.id.tv_ai_serial_flag);
        }
    }

}
