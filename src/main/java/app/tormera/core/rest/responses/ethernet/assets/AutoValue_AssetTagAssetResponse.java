/*
 * Immutable value holding one asset's uuid, mac, optional name and address list, serialized to
 * JSON under the keys named on the accessors. Instances come only from the nested Builder, whose
 * build checks that uuid, mac and addresses were supplied before calling the private constructor.
 * equals and hashCode compare and mix the same four fields, so equal values hash alike.
 */
package app.tormera.core.rest.responses.ethernet.assets;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

final class AutoValue_AssetTagAssetResponse extends AssetTagAssetResponse {

  private final UUID uuid;

  private final String mac;

  /**
   * The only property allowed to be null; equals, hashCode and toString each handle that case
   * explicitly.
   */
  @Nullable
  private final String name;

  private final List<String> addresses;

  /**
   * Private, so the Builder is the only way in, and it has already rejected a null uuid, mac or
   * addresses; the list reference is stored as passed.
   */
  private AutoValue_AssetTagAssetResponse(
      UUID uuid,
      String mac,
      @Nullable String name,
      List<String> addresses) {
    this.uuid = uuid;
    this.mac = mac;
    this.name = name;
    this.addresses = addresses;
  }

  @JsonProperty(value = "uuid")
  @Override
  public UUID uuid() {
    return uuid;
  }

  @JsonProperty(value = "mac")
  @Override
  public String mac() {
    return mac;
  }

  @JsonProperty(value = "name")
  @Nullable
  @Override
  public String name() {
    return name;
  }

  @JsonProperty(value = "addresses")
  @Override
  public List<String> addresses() {
    return addresses;
  }

  @Override
  public String toString() {
    return "AssetTagAssetResponse{"
        + "uuid=" + uuid + ", "
        + "mac=" + mac + ", "
        + "name=" + name + ", "
        + "addresses=" + addresses
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Matches any AssetTagAssetResponse, not only this class.
    if (o instanceof AssetTagAssetResponse) {
      AssetTagAssetResponse that = (AssetTagAssetResponse) o;
      // Reads the other object through its accessors; two absent names count as equal, and a null
      // name never equals a present one.
      return this.uuid.equals(that.uuid())
          && this.mac.equals(that.mac())
          && (this.name == null ? that.name() == null : this.name.equals(that.name()))
          && this.addresses.equals(that.addresses());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each field is folded in by multiplying by 1000003 and then xoring in its hash; the first
    // step turns the seed 1 into 1000003 before uuid is mixed in.
    h$ *= 1000003;
    h$ ^= this.uuid.hashCode();
    h$ *= 1000003;
    h$ ^= this.mac.hashCode();
    h$ *= 1000003;
    // A null name contributes 0, which keeps this consistent with equals treating two null names
    // as equal.
    h$ ^= (this.name == null) ? 0 : this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.addresses.hashCode();
    return h$;
  }

  static final class Builder extends AssetTagAssetResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable String mac;
    /**
     * Left unchecked because name may stay null; calling name(null) or never calling it gives the
     * same result.
     */
    private String name;
    private @org.jspecify.annotations.Nullable List<String> addresses;
    Builder() {
    }
    @Override
    public AssetTagAssetResponse.Builder uuid(UUID uuid) {
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public AssetTagAssetResponse.Builder mac(String mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }
    @Override
    public AssetTagAssetResponse.Builder name(String name) {
      this.name = name;
      return this;
    }
    @Override
    public AssetTagAssetResponse.Builder addresses(List<String> addresses) {
      if (addresses == null) {
        throw new NullPointerException("Null addresses");
      }
      this.addresses = addresses;
      return this;
    }
    @Override
    public AssetTagAssetResponse build() {
      // Collects every missing property before failing, so a builder with only mac set throws
      // "Missing required properties: uuid addresses".
      if (this.uuid == null
          || this.mac == null
          || this.addresses == null) {
        StringBuilder missing = new StringBuilder();
        if (this.uuid == null) {
          missing.append(" uuid");
        }
        if (this.mac == null) {
          missing.append(" mac");
        }
        if (this.addresses == null) {
          missing.append(" addresses");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AssetTagAssetResponse(
          this.uuid,
          this.mac,
          this.name,
          this.addresses);
    }
  }

}
