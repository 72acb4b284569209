/*
 * Robolectric tests of the social features: the moment radar and its keyword search, friend
 * requests, the friend list sorted by initial, and the message and notice centre, all run against
 * the stub server. Each test seeds the store with members, friends, messages or notices, opens
 * screens with the helpers and waits for the HTTP replies before checking rows or stored records.
 * Where a test plays two members, it clears the preferences and logs in through the login screen
 * to switch between them.
 */
package com.company.seektrain;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.company.seektrain.activity.HomeActivity;
import com.company.seektrain.activity.MemberDetailActivity;
import com.company.seektrain.activity.MessageActivity;
import com.company.seektrain.activity.MomentActivity;
import com.company.seektrain.activity.MomentListActivity;
import com.company.seektrain.activity.MyMessagesActivity;
import com.company.seektrain.activity.RongAddFriendActivity;
import com.company.seektrain.bean.MomentFriends;
import com.company.seektrain.ui.listivew.sortlistview.SortListViewMainActivity;
import com.company.seektrain.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import stubserver.StubServer;
import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding friends with the moment radar, friends and friend requests, chat, the message centre. */
public class ContactsTest extends AppTestCase {

    @Test
    public void radarFindsNearbyMembersSharingTagsAndSearchUsesItsKeywords() {
        // momentFriends is static and outlives a test, so it is reset; the wait below can then
        // only end on this test's reply.
        MomentActivity.momentFriends = null;
        // The logged-in member has tags 12 and 31, which every other member below is compared
        // against.
        loggedIn(tagged("13800001311", "阿明", "12", "31"));
        // 小林 shares tag 12 and is nearby; 阿强 shares 31 and is nearby; 小周 shares nothing; 小北 shares
        // 12 but is in Beijing. Only the first two are expected in the list.
        Rec lin = tagged("13800001312", "小林", "12").with("lats", "31.2400").with("longs", "121.4800");
        tagged("13800001313", "阿强", "31", "41").with("lats", "31.2600").with("longs", "121.5000");
        tagged("13800001314", "小周", "41").with("lats", "31.2400").with("longs", "121.4800");
        tagged("13800001315", "小北", "12").with("lats", "39.9042").with("longs", "116.4074");

        MomentActivity radar = start(MomentActivity.class);
        waitFor(() -> MomentActivity.momentFriends != null);
        StubServer.Request query = server.log.stream().filter(q -> q.path.endsWith("queryMomentFriendsList")).findFirst().get();
        // The radar request carries this position as lats and longs.
        assertEquals(Arrays.asList("31.230416", "121.473701"), Arrays.asList(query.param("lats"), query.param("longs")));
        click(radar, R.id.centerImage);
        Intent next = waitForStarted(radar);
        assertEquals(MomentListActivity.class.getName(), next.getComponent().getClassName());

        MomentListActivity list = start(MomentListActivity.class, next);
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        assertEquals(Arrays.asList("小林", "阿强"), names(rows));
        View first = rows.getAdapter().getView(0, null, rows);
        // 小林 shares one of the viewer's two tags, so the row reads 1 common tag and 1/2 = 50%.
        assertEquals("1个共同标签", ((TextView) first.findViewById(R.id.gongtong_text)).getText().toString());
        assertEquals("50%", ((TextView) first.findViewById(R.id.baifenbi)).getText().toString());
        rows.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(MemberDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the tapped member's id as the "id" extra.
        assertEquals(lin.s("id"), detail.getExtras().getString("id"));

        // Search with keyword "林" matches only 小林, so the keyword path filters by name.
        MomentListActivity search = start(MomentListActivity.class, new Intent().putExtra("keywords", "林"));
        ListView found = (ListView) search.findViewById(R.id.list_view);
        waitFor(() -> found.getAdapter() != null);
        assertEquals(Arrays.asList("小林"), names(found));
    }

    @Test
    public void friendRequestReachesTheAskedMemberWhoAcceptsIt() {
        Rec me = member("13800001316", "secret12").with("nickName", "阿明");
        Rec asker = loggedIn(member("13800001317", "secret12").with("nickName", "小林"));
        MemberDetailActivity profile = start(MemberDetailActivity.class, new Intent().putExtra("id", me.s("id")));
        waitFor(() -> "阿明".equals(((TextView) profile.findViewById(R.id.nickName)).getText().toString()));
        assertEquals("好友申请发送成功。", toastAfter(() -> click(profile, R.id.addfriend)));

        SharePreferenceUtil.clearSharedPreferences();
        // The real login screen is used so that everything a login saves for me replaces the
        // asker's session.
        HomeActivity home = start(HomeActivity.class, waitForStarted(logIn("13800001316", "secret12")));
        click(home, R.id.radio_button2);
        // The chat tab's list fills from a reply, and its fragment view may not exist yet, so
        // firstList may give null.
        waitFor(() -> firstList(home) != null && firstList(home).getAdapter().getCount() == 1);
        ListView conversations = firstList(home);
        UIConversation request = (UIConversation) conversations.getAdapter().getItem(0);
        // The request arrives as a system conversation titled with the asker's nickname.
        assertEquals(Conversation.ConversationType.SYSTEM, request.getConversationType());
        assertEquals("小林", request.getTitle());
        conversations.performItemClick(null, 0, 0);
        RongAddFriendActivity accept = start(RongAddFriendActivity.class, opened(home, RongAddFriendActivity.class));
        waitFor(() -> accept.findViewById(R.id.okTxv).getVisibility() == View.VISIBLE);
        assertEquals("小林", ((TextView) accept.findViewById(R.id.nameTxv)).getText().toString());
        click(accept, R.id.okTxv);
        waitFor(accept::isFinishing);
        List<Rec> friends = server.store.table("friend");
        // Accepting writes two friend rows, one in each direction, each holding the other member's
        // nickname.
        assertEquals(Arrays.asList(me.s("id") + ">" + asker.s("id") + ":小林", asker.s("id") + ">" + me.s("id") + ":阿明"),
                Arrays.asList(friends.get(0).s("memberId") + ">" + friends.get(0).s("friendId") + ":" + friends.get(0).s("nickName"),
                        friends.get(1).s("memberId") + ">" + friends.get(1).s("friendId") + ":" + friends.get(1).s("nickName")));
        // The accepted request is removed from the store.
        assertTrue(server.store.table("friendRequest").isEmpty());
    }

    @Test
    public void friendsAreListedByTheFirstLetterOfTheirNamesAndOpenAPrivateChat() {
        Rec me = loggedIn(member("13800001320", "secret12"));
        // The names mix Chinese, Latin and digit starts, covering the letter groups and the "#"
        // group.
        for (String name : new String[] {"小林", "Zoe", "李雷", "123", "阿明", "bob", "刘洋"}) {
            server.store.insert("friend", new Rec().with("memberId", me.s("id")).with("friendId", "id-" + name)
                    .with("nickName", name).with("headImageUrl", ""));
        }
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.radio_button2);
        click(home, R.id.haoyou_publish);
        SortListViewMainActivity list = start(SortListViewMainActivity.class, opened(home, SortListViewMainActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.country_lvcountry);
        waitFor(() -> rows.getAdapter().getCount() == 7);
        List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < 7; i++) {
            View row = row(rows, i);
            TextView catalog = (TextView) row.findViewById(R.id.catalog);
            // The catalog letter is visible only on the first row of each group, so a row shows
            // "letter name" or just the name.
            shown.add((catalog.getVisibility() == View.VISIBLE ? catalog.getText() + " " : "") + text(row, R.id.title));
        }
        // The Chinese names sort under their pinyin initials, lowercase bob sorts as B, and the
        // digit name goes last under "#". 刘洋 has no letter because it follows 李雷 in group L.
        assertEquals(Arrays.asList("A 阿明", "B bob", "L 李雷", "刘洋", "X 小林", "Z Zoe", "# 123"), shown);
        rows.performItemClick(null, 0, 0);
        // Tapping a friend opens a private chat whose target is that row's friendId.
        assertEquals(Conversation.ConversationType.PRIVATE, RongIM.getInstance().getOpenedConversation().getConversationType());
        assertEquals("id-阿明", RongIM.getInstance().getOpenedConversation().getConversationSenderId());
    }

