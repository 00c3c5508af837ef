/*
 * Bottom navigation item view that returns its own layout and default margin resource ids to its
 * base class.
 */
package bottomnav;

import L9.a_2;

import android.content.Context;

public final class NavItemView
    extends a_2
{
  @Override
  public int getItemDefaultMarginResId()
  {
    return 2131165450;
  }

  @Override
  public int getItemLayoutResId()
  {
    return 2131558533;
  }

  public NavItemView(Context context)
  {
    super(context);
  }
}
