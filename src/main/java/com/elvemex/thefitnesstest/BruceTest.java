package com.elvemex.thefitnesstest;

import android.app.Activity;
import android.content.Context;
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

import java.util.Calendar;

public class BruceTest extends ActionBarActivity {
	public LinearLayout mainView;
	//Timing Variables
	private long startTimeSec,startTimeMin,currentTimeSec,timeTilBeep,currentTimeMin,currentTimeMili,initTimeMili,targetTime;
	//Flags for timing variables
	private int tresSwitchMin=0,beepSwitchSec=0,levelSwitch=0;
	//Objects to get system time
	Calendar calendar;
	Activity activity;
	private Button startButton;
	private TextView timeTV, timeBeepTV,shuttlesLeft,levelTV;
	private ScrollView scrollview1;
	private boolean canRun=true,isRunning=false,start=false;
	//Beep Sounds
	private MediaPlayer beepPlayer, threebeepPlayer;
	private int levelsLeft,level;
	private double timeLevel, numberLevel;
	private View layout;
	private LinearLayout linlay1;
	private TextView tv1;
	private PopupWindow popup1;
	private Button buttonpopup1;
	private SecondThread thrd;
	private double totalDistance;
	private long totalTime;
	private String data;
	private int[] gradient = new int[22];;
	private double[] speed = new double[22];
	private int totalShuttles = 0;
	private final String POPUP1STRING="This is the Beep Test";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beep_test);
		
		ScrollView scrollPopup1 = (ScrollView) findViewById(R.id.scrollpopup1);
		LayoutInflater layoutInflater
		= (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		layout = layoutInflater.inflate(R.layout.popup1, scrollPopup1);
		linlay1= (LinearLayout)layout.findViewById(R.id.linlay1);
		tv1 = (TextView) layout.findViewById(R.id.tv1);
		String inst_intvl = getString(R.string.brucetestinstuctions);
		tv1.setText(inst_intvl);
		buttonpopup1 = (Button)layout.findViewById(R.id.buttonpopup1);
		popup1 = new PopupWindow(this);
		popup1.setContentView(layout);
		popup1.setWidth(100);
		popup1.setHeight(100);
		popup1.setFocusable(true);
		
		// Posted so the popup is shown only after the window has a token; calling
		// showAtLocation straight from onCreate can throw BadTokenException.
		getWindow().getDecorView().post(new Runnable() {
		    public void run() {
		    	
		    	popup1.showAtLocation(layout, Gravity.NO_GRAVITY, 10, 10);
		    	DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int height = displaymetrics.heightPixels;
				int width = displaymetrics.widthPixels;
				
				// Puts the popup at 5% from the top-left and sizes it to 90% of the screen, e.g.
				// 1080x1920 gives x 54, y 96, size 972x1728.
				popup1.update(width/20,height/20,width*9/10,height*9/10);
				buttonpopup1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						popup1.dismiss();
						
					}
				});
		    }
		});

		//Creates the sound objects
		beepPlayer=MediaPlayer.create(this, R.raw.beep);
		threebeepPlayer=MediaPlayer.create(this, R.raw.threebeep);
		activity = this;
		//Calls function to fill the speed and gradient arrays for each level
		this.setShuttles();
		//Calls fuction to assign variables 
		this.getVars();

	}

