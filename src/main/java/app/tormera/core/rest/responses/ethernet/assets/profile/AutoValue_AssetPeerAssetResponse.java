/*
 * Immutable pairing of a peer asset's UUID and MAC with an optional name, serialised by Jackson
 * under the keys uuid, mac and name. The nested Builder requires uuid and mac, rejecting null for
 * each in its setter, and leaves name null when it is unset or set to null. equals and hashCode
 * include all three properties and treat two null names as equal.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

import javax.annotation.Nullable;

final class AutoValue_AssetPeerAssetResponse extends AssetPeerAssetResponse {

  private final UUID uuid;

  private final String mac;

  private final @Nullable String name;

  private AutoValue_AssetPeerAssetResponse(
      UUID uuid,
      String mac,
      @Nullable String name) {
    this.uuid = uuid;
    this.mac = mac;
    this.name = name;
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
  @Override
  public @Nullable String name() {
    return name;
  }

  @Override
  public String toString() {
    return "AssetPeerAssetResponse{"
         + "uuid=" + uuid + ", "
         + "mac=" + mac + ", "
         + "name=" + name
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Matches any AssetPeerAssetResponse through its accessors. name needs the null branch because
    // it is the only property allowed to be null.
    if (o instanceof AssetPeerAssetResponse) {
      AssetPeerAssetResponse that = (AssetPeerAssetResponse) o;
      return this.uuid.equals(that.uuid())
          && this.mac.equals(that.mac())
          && (this.name == null ? that.name() == null : this.name.equals(that.name()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= mac.hashCode();
    h$ *= 1000003;
    // A null name contributes 0, which keeps hashCode consistent with equals treating two null
    // names alike.
    h$ ^= (name == null) ? 0 : name.hashCode();
    return h$;
  }

  static final class Builder extends AssetPeerAssetResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable String mac;
    /**
     * The setter has no null check, so name(null) is accepted and the built instance then has a
     * null name.
     */
    private String name;
    Builder() {
    }
    @Override
    public AssetPeerAssetResponse.Builder uuid(UUID uuid) {
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public AssetPeerAssetResponse.Builder mac(String mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }
    @Override
    public AssetPeerAssetResponse.Builder name(String name) {
      this.name = name;
      return this;
    }
    @Override
    public AssetPeerAssetResponse build() {
      // Reference properties need no bit mask: null means the setter was never called, because
      // both setters throw on null. With neither set, the message is "Missing required properties:
      // uuid mac".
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
      return new AutoValue_AssetPeerAssetResponse(
          this.uuid,
          this.mac,
          this.name);
    }
  }

}
