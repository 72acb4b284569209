/*
 * Drives the people screens against the stub server: trainer and mentor lists and map, member
 * profile, favourites, likes, role applications, photo album and comments. Fixture helpers build
 * members in layers. person gives a nickname and a default location, trainer and mentor add the
 * role fields an approved application leaves, and collect, rating and photos add related records.
 * Each test starts a screen, waits for its asynchronous requests, then checks views, started
 * intents, the requests sent (through last and sent) and the store. Image picking reads from the
 * Media provider that photos registers for the media store authority, and list finds a pager page
 * by the adapter type of its list.
 */
package com.company.seektrain;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.company.seektrain.activity.ApplyMentorActivity;
import com.company.seektrain.activity.ApplyMentorActivityNew;
import com.company.seektrain.activity.ApplyTrainerActivity;
import com.company.seektrain.activity.BaiduMapActivity;
import com.company.seektrain.activity.CourseCommentsListActivity;
import com.company.seektrain.activity.CourseDetailsActivity;
import com.company.seektrain.activity.EventDetailsActivityNew;
import com.company.seektrain.activity.LoginActivity;
import com.company.seektrain.activity.MemberDetailActivity;
import com.company.seektrain.activity.MemberPublishCourseActivityNew;
import com.company.seektrain.activity.MemberPublishEventActivityNew;
import com.company.seektrain.activity.MentorDetailsActivity;
import com.company.seektrain.activity.MentorListActivity;
import com.company.seektrain.activity.MyCollectTrainerListActivity;
import com.company.seektrain.activity.MyCommentsActivity;
import com.company.seektrain.activity.MyEconoApplyActivity;
import com.company.seektrain.activity.MyLikeActivity;
import com.company.seektrain.activity.MyPhotosActivity;
import com.company.seektrain.activity.TrainerDetailsActivity;
import com.company.seektrain.activity.SignupActivity3;
import com.company.seektrain.activity.TrainerListActivity;
import com.company.seektrain.activity.ViewFlipperActivity;
import com.company.seektrain.adapter.ListViewCollectMentorAdapter;
import com.company.seektrain.adapter.ListViewCollectTrainAdapter;
import com.company.seektrain.adapter.ListViewCourseAdapter;
import com.company.seektrain.adapter.ListViewEventAdapter;
import com.company.seektrain.adapter.ListViewMentorAdapter;
import com.company.seektrain.adapter.ListViewMomentAdapter;
import com.company.seektrain.adapter.ListViewTrainAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.OverlayPo;
import com.company.seektrain.photos.NewTestPicActivity;
import com.company.seektrain.view.HorizontalListView;

import com.sage.popupwindow.ActionSheet;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer.Request;
import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** People: trainer and mentor lists, member profiles, favourites, likes, applying for a role, photos, comments. */
public class PeopleTest extends AccountTestCase {

