/*
 * Runs a six-minute timed run screen: an instructions popup is shown, and one Start button moves
 * through start, stop and enter-distance states. Pressing Start launches SecondThread, which polls
 * about every 10 ms, plays a start beep, tracks elapsed time for a countdown display and, once six
 * minutes pass, asks the UI thread to call endTest. endTest shows a numeric field; pressing Enter
 * parses it and exitTest returns the distance to the calling activity in the "data" extra. Back
 * returns partial progress instead. The UI and timer threads share state through plain fields such
 * as isRunning, start, levelSwitch and the time counters.
 */
package com.elvemex.thefitnesstest;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class Vvo2maxTest extends ActionBarActivity {

	public LinearLayout mainView;
	/**
	 * canRun and testIsEnded choose the Start button branch, isRunning keeps the timer loop alive,
	 * and start tells the thread to initialise timing on its first pass.
	 */
	private boolean canRun = true, isRunning = false, start = false, testIsEnded = false;
	/**
	 * levelSwitch is the timer state: 1 begin the run, 3 waiting for the target time, 2 time is
	 * up, 0 idle. tresSwitchMin latches at second 59 so the minute count rises once when the
	 * second moves on.
	 */
	private int tresSwitchMin = 0, beepSwitchSec = 0, levelSwitch = 0;
	private long startTimeMin, currentTimeMin, startTimeSec, currentTimeSec, timeTilBeep, initTimeMili, targetTime, currentTimeMili, totalTime;
	private int totalShuttles, totalDistance;
	private int level;
	private int levelsLeft;
	private EditText et;
	private Button startButton, buttonpopup1;
	private TextView tvBeep, timeTV, timeBeepTV, levelTV, shuttlesLeft, tv1;
	private ScrollView scrollview1;
	private LinearLayout linlay1;
	private SecondThread thrd;
	Activity activity;
	private MediaPlayer beepPlayer, threebeepPlayer;
	Calendar calendar;
	private String data;
	private double numberLevel, timeLevel;
	private PopupWindow popup1;
	private View layout;
	private final String POPUP1STRING = "This is the Beep Test";
	private AdView adv;

	/**
	 * Neither array is filled in this class, so onBackPressed reads zero from
	 * levelShuttles[level].
	 */
	private int[] levelShuttles = new int[22];
	private double[] timeShuttles = new double[22];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beep_test);
		
		//Ad
		adv = (AdView) findViewById(R.id.adView3);
		AdRequest adRequest = new AdRequest.Builder().build();
		adv.loadAd(adRequest);
		
		scrollview1 = (ScrollView) findViewById(R.id.scrollpopup1);

		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		layout = layoutInflater.inflate(R.layout.popup1,
				scrollview1);

		linlay1 = (LinearLayout) layout.findViewById(R.id.linlay1);

		tv1 = (TextView) layout.findViewById(R.id.tv1);
		
		// call string ressource
		String text = getString(R.string.vvominstructions);
		tv1.setText(text);

		buttonpopup1 = (Button) layout.findViewById(R.id.buttonpopup1);

		popup1 = new PopupWindow(this);
		popup1.setContentView(layout);
		popup1.setWidth(100);
		popup1.setHeight(100);
		popup1.setFocusable(true);

		// Posting to the decor view defers showing the popup until the window is attached. It is
		// then resized to 90% of the screen, inset by 5%: a 1080x1920 display gives x 54, y 96,
		// width 972, height 1728.
		getWindow().getDecorView().post(new Runnable() {
			public void run() {

				popup1.showAtLocation(layout, Gravity.NO_GRAVITY, 10, 10);
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(
						displaymetrics);
				final int heightPopup = displaymetrics.heightPixels;
				final int widthPopup = displaymetrics.widthPixels;
				popup1.update(widthPopup / 20, heightPopup / 20,
						widthPopup * 9 / 10, heightPopup * 9 / 10);

				buttonpopup1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						popup1.dismiss();
					}
				});
			}
		});
		beepPlayer = MediaPlayer.create(this, R.raw.beep);
		threebeepPlayer = MediaPlayer.create(this, R.raw.threebeep);
		activity = this;
		getVars();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Closing the screen, by Back, Stop or rotation, ends the timer thread, then frees the sounds.
		isRunning = false;
		// join waits for the loop, which re-checks isRunning at least every 10 ms; only after that
		// are the players released, so the thread cannot start a released player.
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
		isRunning = false;
		if (thrd != null) {
			// interrupt wakes the thread from its sleep; with isRunning false the loop then exits.
			thrd.interrupt();
			thrd = null;
		}
		// The fields are joined by "xxx"; the trailing "99" distinguishes this early exit from the
		// "3" sent by exitTest.
		data = Long.toString(level) + "xxx" + Long.toString(levelShuttles[level]-levelsLeft) + "xxx" + Long.toString(System.currentTimeMillis() - initTimeMili) + "xxx"
				+ Integer.toString(totalDistance) + "xxx99";
		Intent intent = new Intent();
		intent.putExtra("data", data);

		setResult(RESULT_OK, intent);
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

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	
	private void getVars() {
		startButton = (Button) findViewById(R.id.bStart);
		timeTV = (TextView) findViewById(R.id.tvBeepTime);
		timeBeepTV = (TextView) findViewById(R.id.tvTimeBeforeBeep);
		levelTV = (TextView) findViewById(R.id.tvLevel);
		shuttlesLeft = (TextView) findViewById(R.id.levelsLeftTV);
		tvBeep = (TextView) findViewById(R.id.tvBeep);
		tvBeep.setText("vVo2max Test");
		levelTV.setText(" ");
		timeBeepTV.setText(" ");
		shuttlesLeft.setText(" ");

		startButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Three states: first press starts the run, a press after endTest submits the
				// distance, and any other press stops the run early.
				if (canRun) { // first time button pressed
					startButton.setText("Enter Distance");
					canRun = false;
					isRunning = true;
					start = true;
					startTest();
				} else if (testIsEnded) { // Enter is pressed
					// 999999 marks a failed parse: if the text is not a number it stays 999999 and
					// the screen is not left, and typing 999999 itself is treated the same way.
					totalDistance = 999999;
					try {
						totalDistance = Integer.parseInt(et.getText()
								.toString());
					} catch (NumberFormatException nfe) {
						et.setText("Enter Number");
					}
					if (totalDistance != 999999) {
						exitTest();
					}
				} else {
					endTest();
				}
			}
		});
	}

	private void endTest() {
		// the players are released below, so only end once
		if (testIsEnded) {
			return;
		}
		threebeepPlayer.start();
		startButton.setText("Enter");
		timeTV.setVisibility(View.INVISIBLE);
		levelTV.setVisibility(View.INVISIBLE);
		timeBeepTV.setVisibility(View.INVISIBLE);
		shuttlesLeft.setVisibility(View.INVISIBLE);
		// Get a distance reading
		et = new EditText(this);
		RelativeLayout l = (RelativeLayout) findViewById(R.id.rLay);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		et.setHint("Enter Distance in Meters");
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		l.addView(et, lp);
		// Stops the beep
		beepPlayer.release();
		threebeepPlayer.release();
		// From here the button takes the Enter branch, and later endTest calls return at once.
		testIsEnded = true;
	}

	private void exitTest() {
		isRunning = false;
		if (thrd != null) {
			thrd.interrupt();
			thrd = null;
		}
		// The distance is followed by the test-type marker "3".
		data = Integer.toString(totalDistance) + "xxx3";
		Intent intent = new Intent();
		intent.putExtra("data", data);

		setResult(RESULT_OK, intent);

		finish();
	}

	private void startTest() {
		startButton.setText("Stop");
		/* thread setup */
		if (start) {
			// start stays true until the thread's first pass reads and clears it.
			thrd = new SecondThread();
			thrd.start();
		}
	}



	public class SecondThread extends Thread {

		@Override
		public void run() {

			// The loop ends once isRunning is false; endTest leaves it true, so updates continue
			// until exitTest, onBackPressed or onDestroy clears it.
			while (isRunning) {

				if (start == true) {

					// First pass only: records the start second and the start time in
					// milliseconds, and moves the timer to state 1.
					start = false;
					calendar = Calendar.getInstance();
					startTimeSec = calendar.get(Calendar.SECOND);
					initTimeMili = System.currentTimeMillis();
					currentTimeMin = 0;
					levelSwitch = 1;
				}

				// start the six-minute run
				if (levelSwitch == 1) {
					// On the first pass currentTimeMili still holds its default 0, so the target
					// is 360000 ms after initTimeMili.
					targetTime = TimeUnit.MINUTES.toMillis(6) + currentTimeMili;
					beepPlayer.start();
					levelSwitch = 3;
				}

				// time is up: end the test
				if (levelSwitch == 2) {
					// Dropping to 0 before posting means endTest is requested only once from this
					// loop.
					levelSwitch = 0;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							endTest();
						}
					});
				}

				// target time reached
				if (levelSwitch == 3) {
					// Once more than 360000 ms have elapsed, state 2 runs on the next pass.
					if (currentTimeMili > targetTime) {
						levelSwitch = 2;
					}
				}


				// find and save current time
				calendar = Calendar.getInstance();
				// Seconds since start come from the wall-clock second, wrapped into 0-59: started
				// at second 50, now at second 5, gives -45 + 60 = 15.
				currentTimeSec = calendar.get(Calendar.SECOND) - startTimeSec;
				if (currentTimeSec < 0) {
					currentTimeSec += 60;
				}

				if (currentTimeMin < 0) {
					currentTimeMin += 60;
				}

				if (currentTimeSec == 59 && tresSwitchMin == 0) {
					tresSwitchMin = 1;
				}

				// With 10 ms polling, second 59 is seen many times; the latch adds exactly one
				// minute when the second changes from 59.
				if (tresSwitchMin == 1 && currentTimeSec != 59) {
					currentTimeMin = currentTimeMin + 1;
					tresSwitchMin = 0;
				}

				if (beepSwitchSec == 0 && currentTimeSec == 10) {
					beepSwitchSec = 1;
				}

				if (beepSwitchSec == 1 && currentTimeSec != 10) {
					beepSwitchSec = 0;
				}

				// Elapsed milliseconds since start; compared against targetTime on the next pass.
				currentTimeMili = System.currentTimeMillis()-initTimeMili;
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// Shows a countdown from 6:00, e.g. 1 minute 20 seconds in gives 4:40, and
						// 1 minute 55 seconds gives 4:05.
						long left = 360 - 60 * currentTimeMin - currentTimeSec;
						timeTV.setText(
								Long.toString(left / 60) + ":" + String.format("%02d", left % 60));
						levelTV.setText(" ");
						timeBeepTV.setText(" ");
						shuttlesLeft.setText(" ");
					}
				});
				try {
					// Polls about every 10 ms; an interrupt lands here and the loop then re-checks
					// isRunning.
					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}

	}

}
