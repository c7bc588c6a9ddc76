// Stand-in for the Android support library's ActionBarActivity, which no registry reachable here
// serves. The app's theme gives every activity the framework's action bar, so a plain Activity does.
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the support class, this gives no getSupportActionBar or support action bar.
 */
public class ActionBarActivity extends Activity {
}
