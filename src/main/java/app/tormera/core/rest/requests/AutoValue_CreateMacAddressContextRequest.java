/*
 * Attaches context to a MAC address through an immutable request: the address itself, an optional
 * name, description and notes, and required organization and tenant UUIDs. The nested Builder
 * null-checks macAddress, organizationId and tenantId when they are set and again in build(),
 * which reports every missing one together; the three text fields may stay null. The
 * bean-validation annotations on the accessors describe format and length limits. Nothing in this
 * class checks them, so they take effect only where a validator is run over the built object.
 * equals and hashCode treat two null optional fields as equal.
 */
package app.tormera.core.rest.requests;

import app.tormera.core.rest.constraints.MacAddress;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.UUID;

final class AutoValue_CreateMacAddressContextRequest extends CreateMacAddressContextRequest {

  private final @NotEmpty String macAddress;

  private final @Nullable @Size(max = 12) String name;

  /**
   * Up to 32 characters when validated, or null.
   */
  private final @Nullable @Size(max = 32) String description;

  private final @Nullable String notes;

  private final @NotNull UUID organizationId;

  private final @NotNull UUID tenantId;

  /**
   * Assigns the values as given. Its only caller is Builder.build(), which has already confirmed
   * that the three required values are non-null.
   */
  private AutoValue_CreateMacAddressContextRequest(
      @NotEmpty String macAddress,
      @Nullable @Size(max = 12) String name,
      @Nullable @Size(max = 32) String description,
      @Nullable String notes,
      @NotNull UUID organizationId,
      @NotNull UUID tenantId) {
    this.macAddress = macAddress;
    this.name = name;
    this.description = description;
    this.notes = notes;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
  }

  @MacAddress
  @NotEmpty
  @Override
  public String macAddress() {
    return macAddress;
  }

  @Nullable
  @Size(max = 12)
  @Override
  public String name() {
    return name;
  }

  @Nullable
  @Size(max = 32)
  @Override
  public String description() {
    return description;
  }

  @Nullable
  @Override
  public String notes() {
    return notes;
  }

  @app.tormera.core.rest.constraints.UUID
  @Override
  public @NotNull UUID organizationId() {
    return organizationId;
  }

  @app.tormera.core.rest.constraints.UUID
  @Override
  public @NotNull UUID tenantId() {
    return tenantId;
  }

  @Override
  public String toString() {
    return "CreateMacAddressContextRequest{"
        + "macAddress=" + macAddress + ", "
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "notes=" + notes + ", "
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CreateMacAddressContextRequest) {
      CreateMacAddressContextRequest that = (CreateMacAddressContextRequest) o;
      // macAddress and both UUIDs are never null in a built instance, so they are compared
      // directly. The three optional strings use a null-aware comparison, so two nulls match.
      return this.macAddress.equals(that.macAddress())
          && (this.name == null ? that.name() == null : this.name.equals(that.name()))
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && (this.notes == null ? that.notes() == null : this.notes.equals(that.notes()))
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= macAddress.hashCode();
    h *= 1000003;
    // Each null optional field contributes 0 here, matching equals, where two nulls count as the
    // same value.
    h ^= (name == null) ? 0 : name.hashCode();
    h *= 1000003;
    h ^= (description == null) ? 0 : description.hashCode();
    h *= 1000003;
    h ^= (notes == null) ? 0 : notes.hashCode();
    h *= 1000003;
    h ^= organizationId.hashCode();
    h *= 1000003;
    h ^= tenantId.hashCode();
    return h;
  }

  static final class Builder extends CreateMacAddressContextRequest.Builder {
    private @NotEmpty @org.jspecify.annotations.Nullable String macAddress;
    private @Size(max = 12) String name;
    private @Size(max = 32) String description;
    private String notes;
    private @NotNull @org.jspecify.annotations.Nullable UUID organizationId;
    private @NotNull @org.jspecify.annotations.Nullable UUID tenantId;
    @Override
    public CreateMacAddressContextRequest.Builder macAddress(@NotEmpty String macAddress) {
      if (macAddress == null) {
        throw new NullPointerException("Null macAddress");
      }
      this.macAddress = macAddress;
      return this;
    }
    /**
     * Accepts null, so name can be left unset or cleared. Its length limit is not checked here.
     */
    @Override
    public CreateMacAddressContextRequest.Builder name(@NotEmpty @Size(max = 12) String name) {
      this.name = name;
      return this;
    }
    @Override
    public CreateMacAddressContextRequest.Builder description(@Size(max = 32) String description) {
      this.description = description;
      return this;
    }
    @Override
    public CreateMacAddressContextRequest.Builder notes(String notes) {
      this.notes = notes;
      return this;
    }
    @Override
    public CreateMacAddressContextRequest.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public CreateMacAddressContextRequest.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public CreateMacAddressContextRequest build() {
      // For example, a builder with only macAddress set fails with "Missing required properties:
      // organizationId tenantId". name, description and notes are never required.
      if (macAddress == null
          || organizationId == null
          || tenantId == null) {
        StringBuilder missing = new StringBuilder();
        if (macAddress == null) {
          missing.append(" macAddress");
        }
        if (organizationId == null) {
          missing.append(" organizationId");
        }
        if (tenantId == null) {
          missing.append(" tenantId");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CreateMacAddressContextRequest(
          macAddress,
          name,
          description,
          notes,
          organizationId,
          tenantId);
    }
  }

}
