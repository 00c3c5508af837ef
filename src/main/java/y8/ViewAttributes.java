package y8;

import com.pelrivel.utilscommun.R;

/**
 * The attribute sets that the shared views read by index (R.styleable in attrs_base.xml).
 */
public final class ViewAttributes {
    public static final int[] balanceProgressView = R.styleable.BalanceProgressView;
    public static final int[] circleText = R.styleable.CircleText;
    public static final int[] colorSquareView = R.styleable.ColorSquareView;
    public static final int[] progress = R.styleable.Progress;
}
