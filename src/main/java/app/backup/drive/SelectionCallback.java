package app.backup.drive;

import app.model.BudgetItem;
import app.swipe.SwipeTouchHelper;

/**
 * Swiping is disabled for every row; swipes are ignored.
 */
public final class SelectionCallback
  implements SwipeTouchHelper.SwipeCallback<BudgetItem> {

  @Override
  public final void onItemSwiped(BudgetItem item, int position) {
  }

  @Override
  public final boolean canSwipe(int position) {
    return false;
  }
}
