/*
 * Holds the result of previewing a policy against stored flows as an immutable value: the preview
 * rows, four session totals, the positions of unused allowed crossings, a truncation flag and the
 * flow and row limits, each written to JSON under a snake_case name. The nested Builder takes the
 * nine values in any order, and build() constructs the object only after all were given, so the
 * two lists are never null. Equality and hashing compare all nine values, the lists by their
 * elements in order.
 */
package app.tormera.core.rest.responses.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_PolicyPreviewResponse extends PolicyPreviewResponse {

  private final List<PolicyPreviewRowResponse> rows;

  private final long allowedSessions;

  private final long crossedSessions;

  private final long attemptedSessions;

  private final long indeterminateSessions;

  private final List<Integer> unusedAllowed;

  private final boolean truncated;

  private final int flowLimit;

  private final int rowLimit;

  /**
   * Reached only through build(); the lists are kept as the references the builder received, not
   * copied here.
   */
  private AutoValue_PolicyPreviewResponse(
      List<PolicyPreviewRowResponse> rows,
      long allowedSessions,
      long crossedSessions,
      long attemptedSessions,
      long indeterminateSessions,
      List<Integer> unusedAllowed,
      boolean truncated,
      int flowLimit,
      int rowLimit) {
    this.rows = rows;
    this.allowedSessions = allowedSessions;
    this.crossedSessions = crossedSessions;
    this.attemptedSessions = attemptedSessions;
    this.indeterminateSessions = indeterminateSessions;
    this.unusedAllowed = unusedAllowed;
    this.truncated = truncated;
    this.flowLimit = flowLimit;
    this.rowLimit = rowLimit;
  }

  @JsonProperty(value = "rows")
  @Override
  public List<PolicyPreviewRowResponse> rows() {
    return rows;
  }

  @JsonProperty(value = "allowed_sessions")
  @Override
  public long allowedSessions() {
    return allowedSessions;
  }

  @JsonProperty(value = "crossed_sessions")
  @Override
  public long crossedSessions() {
    return crossedSessions;
  }

  @JsonProperty(value = "attempted_sessions")
  @Override
  public long attemptedSessions() {
    return attemptedSessions;
  }

  @io.swagger.v3.oas.annotations.media.Schema(description = "Sessions of flows that cannot be judged from stored data, like an external address selector against flows that are stored per network.")
  @JsonProperty(value = "indeterminate_sessions")
  @Override
  public long indeterminateSessions() {
    return indeterminateSessions;
  }

  @io.swagger.v3.oas.annotations.media.Schema(description = "Positions, starting at 0, of the allowed crossings that no flow of the time range made use of. Empty if the result is truncated.")
  @JsonProperty(value = "unused_allowed")
  @Override
  public List<Integer> unusedAllowed() {
    return unusedAllowed;
  }

  @JsonProperty(value = "truncated")
  @Override
  public boolean truncated() {
    return truncated;
  }

  @io.swagger.v3.oas.annotations.media.Schema(description = "At most this many flows are read, the busiest ones. Truncated if there were more.")
  @JsonProperty(value = "flow_limit")
  @Override
  public int flowLimit() {
    return flowLimit;
  }

  @io.swagger.v3.oas.annotations.media.Schema(description = "At most this many rows are returned, the busiest ones. Truncated if there were more.")
  @JsonProperty(value = "row_limit")
  @Override
  public int rowLimit() {
    return rowLimit;
  }

  @Override
  public String toString() {
    return "PolicyPreviewResponse{"
        + "rows=" + rows + ", "
        + "allowedSessions=" + allowedSessions + ", "
        + "crossedSessions=" + crossedSessions + ", "
        + "attemptedSessions=" + attemptedSessions + ", "
        + "indeterminateSessions=" + indeterminateSessions + ", "
        + "unusedAllowed=" + unusedAllowed + ", "
        + "truncated=" + truncated + ", "
        + "flowLimit=" + flowLimit + ", "
        + "rowLimit=" + rowLimit
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PolicyPreviewResponse) {
      PolicyPreviewResponse that = (PolicyPreviewResponse) o;
      // Accepts any PolicyPreviewResponse and compares it value by value through its accessors;
      // list equality depends on element order, so the same rows in another order are not equal.
      return this.rows.equals(that.rows())
          && this.allowedSessions == that.allowedSessions()
          && this.crossedSessions == that.crossedSessions()
          && this.attemptedSessions == that.attemptedSessions()
          && this.indeterminateSessions == that.indeterminateSessions()
          && this.unusedAllowed.equals(that.unusedAllowed())
          && this.truncated == that.truncated()
          && this.flowLimit == that.flowLimit()
          && this.rowLimit == that.rowLimit();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= rows.hashCode();
    h$ *= 1000003;
    // Each session total is folded from 64 to 32 bits by XORing its halves, so a total below 2^32
    // hashes as its own value: 5 gives 5, since 5 >>> 32 is 0.
    h$ ^= (int) ((allowedSessions >>> 32) ^ allowedSessions);
    h$ *= 1000003;
    h$ ^= (int) ((crossedSessions >>> 32) ^ crossedSessions);
    h$ *= 1000003;
    h$ ^= (int) ((attemptedSessions >>> 32) ^ attemptedSessions);
    h$ *= 1000003;
    h$ ^= (int) ((indeterminateSessions >>> 32) ^ indeterminateSessions);
    h$ *= 1000003;
    h$ ^= unusedAllowed.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false; the two int limits
    // are folded in directly.
    h$ ^= truncated ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= flowLimit;
    h$ *= 1000003;
    h$ ^= rowLimit;
    return h$;
  }

  static final class Builder extends PolicyPreviewResponse.Builder {
    private @Nullable List<PolicyPreviewRowResponse> rows;
    private long allowedSessions;
    private long crossedSessions;
    private long attemptedSessions;
    private long indeterminateSessions;
    private @Nullable List<Integer> unusedAllowed;
    private boolean truncated;
    private int flowLimit;
    private int rowLimit;
    /**
     * Seven bits for the seven primitive values: 1 allowedSessions, 2 crossedSessions, 4
     * attemptedSessions, 8 indeterminateSessions, 16 truncated, 32 flowLimit, 64 rowLimit. The two
     * lists have no bit because null marks them as unset.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public PolicyPreviewResponse.Builder rows(List<PolicyPreviewRowResponse> rows) {
      if (rows == null) {
        throw new NullPointerException("Null rows");
      }
      this.rows = rows;
      return this;
    }
    @Override
    public PolicyPreviewResponse.Builder allowedSessions(long allowedSessions) {
      this.allowedSessions = allowedSessions;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public PolicyPreviewResponse.Builder crossedSessions(long crossedSessions) {
      this.crossedSessions = crossedSessions;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public PolicyPreviewResponse.Builder attemptedSessions(long attemptedSessions) {
      this.attemptedSessions = attemptedSessions;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public PolicyPreviewResponse.Builder indeterminateSessions(long indeterminateSessions) {
      this.indeterminateSessions = indeterminateSessions;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public PolicyPreviewResponse.Builder unusedAllowed(List<Integer> unusedAllowed) {
      // Any list but null is accepted, including an empty one; nothing here ties its content to
      // truncated.
      if (unusedAllowed == null) {
        throw new NullPointerException("Null unusedAllowed");
      }
      this.unusedAllowed = unusedAllowed;
      return this;
    }
    @Override
    public PolicyPreviewResponse.Builder truncated(boolean truncated) {
      this.truncated = truncated;
      // truncated is stored as given; the builder does not derive it from the limits or from the
      // number of rows.
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public PolicyPreviewResponse.Builder flowLimit(int flowLimit) {
      this.flowLimit = flowLimit;
      set$0 |= (byte) 32;
      return this;
    }
    @Override
    public PolicyPreviewResponse.Builder rowLimit(int rowLimit) {
      this.rowLimit = rowLimit;
      set$0 |= (byte) 64;
      return this;
    }
    @Override
    public PolicyPreviewResponse build() {
      // 127 is 1+2+4+...+64, all seven bits. Example: a builder given everything but flowLimit and
      // rowLimit holds 31 and fails with Missing required properties: flowLimit rowLimit, every
      // absent value named in declaration order, lists included.
      if (set$0 != 127
          || this.rows == null
          || this.unusedAllowed == null) {
        StringBuilder missing = new StringBuilder();
        if (this.rows == null) {
          missing.append(" rows");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" allowedSessions");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" crossedSessions");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" attemptedSessions");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" indeterminateSessions");
        }
        if (this.unusedAllowed == null) {
          missing.append(" unusedAllowed");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" truncated");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" flowLimit");
        }
        if ((set$0 & 64) == 0) {
          missing.append(" rowLimit");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Every value passed the check above; the builder keeps its state, so calling build() again
      // returns an equal object sharing the same lists.
      return new AutoValue_PolicyPreviewResponse(
          this.rows,
          this.allowedSessions,
          this.crossedSessions,
          this.attemptedSessions,
          this.indeterminateSessions,
          this.unusedAllowed,
          this.truncated,
          this.flowLimit,
          this.rowLimit);
    }
  }

}
