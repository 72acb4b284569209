/*
 * Binds request paths to handlers on the StubServer; each handler reads request parameters, reads
 * or changes the in-memory Store tables directly, and returns records, null or a page cut by
 * Store.page. Trainer and mentor rows come from view, which adds the role's skill, introduction,
 * banner and average rating on top of profile. profile counts distinct collectors, and distinct
 * students across the lessons of the member's courses, so every list and detail pays for those
 * scans per member shown. The application routes write straight into the member record and append
 * the role to its comma-joined roleType; search, nearby and detail then find the member through
 * that field.
 */
package stubserver;

import com.google.gson.JsonObject;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Request;
import stubserver.Store.Rec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Trainers (教练, role "3") and mentors (陪练, role "2"): a member becomes one when an application is
 * stored (no reviewers here: trainerAudit / mentorAudit "2" at once). The application is kept on the
 * member record: trueName, idCode, idUrl, cityId/areaId with their names, postion, and per role
 * trainerSkillId / mentorSkillId (child skill ids, comma-joined), trainerSkill / mentorSkill (their
 * names), trainerIntro / mentorIntro and trainerPhotos / mentorPhotos (URLs).
 * <p>
 * Collects ("喜欢"/"收藏"), table "collect" {memberId (the collector), objectId (the member
 * collected), tmType ("3" as a trainer, "2" as a mentor, "1" as a plain member)}; blacklist, table
 * "black" {memberId, friendId}; friend requests, ChatApi's table "friendRequest", each also handed
 * to the asked member's IM inbox (ImApi) as a SYSTEM message from the asker; the photo album,
 * table "photo" {memberId, fileUrl}, at most 50 a member.
 * <p>
 * Lists filter by skill category / skill, city / area, sex, age and keywords, sort 1 nearest first,
 * 2 most collected, 3 best rated, a page per pageNo. juli is whole metres from the position sent.
 */
class PeopleApi {
    static final String TRAINER = "3";
    static final String MENTOR = "2";
    static final int MAX_PHOTOS = 50;

