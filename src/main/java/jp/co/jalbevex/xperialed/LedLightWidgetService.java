package jp.co.jalbevex.xperialed;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

public class LedLightWidgetService extends Service {
	/**
	 * Static, but onStart reloads it from the LedStat preference before using it.
	 */
	private static boolean ledOn = false;
	/** Click action when user click on the icon */
    private final String clickAction = "jp.co.jalbevex.xperialed.ACTION_CLICK";
	private final String tag = LedLightWidgetService.class.getSimpleName();

	/** true if broadcast receiver is already registerd */
    private boolean receiverRegistered = false;
    
    /** Placeholder view; not used. */
    View placeholderView = null;
    
    /** WindowManager to show camera preview as placeholder */
    private WindowManager windowManager;
    
    /** Handler to start the camera preview on the main thread */
    private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/** SurfaceView for camera preview (placeholder stub) in widget */
    SurfaceView previewSurface = null;
    
    /**
     * Indexed as [design][state]: column 0 is the off icon, column 1 the on icon. The design index
     * from Settings.getIconDesign must be 0 to 2.
     */
    int[][] iconResources = 
    { 
    		// blue icons
    		{R.drawable.icon_blue, R.drawable.icon2_blue},
    		// silver icons
    		{R.drawable.icon_silver, R.drawable.icon2_silver},
    		// pink icons
    		{R.drawable.icon_pink, R.drawable.icon2_pink}
    };

    /**
     * Indexed by Settings.getIconSize, which must be 0 to 2. The default size 1 selects
     * widget_middle.
     */
    int[] layoutResources = 
    { 
    		R.layout.widget_large, R.layout.widget_middle, R.layout.widget_small 
    };

    /**
     * Receiver to receive screen on/off actions to stop flash-on.
     */
    private BroadcastReceiver screenReceiver = new ServiceScreenReceiver(this);
    

    
	/**
	 * Toggle LED status, and update icons with RemoteViews.
	 * @param rv RemoteViews to update icons.
	 */
	public void updateWidget(RemoteViews rv){
		
		// Toggles the light. On to off releases the wake lock, torch and screen receiver and stops
		// the service; off to on does the reverse. The caller pushes rv to the widget.
		if (this.ledOn) {
			WakeLockHelper.releaseWakeLock();
			// A preview surface exists only above API 11, where onCreate builds it.
			if (previewSurface != null) {
				CameraTorch.turnOffPreview(previewSurface.getHolder());
			} else {
				CameraTorch.turnOff();
			}
			this.ledOn = false;
			if (this.receiverRegistered == true){
				this.unregisterReceiver(this.screenReceiver);
				this.receiverRegistered = false;
			}
			// The service stops once the light is off; onDestroy then removes the preview window.
			this.stopSelf();
		} else {
			WakeLockHelper.acquireWakeLock(this.getApplicationContext());
			if (previewSurface != null) {
				// The handler was created on the service's thread, so the preview starts there
				// after this method returns.
				handler.post(new PreviewRunnable(this));
			} else {
				CameraTorch.turnOn();			
			}
			this.ledOn = true;
			
			// subscribe screen on/off event.
			final IntentFilter theFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
	        theFilter.addAction(Intent.ACTION_SCREEN_OFF);
	        // While lit, a screen on or off event toggles the light back off through
	        // ServiceScreenReceiver.
	        this.registerReceiver(this.screenReceiver, theFilter);
			// Tracked so the receiver is unregistered only once, whether by the toggle or by
			// onDestroy.
			this.receiverRegistered = true;
		}
		
		
		// Sets the icon for the new state; onStart sets the same icon again afterwards.
		final int currentIcons = Settings.getIconDesign(getApplicationContext());
		final int idOff = iconResources[currentIcons][0];
		final int idOn = iconResources[currentIcons][1];
		final int id = ledOn?idOn:idOff;
		rv.setImageViewResource(R.id.ImageView01, id);
		
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); // edit user settings.
		final SharedPreferences.Editor editor = pref.edit();
		// Persisted because the next service start reads LedStat to learn the light state.
		editor.putBoolean("LedStat", ledOn);
		editor.commit();
		
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	    // Above API 11 the torch needs a preview surface, so a 1x1 overlay window hosts one.
	    // TYPE_SYSTEM_OVERLAY needs the system alert window permission.
	    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
	    	WindowManager.LayoutParams params = new WindowManager.LayoutParams(
	    	    WindowManager.LayoutParams.WRAP_CONTENT,
	    	    WindowManager.LayoutParams.WRAP_CONTENT,
	    	    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
	    	    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
	    	    PixelFormat.TRANSLUCENT);
	    	params.height = 1;
	    	params.width = 1;
	    	
