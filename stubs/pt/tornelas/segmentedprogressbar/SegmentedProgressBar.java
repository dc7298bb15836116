// Stand-in for pt.tornelas:segmentedprogressbar (SegmentedProgressBar), which the registry does not serve.
// The app only inflates it (ActivityPracticeBinding.segmentedBar) and calls none of its members, so it is a
// plain view that layouts can inflate.
package pt.tornelas.segmentedprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SegmentedProgressBar extends View {
    public SegmentedProgressBar(Context context) {
        super(context);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
