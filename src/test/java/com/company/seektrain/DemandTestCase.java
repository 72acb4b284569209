package com.company.seektrain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.company.seektrain.activity.CouponActivity;
import com.company.seektrain.activity.DemandDetailsActivity;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubserver.Store.Rec;

import static org.robolectric.Shadows.shadowOf;


/** What the demand tests share: demands, responses and orders stored as the server keeps them, times, lists and the detail screen. */
public abstract class DemandTestCase extends AccountTestCase {

    /** Opens the coupons from the screen's payment dialog and picks the first, once the list has come. */
    void pickFirstCoupon(DemandDetailsActivity screen, AlertDialog pay) {
        pay.findViewById(R.id.youhuill).performClick();
        CouponActivity coupons = start(CouponActivity.class, shadowOf(screen).getNextStartedActivity());
        ListView couponRows = coupons.findViewById(R.id.list_view);
        rows(couponRows, 1);
        couponRows.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The time that many hours from now, as demands keep it. */
    static String at(double hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + (long) (hours * 3600000)));
    }

    /** That time moved by some hours. */
    static String plus(String time, double hours) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(format.parse(time).getTime() + (long) (hours * 3600000)));
    }

    /** An open demand of the owner's (瑜伽 in 黄浦区, 100 a person, 2 wanted) starting that many hours from now. */
    Rec demand(Rec owner, String name, double startInHours) {
        return server.store.insert("demand", new Rec().with("memberId", owner.s("memberId")).with("skillId", "12").with("name", name)
                .with("price", "100").with("enterCount", "2").with("startTime", at(startInHours)).with("endTime", at(startInHours + 2))
                .with("expiryTime", at(startInHours - 3)).with("lastPayTime", at(startInHours - 1)).with("cityName", "上海市")
                .with("areaName", "黄浦区").with("address", "人民广场##1号门").with("longs", "121.475").with("lats", "31.233")
                .with("introduction", "找人一起练").with("isContinue", "1").with("isShare", "0").with("hasAddress", "1")
                .with("bannerUrl", "").with("images", "").with("createTime", at(-1)));
    }

    void respond(Rec demand, Rec... members) {
        for (Rec member : members) {
            server.store.insert("demandApply", new Rec().with("demandId", demand.s("id")).with("memberId", member.s("memberId"))
                    .with("createTime", at(-1)));
        }
    }

    /** The owner's paid order choosing those respondents; confirmed when the owner has confirmed the payment. */
    Rec paid(Rec demand, boolean confirmed, Rec... chosen) {
        List<String> ids = new ArrayList<>();
        for (Rec member : chosen) {
            ids.add(member.s("memberId"));
        }
        return server.store.insert("order", new Rec().with("guidNumber", "G" + demand.s("id")).with("price", "200").with("name", demand.s("name"))
                .with("type", "3").with("status", "1").with("memberId", demand.s("memberId")).with("objectId", demand.s("id"))
                .with("couponId", "").with("memberIds", ids).with("confirmStatus", confirmed ? "1" : "0"));
    }

    DemandDetailsActivity detail(Rec demand) {
        DemandDetailsActivity screen = start(DemandDetailsActivity.class, new Intent().putExtra("id", demand.s("id")));
        waitFor(() -> screen.findViewById(R.id.demand_detail_ll).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Runs the action, then waits until the list shows a new page of that many rows. */
    List<View> reloaded(ListView list, Runnable action, int count) {
        ListAdapter before = list.getAdapter();
        action.run();
        waitFor(() -> list.getAdapter() != before);
        return rows(list, count);
    }

    static List<String> texts(List<View> rows, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            texts.add(text(row, id));
        }
        return texts;
    }

    /** Picks that time (as demands keep it) in the date-and-time dialog a touch on the field opens. */
    static void pickTime(Activity screen, int field, String time) throws Exception {
        Calendar when = Calendar.getInstance();
        when.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time));
        pickDateTime(screen, field, when);
    }

    @SafeVarargs
    static <T> List<T> list(T... items) {
        return Arrays.asList(items);
    }
}
