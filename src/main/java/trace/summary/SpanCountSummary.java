/*
 * Holds two count maps, rejecting a null for either with a NullPointerException, and exposes them
 * through the SpanCounts accessors. equals compares both maps with those of any SpanCounts via its
 * accessors, so it can equal other implementations.
 */
package trace.summary;

import java.util.Map;

import tracing.SpanStatus;

public final class SpanCountSummary extends SpanSummary.SpanCounts {

  public final Map<Object, Integer> latencySampledCounts;

  public final Map<SpanStatus.StatusCode, Integer> errorSampledCounts;

  public SpanCountSummary(Map<Object, Integer> latencySampledCounts, Map<SpanStatus.StatusCode, Integer> errorSampledCounts) {
    if (latencySampledCounts == null) {
      throw new NullPointerException("Null numbersOfLatencySampledSpans");
    }
    this.latencySampledCounts = latencySampledCounts;
    if (errorSampledCounts == null) {
      throw new NullPointerException("Null numbersOfErrorSampledSpans");
    }
    this.errorSampledCounts = errorSampledCounts;
  }

  @Override
  public Map<SpanStatus.StatusCode, Integer> errorCounts() {
    return errorSampledCounts;
  }

  @Override
  public Map<Object, Integer> latencyCounts() {
    return latencySampledCounts;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SpanSummary.SpanCounts) {
      SpanSummary.SpanCounts other = (SpanSummary.SpanCounts) o;
      return latencySampledCounts.equals(other.latencyCounts()) && errorSampledCounts.equals(other.errorCounts());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003, and 0xf4243 is that same number. Two empty maps hash to 0 each,
    // giving 1000003 * 1000003, which wraps to -721379959.
    return (latencySampledCounts.hashCode() ^ 0xf4243) * 1000003 ^ errorSampledCounts.hashCode();
  }

  @Override
  public String toString() {
    return "PerSpanNameSummary{numbersOfLatencySampledSpans=" + latencySampledCounts + ", numbersOfErrorSampledSpans=" + errorSampledCounts + "}";
  }
}
