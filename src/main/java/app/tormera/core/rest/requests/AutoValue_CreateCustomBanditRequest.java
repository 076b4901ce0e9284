/*
 * Describes a custom bandit to create for one organization and tenant, and all four of its
 * properties are required. The Builder checks each value for null as it is set. build() then
 * reports every property still unset in one IllegalStateException before calling the private
 * constructor. Because of this, no built instance has a null field, which lets equals and hashCode
 * dereference all four fields directly.
 */
package app.tormera.core.rest.requests;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.UUID;

import org.jspecify.annotations.Nullable;

final class AutoValue_CreateCustomBanditRequest extends CreateCustomBanditRequest {

  /**
   * UUID equality compares the 128-bit value, not object identity, so two parsed copies of the
   * same id match.
   */
  private final @NotNull UUID organizationId;

  private final @NotNull UUID tenantId;

  private final @NotEmpty String name;

  private final @NotEmpty String description;

  private AutoValue_CreateCustomBanditRequest(
      @NotNull UUID organizationId,
      @NotNull UUID tenantId,
      @NotEmpty String name,
      @NotEmpty String description) {
    this.organizationId = organizationId;
    this.tenantId = tenantId;
    this.name = name;
    this.description = description;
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
  public @NotEmpty String name() {
    return name;
  }

  @Override
  public @NotEmpty String description() {
    return description;
  }

  @Override
  public String toString() {
    return "CreateCustomBanditRequest{"
        + "organizationId=" + organizationId + ", "
        + "tenantId=" + tenantId + ", "
        + "name=" + name + ", "
        + "description=" + description
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CreateCustomBanditRequest) {
      CreateCustomBanditRequest that = (CreateCustomBanditRequest) o;
      // All four values must be equal, so the same name and description under a different tenantId
      // make a different request.
      return this.organizationId.equals(that.organizationId())
           && this.tenantId.equals(that.tenantId())
           && this.name.equals(that.name())
           && this.description.equals(that.description());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the four hashes in declaration order with a multiply-by-1000003-then-XOR step each,
    // and the int arithmetic may overflow and wrap. Swapping the name and description values gives
    // a different hash in general.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= tenantId.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= description.hashCode();
    return h$;
  }

  static final class Builder extends CreateCustomBanditRequest.Builder {
    /**
     * A null builder field marks a property as unset. Because every setter refuses null, null here
     * can only mean the setter was never called.
     */
    private @NotNull @Nullable UUID organizationId;
    private @NotNull @Nullable UUID tenantId;
    private @NotEmpty @Nullable String name;
    private @NotEmpty @Nullable String description;
    Builder() {
    }
    @Override
    public CreateCustomBanditRequest.Builder organizationId(@NotNull UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public CreateCustomBanditRequest.Builder tenantId(@NotNull UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public CreateCustomBanditRequest.Builder name(@NotEmpty String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public CreateCustomBanditRequest.Builder description(@NotEmpty String description) {
      if (description == null) {
        throw new NullPointerException("Null description");
      }
      this.description = description;
      return this;
    }
    @Override
    public CreateCustomBanditRequest build() {
      // The combined test costs only four comparisons when everything is set; the StringBuilder is
      // created only on failure.
      if (this.organizationId == null
          || this.tenantId == null
          || this.name == null
          || this.description == null) {
        // Appends names in declaration order, each with a leading space. For example, with
        // tenantId and description unset the message is "Missing required properties: tenantId
        // description".
        StringBuilder missing = new StringBuilder();
        if (this.organizationId == null) {
          missing.append(" organizationId");
        }
        if (this.tenantId == null) {
          missing.append(" tenantId");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.description == null) {
          missing.append(" description");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Every argument is non-null at this point, which the equals and hashCode above depend on.
      return new AutoValue_CreateCustomBanditRequest(
          this.organizationId,
          this.tenantId,
          this.name,
          this.description);
    }
  }

}
