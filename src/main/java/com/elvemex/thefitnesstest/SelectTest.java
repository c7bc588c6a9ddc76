/*
 * Offers three buttons that each start a test activity. When that activity returns, its result
 * string is turned into a Test and passed to MainActivity.addTest. All three launches use request
 * code 1, so onActivityResult tells results apart only by the activity ID at the end of the
 * returned "data" extra. The host activity field is refreshed from getActivity() before each
 * launch.
 */
package com.elvemex.thefitnesstest;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.Calendar;

public class SelectTest extends Fragment {
	ImageButton ibVo2;
	ImageButton ibVVo2m;
         ImageButton ibBruceTest;
	Activity activity;
	

@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		activity = act;
		
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_select_test,
				container, false);

		// The ibVo2m view is bound to ibVo2, which starts BeepTest below.
		ibVo2 = (ImageButton) rootView.findViewById(R.id.ibVo2m);
          ibBruceTest = (ImageButton) rootView.findViewById(R.id.ibBruceTest);
		ibVVo2m = (ImageButton) rootView.findViewById(R.id.ibVVo2m);
		
		ibVVo2m.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity = getActivity();
				Intent nextScreen = new Intent(activity, Vvo2maxTest.class);
				startActivityForResult(nextScreen, 1);
					
			}
		});
		
		ibVo2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity = getActivity();
				Intent nextScreen = new Intent(activity, BeepTest.class);
				startActivityForResult(nextScreen, 1);
					
			}
		});

          ibBruceTest.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  activity = getActivity();
                  Intent nextScreen = new Intent(activity, BruceTreadmillTest.class);
                  startActivityForResult(nextScreen, 1);

              }
          });
		
		return rootView;
	}

//called when a started test activity returns its result
public void onActivityResult(int requestcode, int resultcode, Intent data) {
// Expects the result intent to carry a "data" extra of fields joined by "xxx", whose last field is
// the activity ID; for example, "5xxx3xxx300xxx420.0xxx1" gives actID 1.
String stringD = data.getStringExtra("data");
    String[] dArray = stringD.split("xxx");
    int actID = Integer.parseInt(dArray[dArray.length - 1]);

    //parse the result data and send it to MainActivity
    if (actID==1) {
        // Beep test fields come in the order level, shuttles, time, distance, so the example above
        // gives level 5, shuttles 3, time 300 and distance 420.0.
        int level = Integer.parseInt(dArray[0]);
        int time = Integer.parseInt(dArray[2]);
        int shuttles = Integer.parseInt(dArray[1]);
        double distance = Double.parseDouble(dArray[3]);
        BeepTestDatabase beepDB = new BeepTestDatabase();
        double vo2m = beepDB.getVM(level, shuttles);
        Test test = new Test(actID, time, distance, level, shuttles, vo2m);
        test.setCalendar(Calendar.getInstance());
        Activity act = getActivity();

        // If the host is not MainActivity, the parsed result is dropped.
        if (act instanceof MainActivity) {
            ((MainActivity) act).addTest(test);
        }
     }

    if (actID==2) {
        // Treadmill fields come in the order interval, time, distance, elevation, speed, and the
        // score is looked up from time alone.
        int interval = Integer.parseInt(dArray[0]);
        int time = Integer.parseInt(dArray[1]);
        double distance = Double.parseDouble(dArray[2]);
        int elevation = Integer.parseInt(dArray[3]);
        double speed = Double.parseDouble(dArray[4]);
        BruceTreadmillTestDatabase bruceDB = new BruceTreadmillTestDatabase();
        double vo2m = bruceDB.getScore(time);
        Test test = new Test(actID, time, distance, interval, elevation, speed, vo2m);
        test.setCalendar(Calendar.getInstance());
        Activity act = getActivity();

        if (act instanceof MainActivity) {
            ((MainActivity) act).addTest(test);
        }
    }


if (actID==3) {
    double distance=Double.parseDouble(dArray[0]);
    // Converts metres to miles and returns 6 divided by the miles; for example, 1609.344 m is
    // about 1.0 mi, which gives about 6.0, shown in History as min/mi.
    double vvo2max=1.0/((0.000621371*distance)/6.0);
    Test test = new Test(actID,distance,vvo2max);
    test.setCalendar(Calendar.getInstance());
    Activity act = getActivity();

    if (act instanceof MainActivity) {
        ((MainActivity) act).addTest(test);
    }
}
}
}
