/*
 * The replacement back-end's data and rules (see StubServer): owners and their watches, retailers,
 * sales, tickets and the content feeds, read from the tab-separated files of the data folder, then
 * changed by the requests (scans record sales, contacts and tickets are kept, a forgotten password
 * is replaced). Every answer is computed from that state; nothing is written back to the files.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.IntPredicate;

/**
 * Loads users, tickets, retailers and watches once in the constructor, turning each file's rows
 * into maps keyed by the header line, while the feed and store files are read again on each
 * request. Watches are keyed by serial number and numbered from 1 in file order. Because answer is
 * synchronized, the handlers that change the shared watches, users and tickets never interleave.
 * salesOf picks the dated watches of one retailer and feeds both the sales list and the
 * statistics. The nested Xml builder writes every XML answer, and stores writes JSON by hand.
 */
final class Backend {

    private final Path data;
    private final List<Map<String, String>> users;
    private final Map<String, Map<String, String>> retailers = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> watches = new LinkedHashMap<>();
    private final List<Map<String, String>> tickets;
    private final Random random = new Random();
    private int nextTicket = 1000;

    Backend(Path data) throws IOException {
        this.data = data;
        this.users = read("users.tsv");
        this.tickets = read("tickets.tsv");
        for (Map<String, String> retailer : read("retailers.tsv")) {
            retailers.put(retailer.get("retailer_id"), retailer);
        }
        int year = LocalDate.now().getYear();
        for (Map<String, String> watch : read("watches.tsv")) {
            // A sale date may name its year relative to this one: Y0-03-15 is this year, Y1 last year.
            String date = watch.get("date");
            if (date.startsWith("Y")) {
                watch.put("date", (year - (date.charAt(1) - '0')) + date.substring(2));
            }
            watch.put("id", String.valueOf(watches.size() + 1));
            watches.put(watch.get("serial_number"), watch);
        }
    }

