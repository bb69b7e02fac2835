package jp.co.jalbevex.xperialed;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Event listener when receives screen on/off action sent.
 * When screen is turned on or off, toggle the LED through the
 * widget service, update the widget and stop the service.
 */
class ServiceScreenReceiver extends BroadcastReceiver {
    final LedLightWidgetService service;
    ServiceScreenReceiver(final LedLightWidgetService service) {
        this.service = service;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	// A fresh RemoteViews is built for the current size because updateWidget only sets the
    	// icon on the one it is given.
    	final int currentWidgetSize = Settings.getIconSize(service.getApplicationContext());
        int layoutId = service.layoutResources[currentWidgetSize];
        final RemoteViews rv = new RemoteViews(service.getPackageName(), layoutId);

        // This receiver is registered only while the light is on, so the toggle turns the light
        // off and unregisters the receiver.
        service.updateWidget(rv);

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(service.getApplicationContext());
		final ComponentName componentName = new ComponentName(service.getApplicationContext(), LedLightWidget.class);
        appWidgetManager.updateAppWidget(componentName, rv);
        // On this path updateWidget has already called stopSelf.
        service.stopSelf();
    }
}
