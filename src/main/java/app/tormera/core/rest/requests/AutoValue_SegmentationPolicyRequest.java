/*
 * Holds the seven values of a segmentation policy request in final fields and gives
 * SegmentationPolicyRequest its value semantics. Callers chain setters on the nested Builder and
 * then call build(), which is the only path to the private constructor. equals, hashCode and
 * toString walk the same seven fields in the same order. A new field must therefore be added to
 * all three and to the Builder, or equal requests could end up with different hashes.
 */
package app.tormera.core.rest.requests;

import app.tormera.core.ethernet.segmentation.PolicyRule;

import jakarta.annotation.Nullable;

import java.util.List;

final class AutoValue_SegmentationPolicyRequest extends SegmentationPolicyRequest {

  private final @Nullable String name;

  private final @Nullable String description;

  private final @Nullable String status;

  private final @Nullable Boolean alertOnConnected;

  private final @Nullable Boolean alertOnAttempted;

  private final @Nullable PolicyRule scope;

  private final @Nullable List<PolicyRule> allowed;

  /**
   * Stores each argument as given, with no null check and no copy. allowed() therefore returns the
   * very list that was handed to the Builder, and later changes to that list show through.
   */
  private AutoValue_SegmentationPolicyRequest(
      @Nullable String name,
      @Nullable String description,
      @Nullable String status,
      @Nullable Boolean alertOnConnected,
      @Nullable Boolean alertOnAttempted,
      @Nullable PolicyRule scope,
      @Nullable List<PolicyRule> allowed) {
    this.name = name;
    this.description = description;
    this.status = status;
    this.alertOnConnected = alertOnConnected;
    this.alertOnAttempted = alertOnAttempted;
    this.scope = scope;
    this.allowed = allowed;
  }

  @Override
  public @Nullable String name() {
    return name;
  }

  @Override
  public @Nullable String description() {
    return description;
  }

  @Override
  public @Nullable String status() {
    return status;
  }

  @Override
  public @Nullable Boolean alertOnConnected() {
    return alertOnConnected;
  }

  @Override
  public @Nullable Boolean alertOnAttempted() {
    return alertOnAttempted;
  }

  @Override
  public @Nullable PolicyRule scope() {
    return scope;
  }

  @Override
  public @Nullable List<PolicyRule> allowed() {
    return allowed;
  }

  /**
   * Null fields print as the text null, so an unset allowed list reads allowed=null, while an
   * empty list prints the way that list renders itself.
   */
  @Override
  public String toString() {
    return "SegmentationPolicyRequest{"
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "status=" + status + ", "
        + "alertOnConnected=" + alertOnConnected + ", "
        + "alertOnAttempted=" + alertOnAttempted + ", "
        + "scope=" + scope + ", "
        + "allowed=" + allowed
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any SegmentationPolicyRequest and reads the other side through its accessors, so
    // another implementation that holds the same values compares equal.
    if (o instanceof SegmentationPolicyRequest) {
      SegmentationPolicyRequest that = (SegmentationPolicyRequest) o;
      // A pair matches when both values are null or when equals holds. A null Boolean never equals
      // FALSE, and the allowed lists must hold equal rules in the same order.
      return (this.name == null ? that.name() == null : this.name.equals(that.name()))
           && (this.description == null ? that.description() == null : this.description.equals(that.description()))
           && (this.status == null ? that.status() == null : this.status.equals(that.status()))
           && (this.alertOnConnected == null ? that.alertOnConnected() == null : this.alertOnConnected.equals(that.alertOnConnected()))
           && (this.alertOnAttempted == null ? that.alertOnAttempted() == null : this.alertOnAttempted.equals(that.alertOnAttempted()))
           && (this.scope == null ? that.scope() == null : this.scope.equals(that.scope()))
           && (this.allowed == null ? that.allowed() == null : this.allowed.equals(that.allowed()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in that
    // field's hash, with null counting as 0 and int overflow wrapping. Earlier fields pass through
    // more multiplications, so the same text in name or in description gives different hashes. For
    // example, alertOnConnected feeds in 1231 for TRUE, 1237 for FALSE and 0 for null.
    int h = 1;
    h *= 1000003;
    h ^= (name == null) ? 0 : name.hashCode();
    h *= 1000003;
    h ^= (description == null) ? 0 : description.hashCode();
    h *= 1000003;
    h ^= (status == null) ? 0 : status.hashCode();
    h *= 1000003;
    h ^= (alertOnConnected == null) ? 0 : alertOnConnected.hashCode();
    h *= 1000003;
    h ^= (alertOnAttempted == null) ? 0 : alertOnAttempted.hashCode();
    h *= 1000003;
    h ^= (scope == null) ? 0 : scope.hashCode();
    h *= 1000003;
    h ^= (allowed == null) ? 0 : allowed.hashCode();
    return h;
  }

  /**
   * Mutable and unsynchronized, and starts with every field null. Each setter overwrites one field
   * and returns this, so the last value set for a field wins.
   */
  static final class Builder extends SegmentationPolicyRequest.Builder {
    private @Nullable String name;
    private @Nullable String description;
    private @Nullable String status;
    private @Nullable Boolean alertOnConnected;
    private @Nullable Boolean alertOnAttempted;
    private @Nullable PolicyRule scope;
    private @Nullable List<PolicyRule> allowed;
    Builder() {
    }
    @Override
    public SegmentationPolicyRequest.Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }
    @Override
    public SegmentationPolicyRequest.Builder description(@Nullable String description) {
      this.description = description;
      return this;
    }
    @Override
    public SegmentationPolicyRequest.Builder status(@Nullable String status) {
      this.status = status;
      return this;
    }
    @Override
    public SegmentationPolicyRequest.Builder alertOnConnected(@Nullable Boolean alertOnConnected) {
      this.alertOnConnected = alertOnConnected;
      return this;
    }
    @Override
    public SegmentationPolicyRequest.Builder alertOnAttempted(@Nullable Boolean alertOnAttempted) {
      this.alertOnAttempted = alertOnAttempted;
      return this;
    }
    @Override
    public SegmentationPolicyRequest.Builder scope(@Nullable PolicyRule scope) {
      this.scope = scope;
      return this;
    }
    @Override
    public SegmentationPolicyRequest.Builder allowed(@Nullable List<PolicyRule> allowed) {
      this.allowed = allowed;
      return this;
    }
    /**
     * Takes a snapshot of the current fields with no required-field check, so an untouched Builder
     * yields a request whose fields are all null. The Builder stays usable for further builds.
     */
    @Override
    public SegmentationPolicyRequest build() {
      return new AutoValue_SegmentationPolicyRequest(
          this.name,
          this.description,
          this.status,
          this.alertOnConnected,
          this.alertOnAttempted,
          this.scope,
          this.allowed);
    }
  }

}
