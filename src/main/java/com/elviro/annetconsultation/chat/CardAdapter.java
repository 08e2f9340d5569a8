/*
 * Shows a grid of cards, each with an icon, a title and a subhead, and passes clicks to an
 * optional listener. The style value decides whether subheads can appear, and it is read each time
 * a row is bound. The click handler looks up the holder's position when the click happens, not
 * when the row was bound.
 */
package com.elviro.annetconsultation.chat;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.CardButtonBean;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

/**
 * A grid of card buttons (icon, title and subhead); a click reports the card's position.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    /**
     * The listener receives the card's adapter position, not the card itself, so callers index
     * their own list with it.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The list passed in is used directly, so any later change to it must be followed by a notify
     * call to refresh the grid.
     */
    private final List<CardButtonBean> cards;
    private OnItemClickListener listener;
    // 1: cards show their subheads
    private int style;

    public CardAdapter(List<CardButtonBean> cards) {
        this.cards = cards;
    }

    /**
     * Triggers no refresh itself, so only rows bound after this call use the new style.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_button, parent, false));
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        CardButtonBean card = cards.get(position);
        // The icon is set as a drawable resource id taken from the card.
        holder.iconView.setImageResource(card.getIcon());
        holder.titleView.setText(card.getTitle());
        holder.subheadView.setText(card.getSubhead());
        // Shows the subhead only when style is 1 and the text is non-empty. With style 0 every
        // subhead is hidden; with style 1, a card with an empty subhead still hides it.
        holder.subheadView.setVisibility(style == 1 && !StringUtil.isEmpty(card.getSubhead()) ? View.VISIBLE : View.GONE);
        // The position is read when the click happens, so a row that moved after binding reports
        // its current place; a click is ignored while no listener is set.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemClick(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Looks up the three views once when the holder is created, so binding does not search the
     * view tree again.
     */
    static class CardViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;
        final TextView subheadView;

        CardViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_card_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_card_title);
            subheadView = (TextView) itemView.findViewById(R.id.tv_card_subhead);
        }
    }
}
