// Stand-in for android.support.v4.app.FragmentManager: wraps the framework's fragment manager of an
// activity and hands its resume and pause callbacks for stand-in Fragments on to the registered
// FragmentLifecycleCallbacks (child fragments too, when registered recursively).
package android.support.v4.app;

import java.util.HashMap;
import java.util.Map;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    private final Map<FragmentLifecycleCallbacks, android.app.FragmentManager.FragmentLifecycleCallbacks> relays =
            new HashMap<>();

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public void registerFragmentLifecycleCallbacks(final FragmentLifecycleCallbacks callbacks, boolean recursive) {
        android.app.FragmentManager.FragmentLifecycleCallbacks relay =
                new android.app.FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentResumed(android.app.FragmentManager fm, android.app.Fragment f) {
                        if (f instanceof Fragment) callbacks.onFragmentResumed(FragmentManager.this, (Fragment) f);
                    }

                    @Override
                    public void onFragmentPaused(android.app.FragmentManager fm, android.app.Fragment f) {
                        if (f instanceof Fragment) callbacks.onFragmentPaused(FragmentManager.this, (Fragment) f);
                    }
                };
        relays.put(callbacks, relay);
        manager.registerFragmentLifecycleCallbacks(relay, recursive);
    }

    public void unregisterFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callbacks) {
        android.app.FragmentManager.FragmentLifecycleCallbacks relay = relays.remove(callbacks);
        if (relay != null) manager.unregisterFragmentLifecycleCallbacks(relay);
    }

    public abstract static class FragmentLifecycleCallbacks {
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
        }

        public void onFragmentPaused(FragmentManager fm, Fragment f) {
        }
    }
}
