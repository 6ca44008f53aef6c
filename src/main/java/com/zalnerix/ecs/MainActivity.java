/*
 * Keeps the application context and the first activity instance in static fields so that static
 * helpers can reach them. It also provides SavePhoto, which re-encodes a PNG from the app's
 * external files folder, adds it to the media library, requests a media scan and, once the scan
 * completes, opens a share chooser for the image. onCreate must run before SavePhoto or
 * getAppData, because both use the static fields that init sets.
 */
package com.zalnerix.ecs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends UnityPlayerActivity {
    private static Context mContext = null;
    private static Activity mainActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getApplicationContext());
        Log.d("ECS_Android", "onCreate: ");
        Log.d("ECS_Android", mContext.toString());
        Log.d("ECS_Android", mainActivity.toString());

    }

    private void init(Context context) {
        // Each field is set only on the first call, so later instances of this activity leave the
        // earlier context and activity in place.
        if (mContext == null) {
            mContext = context;
        }
        if (mainActivity == null) {
            mainActivity = this;
        }
    }

    private static String getAppData(String token) {
        // Returns null when the stored activity's intent carries no extra under this key.
        return mainActivity.getIntent().getStringExtra(token);
    }

    /**
     * Share
     */

    public void SavePhoto() {

        String imgName = "city.png";
        String imgPath = Environment.getExternalStorageDirectory() + "/Android/data/" + mContext.getPackageName() + "/files/";

        Bitmap bitmap = BitmapFactory.decodeFile(imgPath + "/" + imgName);
        // A missing or undecodable file makes decodeFile return null, so nothing is saved or
        // shared.
        if (bitmap == null) {
            return;
        }

        File destFile = new File(imgPath, imgName);

        try {
            // Overwrites the same file it just decoded; the quality value does not affect PNG
            // output.
            FileOutputStream out = new FileOutputStream(destFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();

        //在媒体库中保存图片
        String title = "/" + imgName;
        try {
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), destFile.getAbsolutePath(), title, null);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for this authority.
        Uri uriForFile = FileProvider.getUriForFile(mContext, "com.zalnerix.ecs.provider", destFile);
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(uriForFile);
        mContext.sendBroadcast(scanIntent);

        //使用MediaScannerConnection调次方法可监听文件是否被扫描
        MediaScannerConnection.scanFile(mContext, new String[]{destFile.getAbsolutePath()}, null, (path, uri) -> {

            Uri fileProviderUri = FileProvider.getUriForFile(mContext, "com.zalnerix.ecs.provider", new File(path));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, fileProviderUri);
            Log.d("ECS_Android", fileProviderUri.toString());
            intent.setType("image/*");
            Intent chooser = Intent.createChooser(intent, "分享自己的城市到...");
            Log.d("ECS_Android", chooser.toString());
            // Uses an activity rather than the application context, because starting an activity
            // from a non-activity context needs a new-task flag.
            UnityPlayer.currentActivity.startActivity(chooser);
        });

    }

}
