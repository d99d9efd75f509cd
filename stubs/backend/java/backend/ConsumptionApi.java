// Stand-in for the utility's REST backend, which can't be had: consumption (dashboard-mobile, acummulated,
// schedule), check_data_consistency, next_invoice and itemization, all computed from the generated hourly readings.
// Keys are those of the app's core.common.Consumption*Net classes: arrays under "Consumos", Spanish amount keys.
package backend;

import backend.Backend.ApiError;
import backend.Backend.Req;
import backend.Backend.Resp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ConsumptionApi {
    private static final String ARRAY = "Consumos";

    private ConsumptionApi() {
    }

    static Resp handle(Req r, State s, State.User u, State.Contract c) {
        String sub = r.seg(2), op = r.seg(3) == null ? "" : r.seg(3);
        if (sub.equals("consumption") && op.equals("itemization")) return itemization(r, s, c);
        if (!r.is("GET")) throw Backend.methodNotAllowed();
        if (sub.equals("check_data_consistency")) {
            LocalDate last = s.lastInvoiceEnd(c);
            boolean reliable = c.dataReliable == null || c.dataReliable;
            return Backend.json(200, Backend.obj("data", Backend.obj("last_invoice_end_date", Backend.day(last)),
                    "metadata", Backend.obj("SAS_invoice_data_fiability", reliable ? 1 : 0)));
        }
        if (sub.equals("next_invoice")) return nextInvoice(s, c);
        switch (op) {
            case "dashboard-mobile": {
                LocalDate from = s.periodStart(c), to = s.lastReading(c);
                if (r.q("from") != null || r.q("to") != null) {
                    from = r.date("from");
                    to = r.date("to");
                    if (to.isBefore(from)) throw new ApiError(400, "invalid_date");
                } else if (c.dataReliable != null && !c.dataReliable) {
                    throw new ApiError(409, "data_not_reliable").with("metadata", Backend.obj("SAS_invoice_data_fiability", 2));
                }
                State.Agg a = c.hasCurves ? s.range(c, from, to, c.power1, c.power2) : null;
                return Backend.data(Backend.obj(
                        "sas_acumulado", Backend.obj(ARRAY, a == null ? Collections.emptyList() : Collections.singletonList(accumulated(s, c, a))),
                        "sas_diario", Backend.obj(ARRAY, a == null ? Collections.emptyList() : daily(s, c, a.from, a.to, c.power1, c.power2))));
            }
            case "acummulated": {
                State.Agg a = c.hasCurves ? s.range(c, r.date("from"), r.date("to"), c.power1, c.power2) : null;
                if (a == null) throw new ApiError(404, "consumption_not_found");
                return Backend.data(Backend.obj(ARRAY, Collections.singletonList(accumulated(s, c, a))));
            }
            case "schedule": {
                LocalDate day = r.date("day");
                List<Object> hours = new ArrayList<>();
                if (c.hasCurves && s.hasReadings(c, day)) hours = hourly(s, c, day);
                return Backend.data(Backend.obj(ARRAY, hours));
            }
            default:
                throw new ApiError(404, "not_found");
        }
    }

    /** ConsumptionNet: the sums of a date range, with one ConsumptionElectricNet per tariff period. */
    static Object accumulated(State s, State.Contract c, State.Agg a) {
        State.Tariff t = s.tariff(c);
        List<Object> electric = new ArrayList<>();
        double kwh = a.kwh(), hours = 0;
        for (double[] p : a.periods.values()) hours += p[4];
        int n = 1;
        for (Map.Entry<Character, double[]> e : a.periods.entrySet()) {
            double[] p = e.getValue();
            Map<String, Object> m = Backend.obj("tipo_producto", c.consumptionProduct, "tipo_consumo", t.periodNames.get(String.valueOf(e.getKey())),
                    "Total_kWh_Cons", State.r3(p[0]), "Imp_Energia", State.r2(p[1]), "Imp_Electrico_Variable", State.r2(p[2]),
                    "IVA_Variable", State.r2(p[3]), "PCT_Horas", hours == 0 ? 0 : State.r3(p[4] / hours),
                    "PCT_kWh_Cons", kwh == 0 ? 0 : State.r3(p[0] / kwh));
            if (n <= 3) {
                m.put("kWh_Cons_P" + n, State.r3(p[0]));
                m.put("Precio_P" + n, t.energyPrices.get(String.valueOf(e.getKey())));
                m.put("Imp_Energia_P" + n, State.r2(p[1]));
            }
            n++;
            electric.add(m);
        }
        Map<String, Object> m = Backend.obj("Fecha_Inicio", Backend.day(a.from), "Fecha_Fin", Backend.day(a.to), "Imp_Total", State.r2(a.total()),
                "Detalle_Consumo", electric);
        m.putAll(fixedTerms(a));
        m.put("Imp_Total_Fijo", State.r2(a.fixed()));
        m.put("Imp_Total_Variable", State.r2(a.variable()));
        return m;
    }

    private static Map<String, Object> fixedTerms(State.Agg a) {
        return Backend.obj("Imp_Potencia_P1", State.r2(a.powerEur1), "Imp_Potencia_P2", State.r2(a.powerEur2), "Imp_Alquiler", State.r2(a.rent),
                "Imp_Servicios", 0.0, "IVA_Fijo", State.r2(a.fixedVat), "Imp_Electrico_Fijo", State.r2(a.fixedTax), "Imp_Otros", 0.0, "Imp_Reactiva", 0.0);
    }

    /** ConsumptionDailyNet list for [from, to] (days with readings), with running totals. */
    static List<Object> daily(State s, State.Contract c, LocalDate from, LocalDate to, double p1, double p2) {
        State.Tariff t = s.tariff(c);
        LocalDate invoicedUntil = s.lastInvoiceEnd(c);
        List<Object> list = new ArrayList<>();
        double runEur = 0, runKwh = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            if (!s.hasReadings(c, d)) continue;
            State.Agg a = s.day(c, d, p1, p2);
            runEur += a.total();
            runKwh += a.kwh();
            List<Object> electric = new ArrayList<>();
            int n = 1;
            for (Map.Entry<Character, double[]> e : a.periods.entrySet()) {
                double[] p = e.getValue();
                electric.add(Backend.obj("tipo_producto", c.consumptionProduct, "tipo_consumo", t.periodNames.get(String.valueOf(e.getKey())),
                        "Total_kWh_Cons", State.r3(p[0]), "Imp_Energia_P" + n++, State.r2(p[1]), "Imp_Energia", State.r2(p[1]),
                        "Imp_Electrico_Variable", State.r2(p[2]), "IVA_Variable", State.r2(p[3]),
                        "Imp_variable_sin_impuestos", State.r2(p[1]), "Imp_variable_con_impuestos", State.r2(p[1] + p[2] + p[3])));
            }
            Map<String, Object> m = Backend.obj("Fecha", Backend.day(d), "Imp_Acumulado", State.r2(runEur),
                    "kWh_Acumulado", State.r3(runKwh), "Imp_Total", State.r2(a.total()), "Imp_Total_Fijo", State.r2(a.fixed()),
                    "Imp_Total_Variable", State.r2(a.variable()), "Facturado", invoicedUntil != null && !d.isAfter(invoicedUntil) ? "1" : "0",
                    "Detalle_Consumo", electric);
            m.putAll(fixedTerms(a));
            list.add(m);
        }
        return list;
    }

    /** ConsumptionHourlyNet list; on a 25-hour day "Hora" is the index (the app folds it), otherwise the local hour. */
    private static List<Object> hourly(State s, State.Contract c, LocalDate day) {
        State.Tariff t = s.tariff(c);
        int[] hours = State.localHours(day);
        double[] kwh = s.hourlyKwh(c, day);
        double fixedPerHour = s.day(c, day, c.power1, c.power2).fixed() / hours.length;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < hours.length; i++) {
            char p = State.period(t, day, hours[i]);
            double price = t.energyPrices.get(String.valueOf(p));
            double energy = kwh[i] * price, tax = energy * t.energyTaxRate + kwh[i] * t.energyTaxPerKwh;
            double variable = (energy + tax) * (1 + t.vat);
            list.add(Backend.obj("Hora", hours.length == 25 ? i : hours[i], "Imp_Total", State.r2(variable + fixedPerHour),
                    "Total_kWh_Cons", kwh[i], "Imp_Total_Fijo", State.r2(fixedPerHour), "Imp_Total_Variable", State.r2(variable), "Precio", price,
                    "tipo_consumo", t.periodNames.get(String.valueOf(p)), "tipo_producto", c.consumptionProduct));
        }
        return list;
    }

    /** Forecast of the invoice that will close the current period, extrapolated from its days so far. */
    private static Resp nextInvoice(State s, State.Contract c) {
        LocalDate start = s.periodStart(c);
        State.Agg a = c.availableCurves.invoicePrevision && s.active(c) ? s.range(c, start, s.lastReading(c), c.power1, c.power2) : null;
        if (a == null) throw new ApiError(404, "next_invoice_not_found");
        double k = (double) c.invoiceFrequency / a.days;
        return Backend.data(Backend.obj(ARRAY, Collections.singletonList(Backend.obj(
                "Imp_Total_Fijo", State.r2(a.fixed() * k), "Imp_Total_Variable", State.r2(a.variable() * k),
                "Imp_Total", State.r2(a.total() * k), "IVA_Fijo", State.r2(a.fixedVat * k), "IVA_Variable", State.r2(a.variableVat() * k),
                "Fecha_Prevista", Backend.day(start.plusDays(c.invoiceFrequency))))));
    }

    private static Resp itemization(Req r, State s, State.Contract c) {
        if (!c.availableCurves.itemized) throw new ApiError(404, "not_itemized");
        if (!"profile".equals(r.seg(4))) {
            if (!r.is("GET")) throw Backend.methodNotAllowed();
            return Backend.data(split(s, c, r.date("init"), r.date("end")));
        }
        if (!c.cups.equals(r.q("cups")) || !String.valueOf(c.customerId).equals(r.q("customer"))) throw new ApiError(400, "wrong_cups_or_customer");
        Map<String, Integer> profile = s.d.profiles.get(c.id);
        if (r.is("POST")) {
            if (profile != null) throw new ApiError(409, "profile_already_exists");
            profile = new LinkedHashMap<>();
            JsonElement list = r.json().get("appliances");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.has("item") && o.has("quantity") && !o.get("quantity").isJsonNull()) {
                        profile.put(o.get("item").getAsString(), o.get("quantity").getAsInt());
                    }
                }
            }
            s.d.profiles.put(c.id, profile);
            return Backend.noContent();
        }
        if (profile == null) throw new ApiError(404, "profile_not_found");
        if (r.is("PATCH")) {
            Map<String, Integer> next = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : r.json().entrySet()) {
                if (definition(s, e.getKey()) == null) throw new ApiError(400, "unknown_appliance");
                if (!e.getValue().isJsonNull()) next.put(e.getKey(), e.getValue().getAsInt());
            }
            profile.clear();
            profile.putAll(next);
        } else if (!r.is("GET")) throw Backend.methodNotAllowed();
        List<Object> appliances = new ArrayList<>();
        for (State.ApplianceDef a : s.d.appliances) {
            appliances.add(Backend.obj("item", a.item, "quantity", profile.get(a.item), "text", a.text, "description", a.description));
        }
        return Backend.data(Backend.obj("appliances", appliances));
    }

    private static State.ApplianceDef definition(State s, String item) {
        for (State.ApplianceDef a : s.d.appliances) if (a.item.equals(item)) return a;
        return null;
    }

    /** Splits a month's kWh and energy cost over categories: the base weights plus the owned appliances' weights. */
    private static Object split(State s, State.Contract c, LocalDate init, LocalDate end) {
        State.Agg a = c.hasCurves ? s.range(c, init, end, c.power1, c.power2) : null;
        if (a == null) return Backend.obj("elements", Collections.emptyList(), "totalCost", 0.0, "totalUse", 0.0);
        Map<String, Double> weights = new LinkedHashMap<>(s.d.itemizationBase);
        Map<String, Integer> profile = s.d.profiles.get(c.id);
        for (State.ApplianceDef d : s.d.appliances) {
            Integer q = profile == null ? null : profile.get(d.item);
            if (q != null && q > 0) weights.merge(d.category, d.weight * q, Double::sum);
        }
        double total = 0;
        for (double w : weights.values()) total += w;
        List<Object> elements = new ArrayList<>();
        for (Map.Entry<String, Double> w : weights.entrySet()) {
            List<String> text = s.d.categories.get(w.getKey());
            double share = w.getValue() / total;
            elements.add(Backend.obj("text", text.get(0), "description", text.get(1), "category", w.getKey(),
                    "use", State.r2(a.kwh() * share), "cost", State.r2(a.variable() * share)));
        }
        return Backend.obj("elements", elements, "totalCost", State.r2(a.variable()), "totalUse", State.r2(a.kwh()));
    }
}
