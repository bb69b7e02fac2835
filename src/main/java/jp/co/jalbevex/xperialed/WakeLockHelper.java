package jp.co.jalbevex.xperialed;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

/**
 * Static functions to get and release wake lock, which prevents phone
 * to go into sleep mode. 
 */
public class WakeLockHelper {
	private static final String tag = WakeLockHelper.class.getSimpleName();
    /**
     * A single static lock shared by the activity and the widget service; null when none is held.
     */
    private static PowerManager.WakeLock wakeLock;
    
    /**
     * Release already-acquired wakeLock
     */
    static void releaseWakeLock(){
        if (wakeLock != null) {
            Log.d(tag, "Releasing wake lock");
        	wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Create new Wake Lock from Power Manager so that phone doesn't sleep.
     * Any previously held lock is released first, so only one lock is held.
     * @param context Application context
     */
    static void acquireWakeLock(Context context){
        Log.d(tag, "Acquiring wake lock");
        if (WakeLockHelper.wakeLock != null) {
        	// Releasing the old lock keeps only one acquired at a time, so a single
        	// releaseWakeLock balances any number of acquires.
        	WakeLockHelper.wakeLock.release();
        }
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while the light is on.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, tag);
        wakeLock.acquire();
    }

}