    static void register(StubServer server) {
        // areaId -99：地图上的附近教练、陪练
        server.route("/wechapi/trainer/getTrainers", r -> "-99".equals(r.param("areaId")) ? nearby(r, TRAINER) : search(r, TRAINER));
        server.route("/wechapi/mentor/getMentors", r -> "-99".equals(r.param("areaId")) ? nearby(r, MENTOR) : search(r, MENTOR));
        server.route("/wechapi/trainer/getTrainerDetail", r -> detail(r, TRAINER));
        server.route("/wechapi/mentor/getMentorDetail", r -> detail(r, MENTOR));
        server.route("/wechapi/trainer/saveCollect", r -> {
            Rec me = r.member();
            Rec person = person(r);
            for (String tmType : tmTypes(r)) {
                if (collect(r.store, me, person.s("memberId"), tmType) != null) {
                    throw new ApiError("已经收藏过了");
                }
                r.store.insert("collect", new Rec().with("memberId", me.s("memberId"))
                        .with("objectId", person.s("memberId")).with("tmType", tmType));
            }
            return null;
        });
        server.route("/wechapi/trainer/deleteCollect", r -> {
            Rec me = r.member();
            Rec person = person(r);
            List<String> tmTypes = r.param("tmType").isEmpty() ? null : tmTypes(r);
            if (!r.store.table("collect").removeIf(c -> c.s("memberId").equals(me.s("memberId"))
                    && c.s("objectId").equals(person.s("memberId")) && (tmTypes == null || tmTypes.contains(c.s("tmType"))))) {
                throw new ApiError("没有收藏过");
            }
            return null;
        });
        // 我的收藏带 tmType（3 教练、2 陪练）；我赞过的不带：教练
        server.route("/wechapi/trainer/getCollects", r -> collects(r, r.param("tmType").isEmpty() ? TRAINER : r.param("tmType")));
        server.route("/wechapi/mentor/getCollects", r -> collects(r, MENTOR));
        server.route("/wechapi/member/getCollects", r -> collects(r, "1"));
        // 两种参数：memberId（申请人）+ friendId，或 credential + friendId
        server.route("/wechapi/chat/applyAddFriend", r -> {
            Rec me = r.param("credential").isEmpty() ? r.store.require("member", r.param("memberId"), "请先登录") : r.member();
            Rec friend = r.store.require("member", r.param("friendId"), "没有这个会员");
            if (me == friend) {
                throw new ApiError("不能添加自己为好友");
            }
            if (isFriend(r.store, me, friend)) {
                throw new ApiError("你们已经是好友了");
            }
            if (black(r.store, friend, me) != null) {
                throw new ApiError("对方拒绝添加你为好友");
            }
            if (r.store.where("friendRequest", q -> q.s("memberId").equals(me.s("memberId"))
                    && q.s("friendId").equals(friend.s("memberId"))).isEmpty()) {
                r.store.insert("friendRequest", new Rec().with("memberId", me.s("memberId")).with("friendId", friend.s("memberId")));
                // 被申请人在沟通里收到申请人的系统消息
                ImApi.send(r.store, friend, "SYSTEM", me);
            }
            return null;
        });
        server.route("/wechapi/chat/addBlack", r -> {
            Rec me = r.member();
            Rec friend = r.store.require("member", r.param("friendId"), "没有这个会员");
            if (black(r.store, me, friend) == null) {
                r.store.insert("black", new Rec().with("memberId", me.s("memberId")).with("friendId", friend.s("memberId")));
            }
            return null;
        });
        server.route("/wechapi/chat/removeBlack", r -> {
            Rec me = r.member();
            r.store.table("black").removeIf(b -> b.s("memberId").equals(me.s("memberId")) && b.s("friendId").equals(r.param("friendId")));
            return null;
        });
        server.route("/wechapi/member/getMemberDetail", r -> {
            Rec viewer = r.viewer();
            Rec member = r.store.require("member", r.param("memberId"), "没有这个会员");
            Rec view = profile(r.store, member, viewer, null);
            List<Rec> photos = new ArrayList<>();
            for (Rec photo : photos(r.store, member)) {
                photos.add(new Rec().with("url", photo.s("fileUrl")));
            }
            double trainer = score(r.store, member, "1");
            double mentor = score(r.store, member, "2");
            double all = trainer > 0 && mentor > 0 ? (trainer + mentor) / 2 : Math.max(trainer, mentor);
            return view.with("name", MemberApi.name(member))
                    .with("isFriend", viewer != null && isFriend(r.store, viewer, member) ? "1" : "0")
                    .with("isBlack", viewer != null && black(r.store, viewer, member) != null ? "1" : "0")
                    .with("memberPhotoList", photos).with("allScore", format(all))
                    .with("trainerScore", format(trainer)).with("mentorScore", format(mentor))
                    .with("memberSkill", String.join(",", skillNames(r.store, MemberApi.skillIds(member))));
        });
        server.route("/wechapi/comment/trainerCommentList", r -> comments(r, "1"));
        server.route("/wechapi/comment/mentorCommentList", r -> comments(r, "2"));
        server.route("/wechapi/moment/queryMyRecentMoment", r -> {
            List<Rec> moments = r.store.where("moment", m -> m.s("memberId").equals(r.param("memberId")));
            return moments.isEmpty() ? null : moments.get(moments.size() - 1).copy();
        });
        server.route("/wechapi/trainer/applyTrainer", r -> {
            Rec member = r.member();
            JsonObject json = apply(r, member);
            member.put("postion", Store.text(json, "postion"));
            store(r.store, member, TRAINER, Store.text(json, "skillId"), Store.text(json, "introduction"), r.param("images"));
            return null;
        });
        server.route("/wechapi/trainer/applyMentor", r -> {
            Rec member = r.member();
            JsonObject json = apply(r, member);
            store(r.store, member, MENTOR, Store.text(json, "skillId"), Store.text(json, "introduction"), r.param("images"));
            return null;
        });
        server.route("/wechapi/trainer/applyMentorTwo", r -> {
            Rec member = r.member();
            store(r.store, member, MENTOR, r.require("jsonSkill", "请选择技能标签"),
                    r.require("introduction", "请输入简介"), r.param("quImages"));
            return null;
        });
        server.route("/wechapi/photo/getPhotoList", r -> photos(r.store, r.member()));
        server.route("/wechapi/photo/removePhoto", r -> {
            List<String> ids = MemberApi.ids(r.require("ids", "请选择要删除的照片"));
            // 只删登录会员自己的照片
            String memberId = r.member().s("memberId");
            r.store.table("photo").removeIf(p -> ids.contains(p.s("id")) && p.s("memberId").equals(memberId));
            return null;
        });
        // images 以 "|" 分隔
        server.route("/wechapi/photo/addPhoto", r -> {
            Rec member = r.member();
            List<String> images = new ArrayList<>();
            for (String image : r.require("images", "请选择照片").split("\\|")) {
                if (!image.trim().isEmpty()) {
                    images.add(image);
                }
            }
            if (photos(r.store, member).size() + images.size() > MAX_PHOTOS) {
                throw new ApiError("最多上传" + MAX_PHOTOS + "张照片");
            }
            List<Rec> added = new ArrayList<>();
            for (String image : images) {
                added.add(r.store.insert("photo", new Rec().with("memberId", member.s("memberId"))
                        .with("fileUrl", r.store.server.saveImage(image))));
            }
            return added;
        });
    }

