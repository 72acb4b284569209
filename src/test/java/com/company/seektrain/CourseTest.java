/*
 * Drives the course screens end to end under Robolectric, checking both what the views show and
 * what the stub server holds afterwards. Each test seeds records into the server store, logs in a
 * trainer or student, starts a screen and works its views. It then asserts on the rendered rows,
 * on the stored records, or on the parameters of the last request of a given name. Screens are
 * chained by reading the Intent one screen started and launching the next activity with it. Picker
 * screens are answered with receiveResult instead of being run.
 */
package com.company.seektrain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.company.seektrain.activity.BaiduLocationSearchActivityNew;
import com.company.seektrain.activity.BaiduMapActivity;
import com.company.seektrain.activity.ChangeCoursesActivity;
import com.company.seektrain.activity.CouponActivity;
import com.company.seektrain.activity.CourseCommentsListActivity;
import com.company.seektrain.activity.CourseDetailsActivity;
import com.company.seektrain.activity.CourseListActivity;
import com.company.seektrain.activity.MyJoinCourseActivity;
import com.company.seektrain.activity.MyJoinCourseActivityNew;
import com.company.seektrain.activity.MyPublishCourseActivityNew;
import com.company.seektrain.activity.OrderResultActivity;
import com.company.seektrain.activity.PaymentActivity;
import com.company.seektrain.activity.PostPublishCourseListActivity;
import com.company.seektrain.activity.PublishCoursesActivityNew;
import com.company.seektrain.activity.SignupActivity3;
import com.company.seektrain.bean.OverlayPo;
import com.company.seektrain.bean.PayMent;
import com.paysdk.PaySdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course jobs, each from the screen that starts it. */
public class CourseTest extends CourseTestCase {

    /**
     * Covers the public course list: paging, the area, skill and sort filters, keyword search,
     * opening a course's detail and the map, and hiding the add button from students.
     */
    @Test
    public void courseListFiltersPagesAndOpensTheDetailOrTheMap() {
        // The trainer is logged in first, so the add button is expected to be visible on the list.
        Rec trainer = loggedIn(trainer("13900000001", "王教练"));
        Rec yoga = course(trainer, "瑜伽入门");
        // The ten tennis courses are priced 299 down to 290, so course i costs 300 − i. They are
        // created after the yoga course, which therefore becomes the oldest of the eleven.
        for (int i = 1; i <= 10; i++) {
            course(trainer, "网球班" + i).with("skillId", "22").with("price", String.valueOf(300 - i)).with("areaName", "徐汇区");
        }
        CourseListActivity list = start(CourseListActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.add_button).getVisibility());
        ListView rows = list.findViewById(R.id.list_view);
        // The first page is expected to hold ten rows, newest first. That puts 网球班10 at the top
        // with 300 − 10 = 290 shown as "290.00/人".
        View newest = rows(rows, 10).get(0);
        assertEquals("网球班10", text(newest, R.id.tv_title));
        assertEquals("290.00/人", text(newest, R.id.priceTxv));
        assertEquals("王教练", text(newest, R.id.membername));
        // The seeded skillId "22" is expected to be rendered as the label 网球.
        assertEquals("网球", text(newest, R.id.sikll_text));
        nextPage(list);
        // The eleventh course, the yoga one, only appears once the second page is appended after
        // the first ten rows.
        assertEquals("瑜伽入门", text(rows(rows, 11).get(10), R.id.tv_title));

        // 区域：黄浦区只剩瑜伽；类别：球类/网球
        waitFor(() -> requests("getCityAreaTwo").length > 0 && requests("getSkillList").length > 0);
        // Both popups are filled from the area and skill requests, which is why the wait above
        // runs before the first popup is opened.
        click(list, R.id.radio_button3);
        PopupWindow areas = popup();
        ((ListView) areas.getContentView().findViewById(R.id.childListView)).performItemClick(null, 0, 0);
        // The tennis courses were all given another area, so a single remaining row shows that the
        // area filter reached the query.
        assertEquals("瑜伽入门", text(rows(rows, 1).get(0), R.id.tv_title));
        click(list, R.id.radio_button3);
        areas = popup();
        ((ListView) areas.getContentView().findViewById(R.id.childListView)).performItemClick(null, 1, 1);
        // Picking the second area brings back exactly the ten tennis courses.
        rows(rows, 10);
        click(list, R.id.radio_button1);
        PopupWindow skills = popup();
        ((ListView) skills.getContentView().findViewById(R.id.groupListView)).performItemClick(null, 1, 1);
        // Idling the main looper lets the child list refresh for the chosen group before one of
        // its items is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) skills.getContentView().findViewById(R.id.childListView)).performItemClick(null, 2, 2);
        // The zero-row check below waits for the request to carry the new skill id. Otherwise it
        // could match the list as it stood before the filter.
        waitFor(() -> "12".equals(last("searchCourseList").param("wSkillId")));
        rows(rows, 0);

