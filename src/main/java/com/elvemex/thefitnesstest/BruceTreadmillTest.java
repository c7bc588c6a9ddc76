package com.elvemex.thefitnesstest;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.Calendar;

public class BruceTreadmillTest extends ActionBarActivity{

/**
 * Set to false on the first Start press, so every later press of the button stops the test instead
 * of starting it again.
 */
private boolean canRun = true;
private boolean isRunning = false;
/**
 * Tells the worker thread to reset its counters on its first pass; the thread clears it straight
 * away.
 */
private boolean start = false;
Activity activity;
Calendar calendar;
private long startTimeMin,startTimeSec,currentTimeMin,currentTimeMili,currentTimeSec, timeTilBeep, targetTime, initTimeMili;
private Button startButton;
private TextView timeTV, levelTV, timeBeepTV, shuttlesLeft,nameTV;
private double timeLevel;
private int level, levelsLeft;
private MediaPlayer beepPlayer, threebeepPlayer;
private SecondThread thrd;
private int tresSwitchMin = 0;
private int beepSwitchSec = 0;
private int levelSwitch = 0;
private String data;               
private AdView adv;
private long totalTime;
private final String POPUP1STRING = "This is the Beep Test";
private LinearLayout linlay1;
private ScrollView scrollview1;
private View layout;
 private PopupWindow popup1;
 private Button buttonpopup1;
 private TextView tv1;
 public LinearLayout mainView;
 /**
  * Index 0 is never assigned. Levels use indices 1 to 10, and higher indices keep their default of
  * 0.
  */
 private int gradient[] = new int[22];
 private double speed[] = new double[22];
 private int totalShuttles = 0;
 private double totalDistance = 0;
 private double numberLevel;
	
@Override
protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.activity_beep_test );
    // Look up the AdView as a resource and load a request.
    adv = (AdView) findViewById(R.id.adView3); 
    AdRequest adRequest = new AdRequest.Builder().build();
    adv.loadAd(adRequest);
	scrollview1 = (ScrollView) findViewById(R.id.scrollpopup1);
        
    //  View layout
    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    // Inflating into the scroll view attaches the popup content to it.
    layout = inflater.inflate(R.layout.popup1, scrollview1);
    
    // Creating the PopupWindow
    
    linlay1 = (LinearLayout) layout.findViewById(R.id.linlay1);
    tv1 = (TextView) layout.findViewById(R.id.tv1);
    
    String text = getString(R.string.brucetestinstuctions);
        tv1.setText(text);
        
    buttonpopup1 = (Button) layout.findViewById(R.id.buttonpopup1);
    
	popup1 = new PopupWindow(this);
	popup1.setContentView(layout);
	popup1.setWidth(100);
	popup1.setHeight(100);
	popup1.setFocusable(true);
	
	// Displaying the popup at the specified location, + offsets.
	// Getting a reference to Close button, and close the popup when clicked.
	getWindow().getDecorView().post(new Runnable() {

		public void run() {
			popup1.showAtLocation(layout, Gravity.NO_GRAVITY, 10, 10);
			
			 //same height and width though screen rotation
		     DisplayMetrics displaymetrics = new DisplayMetrics();
		     getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		     int h = displaymetrics.heightPixels ;
		     int w = displaymetrics.widthPixels ;
		     
		     // Margins of 1/20 on the left and top with a 9/10 size leave the same gap on each
		     // side. For example, at 1080x1920 the popup sits at (54, 96) and measures 972x1728.
		     int left = w/20;
		     int top = h/20;
		     
			popup1.update(left, top, 9*w/10, 9*h/10); //this resizes the popup
			
			buttonpopup1.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					popup1.dismiss();
					
				}
			});
		}
	});
    
	beepPlayer = MediaPlayer.create(this, R.raw.beep);   //acquire Media player class
	threebeepPlayer = MediaPlayer.create(this, R.raw.threebeep);  //acquire Media player class
	
	activity = this;    //acquire activity object for UI thread work
	setShuttles();
	getVars();
    
    timeBeepTV.setText("Speed: 1.74 mph (2.74kph)");
    shuttlesLeft.setText("Gradient: 10");
    
}

@Override
public void onResume(){
        super.onResume();
}

