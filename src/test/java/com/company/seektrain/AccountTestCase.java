package com.company.seektrain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.company.seektrain.activity.ImageFactoryActivity;
import com.company.seektrain.bean.Children;

import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.StubServer.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: typing, toasts, requests sent, tag pickers, and photos for the pickers. */
public abstract class AccountTestCase extends AppTestCase {

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Runs the action and gives the toast it shows. */
    String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        return waitForToast();
    }

    Request[] requests(String endpoint) {
        return server.log.stream().filter(r -> r.path.endsWith("/" + endpoint)).toArray(Request[]::new);
    }

    /** Taps the tag of that name in a tag picker (SignupActivity3, AddSkillActivtiy), once its tags came. */
    void tapTag(Activity picker, String name) {
        LinearLayout groups = picker.findViewById(R.id.siklls_ll);
        waitFor(() -> groups.getChildCount() > 0);
        for (int g = 0; g < groups.getChildCount(); g++) {
            GridView grid = groups.getChildAt(g).findViewById(R.id.signup_gridview);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (((Children) grid.getAdapter().getItem(i)).getName().equals(name)) {
                    grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                    return;
                }
            }
        }
        fail("no tag " + name);
    }

    /** Answers the camera the screen opened with a photo, then crops it (PhotoUtils: request 1, then 2). */
    void answerCamera(Activity screen) throws IOException {
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePhoto(new File(output.getPath()));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        answerCrop(screen);
    }

    /** Answers the album the screen opened with one photo, then crops it (request 0, then 2). */
    void answerAlbum(Activity screen) throws IOException {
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

    private static void writePhoto(File file) throws IOException {
        Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
