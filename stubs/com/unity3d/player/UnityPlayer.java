/*
 * Stand-in for the Unity engine's player, which can't be had here. UnitySendMessage would
 * call a method of a game object's script; this one prints one line naming all three,
 * so that a run shows what the game would receive.
 */
package com.unity3d.player;

public class UnityPlayer
{
	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		System.out.println("UnitySendMessage(" + gameObject + ", " + methodName + ", " + message + ")");
	}
}