    /**
     * Only the trainer is listed; the plain person has no trainer role. The row shows trueName and
     * trainerIntro, which for skill 12 is 教瑜伽. Tapping the row opens the member profile with the
     * memberId as the id extra.
     */
    @Test
    public void trainerListShowsTrainersAndARowOpensTheProfile() {
        Rec coach = trainer("13800009001", "王教练", "男", "28", "12");
        person("13800009002", "不是教练");
        TrainerListActivity list = start(TrainerListActivity.class);
        ListView rows = list.findViewById(R.id.list_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("王教练", text(row, R.id.trueNameTxv));
        assertEquals("教瑜伽", text(row, R.id.introduction));

        rows.performItemClick(row, 0, 0);
        Intent profile = shadowOf(list).getNextStartedActivity();
        assertEquals(MemberDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(coach.s("memberId"), profile.getExtras().getString("id"));
    }

    /**
     * Eleven female, 23-year-old, skill-11 trainers and one male, 33-year-old, skill-12 trainer.
     * Page one shows 10, and the next page brings the count to 12 with pageNo 2. Picking a skill
     * resets paging to page 1 and leaves just the skill-12 trainer. The sex and age filters are
     * then sent with the skill still set, and a keyword search adds keywords.
     */
    @Test
    public void trainerFiltersAndPagingAreSentAndApplied() {
        for (int i = 0; i < 11; i++) {
            trainer("1380000910" + i, "教练" + i, "女", "23", "11");
        }
        trainer("13800009120", "瑜伽男", "男", "33", "12");
        TrainerListActivity list = start(TrainerListActivity.class);
        ListView rows = list.findViewById(R.id.list_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
        nextPage(list);
        waitFor(() -> rows.getAdapter().getCount() == 12);
        assertEquals("2", last("getTrainers").param("pageNo"));

        // 技能：健身 / 瑜伽
        click(list, R.id.radio_button1);
        ListView groups = popup().getContentView().findViewById(R.id.groupListView);
        // Group 1 and then child 2 are expected to be sent as categoryId 1 and skillId 12. The
        // child list fills asynchronously and must hold 4 entries before a child is tapped.
        groups.performItemClick(null, 1, 1);
        ListView skills = popup().getContentView().findViewById(R.id.childListView);
        waitFor(() -> skills.getAdapter() != null && skills.getAdapter().getCount() == 4);
        skills.performItemClick(null, 2, 2);
        // Waits on the sent parameter and the row count together, since the request and the
        // refreshed list arrive separately.
        waitFor(() -> "12".equals(sent("getTrainers", "skillId")) && rows.getAdapter().getCount() == 1);
        Request sent = last("getTrainers");
        assertEquals("1", sent.param("categoryId"));
        assertEquals("1", sent.param("pageNo"));
        assertEquals("瑜伽男", text(rows.getAdapter().getView(0, null, rows), R.id.trueNameTxv));

        // 性别、年龄：男、31-35岁；关键字
        click(list, R.id.radio_button4);
        ((ListView) popup().getContentView().findViewById(R.id.lvGroup)).performItemClick(null, 0, 0);
        // Sex entry 0 is expected to be 男, and age entry 3 to be sent as minAge 31 and maxAge 35.
        click(list, R.id.radio_button5);
        ((ListView) popup().getContentView().findViewById(R.id.lvGroup)).performItemClick(null, 3, 3);
        waitFor(() -> "35".equals(sent("getTrainers", "maxAge")));
        sent = last("getTrainers");
        assertEquals(Arrays.asList("男", "31", "12"), Arrays.asList(sent.param("sex"), sent.param("minAge"), sent.param("skillId")));
        EditText search = list.findViewById(R.id.searchText);
        search.setText("没有这个人");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "没有这个人".equals(sent("getTrainers", "keywords")));
    }

    /**
     * The second trainer lies a little farther north (lats 31.2350 against the default 31.2310).
     * The map screen gets optionType "1" for trainers. The second marker is expected to be that
     * trainer, and its info window opens that trainer's profile.
     */
    @Test
    public void trainerMapShowsAMarkerPerTrainerAndTheInfoWindowOpensThatTrainer() {
        trainer("13800009003", "王教练", "男", "28", "12");
        Rec farther = trainer("13800009004", "李教练", "女", "26", "11").with("lats", "31.2350");
        TrainerListActivity list = start(TrainerListActivity.class);
        click(list, R.id.btn_trainersMap);
        Intent opened = waitForStarted(list);
        assertEquals("1", opened.getExtras().getSerializable("optionType"));
        BaiduMapActivity screen = start(BaiduMapActivity.class, opened);
        BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        waitFor(() -> map.getMarkers().size() == 2);
        // Marker order follows the stored trainers, so index 1 is 李教练.
        map.performMarkerClick(map.getMarkers().get(1));
        assertEquals("李教练", text(map.getInfoWindow().getView(), R.id.tvName));
        map.getInfoWindow().getView().performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(MemberDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(farther.s("memberId"), profile.getStringExtra("id"));
    }

    /**
     * One mentor is near the default location and one is far away (39.9, 116.4). The list shows
     * both, but the map intent's dataList holds only the nearby one, as an OverlayPo, with
     * optionType "2".
     */
    @Test
    public void mentorListShowsMentorsAndTheMapShowsThoseNearby() {
        Rec mentor = mentor("13800009201", "陪跑小李", "11");
        mentor("13800009202", "远方的陪练", "11").with("lats", "39.9").with("longs", "116.4");
        MentorListActivity list = start(MentorListActivity.class);
        ListView rows = list.findViewById(R.id.list_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("陪跑小李", text(row, R.id.trueNameTxv));
        rows.performItemClick(row, 0, 0);
        assertEquals(mentor.s("memberId"), shadowOf(list).getNextStartedActivity().getExtras().getString("id"));

        click(list, R.id.btn_trainersMap);
        Intent map = waitForStarted(list);
        assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("2", map.getExtras().getSerializable("optionType"));
        List<?> points = (List<?>) map.getExtras().getSerializable("dataList");
        assertEquals(1, points.size());
        assertEquals(mentor.s("memberId"), ((OverlayPo) points.get(0)).getId());
    }

    /**
     * The coach holds all three roles ("1,2,3") and has a photo, a moment with four images, and a
     * course rating and an event rating written by me. The profile opens on the trainer side with
     * the course rating and trainer intro. m_text switches to the mentor side with the event
     * rating and mentor intro, and course_event_text then opens the events or the courses of that
     * member, depending on the side chosen.
     */
    @Test
    public void memberProfileShowsThePersonAndEachActionWorks() {
        Rec me = loggedIn(person("13800009301", "我"));
        Rec coach = trainer("13800009302", "张教练", "男", "30", "12").with("roleType", "1,2,3")
                .with("mentorSkillId", "11").with("mentorSkill", "力量训练").with("mentorIntro", "陪你练");
        String id = coach.s("memberId");
        server.store.insert("photo", new Rec().with("memberId", id).with("fileUrl", server.baseUrl() + "/files/p1.jpg"));
        server.store.insert("moment", new Rec().with("memberId", id).with("type", "1").with("mcontent", "今天练腿")
                .with("photoList", Collections.nCopies(4, new Rec().with("imageUrl", server.baseUrl() + "/files/p1.jpg"))));
        rating(me, coach, "1", "瑜伽课", "教得好");
        rating(me, coach, "2", "夜跑", "陪得好");
        MemberDetailActivity profile = start(MemberDetailActivity.class, new Intent().putExtra("id", id));
        ViewGroup comments = profile.findViewById(R.id.add_kecheng_view);
        // Waits for both the comment rows and the moment, which arrive from separate requests.
        waitFor(() -> comments.getChildCount() == 1 && "今天练腿".equals(text(profile, R.id.moment_title)));
        assertEquals("张教练", text(profile, R.id.nickName));
        assertEquals("教得好", text(comments.getChildAt(0), R.id.content));
        assertEquals("我", text(comments.getChildAt(0), R.id.name));
        assertEquals("教瑜伽", text(profile, R.id.tandm_pingjiabody_text));
        assertEquals("课程信息", text(profile, R.id.course_event_text));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.moment_image_ll).getVisibility());

        click(profile, R.id.m_text);
        waitFor(() -> "陪得好".equals(text(comments.getChildAt(0), R.id.content)));
        assertEquals("陪你练", text(profile, R.id.tandm_pingjiabody_text));
        click(profile, R.id.course_event_text);
        Intent events = shadowOf(profile).getNextStartedActivity();
        assertEquals(MemberPublishEventActivityNew.class.getName(), events.getComponent().getClassName());
        assertEquals(id, events.getStringExtra("memberId"));
        click(profile, R.id.t_text);
        click(profile, R.id.course_event_text);
        assertEquals(MemberPublishCourseActivityNew.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        HorizontalListView photos = profile.findViewById(R.id.member_horizontallistview);
        photos.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(profile).getNextStartedActivity();
        assertEquals(ViewFlipperActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList(server.baseUrl() + "/files/p1.jpg"), viewer.getStringArrayListExtra("photos"));

        // 喜欢 / 取消喜欢
        click(profile, R.id.collectCountll);
        // One tap shows a count of 1, but the store then holds two collect records for this
        // member. The second tap removes both, leaving the collect table empty.
        waitFor(() -> "1".equals(text(profile, R.id.collectCount)));
        assertEquals(2, server.store.where("collect", c -> c.s("objectId").equals(id)).size());
        click(profile, R.id.collectCountll);
        waitFor(() -> "0".equals(text(profile, R.id.collectCount)));
        assertTrue(server.store.table("collect").isEmpty());

        assertEquals("好友申请发送成功。", toastAfter(() -> click(profile, R.id.addfriend)));
        // The request is stored with me as memberId and the coach as friendId.
        assertEquals(1, server.store.where("friendRequest", q -> q.s("memberId").equals(me.s("memberId")) && q.s("friendId").equals(id)).size());
        // The blacklist button toggles: its label becomes 移除黑名单 with one black record, then
        // returns to 添加黑名单 with none.
        click(profile, R.id.addblack);
        waitFor(() -> "移除黑名单".equals(text(profile, R.id.addblack)));
        assertEquals(1, server.store.table("black").size());
        click(profile, R.id.addblack);
        waitFor(() -> "添加黑名单".equals(text(profile, R.id.addblack)));
        assertTrue(server.store.table("black").isEmpty());

        click(profile, R.id.online_chat);
        // The opened conversation's sender id identifies the member the chat was started with.
        assertEquals(id, RongIM.getInstance().getOpenedConversation().getConversationSenderId());

        // 会员不存在：分享和聊天什么也不做
        MemberDetailActivity[] gone = new MemberDetailActivity[1];
        assertEquals("没有这个会员", toastAfter(() -> gone[0] = start(MemberDetailActivity.class, new Intent().putExtra("id", "404"))));
        click(gone[0], R.id.share);
        click(gone[0], R.id.online_chat);
        // Still the coach's conversation, so the chat button on the missing member opened nothing
        // new.
        assertEquals(id, RongIM.getInstance().getOpenedConversation().getConversationSenderId());
    }

    /**
     * Twelve trainers are collected as trainers ("3"), the last one being the coach who has a
     * course, and one mentor is collected as a mentor ("2"). The trainer page lists the newest
     * collect first, 10 per page. Deleting its first row in edit mode leaves 11 rows and 12
     * collects. The older detail screens then let the coach be collected again but refuse to
     * collect the mentor twice.
     */
    @Test
    public void favouritesListPagesRemovesAndOpensTheOldDetailScreens() {
        Rec me = loggedIn(person("13800009401", "我"));
        for (int i = 0; i < 11; i++) {
            collect(me, trainer("1380000941" + i, "教练" + i, "男", "30", "12"), "3");
        }
        Rec coach = trainer("13800009430", "赵教练", "男", "35", "11");
        server.store.insert("course", new Rec().with("memberId", coach.s("memberId")).with("name", "力量课").with("price", "80")
                .with("enterCount", "6").with("skillId", "11"));
        collect(me, coach, "3");
        Rec partner = collect(me, mentor("13800009431", "陪练小周", "11"), "2");
        MyCollectTrainerListActivity favourites = start(MyCollectTrainerListActivity.class);
        ViewGroup pager = favourites.findViewById(R.id.vPager);
        // Pages are found by adapter type, so the wait lasts until the trainer page's list has its
        // adapter.
        waitFor(() -> list(pager, ListViewCollectTrainAdapter.class) != null);
        ListView rows = list(pager, ListViewCollectTrainAdapter.class);
        assertEquals(10, rows.getAdapter().getCount());
        assertEquals("赵教练", text(rows.getAdapter().getView(0, null, rows), R.id.trueNameTxv));
        nextPage(favourites);
        waitFor(() -> "2".equals(sent("getCollects", "pageNo")) && rows.getAdapter().getCount() == 12);
        assertEquals("3", sent("getCollects", "tmType"));
        // Lays the list out once so it has child rows before edit mode is switched on.
        layout(rows);

        // 编辑：删掉第一行（赵教练）
        click(favourites, R.id.imgRight);
        // Lays out again after edit mode is switched on, so the first child row shows its delete
        // icon.
        layout(rows);
        View row = rows.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_del).getVisibility());
        row.findViewById(R.id.img_del).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 11);
        assertEquals(12, server.store.table("collect").size());

        // 旧的教练详情：不再收藏时可以再收藏
        TrainerDetailsActivity detail = start(TrainerDetailsActivity.class, new Intent().putExtra("id", coach.s("memberId")));
        ViewGroup courses = detail.findViewById(R.id.coursesLayout);
        waitFor(() -> "赵教练".equals(text(detail, R.id.trueNameTxv)) && courses.getChildCount() == 1);
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.awardsLayout)).getChildCount());
        assertEquals("收藏成功", toastAfter(() -> click(detail, R.id.imgOther)));
        // Exactly one trainer collect for the coach shows that the deleted collect was made again,
        // not duplicated.
        assertEquals(1, server.store.where("collect", c -> c.s("objectId").equals(coach.s("memberId")) && c.s("tmType").equals("3")).size());

        click(favourites, R.id.text2);
        waitFor(() -> list(pager, ListViewCollectMentorAdapter.class) != null);
        ListView mentors = list(pager, ListViewCollectMentorAdapter.class);
        assertEquals(1, mentors.getAdapter().getCount());
        mentors.performItemClick(null, 0, 0);
        Intent open = shadowOf(favourites).getNextStartedActivity();
        assertEquals(MentorDetailsActivity.class.getName(), open.getComponent().getClassName());
        MentorDetailsActivity mentorDetail = start(MentorDetailsActivity.class, open);
        waitFor(() -> "陪练小周".equals(text(mentorDetail, R.id.trueNameTxv)));
        // The mentor collected at the start is still stored, so a second collect is refused.
        assertEquals("你已经收藏过此陪练", toastAfter(() -> click(mentorDetail, R.id.imgOther)));
    }

    /**
     * Each table row gives a tab, the adapter type of that tab's list, the screen a row opens, and
     * the id extra that screen must receive. Members are collected as a trainer ("3"), a mentor
     * ("2") and a plain member ("1"), and a course and an event are praised.
     */
    @Test
    public void myLikesShowEachTabAndARowOpensItsDetail() {
        Rec me = loggedIn(person("13800009501", "我"));
        Rec coach = collect(me, trainer("13800009502", "钱教练", "男", "30", "12"), "3");
        Rec partner = collect(me, mentor("13800009503", "陪练小吴", "11"), "2");
        Rec friend = collect(me, person("13800009504", "跑友阿孙"), "1");
        Rec course = server.store.insert("course", new Rec().with("memberId", coach.s("memberId")).with("name", "瑜伽课")
                .with("price", "99").with("enterCount", "6").with("skillId", "12"));
        Rec event = server.store.insert("event", new Rec().with("memberId", partner.s("memberId")).with("name", "夜跑")
                .with("price", "20").with("enterCount", "5").with("skillId", "11").with("isContinue", "1")
                .with("startTime", "2099-01-01 20:00:00").with("endTime", "2099-01-01 22:00:00").with("upToTime", "2099-01-01 18:00:00"));
        server.store.insert("praise", new Rec().with("memberId", me.s("memberId")).with("objectType", "1").with("objectId", course.s("id")));
        server.store.insert("praise", new Rec().with("memberId", me.s("memberId")).with("objectType", "2").with("objectId", event.s("id")));
        MyLikeActivity likes = start(MyLikeActivity.class);
        ViewGroup pager = likes.findViewById(R.id.vPager);
        Object[][] tabs = {
                {R.id.lin_trainer, ListViewTrainAdapter.class, MemberDetailActivity.class, coach.s("memberId")},
                {R.id.lin_mentor, ListViewMentorAdapter.class, MemberDetailActivity.class, partner.s("memberId")},
                {R.id.lin_moment, ListViewMomentAdapter.class, MemberDetailActivity.class, friend.s("memberId")},
                {R.id.lin_course, ListViewCourseAdapter.class, CourseDetailsActivity.class, course.s("id")},
                {R.id.lin_event, ListViewEventAdapter.class, EventDetailsActivityNew.class, event.s("id")}};
        // For each tab: switch to it, wait for the list with the expected adapter, expect one row,
        // tap it, then check the started screen and its id.
        for (Object[] tab : tabs) {
            click(likes, (Integer) tab[0]);
            Class<?> adapter = (Class<?>) tab[1];
            waitFor(() -> list(pager, adapter) != null);
            ListView rows = list(pager, adapter);
            assertEquals(1, rows.getAdapter().getCount());
            rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
            Intent open = shadowOf(likes).getNextStartedActivity();
            assertEquals(((Class<?>) tab[2]).getName(), open.getComponent().getClassName());
            assertEquals(tab[3], open.getExtras().getString("id"));
        }
    }

    /**
     * A member whose realNameAuthentication is "2" applies from my economies. The button finishes
     * that screen and starts the trainer form. Submitting the form sets roleType "1,3" and
     * trainerAudit "2", and stores the form's name, tag and position with the area picked as the
     * first child.
     */
    @Test
    public void applyingAsTrainerFromMyEconomiesMakesATrainer() throws IOException {
        Rec me = loggedIn(person("13800009601", "小陈").with("realNameAuthentication", "2"));
        MyEconoApplyActivity econo = start(MyEconoApplyActivity.class);
        click(econo, R.id.applyTrainer);
        assertTrue(econo.isFinishing());
        ApplyTrainerActivity form = start(ApplyTrainerActivity.class, opened(econo, ApplyTrainerActivity.class));
        fillOldForm(form);
        type(form, R.id.editPostion, "高级教练");
        assertEquals("保存成功", toastAfter(() -> click(form, R.id.btn_submit)));
        assertTrue(form.isFinishing());
        assertEquals("1,3", me.s("roleType"));
        assertEquals("2", me.s("trainerAudit"));
        assertEquals(Arrays.asList("陈大力", "瑜伽", "高级教练", "黄浦区"),
                Arrays.asList(me.s("trueName"), me.s("trainerSkill"), me.s("postion"), me.s("areaName")));
    }

    @Test
    public void applyingAsMentorWithTheTagPickerAndWithTheOldFormMakesAMentor() throws IOException {
        Rec me = loggedIn(person("13800009701", "小林").with("realNameAuthentication", "2").with("trueName", "林小雨"));
        ApplyMentorActivityNew form = start(ApplyMentorActivityNew.class, new Intent().putExtra("Mentor", "Mentor"));
        assertEquals("申 请 陪 练", text(form, R.id.title));
        click(form, R.id.xuanze_ll);
        Intent tags = shadowOf(form).getNextStartedActivity();
        SignupActivity3 picker = start(SignupActivity3.class, tags);
        tapTag(picker, "力量训练");
        click(picker, R.id.signup_go);
        shadowOf(form).receiveResult(tags, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("已选1个", text(form, R.id.sikll_size));
        type(form, R.id.introduction, "陪你跑步");
        assertEquals("已经提交", toastAfter(() -> click(form, R.id.go)));
        assertEquals(Arrays.asList("1,2", "2", "力量训练", "陪你跑步"),
                Arrays.asList(me.s("roleType"), me.s("mentorAudit"), me.s("mentorSkill"), me.s("mentorIntro")));

        // 旧的一对：我的经纪 → 申请陪练
        Rec other = loggedIn(person("13800009702", "老周"));
        MyEconoApplyActivity econo = start(MyEconoApplyActivity.class);
        click(econo, R.id.applyMentor);
        ApplyMentorActivity old = start(ApplyMentorActivity.class, opened(econo, ApplyMentorActivity.class));
        fillOldForm(old);
        assertEquals("保存成功", toastAfter(() -> click(old, R.id.btn_submit)));
        assertEquals(Arrays.asList("1,2", "陈大力", "瑜伽"), Arrays.asList(other.s("roleType"), other.s("trueName"), other.s("mentorSkill")));
        assertEquals(1, ((List<?>) other.get("mentorPhotos")).size());
    }

    /**
     * Two stored photos give three grid cells, the last being the add cell. The steps then view a
     * photo, cancel the picker, pick two images, take one with the camera, and delete two in
     * delete mode. Finally the album is reopened to check that delete mode was not kept.
     */
    @Test
    public void photoAlbumAddsFromCameraAndPickerDeletesAndOpensTheViewer() throws IOException {
        Rec me = loggedIn(person("13800009801", "我"));
        photos(me, 2);
        MyPhotosActivity album = start(MyPhotosActivity.class);
        GridView grid = album.findViewById(R.id.my_photos_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(album).getNextStartedActivity();
        assertEquals(ViewFlipperActivity.class.getName(), open.getComponent().getClassName());
        // The tapped position, 1, is passed as length, and the viewer opens on that page of the
        // two photos.
        assertEquals(1, open.getIntExtra("length", 0));
        ViewFlipperActivity viewer = start(ViewFlipperActivity.class, open);
        ViewPager pages = viewer.findViewById(R.id.viewPager);
        assertEquals(Arrays.asList(2, 1), Arrays.asList(pages.getAdapter().getCount(), pages.getCurrentItem()));

        // 打开相册又取消：不留下转圈
        grid.performItemClick(null, 2, 2);
        ActionSheet.getLastShown().clickOtherButton(1);
        // Returning RESULT_CANCELED with no data must leave no progress dialog showing.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == null || !latest.isShowing());

        // 从相册多选两张
        grid.performItemClick(null, 2, 2);
        ActionSheet.getLastShown().clickOtherButton(1);
        Intent pick = shadowOf(album).getNextStartedActivity();
        // The picker may take 48 images: the album limit of 50 minus the 2 stored photos.
        assertEquals(48, pick.getIntExtra("PhotoSize", 0));
        NewTestPicActivity picker = start(NewTestPicActivity.class, pick);
        GridView images = picker.findViewById(R.id.gridview);
        images.performItemClick(null, 0, 0);
        images.performItemClick(null, 1, 1);
        click(picker, R.id.bt);
        shadowOf(album).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Two picked images give 4 photos and 5 cells, the extra cell being the add cell.
        waitFor(() -> grid.getAdapter().getCount() == 5);
        assertEquals(4, server.store.table("photo").size());

        // 拍照
        grid.performItemClick(null, 4, 4);
        ActionSheet.getLastShown().clickOtherButton(0);
        // Button 0 of the action sheet is the camera; answerCamera supplies the shot so the upload
        // makes the fifth photo.
        answerCamera(album);
        waitFor(() -> grid.getAdapter().getCount() == 6);
        assertEquals(5, server.store.table("photo").size());

        // 删除模式：删两张
        click(album, R.id.delete);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        click(album, R.id.ok);
        // Deleting two of five leaves 3 photos and 4 cells. The removal request carries the
        // member's credential, and the ok button hides again.
        waitFor(() -> grid.getAdapter().getCount() == 4);
        assertEquals(3, server.store.table("photo").size());
        assertEquals(me.s("credential"), last("removePhoto").param("credential"));
        assertEquals(View.GONE, album.findViewById(R.id.ok).getVisibility());

        // 删除模式中离开，再打开时点照片仍是查看
        click(album, R.id.delete);
        // A newly started album must open outside delete mode, so tapping a photo opens the
        // viewer.
        MyPhotosActivity reopened = start(MyPhotosActivity.class);
        GridView again = reopened.findViewById(R.id.my_photos_gridview);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 4);
        again.performItemClick(null, 0, 0);
        assertEquals(ViewFlipperActivity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With 49 stored photos there are 50 cells including the add cell, and the picker is limited
     * to 1 image (50 - 49); choosing a second one gives the limit toast. After the upload the grid
     * has 51 cells, but the add cell at index 50 is hidden, and the store holds 50 photos.
     */
    @Test
    public void albumHoldsAtMostFiftyPhotos() throws IOException {
        Rec me = loggedIn(person("13800009901", "我"));
        photos(me, 49);
        MyPhotosActivity album = start(MyPhotosActivity.class);
        GridView grid = album.findViewById(R.id.my_photos_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 50);
        grid.performItemClick(null, 49, 49);
        ActionSheet.getLastShown().clickOtherButton(1);
        Intent pick = shadowOf(album).getNextStartedActivity();
        assertEquals(1, pick.getIntExtra("PhotoSize", 0));
        NewTestPicActivity picker = start(NewTestPicActivity.class, pick);
        GridView images = picker.findViewById(R.id.gridview);
        images.performItemClick(null, 0, 0);
        assertEquals("最多选择1张图片", toastAfter(() -> images.performItemClick(null, 1, 1)));
        click(picker, R.id.bt);
        shadowOf(album).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> grid.getAdapter().getCount() == 51);
        assertEquals(View.GONE, grid.getAdapter().getView(50, null, grid).getVisibility());
        assertEquals(50, server.store.table("photo").size());
    }

    /**
     * Three ratings of the coach: mine and another member's of a course, and the other member's of
     * an event. My comments list only mine. The course comment list (objectType "1", objectId "1",
     * the fixed id that rating uses) holds the two course ratings, with the later-stored one
     * first.
     */
    @Test
    public void myCommentsAndMoreCommentsListWhatMembersWrote() {
        Rec me = loggedIn(person("13800009951", "我"));
        Rec other = person("13800009952", "小郑");
        Rec coach = trainer("13800009953", "孙教练", "男", "30", "12");
        rating(me, coach, "1", "瑜伽课", "我写的");
        rating(other, coach, "1", "瑜伽课", "别人写的");
        rating(other, coach, "2", "夜跑", "另一个活动的");
        MyCommentsActivity mine = start(MyCommentsActivity.class);
        ListView rows = mine.findViewById(R.id.list_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(Arrays.asList("瑜伽课", "我写的"), Arrays.asList(text(row, R.id.txvTheme), text(row, R.id.txvContent)));

        // Both ratings share objectType "1" and objectId "1", so both belong to this list; the
        // event rating does not.
        CourseCommentsListActivity more = start(CourseCommentsListActivity.class,
                new Intent().putExtra("objectType", "1").putExtra("objectId", "1"));
        ListView all = more.findViewById(R.id.list_view);
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 2);
        View newest = all.getAdapter().getView(0, null, all);
        assertEquals(Arrays.asList("小郑", "别人写的"), Arrays.asList(text(newest, R.id.name), text(newest, R.id.content)));
    }

    /**
     * As a guest, collecting shows a login toast and starts the login screen. Once logged in, an
     * existing friend record labels the button 已是好友 and the request is refused. A member who has
     * blacklisted me keeps the 添加好友 label but refuses the request, and no friendRequest record is
     * stored.
     */
    @Test
    public void profileActionsNeedALoginAndFriendRequestsFollowFriendshipAndBlacklist() {
        Rec friend = person("13800009961", "老友");
        Rec stranger = person("13800009962", "生人");
        MemberDetailActivity guest = start(MemberDetailActivity.class, new Intent().putExtra("id", friend.s("memberId")));
        waitFor(() -> "老友".equals(text(guest, R.id.nickName)));
        assertEquals("请先登录", toastAfter(() -> click(guest, R.id.collectCountll)));
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        Rec me = loggedIn(person("13800009963", "我"));
        server.store.insert("friend", new Rec().with("memberId", me.s("memberId")).with("friendId", friend.s("memberId")));
        MemberDetailActivity profile = start(MemberDetailActivity.class, new Intent().putExtra("id", friend.s("memberId")));
        waitFor(() -> "已是好友".equals(text(profile, R.id.addfriend)));
        assertEquals("你们已经是好友了", toastAfter(() -> click(profile, R.id.addfriend)));

        // The black record has the stranger as memberId and me as friendId, so it is the stranger
        // who has blocked me.
        server.store.insert("black", new Rec().with("memberId", stranger.s("memberId")).with("friendId", me.s("memberId")));
        MemberDetailActivity blocked = start(MemberDetailActivity.class, new Intent().putExtra("id", stranger.s("memberId")));
        waitFor(() -> "添加好友".equals(text(blocked, R.id.addfriend)));
        assertEquals("对方拒绝添加你为好友", toastAfter(() -> click(blocked, R.id.addfriend)));
        assertTrue(server.store.table("friendRequest").isEmpty());
    }

    // ---- fixtures and helpers ----

    /** The device's image library (_ID, DATA) as the picker queries it. */
    static class Media extends ContentProvider {
        /**
         * Local image paths, served in order as rows with ids 1, 2 and so on.
         */
        final String[] paths;

        Media(String[] paths) {
            this.paths = paths;
        }

        /**
         * Answers every query with one row per path: _ID counting from 1 and the path as DATA. The
         * other operations change nothing and report no rows.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // MatrixCursor uses the caller's projection as column names. Each added row must have
            // as many values as the projection has columns, two here in the order _ID, DATA.
            MatrixCursor images = new MatrixCursor(projection);
            for (int i = 0; i < paths.length; i++) {
                images.addRow(new Object[] {String.valueOf(i + 1), paths[i]});
            }
            return images;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Stores that many album photos of the member, and two images in the device's media store for the picker. */
    void photos(Rec member, int count) throws IOException {
        for (int i = 0; i < count; i++) {
            // Each photo gets its own url, p0.jpg, p1.jpg and so on.
            server.store.insert("photo", new Rec().with("memberId", member.s("memberId")).with("fileUrl", server.baseUrl() + "/files/p" + i + ".jpg"));
        }
        // The storage is marked mounted before the two local files are written to the cache dir.
        ShadowEnvironment.setExternalStorageState("mounted");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            File image = new File(dir, "local" + i + ".jpg");
            writePhoto(image);
            paths[i] = image.getPath();
        }
        // Registering under MediaStore.AUTHORITY sends the picker's media store queries to Media,
        // which returns the two written files.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Media(paths));
    }

    /** Fills the old application form (ApplyTrainerActivity, ApplyMentorActivity): name, area, ID, tag 瑜伽, intro, one photo each. */
    void fillOldForm(Activity form) throws IOException {
        type(form, R.id.editTrueName, "陈大力");
        type(form, R.id.editIdCode, "110101199001011234");
        type(form, R.id.editIntroduct, "教学员练瑜伽");
        // The area and label dialogs list ApiUtils.cityArea and ApiUtils.skillList, so the form is
        // used only after both have loaded.
        waitFor(() -> ApiUtils.cityArea.getChildren() != null && !ApiUtils.cityArea.getChildren().isEmpty()
                && ApiUtils.skillList != null && !ApiUtils.skillList.isEmpty());
        // The area dialog's first child is picked, which the trainer test expects to be 黄浦区.
        click(form, R.id.editArea);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.childListView)).performItemClick(null, 0, 0);
        click(form, R.id.editLables);
        Dialog labels = ShadowDialog.getLatestDialog();
        // The label is found by its text and confirmed with imgRight.
        tap(labels.findViewById(R.id.lin_addLadesview), "瑜伽");
        labels.findViewById(R.id.imgRight).performClick();
        // 标签行还在，显示选好的标签，点它再打开标签对话框
        EditText chosen = form.findViewById(R.id.editLables);
        assertTrue(chosen.isShown());
        assertEquals("瑜伽", chosen.getText().toString());
        // Tapping the chosen label must open a new label dialog, which is then closed with
        // imgLeft.
        chosen.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != labels && again.isShowing());
        again.findViewById(R.id.imgLeft).performClick();
        // Each of the two photo grids gets one camera photo through its first cell and action
        // sheet button 0.
        for (int grid : new int[] {R.id.creditGridView, R.id.myGridview}) {
            GridView photos = form.findViewById(grid);
            photos.performItemClick(null, 0, 0);
            ActionSheet.getLastShown().clickOtherButton(0);
            answerCamera(form);
        }
    }

    /** Clicks the view whose text is the label, searching down from the root (its clickable parent takes the click). */
    static boolean tap(View root, String label) {
        // Depth-first search; the matching TextView's parent takes the click. performClick returns
        // false when the parent has no click listener, and the search then goes on to later
        // children.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return ((View) root.getParent()).performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The member's collect of the person as a trainer ("3"), mentor ("2") or member ("1"); gives the person. */
    Rec collect(Rec collector, Rec person, String tmType) {
        // Returns the person, so a test can build and collect a member in one call, as in
        // collect(me, trainer(...), "3").
        server.store.insert("collect", new Rec().with("memberId", collector.s("memberId")).with("objectId", person.s("memberId"))
                .with("tmType", tmType));
        return person;
    }

    /** A rating the critic wrote of what the person published (objectType "1" a course, "2" an event). */
    Rec rating(Rec critic, Rec person, String objectType, String name, String content) {
        // Every rating uses objectId "1" and a single score of 4 with avgScore "4.0"; the person
        // is the member whose course or event is rated.
        return server.store.insert("comment", new Rec().with("criticId", critic.s("memberId")).with("memberId", person.s("memberId"))
                .with("objectType", objectType).with("objectId", "1").with("applyId", "").with("content", content)
                .with("score", Arrays.asList(new Rec().with("scoreType", "1").with("scoreValue", "4")))
                .with("avgScore", "4.0").with("name", name).with("createTime", "2024-05-01 10:00"));
    }

    /** A member with a nickname near the default location. */
    Rec person(String phone, String nickName) {
        // Password 123456, female and 25 unless a caller overrides them; the default location is
        // 31.2310, 121.4740.
        return member(phone, "123456").with("nickName", nickName).with("sex", "女").with("age", "25")
                .with("lats", "31.2310").with("longs", "121.4740");
    }

    /** A trainer, as a stored trainer application leaves the member. */
    Rec trainer(String phone, String name, String sex, String age, String skillId) {
        // Sex and age are set again after person's defaults. Skill "12" gives the skill 瑜伽 and
        // intro 教瑜伽; any other id gives 力量训练 and 教力量, as the list and profile assertions expect.
        return person(phone, name).with("trueName", name).with("sex", sex).with("age", age).with("roleType", "1,3")
                .with("trainerAudit", "2").with("trainerSkillId", skillId).with("trainerSkill", "12".equals(skillId) ? "瑜伽" : "力量训练")
                .with("trainerIntro", "12".equals(skillId) ? "教瑜伽" : "教力量");
    }

    /** A mentor, as a stored mentor application leaves the member. */
    Rec mentor(String phone, String name, String skillId) {
        // The skill name and intro are the same whatever skillId is given.
        return person(phone, name).with("trueName", name).with("roleType", "1,2").with("mentorAudit", "2")
                .with("mentorSkillId", skillId).with("mentorSkill", "力量训练").with("mentorIntro", "陪你练");
    }

    /** The parameter of the last request to the endpoint, "" when there was none. */
    String sent(String endpoint, String name) {
        Request request = last(endpoint);
        // Answering "" instead of calling param on a null request lets waitFor conditions poll
        // before the first request to the endpoint has been made.
        return request == null ? "" : request.param(name);
    }

    /** The list among a pager's pages that shows rows through that adapter, or null. */
    static ListView list(ViewGroup pager, Class<?> adapter) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each page is expected to hold a list with id R.id.list. The method returns null
            // until some page's list has an adapter of that type, which is what callers wait for.
            ListView list = pager.getChildAt(i).findViewById(R.id.list);
            if (adapter.isInstance(list.getAdapter())) {
                return list;
            }
        }
        return null;
    }

    /** Lays the list out as a screen would, so its rows show what its adapter last told it. */
    static void layout(ListView list) {
        // Idling the main looper first runs pending adapter updates. Measuring exactly 480 by 800
        // and laying out then creates the child rows that getChildAt returns.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

}
