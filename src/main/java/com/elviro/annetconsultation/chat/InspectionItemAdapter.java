/*
 * Lists inspection items by name and supports two separate click actions. A tap on the row sends
 * the item's position to one listener, and a tap on its select view sends the item itself to
 * another. Both handlers read the holder's position when the click happens, and each does nothing
 * while its listener is unset.
 */
package com.elviro.annetconsultation.chat;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.InspectionItem;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/** The inspection items of a check request: a tap on a row reports its position, its time button the item. */
public class InspectionItemAdapter extends RecyclerView.Adapter<InspectionItemAdapter.Holder> {
    /**
     * Receives the InspectionItem itself, looked up from the list at click time.
     */
    public interface OnInspectionItemSelectListener {
        void onSelect(InspectionItem item);
    }

    /**
     * Receives only the adapter position, so the caller indexes its own copy of the list.
     */
    public interface OnInspectionItemClickListener {
        void onClick(int position);
    }

    /**
     * The list passed in is used directly and never copied, so changes to it need a notify call
     * before the rows change.
     */
    private final List<InspectionItem> items;
    private OnInspectionItemSelectListener selectListener;
    private OnInspectionItemClickListener clickListener;

    public InspectionItemAdapter(List<InspectionItem> items) {
        this.items = items;
    }

    public void setOnInspectionItemSelectListener(OnInspectionItemSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnInspectionItemClickListener(OnInspectionItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inspection, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(items.get(position).getName());
        // A tap on the row goes to the click listener, while the select view has its own handler
        // just below.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(holder.getAdapterPosition());
            }
        });
        // Looks up the item at the holder's current position when clicked, so it follows any moves
        // made after binding.
        holder.select.setOnClickListener(v -> {
            if (selectListener != null) {
                selectListener.onSelect(items.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the name and select views found once when the holder is built.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView select;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_item_name);
            select = (TextView) view.findViewById(R.id.tv_select);
        }
    }
}
