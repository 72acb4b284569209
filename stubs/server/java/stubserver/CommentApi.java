package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Store.Rec;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Ratings, table "comment": one record per rating a member posts (DialogUtil's jsonStr, bean
 * CommentNew): criticId (the writer's memberId), memberId (the member rated), objectType ("1"
 * course, "2" event, "3" demand), objectId, applyId (the booking rated, "" for demands), content,
 * score [{scoreType, scoreValue}], avgScore ("4.0"), name (the object's name), createTime.
 * Score types "0"/"1"/"2" rate a course or event; "3" rates a person (a participant by its owner,
 * a demand's respondent). Lists answer CommentNew records with the writer's headImageUrl and
 * trueName (the nickname when no real name is known), newest first, a page per pageNo.
 */
class CommentApi {
    static void register(StubServer server) {
        server.route("/wechapi/comment/postComment", r -> {
            Rec critic = r.member();
            JsonObject json = StubServer.GSON.fromJson(r.require("jsonStr", "评论内容不能为空"), JsonObject.class);
            String applyId = r.param("applyId");
            if (!applyId.isEmpty() && rated(r.store, applyId, critic.s("memberId"))) {
                throw new StubServer.ApiError("已经评价过了");
            }
            List<Rec> score = new ArrayList<>();
            double sum = 0;
            for (JsonElement item : json.getAsJsonArray("score")) {
                String type = item.getAsJsonObject().get("scoreType").getAsString();
                String value = item.getAsJsonObject().get("scoreValue").getAsString();
                if (!value.matches("[1-5]")) {
                    throw new StubServer.ApiError("请为每一项打分");
                }
                sum += Integer.parseInt(value);
                score.add(new Rec().with("scoreType", type).with("scoreValue", value));
            }
            String objectType = json.get("objectType").getAsString();
            String objectId = json.get("objectId").getAsString();
            String table = "1".equals(objectType) ? "course" : "2".equals(objectType) ? "event" : "demand";
            Rec object = r.store.find(table, objectId);
            r.store.insert("comment", new Rec()
                    .with("criticId", critic.s("memberId"))
                    .with("memberId", json.get("memberId").getAsString())
                    .with("objectType", objectType)
                    .with("objectId", objectId)
                    .with("applyId", applyId)
                    .with("content", json.get("content").getAsString())
                    .with("score", score)
                    .with("avgScore", String.format(Locale.ROOT, "%.1f", sum / score.size()))
                    .with("name", object == null ? "" : object.s("name"))
                    .with("createTime", Store.format(new Date(), Store.MINUTES)));
            return null;
        });
        // 一个课程/活动的评价（objectType, objectId），或不带对象时：当前会员写过的评价
        server.route("/wechapi/comment/commentList", r -> {
            List<Rec> found;
            if (!r.param("objectId").isEmpty()) {
                found = r.store.where("comment", c -> c.s("objectType").equals(r.param("objectType"))
                        && c.s("objectId").equals(r.param("objectId")) && !ratesPerson(c));
            } else {
                String memberId = r.member().s("memberId");
                found = r.store.where("comment", c -> c.s("criticId").equals(memberId));
            }
            List<Rec> list = new ArrayList<>();
            for (int i = found.size() - 1; i >= 0; i--) {
                list.add(view(r.store, found.get(i)));
            }
            return Store.page(list, r.pageNo());
        });
    }

    /** A rating of a person (score type "3"), not of the course or event itself. */
    static boolean ratesPerson(Rec comment) {
        for (Object score : (List<?>) comment.get("score")) {
            if ("3".equals(((Rec) score).s("scoreType"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the critic has rated this booking (applyId; the booked member the object, or its owner the booked member). */
    static boolean rated(Store store, String applyId, String criticId) {
        return !store.where("comment", c -> c.s("applyId").equals(applyId) && c.s("criticId").equals(criticId)).isEmpty();
    }

    /**
     * The owner's list for rating the booked members of a course lesson or event: a row per paid booking
     * (id the booking) with its member, publishStatus "1" once the owner has rated it.
     */
    static List<Rec> toRate(Store store, List<Rec> applies, String ownerId) {
        List<Rec> list = new ArrayList<>();
        for (Rec apply : applies) {
            Rec member = store.find("member", apply.s("memberId"));
            list.add(new Rec().with("id", apply.s("id")).with("memberId", member.s("memberId"))
                    .with("headImageUrl", member.s("headImageUrl")).with("nickName", member.s("nickName"))
                    .with("trueName", member.s("trueName")).with("sex", member.s("sex")).with("age", member.s("age"))
                    .with("publishStatus", rated(store, apply.s("id"), ownerId) ? "1" : "0"));
        }
        return list;
    }

    /** The average rating ("4.0") of the course ("1") or event ("2"), ratings of people left out; "0.0" when none. */
    static String score(Store store, String objectType, Rec object) {
        double score = 0;
        List<Rec> ratings = store.where("comment", c -> objectType.equals(c.s("objectType")) && c.s("objectId").equals(object.s("id"))
                && !ratesPerson(c));
        for (Rec rating : ratings) {
            score += Double.parseDouble(rating.s("avgScore")) / ratings.size();
        }
        return String.format(Locale.ROOT, "%.1f", score);
    }

    /** The record as bean CommentNew reads it, with its writer's avatar and name. */
    static Rec view(Store store, Rec comment) {
        Rec critic = store.find("member", comment.s("criticId"));
        String name = critic == null ? "" : MemberApi.name(critic);
        return comment.copy().with("headImageUrl", critic == null ? "" : critic.s("headImageUrl")).with("trueName", name);
    }
}
