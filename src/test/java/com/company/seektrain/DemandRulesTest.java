/*
 * Checks the rules of the demand flow as each side sees them. Every test seeds members, demands,
 * responses and orders straight into server.store with the DemandTestCase helpers and picks a
 * viewer with loggedIn. It then opens a fresh DemandDetailsActivity with detail() and reads
 * labels, button states and toasts. Each rule is also checked on the server side, through the
 * logged requests or the stored rows, so a refused step must leave nothing sent or stored.
 */
package com.company.seektrain;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.seektrain.activity.DemandDetailsActivity;
import com.company.seektrain.activity.MyJoinDemandActivityNew;
import com.company.seektrain.activity.MyPublishDemandActivityNew;
import com.company.seektrain.activity.PostCommentListActivity;
import com.company.seektrain.view.PullToRefreshView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;


import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the demand jobs rest on: who may respond, the choice bound by the count, the state each side sees. */
public class DemandRulesTest extends DemandTestCase {

    /**
     * A member whose roles lack "2" is refused with a toast, and the owner gets the pay label
     * instead of a respond button. A mentor's response disables the button on the next detail
     * opened, and a demand past its sign-up deadline refuses one more response.
     */
    @Test
    public void onlyMentorsRespondOnceAndBeforeTheDeadline() {
        Rec owner = member("13800000221", "1,2", "小林");
        Rec mentor = member("13800000222", "2", "阿杰");
        // The demand starts in 30 hours, so by demand() its sign-up closes at 27 hours and its
        // last pay time is 29 hours away: still open.
        Rec open = demand(owner, "周末瑜伽", 30);

        loggedIn(member("13800000223", "1", "小白"));
        DemandDetailsActivity plain = detail(open);
        assertEquals("只有陪练才可以响应", toastAfter(() -> click(plain, R.id.response_demand)));
        // No responseDemand request is logged, so the refusal happens in the app before any call
        // is made.
        assertEquals(0, requests("responseDemand").length);

        // The owner's roles include "2" as well, yet the owner's view shows the pay label rather
        // than a respond button.
        loggedIn(owner);
        assertEquals("确认并支付", text(detail(open), R.id.response_demand));

        loggedIn(mentor);
        click(detail(open), R.id.response_demand);
        // The wait is on the stored row because the response request runs in the background. The
        // detail opened next must already show the button disabled.
        waitFor(() -> server.store.table("demandApply").size() == 1);
        assertFalse(detail(open).findViewById(R.id.response_demand).isEnabled());

        // 截止报名已过（最晚付款时间未到，仍在选择中）：不能再响应
        Rec closed = demand(owner, "今晚网球", 3).with("expiryTime", at(-0.5)).with("lastPayTime", at(1));
        // One earlier response is seeded so that a final count of one shows the late click stored
        // nothing. The deadline lies half an hour back while the last pay time is an hour ahead,
        // which is why the label still reads open.
        respond(closed, member("13800000224", "2", "阿亮"));
        DemandDetailsActivity late = detail(closed);
        assertEquals("报名中", text(late, R.id.zhaungtai));
        assertEquals("该需求已截止报名", toastAfter(() -> click(late, R.id.response_demand)));
        // The rows are filtered by this demand's id because the table also holds the response to
        // the first demand.
        assertEquals(1, server.store.where("demandApply", a -> a.s("demandId").equals(closed.s("id"))).size());
    }

