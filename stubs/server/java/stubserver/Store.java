// The stand-in server's data: the seed file plus everything the app has sent since the start, in memory.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    public final JsonObject seed;
    /** userId → user; tokens: token → userId; smsCodes: phone → last code sent. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    /** id → record, in the order created. Ids come from one sequence, so a targetId names one record. */
    public final Map<String, JsonObject> goods = new LinkedHashMap<>();
    public final Map<String, JsonObject> dynamics = new LinkedHashMap<>();
    public final Map<String, JsonObject> videos = new LinkedHashMap<>();
    public final Map<String, JsonObject> comments = new LinkedHashMap<>();
    /** follows: {userId, targetUserId}; favorites and stars: {userId, targetId, targetType, targetUserId}. */
    public final List<JsonObject> follows = new ArrayList<>();
    public final List<JsonObject> favorites = new ArrayList<>();
    public final List<JsonObject> stars = new ArrayList<>();
    public final List<JsonObject> shares = new ArrayList<>();
    public final List<JsonObject> browses = new ArrayList<>();
    public final List<JsonObject> accusations = new ArrayList<>();
    public final List<JsonObject> actives = new ArrayList<>();
    /** path → bytes of the objects PUT by the OSS client and the files posted to /system/file/upload. */
    public final Map<String, byte[]> files = new HashMap<>();
    private long lastId = 1000;

    Store(String baseUrl) throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{server}", baseUrl);
            seed = JsonParser.parseString(text).getAsJsonObject();
        }
    }

    String newId() {
        return String.valueOf(++lastId);
    }

    /** A goods item, post or video by id, or null. */
    JsonObject content(String id) {
        JsonObject item = goods.get(id);
        if (item == null) item = dynamics.get(id);
        return item != null ? item : videos.get(id);
    }

    static String text(JsonObject record, String key) {
        JsonElement value = record == null ? null : record.get(key);
        if (value == null || value.isJsonNull()) return "";
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static List<JsonObject> where(Collection<JsonObject> records, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : records) {
            if (text(record, key).equals(value)) found.add(record);
        }
        return found;
    }

    static JsonObject first(Collection<JsonObject> records, String key, String value) {
        List<JsonObject> found = where(records, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The edge of userId to value under key (targetId or targetUserId), or null. */
    static JsonObject edge(List<JsonObject> edges, String userId, String key, String value) {
        for (JsonObject edge : edges) {
            if (text(edge, "userId").equals(userId) && text(edge, key).equals(value)) return edge;
        }
        return null;
    }
}
