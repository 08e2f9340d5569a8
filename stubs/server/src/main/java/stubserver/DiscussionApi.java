/* Stand-in for the record-discussion service: the members' cards of each discussion group, from stubs/server/data/discussions.json. */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class DiscussionApi {
    final JsonObject discussions;

    DiscussionApi(StubServer server) {
        discussions = server.seed("discussions.json").getAsJsonObject();
    }

    static void register(StubServer server) {
        DiscussionApi api = new DiscussionApi(server);
        server.route("/v1/discussion/getDiscussion/", api::getDiscussion);
    }

    /** The discussion named by the path's last part (its group session id). */
    StubServer.Reply getDiscussion(StubServer.Request r) {
        String sessionId = r.path.substring(r.path.lastIndexOf('/') + 1);
        JsonElement discussion = discussions.get(sessionId);
        if (discussion == null) {
            return StubServer.Reply.fail("NOT_FOUND", "no discussion " + sessionId);
        }
        return StubServer.Reply.ok(discussion);
    }
}
