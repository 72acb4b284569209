/*
 * Walks each demand job from the screen a user starts it on: browsing and filtering the list,
 * publishing, responding and paying with a coupon, editing and deleting, and the two "my demands"
 * lists. Members, demands, responses and orders are seeded with the DemandTestCase helpers, and
 * the screens are then driven through Robolectric. Each step is checked on the screen and on the
 * stub server, either in the logged request parameters read with last(...) or in the stored rows.
 * Times come from at and plus, so every deadline is relative to the moment the test runs.
 */
package com.company.seektrain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.company.seektrain.activity.ChangeDemandActivity;
import com.company.seektrain.activity.DemandDetailsActivity;
import com.company.seektrain.activity.DemandListActivity;
import com.company.seektrain.activity.LoginActivity;
import com.company.seektrain.activity.MyJoinDemandActivityNew;
import com.company.seektrain.activity.MyPublishDemandActivityNew;
import com.company.seektrain.activity.PaymentActivity;
import com.company.seektrain.activity.PostCommentListActivity;
import com.company.seektrain.activity.PublishDemandActivity;
import com.company.seektrain.bean.PayMent;
import com.paysdk.PaySdk;
import com.sage.popupwindow.ActionSheet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The demand jobs, each from the screen that starts it. */
public class DemandTest extends DemandTestCase {

