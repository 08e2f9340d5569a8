package com.elviro.annetconsultation.samescreen;

import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.engine.event.ScreenTaskEvent;
import com.elviro.annetconsultation.xml.LogUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The client of the same-screen server, which mirrors a record screen on a PC. It speaks one JSON
 * message a line over TCP: {"cmd":"enter","params":[room,user,password,record]} is answered with
 * {"cmd":"enter","code":n}; {"cmd":"task","level","activity","action","params"} goes either way.
 * Tasks from the server are posted as ScreenTaskEvents while responding is on.
 */
public class SameScreenServer {
    private static final SameScreenServer instance = new SameScreenServer();
    private static final Gson GSON = new Gson();

    private Socket socket;
    private PrintWriter out;
    private int replyTimeoutMs;
    private final BlockingQueue<Integer> enterCodes = new LinkedBlockingQueue<>();
    private volatile boolean meetingState;
    private volatile boolean responseState;

    /** One line of the protocol. */
    static class Message {
        String cmd;
        Integer code;
        int level;
        int activity;
        int action;
        String[] params;
    }

    public static SameScreenServer getInstance() {
        return instance;
    }

    /** Connects to the server (closing an earlier connection); false when it can't be reached in time. */
    public synchronized boolean startConnectServer(String ip, int port, int connectTimeoutSeconds, int replyTimeoutMs) {
        close();
        this.replyTimeoutMs = replyTimeoutMs;
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(ip, port), connectTimeoutSeconds * 1000);
            socket = s;
            out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            Thread reader = new Thread(() -> read(s), "same-screen");
            reader.setDaemon(true);
            reader.start();
            return true;
        } catch (IOException e) {
            LogUtil.error(SameScreenServer.class, e);
            return false;
        }
    }

    /** Enters the room; the server's code (0, 2 or 3 entered), or -1 when it doesn't answer. */
    public int EnterRemoteRoom(String roomNo, String userId, String roomPassword, String medicalId) {
        Message m = new Message();
        m.cmd = "enter";
        m.params = new String[]{roomNo, userId, roomPassword, medicalId};
        enterCodes.clear();
        if (!send(m)) return -1;
        try {
            Integer code = enterCodes.poll(replyTimeoutMs, TimeUnit.MILLISECONDS);
            return code == null ? -1 : code;
        } catch (InterruptedException e) {
            return -1;
        }
    }

    /** Sends a task to the server; false when it can't be sent. */
    public boolean SendSameScreenInfo(int level, int activity, int action, String[] params) {
        Message m = new Message();
        m.cmd = "task";
        m.level = level;
        m.activity = activity;
        m.action = action;
        m.params = params;
        return send(m);
    }

    /** Sets whether this client takes part in the meeting (sends its tasks); returns the state it replaced. */
    public boolean setMeetingState(boolean state) {
        boolean previous = meetingState;
        meetingState = state;
        return previous;
    }

    /** Sets whether tasks from the server are applied; returns the state it replaced. */
    public boolean setResponseState(boolean state) {
        boolean previous = responseState;
        responseState = state;
        return previous;
    }

    public boolean getIsSameScreenServerIng() {
        return meetingState && isConnected();
    }

    private synchronized boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    private synchronized boolean send(Message m) {
        if (!isConnected()) return false;
        out.println(GSON.toJson(m));
        return !out.checkError();
    }

    private void read(Socket s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                Message m = GSON.fromJson(line, Message.class);
                if ("enter".equals(m.cmd)) {
                    enterCodes.offer(m.code == null ? -1 : m.code);
                } else if ("task".equals(m.cmd) && responseState) {
                    EventBus.getDefault().post(new ScreenTaskEvent(new ScreenTask(0, m.level, m.params, m.activity, m.action)));
                }
            }
        } catch (IOException | RuntimeException e) {
            LogUtil.warn(e);
        }
        synchronized (this) {
            if (socket == s) close();
        }
    }

    private synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            socket = null;
            out = null;
        }
    }
}
