/*
 * Activity that drives the camera flash as a torch. The ON and OFF button listeners call
 * setLightOn, which switches the radio buttons, the wake lock, the auto-off alarm and the torch
 * together. The chosen limit is kept in timeLimit: onCreate loads it from the "time" preference,
 * and the radio-group listener updates it. scheduleAlarm reads it when the light goes on. When the
 * alarm fires, AlarmReceiver restarts this activity with a "timelimit" extra, and onStart turns
 * the light off. Both pausing and stopping turn the light off and cancel the alarm.
 */
package jp.co.jalbevex.xperialed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;

public class LedLight extends Activity {
	private static final String tag = LedLight.class.getSimpleName();

	/** for AdMob */
    private AdView adView;

	/** 
	 * Camera preview surface holder.
	 */
	private SurfaceHolder  surfaceHolder;
	
	/** Auto-off time limit in minutes; 0 means no limit. */
	int timeLimit = 0;
	
	Timer timer = null;
	
    /**
     * Copies the checked radio button into timeLimit and returns it. If nothing is checked, the id
     * is -1 and falls to default, which keeps the previous value.
     */
    final int getTimeLimit(){
    	// Get Radio Button
    	final RadioGroup radioGroup = (RadioGroup)findViewById(R.id.RadioGroup01);
    	
    	// Switch by checked button ID
    	switch(radioGroup.getCheckedRadioButtonId()){
    	case R.id.RadioButton1min:
    		timeLimit = 1;
    		break;
    	case R.id.RadioButton3min:
    		timeLimit = 3;
    		break;
    	case R.id.RadioButton5min:
    		timeLimit = 5;
    		break;
    	case R.id.RadioButtonNolimit:
    		timeLimit = 0;
    		break;
    	default:
    	}
    	return timeLimit;
    }
    
    
    /**
     * Enable or disable all radio buttons
     * @param enabled true to enable
     */
    private void setRadioButtonsEnabled(boolean enabled) {
    	RadioButton radioButton1 = (RadioButton)findViewById(R.id.RadioButton1min);
    	RadioButton radioButton3 = (RadioButton)findViewById(R.id.RadioButton3min);
    	RadioButton radioButton5 = (RadioButton)findViewById(R.id.RadioButton5min);
    	RadioButton radioButtonNol = (RadioButton)findViewById(R.id.RadioButtonNolimit);
    	
    	radioButton1.setEnabled(enabled);
    	radioButton3.setEnabled(enabled);
    	radioButton5.setEnabled(enabled);
    	radioButtonNol.setEnabled(enabled);
    }
    
