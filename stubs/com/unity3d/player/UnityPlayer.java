/*
 * Stand-in for Unity's UnityPlayer, the engine that hosts the wallpaper's scene and is not part of
 * this project. It holds the one member the app calls: each message is logged and kept, in order,
 * so that code playing Unity's part can read what Unity would have received.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

	/**
	 * Each call as { gameObject, method, message }, oldest first.
	 */
	public static final List<String[]> sentMessages = new ArrayList<String[]>();

	/**
	 * Only logs and records the call, unlike Unity, which invokes the GameObject's method.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
		sentMessages.add(new String[] { gameObject, method, message });
	}

}
