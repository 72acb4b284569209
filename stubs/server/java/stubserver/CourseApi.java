package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Request;
import stubserver.Store.Rec;

/**
 * Courses (课程). Table "course" keeps what publishCourse stores, with bean Course's field names:
 * memberId (the trainer), skillId, name, address ("place##detail"), introduction, price, enterCount
 * (seats per lesson), coursetime (minutes a lesson lasts), isContinue ("1": a lesson goes ahead when
 * not full), hasAddress, isShare ("1": publishing also posts a moment with the course's card), longs,
 * lats, cityName, areaName, createTime. Table "courseItem" keeps the lessons with CourseHoursItem's
 * names: courseId, courseDate "yyyy-MM-dd", startTime, endTime and upToTime (the sign-up deadline),
 * all "yyyy-MM-dd HH:mm". Table "courseApply" keeps the bookings {courseId, courseItemId, memberId,
 * orderId, createTime}, each with an order of type "1" (PaymentApi) that stays unpaid until the
 * provider's notify call: a paid booking makes a student of the lesson, and after the lesson the
 * student's confirmPayment releases the money (the order's confirmStatus "1"). Likes are "praise"
 * records with objectType "1"; ratings are CommentApi's, with the booking as applyId.
 * <p>
 * A lesson's status for the viewer: before the sign-up deadline 1 open with nobody in, 2 open with
 * students, 3 full (and, once sign-up has closed, until the start); for the viewer 10 booked but
 * unpaid (while sign-up is open), 11 paid; 4 under way; 9 failed (sign-up closed with nobody in, or
 * not full and isContinue "0"); after the end 8 over, and for the owner and each student 5 a payment
 * not yet confirmed, 6 to rate (the student the course, the owner each student), 7 rated.
 * The detail and the booked list mark a verified owner with realNameAuthentication "1", the other
 * lists with the member's own "2".
 */
class CourseApi {
    static final String TYPE = "1";

