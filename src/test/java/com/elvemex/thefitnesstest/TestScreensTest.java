/*
 * Opens each test screen on its own and checks what it shows and hands back: the instructions
 * popup and its close button, the first level or stage after Start, the result string set on
 * finish, and that Back and rotation end the timer thread. Screens update their views from a
 * separate timer thread. For that reason waitFor polls while idling the main looper, and timers
 * finds those threads by class so a test can join the one that Start began.
 */
package com.elvemex.thefitnesstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashSet;
import java.util.Set;

/**
 * The three test screens as SelectTest opens them: instructions, the run, and the result each hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

	@Before
	public void registerSounds() {
		// Both sounds are registered with ShadowMediaPlayer, with a 200 ms duration and no
		// preparation delay, before any screen loads them.
		for (int raw : new int[] {R.raw.beep, R.raw.threebeep}) {
			ShadowMediaPlayer.addMediaInfo(
					DataSource.toDataSource("android.resource://com.elvemex.thefitnesstest/" + raw),
					new ShadowMediaPlayer.MediaInfo(200, 0));
		}
	}

	private static <T extends Activity> T open(Class<T> screen) {
		T activity = Robolectric.setupActivity(screen);
		// Idling runs any work the screen queued on the main looper while starting, before the
		// caller inspects it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String result(Activity screen) {
		// A result counts only once the screen has called finish.
		assertTrue(screen.isFinishing());
		return shadowOf(screen).getResultIntent().getStringExtra("data");
	}

	private static void press(Activity screen) {
		// bStart is the one button each screen uses for start and stop and, on vVo2m, for the
		// distance entry.
		screen.findViewById(R.id.bStart).performClick();
	}

	/** Waits for the timer thread to show the text on the UI thread. */
	private static void waitFor(Activity screen, int id, String text) throws InterruptedException {
		TextView view = (TextView) screen.findViewById(id);
		// Up to 300 rounds of 10 ms, about 3 seconds. Each round sleeps so the timer thread can
		// post, then idles so the posted update runs.
		for (int i = 0; i < 300 && !text.equals(view.getText().toString()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, view.getText().toString());
	}

	private static Set<Thread> timers(Class<?> type) {
		Set<Thread> timers = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only live threads of the given class count. Callers subtract the set taken before
			// Start, which leaves the thread Start created.
			if (type.isInstance(thread) && thread.isAlive()) {
				timers.add(thread);
			}
		}
		return timers;
	}

	@org.junit.Test
	public void instructionsPopupShowsAndItsButtonClosesIt() {
		Class<?>[] screens = {BeepTest.class, BruceTest.class, BruceTreadmillTest.class, Vvo2maxTest.class};
		// BruceTest and BruceTreadmillTest share one instructions string.
		int[] texts = {R.string.beeptestinstructions, R.string.brucetestinstuctions,
				R.string.brucetestinstuctions, R.string.vvominstructions};
		for (int i = 0; i < screens.length; i++) {
			Activity screen = open(screens[i].asSubclass(Activity.class));
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(screens[i].getSimpleName(), popup.isShowing());
			View content = popup.getContentView();
			assertEquals(screen.getString(texts[i]), ((TextView) content.findViewById(R.id.tv1)).getText().toString());
			content.findViewById(R.id.buttonpopup1).performClick();
			assertFalse(popup.isShowing());
		}
	}

	@org.junit.Test
	public void beepTestRunsItsFirstLevelAndStopReturnsTheResult() throws InterruptedException {
		BeepTest screen = open(BeepTest.class);
		press(screen);
		waitFor(screen, R.id.tvLevel, "Level: 1");
		waitFor(screen, R.id.tvTimeBeforeBeep, "Time per Shuttle: 9.0");
		waitFor(screen, R.id.levelsLeftTV, "Shuttles Left: 7");
		press(screen);
		// The third field is matched as any digits, and the other four are fixed for a stop during
		// level 1.
		assertTrue(result(screen), result(screen).matches("1xxx0xxx\\d+xxx0xxx1"));
	}

	@org.junit.Test
	public void bruceTestRunsItsFirstStageAndStopReturnsTheResult() throws InterruptedException {
		BruceTreadmillTest screen = open(BruceTreadmillTest.class);
		assertEquals("Bruce Treadmill Test", ((TextView) screen.findViewById(R.id.tvBeep)).getText().toString());
		press(screen);
		waitFor(screen, R.id.tvTimeBeforeBeep, "Level: 1");
		waitFor(screen, R.id.tvLevel, "Speed: 1.7mph  (2.74kph)");
		waitFor(screen, R.id.levelsLeftTV, "Gradient: 10");
		press(screen);
		// The gradient 10 and the speed 2.74 shown during stage 1 reappear as fields of the
		// result.
		assertTrue(result(screen), result(screen).matches("1xxx\\d+xxx0\\.0xxx10xxx2\\.74xxx2"));
	}

	@org.junit.Test
	public void backReturnsAResultEndingIn99() {
		for (Class<? extends Activity> type : new Class[] {BeepTest.class, BruceTreadmillTest.class}) {
			Activity screen = open(type);
			screen.onBackPressed();
			// Back finishes with a result whose last field is 99, which MainActivity leaves out of
			// history according to TabsTest.
			assertTrue(result(screen), result(screen).endsWith("xxx99"));
		}
	}

	@org.junit.Test
	public void vvo2maxBackReturns99AndStopsItsTimer() throws InterruptedException {
		Vvo2maxTest screen = open(Vvo2maxTest.class);
		Set<Thread> before = timers(Vvo2maxTest.SecondThread.class);
		press(screen);
		Set<Thread> timers = timers(Vvo2maxTest.SecondThread.class);
		timers.removeAll(before);
		// Start must create exactly one new SecondThread.
		assertEquals(1, timers.size());
		screen.onBackPressed();
		assertTrue(result(screen), result(screen).endsWith("xxx99"));
		Thread timer = timers.iterator().next();
		// Waits up to 2 seconds for the timer to end after Back.
		timer.join(2000);
		assertFalse(timer.isAlive());
	}

	@org.junit.Test
	public void rotatingARunningScreenEndsItsTimer() throws InterruptedException {
		Class<?>[] screens = {BeepTest.class, BruceTest.class, BruceTreadmillTest.class, Vvo2maxTest.class};
		Class<?>[] threads = {BeepTest.SecondThread.class, BruceTest.SecondThread.class,
				BruceTreadmillTest.SecondThread.class, Vvo2maxTest.SecondThread.class};
		for (int i = 0; i < screens.length; i++) {
			ActivityController<? extends Activity> controller =
					Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup();
			Set<Thread> before = timers(threads[i]);
			press(controller.get());
			Set<Thread> timers = timers(threads[i]);
			timers.removeAll(before);
			// recreate destroys the running activity and builds a new one, and the old timer must
			// end within the 2-second join.
			controller.recreate();
			Thread timer = timers.iterator().next();
			timer.join(2000);
			assertFalse(screens[i].getSimpleName(), timer.isAlive());
		}
	}

	@org.junit.Test
	public void vvo2maxButtonAsksForTheDistanceAndReturnsIt() {
		Vvo2maxTest screen = open(Vvo2maxTest.class);
		press(screen);
		press(screen);
		assertEquals("Enter", ((TextView) screen.findViewById(R.id.bStart)).getText().toString());
		ViewGroup rLay = (ViewGroup) screen.findViewById(R.id.rLay);
		// The distance EditText is taken as the last child of rLay.
		EditText distance = (EditText) rLay.getChildAt(rLay.getChildCount() - 1);

		press(screen);
		// An empty field leaves the screen open and puts a prompt into the field.
		assertEquals("Enter Number", distance.getText().toString());
		assertFalse(screen.isFinishing());

		distance.setText("1600");
		press(screen);
		// The typed distance comes back with 3 as the last field.
		assertEquals("1600xxx3", result(screen));
	}
}
