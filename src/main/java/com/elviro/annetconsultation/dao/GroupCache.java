/*
 * Stores each chat group's id and name in CacheStore under "group_" plus the id. Groups are filled
 * in bulk from the IM group details and read back one at a time; for example, group "42" is kept
 * under key "group_42".
 */
package com.elviro.annetconsultation.dao;

import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.xml.CacheStore;
import com.tencent.TIMGroupDetailInfo;

import java.util.List;

/**
 * The chat groups the user is in, by group id.
 */
public class GroupCache {

    private static String key(String groupId) {
        return "group_" + groupId;
    }

    public void cacheGroups(List<TIMGroupDetailInfo> groups) {
        for (TIMGroupDetailInfo info : groups) {
            CacheStore.put(new Group(info.getGroupId(), info.getGroupName()), key(info.getGroupId()));
        }
    }

    public Group getGroup(String groupId) {
        return (Group) CacheStore.get(key(groupId));
    }

    public String getGroupName(String groupId) {
        Group group = getGroup(groupId);
        // Returns null when no group was cached under this id, so callers must check for null
        // before using the name.
        return group == null ? null : group.getGroup_name();
    }
}
