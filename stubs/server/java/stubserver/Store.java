package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The stub server's data, in memory: named tables of records, and the reference data file. */
public class Store {
    /** One record: its fields as the app reads them (text, numbers, nested lists). */
    public static class Rec extends LinkedHashMap<String, Object> {
        public String s(String key) {
            Object value = get(key);
            return value == null ? "" : String.valueOf(value);
        }

        public Rec with(String key, Object value) {
            put(key, value);
            return this;
        }

        public Rec copy() {
            Rec copy = new Rec();
            copy.putAll(this);
            return copy;
        }
    }

    public final StubServer server;
    private final Map<String, List<Rec>> tables = new HashMap<>();
    private int lastId = 0;
    /** The reference data the app only reads (skills, cities and areas, banks, banners, ...). */
    public final JsonElement reference;

    Store(StubServer server) {
        this.server = server;
        reference = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("/reference.json"), StandardCharsets.UTF_8));
    }

    public List<Rec> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds the record under a new id (kept in "id") and gives it back. */
    public Rec insert(String name, Rec rec) {
        rec.put("id", String.valueOf(++lastId));
        table(name).add(rec);
        return rec;
    }

    public List<Rec> where(String name, Predicate<Rec> test) {
        return table(name).stream().filter(test).collect(Collectors.toList());
    }

    public Rec find(String name, String id) {
        for (Rec rec : table(name)) {
            if (rec.s("id").equals(id)) {
                return rec;
            }
        }
        return null;
    }

    public Rec require(String name, String id, String message) {
        Rec rec = find(name, id);
        if (rec == null) {
            throw new StubServer.ApiError(message);
        }
        return rec;
    }

    /** A new member, as registration stores one. */
    public Rec newMember(String cellphone, String password) {
        return MemberApi.newMember(this, cellphone, password);
    }

    public Rec memberByCredential(String credential) {
        for (Rec member : table("member")) {
            if (!credential.isEmpty() && member.s("credential").equals(credential)) {
                return member;
            }
        }
        throw new StubServer.ApiError("请先登录");
    }

    /** Page pageNo (from 1) of the list, PAGE_SIZE a page. */
    public static <T> List<T> page(List<T> all, int pageNo) {
        int from = Math.max(0, (pageNo - 1) * PAGE_SIZE);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    public static final int PAGE_SIZE = 10;
}
