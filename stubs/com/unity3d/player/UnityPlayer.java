// Stand-in for the Unity engine's player: only the current activity that MainActivity reads.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