    /** A page of the trainers or mentors that pass the filters sent. */
    private static List<Rec> search(Request r, String role) {
        Rec viewer = r.viewer();
        double[] at = MomentApi.position(r, viewer);
        String category = r.param("categoryId");
        String skillId = r.param("skillId");
        List<Rec> found = new ArrayList<>();
        for (Rec member : r.store.table("member")) {
            List<String> skills = MemberApi.ids(member.s(skillField(role)));
            Rec view = view(r.store, member, role, viewer, at);
            if (hasRole(member, role)
                    && (skillId.isEmpty() || skills.contains(skillId))
                    && (category.isEmpty() || skills.stream().anyMatch(id -> category.equals(r.store.category(id))))
                    && (r.param("cityId").isEmpty() || r.param("cityId").equals(member.s("cityId")))
                    && (r.param("areaId").isEmpty() || r.param("areaId").equals(member.s("areaId")))
                    && (r.param("sex").isEmpty() || r.param("sex").equals(member.s("sex")))
                    && ageWithin(member.s("age"), r.param("minAge"), r.param("maxAge"))
                    && (MemberApi.name(member) + member.s("nickName") + view.s("skill") + view.s("introduction")).contains(r.param("keywords"))) {
                found.add(view);
            }
        }
        found.sort("2".equals(r.param("sortId")) ? Comparator.comparingInt((Rec v) -> -Integer.parseInt(v.s("collectCount")))
                : "3".equals(r.param("sortId")) ? Comparator.comparingDouble((Rec v) -> -Double.parseDouble(v.s("score")))
                : MomentApi.NEAREST);
        return Store.page(found, r.pageNo());
    }

    /** The trainers or mentors near the position sent, nearest first, as map points (OverlayPo; id = the member). */
    private static List<Rec> nearby(Request r, String role) {
        double[] at = MomentApi.position(r, r.viewer());
        List<Rec> found = new ArrayList<>();
        for (Rec member : r.store.table("member")) {
            double[] there = MomentApi.position(member.s("lats"), member.s("longs"));
            if (hasRole(member, role) && there != null && (at == null || MomentApi.metres(at, there) <= MomentApi.NEAR_METRES)) {
                found.add(new Rec().with("id", member.s("memberId")).with("lats", member.s("lats")).with("longs", member.s("longs"))
                        .with("bannerUrl", banner(member, role)).with("headImageUrl", member.s("headImageUrl"))
                        .with("trueName", MemberApi.name(member)).with("metres", at == null ? 0 : MomentApi.metres(at, there)));
            }
        }
        found.sort(Comparator.comparingDouble(p -> (Double) p.get("metres")));
        found.forEach(p -> p.remove("metres"));
        return Store.page(found, r.pageNo());
    }

    /** A trainer's (getTrainerDetail) or mentor's (getMentorDetail) page: the list row with courses or events and photos. */
    private static Rec detail(Request r, String role) {
        Rec viewer = r.viewer();
        Rec member = r.store.require("member", r.param("id"), "没有这个会员");
        if (!hasRole(member, role)) {
            throw new ApiError(TRAINER.equals(role) ? "该会员不是教练" : "该会员不是陪练");
        }
        Rec view = view(r.store, member, role, viewer, MomentApi.position(r, viewer));
        List<Rec> photos = new ArrayList<>();
        for (String url : photoUrls(member, role)) {
            photos.add(new Rec().with("fileUrl", url));
        }
        List<Rec> published = new ArrayList<>();
        for (Rec object : r.store.where(TRAINER.equals(role) ? "course" : "event", o -> o.s("memberId").equals(member.s("memberId")))) {
            published.add(TRAINER.equals(role) ? CourseApi.view(r.store, object, viewer, null) : EventApi.view(r.store, object, viewer, null));
        }
        return view.with(TRAINER.equals(role) ? "courseList" : "weventList", published).with("historyList", new ArrayList<Rec>())
                .with("photoList", photos).with("name", MemberApi.name(member)).with("prize", "")
                .with("isCollect", viewer != null && collect(r.store, viewer, member.s("memberId"), role) != null ? "1" : "0");
    }