    static void register(StubServer server) {
        // 课程列表（筛选、排序、分页）；areaId 为 -99 时是地图找找：每门课程一个标注点
        server.route("/wechapi/course/searchCourseList", r -> {
            Rec viewer = r.viewer();
            double[] at = MomentApi.position(r, viewer);
            String city = r.store.placeName(r.param("cityId"), "cityName");
            String area = r.store.placeName(r.param("areaId"), "areaName");
            String skillId = r.param("wSkillId");
            List<Rec> found = new ArrayList<>();
            for (Rec course : r.store.table("course")) {
                Rec view = view(r.store, course, viewer, at);
                if ((course.s("name") + course.s("introduction") + view.s("skillName")).contains(r.param("keywords"))
                        && (r.param("categoryId").isEmpty() || r.param("categoryId").equals(r.store.category(course.s("skillId"))))
                        && (skillId.isEmpty() || skillId.equals(course.s("skillId")))
                        && (city.isEmpty() || city.equals(course.s("cityName")))
                        && (area.isEmpty() || area.equals(course.s("areaName")))) {
                    found.add(view);
                }
            }
            if ("-99".equals(r.param("areaId"))) {
                List<Rec> marks = new ArrayList<>();
                for (Rec view : found) {
                    if (MomentApi.position(view.s("lats"), view.s("longs")) != null) {
                        marks.add(new Rec().with("id", view.s("id")).with("name", view.s("name")).with("trueName", view.s("nickName"))
                                .with("headImageUrl", view.s("headImageUrl")).with("bannerUrl", "")
                                .with("longs", view.s("longs")).with("lats", view.s("lats")));
                    }
                }
                return marks;
            }
            Store.sort(found, r.param("sortId"));
            return Store.page(found, r.pageNo());
        });
        server.route("/wechapi/course/getSingle", r -> {
            Rec viewer = r.viewer();
            Rec course = r.store.require("course", r.param("id"), "课程不存在");
            Rec view = view(r.store, course, viewer, MomentApi.position(r, viewer));
            Rec owner = r.store.find("member", course.s("memberId"));
            List<Rec> photos = new ArrayList<>();
            for (Rec photo : r.store.where("photo", p -> p.s("memberId").equals(course.s("memberId")))) {
                photos.add(new Rec().with("url", photo.s("fileUrl")));
            }
            Map<String, Rec> students = new LinkedHashMap<>();
            List<Rec> lessons = new ArrayList<>();
            for (Rec lesson : lessons(r.store, course)) {
                for (Rec apply : students(r.store, lesson)) {
                    Rec member = r.store.find("member", apply.s("memberId"));
                    students.put(member.s("memberId"), new Rec().with("id", apply.s("id")).with("memberId", member.s("memberId"))
                            .with("nickName", member.s("nickName")).with("trueName", member.s("trueName"))
                            .with("headImageUrl", member.s("headImageUrl")));
                }
                lessons.add(new Rec().with("theme", course.s("name")).with("courseDate", lesson.s("courseDate"))
                        .with("startTime", lesson.s("startTime").substring(11)).with("endTime", lesson.s("endTime").substring(11)));
            }
            List<Rec> enterlist = new ArrayList<>(students.values());
            return view.with("realNameAuthentication", "2".equals(owner.s("realNameAuthentication")) ? "1" : "0")
                    .with("memberPhotoList", photos.isEmpty() ? "" : photos)
                    .with("enter", new Rec().with("entercount", enterlist.size()).with("enterlist", enterlist))
                    .with("enterlist", enterlist).with("lessonList", lessons)
                    .with("commentList", new ArrayList<Rec>()).with("courseImageList", new ArrayList<Rec>());
        });
        // 一个月的课时，按日期（"yyyy-MM-dd"）分组，每个课时带查看者看到的状态
        server.route("/wechapi/course/getCalendarMonth", r -> {
            Rec viewer = r.viewer();
            Rec course = r.store.require("course", r.param("courseId"), "课程不存在");
            String month = String.format("%s-%02d-", r.param("year"), Integer.parseInt(r.require("month", "请选择月份")));
            Map<String, List<Rec>> days = new LinkedHashMap<>();
            for (Rec lesson : lessons(r.store, course)) {
                if (lesson.s("courseDate").startsWith(month)) {
                    days.computeIfAbsent(lesson.s("courseDate"), d -> new ArrayList<>())
                            .add(item(r.store, course, lesson, viewer == null ? "" : viewer.s("memberId")));
                }
            }
            List<Rec> calendar = new ArrayList<>();
            for (Map.Entry<String, List<Rec>> day : days.entrySet()) {
                calendar.add(new Rec().with("date", day.getKey()).with("courseItem", day.getValue()));
            }
            return calendar;
        });
        server.route("/wechapi/course/savePraise", r -> praise(r, true));
        server.route("/wechapi/course/deletePraise", r -> praise(r, false));
        // 我赞过的课程，最近赞的在前
        server.route("/wechapi/course/getPraises", r -> {
            Rec viewer = r.member();
            double[] at = MomentApi.position(r, viewer);
            List<Rec> liked = new ArrayList<>();
            for (Rec praise : r.store.where("praise", p -> TYPE.equals(p.s("objectType")) && p.s("memberId").equals(viewer.s("memberId")))) {
                Rec course = r.store.find("course", praise.s("objectId"));
                if (course != null) {
                    liked.add(0, view(r.store, course, viewer, at));
                }
            }
            return Store.page(liked, r.pageNo());
        });
        server.route("/wechapi/course/publishCourse", r -> {
            Rec owner = r.member();
            if (!owner.s("roleType").contains("3")) {
                throw new ApiError("只有教练才能发布课程");
            }
            JsonObject json = StubServer.GSON.fromJson(r.require("jsonStr", "请填写课程信息"), JsonObject.class);
            Rec course = fill(r.store, json, new Rec().with("memberId", owner.s("memberId")));
            List<Rec> lessons = newLessons(json, course, new ArrayList<>());
            if (lessons.isEmpty()) {
                throw new ApiError("请添加课时");
            }
            r.store.insert("course", course.with("createTime", Store.format(new Date(), Store.SECONDS)));
            for (Rec lesson : lessons) {
                r.store.insert("courseItem", lesson.with("courseId", course.s("id")));
            }
            if ("1".equals(course.s("isShare"))) {
                // 同步到动态：一条带课程卡片的动态
                r.store.insert("moment", MomentApi.share(owner, TYPE, course));
            }
            return null;
        });
        server.route("/wechapi/course/modifyCourse", r -> {
            Rec course = r.store.require("course", r.param("id"), "课程不存在");
            if (!course.s("memberId").equals(r.member().s("memberId"))) {
                throw new ApiError("只能修改自己发布的课程");
            }
            JsonObject json = StubServer.GSON.fromJson(r.require("jsonStr", "请填写课程信息"), JsonObject.class);
            Rec changed = fill(r.store, json, course.copy());
            // 修改时新加的课时（lessonList）接在已有的课时后面
            List<Rec> lessons = newLessons(json, changed, lessons(r.store, course));
            course.putAll(changed);
            for (Rec lesson : lessons) {
                r.store.insert("courseItem", lesson.with("courseId", course.s("id")));
            }
            return null;
        });
        server.route("/wechapi/course/removeCourse", r -> {
            Rec course = r.store.require("course", r.param("id"), "课程不存在");
            for (Rec lesson : lessons(r.store, course)) {
                if (!students(r.store, lesson).isEmpty() && !over(lesson)) {
                    throw new ApiError("课程还有学员未上的课时，不能删除");
                }
            }
            for (Rec apply : r.store.where("courseApply", a -> a.s("courseId").equals(course.s("id")))) {
                if (!Orders.paid(r.store, apply)) {
                    Orders.cancel(r.store, "courseApply", apply);
                }
            }
            r.store.table("courseItem").removeIf(l -> l.s("courseId").equals(course.s("id")));
            r.store.table("praise").removeIf(p -> TYPE.equals(p.s("objectType")) && p.s("objectId").equals(course.s("id")));
            r.store.table("course").remove(course);
            return null;
        });
        // 添加一个课时（发布人在课程详情的月历上）
        server.route("/wechapi/course/publishCourseItem", r -> {
            JsonObject json = StubServer.GSON.fromJson(r.require("jsonStr", "请设置课时"), JsonObject.class);
            Rec course = r.store.require("course", json.has("courseId") ? json.get("courseId").getAsString() : "", "课程不存在");
            r.store.insert("courseItem", lesson(json, course, lessons(r.store, course)).with("courseId", course.s("id")));
            return null;
        });
        server.route("/wechapi/course/removeCourseItem", r -> {
            Rec lesson = r.store.require("courseItem", r.param("id"), "课时不存在");
            if (!r.store.where("courseApply", a -> a.s("courseItemId").equals(lesson.s("id")) && Orders.paid(r.store, a)).isEmpty()) {
                throw new ApiError("已有学员预约，不能删除");
            }
            for (Rec apply : r.store.where("courseApply", a -> a.s("courseItemId").equals(lesson.s("id")))) {
                Orders.cancel(r.store, "courseApply", apply);
            }
            r.store.table("courseItem").remove(lesson);
            return null;
        });
        // 发布人给一个课时的学员评价用的名单：每个已付款的预约（id 为预约 id），publishStatus 为发布人是否已评价
        server.route("/wechapi/course/courseApplyList", r -> {
            Rec course = r.store.require("course", r.param("courseId"), "课程不存在");
            Rec lesson = r.store.require("courseItem", r.param("courseItemId"), "课时不存在");
            return Store.page(CommentApi.toRate(r.store, students(r.store, lesson), course.s("memberId")), r.pageNo());
        });
        // 我发布的课程，最新的在前
        server.route("/wechapi/course/searchTrainerCourse", r -> {
            Rec owner = r.member();
            return Store.page(courses(r, owner.s("memberId"), owner), r.pageNo());
        });
        // 一个会员发布的课程（会员主页）
        server.route("/wechapi/course/getTrainerCourse", r -> {
            r.store.require("member", r.param("memberId"), "没有这个会员");
            return Store.page(courses(r, r.param("memberId"), r.viewer()), r.pageNo());
        });
        // 我预约的课程：每个预约一行（id 为预约 id，courseId 为课程），旧版按 status 页卡（进度 ceType）筛选
        server.route("/wechapi/course/getMyBookingCourse", r -> {
            Rec member = r.member();
            double[] at = MomentApi.position(r, member);
            List<Rec> list = new ArrayList<>();
            for (Rec apply : r.store.where("courseApply", a -> a.s("memberId").equals(member.s("memberId")))) {
                Rec course = r.store.find("course", apply.s("courseId"));
                Rec lesson = r.store.find("courseItem", apply.s("courseItemId"));
                if (course == null || lesson == null) {
                    continue;
                }
                Rec order = r.store.find("order", apply.s("orderId"));
                Rec owner = r.store.find("member", course.s("memberId"));
                String progress = progress(r.store, lesson, course);
                if (r.param("status").isEmpty() || "0".equals(r.param("status")) || r.param("status").equals(progress)) {
                    list.add(0, view(r.store, course, member, at).with("id", apply.s("id")).with("courseId", course.s("id"))
                            .with("realNameAuthentication", "2".equals(owner.s("realNameAuthentication")) ? "1" : "0")
                            .with("mchMemberId", course.s("memberId")).with("orderId", order.s("id"))
                            .with("guidNumber", order.s("guidNumber")).with("payStatus", order.s("status"))
                            .with("price", order.s("price")).with("createTime", apply.s("createTime"))
                            .with("startTime", lesson.s("startTime")).with("endTime", lesson.s("endTime"))
                            .with("bannerUrl", owner.s("headImageUrl")).with("address", course.s("address").replace("##", ""))
                            .with("ceType", progress).with("status", status(r.store, course, lesson, member.s("memberId"))));
                }
            }
            return Store.page(list, r.pageNo());
        });
        // 预约一个课时：生成未付款的订单（优惠券抵扣后标为已用）；之前未付款的预约作废
        server.route("/wechapi/account/applyCourse", r -> {
            // 旧的活动详情用它报名活动：courseId 是活动 id，type 2
            if ("2".equals(r.param("type"))) {
                return EventApi.signUp(r, r.param("courseId"));
            }
            Rec member = r.member();
            Rec course = r.store.require("course", r.param("courseId"), "课程不存在");
            Rec lesson = r.store.require("courseItem", r.param("courseItemId"), "课时不存在");
            if (course.s("memberId").equals(member.s("memberId"))) {
                throw new ApiError("不能预约自己发布的课程");
            }
            Rec previous = mine(r.store, lesson, member.s("memberId"));
            if (previous != null && Orders.paid(r.store, previous)) {
                throw new ApiError("您已预约该课时");
            }
            if (!new Date().before(time(lesson.s("upToTime")))) {
                throw new ApiError("报名已截止");
            }
            if (students(r.store, lesson).size() >= Integer.parseInt(course.s("enterCount"))) {
                throw new ApiError("该课时已报满");
            }
            // 先用优惠券，再作废之前未付款的预约（其优惠券此时还算已用）
            Rec coupon = Orders.useCoupon(r, member, course);
            if (previous != null) {
                Orders.cancel(r.store, "courseApply", previous);
            }
            Rec apply = r.store.insert("courseApply", new Rec().with("courseId", course.s("id")).with("courseItemId", lesson.s("id"))
                    .with("memberId", member.s("memberId")).with("createTime", Store.format(new Date(), Store.SECONDS)));
            return Orders.book(r.store, TYPE, "C", member, course, apply, coupon);
        });
        // 确认付款（课程、活动的学员在结束后，需求的发布人）：把已付的钱放给对方
        server.route("/wechapi/account/confirmPayment", r -> {
            Rec order = r.store.require("order", r.param("orderId"), "订单不存在");
            if (!"1".equals(order.s("status"))) {
                throw new ApiError("订单尚未支付");
            }
            if (Orders.confirmed(order)) {
                throw new ApiError("已经确认过了");
            }
            order.put("confirmStatus", "1");
            return null;
        });
    }

