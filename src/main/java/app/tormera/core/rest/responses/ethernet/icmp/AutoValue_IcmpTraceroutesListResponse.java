/*
 * Immutable response that pairs a total count with a list of IcmpTracerouteResponse items, written
 * by Jackson under the keys total and traceroutes. It is built only through the nested Builder,
 * whose build() requires both values, and equals and hashCode cover both.
 */
package app.tormera.core.rest.responses.ethernet.icmp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

import org.jspecify.annotations.Nullable;

final class AutoValue_IcmpTraceroutesListResponse extends IcmpTraceroutesListResponse {

  /**
   * Set independently of traceroutes; nothing here checks that it equals traceroutes.size().
   */
  private final long total;

  private final List<IcmpTracerouteResponse> traceroutes;

  private AutoValue_IcmpTraceroutesListResponse(
      long total,
      List<IcmpTracerouteResponse> traceroutes) {
    this.total = total;
    this.traceroutes = traceroutes;
  }

  @Override
  @JsonProperty("total")
  public long total() {
    return total;
  }

  @Override
  @JsonProperty("traceroutes")
  public List<IcmpTracerouteResponse> traceroutes() {
    return traceroutes;
  }

  @Override
  public String toString() {
    return "IcmpTraceroutesListResponse{"
        + "total=" + total + ", "
        + "traceroutes=" + traceroutes
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IcmpTraceroutesListResponse that) {
      return this.total == that.total()
          && this.traceroutes.equals(that.traceroutes());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Same high/low fold as Long.hashCode; for example, a total of 7 contributes 7.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= traceroutes.hashCode();
    return h$;
  }

  static final class Builder extends IcmpTraceroutesListResponse.Builder {
    private long total;

    private @Nullable List<IcmpTracerouteResponse> traceroutes;

    /**
     * Bit 1 records that total was set, because a primitive 0 cannot signal absence.
     */
    private byte set$0;

    @Override
    public IcmpTraceroutesListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public IcmpTraceroutesListResponse.Builder traceroutes(List<IcmpTracerouteResponse> traceroutes) {
      this.traceroutes = Objects.requireNonNull(traceroutes, "Null traceroutes");
      return this;
    }

    @Override
    public IcmpTraceroutesListResponse build() {
      // A builder given only traceroutes leaves set$0 at 0 and fails with "Missing required
      // properties: total".
      if (set$0 != (byte) 1
          || this.traceroutes == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.traceroutes == null) {
          missing.append(" traceroutes");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_IcmpTraceroutesListResponse(
          this.total,
          this.traceroutes);
    }
  }

}
