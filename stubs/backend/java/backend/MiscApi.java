// Stand-in for the utility's REST backend, which can't be had: version/maintenance config, FAQ, contact form
// (multipart), notifications and the interstitial.
package backend;

import backend.Backend.ApiError;
import backend.Backend.Req;
import backend.Backend.Resp;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MiscApi {
    private MiscApi() {
    }

    /** GET /version/android/{versionName}: must_update below the minimum, should_update below the latest, else ok. */
    static Resp version(Req r, State s) {
        if (!r.is("GET")) throw Backend.methodNotAllowed();
        if (!"android".equals(r.seg(1)) || r.seg(2) == null) throw new ApiError(404, "not_found");
        String v = r.seg(2);
        String status = compare(v, s.d.version.minimum) < 0 ? "must_update" : compare(v, s.d.version.latest) < 0 ? "should_update" : "ok";
        return Backend.data(Backend.obj("version", status, "maintenance", s.d.version.maintenance, "messages", s.d.version.messages));
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        try {
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
                if (p != q) return Integer.compare(p, q);
            }
        } catch (NumberFormatException e) {
            throw new ApiError(400, "invalid_version");
        }
        return 0;
    }

    static Resp faq(Req r, State s) {
        if (!r.is("GET")) throw Backend.methodNotAllowed();
        return Backend.data(s.d.faqs);
    }

    /** POST /contract/{number}/contact, multipart: subject, contact_description, contract_number, origin, files*. */
    static Resp contact(Req r, State s, State.User u, State.Contract c) {
        if (!r.is("POST")) throw Backend.methodNotAllowed();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(String.valueOf(r.header("Content-Type")));
        if (!m.find()) throw new ApiError(400, "invalid_body");
        Map<String, String> fields = new LinkedHashMap<>();
        List<Object> files = new ArrayList<>();
        // ISO-8859-1 keeps one char per byte, so the parts can be cut as text and their bytes recovered.
        String body = new String(r.body, StandardCharsets.ISO_8859_1), delimiter = "--" + m.group(1);
        for (String part : body.split(Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4).replaceAll("\r\n$", "");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (file.find()) {
                Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
                files.add(Backend.obj("filename", file.group(1), "contentType", type.find() ? type.group(1).trim() : null, "size", content.length()));
            } else {
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (Backend.blank(fields.get("subject")) || Backend.blank(fields.get("contact_description"))) throw new ApiError(400, "some_empty_params");
        if (!c.number.equals(fields.get("contract_number"))) throw new ApiError(400, "wrong_contract_number");
        s.contactMessages.add(Backend.obj("user", u.id, "contract", c.id, "fields", fields, "files", files));
        return Backend.noContent();
    }

    static Resp notification(Req r, State s, State.User u) {
        List<State.Notification> list = s.d.notifications.get(u.id);
        if (list == null) list = Collections.emptyList();
        String id = r.seg(1);
        if (id == null) {
            if (!r.is("GET")) throw Backend.methodNotAllowed();
            // The inbox holds the unread ones; a read one (PUT /notification/{id}) leaves it.
            List<State.Notification> unread = new ArrayList<>();
            for (State.Notification n : list) if (!"read".equals(n.state)) unread.add(n);
            return Backend.data(Backend.obj("notifications", unread));
        }
        if (!r.is("PUT")) throw Backend.methodNotAllowed();
        if (id.equals("token")) {
            JsonObject b = r.json();
            String token = b.has("firebaseToken") ? Backend.str(b, "firebaseToken") : Backend.str(b, "token");
            if (Backend.blank(token)) throw new ApiError(400, "some_empty_params");
            u.pushToken = token;
            return Backend.noContent();
        }
        for (State.Notification n : list) {
            if (n.id.equals(id)) {
                n.state = "read";
                return Backend.noContent();
            }
        }
        throw new ApiError(404, "notification_not_found");
    }

    static Resp interstitial(Req r, State s, State.User u) {
        if (r.is("DELETE")) {
            u.interstitialDismissed = true;
            return Backend.noContent();
        }
        if (!r.is("GET")) throw Backend.methodNotAllowed();
        if (u.interstitialDismissed || s.d.interstitial == null) throw new ApiError(404, "interstitial_not_found");
        String image = Backend.BASE_URL + s.d.interstitial.get("image");
        return Backend.data(Backend.obj("anchor", s.d.interstitial.get("anchor"), "desktopImage", image, "image", image,
                "mobileImage", image, "tabletImage", image));
    }
}
