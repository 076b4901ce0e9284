/*
 * Holds one organization's data-size report as an immutable value. It carries the organization's
 * id and name, maps of total and subsystem sizes, the per-tenant breakdowns, and the calculation
 * state: when it was calculated, whether it is still running, and any error text. The nested
 * Builder gathers the values and checks that every required one is present before calling the
 * private constructor, which therefore does no checks of its own. Jackson annotations on the
 * accessors give the serialized keys, and equals and hashCode cover all eight values.
 */
package app.tormera.core.rest.responses.system.database;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_OrganizationDataCategoriesResponse extends OrganizationDataCategoriesResponse {

  private final UUID organizationId;

  private final String organizationName;

  private final Map<String, DataCategorySizesResponse> totalSizes;

  private final Map<String, DataCategorySizesResponse> subsystemSizes;

  private final List<TenantDataCategoriesResponse> tenants;

  /**
   * May be null, as may calculationError. equals and hashCode treat a null here as matching only
   * another null.
   */
  private final @Nullable DateTime calculatedAt;

  private final boolean calculating;

  private final @Nullable String calculationError;

  /**
   * Private and unchecked because Builder.build has already rejected missing required values. That
   * is why the five non-nullable reference fields can be dereferenced directly in equals and
   * hashCode.
   */
  private AutoValue_OrganizationDataCategoriesResponse(
      UUID organizationId,
      String organizationName,
      Map<String, DataCategorySizesResponse> totalSizes,
      Map<String, DataCategorySizesResponse> subsystemSizes,
      List<TenantDataCategoriesResponse> tenants,
      @Nullable DateTime calculatedAt,
      boolean calculating,
      @Nullable String calculationError) {
    this.organizationId = organizationId;
    this.organizationName = organizationName;
    this.totalSizes = totalSizes;
    this.subsystemSizes = subsystemSizes;
    this.tenants = tenants;
    this.calculatedAt = calculatedAt;
    this.calculating = calculating;
    this.calculationError = calculationError;
  }

  /**
   * These JsonProperty names fix the snake_case keys in the serialized output. Renaming a method
   * leaves the JSON unchanged, but editing a value here changes what clients receive.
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

  @JsonProperty(value = "total_sizes")
  @Override
  public Map<String, DataCategorySizesResponse> totalSizes() {
    return totalSizes;
  }

  @JsonProperty(value = "subsystem_sizes")
  @Override
  public Map<String, DataCategorySizesResponse> subsystemSizes() {
    return subsystemSizes;
  }

  @JsonProperty(value = "tenants")
  @Override
  public List<TenantDataCategoriesResponse> tenants() {
    return tenants;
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
    // Null optional values print as the text null, for example calculationError=null.
    return "OrganizationDataCategoriesResponse{"
        + "organizationId=" + organizationId + ", "
        + "organizationName=" + organizationName + ", "
        + "totalSizes=" + totalSizes + ", "
        + "subsystemSizes=" + subsystemSizes + ", "
        + "tenants=" + tenants + ", "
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
    // Accepts any OrganizationDataCategoriesResponse and reads the other side only through its
    // accessors. The primitive calculating is compared with ==, and the two nullable values use a
    // null-aware test.
    if (o instanceof OrganizationDataCategoriesResponse) {
      OrganizationDataCategoriesResponse that = (OrganizationDataCategoriesResponse) o;
      return this.organizationId.equals(that.organizationId())
          && this.organizationName.equals(that.organizationName())
          && this.totalSizes.equals(that.totalSizes())
          && this.subsystemSizes.equals(that.subsystemSizes())
          && this.tenants.equals(that.tenants())
          && (this.calculatedAt == null ? that.calculatedAt() == null : this.calculatedAt.equals(that.calculatedAt()))
          && this.calculating == that.calculating()
          && (this.calculationError == null ? that.calculationError() == null : this.calculationError.equals(that.calculationError()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running hash by 1000003 and then XORs in one field's hash. Starting
    // from 1, the first step gives 1000003 ^ organizationId.hashCode(), and int overflow simply
    // wraps. The order of fields matters, so reordering these lines changes every hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= organizationName.hashCode();
    h$ *= 1000003;
    h$ ^= totalSizes.hashCode();
    h$ *= 1000003;
    h$ ^= subsystemSizes.hashCode();
    h$ *= 1000003;
    h$ ^= tenants.hashCode();
    h$ *= 1000003;
    h$ ^= (calculatedAt == null) ? 0 : calculatedAt.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h$ ^= calculating ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (calculationError == null) ? 0 : calculationError.hashCode();
    return h$;
  }

  /**
   * Each setter returns this so calls can be chained, and a later call for the same property
   * replaces the earlier value.
   */
  static final class Builder extends OrganizationDataCategoriesResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID organizationId;
    private @org.jspecify.annotations.Nullable String organizationName;
    private @org.jspecify.annotations.Nullable Map<String, DataCategorySizesResponse> totalSizes;
    private @org.jspecify.annotations.Nullable Map<String, DataCategorySizesResponse> subsystemSizes;
    private @org.jspecify.annotations.Nullable List<TenantDataCategoriesResponse> tenants;
    private DateTime calculatedAt;
    private boolean calculating;
    private String calculationError;
    /**
     * Bit 1 records that calculating() was called. A primitive boolean cannot use null to mean
     * unset the way the reference fields do.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public OrganizationDataCategoriesResponse.Builder organizationId(UUID organizationId) {
      // A null required value is rejected right at the setter, before assignment, so the builder
      // keeps its previous state.
      if (organizationId == null) {
        throw new NullPointerException("Null organizationId");
      }
      this.organizationId = organizationId;
      return this;
    }
    @Override
    public OrganizationDataCategoriesResponse.Builder organizationName(String organizationName) {
      if (organizationName == null) {
        throw new NullPointerException("Null organizationName");
      }
      this.organizationName = organizationName;
      return this;
    }
    @Override
    public OrganizationDataCategoriesResponse.Builder totalSizes(Map<String, DataCategorySizesResponse> totalSizes) {
      if (totalSizes == null) {
        throw new NullPointerException("Null totalSizes");
      }
      // The map is stored as passed, with no copy. Later changes the caller makes to it show
      // through in the built instance.
      this.totalSizes = totalSizes;
      return this;
    }
    @Override
    public OrganizationDataCategoriesResponse.Builder subsystemSizes(Map<String, DataCategorySizesResponse> subsystemSizes) {
      if (subsystemSizes == null) {
        throw new NullPointerException("Null subsystemSizes");
      }
      this.subsystemSizes = subsystemSizes;
      return this;
    }
    @Override
    public OrganizationDataCategoriesResponse.Builder tenants(List<TenantDataCategoriesResponse> tenants) {
      if (tenants == null) {
        throw new NullPointerException("Null tenants");
      }
      this.tenants = tenants;
      return this;
    }
    /**
     * Optional, so there is no null check and no tracking bit. Leaving it unset yields null in the
     * result.
     */
    @Override
    public OrganizationDataCategoriesResponse.Builder calculatedAt(DateTime calculatedAt) {
      this.calculatedAt = calculatedAt;
      return this;
    }
    @Override
    public OrganizationDataCategoriesResponse.Builder calculating(boolean calculating) {
      this.calculating = calculating;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public OrganizationDataCategoriesResponse.Builder calculationError(String calculationError) {
      this.calculationError = calculationError;
      return this;
    }
    @Override
    public OrganizationDataCategoriesResponse build() {
      // With only one tracked bit, set$0 != 1 is the same test as calculating never having been
      // set.
      if (set$0 != 1
          || organizationId == null
          || organizationName == null
          || totalSizes == null
          || subsystemSizes == null
          || tenants == null) {
        // Collects every missing name, each with a leading space, before throwing. For example,
        // with tenants and calculating unset the message is "Missing required properties: tenants
        // calculating".
        StringBuilder missing = new StringBuilder();
        if (organizationId == null) {
          missing.append(" organizationId");
        }
        if (organizationName == null) {
          missing.append(" organizationName");
        }
        if (totalSizes == null) {
          missing.append(" totalSizes");
        }
        if (subsystemSizes == null) {
          missing.append(" subsystemSizes");
        }
        if (tenants == null) {
          missing.append(" tenants");
        }
        if ((set$0 & 1) == 0)  {
          missing.append(" calculating");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_OrganizationDataCategoriesResponse(
          organizationId,
          organizationName,
          totalSizes,
          subsystemSizes,
          tenants,
          calculatedAt,
          calculating,
          calculationError);
    }
  }

}
