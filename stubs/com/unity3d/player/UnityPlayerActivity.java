/*
 * Stand-in for the Unity engine's activity, which can't be had here: a plain Activity
 * that MainActivity extends, so that the project's own code runs on its host.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity
{
}
