package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import stubserver.Store.Rec;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Request;

/**
 * Demands, table "demand" (bean Demand: memberId the publisher, skillId, name, price, enterCount,
 * startTime, endTime, expiryTime (responses close), lastPayTime (the publisher's last moment to
 * choose and pay), cityName, areaName, address "place##detail", longs, lats, introduction,
 * isContinue, isShare, hasAddress, bannerUrl, images, createTime; times "yyyy-MM-dd HH:mm").
 * Trainers and mentors respond (table "demandApply": {demandId, memberId, createTime}); the
 * publisher chooses up to enterCount of them, which makes an unpaid order of type "3" (PaymentApi)
 * carrying memberIds; once paid, the chosen ones take part; after the end the publisher confirms
 * the payment (account/confirmPayment), then both sides rate each other (table "comment",
 * objectType "3"). The status a reply shows is worked out from these facts, per viewer:
 * memberType "2" the publisher (1 报名中, 2 已报满, 3 进行中, 4 待支付, 5 待评价, 6 已评价, 7 已失效),
 * "1" a respondent (the same, 4 待确认, 7 also when not chosen), "0" anyone else
 * (1 报名中, 2 已报满, 3 进行中, 4 已结束, 5 已失效).
 */
class DemandApi {
    private static final List<String> FIELDS = Arrays.asList("skillId", "name", "expiryTime", "address",
            "introduction", "startTime", "endTime", "price", "enterCount", "longs", "lats", "cityName",
            "areaName", "isContinue", "isShare", "hasAddress");

