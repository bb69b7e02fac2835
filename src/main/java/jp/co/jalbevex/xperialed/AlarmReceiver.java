/*
 * Receives the auto-off alarm set by LedLight and relaunches that activity with a "timelimit"
 * extra, so its onStart turns the light off.
 */
package jp.co.jalbevex.xperialed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	private static final String tag = AlarmReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		final Intent newIntent = new Intent(context, LedLight.class);
        newIntent.putExtra("timelimit", true);
        // A receiver's context is not an activity, so starting one needs a new task.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        context.startActivity(newIntent);
	}
}