    /**
     * Reads a tab-separated file whose first line names the columns.
     */
    private List<Map<String, String>> read(String file) throws IOException {
        List<String> lines = Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) {
                continue;
            }
            String[] values = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], i < values.length ? values[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * The answer to host + path with these query parameters, or null for an unknown address.
     */
    synchronized String answer(String address, Map<String, String> q) throws IOException {
        switch (address) {
            case "aftersales.example/app/passclient.php":
                return login(q.getOrDefault("login", ""), q.getOrDefault("password", ""));
            case "aftersales.example/app/forgot.php":
                return forgot(q.getOrDefault("login", ""));
            case "aftersales.example/app/profil.php":
            case "service.watchmaker.example/app/profil.php":
                return profile(q.getOrDefault("number", ""));
            case "service.watchmaker.example/app/contact.php":
            case "warranty-service.example/api/contact_retailer.php":
                return contact(q.get("number"), q.get("mail"), q.get("phone"));
            case "service.watchmaker.example/app/create-ticket.php":
                return createTicket(q.getOrDefault("number", ""), q.get("email"));
            case "warranty-service.example/api/scan.php":
                return scan(q.getOrDefault("number", ""), q.getOrDefault("company", ""));
            case "warranty-service.example/api/contact_country.php":
                return update(q.get("number"), "country", q.get("country"));
            case "sav.retailer-service.example/app/stat.php":
                return statistics(q.getOrDefault("retailer", ""));
            case "sav.retailer-service.example/app/sales.php":
                return sales(q.getOrDefault("retailer", ""));
            case "catalog.example/app/watch.php":
                return feed("catalog.tsv", "watches", null);
            case "catalog.example/app/events.php":
                return feed("events.tsv", "events", "member");
            case "catalog.example/app/news.php":
                return feed("news.tsv", "news", "member");
            case "catalog.example/app/partnerships.php":
                return feed("partnerships.tsv", "partnerships", "member");
            case "support.watchmaker.example/files/who.xml":
                return feed("team.tsv", "team", "watch_h1");
            case "stores.example/admin/store.php":
                return stores();
            default:
                return null;
        }
    }

    private Map<String, String> user(String login) {
        for (Map<String, String> user : users) {
            if (user.get("login").equals(login)) {
                return user;
            }
        }
        return null;
    }

    private String login(String login, String password) {
        Map<String, String> user = user(login);
        if (user == null || !user.get("password").equals(password)) {
            return "<members><member><id>not found</id></member></members>";
        }
        Xml xml = new Xml().open("members");
        for (String serial : user.get("serials").split(",")) {
            Map<String, String> watch = watches.get(serial);
            xml.open("member").leaf("id", watch.get("id")).leaf("serial_number", serial).leaf("model", watch.get("model")).close();
        }
        return xml.close().toString();
    }

    /**
     * A known user gets a new password, sent to the address on file; the answer names that address.
     */
    private String forgot(String login) {
        Map<String, String> user = user(login);
        Xml xml = new Xml().open("password");
        if (user == null) {
            return xml.leaf("info", "unknown user").close().toString();
        }
        user.put("password", Long.toString(random.nextLong() & Long.MAX_VALUE, 36));
        return xml.leaf("email", user.get("email")).leaf("info", "new password sent").close().toString();
    }

    /**
     * One member per ticket of the watch, or one without ticket fields when it has none; an unknown
     * serial gives no member.
     */
    private String profile(String serial) {
        Xml xml = new Xml().open("members");
        Map<String, String> watch = watches.get(serial);
        if (watch == null) {
            return xml.close().toString();
        }
        List<Map<String, String>> own = new ArrayList<>();
        for (Map<String, String> ticket : tickets) {
            if (ticket.get("serial_number").equals(serial)) {
                own.add(ticket);
            }
        }
        if (own.isEmpty()) {
            own.add(Map.of());
        }
        Map<String, String> retailer = retailers.getOrDefault(watch.get("retailer_id"), Map.of());
        for (Map<String, String> ticket : own) {
            xml.open("member");
            for (String field : new String[]{"id", "model", "type", "number", "serial_number", "status", "date"}) {
                xml.leaf(field, watch.get(field));
            }
            xml.leaf("ticket_number", ticket.get("ticket_number")).leaf("status_ticket", ticket.get("status_ticket"))
                    .leaf("client_mail", watch.get("client_mail")).leaf("client_phone", watch.get("client_phone"));
            for (Map.Entry<String, String> field : retailer.entrySet()) {
                xml.leaf(field.getKey(), field.getValue());
            }
            xml.leaf("img", watch.get("img")).close();
        }
        return xml.close().toString();
    }

    private String contact(String serial, String mail, String phone) {
        update(serial, "client_phone", phone);
        return update(serial, "client_mail", mail);
    }

    /**
     * Stores one field of a watch; an empty value leaves it as it was.
     */
    private String update(String serial, String field, String value) {
        Map<String, String> watch = watches.get(serial);
        if (watch == null) {
            return new Xml().leaf("result", "not found").toString();
        }
        if (value != null && !value.isEmpty()) {
            watch.put(field, value);
        }
        return new Xml().leaf("result", "ok").toString();
    }

    private String createTicket(String serial, String email) {
        if (!watches.containsKey(serial)) {
            return new Xml().leaf("result", "not found").toString();
        }
        update(serial, "client_mail", email);
        Map<String, String> ticket = new LinkedHashMap<>();
        ticket.put("serial_number", serial);
        ticket.put("ticket_number", "SAV-" + nextTicket++);
        ticket.put("status_ticket", "new");
        tickets.add(ticket);
        return new Xml().open("ticket").leaf("ticket_number", ticket.get("ticket_number"))
                .leaf("status_ticket", "new").close().toString();
    }

    /**
     * Status 1 and a recorded sale for a known serial not sold yet, 2 for one already sold, 0 for an
     * unknown serial.
     */
    private String scan(String serial, String retailerId) {
        Map<String, String> watch = watches.get(serial);
        Xml xml = new Xml().open("scan");
        if (watch == null) {
            return xml.leaf("status", "0").leaf("serial_number", serial).close().toString();
        }
        String status = "2";
        if (watch.get("date").isEmpty()) {
            watch.put("retailer_id", retailerId);
            watch.put("date", LocalDate.now().toString());
            status = "1";
        }
        return xml.leaf("id", watch.get("id")).leaf("status", status).leaf("model", watch.get("model"))
                .leaf("serial_number", serial).close().toString();
    }

    private List<Map<String, String>> salesOf(String retailerId) {
        List<Map<String, String>> sales = new ArrayList<>();
        for (Map<String, String> watch : watches.values()) {
            if (watch.get("retailer_id").equals(retailerId) && !watch.get("date").isEmpty()) {
                sales.add(watch);
            }
        }
        sales.sort(Comparator.comparing((Map<String, String> w) -> w.get("date")).reversed());
        return sales;
    }

    private String sales(String retailerId) {
        Xml xml = new Xml().open("sales");
        for (Map<String, String> sale : salesOf(retailerId)) {
            xml.open("member");
            for (String field : new String[]{"id", "model", "type", "number", "serial_number", "img", "client_mail", "client_phone", "country", "status", "date"}) {
                xml.leaf(field, sale.get(field));
            }
            xml.close();
        }
        return xml.close().toString();
    }

    /**
     * The retailer's sales of this year, in total, by quarter and by month, each with its change
     * against the same period of last year.
     */
    private String statistics(String retailerId) {
        List<Map<String, String>> sales = salesOf(retailerId);
        Xml xml = new Xml().open("stat");
        period(xml, "yearly", sales, month -> true);
        for (int q = 1; q <= 4; q++) {
            int first = 3 * q - 2;
            period(xml, "q" + q, sales, month -> month >= first && month < first + 3);
        }
        for (int m = 1; m <= 12; m++) {
            int only = m;
            period(xml, "month_" + m, sales, month -> month == only);
        }
        return xml.close().toString();
    }

    private static void period(Xml xml, String tag, List<Map<String, String>> sales, IntPredicate months) {
        int year = LocalDate.now().getYear();
        List<Map<String, String>> current = new ArrayList<>();
        int lastYear = 0;
        for (Map<String, String> sale : sales) {
            LocalDate date = LocalDate.parse(sale.get("date"));
            if (months.test(date.getMonthValue())) {
                if (date.getYear() == year) {
                    current.add(sale);
                } else if (date.getYear() == year - 1) {
                    lastYear++;
                }
            }
        }
        xml.open(tag).leaf("pourcentage", change(current.size(), lastYear));
        for (int i = 0; i < current.size(); i++) {
            xml.open("member_" + (i + 1)).leaf("model", current.get(i).get("model"))
                    .leaf("serial_number", current.get(i).get("serial_number")).close();
        }
        xml.close();
    }

    /**
     * The change in percent with its sign, such as "+12", "-5" or "0"; from nothing to some is +100.
     */
    static String change(int current, int lastYear) {
        long percent = lastYear == 0 ? (current > 0 ? 100 : 0) : Math.round((current - lastYear) * 100.0 / lastYear);
        return percent > 0 ? "+" + percent : String.valueOf(percent);
    }

    /**
     * Every row of a data file as one element named by rowTag, or by "watch_" and the row's
     * collection when rowTag is null; its columns become the child elements.
     */
    private String feed(String file, String root, String rowTag) throws IOException {
        Xml xml = new Xml().open(root);
        for (Map<String, String> row : read(file)) {
            xml.open(rowTag != null ? rowTag : "watch_" + row.get("collection"));
            for (Map.Entry<String, String> field : row.entrySet()) {
                if (field.getKey().equals("collection")) {
                    continue;
                }
                if (field.getKey().equals("slide")) {
                    for (String slide : field.getValue().split("\\|")) {
                        xml.leaf("slide", slide);
                    }
                } else {
                    xml.leaf(field.getKey(), field.getValue());
                }
            }
            xml.close();
        }
        return xml.close().toString();
    }

    private String stores() throws IOException {
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> store : read("stores.tsv")) {
            json.append(json.length() > 1 ? ",\n" : "\n").append('{');
            String separator = "";
            for (Map.Entry<String, String> field : store.entrySet()) {
                if (field.getValue().isEmpty()) {
                    continue;
                }
                boolean number = field.getKey().equals("latitude") || field.getKey().equals("longitude");
                String value = field.getValue().replace("\\", "\\\\").replace("\"", "\\\"");
                json.append(separator).append('"').append(field.getKey()).append("\": ")
                        .append(number ? value : '"' + value + '"');
                separator = ", ";
            }
            json.append('}');
        }
        return json.append("\n]").toString();
    }

    /**
     * Compact XML as the app's parsers read it: no whitespace between elements, and an empty value
     * writes no element at all.
     */
    static final class Xml {
        private final StringBuilder text = new StringBuilder();
        private final List<String> open = new ArrayList<>();

        Xml open(String tag) {
            text.append('<').append(tag).append('>');
            open.add(tag);
            return this;
        }

        Xml close() {
            text.append("</").append(open.remove(open.size() - 1)).append('>');
            return this;
        }

        Xml leaf(String tag, String value) {
            if (value != null && !value.isEmpty()) {
                text.append('<').append(tag).append('>')
                        .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                        .append("</").append(tag).append('>');
            }
            return this;
        }

        @Override
        public String toString() {
            return text.toString();
        }
    }
}
