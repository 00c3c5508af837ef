/*
 * Lays out bottom navigation items in one row whose width is the sum of the children's measured
 * widths. onMeasure works out one width per child into childWidths. It uses an even split, or,
 * when the active-item style and horizontal translation are both on, a wider selected item with
 * the others sharing what is left. It then measures each visible child exactly to that width.
 * onLayout places the children side by side from those measured widths, mirrored for right-to-left
 * layouts. The size limits come from dimension resources read once in the constructor.
 */
package bottomnav;

import L9.d_2;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;

public final class BottomNavMenuView
    extends d_2
{

  public final int activeItemMaxWidth;

  public final int activeItemMinWidth;

  public final int itemPadding;

  public final int itemMaxWidth;

  /**
   * Checked only in onMeasure, so a change takes effect on the next measure pass.
   */
  public boolean itemHorizontalTranslationEnabled;

  /**
   * Holds one entry per child in child order, with 0 for GONE children, so index i always matches
   * getChildAt(i); cleared at the start of each measure.
   */
  public final ArrayList<Integer> childWidths = new ArrayList<>();

  public BottomNavMenuView(Context context)
  {
    super(context);

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
    );

    // Wrap-content size with centre gravity keeps the row in the middle of its parent when the
    // children's total width is narrower.
    params.gravity = Gravity.CENTER;

    setLayoutParams(params);

    Resources resources = this.getResources();

    this.activeItemMaxWidth = resources.getDimensionPixelSize(2131165447);

    this.itemPadding = resources.getDimensionPixelSize(2131165448);

    this.itemMaxWidth = resources.getDimensionPixelSize(2131165441);

    this.activeItemMinWidth = resources.getDimensionPixelSize(2131165442);
  }

  @Override
  public final void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    int count = getChildCount();

    int width = right - left;

    int height = bottom - top;

    int used = 0;

    for (int i = 0; i < count; i++)
    {
      View child = getChildAt(i);

      if (child.getVisibility() == View.GONE) continue;

      if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
      {
        // In right-to-left layouts the running offset counts from the right edge, so the first
        // child ends up rightmost.
        child.layout(width - used - child.getMeasuredWidth(), 0, width - used, height);
      }
      else
      {
        child.layout(used, 0, child.getMeasuredWidth() + used, height);
      }

      // GONE children are skipped above and take no space in the offset.
      used += child.getMeasuredWidth();
    }
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    MenuBuilder menu = this.getMenu();

    int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec);

    int visibleItems = menu.l().size();

    int totalChildren = this.getChildCount();

    int availableHeight = View.MeasureSpec.getSize(heightMeasureSpec);

    this.childWidths.clear();

    int heightSpec = View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.EXACTLY);

    int labelMode = this.getLabelVisibilityMode();

    boolean useActiveItemStyle;

    // With label mode -1 the choice depends on the count from menu.l(): more than three items use
    // the active-item style. Any other mode uses it only when the mode is 0.
    if (labelMode == -1)
    {
      useActiveItemStyle = visibleItems > 3;
    }
    else
    {
      useActiveItemStyle = labelMode == 0;
    }

    int maxItemWidth = itemMaxWidth;

    if (useActiveItemStyle && itemHorizontalTranslationEnabled)
    {
      View selectedItem = this.getChildAt(this.getSelectedItemPosition());

      int minSelectedWidth = activeItemMinWidth;

      if (selectedItem.getVisibility() != View.GONE)
      {
        selectedItem.measure(View.MeasureSpec.makeMeasureSpec(maxItemWidth, View.MeasureSpec.AT_MOST), heightSpec);

        // The selected item gets at least activeItemMinWidth, or more if its content measured
        // wider under the itemMaxWidth cap.
        minSelectedWidth = Math.max(minSelectedWidth, selectedItem.getMeasuredWidth());
      }

      int countToMeasure = visibleItems - (selectedItem.getVisibility() != View.GONE ? 1 : 0);

      int totalPadding = itemPadding * countToMeasure;

      int maxSelectedWidth = availableWidth - totalPadding;

      // Example: width 1000, four items with the selected one visible, itemPadding 10,
      // minSelectedWidth 200, itemMaxWidth 300. This gives countToMeasure 3, padding 30 and
      // selectedWidth min(970, 200) = 200, leaving 800 for the rest.
      int selectedWidth = Math.min(maxSelectedWidth, Math.min(minSelectedWidth, maxItemWidth));

      int remainingForOthers = availableWidth - selectedWidth;

      int divisor;

      if (countToMeasure != 0)
      {
        divisor = countToMeasure;
      }
      else
      {
        // Avoids dividing by zero when the selected item is the only one counted; countToMeasure
        // stays 0 when leftover is computed.
        divisor = 1;
      }

      int rawOtherWidth = remainingForOthers / divisor;

      int evenWidth = Math.min(rawOtherWidth, activeItemMaxWidth);

      // Continuing the example with a larger activeItemMaxWidth, 800 / 3 gives 266 each and
      // leftover 800 - 798 = 2, so the first two visible children, which may include the selected
      // one, get one extra pixel.
      int leftoverWidth = remainingForOthers - evenWidth * countToMeasure;

      for (int i = 0; i < totalChildren; ++i)
      {
        int targetWidth = 0;

        if (this.getChildAt(i).getVisibility() != View.GONE)
        {
          targetWidth = i == this.getSelectedItemPosition() ? selectedWidth : evenWidth;

          // Spread the remaining pixels over the first items
          if (leftoverWidth > 0)
          {
            ++targetWidth;

            --leftoverWidth;
          }
        }
        this.childWidths.add(targetWidth);
      }
    }
    else
    {
      int divisor;

      if (visibleItems != 0)
      {
        divisor = visibleItems;
      }
      else
      {
        divisor = 1;
      }

      int rawWidth = availableWidth / divisor;

      int evenWidth = Math.min(rawWidth, maxItemWidth);

      // Example: width 1000, three items and itemMaxWidth 400 give 333 each and leftover 1, so the
      // first visible child gets 334. When the cap applies the leftover is large, but each visible
      // child still gets at most one extra pixel.
      int leftover = availableWidth - evenWidth * visibleItems;

      for (int i = 0; i < totalChildren; ++i)
      {
        int targetWidth = 0;

        if (this.getChildAt(i).getVisibility() != View.GONE)
        {
          targetWidth = evenWidth;

          if (leftover > 0)
          {
            ++targetWidth;

            --leftover;
          }
        }

        this.childWidths.add(targetWidth);
      }
    }

    int totalWidth = 0;

    for (int i = 0; i < totalChildren; ++i)
    {
      View child = this.getChildAt(i);

      if (child.getVisibility() != View.GONE)
      {
        child.measure(View.MeasureSpec.makeMeasureSpec(childWidths.get(i), View.MeasureSpec.EXACTLY), heightSpec);

        // Writing the measured width back into the layout params keeps them in step with the width
        // chosen in this pass.
        child.getLayoutParams().width = child.getMeasuredWidth();

        totalWidth += child.getMeasuredWidth();
      }
    }

    // The row reports the sum of its children's widths, not the available width, so the
    // wrap-content params from the constructor size it to its content.
    this.setMeasuredDimension(totalWidth, View.MeasureSpec.getSize(heightMeasureSpec));
  }

  public void setItemHorizontalTranslationEnabled(boolean enabled)
  {
    this.itemHorizontalTranslationEnabled = enabled;
  }

  @Override
  public final NavItemView e(Context context)
  {
    return new NavItemView(context);
  }
}
