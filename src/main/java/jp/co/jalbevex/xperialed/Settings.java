/*
 * Preference screen built from the preference XML. It sets listeners for the market link and for
 * icon design and size changes; the icon listeners restart the widget service. It also provides
 * static readers that the other classes use for vibration, icon design and icon size. Icon values
 * are stored as strings and parsed into indexes into the widget service's icon and layout arrays.
 */
package jp.co.jalbevex.xperialed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

public class Settings extends PreferenceActivity {
    /** Initialize preferences and let user to configure settings. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
		final PreferenceScreen screen = (PreferenceScreen)findPreference("othersoft");
		screen.setOnPreferenceClickListener(new MarketLinkClickListener(this));
		final Preference iconDesigns = findPreference("icon_design");
		iconDesigns.setOnPreferenceChangeListener(new IconDesignChangeListener(this));
		final Preference iconSizes = findPreference("icon_size");
		iconSizes.setOnPreferenceChangeListener(new IconSizeChangeListener(this));
	}

	public static boolean isVibrateEnabled(Context c) { // Return user preference whether vibration is enabled
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		// Vibration is on when the user has never set it.
		return pref.getBoolean("vibrate", true);
	}
	
    public static int getIconDesign(Context c) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
        // The default is design 0, and text that fails to parse also gives 0.
        String d = p.getString("icon_design", "0");
        int i = 0;
        try {
            i = Integer.parseInt(d);
        }catch(NumberFormatException e){
            i = 0;
        }
        return i;
    }
    public static int getIconSize(Context c) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
        // The default "1" selects the middle layout. Text that fails to parse falls back to 0, the
        // large layout, not to 1.
        String d = p.getString("icon_size", "1");
        int i = 0;
        try {
            i = Integer.parseInt(d);
        }catch(NumberFormatException e){
            i = 0;
        }
        return i;
    }
	
}
