package stubserver;

import stubserver.Store.Rec;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Moments, table "moment": publishing an own post (type "1": mcontent and base64 photos joined by
 * ",") or a shared card (type "2": objectType "1" course, "2" event, "3" demand, "5" member, with
 * objectId). A record holds the fields bean Moment reads; the counters start at "0" and the reply
 * and bonus lists empty. longs/lats are kept for the distance a feed shows.
 */
class MomentApi {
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
                    .with("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                    .with("longs", r.param("longs"))
                    .with("lats", r.param("lats"))
                    .with("type", r.param("type"))
                    .with("mcontent", r.param("mcontent"))
                    .with("objectType", r.param("objectType"))
                    .with("objectId", r.param("objectId"))
                    .with("detail", detail)
                    .with("photoList", photos)
                    .with("praiseCount", "0")
                    .with("replyCount", "0")
                    .with("bonusCount", "0")
                    .with("replyList", new ArrayList<Rec>())
                    .with("bonusList", new ArrayList<Rec>()));
            return null;
        });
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
