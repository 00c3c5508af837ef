/*
 * Swipe callback that turns swiping off: canSwipe returns false for every position and onSwiped
 * does nothing.
 */
package app.backup.drive;

import swipe.BudgetItem;
import swipe.SwipeTouchHelper;

public final class SelectionCallback
  implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {

  @Override
  public final void onSwiped(BudgetItem item, int position) {
  }

  @Override
  public final boolean canSwipe(int position) {
    return false;
  }
}
