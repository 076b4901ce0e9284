/*
 * Holds a single page of target rows together with a total count, in two final fields that Jackson
 * writes as "total" and "targets". The nested Builder is the only way to create it. build()
 * refuses to run until both properties have been given, and equals and hashCode compare both
 * fields.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_FindingTargetsListResponse extends FindingTargetsListResponse {

  private final long total;

  /**
   * Stored as the reference that was passed in, with no copy, so later changes the caller makes to
   * that list show through here.
   */
  private final List<FindingTargetResponse> targets;

  private AutoValue_FindingTargetsListResponse(
      long total,
      List<FindingTargetResponse> targets) {
    this.total = total;
    this.targets = targets;
  }

  @Schema(description = "Number of all targets the finding keeps that pass the filters, of which this is one page.")
  @JsonProperty(value = "total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty(value = "targets")
  @Override
  public List<FindingTargetResponse> targets() {
    return targets;
  }

  @Override
  public String toString() {
    return "FindingTargetsListResponse{"
        + "total=" + total + ", "
        + "targets=" + targets
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FindingTargetsListResponse) {
      FindingTargetsListResponse that = (FindingTargetsListResponse) o;
      // List.equals compares element by element in order, so the same rows in a different order
      // are not equal.
      return this.total == that.total()
           && this.targets.equals(that.targets());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit total into an int as Long.hashCode does; a total of 25 contributes 25,
    // because its high word is 0.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= targets.hashCode();
    return h$;
  }

  static final class Builder extends FindingTargetsListResponse.Builder {
    private long total;
    private @Nullable List<FindingTargetResponse> targets;
    /**
     * Bit 1 records whether total was set, since a total of 0 is valid and cannot signal absence.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public FindingTargetsListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public FindingTargetsListResponse.Builder targets(List<FindingTargetResponse> targets) {
      if (targets == null) {
        throw new NullPointerException("Null targets");
      }
      this.targets = targets;
      return this;
    }
    @Override
    public FindingTargetsListResponse build() {
      // For example, a builder given targets but no total throws "Missing required properties:
      // total". An empty list counts as set, because only null is missing.
      if (set$0 != 1
          || this.targets == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.targets == null) {
          missing.append(" targets");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FindingTargetsListResponse(
          this.total,
          this.targets);
    }
  }

}
