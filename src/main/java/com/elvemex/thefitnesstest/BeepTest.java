/*
 * Runs a timed shuttle test screen. A Start button launches a background thread that polls the
 * clock about every 10 ms, plays a triple sound at each new level and a single sound after each
 * timed shuttle, and posts the elapsed time, level, shuttle time and shuttles left to the views.
 * Pressing the same button again stops the thread, frees the sounds and returns a result string to
 * the calling activity; Back also returns one. Level lengths and shuttle times come from two
 * tables that setShuttles fills before any run. The thread and the UI read and write the plain
 * fields below directly.
 */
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

import java.util.Calendar;

public class BeepTest extends ActionBarActivity {

	//ADMOB
	private AdView adv;

	private PopupWindow popup1;
	private LinearLayout linlay1;
	private TextView tv1;
	private Button buttonpopup1;
	private ScrollView scrollview1;
	private View layout;

	Activity activity;
	public LinearLayout mainView;

	/**
	 * canRun lets the Start button launch the thread only once. isRunning keeps the thread's loop
	 * going and is cleared to stop it. start tells the thread's first pass to reset the clock and
	 * the level.
	 */
	private boolean canRun = true;
	private boolean isRunning = false;
	private boolean start = false;

	private TextView timeTV;
	private TextView timeBeepTV;
	private TextView levelTV;
	private TextView shuttlesLeft;
	private Button startButton;
	private MediaPlayer beepPlayer;
	private MediaPlayer threebeepPlayer;

	Calendar calendar;  
	private SecondThread thrd;

	private long startTimeMin;
	private long startTimeSec;
	private long currentTimeMin;
	private long currentTimeSec;
	/**
	 * Latch that adds one minute to the shown time when the seconds value leaves 59, so each wrap
	 * is counted once.
	 */
	private int tresSwitchMin=0;
	private int beepSwitchSec=0;

	/* Initialization */
	private int levelsLeft;
	private int level;
	/**
	 * Timer state in milliseconds: initTimeMili is the wall-clock start, targetTime is the elapsed
	 * time at which the current shuttle ends, and currentTimeMili is the elapsed time measured on
	 * the last pass.
	 */
	private long initTimeMili;
	private long targetTime;
	private long timeTilBeep;
	private long totalTime;
	private double numberLevel;
	private double timeLevel;
	private long currentTimeMili;
	/**
	 * Thread state: 1 starts the next level, 2 finishes a shuttle, 3 waits for the shuttle's end
	 * time, and 0 means no run yet.
	 */
	private int levelSwitch=0;

	private final String POPUP1STRING =  "This is the Beep Test";

	/**
	 * Indexed by level 1 to 21, with slot 0 left at zero: shuttles per level and seconds per
	 * shuttle.
	 */
	private int[] levelShuttles = new int[22];
	private double[] timeShuttles = new double[22];
	private String data;

