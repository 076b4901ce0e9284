/*
 * Carries one asset matched by an exclusion, as a UUID and a MAC address response object, which
 * Jackson writes as uuid and mac. The nested Builder rejects null for either value in its setter.
 * Its build() will not create an instance until both have been set. The result cannot change
 * afterwards and is compared and hashed by both fields.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

import org.jspecify.annotations.Nullable;

final class AutoValue_AssetIdentityExclusionMatchedAssetResponse extends AssetIdentityExclusionMatchedAssetResponse {

  private final UUID uuid;

  private final EthernetMacAddressResponse mac;

  private AutoValue_AssetIdentityExclusionMatchedAssetResponse(
      UUID uuid,
      EthernetMacAddressResponse mac) {
    this.uuid = uuid;
    this.mac = mac;
  }

  @JsonProperty(value = "uuid")
  @Override
  public UUID uuid() {
    return uuid;
  }

  @JsonProperty(value = "mac")
  @Override
  public EthernetMacAddressResponse mac() {
    return mac;
  }

  @Override
  public String toString() {
    return "AssetIdentityExclusionMatchedAssetResponse{"
        + "uuid=" + uuid + ", "
        + "mac=" + mac
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any AssetIdentityExclusionMatchedAssetResponse and compares it through its
    // accessors. Both fields are known to be non-null, so plain equals calls are used without null
    // guards.
    if (o instanceof AssetIdentityExclusionMatchedAssetResponse that) {
      return this.uuid.equals(that.uuid())
          && this.mac.equals(that.mac());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiply by 1000003, then XOR the uuid hash, then repeat with the mac hash. Equal instances
    // therefore hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.uuid.hashCode();
    h$ *= 1000003;
    h$ ^= this.mac.hashCode();
    return h$;
  }

  static final class Builder extends AssetIdentityExclusionMatchedAssetResponse.Builder {
    private @Nullable UUID uuid;
    private @Nullable EthernetMacAddressResponse mac;
    @Override
    public AssetIdentityExclusionMatchedAssetResponse.Builder uuid(UUID uuid) {
      // Null is rejected here, so a null field in build() can only mean this setter was never
      // called.
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public AssetIdentityExclusionMatchedAssetResponse.Builder mac(EthernetMacAddressResponse mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }
    @Override
    public AssetIdentityExclusionMatchedAssetResponse build() {
      // Collects every missing name before throwing; for example, calling only uuid yields
      // "Missing required properties: mac".
      if (this.uuid == null
          || this.mac == null) {
        StringBuilder missing = new StringBuilder();
        if (this.uuid == null) {
          missing.append(" uuid");
        }
        if (this.mac == null) {
          missing.append(" mac");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AssetIdentityExclusionMatchedAssetResponse(
          this.uuid,
          this.mac);
    }
  }

}
