/*
 * Launches MainActivity through Robolectric's full create, start and resume path and checks how it
 * starts: the action bar holds three tabs in the order History, Select Test, About; History is
 * selected; the History fragment sits in frag_container with its list on screen; and the options
 * menu gains the settings item.
 */
package com.elvemex.thefitnesstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: MainActivity opens as the launcher would, with its three tabs, History selected first, and its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@org.junit.Test
	public void opensWithThreeTabsAndHistoryFirst() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ActionBar bar = main.getActionBar();
		assertEquals(3, bar.getTabCount());
		assertEquals("History", bar.getSelectedTab().getText());
		assertEquals("Select Test", bar.getTabAt(1).getText());
		assertEquals("About", bar.getTabAt(2).getText());
		assertTrue(main.getFragmentManager().findFragmentById(R.id.frag_container) instanceof History);
		assertTrue(main.findViewById(R.id.listView1).isShown());
		// The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill, and it is
		// never shown.
		Menu menu = new PopupMenu(main, null).getMenu();
		assertTrue(main.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
	}
}
