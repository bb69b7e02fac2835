/*
 * Builds the Settings activity and checks its preference screen, the listeners that redraw the
 * widget and open the market, and the static icon getters that the widget service reads.
 * Preferences are found by key, and a listener is called directly instead of through a click.
 */
package jp.co.jalbevex.xperialed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The settings screen, the market link and the icon settings that the widget reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance for each test, so each test gets a freshly set-up Settings
	 * activity.
	 */
	final Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

	@Test
	public void preferencesAndIconChangesRedrawWidget() {
		assertTrue(((CheckBoxPreference) settings.findPreference("vibrate")).isChecked());
		final ListPreference design = (ListPreference) settings.findPreference("icon_design");
		final ListPreference size = (ListPreference) settings.findPreference("icon_size");
		assertEquals("[Blue, Silver, Pink]", Arrays.toString(design.getEntries()));
		assertEquals("[Large, Middle, Small]", Arrays.toString(size.getEntries()));
		assertEquals("0", design.getValue());
		assertEquals("1", size.getValue());
		for (ListPreference list : new ListPreference[] {design, size}) {
			// Returning true means the new value is accepted. Each change must also start the
			// widget service so the icon is redrawn, and the loop does this once per list.
			assertTrue(list.getOnPreferenceChangeListener().onPreferenceChange(list, "2"));
			assertEquals(LedLightWidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		}
	}

	@Test
	public void otherSoftwareOpensMarketAndIgnoresFailure() {
		final Preference othersoft = settings.findPreference("othersoft");
		othersoft.getOnPreferenceClickListener().onPreferenceClick(othersoft);
		final Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());
		// With checkActivities on, a start that no activity can handle throws. The second click
		// passing shows that the listener swallows that failure.
		shadowOf(app).checkActivities(true);
		othersoft.getOnPreferenceClickListener().onPreferenceClick(othersoft);
	}

	@Test
	public void iconDesignAndSizeFallBack() {
		assertEquals(0, Settings.getIconDesign(app));
		assertEquals(1, Settings.getIconSize(app));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("icon_design", "x").putString("icon_size", "y").commit();
		// A value that is not a number falls back to 0 for both, though a missing size gives 1.
		assertEquals(0, Settings.getIconDesign(app));
		assertEquals(0, Settings.getIconSize(app));
	}
}