    static void register(StubServer server) {
        server.route("/wechapi/demand/searchDemandList", DemandApi::search);
        server.route("/wechapi/demand/getDemandInfo", r -> {
            Rec viewer = r.viewer();
            Rec demand = demand(r.store, r.param("id"));
            Rec view = view(r.store, demand, viewer, r);
            return view.with("realNameAuthentication", "2".equals(view.s("realNameAuthentication")) ? "true" : "false")
                    .with("memberInfoList", members(r.store, demand));
        });
        server.route("/wechapi/demand/publishDemand", r -> {
            Rec member = r.member();
            JsonObject json = StubServer.GSON.fromJson(r.require("jsonStr", "请填写需求"), JsonObject.class);
            Rec demand = new Rec().with("memberId", member.s("memberId"));
            fill(demand, json);
            demand.put("lastPayTime", Store.format(lastPayTime(demand), Store.MINUTES));
            demand.put("bannerUrl", "");
            demand.put("images", "");
            photos(r, demand);
            demand.put("createTime", Store.format(new Date(), Store.MINUTES));
            r.store.insert("demand", demand);
            if ("1".equals(demand.s("isShare"))) {
                // 同步到动态：一条分享需求的动态（MomentApi 的记录）
                r.store.insert("moment", MomentApi.share(member, "3", demand).with("praiseCount", "0").with("replyCount", "0")
                        .with("bonusCount", "0").with("replyList", new ArrayList<Rec>()).with("bonusList", new ArrayList<Rec>()));
            }
            return new Rec().with("id", demand.s("id")).with("lastPayTime", demand.s("lastPayTime"));
        });
        server.route("/wechapi/demand/updateDemand", r -> {
            Rec member = r.member();
            JsonObject json = StubServer.GSON.fromJson(r.require("jsonStr", "请填写需求"), JsonObject.class);
            Rec demand = own(r.store, member, json.get("id").getAsString());
            if (!applies(r.store, demand).isEmpty() || paidOrder(r.store, demand) != null) {
                throw new ApiError("已有人响应，不能修改");
            }
            fill(demand, json);
            if (json.has("lastPayTime") && !json.get("lastPayTime").getAsString().isEmpty()) {
                demand.put("lastPayTime", Store.format(parse(json.get("lastPayTime").getAsString()), Store.MINUTES));
            }
            photos(r, demand);
            return null;
        });
        server.route("/wechapi/demand/deleteDemand", r -> {
            Rec demand = own(r.store, r.member(), r.param("id"));
            if (!applies(r.store, demand).isEmpty() || paidOrder(r.store, demand) != null) {
                throw new ApiError("已有人响应，不能删除");
            }
            r.store.table("demand").remove(demand);
            return null;
        });
        server.route("/wechapi/demand/responseDemand", r -> {
            Rec member = r.member();
            Rec demand = demand(r.store, r.param("demandId"));
            String role = member.s("roleType");
            if (!role.contains("2") && !role.contains("3")) {
                throw new ApiError("只有教练或陪练才可以响应需求");
            }
            if (demand.s("memberId").equals(member.s("memberId"))) {
                throw new ApiError("不能响应自己发布的需求");
            }
            if (apply(r.store, demand, member.s("memberId")) != null) {
                throw new ApiError("您已经响应过该需求");
            }
            if (paidOrder(r.store, demand) != null || !new Date().before(parse(demand.s("expiryTime")))) {
                throw new ApiError("该需求已截止报名");
            }
            r.store.insert("demandApply", new Rec().with("demandId", demand.s("id"))
                    .with("memberId", member.s("memberId")).with("createTime", Store.format(new Date(), Store.MINUTES)));
            return null;
        });
        // 发布人从响应者中选定参与者（不超过需求人数），生成待支付订单；可用一张优惠券
        server.route("/wechapi/account/choiceDemandApply", r -> {
            Rec member = r.member();
            Rec demand = own(r.store, member, r.param("demandId"));
            if (paidOrder(r.store, demand) != null) {
                throw new ApiError("该需求已支付");
            }
            if (!new Date().before(parse(demand.s("lastPayTime")))) {
                throw new ApiError("已超过最晚付款时间");
            }
            List<String> chosen = MemberApi.ids(r.require("memberIds", "请选择参与者"));
            for (String id : chosen) {
                if (apply(r.store, demand, id) == null) {
                    throw new ApiError("所选会员没有响应该需求");
                }
            }
            if (chosen.size() > Integer.parseInt(demand.s("enterCount"))) {
                throw new ApiError("已选人数已经超出上限");
            }
            // 之前未付款的选择作废，它用的优惠券退回
            for (Rec old : r.store.where("order", o -> isOrderOf(o, demand) && "0".equals(o.s("status")))) {
                Orders.drop(r.store, old);
            }
            BigDecimal price = new BigDecimal(demand.s("price")).multiply(new BigDecimal(chosen.size()));
            String couponId = r.param("couponId");
            if (!couponId.isEmpty()) {
                Rec coupon = r.store.require("coupon", couponId, "优惠券不存在");
                if (!coupon.s("memberId").equals(member.s("memberId")) || !"0".equals(coupon.s("status"))
                        || coupon.s("expireTime").compareTo(Store.format(new Date(), Store.MINUTES)) < 0) {
                    throw new ApiError("该优惠券不可用");
                }
                price = price.subtract(new BigDecimal(coupon.s("couponPrice"))).max(BigDecimal.ZERO);
                coupon.put("status", "1");
            }
            Rec order = r.store.insert("order", new Rec()
                    .with("guidNumber", UUID.randomUUID().toString().replace("-", ""))
                    .with("price", price.stripTrailingZeros().toPlainString())
                    .with("name", demand.s("name"))
                    .with("type", "3")
                    .with("status", "0")
                    .with("memberId", member.s("memberId"))
                    .with("objectId", demand.s("id"))
                    .with("couponId", couponId)
                    .with("memberIds", chosen)
                    .with("confirmStatus", "0")
                    .with("createTime", Store.format(new Date(), Store.MINUTES)));
            return Orders.payment(order);
        });
        server.route("/wechapi/demand/getMyDemandList", r -> {
            Rec member = r.member();
            List<Rec> list = new ArrayList<>();
            for (Rec demand : r.store.where("demand", d -> d.s("memberId").equals(member.s("memberId")))) {
                list.add(0, view(r.store, demand, member, r));
            }
            return Store.page(list, r.pageNo());
        });
        server.route("/wechapi/demand/getMyChoicedDemandList", r -> {
            Rec member = r.member();
            List<Rec> list = new ArrayList<>();
            for (Rec apply : r.store.where("demandApply", a -> a.s("memberId").equals(member.s("memberId")))) {
                Rec demand = r.store.find("demand", apply.s("demandId"));
                if (demand != null) {
                    Rec view = view(r.store, demand, member, r);
                    list.add(0, view.with("realNameAuthentication", "2".equals(view.s("realNameAuthentication")) ? "true" : "false"));
                }
            }
            return Store.page(list, r.pageNo());
        });
        // 发布人评价参与者：已选定的参与者及是否已评价（publish_status）
        server.route("/wechapi/demand/getMyDemandDetail", r -> {
            Rec member = r.member();
            Rec demand = own(r.store, member, r.param("id"));
            List<Rec> list = new ArrayList<>();
            for (String id : chosen(r.store, demand)) {
                Rec chosen = MemberApi.profile(r.store.require("member", id, "没有这个会员"));
                list.add(chosen.with("publish_status", rated(r.store, member.s("memberId"), id, demand) ? "1" : "0"));
            }
            return Store.page(list, r.pageNo());
        });
    }

