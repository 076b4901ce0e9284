/*
 * Immutable JSON wrapper pairing a long total with a list of responder records. The nested Builder
 * requires both, tracking whether total was set through a bit in set$0, and build() is the only
 * route to the private constructor.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_NameResolutionRespondersListResponse extends NameResolutionRespondersListResponse {

  /**
   * Stored independently of responders; build() does not compare it with responders.size(), so the
   * two may differ.
   */
  private final long total;

  private final List<NameResolutionResponderResponse> responders;

  private AutoValue_NameResolutionRespondersListResponse(
      long total,
      List<NameResolutionResponderResponse> responders) {
    this.total = total;
    this.responders = responders;
  }

  @JsonProperty("total")
  @Override
  public long total() {
    return total;
  }

  @JsonProperty("responders")
  @Override
  public List<NameResolutionResponderResponse> responders() {
    return responders;
  }

  @Override
  public String toString() {
    return "NameResolutionRespondersListResponse{"
        + "total=" + total + ", "
        + "responders=" + responders
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof NameResolutionRespondersListResponse) {
      NameResolutionRespondersListResponse that = (NameResolutionRespondersListResponse) o;
      return this.total == that.total()
          && this.responders.equals(that.responders());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The long is folded by XORing its high 32 bits into the low 32; for example a total of
    // 4294967297 (2^32 + 1) gives 1 ^ 4294967297 = 4294967296, which truncates to 0.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= responders.hashCode();
    return h$;
  }

  static final class Builder extends NameResolutionRespondersListResponse.Builder {
    private long total;
    private @Nullable List<NameResolutionResponderResponse> responders;
    // Bit mask of the primitive properties that have been set.
    private byte set$0;

    /**
     * Sets bit 1 in set$0 because a long defaults to 0 and cannot otherwise show that it was never
     * set; passing 0 counts as set.
     */
    @Override
    public NameResolutionRespondersListResponse.Builder total(long total) {
      this.total = total;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public NameResolutionRespondersListResponse.Builder responders(List<NameResolutionResponderResponse> responders) {
      if (responders == null) {
        throw new NullPointerException("Null responders");
      }
      this.responders = responders;
      return this;
    }

    @Override
    public NameResolutionRespondersListResponse build() {
      // Fails unless total was set (set$0 == 1) and responders is non-null; an empty list is
      // accepted.
      if (set$0 != 1
          || this.responders == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" total");
        }
        if (this.responders == null) {
          missing.append(" responders");
        }
        // The message names every missing property, for example "Missing required properties:
        // total responders" when neither was set.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_NameResolutionRespondersListResponse(
          this.total,
          this.responders);
    }
  }

}
