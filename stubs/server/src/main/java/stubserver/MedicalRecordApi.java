/* Stand-in for the medical-record service: creating a user's own record gives it a new id, kept in memory. */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class MedicalRecordApi {
    final List<JsonObject> records = new ArrayList<>();

    static void register(StubServer server) {
        server.route("/v1/medicalRecord/createRecord", new MedicalRecordApi()::createRecord);
    }

    synchronized StubServer.Reply createRecord(StubServer.Request r) {
        if (r.param("userId") == null || r.param("userId").isEmpty()) {
            return StubServer.Reply.fail("PARAM_ERROR", "userId is required");
        }
        JsonObject record = new JsonObject();
        r.params.forEach(record::addProperty);
        record.addProperty("medicalId", "MR" + (10001 + records.size()));
        records.add(record);
        return StubServer.Reply.ok(record);
    }
}
