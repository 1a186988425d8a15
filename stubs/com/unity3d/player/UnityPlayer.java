// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer: the host game is not run here,
// so each message the SDK sends to a game object is printed and kept for whoever reads it.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, message});
        }
    }
}
