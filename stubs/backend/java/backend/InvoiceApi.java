// Stand-in for the utility's REST backend, which can't be had: invoices (list paged by items/day/invoice,
// filter=unpaid, invoice-mobile detail, PDF).
package backend;

import backend.Backend.ApiError;
import backend.Backend.Req;
import backend.Backend.Resp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class InvoiceApi {
    private InvoiceApi() {
    }

    static Resp handle(Req r, State s, State.Contract c) {
        if (!r.is("GET")) throw Backend.methodNotAllowed();
        if (r.seg(3) == null) return list(r, s, c);
        State.Invoice i = s.invoice(c, r.seg(3));
        if ("invoice-mobile".equals(r.seg(4))) return Backend.data(detail(s, c, i));
        if ("pdf".equals(r.seg(4))) {
            String type = r.q("contract_type");
            if (!Backend.blank(type) && !type.equals(s.tariff(c).productKey)) throw new ApiError(400, "wrong_contract_type");
            Resp pdf = new Resp(200, "application/pdf", Pdf.page("Factura " + i.number, invoiceLines(s, c, i)));
            pdf.headers.put("Content-Disposition", "attachment; filename=\"" + i.number + ".pdf\"");
            return pdf;
        }
        throw new ApiError(404, "not_found");
    }

    private static Resp list(Req r, State s, State.Contract c) {
        int items;
        try {
            items = Integer.parseInt(r.q("items"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "invalid_items");
        }
        if (items < 1 || items > 100) throw new ApiError(400, "invalid_items");
        String filter = r.q("filter");
        if (filter != null && !filter.equals("unpaid")) throw new ApiError(400, "invalid_filter");
        List<State.Invoice> all = new ArrayList<>();
        double max = 0;
        for (State.Invoice i : s.invoices.get(c.id)) {
            if (filter != null && !i.status.equals(filter)) continue;
            all.add(i);
            max = Math.max(max, i.amount);
        }
        int start = 0;
        if (r.q("invoice") != null) {
            // Next page: the items after the cursor invoice, or else the ones printed before the cursor day.
            start = all.size();
            for (int k = 0; k < all.size(); k++) {
                if (all.get(k).id.equals(r.q("invoice"))) {
                    start = k + 1;
                    break;
                }
            }
            if (start == all.size() && r.q("day") != null) {
                java.time.LocalDate day = r.date("day");
                for (int k = 0; k < all.size(); k++) {
                    if (all.get(k).printDate.isBefore(day)) {
                        start = k;
                        break;
                    }
                }
            }
        }
        List<Object> page = new ArrayList<>();
        for (State.Invoice i : all.subList(start, Math.min(all.size(), start + items))) {
            page.add(Backend.obj("id", i.id, "invoice_number", i.number, "from", Backend.day(i.from), "to", Backend.day(i.to),
                    "print_date", Backend.day(i.printDate), "amount", i.amount, "pending", i.status, "debt", i.debt,
                    "flat_rate", c.availableCurves.isFlatRate));
        }
        if (page.isEmpty()) throw new ApiError(404, "not_invoices_found");
        return Backend.json(200, Backend.obj("data", page, "metadata", Backend.obj("invoices_max_amount", max)));
    }

    private static Object detail(State s, State.Contract c, State.Invoice i) {
        State.Agg a = i.agg;
        List<State.Invoice> list = s.invoices.get(c.id);
        int at = list.indexOf(i);
        State.Invoice prev = at + 1 < list.size() ? list.get(at + 1) : null;
        Map<String, Object> m = Backend.obj("invoice_id", i.id, "invoice_number", i.number, "start_date", Backend.day(i.from),
                "end_date", Backend.day(i.to), "total_amount_invoice", i.amount, "total_debt_invoice", i.debt,
                "total_power_kwh", State.r2(a.kwh()), "total_power", State.r2(a.powerEur1 + a.powerEur2),
                "iva_variable", State.r2(a.variableVat()), "iva_fixed", State.r2(a.fixedVat), "tax_electric_fixed", State.r2(a.fixedTax),
                "tax_electric_variable", State.r2(a.variableTax()), "others", 0.0, "total_sva", 0.0, "total_variable", State.r2(a.variable()),
                "total_fixed", State.r2(a.fixed()), "total_rental", State.r2(a.rent), "consumption_reactive_energy", 0.0,
                "subsidizedconsumption", 0.0, "nonsubsidizedconsumption", State.r2(a.kwh()), "type_product", s.tariff(c).typeProduct,
                "payment_status", i.status, "template", c.template);
        int n = 1;
        for (double[] p : a.periods.values()) m.put("consumption_period_" + n++, State.r2(p[1]));
        if (prev != null) {
            m.put("previous_invoice_total_amount", prev.amount);
            m.put("previous_invoice_id", prev.id);
            m.put("previous_invoice_number", prev.number);
            m.put("previous_invoice_start_date", Backend.day(prev.from));
            m.put("previous_invoice_end_date", Backend.day(prev.to));
        }
        if (c.hasCurves) m.put("Consumos", ConsumptionApi.daily(s, c, i.from, i.to, i.power1, i.power2));
        return m;
    }

    private static List<String> invoiceLines(State s, State.Contract c, State.Invoice i) {
        State.Agg a = i.agg;
        String status = i.status.equals("paid") ? "Pagada" : i.status.equals("pending") ? "Pendiente de cobro" : "Impagada";
        return Arrays.asList(
                "Contrato " + c.number + " - " + c.name + " (" + c.product + ")",
                "Titular: " + c.holderName + " " + c.holderSurname,
                "Suministro: " + ContractApi.fullAddress(s, c.address),
                "CUPS: " + c.cups,
                "Periodo: " + Backend.day(i.from) + " - " + Backend.day(i.to) + "    Emitida: " + Backend.day(i.printDate),
                "",
                String.format("Consumo: %.2f kWh", a.kwh()),
                String.format("Término fijo: %.2f €", a.fixed()),
                String.format("Término variable: %.2f €", a.variable()),
                String.format("Impuestos incluidos: %.2f €", a.fixedTax + a.fixedVat + a.variableTax() + a.variableVat()),
                String.format("Total factura: %.2f €", i.amount),
                String.format("Importe pendiente: %.2f €", i.debt),
                "Estado: " + status);
    }
}