    /**
     * The last moment to choose and pay: after responses close, 15 minutes for a start 2 to 4 hours
     * ahead, 30 for 4 to 12 hours, 2 hours for a later one (the rule the edit screen applies), and
     * never after the start. The deadline itself comes from the time strategy (EventApi).
     */
    static Date lastPayTime(Rec demand) {
        long start = parse(demand.s("startTime")).getTime();
        long ahead = start - System.currentTimeMillis();
        long hour = 3600 * 1000L;
        long extra = ahead < 2 * hour ? 0 : ahead < 4 * hour ? hour / 4 : ahead < 12 * hour ? hour / 2 : 2 * hour;
        return new Date(Math.min(parse(demand.s("expiryTime")).getTime() + extra, start));
    }

    private static Object search(Request r) {
        String keywords = r.param("keywords");
        String city = placeName(r.store, r.param("cityId"), "cityName");
        String area = placeName(r.store, r.param("areaId"), "areaName");
        List<Rec> list = new ArrayList<>();
        for (Rec demand : r.store.table("demand")) {
            Rec view = view(r.store, demand, null, r);
            if ((r.param("categoryId").isEmpty() || r.param("categoryId").equals(r.store.category(demand.s("skillId"))))
                    && (r.param("skillId").isEmpty() || r.param("skillId").equals(demand.s("skillId")))
                    && (city == null || city.equals(demand.s("cityName")))
                    && (area == null || area.equals(demand.s("areaName")))
                    && (keywords.isEmpty() || (view.s("name") + view.s("skillName") + view.s("introduction")
                    + view.s("address") + view.s("nickName")).contains(keywords))) {
                list.add(0, view);
            }
        }
        switch (r.param("sortId")) {
            case "2":
                list.sort(Comparator.comparing((Rec d) -> Integer.parseInt(d.s("joinCount"))).reversed());
                break;
            case "3":
                list.sort(Comparator.comparing((Rec d) -> new BigDecimal(d.s("price"))));
                break;
            case "4":
                list.sort(Comparator.comparing((Rec d) -> new BigDecimal(d.s("price"))).reversed());
                break;
            default:
                break;
        }
        return Store.page(list, r.pageNo());
    }

    /** The name of a city or area id of the reference data ("" for an unknown one), or null when no id was sent. */
    private static String placeName(Store store, String id, String field) {
        return id.isEmpty() || "-1".equals(id) ? null : store.placeName(id, field);
    }

    /** A copy of the demand with its publisher, counts, distance and the status this viewer sees. */
    private static Rec view(Store store, Rec demand, Rec viewer, Request r) {
        Rec owner = store.find("member", demand.s("memberId"));
        Rec view = demand.copy()
                .with("skillName", store.skillName(demand.s("skillId")))
                .with("nickName", owner.s("nickName"))
                .with("headImageUrl", owner.s("headImageUrl"))
                .with("sex", owner.s("sex"))
                .with("age", owner.s("age"))
                .with("realNameAuthentication", owner.s("realNameAuthentication"))
                .with("score", score(store, owner.s("memberId")))
                .with("joinCount", String.valueOf(members(store, demand).size()));
        view.put("juli", MomentApi.juli(MomentApi.position(r, viewer), demand));
        Rec paid = paidOrder(store, demand);
        view.put("orderId", paid == null ? "" : paid.s("id"));
        String me = viewer == null ? "" : viewer.s("memberId");
        Date now = new Date();
        boolean open = paid == null && (now.before(parse(demand.s("expiryTime")))
                || now.before(parse(demand.s("lastPayTime"))) && !applies(store, demand).isEmpty());
        String running = paid == null ? "" : now.before(parse(demand.s("startTime"))) ? "2"
                : now.before(parse(demand.s("endTime"))) ? "3" : "4";
        if (demand.s("memberId").equals(me)) {
            boolean ratedAll = true;
            for (String id : chosen(store, demand)) {
                ratedAll &= rated(store, me, id, demand);
            }
            return view.with("memberType", "2").with("status", open ? "1" : paid == null ? "7"
                    : !Orders.confirmed(paid) ? running : ratedAll ? "6" : "5");
        }
        if (apply(store, demand, me) != null) {
            boolean takesPart = chosen(store, demand).contains(me);
            return view.with("memberType", "1").with("status", open ? "1" : !takesPart ? "7"
                    : !Orders.confirmed(paid) ? running : rated(store, me, demand.s("memberId"), demand) ? "6" : "5");
        }
        return view.with("memberType", "0").with("status", open ? "1" : paid == null ? "5" : running);
    }

