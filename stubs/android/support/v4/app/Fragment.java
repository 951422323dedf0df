// Stand-in for android.support.v4.app.Fragment (the support library is not served here): the
// framework's own android.app.Fragment, so its manager runs and reports its lifecycle.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
