/*
 * Robolectric tests that drive the login, account-security, change-of-password and settings
 * screens against the stub server, then check what the screens show and what the server's store
 * holds afterwards. Helpers such as start, click, waitFor and toastAfter run the main looper until
 * HTTP replies arrive, so each assertion about a reply comes after a wait. Third-party
 * authorization takes its account from three system properties. shareAccount sets them and
 * clearShareAccount removes them, and each use sits in try/finally so a failing assertion cannot
 * leave them set.
 */
package com.company.seektrain;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.company.seektrain.activity.AboutActivity;
import com.company.seektrain.activity.ForgetPasswordActivity;
import com.company.seektrain.activity.HomeActivity;
import com.company.seektrain.activity.IdAndSafetyActivity;
import com.company.seektrain.activity.LeaveMessageActivity;
import com.company.seektrain.activity.LoginActivity;
import com.company.seektrain.activity.SettingActivity;
import com.company.seektrain.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Third-party login, guest browsing, change of password, settings and logout. */
public class AccountTest extends AccountTestCase {

    @Test
    public void boundWechatAccountLogsInAndANewWeiboAccountGetsAMemberBoundToIt() {
        Rec member = member("13900000010", "secret12");
        // A thirdParty row with type "1" binds wx-10 to the member; the assertions below show the
        // WeChat button sends type "1" and the Weibo button type "2".
        server.store.insert("thirdParty", new Rec().with("memberId", member.s("id")).with("type", "1")
                .with("openId", "wx-10"));
        // The authorization hands back openId wx-10, which matches the row above, so the server
        // logs in as that existing member.
        shareAccount("wx-10");
        try {
            LoginActivity login = start(LoginActivity.class);
            click(login, R.id.lin_weixin);
            assertEquals(HomeActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
            assertEquals("1", requests("thirdPartyLogin")[0].param("type"));
            // The credential and Rong token from the member's record reach the preferences only if
            // the screen saved the login reply.
            assertEquals(member.s("credential"), SharePreferenceUtil.getParam("CREDENTIAL", ""));
            assertEquals(member.s("token"), SharePreferenceUtil.getParam("RONG_TOKEN", ""));

            // Without this the second login would start with the first member's credential still
            // saved.
            SharePreferenceUtil.clearSharedPreferences();
            // wb-11 has no thirdParty row, so the server creates a member for it: the one from
            // member() plus this one makes the count of 2 checked below.
            shareAccount("wb-11");
            LoginActivity again = start(LoginActivity.class);
            click(again, R.id.lin_sinna_weixbo);
            assertEquals(HomeActivity.class.getName(), waitForStarted(again).getComponent().getClassName());
            assertEquals("2", requests("thirdPartyLogin")[1].param("type"));
            assertEquals("wb-11", requests("thirdPartyLogin")[1].param("openId"));
            // The new member is found through the credential the login just saved.
            Rec created = server.store.memberByCredential(SharePreferenceUtil.getParam("CREDENTIAL", "").toString());
            assertEquals(2, server.store.table("member").size());
            IdAndSafetyActivity safety = start(IdAndSafetyActivity.class);
            // The safety screen loads the bindings of the member now logged in, which is the Weibo
            // one, so Weibo reads bound and WeChat unbound.
            waitFor(() -> "已绑定".equals(text(safety, R.id.wbStatus)));
            assertEquals("未绑定", text(safety, R.id.wxStatus));
            // Row 0 is the wx-10 binding inserted above, so row 1 is the binding the login wrote
            // for the new member.
            assertEquals(created.s("id"), server.store.table("thirdParty").get(1).s("memberId"));
        } finally {
            // Clearing here also sets up the last case, where authorization has no account to
            // return.
            clearShareAccount();
        }
        // 授权没完成：等待框关掉并提示
        LoginActivity failed = start(LoginActivity.class);
        assertEquals("授权失败", toastAfter(() -> click(failed, R.id.lin_weixin)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void guestBrowsesHomeWithNothingSaved() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.gotext);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharePreferenceUtil.getParam("CREDENTIAL", ""));
        // An empty request log shows that guest browsing never contacts the server.
        assertTrue(server.log.isEmpty());
    }

    @Test
    public void memberChangesThePasswordFromAccountSecurity() {
        // loggedIn only writes the preferences a login would write, so no login request is made.
        Rec member = loggedIn(member("13900000012", "oldpass1"));
        server.store.insert("thirdParty", new Rec().with("memberId", member.s("id")).with("type", "2").with("openId", "wb-12"));
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.id_and_safety);
        // opened asserts that the tap started this screen and passes on its intent, which is then
        // started for real.
        IdAndSafetyActivity safety = start(IdAndSafetyActivity.class, opened(settings, IdAndSafetyActivity.class));
        waitFor(() -> ((TextView) safety.findViewById(R.id.wbStatus)).getText().toString().equals("已绑定"));
        assertEquals("未绑定", ((TextView) safety.findViewById(R.id.wxStatus)).getText().toString());
        click(safety, R.id.change_password);
        ForgetPasswordActivity change = start(ForgetPasswordActivity.class, opened(safety, ForgetPasswordActivity.class));
        type(change, R.id.old_password, "oldpass1");
        type(change, R.id.new_password, "newpass2");
        assertEquals("修改成功", toastAfter(() -> click(change, R.id.signup_go)));
        assertTrue(change.isFinishing());
        // The Rec returned by member() is the store's own row, so the server's password change
        // shows up here.
        assertEquals("newpass2", member.s("password"));
    }