    /** The viewer's collects of one kind, newest first: trainers and mentors as their list rows, members as MomentFriends. */
    private static List<Rec> collects(Request r, String tmType) {
        Rec viewer = r.member();
        double[] at = MomentApi.position(r, viewer);
        List<Rec> found = new ArrayList<>();
        for (Rec collect : r.store.where("collect", c -> c.s("memberId").equals(viewer.s("memberId")) && c.s("tmType").equals(tmType))) {
            Rec member = r.store.find("member", collect.s("objectId"));
            if (member != null) {
                found.add(0, "1".equals(tmType) ? profile(r.store, member, viewer, at) : view(r.store, member, tmType, viewer, at));
            }
        }
        return Store.page(found, r.pageNo());
    }

    /** The ratings of the member's courses ("1") or events ("2"), newest first, with their writers. */
    private static List<Rec> comments(Request r, String objectType) {
        List<Rec> found = new ArrayList<>();
        for (Rec comment : ratings(r.store, r.param("memberId"), objectType)) {
            found.add(0, CommentApi.view(r.store, comment));
        }
        return Store.page(found, r.pageNo());
    }

    /** A trainer's or mentor's list row. */
    private static Rec view(Store store, Rec member, String role, Rec viewer, double[] at) {
        Rec view = profile(store, member, viewer, at);
        double score = score(store, member, TRAINER.equals(role) ? "1" : "2");
        return view.with("id", member.s("memberId")).with("trueName", MemberApi.name(member))
                .with("skill", member.s(TRAINER.equals(role) ? "trainerSkill" : "mentorSkill"))
                .with("introduction", member.s(TRAINER.equals(role) ? "trainerIntro" : "mentorIntro"))
                .with("bannerUrl", banner(member, role)).with("score", format(score))
                .with("yks", store.where(TRAINER.equals(role) ? "course" : "event",
                        o -> o.s("memberId").equals(member.s("memberId"))).isEmpty() ? "0" : "1");
    }

    /** The member as others see it (no password, credential or token), with juli, collects and students. */
    private static Rec profile(Store store, Rec member, Rec viewer, double[] at) {
        Rec view = MemberApi.profile(member);
        view.remove("idCode");
        view.remove("idUrl");
        Set<String> collectors = new LinkedHashSet<>();
        for (Rec collect : store.where("collect", c -> c.s("objectId").equals(member.s("memberId")))) {
            collectors.add(collect.s("memberId"));
        }
        Set<String> students = new LinkedHashSet<>();
        for (Rec course : store.where("course", c -> c.s("memberId").equals(member.s("memberId")))) {
            for (Rec lesson : CourseApi.lessons(store, course)) {
                for (Rec student : CourseApi.students(store, lesson)) {
                    students.add(student.s("memberId"));
                }
            }
        }
        return view.with("juli", MomentApi.juli(at, member))
                .with("collectCount", String.valueOf(collectors.size()))
                .with("isCollect", viewer != null && collectors.contains(viewer.s("memberId")) ? "1" : "0")
                .with("studentCount", String.valueOf(students.size()))
                .with("trainerSkill", member.s("trainerSkill")).with("mentorSkill", member.s("mentorSkill"));
    }

    /** Checks the old application form's jsonStr and keeps its person, place and ID on the member. */
    private static JsonObject apply(Request r, Rec member) {
        JsonObject json = StubServer.GSON.fromJson(r.require("jsonStr", "请填写申请资料"), JsonObject.class);
        for (String[] field : new String[][] {{"trueName", "请输入姓名"}, {"idCode", "请输入身份证号"}, {"skillId", "请选择技能标签"},
                {"introduction", "请输入简介"}}) {
            if (Store.text(json, field[0]).isEmpty()) {
                throw new ApiError(field[1]);
            }
        }
        List<String> idUrls = new ArrayList<>();
        for (String image : MemberApi.ids(r.require("idUrl", "请上传身份证照片"))) {
            idUrls.add(r.store.server.saveImage(image));
        }
        member.put("trueName", Store.text(json, "trueName"));
        member.put("idCode", Store.text(json, "idCode"));
        member.put("idUrl", String.join(",", idUrls));
        member.put("cityId", Store.text(json, "cityId"));
        member.put("areaId", Store.text(json, "areaId"));
        member.put("cityName", r.store.placeName(Store.text(json, "cityId"), "cityName"));
        member.put("areaName", r.store.placeName(Store.text(json, "areaId"), "areaName"));
        return json;
    }

