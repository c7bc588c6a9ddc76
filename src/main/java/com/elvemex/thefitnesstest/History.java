/*
 * Shows the saved fitness-test results as a list and keeps them in step with the string store held
 * by MainActivity. onCreateView builds the list and its adapter once per fragment instance. It
 * then either loads the stored tests (the first view in the activity) or writes the current list
 * back (later views), using MainActivity's loaded flag to choose. MainActivity.addTest feeds new
 * results in through addGrid and updateGrid. The inner adapter reads the same tests field on every
 * call, so any change to that list shows after notifyDataSetChanged. Tapping a row opens a popup
 * whose text depends on the test's activity ID.
 */
package com.elvemex.thefitnesstest;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class History extends Fragment {
/**
 * It is use to store the data of the test being loaded to or taken
 */
	private ArrayList<Test> tests;
/**
 * The file used to save the data of the test locally
 */
	private SharedPreferences sp;
/**
 * The editor used to save the data of the test locally
 */
	private SharedPreferences.Editor editor;
/**
 * A button to be used in dialogs
 */
	private Button buttonpopup1;
/**
 * The {@linkplain GridViewAdapter Adapter} used to connect the GridView components and the internal data of the test
 */
	private GridViewAdapter adapter;
/**
 * General View
 */
	private View layout;
	/**
	 * Refreshed from getActivity() in onCreateView and again on each row tap; it is used to
	 * inflate, measure and place the popup.
	 */
	private Activity activity;
	private LinearLayout linlay1;
	private ScrollView scrollview1;
	/**
	 * Rebound to the text views of the newest popup layout on each row tap.
	 */
	private TextView tv1, tv2, tv3, tv4, tv5, tv6;
	/**
	 * The dismiss button's listener reads this field when clicked, so it closes whichever popup
	 * was stored here last.
	 */
	private PopupWindow popup1;
	/**
	 * Guards the one-time creation of tests and adapter, so a later onCreateView for the same
	 * fragment instance keeps the same list and adapter.
	 */
	private boolean made=false;
	private ListView listView;
	private AdView adv;

	
@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_history, container,
				false);
		
		// Without this guard a second view creation would replace the list that
		// MainActivity.addTest has been filling.
		if(!made) {
			tests = new ArrayList<Test>();
			adapter = new GridViewAdapter(getActivity());
			made = true;
		}
		
		activity = getActivity();
		// Once the activity has loaded, each later view creation writes the in-memory list back to
		// storage. The first one instead reads storage and sets the flag, so load runs once per
		// activity instance because MainActivity.onCreate starts the flag at false.
		if(((MainActivity) activity).hasLoaded())
			save();
		if(!((MainActivity) activity).hasLoaded()) {
			// load points tests at a new list from MainActivity.loadData; the adapter keeps
			// working because it reads the tests field on each call rather than holding the list.
			load();
			((MainActivity) activity).setLoaded(true);
		}
		// Each new view makes its own banner ad request.
		adv = (AdView) rootView.findViewById(R.id.adView2);
		AdRequest adRequest = new AdRequest.Builder().build();
		adv.loadAd(adRequest);
		
		listView = (ListView) rootView.findViewById(R.id.listView1);
		// The same adapter is reused across view recreations, so the new ListView shows the
		// existing rows straight away.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows map one-to-one to indices in tests, so the position is the list index.
				final Test test = (Test) adapter.getItem(position);
				// Activity ID 1 shows level-shuttles, time, distance in metres and score; IDs 2
				// and 3 below use other labels, and any other ID opens no popup.
				if(test.getActID()==1) {


			    	activity = getActivity();
    	 
			       LinearLayout viewGroup = (LinearLayout) activity.findViewById(R.id.llp);
			       LayoutInflater layoutInflater 
			    	= (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);     
			    	   // The popup layout is inflated afresh on each tap, so every popup gets new
			    	   // text views and a new button.
			    	   layout = layoutInflater.inflate(R.layout.popuphistory, viewGroup);
			       
			    	   tv1 = (TextView) layout.findViewById(R.id.textView1);
			    	   tv2 = (TextView) layout.findViewById(R.id.textView2);
			    	   tv3 = (TextView) layout.findViewById(R.id.textView3);
			    	   tv4 = (TextView) layout.findViewById(R.id.textView4);
			    	   tv5 = (TextView) layout.findViewById(R.id.textView5);
			    	   
			    	   tv1.setText(test.getDate());
			    	   tv2.setText("Level-Shuttles: "+test.getLevel()+"-"+test.getShuttles());
			    	   tv3.setText("Time: "+test.getTime()/1000+"s");
			    	   tv4.setText("Distance: "+test.getDistance()+"m");
			    	   tv5.setText("V02max: "+test.getScore()); 
			    	   
			    	   buttonpopup1 = (Button) layout.findViewById(R.id.button1);
			    	   
			    	   popup1 = new PopupWindow(activity);
			    	   popup1.setContentView(layout);
			    	   // The 100x100 size is only a starting value; update below resizes the popup
			    	   // once it is shown.
			    	   popup1.setWidth(100);
			    	   popup1.setHeight(100);
			       
			    	   popup1.setFocusable(true);

			    	   
			       // The popup has to be showing before update can move and resize it.
			       popup1.showAtLocation(layout, Gravity.NO_GRAVITY, 10, 10);
			       final int width;
			       final int height;
					DisplayMetrics metrics = new DisplayMetrics();
					activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				 height = metrics.heightPixels;
				 width = metrics.widthPixels;
			       // Places the popup at a 5% margin and sizes it to 90% of the screen; on a
			       // 1080x1920 display that is x=54, y=96, width 972, height 1728.
			       popup1.update(width/20, height/20, (width*9)/10, (height*9)/10);
			       
			       buttonpopup1.setOnClickListener(new View.OnClickListener() {
			            public void onClick(View v) {
	                        popup1.dismiss();

			            }
			            });
				}
		
				// Treadmill results put a fixed title in the first view and the date in the
				// second, label distance in miles and round the score to at most two decimals.
				if(test.getActID()==2) {

			    	activity = getActivity();
    	 
			       LinearLayout viewGroup = (LinearLayout) activity.findViewById(R.id.llp);
			       LayoutInflater layoutInflater 
			    	= (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);     
			    	   layout = layoutInflater.inflate(R.layout.popuphistory, viewGroup);
			       
			    	   tv1 = (TextView) layout.findViewById(R.id.textView1);
			    	   tv2 = (TextView) layout.findViewById(R.id.textView2);
			    	   tv3 = (TextView) layout.findViewById(R.id.textView3);
			    	   tv4 = (TextView) layout.findViewById(R.id.textView4);
			    	   tv5 = (TextView) layout.findViewById(R.id.textView5);
			    	   
			    	   tv2.setText(test.getDate());
			    	   tv1.setText("BruceTreadmillTest");
			    	   tv3.setText("Time: "+test.getTime()/1000+"s");
			    	   tv4.setText("Distance: "+test.getDistance()+"mi");
			    	   // Pattern "#.##" keeps at most two decimals and drops trailing zeros, so
			    	   // 42.456 shows as 42.46 and 42.5 shows as 42.5.
			    	   DecimalFormat dcm = new DecimalFormat("#.##");
			    	   tv5.setText("V02max: "+dcm.format(test.getScore())); 
			    	 
			    	   
			    	   buttonpopup1 = (Button) layout.findViewById(R.id.button1);
			    	   
			    	   popup1 = new PopupWindow(activity);
			    	   popup1.setContentView(layout);
			    	   popup1.setWidth(100);
			    	   popup1.setHeight(100);
			       
			    	   popup1.setFocusable(true);

			    	   System.out.println("Clicked");
			       popup1.showAtLocation(layout, Gravity.NO_GRAVITY, 10, 10);
			       final int width;
			       final int height;
					DisplayMetrics metrics = new DisplayMetrics();
					activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				 height = metrics.heightPixels;
				 width = metrics.widthPixels;
			       
			       popup1.update(width/20, height/20, (width*9)/10, (height*9)/10);
			       
			       buttonpopup1.setOnClickListener(new View.OnClickListener() {
			            public void onClick(View v) {
			            
	                        popup1.dismiss();

			            }
			            });
				}
				
				// vVo2m results blank the time line and show the score with a min/mi unit, rounded
				// to at most two decimals.
				if(test.getActID()==3) {

			    	activity = getActivity();
    	 
			       LinearLayout viewGroup = (LinearLayout) activity.findViewById(R.id.llp);
			       LayoutInflater layoutInflater 
			    	= (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);     
			    	   layout = layoutInflater.inflate(R.layout.popuphistory, viewGroup);
			       
			    	   tv1 = (TextView) layout.findViewById(R.id.textView1);
			    	   tv2 = (TextView) layout.findViewById(R.id.textView2);
			    	   tv3 = (TextView) layout.findViewById(R.id.textView3);
			    	   tv4 = (TextView) layout.findViewById(R.id.textView4);
			    	   tv5 = (TextView) layout.findViewById(R.id.textView5);
			    	   
			    	   tv2.setText(test.getDate());
			    	   tv1.setText("vVo2m Test");
			    	   tv3.setText(" ");
			    	   tv4.setText("Distance: "+test.getDistance()+"m");
			    	   DecimalFormat dcm = new DecimalFormat("#.##");
			    	   tv5.setText("vV02max: "+dcm.format(test.getScore())+" min/mi"); 
			    	 
			    	   
			    	   buttonpopup1 = (Button) layout.findViewById(R.id.button1);
			    	   
			    	   popup1 = new PopupWindow(activity);
			    	   popup1.setContentView(layout);
			    	   popup1.setWidth(100);
			    	   popup1.setHeight(100);
			       
			    	   popup1.setFocusable(true);

			    	   System.out.println("Clicked");
			       popup1.showAtLocation(layout, Gravity.NO_GRAVITY, 10, 10);
			       final int width;
			       final int height;
					DisplayMetrics metrics = new DisplayMetrics();
					activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				 height = metrics.heightPixels;
				 width = metrics.widthPixels;
			       
			       popup1.update(width/20, height/20, (width*9)/10, (height*9)/10);
			       
			       buttonpopup1.setOnClickListener(new View.OnClickListener() {
			            public void onClick(View v) {
			            
	                        popup1.dismiss();

			            }
			            });
				}
			}
				
		});
		return rootView;
	}

