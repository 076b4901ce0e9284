/*
 * Wraps one list of NameResolutionResponseReport values as an immutable value. The Builder must
 * receive the list before build passes it to the private constructor. Equality and the hash depend
 * only on that list, so two wrappers whose lists hold equal reports in the same order are equal.
 */
package app.tormera.core.rest.resources.taps.reports.tables.nameres;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_NameResolutionResponsesReport extends NameResolutionResponsesReport {

  private final List<NameResolutionResponseReport> responses;

  private AutoValue_NameResolutionResponsesReport(
      List<NameResolutionResponseReport> responses) {
    this.responses = responses;
  }

  @Override
  public List<NameResolutionResponseReport> responses() {
    return responses;
  }

  @Override
  public String toString() {
    return "NameResolutionResponsesReport{"
        + "responses=" + responses
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof NameResolutionResponsesReport) {
      NameResolutionResponsesReport that = (NameResolutionResponsesReport) o;
      // List equality compares element by element in order, using each response report's own
      // equals.
      return this.responses.equals(that.responses());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The result is 1000003 ^ responses.hashCode().
    h$ ^= this.responses.hashCode();
    return h$;
  }

  static final class Builder extends NameResolutionResponsesReport.Builder {
    private @Nullable List<NameResolutionResponseReport> responses;
    @Override
    public NameResolutionResponsesReport.Builder responses(List<NameResolutionResponseReport> responses) {
      if (responses == null) {
        throw new NullPointerException("Null responses");
      }
      this.responses = responses;
      return this;
    }
    @Override
    public NameResolutionResponsesReport build() {
      // An empty list is accepted; this fires only when responses was never called, because the
      // setter already rejects null.
      if (this.responses == null) {
        String missing = " responses";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_NameResolutionResponsesReport(
          this.responses);
    }
  }

}
