/*
 * Drives the course screens against the stub server. Each test seeds the server's store with
 * trainers, students, courses, lessons and bookings, logs in as one member or another, then checks
 * the rows, toasts, dialogs and requests that result. The first test covers adding lesson times,
 * the second the label each viewer gets for each lesson state, and the third placing orders
 * against seats, coupons, a paid order and course deletion.
 */
package com.company.seektrain;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.company.seektrain.activity.CouponActivity;
import com.company.seektrain.activity.CourseDetailsActivity;
import com.company.seektrain.activity.MyJoinCourseActivityNew;
import com.company.seektrain.activity.PaymentActivity;
import com.company.seektrain.bean.PayMent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The rules the course jobs rest on: lesson times, the lesson states that show each button, orders and seats. */
public class CourseRulesTest extends CourseTestCase {

    @Test
    public void aLessonLastsTheCourseDurationStaysInItsDayAndOverlapsNoOther() throws Exception {
        Rec course = course(loggedIn(trainer("13900000101", "王教练")), "瑜伽入门");
        // Midnight two days ahead; date keeps the first ten characters of its time string, the
        // date part that the shown times begin with.
        Calendar day = day(2, 0, 0);
        String date = time(day).substring(0, 10);
        CourseDetailsActivity screen = detail(course);
        // The screen needs its timeLimit reply before a lesson can be added; that day starts with
        // no lessons, hence 0 rows.
        waitForField(screen, "timeLimit");
        tapDay(screen, day, 0);
        click(screen, R.id.add_courses_ll);
        View add = ((LinearLayout) screen.findViewById(R.id.add_coursehours_new_ll)).getChildAt(0);
        pickTime(add.findViewById(R.id.edtStartTime), 10, 30);
        // A 10:30 start gives a 12:00 end, so this course's lessons last 90 minutes.
        assertEquals(date + " 12:00", text(add, R.id.edtEndTime));
        // 23:00 plus 90 minutes runs past midnight, so that start is refused and the earlier 10:30
        // stays.
        assertEquals("课时超出了当天的范围", toastAfter(() -> pickTime(add.findViewById(R.id.edtStartTime), 23, 0)));
        assertEquals(date + " 10:30", text(add, R.id.edtStartTime));
        assertEquals("添加课时成功", toastAfter(() -> add.findViewById(R.id.add_courses_ll).performClick()));
        LinearLayout rows = screen.findViewById(R.id.add_coursehours_ll);
        waitFor(() -> rows.getChildCount() == 1);

        click(screen, R.id.add_courses_ll);
        View next = ((LinearLayout) screen.findViewById(R.id.add_coursehours_new_ll)).getChildAt(1);
        // 11:00 to 12:30 overlaps the saved 10:30 to 12:00 lesson.
        assertEquals("课时重复", toastAfter(() -> pickTime(next.findViewById(R.id.edtStartTime), 11, 0)));
        // 12:30 starts exactly when the first lesson ends, and touching ends do not count as
        // overlap.
        pickTime(next.findViewById(R.id.edtStartTime), 12, 30);
        assertEquals("添加课时成功", toastAfter(() -> next.findViewById(R.id.add_courses_ll).performClick()));
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("12:30 - 14:00", text(rows.getChildAt(1), R.id.course_time));
    }