    /** The course as the viewer (null for a guest) sees it in a list, from the position at (null when unknown). */
    static Rec view(Store store, Rec course, Rec viewer, double[] at) {
        Rec owner = store.find("member", course.s("memberId"));
        String viewerId = viewer == null ? "" : viewer.s("memberId");
        List<Rec> praises = store.where("praise", p -> TYPE.equals(p.s("objectType")) && p.s("objectId").equals(course.s("id")));
        int joined = 0;
        for (Rec lesson : lessons(store, course)) {
            joined += students(store, lesson).size();
        }
        Rec view = course.copy();
        for (String field : Arrays.asList("nickName", "headImageUrl", "sex", "age", "roleType", "realNameAuthentication", "isHot")) {
            view.put(field, owner.s(field));
        }
        return view.with("memberName", MemberApi.name(owner))
                .with("skillName", store.skillName(course.s("skillId")))
                .with("joinCount", String.valueOf(joined))
                .with("praiseCount", String.valueOf(praises.size()))
                .with("isPraise", praises.stream().anyMatch(p -> p.s("memberId").equals(viewerId)) ? "1" : "0")
                .with("score", CommentApi.score(store, TYPE, course))
                .with("juli", MomentApi.juli(at, course));
    }

    /** A lesson as CourseHoursItem reads it, with the viewer's status, booking and order. */
    private static Rec item(Store store, Rec course, Rec lesson, String viewerId) {
        List<Rec> enter = new ArrayList<>();
        for (Rec apply : students(store, lesson)) {
            Rec member = store.find("member", apply.s("memberId"));
            enter.add(new Rec().with("memberId", member.s("memberId")).with("headImageUrl", member.s("headImageUrl")));
        }
        Rec mine = mine(store, lesson, viewerId);
        return lesson.copy().with("name", course.s("name")).with("price", course.s("price"))
                .with("status", status(store, course, lesson, viewerId))
                .with("applyId", mine == null ? "" : mine.s("id")).with("orderId", mine == null ? "" : mine.s("orderId"))
                .with("enter", enter);
    }

