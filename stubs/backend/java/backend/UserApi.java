// Stand-in for the utility's REST backend, which can't be had: /user/* (the app's UserService).
// Paths, methods and keys are those of the app's core.user.UserService.
package backend;

import backend.Backend.ApiError;
import backend.Backend.Req;
import backend.Backend.Resp;
import com.google.gson.JsonObject;

final class UserApi {
    private UserApi() {
    }

    static Resp handle(Req r, State s, State.User u) {
        String op = r.seg(1) == null ? "" : r.seg(1);
        switch (op) {
            case "":
                if (r.is("GET")) return Backend.data(user(u));
                if (r.is("PATCH")) return update(r.json(), u);
                break;
            case "confirm-email":
                if (r.is("POST")) {
                    String email = Backend.str(r.json(), "email");
                    if (Backend.blank(email) || !email.equalsIgnoreCase(u.email)) throw new ApiError(400, "invalid_email");
                    if (u.emailConfirmed) throw new ApiError(409, "email_already_confirmed");
                    u.confirmationEmailsSent++;
                    return Backend.noContent();
                }
                break;
            case "poll":
                if (r.is("GET")) {
                    boolean own = String.valueOf(u.customerId).equals(r.q("customer"));
                    return Backend.data(Backend.obj("show_poll", own && u.pollEligible));
                }
                break;
            case "unified-registry":
                if (r.is("GET")) {
                    State.Registry g = u.unifiedRegistry;
                    return Backend.data(Backend.obj("active", g != null && Boolean.TRUE.equals(g.active), "id", g == null ? null : g.id,
                            "email", g == null ? null : g.email));
                }
                if (r.is("POST")) return saveRegistry(r.json(), s, u);
                break;
            case "advertising-id":
                if (r.is("POST")) {
                    JsonObject b = r.json();
                    if (!String.valueOf(u.customerId).equals(Backend.str(b, "customer_id"))) throw new ApiError(400, "wrong_customer");
                    u.advertisingId = Backend.str(b, "advertising_id");
                    return Backend.noContent();
                }
                break;
            case "password":
                if (r.is("POST")) {
                    JsonObject b = r.json();
                    if (!u.password.equals(Backend.str(b, "currentPassword"))) throw new ApiError(409, "wrong_current_password");
                    String p = Backend.str(b, "password");
                    if (p == null || p.length() < 6 || p.length() > 12) throw new ApiError(400, "invalid_password");
                    u.password = p;
                    return Backend.noContent();
                }
                break;
            default:
                throw new ApiError(404, "not_found");
        }
        throw Backend.methodNotAllowed();
    }

    static Object user(State.User u) {
        return Backend.obj("id", u.id, "customer_id", u.customerId, "username", u.id, "email", u.email, "name", u.name,
                "surname", u.surname, "company_name", u.companyName, "pending_email_confirmation", !u.emailConfirmed,
                "mobile", u.mobileNumber, "phone", u.phoneNumber);
    }

    private static Resp update(JsonObject b, State.User u) {
        if (!u.id.equals(Backend.str(b, "user_id"))) throw new ApiError(400, "wrong_user");
        String email = Backend.str(b, "email"), mobile = Backend.str(b, "mobile"), phone = Backend.str(b, "phone");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, "invalid_email");
        if (mobile != null && !mobile.isEmpty() && !mobile.matches("[67][0-9]{8}")) throw new ApiError(400, "invalid_mobile");
        // A blank phone (the app sends " " for none) clears it.
        if (phone != null && !Backend.blank(phone) && !phone.matches("[89][0-9]{8}")) throw new ApiError(400, "invalid_phone");
        if (email != null && !email.equalsIgnoreCase(u.email)) {
            u.email = email;
            u.emailConfirmed = false;
        }
        if (mobile != null) u.mobileNumber = mobile;
        if (phone != null) u.phoneNumber = phone.trim();
        return Backend.noContent();
    }

    private static Resp saveRegistry(JsonObject b, State s, State.User u) {
        String email = Backend.str(b, "email"), globalId = Backend.str(b, "globalId"), oldEmail = Backend.str(b, "oldEmail");
        State.Registry g = u.unifiedRegistry;
        if (g == null || g.id == null || !g.id.equals(globalId)) throw new ApiError(400, "wrong_registry");
        if (Backend.blank(email) || !email.contains("@")) throw new ApiError(400, "invalid_email");
        // A resend repeats the change already made: the same new e-mail from the same old one.
        if (email.equalsIgnoreCase(g.email) && oldEmail != null && oldEmail.equalsIgnoreCase(g.previousEmail)) return Backend.noContent();
        if (oldEmail != null && !oldEmail.equalsIgnoreCase(g.email)) throw new ApiError(400, "wrong_old_email");
        for (State.User x : s.users.values()) {
            if (x.unifiedRegistry != null && email.equalsIgnoreCase(x.unifiedRegistry.email)) throw new ApiError(409, "repeated_unified_registry_email");
        }
        g.previousEmail = g.email;
        g.email = email;
        return Backend.noContent();
    }
}
