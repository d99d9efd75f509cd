// Stand-in for the utility's REST backend, which can't be had: the in-memory state, seeded from /data.json.
// Hourly readings and invoices are generated here from the seed's curves and tariffs, relative to today.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final long TOKEN_SECONDS = 3600;
    private static final SecureRandom RANDOM = new SecureRandom();

    // ---- seed shapes (data.json) ----
    static class Data {
        Maintenance maintenance;
        VersionCfg version;
        String billingAnchor;
        List<User> users;
        List<Contract> contracts;
        Map<String, Tariff> tariffs;
        Map<String, Curve> curves;
        List<ApplianceDef> appliances;
        Map<String, Double> itemizationBase;
        Map<String, List<String>> categories;
        Map<String, Map<String, Integer>> profiles;
        Map<String, Card> cards;
        Gateway gateway;
        JsonElement faqs;
        Map<String, List<Notification>> notifications;
        Map<String, String> interstitial;
        Map<String, String> streetTypes;
        Map<String, String> provinces;
    }

    static class Maintenance { boolean active; String message; }

    static class VersionCfg { String minimum; String latest; JsonElement maintenance; JsonElement messages; }

    static class User {
        String id; boolean passport; String password; String email; boolean emailConfirmed;
        String name; String surname; String companyName; long customerId; String mobileNumber; String phoneNumber;
        String status; String mainContract; List<String> contracts = new ArrayList<>();
        boolean partnerApp; boolean pollEligible; boolean agent; Registry unifiedRegistry;
        String advertisingId; String pushToken; boolean interstitialDismissed; int confirmationEmailsSent;
    }

    static class Registry { Boolean active; String id; String email; String previousEmail; }

    static class Contract {
        String id; String number; String name; String type; String state; String cups; String product; String consumptionProduct;
        String rate; String rateType; double power1; double power2; String bankAccount; boolean ebilling; String profileName; boolean isGuest;
        boolean hasCurves; Curves availableCurves = new Curves(); Map<String, Integer> customSmartProduct; int invoiceFrequency = 30;
        String curve; String invoicePrefix; int invoiceCount; List<Integer> unpaid = new ArrayList<>(); List<Integer> pending = new ArrayList<>();
        int endDaysAgo; Boolean dataReliable; String society; String clientType; String marketType; int antiquity;
        String holderDocument; String holderName; String holderSurname; boolean holderLegacy; Long customerId; Address address;
        WeekPlan weekPlan; SpecialPlan specialPlan; String template; long lastSeen; int powerChanges;
    }

    static class Curves {
        boolean schedule; boolean daily; boolean accumulated; boolean invoicePrevision; boolean itemized; boolean isFlatRate; String smartProduct;
    }

    static class Address {
        String building; String community; String floor; String letter; String municipality; String number; String province;
        String street; String streetType; String postalCode;
    }

    static class WeekPlan { Map<String, List<Integer>> weekDays; String lastModificationDate; int counter; int maxAllowedChanges; int maxHoursPerDay; }

    static class SpecialPlan { List<SpecialDay> specialDays = new ArrayList<>(); String lastModificationDate; int counter; int maxAllowedChanges; }

    static class SpecialDay { String date; List<Integer> hours; }

    static class Tariff {
        String productKey; String typeProduct; String weekdayPeriods; String weekendPeriods; Map<String, String> periodNames;
        Map<String, Double> energyPrices; double[] powerPrices; double fixedPerDay; double energyTaxRate; double energyTaxPerKwh;
        double rentPerDay; double vat;
    }

    static class Curve { double[] hourly; double[] weekday; double[] month; }

    static class ApplianceDef { String item; String text; String description; String category; double weight; }

    static class Card { String reference; String expiryDate; String lastPayment; String alias; String cofTxnid; }

    static class Gateway { String merchantCode; String terminal; String secret; String refusedCard; }

    static class Notification { String id; String contractId; String deeplinkData; String individualId; String state; String title; String message; }

    // ---- runtime state ----
    static class Session { final String userId; final long expiresAt; Session(String u, long e) { userId = u; expiresAt = e; } }

    static class Invoice {
        String id; String number; String contractId; LocalDate from; LocalDate to; LocalDate printDate;
        double amount; double debt; String status; double power1; double power2; Agg agg;
    }

    /** A card registration the gateway has accepted, waiting for POST .../payment_card/register. */
    static class IssuedCard { String contractId; String expiry; String cofTxnid; }

    static class Transaction { String contractId; List<String> invoices; double total; String email; }

    final Data d;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Contract> contracts = new LinkedHashMap<>();
    final Map<String, List<Invoice>> invoices = new HashMap<>();
    final Map<String, Session> accessTokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, String> restoreTokens = new HashMap<>();
    String lastMailedToken;
    final Map<String, Map<String, String>> pendingRegistrations = new HashMap<>();
    final Map<String, IssuedCard> issuedCards = new HashMap<>();
    final Map<String, Transaction> transactions = new HashMap<>();
    final List<Object> cardLog = new ArrayList<>();
    final List<Object> contactMessages = new ArrayList<>();

    private State(Data d) {
        this.d = d;
        for (User u : d.users) users.put(u.id, u);
        for (Contract c : d.contracts) {
            contracts.put(c.id, c);
            invoices.put(c.id, buildInvoices(c));
        }
    }

    static State load() {
        try (Reader r = new InputStreamReader(State.class.getResourceAsStream("/data.json"), StandardCharsets.UTF_8)) {
            return new State(new Gson().fromJson(r, Data.class));
        } catch (Exception e) {
            throw new IllegalStateException("cannot load /data.json", e);
        }
    }

    static String token() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    static LocalDate today() { return LocalDate.now(ZONE); }

    // ---- sessions ----
    Map<String, Object> issueTokens(User u) {
        String access = token(), refresh = token();
        accessTokens.put(access, new Session(u.id, System.currentTimeMillis() + TOKEN_SECONDS * 1000));
        refreshTokens.put(refresh, u.id);
        return Backend.obj("access_token", access, "refresh_token", refresh, "expires_in", TOKEN_SECONDS,
                "obtain_at", System.currentTimeMillis());
    }

    User userForToken(String token) {
        Session s = token == null ? null : accessTokens.get(token);
        if (s == null || s.expiresAt < System.currentTimeMillis()) {
            if (s != null) accessTokens.remove(token);
            throw new Backend.ApiError(401, "invalid_token");
        }
        return users.get(s.userId);
    }

    // ---- contracts ----
    Tariff tariff(Contract c) { return d.tariffs.get(c.type); }

    boolean active(Contract c) { return "ACTIVE".equals(c.state); }

    /** Last day with readings: yesterday for a live contract, the end of supply for a closed one. */
    LocalDate lastReading(Contract c) { return today().minusDays(c.endDaysAgo > 0 ? c.endDaysAgo : 1); }

    /** Start of the billing period that holds the last reading; periods are invoiceFrequency days from billingAnchor. */
    LocalDate periodStart(Contract c) {
        LocalDate anchor = LocalDate.parse(d.billingAnchor), last = lastReading(c);
        long days = ChronoUnit.DAYS.between(anchor, last);
        return anchor.plusDays(days - Math.floorMod(days, c.invoiceFrequency));
    }

    LocalDate firstReading(Contract c) {
        List<Invoice> list = invoices.get(c.id);
        return list.isEmpty() ? periodStart(c) : list.get(list.size() - 1).from;
    }

    LocalDate lastInvoiceEnd(Contract c) {
        List<Invoice> list = invoices.get(c.id);
        return list.isEmpty() ? null : list.get(0).to;
    }

    private List<Invoice> buildInvoices(Contract c) {
        List<Invoice> list = new ArrayList<>();
        LocalDate start = periodStart(c), end = lastReading(c);
        boolean closed = !active(c);
        for (int k = 1; k <= c.invoiceCount; k++) {
            LocalDate from = closed ? start.minusDays((long) (k - 1) * c.invoiceFrequency) : start.minusDays((long) k * c.invoiceFrequency);
            LocalDate to = closed && k == 1 ? end : from.plusDays(c.invoiceFrequency - 1);
            Invoice i = new Invoice();
            i.id = c.invoicePrefix + String.format("%02d", k);
            i.number = "FT" + to.format(DateTimeFormatter.BASIC_ISO_DATE) + c.number.substring(c.number.length() - 4);
            i.contractId = c.id;
            i.from = from;
            i.to = to;
            i.printDate = to.plusDays(1);
            i.power1 = c.power1;
            i.power2 = c.power2;
            i.agg = range(c, from, to, c.power1, c.power2);
            i.amount = r2(i.agg.total());
            i.status = c.unpaid.contains(k) ? "unpaid" : c.pending.contains(k) ? "pending" : "paid";
            i.debt = "paid".equals(i.status) ? 0 : i.amount;
            list.add(i);
        }
        return list;
    }

    Invoice invoice(Contract c, String id) {
        for (Invoice i : invoices.get(c.id)) if (i.id.equals(id)) return i;
        throw new Backend.ApiError(404, "invoice_not_found");
    }

    // ---- readings ----
    /** Local hour of each hour of the day: 24 entries, or 23/25 on the days the clocks change. */
    static int[] localHours(LocalDate day) {
        ZonedDateTime start = day.atStartOfDay(ZONE);
        int n = (int) Duration.between(start, day.plusDays(1).atStartOfDay(ZONE)).toHours();
        int[] h = new int[n];
        for (int i = 0; i < n; i++) h[i] = start.plusHours(i).getHour();
        return h;
    }

    boolean hasReadings(Contract c, LocalDate day) { return !day.isBefore(firstReading(c)) && !day.isAfter(lastReading(c)); }

    /** kWh of each hour of the day, from the curve's hourly profile, weekday and month factors and a fixed pseudo-random spread. */
    double[] hourlyKwh(Contract c, LocalDate day) {
        Curve cv = d.curves.get(c.curve);
        int[] hours = localHours(day);
        double[] kwh = new double[hours.length];
        double f = cv.weekday[day.getDayOfWeek().getValue() - 1] * cv.month[day.getMonthValue() - 1];
        for (int i = 0; i < hours.length; i++) {
            long x = (c.id.hashCode() * 1_000_003L + day.toEpochDay()) * 31 + i;
            x = (x ^ (x >>> 33)) * 0xff51afd7ed558ccdL;
            x = (x ^ (x >>> 33)) * 0xc4ceb9fe1a85ec53L;
            x ^= x >>> 33;
            double spread = 0.8 + 0.4 * ((x >>> 11) / (double) (1L << 53));
            kwh[i] = r3(cv.hourly[hours[i]] * f * spread);
        }
        return kwh;
    }

    /** Tariff period letter of a local hour (weekends use the weekend pattern). */
    static char period(Tariff t, LocalDate day, int hour) {
        boolean weekend = day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
        return (weekend ? t.weekendPeriods : t.weekdayPeriods).charAt(hour);
    }

    /** Sums of energy, fixed terms and taxes over some days. */
    static class Agg {
        LocalDate from; LocalDate to; int days;
        /** period letter -> {kWh, energy EUR, energy tax EUR, VAT EUR, hours} */
        final Map<Character, double[]> periods = new LinkedHashMap<>();
        double powerEur1; double powerEur2; double rent; double fixedTax; double fixedVat;

        double kwh() { double s = 0; for (double[] p : periods.values()) s += p[0]; return s; }
        double energy() { double s = 0; for (double[] p : periods.values()) s += p[1]; return s; }
        double variableTax() { double s = 0; for (double[] p : periods.values()) s += p[2]; return s; }
        double variableVat() { double s = 0; for (double[] p : periods.values()) s += p[3]; return s; }
        double variable() { return energy() + variableTax() + variableVat(); }
        double fixed() { return powerEur1 + powerEur2 + rent + fixedTax + fixedVat; }
        double total() { return fixed() + variable(); }
    }

    Agg day(Contract c, LocalDate day, double p1, double p2) {
        Tariff t = tariff(c);
        Agg a = new Agg();
        a.from = a.to = day;
        a.days = 1;
        for (String p : t.periodNames.keySet()) a.periods.put(p.charAt(0), new double[5]);
        int[] hours = localHours(day);
        double[] kwh = hourlyKwh(c, day);
        for (int i = 0; i < hours.length; i++) {
            char p = period(t, day, hours[i]);
            double energy = kwh[i] * t.energyPrices.get(String.valueOf(p));
            double tax = energy * t.energyTaxRate + kwh[i] * t.energyTaxPerKwh;
            double[] s = a.periods.get(p);
            s[0] += kwh[i];
            s[1] += energy;
            s[2] += tax;
            s[3] += (energy + tax) * t.vat;
            s[4] += 1;
        }
        a.powerEur1 = t.powerPrices != null ? p1 * t.powerPrices[0] : t.fixedPerDay;
        a.powerEur2 = t.powerPrices != null ? p2 * t.powerPrices[1] : 0;
        a.rent = t.rentPerDay;
        a.fixedTax = (a.powerEur1 + a.powerEur2) * t.energyTaxRate;
        a.fixedVat = (a.powerEur1 + a.powerEur2 + a.rent + a.fixedTax) * t.vat;
        return a;
    }

    /** Sum over [from, to] clipped to the days that have readings; null when no day has any. */
    Agg range(Contract c, LocalDate from, LocalDate to, double p1, double p2) {
        Agg sum = null;
        LocalDate start = invoices.containsKey(c.id) && from.isBefore(firstReading(c)) ? firstReading(c) : from;
        LocalDate end = to.isAfter(lastReading(c)) ? lastReading(c) : to;
        for (LocalDate x = start; !x.isAfter(end); x = x.plusDays(1)) {
            Agg a = day(c, x, p1, p2);
            if (sum == null) {
                sum = a;
                continue;
            }
            sum.to = x;
            sum.days++;
            for (Map.Entry<Character, double[]> e : a.periods.entrySet()) {
                double[] s = sum.periods.get(e.getKey());
                for (int i = 0; i < s.length; i++) s[i] += e.getValue()[i];
            }
            sum.powerEur1 += a.powerEur1;
            sum.powerEur2 += a.powerEur2;
            sum.rent += a.rent;
            sum.fixedTax += a.fixedTax;
            sum.fixedVat += a.fixedVat;
        }
        return sum;
    }

    static double r2(double v) { return Math.round(v * 100) / 100.0; }

    static double r3(double v) { return Math.round(v * 1000) / 1000.0; }
}
