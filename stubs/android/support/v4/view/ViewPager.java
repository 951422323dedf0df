// Stand-in for android.support.v4.view.ViewPager: a container whose children are the pages.
package android.support.v4.view;

import android.content.Context;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    public ViewPager(Context context) {
        super(context);
    }
}
