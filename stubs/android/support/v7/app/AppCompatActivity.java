// Stand-in for android.support.v7.app.AppCompatActivity: a framework Activity whose support
// fragment manager is the stand-in wrapping the activity's own fragment manager.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {
    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) supportFragmentManager = new FragmentManager(getFragmentManager());
        return supportFragmentManager;
    }
}
