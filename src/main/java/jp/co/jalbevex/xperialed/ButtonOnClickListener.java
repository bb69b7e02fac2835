package jp.co.jalbevex.xperialed;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

/**
 * On Click Listener to turn ON LED.
 * Get time limit selected by user and vibrate handset if user set
 * vibrator option. After these, just tell parent Activity to turn on LED.
 */
class ButtonOnClickListener implements View.OnClickListener {
	final LedLight parent;
	ButtonOnClickListener(final LedLight parent) {
    	this.parent = parent;
	}
	
	@Override
	public void onClick(View v) {
        // Refreshes parent.timeLimit from the radio group so that setLightOn arms the alarm with
        // it. The return value is not needed.
        parent.getTimeLimit();
        final boolean vibrate = Settings.isVibrateEnabled(parent.getApplicationContext());
        if(vibrate){
            final Vibrator vibrator = (Vibrator) parent.getSystemService(Context.VIBRATOR_SERVICE);
        	vibrator.vibrate(150);
        }
        parent.setLightOn(true);
	}
}
