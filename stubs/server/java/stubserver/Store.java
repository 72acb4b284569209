package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The stub server's data, in memory: named tables of records, and the reference data file; with what
 * every area reads them by (skill and place names, time texts, likes, the course and event list order).
 */
public class Store {
    /** Times as records keep them: to the second, or (lessons, demands, moments, ratings) to the minute. */
    public static final String SECONDS = "yyyy-MM-dd HH:mm:ss";
    public static final String MINUTES = "yyyy-MM-dd HH:mm";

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

    /**
     * Likes the object for the member (a "praise" record of the objectType with objectId), or takes
     * the like back; refused when the member already does, or does not.
     */
    public Object praise(String memberId, String objectType, Rec object, boolean like) {
        List<Rec> mine = where("praise", p -> objectType.equals(p.s("objectType")) && p.s("objectId").equals(object.s("id"))
                && p.s("memberId").equals(memberId));
        if (like != mine.isEmpty()) {
            throw new StubServer.ApiError(like ? "已经赞过了" : "还没有赞过");
        }
        if (like) {
            insert("praise", new Rec().with("memberId", memberId).with("objectType", objectType).with("objectId", object.s("id")));
        } else {
            table("praise").removeAll(mine);
        }
        return null;
    }

    /** The skill's name, "" when it is no skill of the reference data. */
    public String skillName(String skillId) {
        Rec skill = skill(skillId);
        return skill == null ? "" : skill.s("name");
    }

    /** The id of the category the skill belongs to, "" when it is no skill of the reference data. */
    public String category(String skillId) {
        Rec skill = skill(skillId);
        return skill == null ? "" : skill.s("parentId");
    }

    /** A skill of the reference data: its name and parentId (its category), or null. */
    private Rec skill(String skillId) {
        for (JsonElement group : reference.getAsJsonObject().getAsJsonArray("skills")) {
            for (JsonElement skill : group.getAsJsonObject().getAsJsonArray("children")) {
                if (skill.getAsJsonObject().get("id").getAsString().equals(skillId)) {
                    return new Rec().with("name", skill.getAsJsonObject().get("name").getAsString())
                            .with("parentId", group.getAsJsonObject().get("id").getAsString());
                }
            }
        }
        return null;
    }

    /** The city's or area's name (field "cityName" or "areaName") for its id in the reference data, "" for none. */
    public String placeName(String id, String field) {
        for (JsonElement city : reference.getAsJsonObject().getAsJsonArray("cities")) {
            JsonObject c = city.getAsJsonObject();
            if (c.get("id").getAsString().equals(id)) {
                return text(c, field);
            }
            for (JsonElement area : c.getAsJsonArray("children")) {
                if (area.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return text(area.getAsJsonObject(), field);
                }
            }
        }
        return "";
    }

    /** The field's text, "" when it is missing or null. */
    public static String text(JsonObject json, String field) {
        JsonElement value = json.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The time as text in the pattern (SECONDS or MINUTES). */
    public static String format(Date time, String pattern) {
        return new SimpleDateFormat(pattern).format(time);
    }

    /** Sorts course or event list rows by sortId: 1 newest first, 2 most joined and liked, 3 cheapest, 4 dearest. */
    public static void sort(List<Rec> rows, String sortId) {
        Comparator<Rec> byPrice = Comparator.comparing(c -> new BigDecimal(c.s("price")));
        rows.sort("2".equals(sortId)
                ? Comparator.comparingInt(c -> -Integer.parseInt(c.s("joinCount")) - Integer.parseInt(c.s("praiseCount")))
                : "3".equals(sortId) ? byPrice : "4".equals(sortId) ? byPrice.reversed()
                : Comparator.comparingInt(c -> -Integer.parseInt(c.s("id"))));
    }

    /** Page pageNo (from 1) of the list, PAGE_SIZE a page. */
    public static <T> List<T> page(List<T> all, int pageNo) {
        int from = Math.max(0, (pageNo - 1) * PAGE_SIZE);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    public static final int PAGE_SIZE = 10;
}