        // 排序：价格从高到低
        click(list, R.id.paixu);
        PopupWindow sorts = popup();
        ((ListView) sorts.getContentView().findViewById(R.id.lvGroup)).performItemClick(null, 3, 3);
        // Sort menu item index 3 is sent as sortId "4", so menu positions and sort ids are offset
        // by one.
        waitFor(() -> "4".equals(last("searchCourseList").param("sortId")));

        // 关键词（不限类别）
        click(list, R.id.radio_button1);
        ((ListView) skills.getContentView().findViewById(R.id.groupListView)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) skills.getContentView().findViewById(R.id.childListView)).performItemClick(null, 0, 0);
        // Clearing the skill keeps the area and the price sort. The ten tennis courses therefore
        // return with 网球班1, the dearest at 299, on top.
        assertEquals("网球班1", text(rows(rows, 10).get(0), R.id.tv_title));
        EditText search = list.findViewById(R.id.searchText);
        search.setText("网球班3");
        // The keyword is submitted through the keyboard's search action, the way a user pressing
        // search would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        rows(rows, 1);
        rows.performItemClick(null, 0, 0);
        Intent detail = started(list);
        assertEquals(CourseDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the course's store id under the "id" extra.
        assertEquals(server.store.where("course", c -> c.s("name").equals("网球班3")).get(0).s("id"), detail.getStringExtra("id"));

        // The map is started asynchronously, hence waitForStarted rather than started.
        click(list, R.id.btn_trainersMap);
        Intent map = waitForStarted(list);
        assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("3", map.getSerializableExtra("optionType"));
        @SuppressWarnings("unchecked")
        List<OverlayPo> marks = (List<OverlayPo>) map.getSerializableExtra("dataList");
        // The map gets all eleven courses even though the list was narrowed to one row, and the
        // yoga course comes first.
        assertEquals(11, marks.size());
        assertEquals(yoga.s("id"), marks.get(0).getId());

        // Logging in as a student and reopening the list must hide the add button.
        loggedIn(student("13900000009", "小李"));
        assertEquals(View.GONE, start(CourseListActivity.class).findViewById(R.id.add_button).getVisibility());
    }

    /**
     * Checks the detail screen as a non-owner student sees it: course fields, joined count,
     * comments, praise, and a lesson calendar paged forward and back.
     */
    @Test
    public void detailShowsTheCourseAndALessonCalendarMovingBothWays() {
        Rec trainer = trainer("13900000002", "王教练");
        Rec course = course(trainer, "瑜伽入门");
        server.store.insert("photo", new Rec().with("memberId", trainer.s("memberId")).with("fileUrl", server.baseUrl() + "/files/a.jpg"));
        // A lesson starting at 10:40 is expected to end at 12:10, i.e. a 90-minute lesson. The
        // second lesson, a month later at 18:00, is expected to end at 19:30.
        Calendar soon = day(3, 10, 40);
        Calendar nextMonth = day(3, 18, 0);
        nextMonth.add(Calendar.MONTH, 1);
        Rec first = lesson(course, soon);
        lesson(course, nextMonth);
        // Another student's booking on the first lesson is what the "已参加1人" count reflects.
        booking(student("13900000004", "小张"), first, true, false);
        Rec student = loggedIn(student("13900000003", "小李"));
        // A single stored comment on this course is expected to show up as the one child of the
        // comment area below.
        server.store.insert("comment", new Rec().with("criticId", student.s("memberId")).with("memberId", trainer.s("memberId"))
                .with("objectType", "1").with("objectId", course.s("id")).with("applyId", "").with("content", "讲得清楚")
                .with("score", new ArrayList<Rec>()).with("avgScore", "4.0").with("name", "瑜伽入门").with("createTime", "2016-01-02 10:00"));

        CourseDetailsActivity screen = detail(course);
        assertEquals("瑜伽入门", text(screen, R.id.txvName));
        // The detail price is prefixed with ￥, unlike the list row's "290.00/人".
        assertEquals("￥100.00/人", text(screen, R.id.txvPrice));
        assertEquals("人民广场1号门", text(screen, R.id.txvAddress));
        assertEquals("王教练", text(screen, R.id.trueNameTxv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.biaoqian_shiming).getVisibility());
        // For a viewer who is not the owner, the booking bar is shown and the owner's block is
        // hidden; the owner test expects the reverse.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottomLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.my_course_ll).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.member_horizontallistview).getVisibility());
        assertEquals("已参加1人", text(screen, R.id.enter_text));
        waitFor(() -> ((LinearLayout) screen.findViewById(R.id.add_pinglun_ll)).getChildCount() == 1);
        // One tap on the praise area must raise the visible count to 1 and store exactly one
        // praise record for this course.
        click(screen, R.id.zan_ll);
        waitFor(() -> "1".equals(text(screen, R.id.collectCount)));
        assertEquals(1, server.store.where("praise", p -> p.s("objectId").equals(course.s("id"))).size());

        // tapDay selects the given calendar day and expects one lesson row. A student sees "预约课程"
        // on it.
        List<View> lessons = tapDay(screen, soon, 1);
        assertEquals("10:40 - 12:10", text(lessons.get(0), R.id.course_time));
        assertEquals("预约课程", shows(lessons.get(0)));
        assertEquals(View.VISIBLE, lessons.get(0).findViewById(R.id.course_image1).getVisibility());
        lessons = tapDay(screen, nextMonth, 1);
        assertEquals("18:00 - 19:30", text(lessons.get(0), R.id.course_time));
        String shownMonth = text(screen, R.id.tv_month);
        // Calendar.MONTH is zero-based, hence the + 1. For example May, index 4, must appear as
        // "05月" in the month label.
        assertTrue(shownMonth, shownMonth.contains(String.format("%02d月", nextMonth.get(Calendar.MONTH) + 1)));
        // Tapping the earlier day again must bring the calendar back and still find the first
        // lesson.
        lessons = tapDay(screen, soon, 1);
        assertEquals("10:40 - 12:10", text(lessons.get(0), R.id.course_time));

        // 翻到下个月后再打开一门课程：月历从本月开始
        click(screen, R.id.calendar_hou);
        // A fresh detail screen opened after paging forward must start at the current year and
        // month rather than keep the page it was left on.
        CourseDetailsActivity again = detail(course);
        Calendar today = Calendar.getInstance();
        // The month label is trimmed before comparing, so surrounding whitespace does not matter.
        assertEquals(String.format("%d年%02d月", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1), text(again, R.id.tv_month).trim());
        assertEquals("10:40 - 12:10", text(tapDay(again, soon, 1).get(0), R.id.course_time));

        // Opening more comments passes the course id under "objectId".
        click(screen, R.id.rel_more_comment);
        Intent more = started(screen);
        assertEquals(CourseCommentsListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(course.s("id"), more.getStringExtra("objectId"));
    }

    /**
     * A trainer publishes a course from the list: tag and place come from picker results, then
     * price, headcount, duration and one lesson are set, and the stored course and lesson are
     * checked.
     */
    @Test
    public void trainerPublishesACourseWithTagPlaceDurationAndLessons() throws Exception {
        loggedIn(trainer("13900000021", "王教练"));
        CourseListActivity list = start(CourseListActivity.class);
        click(list, R.id.add_button);
        PublishCoursesActivityNew publish = start(PublishCoursesActivityNew.class, started(list));
        // The lesson time steps below only run once the screen's timeLimit field has been set.
        waitForField(publish, "timeLimit");
        type(publish, R.id.edtTopic, "普拉提小班");
        click(publish, R.id.edtType);
        Intent tags = started(publish);
        assertEquals(SignupActivity3.class.getName(), tags.getComponent().getClassName());
        assertEquals("pulishEvent", tags.getStringExtra("pulishEvent"));
        // The tag picker's result carries the name and id; the id "13" is the one that ends up as
        // the stored skillId.
        shadowOf(publish).receiveResult(tags, Activity.RESULT_OK, new Intent().putExtra("pulishEvent", "普拉提").putExtra("pulishEventid", "13"));
        click(publish, R.id.edtAddress);
        Intent place = started(publish);
        assertEquals(BaiduLocationSearchActivityNew.class.getName(), place.getComponent().getClassName());
        // The place result's AREA and LATITUDE become the stored areaName and lats. Its PLACE is
        // joined with the detail line as "静安寺##2楼".
        shadowOf(publish).receiveResult(place, Activity.RESULT_OK, new Intent().putExtra("PLACE", "静安寺").putExtra("CITY", "上海市")
                .putExtra("AREA", "长宁区").putExtra("LATITUDE", 31.2236).putExtra("LONGITUDE", 121.4453));
        type(publish, R.id.editAddDetail, "2楼");
        type(publish, R.id.edtIntroduct, "核心力量");
        type(publish, R.id.edtPrice, "150");
        type(publish, R.id.edtEnterCount, "4");
        // The total is price times headcount: 150 × 4 = 600.0.
        assertEquals("总金额：600.0 元", text(publish, R.id.money));
        // A 1 h 30 min duration is stored as "90" minutes and drives the end time of every lesson.
        pickDuration(publish, 1, 30);
        assertEquals("1小时 30分钟", text(publish, R.id.coursetime));
        View lesson = ((LinearLayout) publish.findViewById(R.id.courses_hours_ll)).getChildAt(0);
        lesson.findViewById(R.id.edtStartTime).performClick();
        // The first start of 10:10 covers 10:10 to 11:40. The second pick of 10:40 lies inside
        // that span on the same lesson row.
        answerDateTime(day(2, 10, 10));
        // 同一课时改到它原来的时段之内，不算重复
        Calendar start = day(2, 10, 40);
        lesson.findViewById(R.id.edtStartTime).performClick();
        answerDateTime(start);
        String date = time(start).substring(0, 10);
        // The end is start plus duration, 10:40 + 90 min = 12:10. The second label is 30 minutes
        // before the start, 10:10, and is stored as upToTime.
        assertEquals(date + " 12:10", text(lesson, R.id.edtEndTime));
        assertEquals(date + " 10:10", text(lesson, R.id.endTime));
        // 加一个课时再删掉：留下的课时照旧显示它的时间
        click(publish, R.id.add_courses_ll);
        LinearLayout lessons = publish.findViewById(R.id.courses_hours_ll);
        // Deleting the newly added second row must leave the first row's start and its "时间："
        // summary intact.
        lessons.getChildAt(1).findViewById(R.id.delete).performClick();
        assertEquals(date + " 10:40", text(lessons.getChildAt(0), R.id.edtStartTime));
        assertEquals("时间：" + date + " 10:40-12:10", text(lessons.getChildAt(0), R.id.event_time));
        // Saving shows "保存成功" and closes the publish screen.
        assertEquals("保存成功", toastAfter(() -> click(publish, R.id.btn_next)));
        assertTrue(publish.isFinishing());

        Rec course = server.store.where("course", c -> c.s("name").equals("普拉提小班")).get(0);
        assertEquals("13", course.s("skillId"));
        assertEquals("静安寺##2楼", course.s("address"));
        assertEquals("长宁区", course.s("areaName"));
        assertEquals("31.2236", course.s("lats"));
        assertEquals("90", course.s("coursetime"));
        // Publishing also creates a moment of objectType "1" that points at the new course.
        assertEquals(course.s("id"), server.store.where("moment", m -> "1".equals(m.s("objectType"))).get(0).s("objectId"));
        Rec stored = server.store.where("courseItem", l -> l.s("courseId").equals(course.s("id"))).get(0);
        assertEquals(date + " 10:40", stored.s("startTime"));
        assertEquals(date + " 12:10", stored.s("endTime"));
        assertEquals(date + " 10:10", stored.s("upToTime"));
        // A freshly started list must show the published course as its only row.
        CourseListActivity again = start(CourseListActivity.class);
        assertEquals("普拉提小班", text(rows(again.findViewById(R.id.list_view), 1).get(0), R.id.tv_title));
    }

    /**
     * A student books a lesson with a coupon, pays through PaymentActivity, and then finds the
     * order on the result screen, in the joined list, and on the detail.
     */
    @Test
    public void studentBooksALessonWithACouponAndPaysThroughPaymentActivity() throws Exception {
        Rec course = course(trainer("13900000031", "王教练"), "瑜伽入门");
        Calendar start = day(2, 10, 0);
        lesson(course, start);
        Rec student = loggedIn(student("13900000032", "小李"));
        // The coupon's value shows up later as a 20 deduction on the 100 price.
        Rec coupon = coupon(student, "20", "50", "0", "2099-12-31 23:59:59");
        CourseDetailsActivity screen = detail(course);
        // The lesson row's go button opens the payment dialog, read back as the latest
        // AlertDialog.
        tapDay(screen, start, 1).get(0).findViewById(R.id.go).performClick();
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("100元", ((TextView) pay.findViewById(R.id.perice)).getText().toString());
        pay.findViewById(R.id.youhuill).performClick();
        Intent pick = started(screen);
        // The coupon picker is started with type "course".
        assertEquals("course", pick.getStringExtra("type"));
        CouponActivity coupons = start(CouponActivity.class, pick);
        rows(coupons.findViewById(R.id.list_view), 1);
        ((ListView) coupons.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        // Idling lets the picked coupon reach the still-open dialog before its discount field is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20", ((TextView) pay.findViewById(R.id.youhuiMoney)).getText().toString());
        pay.findViewById(R.id.weixin).performClick();
        pay.findViewById(R.id.commment_go).performClick();

        Intent paying = waitForStarted(screen);
        assertEquals(PaymentActivity.class.getName(), paying.getComponent().getClassName());
        assertEquals("WXPAY", paying.getSerializableExtra("PAYTYPE"));
        PayMent payMent = (PayMent) paying.getSerializableExtra("PAYMENT");
        // The payable amount is the course price minus the coupon, 100 − 20 = 80, and the coupon
        // id is sent with the applyCourse request.
        assertEquals("80", payMent.getPrice());
        assertEquals(coupon.s("id"), last("applyCourse").param("couponId"));

        PaymentActivity payment = start(PaymentActivity.class, paying);
        // Without a preset SDK result the first confirm only shows "支付未完成". The next attempt is
        // made to succeed, which starts the order result screen.
        assertEquals("支付未完成", toastAfter(() -> click(payment, R.id.btn_sure)));
        PaySdk.setNextResultForTest(true);
        click(payment, R.id.btn_sure);
        Intent done = waitForStarted(payment);
        assertEquals(OrderResultActivity.class.getName(), done.getComponent().getClassName());
        // The paid notice for this order number reaches the stub server before the result and
        // joined screens read the order.
        notifyPaid(payMent.getGuidNumber());

        OrderResultActivity result = start(OrderResultActivity.class, done);
        assertEquals(payMent.getGuidNumber(), text(result, R.id.orderNoTxv));
        click(result, R.id.orderNoTxv);
        Intent mine = started(result);
        assertEquals(MyJoinCourseActivity.class.getName(), mine.getComponent().getClassName());
        MyJoinCourseActivity joined = start(MyJoinCourseActivity.class, mine);
        ViewGroup pager = joined.findViewById(R.id.vPager);
        View all = pager.getChildAt(pager.getChildCount() - 1); // 第一个页卡：全部（页卡插在最前）
        View booked = rows(all.findViewById(R.id.list), 1).get(0);
        assertEquals(payMent.getGuidNumber(), text(booked, R.id.orderNoTxv));
        assertEquals("￥80.00", text(booked, R.id.priceTxv));
        // After payment the student's lesson row on the detail shows "已购买".
        assertEquals("已购买", shows(tapDay(detail(course), start, 1).get(0)));
    }

    /**
     * The owner adds a second lesson on the same day from the detail screen, checks its end and
     * cutoff times, and then deletes the first lesson.
     */
    @Test
    public void ownerAddsALessonEndingAfterTheCourseDurationAndDeletesAnother() throws Exception {
        Rec course = course(loggedIn(trainer("13900000041", "王教练")), "瑜伽入门");
        Calendar day = day(2, 8, 0);
        lesson(course, day);
        CourseDetailsActivity screen = detail(course);
        // The owner sees the owner block and bottom bar that a student does not.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.my_course_ll).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.my_bottomLayout).getVisibility());
        waitForField(screen, "timeLimit");
        View first = tapDay(screen, day, 1).get(0);
        // For the owner, a lesson still open for booking shows "报名中".
        assertEquals("报名中", shows(first));
        click(screen, R.id.add_courses_ll);
        View add = ((LinearLayout) screen.findViewById(R.id.add_coursehours_new_ll)).getChildAt(0);
        // Only the time is picked here; the date comes from the selected day, so 10:40 + 90 min
        // gives 12:10 on that day.
        pickTime(add.findViewById(R.id.edtStartTime), 10, 40);
        String date = time(day).substring(0, 10);
        assertEquals(date + " 12:10", text(add, R.id.edtEndTime));
        assertEquals(date + " 10:10", text(add, R.id.endTime));
        // Confirming the new row submits it alone, and the store then holds it with the computed
        // end and 10:10 cutoff.
        assertEquals("添加课时成功", toastAfter(() -> add.findViewById(R.id.add_courses_ll).performClick()));
        Rec added = server.store.where("courseItem", l -> l.s("startTime").endsWith("10:40")).get(0);
        assertEquals(date + " 12:10", added.s("endTime"));
        assertEquals(date + " 10:10", added.s("upToTime"));
        LinearLayout rows = screen.findViewById(R.id.add_coursehours_ll);
        // The day's list grows to two rows, the 08:00 lesson and the added 10:40 one.
        waitFor(() -> rows.getChildCount() == 2);

        // Deleting the first row, the 08:00 lesson, must leave only the 10:40 row on screen and
        // one lesson in the store.
        rows.getChildAt(0).findViewById(R.id.delete).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("10:40 - 12:10", text(rows.getChildAt(0), R.id.course_time));
        assertEquals(1, server.store.table("courseItem").size());
    }

    /**
     * The owner edits name and price, adds a lesson while editing, and then deletes the course
     * from the detail screen.
     */
    @Test
    public void ownerEditsTheCourseThenDeletesIt() throws Exception {
        // With isContinue set to "0", the edit screen is expected to show the event_no box as
        // checked.
        Rec course = course(loggedIn(trainer("13900000051", "王教练")), "瑜伽入门").with("isContinue", "0");
        CourseDetailsActivity screen = detail(course);
        click(screen, R.id.newButton);
        Intent change = started(screen);
        assertEquals(course.s("id"), change.getStringExtra("courseId"));
        ChangeCoursesActivity edit = start(ChangeCoursesActivity.class, change);
        assertEquals("瑜伽入门", text(edit, R.id.edtTopic));
        assertEquals("人民广场", text(edit, R.id.edtAddress));
        assertEquals(R.drawable.iconfont_box_ok, shadowOf(((ImageView) edit.findViewById(R.id.event_no)).getDrawable()).getCreatedFromResId());
        // 90 分钟的课时从 10:40 开始，到 12:10 结束
        waitForField(edit, "timeLimit");
        click(edit, R.id.add_courses_ll);
        View lesson = ((LinearLayout) edit.findViewById(R.id.courses_hours_ll)).getChildAt(0);
        Calendar start = day(2, 10, 40);
        lesson.findViewById(R.id.edtStartTime).performClick();
        answerDateTime(start);
        // The edit screen computes the lesson end the same way as publishing: 10:40 plus the
        // stored 90 minutes is 12:10.
        assertEquals(time(start).substring(0, 10) + " 12:10", text(lesson, R.id.edtEndTime));
        type(edit, R.id.edtTopic, "瑜伽进阶");
        type(edit, R.id.edtPrice, "120");
        assertEquals("修改成功", toastAfter(() -> click(edit, R.id.btn_next)));
        // The new name and price are read back from the seeded course record after saving.
        assertEquals("瑜伽进阶", course.s("name"));
        assertEquals("120", course.s("price"));
        // 修改时加的课时也提交了
        assertEquals(1, server.store.where("courseItem", l -> l.s("startTime").equals(time(start))).size());
        // 没重选的时长、地点、"未报满是否继续"保持原样
        assertEquals("90", course.s("coursetime"));
        // Location and area were not picked again, so saving must keep the seeded values.
        assertEquals("31.233", course.s("lats"));
        assertEquals("黄浦区", course.s("areaName"));
        assertEquals("0", course.s("isContinue"));

        // Deleting closes the detail screen and leaves the course table empty.
        click(screen, R.id.deleteButton);
        waitFor(screen::isFinishing);
        assertTrue(server.store.table("course").isEmpty());
    }

    /**
     * The owner rates the student of a lesson that ended yesterday, and a second start of the
     * student list pages to eleven students.
     */
    @Test
    public void ownerRatesTheStudentsOfALessonThatHasEnded() {
        Rec trainer = loggedIn(trainer("13900000061", "王教练"));
        Rec course = course(trainer, "瑜伽入门");
        Calendar yesterday = day(-1, 10, 0);
        Rec student = student("13900000062", "小李");
        Rec lesson = lesson(course, yesterday);
        // This booking is what makes yesterday's lesson row offer "去评价" to the owner.
        Rec booking = booking(student, lesson, true, true);
        CourseDetailsActivity screen = detail(course);
        View row = tapDay(screen, yesterday, 1).get(0);
        assertEquals("去评价", shows(row));
        row.findViewById(R.id.go).performClick();
        Intent rate = started(screen);
        assertEquals(course.s("id"), rate.getStringExtra("id"));
        // The student list is opened for this lesson, identified by the booking's courseItemId.
        assertEquals(booking.s("courseItemId"), rate.getStringExtra("courseItemId"));
        PostPublishCourseListActivity students = start(PostPublishCourseListActivity.class, rate);
        ListView list = students.findViewById(R.id.list_view);
        View first = rows(list, 1).get(0);
        assertEquals("小李", text(first, R.id.name));
        first.findViewById(R.id.comment).performClick();
        // rate enters the text, taps the given star and returns the toast, which must be "评论成功".
        assertEquals("评论成功", rate("很认真", R.id.image5));
        // A freshly built view for row 0 is used so the button text reflects the adapter's current
        // data.
        assertEquals("已评价", text(list.getAdapter().getView(0, null, list), R.id.comment));
        Rec comment = server.store.table("comment").get(0);
        // An owner's comment records the student as memberId and the trainer as criticId, the
        // reverse of a student's comment on a course.
        assertEquals(booking.s("id"), comment.s("applyId"));
        assertEquals(student.s("memberId"), comment.s("memberId"));
        assertEquals(trainer.s("memberId"), comment.s("criticId"));
        assertEquals("已评价", shows(tapDay(detail(course), yesterday, 1).get(0)));

        // 一页十个学员，上拉把第二页接在后面
        for (int i = 0; i < 10; i++) {
            // Phone numbers run 13900000110 to 13900000119, one for i = 0 to i = 9.
            booking(student("139000001" + (10 + i), "学员" + i), lesson, true, true);
        }
        PostPublishCourseListActivity more = start(PostPublishCourseListActivity.class, rate);
        ListView all = more.findViewById(R.id.list_view);
        rows(all, 10);
        // With ten rows on the first page, pulling up appends the eleventh. The last added
        // student, 学员9, lands at index 10.
        nextPageShown(more, all);
        assertEquals(11, all.getAdapter().getCount());
        assertEquals("学员9", text(row(all, 10), R.id.name));
    }

    /**
     * A student confirms payment on two past lessons, one from the detail screen and one from the
     * booked-courses list, then rates each, and the comments are checked.
     */
    @Test
    public void studentConfirmsPaymentAndRatesFromTheDetailAndFromMyBookedCourses() {
        Rec trainer = trainer("13900000071", "王教练");
        Rec course = course(trainer, "瑜伽入门");
        Rec student = loggedIn(student("13900000072", "小李"));
        Calendar yesterday = day(-1, 10, 0);
        Rec first = booking(student, lesson(course, yesterday), true, false);
        Rec second = booking(student, lesson(course, day(-2, 10, 0)), true, false);

        CourseDetailsActivity screen = detail(course);
        LinearLayout rows = screen.findViewById(R.id.add_coursehours_ll);
        // The go button on an unconfirmed past lesson confirms payment; the row then switches to
        // "去评价" and the order's confirmStatus becomes "1".
        tapDay(screen, yesterday, 1).get(0).findViewById(R.id.go).performClick();
        waitFor(() -> rows.getChildCount() == 1 && "去评价".equals(shows(rows.getChildAt(0))));
        assertEquals("1", order(first).s("confirmStatus"));
        rows.getChildAt(0).findViewById(R.id.go).performClick();
        // Three stars are tapped before submitting. The stored comment links the booking, the
        // course and the trainer.
        assertEquals("评论成功", rate("讲得清楚", R.id.image4, R.id.image9, R.id.image14));
        waitFor(() -> "已评价".equals(shows(rows.getChildAt(0))));
        Rec comment = server.store.table("comment").get(0);
        assertEquals(first.s("id"), comment.s("applyId"));
        assertEquals(course.s("id"), comment.s("objectId"));
        assertEquals(trainer.s("memberId"), comment.s("memberId"));

        MyJoinCourseActivityNew booked = start(MyJoinCourseActivityNew.class);
        ListView list = booked.findViewById(R.id.list_view);
        // Two booked rows are listed; row 0 belongs to the unconfirmed second booking, as the
        // confirmStatus check after the tap shows.
        assertEquals("确认付款", text(rows(list, 2).get(0), R.id.comment));
        // 翻过（空的）下一页再确认付款：列表从第一页刷新
        nextPageShown(booked, list);
        // Views are taken fresh from the adapter after each step, so the checks read current data
        // rather than a view built earlier.
        list.getAdapter().getView(0, null, list).findViewById(R.id.comment).performClick();
        waitFor(() -> "去评价".equals(text(list.getAdapter().getView(0, null, list), R.id.comment)));
        assertEquals("1", order(second).s("confirmStatus"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.comment).performClick();
        assertEquals("评论成功", rate("讲得清楚", R.id.image5, R.id.image10, R.id.image15));
        // In this list the rated state shows in the status field rather than on the button.
        assertEquals("已评价", text(list.getAdapter().getView(0, null, list), R.id.status));
        comment = server.store.table("comment").get(1);
        assertEquals(second.s("id"), comment.s("applyId"));
        assertEquals(course.s("id"), comment.s("objectId"));
    }

    /**
     * The trainer's published list pages eleven courses. A student's booked list then shows two
     * bookings on one course and opens its detail.
     */
    @Test
    public void myPublishedAndMyBookedCoursesPageAndOpenTheDetail() {
        Rec trainer = loggedIn(trainer("13900000081", "王教练"));
        for (int i = 1; i <= 11; i++) {
            course(trainer, "瑜伽" + i);
        }
        MyPublishCourseActivityNew published = start(MyPublishCourseActivityNew.class);
        ListView list = published.findViewById(R.id.list_view);
        assertEquals("瑜伽11", text(rows(list, 10).get(0), R.id.tv_title));
        nextPage(published);
        // Newest first again: 瑜伽11 heads page one, and 瑜伽1 is appended as the eleventh row.
        assertEquals("瑜伽1", text(rows(list, 11).get(10), R.id.tv_title));
        list.performItemClick(null, 10, 10);
        assertEquals(server.store.where("course", c -> c.s("name").equals("瑜伽1")).get(0).s("id"), started(published).getStringExtra("id"));

        Rec course = server.store.where("course", c -> c.s("name").equals("瑜伽3")).get(0);
        Rec student = loggedIn(student("13900000082", "小李"));
        booking(student, lesson(course, day(2, 10, 0)), true, false);
        // Two bookings with different flags on the same course both appear as rows, and each opens
        // that course's detail.
        booking(student, lesson(course, day(3, 10, 0)), false, false);
        MyJoinCourseActivityNew booked = start(MyJoinCourseActivityNew.class);
        ListView bookings = booked.findViewById(R.id.list_view);
        List<View> rows = rows(bookings, 2);
        assertEquals("瑜伽3", text(rows.get(0), R.id.tv_title));
        bookings.performItemClick(null, 1, 1);
        assertEquals(course.s("id"), started(booked).getStringExtra("id"));
    }
}
