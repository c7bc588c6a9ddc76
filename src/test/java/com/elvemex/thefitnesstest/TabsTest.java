/*
 * Drives MainActivity's tabs as a user would and checks how they connect. The image buttons on
 * Select Test start test screens for a result, and each result string is scored into a History
 * row. Tapping a row opens a detail popup, saved rows survive into a new activity, and About shows
 * its text. Each tab switch goes through the action bar and then idles the main looper, so the
 * fragment swap has run before any views are looked up.
 */
package com.elvemex.thefitnesstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * The tabs of MainActivity: Select Test, History and About, as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	/**
	 * Tab indexes follow the action-bar order that MainActivityTest confirms.
	 */
	private static final int HISTORY = 0, SELECT_TEST = 1, ABOUT = 2;

	private static void select(MainActivity main, int tab) {
		ActionBar bar = main.getActionBar();
		bar.selectTab(bar.getTabAt(tab));
		// Runs pending main-thread work, so the selected tab's fragment is attached before the
		// caller uses findViewById.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView history(MainActivity main) {
		select(main, HISTORY);
		return (ListView) main.findViewById(R.id.listView1);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Starts a test screen from its image button and hands its result back, as Android would. */
	private static void runTest(MainActivity main, int button, String data) {
		main.findViewById(button).performClick();
		// Takes the intent that the click just started for a result and feeds it back with
		// RESULT_OK and a data extra, as a finishing test screen would.
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("data", data));
	}

	@org.junit.Test
	public void eachImageButtonStartsItsTestForAResult() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		select(main, SELECT_TEST);
		int[] buttons = {R.id.ibVo2m, R.id.ibVVo2m, R.id.ibBruceTest};
		Class<?>[] screens = {BeepTest.class, Vvo2maxTest.class, BruceTreadmillTest.class};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		}
	}

	@org.junit.Test
	public void eachResultIsScoredIntoHistoryAndBackAddsNone() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		select(main, SELECT_TEST);
		// Result strings split on xxx. Their last field differs by screen: 1 for beep, 2 for
		// Bruce, 3 for vVo2m, and 99 for the Back result.
		runTest(main, R.id.ibVo2m, "7xxx5xxx400000xxx1400xxx1");
		runTest(main, R.id.ibBruceTest, "4xxx600000xxx0.7xxx16xxx6.76xxx2");
		runTest(main, R.id.ibVVo2m, "2000xxx3");
		runTest(main, R.id.ibVo2m, "0xxx0xxx1000xxx0xxx99");

		ListView list = history(main);
		// Four results give three rows: the one ending in 99 adds none, and the rest keep the
		// order they arrived in.
		assertEquals(3, list.getAdapter().getCount());
		String[] names = {"BeepTest", "Bruce Test", "vVo2m Test"};
		String[] scores = {"VO2 Max: 37.8", "VO2 Max: 34.07", "4.83min/mi"};
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], text(row, R.id.textView1));
			assertEquals(scores[i], text(row, R.id.textView2));
		}
	}

	@org.junit.Test
	public void tappingARowShowsItsDetailsUntilClosed() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.addTest(new Test(1, 400000, 1400, 7, 5, 37.8));
		main.addTest(new Test(2, 600000, 0.7, 4, 16, 6.76, 34.07));
		main.addTest(new Test(3, 2000, 4.828));

		ListView list = history(main);
		// The beep detail popup puts its Level-Shuttles title in textView2, while the others use
		// textView1.
		int[] titleViews = {R.id.textView2, R.id.textView1, R.id.textView1};
		String[] titles = {"Level-Shuttles: 7-5", "BruceTreadmillTest", "vVo2m Test"};
		String[] scores = {"V02max: 37.8", "V02max: 34.07", "vV02max: 4.83 min/mi"};
		for (int i = 0; i < 3; i++) {
			// performItemClick needs a row view, so a fresh one from the adapter is passed, with
			// position and id both i.
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			View details = popup.getContentView();
			assertEquals(titles[i], text(details, titleViews[i]));
			assertEquals(scores[i], text(details, R.id.textView5));
			// button1 closes the popup, so the next tap starts with none showing.
			details.findViewById(R.id.button1).performClick();
			assertFalse(popup.isShowing());
		}
	}

	@org.junit.Test
	public void savedHistoryComesBackInTheNextStart() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Test test = new Test(3, 2000, 4.828);
		// A set calendar gives the row a date to compare against after the reload.
		test.setCalendar(Calendar.getInstance());
		main.addTest(test);
		// The round trip away from History and back happens before the second launch, and the new
		// activity must then list this one row.
		select(main, SELECT_TEST);
		select(main, HISTORY);

		MainActivity next = Robolectric.setupActivity(MainActivity.class);
		ListView list = history(next);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("4.83min/mi", text(row, R.id.textView2));
		assertEquals(test.getDate(), text(row, R.id.textView3));
	}

	@org.junit.Test
	public void aboutTabShowsItsText() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		select(main, ABOUT);
		// The About text is the first child of the fragment container.
		TextView about = (TextView) ((ViewGroup) main.findViewById(R.id.frag_container)).getChildAt(0);
		assertEquals(main.getString(R.string.about), about.getText().toString());
		assertTrue(about.isShown());
	}
}
