/*
 * Immutable pair of a summary list and an error list, built through the nested Builder. The
 * Builder rejects null for either list and refuses to build until both are set. equals, hashCode
 * and toString all go by the two lists' contents.
 */
package app.tormera.core.rest.resources.taps.reports.tables.icmp;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_IcmpReport extends IcmpReport {

  private final List<IcmpSummaryReport> summaries;

  private final List<IcmpErrorReport> errors;

  private AutoValue_IcmpReport(
      List<IcmpSummaryReport> summaries,
      List<IcmpErrorReport> errors) {
    this.summaries = summaries;
    this.errors = errors;
  }

  @Override
  public List<IcmpSummaryReport> summaries() {
    return summaries;
  }

  @Override
  public List<IcmpErrorReport> errors() {
    return errors;
  }

  @Override
  public String toString() {
    return "IcmpReport{"
        + "summaries=" + summaries + ", "
        + "errors=" + errors
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IcmpReport) {
      IcmpReport that = (IcmpReport) o;
      return this.summaries.equals(that.summaries())
          && this.errors.equals(that.errors());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash is ((1 × 1000003) ^ summaries) × 1000003 ^ errors, with int wrap-around. For two
    // empty lists (List hash 1 each) it goes 1000003, then 1000002, wraps to -722379962, and ends
    // at -722379961.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= summaries.hashCode();
    h$ *= 1000003;
    h$ ^= errors.hashCode();
    return h$;
  }

  static final class Builder extends IcmpReport.Builder {
    private @Nullable List<IcmpSummaryReport> summaries;
    private @Nullable List<IcmpErrorReport> errors;
    Builder() {
    }
    @Override
    public IcmpReport.Builder summaries(List<IcmpSummaryReport> summaries) {
      if (summaries == null) {
        throw new NullPointerException("Null summaries");
      }
      this.summaries = summaries;
      return this;
    }
    @Override
    public IcmpReport.Builder errors(List<IcmpErrorReport> errors) {
      if (errors == null) {
        throw new NullPointerException("Null errors");
      }
      this.errors = errors;
      return this;
    }
    @Override
    public IcmpReport build() {
      // Both lists are required, but an empty list counts as set and only null counts as missing;
      // with neither set, the message ends " summaries errors".
      if (this.summaries == null
          || this.errors == null) {
        StringBuilder missing = new StringBuilder();
        if (this.summaries == null) {
          missing.append(" summaries");
        }
        if (this.errors == null) {
          missing.append(" errors");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_IcmpReport(
          this.summaries,
          this.errors);
    }
  }

}
