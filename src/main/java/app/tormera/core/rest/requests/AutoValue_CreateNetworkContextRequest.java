/*
 * Holds the input for creating a network context as an immutable value: a CIDR string, an optional
 * name, description and notes, and the owning organization and tenant IDs. The nested Builder
 * gathers the values in any order, and build creates the instance only when the CIDR, organization
 * and tenant are all set. equals and hashCode treat each optional field as equal when it is null
 * on both sides, and toString prints every field.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.UUID;

/**
 * Instances compare equal to any CreateNetworkContextRequest with the same values, because equals
 * reads the other object only through its accessors.
 */
final class AutoValue_CreateNetworkContextRequest extends CreateNetworkContextRequest {

  /**
   * Kept as the text given; nothing here parses it or checks that it is a valid CIDR block, only
   * that it is non-null at build time.
   */
  private final @NotNull String cidr;

  private final @Size(max = 12) @Nullable String name;

  private final @Size(max = 32) @Nullable String description;

  private final @Nullable String notes;

  private final @NotNull UUID organizationId;

  private final @NotNull UUID tenantId;

  private AutoValue_CreateNetworkContextRequest(@NotNull String cidr, @Size(max = 12) @Nullable String name, @Size(max = 32) @Nullable String description, @Nullable String notes, @NotNull UUID organizationId, @NotNull UUID tenantId) {
    this.cidr = cidr;
    this.name = name;
    this.description = description;
    this.notes = notes;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
  }

  @Override
  public @NotNull String cidr() {
    return cidr;
  }

  @Override
  public @Size(max = 12) @Nullable String name() {
    return name;
  }

  @Override
  public @Size(max = 32) @Nullable String description() {
    return description;
  }

  @Override
  public @Nullable String notes() {
    return notes;
  }

  @Override
  public @app.tormera.core.rest.constraints.UUID @NotNull UUID organizationId() {
    return organizationId;
  }

  @Override
  public @app.tormera.core.rest.constraints.UUID @NotNull UUID tenantId() {
    return tenantId;
  }

  @Override
  public String toString() {
    return "CreateNetworkContextRequest{"
        + "cidr=" + cidr + ", "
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
    if (o instanceof CreateNetworkContextRequest) {
      CreateNetworkContextRequest that = (CreateNetworkContextRequest) o;
      // cidr, organizationId and tenantId are never null after build and are dereferenced
      // directly; name, description and notes use the null-aware comparison.
      return this.cidr.equals(that.cidr())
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
    // Folds the six fields in declaration order by multiplying by 1000003 and XORing each hash,
    // counting null optional fields as 0, so two requests differing only in a null versus a
    // non-null name hash differently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.cidr.hashCode();
    h$ *= 1000003;
    h$ ^= (name == null) ? 0 : name.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : description.hashCode();
    h$ *= 1000003;
    h$ ^= (notes == null) ? 0 : notes.hashCode();
    h$ *= 1000003;
    h$ ^= this.organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= this.tenantId.hashCode();
    return h$;
  }

  /**
   * Setters return this for chaining; name, description and notes accept null and may be left
   * unset.
   */
  static final class Builder extends CreateNetworkContextRequest.Builder {
    private @NotNull @org.jspecify.annotations.Nullable String cidr;
    private @Size(max = 12) String name;
    private @Size(max = 32) String description;
    private String notes;
    private @NotNull @org.jspecify.annotations.Nullable UUID organizationId;
    private @NotNull @org.jspecify.annotations.Nullable UUID tenantId;
    Builder() {
    }
    @Override
    public CreateNetworkContextRequest.Builder cidr(@NotNull String cidr) {
      // Fails fast on a null cidr so the error names the property at the point of the call.
      if (cidr == null) {
        throw new NullPointerException("Null cidr");
      }
      this.cidr = cidr;
      return this;
    }
    @Override
    public CreateNetworkContextRequest.Builder name(@Size(max = 12) String name) {
      this.name = name;
      return this;
    }
    @Override
    public CreateNetworkContextRequest.Builder description(@Size(max = 32) String description) {
      this.description = description;
      return this;
    }
    @Override
    public CreateNetworkContextRequest.Builder notes(String notes) {
      this.notes = notes;
      return this;
    }
    @Override
    public CreateNetworkContextRequest.Builder organizationId(@NotNull UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public CreateNetworkContextRequest.Builder tenantId(@NotNull UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public CreateNetworkContextRequest build() {
      // All three required properties are checked together and every missing one is named; for
      // example, with only a cidr set, the message is "Missing required properties: organizationId
      // tenantId".
      if (this.cidr == null
          || this.organizationId == null
          || this.tenantId == null) {
        StringBuilder missing = new StringBuilder();
        if (this.cidr == null) {
          missing.append(" cidr");
        }
        if (this.organizationId == null) {
          missing.append(" organizationId");
        }
        if (this.tenantId == null) {
          missing.append(" tenantId");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The order of these arguments must match the constructor's parameter list, since name,
      // description and notes are all Strings and a swap would still compile.
      return new AutoValue_CreateNetworkContextRequest(
          this.cidr,
          this.name,
          this.description,
          this.notes,
          this.organizationId,
          this.tenantId);
    }
  }

}
