/*
 * Drives the LedLight activity under Robolectric and checks what it does through shadows, not
 * through views alone: the camera kept in CameraTorch's static field, the latest wake lock, the
 * alarm manager's queue, the vibrator's last duration and the default shared preferences. Each
 * test builds a fresh activity with start(), clicks its buttons and asserts. camera() and
 * wakeLockHeld() are static because WidgetTest reuses them. The camera and the wake lock live in
 * static state of the app, so lightOff runs after every test and a lit torch never carries into
 * the next one.
 */
package jp.co.jalbevex.xperialed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's jobs: start, light on and off, the limit, auto-off, leaving, the menu. */
@RunWith(RobolectricTestRunner.class)
public class LedLightTest {
	final Application app = RuntimeEnvironment.getApplication();

	@After
	public void lightOff() {
		// Turning the torch off clears the static camera field, and releasing the wake lock lets
		// the next test's wakeLockHeld() start from false.
		CameraTorch.turnOff();
		WakeLockHelper.releaseWakeLock();
	}

	static Camera camera() {
		// Read by reflection because the field is private. It is null while the light is off, as
		// offReleasesCameraAndWakeLock asserts.
		return ReflectionHelpers.getStaticField(CameraTorch.class, "camera");
	}

	static boolean wakeLockHeld() {
		// Only the latest wake lock is checked. It is null before any lock is made, so the first
		// test guards it before calling isHeld.
		return ShadowPowerManager.getLatestWakeLock() != null && ShadowPowerManager.getLatestWakeLock().isHeld();
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	long vibrated() {
		// Gives the length of the last vibration, or 0 if nothing has vibrated, which
		// vibrateOffGivesNoVibration relies on.
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	void saveLimit(int minutes) {
		// commit is synchronous, so the value is in place before start() builds the activity that
		// reads "time".
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("time", minutes).commit();
	}

	ActivityController<LedLight> start() {
		// setup takes the activity through create, start and resume, so the radio group is checked
		// and the widget service is stopped before the test looks.
		return Robolectric.buildActivity(LedLight.class).setup();
	}

	int checked(LedLight activity) {
		return ((RadioGroup) activity.findViewById(R.id.RadioGroup01)).getCheckedRadioButtonId();
	}

	@Test
	public void startChecksSavedLimitAndStopsWidgetService() {
		saveLimit(3);
		final LedLight activity = start().get();
		assertEquals(R.id.RadioButton3min, checked(activity));
		assertEquals(LedLightWidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(activity.findViewById(R.id.adView) instanceof com.google.android.gms.ads.AdView);
	}

	@Test
	public void savedLimitOtherThan1_3_5ChecksNoLimit() {
		// 7 is none of 1, 3 or 5, so no minute button matches and the no-limit button is checked.
		saveLimit(7);
		assertEquals(R.id.RadioButtonNolimit, checked(start().get()));
	}

	@Test
	public void onLightsTorchHoldsWakeLockAndArmsAlarm() {
		final LedLight activity = start().get();
		activity.findViewById(R.id.RadioButton5min).performClick();
		activity.findViewById(R.id.ButtonON).performClick();
		// ON vibrates for 150 ms, with vibration on by default.
		assertEquals(150, vibrated());
		assertFalse(activity.findViewById(R.id.RadioButton1min).isEnabled());
		assertTrue(wakeLockHeld());
		assertTrue(shadowOf(camera()).isPreviewing());
		final ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		// The shadow clock does not move between the click and this line, so the trigger time is
		// exactly now plus 5 × 60 × 1000 = 300000 ms.
		assertEquals(SystemClock.elapsedRealtime() + 5 * 60 * 1000, alarm.triggerAtTime);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void noLimitArmsNoAlarmAndDropsAnEarlierOne() {
		final LedLight activity = start().get();
		// The first ON, with a 1-minute limit, arms an alarm. The second ON, with no limit, must
		// leave the queue empty, so it has to cancel that alarm.
		activity.findViewById(R.id.RadioButton1min).performClick();
		activity.findViewById(R.id.ButtonON).performClick();
		activity.findViewById(R.id.ButtonOFF).performClick();
		activity.findViewById(R.id.RadioButtonNolimit).performClick();
		activity.findViewById(R.id.ButtonON).performClick();
		assertTrue(shadowOf(camera()).isPreviewing());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void offReleasesCameraAndWakeLock() {
		final LedLight activity = start().get();
		activity.findViewById(R.id.ButtonON).performClick();
		// Kept before OFF, because OFF sets the static field to null.
		final Camera camera = camera();
		activity.findViewById(R.id.ButtonOFF).performClick();
		assertTrue(activity.findViewById(R.id.RadioButton1min).isEnabled());
		assertTrue(shadowOf(camera).isReleased());
		assertNull(camera());
		assertFalse(wakeLockHeld());
		assertEquals(150, vibrated());
	}

	@Test
	public void onTwiceThenOffHoldsNoWakeLock() {
		final LedLight activity = start().get();
		activity.findViewById(R.id.ButtonON).performClick();
		// The first lock is kept so the test can show that the second ON does not leave it held
		// after OFF.
		final PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		activity.findViewById(R.id.ButtonON).performClick();
		activity.findViewById(R.id.ButtonOFF).performClick();
		assertFalse(first.isHeld());
		assertFalse(wakeLockHeld());
	}

	@Test
	public void vibrateOffGivesNoVibration() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("vibrate", false).commit();
		final LedLight activity = start().get();
		activity.findViewById(R.id.ButtonON).performClick();
		activity.findViewById(R.id.ButtonOFF).performClick();
		assertEquals(0, vibrated());
	}

	@Test
	public void chosenLimitIsSavedAndCheckedAtNextStart() {
		start().get().findViewById(R.id.RadioButton1min).performClick();
		// The default of -1 tells a missing key from a saved value. The click alone saves 1.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("time", -1));
		assertEquals(R.id.RadioButton1min, checked(start().get()));
	}

	@Test
	public void uncheckedRadiosKeepTheLimit() {
		saveLimit(3);
		final LedLight activity = start().get();
		((RadioGroup) activity.findViewById(R.id.RadioGroup01)).clearCheck();
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt("time", -1));
		activity.findViewById(R.id.ButtonON).performClick();
		assertEquals(SystemClock.elapsedRealtime() + 3 * 60 * 1000, alarms().peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void alarmStartsLedLightWhichTurnsTheLightOff() {
		final LedLight activity = start().get();
		activity.findViewById(R.id.RadioButton1min).performClick();
		activity.findViewById(R.id.ButtonON).performClick();
		final Camera camera = camera();
		// Firing sends the alarm's broadcast to AlarmReceiver. Idling the main looper lets it run
		// and start LedLight with the "timelimit" extra.
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		final Intent started = shadowOf(app).getNextStartedActivity();
		assertTrue(started.getBooleanExtra("timelimit", false));
		// A second activity built with that intent turns off the light that the first one lit.
		Robolectric.buildActivity(LedLight.class, started).setup();
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(wakeLockHeld());
	}

	@Test
	public void leavingTurnsOffAndCancelsAlarm() {
		final ActivityController<LedLight> controller = start();
		controller.get().findViewById(R.id.RadioButton3min).performClick();
		controller.get().findViewById(R.id.ButtonON).performClick();
		final Camera camera = camera();
		// Leaving the screen through pause then stop must release the camera and wake lock and
		// drop the 3-minute alarm.
		controller.pause().stop();
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(wakeLockHeld());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void settingsMenuItemOpensSettings() {
		final LedLight activity = start().get();
		// The settings item has id 2, and performIdentifierAction runs it as a menu tap would.
		assertEquals("Settings", shadowOf(activity).getOptionsMenu().findItem(2).getTitle().toString());
		shadowOf(activity).getOptionsMenu().performIdentifierAction(2, 0);
		assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
