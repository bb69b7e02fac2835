/*
 * Lets a test's provider-wide widget update reach each widget that ShadowAppWidgetManager created
 * for that provider.
 */
package jp.co.jalbevex.xperialed;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Robolectric leaves the provider form of updateAppWidget unshadowed; this hands it on to the
 * widget ids of that provider, as the phone's widget host does.
 */
@Implements(AppWidgetManager.class)
public class ShadowProviderUpdate extends ShadowAppWidgetManager {
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		// Each id of the provider gets the same views, just as a single-id update would.
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
