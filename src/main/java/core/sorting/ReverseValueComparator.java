/*
 * Comparator whose ordering depends on kind: 0 orders Integers ascending with -1 first, 1 orders
 * CategoryTotal by total descending, and any other kind orders Sample by timestamp ascending.
 */
package core.sorting;

import app.chart.CategoryTotal;
import samples.Sample;

import java.util.Comparator;

public final class ReverseValueComparator implements Comparator {
   public final int kind;

   public ReverseValueComparator(int kind) {
      this.kind = kind;
   }

   @Override
   public final int compare(Object first, Object second) {
      int result;
      label40: {
         switch (this.kind) {
            case 0:
               Integer left = (Integer)first;
               Integer right = (Integer)second;
               // -1 sorts before every other value.
               if (left == -1) {
                  if (right != -1) {
                     result = -1;
                     break label40;
                  }

                  result = 0;
               } else {
                  if (right == -1) {
                     result = 1;
                     break label40;
                  }

                  // Example: [3, -1, 1] sorts to [-1, 1, 3].
                  result = left - right;
               }
               break;
            case 1:
               CategoryTotal category = (CategoryTotal)first;
               // The arguments are swapped so larger totals come first; for example, 30.0 sorts
               // before 12.5.
               result = Double.compare(((CategoryTotal)second).total, category.total);
               break;
            default:
               Sample sample = (Sample)first;
               Sample other = (Sample)second;
               result = Long.compare(sample.timestamp, other.timestamp);
         }
      }

      return result;
   }
}
