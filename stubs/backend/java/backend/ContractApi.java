// Stand-in for the utility's REST backend, which can't be had: contracts (list, one, address, bank account,
// alias, main contract, e-billing, power, smart-product plans) and /config/enums.
// Keys and shapes are those the app's core.contract.service.ContractProcessor reads and sends (snake_case contract
// and address keys; the smart-product plans keep their camelCase keys).
package backend;

import backend.Backend.ApiError;
import backend.Backend.Req;
import backend.Backend.Resp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.math.BigInteger;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class ContractApi {
    private static final String[] WEEK = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
    private static final int POWER_CHANGES_ALLOWED = 1;

    private ContractApi() {
    }

    static Resp list(Req r, State s, State.User u) {
        if (!r.is("GET")) throw Backend.methodNotAllowed();
        List<Object> list = new ArrayList<>();
        for (String id : u.contracts) list.add(contract(s, u, s.contracts.get(id)));
        return Backend.data(Backend.obj("contracts", list, "vivit", Backend.obj("active", u.partnerApp)));
    }

    static Resp handle(Req r, State s, State.User u, State.Contract c) {
        String sub = r.seg(2) == null ? "" : r.seg(2);
        switch (sub) {
            case "":
                if (!r.is("GET")) break;
                c.lastSeen = System.currentTimeMillis();
                return Backend.data(contract(s, u, c));
            case "address":
                if (r.is("GET")) return Backend.data(address(s, c.address));
                if (r.is("PATCH")) return updateAddress(r.json(), s, c);
                break;
            case "bank_account":
                if (!r.is("POST")) break;
                String iban = String.valueOf(Backend.str(r.json(), "iban")).replaceAll("\\s", "").toUpperCase();
                if (!validIban(iban)) throw new ApiError(400, "invalid_iban");
                if (iban.equals(c.bankAccount)) throw new ApiError(409, "no_change_in_data");
                c.bankAccount = iban;
                return Backend.noContent();
            case "alias":
                if (!r.is("POST")) break;
                String alias = Backend.str(r.json(), "alias");
                if (Backend.blank(alias)) throw new ApiError(400, "some_empty_params");
                if (alias.trim().equals(c.name)) throw new ApiError(409, "no_change_in_data");
                c.name = alias.trim();
                return Backend.noContent();
            case "ebilling":
                if (!r.is("POST")) break;
                JsonObject e = r.json();
                if (!e.has("active")) throw new ApiError(400, "some_empty_params");
                boolean on = e.get("active").getAsBoolean();
                if (on == c.ebilling) throw new ApiError(409, "no_change_in_data");
                c.ebilling = on;
                return Backend.noContent();
            case "power":
                if (r.is("POST")) return power(r.json(), c);
                break;
            case "smart-product":
                return smartProduct(r, c);
            default:
                throw new ApiError(404, "not_found");
        }
        throw Backend.methodNotAllowed();
    }

    static Resp mainContract(Req r, State s, State.User u) {
        if (!r.is("POST")) throw Backend.methodNotAllowed();
        State.Contract c = Backend.contractOf(s, u, String.valueOf(Backend.str(r.json(), "contract_number")));
        if (c.id.equals(u.mainContract)) throw new ApiError(409, "no_change_in_data");
        u.mainContract = c.id;
        return Backend.noContent();
    }

    static Resp enums(Req r, State s) {
        if (!r.is("GET") || !"enums".equals(r.seg(1))) throw new ApiError(404, "not_found");
        List<String> types = r.query.get("types[]");
        Map<String, Object> out = Backend.obj();
        if (types == null || types.contains("street_type")) out.put("street_type", codes(s.d.streetTypes));
        if (types == null || types.contains("province")) out.put("province", codes(s.d.provinces));
        return Backend.data(out);
    }

    private static List<Object> codes(Map<String, String> m) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> e : m.entrySet()) list.add(Backend.obj("code", e.getKey(), "name", e.getValue()));
        return list;
    }

    static Object contract(State s, State.User u, State.Contract c) {
        State.Curves k = c.availableCurves;
        boolean readings = c.hasCurves;
        Object curves = Backend.obj("schedule", k.schedule, "daily", k.daily, "accumulated", k.accumulated, "invoice_prevision", k.invoicePrevision,
                "itemized", k.itemized, "itemized_init_date", k.itemized && readings ? Backend.day(s.firstReading(c)) : null,
                "itemized_end_date", k.itemized && readings ? Backend.day(s.lastReading(c)) : null, "flat_rate", k.isFlatRate,
                "smart_product", k.smartProduct);
        Object custom = c.customSmartProduct == null ? null : Backend.obj("promoted_hours", c.customSmartProduct.get("promotedHours"));
        return Backend.obj("id", c.id, "active", s.active(c), "state", c.state, "last_seen", c.lastSeen, "cups", c.cups, "number", c.number,
                "type", s.tariff(c).typeProduct, "address", fullAddress(s, c.address), "is_guest", c.isGuest, "profile_name", c.profileName,
                "invoice_frequency", c.invoiceFrequency, "has_curves", c.hasCurves, "available_curves", curves,
                "client_type", c.clientType, "client_first_name", c.holderName, "client_last_name", c.holderSurname,
                "postal_code", c.address.postalCode, "society", c.society, "rate", c.rate, "rate_type", c.rateType, "antiquity", c.antiquity,
                "market_type", c.marketType, "product", c.product, "power_P1", c.power1, "power_P2", c.power2, "power_P3", 0.0, "power_P4", 0.0,
                "power_P5", 0.0, "power_P6", 0.0, "bank_account", c.bankAccount, "is_default", c.id.equals(u.mainContract), "name", c.name,
                "customer_id", c.customerId, "ebilling", c.ebilling, "custom_smart_product", custom);
    }

    static String fullAddress(State s, State.Address a) {
        StringBuilder sb = new StringBuilder();
        sb.append(s.d.streetTypes.getOrDefault(a.streetType, "")).append(' ').append(a.street).append(' ').append(a.number);
        if (!Backend.blank(a.building)) sb.append(", Bloque ").append(a.building);
        if (!Backend.blank(a.floor)) sb.append(", ").append(a.floor).append('º');
        if (!Backend.blank(a.letter)) sb.append(' ').append(a.letter);
        return sb.append(", ").append(a.postalCode).append(' ').append(a.municipality).toString().trim();
    }

    private static Object address(State s, State.Address a) {
        // Parts the address lacks are sent as empty texts, not left out.
        return Backend.obj("building", a.building == null ? "" : a.building, "community", a.community == null ? "" : a.community,
                "floor", a.floor, "full_address", fullAddress(s, a),
                "letter", a.letter, "municipality", a.municipality, "number", a.number, "province", a.province, "street", a.street,
                "street_type", a.streetType, "postal_code", a.postalCode);
    }

    private static Resp updateAddress(JsonObject b, State s, State.Contract c) {
        State.Address n = new State.Address();
        n.building = Backend.str(b, "building");
        n.community = Backend.str(b, "community");
        n.floor = Backend.str(b, "floor");
        n.letter = Backend.str(b, "letter");
        n.municipality = Backend.str(b, "municipality");
        n.number = Backend.str(b, "number");
        n.province = Backend.str(b, "province");
        n.street = Backend.str(b, "street");
        n.streetType = Backend.str(b, "street_type");
        n.postalCode = Backend.str(b, "postal_code");
        if (Backend.blank(n.streetType) || Backend.blank(n.street) || Backend.blank(n.number) || Backend.blank(n.postalCode)
                || Backend.blank(n.province) || Backend.blank(n.municipality)) throw new ApiError(400, "some_empty_params");
        if (!s.d.streetTypes.containsKey(n.streetType)) throw new ApiError(400, "invalid_street_type");
        if (!s.d.provinces.containsKey(n.province) || !n.postalCode.matches("[0-9]{5}") || !n.postalCode.startsWith(n.province)) {
            throw new ApiError(400, "invalid_postal_code_or_province");
        }
        if (fullAddress(s, n).equals(fullAddress(s, c.address)) && Objects.equals(n.community, c.address.community)) {
            throw new ApiError(409, "no_change_in_data");
        }
        c.address = n;
        return Backend.noContent();
    }

    static boolean validIban(String iban) {
        if (!iban.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]{10,30}")) return false;
        StringBuilder digits = new StringBuilder();
        for (char ch : (iban.substring(4) + iban.substring(0, 4)).toCharArray()) digits.append(Character.digit(ch, 36));
        return new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    private static Resp power(JsonObject b, State.Contract c) {
        if (!"TD20".equals(c.rateType) || !"ACTIVE".equals(c.state)) throw new ApiError(409, "power_change_not_allowed");
        Double p1 = b.has("power_P1") ? b.get("power_P1").getAsDouble() : null, p2 = b.has("power_P2") ? b.get("power_P2").getAsDouble() : null;
        if (p1 == null && p2 == null) throw new ApiError(400, "some_empty_params");
        for (Double p : new Double[]{p1, p2}) if (p != null && (p <= 0 || p > 15)) throw new ApiError(400, "invalid_power");
        if ((p1 == null || p1 == c.power1) && (p2 == null || p2 == c.power2)) throw new ApiError(409, "no_change_in_data");
        if (c.powerChanges >= POWER_CHANGES_ALLOWED) throw new ApiError(409, "max_changes_reached");
        if (p1 != null) c.power1 = p1;
        if (p2 != null) c.power2 = p2;
        c.powerChanges++;
        return Backend.noContent();
    }

    private static Resp smartProduct(Req r, State.Contract c) {
        if (c.availableCurves.smartProduct == null || c.weekPlan == null) throw new ApiError(404, "smart_product_not_found");
        String plan = r.seg(3) == null ? "" : r.seg(3);
        if (plan.equals("typical-week")) {
            State.WeekPlan w = c.weekPlan;
            if (r.is("PUT")) {
                JsonElement days = r.json().get("weekDays");
                if (days == null || !days.isJsonObject()) throw new ApiError(400, "some_empty_params");
                Map<String, List<Integer>> next = Backend.GSON.fromJson(days, new TypeToken<Map<String, List<Integer>>>() { }.getType());
                for (String day : WEEK) checkHours(next.get(day), w.maxHoursPerDay);
                boolean same = true;
                for (String day : WEEK) same &= new HashSet<>(next.get(day)).equals(new HashSet<>(w.weekDays.get(day)));
                if (same) throw new ApiError(409, "no_change_in_data");
                if (w.counter >= w.maxAllowedChanges) throw new ApiError(409, "max_changes_reached");
                w.weekDays.clear();
                for (String day : WEEK) w.weekDays.put(day, next.get(day));
                w.counter++;
                w.lastModificationDate = Backend.day(State.today());
            } else if (!r.is("GET")) throw Backend.methodNotAllowed();
            return Backend.data(w);
        }
        if (plan.equals("special-days")) {
            State.SpecialPlan p = c.specialPlan;
            if (r.is("PUT")) {
                JsonElement days = r.json().get("specialDays");
                if (days == null || !days.isJsonArray()) throw new ApiError(400, "some_empty_params");
                List<State.SpecialDay> next = Backend.GSON.fromJson(days, new TypeToken<List<State.SpecialDay>>() { }.getType());
                Set<String> dates = new HashSet<>();
                for (State.SpecialDay d : next) {
                    try {
                        LocalDate.parse(String.valueOf(d.date));
                    } catch (DateTimeParseException e) {
                        throw new ApiError(400, "invalid_date");
                    }
                    if (!dates.add(d.date)) throw new ApiError(409, "existing_days_in_data");
                    checkHours(d.hours, c.weekPlan.maxHoursPerDay);
                }
                if (Backend.GSON.toJson(next).equals(Backend.GSON.toJson(p.specialDays))) throw new ApiError(409, "no_change_in_data");
                if (p.counter >= p.maxAllowedChanges) throw new ApiError(409, "max_changes_reached");
                p.specialDays = next;
                p.counter++;
                p.lastModificationDate = Backend.day(State.today());
            } else if (!r.is("GET")) throw Backend.methodNotAllowed();
            return Backend.data(p);
        }
        throw new ApiError(404, "not_found");
    }

    private static void checkHours(List<Integer> hours, int max) {
        if (hours == null || hours.isEmpty() || hours.size() > max || new HashSet<>(hours).size() != hours.size()) {
            throw new ApiError(400, "invalid_hours");
        }
        for (Integer h : hours) if (h == null || h < 0 || h > 23) throw new ApiError(400, "invalid_hours");
    }
}
