/*
 * App widget provider whose updates only start LedLightWidgetService. That service builds the
 * widget views, sets the icon and handles taps.
 */
package jp.co.jalbevex.xperialed;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class LedLightWidget extends AppWidgetProvider {
	private static final String tag = LedLight.class.getSimpleName();
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// Start the widget service
		final Intent intent = new Intent(context, LedLightWidgetService.class);
		// The intent has no click action, so the service just redraws the widget.
		context.startService(intent);
		

	}

	    
	
}
