/*
 * Comparator chosen by kind: 0 compares two lists of RandomizedCandidate by their largest
 * elements, and any other kind orders LabelTotal by total descending.
 */
package core.sorting;

import app.chart.LabelTotal;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ValueComparator implements Comparator {
   public final int kind;

   public ValueComparator(int kind) {
      this.kind = kind;
   }

   @Override
   public final int compare(Object first, Object second) {
      int result;
      label17: {
         switch (this.kind) {
            case 0:
               // Collections.max throws on an empty list, so both lists must be non-empty.
               result = ((DashboardFragment.RandomizedCandidate)Collections.max((List)first)).compareTo((DashboardFragment.RandomizedCandidate)Collections.max((List)second));
               break label17;
            default:
               LabelTotal label = (LabelTotal)first;
               result = Double.compare(((LabelTotal)second).total, label.total);
         }
      }

      return result;
   }
}
