/*
 * Drives the sign-up screens under Robolectric against a stub server whose store the tests both
 * seed and read. Each test starts activities, types into fields and taps views, then checks
 * toasts, started intents, stored records and the requests the server received. The first test
 * walks the full path: login screen, phone and verification code, profile, interest tags, and
 * finally the home screen. The other tests start a single step with hand-built extras to reach its
 * checks directly. The last test uses the tag step as a picker that hands its result back instead
 * of registering.
 */
package com.company.seektrain;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.company.seektrain.activity.HomeActivity;
import com.company.seektrain.activity.LoginActivity;
import com.company.seektrain.activity.SignupActivity;
import com.company.seektrain.activity.SignupActivity2;
import com.company.seektrain.activity.SignupActivity3;
import com.company.seektrain.activity.UserProtocolActivity;
import com.company.seektrain.utils.SharePreferenceUtil;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up in three steps, and SignupActivity3 as the tag picker of other screens. */
public class SignupTest extends AccountTestCase {
    /**
     * Nine tags, one more than the step accepts. Tapping all of them reaches the over-limit toast,
     * and untapping one then leaves exactly eight.
     */
    private static final String[] NINE_TAGS = {"力量训练", "瑜伽", "普拉提", "羽毛球", "网球", "篮球", "跑步", "骑行", "登山"};

    @Test
    public void newMemberSignsUpInThreeStepsAndIsLoggedIn() {
        // The inviter must exist before sign-up so that its invitation code can be typed in step
        // one and later appear as the new member's referrer id.
        Rec inviter = member("13900000009", "secret12");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.signup_text);
        SignupActivity step1 = start(SignupActivity.class, shadowOf(login).getNextStartedActivity());
        click(step1, R.id.protocolTxv);
        assertEquals(UserProtocolActivity.class.getName(), waitForStarted(step1).getComponent().getClassName());

        type(step1, R.id.signup_phoneTxt, "13900000001");
        click(step1, R.id.authCodeBtn);
        // The code is sent asynchronously, so the test polls until the stub has stored it. Typing
        // the stored value is the only way the test knows the right code.
        waitFor(() -> !server.store.table("verifyCode").isEmpty());
        type(step1, R.id.signup_authCodeTxt, server.store.table("verifyCode").get(0).s("verifyCode"));
        type(step1, R.id.signup_codeTxt, inviter.s("invCode"));
        click(step1, R.id.signup_go);
        SignupActivity2 step2 = start(SignupActivity2.class, waitForStarted(step1));

        type(step2, R.id.signup_name, "小明");
        type(step2, R.id.signup_Age, "25");
        type(step2, R.id.signup_password, "pw123456");
        // Tapping this option makes the member female, which the stored sex field confirms below.
        click(step2, R.id.signup_nv_ll);
        click(step2, R.id.signup_go);
        SignupActivity3 step3 = start(SignupActivity3.class, waitForStarted(step2));

        tapTag(step3, "瑜伽");
        tapTag(step3, "网球");
        click(step3, R.id.signup_go);
        assertEquals(HomeActivity.class.getName(), waitForStarted(step3).getComponent().getClassName());

