// IM SDK stand-in: the in-memory IM, holding the login, the conversations, the groups and the listeners.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    static final int ERR_NOT_LOGGED_IN = 1;
    static final int ERR_FILE = 2;
    static final int ERR_NO_GROUP = 3;

    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new ConcurrentHashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMGroupDetailInfo> groups = new ConcurrentHashMap<>();
    private final Map<String, List<TIMGroupMemberInfo>> groupMembers = new ConcurrentHashMap<>();
    private final Set<String> leftGroups = ConcurrentHashMap.newKeySet();
    private volatile String loginUser;
    private TIMConnListener connListener;
    private TIMRefreshListener refreshListener;
    private boolean refreshDue;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * The login entry: the live-SDK login stand-in calls it with the signed-in identifier, and
     * with null on logout. The connection listener hears of the change on the main thread.
     */
    public void setLoginUser(String identifier) {
        loginUser = identifier;
        refreshDue = identifier != null;
        post(this::refresh);
        post(() -> {
            TIMConnListener listener = connListener;
            if (listener == null) {
                return;
            }
            if (identifier != null) {
                listener.onConnected();
            } else {
                listener.onDisconnected(ERR_NOT_LOGGED_IN, "logged out");
            }
        });
    }

    /** Signs the user out; the connection listener hears of it as on any logout. */
    public void logout(TIMCallBack cb) {
        setLoginUser(null);
        post(cb::onSuccess);
    }

    String getLoginUser() {
        return loginUser;
    }

    public void setConnectionListener(TIMConnListener listener) {
        connListener = listener;
    }

    /** Kept; once after each login it hears onRefresh, so the app reads what arrived while it was away. */
    public void setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
        post(this::refresh);
    }

    private void refresh() {
        TIMRefreshListener listener = refreshListener;
        if (refreshDue && listener != null && loginUser != null) {
            refreshDue = false;
            listener.onRefresh();
        }
    }

    /** Profile fields need no setting up here: every profile is kept whole in memory. */
    public void initFriendshipSettings(long flags, List<String> customFields) {
    }

    /** A null listener, or one already added, is ignored. */
    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** The conversation with a user (C2C) or a group, made on first use and kept. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversations.computeIfAbsent(type + "/" + peer, key -> new TIMConversation(type, peer));
    }

    /** The conversations made so far. */
    public List<TIMConversation> getConversationList() {
        return new ArrayList<>(conversations.values());
    }

    /**
     * Delivers a message from {@code sender} in the conversation of {@code type} with
     * {@code peer} (the sender itself for C2C, the group id for a group): the message is stored
     * in that conversation and handed to the message listeners on the main thread. Messages of a
     * group the user left are not delivered.
     */
    public void deliver(TIMConversationType type, String peer, String sender, TIMMessage msg) {
        if (type == TIMConversationType.Group && leftGroups.contains(peer)) {
            return;
        }
        getConversation(type, peer).store(msg, sender);
        notifyListeners(msg);
    }

    void notifyListeners(TIMMessage msg) {
        post(() -> {
            for (TIMMessageListener listener : messageListeners) {
                listener.onNewMessages(new ArrayList<>(Collections.singletonList(msg)));
            }
        });
    }

    /** Keeps a group and its members, replacing what was kept under its id. */
    public void setGroup(TIMGroupDetailInfo info, List<TIMGroupMemberInfo> members) {
        leftGroups.remove(info.getGroupId());
        groups.put(info.getGroupId(), info);
        groupMembers.put(info.getGroupId(), new ArrayList<>(members));
    }

    /** The details of the known groups among {@code groupIds}, in their order. */
    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        List<TIMGroupDetailInfo> found = new ArrayList<>();
        for (String id : groupIds) {
            TIMGroupDetailInfo info = groups.get(id);
            if (info != null) {
                found.add(info);
            }
        }
        post(() -> cb.onSuccess(found));
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        List<TIMGroupMemberInfo> members = groupMembers.get(groupId);
        post(() -> {
            if (members == null) {
                cb.onError(ERR_NO_GROUP, "no group " + groupId);
            } else {
                cb.onSuccess(new ArrayList<>(members));
            }
        });
    }

    /** The logged-in user leaves the group: off its members, and none of its messages arrive any more. */
    public void quitGroup(String groupId, TIMCallBack cb) {
        leftGroups.add(groupId);
        List<TIMGroupMemberInfo> members = groupMembers.get(groupId);
        if (members != null) {
            members.removeIf(member -> member.getUser().equals(loginUser));
        }
        post(cb::onSuccess);
    }

    /** Keeps the group's new name. */
    public void modifyGroupName(String groupId, String name, TIMCallBack cb) {
        TIMGroupDetailInfo info = groups.get(groupId);
        if (info == null) {
            post(() -> cb.onError(ERR_NO_GROUP, "no group " + groupId));
            return;
        }
        groups.put(groupId, new TIMGroupDetailInfo(groupId, name));
        post(cb::onSuccess);
    }

    TIMGroupMemberInfo findMember(String groupId, String user) {
        List<TIMGroupMemberInfo> members = groupMembers.get(groupId);
        if (members != null) {
            for (TIMGroupMemberInfo member : members) {
                if (member.getUser().equals(user)) {
                    return member;
                }
            }
        }
        return null;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Hands {@code data}, or else the bytes of the file at {@code path}, to {@code cb}. */
    static void fetch(byte[] data, String path, TIMValueCallBack<byte[]> cb) {
        post(() -> {
            try {
                cb.onSuccess(bytes(data, path));
            } catch (IOException e) {
                cb.onError(ERR_FILE, String.valueOf(e.getMessage()));
            }
        });
    }

    /** Writes {@code data}, or else the bytes of the file at {@code path}, to the file {@code dest}. */
    static void save(byte[] data, String path, String dest, TIMCallBack cb) {
        post(() -> {
            try {
                File file = new File(dest);
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                Files.write(file.toPath(), bytes(data, path));
                cb.onSuccess();
            } catch (IOException e) {
                cb.onError(ERR_FILE, String.valueOf(e.getMessage()));
            }
        });
    }

    private static byte[] bytes(byte[] data, String path) throws IOException {
        if (data != null) {
            return data;
        }
        if (path == null) {
            throw new FileNotFoundException("no file in this element");
        }
        return Files.readAllBytes(new File(path).toPath());
    }
}
