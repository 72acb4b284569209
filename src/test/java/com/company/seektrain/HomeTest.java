/*
 * Robolectric tests that drive the app's home screen against the stub server, starting each
 * screen, acting on its views and checking what it shows and which Intent it starts. Most tests
 * first seed `server.store` with members, events, courses or banners, log a member in, then start
 * `HomeActivity` and wait for its asynchronous requests before asserting. The helpers at the end
 * hide repeated steps: tapping the banner carousel, seeding a located event, picking from the
 * apply dialog, reading an icon's resource id, tagging a member and pressing back. Several tests
 * depend on order within them: a member must be tagged before the home page stops detouring to
 * skill selection, and the banner images must be fetched before the carousel can be tapped.
 */
package com.company.seektrain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.location.LocationSetting;
import com.google.gson.JsonArray;
import com.company.seektrain.activity.AddSkillActivtiy;
import com.company.seektrain.activity.ApplyMentorActivityNew;
import com.company.seektrain.activity.ApplyTrainerActivity;
import com.company.seektrain.activity.CouponActivity;
import com.company.seektrain.activity.CourseDetailsActivity;
import com.company.seektrain.activity.EventDetailsActivityNew;
import com.company.seektrain.activity.MyCollectTrainerListActivity;
import com.company.seektrain.activity.MyCommentsActivity;
import com.company.seektrain.activity.MyEconoApplyActivity;
import com.company.seektrain.activity.MyEconomiesActivity;
import com.company.seektrain.activity.MyInfoActivity;
import com.company.seektrain.activity.MyJoinCourseActivityNew;
import com.company.seektrain.activity.MyJoinDemandActivityNew;
import com.company.seektrain.activity.MyJoinEventActivityNew;
import com.company.seektrain.activity.MyLikeActivity;
import com.company.seektrain.activity.MyMessagesActivity;
import com.company.seektrain.activity.MyMomentActivity;
import com.company.seektrain.activity.MyPublishCourseActivityNew;
import com.company.seektrain.activity.MyPublishDemandActivityNew;
import com.company.seektrain.activity.MyPublishEventActivityNew;
import com.company.seektrain.activity.MyWalletActivity;
import com.company.seektrain.activity.PublishMomentActivity;
import com.company.seektrain.activity.RealNameAuthenticationActivity;
import com.company.seektrain.activity.BannerImageWebViewActivity;
import com.company.seektrain.activity.CourseListActivity;
import com.company.seektrain.activity.DemandListActivity;
import com.company.seektrain.activity.EventListActivity;
import com.company.seektrain.activity.HomeActivity;
import com.company.seektrain.activity.LoginActivity;
import com.company.seektrain.activity.MentorListActivity;
import com.company.seektrain.activity.MemberDetailActivity;
import com.company.seektrain.activity.MessageActivity;
import com.company.seektrain.activity.MomentActivity;
import com.company.seektrain.activity.MomentListActivity;
import com.company.seektrain.activity.SearchActivity;
import com.company.seektrain.activity.SettingActivity;
import com.company.seektrain.activity.TrainerListActivity;
import com.company.seektrain.application.MyApplication;
import com.company.seektrain.fragement.MeFragement;
import com.company.seektrain.fragement.MomentFragement;
import com.company.seektrain.fragement.SeekTrainFragement;
import com.company.seektrain.ui.listivew.sortlistview.SortListViewMainActivity;
import com.company.seektrain.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.ArrayList;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: tabs, home page, search summary, Me page, push, update check and share popup. */
public class HomeTest extends AppTestCase {
    @Test
    public void tabsConnectChatShowMeAndTwoBacksLeave() {
        // The member is tagged before logging in so the home screen stays on its tabs instead of
        // first sending them to pick interest tags, as the next test shows happens otherwise.
        Rec member = loggedIn(tagged(member("13800000011", "secret12")));
        HomeActivity home = start(HomeActivity.class);
        // The chat client is connected only once its current user id equals the member's id, so
        // later chat assertions run against this member's session.
        waitFor(() -> member.s("id").equals(RongIM.getInstance().getCurrentUserId()));
        // 定位后上传的是设备位置，不是 0,0
        waitFor(() -> !member.s("lats").isEmpty());
        // Latitude and longitude are compared as strings built with `+ ""`, so the uploaded values
        // must match Java's default double-to-text form of the device location exactly.
        LocationSetting place = LocationSetting.read();
        assertEquals(place.latitude + "", member.s("lats"));
        assertEquals(place.longitude + "", member.s("longs"));
        // 新消息在沟通按钮上显示未读数
        idle(600);
        Rec friend = member("13800000013", "secret12");
        // One private message from another member is pushed in directly, so the unread badge is
        // expected to read exactly "1".
        RongIM.getInstance().receive(new Message(Conversation.ConversationType.PRIVATE, friend.s("id"), null));
        assertEquals(View.VISIBLE, home.findViewById(R.id.de_num).getVisibility());
        assertEquals("1", text(home, R.id.de_num));

        // Each tab click is followed by `idle(0)` so the fragment transaction it posts has run
        // before `shown` reads the container.
        click(home, R.id.radio_button2);
        idle(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.titleLayout).getVisibility());
        assertTrue(shown(home) instanceof ConversationListFragment);
        // On the chat tab the shared publish button opens the contact list; on the moment tab the
        // same button opens moment publishing, so its target depends on the current tab.
        assertOpens(home, R.id.haoyou_publish, SortListViewMainActivity.class);
        click(home, R.id.dynamic);
        idle(0);
        assertTrue(shown(home) instanceof MomentFragement);
        assertOpens(home, R.id.haoyou_publish, PublishMomentActivity.class);
        click(home, R.id.communicate);
        idle(0);
        assertTrue(shown(home) instanceof ConversationListFragment);
        click(home, R.id.radio_button4);
        idle(0);
        assertTrue(shown(home) instanceof MeFragement);
        // The first tab uses its own container, `viewFragment_seek`, and hides `viewFragment`,
        // which the other tabs share.
        click(home, R.id.radio_button1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.viewFragment_seek).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.viewFragment).getVisibility());

        // The first back press only shows the "press again to exit" toast and leaves the screen
        // open; the second, inside `assertExits`, must finish it.
        back(home);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
        assertFalse(home.isFinishing());
        assertExits(() -> back(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void homePageBannerCityPickerShortcutsBellAndTagStep() {
        Rec member = loggedIn(member("13800000012", "secret12"));
        // An unread message (`isRead` "0") is seeded so the bell's red dot should become visible.
        server.store.insert("message", new Rec().with("memberId", member.s("id")).with("content", "有人赞了你").with("isRead", "0"));
        HomeActivity home = start(HomeActivity.class);
        // 还没有兴趣标签的会员先去选标签
        assertEquals(AddSkillActivtiy.class.getName(), waitForStarted(home).getComponent().getClassName());
        waitFor(() -> home.findViewById(R.id.home_message_reddian).getVisibility() == View.VISIBLE);
        assertOpens(home, R.id.home_message_image, MessageActivity.class);

        tapBanner(home);
        // Tapping the banner opens the web page with the member's phone number appended; either
        // banner may be the current page, so both URLs are accepted, one with `?cellphone=` and
        // one appending `&cellphone=` to an existing query.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(BannerImageWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(Arrays.asList(server.baseUrl() + "/page/banner1.html?cellphone=13800000012",
                server.baseUrl() + "/page/banner2.html?from=app&cellphone=13800000012").contains(web.getStringExtra("url")));

        // 城市列表到了，点区域才弹出选择框
        waitFor(() -> {
            // The area row is clicked again on each poll because the picker only opens once the
            // city list has arrived; before that, clicks show no popup.
            click(home, R.id.home_page_Area_ll);
            return popup() != null;
        });
        PopupWindow picker = popup();
        ListView cities = (ListView) picker.getContentView().findViewById(R.id.groupListView);
        ListView areas = (ListView) picker.getContentView().findViewById(R.id.childListView);
        // Picking the city at position 1 fills the area list with 3 entries; picking area position
        // 1 closes the picker and saves city id, area id and area name to preferences.
        cities.performItemClick(null, 1, 1);
        assertEquals(3, areas.getAdapter().getCount());
        areas.performItemClick(null, 1, 1);
        assertFalse(picker.isShowing());
        assertEquals("110100", SharePreferenceUtil.getParam("CITY_ID", ""));
        assertEquals("110105", SharePreferenceUtil.getParam("AREA_ID", ""));
        assertEquals("朝阳区", SharePreferenceUtil.getParam("AREA_NAME", ""));
        // The header shows the chosen city, not the area.
        assertEquals("北京市", text(home, R.id.home_page_Area_text));
        // 换了城市和区域，猜你喜欢的活动和课程按新的区域重新取
        for (String list : Arrays.asList("guessEventList", "guessCourseList")) {
            // Both guessed lists must be requested again with the new area id, and the check on
            // the latest request also confirms the city id travelled with it.
            waitFor(() -> "110105".equals(last(list).param("areaId")));
            assertEquals("110100", last(list).param("cityId"));
        }
        // The member is tagged now so a fresh home screen stays put and shows the saved city from
        // preferences.
        tagged(member);
        assertEquals("北京市", text(start(HomeActivity.class), R.id.home_page_Area_text));

        assertOpens(home, R.id.linCoach, TrainerListActivity.class);
        assertOpens(home, R.id.linPartner, MentorListActivity.class);
        assertOpens(home, R.id.home_searchCourse, CourseListActivity.class);
        assertOpens(home, R.id.home_searchEvent, EventListActivity.class);
        assertOpens(home, R.id.home_demand, DemandListActivity.class);
        assertOpens(home, R.id.home_moment, MomentActivity.class);
    }

    @Test
    public void homeIsRebuiltAfterRecreationAndLetsGoOfItsCarouselAndItselfWhenDestroyed() throws ReflectiveOperationException {
        loggedIn(tagged(member("13800000015", "secret12")));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity first = controller.get();
        // 系统重建时首页用无参构造重建，照样读到登录信息
        controller.recreate();
        assertFalse(MyApplication.getInstance().getActivity().contains(first));
        HomeActivity home = controller.get();
        // The carousel is only filled after a banner image request appears in the server log, plus
        // a short idle for the pager to populate.
        waitFor(() -> server.log.stream().anyMatch(r -> r.path.startsWith("/files/banner")));
        idle(200);
        // The seek fragment's private `mMyHandler` is read by reflection to check that a carousel
        // message (what 0) is pending while shown and gone after destroy.
        Field carousel = SeekTrainFragement.class.getDeclaredField("mMyHandler");
        carousel.setAccessible(true);
        Handler handler = (Handler) carousel.get(home.getSupportFragmentManager().findFragmentById(R.id.viewFragment_seek));
        assertTrue(handler.hasMessages(0));
        // Running pause, stop and destroy in order mirrors a real teardown; afterwards the handler
        // must hold no queued message and the activity must be removed from the application's
        // list.
        controller.pause().stop().destroy();
        assertFalse(handler.hasMessages(0));
        assertFalse(MyApplication.getInstance().getActivity().contains(home));
    }

    @Test
    public void aBannerWithoutATargetIsNotTappableFewBannersFillThreePagesAndNoneLeaveThePagerEmpty() {
        loggedIn(tagged(member("13800000016", "secret12")));
        // The stub server's reference banner data is edited in place before starting: the second
        // banner is removed and the first gets an empty target URL.
        JsonArray banners = server.store.reference.getAsJsonObject().getAsJsonArray("banners");
        banners.remove(1);
        banners.get(0).getAsJsonObject().addProperty("targetUrl", "");
        HomeActivity home = start(HomeActivity.class);
        // With an empty target URL, a tap must start no activity at all.
        tapBanner(home);
        assertNull(shadowOf(home).getNextStartedActivity());
        // 一张图也重复成三页，当前页和两边的页各有自己的图
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.viewPager)).getChildCount());

        banners.remove(0);
        HomeActivity none = start(HomeActivity.class);
        // Two banner list requests are awaited because two home screens have now been started; the
        // idle then gives the pager time to stay empty.
        waitFor(() -> requests("getPublishBannerList").length == 2);
        idle(1500);
        assertEquals(0, ((ViewGroup) none.findViewById(R.id.viewPager)).getChildCount());
    }

    @Test
    public void guessedEventsAndCoursesPageNearestTaggedFirstAndOpenTheirDetails() {
        Rec mentor = member("13800000041", "secret12").with("nickName", "陪练小王").with("roleType", "1,2").with("sex", "男").with("age", "28")
                .with("realNameAuthentication", "2");
        Rec me = loggedIn(tagged(member("13800000042", "secret12")));
        // 首页先按默认位置（北纬 31.178613，东经 121.502492）算距离，定位后按手机的位置；纬度每 0.009 度约 1 km
        System.setProperty(LocationSetting.PROPERTY, "31.169613,121.502492,上海市,浦东新区,世博大道1号");
        event(mentor, "羽毛球夜场", "12", 0.036);
        event(mentor, "晨跑", "31", 0.009);
        event(mentor, "骑行", "32", 0.018);
        // The event at +0.027 is kept so the test can check that its detail screen receives its
        // id.
        Rec far = event(mentor, "登山", "33", 0.027);
        // The member's own event shares skill "12" and sits at distance 0, yet only three events
        // are expected on the first page, so it must not appear.
        event(me, "我自己的活动", "12", 0.0);
        server.store.insert("course", new Rec().with("memberId", mentor.s("id")).with("name", "瑜伽入门").with("price", "120")
                .with("coursetime", "60分钟").with("joinCount", "3").with("enterCount", "6"));
        HomeActivity home = start(HomeActivity.class);
        ViewGroup events = (ViewGroup) home.findViewById(R.id.home_event_addview_lin);
        ViewGroup courses = (ViewGroup) home.findViewById(R.id.home_course_addview_lin);
        waitFor(() -> events.getChildCount() == 3 && courses.getChildCount() == 1);
        // The tagged-skill event comes first even though it is farthest; the others follow by
        // distance, +0.009 giving 1.0km from the default.
        assertEquals("羽毛球夜场", text(events.getChildAt(0), R.id.tv_title));
        assertEquals("4.0km", text(events.getChildAt(0), R.id.juliTxv));
        assertEquals("晨跑", text(events.getChildAt(1), R.id.tv_title));
        assertEquals("1.0km", text(events.getChildAt(1), R.id.juliTxv));
        assertEquals("陪练小王", text(events.getChildAt(1), R.id.membername));
        assertEquals(View.VISIBLE, events.getChildAt(1).findViewById(R.id.shiming_image).getVisibility());
        assertEquals(View.VISIBLE, courses.getChildAt(0).findViewById(R.id.biaoqian_shiming).getVisibility());

        // The refresh button loads the next page of guessed events; the fourth event is alone
        // there.
        click(home, R.id.home_huanyihuanevevnt_ll);
        waitFor(() -> events.getChildCount() == 1);
        assertEquals("登山", text(events.getChildAt(0), R.id.tv_title));
        // "登山" sits at +0.027; measured now from the device at −0.009 that is 0.036 degrees apart,
        // which is 4.0km.
        assertEquals("4.0km", text(events.getChildAt(0), R.id.juliTxv));
        events.getChildAt(0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(EventDetailsActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals(far.s("id"), detail.getStringExtra("id"));
        // Refreshing past the last page wraps back to the first page of three.
        click(home, R.id.home_huanyihuanevevnt_ll);
        waitFor(() -> events.getChildCount() == 3);
        assertEquals("羽毛球夜场", text(events.getChildAt(0), R.id.tv_title));

        courses.getChildAt(0).performClick();
        detail = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The course detail receives the id of the only seeded course.
        assertEquals(server.store.table("course").get(0).s("id"), detail.getStringExtra("id"));
    }

    @Test
    public void mePageShowsProfileAndRolesAndOpensEachEntryAndApplication() {
        // The profile fields are set on the record returned by `loggedIn`, so the Me page reads
        // them when it loads; roleType "1,3" is expected to show the coach icon in color and the
        // partner icon greyed.
        loggedIn(tagged(member("13800000051", "secret12"))).with("nickName", "阿飞").with("sex", "男").with("age", "25")
                .with("slogan", "天天练").with("roleType", "1,3").with("realNameAuthentication", "2");
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.radio_button4);
        waitFor(() -> "阿飞".equals(text(home, R.id.userNameTxv)));
        assertEquals("25岁", text(home, R.id.age_text));
        assertEquals("完善度80%", text(home, R.id.dataPerfection));
        assertEquals(R.drawable.icon_jiao, drawable(home, R.id.member_jiao));
        assertEquals(R.drawable.icon_pei_hui, drawable(home, R.id.member_pei));
        assertEquals(R.drawable.icon_shiming, drawable(home, R.id.member_shiming));
        // With this role set the publish-course entry is visible and publish-event is hidden; the
        // next test checks the reverse for "1,2,4".
        assertEquals(View.VISIBLE, home.findViewById(R.id.my_publish_course).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.my_publish_event).getVisibility());

        assertOpens(home, R.id.img_banner, MyInfoActivity.class);
        assertOpens(home, R.id.setting, SettingActivity.class);
        assertOpens(home, R.id.my_publish_course, MyPublishCourseActivityNew.class);
        assertOpens(home, R.id.my_publish_demand, MyPublishDemandActivityNew.class);
        assertOpens(home, R.id.my_join_course, MyJoinCourseActivityNew.class);
        assertOpens(home, R.id.my_join_event, MyJoinEventActivityNew.class);
        assertOpens(home, R.id.my_join_demand, MyJoinDemandActivityNew.class);
        assertOpens(home, R.id.my_favourite, MyCollectTrainerListActivity.class);
        assertOpens(home, R.id.my_likes, MyLikeActivity.class);
        assertOpens(home, R.id.my_comment, MyCommentsActivity.class);
        assertOpens(home, R.id.my_moment, MyMomentActivity.class);
        assertOpens(home, R.id.my_message, MyMessagesActivity.class);
        assertOpens(home, R.id.my_wallet, MyWalletActivity.class);
        assertOpens(home, R.id.my_youhui, CouponActivity.class);
        assertOpens(home, R.id.my_economies, MyEconoApplyActivity.class);

        // Choosing the coach option opens the trainer application, and the partner option opens
        // the mentor application with a "Mentor" extra.
        assertEquals(ApplyTrainerActivity.class.getName(), apply(home, R.id.jiao).getComponent().getClassName());
        Intent mentor = apply(home, R.id.pei);
        assertEquals(ApplyMentorActivityNew.class.getName(), mentor.getComponent().getClassName());
        assertEquals("Mentor", mentor.getStringExtra("Mentor"));
    }

    @Test
    public void mePageSendsUnverifiedApplicantsToRealNameAndBrokersToTheirEconomies() {
        // No `realNameAuthentication` is set here, so the verified icon is grey and both apply
        // choices go to real-name verification.
        loggedIn(tagged(member("13800000052", "secret12"))).with("nickName", "小美").with("sex", "女").with("roleType", "1,2,4");
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.radio_button4);
        waitFor(() -> "小美".equals(text(home, R.id.userNameTxv)));
        assertEquals(View.GONE, home.findViewById(R.id.my_publish_course).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.my_publish_event).getVisibility());
        assertEquals(R.drawable.icon_shiming_hui, drawable(home, R.id.member_shiming));
        assertOpens(home, R.id.my_publish_event, MyPublishEventActivityNew.class);
        // With role "4" in the list the economies entry opens `MyEconomiesActivity`, where the
        // previous test's member opened the application screen.
        assertOpens(home, R.id.my_economies, MyEconomiesActivity.class);
        assertEquals(RealNameAuthenticationActivity.class.getName(), apply(home, R.id.jiao).getComponent().getClassName());
        assertEquals(RealNameAuthenticationActivity.class.getName(), apply(home, R.id.pei).getComponent().getClassName());
    }

    @Test
    public void searchCountsEachKindAndOpensItsList() {
        // Seed for the keyword "瑜伽": one trainer by nickname, one partner by skill, one course by
        // name, and an event that does not match.
        Rec trainer = member("13800000021", "secret12").with("nickName", "瑜伽王").with("roleType", "1,3");
        member("13800000022", "secret12").with("nickName", "小李").with("roleType", "1,2").with("mentorSkill", "瑜伽");
        server.store.insert("course", new Rec().with("memberId", trainer.s("id")).with("name", "晨间瑜伽").with("price", "100"));
        server.store.insert("course", new Rec().with("memberId", trainer.s("id")).with("name", "力量入门").with("price", "80"));
        event(trainer, "夜跑", "31", 0.1);
        loggedIn(tagged(member("13800000023", "secret12")));
        HomeActivity home = start(HomeActivity.class);
        EditText box = (EditText) home.findViewById(R.id.home_search_editText);
        box.setText("瑜伽");
        // The search action starts `SearchActivity` with the keywords extra; that Intent is then
        // used to start the search screen itself.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("瑜伽", intent.getStringExtra("keywords"));

        SearchActivity search = start(SearchActivity.class, intent);
        waitFor(() -> search.findViewById(R.id.search_ll).getVisibility() == View.VISIBLE);
        // Expected counts for "瑜伽": trainer 1, partner 1, course 1 ("晨间瑜伽", not "力量入门"), event 0,
        // friend 1, demand 0.
        assertEquals("1个", text(search, R.id.trainerNumber_text));
        assertEquals("1个", text(search, R.id.mentorNumber_text));
        assertEquals("1个", text(search, R.id.courseNumber_text));
        assertEquals("0个", text(search, R.id.eventNumber_text));
        assertEquals("1个", text(search, R.id.friendNumber_text));
        assertEquals("0个", text(search, R.id.demandNumber_text));
        click(search, R.id.courseNumber_ll);
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals(CourseListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("瑜伽", list.getStringExtra("keywords"));

        EditText again = (EditText) search.findViewById(R.id.home_search_editText);
        // Searching again from the same screen with "跑" must update the counts in place: the event
        // "夜跑" now matches and neither course does.
        again.setText("跑");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "1个".equals(text(search, R.id.eventNumber_text)));
        assertEquals("0个", text(search, R.id.courseNumber_text));
        assertOpens(search, R.id.friendNumber_ll, MomentListActivity.class);
    }

    @Test
    public void sharePopupSendsToThePlatformAndFindPracticePublishesAMoment() {
        Rec me = loggedIn(tagged(member("13800000061", "secret12")));
        Rec coach = member("13800000062", "secret12").with("nickName", "张教练").with("trueName", "张三").with("sex", "男").with("age", "30")
                .with("roleType", "1,3").with("slogan", "一起练");
        // The coach profile is opened by id and the test waits for the true name to show before
        // sharing.
        MemberDetailActivity profile = start(MemberDetailActivity.class, new Intent().putExtra("id", coach.s("id")));
        waitFor(() -> "张三".equals(text(profile, R.id.nickName)));
        click(profile, R.id.share);
        View shared = popup().getContentView();
        // Sharing to Sina Weibo is checked through the last share recorded by `OnekeyShare`,
        // including a title starting with the true name and a URL ending in the coach's mentor
        // share path.
        shared.findViewById(R.id.sinaweibo_ll).performClick();
        assertEquals(SinaWeibo.NAME, OnekeyShare.getLastShare().get("platform"));
        assertTrue(String.valueOf(OnekeyShare.getLastShare().get("title")).startsWith("我是张三，我在"));
        assertTrue(((String) OnekeyShare.getLastShare().get("url")).endsWith("/share/mentor/" + coach.s("id")));

        assertEquals(View.VISIBLE, shared.findViewById(R.id.zhaolian_ll).getVisibility());
        // The find-practice option publishes a moment by the logged-in member pointing at the
        // coach, stored with type "2" and objectType "5".
        shared.findViewById(R.id.zhaolian_ll).performClick();
        assertEquals("发布成功", waitForToast());
        Rec moment = server.store.table("moment").get(0);
        assertEquals(me.s("id"), moment.s("memberId"));
        assertEquals("2", moment.s("type"));
        assertEquals("5", moment.s("objectType"));
        assertEquals(coach.s("id"), moment.s("objectId"));
    }

    @Test
    public void openedNotificationStartsHome() {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // Opening a pushed notification is simulated by broadcasting the opened action with a
        // message id to the application.
        opened.putExtra(JPushInterface.EXTRA_MSG_ID, "12345");
        RuntimeEnvironment.getApplication().sendBroadcast(opened);
        idle(0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        // The home screen is started from the application, not an activity, which on Android needs
        // `FLAG_ACTIVITY_NEW_TASK` set on the Intent.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void newerVersionOnTheServerPromptsAnUpdate() {
        // The server's version record is edited before start so the update check sees versionCode
        // "2" and the given release notes.
        version().addProperty("versionCode", "2");
        version().addProperty("content", "修复了一些问题");
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(prompt).getTitle().toString());
        assertEquals("修复了一些问题", shadowOf(prompt).getMessage().toString());
        // Confirming the prompt opens the server's APK URL with a VIEW intent.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.baseUrl() + "/download/seektrain.apk", download.getData().toString());
    }

    @Test
    public void guestIsSentToLoginFromBannerChatAndMe() {
        // No member is logged in here, so the event and course sections start hidden.
        HomeActivity home = start(HomeActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.evevnt_ll).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.course_ll).getVisibility());
        tapBanner(home);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // For a guest, the bell and the chat tab send to login and finish the home screen; the Me
        // tab also shows a "please log in" toast.
        assertOpens(home, R.id.home_message_image, LoginActivity.class);
        assertTrue(home.isFinishing());

        // A new home screen is started for each case because each redirect finishes the previous
        // one.
        HomeActivity chat = start(HomeActivity.class);
        assertOpens(chat, R.id.radio_button2, LoginActivity.class);
        assertTrue(chat.isFinishing());
        HomeActivity me = start(HomeActivity.class);
        click(me, R.id.radio_button4);
        idle(0);
        assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(me.isFinishing());
    }

    /** Taps the banner once its images are in: the carousel fills a moment after the reply. */
    private void tapBanner(HomeActivity home) {
        // The banner images are requested only after the banner list reply, and the pager is
        // filled a moment later, hence the log wait followed by a 200 ms idle.
        waitFor(() -> server.log.stream().anyMatch(r -> r.path.startsWith("/files/banner")));
        idle(200);
        View banner = ((ViewGroup) home.findViewById(R.id.viewPager)).getChildAt(0);
        // A down and an up at the same point and time are sent to the first pager child so the tap
        // reaches the page's touch handling as a tap, not a drag.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Seeds a future event for `owner`, offset `north` degrees from the default latitude 31.178613
     * at a fixed longitude, so distance is purely north–south. Example: north 0.018 gives latitude
     * 31.196613, 2 km from the default.
     */
    private Rec event(Rec owner, String name, String skillId, double north) {
        return server.store.insert("event", new Rec().with("memberId", owner.s("id")).with("name", name).with("skillId", skillId)
                .with("price", "50").with("upToTime", "2030-04-30 18:00:00").with("startTime", "2030-05-01 09:00:00")
                .with("endTime", "2030-05-01 11:00:00").with("enterCount", "8")
                .with("lats", String.valueOf(31.178613 + north)).with("longs", "121.502492"));
    }

    /** Opens the Me page's apply dialog, taps one of its choices and gives the screen it starts. */
    private Intent apply(HomeActivity home, int choice) {
        // The dialog must close once a choice is tapped; the Intent the choice started is returned
        // for the caller to check.
        click(home, R.id.shenqing);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(choice).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Returns the resource id the view's drawable was inflated from, so tests compare icons by
     * resource instead of by bitmap.
     */
    private int drawable(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Gives the member skill "12", the skill the guessed-list test tags first and the mark that
     * lets the home screen skip tag picking.
     */
    private Rec tagged(Rec member) {
        return member.with("skillIds", new ArrayList<>(Arrays.asList("12")));
    }

    /**
     * Reads the fragment in the container shared by the chat, moment and Me tabs; the seek page
     * uses a separate container.
     */
    private Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.viewFragment);
    }

    private void back(Activity screen) {
        // Calls `onKeyDown` directly with a back key-down event, the path the home screen's
        // double-back exit is tested through.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Clicks, then idles so any work the click posts has run before checking which screen was
     * opened.
     */
    private void assertOpens(Activity from, int id, Class<?> screen) {
        click(from, id);
        idle(0);
        opened(from, screen);
    }
}
