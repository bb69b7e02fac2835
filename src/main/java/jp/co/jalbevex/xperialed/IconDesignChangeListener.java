package jp.co.jalbevex.xperialed;

import android.content.Intent;
import android.preference.Preference;

/**
 * Event listener on change of icon design so that widget service
 * can update widget with new icon design.
 */
class IconDesignChangeListener implements Preference.OnPreferenceChangeListener {
    final Settings settings;
    IconDesignChangeListener(final Settings settings) {
    	this.settings = settings;
	}
    
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

	    final Intent intent = new Intent(settings.getApplicationContext(),LedLightWidgetService.class);
	    // Starting the service without clickAction makes it redraw the widget without toggling the
	    // light.
	    settings.getApplicationContext().startService(intent);
		// Returning true lets the preference store the new value.
		return true;
	}

}
