package com.company.seektrain;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.Store.Rec;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh stub server that the app is pointed at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        server = StubServer.start(0);
        System.setProperty(HttpUtil.BASE_URL_PROPERTY, server.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
    }

    /**
     * android-async-http 1.4.4 reaches a response handler only through a weak reference until the main looper
     * delivers its reply, so a garbage collection in between drops the reply (the screen never hears back). The
     * requests of the app's client keep their handler until the main looper has run what they posted.
     */
    @Before
    public void keepResponseHandlersUntilDelivered() throws ReflectiveOperationException {
        Field field = HttpUtil.class.getDeclaredField("client");
        field.setAccessible(true);
        Handler main = new Handler(Looper.getMainLooper());
        ((AsyncHttpClient) field.get(null)).setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>()) {
            @Override
            public Future<?> submit(Runnable request) {
                return super.submit(() -> {
                    request.run();
                    main.post(request::hashCode);
                });
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: HTTP replies come back on other threads. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Waits until a toast shows and gives its text. */
    protected String waitForToast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until the screen starts another one and gives that intent. */
    protected Intent waitForStarted(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    protected void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
    }

    /** A registered member, stored as the server's registration stores one. */
    protected Rec member(String cellphone, String password) {
        return server.store.newMember(cellphone, password);
    }

    /** Saves what a login saves, so screens run as that member. */
    protected Rec loggedIn(Rec member) {
        SharePreferenceUtil.setParam("CREDENTIAL", member.s("credential"));
        SharePreferenceUtil.setParam("MEMBER_ID", member.s("id"));
        SharePreferenceUtil.setParam("USER_ROLE", member.s("roleType"));
        SharePreferenceUtil.setParam("RONG_TOKEN", member.s("token"));
        SharePreferenceUtil.setParam("CELL_PHONE", member.s("cellphone"));
        return member;
    }
}