    /** The respondents while the choice is open, the chosen ones once it is paid: [{memberId, headImageUrl}]. */
    private static List<Rec> members(Store store, Rec demand) {
        List<String> ids = new ArrayList<>();
        if (paidOrder(store, demand) != null) {
            ids.addAll(chosen(store, demand));
        } else {
            for (Rec apply : applies(store, demand)) {
                ids.add(apply.s("memberId"));
            }
        }
        List<Rec> list = new ArrayList<>();
        for (String id : ids) {
            Rec member = store.find("member", id);
            list.add(new Rec().with("memberId", id).with("headImageUrl", member == null ? "" : member.s("headImageUrl")));
        }
        return list;
    }

    private static List<Rec> applies(Store store, Rec demand) {
        return store.where("demandApply", a -> a.s("demandId").equals(demand.s("id")));
    }

    private static Rec apply(Store store, Rec demand, String memberId) {
        for (Rec apply : applies(store, demand)) {
            if (apply.s("memberId").equals(memberId)) {
                return apply;
            }
        }
        return null;
    }

    private static boolean isOrderOf(Rec order, Rec demand) {
        return "3".equals(order.s("type")) && order.s("objectId").equals(demand.s("id"));
    }

    /** The demand's paid order (status other than "0"), or null. */
    private static Rec paidOrder(Store store, Rec demand) {
        for (Rec order : store.table("order")) {
            if (isOrderOf(order, demand) && !"0".equals(order.s("status"))) {
                return order;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<String> chosen(Store store, Rec demand) {
        Rec paid = paidOrder(store, demand);
        return paid == null ? new ArrayList<>() : (List<String>) paid.get("memberIds");
    }

    /** Whether critic has rated member for this demand. */
    private static boolean rated(Store store, String critic, String member, Rec demand) {
        return !store.where("comment", c -> "3".equals(c.s("objectType")) && c.s("objectId").equals(demand.s("id"))
                && c.s("criticId").equals(critic) && c.s("memberId").equals(member)).isEmpty();
    }

    /** The average of the ratings a member has received, "" when none. */
    private static String score(Store store, String memberId) {
        List<Rec> comments = store.where("comment", c -> c.s("memberId").equals(memberId));
        if (comments.isEmpty()) {
            return "";
        }
        double sum = 0;
        for (Rec comment : comments) {
            sum += Double.parseDouble(comment.s("avgScore"));
        }
        return String.format(Locale.ROOT, "%.1f", sum / comments.size());
    }

    private static Rec demand(Store store, String id) {
        return store.require("demand", id, "该需求不存在");
    }

    /** The member's own demand. */
    private static Rec own(Store store, Rec member, String id) {
        Rec demand = demand(store, id);
        if (!demand.s("memberId").equals(member.s("memberId"))) {
            throw new ApiError("这不是您发布的需求");
        }
        return demand;
    }

    /** Keeps the photos sent (base64, comma-joined), the first as bannerUrl; none sent keeps those there. */
    private static void photos(Request r, Rec demand) {
        List<String> urls = new ArrayList<>();
        for (String image : r.param("images").split(",")) {
            if (!image.trim().isEmpty()) {
                urls.add(r.store.server.saveImage(image));
            }
        }
        if (!urls.isEmpty()) {
            demand.put("bannerUrl", urls.get(0));
            demand.put("images", String.join(",", urls));
        }
    }

    /** Copies the form's fields, times in one format. */
    private static void fill(Rec demand, JsonObject json) {
        for (String field : FIELDS) {
            if (json.has(field)) {
                demand.put(field, json.get(field).getAsString());
            }
        }
        for (String field : Arrays.asList("startTime", "endTime", "expiryTime")) {
            demand.put(field, Store.format(parse(demand.s(field)), Store.MINUTES));
        }
    }

    static Date parse(String time) {
        try {
            return new SimpleDateFormat(Store.MINUTES).parse(time);
        } catch (ParseException e) {
            throw new ApiError("时间格式不对: " + time);
        }
    }
}
