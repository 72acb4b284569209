package stubserver;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Request;
import stubserver.Store.Rec;

/**
 * Events (约聊活动). Table "event" keeps what publishEvent stores, with bean Event's field names:
 * memberId (the owner), skillId, name, address ("place##detail"), introduction, price, enterCount,
 * startTime, endTime, upToTime (the sign-up deadline; all "yyyy-MM-dd HH:mm:ss"), isContinue ("1": it
 * goes ahead when not full), hasAddress, isShare, longs, lats, cityName, areaName, bannerUrl and
 * images (the uploaded photos' URLs, comma-joined), createTime. Table "eventApply" keeps the sign-ups
 * {eventId, memberId, orderId, createTime}, each with an order of type "2" (PaymentApi) that stays
 * unpaid until the provider's notify call: a paid sign-up is a participant (joinCount, enterlist),
 * and confirmPayment on its order after the event releases the money. Likes are "praise" records
 * with objectType "2"; ratings are CommentApi's, with the sign-up as applyId.
 * <p>
 * Replies are copies with what the viewer sees: the owner's profile, skillName, joinCount,
 * praiseCount, isPraise, score (the average rating), juli (whole metres from the position sent, or
 * the viewer's own) and status:
 * before the start 1 open with nobody in, 2 open with participants, 3 full, and for the viewer 10
 * signed up but unpaid, 11 paid; 4 under way; 9 failed (the deadline passed with nobody in, or not
 * full and isContinue "0"); after the end 8 over, and for the owner and each participant 5 a payment
 * not yet confirmed, 6 to rate (the participant the event, the owner each participant), 7 rated.
 * <p>
 * The time strategy (demand/getTimeStrategy, for events and demands): a start 2 to 168 hours ahead;
 * sign-up closes 30 minutes before a start within a day, 2 hours before a later one.
 */
class EventApi {
    static final String TYPE = "2";
    static final String TIME_LIMIT = "<2,>168";
    static final String[][] STRATEGY = {{"<2,24)", "30"}, {"<24,>168", "120"}};