@Override
protected void onDestroy(){
	// Closing the screen, by Back, Stop or rotation, ends the timer thread, then frees the sounds.
	isRunning = false;
	if (thrd != null) {
		try {
			thrd.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	beepPlayer.release();
	threebeepPlayer.release();
	super.onDestroy();
}

@Override
public void onBackPressed() {
        //Stop the thread before closing app
	   if (thrd != null) {
	        // Clearing the flag lets the worker loop exit, because the interrupt only cuts its
	        // sleep short.
	        isRunning = false;
	        thrd.interrupt();
	        thrd = null;
	   }
	   
	   // The result string is fields separated by "xxx". The last field marks how the test ended:
	   // 99 for back, 2 for stop.
	   data = Long.toString(level) + "xxx99";
	   
	   Intent i = new Intent();
	   
	   // Pass back the string here
	   i.putExtra("data", data);
	   
	   setResult(RESULT_OK, i);
	   
	   super.onBackPressed();
}

@Override
public boolean onCreateOptionsMenu( Menu menu ) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate( R.menu.beep_test, menu );
    return true;
}

@Override
public boolean onOptionsItemSelected( MenuItem item ) {
    // Handle action bar item clicks here. The action bar will
    // automatically handle clicks on the Home/Up button, so long
    // as you specify a parent activity in AndroidManifest.xml.
    int id = item.getItemId();

    if( id == R.id.action_settings ) {
        return true;
    }

    return super.onOptionsItemSelected( item );
}

private void getVars(){
	
		startButton = (Button)findViewById( R.id.bStart );
		timeTV = (TextView)findViewById( R.id.tvBeepTime );
		timeBeepTV = (TextView)findViewById( R.id.tvTimeBeforeBeep );
		levelTV = (TextView)findViewById( R.id.tvLevel );
		shuttlesLeft = (TextView)findViewById( R.id.levelsLeftTV );
		nameTV = (TextView)findViewById( R.id.tvBeep );
		nameTV.setText("Bruce Treadmill Test");
		
		
		startButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {               //set start button listener
				if(canRun){
					canRun = false;
					isRunning = true;
					start = true;
					startTest();
				}
				else if(thrd != null){         //make sure thread exists before closing
					isRunning = false;
					// The players are released here because the activity finishes right after,
					// once the thread's last pass has ended, so it starts no released player.
					try {
						thrd.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					beepPlayer.release();
					threebeepPlayer.release();
					thrd.interrupt();
			        thrd = null;
			        
			        // The fields are level, elapsed milliseconds, distance, gradient, speed, then
			        // end marker 2.
			        data = Long.toString(level) + "xxx" + Long.toString(System.currentTimeMillis()-initTimeMili) + "xxx" + 
			        		Double.toString(totalDistance) + "xxx" + Integer.toString(gradient[level]) + "xxx" + Double.toString(speed[level]) + "xxx2";
					   
					   Intent i = new Intent();

					   // Pass back the string here
					   i.putExtra("data", data);
					   
					   setResult(RESULT_OK, i);
				        
				       finish();
				}
			}
		});
	}

private void startTest(){
		
		startButton.setText("Stop");
		
		if(start){ //if starting, create the timer thread
			thrd = new SecondThread();
			thrd.start();
		}
	}

public void setShuttles(){
	speed[1] = 2.74;
	speed[2] = 4.02;
	speed[3] = 5.47;
	speed[4] = 6.76;
	speed[5] = 8.05;
	speed[6] = 8.85;
	speed[7] = 9.65;
	speed[8] = 10.46;
	speed[9] = 11.26;
	speed[10] = 12.07;
	
	gradient[1] = 10;
	gradient[2] = 12;
	gradient[3] = 14;
	gradient[4] = 16;
	gradient[5] = 18;
	gradient[6] = 20;
	gradient[7] = 22;
	gradient[8] = 24;
	gradient[9] = 26;
	gradient[10] = 28;
}

/**
 * Runs the timed test in a loop, polling about every 10 ms until isRunning goes false. The UI is
 * touched only through runOnUiThread.
 */
public class SecondThread extends Thread{