    /** The lesson's state for the viewer (see the class comment). */
    static String status(Store store, Rec course, Rec lesson, String viewerId) {
        Date now = new Date();
        List<Rec> students = students(store, lesson);
        boolean full = students.size() >= Integer.parseInt(course.s("enterCount"));
        boolean owner = course.s("memberId").equals(viewerId);
        Rec mine = mine(store, lesson, viewerId);
        boolean student = mine != null && Orders.paid(store, mine);
        boolean open = now.before(time(lesson.s("upToTime")));
        if (!open && !full && (students.isEmpty() || !"1".equals(course.s("isContinue")))) {
            return "9";
        }
        if (over(lesson)) {
            List<Rec> applies = owner ? students : student ? Arrays.asList(mine) : new ArrayList<>();
            return Orders.afterEnd(store, applies, viewerId);
        }
        if (!now.before(time(lesson.s("startTime")))) {
            return "4";
        }
        if (student) {
            return "11";
        }
        if (mine != null && open) {
            return "10";
        }
        return full || !open ? "3" : students.isEmpty() ? "1" : "2";
    }

    /** The old booked list's progress (ceType): 1 recruiting, 2 full or closed, 3 started, 4 over. */
    private static String progress(Store store, Rec lesson, Rec course) {
        Date now = new Date();
        if (over(lesson)) {
            return "4";
        }
        if (!now.before(time(lesson.s("startTime")))) {
            return "3";
        }
        boolean full = students(store, lesson).size() >= Integer.parseInt(course.s("enterCount"));
        return full || !now.before(time(lesson.s("upToTime"))) ? "2" : "1";
    }

