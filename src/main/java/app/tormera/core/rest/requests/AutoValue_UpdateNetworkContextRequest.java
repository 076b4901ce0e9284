/*
 * Holds an immutable request to update a network context: optional name, description and notes,
 * plus required organization and tenant UUIDs. The nested Builder rejects a null UUID as soon as
 * it is set and refuses to build while either UUID is unset; the three strings may stay null.
 * Equality, hashing and toString cover all five values, and a null string is treated as an
 * ordinary value.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.UUID;

final class AutoValue_UpdateNetworkContextRequest extends UpdateNetworkContextRequest {

  @Nullable
  @Size(max = 12)
  private final String name;

  @Nullable
  @Size(max = 32)
  private final String description;

  @Nullable
  private final String notes;

  private final @NotNull UUID organizationId;

  private final @NotNull UUID tenantId;

  private AutoValue_UpdateNetworkContextRequest(
      @Nullable @Size(max = 12) String name,
      @Nullable @Size(max = 32) String description,
      @Nullable String notes,
      @NotNull UUID organizationId,
      @NotNull UUID tenantId) {
    this.name = name;
    this.description = description;
    this.notes = notes;
    this.organizationId = organizationId;
    this.tenantId = tenantId;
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
  @NotNull
  @Override
  public UUID organizationId() {
    return organizationId;
  }

  @app.tormera.core.rest.constraints.UUID
  @NotNull
  @Override
  public UUID tenantId() {
    return tenantId;
  }

  @Override
  public String toString() {
    return "UpdateNetworkContextRequest{"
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
    if (o instanceof UpdateNetworkContextRequest) {
      UpdateNetworkContextRequest that = (UpdateNetworkContextRequest) o;
      // The three optional strings are compared null-safely, so two requests that both lack a name
      // are equal; the UUIDs are compared directly because build() guarantees they are present.
      return (this.name == null ? that.name() == null : this.name.equals(that.name()))
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && (this.notes == null ? that.notes() == null : this.notes.equals(that.notes()))
          && this.organizationId.equals(that.organizationId())
          && this.tenantId.equals(that.tenantId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // A null string adds 0 after the multiply, and so does an empty string, because "".hashCode()
    // is 0; equals still tells the two apart.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (name == null) ? 0 : name.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : description.hashCode();
    h$ *= 1000003;
    h$ ^= (notes == null) ? 0 : notes.hashCode();
    h$ *= 1000003;
    h$ ^= organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= tenantId.hashCode();
    return h$;
  }

  static final class Builder extends UpdateNetworkContextRequest.Builder {
    /**
     * The 12- and 32-character limits are only declared; the setters store longer strings
     * unchanged and leave enforcement to whatever validates these annotations.
     */
    @Size(max = 12)
    private String name;
    @Size(max = 32)
    private String description;
    private String notes;
    @NotNull
    @org.jspecify.annotations.Nullable
    private UUID organizationId;
    @NotNull
    @org.jspecify.annotations.Nullable
    private UUID tenantId;
    Builder() {
    }
    /**
     * Null is accepted, so passing it clears a name set earlier.
     */
    @Override
    public UpdateNetworkContextRequest.Builder name(@Size(max = 12) String name) {
      this.name = name;
      return this;
    }
    @Override
    public UpdateNetworkContextRequest.Builder description(@Size(max = 32) String description) {
      this.description = description;
      return this;
    }
    @Override
    public UpdateNetworkContextRequest.Builder notes(String notes) {
      this.notes = notes;
      return this;
    }
    @Override
    public UpdateNetworkContextRequest.Builder organizationId(@NotNull UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public UpdateNetworkContextRequest.Builder tenantId(@NotNull UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public UpdateNetworkContextRequest build() {
      // Only the UUIDs are checked; a builder with just these two set yields a request whose three
      // strings are null.
      if (this.organizationId == null
          || this.tenantId == null) {
        // With neither UUID set, the message reads "Missing required properties: organizationId
        // tenantId".
        StringBuilder missing = new StringBuilder();
        if (this.organizationId == null) {
          missing.append(" organizationId");
        }
        if (this.tenantId == null) {
          missing.append(" tenantId");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UpdateNetworkContextRequest(
          this.name,
          this.description,
          this.notes,
          this.organizationId,
          this.tenantId);
    }
  }

}
