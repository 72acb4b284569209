/*
 * Robolectric tests of moments in three places: the feed in HomeActivity's chat tab,
 * PublishMomentActivity, and MyMomentActivity's list of own posts. Each test seeds server.store
 * directly (members, moments, a course, replies), opens a screen and waits with waitFor for the
 * asynchronous load. It then clicks through likes, comments, tips, deletes, photos and links.
 * Checks cover both the rendered rows and the records the stub server kept (praise, reply, order,
 * moment). The helpers find views by id, scoped to HomeActivity's fragment or comment box.
 * loadMoreAndLikeFirstAndLast runs one paging check against either screen through their shared
 * OnFooterRefreshListener.
 */
package com.company.seektrain;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.company.seektrain.activity.CourseDetailsActivity;
import com.company.seektrain.activity.HomeActivity;
import com.company.seektrain.activity.MemberDetailActivity;
import com.company.seektrain.activity.MyMomentActivity;
import com.company.seektrain.activity.PaymentActivity;
import com.company.seektrain.activity.PublishMomentActivity;
import com.company.seektrain.activity.ViewFlipperActivity;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.fragement.MomentFragement;
import com.company.seektrain.view.PullToRefreshView;

import com.sage.popupwindow.ActionSheet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Moments: the feed in the chat tab, publishing, my moments, and the rules they rest on. */
public class MomentTest extends AppTestCase {