    /**
     * Schedule turning off alarm
     * 
     *  delay is the selected time limit in minutes.
     */
    private void scheduleAlarm() {
	    // Clears any alarm left from an earlier switch-on, also when no new one is set.
	    cancelAlarm();
	    // A limit of 0 means no limit, so only the cancel above runs.
	    if (timeLimit != 0) {
		    // Uses the same context, request code 0 and receiver intent as cancelAlarm, so the two
		    // PendingIntents match and cancel removes this alarm.
		    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
	
		    long firstTime = SystemClock.elapsedRealtime();
		    // Converts minutes to milliseconds. For example, 3 minutes is 3*60*1000 = 180000 ms
		    // after now. ELAPSED_REALTIME_WAKEUP counts time spent asleep and wakes the device to
		    // deliver the alarm.
		    firstTime += timeLimit * 60 * 1000; // delay in minutes
		    
		    AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, pendingIntent);
        }
    }
	    
	/**
	 * Turn LED on or off
	 * @param on if true, change to on. if false, change to off
	 */
	final void setLightOn(boolean on){
		if (on) {
			// Make buttons disable
			setRadioButtonsEnabled(false);
			// Turn on LED
			
			WakeLockHelper.acquireWakeLock(getApplicationContext());
			// Uses the timeLimit already set by the radio listener or by getTimeLimit in the ON
			// listener.
			scheduleAlarm();
			
			// Above Honeycomb the torch is driven through surfaceHolder, so onCreate must have set
			// it before any ON click.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
				// Newer API levels drive the flash through the preview surface.
				CameraTorch.turnOnPreview(surfaceHolder);
			} else {
				CameraTorch.turnOn();
			}
		
		} else {
			//Make buttons enable;
			setRadioButtonsEnabled(true);
			// Turn off LED
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
				// see above.
				CameraTorch.turnOffPreview(surfaceHolder);
			} else {
				CameraTorch.turnOff();
			}
			// The wake lock is released only after the torch is off.
			WakeLockHelper.releaseWakeLock();
        }
	}
	
	/**
	 * Cancels a pending auto-off alarm. The match is by intent equality, so this is harmless when
	 * no alarm is set.
	 */
	private void cancelAlarm() {
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        alarmManager.cancel(sender);
	}
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.main);

	    adView =(AdView)this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);

	    // Set onClick listener to ON/OFF buttons
	    Button on = (Button)this.findViewById(R.id.ButtonON);
	    SurfaceView preview = (SurfaceView)this.findViewById(R.id.surfaceViewCameraPreview);
	    surfaceHolder = preview.getHolder();
	    
	    final Intent intent = new Intent(this.getApplicationContext(),LedLightWidgetService.class);
	    // Stops the widget service, which uses the same static camera handle in CameraTorch as
	    // this activity.
	    this.getApplicationContext().stopService(intent);
	    on.setOnClickListener(new ButtonOnClickListener(this));

	    final Button off = (Button)this.findViewById(R.id.ButtonOFF);
	    off.setOnClickListener(new ButtonOffClickListener(this));
	    
	    // Restores the last saved limit. Any value other than 1, 3 or 5 selects No limit below.
	    timeLimit = PreferenceManager.getDefaultSharedPreferences(this).getInt("time", 0);
	    
	    int radioButtonId = R.id.RadioButtonNolimit;
	    switch(timeLimit) {
	    case 1:
	        radioButtonId = R.id.RadioButton1min;
	        break;
	    case 3:
	        radioButtonId = R.id.RadioButton3min;
	        break;
	    case 5:
	        radioButtonId = R.id.RadioButton5min;
	        break;
	    default:
	        radioButtonId = R.id.RadioButtonNolimit;
	        break;
	    }
	    
	    RadioButton radio = (RadioButton)findViewById(radioButtonId);
	    // The button is checked before the listener is attached on the next lines, so this restore
	    // does not save the preference back.
	    radio.setChecked(true);
	    
	    final RadioGroup radioGroup = (RadioGroup)findViewById(R.id.RadioGroup01);
	    radioGroup.setOnCheckedChangeListener(new RadioGroupChangeListener(this));
	}//onCreate
	

	//オプションメニュー作成時の処理    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//メニューアイテムを追加します
		menu.add(Menu.NONE, 2, Menu.NONE, R.string.settings).setIcon(android.R.drawable.ic_menu_manage);
	    return super.onCreateOptionsMenu(menu);
	}
	@Override
	protected void onDestroy() {
	    adView.destroy();
	    super.onDestroy();
	}
	
	//オプションメニューアイテム選択時の処理    
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    // Id 2 is the settings item added in onCreateOptionsMenu.
	    switch (item.getItemId()) {
	    case 2:
	        Intent intent = new Intent(this, jp.co.jalbevex.xperialed.Settings.class);
	        startActivity(intent);
	        break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		adView.pause();
       	setLightOn(false);
       	// Turning the light off does not cancel the alarm, so the alarm is cancelled separately.
       	cancelAlarm();
       	
		super.onPause();
	}
	
	@Override
    protected void onResume() {
	    super.onResume();
	    adView.resume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
       	Intent intent = getIntent();
       	if (intent != null) {
           	// Only AlarmReceiver sets this extra, so a normal launch leaves the light as it is.
           	boolean fromAlarm = intent.getBooleanExtra("timelimit", false);
           	if(fromAlarm == true){
               	setLightOn(false);
            }
        }
	}
	
	@Override
	protected void onStop() {
		// Repeats the shutdown from onPause. Calling it twice is harmless, because CameraTorch and
		// WakeLockHelper do nothing once their handles are null.
		setLightOn(false);
		cancelAlarm();
		super.onStop();
	}
	
}
