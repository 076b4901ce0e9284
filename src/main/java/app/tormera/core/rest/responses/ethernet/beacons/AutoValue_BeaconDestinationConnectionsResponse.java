/*
 * Holds an optional destination address and a required list of connection responses as an
 * immutable value, with Jackson mapping them to the keys destination_address and connections.
 * Callers fill the nested Builder, whose build call checks that connections was set and then hands
 * both fields to the private constructor. equals and hashCode combine the same two fields, so two
 * instances with an equal address and an equal list behave as one key in hash-based collections.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;

final class AutoValue_BeaconDestinationConnectionsResponse extends BeaconDestinationConnectionsResponse {

  private final @Nullable String destinationAddress;

  private final List<BeaconDestinationConnectionResponse> connections;

  private AutoValue_BeaconDestinationConnectionsResponse(
      @Nullable String destinationAddress,
      List<BeaconDestinationConnectionResponse> connections) {
    this.destinationAddress = destinationAddress;
    this.connections = connections;
  }

  @JsonProperty(value = "destination_address")
  @Override
  public @Nullable String destinationAddress() {
    return destinationAddress;
  }

  @JsonProperty(value = "connections")
  @Override
  public List<BeaconDestinationConnectionResponse> connections() {
    return connections;
  }

  @Override
  public String toString() {
    return "BeaconDestinationConnectionsResponse{"
        + "destinationAddress=" + destinationAddress + ", "
        + "connections=" + connections
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BeaconDestinationConnectionsResponse) {
      BeaconDestinationConnectionsResponse that = (BeaconDestinationConnectionsResponse) o;
      // A null address on this side matches only a null address on the other. The comparison reads
      // the other object through its accessors, so any implementation of the abstract type can
      // compare equal.
      return (this.destinationAddress == null
              ? that.destinationAddress() == null
              : this.destinationAddress.equals(that.destinationAddress()))
          && this.connections.equals(that.connections());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null address contributes 0 here rather than throwing.
    h$ ^= (destinationAddress == null) ? 0 : destinationAddress.hashCode();
    h$ *= 1000003;
    h$ ^= connections.hashCode();
    return h$;
  }

  static final class Builder extends BeaconDestinationConnectionsResponse.Builder {
    private String destinationAddress;
    private @org.jspecify.annotations.Nullable List<BeaconDestinationConnectionResponse> connections;
    Builder() {
    }
    @Override
    public BeaconDestinationConnectionsResponse.Builder destinationAddress(String destinationAddress) {
      this.destinationAddress = destinationAddress;
      return this;
    }
    @Override
    public BeaconDestinationConnectionsResponse.Builder connections(List<BeaconDestinationConnectionResponse> connections) {
      // Rejecting null here makes the failure appear at the setter call rather than later in
      // build.
      if (connections == null) {
        throw new NullPointerException("Null connections");
      }
      this.connections = connections;
      return this;
    }
    @Override
    public BeaconDestinationConnectionsResponse build() {
      // connections is the only required property, so a builder that never received
      // destinationAddress still builds, with that field left null.
      if (this.connections == null) {
        String missing = " connections";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BeaconDestinationConnectionsResponse(
          this.destinationAddress,
          this.connections);
    }
  }

}
