/*
 * Stand-in for the consultation service: consultations and referrals by id with their members, opinions,
 * attachments and advices (seeded from stubs/server/data/consultations.json, kept in memory), the opinions
 * sent in, referrals accepted or refused, the pay QR text (the fee is never paid here), and the
 * mini-program code of a consultation as PNG bytes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

class ConsultationApi {

    static void register(StubServer server) {
        JsonObject seed = server.seed("consultations.json").getAsJsonObject();
        JsonArray consultations = seed.getAsJsonArray("consultations");
        JsonArray referrals = seed.getAsJsonArray("transConsultations");
        server.route("/v1/consultation/getConsultation", r -> {
            JsonObject row = row(consultations, r.param("consultationId"));
            return reply(row != null ? row : row(referrals, r.param("consultationId")), r);
        });
        server.route("/v1/transConsultation/getTransConsultation", r -> reply(row(referrals, r.param("consultationId")), r));
        server.route("/v1/consultation/uploadOpinion", r -> uploadOpinion(row(consultations, r.param("consultationId")), r));
        server.route("/v1/transConsultation/handleTransConsultation", r -> handleReferral(row(referrals, r.param("transConsultationId")), r));
        server.route("/v1/pay/getPayQrCode", r -> row(consultations, r.param("consultationId")) == null
                ? StubServer.Reply.fail("NOT_FOUND", "no consultation " + r.param("consultationId"))
                : StubServer.Reply.ok("pay://consultation?consultationId=" + r.param("consultationId") + "&userId=" + r.param("userId")));
        server.route("/v1/smallProgram/getwxacodeunlimit", ConsultationApi::miniProgramCode);
    }

    static JsonObject row(JsonArray rows, String id) {
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get("consultationId").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The consultation as the app reads it: members and attachments also as JSON text, the fee unpaid. */
    static StubServer.Reply reply(JsonObject row, StubServer.Request r) {
        if (row == null) {
            return StubServer.Reply.fail("NOT_FOUND", "no consultation " + r.param("consultationId"));
        }
        JsonObject out = row.deepCopy();
        out.addProperty("memberInfo", row.get("members").toString());
        out.addProperty("attachmentInfo", row.get("attachments").toString());
        out.addProperty("payStatus", "1");
        return StubServer.Reply.ok(out);
    }

    static JsonObject member(JsonObject row, String userId) {
        for (JsonElement m : row.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    static StubServer.Reply uploadOpinion(JsonObject row, StubServer.Request r) {
        if (row == null) {
            return StubServer.Reply.fail("NOT_FOUND", "no consultation " + r.param("consultationId"));
        }
        String opinion = r.param("consultationOpinion");
        JsonObject member = member(row, r.param("userId"));
        if (opinion == null || opinion.trim().isEmpty()) {
            return StubServer.Reply.fail("EMPTY_OPINION", "会诊意见不能为空");
        }
        if (member == null) {
            return StubServer.Reply.fail("NOT_MEMBER", "not a member of " + r.param("consultationId"));
        }
        member.addProperty("consultationOpinion", opinion);
        addAll(row.getAsJsonArray("attachments"), r.param("attachments"));
        addAll(row.getAsJsonArray("doctorAdvices"), r.param("doctorAdvices"));
        return StubServer.Reply.ok(null);
    }

    static void addAll(JsonArray into, String json) {
        if (json != null && !json.isEmpty()) {
            into.addAll(JsonParser.parseString(json).getAsJsonArray());
        }
    }

    /** Type "1" accepts the referral, "2" refuses it with the remark as the member's reason. */
    static StubServer.Reply handleReferral(JsonObject row, StubServer.Request r) {
        JsonObject member = row == null ? null : member(row, r.param("userId"));
        if (member == null || !"0".equals(row.get("state").getAsString())) {
            return StubServer.Reply.fail("REFUSED", "referral " + r.param("transConsultationId") + " can't be handled");
        }
        row.addProperty("state", r.param("type"));
        member.addProperty("referralOpinion", r.param("remark"));
        return StubServer.Reply.ok(null);
    }

    /** The side of the code in pixels: the app decodes it at a quarter of that, and it must stay readable. */
    static final int CODE_SIZE = 480;

    /** The code of the page and scene asked for, as the JSON text of its PNG bytes. */
    static StubServer.Reply miniProgramCode(StubServer.Request r) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(r.param("page") + "?scene=" + r.param("scene"), BarcodeFormat.QR_CODE, CODE_SIZE, CODE_SIZE);
        BufferedImage image = new BufferedImage(CODE_SIZE, CODE_SIZE, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < CODE_SIZE; y++) {
            for (int x = 0; x < CODE_SIZE; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return StubServer.Reply.ok(StubServer.GSON.toJson(png.toByteArray()));
    }
}
