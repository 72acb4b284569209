/*
 * Drives the wallet, wallet details, bank card, coupon and economies screens against the stub
 * server. Each test seeds server.store records, starts a screen, waits for the asynchronous reply
 * to fill the views, then checks what is shown and what the store holds. The order helper builds
 * the order records whose payer, type (courses use "1", events "2"), price, status and time decide
 * which sums and rows appear. Coupon picking is observed by swapping EventDetailsActivityNew's
 * static handler field for one that records message objects into received. dropHandlers clears
 * that field after every test so the swap does not reach later tests.
 */
package com.company.seektrain;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.company.seektrain.activity.BankCardAddActivity;
import com.company.seektrain.activity.BankCardListActivity;
import com.company.seektrain.activity.BankListActivity;
import com.company.seektrain.activity.CouponActivity;
import com.company.seektrain.activity.EventDetailsActivityNew;
import com.company.seektrain.activity.MyEconomiesActivity;
import com.company.seektrain.activity.MyWalletActivity;
import com.company.seektrain.activity.WalletDetailsActivity;
import com.company.seektrain.bean.Bank;
import com.company.seektrain.bean.Coupon;
import com.company.seektrain.view.PullToRefreshView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet and its details, bank cards, coupons and my economies (applying for a role from my economies: PeopleTest). */
public class MoneyTest extends AppTestCase {
    /**
     * Message objects delivered to the handler that receiveCouponsAt installs, in arrival order.
     * JUnit makes a new instance per test method, so each test starts with an empty list.
     */
    private final List<Object> received = new ArrayList<>();

    @After
    public void dropHandlers() throws Exception {
        // Passing null as the target is how Field.set writes a static field; the screen's handler
        // goes back to null.
        handlerField(EventDetailsActivityNew.class).set(null, null);
    }

