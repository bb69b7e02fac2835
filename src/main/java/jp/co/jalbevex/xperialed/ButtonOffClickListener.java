package jp.co.jalbevex.xperialed;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

/**
 * On Click Listener of LED OFF button. Just turn off the LED and vibrate
 * if user set the vibration option.
 */
class ButtonOffClickListener implements View.OnClickListener {

	final LedLight parent;
	ButtonOffClickListener(final LedLight parent) {
		this.parent = parent;
	}
    
	@Override
	public void onClick(View v) {
        // Any pending auto-off alarm is left in place. When it fires, it only turns the light off
        // again.
        parent.setLightOn(false);
        final boolean vibrate = Settings.isVibrateEnabled(parent.getApplicationContext());
        if(vibrate){
            final Vibrator vibrator = (Vibrator) parent.getSystemService(Context.VIBRATOR_SERVICE);
        	vibrator.vibrate(150);
        }
	}
	
}
