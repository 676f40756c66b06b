// Stand-in for the support library's AppCompatActivity, as the build renamed it: a thin bridge
// onto android.app.Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.w;

public class o extends Activity {

    /** The fragment manager (the build's name for getSupportFragmentManager). */
    public w d() {
        return new w(getFragmentManager());
    }

    public w getSupportFragmentManager() {
        return new w(getFragmentManager());
    }

    /** The action bar (the build's name for getSupportActionBar). */
    public a e() {
        return new a(getActionBar());
    }
}
