/*
 * Keeps the CPU awake while the screen is off during track recording. The receiver holds a wake
 * lock when the screen turns off and releases it when the screen turns on or the user unlocks. A
 * null lock makes every broadcast a no-op.
 */
package com.selretro.molvmap.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager

/**
 * 轨迹记录时：熄屏持有唤醒锁，亮屏/解锁后释放
 */
class TrackReceiver(private val wakeLock: PowerManager.WakeLock?) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            // The isHeld check matters because wake locks count references by default; acquiring
            // twice would need two releases.
            Intent.ACTION_SCREEN_OFF -> if (wakeLock != null && !wakeLock.isHeld) wakeLock.acquire()
            Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT -> if (wakeLock != null && wakeLock.isHeld) wakeLock.release()
        }
    }
}