/**
 *Sets up the grid view component to display {@link #tests}
 */
	public void setGrid() {
	}
	
/**
 * Adds the data of the test being directed into the grid.
 * @param test the test taken of imported
 */
	public void addGrid(Test test) {
		// Only appends; the caller must call updateGrid afterwards for the row to appear, as
		// MainActivity.addTest does.
		tests.add(test);
	}
	
/**
 * Updates the view of the grid adapter so that the newly imported values are displayed correctly.
 */
	public void updateGrid() {
		// Makes the ListView query getCount and getView again, and both read tests directly.
		adapter.notifyDataSetChanged();
	}

/**
 * Saves the contents of {@link #tests} in the form of a String through sharedpreferences
 */
	public void save() {
		
		// Builds one string: the "www" prefix, then "q" plus each test's getSave() text, so two
		// tests give "wwwq<save1>q<save2>". MainActivity.loadData splits on "q" and skips the
		// first token, so the prefix is dropped and each later token rebuilds one Test. The round
		// trip therefore needs getSave() output that contains no "q".
		Activity act = getActivity();
		String data = "www";
		// With an empty list nothing is written, so the string stored earlier stays in place.
		if(tests.size()>0) {

		        for (Test test : tests) {

					data = data.concat("q");
					data = data.concat(test.getSave());        
				
		        }
			((MainActivity) act).saveData(data);
		}
		
	}
	
