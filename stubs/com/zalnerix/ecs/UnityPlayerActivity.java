// Stand-in for the activity that Unity's export generates.
package com.zalnerix.ecs;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's generated activity also creates a UnityPlayer and shows it as the content view;
        // this stub only records the activity.
        UnityPlayer.currentActivity = this;
    }
}
