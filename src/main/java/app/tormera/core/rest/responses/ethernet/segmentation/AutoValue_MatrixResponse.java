/*
 * Holds the segmentation matrix answer as an immutable value: the lists of groups, cells, taps and
 * policies plus two flags and a limit, each exposed through a Jackson-annotated accessor so it is
 * written out under a snake_case JSON name. Values only come in through the nested Builder, whose
 * setters may be called in any order and whose build() checks that all seven were given before it
 * calls the private constructor. Because of that check the four list fields are never null, which
 * lets equals, hashCode and toString use them without null guards. Equality and hashing cover all
 * seven values.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_MatrixResponse extends MatrixResponse {

  private final List<MatrixGroupResponse> groups;

  private final List<MatrixCellResponse> cells;

  private final List<SegmentationTapResponse> taps;

  private final List<PolicyReferenceResponse> policies;

  private final boolean restampPending;

  private final int findingsLimit;

  private final boolean findingsLimited;

  /**
   * Private, so build() is the only way in; it stores the list references as passed, so a caller
   * that keeps changing a list it handed to the builder changes this object too.
   */
  private AutoValue_MatrixResponse(
      List<MatrixGroupResponse> groups,
      List<MatrixCellResponse> cells,
      List<SegmentationTapResponse> taps,
      List<PolicyReferenceResponse> policies,
      boolean restampPending,
      int findingsLimit,
      boolean findingsLimited) {
    this.groups = groups;
    this.cells = cells;
    this.taps = taps;
    this.policies = policies;
    this.restampPending = restampPending;
    this.findingsLimit = findingsLimit;
    this.findingsLimited = findingsLimited;
  }

  @JsonProperty(value = "groups")
  @Override
  public List<MatrixGroupResponse> groups() {
    return groups;
  }

  @JsonProperty(value = "cells")
  @Override
  public List<MatrixCellResponse> cells() {
    return cells;
  }

  @JsonProperty(value = "taps")
  @Override
  public List<SegmentationTapResponse> taps() {
    return taps;
  }

  @io.swagger.v3.oas.annotations.media.Schema(description = "The policies that cells refer to as having them in scope.")
  @JsonProperty(value = "policies")
  @Override
  public List<PolicyReferenceResponse> policies() {
    return policies;
  }

  @io.swagger.v3.oas.annotations.media.Schema(description = "Segments were changed and the stored flows are not matched against them yet.")
  @JsonProperty(value = "restamp_pending")
  @Override
  public boolean restampPending() {
    return restampPending;
  }

  @io.swagger.v3.oas.annotations.media.Schema(description = "Findings are counted per cell from at most this many findings, the most recent ones.")
  @JsonProperty(value = "findings_limit")
  @Override
  public int findingsLimit() {
    return findingsLimit;
  }

  @io.swagger.v3.oas.annotations.media.Schema(description = "The time range has more findings than findings_limit, so finding counts of cells can be too low.")
  @JsonProperty(value = "findings_limited")
  @Override
  public boolean findingsLimited() {
    return findingsLimited;
  }

  @Override
  public String toString() {
    return "MatrixResponse{"
        + "groups=" + groups + ", "
        + "cells=" + cells + ", "
        + "taps=" + taps + ", "
        + "policies=" + policies + ", "
        + "restampPending=" + restampPending + ", "
        + "findingsLimit=" + findingsLimit + ", "
        + "findingsLimited=" + findingsLimited
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the accessors of any MatrixResponse, not only this class, so another
    // implementation with the same seven values counts as equal; a null argument fails the
    // instanceof test and gives false.
    if (o instanceof MatrixResponse) {
      MatrixResponse that = (MatrixResponse) o;
      return this.groups.equals(that.groups())
          && this.cells.equals(that.cells())
          && this.taps.equals(that.taps())
          && this.policies.equals(that.policies())
          && this.restampPending == that.restampPending()
          && this.findingsLimit == that.findingsLimit()
          && this.findingsLimited == that.findingsLimited();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each value in declaration order by multiplying by 1000003 and XORing in the next
    // value's hash; booleans map to 1231 or 1237 as Boolean.hashCode does, and the int limit is
    // used directly. It covers the same values as equals, so equal objects hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= groups.hashCode();
    h$ *= 1000003;
    h$ ^= cells.hashCode();
    h$ *= 1000003;
    h$ ^= taps.hashCode();
    h$ *= 1000003;
    h$ ^= policies.hashCode();
    h$ *= 1000003;
    h$ ^= restampPending ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= findingsLimit;
    h$ *= 1000003;
    h$ ^= findingsLimited ? 1231 : 1237;
    return h$;
  }

  /**
   * Collects values one at a time; build() reads but never resets its fields, so a second build()
   * gives an equal object sharing the same lists.
   */
  static final class Builder extends MatrixResponse.Builder {
    private @Nullable List<MatrixGroupResponse> groups;
    private @Nullable List<MatrixCellResponse> cells;
    private @Nullable List<SegmentationTapResponse> taps;
    private @Nullable List<PolicyReferenceResponse> policies;
    private boolean restampPending;
    private int findingsLimit;
    private boolean findingsLimited;
    /**
     * Bit 1 marks restampPending, 2 findingsLimit and 4 findingsLimited as set; primitives cannot
     * be null, so this mask is the only record that a setter ran, and a false or 0 given on
     * purpose still counts.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public MatrixResponse.Builder groups(List<MatrixGroupResponse> groups) {
      // Rejecting null here leaves null free to mean never set when build() checks the lists.
      if (groups == null) {
        throw new NullPointerException("Null groups");
      }
      this.groups = groups;
      return this;
    }
    @Override
    public MatrixResponse.Builder cells(List<MatrixCellResponse> cells) {
      if (cells == null) {
        throw new NullPointerException("Null cells");
      }
      this.cells = cells;
      return this;
    }
    @Override
    public MatrixResponse.Builder taps(List<SegmentationTapResponse> taps) {
      if (taps == null) {
        throw new NullPointerException("Null taps");
      }
      this.taps = taps;
      return this;
    }
    @Override
    public MatrixResponse.Builder policies(List<PolicyReferenceResponse> policies) {
      if (policies == null) {
        throw new NullPointerException("Null policies");
      }
      this.policies = policies;
      return this;
    }
    @Override
    public MatrixResponse.Builder restampPending(boolean restampPending) {
      this.restampPending = restampPending;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public MatrixResponse.Builder findingsLimit(int findingsLimit) {
      this.findingsLimit = findingsLimit;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public MatrixResponse.Builder findingsLimited(boolean findingsLimited) {
      this.findingsLimited = findingsLimited;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public MatrixResponse build() {
      // All three bits give 7. Example: with all lists present and only restampPending and
      // findingsLimit set, the mask is 3 and the exception reads Missing required properties:
      // findingsLimited. Every absent value is listed, not just the first.
      if (set$0 != 7
          || this.groups == null
          || this.cells == null
          || this.taps == null
          || this.policies == null) {
        StringBuilder missing = new StringBuilder();
        if (this.groups == null) {
          missing.append(" groups");
        }
        if (this.cells == null) {
          missing.append(" cells");
        }
        if (this.taps == null) {
          missing.append(" taps");
        }
        if (this.policies == null) {
          missing.append(" policies");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" restampPending");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" findingsLimit");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" findingsLimited");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_MatrixResponse(
          this.groups,
          this.cells,
          this.taps,
          this.policies,
          this.restampPending,
          this.findingsLimit,
          this.findingsLimited);
    }
  }

}
