/*
 * Holds an immutable pair of an asset UUID and its MAC address response, which Jackson writes out
 * under the keys uuid and mac. The nested Builder rejects null in each setter. Its build() refuses
 * to create an instance until both values are present. equals and hashCode are based on both
 * fields.
 */
package app.tormera.core.rest.responses.ethernet.dhcp;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

import org.jspecify.annotations.Nullable;

final class AutoValue_DHCPFingerprintExclusionMatchedAssetResponse extends DHCPFingerprintExclusionMatchedAssetResponse {

  private final UUID uuid;

  private final EthernetMacAddressResponse mac;

  private AutoValue_DHCPFingerprintExclusionMatchedAssetResponse(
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
    return "DHCPFingerprintExclusionMatchedAssetResponse{"
        + "uuid=" + uuid + ", "
        + "mac=" + mac
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DHCPFingerprintExclusionMatchedAssetResponse) {
      DHCPFingerprintExclusionMatchedAssetResponse that = (DHCPFingerprintExclusionMatchedAssetResponse) o;
      // Both fields are non-null in every built instance, so they are dereferenced without null
      // checks.
      return this.uuid.equals(that.uuid())
          && this.mac.equals(that.mac());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Each field is folded in by multiplying by 1000003 and then XORing, so swapping the uuid and
    // mac hash values gives a different result.
    h ^= this.uuid.hashCode();
    h *= 1000003;
    h ^= this.mac.hashCode();
    return h;
  }

  static final class Builder extends DHCPFingerprintExclusionMatchedAssetResponse.Builder {
    /**
     * Plain reference fields with null meaning unset, so no bitmask is needed in this builder.
     */
    private @Nullable UUID uuid;
    private @Nullable EthernetMacAddressResponse mac;
    Builder() {
    }
    @Override
    public DHCPFingerprintExclusionMatchedAssetResponse.Builder uuid(UUID uuid) {
      // Passing null throws at once, and the message names the setter, rather than the failure
      // surfacing later in build().
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public DHCPFingerprintExclusionMatchedAssetResponse.Builder mac(EthernetMacAddressResponse mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }
    @Override
    public DHCPFingerprintExclusionMatchedAssetResponse build() {
      // Example: if uuid was set and mac never was, the exception reads "Missing required
      // properties: mac". If neither was set, it lists " uuid mac" in that order.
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
      return new AutoValue_DHCPFingerprintExclusionMatchedAssetResponse(
          this.uuid,
          this.mac);
    }
  }

}
