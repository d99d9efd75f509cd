// Stand-in for the utility's REST backend, which can't be had: the saved payment card (get, alias, register,
// log, delete, charge, receipt PDF) and a plain stand-in of the card gateway's pages (/gateway, /OK, /KO).
// Gateway handshake: GET .../payment_card/register gives {merchantData, signature, verificationKey}; the app's page
// posts them as Ds_MerchantParameters, Ds_Signature and Ds_SignatureVersion to BASE_URL/gateway; the card form then
// redirects to urlOk (or urlKo on a refusal) with Ds_MerchantParameters = Base64 of the result JSON (the Ds_* keys).
package backend;

import backend.Backend.ApiError;
import backend.Backend.Req;
import backend.Backend.Resp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CardApi {
    private static final String SIGNATURE_VERSION = "HMAC_SHA256_V1";

    private CardApi() {
    }

    static Resp handle(Req r, State s, State.User u, State.Contract c) {
        String op = r.seg(3) == null ? "" : r.seg(3);
        State.Card card = s.d.cards.get(c.id);
        switch (op) {
            case "":
                if (!r.is("GET")) break;
                return Backend.data(saved(card));
            case "alias":
                if (!r.is("PUT")) break;
                String alias = Backend.str(r.json(), "alias");
                saved(card).alias = alias == null ? "" : alias.trim();
                return Backend.noContent();
            case "register":
                if (r.is("GET")) return registrationForm(r, s, c);
                if (r.is("DELETE")) {
                    saved(card);
                    s.d.cards.remove(c.id);
                    return Backend.noContent();
                }
                if (r.is("POST")) {
                    JsonObject b = r.json();
                    String reference = Backend.str(b, "reference");
                    State.IssuedCard issued = reference == null ? null : s.issuedCards.get(reference);
                    if (issued == null || !issued.contractId.equals(c.id) || !issued.cofTxnid.equals(Backend.str(b, "cofTxnid"))) {
                        throw new ApiError(400, "invalid_card_reference");
                    }
                    State.Card n = new State.Card();
                    n.reference = reference;
                    n.expiryDate = Backend.str(b, "expiration");
                    n.cofTxnid = issued.cofTxnid;
                    n.alias = "";
                    s.d.cards.put(c.id, n);
                    s.issuedCards.remove(reference);
                    return Backend.noContent();
                }
                break;
            case "log":
                if (!r.is("POST")) break;
                JsonObject log = r.json();
                log.addProperty("contract", c.id);
                s.cardLog.add(log);
                return Backend.noContent();
            case "charge":
                if (r.is("POST")) return charge(r.json(), s, u, c, card);
                break;
            case "pdf":
                if (r.is("POST")) return receipt(r.json(), s, c);
                break;
            default:
                throw new ApiError(404, "not_found");
        }
        throw Backend.methodNotAllowed();
    }

    private static State.Card saved(State.Card card) {
        if (card == null) throw new ApiError(404, "card_reference_not_found");
        return card;
    }

    private static Resp registrationForm(Req r, State s, State.Contract c) {
        String ok = r.q("urlOk"), ko = r.q("urlKo");
        if (Backend.blank(ok) || Backend.blank(ko)) throw new ApiError(400, "some_empty_params");
        String order = State.digits(12);
        Map<String, String> pending = new LinkedHashMap<>();
        pending.put("contract", c.id);
        pending.put("urlOk", ok);
        pending.put("urlKo", ko);
        s.pendingRegistrations.put(order, pending);
        Map<String, Object> params = Backend.obj("Ds_Merchant_Order", order, "Ds_Merchant_MerchantCode", s.d.gateway.merchantCode,
                "Ds_Merchant_Terminal", s.d.gateway.terminal, "Ds_Merchant_TransactionType", "0", "Ds_Merchant_Amount", "0",
                "Ds_Merchant_Currency", "978", "Ds_Merchant_Identifier", "REQUIRED", "Ds_Merchant_UrlOK", ok, "Ds_Merchant_UrlKO", ko,
                "Ds_Merchant_ProductDescription", "Registro de tarjeta del contrato " + c.number);
        String merchantData = b64(Backend.GSON.toJson(params));
        return Backend.data(Backend.obj("merchantData", merchantData, "signature", sign(s, merchantData), "verificationKey", SIGNATURE_VERSION));
    }

    private static Resp charge(JsonObject b, State s, State.User u, State.Contract c, State.Card card) {
        if (card == null || !card.reference.equals(Backend.str(b, "reference"))) throw new ApiError(404, "card_reference_not_found");
        JsonElement ids = b.get("invoices");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw new ApiError(400, "some_empty_params");
        List<State.Invoice> invoices = new ArrayList<>();
        double debt = 0;
        for (JsonElement id : ids.getAsJsonArray()) {
            State.Invoice i = s.invoice(c, id.getAsString());
            if (!"unpaid".equals(i.status) || invoices.contains(i)) throw new ApiError(409, "invoice_not_payable");
            invoices.add(i);
            debt += i.debt;
        }
        double total;
        try {
            total = Double.parseDouble(String.valueOf(Backend.str(b, "total")).replace(',', '.'));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "wrong_total");
        }
        if (Math.abs(total - debt) > 0.005) throw new ApiError(400, "wrong_total");
        State.Transaction t = new State.Transaction();
        t.contractId = c.id;
        t.invoices = new ArrayList<>();
        for (State.Invoice i : invoices) {
            i.status = "paid";
            i.debt = 0;
            t.invoices.add(i.id);
        }
        t.total = State.r2(debt);
        t.email = u.email;
        card.lastPayment = Backend.day(State.today());
        String number = "T" + State.digits(11);
        s.transactions.put(number, t);
        return Backend.json(200, Backend.obj("data", Backend.obj("email", u.email, "transaction", number),
                "code", new String[]{"payment_ok", u.emailConfirmed ? "email_sent" : "send_email_failed", "invoice_set_paid"}));
    }

    private static Resp receipt(JsonObject b, State s, State.Contract c) {
        String number = Backend.str(b, "numTransaction");
        State.Transaction t = number == null ? null : s.transactions.get(number);
        if (t == null || !t.contractId.equals(c.id)) throw new ApiError(404, "transaction_not_found");
        List<String> lines = new ArrayList<>();
        lines.add("Contrato " + c.number + " - " + c.name);
        String address = Backend.str(b, "contractAddress");
        lines.add("Dirección: " + (Backend.blank(address) ? ContractApi.fullAddress(s, c.address) : address));
        lines.add("Pagado por: " + t.email);
        lines.add("");
        for (String id : t.invoices) {
            State.Invoice i = s.invoice(c, id);
            lines.add(String.format("Factura %s (%s - %s): %.2f €", i.number, Backend.day(i.from), Backend.day(i.to), i.amount));
        }
        lines.add("");
        lines.add(String.format("Total pagado: %.2f €", t.total));
        Resp pdf = new Resp(200, "application/pdf", Pdf.page("Justificante de pago " + number, lines));
        pdf.headers.put("Content-Disposition", "attachment; filename=\"" + number + ".pdf\"");
        return pdf;
    }

    // ---- stand-in gateway pages ----
    static Resp page(Req r, State s) {
        Map<String, List<String>> form = new LinkedHashMap<>(r.query);
        if (r.is("POST")) Backend.parseForm(new String(r.body, StandardCharsets.UTF_8), form);
        String root = r.seg(0);
        if (root.equals("static")) return image();
        if (root.equals("OK") || root.equals("KO")) {
            JsonObject result = verified(s, first(form, "Ds_MerchantParameters"), first(form, "Ds_Signature"));
            String title = root.equals("OK") ? "Operación aceptada" : "Operación denegada";
            return Backend.html(200, "<html><body><h1>" + title + "</h1>"
                    + (result == null ? "" : "<pre id=\"result\">" + escape(result.toString()) + "</pre>") + "</body></html>");
        }
        if ("pay".equals(r.seg(1)) && r.is("POST")) return pay(s, form);
        JsonObject params = verified(s, first(form, "Ds_MerchantParameters"), first(form, "Ds_Signature"));
        String order = params == null ? null : Backend.str(params, "Ds_Merchant_Order");
        if (order == null || !s.pendingRegistrations.containsKey(order)) return Backend.html(400, "<html><body><h1>Solicitud no válida</h1></body></html>");
        return Backend.html(200, "<html><body><h1>Registro de tarjeta</h1><p>" + escape(Backend.str(params, "Ds_Merchant_ProductDescription")) + "</p>"
                + "<form method=\"post\" action=\"" + Backend.BASE_URL + "/gateway/pay\">"
                + "<input type=\"hidden\" name=\"order\" value=\"" + order + "\">"
                + "<p>Número de tarjeta <input name=\"card\" id=\"card\" inputmode=\"numeric\"></p>"
                + "<p>Caducidad (MM/AA) <input name=\"expiry\" id=\"expiry\"></p>"
                + "<p>CVV <input name=\"cvv\" id=\"cvv\" inputmode=\"numeric\"></p>"
                + "<p><button type=\"submit\" name=\"action\" value=\"pay\">Aceptar</button> "
                + "<button type=\"submit\" name=\"action\" value=\"cancel\">Cancelar</button></p></form></body></html>");
    }

    /** Checks the card form, then redirects to urlOk with the registration result, or to urlKo with the refusal. */
    private static Resp pay(State s, Map<String, List<String>> form) {
        String order = first(form, "order");
        Map<String, String> pending = order == null ? null : s.pendingRegistrations.remove(order);
        if (pending == null) return Backend.html(400, "<html><body><h1>Solicitud no válida</h1></body></html>");
        String card = String.valueOf(first(form, "card")).replaceAll("[\\s-]", ""), expiry = String.valueOf(first(form, "expiry")).trim();
        String cvv = String.valueOf(first(form, "cvv")).trim();
        String response;
        // The outcome is decided here, not by a card issuer as a real gateway would do it. Any
        // Luhn-valid card with a 3–4 digit CVV and an unexpired MM/YY date is accepted, unless it
        // equals the configured refusedCard. Cancelling never charges or checks anything.
        if ("cancel".equals(first(form, "action"))) response = "9915";
        else if (!luhn(card) || !cvv.matches("[0-9]{3,4}") || !expiry.matches("(0[1-9]|1[0-2])/[0-9]{2}")
                || YearMonth.of(2000 + Integer.parseInt(expiry.substring(3)), Integer.parseInt(expiry.substring(0, 2))).isBefore(YearMonth.now(State.ZONE))) {
            response = "0180";
        } else if (card.equals(s.d.gateway.refusedCard)) response = "0190";
        else response = "0000";
        boolean ok = response.equals("0000");
        LocalDateTime now = LocalDateTime.now(State.ZONE);
        Map<String, Object> result = Backend.obj("Ds_Date", now.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                "Ds_Hour", now.format(DateTimeFormatter.ofPattern("HH:mm")), "Ds_SecurePayment", ok ? "1" : "0", "Ds_Amount", "0",
                "Ds_Currency", "978", "Ds_Order", order, "Ds_MerchantCode", s.d.gateway.merchantCode, "Ds_Terminal", s.d.gateway.terminal,
                "Ds_Response", response, "Ds_TransactionType", "0", "Ds_MerchantData", "", "Ds_ConsumerLanguage", "1");
        if (ok) {
            State.IssuedCard issued = new State.IssuedCard();
            issued.contractId = pending.get("contract");
            issued.expiry = expiry.substring(3) + expiry.substring(0, 2);
            issued.cofTxnid = State.digits(15);
            String reference = State.token().substring(0, 40);
            s.issuedCards.put(reference, issued);
            result.put("Ds_AuthorisationCode", State.digits(6));
            result.put("Ds_Card_Number", card.substring(0, 6) + "******" + card.substring(card.length() - 4));
            result.put("Ds_ExpiryDate", issued.expiry);
            result.put("Ds_Merchant_Identifier", reference);
            result.put("Ds_Card_Country", "724");
            result.put("Ds_Card_Brand", card.startsWith("5") ? "2" : "1");
            result.put("Ds_Merchant_Cof_Txnid", issued.cofTxnid);
        }
        String params = b64(Backend.GSON.toJson(result));
        Resp redirect = new Resp(302, "text/html; charset=utf-8", new byte[0]);
        redirect.headers.put("Location", pending.get(ok ? "urlOk" : "urlKo") + "?Ds_SignatureVersion=" + SIGNATURE_VERSION
                + "&Ds_MerchantParameters=" + enc(params) + "&Ds_Signature=" + enc(sign(s, params)));
        return redirect;
    }

    private static JsonObject verified(State s, String params, String signature) {
        if (params == null || signature == null) return null;
        params = params.replace(' ', '+');
        if (!sign(s, params).equals(signature.replace(' ', '+'))) return null;
        try {
            return JsonParser.parseString(new String(Base64.getDecoder().decode(params), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Resp image() {
        BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xE8, 0x6A, 0x10));
        g.fillRect(0, 0, 360, 640);
        g.setColor(Color.WHITE);
        g.fillRect(30, 260, 300, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return new Resp(200, "image/png", out.toByteArray());
    }

    private static String sign(State s, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The gateway secret's UTF-8 bytes are the HMAC key for every message. The real
            // HMAC_SHA256_V1 scheme first derives a per-order key by 3DES-encrypting the order
            // number with the Base64-decoded merchant key. So signatures made here will not match
            // those of a real gateway using the same secret.
            mac.init(new SecretKeySpec(s.d.gateway.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean luhn(String n) {
        if (!n.matches("[0-9]{13,19}")) return false;
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1 && (d *= 2) > 9) d -= 9;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String first(Map<String, List<String>> form, String key) {
        List<String> v = form.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static String escape(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
}
