package app.backup2;

import java.util.ArrayList;

/**
 * Extends Settings with recurrence and tag fields.
 */
public final class TaggedTransaction extends Settings {
  public boolean isRecurring = false;
  public int weekday;
  public int interval;
  public int repeatCount2;
  public int periodDays;
  public int slot;
  public String tagLabel;
  public ArrayList<String> tags;
  public int selected;
  // The budget type of a category choice row (2: an expense), as the older choice list counts it
  public int budgetType;
  public long id;
  public String title;
  public double amount, initialAmount, spent;
  public int active, labelId;
}