    /** Stores an application for the role: skills, introduction and photos, and the role itself. */
    private static void store(Store store, Rec member, String role, String skillIds, String introduction, String images) {
        List<String> ids = MemberApi.ids(skillIds);
        if (ids.size() > 8) {
            throw new ApiError("最多选择8项技能");
        }
        List<String> urls = new ArrayList<>();
        for (String image : MemberApi.ids(images)) {
            urls.add(store.server.saveImage(image));
        }
        String prefix = TRAINER.equals(role) ? "trainer" : "mentor";
        member.put(prefix + "SkillId", String.join(",", ids));
        member.put(prefix + "Skill", String.join(",", skillNames(store, ids)));
        member.put(prefix + "Intro", introduction);
        member.put(prefix + "Photos", urls);
        member.put(prefix + "Audit", "2");
        if (!hasRole(member, role)) {
            member.put("roleType", member.s("roleType") + "," + role);
        }
    }

    /** The person a collect call names: memberId with tmType (the old detail screens), or objectId with roleType. */
    private static Rec person(Request r) {
        String id = r.param("tmType").isEmpty() ? r.param("objectId") : r.param("memberId");
        return r.store.require("member", id, "没有这个会员");
    }

    /** The kinds a collect call is for: the tmType sent, or each of the roles sent ("1" for a plain member). */
    private static List<String> tmTypes(Request r) {
        if (!r.param("tmType").isEmpty()) {
            return Arrays.asList(r.param("tmType"));
        }
        List<String> kinds = new ArrayList<>();
        for (String role : MemberApi.ids(r.param("roleType"))) {
            if (role.equals(TRAINER) || role.equals(MENTOR)) {
                kinds.add(role);
            }
        }
        return kinds.isEmpty() ? Arrays.asList("1") : kinds;
    }

    private static Rec collect(Store store, Rec collector, String memberId, String tmType) {
        List<Rec> found = store.where("collect", c -> c.s("memberId").equals(collector.s("memberId"))
                && c.s("objectId").equals(memberId) && c.s("tmType").equals(tmType));
        return found.isEmpty() ? null : found.get(0);
    }

    private static Rec black(Store store, Rec owner, Rec other) {
        List<Rec> found = store.where("black", b -> b.s("memberId").equals(owner.s("memberId")) && b.s("friendId").equals(other.s("memberId")));
        return found.isEmpty() ? null : found.get(0);
    }

    private static boolean isFriend(Store store, Rec owner, Rec other) {
        return !store.where("friend", f -> f.s("memberId").equals(owner.s("memberId")) && f.s("friendId").equals(other.s("memberId"))).isEmpty();
    }

    private static List<Rec> photos(Store store, Rec member) {
        return store.where("photo", p -> p.s("memberId").equals(member.s("memberId")));
    }

    /** The ratings of what the member published (courses "1", events "2"), not of people. */
    private static List<Rec> ratings(Store store, String memberId, String objectType) {
        return store.where("comment", c -> c.s("memberId").equals(memberId) && c.s("objectType").equals(objectType) && !CommentApi.ratesPerson(c));
    }

    /** The average rating of the member's courses ("1") or events ("2"), 0 when none. */
    private static double score(Store store, Rec member, String objectType) {
        return ratings(store, member.s("memberId"), objectType).stream().mapToDouble(c -> Double.parseDouble(c.s("avgScore"))).average().orElse(0);
    }

    private static String format(double score) {
        return String.format(Locale.ROOT, "%.1f", score);
    }

    private static boolean hasRole(Rec member, String role) {
        return MemberApi.ids(member.s("roleType")).contains(role);
    }

    private static String skillField(String role) {
        return TRAINER.equals(role) ? "trainerSkillId" : "mentorSkillId";
    }

    @SuppressWarnings("unchecked")
    private static List<String> photoUrls(Rec member, String role) {
        Object urls = member.get(TRAINER.equals(role) ? "trainerPhotos" : "mentorPhotos");
        return urls == null ? new ArrayList<>() : (List<String>) urls;
    }

    /** The role's first photo, or the avatar. */
    private static String banner(Rec member, String role) {
        List<String> urls = photoUrls(member, role);
        return urls.isEmpty() ? member.s("headImageUrl") : urls.get(0);
    }

    private static boolean ageWithin(String age, String min, String max) {
        if (min.isEmpty() && max.isEmpty()) {
            return true;
        }
        try {
            int years = Integer.parseInt(age);
            return (min.isEmpty() || years >= Integer.parseInt(min)) && (max.isEmpty() || years <= Integer.parseInt(max));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The skills' names, from the reference data. */
    private static List<String> skillNames(Store store, List<String> ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids) {
            String name = store.skillName(id);
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return names;
    }
}