    /**
     * With enterCount lowered from demand()'s "2" to "1" and two respondents, paying with nobody
     * chosen is refused. The first pick is taken and the second is refused as over the limit, and
     * the order the confirmed dialog creates lists only the first respondent.
     */
    @Test
    public void thePublisherChoosesAtLeastOneAndNoMoreThanTheCount() {
        Rec owner = loggedIn(member("13800000225", "1", "小陈"));
        Rec first = member("13800000226", "2", "阿一");
        Rec second = member("13800000227", "2", "阿二");
        Rec demand = demand(owner, "周末瑜伽", 30).with("enterCount", "1");
        respond(demand, first, second);
        DemandDetailsActivity mine = detail(demand);
        assertEquals("请选择参与者", toastAfter(() -> click(mine, R.id.response_demand)));

        click(mine, R.id.choice_ll);
        GridView respondents = mine.findViewById(R.id.demand_gridview);
        respondents.performItemClick(null, 0, 0);
        assertEquals("已选人数已经超出上限", toastAfter(() -> respondents.performItemClick(null, 1, 1)));
        // The rows come straight from the adapter, so the tick check reads the selection the
        // adapter holds and does not depend on the grid's laid-out children.
        View picked = respondents.getAdapter().getView(0, null, respondents);
        View passed = respondents.getAdapter().getView(1, null, respondents);
        assertEquals(list(View.VISIBLE, View.INVISIBLE), list(picked.findViewById(R.id.img_banner_ok).getVisibility(),
                passed.findViewById(R.id.img_banner_ok).getVisibility()));

        click(mine, R.id.response_demand);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.commment_go).performClick();
        waitForStarted(mine);
        assertEquals(list(first.s("memberId")), server.store.table("order").get(0).get("memberIds"));
    }

    /**
     * Two respondents at 100 each make a total of 200, over the coupon's 150 threshold, so picking
     * it shows 30 off. The dialog is then closed without confirming and the payment retried with
     * no pick. The order must carry an empty couponId, and the coupon must keep status "0".
     */
    @Test
    public void theCouponIsCheckedAgainstTheOrderTotalAndPickedForEachPayment() {
        Rec owner = loggedIn(member("13800000228", "1", "小吴"));
        Rec demand = demand(owner, "周末瑜伽", 30);
        respond(demand, member("13800000229", "2", "阿三"), member("13800000230", "2", "阿四"));
        Rec coupon = coupon(owner, "30", "150", "0", "2099-12-31 23:59:59");
        DemandDetailsActivity mine = detail(demand);
        click(mine, R.id.choice_ll);
        GridView respondents = mine.findViewById(R.id.demand_gridview);
        respondents.performItemClick(null, 0, 0);
        respondents.performItemClick(null, 1, 1);
        click(mine, R.id.response_demand);
        // 每人 100、选了两人：满 150 的券可用
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        pickFirstCoupon(mine, pay);
        assertEquals("30", ((TextView) pay.findViewById(R.id.youhuiMoney)).getText().toString());

        // 关掉支付框，再付一次不选券：不再带上那张券
        pay.findViewById(R.id.delete).performClick();
        // The new click builds a new dialog, which is fetched below as the latest one.
        click(mine, R.id.response_demand);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.commment_go).performClick();
        waitForStarted(mine);
        // The first dialog was closed without confirming, so get(0) is the order from the second
        // attempt.
        assertEquals("", server.store.table("order").get(0).s("couponId"));
        assertEquals("0", coupon.s("status"));
    }

    /**
     * The first demand's unconfirmed order chose one of its two respondents; the second demand has
     * a respondent but no order. A bystander, the passed-over respondent, the chosen respondent
     * and the owner each get their own label. The owner's confirmation moves the demand to rating,
     * after which the same button opens the rating list for the owner and a comment dialog for the
     * chosen member.
     */
    @Test
    public void eachSideSeesTheStateAndButtonOfItsMoment() throws Exception {
        Rec owner = member("13800000228", "1", "小何");
        Rec chosen = member("13800000229", "2", "阿选");
        Rec passedOver = member("13800000230", "2", "阿落");
        Rec ended = demand(owner, "上周瑜伽", -5);
        respond(ended, chosen, passedOver);
        paid(ended, false, chosen);
        Rec lapsed = demand(owner, "没人选的网球", -1);
        respond(lapsed, passedOver);

        loggedIn(member("13800000231", "1", "路人"));
        assertEquals(list("已结束", "已失效"), list(text(detail(ended), R.id.zhaungtai), text(detail(lapsed), R.id.zhaungtai)));
        loggedIn(passedOver);
        DemandDetailsActivity notChosen = detail(ended);
        assertEquals("已失效", text(notChosen, R.id.zhaungtai));
        assertEquals(View.GONE, notChosen.findViewById(R.id.response_demand).getVisibility());
        loggedIn(chosen);
        assertEquals("待确认", text(detail(ended), R.id.zhaungtai));

        // 结束后发布人确认付款，然后双方互评
        loggedIn(owner);
        assertEquals("已失效", text(detail(lapsed), R.id.zhaungtai));
        DemandDetailsActivity mine = detail(ended);
        // The count reads 1/2 with two respondents and one of them chosen.
        assertEquals(list("待支付", "确认并支付", "1/2"), list(text(mine, R.id.zhaungtai), text(mine, R.id.response_demand),
                text(mine, R.id.joinEnterTxv)));
        assertEquals(list(View.GONE, View.GONE), list(mine.findViewById(R.id.demand_delete).getVisibility(),
                mine.findViewById(R.id.demand_change).getVisibility()));
        click(mine, R.id.response_demand);
        // The wait is on the label because the confirmation is sent in the background.
        waitFor(() -> text(mine, R.id.zhaungtai).equals("待评价"));
        click(mine, R.id.response_demand);
        Intent rating = shadowOf(mine).getNextStartedActivity();
        assertEquals(PostCommentListActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals(ended.s("id"), rating.getStringExtra("id"));

        loggedIn(chosen);
        DemandDetailsActivity theirs = detail(ended);
        assertEquals(list("待评价", "去评价"), list(text(theirs, R.id.zhaungtai), text(theirs, R.id.response_demand)));
        assertTrue(theirs.findViewById(R.id.response_demand).isEnabled());
        assertEquals(View.GONE, theirs.findViewById(R.id.demand_delete).getVisibility());
        click(theirs, R.id.response_demand);
        // Idling runs the pending main-thread work, so the comment dialog is showing before its
        // edit box is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.commment_edittext).isShown());
    }

    @Test
    public void myListsAddTheNextPageBelowTheFirst() {
        Rec owner = member("13800000232", "1", "小吕");
        Rec mentor = member("13800000233", "2", "阿页");
        // Eleven demands is one more than a page of ten, and all are answered by the same mentor,
        // so both the owner's list and the mentor's list need a second page.
        for (int i = 1; i <= 11; i++) {
            respond(demand(owner, "瑜伽" + i, 30), mentor);
        }
        loggedIn(owner);
        MyPublishDemandActivityNew mine = start(MyPublishDemandActivityNew.class);
        nextPage(mine, mine.findViewById(R.id.list_view));
        loggedIn(mentor);
        MyJoinDemandActivityNew joined = start(MyJoinDemandActivityNew.class);
        nextPage(joined, joined.findViewById(R.id.list_view));
    }

    /**
     * The screen is taken as an OnFooterRefreshListener so that both list activities fit this
     * helper. The last-inserted demand heads the first page of ten. After the footer refresh the
     * list has eleven rows, with the first page still on top and the first-inserted demand added
     * at the bottom.
     */
    private void nextPage(PullToRefreshView.OnFooterRefreshListener screen, ListView list) {
        assertEquals("瑜伽11", text(rows(list, 10).get(0), R.id.title));
        nextPage(screen);
        assertEquals(list("瑜伽11", "瑜伽1"), list(text(rows(list, 11).get(0), R.id.title), text(rows(list, 11).get(10), R.id.title)));
    }
}
