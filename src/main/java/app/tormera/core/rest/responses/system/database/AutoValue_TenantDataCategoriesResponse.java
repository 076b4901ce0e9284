/*
 * Holds one tenant's data-size report as an immutable value: the tenant and its owning
 * organization's ids and names, a per-category map of sizes with configuration, a map of subsystem
 * sizes, and the calculation state. Its nested Builder collects values through chained setters and
 * rejects null for the six required references immediately. In build() it also demands that
 * calculating was set, and only then hands everything to the private constructor. Jackson
 * annotations give the serialized snake_case keys, and equals, hashCode and toString cover all
 * nine values.
 */
package app.tormera.core.rest.responses.system.database;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_TenantDataCategoriesResponse extends TenantDataCategoriesResponse {

  private final UUID tenantId;

  private final String tenantName;

  private final UUID organizationId;

  private final String organizationName;

  /**
   * Its values are DataCategorySizesAndConfigurationResponse, whereas subsystemSizes holds the
   * plainer DataCategorySizesResponse.
   */
  private final Map<String, DataCategorySizesAndConfigurationResponse> categories;

  private final Map<String, DataCategorySizesResponse> subsystemSizes;

  private final @Nullable DateTime calculatedAt;

  /**
   * Primitive, so it always has a value, but the Builder still requires callers to set it
   * explicitly.
   */
  private final boolean calculating;

  private final @Nullable String calculationError;

  /**
   * Reached only through Builder.build, which is why it assigns without checks. A new required
   * field must be added to both a setter null check and the build() test, because equals and
   * hashCode dereference these fields.
   */
  private AutoValue_TenantDataCategoriesResponse(
      UUID tenantId,
      String tenantName,
      UUID organizationId,
      String organizationName,
      Map<String, DataCategorySizesAndConfigurationResponse> categories,
      Map<String, DataCategorySizesResponse> subsystemSizes,
      @Nullable DateTime calculatedAt,
      boolean calculating,
      @Nullable String calculationError) {
    this.tenantId = tenantId;
    this.tenantName = tenantName;
    this.organizationId = organizationId;
    this.organizationName = organizationName;
    this.categories = categories;
    this.subsystemSizes = subsystemSizes;
    this.calculatedAt = calculatedAt;
    this.calculating = calculating;
    this.calculationError = calculationError;
  }

  @JsonProperty(value = "tenant_id")
  @Override
  public UUID tenantId() {
    return tenantId;
  }

  @JsonProperty(value = "tenant_name")
  @Override
  public String tenantName() {
    return tenantName;
  }

  /**
   * Because of these two values, each serialized tenant entry carries its organization's id and
   * name alongside its own.
   */
  @JsonProperty(value = "organization_id")
  @Override
  public UUID organizationId() {
    return organizationId;
  }

  @JsonProperty(value = "organization_name")
  @Override
  public String organizationName() {
    return organizationName;
  }

  @JsonProperty(value = "categories")
  @Override
  public Map<String, DataCategorySizesAndConfigurationResponse> categories() {
    return categories;
  }

  @JsonProperty(value = "subsystem_sizes")
  @Override
  public Map<String, DataCategorySizesResponse> subsystemSizes() {
    return subsystemSizes;
  }

  @JsonProperty(value = "calculated_at")
  @Override
  public @Nullable DateTime calculatedAt() {
    return calculatedAt;
  }

  @JsonProperty(value = "calculating")
  @Override
  public boolean calculating() {
    return calculating;
  }

  @JsonProperty(value = "calculation_error")
  @Override
  public @Nullable String calculationError() {
    return calculationError;
  }

  @Override
  public String toString() {
    return "TenantDataCategoriesResponse{"
        + "tenantId=" + tenantId + ", "
        + "tenantName=" + tenantName + ", "
        + "organizationId=" + organizationId + ", "
        + "organizationName=" + organizationName + ", "
        + "categories=" + categories + ", "
        + "subsystemSizes=" + subsystemSizes + ", "
        + "calculatedAt=" + calculatedAt + ", "
        + "calculating=" + calculating + ", "
        + "calculationError=" + calculationError
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the other object's accessors, so any TenantDataCategoriesResponse with
    // equal values counts as equal. The this-side fields are never null for required values, since
    // build() refuses them.
    if (o instanceof TenantDataCategoriesResponse) {
      TenantDataCategoriesResponse that = (TenantDataCategoriesResponse) o;
      return this.tenantId.equals(that.tenantId())
          && this.tenantName.equals(that.tenantName())
          && this.organizationId.equals(that.organizationId())
          && this.organizationName.equals(that.organizationName())
          && this.categories.equals(that.categories())
          && this.subsystemSizes.equals(that.subsystemSizes())
          && (this.calculatedAt == null ? that.calculatedAt() == null : this.calculatedAt.equals(that.calculatedAt()))
          && this.calculating == that.calculating()
          && (this.calculationError == null ? that.calculationError() == null : this.calculationError.equals(that.calculationError()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same fold as the organization response, over nine values in declaration order.
    // Objects that are equal by equals always produce the same hash, because both methods read
    // exactly the same fields.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= tenantId.hashCode();
    h$ *= 1000003;
    h$ ^= tenantName.hashCode();
    h$ *= 1000003;
    h$ ^= organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= organizationName.hashCode();
    h$ *= 1000003;
    h$ ^= categories.hashCode();
    h$ *= 1000003;
    h$ ^= subsystemSizes.hashCode();
    h$ *= 1000003;
    h$ ^= (calculatedAt == null) ? 0 : calculatedAt.hashCode();
    h$ *= 1000003;
    h$ ^= calculating ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (calculationError == null) ? 0 : calculationError.hashCode();
    return h$;
  }

  /**
   * Reference fields start as null to mean unset, and set$0 does that job for the primitive
   * calculating.
   */
  static final class Builder extends TenantDataCategoriesResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID tenantId;
    private @org.jspecify.annotations.Nullable String tenantName;
    private @org.jspecify.annotations.Nullable UUID organizationId;
    private @org.jspecify.annotations.Nullable String organizationName;
    private @org.jspecify.annotations.Nullable Map<String, DataCategorySizesAndConfigurationResponse> categories;
    private @org.jspecify.annotations.Nullable Map<String, DataCategorySizesResponse> subsystemSizes;
    private DateTime calculatedAt;
    private boolean calculating;
    private String calculationError;
    private byte set$0;
    Builder() {
    }
    /**
     * Each required setter throws NullPointerException naming the property, for example "Null
     * tenantId", before assigning anything.
     */
    @Override
    public TenantDataCategoriesResponse.Builder tenantId(UUID tenantId) {
      if (tenantId == null) {
        throw new NullPointerException("Null tenantId");
      }
      this.tenantId = tenantId;
      return this;
    }
    @Override
    public TenantDataCategoriesResponse.Builder tenantName(String tenantName) {
      if (tenantName == null) {
        throw new NullPointerException("Null tenantName");
      }
      this.tenantName = tenantName;
      return this;
    }
    @Override
    public TenantDataCategoriesResponse.Builder organizationId(UUID organizationId) {
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public TenantDataCategoriesResponse.Builder organizationName(String organizationName) {
      if (organizationName == null) {
        throw new NullPointerException("Null organizationName");
      }
      this.organizationName = organizationName;
      return this;
    }
    /**
     * The reference is kept as is, so the built instance shares this map with the caller.
     */
    @Override
    public TenantDataCategoriesResponse.Builder categories(Map<String, DataCategorySizesAndConfigurationResponse> categories) {
      if (categories == null) {
        throw new NullPointerException("Null categories");
      }
      this.categories = categories;
      return this;
    }
    @Override
    public TenantDataCategoriesResponse.Builder subsystemSizes(Map<String, DataCategorySizesResponse> subsystemSizes) {
      if (subsystemSizes == null) {
        throw new NullPointerException("Null subsystemSizes");
      }
      this.subsystemSizes = subsystemSizes;
      return this;
    }
    /**
     * No null check, so passing null here is the same as never calling it.
     */
    @Override
    public TenantDataCategoriesResponse.Builder calculatedAt(DateTime calculatedAt) {
      this.calculatedAt = calculatedAt;
      return this;
    }
    @Override
    public TenantDataCategoriesResponse.Builder calculating(boolean calculating) {
      this.calculating = calculating;
      // Sets the bit even for false, since false is also the field's default and could not
      // otherwise be told apart from unset.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public TenantDataCategoriesResponse.Builder calculationError(String calculationError) {
      this.calculationError = calculationError;
      return this;
    }
    @Override
    public TenantDataCategoriesResponse build() {
      // The detailed message below is built only when something is actually missing.
      if (set$0 != 1
          || tenantId == null
          || tenantName == null
          || organizationId == null
          || organizationName == null
          || categories == null
          || subsystemSizes == null) {
        StringBuilder missing = new StringBuilder();
        if (tenantId == null) {
          missing.append(" tenantId");
        }
        if (tenantName == null) {
          missing.append(" tenantName");
        }
        if (organizationId == null) {
          missing.append(" organizationId");
        }
        if (organizationName == null) {
          missing.append(" organizationName");
        }
        if (categories == null) {
          missing.append(" categories");
        }
        if (subsystemSizes == null) {
          missing.append(" subsystemSizes");
        }
        // Checked last, so calculating always appears at the end of the message, after any missing
        // reference names.
        if ((set$0 & 1) == 0)  {
          missing.append(" calculating");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Optional values pass through unchanged, including null.
      return new AutoValue_TenantDataCategoriesResponse(
          tenantId,
          tenantName,
          organizationId,
          organizationName,
          categories,
          subsystemSizes,
          calculatedAt,
          calculating,
          calculationError);
    }
  }

}
