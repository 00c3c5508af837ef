/*
 * Sorts by mode: mode 0 orders ExpenseGroup objects by firstDate descending, every other mode
 * orders DataPoint objects by timestamp through ComparisonUtils.compareLongs.
 */
package app.backup2;

import java.util.Comparator;

import app.chart.DataPoint;
import app.util.ComparisonUtils;

public final class OrderComparator implements Comparator {

	public final int mode;
	
	public OrderComparator(int mode) {
		super();
		this.mode=mode;
	}
	
    @Override
    public final int compare(Object o1, Object o2) {
    	switch(this.mode) {
    	case 0: 
    	{
    		ExpenseGroup e1 = (ExpenseGroup)o1;
	    	ExpenseGroup e2 = (ExpenseGroup)o2;
	    	// Returns 1 when e2 is later, so firstDate 500 comes before 300.
	    	return e2.firstDate == e1.firstDate ? 0 : e2.firstDate > e1.firstDate ? 1 : -1;
    	}
    	case 1:
    	default:
    	{
    		DataPoint dp1 = (DataPoint)o1;
	    	DataPoint dp2 = (DataPoint)o2;
    		return ComparisonUtils.compareLongs(dp1.getTimestamp(), dp2.getTimestamp());
    	}
    	}
    }

}