        Rec member = server.store.where("member", m -> m.s("cellphone").equals("13900000001")).get(0);
        assertEquals("小明", member.s("nickName"));
        assertEquals("女", member.s("sex"));
        assertEquals("25", member.s("age"));
        assertEquals("pw123456", member.s("password"));
        // Tag ids are stored as strings: 瑜伽 maps to 12 and 网球 to 22.
        assertEquals(Arrays.asList("12", "22"), member.get("skillIds"));
        assertEquals(inviter.s("id"), member.s("referrerId"));
        // Signing up also logs in. The stored credential and member id land in shared preferences,
        // every screen of the flow is finishing, and the last login request was a POST.
        assertEquals(member.s("credential"), SharePreferenceUtil.getParam("CREDENTIAL", ""));
        assertEquals(member.s("id"), SharePreferenceUtil.getParam("MEMBER_ID", ""));
        assertTrue(login.isFinishing() && step1.isFinishing() && step2.isFinishing() && step3.isFinishing());
        assertEquals("POST", last("login").method);
    }

    @Test
    public void verifyCodeStepRefusesARegisteredPhoneAndAWrongCode() {
        member("13900000002", "secret12");
        SignupActivity registered = start(SignupActivity.class);
        // A seven-digit phone number is refused on the device with a toast before any code is
        // requested.
        assertEquals("请输入正确的手机号码", toastAfter(() -> {
            type(registered, R.id.signup_phoneTxt, "1390000");
            click(registered, R.id.authCodeBtn);
        }));
        type(registered, R.id.signup_phoneTxt, "13900000002");
        // This number passes the local format check, so the send reaches the server, and the test
        // waits for the button to show its resend label.
        click(registered, R.id.authCodeBtn);
        Button resend = registered.findViewById(R.id.authCodeBtn);
        // the server's flag stops the countdown at once
        waitFor(() -> "重新发送".equals(resend.getText().toString()));
        assertEquals("该手机号已经注册", toastAfter(() -> click(registered, R.id.signup_go)));
        // Pressing next is refused before the code is checked, so the server never receives a
        // checkVerifyCode call.
        assertTrue(requests("checkVerifyCode").length == 0);

        SignupActivity fresh = start(SignupActivity.class);
        Button send = fresh.findViewById(R.id.authCodeBtn);
        type(fresh, R.id.signup_phoneTxt, "13900000003");
        click(fresh, R.id.authCodeBtn);
        waitFor(() -> "60秒后重发".equals(send.getText().toString()) && !server.store.table("verifyCode").isEmpty());
        assertFalse(send.isClickable());
        String code = server.store.table("verifyCode").get(0).s("verifyCode");
        // Picks whichever of two six-digit strings differs from the real code, so the entry is
        // wrong whatever the stub generated. A stored 000000 gets 111111, and anything else gets
        // 000000.
        type(fresh, R.id.signup_authCodeTxt, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toastAfter(() -> click(fresh, R.id.signup_go)));
        assertNull(shadowOf(fresh).getNextStartedActivity());

        // Advancing the main looper by the full sixty seconds runs the countdown out, which brings
        // back the resend label and makes the button clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", send.getText().toString());
        assertTrue(send.isClickable());
    }

    @Test
    public void profileStepChecksEachFieldAndTheNicknameLength() {
        // These extras take the place of what step one passes on, so the profile step can be
        // tested on its own.
        Intent fromStep1 = new Intent().putExtra("cellphone", "13900000004").putExtra("invCode", "")
                .putExtra("verifyCode", "123456");
        SignupActivity2 left = start(SignupActivity2.class, fromStep1);
        // A first screen picks female and is closed. That choice must not carry over to the next
        // instance.
        click(left, R.id.signup_nv_ll);
        left.finish();

        SignupActivity2 step2 = start(SignupActivity2.class, fromStep1);
        // Fields are checked in the order nickname, nickname length, age, password. Each click
        // stops at the first failure and starts no activity.
        assertEquals("请输入昵称", toastAfter(() -> click(step2, R.id.signup_go)));
        // Eleven characters are refused and ten are accepted, so ten is the longest nickname
        // allowed.
        type(step2, R.id.signup_name, "一二三四五六七八九十一");
        assertEquals("昵称长度过长", toastAfter(() -> click(step2, R.id.signup_go)));
        type(step2, R.id.signup_name, "一二三四五六七八九十");
        assertEquals("请输入年龄", toastAfter(() -> click(step2, R.id.signup_go)));
        type(step2, R.id.signup_Age, "30");
        assertEquals("请输入密码", toastAfter(() -> click(step2, R.id.signup_go)));
        assertNull(shadowOf(step2).getNextStartedActivity());

        type(step2, R.id.signup_password, "pw123456");
        click(step2, R.id.signup_go);
        Intent step3 = shadowOf(step2).getNextStartedActivity();
        assertEquals(SignupActivity3.class.getName(), step3.getComponent().getClassName());
        assertEquals("一二三四五六七八九十", step3.getStringExtra("nickName"));
        // this screen shows 男 chosen: the 女 of the screen left before is not sent
        assertEquals("男", step3.getStringExtra("sex"));
        assertEquals("30", step3.getStringExtra("age"));
        assertEquals("13900000004", step3.getStringExtra("cellphone"));
        assertEquals("123456", step3.getStringExtra("verifyCode"));
    }

    @Test
    public void interestStepTakesOneToEightTags() {
        // No verification code was ever sent for this phone, so registration can only fail on the
        // server side.
        SignupActivity3 step3 = start(SignupActivity3.class, new Intent().putExtra("cellphone", "13900000005")
                .putExtra("password", "pw123456").putExtra("verifyCode", "123456"));
        // Zero tags and nine tags are both refused locally, and neither sends a regist request.
        assertEquals("请选择兴趣标签", toastAfter(() -> click(step3, R.id.signup_go)));
        for (String tag : NINE_TAGS) {
            tapTag(step3, tag);
        }
        assertEquals("最多只能选择8个标签", toastAfter(() -> click(step3, R.id.signup_go)));
        assertEquals(0, requests("regist").length);

        // Untapping 瑜伽 (id 12) leaves eight tags, which passes the local check. The regist request
        // then goes out with the remaining ids joined by commas in this order.
        tapTag(step3, "瑜伽");
        // no code was sent to this phone: the server refuses, after the eight tags went
        assertEquals("验证码错误", toastAfter(() -> click(step3, R.id.signup_go)));
        assertEquals("11,13,21,22,23,31,32,33", requests("regist")[0].param("skillIds"));
    }

    @Test
    public void tagPickerReturnsOneTappedTagOrTheChosenSet() {
        // The pulishEvent extra turns the step into a single-choice picker. The next button is
        // hidden, and the first tap finishes the screen with the tag's id and name as result
        // extras.
        SignupActivity3 picker = start(SignupActivity3.class, new Intent().putExtra("pulishEvent", "pulishEvent"));
        assertEquals(View.GONE, picker.findViewById(R.id.signup_go).getVisibility());
        tapTag(picker, "网球");
        assertTrue(picker.isFinishing());
        assertEquals(0, shadowOf(picker).getResultCode());
        assertEquals("22", shadowOf(picker).getResultIntent().getStringExtra("pulishEventid"));
        assertEquals("网球", shadowOf(picker).getResultIntent().getStringExtra("pulishEvent"));

        // With the ApplyTrainer extra the button stays visible and confirms a multi-tag choice,
        // which is returned as comma-joined ids under biaoqian. Neither picker mode registers
        // anything.
        SignupActivity3 apply = start(SignupActivity3.class, new Intent().putExtra("ApplyTrainer", "ApplyTrainer"));
        assertEquals("确 认", ((TextView) apply.findViewById(R.id.signup_go)).getText().toString());
        tapTag(apply, "跑步");
        tapTag(apply, "吉他");
        click(apply, R.id.signup_go);
        assertTrue(apply.isFinishing());
        assertEquals("31,41", shadowOf(apply).getResultIntent().getStringExtra("biaoqian"));
        assertEquals(0, requests("regist").length);
    }
}