    @Test
    public void eachViewerSeesTheLessonStateThatOffersTheRightButton() {
        Rec trainer = trainer("13900000111", "王教练");
        Rec course = course(trainer, "瑜伽入门");
        Rec first = student("13900000112", "小李");
        Rec second = student("13900000113", "小张");
        Calendar soon = day(2, 9, 0);
        Calendar past = day(-1, 8, 0);
        // The day two days ahead gets three lessons: 9:00 with no booking, 12:00 with one, and
        // 15:00 with two, which fills it.
        lesson(course, soon);
        booking(first, lesson(course, day(2, 12, 0)), true, false);
        Rec full = lesson(course, day(2, 15, 0));
        booking(first, full, true, false);
        booking(second, full, true, false);
        // Yesterday gets three lessons too: 8:00 and 11:00 booked by first with different flags,
        // and 14:00 unbooked.
        booking(first, lesson(course, past), true, false);
        booking(first, lesson(course, day(-1, 11, 0)), true, true);
        lesson(course, day(-1, 14, 0));

        loggedIn(trainer);
        CourseDetailsActivity owner = detail(course);
        List<View> rows = tapDay(owner, soon, 3);
        assertEquals(Arrays.asList("报名中", "报名中", "已报满"), shown(rows));
        // Only the lesson with no booking offers the owner a delete button.
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.delete).getVisibility());
        assertEquals(Arrays.asList("待支付", "去评价", "已失效"), shown(tapDay(owner, past, 3)));

        loggedIn(student("13900000114", "小王"));
        CourseDetailsActivity other = detail(course);
        assertEquals(Arrays.asList("预约课程", "预约课程", "已报满"), shown(tapDay(other, soon, 3)));
        // To a member with no booking, every past lesson reads 已失效.
        assertEquals(Arrays.asList("已失效", "已失效", "已失效"), shown(tapDay(other, past, 3)));

        // 学员自己的预约：待确认（未付）、已购买、进行中、确认付款、去评价、已评价、已失效（报名截止时未报满且不继续）
        Rec quiet = course(trainer, "冥想").with("isContinue", "0");
        booking(first, lesson(course, day(3, 9, 0)), false, false);
        booking(first, lesson(course, minutes(-30)), true, false);
        booking(first, lesson(quiet, minutes(20)), true, false);
        Rec rated = booking(first, lesson(course, day(-2, 9, 0)), true, true);
        // A comment record pointing at the booking through applyId is what makes it read 已评价.
        server.store.insert("comment", new Rec().with("criticId", first.s("memberId")).with("applyId", rated.s("id"))
                .with("objectType", "1").with("objectId", course.s("id")).with("score", new ArrayList<Rec>()).with("avgScore", "5.0"));
        loggedIn(first);
        MyJoinCourseActivityNew mine = start(MyJoinCourseActivityNew.class);
        ListView list = mine.findViewById(R.id.list_view);
        List<String> states = new ArrayList<>();
        // The four bookings first made above plus the four just added make eight rows.
        for (View row : rows(list, 8)) {
            // A row shows its state on the comment view when that view is visible, otherwise on
            // the status view.
            states.add(text(row, row.findViewById(R.id.comment).getVisibility() == View.VISIBLE ? R.id.comment : R.id.status));
        }
        assertEquals(Arrays.asList("已评价", "已失效", "进行中", "待确认", "去评价", "确认付款", "已购买", "已购买"), states);
    }

    @Test
    public void ordersAreMadeOnlyForFreeSeatsWithTheCouponPickedEachTime() throws Exception {
        Rec trainer = trainer("13900000121", "王教练");
        Rec course = course(trainer, "瑜伽入门");
        Calendar soon = day(2, 9, 0);
        Rec taken = lesson(course, soon);
        booking(student("13900000122", "小李"), taken, true, false);
        lesson(course, day(2, 12, 0));
        lesson(course, day(2, 15, 0));
        Rec student = loggedIn(student("13900000123", "小张"));
        coupon(student, "20", "50", "0", "2099-12-31 23:59:59");
        CourseDetailsActivity screen = detail(course);
        List<View> rows = tapDay(screen, soon, 3);

        // 详情打开后，别人占了最后一个座位
        booking(student("13900000124", "小赵"), taken, true, false);
        rows.get(0).findViewById(R.id.go).performClick();
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        // The row still offers 预约课程, yet confirming is refused, so the current bookings decide the
        // order, not the row loaded earlier.
        assertEquals("该课时已报满", toastAfter(() -> pay.findViewById(R.id.commment_go).performClick()));
        assertEquals("预约课程", text(rows.get(0), R.id.go));

        // 用券预约一个课时（未付款），再预约另一个：不再带上那张券
        LinearLayout shownRows = screen.findViewById(R.id.add_coursehours_ll);
        shownRows.getChildAt(1).findViewById(R.id.go).performClick();
        AlertDialog withCoupon = ShadowAlertDialog.getLatestAlertDialog();
        withCoupon.findViewById(R.id.youhuill).performClick();
        // The test starts the coupon screen itself from the intent the detail screen launched and
        // picks its one coupon; idling the main looper lets the pick reach the open dialog.
        CouponActivity coupons = start(CouponActivity.class, started(screen));
        rows(coupons.findViewById(R.id.list_view), 1);
        ((ListView) coupons.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        withCoupon.findViewById(R.id.commment_go).performClick();
        // The coupon takes 20 off an order of at least 50; with the lesson price of 100 seen in
        // the coupon-free order below, that gives 80.
        assertEquals("80", ((PayMent) waitForStarted(screen).getSerializableExtra("PAYMENT")).getPrice());
        shownRows.getChildAt(2).findViewById(R.id.go).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.commment_go).performClick();
        Intent paying = waitForStarted(screen);
        assertEquals("100", ((PayMent) paying.getSerializableExtra("PAYMENT")).getPrice());
        // The second order carries no couponId, so the coupon picked for the first is not reused.
        assertFalse(last("applyCourse").params.containsKey("couponId"));

        // 已付款的订单不能再付
        PaymentActivity payment = start(PaymentActivity.class, paying);
        // The order is marked paid on the server while the payment screen is open, so the tap that
        // follows meets a paid order.
        notifyPaid(((PayMent) paying.getSerializableExtra("PAYMENT")).getGuidNumber());
        assertEquals("该订单已支付", toastAfter(() -> click(payment, R.id.btn_sure)));

        // 有学员还没上的课时，课程不能删除
        loggedIn(trainer);
        CourseDetailsActivity owner = detail(course);
        assertEquals("课程还有学员未上的课时，不能删除", toastAfter(() -> click(owner, R.id.deleteButton)));
        // The refusal keeps the screen open, and the course stays in the store.
        assertFalse(owner.isFinishing());
        assertEquals(1, server.store.table("course").size());
    }

    /** What each lesson row offers, in order. */
    static List<String> shown(List<View> rows) {
        // Keeps the rows in their given order, one label per row from shows.
        List<String> shown = new ArrayList<>();
        for (View row : rows) {
            shown.add(shows(row));
        }
        return shown;
    }
}
