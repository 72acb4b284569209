/*
 * Walks a logged-in member through the profile screen and the screens it opens, checking both what
 * they show and what the test server's member record holds afterwards. Each edit screen is started
 * by hand from the intent the profile row fires, and the profile is paused while edits run and
 * resumed before its new values are checked. Avatar and ID photos arrive through the action sheet
 * and the album or camera answers the test supplies, and sharing is checked through the last share
 * OnekeyShare recorded.
 */
package com.company.seektrain;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.company.seektrain.activity.AddSkillActivtiy;
import com.company.seektrain.activity.EditAgeActivity;
import com.company.seektrain.activity.EditNickNameActivity;
import com.company.seektrain.activity.EditSexActivity;
import com.company.seektrain.activity.EditSignActivity;
import com.company.seektrain.activity.MyInfoActivity;
import com.company.seektrain.activity.RealNameAuthenticationActivity;
import com.sage.popupwindow.ActionSheet;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile and its edits, interest tags, avatar and real-name verification. */
public class ProfileTest extends AccountTestCase {

    @Test
    public void profileShowsTheMemberAndEachEditSavesThroughTheServer() {
        // Two skill ids give the 2个 interest count awaited below.
        Rec member = loggedIn(member("13900000020", "secret12").with("nickName", "小王").with("sex", "男")
                .with("age", "28").with("skillIds", new ArrayList<>(Arrays.asList("11", "22"))));
        // Built through a controller rather than start, so the test can pause and resume the
        // profile around the edits.
        ActivityController<MyInfoActivity> controller = Robolectric.buildActivity(MyInfoActivity.class).setup();
        MyInfoActivity info = controller.get();
        waitFor(() -> text(info, R.id.txvNickName).equals("小王") && text(info, R.id.xingqu_text).equals("2个"));
        assertEquals("男", text(info, R.id.txvSex));
        assertEquals("28", text(info, R.id.txvAge));
        assertEquals(member.s("invCode"), text(info, R.id.myCodeTxv));
        assertEquals("未认证", text(info, R.id.realName_text));

        // The four edit screens run in turn while the profile is paused; each must finish before
        // the next one opens.
        controller.pause();
        EditNickNameActivity nick = edit(info, R.id.nickLayout, EditNickNameActivity.class);
        type(nick, R.id.edit_text, "大王");
        click(nick, R.id.save);
        waitFor(nick::isFinishing);
        EditSexActivity sex = edit(info, R.id.sexLayout, EditSexActivity.class);
        // signup_nv_ll is the female option, which is why the profile later shows 女.
        click(sex, R.id.signup_nv_ll);
        click(sex, R.id.save);
        waitFor(sex::isFinishing);
        EditAgeActivity age = edit(info, R.id.ageLayout, EditAgeActivity.class);
        type(age, R.id.edit_text, "29");
        click(age, R.id.save);
        waitFor(age::isFinishing);
        EditSignActivity sign = edit(info, R.id.signLayout, EditSignActivity.class);
        // An empty signature is refused with a toast, so only the second save, after typing,
        // finishes the screen.
        assertEquals("请输入个性签名", toastAfter(() -> click(sign, R.id.save)));
        type(sign, R.id.edit_text, "每天跑五公里");
        click(sign, R.id.save);
        waitFor(sign::isFinishing);
        // After resuming, the new nickname is awaited; by then the other edited fields show too,
        // and the slogan has reached the member record.
        controller.resume();

        waitFor(() -> text(info, R.id.txvNickName).equals("大王"));
        assertEquals("女", text(info, R.id.txvSex));
        assertEquals("29", text(info, R.id.txvAge));
        assertEquals("每天跑五公里", text(info, R.id.txvSlogan));
        assertEquals("每天跑五公里", member.s("slogan"));

        // The invite-code row opens the share popup with zhaolian_ll hidden; a WeChat share's
        // title starts from the new nickname and its link ends with the member's id.
        click(info, R.id.myCodeLayout);
        View share = popup().getContentView();
        assertEquals(View.GONE, share.findViewById(R.id.zhaolian_ll).getVisibility());
        share.findViewById(R.id.wechat_ll).performClick();
        assertTrue(String.valueOf(OnekeyShare.getLastShare().get("title")).startsWith("我是大王，我在"));
        assertTrue(((String) OnekeyShare.getLastShare().get("url")).endsWith("/share/invCode?memberId=" + member.s("id")));
    }

    @Test
    public void sexEditShowsWhatItSendsWhenNoneWasSavedBefore() {
        // The member already has 男, and the male option opens with white text; saving without a
        // tap sends 男 back.
        Rec member = loggedIn(member("13900000021", "secret12").with("sex", "男"));
        EditSexActivity sex = start(EditSexActivity.class);
        assertEquals(getColor(R.color.White), ((TextView) sex.findViewById(R.id.signup_nan_text)).getCurrentTextColor());
        click(sex, R.id.save);
        waitFor(sex::isFinishing);
        assertEquals("男", member.s("sex"));
    }

