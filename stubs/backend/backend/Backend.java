/*
 * Replacement of the app's web backend (PHP scripts behind several .example hosts) and of
 * Google's Directions API, neither of which can be had here. It keeps its tables in memory,
 * stores what the app posts and answers from what it holds (../shared/backend.md lists the
 * scripts). Reference data comes from stubs/backend-data.txt. It listens on 127.0.0.1, port 80
 * (HTTP) and 443 (HTTPS, with the key the build makes); stubs/hosts points every host there.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    private static Backend instance;
    private final Gson gson = new Gson();
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private long productBase;
    private int nextId = 1;

    /** Starts the replacement once for this JVM and returns it. */
    public static synchronized Backend start() throws Exception {
        if (instance == null) {
            Backend backend = new Backend();
            backend.load("stubs/backend-data.txt");
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            http.createContext("/", backend::serve);
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(backend.sslContext()));
            https.createContext("/", backend::serve);
            https.start();
            instance = backend;
        }
        return instance;
    }

    private SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void load(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|");
            switch (f[0]) {
                case "product_base": productBase = Long.parseLong(f[1]); break;
                case "currency": insert("currencies", "currencyID", f[1], "currency", f[2]); break;
                case "customer_type": insert("customer_types", "cus_type_id", f[1], "cus_type_name", f[2]); break;
                case "route": insert("routes", "id", f[1], "routeName", f[2]); break;
                case "province": insert("provinces", "PROVINCE_ID", f[1], "PROVINCE_NAME", f[2]); break;
                case "district": insert("districts", "AMPHUR_ID", f[1], "province", f[2], "AMPHUR_NAME", f[3]); break;
                case "subdistrict": insert("subdistricts", "DISTRICT_ID", f[1], "district", f[2], "DISTRICT_NAME", f[3]); break;
                default: throw new IOException("unknown record: " + line);
            }
        }
    }

    /** The replacement's own call: runs a script as if the app had sent it these fields; returns the answer's text. */
    public synchronized String call(String script, Map<String, String> params) {
        return new String(answer("/swd/" + script, new HashMap<>(params)).body, StandardCharsets.UTF_8);
    }

    private String addMember(String groupID, String fname, String lname, String email, String password, String level) {
        String memberID = String.valueOf(nextId++);
        String today = day(new Date());
        insert("members", "groupID", groupID, "memberID", memberID, "Fname", fname, "Lname", lname, "Email", email,
                "Password", password, "userLevel", level, "Verify", "Y", "RegisDate", today, "RegisExpire", today);
        return memberID;
    }

    /** A copy of the rows of a table, for looking at what the app stored. */
    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> row : rows(name)) {
            copy.add(new LinkedHashMap<>(row));
        }
        return copy;
    }

    /** The requests served so far, "METHOD /path status", oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized byte[] picture(String folder, String name) {
        return pictures.get(folder + "/" + name);
    }

    private List<Map<String, Object>> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private Map<String, Object> insert(String table, Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        rows(table).add(row);
        return row;
    }

    private List<Map<String, Object>> where(String table, String column, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows(table)) {
            if (String.valueOf(row.get(column)).equals(String.valueOf(value))) {
                found.add(row);
            }
        }
        return found;
    }

    private Map<String, Object> first(String table, String column, Object value) {
        List<Map<String, Object>> found = where(table, column, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private static Map<String, Object> pick(Map<String, Object> row, String... columns) {
        Map<String, Object> picked = new LinkedHashMap<>();
        for (String column : columns) {
            picked.put(column, row.get(column));
        }
        return picked;
    }

    private static List<Map<String, Object>> pick(List<Map<String, Object>> rows, String... columns) {
        List<Map<String, Object>> picked = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            picked.add(pick(row, columns));
        }
        return picked;
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static double number(String text) {
        return text == null || text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private Answer plain(String text) {
        return new Answer(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private Answer json(Object value) {
        return new Answer(200, "application/json; charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /** A list as JSON, or the literal null when it is empty. */
    private Answer jsonOrNull(List<?> rows) {
        return rows.isEmpty() ? plain("null") : json(rows);
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null) {
            return params;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                params.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
            synchronized (this) {
                answer = answer(path, params);
                requests.add(exchange.getRequestMethod() + " " + path + " " + answer.status);
            }
        } catch (Exception e) {
            answer = new Answer(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private Answer answer(String path, Map<String, String> p) {
        if (path.equals("/")) {
            return plain("ok");
        }
        if (path.equals("/maps/api/directions/json")) {
            return directions(p.get("origin"), p.get("destination"));
        }
        String[] parts = path.split("/");
        if (parts.length == 3 && (parts[1].equals("product_image") || parts[1].equals("customer_image"))) {
            byte[] picture = pictures.get(parts[1] + "/" + parts[2].replaceFirst("\\.jpeg$", ""));
            return picture == null ? new Answer(404, "text/plain", new byte[0]) : new Answer(200, "image/jpeg", picture);
        }
        String script = parts.length == 0 ? "" : parts[parts.length - 1];
        switch (script) {
            // members
            case "upload_addnewmember.php": return addNewMember(p);
            case "member_json.php": return jsonOrNull(pick(where("members", "Email", p.get("email")), "groupID", "memberID",
                    "Fname", "Lname", "Email", "userLevel", "Verify", "RegisDate", "RegisExpire"));
            case "get_staff_list.php":
            case "tracking_user_group.php": return jsonOrNull(staff(p.get("groupID")));
            case "get_agent_info.php": return json(agents(p.get("id")));
            // customers
            case "customer_json.php": return json(customers(p.get("groupID")));
            case "upload_addnewcustomer.php": return addNewCustomer(p);
            case "edit_customer.php": return editCustomer(p.get("cusID"));
            case "update_customer.php": return updateCustomer(p);
            case "get_cus_type.php": return json(rows("customer_types"));
            case "get_cus_route.php": return json(rows("routes"));
            case "get_province.php": return json(rows("provinces"));
            case "get_district.php": return json(pick(where("districts", "province", p.get("id")), "AMPHUR_ID", "AMPHUR_NAME"));
            case "get_subdistrict.php": return json(pick(where("subdistricts", "district", p.get("id")), "DISTRICT_ID", "DISTRICT_NAME"));
            case "get_latlng.php": return latLng(p.get("postCustomerID"));
            case "upload_latlng.php": return locate("customers", "cus_id", p.get("postCustomerID"), p);
            case "find_cusname.php": return json(pick(rows("customers"), "cus_id", "cus_name"));
            case "upload_customer_image.php": return picture("customer_image", p);
            case "upload_product_image.php": return picture("product_image", p);
            // products
            case "get_product_blank_id.php": return productIds();
            case "get_product_type.php": return jsonOrNull(pick(where("product_types", "groupID", p.get("groupID")), "product_type_id", "product_type_name"));
            case "get_product_unit.php": return jsonOrNull(pick(where("product_units", "groupID", p.get("groupID")), "product_unit_id", "product_unit_name"));
            case "get_currency.php": return jsonOrNull(rows("currencies"));
            case "check_duplicate_product.php": return duplicateProduct(p.get("groupID"), p.get("productName"));
            case "upload_addnewproduct.php": return addNewProduct(p);
            case "upload_producttype.php": return addNamed("product_types", "product_type", p.get("postUserGroup"), p.get("postProType"));
            case "upload_productunit.php": return addNamed("product_units", "product_unit", p.get("postUserGroup"), p.get("postProUnit"));
            case "delete_producttype.php": return deleteNamed("product_types", "product_type", p.get("postUserGroup"), p.get("postProType"));
            case "delete_productunit.php": return deleteNamed("product_units", "product_unit", p.get("postUserGroup"), p.get("postProUnit"));
            case "upload_product_location.php": return locate("products", "product_id", p.get("postProductID"), p);
            case "product_json.php": return json(pick(p.containsKey("groupID") ? where("products", "groupID", p.get("groupID")) : rows("products"),
                    "product_id", "product_name", "product_price", "product_unit"));
            case "buy_product.php": return json(market());
            // sales and payments
            case "recent_price_json.php": return recentPrice(p.get("postCustomerID"), p.get("postProductID"));
            case "maxid_sale_json.php": return plain(maxId("sales", "sale_id"));
            case "maxid_payment_json.php": return plain(maxId("payments", "payment_id"));
            case "upload_sale.php": return addSale(p);
            case "unpaid_sale_json.php": return json(unpaid(p.get("groupID"), false));
            case "unpaid_json.php": return json(unpaid(p.get("groupID"), true));
            case "upload_payment.php": return addPayment(p);
            case "update_sale.php": return paySale(p);
            case "del_sale_item.php": return deleteSale(p.get("postUserGroup"), p.get("postSaleID"));
            case "total_unpaid_sale_json.php": return json(totalUnpaid(p.get("groupID")));
            case "get_sale_report.php": return json(report(p.get("groupID"), p.get("memberID"), p.get("dateInput")));
            // delivery, tracking, chat, records
            case "daily_sale_route_list.php": return json(routesOf(p.get("groupID")));
            case "find_delivery_route_select.php": return jsonOrNull(located(p.get("id")));
            case "check_today_sale.php": return jsonOrNull(soldToday(p.get("id")));
            case "check_month_no_sale.php": return jsonOrNull(notSoldThisMonth(p.get("id")));
            case "upload_location_track.php": return addRow("location_tracks", p, "postMemberGroup", "postMemberID", "postLatitude", "postLongitude");
            case "tracking_user.php": return jsonOrNull(track(p.get("memberID"), p.get("start"), p.get("end")));
            case "upload_msg.php": return addRow("messages", p, "postUserGroupID", "postMemberID", "postMessage");
            case "send_notification.php": return addRow("notifications", p, "postUserGroupID", "postMemberID", "postMemberName", "postSendID", "postTitle", "postMessage");
            case "send_notification_to_supplier.php": return addRow("orders", p, "post_buyer_groupID", "post_buyer_memberID", "post_buyer_memberName",
                    "post_productID", "post_product_name", "post_product_store", "post_buyer_address", "post_distance", "post_duration",
                    "post_product_price", "post_product_qty", "post_product_unit", "post_supplierID", "post_grand_total");
            case "upload_freshwaterinfo.php": return addRow("water_records", p, "postUserGroup", "postUserEmail", "postMemberID", "postFreshWater",
                    "postFreshWaterPhRecord", "postFreshWaterChlorineRecord", "postFreshWaterTdsRecord");
            case "upload_coarsewaterinfo.php": return addRow("water_records", p, "postUserGroup", "postUserEmail", "postMemberID", "postCoarseWater",
                    "postCoarseWaterPhRecord", "postCoarseWaterChlorineRecord", "postCoarseWaterTdsRecord");
            case "upload_rowaterinfo.php": return addRow("water_records", p, "postUserGroup", "postUserEmail", "postMemberID", "postROWater",
                    "postROWaterPhRecord", "postROWaterChlorineRecord", "postROWaterTdsRecord");
            case "upload_production.php": return addRow("production_records", p, "postUserGroup", "postUserEmail", "postMemberID",
                    "postProductID", "postProductName", "postProductQty", "postProductUnit");
            default: return new Answer(404, "text/plain; charset=utf-8", ("no script " + script).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Stores the given fields of a post as one row; a field the app did not send fails. */
    private Answer addRow(String table, Map<String, String> p, String... fields) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String field : fields) {
            if (!p.containsKey(field)) {
                return plain("Missing " + field);
            }
            row.put(field, p.get(field));
        }
        row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        rows(table).add(row);
        return plain("Uploaded");
    }

    // ---------------------------------------------------------------- members

    private Answer addNewMember(Map<String, String> p) {
        if (first("members", "Email", p.get("postMemberEmail")) != null) {
            return plain("EmailDuplicate");
        }
        String group = p.get("postMemberGroupID");
        if (group == null) {
            int highest = 1;
            for (Map<String, Object> member : rows("members")) {
                highest = Math.max(highest, Integer.parseInt(text(member.get("groupID"))));
            }
            group = String.valueOf(highest + 1);
        }
        addMember(group, p.get("postMemberFirstname"), p.get("postMemberLastname"), p.get("postMemberEmail"),
                p.get("postMemberPassword"), p.get("postMemberLevel"));
        return plain("Uploaded");
    }

    private List<Map<String, Object>> staff(String group) {
        List<Map<String, Object>> staff = new ArrayList<>();
        for (Map<String, Object> member : where("members", "groupID", group)) {
            Map<String, Object> row = pick(member, "memberID");
            row.put("memberName", member.get("Fname") + " " + member.get("Lname"));
            staff.add(row);
        }
        return staff;
    }

    private List<Map<String, Object>> agents(String group) {
        List<Map<String, Object>> agents = new ArrayList<>();
        for (Map<String, Object> member : staff(group)) {
            Map<String, Object> row = pick(member, "memberID");
            row.put("agent_name", member.get("memberName"));
            agents.add(row);
        }
        return agents;
    }

    // ---------------------------------------------------------------- customers

    private List<Map<String, Object>> customers(String group) {
        return pick(where("customers", "groupID", group), "cus_id", "cus_name", "cus_phone", "cus_add5", "lats", "lngs", "updateDate");
    }

    private Answer addNewCustomer(Map<String, String> p) {
        String id = String.format("%013d", 1000000000000L + rows("customers").size() + 1);
        Map<String, Object> customer = insert("customers", "cus_id", id, "groupID", p.get("postUserGroup"),
                "lats", "", "lngs", "", "updateDate", "");
        fillCustomer(customer, p);
        return plain("Uploaded");
    }

    private void fillCustomer(Map<String, Object> customer, Map<String, String> p) {
        customer.put("cus_fname", text(p.get("postCustomerName")));
        customer.put("cus_lname", text(p.get("postCustomerSurname")));
        customer.put("cus_name", (text(p.get("postCustomerName")) + " " + text(p.get("postCustomerSurname"))).trim());
        customer.put("cus_status", text(p.get("postCustomerStatus")));
        customer.put("cus_phone", text(p.get("postCustomerPhone")));
        customer.put("cus_email", text(p.get("postCustomerEmail")));
        customer.put("cus_typeID", text(p.get("postCusTypeID")));
        customer.put("cus_type", text(p.get("postCusTypeTxt")));
        customer.put("cus_add1", text(p.get("postCusAdd1Txt")));
        customer.put("cus_add2ID", text(p.get("postCusAdd2ID")));
        customer.put("cus_add2", text(p.get("postCusAdd2Txt")));
        customer.put("cus_add3ID", text(p.get("postCusAdd3ID")));
        customer.put("cus_add3", text(p.get("postCusAdd3Txt")));
        customer.put("cus_add4ID", text(p.get("postCusAdd4ID")));
        customer.put("cus_add4", text(p.get("postCusAdd4Txt")));
        customer.put("cus_add5ID", text(p.get("postCusAdd5ID")));
        customer.put("cus_add5", text(p.get("postCusAdd5Txt")));
        customer.put("agent_id", text(p.get("postCusAgentId")));
        Map<String, Object> agent = first("members", "memberID", p.get("postCusAgentId"));
        customer.put("agent_name", agent == null ? "" : agent.get("Fname") + " " + agent.get("Lname"));
    }

    private Answer editCustomer(String id) {
        List<Map<String, Object>> found = where("customers", "cus_id", id);
        return json(pick(found, "cus_fname", "cus_lname", "cus_email", "cus_typeID", "cus_type", "cus_add1", "cus_add2", "cus_add3",
                "cus_add4", "cus_phone", "cus_add5", "agent_id", "agent_name", "cus_status"));
    }

    private Answer updateCustomer(Map<String, String> p) {
        Map<String, Object> customer = first("customers", "cus_id", p.get("postCustomerID"));
        if (customer == null) {
            return plain("No_result");
        }
        fillCustomer(customer, p);
        return plain("Updated");
    }

    private Answer latLng(String id) {
        Map<String, Object> customer = first("customers", "cus_id", id);
        if (customer == null || text(customer.get("lats")).isEmpty()) {
            return plain("No_result");
        }
        return plain(customer.get("lats") + "," + customer.get("lngs"));
    }

    /** Sets the point of a customer or a product. */
    private Answer locate(String table, String idColumn, String id, Map<String, String> p) {
        Map<String, Object> row = first(table, idColumn, id);
        if (row == null) {
            return plain("No_result");
        }
        row.put("lats", p.get("postLat"));
        row.put("lngs", p.get("postLng"));
        row.put("updateDate", p.get("postUploadDate"));
        return plain("Uploaded");
    }

    private Answer picture(String folder, Map<String, String> p) {
        byte[] jpeg = Base64.getMimeDecoder().decode(p.get("image"));
        if (jpeg.length < 3 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
            return plain("not a JPEG picture");
        }
        pictures.put(folder + "/" + p.get("photoName"), jpeg);
        return plain("upload_success " + p.get("photoName"));
    }

    // ---------------------------------------------------------------- products

    private Answer productIds() {
        List<Map<String, Object>> ids = new ArrayList<>();
        Map<String, Object> base = new LinkedHashMap<>();
        base.put("product_id", String.valueOf(productBase));
        ids.add(base);
        ids.addAll(pick(rows("products"), "product_id"));
        return json(ids);
    }

    private Answer duplicateProduct(String group, String name) {
        List<Map<String, Object>> same = new ArrayList<>();
        for (Map<String, Object> product : where("products", "groupID", group)) {
            if (text(product.get("product_name")).equalsIgnoreCase(text(name))) {
                same.add(pick(product, "product_id", "product_name"));
            }
        }
        return jsonOrNull(same);
    }

    private Answer addNewProduct(Map<String, String> p) {
        if (first("products", "product_id", p.get("postProductID")) != null) {
            return plain("The product id is taken");
        }
        insert("products", "product_id", p.get("postProductID"), "groupID", p.get("postUserGroup"),
                "product_name", p.get("postProductName"), "product_type_id", p.get("postProductTypeID"),
                "product_type", p.get("postProductType"), "product_unit_id", p.get("postProductUnitID"),
                "product_unit", p.get("postProductUnit"), "product_price", p.get("postProductPrice"),
                "currencyID", p.get("postCurrencyID"), "currency", p.get("postCurrency"), "lats", "", "lngs", "",
                "product_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return plain("Uploaded");
    }

    /** A product type or unit of a group: {prefix}_id and {prefix}_name. */
    private Answer addNamed(String table, String prefix, String group, String name) {
        insert(table, prefix + "_id", String.valueOf(nextId++), prefix + "_name", name, "groupID", group);
        return plain("Uploaded");
    }

    private Answer deleteNamed(String table, String prefix, String group, String name) {
        for (Map<String, Object> row : where(table, "groupID", group)) {
            if (text(row.get(prefix + "_name")).equals(name)) {
                rows(table).remove(row);
                return plain("Deleted");
            }
        }
        return plain("No_result");
    }

    private List<Map<String, Object>> market() {
        List<Map<String, Object>> located = new ArrayList<>();
        for (Map<String, Object> product : rows("products")) {
            if (!text(product.get("lats")).isEmpty()) {
                located.add(pick(product, "groupID", "product_id", "product_name", "product_price", "product_unit", "lats", "lngs", "product_date"));
            }
        }
        return located;
    }

    // ---------------------------------------------------------------- sales and payments

    private Answer recentPrice(String customer, String product) {
        String price = "";
        for (Map<String, Object> sale : where("sales", "cus_id", customer)) {
            if (text(sale.get("product_id")).equals(product)) {
                price = String.valueOf(sale.get("recent_product_price"));
            }
        }
        return plain(price);
    }

    private String maxId(String table, String column) {
        long max = 0;
        for (Map<String, Object> row : rows(table)) {
            max = Math.max(max, Long.parseLong(text(row.get(column))));
        }
        return String.valueOf(max);
    }

    private Answer addSale(Map<String, String> p) {
        if (first("sales", "sale_id", p.get("postSaleID")) != null) {
            return plain("Sale " + p.get("postSaleID") + " exists already");
        }
        insert("sales", "sale_id", p.get("postSaleID"), "groupID", p.get("postUserGroup"), "email", p.get("postUserEmail"),
                "memberID", p.get("postMemberID"), "cus_id", p.get("postCustomerID"), "sale_date", p.get("postSaleDate"),
                "product_id", p.get("postProductID"), "product_qty", number(p.get("postProductQty")),
                "recent_product_price", number(p.get("postProductPrice")), "payment_id", "", "payment_date", "");
        return plain("Sale saved: " + p.get("postSaleID"));
    }

    private Answer addPayment(Map<String, String> p) {
        insert("payments", "payment_id", p.get("postPaymentID"), "groupID", p.get("postUserGroup"), "email", p.get("postUserEmail"),
                "cus_id", p.get("postCustomerID"), "payment_total", number(p.get("postPaymentTotal")),
                "money_return", number(p.get("postMoneyReturn")), "payment_amnt", number(p.get("postPaymentAmnt")),
                "payment_date", p.get("postPaymentDate"));
        return plain("Uploaded");
    }

    private Answer paySale(Map<String, String> p) {
        Map<String, Object> sale = first("sales", "sale_id", p.get("postSaleID"));
        if (sale == null || !text(sale.get("cus_id")).equals(p.get("postCustomerID"))) {
            return plain("No_result");
        }
        sale.put("payment_id", p.get("postPaymentID"));
        sale.put("payment_date", p.get("postPaymentDate"));
        return plain("Updated");
    }

    private Answer deleteSale(String group, String saleID) {
        for (Map<String, Object> sale : where("sales", "sale_id", saleID)) {
            if (text(sale.get("groupID")).equals(group) && text(sale.get("payment_id")).isEmpty()) {
                rows("sales").remove(sale);
                return plain("Deleted");
            }
        }
        return plain("No_result");
    }

    /**
     * Unpaid lines of a group: sales with no payment, or (shortPaid) sales whose payment fell
     * short, each with the part of its value still owed.
     */
    private List<Map<String, Object>> unpaid(String group, boolean shortPaid) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> sale : where("sales", "groupID", group)) {
            double value = (Double) sale.get("product_qty") * (Double) sale.get("recent_product_price");
            Map<String, Object> payment = first("payments", "payment_id", sale.get("payment_id"));
            double owed;
            if (text(sale.get("payment_id")).isEmpty()) {
                if (shortPaid) {
                    continue;
                }
                owed = value;
            } else if (!shortPaid || payment == null || (Double) payment.get("payment_amnt") >= (Double) payment.get("payment_total")) {
                continue;
            } else {
                owed = value * (1 - (Double) payment.get("payment_amnt") / (Double) payment.get("payment_total"));
            }
            Map<String, Object> product = first("products", "product_id", sale.get("product_id"));
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("_date", text(sale.get("sale_date")).substring(0, 10));
            line.put("payment_id", text(sale.get("payment_id")));
            line.put("payment_date", text(sale.get("payment_date")));
            line.put("cus_id", sale.get("cus_id"));
            line.put("sale_id", sale.get("sale_id"));
            line.put("sale_date", sale.get("sale_date"));
            line.put("product_id", sale.get("product_id"));
            line.put("product_name", product == null ? "" : product.get("product_name"));
            line.put("email", sale.get("email"));
            line.put("product_qty", sale.get("product_qty"));
            line.put("recent_product_price", sale.get("recent_product_price"));
            line.put("payment_amnt", payment == null ? 0.0 : payment.get("payment_amnt"));
            line.put("total_unpaid", owed);
            line.put("payment_total", payment == null ? 0.0 : payment.get("payment_total"));
            lines.add(line);
        }
        return lines;
    }

    private List<Map<String, Object>> totalUnpaid(String group) {
        Map<String, Double> totals = new LinkedHashMap<>();
        for (boolean shortPaid : new boolean[]{false, true}) {
            for (Map<String, Object> line : unpaid(group, shortPaid)) {
                totals.merge(text(line.get("cus_id")), (Double) line.get("total_unpaid"), Double::sum);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Double> total : totals.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("cus_id", total.getKey());
            row.put("total_unpaid", total.getValue());
            rows.add(row);
        }
        return rows;
    }

    private List<Map<String, Object>> report(String group, String member, String date) {
        List<Map<String, Object>> sales = new ArrayList<>(where("sales", "groupID", group));
        sales.sort((a, b) -> text(a.get("sale_date")).compareTo(text(b.get("sale_date"))));
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> sale : sales) {
            boolean allStaff = member == null || member.isEmpty() || member.equals("0");
            boolean allDays = date == null || date.equals("null");
            if ((allStaff || member.equals(sale.get("memberID"))) && (allDays || text(sale.get("sale_date")).startsWith(date))) {
                Map<String, Object> product = first("products", "product_id", sale.get("product_id"));
                Map<String, Object> line = pick(sale, "sale_id", "payment_id", "product_qty", "recent_product_price");
                line.put("sale_date", text(sale.get("sale_date")).substring(0, 10));
                line.put("product_name", product == null ? "" : product.get("product_name"));
                line.put("product_unit", product == null ? "" : product.get("product_unit"));
                lines.add(line);
            }
        }
        return lines;
    }

    // ---------------------------------------------------------------- delivery and tracking

    private List<Map<String, Object>> routesOf(String group) {
        LinkedHashSet<String> routes = new LinkedHashSet<>();
        for (Map<String, Object> customer : where("customers", "groupID", group)) {
            if (!text(customer.get("cus_add5")).isEmpty()) {
                routes.add(text(customer.get("cus_add5")));
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String route : routes) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("cus_add5", route);
            rows.add(row);
        }
        return rows;
    }

    private List<Map<String, Object>> located(String group) {
        List<Map<String, Object>> located = new ArrayList<>();
        for (Map<String, Object> customer : where("customers", "groupID", group)) {
            if (!text(customer.get("lats")).isEmpty()) {
                located.add(pick(customer, "cus_id", "cus_name", "cus_add5", "lats", "lngs"));
            }
        }
        return located;
    }

    private List<Map<String, Object>> soldToday(String group) {
        return customersSoldIf(group, day(new Date()), true);
    }

    private List<Map<String, Object>> notSoldThisMonth(String group) {
        return customersSoldIf(group, new SimpleDateFormat("yyyy-MM").format(new Date()), false);
    }

    /** The customers of a group that were (sold) or were not (!sold) sold to on dates starting with prefix. */
    private List<Map<String, Object>> customersSoldIf(String group, String prefix, boolean sold) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> customer : where("customers", "groupID", group)) {
            boolean any = false;
            for (Map<String, Object> sale : where("sales", "cus_id", customer.get("cus_id"))) {
                any |= text(sale.get("sale_date")).startsWith(prefix);
            }
            if (any == sold) {
                found.add(pick(customer, "cus_id"));
            }
        }
        return found;
    }

    private List<Map<String, Object>> track(String member, String start, String end) {
        List<Map<String, Object>> path = new ArrayList<>();
        for (Map<String, Object> point : where("location_tracks", "postMemberID", member)) {
            String time = text(point.get("time"));
            if (time.compareTo(text(start)) >= 0 && time.compareTo(text(end)) <= 0) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("memberID", member);
                row.put("lastLat", point.get("postLatitude"));
                row.put("lastLng", point.get("postLongitude"));
                path.add(row);
            }
        }
        return path;
    }

    /** Directions: the great-circle distance between the two points, and its time at 40 km/h. */
    private Answer directions(String origin, String destination) {
        // Only "lat,lng" text is read; the Directions API also takes addresses and place names,
        // which here fail to parse and make serve answer 500.
        String[] a = origin.split(",");
        String[] b = destination.split(",");
        double lat1 = Math.toRadians(number(a[0])), lat2 = Math.toRadians(number(b[0]));
        double dLat = lat2 - lat1, dLng = Math.toRadians(number(b[1]) - number(a[1]));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double km = 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
        long minutes = Math.max(1, Math.round(km / 40 * 60));
        Map<String, Object> leg = new LinkedHashMap<>();
        // Text only; the Directions API also gives each distance and duration a number in metres
        // and seconds.
        leg.put("distance", Map.of("text", String.format(Locale.US, "%.1f km", km)));
        leg.put("duration", Map.of("text", minutes + (minutes == 1 ? " min" : " mins")));
        // The request's own coordinate text, not the looked-up street address the Directions API
        // gives.
        leg.put("end_address", destination);
        leg.put("start_address", origin);
        // Lacks the status field and polylines that Directions API answers carry, and asks for no
        // API key.
        return json(Map.of("routes", List.of(Map.of("legs", List.of(leg)))));
    }
}
