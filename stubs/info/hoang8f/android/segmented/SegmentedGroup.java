// Stand-in for the android-segmented library's SegmentedGroup (info.hoang8f:android-segmented,
// not served here): a RadioGroup whose buttons the library draws as one segmented bar; here a
// plain RadioGroup.
package info.hoang8f.android.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class SegmentedGroup extends RadioGroup {

    public SegmentedGroup(Context context) {
        super(context);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
