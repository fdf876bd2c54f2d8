/*
 * Stand-in for the Unity Android player library (UnityPlayer), which no registry serves. Here it
 * only records what the SDK sends to Unity: each UnitySendMessage call is printed and kept in
 * messages as {gameObject, method, message}, so a run can read what reached Unity.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** Every message sent so far, oldest first, each as {gameObject, method, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnityPlayer.UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        messages.add(new String[] {gameObject, method, message});
    }
}
