/*
 * Binds system messages to rows of a RecyclerView: onCreateViewHolder inflates one row layout, the
 * view holder looks up the row's five text fields once, and onBindViewHolder fills them from the
 * message at the given position. The list is held by reference, so changes its owner makes to that
 * list appear after a notify call.
 */
package com.elviro.annetconsultation.activity.systemmessage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.xml.DateUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.wyyl.R;

import java.util.List;

public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.SystemMessageViewHolder>{

    private List<SystemMessage> messages;

    public SystemMessageAdapter(List<SystemMessage> messages) {
        this.messages = messages;
    }

    @Override
    public SystemMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_massage,parent,false);
        return new SystemMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SystemMessageViewHolder holder, int position) {
        // Positions beyond the list, a null list and null entries are skipped, which leaves that
        // row's views as they already were.
        if(messages != null && messages.size()> position) {
            SystemMessage message = messages.get(position);
            if(message != null){
                // The historical time is a formatted date that the presenter sets from the stored
                // item, separate from the message's own time field below.
                ViewUtils.setText(holder.historicalTimeView,message.getHistoricalTime());
                ViewUtils.setText(holder.hospitalView,message.getHospital());
                ViewUtils.setText(holder.titleView,message.getTitle());

                // The message time arrives as a string and is converted to a Long before DateUtil
                // formats it for display.
                Long time = StringUtil.toLong(message.getTime());
                ViewUtils.setText(holder.timeView, DateUtil.formatTime(time));
                ViewUtils.setText(holder.contextView,message.getContext());
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return messages == null ? 0 : messages.size();
    }

    /**
     * Caches the row's text views so that binding does not repeat findViewById each time a row is
     * reused.
     */
    public class SystemMessageViewHolder extends RecyclerView.ViewHolder{
        public TextView historicalTimeView;
        public TextView titleView;
        public TextView hospitalView;
        public TextView timeView;
        public TextView contextView;

        public SystemMessageViewHolder(View itemView) {
            super(itemView);
            historicalTimeView = (TextView)itemView.findViewById(R.id.tv_system_message_historical_time);
            titleView = (TextView)itemView.findViewById(R.id.tv_item_system_message_title);
            hospitalView = (TextView)itemView.findViewById(R.id.tv_item_system_message_hospital);
            timeView = (TextView)itemView.findViewById(R.id.tv_item_system_message_time);
            contextView = (TextView)itemView.findViewById(R.id.tv_item_system_message_context);
        }
    }
}
