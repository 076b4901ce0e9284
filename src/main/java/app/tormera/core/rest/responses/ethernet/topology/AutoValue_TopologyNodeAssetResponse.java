/*
 * Holds a topology node's UUID, MAC string and optional name as an immutable value, serialized to
 * JSON under uuid, mac and name. It is created only through the nested Builder. The Builder
 * rejects a null uuid or mac when it is set, and build() fails if either was never set, while name
 * may stay null. equals and hashCode cover all three fields, with null names equal to each other
 * and hashing to 0.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.UUID;

final class AutoValue_TopologyNodeAssetResponse extends TopologyNodeAssetResponse {

  private final UUID uuid;

  private final String mac;

  private final @Nullable String name;

  private AutoValue_TopologyNodeAssetResponse(UUID uuid, String mac, @Nullable String name) {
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
  @Schema(description = "Name from the MAC address context, if any.")
  @Nullable
  @Override
  public String name() {
    return name;
  }

  @Override
  public String toString() {
    return "TopologyNodeAssetResponse{"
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
    // Matches any TopologyNodeAssetResponse through its accessors. uuid and mac are compared
    // directly because build() guarantees they are non-null.
    if (o instanceof TopologyNodeAssetResponse) {
      TopologyNodeAssetResponse that = (TopologyNodeAssetResponse) o;
      return this.uuid.equals(that.uuid())
          && this.mac.equals(that.mac())
          && (this.name == null ? that.name() == null : this.name.equals(that.name()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR mixing as the session response, over uuid, mac
    // and name in that order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= mac.hashCode();
    h$ *= 1000003;
    h$ ^= (name == null) ? 0 : name.hashCode();
    return h$;
  }

  static final class Builder extends TopologyNodeAssetResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable String mac;
    private String name;
    Builder() {
    }
    @Override
    public TopologyNodeAssetResponse.Builder uuid(UUID uuid) {
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public TopologyNodeAssetResponse.Builder mac(String mac) {
      if (mac == null) {
        throw new NullPointerException("Null mac");
      }
      this.mac = mac;
      return this;
    }
    /**
     * Accepts null, and leaving it uncalled also yields a null name.
     */
    @Override
    public TopologyNodeAssetResponse.Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }
    @Override
    public TopologyNodeAssetResponse build() {
      // If neither uuid nor mac was set, the message lists both: "Missing required properties:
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
      return new AutoValue_TopologyNodeAssetResponse(
          this.uuid,
          this.mac,
          this.name);
    }
  }

}
