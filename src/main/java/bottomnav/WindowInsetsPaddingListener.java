/*
 * Adds window insets to a view's saved padding and applies the result as relative padding. The
 * value from a() goes to the bottom, while b() and c() go to start and end, swapped in
 * right-to-left layouts. The passed-in padding state is changed in place, and the same insets
 * object is returned.
 */
package bottomnav;

import app.chips.PaddingHelper;

import android.view.View;

import y2.d0_2;

public final class WindowInsetsPaddingListener
    implements PaddingHelper.InsetsListener
{
  @Override
  public final d0_2 onApplyWindowInsets(View view, d0_2 insets, PaddingHelper.PaddingState padding)
  {
    padding.bottom += insets.a();

    boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

    int left = insets.b();

    int right = insets.c();

    int paddingStart = padding.start;

    if (isRtl)
    {
      paddingStart += right;
    }
    else
    {
      paddingStart += left;
    }

    padding.start = paddingStart;

    int paddingEnd = padding.end;

    if (isRtl)
    {
      paddingEnd += left;
    }
    else
    {
      paddingEnd += right;
    }

    padding.end = paddingEnd;

    view.setPaddingRelative(
        padding.start,
        padding.top,
        padding.end,
        padding.bottom
    );

    return insets;
  }
}
