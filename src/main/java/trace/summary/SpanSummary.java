/*
 * Declares SpanCounts, the abstract pair of latency and error count maps that SpanCountSummary
 * implements. Also declares EmptySpanSummary, whose class initializer builds one SpanCountSummary
 * from unmodifiable copies of two empty maps.
 */
package trace.summary;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import tracing.SpanStatus;
import validation.Checks;

public abstract class SpanSummary {

  public static final class EmptySpanSummary extends SpanSummary {

    public final HashSet entries = new HashSet<>();

    // Builds a summary from empty maps; the instance is not kept.
    static {
      Map latencies = Collections.emptyMap();
      Map errors = Collections.emptyMap();
      Checks.checkNotNull(latencies, "numbersOfLatencySampledSpans");
      // Each map is copied into a new HashMap and wrapped unmodifiable, so later changes to a
      // source map cannot reach the summary.
      Map latencyCopy = Collections.unmodifiableMap(new HashMap<>(latencies));
      Checks.checkNotNull(errors, "numbersOfErrorSampledSpans");
      Map errorCopy = Collections.unmodifiableMap(new HashMap<>(errors));
      new SpanCountSummary(latencyCopy, errorCopy);
    }
  }

  public abstract static class SpanCounts {
    /** Returns the numbers of error-sampled spans. */
    public abstract Map<SpanStatus.StatusCode, Integer> errorCounts();

    public abstract Map<Object, Integer> latencyCounts();
  }
}
