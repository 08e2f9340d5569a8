/*
 * Lets the user pick one advice frequency and returns it to the calling screen. onCreate builds
 * the header and list first, then asks the presenter to load. The presenter answers through
 * showFrequencies or showDefaultFrequencies, and both refill the one frequencies list that was
 * handed to the adapter. Tapping a row returns the chosen bean under "adviceFrequencyBean" with
 * result code 2000 and closes the screen.
 */
package com.elviro.annetconsultation.activity.advicefrequencyselect;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.bean.AdviceFrequencyBean;
import com.elviro.annetconsultation.chat.LayoutListAdapter;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AdviceFrequencySelectActivity extends MVPBaseActivity<AdviceFrequencyContract.AdviceFrequencyView,AdviceFrequencyPresenter> implements View.OnClickListener,AdapterView.OnItemClickListener,AdviceFrequencyContract.AdviceFrequencyView{

    private ListView listView;
    private LayoutListAdapter adapter;
    /**
     * This list is given to the adapter in initView; the show methods change the display by
     * clearing and refilling this same object and then notifying the adapter, so it is never
     * reassigned.
     */
    private List<AdviceFrequencyBean> frequencies = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice_frequency_select);
        initView();
        // This must come after initView, because both presenter callbacks call
        // adapter.notifyDataSetChanged and the adapter is only created there.
        presenter.loadFrequencies();
    }

    private void initView() {
        initBaseHead();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backButton.setImageResource(R.drawable.annet_nav_back_black);
        headRightView.setVisibility(View.INVISIBLE);
        ViewUtils.setText(titleView,StringUtil.getString(R.string.tv_select_advice_frequency));
        titleView.setTextColor(getResources().getColor(R.color.common_font_black));

        backButton.setOnClickListener(this);

        listView = findViewById(R.id.lv_advice_frequency_select);
        if (adapter == null) {
            adapter = new LayoutListAdapter(this,frequencies,R.layout.item_advice_frequency);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Positions at or beyond the current list size are ignored, so a tap never indexes past
        // the end.
        if (frequencies != null && frequencies.size() > position) {
            AdviceFrequencyBean bean = frequencies.get(position);
            Intent intent = new Intent();
            intent.putExtra("adviceFrequencyBean",bean);
            // The caller has to test for result code 2000, not RESULT_OK, to receive the bean.
            setResult(2000,intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showFrequencies(List<AdviceFrequencyBean> frequencies) {
        this.frequencies.clear();
        // A null or empty server list leaves the screen empty; it does not fall back to the
        // defaults.
        if(frequencies != null && frequencies.size() > 0) {
            this.frequencies.addAll(frequencies);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showDefaultFrequencies() {
        // Clearing first means a repeated call replaces the list instead of appending. The nine
        // built-in entries, each a code and a display label, are then added in a fixed order.
        frequencies.clear();

        AdviceFrequencyBean adviceFrequencyBean = new AdviceFrequencyBean("Q6H","间隔6小时");
        frequencies.add(adviceFrequencyBean);
        adviceFrequencyBean = new AdviceFrequencyBean("Q8H","间隔8小时");
        frequencies.add(adviceFrequencyBean);
        adviceFrequencyBean = new AdviceFrequencyBean("TID","日三次");
        frequencies.add(adviceFrequencyBean);
        adviceFrequencyBean = new AdviceFrequencyBean("Q12H","间隔12小时");
        frequencies.add(adviceFrequencyBean);
        adviceFrequencyBean = new AdviceFrequencyBean("QW","每周一次");
        frequencies.add(adviceFrequencyBean);
        adviceFrequencyBean = new AdviceFrequencyBean("QOD","隔天一次");
        frequencies.add(adviceFrequencyBean);
        adviceFrequencyBean = new AdviceFrequencyBean("BIW","每周两次");
        frequencies.add(adviceFrequencyBean);
        adviceFrequencyBean = new AdviceFrequencyBean("QD","每天一次");
        frequencies.add(adviceFrequencyBean);
        adviceFrequencyBean = new AdviceFrequencyBean("QDAC","每日餐前一次");
        frequencies.add(adviceFrequencyBean);
        adapter.notifyDataSetChanged();
    }
}