	    	windowManager = (WindowManager)this.getSystemService(WINDOW_SERVICE);
	    	previewSurface = new SurfaceView(this.getApplicationContext());
	        SurfaceHolder holder = previewSurface.getHolder();
	        if (holder != null) {
	            holder.setFixedSize(1, 1);
	        }
	        // The view has to stay attached to a window for its holder to get a surface. onDestroy
	        // removes it.
	        windowManager.addView(previewSurface, params);
	    } else {
	    	previewSurface = null;
	    }

	}
	
	@Override
	public void onDestroy() {
		// Released whatever the light state is; releaseWakeLock does nothing when no lock is held.
		WakeLockHelper.releaseWakeLock();
       	if(ledOn){
        	// When LED is lighted, close at first before destroying service
        	if (previewSurface != null) {
        		CameraTorch.turnOffPreview(previewSurface.getHolder());
        	} else {
        		CameraTorch.turnOff();
        	}
        }

        if(null != previewSurface){
        	WindowManager wm = (WindowManager)this.getSystemService(WINDOW_SERVICE);
        	// Remove preview surface placeholder window.
        	wm.removeView(previewSurface);
        	previewSurface = null;
        }
        
		if (receiverRegistered) {
            this.unregisterReceiver(this.screenReceiver);
            this.receiverRegistered = false;
        }
		super.onDestroy();
	}
	    
	/**
	 * Get widget layout size from preferences and create RemoteViews for it.
	 * Associates a PendingIntent with the icon so that when user clicks it,
	 * this service is started with the click action.
	 * 
	 * Then read whether the LED is on. If the click action was received, toggle
	 * LED on/off and vibrate if enabled.
	 * 
	 * Finally update the widget icon, and stop the service when the LED is off.
	 */
    @Override
	public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // The size must be 0 to 2 to index layoutResources.
        final int currentWidgetSize = Settings.getIconSize(getApplicationContext());
        int layoutId = layoutResources[currentWidgetSize];
        final RemoteViews rv = new RemoteViews(this.getPackageName(), layoutId);
		{
			final Intent onClickIntent = new Intent();
			onClickIntent.setAction(clickAction);
			// Request code 0 with the same action gives the same PendingIntent each time, so every
			// widget icon starts this service with clickAction.
			final PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, onClickIntent, 0);
	
			rv.setOnClickPendingIntent(R.id.ImageView01, pendingIntent);
			
			final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// Reloaded so the state follows what was last saved, not the static field.
			ledOn = pref.getBoolean("LedStat", false);

		    // Only a tap toggles. A start from the widget provider or from settings, or a sticky
		    // restart with no intent, just redraws.
		    if (intent != null && clickAction.equals(intent.getAction())) {
		    	final Vibrator vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
		        updateWidget(rv);
		        final boolean vibrate = Settings.isVibrateEnabled(this.getApplicationContext());
		        if(vibrate){
		        	vibrator.vibrate(100);
		        }
		    }

			final ComponentName componentName = new ComponentName(getApplicationContext(), LedLightWidget.class);

			final int currentIcons = Settings.getIconDesign(getApplicationContext());
			final int idOff = iconResources[currentIcons][0];
			final int idOn = iconResources[currentIcons][1];
			final int id = ledOn?idOn:idOff;
			rv.setImageViewResource(R.id.ImageView01, id);
			appWidgetManager.updateAppWidget(componentName, rv);
			
			// With the light off there is nothing to keep the service running for.
			if (ledOn == false) {
				stopSelf();
			}
		}
    }
     
}
