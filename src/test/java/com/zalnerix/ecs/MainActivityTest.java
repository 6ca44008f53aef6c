/*
 * Launches MainActivity under Robolectric and checks two things: that it registers itself as
 * UnityPlayer.currentActivity and answers launch extras through its static getAppData, and that
 * SavePhoto shares a city.png from the app's external files folder through a chooser. The helpers
 * build on each other: share calls launch, places the image where SavePhoto reads it, and then
 * unwraps the send intent from the chooser. Two shadow classes stand in for MediaStore's
 * path-based image insert and for media scanning.
 */
package com.zalnerix.ecs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {
        @Implementation
        protected static String insertImage(ContentResolver cr, String path, String title, String description) {
            return MediaStore.Images.Media.insertImage(cr, BitmapFactory.decodeFile(path), title, description);
        }
    }

    @Implements(MediaScannerConnection.class)
    public static class ShadowScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // Performs no scan: the callback runs at once on the calling thread, with a null Uri
            // for each path. A null callback throws NullPointerException.
            for (String path : paths) {
                callback.onScanCompleted(path, null);
            }
        }
    }

    static MainActivity launch() {
        // Without a "token" system property this passes "t0k3n", which the assertion in the first
        // test expects.
        Intent intent = new Intent().putExtra("token", System.getProperty("token", "t0k3n"));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static String appData(String name) throws Exception {
        // getDeclaredMethod also finds non-public methods, and invoke with a null target works
        // only because the method is static.
        Method method = MainActivity.class.getDeclaredMethod("getAppData", String.class);
        method.setAccessible(true);
        return (String) method.invoke(null, name);
    }

    static Intent share(String png) throws Exception {
        MainActivity activity = launch();
        File city = new File(Environment.getExternalStorageDirectory(), "Android/data/com.zalnerix.ecs/files/city.png");
        // Files.copy does not create missing parent folders.
        city.getParentFile().mkdirs();
        Files.copy(new File(png).toPath(), city.toPath());
        activity.SavePhoto();
        // The started activity is the chooser, and the real send intent is wrapped inside it under
        // EXTRA_INTENT.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void startKeepsActivityAndReadsLaunchValues() throws Exception {
        assertSame(launch(), UnityPlayer.currentActivity);
        assertEquals("t0k3n", appData("token"));
        assertNull(appData("missing"));
    }

    @Test
    public void savePhotoSharesCity() throws Exception {
        Intent send = share("src/test/resources/city.png");
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("content://com.zalnerix.ecs.provider/files/city.png", uri.toString());
        // Exactly one insert is recorded, so SavePhoto must add the image to MediaStore once.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().size());
        assertEquals(uri, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Example {
        @Test
        public void run() throws Exception {
            // This only prints results and asserts nothing; without a "city" system property, new
            // File(null) throws NullPointerException.
            Intent send = share(System.getProperty("city"));
            System.out.println(appData("token") + " " + send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }
}
