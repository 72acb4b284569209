/*
 * Robolectric tests of application start-up and of location upload by role, run against the stub
 * server. The first test reads the singletons and constants the application sets up. The others
 * log a member in, advance the main looper ten seconds and then check whether an uploadLocation
 * request reached the store.
 */
package com.company.seektrain;

import android.os.Looper;

import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.application.MyApplication;
import com.company.seektrain.message.DeAgreedFriendRequestMessage;
import com.company.seektrain.message.DeContactNotificationMessageProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.rong.imkit.RongIM;
import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApplicationTest extends AppTestCase {
    @Test
    public void startsFromTheManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(ImageLoader.getInstance().isInited());
        // Index 6 of AGE_SORT is the top age band.
        assertEquals("综合排序", ApiUtils.TRAINER_SORT.get(0).getName());
        assertEquals("50岁以上", ApiUtils.AGE_SORT.get(6).getName());
        assertFalse(ApiUtils.COURSE_SORT.isEmpty());
        // 主进程里注册了自定义消息和它的模板
        assertTrue(RongIM.getInstance().getMessageTypes().contains(DeAgreedFriendRequestMessage.class));
        assertTrue(RongIM.getInstance().getMessageTemplates().stream().anyMatch(t -> t instanceof DeContactNotificationMessageProvider));
    }

    @Test
    public void trainerUploadsTheLocationOfTheSetting() {
        // The value gives latitude, longitude, city, district and street, in that order.
        System.setProperty("seektrain.location", "39.9087,116.3975,北京市,东城区,东长安街");
        // Role "1,3" includes "3", the trainer role, which is the role the upload needs.
        Rec trainer = loggedIn(member("13800000001", "pass1234").with("roleType", "1,3"));
        // Advances the looper ten seconds so that delayed work runs; the upload itself replies on
        // another thread, so waitFor follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> !trainer.s("lats").isEmpty());
        assertEquals("39.9087", trainer.s("lats"));
        assertEquals("116.3975", trainer.s("longs"));
    }

    @Test
    public void memberWithoutARoleUploadsNothing() {
        Rec member = loggedIn(member("13800000002", "pass1234"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // With no role set, the app sends no uploadLocation request and the stored latitude stays
        // empty.
        assertTrue(server.log.stream().noneMatch(r -> r.path.endsWith("uploadLocation")));
        assertEquals("", member.s("lats"));
    }
}