@Override
public void onResume(){
	super.onResume();
}

	@Override
	protected void onDestroy() {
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
	//Fuction to assign and initialize the classes Variables
	private void getVars(){
		startButton=(Button) findViewById(R.id.bStart);
		timeTV=(TextView) findViewById(R.id.tvBeepTime);
		timeBeepTV=(TextView) findViewById(R.id.tvTimeBeforeBeep);
		levelTV=(TextView) findViewById(R.id.tvLevel);
		shuttlesLeft=(TextView) findViewById(R.id.levelsLeftTV);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap starts the test; a later tap while a thread exists stops it and
				// returns the result to the calling activity.
				if(canRun){
					canRun=false;
					isRunning = true;
					start = true;
					//Calls funtion the sets the test into motion
					startTest();  
				}else{
					if (thrd != null){
					isRunning = false;
					thrd.interrupt();
					thrd = null;

					// Result is "<level>xxx<elapsed ms>xxx<distance>xxx2"; the receiver splits on
					// "xxx", so none of the fields may contain that text.
					data = Long.toString(level)+"xxx"+Long.toString(System.currentTimeMillis()-initTimeMili)+"xxx"+Double.toString(totalDistance)+"xxx2";
					Intent intent = new Intent();
					intent.putExtra("data", data);
					setResult(RESULT_OK, intent);
					finish();						
					}
				}
			}
		});



	}
	private void startTest(){
		startButton.setText("Stop");
			if(start){
			thrd = new SecondThread();
			thrd.start();
		}
	}
	//change this fuction if the test changes speed or gradient per level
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
	//Permanent/Parrallel Execution thread that uses System.Time as a counter to set off the timer and beeps on time
	public class SecondThread extends Thread{
		@Override
		public void run(){
			// Loops until the Stop button or closing the screen clears isRunning; interrupt() alone
			// only cuts short the current sleep, which is caught below.
			while(isRunning){
				if(start==true){
					start=false;
					calendar=Calendar.getInstance();
					startTimeSec=calendar.get(Calendar.SECOND);
					initTimeMili = System.currentTimeMillis();
					currentTimeMin=0;
					level = 0;

					levelSwitch=1;
					// Begins at -3 because the first levelSwitch==1 pass adds 3, so level 1 starts
					// with totalTime 0.
					totalTime = -3;
					// Starts one step negative so the first levelSwitch==1 pass adds 0.05*speed[0]
					// (speed[0] is 0.0) and the total begins at zero.
					totalDistance = -0.05*speed[level];
				}
				//For Beep Test our intervals are 3 minutes
				if(levelSwitch==1){
						totalDistance = totalDistance + 0.05*speed[level];
						totalTime+=3;
						// level goes up on every pass through levelSwitch==1 with no upper check;
						// speed and gradient hold 22 slots but only 1 to 10 are filled, so level
						// 11 onward reads 0 and level 22 throws ArrayIndexOutOfBoundsException.
						level++;
				        timeLevel = speed[level];
				        levelsLeft = gradient[level];
						//Set when the next level starts, 3 minutes from now in ms
						targetTime=180000+currentTimeMili;
						//The countdown's minutes start again with each level
						currentTimeMin=0;
						beepPlayer.start();
						levelSwitch=3;
					}
					// Nothing in this test sets levelSwitch to 2, so this branch does not run.
					if(levelSwitch==2){
						System.out.println("Switch2");
						targetTime=(long) (currentTimeMili+(timeLevel*1000));	
						//Decrease number of shuttles left for that level
						levelsLeft--;
						totalDistance+=20;
						if (levelsLeft==0){
							levelSwitch=1;
						}
						else{
							System.out.println("Beeped");
							beepPlayer.start();
							levelSwitch=3;					
						}
					}
					//Waits for the current level's time to run out, then moves on to the next level
					if(levelSwitch==3){
						if(currentTimeMili>targetTime){
							
							levelSwitch=1;
							
						}
					}
					//This is how time is computed. it constantly takes the System.Time and deducts the initial time as last step
					calendar=Calendar.getInstance();
					// Seconds within the minute minus the start second; it wraps at 60, so minutes
					// are counted separately below.
					currentTimeSec=calendar.get(Calendar.SECOND)-startTimeSec;
					//If thez Seconds it is a minus becomes a positive
					if(currentTimeSec<0){
						currentTimeSec = currentTimeSec + 60;
					}
					if(currentTimeMin<0){
						currentTimeMin = currentTimeMin+60;
					}
					//Code to check when a minute has passed, if it has increase the Minute Variable. tresSwitchMin makes sure it only counts once per minute
					if(currentTimeSec==59){
						if (tresSwitchMin==0){
							tresSwitchMin=1;
						}
						
					}	
					if(tresSwitchMin==1){
						if(currentTimeSec!=59){
						
							currentTimeMin++;
							tresSwitchMin=0;
						}
						
					}
					// beepSwitchSec only flips to 1 at second 10 and back to 0 after it; nothing
					// else reads it here.
					if(beepSwitchSec==0&&currentTimeSec==10){
						beepSwitchSec=1;
					}
					if ((beepSwitchSec==1)){
						if(currentTimeSec!=10){
							beepSwitchSec=0;
						}
					}
					currentTimeMili=System.currentTimeMillis()-initTimeMili;
					//set Text
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Shows a countdown from a 3 minute level; with currentTimeSec 0 it
							// shows "3:00".
							long left = 180 - 60*currentTimeMin - currentTimeSec;
							timeTV.setText(Long.toString(left/60)+":"+String.format("%02d", left%60));
							levelTV.setText("Level: "+ level);
							timeBeepTV.setText("Speed: "+speed[level]/1.60934+"mph  ("+speed[level]+"kph)");
							shuttlesLeft.setText("Gradient: "+gradient[level]);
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
	}
