package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import stubserver.Store.Rec;

/**
 * The home page and search: banners (reference data, made absolute under the server's own
 * address); the guessed events and courses (as their lists show them: EventApi.view / CourseApi.view,
 * in the chosen city and area, not the caller's own, events not over or failed; those with one of
 * the caller's interest tags first, then the nearest; a few a page, 换一换 asks the next, a page past
 * the end answers no data); the search summary (how many each list finds for the keywords, by the
 * fields that list searches); the unread-message check ("message" records with isRead "0").
 */
class HomeApi {
    static final int GUESS_PAGE_SIZE = 3;

    static void register(StubServer server) {
        server.route("/wechapi/banner/getPublishBannerList", r -> {
            List<Rec> banners = new ArrayList<>();
            for (JsonElement element : r.store.reference.getAsJsonObject().getAsJsonArray("banners")) {
                JsonObject banner = element.getAsJsonObject();
                banners.add(new Rec().with("bannerImageUrl", absolute(r, banner.get("bannerImageUrl").getAsString()))
                        .with("targetUrl", absolute(r, banner.get("targetUrl").getAsString())));
            }
            return banners;
        });
        server.route("/wechapi/event/guessEventList", r -> guess(r, "event"));
        server.route("/wechapi/course/guessCourseList", r -> guess(r, "course"));
        server.route("/wechapi/banner/queryAll", r -> {
            String keywords = r.param("keywords").trim();
            Store store = r.store;
            List<Rec> members = store.table("member");
            return new Rec()
                    .with("trainerNumber", count(members, m -> personMatches(m, "3", "trainer", keywords)))
                    .with("mentorNumber", count(members, m -> personMatches(m, "2", "mentor", keywords)))
                    .with("courseNumber", count(store.table("course"), c -> (c.s("name") + c.s("introduction")
                            + store.skillName(c.s("skillId"))).contains(keywords)))
                    .with("eventNumber", count(store.table("event"), e -> {
                        Rec view = EventApi.view(store, e, null, null);
                        return open(e, view) && (e.s("name") + e.s("introduction") + view.s("skillName")).contains(keywords);
                    }))
                    .with("friendNumber", count(members, m -> m.s("nickName").contains(keywords)))
                    .with("demandNumber", count(store.table("demand"), d -> (d.s("name") + store.skillName(d.s("skillId"))
                            + d.s("introduction") + d.s("address") + store.find("member", d.s("memberId")).s("nickName")).contains(keywords)));
        });
        server.route("/wechapi/message/checkMessage", r -> {
            String memberId = r.member().s("memberId");
            int unread = r.store.where("message", m -> m.s("memberId").equals(memberId) && "0".equals(m.s("isRead"))).size();
            return new Rec().with("result", String.valueOf(unread));
        });
    }

    private static List<Rec> guess(StubServer.Request r, String table) {
        Rec viewer = r.member();
        List<String> tags = MemberApi.skillIds(viewer);
        double[] at = MomentApi.position(r, viewer);
        String city = r.store.placeName(r.param("cityId"), "cityName");
        String area = r.store.placeName(r.param("areaId"), "areaName");
        List<Rec> found = new ArrayList<>();
        for (Rec rec : r.store.table(table)) {
            if (rec.s("memberId").equals(viewer.s("memberId")) || !city.isEmpty() && !city.equals(rec.s("cityName"))
                    || !area.isEmpty() && !area.equals(rec.s("areaName"))) {
                continue;
            }
            Rec view = "event".equals(table) ? EventApi.view(r.store, rec, viewer, at) : CourseApi.view(r.store, rec, viewer, at);
            if (!"event".equals(table) || open(rec, view)) {
                found.add(view);
            }
        }
        found.sort(Comparator.comparing((Rec c) -> !tags.contains(c.s("skillId")))
                .thenComparing(MomentApi.NEAREST));
        int from = (r.pageNo() - 1) * GUESS_PAGE_SIZE;
        // 翻过最后一页时不给数据：首页据此回到第一页
        return from >= found.size() ? null : found.subList(from, Math.min(found.size(), from + GUESS_PAGE_SIZE));
    }

    /** An event the event list still shows: not over and not failed. */
    private static boolean open(Rec event, Rec view) {
        return new Date().before(EventApi.parse(event.s("endTime"))) && !"9".equals(view.s("status"));
    }

    /** A trainer ("3") or mentor ("2") the people list finds: by name, nickname, that role's skill or introduction. */
    private static boolean personMatches(Rec member, String role, String prefix, String keywords) {
        return MemberApi.ids(member.s("roleType")).contains(role)
                && (MemberApi.name(member) + member.s("nickName") + member.s(prefix + "Skill") + member.s(prefix + "Intro")).contains(keywords);
    }

    private static String count(List<Rec> records, Predicate<Rec> test) {
        return String.valueOf(records.stream().filter(test).count());
    }

    private static String absolute(StubServer.Request r, String path) {
        return path.startsWith("/") ? r.store.server.baseUrl() + path : path;
    }
}
