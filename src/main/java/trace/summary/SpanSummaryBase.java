/*
 * Declares a holder subclass whose counter field creates an EmptySpanSummary, running that class's
 * static setup on first use.
 */
package trace.summary;

public abstract class SpanSummaryBase {
  public static final class SpanSummaryHolder extends SpanSummaryBase {
    public final SpanSummary.EmptySpanSummary counter = new SpanSummary.EmptySpanSummary();
  }

}
