/*
 * Holds an immutable update request for a monitored probe request: required organization and
 * tenant UUIDs, a required SSID and optional notes. Callers fill the nested Builder, whose setters
 * reject null for required values at once, and whose build() reports every required value still
 * unset before it calls the private constructor. The finished object compares, hashes and prints
 * by all four values.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.UUID;

final class AutoValue_UpdateMonitoredProbeRequestRequest extends UpdateMonitoredProbeRequestRequest {

  @NotNull
  private final UUID organizationId;

  @NotNull
  private final UUID tenantId;

  @NotBlank
  private final String ssid;

  @Nullable
  private final String notes;

  /**
   * build() is the only caller, and it has already checked the three required values for null.
   */
  private AutoValue_UpdateMonitoredProbeRequestRequest(
      @NotNull UUID organizationId,
      @NotNull UUID tenantId,
      @NotBlank String ssid,
      @Nullable String notes) {
    this.organizationId = organizationId;
    this.tenantId = tenantId;
    this.ssid = ssid;
    this.notes = notes;
  }

  @NotNull
  @Override
  public UUID organizationId() {
    return organizationId;
  }

  @NotNull
  @Override
  public UUID tenantId() {
    return tenantId;
  }

  @NotBlank
  @Override
  public String ssid() {
    return ssid;
  }

  @Nullable
  @Override
  public String notes() {
    return notes;
  }

  @Override
  public String toString() {
    return "UpdateMonitoredProbeRequestRequest{"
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
    // Accepts any implementation of the abstract type and reads it through its accessors, so
    // equality does not depend on this concrete class; notes is the only field compared
    // null-safely.
    if (o instanceof UpdateMonitoredProbeRequestRequest) {
      UpdateMonitoredProbeRequestRequest that = (UpdateMonitoredProbeRequestRequest) o;
      return this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId())
          && this.ssid.equals(that.ssid())
          && (this.notes == null ? that.notes() == null : this.notes.equals(that.notes()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields in declaration order by multiplying by 1000003 and then XORing the next
    // field's hash, with null notes counting as 0, so objects that equals treats as the same
    // always hash the same.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= tenantId.hashCode();
    h$ *= 1000003;
    h$ ^= ssid.hashCode();
    h$ *= 1000003;
    h$ ^= (notes == null) ? 0 : notes.hashCode();
    return h$;
  }

  /**
   * Collects the four values; build() copies them into a new instance and leaves them in place, so
   * the builder can be reused.
   */
  static final class Builder extends UpdateMonitoredProbeRequestRequest.Builder {
    @NotNull
    @org.jspecify.annotations.Nullable
    private UUID organizationId;
    @NotNull
    @org.jspecify.annotations.Nullable
    private UUID tenantId;
    @NotBlank
    @org.jspecify.annotations.Nullable
    private String ssid;
    private String notes;
    Builder() {
    }
    @Override
    public UpdateMonitoredProbeRequestRequest.Builder organizationId(@NotNull UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public UpdateMonitoredProbeRequestRequest.Builder tenantId(@NotNull UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public UpdateMonitoredProbeRequestRequest.Builder ssid(@NotBlank String ssid) {
      if (ssid == null) {
        throw new NullPointerException("Null ssid");
      }
      this.ssid = ssid;
      return this;
    }
    /**
     * Notes is optional, so null is stored without complaint.
     */
    @Override
    public UpdateMonitoredProbeRequestRequest.Builder notes(String notes) {
      this.notes = notes;
      return this;
    }
    @Override
    public UpdateMonitoredProbeRequestRequest build() {
      // Only null counts as missing; a blank ssid passes here despite @NotBlank.
      if (this.organizationId == null
          || this.tenantId == null
          || this.ssid == null) {
        // Names are appended in declaration order, e.g. with organizationId and ssid unset the
        // message reads "Missing required properties: organizationId ssid".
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
      return new AutoValue_UpdateMonitoredProbeRequestRequest(
          this.organizationId,
          this.tenantId,
          this.ssid,
          this.notes);
    }
  }

}