    @Test
    public void feedShowsMomentsAndEachActionWorks() {
        Rec me = loggedIn(named("13800001301", "阿明"));
        Rec author = named("13800001302", "小红");
        // The course belongs to the other author; its id is what the type "2" moment below points
        // to through objectId.
        Rec course = server.store.insert("course", new Rec().with("memberId", author.s("id")).with("name", "瑜伽课").with("price", "99"));
        // Two photo URLs on the stub server, so the row shows photos and the viewer later receives
        // both.
        Rec hers = moment(author, "今天跑了十公里").with("lats", "31.188613").with("longs", "121.502492").with("photoList", Arrays.asList(
                new Rec().with("imageUrl", server.baseUrl() + "/files/a.jpg"), new Rec().with("imageUrl", server.baseUrl() + "/files/b.jpg")));
        // An empty-text moment of type "2" linking the course; its detail list supplies the name
        // that the row shows in textView1.
        moment(me, "").with("type", "2").with("objectType", "1").with("objectId", course.s("id"))
                .with("detail", Arrays.asList(new Rec().with("name", "瑜伽课").with("price", "99")));
        HomeActivity home = feed().get();
        ViewGroup rows = feedRows(home);
        waitFor(() -> rows.getChildCount() == 2);
        // The moment inserted later appears first, so this test's own course moment is row 0 and
        // the other author's post is row 1.
        View herRow = rows.getChildAt(1);
        assertEquals("小红", text(herRow, R.id.name));
        assertEquals("今天跑了十公里", text(herRow, R.id.body));
        // The distance text is rendered from the moment's lats/longs; for these coordinates the
        // row must read 1.1km.
        assertEquals("1.1km", text(herRow, R.id.km));
        assertEquals("瑜伽课", text(rows.getChildAt(0), R.id.textView1));

        herRow.findViewById(R.id.zan_ll).performClick();
        waitFor(() -> "1".equals(text(rows.getChildAt(1), R.id.zan_text)));
        // Exactly one praise record targets this moment, so the click stored a single like.
        assertEquals(1, server.store.where("praise", p -> p.s("objectId").equals(hers.s("id"))).size());

        rows.getChildAt(1).findViewById(R.id.pinglun_ll).performClick();
        sendComment(home, "加油");
        waitFor(() -> "1".equals(text(rows.getChildAt(1), R.id.pinglun_text)));
        // The new comment is the first child of the row's comment container.
        assertEquals("加油", text(((ViewGroup) rows.getChildAt(1).findViewById(R.id.pinglun_addview)).getChildAt(0), R.id.moment_pinglun_body));

        rows.getChildAt(1).findViewById(R.id.shang_ll).performClick();
        // idle(0) runs pending tasks so the tip dialog exists before getLatestAlertDialog is read.
        idle(0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.weixin).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.price)).setText("5");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.commment_go).performClick();
        Intent pay = waitForStarted(home);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // WXPAY follows from choosing the weixin option in the dialog.
        assertEquals("WXPAY", pay.getStringExtra("PAYTYPE"));
        Rec order = server.store.table("order").get(0);
        assertEquals(((PayMent) pay.getSerializableExtra("PAYMENT")).getGuidNumber(), order.s("guidNumber"));
        // The order must carry amount 5, type "4", status "0", the tipper as memberId and the
        // tipped moment as objectId.
        assertEquals(Arrays.asList("5", "4", "0", me.s("id"), hers.s("id")),
                Arrays.asList(order.s("price"), order.s("type"), order.s("status"), order.s("memberId"), order.s("objectId")));

        rows.getChildAt(1).findViewById(R.id.photo2).performClick();
        Intent photos = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewFlipperActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(2, photos.getStringArrayListExtra("photos").size());
        // The "length" extra is 1 when photo2, the second of the two photos, is clicked.
        assertEquals(1, photos.getIntExtra("length", -1));
        rows.getChildAt(0).findViewById(R.id.type2_rl).performClick();
        assertStarted(home, CourseDetailsActivity.class, course.s("id"));
        rows.getChildAt(1).findViewById(R.id.img_banner).performClick();
        assertStarted(home, MemberDetailActivity.class, author.s("id"));

        // Another member's row hides its delete button; only the own row 0 can delete.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.delete).getVisibility());
        rows.getChildAt(0).findViewById(R.id.delete).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        // After the delete the store holds only the other author's moment.
        assertEquals(Arrays.asList(hers), server.store.table("moment"));
    }

    @Test
    public void publishedMomentWithTextAndPhotoShowsInTheFeed() {
        loggedIn(named("13800001303", "阿明"));
        ActivityController<HomeActivity> controller = feed();
        HomeActivity home = controller.get();
        click(home, R.id.haoyou_publish);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PublishMomentActivity.class.getName(), intent.getComponent().getClassName());
        PublishMomentActivity publish = start(PublishMomentActivity.class, intent);
        ((EditText) publish.findViewById(R.id.content)).setText("周末一起爬山");
        GridView photos = (GridView) publish.findViewById(R.id.myGridview);
        // Clicking grid cell 0 shows an ActionSheet; option 1 starts an activity for result, whose
        // intent is read next.
        photos.performItemClick(null, 0, 0);
        ActionSheet.getLastShown().clickOtherButton(1);
        Intent album = shadowOf(publish).getNextStartedActivityForResult().intent;
        // The result hands back a real file path under "imagelists", so publishing has an actual
        // image to send.
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imagelists",
                new ArrayList<>(Arrays.asList(new File("src/main/res/drawable/bg_s.png").getAbsolutePath()))));
        click(publish, R.id.imgRight);
        assertEquals("发布成功", waitForToast());
        assertTrue(publish.isFinishing());
        Rec stored = server.store.table("moment").get(0);
        // A text-and-photo post is stored with type "1" and one photo entry.
        assertEquals("1", stored.s("type"));
        assertEquals(1, ((List<?>) stored.get("photoList")).size());

        // The feed was opened before publishing; pausing and resuming is what makes the new post
        // appear.
        controller.pause().resume();
        ViewGroup rows = feedRows(home);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("周末一起爬山", text(rows.getChildAt(0), R.id.body));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.photo1_ll).getVisibility());
    }

    @Test
    public void myMomentsShowOwnPostsWithTheSameActions() {
        Rec me = loggedIn(named("13800001304", "阿明"));
        moment(named("13800001305", "小红"), "别人的动态");
        moment(me, "第一条");
        Rec second = moment(me, "第二条");
        // Only the member's own two posts are listed, newest ("第二条") first; the other member's
        // moment is left out.
        MyMomentActivity screen = start(MyMomentActivity.class);
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.add_list_view);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("第二条", text(rows.getChildAt(0), R.id.body));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.title).getVisibility());

        rows.getChildAt(0).findViewById(R.id.zan_ll).performClick();
        waitFor(() -> "1".equals(text(rows.getChildAt(0), R.id.zan_text)));
        rows.getChildAt(0).findViewById(R.id.pinglun_ll).performClick();
        idle(0);
        // This screen has its own comment box (moment_ll), not HomeActivity's moment_scroll one.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.moment_ll).getVisibility());
        EditText input = (EditText) screen.findViewById(R.id.moment_editText);
        input.setText("自己顶一下");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> "1".equals(text(rows.getChildAt(0), R.id.pinglun_text)));
        // A plain comment shows the commenter's nickname followed by a full-width colon.
        assertEquals("阿明：", text(((ViewGroup) rows.getChildAt(0).findViewById(R.id.pinglun_addview)).getChildAt(0), R.id.moment_pinglun_name1));

        rows.getChildAt(0).findViewById(R.id.shang_ll).performClick();
        idle(0);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.price)).setText("5");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.commment_go).performClick();
        // Tipping one's own moment is refused with a toast.
        assertEquals("不能自己打赏自己", waitForToast());

        // Row 1 is the older post, so deleting it leaves the second one as the member's only
        // moment.
        rows.getChildAt(1).findViewById(R.id.delete).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals(second, server.store.where("moment", m -> m.s("memberId").equals(me.s("id"))).get(0));
        click(screen, R.id.haoyou_publish);
        assertEquals(PublishMomentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPlainCommentAfterAReplyIsNotSentAsAReply() {
        Rec me = loggedIn(named("13800001306", "阿明"));
        Rec critic = named("13800001307", "小林");
        Rec moment = moment(named("13800001308", "小红"), "今天跑了十公里");
        // A top-level comment by the critic: its empty replyId marks it as not being a reply.
        server.store.insert("reply", new Rec().with("momentId", moment.s("id")).with("criticId", critic.s("id"))
                .with("replyId", "").with("rcontent", "好厉害").with("criticNickName", "小林").with("replyNickName", ""));
        HomeActivity home = feed().get();
        ViewGroup rows = feedRows(home);
        waitFor(() -> rows.getChildCount() == 1);

        // Clicking an existing comment's body makes the next comment a reply to that comment's
        // critic.
        comments(rows).getChildAt(0).findViewById(R.id.moment_pinglun_body).performClick();
        sendComment(home, "谢谢");
        waitFor(() -> comments(rows).getChildCount() == 2);
        View reply = comments(rows).getChildAt(1);
        // The reply row reads nickname, "回复" and the critic's name with a colon.
        assertEquals(Arrays.asList("阿明", "回复", "小林："), Arrays.asList(text(reply, R.id.moment_pinglun_name1),
                text(reply, R.id.moment_pinglun_huifu), text(reply, R.id.moment_pinglun_name2)));

        // Opening the plain comment box afterwards must clear the reply target.
        rows.getChildAt(0).findViewById(R.id.pinglun_ll).performClick();
        sendComment(home, "我也去");
        waitFor(() -> comments(rows).getChildCount() == 3);
        assertEquals("阿明：", text(comments(rows).getChildAt(2), R.id.moment_pinglun_name1));
        List<Rec> sent = server.store.where("reply", r -> r.s("criticId").equals(me.s("id")));
        // Example: the first comment sent carries the critic's id as replyId, the second carries
        // "".
        assertEquals(Arrays.asList(critic.s("id"), ""), Arrays.asList(sent.get(0).s("replyId"), sent.get(1).s("replyId")));
    }

    @Test
    public void loadMoreKeepsEveryRowAndItsActionsInMyMomentsAndTheFeed() {
        Rec me = loggedIn(named("13800001309", "阿明"));
        List<Rec> mine = new ArrayList<>();
        // Twelve moments, so the first page of 10 leaves two for the next page.
        for (int i = 1; i <= 12; i++) {
            mine.add(moment(me, "第" + i + "条"));
        }
        // Built directly rather than through start() so the controller is kept for pause and
        // resume.
        ActivityController<MyMomentActivity> controller = Robolectric.buildActivity(MyMomentActivity.class).setup();
        MyMomentActivity screen = controller.get();
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.add_list_view);
        loadMoreAndLikeFirstAndLast(rows, screen, mine);
        controller.pause().resume();
        // After resume the list is back to its first page of 10, newest first.
        waitFor(() -> rows.getChildCount() == 10 && "第12条".equals(text(rows.getChildAt(0), R.id.body)));

        // Clearing praise first means the check below sees only the feed's two likes.
        server.store.table("praise").clear();
        HomeActivity home = feed().get();
        // The moments fragment inside viewFragment is the footer listener that the paging helper
        // drives.
        MomentFragement feed = (MomentFragement) home.getSupportFragmentManager().findFragmentById(R.id.viewFragment);
        loadMoreAndLikeFirstAndLast(feedRows(home), feed, mine);
    }

    /** Loads the second page, then likes the newest and the oldest row: each like lands on its own moment. */
    private void loadMoreAndLikeFirstAndLast(ViewGroup rows, PullToRefreshView.OnFooterRefreshListener screen, List<Rec> moments) {
        waitFor(() -> rows.getChildCount() == 10);
        // nextPage asks the listener for the footer refresh, which appends rows 11 and 12.
        nextPage(screen);
        waitFor(() -> rows.getChildCount() == 12);
        // Index 11 holds the oldest post, so the appended page is in the same newest-first order.
        assertEquals("第1条", text(rows.getChildAt(11), R.id.body));
        rows.getChildAt(0).findViewById(R.id.zan_ll).performClick();
        waitFor(() -> "1".equals(text(rows.getChildAt(0), R.id.zan_text)));
        rows.getChildAt(11).findViewById(R.id.zan_ll).performClick();
        waitFor(() -> "1".equals(text(rows.getChildAt(11), R.id.zan_text)));
        // Liking must not reload the list back to its first page of 10.
        assertEquals(12, rows.getChildCount());
        List<String> liked = new ArrayList<>();
        server.store.table("praise").forEach(p -> liked.add(p.s("objectId")));
        // The praise order is newest then oldest, i.e. moments.get(11) then moments.get(0), so
        // each like hit its own row's moment.
        assertEquals(Arrays.asList(moments.get(11).s("id"), moments.get(0).s("id")), liked);
    }

    /** A member with a nickname and a skill, so that the home screen doesn't ask for one (AddSkillActivtiy) while a test runs. */
    private Rec named(String cellphone, String nickName) {
        return member(cellphone, "secret12").with("nickName", nickName).with("skillIds", new ArrayList<>(Arrays.asList("12")));
    }

    /** An own post of the member, stored as publishMoment stores one. */
    private Rec moment(Rec author, String text) {
        // The returned record's "id" is what praise, reply and order records point to in the
        // tests.
        return server.store.insert("moment", new Rec().with("memberId", author.s("id")).with("nickName", author.s("nickName"))
                .with("headImageUrl", "").with("createTime", "2024-05-01 09:30").with("type", "1").with("mcontent", text)
                .with("objectType", "").with("objectId", "").with("detail", new ArrayList<Rec>())
                .with("photoList", new ArrayList<Rec>()));
    }

    /** The chat tab's moments page, as a new user opens it. */
    private ActivityController<HomeActivity> feed() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // The chat tab (radio_button2) has to be selected before its dynamic entry can be clicked.
        click(controller.get(), R.id.radio_button2);
        click(controller.get(), R.id.dynamic);
        // idle(0) runs pending tasks so the moments fragment is in place before feedRows looks it
        // up.
        idle(0);
        return controller;
    }

    private static ViewGroup feedRows(HomeActivity home) {
        // Searching from viewFragment limits the lookup to the moments fragment's list.
        return (ViewGroup) home.findViewById(R.id.viewFragment).findViewById(R.id.add_list_view);
    }

    /** Types into HomeActivity's comment box and sends. */
    private void sendComment(Activity home, String text) {
        // Runs pending tasks so the comment box shown by the preceding click is in place.
        idle(0);
        EditText input = (EditText) home.findViewById(R.id.moment_scroll).findViewById(R.id.moment_editText);
        input.setText(text);
        // IME_ACTION_SEND sends the text as the keyboard's send key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    private void assertStarted(Activity from, Class<?> screen, String id) {
        // The started screen must receive the clicked item's id in the "id" extra.
        assertEquals(id, opened(from, screen).getExtras().getString("id"));
    }

    /** The comments under the first moment. */
    private static ViewGroup comments(ViewGroup rows) {
        // Every use targets row 0, since the reply test seeds a single moment.
        return (ViewGroup) rows.getChildAt(0).findViewById(R.id.pinglun_addview);
    }

}