    @Test
    public void messageCentreShowsMessagesAndNotices() {
        Rec me = loggedIn(member("13800001318", "secret12"));
        message(me, "你的课程已被预约");
        message(me, "你收到一条评论");
        server.store.insert("notice", new Rec().with("content", "五一活动开始了").with("createTime", "2024-05-01 08:00"));
        MessageActivity centre = start(MessageActivity.class);
        ListView rows = (ListView) centre.findViewById(R.id.list_view);
        // Both messages share a createTime; the one inserted later is shown first.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        View newest = rows.getAdapter().getView(0, null, rows);
        assertEquals("你收到一条评论", ((TextView) newest.findViewById(R.id.title)).getText().toString());
        // Tapping a title expands that row's body.
        newest.findViewById(R.id.title).performClick();
        assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.body).getVisibility());

        click(centre, R.id.tongzhi);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("五一活动开始了", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txvContent)).getText().toString());
        // A pull-down refresh on the notices sends getSysNotice a second time and still shows one
        // row.
        centre.onHeaderRefresh(null);
        idle(500);
        waitFor(() -> rows.getAdapter().getCount() == 1 && server.log.stream().filter(q -> q.path.endsWith("getSysNotice")).count() == 2);
        // 通知不分页：在通知上上拉，回到消息仍从第一页看起
        nextPage(centre);
        click(centre, R.id.message);
        // Back on messages, the list shows both messages of the first page again.
        waitFor(() -> rows.getAdapter().getCount() == 2);

        MyMessagesActivity mine = start(MyMessagesActivity.class);
        ListView notices = (ListView) mine.findViewById(R.id.list_view);
        waitFor(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 1);
    }

    @Test
    public void onlyOpenedMessagesAreMarkedReadOnLeaving() {
        Rec me = loggedIn(member("13800001319", "secret12"));
        Rec older = message(me, "你的课程已被预约");
        Rec newer = message(me, "你收到一条评论");
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        ListView rows = (ListView) controller.get().findViewById(R.id.list_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // Row 1 is the older message, since the newer one is shown first; only this one is opened.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.title).performClick();
        // Leaving the screen sends the mark-read request, and it covers only the opened message.
        controller.pause().stop().destroy();
        waitFor(() -> "1".equals(older.s("isRead")));
        assertEquals("0", newer.s("isRead"));

        ActivityController<MessageActivity> again = Robolectric.buildActivity(MessageActivity.class).setup();
        // A second visit reloads the list but opens nothing, so leaving it adds no markMessage
        // request and the count stays 1.
        waitFor(() -> server.log.stream().filter(q -> q.path.endsWith("getMessageList")).count() == 2);
        again.pause().stop().destroy();
        assertEquals(1, server.log.stream().filter(q -> q.path.endsWith("markMessage")).count());
    }

    private Rec tagged(String cellphone, String nickName, String... skillIds) {
        // skillIds is stored as a list of tag ids, which the radar compares for common tags.
        return member(cellphone, "secret12").with("nickName", nickName).with("sex", "女").with("age", "25")
                .with("skillIds", Arrays.asList(skillIds));
    }

    private Rec message(Rec to, String content) {
        return server.store.insert("message", new Rec().with("memberId", to.s("id")).with("content", content)
                .with("createTime", "2024-05-01 09:30").with("isRead", "0"));
    }

    private static List<String> names(ListView rows) {
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Items are MomentFriends beans, so names come from the adapter's data rather than
            // from the row views.
            names.add(((MomentFriends) rows.getAdapter().getItem(i)).getNickName());
        }
        return names;
    }

    /** The conversation list of the chat tab (the support library wraps a fragment's view). */
    private static ListView firstList(HomeActivity home) {
        // getView is null until the fragment has built its view, so callers test for null before
        // using the list.
        View page = home.getSupportFragmentManager().findFragmentById(R.id.viewFragment).getView();
        return page == null ? null : (ListView) ((ViewGroup) page).getChildAt(0);
    }
}