    /**
     * Eleven yoga demands plus one tennis demand in another skill and district give a first page
     * of ten and a second page of two. A restart reloads the first page. The area, category and
     * keyword filters each narrow the list to the single tennis row, whose detail is opened.
     * Publishing while logged out leads to login.
     */
    @Test
    public void listFiltersByCategoryAreaAndKeywordPagesAndOpensTheDetail() throws Exception {
        Rec owner = member("13800000201", "1", "小周");
        for (int i = 1; i <= 11; i++) {
            demand(owner, "瑜伽晨练" + i, 30);
        }
        // far is inserted last, so it heads the first page. It is the only demand with skillId
        // "22" and in that district, so each filter below leaves exactly it.
        Rec far = demand(owner, "网球对打", 30).with("skillId", "22").with("areaName", "浦东新区");
        ActivityController<DemandListActivity> screen = Robolectric.buildActivity(DemandListActivity.class).setup();
        DemandListActivity list = screen.get();
        ListView rows = list.findViewById(R.id.list_view);
        assertEquals("网球对打", text(rows(rows, 10).get(0), R.id.title));
        nextPage(list);
        // After paging, the first-inserted demand is the twelfth row, at index 11.
        assertEquals("瑜伽晨练1", text(rows(rows, 12).get(11), R.id.title));
        // 从详情回来：重新从第一页载入
        screen.pause().stop().restart().resume();
        rows(rows, 10);

        // 区域：另一个列表页选过北京市的区之后，这里选浦东新区，只剩那一条，发的是上海市
        DemandListActivity earlier = start(DemandListActivity.class);
        // The popup is opened only after the screen's cityList field is filled, since its group
        // list is built from it.
        waitForField(earlier, "cityList");
        click(earlier, R.id.radio_button3);
        ((ListView) popup().getContentView().findViewById(R.id.groupListView)).performItemClick(null, 1, 1);
        ((ListView) popup().getContentView().findViewById(R.id.childListView)).performItemClick(null, 1, 1);
        waitFor(() -> "110100".equals(last("searchDemandList").param("cityId")));
        click(list, R.id.radio_button3);
        PopupWindow areas = popup();
        ListView areaList = areas.getContentView().findViewById(R.id.childListView);
        // reloaded waits for a new adapter and then for a single row; child position 3 is the
        // district whose ids are asserted just below.
        assertEquals("网球对打", text(reloaded(rows, () -> areaList.performItemClick(null, 3, 3), 1).get(0), R.id.title));
        assertEquals("浦东新区", text(list, R.id.radio_button3));
        assertEquals("310115", last("searchDemandList").param("areaId"));
        assertEquals("310100", last("searchDemandList").param("cityId"));

        // 类别：球类/网球，再按关键词
        click(list, R.id.radio_button1);
        // The child list depends on the chosen group, so the looper is idled after the group click
        // before the child at position 2 is picked.
        PopupWindow skills = popup();
        ((ListView) skills.getContentView().findViewById(R.id.groupListView)).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView skillList = skills.getContentView().findViewById(R.id.childListView);
        reloaded(rows, () -> skillList.performItemClick(null, 2, 2), 1);
        assertEquals("22", last("searchDemandList").param("skillId"));
        EditText search = list.findViewById(R.id.searchText);
        search.setText("羽毛球");
        // A keyword that matches nothing reloads to zero rows. Clearing it and searching again
        // brings back the one row, so the category and area filters are still applied.
        reloaded(rows, () -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH), 0);
        search.setText("");
        reloaded(rows, () -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH), 1);
        rows.performItemClick(null, 0, 0);
        // The started intent carries the tapped row's demand id to DemandDetailsActivity.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(DemandDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(far.s("id"), opened.getStringExtra("id"));

        // 发布需要登录
        click(list, R.id.add_button);
        // With nobody logged in, the add button starts LoginActivity and shows a toast instead of
        // opening the form.
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录", waitForToast());
    }

    /**
     * The form gets its tag and place from the screens it starts, via receiveResult, plus typed
     * fields and an album photo. The total is price times count: 80 × 2 = 160.0. With a start 30
     * hours ahead, a deadline 1.5 hours before the start is refused and one 3 hours before is
     * accepted. The confirmation dialog and the stored row must agree on a last pay time of start
     * − 1.
     */
    @Test
    public void publishTakesTagPlaceTimesAndPhotoAndShowsTheLastPayTime() throws Exception {
        Rec owner = loggedIn(member("13800000202", "1", "小吴"));
        DemandListActivity list = start(DemandListActivity.class);
        click(list, R.id.add_button);
        PublishDemandActivity form = start(PublishDemandActivity.class, shadowOf(list).getNextStartedActivity());
        click(form, R.id.edtType);
        Intent tags = shadowOf(form).getNextStartedActivity();
        assertEquals("pulishEvent", tags.getStringExtra("pulishEvent"));
        shadowOf(form).receiveResult(tags, Activity.RESULT_OK, new Intent().putExtra("pulishEvent", "瑜伽").putExtra("pulishEventid", "12"));
        click(form, R.id.edtAddress);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("PLACE", "人民广场").putExtra("CITY", "上海市").putExtra("AREA", "黄浦区")
                .putExtra("LATITUDE", 31.233).putExtra("LONGITUDE", 121.475));
        type(form, R.id.edtTopic, "周末瑜伽");
        type(form, R.id.editAddDetail, "1号门");
        type(form, R.id.edtPrice, "80");
        type(form, R.id.edtEnterCount, "2");
        type(form, R.id.edtIntroduct, "找两位陪练");
        assertEquals("总金额：160.0 元", text(form, R.id.money));
        ((GridView) form.findViewById(R.id.imageScrollView)).performItemClick(null, 0, 0);
        // Button 1 of the sheet is the album path, which answerAlbum completes.
        ActionSheet.getLastShown().clickOtherButton(1);
        answerAlbum(form);

        // 开始时间在30小时后：按时间策略截止报名最晚在开始前2小时，最晚付款在截止后2小时
        String start = at(30);
        // The time checks need the form's timeLimit field to be loaded before any time is picked.
        waitForField(form, "timeLimit");
        pickTime(form, R.id.edtStartTime, start);
        pickTime(form, R.id.edtEndTime, plus(start, 2));
        pickTime(form, R.id.endTime, plus(start, -1.5));
        String latest = plus(start, -2);
        // The toast names the latest allowed deadline: start − 2 hours.
        assertEquals("截止报名时间不能小于" + latest, ShadowToast.getTextOfLatestToast());
        pickTime(form, R.id.endTime, plus(start, -3));
        click(form, R.id.btn_next);

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.time) != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        Rec stored = server.store.table("demand").get(0);
        // The last pay time is the deadline plus 2 hours: (start − 3) + 2 = start − 1.
        assertEquals(plus(start, -1), ((TextView) confirm.findViewById(R.id.time)).getText().toString());
        assertEquals(plus(start, -1), stored.s("lastPayTime"));
        // The place and the address detail are stored joined by "##".
        assertEquals(list("12", "周末瑜伽", "人民广场##1号门", "80", "2", start, plus(start, 2), plus(start, -3), "上海市", "黄浦区",
                owner.s("memberId")),
                list(stored.s("skillId"), stored.s("name"), stored.s("address"), stored.s("price"), stored.s("enterCount"),
                        stored.s("startTime"), stored.s("endTime"), stored.s("expiryTime"), stored.s("cityName"),
                        stored.s("areaName"), stored.s("memberId")));
        // The picked photo is uploaded first, so bannerUrl points at the stub server.
        assertTrue(stored.s("bannerUrl").startsWith(server.baseUrl()));
        // Publishing also writes a moment row.
        assertEquals("3", server.store.table("moment").get(0).s("objectType"));
        confirm.findViewById(R.id.commment_go).performClick();
        // Confirming the dialog closes the form.
        assertTrue(form.isFinishing());
    }

    /**
     * A mentor responds and sees the label change. The owner then chooses that respondent and pays
     * 100 with a 30-off coupon, which reaches PaymentActivity as 70. After a successful pay-SDK
     * result and the server's paid notice, the detail shows the demand as full.
     */
    @Test
    public void mentorRespondsThenPublisherChoosesAndPaysWithACoupon() throws Exception {
        Rec owner = member("13800000203", "1", "小郑");
        Rec mentor = member("13800000204", "1,2", "阿强");
        Rec demand = demand(owner, "周末瑜伽", 30);
        loggedIn(mentor);
        DemandDetailsActivity seen = detail(demand);
        // The demand is open, with no responses against the two wanted.
        assertEquals(list("报名中", "响应\n需求", "0/2"), list(text(seen, R.id.zhaungtai), text(seen, R.id.response_demand),
                text(seen, R.id.joinEnterTxv)));
        click(seen, R.id.response_demand);
        // The label changes only after the background response returns, hence the wait.
        waitFor(() -> text(seen, R.id.response_demand).equals("已响应"));
        assertEquals(mentor.s("memberId"), server.store.table("demandApply").get(0).s("memberId"));

        coupon(owner, "30", "50", "0", "2099-12-31 23:59:59");
        loggedIn(owner);
        DemandDetailsActivity mine = detail(demand);
        // With one response and no choice made yet, the count reads 1/2.
        assertEquals(list("确认并支付", "1/2"), list(text(mine, R.id.response_demand), text(mine, R.id.joinEnterTxv)));
        click(mine, R.id.choice_ll);
        GridView respondents = mine.findViewById(R.id.demand_gridview);
        respondents.performItemClick(null, 0, 0);
        click(mine, R.id.response_demand);
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        // One chosen respondent at 100 each gives 100.0.
        assertEquals("100.0元", ((TextView) pay.findViewById(R.id.perice)).getText().toString());
        pickFirstCoupon(mine, pay);
        assertEquals("30", ((TextView) pay.findViewById(R.id.youhuiMoney)).getText().toString());
        pay.findViewById(R.id.commment_go).performClick();

        Intent paying = waitForStarted(mine);
        assertEquals(PaymentActivity.class.getName(), paying.getComponent().getClassName());
        PayMent order = (PayMent) paying.getSerializableExtra("PAYMENT");
        // The order price is 100 − 30 = 70.
        assertEquals(list("周末瑜伽", "70"), list(order.getName(), order.getPrice()));
        PaymentActivity payment = start(PaymentActivity.class, paying);
        // The next payment through the SDK reports success, so the toast and the paid flow follow.
        PaySdk.setNextResultForTest(true);
        click(payment, R.id.btn_sure);
        assertEquals("支付成功", waitForToast());
        // The stub server is told that the order with this guid is paid before the detail is
        // reopened.
        notifyPaid(order.getGuidNumber());
        DemandDetailsActivity paid = detail(demand);
        // The label reads full although only one of the two places was taken.
        assertEquals(list("已报满", "1/2"), list(text(paid, R.id.zhaungtai), text(paid, R.id.joinEnterTxv)));
    }

    /**
     * A demand with no responses offers edit and delete. The edit form is filled from the stored
     * record, with the address split at "##". The new times are sent: a start 10 hours ahead and a
     * deadline 1 hour before it. The stored last pay time becomes start − 0.5, that is 30 minutes
     * after the deadline.
     */
    @Test
    public void publisherEditsThenDeletesADemandNobodyAnswered() throws Exception {
        Rec owner = loggedIn(member("13800000205", "1", "小王"));
        Rec demand = demand(owner, "周末瑜伽", 30);
        DemandDetailsActivity mine = detail(demand);
        click(mine, R.id.demand_change);
        ChangeDemandActivity form = start(ChangeDemandActivity.class, shadowOf(mine).getNextStartedActivity());
        assertEquals(list("周末瑜伽", "人民广场", "1号门"), list(text(form, R.id.edtTopic), text(form, R.id.edtAddress),
                text(form, R.id.editAddDetail)));
        type(form, R.id.edtTopic, "周日瑜伽");
        String start = at(10);
        waitForField(form, "timeLimit");
        pickTime(form, R.id.edtStartTime, start);
        pickTime(form, R.id.edtEndTime, plus(start, 2));
        pickTime(form, R.id.endTime, plus(start, -1));
        assertEquals("修改成功", toastAfter(() -> click(form, R.id.btn_next)));
        // 开始在4到12小时后：最晚付款时间是截止报名后30分钟
        assertEquals(list("周日瑜伽", "人民广场##1号门", start, plus(start, -1), plus(start, -0.5)), list(demand.s("name"),
                demand.s("address"), demand.s("startTime"), demand.s("expiryTime"), demand.s("lastPayTime")));

        DemandDetailsActivity again = detail(demand);
        assertEquals("周日瑜伽", text(again, R.id.title));
        // Deleting closes the screen and removes the only stored demand.
        click(again, R.id.demand_delete);
        waitFor(again::isFinishing);
        assertTrue(server.store.table("demand").isEmpty());
    }

    /**
     * An ended demand has two respondents, both chosen in an unconfirmed order, and the owner also
     * has an open demand. The owner's list shows pay on the ended row; paying turns it into
     * rating, which opens the rating list. Rating the first person stores a comment with the owner
     * as critic, and paging that list keeps its adapter.
     */
    @Test
    public void myPublishedDemandsConfirmThePaymentThenRateTheChosen() {
        Rec owner = member("13800000206", "1", "小钱");
        Rec mentor = member("13800000207", "2", "阿东");
        Rec trainer = member("13800000208", "3", "阿西");
        Rec ended = demand(owner, "上周瑜伽", -5);
        respond(ended, mentor, trainer);
        paid(ended, false, mentor, trainer);
        demand(owner, "周末瑜伽", 30);
        loggedIn(owner);
        MyPublishDemandActivityNew mine = start(MyPublishDemandActivityNew.class);
        ListView list = mine.findViewById(R.id.list_view);
        List<View> rows = rows(list, 2);
        // The last-inserted demand comes first.
        assertEquals(list("周末瑜伽", "上周瑜伽"), texts(rows, R.id.title));
        // The ended demand shows 2/2 with both respondents chosen, and its button asks for
        // payment.
        assertEquals(list("报名中", "2/2", "去支付"), list(text(rows.get(0), R.id.zhuangtai), text(rows.get(1), R.id.joinEnterTxv),
                text(rows.get(1), R.id.comment)));
        nextPageShown(mine, list);
        rows.get(1).findViewById(R.id.comment).performClick();
        // The rows are fetched again because the list redraws after the background confirmation.
        waitFor(() -> text(rows(list, 2).get(1), R.id.comment).equals("去评价"));
        rows(list, 2).get(1).findViewById(R.id.comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent rating = shadowOf(mine).getNextStartedActivity();
        assertEquals(ended.s("id"), rating.getStringExtra("id"));

        PostCommentListActivity chosen = start(PostCommentListActivity.class, rating);
        ListView people = chosen.findViewById(R.id.list_view);
        assertEquals(list("阿东", "阿西"), texts(rows(people, 2), R.id.name));
        rows(people, 2).get(0).findViewById(R.id.comment).performClick();
        // The picked star is stored as an avgScore of "4.0", as the assertion below checks.
        assertEquals("评论成功", rate("准时又专业", R.id.image4));
        assertEquals(list("已评价", "评价"), texts(rows(people, 2), R.id.comment));
        ListAdapter firstPage = people.getAdapter();
        nextPageShown(chosen, people);
        // The same adapter after paging means the second page was added to the first, not swapped
        // in.
        assertSame(firstPage, people.getAdapter());
        assertEquals(list("阿东", "阿西"), texts(rows(people, 2), R.id.name));
        Rec comment = server.store.table("comment").get(0);
        assertEquals(list(owner.s("memberId"), mentor.s("memberId"), "3", ended.s("id"), "4.0"), list(comment.s("criticId"),
                comment.s("memberId"), comment.s("objectType"), comment.s("objectId"), comment.s("avgScore")));

        // Tapping the ended demand's row opens its detail by id.
        list.performItemClick(null, 1, 1);
        assertEquals(ended.s("id"), shadowOf(mine).getNextStartedActivity().getStringExtra("id"));
    }

    /**
     * The mentor responded to three demands: one ended with a confirmed order choosing the mentor,
     * one ended with an unconfirmed order choosing the mentor, and one upcoming whose order chose
     * someone else. The joined list gives each its own state. The confirmed one shows the
     * publisher's name and a rate button, and rating it stores a comment on the publisher.
     */
    @Test
    public void demandsIRespondedToShowTheirStateAndRateThePublisher() {
        Rec owner = member("13800000209", "1", "小孙");
        Rec mentor = member("13800000210", "2", "阿南");
        Rec other = member("13800000211", "2", "阿北");
        Rec toRate = demand(owner, "上周瑜伽", -5);
        respond(toRate, mentor);
        paid(toRate, true, mentor);
        Rec unconfirmed = demand(owner, "昨天网球", -4);
        respond(unconfirmed, mentor);
        paid(unconfirmed, false, mentor);
        Rec passedOver = demand(owner, "明天跑步", 20);
        respond(passedOver, mentor, other);
        paid(passedOver, false, other);
        loggedIn(mentor);
        MyJoinDemandActivityNew joined = start(MyJoinDemandActivityNew.class);
        ListView list = joined.findViewById(R.id.list_view);
        List<View> rows = rows(list, 3);
        assertEquals(list("明天跑步", "昨天网球", "上周瑜伽"), texts(rows, R.id.title));
        // The upcoming demand reads lapsed for this mentor because its order chose the other
        // respondent.
        assertEquals(list("已失效", "待确认支付"), list(text(rows.get(0), R.id.zhaungtai), text(rows.get(1), R.id.zhaungtai)));
        assertEquals(list("小孙", "去评价"), list(text(rows.get(2), R.id.name), text(rows.get(2), R.id.comment)));
        assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.comment).getVisibility());

        rows.get(2).findViewById(R.id.comment).performClick();
        assertEquals("评论成功", rate("发布人很好沟通", R.id.image5));
        // The label changes after the comment is saved in the background, so the test waits on it.
        waitFor(() -> text(rows(list, 3).get(2), R.id.zhaungtai).equals("已评价"));
        Rec comment = server.store.table("comment").get(0);
        // A respondent's comment has the mentor as critic and the publisher as the rated member.
        assertEquals(list(mentor.s("memberId"), owner.s("memberId"), toRate.s("id")), list(comment.s("criticId"),
                comment.s("memberId"), comment.s("objectId")));

        list.performItemClick(null, 2, 2);
        assertEquals(toRate.s("id"), shadowOf(joined).getNextStartedActivity().getStringExtra("id"));
    }
}
