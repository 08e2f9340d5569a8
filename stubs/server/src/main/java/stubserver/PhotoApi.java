/*
 * Stand-in for the photo service (/v1/photo/...) and the OSS object storage (PUT and GET of
 * /{bucket}/{object}). Labels, templates and photo attachments (each with its "labelIds") start from
 * stubs/server/data/photos.json, and the stored objects (the seeded photos' pictures) from the files under
 * stubs/server/data/oss/ ({bucket}/{object}); labels, photo attachments,
 * their label links and the uploaded objects are kept in memory and read back.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

class PhotoApi {
    static final String PREFIX = "/v1/photo/";

    final JsonArray labels;
    final JsonArray templates;
    final List<JsonObject> attachments = new ArrayList<>();
    /** attachment id -> the ids of its labels */
    final Map<String, List<String>> links = new LinkedHashMap<>();
    /** "/bucket/object" -> the uploaded bytes */
    final Map<String, byte[]> objects = new LinkedHashMap<>();
    int nextId = 1;

    PhotoApi(StubServer server) {
        JsonObject seed = server.seed("photos.json").getAsJsonObject();
        labels = seed.getAsJsonArray("labels");
        templates = seed.getAsJsonArray("templates");
        for (JsonElement e : seed.getAsJsonArray("attachments")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            List<String> ids = new ArrayList<>();
            for (JsonElement id : a.remove("labelIds").getAsJsonArray()) {
                ids.add(id.getAsString());
            }
            attachments.add(a);
            links.put(a.get("id").getAsString(), ids);
        }
        Path oss = new File(server.dataDir, "oss").toPath();
        try (Stream<Path> files = Files.walk(oss)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                objects.put("/" + oss.relativize(file).toString().replace(File.separatorChar, '/'), Files.readAllBytes(file));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(StubServer server) {
        PhotoApi api = new PhotoApi(server);
        server.route(PREFIX, api::handle);
        server.route("/" + OSS_BUCKET + "/", api::object);
        server.route("//", api::object);
    }

    /** The bucket the app's UploadHelper puts its objects in. */
    static final String OSS_BUCKET = "annet-photo";

    /**
     * An object is /{bucket}/{object}. Sent to an address, the OSS client names the bucket in the
     * Host header ({bucket}.{domain}) and the object in the path (//{object}).
     */
    synchronized StubServer.Reply object(StubServer.Request r) {
        String key = r.path.startsWith("//") ? "/" + r.host.split("\\.")[0] + r.path.substring(1) : r.path;
        if ("PUT".equals(r.method)) {
            // The bytes are stored without checking the request's Authorization signature and
            // without keeping its Content-Type. OSS checks a signed request before it stores the
            // object, and it keeps the Content-Type given at upload.
            objects.put(key, r.body);
            return StubServer.Reply.status(200);
        }
        byte[] body = objects.get(key);
        // Every object is sent back as application/octet-stream. OSS instead answers a GET with
        // the Content-Type stored for that object.
        return body == null ? StubServer.Reply.status(404) : StubServer.Reply.bytes(body, "application/octet-stream");
    }

    synchronized StubServer.Reply handle(StubServer.Request r) {
        String[] p = r.path.substring(PREFIX.length()).split("/");
        switch (p[0]) {
            case "savePhotoLabel":
                if (empty(r.param("userId")) || empty(r.param("name"))) {
                    return StubServer.Reply.fail("INVALID", "userId and name are required");
                }
                JsonObject label = new JsonObject();
                label.addProperty("id", "L" + nextId++);
                label.addProperty("name", r.param("name"));
                label.addProperty("isPublic", r.param("isPublic") == null ? "0" : r.param("isPublic"));
                label.addProperty("userId", r.param("userId"));
                labels.add(label);
                return StubServer.Reply.ok(label);
            case "getPhotoLabels":
                return StubServer.Reply.ok(visibleLabels(p.length > 1 ? p[1] : ""));
            case "getPhotoTemplate":
                return StubServer.Reply.ok(templates);
            case "createPhotoAttachment":
                return create(r);
            case "getPhotos":
                return StubServer.Reply.ok(find("attachmentOwner", p.length > 1 ? p[1] : "", null));
            case "getPhotoAttachmentByPatient":
                return StubServer.Reply.ok(find("patientSno", p.length > 1 ? p[1] : "", p.length > 2 ? p[2] : ""));
            case "savePhotoAttachmentLinks":
                return saveLinks(p.length > 1 ? p[1] : "", r.text());
            case "deletePhotoAttachment":
                JsonObject a = byId(p.length > 1 ? p[1] : "");
                if (a == null) {
                    return StubServer.Reply.fail("NOT_FOUND", "no such photo");
                }
                attachments.remove(a);
                links.remove(a.get("id").getAsString());
                return StubServer.Reply.ok(null);
            default:
                return null;
        }
    }

    StubServer.Reply create(StubServer.Request r) {
        if (empty(r.param("attachmentOwner")) || empty(r.param("attachmentUrl"))) {
            return StubServer.Reply.fail("INVALID", "attachmentOwner and attachmentUrl are required");
        }
        JsonObject a = new JsonObject();
        String id = "A" + nextId++;
        a.addProperty("id", id);
        for (String k : new String[]{"attachmentOwner", "attachmentType", "attachmentUrl", "orgCode", "patientSno", "remark"}) {
            a.addProperty(k, empty(r.param(k)) ? null : r.param(k));
        }
        attachments.add(a);
        List<String> ids = new ArrayList<>();
        String given = r.param("photoLabels");
        if (!empty(given) && given.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(given).getAsJsonArray()) {
                if (e.isJsonObject() && e.getAsJsonObject().has("id")) {
                    ids.add(e.getAsJsonObject().get("id").getAsString());
                }
            }
        }
        links.put(id, ids);
        return StubServer.Reply.ok(withLabels(a, null));
    }

    /** Replaces the attachment's label links with the given [{attachmentId, photoLabelId}]. */
    StubServer.Reply saveLinks(String id, String body) {
        if (byId(id) == null) {
            return StubServer.Reply.fail("NOT_FOUND", "no such photo");
        }
        List<String> ids = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
            String labelId = e.getAsJsonObject().get("photoLabelId").getAsString();
            if (labelById(labelId) == null) {
                return StubServer.Reply.fail("NOT_FOUND", "no such label " + labelId);
            }
            ids.add(labelId);
        }
        links.put(id, ids);
        return StubServer.Reply.ok(null);
    }

    /** The attachments whose field equals the value, each with the labels the user (when given) may see. */
    JsonArray find(String field, String value, String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject a : attachments) {
            if (a.has(field) && !a.get(field).isJsonNull() && a.get(field).getAsString().equals(value)) {
                out.add(withLabels(a, userId));
            }
        }
        return out;
    }

    JsonObject withLabels(JsonObject a, String userId) {
        JsonObject copy = a.deepCopy();
        JsonArray ls = new JsonArray();
        for (String labelId : links.getOrDefault(a.get("id").getAsString(), new ArrayList<>())) {
            JsonObject l = labelById(labelId);
            if (l != null && (userId == null || visible(l, userId))) {
                ls.add(l);
            }
        }
        copy.add("photoLabels", ls);
        return copy;
    }

    JsonArray visibleLabels(String userId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : labels) {
            if (visible(e.getAsJsonObject(), userId)) {
                out.add(e);
            }
        }
        return out;
    }

    static boolean visible(JsonObject label, String userId) {
        return "1".equals(label.get("isPublic").getAsString()) || userId.equals(label.get("userId").getAsString());
    }

    JsonObject byId(String id) {
        for (JsonObject a : attachments) {
            if (a.get("id").getAsString().equals(id)) {
                return a;
            }
        }
        return null;
    }

    JsonObject labelById(String id) {
        for (JsonElement e : labels) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }
}
