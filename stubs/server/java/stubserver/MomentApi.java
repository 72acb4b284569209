/*
 * Registers the moment routes on a StubServer, and each handler works on the shared Store tables
 * "moment", "reply", "praise", "order" and "member" through the request's member, parameters and
 * pageNo. Feeds reverse the stored order so the last inserted comes first, cut one page, and build
 * a per-viewer copy of only that page's moments, counting likes, comments and paid rewards afresh
 * on every call. Places go through position, which gives null for unparsable values, values out of
 * range or exactly 0,0. Distances use metres, a haversine on a 6371 km sphere, which juli rounds
 * to whole metres. The radar uses the sent place, or failing that the caller's own; it skips
 * members without a place, counts their shared skill tags, keeps those within 50 km, and sorts
 * them by rounded distance. share is called from elsewhere to build the type "2" record that a
 * course, event or demand publishes.
 */
package stubserver;

import stubserver.Store.Rec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Moments, table "moment": publishing an own post (type "1": mcontent and base64 photos joined by
 * ",") or a shared card (type "2": objectType "1" course, "2" event, "3" demand, "5" member, with
 * objectId). A record holds the fields bean Moment reads; longs/lats are kept for the distance a
 * feed shows. Comments are table "reply" (bean ReplyList: momentId, criticId (writer), replyId (the
 * member answered, "" for a plain comment), rcontent, criticNickName, replyNickName); likes are
 * "praise" records with objectType "4"; rewards are orders of type "4" (objectId = the moment),
 * counted once paid. A feed answers copies with the viewer's fields: juli in metres, isPraise,
 * isReply (how many times the viewer commented), isBonus, the counts, replyList and bonusList.
 * The radar (queryMomentFriendsList) answers members within 50 km of the sent position who share
 * interest tags (skillIds) with the caller, nearest first.
 */
class MomentApi {
    static final String PRAISE_TYPE = "4";
    static final String REWARD_ORDER_TYPE = "4";
    static final double NEAR_METRES = 50000;
    /** Nearest first by juli, those with none last. */
    static final Comparator<Rec> NEAREST = Comparator.comparingLong(v -> v.s("juli").isEmpty() ? Long.MAX_VALUE : Long.parseLong(v.s("juli")));

