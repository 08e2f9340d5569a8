/*
 * Shows a list of system messages: onCreate builds the header and the RecyclerView, then asks the
 * presenter to load messages, and the presenter pushes its results back through showMessages. The
 * activity and its adapter share one list instance, so showMessages refills that list in place
 * instead of replacing it, and then tells the adapter to redraw.
 */
package com.elviro.annetconsultation.activity.systemmessage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.wyyl.R;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends MVPBaseActivity<SystemMessageContract.SystemMessageView,SystemMessagePresenter> implements View.OnClickListener,SystemMessageContract.SystemMessageView{

    private RecyclerView recyclerView;
    private List<SystemMessage> messages = new ArrayList<>();
    private SystemMessageAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        // initViews must run before loading, because showMessages calls the adapter that is
        // created there.
        initViews();
        presenter.loadSystemMessages();
    }

    private void initViews(){
        initBaseHead();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backButton.setImageResource(R.drawable.annet_nav_back_black);
        headRightView.setVisibility(View.INVISIBLE);
        ViewUtils.setText(titleView, StringUtil.getString(R.string.system_message_tytle));
        titleView.setTextColor(getResources().getColor(R.color.common_font_black));
        backButton.setOnClickListener(this);

        recyclerView = (RecyclerView)findViewById(R.id.rv_system_message);
        // The adapter keeps a reference to the messages field itself, which is why showMessages
        // must change that same list rather than assign a new one.
        if(adapter == null) {
            adapter = new SystemMessageAdapter(messages);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the header back button is handled, and it closes the screen.
            case R.id.iv_basehead_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessages(List<SystemMessage> messages){
        // Null or empty input leaves the list cleared, so the screen shows no rows.
        this.messages.clear();
        if(messages != null && messages.size() > 0){
            this.messages.addAll(messages);
        }
        adapter.notifyDataSetChanged();
    }
}
