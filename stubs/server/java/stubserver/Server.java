// Stand-in for the app's server at http://203.0.113.10:8088: every endpoint HttpUtils calls, working on in-memory data, and the object storage the OSS client uploads to.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Store.edge;
import static stubserver.Store.first;
import static stubserver.Store.text;
import static stubserver.Store.where;

/**
 * Serves an in-memory imitation of the app's HTTP API and file storage. Each exchange is parsed by
 * read into a Call (query string, then a JSON, form or multipart body, plus the user whose token
 * arrives in the Authorization header), and handle passes it to route while holding the store
 * lock, so requests run one at a time against the shared Store. API paths get a JSON reply with a
 * code and msg, sent as HTTP 200 even when that code is 401 or 500. Other paths fall through: a
 * PUT keeps its raw body under its path, and any other method returns a stored upload or a
 * classpath file under /seed/, else 404. A RuntimeException in any step becomes an HTTP 500 JSON
 * reply.
 */
public final class Server {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Set<String> SERVER_FIELDS = Set.of("id", "userId", "type", "status", "goodsCode", "dynamicCode", "publishTime", "isEdit", "data");
    private static final Set<String> PRIVATE_FIELDS = Set.of("lastVerificationCode", "wechatCode", "firstLogin");
    private static final Set<String> IDENTITY_FIELDS = Set.of("userId", "userName", "phone", "unionId");
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final String baseUrl;
    public final Store store;

