/* Stand-in for the consultation service: consultations and referrals by id, seeded from stubs/server/data/consultations.json. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ConsultationApi {

    static void register(StubServer server) {
        JsonObject seed = server.seed("consultations.json").getAsJsonObject();
        server.route("/v1/consultation/getConsultation", r -> find(seed.getAsJsonArray("consultations"), r));
        server.route("/v1/transConsultation/getTransConsultation", r -> find(seed.getAsJsonArray("transConsultations"), r));
    }

    static StubServer.Reply find(JsonArray rows, StubServer.Request r) {
        String id = r.param("consultationId");
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get("consultationId").getAsString().equals(id)) {
                return StubServer.Reply.ok(row);
            }
        }
        return StubServer.Reply.fail("NOT_FOUND", "no consultation " + id);
    }
}
