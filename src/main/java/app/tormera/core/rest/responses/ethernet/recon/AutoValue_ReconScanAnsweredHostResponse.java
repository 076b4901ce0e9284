/*
 * Holds one host address with its list of port numbers as an immutable value that Jackson writes
 * under the keys "address" and "ports". Instances come only from the nested Builder. Its setters
 * reject null at once, and build() reports every property still unset. equals() and hashCode()
 * both use the same two fields, so equal values always hash alike.
 */
package app.tormera.core.rest.responses.ethernet.recon;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_ReconScanAnsweredHostResponse extends ReconScanAnsweredHostResponse {

  private final String address;

  private final List<Integer> ports;

  /**
   * Only Builder.build() calls this, and only after checking both arguments are non-null, so
   * equals, hashCode and toString can dereference the fields without null checks.
   */
  private AutoValue_ReconScanAnsweredHostResponse(
      String address,
      List<Integer> ports) {
    this.address = address;
    // The caller's list reference is kept as given, not copied.
    this.ports = ports;
  }

  @JsonProperty(value = "address")
  @Override public String address() {
    return address;
  }

  @JsonProperty(value = "ports")
  @Override public List<Integer> ports() {
    return ports;
  }

  @Override
  public String toString() {
    return "ReconScanAnsweredHostResponse{"
        + "address=" + address + ", "
        + "ports=" + ports
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // The instanceof check accepts any ReconScanAnsweredHostResponse and reads the other side
    // through its accessors rather than its fields.
    if (o instanceof ReconScanAnsweredHostResponse) {
      ReconScanAnsweredHostResponse that = (ReconScanAnsweredHostResponse) o;
      return this.address.equals(that.address())
          && this.ports.equals(that.ports());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash, in the
    // order of the fields.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= address.hashCode();
    h$ *= 1000003;
    h$ ^= ports.hashCode();
    return h$;
  }

  static final class Builder extends ReconScanAnsweredHostResponse.Builder {
    private @Nullable String address;
    private @Nullable List<Integer> ports;
    Builder() {
    }
    @Override
    public ReconScanAnsweredHostResponse.Builder address(String address) {
      if (address == null) {
        throw new NullPointerException("Null address");
      }
      this.address = address;
      return this;
    }
    @Override
    public ReconScanAnsweredHostResponse.Builder ports(List<Integer> ports) {
      if (ports == null) {
        throw new NullPointerException("Null ports");
      }
      this.ports = ports;
      return this;
    }
    @Override
    public ReconScanAnsweredHostResponse build() {
      // Names every absent property in one message; with neither setter called it reads "Missing
      // required properties: address ports".
      if (address == null
          || ports == null) {
        StringBuilder missing = new StringBuilder();
        if (address == null) {
          missing.append(" address");
        }
        if (ports == null) {
          missing.append(" ports");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ReconScanAnsweredHostResponse(
          this.address,
          this.ports);
    }
  }

}
