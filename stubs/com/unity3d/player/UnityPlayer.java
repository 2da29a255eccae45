// Stand-in for Unity's player: it only keeps each message sent to the game, in order.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static final List<String> messages = new ArrayList<String>();

	public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
		messages.add(message);
	}
}
