/*
 * Tracks which chip ids are checked, using a set of ids beside a map from id to item. checkChip
 * and uncheckChip keep that set and each item's own checked flag in step. In single-selection
 * mode, checkChip first unchecks the item behind getCheckedId, looked up in chipsById.
 * onChipGroupUpdated passes the group's checked chip id on to the group's listener.
 */
package app.chips;

import android.view.View;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.chip.ChipGroup$a;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class ChipCheckController<T extends CheckableItem<T>> {
    public com.google.android.material.chip.b_2 chipGroup;
    public boolean singleSelection;
    public boolean pendingUpdate;
    public final HashMap chipsById = new HashMap();
    public final HashSet checkedIds = new HashSet();

    /**
     * Returns false and changes nothing when the id is already checked. Otherwise it returns
     * whether the id was added, and calls setChecked only if the item is not checked yet.
     */
    public final boolean checkChip(CheckableItem<T> t) {
        int id = t.getId();
        HashSet hashSet = this.checkedIds;
        if (hashSet.contains(Integer.valueOf(id))) {
            return false;
        }
        CheckableItem t2 = (CheckableItem) this.chipsById.get(Integer.valueOf(getCheckedId()));
        if (t2 != null) {
            // Passing false means the keep-one guard in uncheckChip does not stop the previous
            // item from being removed.
            uncheckChip(t2, false);
        }
        boolean add = hashSet.add(Integer.valueOf(id));
        if (!t.isChecked()) {
            t.setChecked(true);
        }
        return add;
    }

    /**
     * Works on a copy of the checked set and returns ids in the group's child order. Only children
     * that are CheckableItem views are kept, so a checked id with no matching child is left out.
     */
    public final ArrayList getCheckedIdsIn(ChipGroup chipGroup) {
        HashSet hashSet = new HashSet(this.checkedIds);
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            View childAt = chipGroup.getChildAt(i);
            if ((childAt instanceof CheckableItem) && hashSet.contains(Integer.valueOf(childAt.getId()))) {
                arrayList.add(Integer.valueOf(childAt.getId()));
            }
        }
        return arrayList;
    }

    // Only single-selection mode has one checked id; otherwise -1.
    public final int getCheckedId() {
        if (this.singleSelection) {
            HashSet hashSet = this.checkedIds;
            if (!hashSet.isEmpty()) {
                // When the set holds more than one id, which id comes first depends on HashSet
                // iteration order.
                return ((Integer) hashSet.iterator().next()).intValue();
            }
        }
        return -1;
    }

    /**
     * Does nothing when no group holder is attached or the group has no state listener. The
     * callback fires only in single-selection mode.
     */
    public final void onChipGroupUpdated() {
        com.google.android.material.chip.b_2 groupHolder = this.chipGroup;
        if (groupHolder != null) {
            new HashSet(this.checkedIds);
            ChipGroup chipGroup = groupHolder.a;
            ChipGroup.d_2 stateListener = chipGroup.h;
            if (stateListener != null) {
                chipGroup.i.getCheckedIdsIn(chipGroup);
                ChipGroup chipGroup2 = ((ChipGroup$a) stateListener).this$0;
                if (chipGroup2.i.singleSelection) {
                    ((ChipGroup$a) stateListener).val$listener.onCheckedChanged(chipGroup, chipGroup2.getCheckedChipId());
                }
            }
        }
    }

    public final boolean uncheckChip(CheckableItem<T> t, boolean z) {
        int id = t.getId();
        HashSet hashSet = this.checkedIds;
        if (!hashSet.contains(Integer.valueOf(id))) {
            return false;
        }
        // With z true, the last checked id can't be removed: the item is set checked again and
        // false is returned. For example, with the set {7}, uncheckChip(item 7, true) leaves the
        // set as {7}.
        if (z && hashSet.size() == 1 && hashSet.contains(Integer.valueOf(id))) {
            t.setChecked(true);
            return false;
        }
        boolean remove = hashSet.remove(Integer.valueOf(id));
        if (t.isChecked()) {
            t.setChecked(false);
        }
        return remove;
    }
}
