/*
 * Immutable record of a hostname, its source and two timestamps, which Jackson serializes with the
 * keys hostname, source, last_seen and created_at. Instances come only from the nested Builder.
 * Its setters reject null, and build() reports every property that is still unset, so all four
 * fields of a built instance are non-null. equals and hashCode cover all four fields and accept
 * any MacAddressTransparentHostnameResponse, not just this concrete class.
 */
package app.tormera.core.rest.responses.context;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_MacAddressTransparentHostnameResponse extends MacAddressTransparentHostnameResponse {
  /**
   * Never null once built. The builder guarantees this, which is why equals, hashCode and toString
   * dereference these fields without checks.
   */
  private final String hostname;
  private final String source;
  private final DateTime lastSeen;
  private final DateTime createdAt;

  /**
   * Private and unchecked: only Builder.build() calls it, after it has verified that no argument
   * is null.
   */
  private AutoValue_MacAddressTransparentHostnameResponse(
      String hostname,
      String source,
      DateTime lastSeen,
      DateTime createdAt) {
    this.hostname = hostname;
    this.source = source;
    this.lastSeen = lastSeen;
    this.createdAt = createdAt;
  }

  @Override
  @JsonProperty("hostname")
  public String hostname() {
    return hostname;
  }

  @Override
  @JsonProperty("source")
  public String source() {
    return source;
  }

  @Override
  @JsonProperty("last_seen")
  public DateTime lastSeen() {
    return lastSeen;
  }

  @Override
  @JsonProperty("created_at")
  public DateTime createdAt() {
    return createdAt;
  }

  @Override
  public String toString() {
    return "MacAddressTransparentHostnameResponse{"
        + "hostname=" + hostname + ", "
        + "source=" + source + ", "
        + "lastSeen=" + lastSeen + ", "
        + "createdAt=" + createdAt
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Reads the other side through its accessors, so any implementation of the abstract type can
    // compare equal, not only this class.
    if (o instanceof MacAddressTransparentHostnameResponse that) {
      return this.hostname.equals(that.hostname())
          && this.source.equals(that.source())
          && this.lastSeen.equals(that.lastSeen())
          && this.createdAt.equals(that.createdAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash; int
    // overflow just wraps. Field order matters, so swapping the hostname and source values gives a
    // different hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= hostname.hashCode();
    h$ *= 1000003;
    h$ ^= source.hashCode();
    h$ *= 1000003;
    h$ ^= lastSeen.hashCode();
    h$ *= 1000003;
    h$ ^= createdAt.hashCode();
    return h$;
  }

      static final class Builder extends MacAddressTransparentHostnameResponse.Builder {
        /**
         * Null here means "not yet set", which build() checks.
         */
        private @Nullable String hostname;
        private @Nullable String source;
        private @Nullable DateTime lastSeen;
        private @Nullable DateTime createdAt;
        @Override
        public MacAddressTransparentHostnameResponse.Builder hostname(String hostname) {
        // Rejecting null at the setter makes the failure point to the caller that passed it, not
        // to the later build() call.
        if (hostname == null) {
          throw new NullPointerException("Null hostname");
        }
        this.hostname = hostname;
          return this;
        }
        @Override
        public MacAddressTransparentHostnameResponse.Builder source(String source) {
        if (source == null) {
          throw new NullPointerException("Null source");
        }
        this.source = source;
        return this;
        }
        @Override
        public MacAddressTransparentHostnameResponse.Builder lastSeen(DateTime lastSeen) {
        if (lastSeen == null) {
          throw new NullPointerException("Null lastSeen");
        }
        this.lastSeen = lastSeen;
          return this;
        }
        @Override
        public MacAddressTransparentHostnameResponse.Builder createdAt(DateTime createdAt) {
        if (createdAt == null) {
          throw new NullPointerException("Null createdAt");
        }
        this.createdAt = createdAt;
          return this;
        }
        @Override

        public MacAddressTransparentHostnameResponse build() {
          // Every unset name is appended with a leading space. For example, with source and
          // createdAt unset the message is "Missing required properties: source createdAt".
          if (this.hostname == null
              || this.source == null
              || this.lastSeen == null
              || this.createdAt == null) {
            StringBuilder missing = new StringBuilder();
            if (this.hostname == null) {
              missing.append(" hostname");
            }
            if (this.source == null) {
              missing.append(" source");
            }
            if (this.lastSeen == null) {
              missing.append(" lastSeen");
            }
            if (this.createdAt == null) {
              missing.append(" createdAt");
            }
            throw new IllegalStateException("Missing required properties:" + missing);

          }


          // The builder stays usable afterwards. A second build() gives an equal but distinct
          // instance, and later setter calls do not touch instances already built.
          return new AutoValue_MacAddressTransparentHostnameResponse(
                  hostname,
                  source,
                  lastSeen,
                  createdAt);
        }
      }
}