    /**
     * Seeds three orders. The paid 120 order of my course counts as income, and the 120 order with
     * status "0" is left out. My paid 45.5 order for another member's event counts as expense. The
     * screen should therefore show a 120.00 balance, 收入 120.00 and 支出 45.50, all with two
     * decimals.
     */
    @Test
    public void walletShowsBalanceIncomeAndExpenseOfPaidOrders() {
        Rec me = loggedIn(member("13900000001", "secret12"));
        Rec other = member("13900000002", "secret12");
        Rec course = server.store.insert("course", new Rec().with("memberId", me.s("id")).with("name", "网球入门"));
        Rec event = server.store.insert("event", new Rec().with("memberId", other.s("id")).with("name", "周末骑行"));
        order(other, "1", course, "120", "1", "2024-05-01 10:00:00");
        order(other, "1", course, "120", "0", "2024-05-02 10:00:00");
        order(me, "2", event, "45.5", "1", "2024-05-03 10:00:00");

        MyWalletActivity wallet = start(MyWalletActivity.class);
        // Waiting on the balance text makes sure the reply has arrived before the income and
        // expense labels are read.
        waitFor(() -> text(wallet.findViewById(R.id.totalAmountTxv)).equals("120.00"));
        assertEquals("收入：120.00", text(wallet.findViewById(R.id.incomeCash)));
        assertEquals("支出：45.50", text(wallet.findViewById(R.id.expendCash)));
        // The tap only starts WalletDetailsActivity; the started intent is read from the shadow
        // and the screen itself is not launched.
        click(wallet, R.id.wallet_detail_ll);
        assertEquals(WalletDetailsActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Eleven paid 10.00 orders of my course at 10:00 to 10:10, plus my 45.50 event payment a day
     * later, give 12 rows. Sorted newest first, page one holds the event payment and nine course
     * orders, and page two holds the last two, ending with the 10:00:00 order.
     */
    @Test
    public void walletDetailsListEachPaidOrderNewestFirstAndLoadTheNextPage() {
        Rec me = loggedIn(member("13900000001", "secret12"));
        Rec other = member("13900000002", "secret12");
        Rec course = server.store.insert("course", new Rec().with("memberId", me.s("id")).with("name", "网球入门"));
        Rec event = server.store.insert("event", new Rec().with("memberId", other.s("id")).with("name", "周末骑行"));
        for (int i = 0; i < 11; i++) {
            order(other, "1", course, "10", "1", String.format("2024-05-01 10:%02d:00", i));
        }
        order(me, "2", event, "45.5", "1", "2024-05-02 09:00:00");

        WalletDetailsActivity details = start(WalletDetailsActivity.class);
        ListView list = (ListView) details.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        View newest = row(list, 0);
        assertEquals("周末骑行", text(newest.findViewById(R.id.txvTradeRemark)));
        assertEquals("付款", text(newest.findViewById(R.id.txvCashType)));
        // Payments show a leading minus with no space, while income shows "+ " with a space, as
        // the next assertion expects.
        assertEquals("-45.50", text(newest.findViewById(R.id.txvFactCash)));
        assertEquals("2024-05-02 09:00:00", text(newest.findViewById(R.id.txvOrderTime)));
        assertEquals("+ 10.00", text(row(list, 1).findViewById(R.id.txvFactCash)));

        // Pulling up appends page two, so the count goes from 10 to 12 rather than being replaced.
        pull(details, true);
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("2024-05-01 10:00:00", text(row(list, 11).findViewById(R.id.txvOrderTime)));
    }

    /**
     * After page one of 12 orders is shown, a newer 30.00 order is added. Pulling down must fetch
     * page one again and replace the rows. The 30.00 order then comes first and the count stays 10
     * instead of growing.
     */
    @Test
    public void pullingWalletDetailsDownReloadsTheFirstPage() {
        Rec me = loggedIn(member("13900000001", "secret12"));
        Rec other = member("13900000002", "secret12");
        Rec course = server.store.insert("course", new Rec().with("memberId", me.s("id")).with("name", "网球入门"));
        for (int i = 0; i < 12; i++) {
            order(other, "1", course, "10", "1", String.format("2024-05-01 10:%02d:00", i));
        }
        WalletDetailsActivity details = start(WalletDetailsActivity.class);
        ListView list = (ListView) details.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);

        order(other, "1", course, "30", "1", "2024-06-01 08:00:00");
        pull(details, false);
        waitFor(() -> text(row(list, 0).findViewById(R.id.txvFactCash)).equals("+ 30.00"));
        assertEquals(10, list.getAdapter().getCount());
    }

    /**
     * Walks the add-card flow across three screens: each next screen is started with the intent
     * the previous one started. The bank list is expected to offer four banks; picking the fourth
     * finishes the list and passes its name back to the add screen.
     */
    @Test
    public void aCardAddedWithAPickedBankShowsInTheList() {
        Rec me = loggedIn(member("13900000001", "secret12"));
        // Built through a controller rather than start so that its lifecycle can be driven again
        // later to refresh it.
        ActivityController<BankCardListActivity> listScreen = Robolectric.buildActivity(BankCardListActivity.class).setup();
        BankCardListActivity cardList = listScreen.get();
        click(cardList, R.id.add_new);
        BankCardAddActivity add = start(BankCardAddActivity.class, shadowOf(cardList).getNextStartedActivity());

        click(add, R.id.bank);
        BankListActivity banks = start(BankListActivity.class, shadowOf(add).getNextStartedActivity());
        LinearLayout bankViews = (LinearLayout) banks.findViewById(R.id.add_bankview);
        waitFor(() -> bankViews.getChildCount() == 4);
        bankViews.getChildAt(3).findViewById(R.id.name).performClick();
        assertTrue(banks.isFinishing());
        waitFor(() -> text(add.findViewById(R.id.bank)).equals("招商银行"));

        type(add, R.id.name, "王小明");
        EditText number = (EditText) add.findViewById(R.id.bankCard);
        // Setting the text directly exercises the field's own formatting: a space after every four
        // digits, so 19 digits show as groups of 4, 4, 4, 4 and 3.
        number.setText("6225880123456789012");
        assertEquals("6225 8801 2345 6789 012", text(number));
        type(add, R.id.number, "13900000001");
        click(add, R.id.ok);
        assertEquals("添加成功", waitForToast());
        assertTrue(add.isFinishing());
        Rec card = server.store.table("bankCard").get(0);
        assertEquals("6225880123456789012", card.s("cardNumber"));
        assertEquals("招商银行", card.s("bankName"));
        assertEquals("王小明", card.s("cardHolder"));
        assertEquals(me.s("id"), card.s("memberId"));
        // 卡号、持卡人和手机号放在请求体里，不进地址
        assertEquals("POST", last("addCard").method);

        // Cycles the list screen through pause, stop, restart, start and resume, as when the user
        // comes back from the add screen; it is then expected to show the new card.
        listScreen.pause().stop().restart().start().resume();
        LinearLayout cards = (LinearLayout) cardList.findViewById(R.id.add_view);
        waitFor(() -> cards.getChildCount() == 1);
        assertEquals("招商银行", text(cards.getChildAt(0).findViewById(R.id.bank_name)));
        // Only the last three digits stay readable, matching the 19-digit number ending in 012.
        assertEquals("* * * *   * * * *   * * * *   012", text(cards.getChildAt(0).findViewById(R.id.bank_number)));
    }

    /**
     * The checks run in order. With no bank picked, a 16-digit number is refused for the missing
     * bank. After a bank arrives, an 18-digit number is refused as a wrong card number, and the
     * empty server.log shows no request was made. A 16-digit number is then accepted and stored
     * without the display spaces.
     */
    @Test
    public void aCardNumberMustHave16Or19DigitsAndIsSentWithoutSpaces() {
        loggedIn(member("13900000001", "secret12"));
        BankCardAddActivity add = start(BankCardAddActivity.class);
        EditText number = (EditText) add.findViewById(R.id.bankCard);
        type(add, R.id.name, "王小明");
        type(add, R.id.number, "13900000001");
        number.setText("6222020200001234");
        click(add, R.id.ok);
        assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());

        Message picked = new Message();
        picked.obj = new Gson().fromJson("{id:'1',name:'中国工商银行'}", Bank.class);
        // Hands the add screen a Bank the way the bank list does, by a message to its static
        // handler, so no bank list screen is needed; idling the main looper delivers the message.
        BankCardAddActivity.handler.sendMessage(picked);
        shadowOf(Looper.getMainLooper()).idle();
        number.setText("622202020000123456");
        click(add, R.id.ok);
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.log.isEmpty());