    @Test
    public void avatarFromTheAlbumIsCroppedAndUploaded() throws IOException {
        Rec member = loggedIn(member("13900000022", "secret12"));
        MyInfoActivity info = start(MyInfoActivity.class);
        click(info, R.id.headLayout);
        // Button 1 of the action sheet is the album; the upload is done once the head image URL
        // points under the server's /files/.
        ActionSheet.getLastShown().clickOtherButton(1);
        answerAlbum(info);
        waitFor(() -> member.s("headImageUrl").startsWith(server.baseUrl() + "/files/"));
    }

    @Test
    public void skillsAreEditedWithinOneToEightTags() {
        Rec member = loggedIn(member("13900000023", "secret12").with("skillIds", new ArrayList<>(Arrays.asList("11", "22"))));
        MyInfoActivity info = start(MyInfoActivity.class);
        waitFor(() -> text(info, R.id.xingqu_text).equals("2个"));
        click(info, R.id.skill_rl);
        Intent intent = shadowOf(info).getNextStartedActivity();
        // The skill screen receives the member's ids as integers.
        assertEquals(Arrays.asList(11, 22), intent.getIntegerArrayListExtra("list"));
        AddSkillActivtiy skills = start(AddSkillActivtiy.class, intent);
        // These two taps clear both preset tags, so the first save finds none selected. Nine tags
        // are then tapped: 网球 comes back and the count reaches 9, one over the limit of 8;
        // untapping 钢琴 leaves 8, the list that is saved.
        tapTag(skills, "力量训练");
        tapTag(skills, "网球");
        assertEquals("请选择兴趣标签", toastAfter(() -> click(skills, R.id.signup_go)));
        for (String tag : new String[] {"瑜伽", "普拉提", "网球", "篮球", "跑步", "骑行", "登山", "吉他", "钢琴"}) {
            tapTag(skills, tag);
        }
        assertEquals("最多只能选择8个标签", toastAfter(() -> click(skills, R.id.signup_go)));
        tapTag(skills, "钢琴");
        click(skills, R.id.signup_go);
        waitFor(skills::isFinishing);
        assertEquals(Arrays.asList("12", "13", "22", "23", "31", "32", "33", "41"), member.get("skillIds"));
    }

    @Test
    public void realNameWithTwoIdPhotosShowsAsVerified() throws IOException {
        Rec member = loggedIn(member("13900000024", "secret12"));
        ActivityController<MyInfoActivity> controller = Robolectric.buildActivity(MyInfoActivity.class).setup();
        MyInfoActivity info = controller.get();
        waitFor(() -> text(info, R.id.realName_text).equals("未认证"));
        controller.pause();
        RealNameAuthenticationActivity real = edit(info, R.id.realNameLayout, RealNameAuthenticationActivity.class);
        type(real, R.id.editTrueName, "王小明");
        type(real, R.id.editIdCode, "110101199001011234");
        assertEquals("请选择身份证照片", toastAfter(() -> click(real, R.id.tijiao)));
        addIdPhoto(real);
        addIdPhoto(real);
        assertEquals(2, ((GridView) real.findViewById(R.id.creditGridView)).getAdapter().getCount());
        // With two photos the form submits: the toast and the finishing screen come together, and
        // the record then holds the name, the id number and two comma-separated photo URLs.
        assertEquals("已经提交", toastAfter(() -> click(real, R.id.tijiao)));
        assertTrue(real.isFinishing());
        assertEquals("王小明", member.s("trueName"));
        assertEquals("110101199001011234", member.s("idCode"));
        assertEquals(2, member.s("idUrl").split(",").length);

        controller.resume();
        // Once verified, tapping the row shows a toast instead of opening the form.
        waitFor(() -> text(info, R.id.realName_text).equals("已认证"));
        assertEquals("您已经认证", toastAfter(() -> click(info, R.id.realNameLayout)));
    }

    /** Adds one ID photo from the camera through the grid's add cell. */
    private void addIdPhoto(RealNameAuthenticationActivity real) throws IOException {
        // The add cell is the grid's last item; tapping it opens the action sheet, whose button 0
        // is the camera.
        GridView grid = real.findViewById(R.id.creditGridView);
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        ActionSheet.getLastShown().clickOtherButton(0);
        answerCamera(real);
    }

    /** Taps a row of the profile and starts the screen it opens. */
    private <T extends Activity> T edit(MyInfoActivity info, int row, Class<T> screen) {
        // Under Robolectric a tap only records the intent it fires, so the screen it names is
        // started from that intent by hand.
        click(info, row);
        return start(screen, opened(info, screen));
    }

    private static int getColor(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }
}