    static void register(StubServer server) {
        server.route("/wechapi/event/searchEventList", r -> {
            Rec viewer = r.viewer();
            double[] at = MomentApi.position(r, viewer);
            String keywords = r.param("keywords");
            String city = r.store.placeName(r.param("cityId"), "cityName");
            String area = r.store.placeName(r.param("areaId"), "areaName");
            List<Rec> found = new ArrayList<>();
            for (Rec event : r.store.table("event")) {
                Rec view = view(r.store, event, viewer, at);
                if (new Date().before(parse(event.s("endTime"))) && !"9".equals(view.s("status"))
                        && (event.s("name") + event.s("introduction") + view.s("skillName")).contains(keywords)
                        && (r.param("categoryId").isEmpty() || r.param("categoryId").equals(r.store.category(event.s("skillId"))))
                        && (r.param("skillId").isEmpty() || r.param("skillId").equals(event.s("skillId")))
                        && (city.isEmpty() || city.equals(event.s("cityName")))
                        && (area.isEmpty() || area.equals(event.s("areaName")))) {
                    found.add(view);
                }
            }
            if ("-99".equals(r.param("areaId"))) {
                // 地图找找：每个活动一个标注点
                List<Rec> marks = new ArrayList<>();
                for (Rec view : found) {
                    marks.add(new Rec().with("id", view.s("id")).with("name", view.s("name")).with("trueName", view.s("nickName"))
                            .with("headImageUrl", view.s("headImageUrl")).with("bannerUrl", view.s("bannerUrl"))
                            .with("longs", view.s("longs")).with("lats", view.s("lats")));
                }
                return marks;
            }
            Store.sort(found, r.param("sortId"));
            return Store.page(found, r.pageNo());
        });
        server.route("/wechapi/event/getSingle", r -> {
            Rec viewer = r.param("credential").isEmpty() ? r.store.find("member", r.param("memberid")) : r.member();
            Rec event = r.store.require("event", r.param("id"), "活动不存在");
            Rec view = view(r.store, event, viewer, MomentApi.position(r, viewer));
            List<Rec> enterlist = new ArrayList<>();
            for (Rec apply : participants(r.store, event)) {
                Rec member = r.store.find("member", apply.s("memberId"));
                enterlist.add(new Rec().with("id", apply.s("id")).with("memberId", member.s("memberId"))
                        .with("headImageUrl", member.s("headImageUrl")).with("nickName", member.s("nickName"))
                        .with("trueName", member.s("trueName")));
            }
            List<Rec> images = new ArrayList<>();
            for (String url : MemberApi.ids(event.s("images"))) {
                images.add(new Rec().with("url", url));
            }
            // 发布者的相册
            List<Rec> photos = new ArrayList<>();
            for (Rec photo : r.store.where("photo", p -> p.s("memberId").equals(event.s("memberId")))) {
                photos.add(new Rec().with("url", photo.s("fileUrl")));
            }
            Rec mine = viewer == null ? null : apply(r.store, event, viewer.s("memberId"));
            return view.with("enterlist", enterlist).with("eventImageList", images).with("memberPhotoList", photos)
                    .with("commentList", new ArrayList<Rec>())
                    .with("applyId", mine == null ? "" : mine.s("id")).with("orderId", mine == null ? "" : mine.s("orderId"));
        });
        server.route("/wechapi/event/getPraises", r -> {
            Rec viewer = r.member();
            double[] at = MomentApi.position(r, viewer);
            List<Rec> liked = new ArrayList<>();
            for (Rec praise : r.store.where("praise", p -> TYPE.equals(p.s("objectType")) && p.s("memberId").equals(viewer.s("memberId")))) {
                Rec event = r.store.find("event", praise.s("objectId"));
                if (event != null) {
                    liked.add(0, view(r.store, event, viewer, at));
                }
            }
            return Store.page(liked, r.pageNo());
        });
        server.route("/wechapi/demand/getTimeStrategy", r -> {
            List<Rec> strategy = new ArrayList<>();
            for (String[] s : STRATEGY) {
                strategy.add(new Rec().with("timeLimit", s[0]).with("timeValue", s[1]));
            }
            return new Rec().with("timeLimit", TIME_LIMIT).with("Strategy", strategy);
        });
        server.route("/wechapi/event/publishEvent", r -> {
            Rec owner = r.member();
            if (!owner.s("roleType").contains("2")) {
                throw new ApiError("成为陪练后才能发布活动");
            }
            Rec event = fill(r, new Rec().with("memberId", owner.s("memberId")));
            r.store.insert("event", event.with("createTime", Store.format(new Date(), Store.SECONDS)));
            if ("1".equals(event.s("isShare"))) {
                r.store.insert("moment", MomentApi.share(owner, TYPE, event));
            }
            return null;
        });
        server.route("/wechapi/event/modifyEvent", r -> {
            Rec event = r.store.require("event", r.param("id"), "活动不存在");
            if (!event.s("memberId").equals(r.member().s("memberId"))) {
                throw new ApiError("只能修改自己发布的活动");
            }
            if (!participants(r.store, event).isEmpty()) {
                throw new ApiError("已有人报名，不能修改");
            }
            Rec changed = fill(r, event.copy());
            event.putAll(changed);
            return null;
        });
        server.route("/wechapi/event/removeEvent", r -> {
            Rec event = r.store.require("event", r.param("id"), "活动不存在");
            if (!participants(r.store, event).isEmpty()) {
                throw new ApiError("已有人报名，不能删除");
            }
            for (Rec apply : r.store.where("eventApply", a -> a.s("eventId").equals(event.s("id")))) {
                Orders.cancel(r.store, "eventApply", apply);
            }
            r.store.table("praise").removeIf(p -> TYPE.equals(p.s("objectType")) && p.s("objectId").equals(event.s("id")));
            r.store.table("event").remove(event);
            return null;
        });
        // 发布者给参与者评价用的名单：每个已付款的报名（id 为报名 id），publishStatus 为发布者是否已评价
        server.route("/wechapi/event/eventApplyList", r -> {
            Rec event = r.store.require("event", r.param("eventId"), "活动不存在");
            return Store.page(CommentApi.toRate(r.store, participants(r.store, event), event.s("memberId")), r.pageNo());
        });
        // 我发布的活动（新版带 credential；旧版带 memberId 和 eventType 页卡，按状态筛选）
        server.route("/wechapi/event/searchMentorEvent", r -> {
            Rec owner = r.param("credential").isEmpty() ? r.store.require("member", r.param("memberId"), "没有这个会员") : r.member();
            List<Rec> list = new ArrayList<>();
            for (Rec event : r.store.where("event", e -> e.s("memberId").equals(owner.s("memberId")))) {
                Rec view = view(r.store, event, owner, MomentApi.position(r, owner));
                if (r.param("eventType").isEmpty() || r.param("eventType").equals(view.s("status"))) {
                    list.add(0, view);
                }
            }
            return Store.page(list, r.pageNo());
        });
        // 某会员发布的活动（会员主页）
        server.route("/wechapi/event/getMentorEvent", r -> {
            Rec viewer = r.viewer();
            List<Rec> list = new ArrayList<>();
            for (Rec event : r.store.where("event", e -> e.s("memberId").equals(r.param("memberId")))) {
                list.add(0, view(r.store, event, viewer, MomentApi.position(r, viewer)));
            }
            return Store.page(list, r.pageNo());
        });
        // 我报名的活动：每个报名一行（id 为报名 id，eventId 为活动），旧版按 status 页卡（进度 ceType）筛选
        server.route("/wechapi/event/getMyBookingEvent", r -> {
            Rec member = r.member();
            double[] at = MomentApi.position(r, member);
            List<Rec> list = new ArrayList<>();
            for (Rec apply : r.store.where("eventApply", a -> a.s("memberId").equals(member.s("memberId")))) {
                Rec event = r.store.find("event", apply.s("eventId"));
                Rec order = r.store.find("order", apply.s("orderId"));
                Rec view = view(r.store, event, member, at);
                String progress = progress(event, view);
                if (r.param("status").isEmpty() || "0".equals(r.param("status")) || r.param("status").equals(progress)) {
                    list.add(0, view.with("id", apply.s("id")).with("eventId", event.s("id"))
                            .with("mchMemberId", event.s("memberId")).with("orderId", order.s("id"))
                            .with("guidNumber", order.s("guidNumber")).with("payStatus", order.s("status"))
                            .with("createTime", apply.s("createTime")).with("ceType", progress));
                }
            }
            return Store.page(list, r.pageNo());
        });
        // 报名：之前未付款的报名作废（退回其优惠券），生成未付款的订单（优惠券抵扣后标为已用）
        server.route("/wechapi/account/applyEvent", r -> signUp(r, r.param("eventId")));
    }

