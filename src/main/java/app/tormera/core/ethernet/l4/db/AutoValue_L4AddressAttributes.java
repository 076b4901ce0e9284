/*
 * Immutable value holding three flags about an address (site-local, loopback and multicast), read
 * through accessors that serialize to JSON as is_site_local, is_loopback and is_multicast.
 * Instances are made only through the nested Builder, whose build call checks that every flag was
 * set before it calls the private constructor. Equality compares the flags against any
 * L4AddressAttributes through its accessors, and the hash mixes the flags in the same order.
 */
package app.tormera.core.ethernet.l4.db;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

final class AutoValue_L4AddressAttributes extends L4AddressAttributes {

  private final boolean siteLocal;

  private final boolean loopback;

  private final boolean multicast;

  private AutoValue_L4AddressAttributes(
      boolean siteLocal,
      boolean loopback,
      boolean multicast) {
    this.siteLocal = siteLocal;
    this.loopback = loopback;
    this.multicast = multicast;
  }

  @JsonProperty(value = "is_site_local")
  @Override
  public boolean isSiteLocal() {
    return siteLocal;
  }

  @JsonProperty(value = "is_loopback")
  @Override
  public boolean isLoopback() {
    return loopback;
  }

  @JsonProperty(value = "is_multicast")
  @Override
  public boolean isMulticast() {
    return multicast;
  }

  @Override
  public String toString() {
    return "L4AddressAttributes{"
        + "siteLocal=" + siteLocal + ", "
        + "loopback=" + loopback + ", "
        + "multicast=" + multicast
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof L4AddressAttributes) {
      L4AddressAttributes that = (L4AddressAttributes) o;
      return this.siteLocal == that.isSiteLocal()
          && this.loopback == that.isLoopback()
          && this.multicast == that.isMulticast();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Each flag adds 1231 or 1237, matching Boolean.hashCode, after the running value is
    // multiplied by 1000003, so the order of the flags changes the result.
    h$ ^= siteLocal ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= loopback ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= multicast ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends L4AddressAttributes.Builder {
    private boolean siteLocal;
    private boolean loopback;
    private boolean multicast;
    /**
     * Bit mask of which setters have run: 1 for siteLocal, 2 for loopback, 4 for multicast. A
     * boolean field's default false cannot tell unset apart from set to false, so this mask tracks
     * it.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public L4AddressAttributes.Builder setSiteLocal(boolean siteLocal) {
      this.siteLocal = siteLocal;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public L4AddressAttributes.Builder setLoopback(boolean loopback) {
      this.loopback = loopback;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public L4AddressAttributes.Builder setMulticast(boolean multicast) {
      this.multicast = multicast;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public L4AddressAttributes build() {
      // Value 7 means all three bits are set. Example: calling only setSiteLocal and setMulticast
      // leaves 5, so bit 2 is clear and the exception message names loopback.
      if (set$0 != (byte) 7) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" siteLocal");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" loopback");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" multicast");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_L4AddressAttributes(
          this.siteLocal,
          this.loopback,
          this.multicast);
    }
  }

}