	@Override
	public void run(){     //thread run
		while(isRunning){
		if(start) {                    //init test on thread start
			start = false;
			calendar = Calendar.getInstance();
			startTimeSec = calendar.get(Calendar.SECOND);
			initTimeMili = System.currentTimeMillis();
			currentTimeMin = 0;
			level = 0;
			levelSwitch = 1;
			// Starts at -3 so that the first level start adds 3 and gives 0.
			totalTime = -3;
			// speed[0] is 0, so distance starts at 0. Each later level change adds 0.05 times the
			// speed of the level just finished, in miles, e.g. 0.05 * 2.74 / 1.60934 = 0.085 after level 1.
			totalDistance = -0.05*speed[level];
			}
		
		// State 1 begins a new level, and state 3 waits for the level's target time.
		if(levelSwitch == 1){  //switch deal with the first cue. only done at start of each level
			totalDistance = totalDistance + 0.05*speed[level]/1.60934; // .05[hr] * speed[level] [km/hr] in miles
			totalTime = totalTime+3;
			level++;
			timeLevel = speed[level];
			levelsLeft = gradient[level];
			// Each level lasts 3 minutes (180000 ms) from the current running time.
			targetTime = 180000+currentTimeMili; // in millis: includes current plus 3 minutes
			currentTimeMin = 0;
			// Resets the seconds base to the time of the previous reading, so the countdown
			// restarts for each level.
			startTimeSec = calendar.get(Calendar.SECOND); //use this in calculating current running time
			beepPlayer.start();            //play beep sound
			levelSwitch = 3;
		}
		
		if(levelSwitch == 2){
			targetTime = (long)(1000*timeLevel+currentTimeMili);     //increase target time by level time
			levelsLeft--;     //decrease reps left
			totalDistance = totalDistance + 20;
			if(levelsLeft == 0){
				levelSwitch = 1;  //if level is complete, switch level and continue
			}
			else levelSwitch = 3;
		}
		
		if(levelSwitch == 3 && currentTimeMili > targetTime){
			levelSwitch = 1;   //current time is past the beep, switch level
		}
		
		calendar = Calendar.getInstance();
		currentTimeSec = calendar.get(Calendar.SECOND) - startTimeSec;  //Current running time
		// Seconds are taken from the clock minute and wrap below zero. For example, a start at
		// second 50 read at second 5 gives -45 + 60 = 15.
		if(currentTimeSec < 0){			//if that's less 0, add one minute
			currentTimeSec += 60;
		}
		if(currentTimeMin < 0){               
			currentTimeMin += 60;
		}	
		//handles minutes and seconds
		if(currentTimeSec == 59 && tresSwitchMin == 0){
			tresSwitchMin = 1;
		}
		if(tresSwitchMin == 1 && currentTimeSec != 59){    // if second is 59, reset, add one to minute
			currentTimeMin++;
			tresSwitchMin = 0;
		}
		if(beepSwitchSec == 0 && currentTimeSec == 10){  // flag set while the running second is 10
			beepSwitchSec = 1;
		}
		if(beepSwitchSec == 1 && currentTimeSec != 10){
			beepSwitchSec = 0;
		}
		currentTimeMili = System.currentTimeMillis()-initTimeMili; //Current running time in milliseconds
        
		activity.runOnUiThread(new Runnable() {
		    public void run() {                //do UI work on UI thread via activity object
		    	DecimalFormat dcm = new DecimalFormat("#.##");
		    	
		    	// Counts down from 3:00. Minute 0 and second 15 show as 2:45, second 0 as 3:00.
		    	long left = 180 - 60*currentTimeMin - currentTimeSec;
		    	timeTV.setText(Long.toString(left/60)+":"+String.format("%02d", left%60));
   	    		timeBeepTV.setText("Level: "+level);
   	    		// The speeds are in kph; mph is kph divided by 1.60934 km per mile.
   	    		levelTV.setText("Speed: "+dcm.format(speed[level]/1.60934)+"mph "+" (" + speed[level] + "kph)");
   	    		shuttlesLeft.setText("Gradient: "+gradient[level]);
		    }
		});
		try {
			sleep(10);
		} catch (InterruptedException e) {
			// The interrupt from Stop or back lands here. The loop ends on its next check of
			// isRunning.
			e.printStackTrace();
			}
		}
	}
}

}