    /** Signs the member up for the event (account/applyEvent, or account/applyCourse with type "2"): an unpaid order. */
    static Object signUp(Request r, String eventId) {
        Rec member = r.member();
        Rec event = r.store.require("event", eventId, "活动不存在");
        if (event.s("memberId").equals(member.s("memberId"))) {
            throw new ApiError("不能报名自己发布的活动");
        }
        Rec previous = apply(r.store, event, member.s("memberId"));
        if (previous != null && Orders.paid(r.store, previous)) {
            throw new ApiError("您已报名该活动");
        }
        if (new Date().compareTo(parse(event.s("upToTime"))) >= 0) {
            throw new ApiError("报名已截止");
        }
        if (participants(r.store, event).size() >= Integer.parseInt(event.s("enterCount"))) {
            throw new ApiError("活动已报满");
        }
        if (previous != null) {
            Orders.cancel(r.store, "eventApply", previous);
        }
        Rec coupon = Orders.useCoupon(r, member, event);
        Rec apply = r.store.insert("eventApply", new Rec().with("eventId", event.s("id"))
                .with("memberId", member.s("memberId")).with("createTime", Store.format(new Date(), Store.SECONDS)));
        return Orders.book(r.store, TYPE, "E", member, event, apply, coupon);
    }

    /**
     * Likes an event or takes the like back: course/savePraise and deletePraise (CourseApi's) with
     * objectType "2" and objectId, or from the old detail with courseType "2" and courseId.
     */
    static Object praise(Request r, boolean like) {
        String memberId = r.member().s("memberId");
        Rec event = r.store.require("event", r.param("objectId").isEmpty() ? r.param("courseId") : r.param("objectId"), "活动不存在");
        return r.store.praise(memberId, TYPE, event, like);
    }

    /** The event as the viewer (null for a guest) sees it from the position at (null when unknown). */
    static Rec view(Store store, Rec event, Rec viewer, double[] at) {
        Rec owner = store.find("member", event.s("memberId"));
        String viewerId = viewer == null ? "" : viewer.s("memberId");
        List<Rec> praises = store.where("praise", p -> TYPE.equals(p.s("objectType")) && p.s("objectId").equals(event.s("id")));
        Rec view = event.copy();
        for (String field : Arrays.asList("nickName", "headImageUrl", "sex", "age", "roleType", "realNameAuthentication", "isHot", "isSign")) {
            view.put(field, owner.s(field));
        }
        return view.with("memberName", MemberApi.name(owner))
                .with("mentorId", owner.s("memberId"))
                .with("skillName", store.skillName(event.s("skillId")))
                .with("joinCount", String.valueOf(participants(store, event).size()))
                .with("praiseCount", String.valueOf(praises.size()))
                .with("isPraise", praises.stream().anyMatch(p -> p.s("memberId").equals(viewerId)) ? "1" : "0")
                .with("score", CommentApi.score(store, TYPE, event))
                .with("juli", MomentApi.juli(at, event))
                .with("status", status(store, event, viewerId));
    }

