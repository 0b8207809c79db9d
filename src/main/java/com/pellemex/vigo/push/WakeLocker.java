/*
 * Holds at most one partial wake lock, in a static field. acquire releases any lock still held
 * before taking a new one, so repeated acquires never stack.
 */
package com.pellemex.vigo.push;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the device awake from acquire until release, while a push message is handled.
 */
public abstract class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Vigo:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null)
			wakeLock.release();
		wakeLock = null;
	}
}
