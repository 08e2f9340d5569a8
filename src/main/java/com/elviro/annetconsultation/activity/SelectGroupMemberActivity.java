package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks members of a chat ("list" extra): the checked ones go back in "selectMap", by user id.
 */
public class SelectGroupMemberActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<UserBaseInfoBean> members = (List<UserBaseInfoBean>) getIntent().getSerializableExtra("list");
        if (members == null) {
            members = new ArrayList<>();
        }
        List<String> names = new ArrayList<>();
        for (UserBaseInfoBean member : members) {
            names.add(StringUtil.isEmpty(member.getName()) ? member.getUserId() : member.getName());
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        Button confirm = new Button(this);
        confirm.setText(R.string.annet_ok);
        final List<UserBaseInfoBean> all = members;
        confirm.setOnClickListener(v -> {
            HashMap<String, Object> selectMap = new HashMap<>();
            for (int i = 0; i < all.size(); i++) {
                if (listView.isItemChecked(i)) {
                    selectMap.put(all.get(i).getUserId(), all.get(i));
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("selectMap", selectMap));
            finish();
        });
        root.addView(confirm);
        root.addView(listView);
        setContentView(root);
    }
}
