package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.CustomRecordBottomBean;
import com.elviro.annetconsultation.bean.CustomRecordTopBean;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CustomRecordUtil {

    /** The attachments by group name, groups in the order they first appear; ungrouped ones go to "other". */
    public static LinkedHashMap<String, List<Attachment>> groupAttachments(List<Attachment> attachments) {
        LinkedHashMap<String, List<Attachment>> groups = new LinkedHashMap<>();
        if (attachments == null) return groups;
        for (Attachment attachment : attachments) {
            String name = attachment.getGroupName();
            if (StringUtil.isEmpty(name)) name = StringUtil.getString(R.string.record_group_other);
            List<Attachment> group = groups.get(name);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(name, group);
            }
            group.add(attachment);
        }
        return groups;
    }

    /** One bottom tab per attachment of the top tab's group; empty for the details tab. */
    public static List<CustomRecordBottomBean> getBottomBeans(CustomRecordTopBean topBean) {
        List<CustomRecordBottomBean> beans = new ArrayList<>();
        if (topBean == null || topBean.getAttachments() == null) return beans;
        for (Attachment attachment : topBean.getAttachments()) {
            beans.add(new CustomRecordBottomBean(topBean.getGroupCode(), attachment));
        }
        return beans;
    }
}
