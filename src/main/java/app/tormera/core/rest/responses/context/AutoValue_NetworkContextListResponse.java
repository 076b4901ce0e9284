/*
 * Immutable list result pairing a long total with a list of network context details, serialized as
 * total and networks. Nothing here ties total to the list's size. The Builder requires both
 * values. Because a primitive long defaults to 0 and cannot signal "unset", the builder records
 * whether total was set in a separate bit flag.
 */
package app.tormera.core.rest.responses.context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_NetworkContextListResponse extends NetworkContextListResponse {
  private final long total;
  /**
   * The constructor stores the reference it receives. Later changes to that list are visible
   * through networks() and affect equals and hashCode.
   */
  private final List<NetworkContextDetailsResponse> networks;

  private AutoValue_NetworkContextListResponse(
      long total,
      List<NetworkContextDetailsResponse> networks) {
    this.total = total;
    this.networks = networks;
  }

  @Override
  @JsonProperty("total")
  public long total() {
    return total;
  }

  @Override
  @JsonProperty("networks")
  public List<NetworkContextDetailsResponse> networks() {
    return networks;
  }

  @Override
  public String toString() {
    return "NetworkContextListResponse{"
        + "total=" + total + ", "
        + "networks=" + networks
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof NetworkContextListResponse that) {
      return this.total == that.total()
          && this.networks.equals(that.networks());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit total into an int by XORing its high and low halves. For example, total 5
    // gives 5, and total 2^32 gives (1 ^ 2^32) cast to int, which is 1.
    h$ ^= (int) ((total >>> 32) ^ total);
    h$ *= 1000003;
    h$ ^= networks.hashCode();
    return h$;
  }

      static final class Builder extends NetworkContextListResponse.Builder {
        private long total;
        private @Nullable List<NetworkContextDetailsResponse> networks;
        // Tracks whether the primitive total has been set.
        private byte set$0;
        @Override
        public NetworkContextListResponse.Builder total(long total) {
        this.total = total;
        // Bit 0 marks total as set, so an explicit total(0) counts as set, while never calling
        // total() does not.
        set$0 |= (byte) 1;
        return this;
        }
        @Override
        public NetworkContextListResponse.Builder networks(List<NetworkContextDetailsResponse> networks) {
        if (networks == null) {
          throw new NullPointerException("Null networks");
        }
        this.networks = networks;
        return this;
        }
        @Override

        public NetworkContextListResponse build() {
          // A flag other than 1 means total() was never called.
          if (set$0 != (byte) 1 || this.networks == null) {
            StringBuilder missing = new StringBuilder();
            if ((set$0 & 1) == 0) {
              missing.append(" total");
            }
            if (this.networks == null) {
              missing.append(" networks");
            }
            throw new IllegalStateException("Missing required properties:" + missing);

          }


          return new AutoValue_NetworkContextListResponse(
                  total,
                  networks);
        }
      }
}
