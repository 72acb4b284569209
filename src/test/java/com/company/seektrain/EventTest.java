/*
 * Drives the event screens end to end against the stub server. The list is sorted, filtered by
 * category, area and keyword, and paged; the publish form checks its time strategy. The new and
 * old detail screens are exercised, along with sign-up with a coupon and payment, the owner's
 * edit, delete and rating, the participant's confirmation and rating, and both "my events" lists.
 * Private helpers insert events and sign-ups, each with its order, straight into server.store;
 * times are written in the TIME format relative to now by in(). Each step is checked on the screen
 * and in the requests or rows the server logged.
 */
package com.company.seektrain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.company.seektrain.activity.BaiduLocationSearchActivityNew;
import com.company.seektrain.activity.BaiduMapActivity;
import com.company.seektrain.activity.ChangeEventActivity;
import com.company.seektrain.activity.CouponActivity;
import com.company.seektrain.activity.EventDetailsActivity;
import com.company.seektrain.activity.EventDetailsActivityNew;
import com.company.seektrain.activity.EventListActivity;
import com.company.seektrain.activity.MyJoinEventActivity;
import com.company.seektrain.activity.MyJoinEventActivityNew;
import com.company.seektrain.activity.MyPublishEventActivityNew;
import com.company.seektrain.activity.OrderResultActivity;
import com.company.seektrain.activity.PaymentActivity;
import com.company.seektrain.activity.PostPublishEventListActivity;
import com.company.seektrain.activity.PublishEventActivityNew;
import com.company.seektrain.activity.SignupActivity3;
import com.company.seektrain.activity.ViewFlipperActivity;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.OverlayPo;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.paysdk.PaySdk;
import com.sage.popupwindow.ActionSheet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;
import io.rong.imkit.RongIM;
import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events: list, publish, detail, sign-up and payment, owner actions, rating, my events. */
public class EventTest extends AppTestCase {
    /**
     * Stored event times include seconds; screens show only the first sixteen characters, which is
     * why several checks cut with substring(0, 16).
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Eleven runs priced 10 to 110 and one badminton event priced 5 give two pages. Sorting by
     * price puts the badminton event first. The category and area filters narrow the list to the
     * single run in the other district, and a keyword search keeps the category filter in its
     * request. The map receives every event, and the add button opens the form.
     */
    @Test
    public void theListFiltersSortsSearchesAndPagesAndOpensTheDetailTheMapAndTheForm() {
        Rec mentor = loggedIn(member("13900000001", "1,2", "跑步老王"));
        for (int i = 1; i <= 11; i++) {
            // Price grows by 10 per run, and only the eleventh run is placed in the other
            // district.
            event(mentor, "夜跑" + i, 48, "price", String.valueOf(i * 10), "areaName", i == 11 ? "徐汇区" : "黄浦区");
        }
        event(member("13900000002", "1,2", "球友小李"), "羽毛球约战", 48, "skillId", "21", "price", "5", "areaName", "徐汇区");
        // skillList is captured before the screen starts, so the wait below can tell when the
        // screen has fetched its own skill list.
        List<?> skills = ApiUtils.skillList;
        ActivityController<EventListActivity> controller = Robolectric.buildActivity(EventListActivity.class).setup();
        EventListActivity list = controller.get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        waitFor(() -> count(rows) == 10 && ApiUtils.skillList != skills);
        assertEquals("羽毛球约战", rowText(rows, 0, R.id.tv_title));
        nextPage(list);
        waitFor(() -> count(rows) == 12);
        // 从详情回来：重新从第一页读
        controller.pause().stop().restart().resume();
        waitFor(() -> count(rows) == 10);

        click(list, R.id.paixu);
        pickInPopup(R.id.lvGroup, 2); // 价格由低到高
        // Sorted by price, the badminton event at 5 comes first and the run priced 10 second.
        waitFor(() -> count(rows) == 10 && "夜跑1".equals(rowText(rows, 1, R.id.tv_title)));
        // Prices show two decimals followed by "/人".
        assertEquals("5.00/人", rowText(rows, 0, R.id.priceTxv));
        click(list, R.id.radio_button1);
        pickInPopup(R.id.groupListView, 3); // 户外
        pickInPopup(R.id.childListView, 0); // 不限
        // The run priced 10 now heads the list, so the badminton event priced 5, which sorted
        // first before, has been filtered out.
        waitFor(() -> "夜跑1".equals(rowText(rows, 0, R.id.tv_title)));
        click(list, R.id.radio_button3);
        pickInPopup(R.id.groupListView, 0); // 上海市
        pickInPopup(R.id.childListView, 1); // 徐汇区
        // Only the eleventh run sits in the second district, so the area filter leaves one row.
        waitFor(() -> count(rows) == 1 && "夜跑11".equals(rowText(rows, 0, R.id.tv_title)));
        EditText search = (EditText) list.findViewById(R.id.searchText);
        search.setText("夜跑1");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The list already has one row, so waiting for the POST makes sure the keyword request
        // itself has gone out before the row count is checked.
        waitFor(() -> "POST".equals(last("searchEventList").method));
        waitFor(() -> count(rows) == 1);
        assertEquals("夜跑1", last("searchEventList").param("keywords"));
        // The earlier category choice is sent along with the keyword.
        assertEquals("3", last("searchEventList").param("categoryId"));

        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(EventDetailsActivityNew.class.getName(), detail.getComponent().getClassName());
        // The detail opens with the id of the only row left, looked up in the store by its name.
        assertEquals(server.store.where("event", e -> e.s("name").equals("夜跑11")).get(0).s("id"), detail.getStringExtra("id"));
        click(list, R.id.btn_trainersMap);
        // The map is started after a background step, hence the wait for the started intent.
        Intent map = waitForStarted(list);
        assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("4", map.getSerializableExtra("optionType"));
        List<?> marks = (List<?>) map.getSerializableExtra("dataList");
        // The map receives all twelve events, not just the one row the filters leave.
        assertEquals(12, marks.size());
        assertEquals("31.23", ((OverlayPo) marks.get(0)).getLats());
        // Logged in, the add button opens the publish form directly.
        click(list, R.id.add_button);
        assertEquals(PublishEventActivityNew.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The form takes its tag and place from the screens it starts, typed text, a price of 50 for
     * 10 people (total 500.0), a start, an end and a deadline, two "no" choices and one camera
     * photo. Saving must store each value in its own field and record a moment for the new event.
     */
    @Test
    public void aMentorPublishesAnEventWithItsPlaceTimesAndPhoto() throws Exception {
        Rec mentor = loggedIn(member("13900000011", "1,2", "跑步老王"));
        PublishEventActivityNew form = start(PublishEventActivityNew.class);
        click(form, R.id.edtType);
        shadowOf(form).receiveResult(opened(form, SignupActivity3.class), Activity.RESULT_OK,
                new Intent().putExtra("pulishEvent", "跑步").putExtra("pulishEventid", "31"));
        click(form, R.id.edtAddress);
        shadowOf(form).receiveResult(opened(form, BaiduLocationSearchActivityNew.class), Activity.RESULT_OK, new Intent()
                .putExtra("PLACE", "人民广场").putExtra("CITY", "上海市").putExtra("AREA", "黄浦区")
                .putExtra("LATITUDE", 31.2304).putExtra("LONGITUDE", 121.4737));
        type(form, R.id.edtTopic, "周末夜跑");
        type(form, R.id.editAddDetail, "3号门");
        type(form, R.id.edtIntroduct, "十公里慢跑");
        type(form, R.id.edtPrice, "50");
        type(form, R.id.edtEnterCount, "10");
        // The total is price times count: 50 × 10 = 500.0.
        assertEquals("总金额：500.0 元", ((TextView) form.findViewById(R.id.money)).getText().toString());
        Calendar start = day(3, 19, 0);
        // The form's timeLimit must be loaded before times are picked, since the picks are checked
        // against it.
        waitForField(form, "timeLimit");
        pickDateTime(form, R.id.edtStartTime, start);
        pickDateTime(form, R.id.edtEndTime, day(3, 21, 0));
        pickDateTime(form, R.id.endTime, day(3, 16, 0));
        // These two clicks are what set isContinue and hasAddress to "0" in the stored event
        // below.
        click(form, R.id.event_no);
        click(form, R.id.changdi_no);

        AdapterView<?> photos = (AdapterView<?>) form.findViewById(R.id.imageScrollView);
        photos.performItemClick(null, 0, 0);
        // Button 0 of the sheet is the camera path, which answerCamera completes.
        ActionSheet.getLastShown().clickOtherButton(0); // 拍照
        answerCamera(form);
        assertEquals(2, photos.getAdapter().getCount()); // 一张照片和添加格

        assertEquals("保存成功", toastAfter(() -> click(form, R.id.btn_next)));
        assertTrue(form.isFinishing());
        Rec event = server.store.table("event").get(0);
        // Events point to their member by the member's id field.
        assertEquals(mentor.s("id"), event.s("memberId"));
        assertEquals("周末夜跑", event.s("name"));
        assertEquals("31", event.s("skillId"));
        // The place and the address detail are stored joined by "##".
        assertEquals("人民广场##3号门", event.s("address"));
        assertEquals(TIME.format(start.getTime()), event.s("startTime"));
        assertEquals(TIME.format(day(3, 16, 0).getTime()), event.s("upToTime"));
        assertEquals("0", event.s("isContinue"));
        assertEquals("0", event.s("hasAddress"));
        assertEquals("31.2304", event.s("lats"));
        assertEquals("黄浦区", event.s("areaName"));
        // The photo is uploaded under the server's files path, and images holds that same single
        // URL.
        assertTrue(event.s("bannerUrl").startsWith(server.baseUrl() + "/files/"));
        assertEquals(event.s("bannerUrl"), event.s("images"));
        // The moment row points to the new event by its id.
        assertEquals(event.s("id"), server.store.table("moment").get(0).s("objectId"));
    }

    /**
     * The owner is real-name verified and has two photos; of the three sign-ups only two are paid.
     * A bystander sees the details, the badge, two participant avatars and no edit button, and can
     * open the album. Liking twice adds and then removes the praise row; share passes the title
     * and chat opens the owner's conversation. The old detail screen shows the same count and adds
     * its own praise.
     */
    @Test
    public void theDetailShowsTheEventItsOwnerAndParticipantsAndLikesSharesAndChats() {
        Rec owner = member("13900000021", "1,2", "跑步老王").with("realNameAuthentication", "2");
        server.store.insert("photo", new Rec().with("memberId", owner.s("id")).with("fileUrl", server.baseUrl() + "/files/a.jpg"));
        server.store.insert("photo", new Rec().with("memberId", owner.s("id")).with("fileUrl", server.baseUrl() + "/files/b.jpg"));
        Rec event = event(owner, "周末夜跑", 48, "images", server.baseUrl() + "/files/c.jpg");
        signUp(event, member("13900000022", "1", "小张"), "1");
        signUp(event, member("13900000023", "1", "小赵"), "1");
        // The unpaid sign-up ("0") is left out of the 2/10 count and out of the third avatar slot.
        signUp(event, member("13900000024", "1", "小钱"), "0");
        Rec viewer = loggedIn(member("13900000025", "1", "路人"));

        EventDetailsActivityNew detail = detail(event);
        assertEquals("周末夜跑", text(detail, R.id.txvName));
        assertEquals("跑步老王", text(detail, R.id.trueNameTxv));
        // The detail shows the address without the "##" separator.
        assertEquals("人民广场3号门", text(detail, R.id.txvAddress));
        assertEquals("跑步", text(detail, R.id.sikll_text));
        assertEquals("￥50.00/人", text(detail, R.id.txvPrice));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(parse(event.s("startTime"))) + " - "
                + event.s("endTime").substring(11, 16), text(detail, R.id.startTimeTxv));
        assertEquals("2/10", text(detail, R.id.join_enter_count));
        assertEquals("报名中", text(detail, R.id.status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.biaoqian_shiming).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.event_member2).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.event_member3).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.newButton).getVisibility());
        AdapterView<?> album = (AdapterView<?>) detail.findViewById(R.id.member_horizontallistview);
        // The album lists the owner's two photos.
        assertEquals(2, album.getAdapter().getCount());
        album.performItemClick(null, 1, 1);
        Intent flipper = shadowOf(detail).getNextStartedActivity();
        assertEquals(ViewFlipperActivity.class.getName(), flipper.getComponent().getClassName());
        assertEquals(1, flipper.getIntExtra("length", 0));

        click(detail, R.id.zan_ll);
        // The like is saved in the background, so the test waits for the count.
        waitFor(() -> "1".equals(text(detail, R.id.collectCount)));
        assertEquals(1, server.store.where("praise", p -> p.s("memberId").equals(viewer.s("id")) && p.s("objectType").equals("2")).size());
        click(detail, R.id.zan_ll);
        waitFor(() -> "0".equals(text(detail, R.id.collectCount)));
        // The second click removes the viewer's praise row again.
        assertTrue(server.store.table("praise").isEmpty());
        click(detail, R.id.share);
        // The share popup is found as the latest popup window; its WeChat option hands the event
        // name to OnekeyShare as the title.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wechat_ll).performClick();
        assertEquals("周末夜跑", OnekeyShare.getLastShare().get("title"));
        click(detail, R.id.online_chat);
        // The chat opens a conversation with the owner's id.
        assertEquals(owner.s("id"), RongIM.getInstance().getOpenedConversation().getConversationSenderId());

        // 旧版详情（陪练主页、旧的参与列表打开）
        EventDetailsActivity old = start(EventDetailsActivity.class, new Intent().putExtra("id", event.s("id")));
        waitFor(() -> "周末夜跑".equals(text(old, R.id.txvName)));
        assertEquals("2/10", text(old, R.id.join_enter_count));
        // Only the two paid sign-ups are drawn in the old screen's joiner row.
        waitFor(() -> ((android.view.ViewGroup) old.findViewById(R.id.joinersLayout)).getChildCount() == 2);
        click(old, R.id.imgOther);
        waitFor(() -> !old.findViewById(R.id.imgOther).isEnabled());
        // The new screen's like was undone, so the single praise row comes from the old screen.
        assertEquals(1, server.store.table("praise").size());
    }

    /**
     * Signing up on the old detail screen stores this member's eventApply row and starts payment
     * at the event's price.
     */
    @Test
    public void theOldDetailScreenSignsUpForTheEventAndGoesOnToPayment() {
        Rec event = event(member("13900000033", "1,2", "跑步老王"), "周末夜跑", 48, "price", "100");
        Rec member = loggedIn(member("13900000034", "1", "小张"));
        EventDetailsActivity old = start(EventDetailsActivity.class, new Intent().putExtra("id", event.s("id")));
        waitFor(() -> "周末夜跑".equals(text(old, R.id.txvName)));
        click(old, R.id.reservation_event);
        Intent pay = waitForStarted(old);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("100", ((PayMent) pay.getSerializableExtra("PAYMENT")).getPrice());
        assertEquals(1, server.store.where("eventApply", a -> a.s("eventId").equals(event.s("id"))
                && a.s("memberId").equals(member.s("id"))).size());
    }

    /**
     * A 20-off coupon with a threshold of 50 is picked for a sign-up priced 100, paid by WeChat,
     * and reaches payment as 80 with the coupon's id sent. After a successful payment the result
     * screen links to the old joined list, whose row shows the order number. The new detail then
     * reads reserved and paid, with 1/10.
     */
    @Test
    public void aMemberSignsUpWithACouponPaysAndFindsTheEventInTheOldJoinedList() throws IOException {
        Rec event = event(member("13900000031", "1,2", "跑步老王"), "周末夜跑", 48, "price", "100");
        Rec member = loggedIn(member("13900000032", "1", "小张"));
        Rec coupon = coupon(member, "20", "50", "0", "2099-12-31 23:59:59");
        EventDetailsActivityNew detail = detail(event);
        click(detail, R.id.reservation_event);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("100元", ((TextView) dialog.findViewById(R.id.perice)).getText().toString());
        dialog.findViewById(R.id.youhuill).performClick();
        Intent pickCoupon = shadowOf(detail).getNextStartedActivity();
        // The coupon list is opened with type "event".
        assertEquals("event", pickCoupon.getStringExtra("type"));
        CouponActivity coupons = start(CouponActivity.class, pickCoupon);
        ListView couponRows = (ListView) coupons.findViewById(R.id.list_view);
        waitFor(() -> count(couponRows) == 1);
        couponRows.performItemClick(couponRows.getAdapter().getView(0, null, couponRows), 0, 0);
        idle(0);
        assertEquals("20", ((TextView) dialog.findViewById(R.id.youhuiMoney)).getText().toString());
        dialog.findViewById(R.id.weixin).performClick();
        dialog.findViewById(R.id.commment_go).performClick();

        Intent pay = waitForStarted(detail);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("WXPAY", pay.getSerializableExtra("PAYTYPE"));
        PayMent payMent = (PayMent) pay.getSerializableExtra("PAYMENT");
        // The order price is 100 − 20 = 80.
        assertEquals("80", payMent.getPrice());
        // The coupon's id is sent in the applyEvent request.
        assertEquals(coupon.s("id"), last("applyEvent").param("couponId"));

        PaymentActivity payment = start(PaymentActivity.class, pay);
        PaySdk.setNextResultForTest(true);
        click(payment, R.id.btn_sure);
        Intent result = waitForStarted(payment);
        assertEquals(OrderResultActivity.class.getName(), result.getComponent().getClassName());
        // The stub server is told that the order is paid, so the screens opened below show the
        // paid state.
        notifyPaid(payMent.getGuidNumber());

        OrderResultActivity done = start(OrderResultActivity.class, result);
        assertEquals("2", SharePreferenceUtil.getParam("ORDER_TYPE", ""));
        click(done, R.id.orderNoTxv);
        MyJoinEventActivity joined = start(MyJoinEventActivity.class, shadowOf(done).getNextStartedActivity());
        // loadedTab is null until one of the pager's pages has an adapter, so it is checked before
        // the rows are counted.
        waitFor(() -> loadedTab(joined) != null && count(loadedTab(joined)) == 1);
        ListView rows = loadedTab(joined);
        assertEquals(payMent.getGuidNumber(), rowText(rows, 0, R.id.orderNoTxv));
        assertEquals("招募中", rowText(rows, 0, R.id.txvStatus));
        View row = rows.getAdapter().getView(0, null, rows);
        // The row's button is hidden for this paid, upcoming sign-up.
        assertEquals(View.GONE, row.findViewById(R.id.button).getVisibility());
        row.findViewById(R.id.itemLayout).performClick();
        Intent old = shadowOf(joined).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), old.getComponent().getClassName());
        assertEquals(event.s("id"), old.getStringExtra("id"));

        EventDetailsActivityNew again = detail(event);
        assertEquals("已预约", text(again, R.id.reservation_event));
        // The sign-up button is disabled for a member who has already reserved.
        assertFalse(again.findViewById(R.id.reservation_event).isEnabled());
        assertEquals("已支付", text(again, R.id.status));
        // The paid sign-up is counted: 1/10.
        assertEquals("1/10", text(again, R.id.join_enter_count));
    }

    /**
     * With nobody signed up, the owner gets edit and delete and no sign-up bar. The edit form is
     * filled from the record, and an edit keeps the address and coordinates it did not touch. A
     * past event whose only order is confirmed offers rating; rating the participant stores a
     * comment tied to the sign-up. Ten more sign-ups make eleven participants, so the rating list
     * needs a second page.
     */
    @Test
    public void theOwnerEditsAndDeletesAnEventNobodyJoinedAndRatesTheParticipantsOfAPastOne() {
        Rec owner = loggedIn(member("13900000041", "1,2", "跑步老王"));
        Rec event = event(owner, "周末夜跑", 72);
        EventDetailsActivityNew detail = detail(event);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.newButton).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.online_reservation_ll).getVisibility());
        click(detail, R.id.newButton);
        ChangeEventActivity change = start(ChangeEventActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("人民广场", text(change, R.id.edtAddress));
        // The form shows the start to the minute, the first sixteen characters of the stored time.
        assertEquals(event.s("startTime").substring(0, 16), text(change, R.id.edtStartTime));
        type(change, R.id.edtTopic, "周末夜跑（改）");
        type(change, R.id.edtPrice, "60");
        click(change, R.id.btn_next);
        assertEquals("修改成功", waitForToast());
        assertEquals("周末夜跑（改）", event.s("name"));
        assertEquals("60", event.s("price"));
        assertEquals("人民广场##3号门", event.s("address"));
        // Fields not edited keep their stored values.
        assertEquals("121.47", event.s("longs"));

        EventDetailsActivityNew again = detail(event);
        click(again, R.id.deleteButton);
        waitFor(again::isFinishing);
        // find returns null once the event is deleted.
        assertNull(server.store.find("event", event.s("id")));

        Rec past = event(owner, "上周夜跑", -30);
        Rec runner = member("13900000042", "1", "小张");
        Rec apply = signUp(past, runner, "1");
        // Setting confirmStatus to "1" on the stored order makes the participant's payment count
        // as confirmed, and the detail then shows the rate button.
        server.store.find("order", apply.s("orderId")).put("confirmStatus", "1");
        EventDetailsActivityNew ended = detail(past);
        assertEquals("去评价", text(ended, R.id.comment));
        assertEquals(View.GONE, ended.findViewById(R.id.add_button).getVisibility());
        click(ended, R.id.comment);
        Intent rate = shadowOf(ended).getNextStartedActivity();
        PostPublishEventListActivity rating = start(PostPublishEventListActivity.class, rate);
        ListView rows = (ListView) rating.findViewById(R.id.list_view);
        waitFor(() -> count(rows) == 1);
        assertEquals("小张", rowText(rows, 0, R.id.name));
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.comment).performClick();
        assertEquals("评论成功", rate("很准时", R.id.image4));
        assertEquals("已评价", rowText(rows, 0, R.id.comment));
        Rec comment = server.store.table("comment").get(0);
        assertEquals(past.s("id"), comment.s("objectId"));
        assertEquals(runner.s("id"), comment.s("memberId"));
        assertEquals(apply.s("id"), comment.s("applyId"));
        assertEquals("上周夜跑", comment.s("name"));
        // With its only participant rated, the event's detail reads rated.
        assertEquals("已评价", text(detail(past), R.id.status));

        // 一页十个人，上拉把第二页接在后面
        for (int i = 0; i < 10; i++) {
            // Each of the ten gets its own phone number, so with the first runner there are eleven
            // participants, one more than a page.
            signUp(past, member("139000001" + (10 + i), "1", "跑友" + i), "1");
        }
        // A new rating screen is started with the same intent, so it loads all eleven
        // participants.
        PostPublishEventListActivity more = start(PostPublishEventListActivity.class, rate);
        ListView all = (ListView) more.findViewById(R.id.list_view);
        waitFor(() -> count(all) == 10);
        nextPageShown(more, all);
        assertEquals(11, count(all));
        // The last sign-up is added at the bottom, at index 10.
        assertEquals("跑友9", rowText(all, 10, R.id.name));
    }

    /**
     * A participant confirms payment on a past event's detail and rates the publisher, with a
     * stored average of 5.0. The same is then done from the joined list for a second past event.
     * Each comment records the event, the publisher as the rated member and the participant's
     * sign-up.
     */
    @Test
    public void aParticipantConfirmsPaymentAndRatesFromTheDetailAndFromTheJoinedList() {
        Rec owner = member("13900000051", "1,2", "跑步老王");
        Rec member = loggedIn(member("13900000052", "1", "小张"));
        Rec first = event(owner, "上周夜跑", -30);
        Rec firstApply = signUp(first, member, "1");
        EventDetailsActivityNew detail = detail(first);
        // An order still at confirmStatus "0" makes the participant's button ask for confirmation.
        assertEquals("确认支付", text(detail, R.id.comment));
        click(detail, R.id.comment);
        waitFor(() -> "去评价".equals(text(detail, R.id.comment)));
        assertEquals("1", server.store.find("order", firstApply.s("orderId")).s("confirmStatus"));
        click(detail, R.id.comment);
        assertEquals("评论成功", rate("很好玩", R.id.image5, R.id.image10, R.id.image15));
        waitFor(() -> "已评价".equals(text(detail, R.id.status)) && detail.findViewById(R.id.comment).getVisibility() == View.GONE);
        // The three picks are stored as an average of "5.0".
        assertEquals("5.0", server.store.table("comment").get(0).s("avgScore"));
        assertEquals(firstApply.s("id"), server.store.table("comment").get(0).s("applyId"));

        Rec second = event(owner, "前天夜跑", -60);
        Rec secondApply = signUp(second, member, "1");
        MyJoinEventActivityNew joined = start(MyJoinEventActivityNew.class);
        ListView rows = (ListView) joined.findViewById(R.id.list_view);
        waitFor(() -> count(rows) == 2);
        assertEquals("前天夜跑", rowText(rows, 0, R.id.tv_title));
        assertEquals("确认付款", rowText(rows, 0, R.id.comment));
        nextPageShown(joined, rows);
        // The row view is rebuilt from the adapter each time, so the click hits the button of the
        // row's current state.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.comment).performClick();
        waitFor(() -> "去评价".equals(rowText(rows, 0, R.id.comment)));
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.comment).performClick();
        assertEquals("评论成功", rate("还行", R.id.image3, R.id.image8, R.id.image13));
        waitFor(() -> "已评价".equals(rowText(rows, 0, R.id.status)));
        // get(1) is read because comment 0 is the rating of the first event.
        Rec comment = server.store.table("comment").get(1);
        assertEquals(second.s("id"), comment.s("objectId"));
        // A participant's comment rates the publisher.
        assertEquals(owner.s("id"), comment.s("memberId"));
        assertEquals(secondApply.s("id"), comment.s("applyId"));
    }

    /**
     * The published list puts the last-inserted event first and opens the tapped event. Eleven
     * sign-ups by this member, one more than a page, fill the joined list's first page of ten; the
     * next page adds the eleventh. The top row opens the last event.
     */
    @Test
    public void myPublishedAndJoinedEventsPageAndOpenTheDetail() {
        Rec me = loggedIn(member("13900000061", "1,2", "跑步老王"));
        Rec other = member("13900000062", "1,2", "球友小李");
        Rec mine = event(me, "周末夜跑", 48);
        signUp(event(me, "上周夜跑", -30), other, "1");
        MyPublishEventActivityNew published = start(MyPublishEventActivityNew.class);
        ListView rows = (ListView) published.findViewById(R.id.list_view);
        waitFor(() -> count(rows) == 2);
        assertEquals("上周夜跑", rowText(rows, 0, R.id.title));
        assertEquals("报名中", rowText(rows, 1, R.id.zhuangtai));
        // No one signed up for the upcoming event, so it reads 0/10.
        assertEquals("0/10", rowText(rows, 1, R.id.joinEnterTxv));
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals(mine.s("id"), shadowOf(published).getNextStartedActivity().getStringExtra("id"));

        Rec last = null;
        for (int i = 1; i <= 11; i++) {
            // Each start is one more hour beyond 48, so every event lies ahead and has its own
            // start.
            last = event(other, "球局" + i, 48 + i);
            signUp(last, me, "1");
        }
        MyJoinEventActivityNew joined = start(MyJoinEventActivityNew.class);
        ListView joinedRows = (ListView) joined.findViewById(R.id.list_view);
        waitFor(() -> count(joinedRows) == 10);
        assertEquals("球局11", rowText(joinedRows, 0, R.id.tv_title));
        assertEquals("已购买", rowText(joinedRows, 0, R.id.status));
        nextPage(joined);
        waitFor(() -> count(joinedRows) == 11);
        joinedRows.performItemClick(joinedRows.getAdapter().getView(0, null, joinedRows), 0, 0);
        assertEquals(last.s("id"), shadowOf(joined).getNextStartedActivity().getStringExtra("id"));
    }

    /**
     * A start under two hours from now and one at or past the 168-hour limit are both refused, and
     * the field is emptied. A deadline picked with no start asks for the start first. With a start
     * more than a day away the deadline needs 120 minutes of lead; with one 5 hours away, 30
     * minutes is enough. Submitting an empty form names the missing deadline and sends nothing.
     */
    @Test
    public void theStartMustFallInTheStrategyWindowAndTheDeadlineFollowsItsStrategy() throws Exception {
        loggedIn(member("13900000071", "1,2", "跑步老王"));
        PublishEventActivityNew form = start(PublishEventActivityNew.class);
        Calendar tooSoon = Calendar.getInstance();
        // 70 minutes is under the two-hour minimum.
        tooSoon.add(Calendar.MINUTE, 70);
        waitForField(form, "timeLimit");
        pickDateTime(form, R.id.edtStartTime, tooSoon);
        assertEquals("开始时间不能小于现在时间2小时", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.edtStartTime));
        pickDateTime(form, R.id.edtStartTime, day(8, 10, 0));
        assertEquals("开始时间不能大于等于现在时间168小时", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.edtStartTime));
        // Both starts were refused, so the deadline has no start to be checked against.
        pickDateTime(form, R.id.endTime, day(3, 10, 0));
        assertEquals("请先选择开始时间", ShadowToast.getTextOfLatestToast());

        // 一天以后开始：截止报名至少提前 120 分钟
        Calendar later = day(3, 19, 0);
        pickDateTime(form, R.id.edtStartTime, later);
        // 17:30 leaves 90 minutes before 19:00, less than the 120 required.
        pickDateTime(form, R.id.endTime, day(3, 17, 30));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("截止报名时间不能小于"));
        assertEquals("", text(form, R.id.endTime));
        // 16:50 leaves 130 minutes, so it is accepted and shown to the minute.
        pickDateTime(form, R.id.endTime, day(3, 16, 50));
        assertEquals(TIME.format(day(3, 16, 50).getTime()).substring(0, 16), text(form, R.id.endTime));
        // 一天以内开始：提前 30 分钟即可
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.HOUR_OF_DAY, 5);
        soon.set(Calendar.SECOND, 0);
        pickDateTime(form, R.id.edtStartTime, soon);
        Calendar deadline = (Calendar) soon.clone();
        // 40 minutes before the start clears the 30-minute lead.
        deadline.add(Calendar.MINUTE, -40);
        pickDateTime(form, R.id.endTime, deadline);
        assertEquals(TIME.format(deadline.getTime()).substring(0, 16), text(form, R.id.endTime));

        // 没选时间就发布：先提示缺的时间
        PublishEventActivityNew empty = start(PublishEventActivityNew.class);
        click(empty, R.id.btn_next);
        assertEquals("请选择截止报名时间", ShadowToast.getTextOfLatestToast());
        // No request for the publish path is in the server log, so the check stops the submission
        // in the app.
        assertTrue(server.log.stream().noneMatch(r -> r.path.equals("/wechapi/event/publishEvent")));
    }

    /**
     * Each event state is checked on the new detail screen: its badge, a hidden comment button,
     * and whether the sign-up button is enabled. Signing up for the lapsed event or the full event
     * is refused with a toast only after the dialog is confirmed. The owner of the ended event
     * sees neither edit nor the bottom bar.
     */
    @Test
    public void eachStateShowsItsBadgeAndButtons() {
        Rec owner = member("13900000081", "1,2", "跑步老王");
        Rec me = loggedIn(member("13900000082", "1", "小张"));
        Rec other = member("13900000083", "1", "小赵");
        Rec unpaid = event(owner, "未付款", 48);
        signUp(unpaid, me, "0");
        Rec paid = event(owner, "已付款", 48);
        signUp(paid, me, "1");
        // enterCount "1" with one paid sign-up fills the event.
        Rec full = event(owner, "已报满", 48, "enterCount", "1");
        signUp(full, other, "1");
        Rec running = event(owner, "进行中", -1);
        signUp(running, other, "1");
        Rec over = event(owner, "已结束", -30);
        signUp(over, other, "1");
        // A start half an hour ahead puts its deadline (start − 3 hours) 2.5 hours in the past,
        // with nobody signed up.
        Rec failed = event(owner, "没人报名", 0.5);
        // Each row holds the event, the expected badge, and whether the sign-up button is enabled.
        Object[][] states = {
                {unpaid, "待支付", true},
                {paid, "已支付", false},
                {full, "已报满", true},
                {running, "进行中", true},
                {over, "已结束", true},
                {failed, "已失效", true},
        };
        for (Object[] state : states) {
            EventDetailsActivityNew detail = detail((Rec) state[0]);
            assertEquals(state[1], text(detail, R.id.status));
            assertEquals(View.GONE, detail.findViewById(R.id.comment).getVisibility());
            // The button stays enabled for the full, running, ended and lapsed events; of these,
            // the lapsed and full ones are refused after the dialog, below.
            assertEquals(state[2], detail.findViewById(R.id.reservation_event).isEnabled());
        }
        EventDetailsActivityNew signUpClosed = detail(failed);
        click(signUpClosed, R.id.reservation_event);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.commment_go).performClick();
        assertEquals("报名已截止", waitForToast());
        EventDetailsActivityNew fullDetail = detail(full);
        click(fullDetail, R.id.reservation_event);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.commment_go).performClick();
        waitFor(() -> "活动已报满".equals(ShadowToast.getTextOfLatestToast()));

        // 发布人：有人报名后不能编辑、删除，结束后等参与者确认付款
        loggedIn(owner);
        EventDetailsActivityNew mine = detail(over);
        // The only sign-up's order was inserted with confirmStatus "0", and the owner sees the
        // badge for payment.
        assertEquals("待支付", text(mine, R.id.status));
        assertEquals(View.GONE, mine.findViewById(R.id.newButton).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.bottomLayout).getVisibility());
    }

    /**
     * A coupon picked for the first sign-up must not carry over: the second sign-up, confirmed
     * without opening the coupon list, is sent at the full price of 100 with an empty couponId.
     */
    @Test
    public void aCouponUsedForOneSignUpIsNotSentWithTheNext() {
        Rec owner = member("13900000091", "1,2", "跑步老王");
        Rec member = loggedIn(member("13900000092", "1", "小张"));
        coupon(member, "20", "50", "0", "2099-12-31 23:59:59");
        EventDetailsActivityNew first = detail(event(owner, "周末夜跑", 48, "price", "100"));
        click(first, R.id.reservation_event);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.youhuill).performClick();
        CouponActivity coupons = start(CouponActivity.class, shadowOf(first).getNextStartedActivity());
        ListView couponRows = (ListView) coupons.findViewById(R.id.list_view);
        waitFor(() -> count(couponRows) == 1);
        couponRows.performItemClick(couponRows.getAdapter().getView(0, null, couponRows), 0, 0);
        idle(0);
        dialog.findViewById(R.id.commment_go).performClick();
        // The first sign-up is only confirmed, not paid; the wait makes sure its request has gone
        // out before the second one.
        waitForStarted(first);

        EventDetailsActivityNew second = detail(event(owner, "周日夜跑", 50, "price", "100"));
        click(second, R.id.reservation_event);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.commment_go).performClick();
        PayMent payMent = (PayMent) waitForStarted(second).getSerializableExtra("PAYMENT");
        assertEquals("100", payMent.getPrice());
        // last("applyEvent") is now the second sign-up's request.
        assertEquals("", last("applyEvent").param("couponId"));
    }

    // ---- helpers ----

    /** An event of the owner starting startsIn hours from now (two hours long, sign-up closing three hours before). */
    private Rec event(Rec owner, String name, double startsIn, String... fields) {
        // Defaults describe an open run priced 50 for ten people. The end is 2 hours after the
        // start, upToTime 3 hours before it, and createTime is now.
        Rec event = new Rec().with("memberId", owner.s("id")).with("skillId", "31").with("name", name)
                .with("address", "人民广场##3号门").with("introduction", "十公里慢跑").with("price", "50").with("enterCount", "10")
                .with("startTime", in(startsIn)).with("endTime", in(startsIn + 2)).with("upToTime", in(startsIn - 3))
                .with("isContinue", "1").with("hasAddress", "1").with("isShare", "0").with("longs", "121.47").with("lats", "31.23")
                .with("cityName", "上海市").with("areaName", "黄浦区").with("bannerUrl", "").with("images", "").with("createTime", in(0));
        // fields are read as key/value pairs that replace the defaults; an odd count throws on the
        // missing value.
        for (int i = 0; i < fields.length; i += 2) {
            event.put(fields[i], fields[i + 1]);
        }
        return server.store.insert("event", event);
    }

    /** The member's sign-up with its order, paid ("1") or not ("0"). */
    private Rec signUp(Rec event, Rec member, String orderStatus) {
        // Sign-ups are dated 100 hours back.
        Rec apply = server.store.insert("eventApply", new Rec().with("eventId", event.s("id")).with("memberId", member.s("id"))
                .with("createTime", in(-100)));
        // The guidNumber is "E" plus the sign-up's id, so each order's number is unique and tied
        // to its sign-up. The order takes the event's price and name and starts at confirmStatus
        // "0".
        Rec order = server.store.insert("order", new Rec().with("guidNumber", "E" + apply.s("id")).with("price", event.s("price"))
                .with("name", event.s("name")).with("type", "2").with("status", orderStatus).with("memberId", member.s("id"))
                .with("objectId", event.s("id")).with("applyId", apply.s("id")).with("couponId", "").with("confirmStatus", "0"));
        // The order's id is put on the returned sign-up, and tests reach the order through it.
        apply.put("orderId", order.s("id"));
        return apply;
    }

    private EventDetailsActivityNew detail(Rec event) {
        EventDetailsActivityNew detail = start(EventDetailsActivityNew.class, new Intent().putExtra("id", event.s("id")));
        // The screen is returned only once its content is visible.
        waitFor(() -> detail.findViewById(R.id.eventDetail_ll).getVisibility() == View.VISIBLE);
        return detail;
    }

    private void pickInPopup(int listId, int position) {
        // Idling before finds the popup shown and filled; idling after lets the pick's reload
        // start.
        idle(0);
        ListView items = (ListView) popup().getContentView().findViewById(listId);
        // The position is passed both as the position and as the row id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle(0);
    }

    /** The old joined list's page that has loaded its rows (the first tab; the pager keeps its pages in its own order). */
    private static ListView loadedTab(MyJoinEventActivity joined) {
        android.view.ViewGroup pager = (android.view.ViewGroup) joined.findViewById(R.id.vPager);
        // The pager's children are searched in whatever order it holds them; the first list that
        // has an adapter is the loaded page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.list);
            if (list.getAdapter() != null) {
                return list;
            }
        }
        return null;
    }

    /** The rows the list's adapter holds now (0 before it has one). */
    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The text of a view in the row, or null while the list has no such row. */
    private static String rowText(ListView list, int position, int id) {
        // Returning null instead of throwing lets waitFor conditions test rows that have not
        // loaded yet.
        if (list.getAdapter() == null || position >= list.getAdapter().getCount()) {
            return null;
        }
        return text(row(list, position), id);
    }

    private static String in(double hours) {
        // The fraction of an hour becomes milliseconds by truncation: 0.5 gives 1,800,000 ms.
        return TIME.format(new Date(System.currentTimeMillis() + (long) (hours * 3600000)));
    }

    /**
     * A parse failure is rethrown unchecked, so the helper can be used inside expressions and
     * lambdas.
     */
    private static Date parse(String time) {
        try {
            return TIME.parse(time);
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
