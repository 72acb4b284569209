package com.company.seektrain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.company.seektrain.activity.DemandDetailsActivity;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubserver.Store.Rec;
import stubserver.StubServer.Request;

import static org.robolectric.Shadows.shadowOf;

/** What the demand tests share: demands, responses and orders stored as the server keeps them, times, lists and the detail screen. */
public abstract class DemandTestCase extends AccountTestCase {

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

    /** A registered member with that role ("1" member, "2" mentor, "3" trainer) and a name. */
    Rec member(String cellphone, String role, String nickName) {
        return member(cellphone, "secret12").with("roleType", role).with("nickName", nickName).with("sex", "男").with("age", "30");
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

    /** The payment provider's notify call for the order (what marks it paid). */
    void notifyPaid(String guidNumber) throws IOException {
        try (InputStream in = new URL(server.baseUrl() + "/wechapi/appalipay/notify_url?out_trade_no=" + guidNumber).openStream()) {
            in.readAllBytes();
        }
    }

    DemandDetailsActivity detail(Rec demand) {
        DemandDetailsActivity screen = start(DemandDetailsActivity.class, new Intent().putExtra("id", demand.s("id")));
        waitFor(() -> screen.findViewById(R.id.demand_detail_ll).getVisibility() == View.VISIBLE);
        return screen;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The rows a list shows, once it shows that many. */
    List<View> rows(ListView list, int count) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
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

    /** Picks that time in the date-and-time dialog a touch on the field opens. */
    static void pickTime(Activity screen, int field, String time) throws Exception {
        screen.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Calendar when = Calendar.getInstance();
        when.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time));
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH),
                when.get(Calendar.DAY_OF_MONTH));
        TimePicker clock = dialog.findViewById(R.id.time_picker);
        clock.setCurrentHour(when.get(Calendar.HOUR_OF_DAY));
        clock.setCurrentMinute(when.get(Calendar.MINUTE));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last request the app sent to that endpoint. */
    Request last(String endpoint) {
        Request[] sent = requests(endpoint);
        return sent[sent.length - 1];
    }

    static List<String> list(String... items) {
        return Arrays.asList(items);
    }
}
