/*
 * Holds a count and a list of session details, which Jackson writes to JSON as "total" and
 * "sessions". The nested Builder collects both values, and build() checks that both were supplied
 * before calling the private constructor, so instances come only from the builder. The list is
 * stored as passed in, and equals, hashCode and toString all use both fields.
 */
package app.tormera.core.rest.responses.ethernet.l4;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_L4SessionsListResponse extends L4SessionsListResponse {

  private final long total;

  private final List<L4SessionDetailsResponse> sessions;

  private AutoValue_L4SessionsListResponse(
      long total,
      List<L4SessionDetailsResponse> sessions) {
    this.total = total;
    this.sessions = sessions;
  }

  @JsonProperty(value = "total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty(value = "sessions")
  @Override
  public List<L4SessionDetailsResponse> sessions() {
    return sessions;
  }

  @Override
  public String toString() {
    return "L4SessionsListResponse{"
        + "total=" + total
         + ", sessions=" + sessions
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof L4SessionsListResponse) {
      L4SessionsListResponse that = (L4SessionsListResponse) o;
      // Compares through the other object's accessors, so any L4SessionsListResponse with equal
      // values matches, not just this class.
      return this.total == that.total()
          && this.sessions.equals(that.sessions());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit total into 32 bits by XORing its high and low halves; for example, a total
    // of 1 contributes 1.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= sessions.hashCode();
    return h$;
  }

  static final class Builder extends L4SessionsListResponse.Builder {
    private long total;
    private @Nullable List<L4SessionDetailsResponse> sessions;
    /**
     * Bit 1 records that total() was called, because a primitive long cannot be null to mark it
     * unset, while sessions uses null for that.
     */
    private byte set$0;

    @Override
    public L4SessionsListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public L4SessionsListResponse.Builder sessions(List<L4SessionDetailsResponse> sessions) {
      if (sessions == null) {
        throw new NullPointerException("Null sessions");
      }
      this.sessions = sessions;
      return this;
    }

    @Override
    public L4SessionsListResponse build() {
      // All missing names are gathered so that one exception lists everything unset; an empty
      // builder reports " total sessions".
      if (set$0 != 1
          || this.sessions == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.sessions == null) {
          missing.append(" sessions");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_L4SessionsListResponse(
          this.total,
          this.sessions);
    }
  }

}
