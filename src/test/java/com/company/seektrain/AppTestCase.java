package com.company.seektrain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.location.LocationSetting;
import com.company.seektrain.activity.ImageFactoryActivity;
import com.company.seektrain.activity.LoginActivity;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.view.PullToRefreshView;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.Store.Rec;
import stubserver.StubServer;
import stubserver.StubServer.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh stub server that the app is pointed at; what the test classes share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StubServer server;
    /** Where the app's client runs the requests of this test. */
    private ThreadPoolExecutor requestThreads;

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
        ((AsyncHttpClient) field.get(null)).setThreadPool(requestThreads = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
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

    /**
     * Lets the requests of this test end before the server stops, so that each reply is posted before Robolectric
     * clears the main looper: a reply posted later would run in the next test, on this test's screens.
     */
    @After
    public void stopServer() throws InterruptedException {
        requestThreads.shutdown();
        requestThreads.awaitTermination(30, TimeUnit.SECONDS);
        server.stop();
        System.clearProperty(HttpUtil.BASE_URL_PROPERTY);
        System.clearProperty(LocationSetting.PROPERTY);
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

    /** Logs in on the login screen with that phone and password. */
    protected LoginActivity logIn(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phoneTxt, phone);
        type(login, R.id.passwordTxt, password);
        click(login, R.id.loginBtn);
        return login;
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

    /** A registered member with that role ("1" member, "2" mentor, "3" trainer, or a list of them) and a name. */
    protected Rec member(String cellphone, String role, String nickName) {
        return member(cellphone, "secret12").with("roleType", role).with("nickName", nickName).with("sex", "男").with("age", "30");
    }

    /** A coupon of the member's: that much off an order of at least the minimum; status "0" usable, "1" used. */
    protected Rec coupon(Rec owner, String price, String minimum, String status, String expireTime) {
        return server.store.insert("coupon", new Rec().with("memberId", owner.s("id")).with("couponPrice", price).with("useMinMoney", minimum)
                .with("status", status).with("expireTime", expireTime).with("ticketNumber", "T" + price).with("skillName", "网球"));
    }

    /** The version the server offers (reference data). */
    protected JsonObject version() {
        return server.store.reference.getAsJsonObject().getAsJsonObject("version");
    }

    /** The payment provider's notify call for the order (what marks it paid). */
    protected void notifyPaid(String guidNumber) throws IOException {
        try (InputStream in = new URL(server.baseUrl() + "/wechapi/appwxpay/notify_url?out_trade_no=" + guidNumber).openStream()) {
            in.readAllBytes();
        }
    }

    /** The requests the app sent to that endpoint, in order. */
    protected Request[] requests(String endpoint) {
        return server.log.stream().filter(r -> r.path.endsWith("/" + endpoint)).toArray(Request[]::new);
    }

    /** The last request the app sent to that endpoint, null when none. */
    protected Request last(String endpoint) {
        Request[] sent = requests(endpoint);
        return sent.length == 0 ? null : sent[sent.length - 1];
    }

    /** Waits until the screen's field, its own or its base class's (a reply it keeps, such as the time strategy or the city list), has come. */
    protected void waitForField(Activity screen, String name) throws ReflectiveOperationException {
        Class<?> owner = screen.getClass();
        while (Arrays.stream(owner.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) {
            owner = owner.getSuperclass();
        }
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        waitFor(() -> {
            try {
                Object value = field.get(screen);
                return value != null && !(value instanceof Collection && ((Collection<?>) value).isEmpty());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Runs the action and gives the toast it shows. */
    protected String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        return waitForToast();
    }

    /** Runs what the main looper has due within that time. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Pulls the screen's list up for the next page: the screens ask for it after a one-second delay. */
    protected static void nextPage(PullToRefreshView.OnFooterRefreshListener screen) {
        screen.onFooterRefresh(null);
        idle(1000);
    }

    /** Pulls the list up for the next page and waits until the screen has shown that page's reply. */
    protected void nextPageShown(PullToRefreshView.OnFooterRefreshListener screen, ListView list) {
        boolean[] shown = {false};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                shown[0] = true;
            }
        });
        nextPage(screen);
        waitFor(() -> shown[0]);
    }

    /** The screen the last tap started: checks that it is that screen and gives its intent. */
    protected static Intent opened(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the action, which must end the process with System.exit(0) (Robolectric lets it through: it is stopped here). */
    @SuppressWarnings("removal")
    protected static void assertExits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            fail("the process was not ended");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The rows a list shows, once it shows that many. */
    protected List<View> rows(ListView list, int count) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(row(list, i));
        }
        return rows;
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** That many days from now (negative: ago) at that time of day. */
    protected static Calendar day(int days, int hour, int minute) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, days);
        when.set(Calendar.HOUR_OF_DAY, hour);
        when.set(Calendar.MINUTE, minute);
        when.set(Calendar.SECOND, 0);
        return when;
    }

    /** Picks that date and time in the date-and-time dialog a touch on the form's field opens. */
    protected static void pickDateTime(Activity form, int field, Calendar when) {
        form.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        answerDateTime(when);
    }

    /** Sets the date and time in the date-and-time dialog that shows, and confirms it. */
    protected static void answerDateTime(Calendar when) {
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH),
                when.get(Calendar.DAY_OF_MONTH));
        TimePicker clock = dialog.findViewById(R.id.time_picker);
        clock.setCurrentHour(when.get(Calendar.HOUR_OF_DAY));
        clock.setCurrentMinute(when.get(Calendar.MINUTE));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** Taps those stars in the rating dialog that shows, writes the words and sends them; gives the toast that answers. */
    protected String rate(String words, int... stars) {
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int star : stars) {
            dialog.findViewById(star).performClick();
        }
        ((EditText) dialog.findViewById(R.id.commment_edittext)).setText(words);
        return toastAfter(() -> dialog.findViewById(R.id.commment_go).performClick());
    }

    /**
     * Answers the camera the screen opened with a photo, then crops it (PhotoUtils: request 1, then 2). A camera that
     * writes the photo to EXTRA_OUTPUT answers with no data.
     */
    protected void answerCamera(Activity screen) throws IOException {
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePhoto(new File(output.getPath()));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        answerCrop(screen);
    }

    /** Answers the album the screen opened with one photo, then crops it (request 0, then 2). */
    protected void answerAlbum(Activity screen) throws IOException {
        ShadowEnvironment.setExternalStorageState("mounted");
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File photo = new File(screen.getCacheDir(), "picked.jpg");
        writePhoto(photo);
        // a gallery app's own address for the photo, answered with its file path in the DATA column
        Uri picked = Uri.parse("content://gallery.example/photos/7");
        shadowOf(screen.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return photo.getPath();
            }
        });
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        answerCrop(screen);
    }

    private void answerCrop(Activity screen) {
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageFactoryActivity.class.getName(), crop.getComponent().getClassName());
        ImageFactoryActivity factory = start(ImageFactoryActivity.class, crop);
        click(factory, R.id.imagefactory_btn_right);
        shadowOf(screen).receiveResult(crop, shadowOf(factory).getResultCode(), shadowOf(factory).getResultIntent());
    }

    /** Writes a small JPEG photo there. */
    protected static void writePhoto(File file) throws IOException {
        Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
