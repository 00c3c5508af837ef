package styleable;

import com.pelrivel.utilscommun.R;

/**
 * The attribute sets that the progress views read by index (R.styleable in attrs_base.xml).
 */
public final class Styleables {
    public static final int[] progressSavingView = R.styleable.ProgressSavingView;
    public static final int[] progressSpendingView = R.styleable.ProgressSpendingView;
    public static final int[] progressWithPercentage = R.styleable.ProgressWithPercentage;
    public static final int[] statGraph = R.styleable.StatGraph;
}
