/*
 * Holds one service entry of the ethernet topology response as an immutable value and writes it to
 * JSON under snake_case keys. A caller fills the nested Builder. Its build() checks that id was
 * given, then hands all four fields to the private constructor. l4Type, port and protocol may stay
 * null. equals and hashCode compare by content through the accessors of the base type.
 */
package app.tormera.core.rest.responses.ethernet.topology;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

final class AutoValue_TopologyServiceResponse extends TopologyServiceResponse {

  private final String id;

  private final @Nullable String l4Type;

  private final @Nullable Integer port;

  private final @Nullable String protocol;

  private AutoValue_TopologyServiceResponse(
      String id,
      @Nullable String l4Type,
      @Nullable Integer port,
      @Nullable String protocol) {
    this.id = id;
    this.l4Type = l4Type;
    this.port = port;
    this.protocol = protocol;
  }

  @JsonProperty(value = "id")
  @Override
  public String id() {
    return id;
  }

  @JsonProperty(value = "l4_type")
  @Schema(
      description = "TCP or UDP. Not set for a service that is a protocol.")
  @Override
  public @Nullable String l4Type() {
    return l4Type;
  }

  @JsonProperty(value = "port")
  @Schema(
      description = "Destination port. Not set for a service that is a protocol.")
  @Override
  public @Nullable Integer port() {
    return port;
  }

  @JsonProperty(value = "protocol")
  @Schema(
      description = "Protocol tags of the sessions, joined with a slash. For a port, the protocol that moved most of its bytes, if any.")
  @Override
  public @Nullable String protocol() {
    return protocol;
  }

  @Override
  public String toString() {
    return "TopologyServiceResponse{"
        + "id=" + id + ", "
        + "l4Type=" + l4Type + ", "
        + "port=" + port + ", "
        + "protocol=" + protocol
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // The other object is read through its accessors, so any TopologyServiceResponse holding the
    // same four values counts as equal. For each nullable field, null matches only null. id needs
    // no null test because both the setter and build() reject a null id.
    if (o instanceof TopologyServiceResponse) {
      TopologyServiceResponse that = (TopologyServiceResponse) o;
      return this.id.equals(that.id())
          && (this.l4Type == null ? that.l4Type() == null : this.l4Type.equals(that.l4Type()))
          && (this.port == null ? that.port() == null : this.port.equals(that.port()))
          && (this.protocol == null ? that.protocol() == null : this.protocol.equals(that.protocol()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and xors in one field's hash, so the order
    // of the fields matters. A null field adds 0, and so does a port of 0, since Integer 0 hashes
    // to 0. The two give the same hash, but equals still tells them apart.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= (l4Type == null) ? 0 : l4Type.hashCode();
    h$ *= 1000003;
    h$ ^= (port == null) ? 0 : port.hashCode();
    h$ *= 1000003;
    h$ ^= (protocol == null) ? 0 : protocol.hashCode();
    return h$;
  }

  static final class Builder extends TopologyServiceResponse.Builder {
    private @Nullable String id;
    private @Nullable String l4Type;
    private @Nullable Integer port;
    private @Nullable String protocol;
    Builder() {
    }
    @Override
    public TopologyServiceResponse.Builder id(String id) {
      // A null id fails here at once with NullPointerException, instead of surfacing only when
      // build() is called.
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }
    @Override
    public TopologyServiceResponse.Builder l4Type(@Nullable String l4Type) {
      this.l4Type = l4Type;
      return this;
    }
    @Override
    public TopologyServiceResponse.Builder port(@Nullable Integer port) {
      this.port = port;
      return this;
    }
    @Override
    public TopologyServiceResponse.Builder protocol(@Nullable String protocol) {
      this.protocol = protocol;
      return this;
    }
    @Override
    public TopologyServiceResponse build() {
      // Only id is guarded, as it is the one field without @Nullable. Example: a builder given
      // only a port fails with the message "Missing required properties: id".
      if (this.id == null) {
        String missing = " id";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TopologyServiceResponse(
          this.id,
          this.l4Type,
          this.port,
          this.protocol);
    }
  }

}