    /** The state the viewer sees (see the class comment). */
    static String status(Store store, Rec event, String viewerId) {
        Date now = new Date();
        int joined = participants(store, event).size();
        boolean full = joined >= Integer.parseInt(event.s("enterCount"));
        boolean owner = event.s("memberId").equals(viewerId);
        Rec mine = apply(store, event, viewerId);
        boolean participant = mine != null && Orders.paid(store, mine);
        if (!now.before(parse(event.s("upToTime"))) && !full && (joined == 0 || !"1".equals(event.s("isContinue")))) {
            return "9";
        }
        if (!now.before(parse(event.s("endTime")))) {
            List<Rec> applies = owner ? participants(store, event) : participant ? Arrays.asList(mine) : new ArrayList<>();
            return Orders.afterEnd(store, applies, viewerId);
        }
        if (!now.before(parse(event.s("startTime")))) {
            return "4";
        }
        if (participant) {
            return "11";
        }
        if (mine != null && now.before(parse(event.s("upToTime")))) {
            return "10";
        }
        return full ? "3" : joined == 0 ? "1" : "2";
    }

    /** The old joined list's progress (ceType): 1 recruiting, 2 full, 3 started, 4 over. */
    private static String progress(Rec event, Rec view) {
        Date now = new Date();
        if (!now.before(parse(event.s("endTime")))) {
            return "4";
        }
        if (!now.before(parse(event.s("startTime")))) {
            return "3";
        }
        return view.s("joinCount").equals(event.s("enterCount")) ? "2" : "1";
    }

    /** The paid sign-ups, oldest first. */
    static List<Rec> participants(Store store, Rec event) {
        return store.where("eventApply", a -> a.s("eventId").equals(event.s("id")) && Orders.paid(store, a));
    }

    /** The member's sign-up for the event, or null. */
    static Rec apply(Store store, Rec event, String memberId) {
        List<Rec> found = store.where("eventApply", a -> a.s("eventId").equals(event.s("id")) && a.s("memberId").equals(memberId));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The event's fields from jsonStr and the photos sent, checked against the time strategy. */
    private static Rec fill(Request r, Rec event) {
        JsonObject json = StubServer.GSON.fromJson(r.require("jsonStr", "活动内容不能为空"), JsonObject.class);
        for (String field : Arrays.asList("skillId", "name", "upToTime", "address", "introduction", "startTime", "endTime", "price",
                "isShare", "enterCount", "longs", "lats", "cityName", "areaName", "isContinue", "hasAddress")) {
            if (json.has(field)) {
                event.put(field, json.get(field).getAsString());
            }
        }
        require(event.s("skillId").isEmpty(), "请选择活动类别");
        require(event.s("name").isEmpty(), "请输入活动主题");
        require(event.s("address").replace("##", "").isEmpty(), "请选择活动地点");
        require(!event.s("price").matches("\\d+(\\.\\d+)?"), "请输入活动费用");
        require(!event.s("enterCount").matches("[1-9]\\d*"), "请输入活动人数");
        Date start = time(event, "startTime", "请选择开始时间");
        Date end = time(event, "endTime", "请选择结束时间");
        Date upTo = time(event, "upToTime", "请选择截止报名时间");
        require(!end.after(start), "结束时间要大于开始时间");
        long ahead = start.getTime() - System.currentTimeMillis();
        require(!within(TIME_LIMIT, ahead), "开始时间须在2至168小时之后");
        for (String[] s : STRATEGY) {
            if (within(s[0], ahead)) {
                require(upTo.getTime() > start.getTime() - Long.parseLong(s[1]) * 60000, "截止报名时间须在开始前" + s[1] + "分钟以前");
            }
        }
        if (!r.param("images").isEmpty()) {
            List<String> urls = new ArrayList<>();
            for (String image : MemberApi.ids(r.param("images"))) {
                urls.add(r.store.server.saveImage(image));
            }
            event.put("images", String.join(",", urls));
            event.put("bannerUrl", urls.get(0));
        }
        return event;
    }

    /** Whether a time ahead falls in a limit "<A,>B" (A to B hours) or "<A,B)" (B included). */
    static boolean within(String limit, long ahead) {
        String[] bounds = limit.split(",");
        long low = Long.parseLong(bounds[0].replaceAll("\\D", "")) * 3600000;
        long high = Long.parseLong(bounds[1].replaceAll("\\D", "")) * 3600000;
        return ahead > low && (bounds[1].endsWith(")") ? ahead <= high : ahead < high);
    }

    private static void require(boolean refused, String message) {
        if (refused) {
            throw new ApiError(message);
        }
    }

    /** The time field, parsed and kept as "yyyy-MM-dd HH:mm:ss". */
    private static Date time(Rec event, String field, String message) {
        try {
            Date time = new SimpleDateFormat(Store.SECONDS).parse(event.s(field));
            event.put(field, Store.format(time, Store.SECONDS));
            return time;
        } catch (ParseException e) {
            throw new ApiError(message);
        }
    }

    static Date parse(String time) {
        try {
            return new SimpleDateFormat(Store.SECONDS).parse(time);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