    static void register(StubServer server) {
        server.route("/wechapi/moment/publishMoment", r -> {
            Rec member = r.member();
            List<Rec> photos = new ArrayList<>();
            for (String image : r.param("images").split(",")) {
                if (!image.trim().isEmpty()) {
                    photos.add(new Rec().with("imageUrl", r.store.server.saveImage(image)));
                }
            }
            List<Rec> detail = new ArrayList<>();
            if ("2".equals(r.param("type"))) {
                detail.add(detail(r.store, r.param("objectType"), r.param("objectId")));
            }
            r.store.insert("moment", new Rec()
                    .with("memberId", member.s("memberId"))
                    .with("nickName", member.s("nickName"))
                    .with("headImageUrl", member.s("headImageUrl"))
                    .with("createTime", Store.format(new Date(), Store.MINUTES))
                    .with("longs", r.param("longs"))
                    .with("lats", r.param("lats"))
                    .with("type", r.param("type"))
                    .with("mcontent", r.param("mcontent"))
                    .with("objectType", r.param("objectType"))
                    .with("objectId", r.param("objectId"))
                    .with("detail", detail)
                    .with("photoList", photos));
            return null;
        });
        server.route("/wechapi/moment/queryMomentList", r -> {
            Rec viewer = r.member();
            double[] at = position(r, viewer);
            return feed(r, viewer, at, r.store.table("moment"));
        });
        server.route("/wechapi/moment/queryMyMoment", r -> {
            Rec viewer = r.member();
            return feed(r, viewer, position(viewer.s("lats"), viewer.s("longs")),
                    r.store.where("moment", m -> m.s("memberId").equals(viewer.s("memberId"))));
        });
        server.route("/wechapi/moment/praiseMoment", r -> praise(r, true));
        server.route("/wechapi/moment/cancelPraise", r -> praise(r, false));
        server.route("/wechapi/moment/publishReply", r -> {
            Rec critic = r.member();
            Rec moment = r.store.require("moment", r.param("momentId"), "动态不存在");
            String replyId = r.param("replyId");
            Rec answered = replyId.isEmpty() ? null : r.store.require("member", replyId, "回复的人不存在");
            return r.store.insert("reply", new Rec()
                    .with("momentId", moment.s("id"))
                    .with("criticId", critic.s("memberId"))
                    .with("replyId", replyId)
                    .with("rcontent", r.require("rcontent", "请输入评论内容"))
                    .with("criticNickName", critic.s("nickName"))
                    .with("replyNickName", answered == null ? "" : answered.s("nickName")));
        });
        server.route("/wechapi/moment/deleteMoment", r -> {
            String memberId = r.member().s("memberId");
            Rec moment = r.store.require("moment", r.param("id"), "动态不存在");
            if (!moment.s("memberId").equals(memberId)) {
                throw new StubServer.ApiError("只能删除自己的动态");
            }
            r.store.table("moment").remove(moment);
            r.store.table("reply").removeIf(reply -> reply.s("momentId").equals(moment.s("id")));
            r.store.table("praise").removeAll(praises(r.store, moment, null));
            return null;
        });
        server.route("/wechapi/account/rewardMoment", r -> {
            Rec payer = r.member();
            Rec moment = r.store.require("moment", r.param("momentId"), "动态不存在");
            if (moment.s("memberId").equals(payer.s("memberId"))) {
                throw new StubServer.ApiError("不能自己打赏自己");
            }
            double fee;
            try {
                fee = Double.parseDouble(r.param("totalFee"));
            } catch (NumberFormatException e) {
                fee = 0;
            }
            if (fee <= 0) {
                throw new StubServer.ApiError("请输入打赏金额");
            }
            Rec order = r.store.insert("order", new Rec()
                    .with("guidNumber", "R" + System.currentTimeMillis() + r.store.table("order").size())
                    .with("price", r.param("totalFee"))
                    .with("name", "打赏" + moment.s("nickName") + "的动态")
                    .with("type", REWARD_ORDER_TYPE)
                    .with("status", "0")
                    .with("memberId", payer.s("memberId"))
                    .with("objectId", moment.s("id")));
            return Orders.payment(order);
        });
        server.route("/wechapi/moment/queryMomentFriendsList", r -> {
            Rec caller = r.member();
            double[] at = position(r, caller);
            List<String> tags = MemberApi.skillIds(caller);
            String keywords = r.param("keywords");
            List<Rec> found = new ArrayList<>();
            for (Rec member : r.store.table("member")) {
                double[] there = position(member.s("lats"), member.s("longs"));
                if (member == caller || at == null || there == null || !member.s("nickName").contains(keywords)) {
                    continue;
                }
                long shared = MemberApi.skillIds(member).stream().filter(tags::contains).count();
                double metres = metres(at, there);
                if (shared > 0 && metres <= NEAR_METRES) {
                    found.add(new Rec().with("id", member.s("id")).with("memberId", member.s("memberId"))
                            .with("nickName", member.s("nickName")).with("headImageUrl", member.s("headImageUrl"))
                            .with("sex", member.s("sex")).with("age", member.s("age"))
                            .with("cityName", member.s("cityName")).with("areaName", member.s("areaName"))
                            .with("juli", String.valueOf(Math.round(metres)))
                            .with("labelCount", String.valueOf(shared))
                            .with("dgree", String.valueOf(shared * 100 / tags.size())));
                }
            }
            found.sort(Comparator.comparingLong(f -> Long.parseLong(f.s("juli"))));
            return Store.page(found, r.pageNo());
        });
        // 雷达动画里依次出现的默认头像
        server.route("/wechapi/moment/queryDefaultImage", r -> {
            List<Rec> images = new ArrayList<>();
            for (int i = 1; i <= 10; i++) {
                images.add(new Rec().with("headImageUrl", server.baseUrl() + "/files/default/" + i + ".jpg"));
            }
            return images;
        });
    }

    /**
     * The moment (type "2") that shares what the owner has just published: a course, event or demand
     * (objectType) with its card (bannerUrl, or the owner's avatar), at its place and creation minute.
     */
    static Rec share(Rec owner, String objectType, Rec object) {
        List<Rec> card = new ArrayList<>();
        card.add(new Rec().with("imageUrl", object.s("bannerUrl").isEmpty() ? owner.s("headImageUrl") : object.s("bannerUrl"))
                .with("name", object.s("name")).with("price", object.s("price")));
        return new Rec().with("memberId", owner.s("memberId")).with("nickName", owner.s("nickName"))
                .with("headImageUrl", owner.s("headImageUrl")).with("createTime", object.s("createTime").substring(0, 16))
                .with("longs", object.s("longs")).with("lats", object.s("lats")).with("type", "2").with("mcontent", "")
                .with("objectType", objectType).with("objectId", object.s("id")).with("detail", card)
                .with("photoList", new ArrayList<Rec>());
    }

