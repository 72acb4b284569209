/*
 * Robolectric tests of the login screen against the stub server. The launcher resolves to
 * LoginActivity. A registered member's login opens HomeActivity and writes the session values into
 * shared preferences. A wrong password shows the server's message and stores nothing. A malformed
 * or empty phone is refused locally, before any request. Each test seeds the stub store through
 * member(...) before calling logIn.
 */
package com.company.seektrain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.company.seektrain.activity.HomeActivity;
import com.company.seektrain.activity.LoginActivity;
import com.company.seektrain.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {
    @Test
    public void theLauncherIsTheLoginScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolving the launch intent through the package manager checks the manifest's launcher
        // entry, not just that LoginActivity can be started.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume, so the view tree is attached; isShown is true
        // only when the button and all its ancestors are visible.
        Activity screen = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(screen.findViewById(R.id.loginBtn).isShown());
    }

    @Test
    public void registeredMemberLogsInAndReachesHome() {
        Rec member = member("13800000003", "secret12");
        LoginActivity login = logIn("13800000003", "secret12");
        Intent next = waitForStarted(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Each preference must equal the field of the seeded member record; the phone is checked
        // as typed.
        assertEquals(member.s("credential"), SharePreferenceUtil.getParam("CREDENTIAL", ""));
        assertEquals(member.s("id"), SharePreferenceUtil.getParam("MEMBER_ID", ""));
        assertEquals(member.s("token"), SharePreferenceUtil.getParam("RONG_TOKEN", ""));
        assertEquals("13800000003", SharePreferenceUtil.getParam("CELL_PHONE", ""));
        assertTrue(login.isFinishing());
        // 密码放在请求体里，不进地址
        assertEquals("POST", last("login").method);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        member("13800000004", "secret12");
        LoginActivity login = logIn("13800000004", "wrong999");
        assertEquals("手机号或密码错误", waitForToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // CREDENTIAL falls back to "" when absent, so an empty string means the failed login saved
        // no credential.
        assertEquals("", SharePreferenceUtil.getParam("CREDENTIAL", ""));
    }

    @Test
    public void malformedOrEmptyPhoneIsRefusedBeforeAnyRequest() {
        // Seven digits, fewer than the eleven of the numbers accepted elsewhere in these tests.
        logIn("1380000", "secret12");
        assertEquals("请输入正确的手机号", waitForToast());
        logIn("", "secret12");
        assertEquals("请输入手机号", waitForToast());
        // The log is still empty after both attempts, so neither refusal sent a request.
        assertTrue(server.log.isEmpty());
    }
}
