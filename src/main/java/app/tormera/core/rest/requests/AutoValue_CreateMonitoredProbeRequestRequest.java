/*
 * Holds the input for registering a monitored probe request as an immutable value: the
 * organization and tenant it belongs to, the SSID, and optional notes. Values are gathered through
 * the nested Builder, whose build method creates the instance only once the organization, tenant
 * and SSID are all present. equals, hashCode and toString cover all four fields, so equal inputs
 * produce equal, same-hashing values.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.UUID;

/**
 * equals accepts any CreateMonitoredProbeRequestRequest implementation, comparing through its
 * accessors.
 */
final class AutoValue_CreateMonitoredProbeRequestRequest extends CreateMonitoredProbeRequestRequest {

  private final @NotNull UUID organizationId;

  private final @NotNull UUID tenantId;

  private final @NotBlank String ssid;

  private final @Nullable String notes;

  private AutoValue_CreateMonitoredProbeRequestRequest(@NotNull UUID organizationId, @NotNull UUID tenantId, @NotBlank String ssid, @Nullable String notes) {
    this.organizationId = organizationId;
    this.tenantId = tenantId;
    this.ssid = ssid;
    this.notes = notes;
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
  public @NotBlank String ssid() {
    return ssid;
  }

  @Override
  public @Nullable String notes() {
    return notes;
  }

  @Override
  public String toString() {
    return "CreateMonitoredProbeRequestRequest{"
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "ssid=" + ssid + ", "
        + "notes=" + notes
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CreateMonitoredProbeRequestRequest) {
      CreateMonitoredProbeRequestRequest that = (CreateMonitoredProbeRequestRequest) o;
      // Only notes can be null, so only notes gets the null-aware comparison; the other three are
      // dereferenced directly.
      return this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.ssid.equals(that.ssid())
          && (this.notes == null ? that.notes() == null : this.notes.equals(that.notes()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiply-by-1000003-then-XOR over the fields in declaration order, with a null notes adding
    // 0; the result must stay consistent with equals if fields are added.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= this.tenantId.hashCode();
    h$ *= 1000003;
    h$ ^= this.ssid.hashCode();
    h$ *= 1000003;
    h$ ^= (notes == null) ? 0 : notes.hashCode();
    return h$;
  }

  /**
   * Setters return this and overwrite earlier values; notes is optional and may be set to null or
   * never set.
   */
  static final class Builder extends CreateMonitoredProbeRequestRequest.Builder {
    private @NotNull @org.jspecify.annotations.Nullable UUID organizationId;
    private @NotNull @org.jspecify.annotations.Nullable UUID tenantId;
    private @NotBlank @org.jspecify.annotations.Nullable String ssid;
    private String notes;
    Builder() {
    }
    @Override
    public CreateMonitoredProbeRequestRequest.Builder organizationId(@NotNull UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public CreateMonitoredProbeRequestRequest.Builder tenantId(@NotNull UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public CreateMonitoredProbeRequestRequest.Builder ssid(@NotBlank String ssid) {
      // Rejects a null ssid immediately with a message naming the property.
      if (ssid == null) {
        throw new NullPointerException("Null ssid");
      }
      this.ssid = ssid;
      return this;
    }
    @Override
    public CreateMonitoredProbeRequestRequest.Builder notes(String notes) {
      this.notes = notes;
      return this;
    }
    @Override
    public CreateMonitoredProbeRequestRequest build() {
      // Collects every missing required property into one message; for example, a builder given
      // only an ssid fails with "Missing required properties: organizationId tenantId".
      if (this.organizationId == null
          || this.tenantId == null
          || this.ssid == null) {
        StringBuilder missing = new StringBuilder();
        if (this.organizationId == null) {
          missing.append(" organizationId");
        }
        if (this.tenantId == null) {
          missing.append(" tenantId");
        }
        if (this.ssid == null) {
          missing.append(" ssid");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CreateMonitoredProbeRequestRequest(
          this.organizationId,
          this.tenantId,
          this.ssid,
          this.notes);
    }
  }

}
