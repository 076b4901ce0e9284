/*
 * Holds an SSID plus an organization UUID and a tenant UUID in an immutable request object, which
 * can only be created through the nested Builder because the constructor is private. The Builder's
 * setters reject null immediately. build() checks that all three values were set and reports every
 * missing one in a single IllegalStateException before calling the constructor. equals, hashCode
 * and toString all cover the same three fields, so two requests with equal values compare equal
 * and hash alike.
 */
package app.tormera.core.rest.requests;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.UUID;

import org.jspecify.annotations.Nullable;

final class AutoValue_CreateDot11MonitoredNetworkRequest extends CreateDot11MonitoredNetworkRequest {

  private final @NotEmpty String ssid;

  private final @NotNull UUID organizationId;

  private final @NotNull UUID tenantId;

  /**
   * Only Builder.build() calls this, and it has already made sure every argument is non-null, so
   * the constructor just assigns.
   */
  private AutoValue_CreateDot11MonitoredNetworkRequest(
      @NotEmpty String ssid,
      @NotNull UUID organizationId,
      @NotNull UUID tenantId) {
    this.ssid = ssid;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
  }

  @Override
  public @NotEmpty String ssid() {
    return ssid;
  }

  @Override
  public @NotNull UUID organizationId() {
    return organizationId;
  }

  @Override
  public @NotNull UUID tenantId() {
    return tenantId;
  }

  @Override
  public String toString() {
    return "CreateDot11MonitoredNetworkRequest{"
        + "ssid=" + ssid + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the accessors of any CreateDot11MonitoredNetworkRequest, not only this
    // class, so another implementation holding the same values also counts as equal.
    if (o instanceof CreateDot11MonitoredNetworkRequest) {
      CreateDot11MonitoredNetworkRequest that = (CreateDot11MonitoredNetworkRequest) o;
      return this.ssid.equals(that.ssid())
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying the running value by 1000003 and XOR-ing in that
    // field's hash, and int overflow simply wraps. The order matters, so swapping the
    // organizationId and tenantId values gives a different hash.
    int h = 1;
    h *= 1000003;
    h ^= ssid.hashCode();
    h *= 1000003;
    h ^= organizationId.hashCode();
    h *= 1000003;
    h ^= tenantId.hashCode();
    return h;
  }

  static final class Builder extends CreateDot11MonitoredNetworkRequest.Builder {
    private @NotEmpty @Nullable String ssid;
    private @NotNull @Nullable UUID organizationId;
    private @NotNull @Nullable UUID tenantId;
    @Override
    public CreateDot11MonitoredNetworkRequest.Builder ssid(@NotEmpty String ssid) {
      if (ssid == null) {
        throw new NullPointerException("Null ssid");
      }
      this.ssid = ssid;
      return this;
    }
    @Override
    public CreateDot11MonitoredNetworkRequest.Builder organizationId(@NotNull UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public CreateDot11MonitoredNetworkRequest.Builder tenantId(@NotNull UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public CreateDot11MonitoredNetworkRequest build() {
      // All three fields are checked before any message is built, so the caller sees every gap at
      // once. For example, with only ssid set, the message reads "Missing required properties:
      // organizationId tenantId".
      if (ssid == null
          || organizationId == null
          || tenantId == null) {
        StringBuilder missing = new StringBuilder();
        if (ssid == null) {
          missing.append(" ssid");
        }
        if (organizationId == null) {
          missing.append(" organizationId");
        }
        if (tenantId == null) {
          missing.append(" tenantId");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CreateDot11MonitoredNetworkRequest(
          ssid,
          organizationId,
          tenantId);
    }
  }

}
