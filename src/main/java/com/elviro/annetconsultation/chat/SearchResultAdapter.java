/*
 * Lists search hits held as ItemBean wrappers whose payload is a DrugState or a NonDrugInfo, and
 * onBindViewHolder picks the text by the payload's type. A drug shows its name, then its specs and
 * its retail price per pack unit. A non-drug item shows its name, then its price per unit. Taps
 * report the current adapter position to an optional listener set after construction.
 */
package com.elviro.annetconsultation.chat;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ItemBean;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/** Shows found drugs and non-drug items by name with their specs or price; a tap reports the position. */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<ItemBean> items;
    /**
     * Optional and may be set at any time; taps made while it is null are ignored.
     */
    private OnItemClickListener listener;

    public SearchResultAdapter(List<ItemBean> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // A payload of any other type leaves both text views untouched, so a recycled holder keeps
        // the text of its previous item.
        Object data = items.get(position).getData();
        if (data instanceof DrugState) {
            DrugState drug = (DrugState) data;
            holder.name.setText(drug.getDrugName());
            // Specs "0.25g*24", price 12.5 and unit "box" give "0.25g*24  12.5元/box".
            holder.tip.setText(drug.getDrugSpecs() + "  " + drug.getRetailPrice() + "元/" + drug.getPackUnit());
        } else if (data instanceof NonDrugInfo) {
            NonDrugInfo info = (NonDrugInfo) data;
            holder.name.setText(info.getItemName());
            holder.tip.setText(info.getPrice() + "元/" + info.getUnit());
        }
        // The listener field is read when the tap happens, so setting it after binding still takes
        // effect.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView tip;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_item_name);
            tip = (TextView) view.findViewById(R.id.tv_item_tip);
        }
    }
}