    @Test
    public void changeOfPasswordShowsTheServersRefusals() {
        // The member exists on the server but is not logged in, which is what produces the "请先登录"
        // refusal.
        Rec member = member("13900000013", "oldpass1");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_changpassword);
        ForgetPasswordActivity fromLogin = start(ForgetPasswordActivity.class, shadowOf(login).getNextStartedActivity());
        type(fromLogin, R.id.old_password, "oldpass1");
        type(fromLogin, R.id.new_password, "newpass2");
        assertEquals("请先登录", toastAfter(() -> click(fromLogin, R.id.signup_go)));

        loggedIn(member);
        ForgetPasswordActivity change = start(ForgetPasswordActivity.class);
        type(change, R.id.old_password, "wrongpw1");
        type(change, R.id.new_password, "newpass2");
        assertEquals("原密码错误", toastAfter(() -> click(change, R.id.signup_go)));
        assertFalse(change.isFinishing());
        // The refused change leaves both the screen open and the stored password untouched.
        assertEquals("oldpass1", member.s("password"));
    }

    @Test
    public void settingsCheckTheVersionAndOpenEachEntry() {
        Rec member = loggedIn(member("13900000014", "secret12"));
        // With offered code "2" the new-version badge appears; lowering the code to "1" makes the
        // manual check answer that the app is up to date and hide the badge.
        version().addProperty("versionCode", "2");
        SettingActivity settings = start(SettingActivity.class);
        View badge = settings.findViewById(R.id.new_text);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        version().addProperty("versionCode", "1");
        assertEquals("已是最新版本", toastAfter(() -> click(settings, R.id.versionLayout)));
        assertEquals(View.GONE, badge.getVisibility());

        click(settings, R.id.feedbackLayout);
        LeaveMessageActivity feedback = start(LeaveMessageActivity.class, shadowOf(settings).getNextStartedActivity());
        type(feedback, R.id.edit_text, "希望多些羽毛球教练");
        click(feedback, R.id.imgRight);
        // Sending feedback finishes the screen only after the reply, so the test waits for that
        // before reading the store.
        waitFor(feedback::isFinishing);
        Rec stored = server.store.table("feedback").get(0);
        assertEquals("希望多些羽毛球教练", stored.s("content"));
        assertEquals(member.s("id"), stored.s("memberId"));

        click(settings, R.id.aboutLayout);
        opened(settings, AboutActivity.class);
        click(settings, R.id.callcenterLayout);
        Intent call = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call-centre entry starts a direct call intent to this number rather than a dialer.
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void logoutClearsTheSessionAndEndsTheProcessAfterStartingLogin() {
        loggedIn(member("13900000015", "secret12"));
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        shareAccount("wx-15");
        try {
            // Runs the SDK's user request for WeChat with wx-15 set, then idles the main looper so
            // its callbacks run before the logout.
            wechat.showUser(null);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            clearShareAccount();
        }
        SettingActivity settings = start(SettingActivity.class);

        // AppExit ends with System.exit(0)
        assertExits(() -> click(settings, R.id.me_fagement_out));
        // The login screen was started before the process exit.
        opened(settings, LoginActivity.class);
        assertEquals("", SharePreferenceUtil.getParam("CREDENTIAL", ""));
        assertEquals("", SharePreferenceUtil.getParam("MEMBER_ID", ""));
        assertFalse(wechat.isValid());
    }

    /**
     * Sets the id, a display name built from the id, and a token built from the id.
     */
    private void shareAccount(String userId) {
        System.setProperty("seektrain.share.userId", userId);
        System.setProperty("seektrain.share.userName", "用户" + userId);
        System.setProperty("seektrain.share.token", "token-" + userId);
    }

    private void clearShareAccount() {
        System.clearProperty("seektrain.share.userId");
        System.clearProperty("seektrain.share.userName");
        System.clearProperty("seektrain.share.token");
    }
}