    private Server(HttpServer http) throws IOException {
        this.http = http;
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(baseUrl);
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port). */
    public static Server start(int port) throws IOException {
        Server server = new Server(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    private static Server shared;

    /** The one server of this process (the app's tests), on the port of the setting community.server. */
    public static synchronized Server shared() throws IOException {
        if (shared == null) {
            shared = start(URI.create(System.getProperty("community.server")).getPort());
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Community server on " + server.baseUrl() + " (SMS codes are printed here)");
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The last code sent to this phone, or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    private record Part(String fileName, byte[] bytes) {
    }

    private static final class Call {
        final Map<String, String> query = new HashMap<>();
        final List<Part> files = new ArrayList<>();
        JsonObject body = new JsonObject();
        String method, path, token, user;
        byte[] raw;

        /** A value from the body (JSON, form or multipart), else from the query string. */
        String p(String name) {
            JsonElement value = body.get(name);
            return value != null && value.isJsonPrimitive() ? value.getAsString() : query.get(name);
        }

        String p(String name, String absent) {
            String value = p(name);
            return value == null || value.isEmpty() ? absent : value;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Call call = read(exchange);
            synchronized (store) {
                JsonObject reply = route(call);
                if (reply != null) {
                    send(exchange, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                } else if (call.method.equals("PUT")) {
                    store.files.put(call.path, call.raw);
                    send(exchange, 200, null, new byte[0]);
                } else {
                    byte[] bytes = file(call.path);
                    send(exchange, bytes == null ? 404 : 200, URLConnection.guessContentTypeFromName(call.path), bytes == null ? new byte[0] : bytes);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json;charset=utf-8", reply(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Call read(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath();
        call.raw = exchange.getRequestBody().readAllBytes();
        call.token = exchange.getRequestHeaders().getFirst("Authorization");
        synchronized (store) {
            String userId = call.token == null ? null : store.tokens.get(call.token);
            call.user = userId != null && store.users.containsKey(userId) ? userId : null;
        }
        decodeForm(exchange.getRequestURI().getRawQuery(), call.query::put);
        if (!isApi(call.path)) return call;
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(call.raw, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            readMultipart(call, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (text.startsWith("{")) {
            call.body = JsonParser.parseString(text).getAsJsonObject();
        } else {
            decodeForm(text, call.body::addProperty);
        }
        return call;
    }

    private static void decodeForm(String form, BiConsumer<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int split = pair.indexOf('=');
            String name = split < 0 ? pair : pair.substring(0, split);
            into.accept(URLDecoder.decode(name, StandardCharsets.UTF_8), split < 0 ? "" : URLDecoder.decode(pair.substring(split + 1), StandardCharsets.UTF_8));
        }
    }

    private static void readMultipart(Call call, String boundary) {
        String body = new String(call.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(headers, "name"), fileName = attribute(headers, "filename");
            if (fileName == null) call.body.addProperty(name, new String(content, StandardCharsets.UTF_8));
            else call.files.add(new Part(fileName, content));
        }
    }

    private static String attribute(String headers, String name) {
        Matcher matcher = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) exchange.getResponseBody().write(bytes);
    }

    private byte[] file(String path) throws IOException {
        if (store.files.containsKey(path)) return store.files.get(path);
        if (!path.startsWith("/seed/")) return null;
        try (InputStream in = Server.class.getResourceAsStream("/stubserver/" + path.substring(6))) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static boolean isApi(String path) {
        return path.startsWith("/app/") || path.startsWith("/system/") || path.equals("/login") || path.equals("/logout");
    }

    /** The JSON reply for an API call; null when the call is for a stored file. */
    private JsonObject route(Call c) {
        if (!isApi(c.path)) return null;
        if (c.user == null && !c.path.startsWith("/app/sign/") && !c.path.equals("/login")) {
            return reply(401, "登录状态已过期，请重新登录");
        }
        JsonObject seed = store.seed;
        return switch (c.method + " " + c.path) {
            case "POST /app/sign/send/msg" -> sendCode(c);
            case "POST /login" -> login(c, true);
            case "POST /app/sign/refreshToken" -> login(c, false);
            case "POST /logout" -> {
                store.tokens.remove(c.token);
                yield reply(200, "退出成功");
            }
            case "GET /app/sign/accessKey" -> accessKey();
            case "POST /app/user/im/userSig" -> {
                JsonObject sig = new JsonObject();
                sig.addProperty("userId", c.p("userId", c.user));
                sig.addProperty("userSig", UUID.randomUUID().toString());
                yield data(sig);
            }
            case "GET /app/user/userInfo" -> {
                JsonObject user = store.users.get(c.p("userId", c.user));
                yield user == null ? reply(500, "用户不存在") : data(userRow(user, c.user));
            }
            case "PUT /app/user/userInfo" -> putProfile(c);
            case "GET /app/user/userInfo/username" -> {
                JsonObject user = first(store.users.values(), "userName", c.p("username", ""));
                yield user == null ? reply(500, "用户不存在") : data(brief(text(user, "userId")));
            }
            case "GET /app/sign/user/page" -> rows(c, users(store.users.values(), "userId", c));
            case "GET /app/user/follow/page" -> rows(c, users(where(newest(store.follows), "userId", c.user), "targetUserId", c));
            case "GET /app/user/fans/page" -> rows(c, users(where(newest(store.follows), "targetUserId", c.user), "userId", c));
            case "POST /app/user/follow" -> follow(c, true);
            case "POST /app/user/follow/cancel" -> follow(c, false);
            case "GET /app/sign/city" -> cities(c.p("cityName", ""));
            case "POST /app/sign/goods/list", "POST /app/goods/goods/list" -> rows(c, goodsList(c));
            case "GET /app/sign/goods/info", "GET /app/goods/goods/info" -> info(store.goods, c);
            case "POST /app/goods/old" -> createGoods(c, 1);
            case "POST /app/goods/recommend" -> createGoods(c, 2);
            case "POST /app/goods/life/services" -> createGoods(c, 3);
            case "POST /app/goods/house/lease" -> createGoods(c, 4);
            case "POST /app/goods/edit" -> edit(store.goods, c);
            case "GET /app/user/old/page" -> rows(c, mine(store.goods, c.user, c, "1"));
            case "GET /app/user/recommend/page" -> rows(c, mine(store.goods, c.user, c, "2"));
            case "GET /app/user/life/services/page" -> rows(c, mine(store.goods, c.user, c, "3"));
            case "GET /app/user/house/lease/page" -> rows(c, mine(store.goods, c.user, c, "4"));
            case "GET /app/user/favorite/old/goods/page" -> rows(c, favorites(c, store.goods, "1"));
            case "GET /app/user/favorite/goods/page" -> rows(c, favorites(c, store.goods, "2"));
            case "GET /app/user/favorite/life/services/page" -> rows(c, favorites(c, store.goods, "3"));
            case "GET /app/user/favorite/house/lease/page" -> rows(c, favorites(c, store.goods, "4"));
            case "GET /app/user/favorite/dynamic/page" -> rows(c, favorites(c, store.dynamics, null));
            case "GET /app/user/favorite/video/page" -> rows(c, favorites(c, store.videos, null));
            case "POST /app/sign/hot/dynamic" -> rows(c, dynamics(c, true));
            case "POST /app/dynamic/page" -> rows(c, dynamics(c, false));
            case "GET /app/user/dynamic/page" -> rows(c, mine(store.dynamics, c.p("userId", c.user), c, null));
            case "GET /app/dynamic/dynamic/info", "GET /app/sign/dynamic/info" -> info(store.dynamics, c);
            case "POST /app/dynamic" -> {
                create(c, store.dynamics, "dynamicCode", "D");
                yield reply(200, "发布成功");
            }
            case "POST /app/dynamic/edit" -> edit(store.dynamics, c);
            case "POST /app/video" -> createVideo(c);
            case "GET /app/sign/recommend/video" -> data(array(page(c, videos(c, false))));
            case "GET /app/video/follow/video" -> data(array(page(c, videos(c, true))));
            case "GET /app/user/video/page" -> rows(c, mine(store.videos, c.p("userId", c.user), c, null));
            case "GET /app/sign/video/info" -> info(store.videos, c);
            case "POST /app/user/favorite" -> mark(store.favorites, c, true);
            case "POST /app/user/favorite/cancel" -> mark(store.favorites, c, false);
            case "POST /app/user/star" -> mark(store.stars, c, true);
            case "POST /app/user/star/cancel" -> mark(store.stars, c, false);
            case "GET /app/sign/target/star/user/page" -> rows(c, users(where(newest(store.stars), "targetId", c.p("targetId", "")), "userId", c));
            case "POST /app/user/comment" -> comment(c);
            case "GET /app/sign/comment/page" -> rows(c, comments(c));
            case "GET /app/sign/comment/total" -> data(new JsonPrimitive(where(store.comments.values(), "targetId", c.p("targetId", "")).size()));
            case "POST /app/user/share" -> data(record(store.shares, c));
            case "POST /app/user/accusation" -> {
                record(store.accusations, c);
                yield reply(200, "举报成功");
            }
            case "POST /app/sign/browse" -> {
                record(store.browses, c);
                yield reply(200, "操作成功");
            }
            case "POST /app/sign/active" -> {
                record(store.actives, c);
                yield reply(200, "操作成功");
            }
            case "GET /app/sign/dynamic/notice/list" -> rows(c, list(seed.getAsJsonArray("notices")));
            case "GET /app/sign/hot/carousel/figure" -> banner(seed.getAsJsonArray("hotBanners"));
            case "GET /app/sign/community/carousel/figure" -> {
                JsonObject banners = seed.getAsJsonObject("communityBanners");
                String code = c.p("communityCode", "");
                yield banner(banners.getAsJsonArray(banners.has(code) ? code : "default"));
            }
            case "GET /app/sign/set/privacy" -> data(seed.getAsJsonObject("agreements").get("setPrivacy"));
            case "GET /app/sign/get/privacy" -> data(seed.getAsJsonObject("agreements").get("privacy"));
            case "GET /app/sign/get/service" -> data(seed.getAsJsonObject("agreements").get("service"));
            case "GET /app/sign/upgrade" -> data(seed.getAsJsonObject("version"));
            case "GET /app/sign/school/page" -> rows(c, matching(list(seed.getAsJsonArray("schools")), c.p("name", ""), "name"));
            case "POST /system/file/upload" -> upload(c);
            default -> byId(c);
        };
    }

    /** Paths ending in an id: goods sold / back on sale / removed, posts and videos removed. */
    private JsonObject byId(Call c) {
        String[] segments = c.path.split("/");
        String id = segments[segments.length - 1];
        if (c.method.equals("POST") && segments.length == 5 && segments[2].equals("goods") && segments[3].startsWith("sold")) {
            int status = segments[3].equals("sold") ? 2 : 0;
            return change(store.goods, id, c, goods -> goods.addProperty("status", status), "操作成功");
        }
        if (c.method.equals("POST") && segments.length == 4 && segments[2].equals("goods")) {
            return change(store.goods, id, c, goods -> store.goods.remove(id), "删除成功");
        }
        if (c.method.equals("POST") && segments.length == 4 && segments[2].equals("dynamic")) {
            return change(store.dynamics, id, c, dynamic -> store.dynamics.remove(id), "删除成功");
        }
        if (c.method.equals("DELETE") && segments.length == 4 && segments[2].equals("video")) {
            return change(store.videos, id, c, video -> store.videos.remove(id), "删除成功");
        }
        return reply(404, "接口不存在");
    }

    // ---- accounts

    private JsonObject sendCode(Call c) {
        String phone = c.p("phone", "");
        if (phone.isEmpty()) return reply(500, "请输入手机号");
        String code = String.format("%06d", random.nextInt(1_000_000));
        store.smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return reply(200, "验证码已发送");
    }

    /** /login (create = true) and /app/sign/refreshToken: userType "phone" checks the SMS code, "wechat" takes the code as the WeChat identity. */
    private JsonObject login(Call c, boolean create) {
        String phone = c.p("username", ""), code = c.p("code", ""), unionId = c.p("unionId", "");
        JsonObject user;
        if ("wechat".equals(c.p("userType"))) {
            if (code.isEmpty()) return reply(500, "微信授权失败");
            user = first(store.users.values(), "unionId", code);
            if (user == null && create) user = newUser("unionId", code);
            if (user != null) user.addProperty("wechatCode", code);
        } else {
            user = phone.isEmpty() ? null : first(store.users.values(), "phone", phone);
            boolean valid = !code.isEmpty() && (code.equals(store.smsCodes.get(phone)) || code.equals(text(user, "lastVerificationCode")));
            if (!valid) return reply(500, "验证码错误");
            JsonObject wechatUser = unionId.isEmpty() ? null : first(store.users.values(), "unionId", unionId);
            if (wechatUser != null && user == null) {
                user = wechatUser;
            } else if (wechatUser != null && wechatUser != user) {
                store.users.remove(text(wechatUser, "userId"));
                user.addProperty("unionId", unionId);
            }
            if (user == null && create) user = newUser("phone", phone);
            if (user != null) {
                user.addProperty("phone", phone);
                user.addProperty("lastVerificationCode", code);
            }
        }
        if (user == null) return reply(500, "账号不存在，请重新登录");
        String token = UUID.randomUUID().toString();
        store.tokens.put(token, text(user, "userId"));
        JsonObject reply = reply(200, "登录成功");
        reply.addProperty("token", token);
        for (String key : List.of("userId", "phone", "unionId", "wechatCode", "lastVerificationCode", "avatar", "nickName", "sex")) {
            reply.addProperty(key, text(user, key));
        }
        reply.addProperty("firstLogin", user.get("firstLogin").getAsBoolean());
        return reply;
    }

    private JsonObject newUser(String key, String value) {
        String id = store.newId();
        JsonObject user = new JsonObject();
        for (String field : List.of("phone", "unionId", "wechatCode", "lastVerificationCode", "avatar", "background", "signInfo", "communityCode", "communityName")) {
            user.addProperty(field, "");
        }
        user.addProperty("userId", id);
        user.addProperty("userName", "user" + id);
        user.addProperty("nickName", "用户" + id);
        user.addProperty("sex", "0");
        user.addProperty("firstLogin", true);
        user.addProperty(key, value);
        store.users.put(id, user);
        return user;
    }

    private JsonObject putProfile(Call c) {
        JsonObject user = store.users.get(c.user);
        for (Map.Entry<String, JsonElement> entry : c.body.entrySet()) {
            if (!IDENTITY_FIELDS.contains(entry.getKey()) && !PRIVATE_FIELDS.contains(entry.getKey())) user.add(entry.getKey(), entry.getValue());
        }
        user.addProperty("firstLogin", false);
        return reply(200, "修改成功");
    }

    private JsonObject accessKey() {
        JsonObject key = store.seed.getAsJsonObject("oss").deepCopy();
        key.addProperty("securityToken", UUID.randomUUID().toString());
        key.addProperty("endpoint", baseUrl);
        return data(key);
    }

    private JsonObject follow(Call c, boolean on) {
        String target = c.p("userId", "");
        if (!store.users.containsKey(target)) return reply(500, "用户不存在");
        JsonObject existing = edge(store.follows, c.user, "targetUserId", target);
        if (on && existing == null) {
            JsonObject follow = new JsonObject();
            follow.addProperty("userId", c.user);
            follow.addProperty("targetUserId", target);
            store.follows.add(follow);
        } else if (!on && existing != null) {
            store.follows.remove(existing);
        }
        return reply(200, on ? "关注成功" : "已取消关注");
    }

    /** Rows for the users named under key in each record, with counts and whether the caller follows them; filtered by "name". */
    private List<JsonObject> users(Collection<JsonObject> records, String key, Call c) {
        String name = c.p("name", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : records) {
            JsonObject user = store.users.get(text(record, key));
            if (user != null && text(user, "nickName").contains(name)) rows.add(userRow(user, c.user));
        }
        return rows;
    }

    private JsonObject userRow(JsonObject user, String caller) {
        String id = text(user, "userId");
        JsonObject row = user.deepCopy();
        PRIVATE_FIELDS.forEach(row::remove);
        if (!id.equals(caller)) {
            row.remove("phone");
            row.remove("unionId");
        }
        row.addProperty("followCount", "" + where(store.follows, "userId", id).size());
        row.addProperty("fansCount", "" + where(store.follows, "targetUserId", id).size());
        row.addProperty("starCount", "" + where(store.stars, "targetUserId", id).size());
        row.addProperty("favoriteCount", "" + where(store.favorites, "userId", id).size());
        row.addProperty("currentFollow", edge(store.follows, caller, "targetUserId", id) != null);
        return row;
    }

    private JsonObject brief(String userId) {
        JsonObject user = store.users.get(userId), brief = new JsonObject();
        for (String key : List.of("userId", "userName", "nickName", "avatar", "sex")) brief.addProperty(key, text(user, key));
        return brief;
    }

    // ---- goods, posts, videos

    private JsonObject create(Call c, Map<String, JsonObject> into, String codeKey, String codePrefix) {
        JsonObject item = c.body.deepCopy();
        String id = store.newId();
        SERVER_FIELDS.forEach(item::remove);
        item.addProperty("id", id);
        item.addProperty(codeKey, codePrefix + id);
        item.addProperty("userId", c.user);
        item.addProperty("publishTime", now());
        if (!item.has("sysAttachList")) item.add("sysAttachList", new JsonArray());
        into.put(id, item);
        return item;
    }

    private JsonObject createGoods(Call c, int type) {
        JsonObject goods = create(c, store.goods, "goodsCode", "G");
        goods.addProperty("type", type);
        goods.addProperty("status", 0);
        return reply(200, "发布成功");
    }

    private JsonObject createVideo(Call c) {
        JsonObject video = create(c, store.videos, "videoCode", "V");
        video.addProperty("playUrl", text(video, "path"));
        video.addProperty("coverUrl", text(video, "shortPath"));
        return reply(200, "发布成功");
    }

    private JsonObject edit(Map<String, JsonObject> items, Call c) {
        return change(items, c.p("id", ""), c, item -> {
            for (Map.Entry<String, JsonElement> entry : c.body.entrySet()) {
                if (!SERVER_FIELDS.contains(entry.getKey())) item.add(entry.getKey(), entry.getValue());
            }
        }, "修改成功");
    }

    /** Applies action to the caller's own item. */
    private JsonObject change(Map<String, JsonObject> items, String id, Call c, Consumer<JsonObject> action, String done) {
        JsonObject item = items.get(id);
        if (item == null) return reply(500, "内容不存在");
        if (!text(item, "userId").equals(c.user)) return reply(500, "无权操作");
        action.accept(item);
        return reply(200, done);
    }

    private JsonObject info(Map<String, JsonObject> items, Call c) {
        JsonObject item = items.get(c.p("id", ""));
        return item == null ? reply(500, "内容不存在") : data(contentRow(item, c.user));
    }

    /** A goods item, post or video as the lists show it: the owner, counts and the caller's flags added. */
    private JsonObject contentRow(JsonObject item, String caller) {
        String id = text(item, "id"), owner = text(item, "userId");
        JsonObject row = item.deepCopy(), counts = new JsonObject(), user = brief(owner);
        row.add("sysUser", user);
        row.addProperty("nickName", text(user, "nickName"));
        row.addProperty("currentFavorite", edge(store.favorites, caller, "targetId", id) != null);
        row.addProperty("currentStar", edge(store.stars, caller, "targetId", id) != null);
        row.addProperty("currentFollow", edge(store.follows, caller, "targetUserId", owner) != null);
        counts.addProperty("starCount", "" + where(store.stars, "targetId", id).size());
        counts.addProperty("commentCount", "" + where(store.comments.values(), "targetId", id).size());
        counts.addProperty("favoriteCount", "" + where(store.favorites, "targetId", id).size());
        counts.addProperty("browseCount", "" + where(store.browses, "targetId", id).size());
        row.add("sqTargetCount", counts);
        row.add("xyTargetCount", counts);
        return row;
    }

    private List<JsonObject> goodsList(Call c) {
        String type = c.p("type", ""), community = c.p("communityCode", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject goods : matching(newest(store.goods.values()), c.p("content", ""), "content", "goodsName")) {
            if (!text(goods, "status").equals("0") || !type.isEmpty() && !text(goods, "type").equals(type)
                    || !community.isEmpty() && !text(goods, "communityCode").equals(community)) continue;
            JsonObject row = contentRow(goods, c.user);
            row.addProperty("distance", distance(c.p("latitude"), c.p("longitude"), text(goods, "latitude"), text(goods, "longitude")));
            rows.add(row);
        }
        return rows;
    }

    /** The public feed (hot: most starred and commented first) or a community's feed (newest first), by keyword. */
    private List<JsonObject> dynamics(Call c, boolean hot) {
        String community = hot ? "" : c.p("communityCode", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject dynamic : matching(newest(store.dynamics.values()), c.p("content", ""), "content")) {
            if (community.isEmpty() || text(dynamic, "communityCode").equals(community)) rows.add(contentRow(dynamic, c.user));
        }
        if (hot) rows.sort(Comparator.comparingInt(row -> -(count(row, "starCount") + count(row, "commentCount"))));
        return rows;
    }

    private List<JsonObject> videos(Call c, boolean followed) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject video : matching(newest(store.videos.values()), c.p("content", ""), "content")) {
            if (!followed || edge(store.follows, c.user, "targetUserId", text(video, "userId")) != null) rows.add(contentRow(video, c.user));
        }
        return rows;
    }

    /** A user's items, newest first, all statuses; of one goods type when type is given. */
    private List<JsonObject> mine(Map<String, JsonObject> items, String userId, Call c, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject item : where(newest(items.values()), "userId", userId)) {
            if (type == null || text(item, "type").equals(type)) rows.add(contentRow(item, c.user));
        }
        return rows;
    }

    /** The items the caller has favourited, latest favourite first; of one goods type when type is given. */
    private List<JsonObject> favorites(Call c, Map<String, JsonObject> items, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject favorite : where(newest(store.favorites), "userId", c.user)) {
            JsonObject item = items.get(text(favorite, "targetId"));
            if (item != null && (type == null || text(item, "type").equals(type))) rows.add(contentRow(item, c.user));
        }
        return matching(rows, c.p("content", ""), "content");
    }

    private static int count(JsonObject row, String key) {
        return Integer.parseInt(text(row.getAsJsonObject("sqTargetCount"), key));
    }

    /** Metres between two points, or "" when a coordinate is missing. */
    private static String distance(String latitude1, String longitude1, String latitude2, String longitude2) {
        try {
            double a = Math.toRadians(Double.parseDouble(latitude1)), b = Math.toRadians(Double.parseDouble(latitude2));
            double longitudes = Math.toRadians(Double.parseDouble(longitude2) - Double.parseDouble(longitude1));
            double cosine = Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(longitudes);
            return String.valueOf(Math.round(6371000 * Math.acos(Math.min(1, cosine))));
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }

    // ---- favourites, stars, comments, shares, reports

    private JsonObject mark(List<JsonObject> edges, Call c, boolean on) {
        String target = c.p("targetId", "");
        JsonObject existing = edge(edges, c.user, "targetId", target);
        if (on && existing == null) {
            JsonObject mark = new JsonObject();
            mark.addProperty("userId", c.user);
            mark.addProperty("targetId", target);
            mark.addProperty("targetType", c.p("targetType", ""));
            JsonObject item = store.content(target);
            mark.addProperty("targetUserId", item != null ? text(item, "userId") : c.p("targetUserId", ""));
            edges.add(mark);
        } else if (!on && existing != null) {
            edges.remove(existing);
        }
        return reply(200, on ? "操作成功" : "已取消");
    }

    private JsonObject comment(Call c) {
        JsonObject parent = store.comments.get(c.p("parentId", "0"));
        String root = parent == null ? "0" : text(parent, "commentParentId").equals("0") ? text(parent, "id") : text(parent, "commentParentId");
        JsonObject comment = new JsonObject();
        String id = store.newId();
        comment.addProperty("id", id);
        for (String key : List.of("content", "type", "targetId", "targetUserId", "updateIp")) comment.addProperty(key, c.p(key, ""));
        comment.addProperty("parentId", parent == null ? "0" : text(parent, "id"));
        comment.addProperty("commentParentId", root);
        comment.addProperty("userId", c.user);
        comment.addProperty("ipArea", "");
        comment.addProperty("commentTime", now());
        store.comments.put(id, comment);
        return reply(200, "评论成功");
    }

    /** parentId "0": the target's top-level comments, newest first; else the thread under that top-level comment, oldest first. */
    private List<JsonObject> comments(Call c) {
        String target = c.p("targetId", ""), type = c.p("type", ""), thread = c.p("parentId", "0");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject comment : thread.equals("0") ? newest(store.comments.values()) : store.comments.values()) {
            if (!text(comment, "targetId").equals(target) || !text(comment, "commentParentId").equals(thread)
                    || !type.isEmpty() && !text(comment, "type").equals(type)) continue;
            JsonObject row = comment.deepCopy(), parent = store.comments.get(text(comment, "parentId"));
            row.add("sysUser", brief(text(comment, "userId")));
            row.addProperty("commentTotal", "" + where(store.comments.values(), "commentParentId", text(comment, "id")).size());
            row.add("childList", new JsonArray());
            if (parent != null && !text(parent, "id").equals(thread)) {
                JsonObject parentRow = parent.deepCopy();
                parentRow.add("sysUser", brief(text(parent, "userId")));
                row.add("parentComment", parentRow);
            }
            rows.add(row);
        }
        return rows;
    }

    /** Stores what the app sent (share, report, browse, activity) with an id and the sender. */
    private JsonObject record(List<JsonObject> into, Call c) {
        JsonObject record = c.body.deepCopy();
        record.addProperty("id", store.newId());
        if (c.user != null) record.addProperty("userId", c.user);
        into.add(record);
        return record;
    }

    // ---- seed data and files

    private JsonObject cities(String name) {
        JsonArray groups = new JsonArray();
        for (JsonElement element : store.seed.getAsJsonArray("cities")) {
            JsonObject group = element.getAsJsonObject().deepCopy();
            JsonArray cities = new JsonArray();
            for (JsonElement city : group.getAsJsonArray("data")) {
                if (text(city.getAsJsonObject(), "name").contains(name)) cities.add(city);
            }
            group.add("data", cities);
            if (cities.size() > 0) groups.add(group);
        }
        return data(groups);
    }

    private static JsonObject banner(JsonArray attachments) {
        JsonObject banner = new JsonObject();
        banner.add("sysAttachList", attachments);
        return data(banner);
    }

    private JsonObject upload(Call c) {
        JsonArray uploaded = new JsonArray();
        for (Part part : c.files) {
            int dot = part.fileName().lastIndexOf('.');
            String path = "/upload/" + store.newId() + (dot < 0 ? "" : part.fileName().substring(dot));
            store.files.put(path, part.bytes());
            JsonObject file = new JsonObject();
            file.addProperty("name", part.fileName());
            file.addProperty("url", baseUrl + path);
            uploaded.add(file);
        }
        return data(uploaded);
    }

    // ---- replies

    private static JsonObject reply(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject reply = reply(200, "操作成功");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject rows(Call c, List<JsonObject> all) {
        JsonObject reply = reply(200, "查询成功");
        reply.add("rows", array(page(c, all)));
        reply.addProperty("total", all.size());
        return reply;
    }

    /** The page pageNum/pageSize asks for (size 10 by default); everything when no pageNum is sent. */
    private static List<JsonObject> page(Call c, List<JsonObject> all) {
        if (c.p("pageNum") == null) return all;
        int size = number(c.p("pageSize"), 10), from = Math.min(all.size(), (Math.max(1, number(c.p("pageNum"), 1)) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static int number(String text, int absent) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return absent;
        }
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        array.forEach(element -> list.add(element.getAsJsonObject()));
        return list;
    }

    private static List<JsonObject> newest(Collection<JsonObject> records) {
        List<JsonObject> list = new ArrayList<>(records);
        Collections.reverse(list);
        return list;
    }

    /** The records whose text under one of the keys contains the keyword ("" matches all). */
    private static List<JsonObject> matching(List<JsonObject> records, String keyword, String... keys) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : records) {
            for (String key : keys) {
                if (text(record, key).contains(keyword)) {
                    found.add(record);
                    break;
                }
            }
        }
        return found;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
