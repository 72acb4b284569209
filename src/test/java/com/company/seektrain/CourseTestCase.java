package com.company.seektrain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.company.seektrain.activity.CourseDetailsActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.Store.Rec;

import static org.robolectric.Shadows.shadowOf;

/** What the course tests share: trainers, courses, lessons and bookings stored as the server keeps them, and the detail's calendar. */
public abstract class CourseTestCase extends AppTestCase {

    /** Android's clock (android.text.format.Time, which the detail's calendar asks) reads today's date, as on a device. */
    @Before
    public void clockToToday() {
        // Robolectric keeps its own clock; without this, code that reads the system clock would
        // not see today and the calendar would open on the wrong month.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /** That many minutes from now (negative: ago). */
    static Calendar minutes(int minutes) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.MINUTE, minutes);
        return when;
    }

    static String time(Calendar when) {
        // Minutes only; the stored times carry no seconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(when.getTime());
    }

    Rec trainer(String cellphone, String nickName) {
        return member(cellphone, "secret12").with("roleType", "3").with("nickName", nickName).with("sex", "男").with("age", "30")
                .with("realNameAuthentication", "2").with("lats", "31.2304").with("longs", "121.4737");
    }

    Rec student(String cellphone, String nickName) {
        return member(cellphone, "secret12").with("nickName", nickName).with("sex", "女").with("age", "25");
    }

    /** A course of the trainer's: 瑜伽 in 黄浦区 near 人民广场, 100 a person, 2 seats a lesson, 90 minutes a lesson. */
    Rec course(Rec owner, String name) {
        return server.store.insert("course", new Rec().with("memberId", owner.s("memberId")).with("skillId", "12").with("name", name)
                .with("address", "人民广场##1号门").with("introduction", "零基础入门").with("price", "100").with("enterCount", "2")
                .with("coursetime", "90").with("isContinue", "1").with("hasAddress", "1").with("isShare", "0")
                .with("longs", "121.4750").with("lats", "31.2330").with("cityName", "上海市").with("areaName", "黄浦区")
                .with("createTime", "2016-01-01 08:00:00"));
    }

    /** A lesson of the course (90 minutes) starting then; sign-up closes 30 minutes before. */
    Rec lesson(Rec course, Calendar start) {
        // The clones keep start unchanged by the adds. For a 14:00 start: end 15:30, sign-up
        // closes 13:30.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MINUTE, 90);
        Calendar upTo = (Calendar) start.clone();
        upTo.add(Calendar.MINUTE, -30);
        // courseDate is the first 10 characters of the time, "yyyy-MM-dd".
        return server.store.insert("courseItem", new Rec().with("courseId", course.s("id")).with("courseDate", time(start).substring(0, 10))
                .with("startTime", time(start)).with("endTime", time(end)).with("upToTime", time(upTo)));
    }

    /** The student's booking of the lesson with its order (100, type "1"), paid or not, its payment confirmed or not. */
    Rec booking(Rec student, Rec lesson, boolean paid, boolean confirmed) {
        Rec apply = server.store.insert("courseApply", new Rec().with("courseId", lesson.s("courseId"))
                .with("courseItemId", lesson.s("id")).with("memberId", student.s("memberId")).with("createTime", "2016-01-01 08:00:00"));
        // The order points back to the booking through applyId and a guidNumber of "C" plus the
        // booking id.
        Rec order = server.store.insert("order", new Rec().with("guidNumber", "C" + apply.s("id")).with("price", "100").with("name", "课程")
                .with("type", "1").with("status", paid ? "1" : "0").with("memberId", student.s("memberId"))
                .with("objectId", lesson.s("courseId")).with("applyId", apply.s("id")).with("couponId", "")
                .with("confirmStatus", confirmed ? "1" : "0").with("createTime", "2016-01-01 08:00:00"));
        // order(booking) finds the order through this orderId.
        return apply.with("orderId", order.s("id"));
    }

    /** The course's detail screen once it shows the course. */
    CourseDetailsActivity detail(Rec course) {
        CourseDetailsActivity screen = start(CourseDetailsActivity.class, new Intent().putExtra("id", course.s("id")));
        // course_ll shows only once the course has loaded. Reading the screen earlier would find
        // it empty.
        waitFor(() -> screen.findViewById(R.id.course_ll).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Taps that date in the detail's calendar (paging to its month first) and gives the lesson rows it shows, once that many show. */
    List<View> tapDay(CourseDetailsActivity screen, Calendar date, int lessons) {
        String key = new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
        String[] shown = text(screen, R.id.tv_month).trim().split("[年月]");
        // The title reads like "2016年11月" and splitting on 年 and 月 gives year and month.
        // Calendar.MONTH counts from 0, hence the + 1. For January 2017 against a shown November
        // 2016: 12 + 0 + 1 - 11 = 2 pages forward.
        int months = (date.get(Calendar.YEAR) - Integer.parseInt(shown[0])) * 12 + date.get(Calendar.MONTH) + 1 - Integer.parseInt(shown[1]);
        for (int i = 0; i < Math.abs(months); i++) {
            // A positive count pages forward with calendar_hou, a negative one back with
            // calendar_qian, and zero does not page.
            click(screen, months > 0 ? R.id.calendar_hou : R.id.calendar_qian);
        }
        LinearLayout rows = screen.findViewById(R.id.add_coursehours_ll);
        waitFor(() -> {
            GridView grid = screen.findViewById(R.id.gridview);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // A null convertView builds a fresh cell on each poll, so the marker's visibility
                // is read from the current data.
                View cell = grid.getAdapter().getView(i, null, grid);
                // With lessons above 0 the day is tapped only once its calendar_image marker
                // shows, that is, once the month's lessons have loaded. With 0 the plain day is
                // tapped.
                if (key.equals(grid.getAdapter().getItem(i)) && (lessons == 0
                        || cell.findViewById(R.id.calendar_image).getVisibility() == View.VISIBLE)) {
                    // The tap repeats on every poll until the row count matches, so rows that
                    // arrive late are still picked up.
                    grid.performItemClick(cell, i, i);
                    return rows.getChildCount() == lessons;
                }
            }
            return false;
        });
        List<View> shownRows = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shownRows.add(rows.getChildAt(i));
        }
        return shownRows;
    }

    /** Sets the time in the time dialog a tap on the field opened, and confirms it. */
    static void pickTime(View field, int hour, int minute) {
        field.performClick();
        // The idle lets the dialog opened by the click show before the latest dialog is read. The
        // second idle runs what the confirm posts.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker clock = dialog.findViewById(R.id.time_picker);
        clock.setCurrentHour(hour);
        clock.setCurrentMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a lesson row offers: its button's text when the button shows, else its status label. */
    static String shows(View lessonRow) {
        return lessonRow.findViewById(R.id.go).getVisibility() == View.VISIBLE ? text(lessonRow, R.id.go) : text(lessonRow, R.id.status);
    }

    Rec order(Rec booking) {
        return server.store.find("order", booking.s("orderId"));
    }

    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Picks the course duration in the hours and minutes wheels the duration field opens. */
    void pickDuration(Activity screen, int hours, int minutes) {
        click(screen, R.id.coursetime);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Rolls one row less than the value: for 2 hours the wheel moves one row from its first
        // selection.
        roll(dialog.findViewById(R.id.minute_pv), hours - 1);
        roll(dialog.findViewById(R.id.second_pv), minutes - 1);
        dialog.findViewById(R.id.ok).performClick();
    }

    /** Drags the wheel by that many rows (from its first selection, the second row). */
    static void roll(View wheel, int rows) {
        // The wheel shows five rows, so one row is a fifth of its height.
        float row = wheel.getHeight() / 5f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int i = 1; i <= Math.abs(rows); i++) {
            // Each move goes one row further. Dragging up (negative y) goes forward for a positive
            // count. A count of 0 makes signum 0, so the wheel does not move.
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, -Math.signum(rows) * row * i, 0));
        }
        // The release happens at the last offset, so the wheel settles on the row reached.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, -Math.signum(rows) * row * Math.abs(rows), 0));
    }
}