        number.setText("6222020200001234");
        assertEquals("6222 0202 0000 1234", text(number));
        click(add, R.id.ok);
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6222020200001234", server.store.table("bankCard").get(0).s("cardNumber"));
    }

    /**
     * The first card is the default ("1"). Tapping a card row opens its setting bar. The bar's
     * default button moves the flag in the store, and its delete button removes the card, leaving
     * only the other one in the list.
     */
    @Test
    public void aCardIsMadeDefaultAndDeletedFromItsSettingBar() {
        Rec me = loggedIn(member("13900000001", "secret12"));
        Rec first = server.store.insert("bankCard", card(me, "中国工商银行", "6222020200001234567", "1"));
        Rec second = server.store.insert("bankCard", card(me, "招商银行", "6225880123456789012", "0"));
        BankCardListActivity screen = start(BankCardListActivity.class);
        LinearLayout cards = (LinearLayout) screen.findViewById(R.id.add_view);
        waitFor(() -> cards.getChildCount() == 2);
        assertEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.morenImg).getVisibility());
        assertEquals(View.GONE, cards.getChildAt(1).findViewById(R.id.morenImg).getVisibility());

        cards.getChildAt(1).findViewById(R.id.bankcard_ll).performClick();
        assertEquals(View.VISIBLE, cards.getChildAt(1).findViewById(R.id.bankcard_stting_ll).getVisibility());
        cards.getChildAt(1).findViewById(R.id.bank_moren).performClick();
        // Waits on the second row's icon; the flags are then read from the inserted records, which
        // the server is expected to have updated.
        waitFor(() -> cards.getChildAt(1).findViewById(R.id.morenImg).getVisibility() == View.VISIBLE);
        assertEquals("1", second.s("isDefault"));
        assertEquals("0", first.s("isDefault"));

        cards.getChildAt(0).findViewById(R.id.bankcard_ll).performClick();
        cards.getChildAt(0).findViewById(R.id.bank_delete).performClick();
        waitFor(() -> cards.getChildCount() == 1);
        assertEquals("招商银行", text(cards.getChildAt(0).findViewById(R.id.bank_name)));
        assertEquals(1, server.store.table("bankCard").size());
    }

    /**
     * Eleven coupons: a usable 20 off 100, a used ("1") 10 off 50, an expired 30 off 200, and
     * eight used ones priced 1 to 8. Usable rows hide the void mark, while used or expired rows
     * show it. Without payment extras, tapping a row must leave the screen open.
     */
    @Test
    public void couponsViewedFromTheMePageShowTheirTermsAndCannotBePicked() {
        Rec me = loggedIn(member("13900000001", "secret12"));
        coupon(me, "20", "100", "0", "2099-12-31 23:59:59");
        coupon(me, "10", "50", "1", "2099-12-31 23:59:59");
        coupon(me, "30", "200", "0", "2020-01-01 00:00:00");
        for (int i = 1; i <= 8; i++) {
            coupon(me, i + "", "100", "1", "2099-12-31 23:59:59");
        }
        CouponActivity coupons = start(CouponActivity.class);
        ListView list = (ListView) coupons.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        View usable = row(list, 0);
        assertEquals("20", text(usable.findViewById(R.id.coupon_couponPrice_body)));
        assertEquals("满100元可用", text(usable.findViewById(R.id.coupon_useMinMoney_body)));
        assertEquals("网球", text(usable.findViewById(R.id.coupon_skill_body)));
        assertEquals("2099-12-31 23:59:59", text(usable.findViewById(R.id.coupon_expireTime_body)));
        assertEquals(View.GONE, usable.findViewById(R.id.coupon_to_void).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.coupon_to_void).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.coupon_to_void).getVisibility());

        list.performItemClick(usable, 0, 0);
        assertFalse(coupons.isFinishing());
        // 一页十张，上拉把第二页接在后面
        nextPageShown(coupons, list);
        assertEquals(11, list.getAdapter().getCount());
        // Row 10 is the first row of page two and should be the last coupon inserted, priced 8, so
        // the rows are expected in insertion order.
        assertEquals("8", text(row(list, 10).findViewById(R.id.coupon_couponPrice_body)));
    }

    /**
     * For a 150 event payment, the 50 off 200 coupon needs more than the price and gives the
     * out-of-range toast. The used 10 off 50 coupon is ignored. The 20 off 150 coupon, whose
     * minimum equals the price, is accepted: the screen finishes and the Coupon is sent to the
     * event screen's handler.
     */
    @Test
    public void onlyAUsableCouponWhoseMinimumThePriceReachesCanBePicked() throws Exception {
        Rec me = loggedIn(member("13900000001", "secret12"));
        coupon(me, "50", "200", "0", "2099-12-31 23:59:59");
        coupon(me, "10", "50", "1", "2099-12-31 23:59:59");
        Rec exact = coupon(me, "20", "150", "0", "2099-12-31 23:59:59");
        // Runs before the coupon screen starts, so the recording handler is already in place when
        // a coupon is picked.
        receiveCouponsAt(EventDetailsActivityNew.class);
        CouponActivity coupons = start(CouponActivity.class, payment("event", "150"));
        ListView list = (ListView) coupons.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("该优惠卷超出使用范围", ShadowToast.getTextOfLatestToast());
        list.performItemClick(row(list, 1), 1, 1);
        assertFalse(coupons.isFinishing());
        list.performItemClick(row(list, 2), 2, 2);
        assertTrue(coupons.isFinishing());
        waitFor(() -> received.size() == 1);
        assertEquals(exact.s("id"), ((Coupon) received.get(0)).getId());
    }

    /**
     * Three members were referred by me: a plain buyer, a trainer (roleType "1,3") and a mentor
     * (roleType "1,2"); the stranger was not. The member tab shows what the buyer paid (80.00),
     * and the trainer tab what the trainer's course earned (200.00). The mentor tab shows one row
     * per paid order of the mentor's event, newest first (60.00 then 80.00). The unpaid 70 order
     * appears nowhere.
     */
    @Test
    public void myEconomiesListWhatTheMembersITalkedIntoPaidAndEarned() throws Exception {
        Rec me = loggedIn(member("13900000001", "secret12"));
        Rec buyer = member("13900000002", "secret12").with("referrerId", me.s("id")).with("nickName", "小白");
        Rec trainer = member("13900000003", "secret12").with("referrerId", me.s("id")).with("roleType", "1,3").with("nickName", "陈教练");
        Rec mentor = member("13900000004", "secret12").with("referrerId", me.s("id")).with("roleType", "1,2").with("trueName", "丁一");
        Rec stranger = member("13900000005", "secret12");
        Rec course = server.store.insert("course", new Rec().with("memberId", trainer.s("id")).with("name", "网球入门"));
        Rec event = server.store.insert("event", new Rec().with("memberId", mentor.s("id")).with("name", "周末骑行"));
        order(buyer, "2", event, "80", "1", "2024-05-01 10:00:00");
        order(stranger, "1", course, "200", "1", "2024-05-02 10:00:00");
        order(stranger, "2", event, "60", "1", "2024-05-03 10:00:00");
        order(stranger, "2", event, "70", "0", "2024-05-04 10:00:00");

        MyEconomiesActivity screen = start(MyEconomiesActivity.class);
        // The three tab lists are private fields of the screen, read by reflection through tab.
        ListView members = tab(screen, "list_view");
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1);
        assertEquals("小白", text(row(members, 0).findViewById(R.id.txvTrueName)));
        assertEquals("80.00", text(row(members, 0).findViewById(R.id.txvCashs)));
        assertEquals("2024-05-01 10:00:00", text(row(members, 0).findViewById(R.id.txvCreateTime)));

        click(screen, R.id.lin_trainer);
        ListView trainers = tab(screen, "list_view2");
        waitFor(() -> trainers.getAdapter() != null && trainers.getAdapter().getCount() == 1);
        assertEquals("陈教练", text(row(trainers, 0).findViewById(R.id.txvTrueName)));
        assertEquals("200.00", text(row(trainers, 0).findViewById(R.id.txvCashs)));

        click(screen, R.id.lin_mentor);
        ListView mentors = tab(screen, "list_view3");
        waitFor(() -> mentors.getAdapter() != null && mentors.getAdapter().getCount() == 2);
        assertEquals("丁一", text(row(mentors, 0).findViewById(R.id.txvTrueName)));
        assertEquals("60.00", text(row(mentors, 0).findViewById(R.id.txvCashs)));
        assertEquals("80.00", text(row(mentors, 1).findViewById(R.id.txvCashs)));
        // 下拉刷新清空列表时随即通知列表控件，回复到来之前不再去取已删的行
        pull(screen, false);
        // Right after the pull, the ListView's own count must equal its adapter's. This means
        // clearing the adapter was announced to the list before the reply refills it.
        assertEquals(mentors.getAdapter().getCount(), mentors.getCount());
        waitFor(() -> mentors.getAdapter().getCount() == 2);
    }

    /**
     * Stores an order paid by payer for the course or event object, copying its name and id. The
     * guidNumber is "G" plus the current number of orders, so the orders of a test get G0, G1 and
     * so on.
     */
    private Rec order(Rec payer, String type, Rec object, String price, String status, String time) {
        return server.store.insert("order", new Rec().with("guidNumber", "G" + server.store.table("order").size())
                .with("price", price).with("name", object.s("name")).with("type", type).with("status", status)
                .with("memberId", payer.s("id")).with("objectId", object.s("id")).with("createTime", time));
    }

    /**
     * A card record for the owner with a fixed holder; isDefault "1" marks the default card.
     */
    private static Rec card(Rec owner, String bank, String number, String isDefault) {
        return new Rec().with("memberId", owner.s("id")).with("bankName", bank).with("cardNumber", number)
                .with("cardHolder", "王小明").with("isDefault", isDefault);
    }

    /** The extras a course, event or demand payment dialog passes when its coupon row is tapped. */
    private static Intent payment(String type, String price) {
        // useMinMoney carries the price that a coupon's minimum is compared against, 150 in the
        // picking test.
        return new Intent().putExtra("type", type).putExtra("useMinMoney", price);
    }

    /** Stands in for the detail screen's handler (made in its onCreate) to see what the coupon screen hands it. */
    private void receiveCouponsAt(Class<?> screen) throws Exception {
        // The Handler runs on the main looper, so a picked coupon is recorded only as that looper
        // runs; the test therefore waits for received to fill rather than reading it at once.
        handlerField(screen).set(null, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.obj);
            }
        });
    }

    private static Field handlerField(Class<?> screen) throws Exception {
        // Looks up the private static field named handler on the screen class and opens it for
        // reflection. It is used both to install the recorder and to clear it.
        Field field = screen.getDeclaredField("handler");
        field.setAccessible(true);
        return field;
    }

    private static ListView tab(MyEconomiesActivity screen, String name) throws Exception {
        // Reads the named ListView field from this screen instance; the name must match a declared
        // field or getDeclaredField throws.
        Field field = MyEconomiesActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (ListView) field.get(screen);
    }

    /** A user's pull up (load more) or down (refresh) on the screen's list; the screen acts after its one-second delay. */
    private static void pull(Activity screen, boolean up) {
        PullToRefreshView view = (PullToRefreshView) screen.findViewById(R.id.pull_refresh_view);
        if (up) {
            view.footerRefreshing();
        } else {
            view.headerRefreshing();
        }
        // Advancing the main looper by one second lets the screen's delayed reaction run. The
        // server reply may still come later, so callers wait for the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(View view) {
        // The view must be a TextView, otherwise the cast throws.
        return ((TextView) view).getText().toString();
    }
}
