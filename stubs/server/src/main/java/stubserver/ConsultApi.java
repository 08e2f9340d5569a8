/* Stand-in for the medical news (consult) service: the articles of stubs/server/data/consults.json. */
package stubserver;

import com.google.gson.JsonArray;

class ConsultApi {
    final JsonArray consults;

    ConsultApi(StubServer server) {
        consults = server.seed("consults.json").getAsJsonArray();
    }

    static void register(StubServer server) {
        ConsultApi api = new ConsultApi(server);
        server.route("/v1/consult/getConsultList", r -> StubServer.Reply.ok(api.consults));
    }
}
