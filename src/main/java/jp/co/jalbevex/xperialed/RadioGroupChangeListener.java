/*
 * Copies the newly checked auto-off option into LedLight.timeLimit and saves it as the "time"
 * preference. LedLight.onCreate reads that preference back to restore the selection.
 */
package jp.co.jalbevex.xperialed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;

/**
 * Event listener invoked when user changes selected time limit of auto-off.
 */
class RadioGroupChangeListener implements RadioGroup.OnCheckedChangeListener {
	final LedLight parent;
	RadioGroupChangeListener(final LedLight parent) {
		this.parent = parent;
	}
    
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
	    case R.id.RadioButton1min:
	    	parent.timeLimit = 1;
	    	break;
	    case R.id.RadioButton3min:
	    	parent.timeLimit = 3;
	    	break;
	    case R.id.RadioButton5min:
	    	parent.timeLimit = 5;
	    	break;
	    case R.id.RadioButtonNolimit:
	    	parent.timeLimit = 0;
	    	break;
	    // An unknown id leaves timeLimit unchanged, so the previous value is saved again.
	    default:
	    }
	    final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(parent);
	    final SharedPreferences.Editor editor = pref.edit();
	    editor.putInt("time", parent.timeLimit); // Save selected time to shared preference
	    // commit writes synchronously, so the value is stored before this listener returns.
	    editor.commit();
	}

}