	private int totalShuttles=0;
	private int totalDistance=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beep_test);

		//ADMOB
		adv = (AdView) findViewById(R.id.adView3);
		AdRequest adRequest = new AdRequest.Builder().build();
		adv.loadAd(adRequest);

		//Initialize Popup
		ScrollView viewGroup = (ScrollView) findViewById(R.id.scrollpopup1);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		layout = layoutInflater.inflate(R.layout.popup1, viewGroup);
		linlay1 = (LinearLayout) layout.findViewById(R.id.linlay1);
		tv1 = (TextView) layout.findViewById(R.id.tv1);
		buttonpopup1 = (Button) layout.findViewById(R.id.buttonpopup1);
		
		// Showing the popup is deferred to a task posted on the decor view, so it runs after the
		// window is set up.
		popup1 = new PopupWindow(this);
		popup1.setContentView(layout);
		popup1.setWidth(100);
		popup1.setHeight(100);
		popup1.setFocusable(true);
		
		//Show popup at a particular location on Screen!
		getWindow().getDecorView().post(new Runnable() {
			public void run() {
				popup1.showAtLocation(layout, Gravity.NO_GRAVITY, 10, 10);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int height = dm.heightPixels;
				int width = dm.widthPixels;
				// Resizes the popup to 90% of the screen with a 5% margin; a 1080 x 1920 display
				// gives x 54, y 96, width 972 and height 1728.
				popup1.update(width/20, height/20,width*9/10,height*9/10);
				buttonpopup1.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						popup1.dismiss();
					}
				});
			}           
		});

		beepPlayer = MediaPlayer.create(this, R.raw.beep);
		threebeepPlayer = MediaPlayer.create(this, R.raw.threebeep);

		activity = this;

		// The tables are filled before getVars wires the button, so a started thread always finds
		// them set.
		setShuttles();
		getVars();
	}



	@Override
	public void onResume(){
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Closing the screen, by Back, Stop or rotation, ends the timer thread, then frees the sounds.
		isRunning = false;
		// thrd is null if Start was never pressed or if Stop already cleared it.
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
		// Stop the timer thread so it does not keep running after leaving
		isRunning = false;
		// Clearing isRunning ends the loop; interrupt also cuts short a pending 10 ms sleep, after
		// which the loop sees the flag and exits.
		if(thrd !=null) {
			thrd.interrupt();
			thrd=null;
		}

		// The result fields are joined by "xxx": level, shuttles finished in that level, elapsed
		// ms, total distance and a trailing code, which is 99 here and 1 on Stop. For example,
		// level 3 with 5 of its 8 shuttles left gives "3xxx3xxx" followed by the rest.
		data = Long.toString(level) + "xxx" + Long.toString(levelShuttles[level]-levelsLeft) + "xxx" + Long.toString(System.currentTimeMillis()-initTimeMili) + "xxx" + Integer.toString(totalDistance)+"xxx99";
		Intent d=new Intent();
		d.putExtra("data", data);
		setResult(RESULT_OK, d);
		super.onBackPressed();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.beep_test, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void getVars(){
		startButton = (Button) findViewById(R.id.bStart);

		timeTV = (TextView) findViewById(R.id.tvBeepTime);
		timeBeepTV = (TextView) findViewById(R.id.tvTimeBeforeBeep);
		levelTV = (TextView) findViewById(R.id.tvLevel);
		shuttlesLeft = (TextView) findViewById(R.id.levelsLeftTV);


		startButton.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View view){

				// The first press starts the test. After that canRun stays false, so later presses
				// reach the stop branch.
				if (canRun){
					canRun = false;
					isRunning = true;
					start = true;
					startTest();
				}
				else if (thrd != null){
					isRunning = false;
					// The thread's last pass ends before the players are released, so it plays no
					// beep on a released player; the test cannot be restarted from this activity.
					try {
						thrd.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					beepPlayer.release();
					threebeepPlayer.release();
					thrd.interrupt();
					thrd=null;
					// Same layout as on Back, but ending in code 1.
					data = Long.toString(level) + "xxx" + Long.toString(levelShuttles[level]-levelsLeft) + "xxx" + Long.toString(System.currentTimeMillis()-initTimeMili) + "xxx" + Integer.toString(totalDistance)+"xxx1";
					Intent d=new Intent();
					d.putExtra("data", data);
					setResult(RESULT_OK, d);
					finish();
				}


			}
		});
	}


	private void startTest(){
		startButton.setText("Stop");
		// start is true only when this is called from the button, so one thread is made per run.
		if(start){
			thrd = new SecondThread();
			thrd.start();
		}
	}



	/**
	 * Each pass advances the level state machine, updates the clock fields, posts a view refresh
	 * and sleeps 10 ms, so timing resolution is about 10 ms plus the time a pass takes.
	 */
	public class SecondThread extends Thread{

		@Override
		public void run() {
			while(isRunning)
			{

				// First pass only: resets the start time and sets state 1 so that level 1 begins
				// at once.
				if(start){
					System.out.println("Running");
					start = false;
					calendar = Calendar.getInstance();
					startTimeSec = calendar.get(Calendar.SECOND);
					initTimeMili = System.currentTimeMillis();
					currentTimeMin = 0;
					level=0;
					levelSwitch = 1;
				}
				if(levelSwitch==1){
					// Level 21 is the last; once it is done the timer ends and Stop returns the result.
					if(level==21) break;
					level++;
					//Table lookup of time to run current level
					timeLevel = timeShuttles[level];
					levelsLeft = levelShuttles[level];
					// The end time is based on currentTimeMili from the previous pass, which is
					// still 0 on the very first level, so the first shuttle of level 1 ends at
					// 9000 ms.
					targetTime = (long) (timeLevel*1000+currentTimeMili);
					threebeepPlayer.start();
					levelSwitch = 3;
				}
				// A finished shuttle adds 20 to the distance and restarts the shuttle timer. When
				// the level's count reaches zero, state 1 moves to the next level, which plays the
				// triple sound instead of a single beep.
				if(levelSwitch==2){
					System.out.println("Switch2");
					targetTime = (long) (timeLevel*1000+currentTimeMili);
					levelsLeft--;
					totalDistance=totalDistance+20;
					if(levelsLeft==0) levelSwitch=1;
					else{
						System.out.println("Beeped");
						beepPlayer.start();
						levelSwitch=3;
					}
				}
				// Waits until the elapsed time passes the end time; at 9.0 s per shuttle, the
				// switch happens on the first pass after 9000 ms.
				if(levelSwitch==3){
					if(currentTimeMili>targetTime){
						levelSwitch=2;
					}
				}

				calendar = Calendar.getInstance();
				// Seconds come from the calendar's second field relative to the one saved at the
				// start, so 5 at the start and 3 now gives -2, which is wrapped to 58.
				currentTimeSec =  calendar.get(Calendar.SECOND)-startTimeSec;

				if(currentTimeSec < 0){
					currentTimeSec = currentTimeSec + 60;
				}

				if(currentTimeMin <0){
					currentTimeMin = currentTimeMin + 60;
				}
				// The minute count rises on the first pass after the seconds value leaves 59, not
				// from the elapsed milliseconds.
				if(currentTimeSec == 59 && tresSwitchMin == 0){
					tresSwitchMin=1;
				}
				if(tresSwitchMin == 1 && currentTimeSec != 59){
					currentTimeMin = currentTimeMin+1;
					tresSwitchMin = 0;
				}
				if(beepSwitchSec == 0 && currentTimeSec == 10){
					beepSwitchSec=1;
				}
				if(beepSwitchSec == 1 && currentTimeSec != 10){
					beepSwitchSec=0;
				}

				// This is computed after the state checks, so those checks use the previous pass's
				// time.
				currentTimeMili = System.currentTimeMillis()-initTimeMili;
				
				// Views may only be changed on the UI thread, so the readings are posted there.
				// The runnable reads the shared fields when it runs, not when it is posted.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						timeTV.setText(Long.toString(currentTimeMin) + ":" + Long.toString(currentTimeSec));
						levelTV.setText("Level: " + level);
						timeBeepTV.setText("Time per Shuttle: " + timeShuttles[level]);
						shuttlesLeft.setText("Shuttles Left: " + levelsLeft);
					}
				});
				try {
					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fills both tables for levels 1 to 21; index 0 keeps its zero default.
	 */
	public void setShuttles(){
		levelShuttles[1] = 7;
		levelShuttles[2] = 8;
		levelShuttles[3] = 8;
		levelShuttles[4] = 9;
		levelShuttles[5] = 9;
		levelShuttles[6] = 10;
		levelShuttles[7] = 10;
		levelShuttles[8] = 11;
		levelShuttles[9] = 11;
		levelShuttles[10] = 11;
		levelShuttles[11] = 12;
		levelShuttles[12] = 12;
		levelShuttles[13] = 13;
		levelShuttles[14] = 13;
		levelShuttles[15] = 13;
		levelShuttles[16] = 14;
		levelShuttles[17] = 14;
		levelShuttles[18] = 15;
		levelShuttles[19] = 15;
		levelShuttles[20] = 16;
		levelShuttles[21] = 16;

		timeShuttles[1] = 9.0;
		timeShuttles[2] = 8.0;
		timeShuttles[3] = 7.58;
		timeShuttles[4] = 7.2;
		timeShuttles[5] = 6.86;
		timeShuttles[6] = 6.55;
		timeShuttles[7] = 6.26;
		timeShuttles[8] = 6.00;
		timeShuttles[9] = 5.76;
		timeShuttles[10] = 5.54;
		timeShuttles[11] = 5.33;
		timeShuttles[12] = 5.14;
		timeShuttles[13] = 4.97;
		timeShuttles[14] = 4.8;
		timeShuttles[15] = 4.65;
		timeShuttles[16] = 4.5;
		timeShuttles[17] = 4.36;
		timeShuttles[18] = 4.24;
		timeShuttles[19] = 4.11;
		timeShuttles[20] = 4.0;
		timeShuttles[21] = 3.89;


	}
}
