/*
 * Immutable value type keying cached context by a MAC address string, with optional organization
 * and tenant IDs. The constructor is private, so instances come only through the nested Builder,
 * whose build() requires macAddress and copies all three values into a new key. equals and
 * hashCode treat a null organization or tenant as a value that matches only another null. Two keys
 * that both lack a tenant therefore compare equal and hash alike, which lets them act as map keys.
 */
package app.tormera.core.context;

import jakarta.annotation.Nullable;

import java.util.UUID;

final class AutoValue_MacAddressContextCacheKey extends MacAddressContextCacheKey {

  private final String macAddress;

  private final @Nullable UUID organizationId;

  private final @Nullable UUID tenantId;

  private AutoValue_MacAddressContextCacheKey(
      String macAddress,
      @Nullable UUID organizationId,
      @Nullable UUID tenantId) {
    this.macAddress = macAddress;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
  }

  @Override
  public String macAddress() {
    return macAddress;
  }

  @Override
  public @Nullable UUID organizationId() {
    return organizationId;
  }

  @Override
  public @Nullable UUID tenantId() {
    return tenantId;
  }

  @Override
  public String toString() {
    return "MacAddressContextCacheKey{"
        + "macAddress=" + macAddress + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Comparison goes through the parent type's accessors, so any MacAddressContextCacheKey
    // holding the same three values is equal, not only an instance of this class.
    if (o instanceof MacAddressContextCacheKey) {
      MacAddressContextCacheKey that = (MacAddressContextCacheKey) o;
      return this.macAddress.equals(that.macAddress())
          && (this.organizationId == null ? that.organizationId() == null : this.organizationId.equals(that.organizationId()))
          && (this.tenantId == null ? that.tenantId() == null : this.tenantId.equals(that.tenantId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each field in turn: multiply the running value by 1000003, then XOR in the field's
    // hash, with null contributing 0, and int overflow simply wraps. Field order is part of the
    // result, so the same two UUIDs in swapped slots go through a different sequence of
    // operations.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= macAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (organizationId == null) ? 0 : organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= (tenantId == null) ? 0 : tenantId.hashCode();
    return h$;
  }

  static final class Builder extends MacAddressContextCacheKey.Builder {
    private @org.jspecify.annotations.Nullable String macAddress;
    private @Nullable UUID organizationId;
    private @Nullable UUID tenantId;
    Builder() {
    }
    @Override
    public MacAddressContextCacheKey.Builder macAddress(String macAddress) {
      // Null is rejected at once, so build() only has to catch a macAddress that was never set.
      if (macAddress == null) {
        throw new NullPointerException("Null macAddress");
      }
      this.macAddress = macAddress;
      return this;
    }
    @Override
    public MacAddressContextCacheKey.Builder organizationId(UUID organizationId) {
      // No null check here or in tenantId: both may stay null, and build() does not require them.
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public MacAddressContextCacheKey.Builder tenantId(UUID tenantId) {
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public MacAddressContextCacheKey build() {
      if (this.macAddress == null) {
        String missing = " macAddress";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_MacAddressContextCacheKey(
          this.macAddress,
          this.organizationId,
          this.tenantId);
    }
  }

}
