/*
 * Places a widget through ShadowAppWidgetManager and follows the service it starts. draw() runs
 * the drawing start, and tap() pulls the icon's PendingIntent and starts LedLightWidgetService
 * with it. The light's state is read from the camera field, the wake lock, the "LedStat"
 * preference and the icon's resource id. ShadowProviderUpdate is installed so that updates sent
 * for the whole provider show up in getViewFor.
 */
package jp.co.jalbevex.xperialed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The widget's jobs: placing it, tapping it, and the screen turning on or off while it is lit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProviderUpdate.class)
public class WidgetTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Placing widgets and reading their views go through this shadow, not the real manager.
	 */
	final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	int widgetId;

	@Before
	public void placeWidget() {
		// Creating the widget runs the provider's update, which starts the widget service. draw()
		// picks that start up.
		widgetId = widgets.createWidget(LedLightWidget.class, R.layout.widget_middle);
	}

	@After
	public void lightOff() {
		CameraTorch.turnOff();
		WakeLockHelper.releaseWakeLock();
	}

	int icon() {
		final ImageView view = (ImageView) widgets.getViewFor(widgetId).findViewById(R.id.ImageView01);
		// The drawing's resource id tells which icon, lit or unlit and in which colour, was set.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	boolean ledStat() {
		return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("LedStat", false);
	}

	/** Runs the service start that placing the widget sent, which draws the widget. */
	LedLightWidgetService draw() {
		final Intent started = shadowOf(app).getNextStartedService();
		// Start id 1 with no flags, as a first start would be.
		return Robolectric.buildService(LedLightWidgetService.class, started).create().startCommand(0, 1).get();
	}

	/**
	 * Taps the widget's icon: the phone resolves its implicit service intent through the
	 * manifest (Robolectric refuses implicit service intents), and the service is started with it.
	 */
	ServiceController<LedLightWidgetService> tap(ServiceController<LedLightWidgetService> service) {
		final View icon = widgets.getViewFor(widgetId).findViewById(R.id.ImageView01);
		final PendingIntent pendingIntent = (PendingIntent) icon.getTag(com.android.internal.R.id.pending_intent_tag);
		assertTrue(shadowOf(pendingIntent).isServiceIntent());
		final Intent click = shadowOf(pendingIntent).getSavedIntent();
		assertEquals("jp.co.jalbevex.xperialed.ACTION_CLICK", click.getAction());
		assertEquals(LedLightWidgetService.class.getName(), app.getPackageManager().resolveService(click, 0).serviceInfo.name);
		// A controller passed in is reused, so the second tap reaches the same service instance
		// that holds the lit state.
		if (service == null) {
			service = Robolectric.buildService(LedLightWidgetService.class, click).create();
		}
		service.withIntent(click).startCommand(0, 1);
		// Runs the work the start posted, so the widget views are updated before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	@Test
	public void placingDrawsChosenSizeAndDesignAndStops() {
		// Design "2" is expected to draw the pink icon, and size "0" the large layout, 72 dp wide:
		// at density 1.5 that is 108 px, within 0.5.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("icon_design", "2").putString("icon_size", "0").commit();
		final LedLightWidgetService service = draw();
		assertEquals(R.drawable.icon_pink, icon());
		assertEquals(72 * app.getResources().getDisplayMetrics().density, widgets.getViewFor(widgetId).getLayoutParams().width, 0.5f);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void tapTurnsLightOnAndSecondTapOff() {
		draw();
		final ServiceController<LedLightWidgetService> service = tap(null);
		final Camera camera = LedLightTest.camera();
		assertTrue(shadowOf(camera).isPreviewing());
		assertTrue(LedLightTest.wakeLockHeld());
		assertTrue(ledStat());
		// While lit, the icon2 drawing replaces the plain icon.
		assertEquals(R.drawable.icon2_blue, icon());
		// A screen-off receiver is registered only while the light is on, and removed again by the
		// second tap.
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
		assertFalse(shadowOf(service.get()).isStoppedBySelf());

		tap(service);
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(LedLightTest.wakeLockHeld());
		assertFalse(ledStat());
		assertEquals(R.drawable.icon_blue, icon());
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void stickyRestartWithNoIntentRedrawsLitWidget() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("LedStat", true).commit();
		final LedLightWidgetService service = Robolectric.buildService(LedLightWidgetService.class).create().get();
		// A sticky restart passes a null intent. With "LedStat" true, the service draws the lit
		// icon and keeps running.
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
		assertEquals(R.drawable.icon2_blue, icon());
		assertFalse(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void screenOffTurnsWidgetLightOff() {
		draw();
		final LedLightWidgetService service = tap(null).get();
		final Camera camera = LedLightTest.camera();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Idling delivers the broadcast to the receiver that the tap registered.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(LedLightTest.wakeLockHeld());
		assertEquals(R.drawable.icon_blue, icon());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