/**
 * Loads the saved data in the form of a String and parses it into internal data
 */
	public void load() {

		Activity act = getActivity();
		// The old list is emptied first, then the field is pointed at the freshly parsed list.
		tests.clear();
		
		// loadData returns an empty list when nothing has been stored, so tests is never null
		// after this.
		tests = ((MainActivity) act).loadData();
		

		// Refreshes any attached ListView so the loaded rows show.
		updateGrid();
	}
	
	/**
	 * Adapter over the enclosing fragment's tests field; it keeps no copy, so changes to tests
	 * show after notifyDataSetChanged.
	 */
	public class GridViewAdapter extends BaseAdapter {

        /**
         * Used only to get the layout inflater in getView.
         */
        private Context mContext;
		
        public GridViewAdapter(Context c){
            mContext = c;
        }
 
        public int getCount() {
            return tests.size();
        }
 
        public Object getItem(int position) {
            return tests.get(position);
        }
 
        public long getItemId(int position) {
            // The row position doubles as the ID, so IDs shift when rows are added or removed
            // before them.
            return position;
        }
 
        // create a row view for each test referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
        	LayoutInflater li = (LayoutInflater) 
                        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        	
        	View v;
        	// A recycled row is reused as it is; every branch below overwrites all three text
        	// views, so no text from another test remains.
        	if(convertView == null) {
        		v = li.inflate(R.layout.row_item, parent, false);
        	} else {
        		v = convertView;
        	}
        	
        	TextView tv = (TextView) v.findViewById(R.id.textView1);
	         TextView tv2 = (TextView) v.findViewById(R.id.textView2);
	         TextView tv3 = (TextView) v.findViewById(R.id.textView3);
	         Test temp = tests.get(position);

	         // Beep test rows show the unformatted score and level-shuttles. Treadmill and vVo2m
	         // rows round the score to two decimals and show the date. Any other ID falls back to
	         // name, raw score and date.
	         if(temp.getActID()==1) {
	         tv.setText("BeepTest");
	         tv2.setText("VO2 Max: "+Double.toString(temp.getScore()));
	         tv3.setText(temp.getLevel()+"-"+temp.getShuttles());
	         }
	         
	         else if(temp.getActID()==2) {
	        	 tv.setText("Bruce Test");
				 DecimalFormat dcm = new DecimalFormat("#.##");
	        	 tv2.setText("VO2 Max: "+dcm.format(temp.getScore()));
	        	 tv3.setText(temp.getDate());
	        	 
	         }
	         else if(temp.getActID()==3) {
	        	 tv.setText("vVo2m Test");
				 DecimalFormat dcm = new DecimalFormat("#.##");
	        	 tv2.setText(dcm.format(temp.getScore())+"min/mi");
	        	 tv3.setText(temp.getDate());
	        	 
	         }
	         else {
	        	 tv.setText(temp.getName());
		         tv2.setText(Double.toString(temp.getScore()));
		         String date = temp.getDate();
		         tv3.setText(date);
	         }
        	
        	
        	return v;
        }
    }

}
