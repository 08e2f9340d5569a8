/*
 * Stand-in for the hospital service: the hospitals a user is bound to, with their configuration and the
 * user's data account there (stubs/server/data/hospitals.json), a hospital by organisation code, and the
 * data-account change that records a read disclaimer.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class HospitalApi {
    final JsonArray hospitals;
    final JsonArray accounts;

    HospitalApi(StubServer server) {
        JsonObject seed = server.seed("hospitals.json").getAsJsonObject();
        hospitals = seed.getAsJsonArray("hospitals");
        accounts = seed.getAsJsonArray("accounts");
    }

    static void register(StubServer server) {
        HospitalApi api = new HospitalApi(server);
        server.route("/v1/hospital/getAllHospitals", api::getAllHospitals);
        server.route("/v1/hospital/getHospitalByCode", api::getHospitalByCode);
        server.route("/v1/hospital/modifyDataAccount", api::modifyDataAccount);
    }

    private JsonObject account(String userId, String orgCode) {
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("userId").getAsString().equals(userId) && a.get("orgCode").getAsString().equals(orgCode)) {
                return a;
            }
        }
        return null;
    }

    /** The hospital as the user sees it: its own fields, its focus and the user's data account. */
    private JsonObject view(JsonObject hospital, JsonObject account) {
        JsonObject h = hospital.deepCopy();
        JsonObject data = account.deepCopy();
        h.add("focusInfo", data.remove("focusInfo"));
        h.add("focusPatient", data.remove("focusPatient"));
        data.remove("orgCode");
        h.add("userDataAccount", data);
        return h;
    }

    synchronized StubServer.Reply getAllHospitals(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : hospitals) {
            JsonObject account = account(r.param("userId"), e.getAsJsonObject().get("orgCode").getAsString());
            if (account != null) {
                list.add(view(e.getAsJsonObject(), account));
            }
        }
        return StubServer.Reply.ok(list);
    }

    synchronized StubServer.Reply getHospitalByCode(StubServer.Request r) {
        for (JsonElement e : hospitals) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("orgCode").getAsString().equals(r.param("orgCode"))) {
                JsonObject account = account(r.param("userId"), r.param("orgCode"));
                return StubServer.Reply.ok(account == null ? h : view(h, account));
            }
        }
        return StubServer.Reply.fail("NOT_FOUND", "no hospital " + r.param("orgCode"));
    }

    synchronized StubServer.Reply modifyDataAccount(StubServer.Request r) {
        JsonObject account = account(r.param("userId"), r.param("orgCode"));
        if (account == null) {
            return StubServer.Reply.fail("NOT_FOUND", "no data account");
        }
        if (r.param("isReadDisclaimer") != null) {
            account.addProperty("isReadDisclaimer", r.param("isReadDisclaimer"));
        }
        return StubServer.Reply.ok(null);
    }
}