    /** Newest first, a page per pageNo, each moment as the viewer sees it. */
    private static List<Rec> feed(StubServer.Request r, Rec viewer, double[] at, List<Rec> moments) {
        List<Rec> list = new ArrayList<>();
        for (int i = moments.size() - 1; i >= 0; i--) {
            list.add(moments.get(i));
        }
        List<Rec> page = new ArrayList<>();
        for (Rec moment : Store.page(list, r.pageNo())) {
            page.add(view(r.store, moment, viewer.s("memberId"), at));
        }
        return page;
    }

    private static Rec view(Store store, Rec moment, String viewerId, double[] at) {
        Rec view = moment.copy();
        for (String list : new String[] {"detail", "photoList"}) {
            if (!(view.get(list) instanceof List)) {
                view.put(list, new ArrayList<Rec>());
            }
        }
        view.put("juli", juli(at, moment));
        view.put("praiseCount", String.valueOf(praises(store, moment, null).size()));
        view.put("isPraise", praises(store, moment, viewerId).isEmpty() ? "0" : "1");
        List<Rec> replies = store.where("reply", reply -> reply.s("momentId").equals(moment.s("id")));
        view.put("replyList", replies);
        view.put("replyCount", String.valueOf(replies.size()));
        view.put("isReply", String.valueOf(replies.stream().filter(reply -> reply.s("criticId").equals(viewerId)).count()));
        List<Rec> bonus = new ArrayList<>();
        int mine = 0;
        for (Rec order : store.where("order", o -> REWARD_ORDER_TYPE.equals(o.s("type")) && "1".equals(o.s("status"))
                && o.s("objectId").equals(moment.s("id")))) {
            Rec payer = store.find("member", order.s("memberId"));
            bonus.add(new Rec().with("nickName", payer == null ? "" : payer.s("nickName"))
                    .with("headImageUrl", payer == null ? "" : payer.s("headImageUrl")));
            mine += order.s("memberId").equals(viewerId) ? 1 : 0;
        }
        view.put("bonusList", bonus);
        view.put("bonusCount", String.valueOf(bonus.size()));
        view.put("isBonus", String.valueOf(mine));
        return view;
    }

    private static Object praise(StubServer.Request r, boolean like) {
        String memberId = r.member().s("memberId");
        Rec moment = r.store.require("moment", r.param("objectId"), "动态不存在");
        return r.store.praise(memberId, PRAISE_TYPE, moment, like);
    }

    /** The moment's likes, or only those of memberId when it is not null. */
    private static List<Rec> praises(Store store, Rec moment, String memberId) {
        return store.where("praise", p -> PRAISE_TYPE.equals(p.s("objectType")) && p.s("objectId").equals(moment.s("id"))
                && (memberId == null || p.s("memberId").equals(memberId)));
    }

    /** The position sent (lats, longs), or the member's own when none was sent (none for a guest, null). */
    static double[] position(StubServer.Request r, Rec member) {
        double[] sent = position(r.param("lats"), r.param("longs"));
        return sent != null || member == null ? sent : position(member.s("lats"), member.s("longs"));
    }

    /** {latitude, longitude}, or null when they are not a place. */
    static double[] position(String lats, String longs) {
        try {
            double lat = Double.parseDouble(lats);
            double lng = Double.parseDouble(longs);
            return Math.abs(lat) > 90 || Math.abs(lng) > 180 || (lat == 0 && lng == 0) ? null : new double[] {lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** juli: whole metres from at to the record's place (lats, longs), "" when either is unknown. */
    static String juli(double[] at, Rec rec) {
        double[] there = position(rec.s("lats"), rec.s("longs"));
        return at == null || there == null ? "" : String.valueOf(Math.round(metres(at, there)));
    }

    /** The card of a shared object: imageUrl with name and price, or for a member peopleName and slogan. */
    private static Rec detail(Store store, String objectType, String objectId) {
        if ("5".equals(objectType)) {
            for (Rec member : store.table("member")) {
                if (member.s("memberId").equals(objectId)) {
                    return new Rec().with("imageUrl", member.s("headImageUrl"))
                            .with("peopleName", member.s("nickName"))
                            .with("slogan", member.s("slogan"));
                }
            }
            throw new StubServer.ApiError("分享的内容不存在");
        }
        String table = "1".equals(objectType) ? "course" : "2".equals(objectType) ? "event" : "3".equals(objectType) ? "demand" : "";
        Rec object = store.require(table, objectId, "分享的内容不存在");
        String image = object.s("bannerUrl").isEmpty() ? object.s("headImageUrl") : object.s("bannerUrl");
        return new Rec().with("imageUrl", image).with("name", object.s("name")).with("price", object.s("price"));
    }
}
