// Stand-in for the utility's REST backend, which can't be had: /auth/* (login, refresh, verify, register,
// password request and restore, agent simulation).
package backend;

import backend.Backend.ApiError;
import backend.Backend.Req;
import backend.Backend.Resp;
import com.google.gson.JsonObject;

import java.util.ArrayList;

final class AuthApi {
    private AuthApi() {
    }

    static Resp handle(Req r, State s) {
        String op = r.seg(1);
        boolean passport = "true".equals(r.q("passport"));
        if ("verify".equals(op) && r.is("GET")) {
            State.Contract c = holderContract(s, r.q("username"), r.q("contract_number"), passport);
            return Backend.data(Backend.obj("name", c.holderName + " " + c.holderSurname));
        }
        if (!r.is("POST")) throw Backend.methodNotAllowed();
        JsonObject b = r.json();
        switch (op == null ? "" : op) {
            case "access": {
                State.User u = login(s, Backend.str(b, "username"), Backend.str(b, "password"));
                if (u.passport != passport) throw new ApiError(400, "invalid_credentials");
                return Backend.data(s.issueTokens(u));
            }
            case "refresh": {
                String userId = s.refreshTokens.remove(String.valueOf(Backend.str(b, "refresh_token")));
                if (userId == null) throw new ApiError(401, "invalid_refresh_token");
                return Backend.data(s.issueTokens(s.users.get(userId)));
            }
            case "simulate": {
                State.User agent = login(s, Backend.str(b, "username"), Backend.str(b, "password"));
                if (!agent.agent) throw new ApiError(403, "not_an_agent");
                String customer = Backend.str(b, "customer");
                for (State.User u : s.users.values()) {
                    if (String.valueOf(u.customerId).equals(customer)) {
                        return Backend.data(Backend.obj("simulate_token", s.issueTokens(u).get("access_token")));
                    }
                }
                throw new ApiError(404, "customer_not_found");
            }
            case "register": {
                String username = upper(Backend.str(b, "username")), password = Backend.str(b, "password"), email = Backend.str(b, "email");
                State.Contract c = holderContract(s, username, Backend.str(b, "contract_number"), passport);
                checkPassword(password);
                if (Backend.blank(email) || !email.contains("@")) throw new ApiError(400, "invalid_email");
                State.User u = new State.User();
                u.id = username;
                u.passport = passport;
                u.password = password;
                u.email = email;
                u.name = c.holderName;
                u.surname = c.holderSurname;
                u.companyName = "";
                u.customerId = c.customerId == null ? 0 : c.customerId;
                u.mobileNumber = "";
                u.phoneNumber = "";
                u.status = "active";
                u.contracts = new ArrayList<>();
                for (State.Contract x : s.contracts.values()) if (username.equalsIgnoreCase(x.holderDocument)) u.contracts.add(x.id);
                u.unifiedRegistry = new State.Registry();
                s.users.put(u.id, u);
                mail(s, u, "registrationToken");
                return Backend.noContent();
            }
            case "requestPassword": {
                State.User u = s.users.get(upper(Backend.str(b, "username")));
                if (u == null || u.passport != passport) throw new ApiError(404, "wrong_user_or_contract");
                mail(s, u, "restoreToken");
                return Backend.noContent();
            }
            case "restore-password": {
                String userId = s.restoreTokens.get(String.valueOf(r.header("X-Smart-Token")));
                if (userId == null) throw new ApiError(400, "invalid_restore_token");
                String password = Backend.str(b, "password");
                checkPassword(password);
                s.restoreTokens.values().remove(userId);
                State.User u = s.users.get(userId);
                u.password = password;
                if (b.has("isRegister") && b.get("isRegister").getAsBoolean()) u.emailConfirmed = true;
                return Backend.noContent();
            }
            default:
                throw new ApiError(404, "not_found");
        }
    }

    /** "E-mails" a token as the deep link DeepLinkingActivity reads; POST /auth/restore-password takes it back. */
    private static void mail(State s, State.User u, String link) {
        String token = State.token();
        s.restoreTokens.put(token, u.id);
        s.lastMailedToken = token;
        System.out.println("[backend] mail to " + u.email + ": " + Backend.BASE_URL + "/app?" + link + "=" + token);
    }

    private static State.User login(State s, String username, String password) {
        State.User u = username == null ? null : s.users.get(upper(username));
        if (u == null || password == null || !password.equals(u.password)) throw new ApiError(400, "invalid_credentials");
        return u;
    }

    /** The contract whose holder has this document, for verify and register. */
    private static State.Contract holderContract(State s, String username, String number, boolean passport) {
        if (Backend.blank(username) || Backend.blank(number)) throw new ApiError(400, "some_empty_params");
        if (!passport && !validNif(upper(username))) throw new ApiError(400, "invalid_document");
        for (State.Contract c : s.contracts.values()) {
            if (c.number.equals(number) && upper(username).equalsIgnoreCase(c.holderDocument)) {
                if (s.users.containsKey(upper(username))) throw new ApiError(409, "user_already_exist");
                if (c.holderLegacy) throw new ApiError(409, "user_already_register_in_OOLv2");
                return c;
            }
        }
        throw new ApiError(404, "wrong_user_or_contract");
    }

    private static void checkPassword(String p) {
        if (p == null || p.length() < 6 || p.length() > 12) throw new ApiError(400, "invalid_password");
    }

    /** DNI (8 digits + letter) or NIE (X/Y/Z + 7 digits + letter) with the mod-23 check letter. */
    static boolean validNif(String doc) {
        if (doc == null || !doc.matches("[0-9XYZ][0-9]{7}[A-Z]")) return false;
        String digits = "XYZ".indexOf(doc.charAt(0)) >= 0 ? "XYZ".indexOf(doc.charAt(0)) + doc.substring(1, 8) : doc.substring(0, 8);
        return "TRWAGMYFPDXBNJZSQVHLCKE".charAt(Integer.parseInt(digits) % 23) == doc.charAt(8);
    }

    private static String upper(String s) { return s == null ? null : s.trim().toUpperCase(); }
}
