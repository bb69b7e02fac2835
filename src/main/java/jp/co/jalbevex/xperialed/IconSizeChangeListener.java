package jp.co.jalbevex.xperialed;

import android.content.Intent;
import android.preference.Preference;

/**
 * Event listener on change of icon size so that widget service
 * can update widget with new icon size.
 */
class IconSizeChangeListener implements Preference.OnPreferenceChangeListener {
    final Settings settings;
    IconSizeChangeListener(final Settings settings) {
    	this.settings = settings;
	}
    
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

	    final Intent intent = new Intent(settings.getApplicationContext(),LedLightWidgetService.class);
	    // Starting the service without clickAction makes it redraw the widget at the chosen size
	    // without toggling the light.
	    settings.getApplicationContext().startService(intent);
		// Returning true lets the preference store the new value.
		return true;
	}

}