    /** The member's courses, newest first, as the viewer sees them. */
    private static List<Rec> courses(Request r, String memberId, Rec viewer) {
        double[] at = MomentApi.position(r, viewer);
        List<Rec> list = new ArrayList<>();
        for (Rec course : r.store.where("course", c -> c.s("memberId").equals(memberId))) {
            list.add(0, view(r.store, course, viewer, at));
        }
        return list;
    }

    /** The course fields of a publishCourse / modifyCourse jsonStr (bean Courseinfo), checked, put on course. */
    private static Rec fill(Store store, JsonObject json, Rec course) {
        for (String field : Arrays.asList("skillId", "name", "address", "longs", "lats", "cityName", "areaName", "introduction",
                "price", "enterCount", "isContinue", "isShare", "hasAddress", "coursetime")) {
            if (json.has(field) && !json.get(field).isJsonNull()) {
                course.put(field, json.get(field).getAsString());
            }
        }
        if (store.skillName(course.s("skillId")).isEmpty()) {
            throw new ApiError("请选择课程类别");
        }
        if (course.s("name").trim().isEmpty()) {
            throw new ApiError("请输入课程主题");
        }
        if (!course.s("price").matches("\\d+(\\.\\d{1,2})?")) {
            throw new ApiError("请输入正确的价格");
        }
        if (!course.s("enterCount").matches("[1-9]\\d*")) {
            throw new ApiError("请输入正确的人数");
        }
        if (!course.s("coursetime").matches("[1-9]\\d*")) {
            throw new ApiError("请设置课程时长");
        }
        return course;
    }

