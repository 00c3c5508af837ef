/*
 * Plain holder pairing a label with an amount and a total.
 */
package app.backup2;

public final class Summary {
	public String label;
	public double amount, total = 0;
	
	public Summary() {}
}
