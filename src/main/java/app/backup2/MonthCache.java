/*
 * Holds a ConcurrentHashMap of untyped entries tagged with one year and month.
 */
package app.backup2;

import java.util.concurrent.ConcurrentHashMap;

public final class MonthCache {
	public final ConcurrentHashMap entries;
	public int year, month;

	public MonthCache() {
		this.entries = new ConcurrentHashMap();
	}
}