    /** A lesson from its CourseHoursItem json, its times normalised and checked against the course's other lessons. */
    /** The lessons of the jsonStr's lessonList, checked against the others and each other; those with no time picked don't count. */
    private static List<Rec> newLessons(JsonObject json, Rec course, List<Rec> others) {
        List<Rec> lessons = new ArrayList<>();
        JsonArray lessonList = json.has("lessonList") ? json.getAsJsonArray("lessonList") : new JsonArray();
        for (JsonElement item : lessonList) {
            if (item.getAsJsonObject().has("startTime")) {
                Rec lesson = lesson(item.getAsJsonObject(), course, others);
                lessons.add(lesson);
                others.add(lesson);
            }
        }
        return lessons;
    }

    private static Rec lesson(JsonObject json, Rec course, List<Rec> others) {
        Date start = time(Store.text(json, "startTime"));
        Date end = time(Store.text(json, "endTime"));
        Date upTo = time(Store.text(json, "upToTime"));
        if (start == null || end == null) {
            throw new ApiError("请设置课时的开始时间");
        }
        if (upTo == null) {
            throw new ApiError("请设置报名截止时间");
        }
        if (!start.after(new Date())) {
            throw new ApiError("课时开始时间已过");
        }
        if (!end.after(start) || upTo.after(start)) {
            throw new ApiError("课时时间不对");
        }
        for (Rec other : others) {
            if (start.before(time(other.s("endTime"))) && time(other.s("startTime")).before(end)) {
                throw new ApiError("课时时间冲突");
            }
        }
        String startTime = Store.format(start, Store.MINUTES);
        return new Rec().with("courseDate", startTime.substring(0, 10)).with("startTime", startTime)
                .with("endTime", Store.format(end, Store.MINUTES)).with("upToTime", Store.format(upTo, Store.MINUTES));
    }

    static List<Rec> lessons(Store store, Rec course) {
        List<Rec> lessons = store.where("courseItem", l -> l.s("courseId").equals(course.s("id")));
        lessons.sort(Comparator.comparing(l -> l.s("startTime")));
        return lessons;
    }

    /** The lesson's paid bookings, oldest first. */
    static List<Rec> students(Store store, Rec lesson) {
        return store.where("courseApply", a -> a.s("courseItemId").equals(lesson.s("id")) && Orders.paid(store, a));
    }

    /** The member's booking of the lesson, or null. */
    private static Rec mine(Store store, Rec lesson, String memberId) {
        List<Rec> found = store.where("courseApply", a -> a.s("courseItemId").equals(lesson.s("id")) && a.s("memberId").equals(memberId));
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static boolean over(Rec lesson) {
        return !new Date().before(time(lesson.s("endTime")));
    }

    /**
     * Likes a course (objectType "1" with objectId) or takes the like back; the event screens send their
     * likes here too (objectType "2", or courseType "2" with courseId from the old detail): EventApi's.
     */
    private static Object praise(Request r, boolean like) {
        if (EventApi.TYPE.equals(r.param("objectType")) || EventApi.TYPE.equals(r.param("courseType"))) {
            return EventApi.praise(r, like);
        }
        String memberId = r.member().s("memberId");
        Rec course = r.store.require("course", r.param("objectId"), "课程不存在");
        return r.store.praise(memberId, TYPE, course, like);
    }

    /** "yyyy-MM-dd H:mm" read leniently (the app sends "2016-5-7 9:05" as well as "2016-05-07 09:05"), null when it is none. */
    static Date time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd H:mm").parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
