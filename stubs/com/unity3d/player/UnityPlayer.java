/*
 * Stand-in for Unity's UnityPlayer (the engine is not rebuilt here): it holds the current activity and
 * prints and records each UnitySendMessage instead of handing it to C#.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent to Unity, as "object.method(message)". */
    public static final List<String> messages = new ArrayList<>();

    /**
     * Only records and prints; Unity calls the named GameObject method instead.
     */
    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        messages.add(line);
        System.out.println("UnitySendMessage " + line);
    }
}
