package com.elvemex.thefitnesstest;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Hosts the three tab fragments and keeps one instance of each for the life of the activity, so
 * History keeps its list across tab switches.
 */
public class MainActivity extends Activity {

	Fragment selectTestFragment;
	Fragment historyFragment;
	Fragment aboutFragment;
	public boolean hasLoaded=false;
/**
 * Creates Fragments and is called when the application is first opened
 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
	    ActionBar actionBar = getActionBar();
	    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	    ActionBar.Tab tab1 = actionBar.newTab().setText("Select Test");
	    ActionBar.Tab tab2 = actionBar.newTab().setText("History");
	    ActionBar.Tab tab3 = actionBar.newTab().setText("About");
 
	    selectTestFragment = new SelectTest();
	    aboutFragment = new Other();
	    historyFragment = new History();
	    
	    
	    tab1.setTabListener(new MyTabListener(selectTestFragment));
	    tab2.setTabListener(new MyTabListener(historyFragment));
	    tab3.setTabListener(new MyTabListener(aboutFragment));
	    // History is added first, so it is the first tab selected. Its view is created first and
	    // performs the initial load.
	    actionBar.addTab(tab2);
	    actionBar.addTab(tab1);
	    actionBar.addTab(tab3);
	    if(historyFragment instanceof History)
			hasLoaded=false;
	}
	
/**
 *Checks whether the save data has been loaded by this activity	
 * @return returns true if this activity has loaded and false if not 
 */
	public boolean hasLoaded() { 
		return hasLoaded;
	}
	
/**
 *Can set the state of whether this activity has been loaded or not
 * @param loaded sets the state of loaded to the value of loaded
 */
	public void setLoaded(boolean loaded) {
		hasLoaded = loaded;
	}
	
/**
 * Saves the History class's data as a String in SharePrefrences
 */
	public void saveData(String data) {
		// Uses the same "prefs" file and "savefile" key as loadData.
		SharedPreferences sp = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
		editor.putString("savefile",data);
        // commit writes synchronously, so the data is stored before this method returns.
        editor.commit();
		
	}
	
/**
 * Loads data from the SharePreferences file and parses it back into Test objects then returns the array of Test objects created
 * @return the loaded tests, empty if nothing was saved
 */
	public ArrayList<Test> loadData() {
		ArrayList<Test> tests = new ArrayList<Test>();
		SharedPreferences sp = getSharedPreferences("prefs", MODE_PRIVATE);
		// "zzz" marks that nothing has been saved yet. In that case an empty list is returned.
		String data = sp.getString("savefile", "zzz");
		if(data!="zzz") {
		String[] tokens = data.split("q");
		tests.clear();
			// Starts at 1 to skip the "www" prefix that save writes before the first "q".
			for(int i=1; i<tokens.length; i++) {
				Test temp = new Test(tokens[i]);
				tests.add(temp);
			}
		}
		else {
			return tests;
		}
		return tests;
	}
	
/**
 * Adds a test to the History fragment and refreshes its grid
 * @param test the test to add
 */
	public void addTest(Test test) {
		if(historyFragment instanceof History) {
		((History) historyFragment).addGrid(test);
		((History) historyFragment).updateGrid();
		}
	}
/**
 * Tells the History class to load the data 
 */
	public void load() {
		if(historyFragment instanceof History) {
			((History) historyFragment).load();
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {	
	        case R.id.action_settings:
	            return true;
	    }
		return super.onOptionsItemSelected(item);
	}
/**
 * Does nothing beyond the superclass behaviour.
 */
	public void onStop() {
		
		super.onStop();
	}
/**
 * Does nothing beyond the superclass behaviour.
 */
	public void onPause() {
		super.onPause();
		
	}
	
	protected class MyTabListener implements ActionBar.TabListener {
		private Fragment frag;
		public MyTabListener(Fragment frag) {
			this.frag = frag;
		}

		public void onTabReselected(android.app.ActionBar.Tab tab,
				FragmentTransaction ft) {
			
		}

		public void onTabSelected(android.app.ActionBar.Tab tab,
				FragmentTransaction ft) {
			// Swaps the shared container to this tab's single fragment instance, which is reused
			// on each selection.
			ft.replace(R.id.frag_container, frag);
		}

		public void onTabUnselected(android.app.ActionBar.Tab tab,
				FragmentTransaction ft) {
			
		}

	}

	public void sendToHistory() {
	}

	public void newTest(View view, int score, String name) {
		SQLiteHandler dbHandler = new SQLiteHandler(this, null, null, 1);
		Test test = new Test(score, 1, name, Calendar.getInstance());
		dbHandler.addTest(test);
	}

	public void lookupProduct(View view, String name) {
		SQLiteHandler dbHandler = new SQLiteHandler(this, null, null, 1);
		Test test = dbHandler.findTest(name);
	}
}
