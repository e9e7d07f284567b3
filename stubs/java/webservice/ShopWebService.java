/*
 * Stand-in replacement for the shop's real web service (the SOAP 1.1 service behind
 * WebServiceTask.SERVICE_URL). A small HTTP server on 127.0.0.1 that answers the 23 methods the
 * app calls from state kept in memory, loaded at start from the class-path resource
 * /webservice/seed.json. Every answer is computed from that state and the calls before it.
 *
 * Wire format: POST to /99buy.asmx, a SOAP envelope whose Body holds one element named after the
 * method with one child element per parameter. The reply's Body holds
 * <{method}Response><{method}Result>JSON</{method}Result></{method}Response>, the JSON being
 * {"meta":{"status":200,"msg":"..."},"data":...}. A refusal has status 400 (401 for an unknown
 * access_token) and a Chinese msg. An unknown method or a request that is not such an envelope
 * gets HTTP 500 with a SOAP Fault.
 *
 * Business rules:
 * - Users form one tree: service stations (type 1), businesses (type 2), consumers (type 3); each
 *   user but the root has a superior.
 * - login: the username and password must match ("用户名或密码错误"); each login issues a fresh
 *   access_token. Tokens stay valid while the server runs.
 * - Every method taking access_token refuses an unknown one ("登录已失效，请重新登录", status 401).
 * - regApply: the token is the inviter's. user_type must be 1, 2 or 3 and not lower than the
 *   inviter's type. The new user goes under the inviter with a generated unique username
 *   (fwz/sj/hy + number by type) and a random 6-digit password.
 * - getUserInfo / getSuperiorUser / updateUserInfo answer the user shape: username, account (the
 *   username), full_name, phone, id_number, address, geocode, badgeNo, busi_desc, score,
 *   service_type{id,type_name}, bank_card{username,number,bankname}; strings are "" when empty.
 *   A user without a superior gets "没有上级".
 * - updateUserInfo: each field present in queryParameter replaces the stored one; a phone bound to
 *   another user is refused; service_type is kept only for businesses and must be 0 or a known type.
 * - updateBack_card: username, number and bankname ("bank branch") are all required.
 * - sendTelCode: the phone must be 11 digits starting with 1; answers a new random 6-digit code.
 * - bindTel: the same phone check; a phone bound to another user is refused; sets the phone.
 * - getBackPwd: sets the password of the user bound to phoneNum ("该手机号未绑定账号").
 * - updatePwd: the old password must match ("原密码错误"); the new one must not be empty.
 * - feedback: non-empty content is stored.
 * - getAroundBusi: businesses with a geocode within `distance` km (haversine) of `geocode`.
 * - Tickets: a rebate_type sets a ticket's credits (1: 100, 2: 50, 3: 10).
 * - rebatesApply: number > 0, known rebate_type, target 0 (platform) or 1 (the buyer's superior,
 *   which must be a service station). Adds an order with a new order_number, status 0,
 *   amount_money = number * credits. Orders to the platform are granted outside this service.
 * - rebatesOrders: the caller's orders, newest first. rebaterServOrders: orders with target 1 of
 *   the station's direct juniors, newest first, account = the buyer's username. Paged lists take
 *   page (0 and 1 are both the first page) and per_page.
 * - rebatesGrant: only the station an order targets, only while status is 0, and only if the
 *   station has enough unused tickets; the order becomes status 1 and its tickets the buyer's.
 * - A user's bought tickets = the numbers of his granted (status 1) orders. A station's used
 *   tickets = those it granted to its juniors; a business's used tickets = those it queued.
 * - newRebates: consumer_name must be a consumer ("会员账号不存在"), store_name a business
 *   ("商家不存在"), number > 0, a known rebate_type, an order_code not used before; the business
 *   needs number unused tickets. Adds number tickets for the consumer to the one global queue.
 * - Queue rule: while more than QUEUE_LIMIT (5) tickets wait, the oldest is rebated now: its
 *   consumer's score += credits, and a billing entry (ticket number, score = credits,
 *   amount_money = credits, the consumer's card number, date) is added for the consumer.
 * - rebatesStatus: the caller's waiting tickets with 1-based queue positions and rebated tickets
 *   (newest rebate first), and both counts. A ticket's used_at, in both lists, is the time it was
 *   used: when a business queued it for the consumer (newRebates).
 * - rebatesInfo: rebates_total = bought, used_count = used, rebated_count and a monthly list
 *   ("yyyy-MM", newest first; count, amount_money and score = sum of credits) of the rebated
 *   tickets: for a station those spent at its direct juniors, otherwise those spent at the caller.
 * - billingHistory: the caller's billing entries, newest first.
 * - getInferiorsUsers: direct juniors, newest first, paged; next_count = direct juniors,
 *   all_count = all descendants; each with its own direct junior count.
 * - getCurrentRebatesInfo: score, score_grade by type (1: 0.8, 2: 0.6, 3: 0.5), rose_score = score
 *   from billing entries of this month, amount_money = score * score_grade; the same for each
 *   direct junior in inferiors.
 */
package webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

public class ShopWebService {

    public static final String NAMESPACE = "http://webservice.shop.example/";
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    static final int QUEUE_LIMIT = 5;
    static final long DAY = 24L * 60 * 60 * 1000;
    static final String TOKEN_MSG = "登录已失效，请重新登录";
    static final String PARAM_MSG = "参数错误";

    private HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();

    private List<BusiType> serviceTypes;
    private final List<User> users = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Ticket> tickets = new ArrayList<>();
    private final List<Billing> billings = new ArrayList<>();
    private final List<String[]> feedbacks = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private int orderSeq;
    private int ticketSeq;

    public static ShopWebService start(int port) {
        ShopWebService service = new ShopWebService();
        service.load();
        try {
            service.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        service.server.createContext("/99buy.asmx", service::handle);
        service.server.start();
        return service;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/99buy.asmx";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final ShopWebService service = start(port);
        System.out.println(service.getUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                service.stop();
            }
        }));
    }

    // ---------------------------------------------------------------- state

    static class BusiType {
        int ID;
        String name;
    }

    static class Card {
        String username = "";
        String number = "";
        String bankname = "";
    }

    static class User {
        int id;
        String username;
        String password;
        int user_type;
        String superior;
        String full_name;
        String phone;
        String id_number;
        String address;
        String geocode;
        String badgeNo;
        String busi_desc;
        int service_type;
        int score;
        int days_ago;
        long created_at;
        Card bank_card;
    }

    static class Order {
        String order_number;
        String buyer;
        int target;
        int rebate_type;
        int number;
        int status;
        int days_ago;
        long created_at;
    }

    static class Ticket {
        String number;
        String consumer;
        String store;
        int rebate_type;
        String order_code;
        int days_ago;
        Integer used_days_ago;
        long created_at;
        long used_at;
    }

    static class Billing {
        String username;
        String number;
        int score;
        int amount_money;
        String card_number;
        long date;
    }

    static class Seed {
        List<BusiType> service_type;
        List<User> users;
        List<Order> orders;
        List<Ticket> tickets;
    }

    private void load() {
        InputStream in = ShopWebService.class.getResourceAsStream("/webservice/seed.json");
        Seed seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        long now = System.currentTimeMillis();
        serviceTypes = seed.service_type;
        for (User u : seed.users) {
            u.created_at = now - u.days_ago * DAY - 60000;
            addUser(u);
        }
        sortByTime(users);
        for (Order o : seed.orders) {
            o.created_at = now - o.days_ago * DAY - 60000;
            orders.add(o);
        }
        Collections.sort(orders, new Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                return Long.compare(a.created_at, b.created_at);
            }
        });
        orderSeq = orders.size();
        for (Ticket t : seed.tickets) {
            t.created_at = now - t.days_ago * DAY - 60000;
            tickets.add(t);
        }
        Collections.sort(tickets, new Comparator<Ticket>() {
            @Override
            public int compare(Ticket a, Ticket b) {
                return Long.compare(a.created_at, b.created_at);
            }
        });
        ticketSeq = tickets.size();
        // Seed tickets already rebated go through the same rebate step as later ones.
        List<Ticket> rebated = new ArrayList<>();
        for (Ticket t : tickets) {
            if (t.used_days_ago != null) {
                t.used_at = now - t.used_days_ago * DAY - 60000;
                rebated.add(t);
            }
        }
        Collections.sort(rebated, new Comparator<Ticket>() {
            @Override
            public int compare(Ticket a, Ticket b) {
                return Long.compare(a.used_at, b.used_at);
            }
        });
        for (Ticket t : rebated) {
            rebate(t, t.used_at);
        }
    }

    private static void sortByTime(List<User> list) {
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return Long.compare(a.created_at, b.created_at);
            }
        });
    }

    private void addUser(User u) {
        u.superior = str(u.superior);
        u.full_name = str(u.full_name);
        u.phone = str(u.phone);
        u.id_number = str(u.id_number);
        u.address = str(u.address);
        u.geocode = str(u.geocode);
        u.badgeNo = str(u.badgeNo);
        u.busi_desc = str(u.busi_desc);
        if (u.bank_card == null) {
            u.bank_card = new Card();
        }
        u.bank_card.username = str(u.bank_card.username);
        u.bank_card.number = str(u.bank_card.number);
        u.bank_card.bankname = str(u.bank_card.bankname);
        u.id = users.size() + 1;
        users.add(u);
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private User findUser(String username) {
        for (User u : users) {
            if (u.username.equals(username)) {
                return u;
            }
        }
        return null;
    }

    private User findByPhone(String phone) {
        for (User u : users) {
            if (!phone.isEmpty() && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private List<User> juniors(User u) {
        List<User> list = new ArrayList<>();
        for (User j : users) {
            if (j.superior.equals(u.username)) {
                list.add(j);
            }
        }
        return list;
    }

    private int descendantCount(User u) {
        int count = 0;
        for (User j : juniors(u)) {
            count += 1 + descendantCount(j);
        }
        return count;
    }

    private String typeName(int id) {
        for (BusiType t : serviceTypes) {
            if (t.ID == id) {
                return t.name;
            }
        }
        return null;
    }

    static int credits(int rebateType) {
        switch (rebateType) {
            case 1:
                return 100;
            case 2:
                return 50;
            case 3:
                return 10;
            default:
                return 0;
        }
    }

    static double scoreGrade(int userType) {
        switch (userType) {
            case 1:
                return 0.8;
            case 2:
                return 0.6;
            default:
                return 0.5;
        }
    }

    /** Tickets of the user's granted orders. */
    private int boughtCount(User u) {
        int count = 0;
        for (Order o : orders) {
            if (o.buyer.equals(u.username) && o.status == 1) {
                count += o.number;
            }
        }
        return count;
    }

    /** A station: tickets granted to its juniors; a business: tickets it queued. */
    private int usedCount(User u) {
        int count = 0;
        if (u.user_type == 1) {
            for (Order o : orders) {
                User buyer = findUser(o.buyer);
                if (o.target == 1 && o.status == 1 && buyer.superior.equals(u.username)) {
                    count += o.number;
                }
            }
        } else {
            for (Ticket t : tickets) {
                if (t.store.equals(u.username)) {
                    count++;
                }
            }
        }
        return count;
    }

    private void rebate(Ticket t, long when) {
        User consumer = findUser(t.consumer);
        t.used_at = when;
        consumer.score += credits(t.rebate_type);
        Billing b = new Billing();
        b.username = consumer.username;
        b.number = t.number;
        b.score = credits(t.rebate_type);
        b.amount_money = credits(t.rebate_type);
        b.card_number = consumer.bank_card.number;
        b.date = when;
        billings.add(b);
    }

    private List<Ticket> waiting() {
        List<Ticket> list = new ArrayList<>();
        for (Ticket t : tickets) {
            if (t.used_at == 0) {
                list.add(t);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- HTTP and SOAP

    private void handle(HttpExchange exchange) throws IOException {
        String method;
        Map<String, String> params = new HashMap<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            Element body = (Element) doc.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
            Element call = firstElement(body.getFirstChild());
            method = call.getLocalName();
            for (Element p = firstElement(call.getFirstChild()); p != null; p = firstElement(p.getNextSibling())) {
                params.put(p.getLocalName(), p.getTextContent());
            }
        } catch (Exception e) {
            reply(exchange, 500, fault("soap:Client", "请求格式错误: " + e));
            return;
        }
        String json;
        synchronized (this) {
            json = dispatch(method, params);
        }
        if (json == null) {
            reply(exchange, 500, fault("soap:Client", "Unknown method: " + method));
            return;
        }
        reply(exchange, 200, envelope("<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>"
                + escape(json) + "</" + method + "Result></" + method + "Response>"));
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
                + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String fault(String code, String message) {
        return envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void reply(HttpExchange exchange, int code, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Returns the JSON answer, or null for an unknown method. */
    private String dispatch(String method, Map<String, String> p) {
        try {
            switch (method) {
                case "login":
                    return login(p);
                case "sendTelCode":
                    return sendTelCode(p);
                case "getBackPwd":
                    return getBackPwd(p);
                case "getBusiType":
                    return getBusiType();
                case "regApply":
                case "getUserInfo":
                case "getSuperiorUser":
                case "updateUserInfo":
                case "updateBack_card":
                case "bindTel":
                case "updatePwd":
                case "feedback":
                case "getAroundBusi":
                case "rebatesApply":
                case "rebatesOrders":
                case "rebaterServOrders":
                case "rebatesGrant":
                case "newRebates":
                case "rebatesStatus":
                case "rebatesInfo":
                case "getInferiorsUsers":
                case "getCurrentRebatesInfo":
                case "billingHistory":
                    User user = tokens.get(p.get("access_token"));
                    if (user == null) {
                        return result(401, TOKEN_MSG, null);
                    }
                    return withUser(method, user, p);
                default:
                    return null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return fail(PARAM_MSG);
        }
    }

    private String withUser(String method, User user, Map<String, String> p) {
        switch (method) {
            case "regApply":
                return regApply(user, p);
            case "getUserInfo":
                return ok(userJson(user));
            case "getSuperiorUser":
                return getSuperiorUser(user);
            case "updateUserInfo":
                return updateUserInfo(user, p);
            case "updateBack_card":
                return updateBackCard(user, p);
            case "bindTel":
                return bindTel(user, p);
            case "updatePwd":
                return updatePwd(user, p);
            case "feedback":
                return feedback(user, p);
            case "getAroundBusi":
                return getAroundBusi(p);
            case "rebatesApply":
                return rebatesApply(user, p);
            case "rebatesOrders":
                return rebatesOrders(user, p);
            case "rebaterServOrders":
                return rebaterServOrders(user, p);
            case "rebatesGrant":
                return rebatesGrant(user, p);
            case "newRebates":
                return newRebates(p);
            case "rebatesStatus":
                return rebatesStatus(user);
            case "rebatesInfo":
                return rebatesInfo(user);
            case "getInferiorsUsers":
                return getInferiorsUsers(user, p);
            case "getCurrentRebatesInfo":
                return getCurrentRebatesInfo(user);
            default:
                return billingHistory(user);
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    private String result(int status, String msg, Object data) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("status", status);
        meta.put("msg", msg);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("meta", meta);
        if (data != null) {
            m.put("data", data);
        }
        return gson.toJson(m);
    }

    private String ok(Object data) {
        return result(200, "成功", data);
    }

    private String fail(String msg) {
        return result(400, msg, null);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String param(Map<String, String> p, String key) {
        return str(p.get(key)).trim();
    }

    private static int intParam(Map<String, String> p, String key) {
        return Integer.parseInt(param(p, key));
    }

    private static JsonObject queryParameter(Map<String, String> p) {
        return JsonParser.parseString(param(p, "queryParameter")).getAsJsonArray().get(0).getAsJsonObject();
    }

    private static String jsonString(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = p.containsKey("page") ? intParam(p, "page") : 1;
        int perPage = p.containsKey("per_page") ? intParam(p, "per_page") : 20;
        if (page < 1) {
            page = 1;
        }
        if (perPage < 1) {
            perPage = 20;
        }
        int from = Math.min((page - 1) * perPage, all.size());
        int to = Math.min(from + perPage, all.size());
        return new ArrayList<>(all.subList(from, to));
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String month(long time) {
        return new SimpleDateFormat("yyyy-MM").format(new Date(time));
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private Map<String, Object> userJson(User u) {
        String typeName = typeName(u.service_type);
        return obj("username", u.username,
                "account", u.username,
                "full_name", u.full_name,
                "phone", u.phone,
                "id_number", u.id_number,
                "address", u.address,
                "geocode", u.geocode,
                "badgeNo", u.badgeNo,
                "busi_desc", u.busi_desc,
                "score", u.score,
                "service_type", obj("id", typeName == null ? 0 : u.service_type, "type_name", str(typeName)),
                "bank_card", obj("username", u.bank_card.username, "number", u.bank_card.number,
                        "bankname", u.bank_card.bankname));
    }

    // ---------------------------------------------------------------- methods

    private String login(Map<String, String> p) {
        JsonObject q = queryParameter(p);
        User u = findUser(jsonString(q, "username"));
        if (u == null || !u.password.equals(jsonString(q, "password"))) {
            return fail("用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return ok(obj("access_token", token, "user_type", u.user_type));
    }

    private String regApply(User inviter, Map<String, String> p) {
        int type = intParam(p, "user_type");
        if (type < 1 || type > 3 || type < inviter.user_type) {
            return fail("注册类型无效");
        }
        String prefix = type == 1 ? "fwz" : type == 2 ? "sj" : "hy";
        int n = users.size() + 1;
        while (findUser(prefix + String.format("%03d", n)) != null) {
            n++;
        }
        User u = new User();
        u.username = prefix + String.format("%03d", n);
        u.password = String.format("%06d", random.nextInt(1000000));
        u.user_type = type;
        u.superior = inviter.username;
        u.created_at = System.currentTimeMillis();
        addUser(u);
        return ok(obj("username", u.username, "password", u.password));
    }

    private String getSuperiorUser(User user) {
        User superior = findUser(user.superior);
        if (superior == null) {
            return fail("没有上级");
        }
        return ok(userJson(superior));
    }

    private String updateUserInfo(User user, Map<String, String> p) {
        JsonObject q = queryParameter(p);
        if (q.has("phone")) {
            String phone = jsonString(q, "phone");
            User other = findByPhone(phone);
            if (other != null && other != user) {
                return fail("该手机号已绑定其他账号");
            }
        }
        if (user.user_type == 2 && q.has("service_type")) {
            int type = q.get("service_type").getAsInt();
            if (type != 0 && typeName(type) == null) {
                return fail("经营类型不存在");
            }
            user.service_type = type;
        }
        if (q.has("full_name")) {
            user.full_name = jsonString(q, "full_name");
        }
        if (q.has("phone")) {
            user.phone = jsonString(q, "phone");
        }
        if (q.has("id_number")) {
            user.id_number = jsonString(q, "id_number");
        }
        if (q.has("address")) {
            user.address = jsonString(q, "address");
        }
        if (q.has("badgeNo")) {
            user.badgeNo = jsonString(q, "badgeNo");
        }
        if (q.has("busi_desc")) {
            user.busi_desc = jsonString(q, "busi_desc");
        }
        if (q.has("geocode")) {
            user.geocode = jsonString(q, "geocode");
        }
        return ok(userJson(user));
    }

    private String updateBackCard(User user, Map<String, String> p) {
        JsonObject q = queryParameter(p);
        String username = jsonString(q, "username");
        String number = jsonString(q, "number");
        String bankname = jsonString(q, "bankname");
        if (username.isEmpty() || number.isEmpty() || bankname.isEmpty()) {
            return fail("银行卡信息不完整");
        }
        user.bank_card.username = username;
        user.bank_card.number = number;
        user.bank_card.bankname = bankname;
        return ok(null);
    }

    private String sendTelCode(Map<String, String> p) {
        if (!isPhone(param(p, "phoneNum"))) {
            return fail("手机号码格式不正确");
        }
        return ok(obj("vilaInfo", String.format("%06d", random.nextInt(1000000))));
    }

    private String bindTel(User user, Map<String, String> p) {
        String phone = param(p, "phoneNum");
        if (!isPhone(phone)) {
            return fail("手机号码格式不正确");
        }
        User other = findByPhone(phone);
        if (other != null && other != user) {
            return fail("该手机号已绑定其他账号");
        }
        user.phone = phone;
        return ok(null);
    }

    private String getBackPwd(Map<String, String> p) {
        String newPwd = param(p, "newPwd");
        if (newPwd.isEmpty()) {
            return fail("新密码不能为空");
        }
        User user = findByPhone(param(p, "phoneNum"));
        if (user == null) {
            return fail("该手机号未绑定账号");
        }
        user.password = newPwd;
        return ok(null);
    }

    private String updatePwd(User user, Map<String, String> p) {
        if (!user.password.equals(param(p, "oldPwd"))) {
            return fail("原密码错误");
        }
        String newPwd = param(p, "newPwd");
        if (newPwd.isEmpty()) {
            return fail("新密码不能为空");
        }
        user.password = newPwd;
        return ok(null);
    }

    private String feedback(User user, Map<String, String> p) {
        String content = param(p, "content");
        if (content.isEmpty()) {
            return fail("反馈内容不能为空");
        }
        feedbacks.add(new String[] {user.username, content, String.valueOf(System.currentTimeMillis())});
        return ok(null);
    }

    private String getBusiType() {
        return ok(obj("service_type", serviceTypes));
    }

    private String getAroundBusi(Map<String, String> p) {
        String[] here = param(p, "geocode").split(",");
        double lat = Double.parseDouble(here[0].trim());
        double lng = Double.parseDouble(here[1].trim());
        double distance = Double.parseDouble(param(p, "distance"));
        List<Object> list = new ArrayList<>();
        for (User u : users) {
            String[] there = u.geocode.split(",");
            if (u.user_type != 2 || there.length != 2) {
                continue;
            }
            if (haversine(lat, lng, Double.parseDouble(there[0]), Double.parseDouble(there[1])) <= distance) {
                String typeName = typeName(u.service_type);
                list.add(obj("id", u.id, "username", u.username, "geocode", u.geocode, "address", u.address,
                        "phone", u.phone, "content", u.busi_desc,
                        "service_type", obj("id", typeName == null ? 0 : u.service_type, "type_name", str(typeName))));
            }
        }
        return ok(obj("busi", list));
    }

    /** Distance in km between two points given in degrees. */
    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private String rebatesApply(User user, Map<String, String> p) {
        int number = intParam(p, "number");
        int rebateType = intParam(p, "rebate_type");
        int target = intParam(p, "target");
        if (number <= 0) {
            return fail("购券数量无效");
        }
        if (credits(rebateType) == 0) {
            return fail("返利类型无效");
        }
        if (target != 0 && target != 1) {
            return fail("购券对象无效");
        }
        if (target == 1) {
            User superior = findUser(user.superior);
            if (superior == null || superior.user_type != 1) {
                return fail("上级不是服务站，不能向其购券");
            }
        }
        Order o = new Order();
        do {
            orderSeq++;
            o.order_number = "DD" + String.format("%06d", orderSeq);
        } while (findOrder(o.order_number) != null);
        o.buyer = user.username;
        o.target = target;
        o.rebate_type = rebateType;
        o.number = number;
        o.status = 0;
        o.created_at = System.currentTimeMillis();
        orders.add(o);
        return ok(orderJson(o));
    }

    private Order findOrder(String orderNumber) {
        for (Order o : orders) {
            if (o.order_number.equals(orderNumber)) {
                return o;
            }
        }
        return null;
    }

    private Map<String, Object> orderJson(Order o) {
        return obj("order_number", o.order_number,
                "denomination", obj("credits", credits(o.rebate_type)),
                "amount_money", o.number * credits(o.rebate_type),
                "number", o.number,
                "status", o.status,
                "created_at", o.created_at);
    }

    private String rebatesOrders(User user, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.buyer.equals(user.username)) {
                list.add(orderJson(o));
            }
        }
        return ok(obj("orders", page(list, p)));
    }

    private String rebaterServOrders(User user, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.target == 1 && findUser(o.buyer).superior.equals(user.username)) {
                list.add(obj("order_number", o.order_number,
                        "account", o.buyer,
                        "denomination", obj("credits", credits(o.rebate_type)),
                        "number", o.number,
                        "status", o.status,
                        "created_at", o.created_at));
            }
        }
        return ok(obj("orders", page(list, p)));
    }

    private String rebatesGrant(User user, Map<String, String> p) {
        Order o = findOrder(param(p, "order_number"));
        if (o == null) {
            return fail("订单不存在");
        }
        if (o.target != 1 || !findUser(o.buyer).superior.equals(user.username)) {
            return fail("无权发放该订单");
        }
        if (o.status != 0) {
            return fail("该订单已发放");
        }
        if (boughtCount(user) - usedCount(user) < o.number) {
            return fail("服务站剩余券不足");
        }
        o.status = 1;
        return ok(null);
    }

    private String newRebates(Map<String, String> p) {
        User consumer = findUser(param(p, "consumer_name"));
        if (consumer == null || consumer.user_type != 3) {
            return fail("会员账号不存在");
        }
        User store = findUser(param(p, "store_name"));
        if (store == null || store.user_type != 2) {
            return fail("商家不存在");
        }
        int number = intParam(p, "number");
        int rebateType = intParam(p, "rebate_type");
        String orderCode = param(p, "order_code");
        if (number <= 0) {
            return fail("排券数量无效");
        }
        if (credits(rebateType) == 0) {
            return fail("返利类型无效");
        }
        if (orderCode.isEmpty()) {
            return fail("订单号无效");
        }
        for (Ticket t : tickets) {
            if (t.order_code.equals(orderCode)) {
                return fail("该订单已排券");
            }
        }
        if (boughtCount(store) - usedCount(store) < number) {
            return fail("商家剩余券不足");
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < number; i++) {
            Ticket t = new Ticket();
            ticketSeq++;
            t.number = "QJ" + String.format("%06d", ticketSeq);
            t.consumer = consumer.username;
            t.store = store.username;
            t.rebate_type = rebateType;
            t.order_code = orderCode;
            t.created_at = now;
            tickets.add(t);
        }
        List<Ticket> waiting = waiting();
        while (waiting.size() > QUEUE_LIMIT) {
            rebate(waiting.remove(0), now);
        }
        return ok(null);
    }

    private String rebatesStatus(User user) {
        List<Object> queued = new ArrayList<>();
        List<Ticket> waiting = waiting();
        for (int i = 0; i < waiting.size(); i++) {
            if (waiting.get(i).consumer.equals(user.username)) {
                queued.add(obj("number", waiting.get(i).number, "position", i + 1, "used_at", waiting.get(i).created_at));
            }
        }
        List<Ticket> done = new ArrayList<>();
        for (Ticket t : tickets) {
            if (t.used_at != 0 && t.consumer.equals(user.username)) {
                done.add(t);
            }
        }
        Collections.sort(done, new Comparator<Ticket>() {
            @Override
            public int compare(Ticket a, Ticket b) {
                return Long.compare(b.used_at, a.used_at);
            }
        });
        List<Object> rebated = new ArrayList<>();
        for (Ticket t : done) {
            rebated.add(obj("number", t.number, "used_at", t.created_at));
        }
        return ok(obj("rebates_list", queued, "rebates_count", queued.size(),
                "rebated_list", rebated, "rebated_count", rebated.size()));
    }

    private String rebatesInfo(User user) {
        // month -> {rebated_count, credits}
        Map<String, int[]> months = new HashMap<>();
        int rebatedCount = 0;
        for (Ticket t : tickets) {
            if (t.used_at == 0) {
                continue;
            }
            boolean counts = user.user_type == 1
                    ? findUser(t.store).superior.equals(user.username)
                    : t.store.equals(user.username);
            if (counts) {
                rebatedCount++;
                int[] m = months.get(month(t.used_at));
                if (m == null) {
                    m = new int[2];
                    months.put(month(t.used_at), m);
                }
                m[0]++;
                m[1] += credits(t.rebate_type);
            }
        }
        List<String> keys = new ArrayList<>(months.keySet());
        Collections.sort(keys, Collections.<String>reverseOrder());
        List<Object> monthly = new ArrayList<>();
        for (String key : keys) {
            int[] m = months.get(key);
            monthly.add(obj("date", key, "rebated_count", m[0], "amount_money", m[1], "score", m[1]));
        }
        return ok(obj("rebates_total", boughtCount(user), "used_count", usedCount(user),
                "rebated_count", rebatedCount, "monthly", monthly));
    }

    private String getInferiorsUsers(User user, Map<String, String> p) {
        List<User> juniors = juniors(user);
        Collections.reverse(juniors);
        List<Object> list = new ArrayList<>();
        for (User j : page(juniors, p)) {
            list.add(obj("username", j.username, "full_name", j.full_name, "phone", j.phone,
                    "user_type", j.user_type, "create_at", j.created_at, "inferiors_count", juniors(j).size()));
        }
        return ok(obj("inferiors", list, "next_count", juniors.size(), "all_count", descendantCount(user)));
    }

    private Map<String, Object> rebateTotals(User u) {
        String thisMonth = month(System.currentTimeMillis());
        int rose = 0;
        for (Billing b : billings) {
            if (b.username.equals(u.username) && month(b.date).equals(thisMonth)) {
                rose += b.score;
            }
        }
        double grade = scoreGrade(u.user_type);
        return obj("username", u.username, "user_type", u.user_type, "score", (double) u.score,
                "score_grade", grade, "rose_score", (double) rose, "amount_money", round2(u.score * grade));
    }

    private String getCurrentRebatesInfo(User user) {
        Map<String, Object> data = rebateTotals(user);
        data.remove("username");
        data.remove("user_type");
        List<Object> inferiors = new ArrayList<>();
        for (User j : juniors(user)) {
            inferiors.add(rebateTotals(j));
        }
        data.put("inferiors", inferiors);
        return ok(data);
    }

    private String billingHistory(User user) {
        List<Object> list = new ArrayList<>();
        for (int i = billings.size() - 1; i >= 0; i--) {
            Billing b = billings.get(i);
            if (b.username.equals(user.username)) {
                list.add(obj("number", b.number, "score", b.score, "amount_money", b.amount_money,
                        "bank_card", obj("number", b.card_number), "date", b.date));
            }
        }
        return ok(obj("billing_history", list));
    }
}
