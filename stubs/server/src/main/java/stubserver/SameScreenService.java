/*
 * Stand-in for the same-screen server, which mirrors a record screen on a PC. The consult service
 * tells clients its address (/v1/sameScreen/getServiceInfo/{clientId}); it listens for TCP on
 * loopback and speaks one JSON message a line: an "enter" of a room (room, user, password, record)
 * is answered with a code (0 new room, 2 joined, 1 wrong password); "task" lines are recorded, and
 * send(...) sends a task to the clients in the rooms, as the PC does.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SameScreenService {
    private static final Map<StubServer, SameScreenService> BY_SERVER = Collections.synchronizedMap(new HashMap<>());

    private final ServerSocket listener;
    private final Map<String, String> roomPasswords = new HashMap<>();
    private final List<PrintWriter> members = new CopyOnWriteArrayList<>();
    /** The room entries and the tasks received, in order. */
    public final List<JsonObject> entries = new CopyOnWriteArrayList<>();
    public final List<JsonObject> tasks = new CopyOnWriteArrayList<>();

    SameScreenService() throws IOException {
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "same-screen-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    static void register(StubServer server) {
        try {
            SameScreenService service = new SameScreenService();
            BY_SERVER.put(server, service);
            server.route("/v1/sameScreen/getServiceInfo/", r -> {
                Map<String, String> info = new HashMap<>();
                info.put("ip", "127.0.0.1");
                info.put("port", String.valueOf(service.listener.getLocalPort()));
                return StubServer.Reply.ok(info);
            });
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The same-screen stand-in of a server stand-in. */
    public static SameScreenService of(StubServer server) {
        return BY_SERVER.get(server);
    }

    /** Sends a task to every client that entered a room, as the PC does. */
    public void send(int level, int activity, int action, String... params) {
        JsonObject task = new JsonObject();
        task.addProperty("cmd", "task");
        task.addProperty("level", level);
        task.addProperty("activity", activity);
        task.addProperty("action", action);
        JsonArray array = new JsonArray();
        for (String p : params) {
            array.add(p);
        }
        task.add("params", array);
        for (PrintWriter member : members) {
            member.println(task);
        }
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket client = listener.accept();
                Thread t = new Thread(() -> serve(client), "same-screen-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        PrintWriter out = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
            out = new PrintWriter(new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8), true);
            for (String line; (line = in.readLine()) != null; ) {
                JsonObject m = JsonParser.parseString(line).getAsJsonObject();
                String cmd = m.get("cmd").getAsString();
                if ("enter".equals(cmd)) {
                    entries.add(m);
                    JsonObject reply = new JsonObject();
                    reply.addProperty("cmd", "enter");
                    reply.addProperty("code", enter(m.getAsJsonArray("params")));
                    if (reply.get("code").getAsInt() != 1 && !members.contains(out)) {
                        members.add(out);
                    }
                    out.println(reply);
                } else if ("task".equals(cmd)) {
                    tasks.add(m);
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away
        } finally {
            members.remove(out);
        }
    }

    private synchronized int enter(JsonArray params) {
        String room = params.get(0).getAsString();
        String password = params.get(2).getAsString();
        String known = roomPasswords.get(room);
        if (known == null) {
            roomPasswords.put(room, password);
            return 0;
        }
        return known.equals(password) ? 2 : 1;
    }

    /** The params of a received message. */
    public static List<String> params(JsonObject message) {
        List<String> list = new ArrayList<>();
        message.getAsJsonArray("params").forEach(e -> list.add(e.getAsString()));
        return list;
    }
}
