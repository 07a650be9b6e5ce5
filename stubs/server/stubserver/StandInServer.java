/*
 * Stand-in server, not the real one: a plain JDK HttpServer on a free loopback port that the tests
 * and the start class point PrefStore.setUrlBase at. It stands for the content server (numbered
 * interfaces, chapters, book status, covers), the billing server (answers unpaid; only a test's own
 * setPaid call makes it answer paid), the sign-in server (lets the code run) and the location
 * services (answer from the caller's address). Answers are computed from the request and from
 * books.tsv beside this file.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    static final File DIR = new File("stubs/server");
    static final List<String[]> records = new ArrayList<>();
    /** Every request received, newest last: path and params. */
    public static final List<Map<String, String>> received = new ArrayList<>();
    static volatile boolean paid, ipLookupDown;
    static HttpServer server;

    /** Starts the server once and returns its address, "127.0.0.1:port". */
    public static synchronized String start() throws Exception {
        if (server == null) {
            for (String line : Files.readAllLines(new File(DIR, "books.tsv").toPath(), StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) records.add(line.split("\t"));
            }
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StandInServer::handle);
            server.start();
        }
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** A test's own call: the billing server answers paid from now on (or unpaid again). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** A test's own call: the SDK server's ip lookup (/location/ip) fails, as when it is down (or works again). */
    public static void setIpLookupDown(boolean down) {
        ipLookupDown = down;
    }

    static void handle(HttpExchange exchange) {
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            Map<String, String> params = new LinkedHashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            parse(query, params);
            parse(body.toString("UTF-8"), params);
            String path = exchange.getRequestURI().getPath();
            synchronized (received) {
                Map<String, String> request = new LinkedHashMap<>(params);
                request.put("path", path);
                received.add(request);
            }
            byte[] answer;
            String type = "application/json; charset=utf-8";
            if (path.startsWith("/cover/")) {
                // A cover only for a book of the data file.
                answer = find("book", path.substring(7)) == null ? null : Files.readAllBytes(new File(DIR, "cover.png").toPath());
                type = "image/png";
            } else {
                String text = answer(path, params, exchange.getRemoteAddress().getAddress().getHostAddress());
                answer = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
                if (text != null && text.startsWith("<")) type = "text/html; charset=utf-8";
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    static void parse(String form, Map<String, String> into) throws Exception {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The answer for a path, computed from the params, the caller's ip and the data file; null is 404. */
    static String answer(String path, Map<String, String> params, String ip) {
        switch (path) {
            case "/api/101": case "/api/102": case "/api/103": case "/api/105": case "/api/114": case "/api/119":
            case "/api/124": case "/api/127": case "/api/129": case "/api/157": case "/api/194": case "/api/195": {
                // Content server's numbered interfaces: what was received and, for a named book, its record.
                List<Object> pairs = new ArrayList<>();
                params.forEach((key, value) -> { pairs.add(key); pairs.add(value); });
                String call = path.substring(5), bookId = params.get("bookId");
                Nested echo = new Nested(json(pairs.toArray()));
                if (bookId == null) return json("status", 0, "call", call, "received", echo);
                String[] book = find("book", bookId);
                if (book == null) return json("status", 1, "call", call, "received", echo, "error", "unknown book " + bookId);
                return json("status", 0, "call", call, "received", echo, "book",
                        new Nested(json("bookid", book[1], "bookname", book[2], "author", book[3], "marketStatus", book[4], "isUpdate", book[5])));
            }
            case "/recharge/order": {
                // Billing: an order needs a product; the answer names the order and its pay page.
                String product = params.get("productId");
                if (product == null || product.isEmpty()) return json("pubStatus", "1");
                String orderNum = params.get("channel") + "-" + params.get("orderIndexNo") + "-" + product;
                return json("pubStatus", "0", "orderNum", orderNum,
                        "url", "http://127.0.0.1:" + server.getAddress().getPort() + "/recharge/pay?orderNum=" + orderNum);
            }
            case "/recharge/notify":
                // Billing: the notice is received (see received) but not confirmed as paid unless a test set paid.
                return json("pubStatus", "0", "result", paid ? "1" : "0", "orders", params.get("orders"));
            case "/location/ip":
            case "/location/area": {
                // Location services: the caller's ip and the location row its ip starts with.
                String[] row = null;
                for (String[] r : records) if (row == null && r[0].equals("location") && ip.startsWith(r[1])) row = r;
                if (path.equals("/location/area")) return row == null ? "{}" : json("province", row[2], "city", row[3]);
                if (ipLookupDown) return null;
                boolean known = row != null && "true".equals(params.get("withLocation"));
                return json("ip", ip, "province", known ? row[2] : "", "city", known ? row[3] : "");
            }
            case "/book/chapter": {
                // Content server: the named chapter's name and text, or an error.
                String[] chapter = null;
                for (String[] r : records) if (chapter == null && r[0].equals("chapter") && r[1].equals(params.get("bookid")) && r[2].equals(params.get("catelogid"))) chapter = r;
                if (chapter == null) return json("error", "no chapter " + params.get("catelogid") + " of book " + params.get("bookid"));
                return json("bookid", chapter[1], "catelogid", chapter[2], "catelogname", chapter[3], "text", chapter[4]);
            }
            case "/book/status": {
                // Content server: the book's market status and update flag, or an error.
                String[] book = find("book", String.valueOf(params.get("bookid")));
                return book == null ? json("error", "unknown book " + params.get("bookid")) : json("bookid", book[1], "marketStatus", book[4], "isUpdate", Integer.valueOf(book[5]));
            }
            case "/web/store":
            case "/web/advert": {
                // Store page lists the books of the data file; the advert page features the first one.
                StringBuilder html = new StringBuilder("<html><body><h1>").append(path.equals("/web/store") ? "Book store" : "Event").append("</h1>");
                for (String[] r : records) {
                    if (r[0].equals("book")) {
                        html.append("<p>").append(r[2]).append(" by ").append(r[3]).append("</p>");
                        if (path.equals("/web/advert")) break;
                    }
                }
                return html.append("</body></html>").toString();
            }
            case "/sdk/register": case "/sdk/login": case "/sdk/order": case "/sdk/month/detail": case "/sdk/rdo":
            case "/sdk/rdo/wap": case "/sdk/recharge": case "/sdk/ticket": case "/sdk/chapters/update": case "/sdk/net/connect":
                return sdk(path, params, ip);
            default:
                return null;
        }
    }

    /**
     * The pay SDK's actions: {"status":"0",...} is done, {"status":"1","err_code":..,"err_page":..} refused.
     * Sign-in lets the code run (only an account login without password is refused); billing
     * answers unpaid unless a test set paid (asking for a verify code, the monthly detail and a
     * monthly cancel cost nothing); the content part lists a book's chapters.
     */
    static String sdk(String path, Map<String, String> params, String ip) {
        String action = String.valueOf(params.get("action")), unpaid = json("status", "1", "err_code", "61", "err_page", "unpaid");
        switch (path) {
            case "/sdk/register":
                if (params.get("user_name") == null) return json("status", "1", "err_code", "11", "err_page", "no user_name");
                if (!action.endsWith("COMMIT")) return json("status", "0", "err_code", "00", "verify_sent", "1");
                return json("status", "0", "err_code", "00", "user_id", "u-" + params.get("user_name"));
            case "/sdk/login":
                if (action.equals("ACCOUNT") && (params.get("password") == null || params.get("password").isEmpty())) {
                    return json("status", "1", "err_code", "21", "err_page", "wrong password");
                }
                return json("status", "0", "err_code", "00", "user_id", "u-" + params.getOrDefault("user_name", action.toLowerCase()));
            case "/sdk/order":
                if (!paid && !action.equals("MONTHLY_CANCEL")) return unpaid;
                return json("status", "0", "err_code", "00", "order_num", action + "-" + params.get("book_id") + "-" + params.get("chapter_id"));
            case "/sdk/month/detail":
                return json("status", "0", "err_code", "00", "month_state", paid ? "1" : "0");
            case "/sdk/rdo": case "/sdk/rdo/wap": case "/sdk/recharge":
                if (action.endsWith("VERIFI") || action.endsWith("VERIFY_CODE")) return json("status", "0", "err_code", "00", "verify_sent", "1");
                if (!paid) return unpaid;
                return json("status", "0", "err_code", "00", "amount", params.getOrDefault("amount", "0"), "url",
                        path.endsWith("wap") ? "http://127.0.0.1:" + server.getAddress().getPort() + "/recharge/pay?session=" + params.get("session_id") : "");
            case "/sdk/ticket":
                return paid ? json("status", "0", "err_code", "00", "ticket", params.getOrDefault("amount", "1")) : unpaid;
            case "/sdk/chapters/update": {
                if (find("book", String.valueOf(params.get("book_id"))) == null) return json("status", "1", "err_code", "31", "err_page", "unknown book " + params.get("book_id"));
                StringBuilder ids = new StringBuilder();
                for (String[] r : records) if (r[0].equals("chapter") && r[1].equals(params.get("book_id"))) ids.append(ids.length() > 0 ? "," : "").append(r[2]);
                return json("status", "0", "err_code", "00", "book_id", params.get("book_id"), "chapters", ids.toString());
            }
            default:
                return json("status", "0", "err_code", "00", "ip", ip);
        }
    }

    /** The first record of the kind whose second field is key, or null. */
    static String[] find(String kind, String key) {
        for (String[] record : records) {
            if (record[0].equals(kind) && record[1].equals(key)) return record;
        }
        return null;
    }

    /** A value that is JSON already: it goes into an answer unquoted. */
    record Nested(String json) {
        @Override
        public String toString() {
            return json;
        }
    }

    /** A JSON object from key, value pairs; numbers, booleans and Nested values stay unquoted, all else is quoted. */
    static String json(Object... keyValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (sb.length() > 1) sb.append(',');
            sb.append(quote(String.valueOf(keyValues[i]))).append(':');
            Object value = keyValues[i + 1];
            String text = String.valueOf(value);
            sb.append(value instanceof Number || value instanceof Boolean || value instanceof Nested ? text : quote(text));
        }
        return sb.append('}').toString();
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
