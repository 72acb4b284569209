/*
 * Checks two of the app's own helpers directly, without the test server: the MD5 digest and the
 * pull-to-refresh view's header and footer callbacks.
 */
package com.company.seektrain;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.view.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules of the own support classes that every request and list rests on. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    @Test
    public void summaryIsTheLowerCaseMd5OfTheUtf8Text() {
        // The known MD5 of 123456, in lower-case hex.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", DigestUtils.md5Hex("123456"));
    }

    @Test
    public void pullingDownCallsTheHeaderListenerAndPullingUpTheFooterOne() {
        // A bare Activity hosts the wallet-details layout only to inflate a PullToRefreshView;
        // measuring and laying it out at 480 by 800 gives it the sizes the drags need.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        View content = screen.getLayoutInflater().inflate(R.layout.my_wallet_details, null);
        screen.setContentView(content);
        PullToRefreshView pull = content.findViewById(R.id.pull_refresh_view);
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 800);
        List<String> calls = new ArrayList<>();
        pull.setOnHeaderRefreshListener(view -> calls.add("header"));
        pull.setOnFooterRefreshListener(view -> calls.add("footer"));

        // A 10-pixel pull stays under the refresh threshold, while pulling 300 pixels down fires
        // the header listener once.
        drag(pull, 100, 110);
        assertEquals(0, calls.size());
        drag(pull, 100, 400);
        assertEquals("[header]", calls.toString());
        // The header refresh is completed before pulling up from 600 to 300 fires the footer.
        pull.onHeaderRefreshComplete("刚刚");
        drag(pull, 600, 300);
        assertEquals("[header, footer]", calls.toString());
    }

    /**
     * One down, ten moves in equal steps and an up, at x 240, the middle of the 480 width; from
     * 100 to 400 each move adds 30 pixels.
     */
    private static void drag(View view, int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, 240, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 11, MotionEvent.ACTION_UP, 240, toY, 0));
    }
}
