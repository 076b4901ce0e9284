/*
 * Immutable key for cached context looked up by IP address together with organization and tenant
 * IDs. Unlike the MAC-address key, all three parts are mandatory. The nested Builder rejects null
 * in every setter, and build() refuses to construct until each field has been set, so every
 * instance holds three non-null values. That rule is why equals and hashCode dereference the
 * fields without null guards. Equality is by value, so keys rebuilt from the same inputs match in
 * a hash map.
 */
package app.tormera.core.context;

import java.net.InetAddress;
import java.util.UUID;

import org.jspecify.annotations.Nullable;

final class AutoValue_NetworkContextCacheKey extends NetworkContextCacheKey {

  private final InetAddress ipAddress;

  private final UUID organizationId;

  private final UUID tenantId;

  private AutoValue_NetworkContextCacheKey(
      InetAddress ipAddress,
      UUID organizationId,
      UUID tenantId) {
    this.ipAddress = ipAddress;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
  }

  @Override
  public InetAddress ipAddress() {
    return ipAddress;
  }

  @Override
  public UUID organizationId() {
    return organizationId;
  }

  @Override
  public UUID tenantId() {
    return tenantId;
  }

  @Override
  public String toString() {
    return "NetworkContextCacheKey{"
        + "ipAddress=" + ipAddress + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof NetworkContextCacheKey) {
      NetworkContextCacheKey that = (NetworkContextCacheKey) o;
      // InetAddress equality compares the raw address bytes, not the host name, so keys made from
      // the same address reached under different names are equal.
      return this.ipAddress.equals(that.ipAddress())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003-then-XOR fold as the other keys, in the field order ipAddress,
    // organizationId, tenantId.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= ipAddress.hashCode();
    h$ *= 1000003;
    h$ ^= organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= tenantId.hashCode();
    return h$;
  }

  static final class Builder extends NetworkContextCacheKey.Builder {
    private @Nullable InetAddress ipAddress;
    private @Nullable UUID organizationId;
    private @Nullable UUID tenantId;
    Builder() {
    }
    @Override
    public NetworkContextCacheKey.Builder ipAddress(InetAddress ipAddress) {
      if (ipAddress == null) {
        throw new NullPointerException("Null ipAddress");
      }
      this.ipAddress = ipAddress;
      return this;
    }
    @Override
    public NetworkContextCacheKey.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public NetworkContextCacheKey.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public NetworkContextCacheKey build() {
      // Collects the name of every missing field before throwing. For example, a builder with only
      // ipAddress set reports "Missing required properties: organizationId tenantId" in one
      // message.
      if (ipAddress == null
          || organizationId == null
          || tenantId == null) {
        StringBuilder missing = new StringBuilder();
        if (ipAddress == null) {
          missing.append(" ipAddress");
        }
        if (organizationId == null) {
          missing.append(" organizationId");
        }
        if (tenantId == null) {
          missing.append(" tenantId");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_NetworkContextCacheKey(
          this.ipAddress,
          this.organizationId,
          this.tenantId);
    }
  }

}
