/*
 * Stand-in for the medical-record service: records by id with their details, groups and attachments
 * (seeded from stubs/server/data/medical_records.json), record creation, and the record files
 * (stubs/server/data/records/).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

class MedicalRecordApi {
    private final Map<String, JsonObject> records = new LinkedHashMap<>();
    private final File files;

    MedicalRecordApi(StubServer server) {
        for (JsonElement e : server.seed("medical_records.json").getAsJsonArray()) {
            records.put(e.getAsJsonObject().get("medicalId").getAsString(), e.getAsJsonObject());
        }
        files = new File(server.dataDir, "records");
    }

    static void register(StubServer server) {
        MedicalRecordApi api = new MedicalRecordApi(server);
        server.route("/v1/medicalRecord/getMedicalRecord/", api::get);
        server.route("/v1/medicalRecord/createRecord", api::create);
        server.route("/records/", api::file);
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    synchronized StubServer.Reply get(StubServer.Request r) {
        JsonObject record = records.get(last(r.path));
        return record == null ? StubServer.Reply.fail("NOT_FOUND", "病历不存在") : StubServer.Reply.ok(record);
    }

    synchronized StubServer.Reply create(StubServer.Request r) {
        JsonObject record = JsonParser.parseString(r.text()).getAsJsonObject();
        String id = String.format("MR%03d", records.size() + 1);
        record.addProperty("medicalId", id);
        if (!record.has("attachments")) {
            record.add("attachments", new JsonArray());
        }
        records.put(id, record);
        return StubServer.Reply.ok(record);
    }

    StubServer.Reply file(StubServer.Request r) throws Exception {
        File f = new File(files, last(r.path));
        if (!f.isFile()) {
            return StubServer.Reply.status(404);
        }
        String name = f.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        return StubServer.Reply.bytes(Files.readAllBytes(f.toPath()), type);
    }
}
