/*
 * Immutable description of one asset tag: its identity, name, optional description, how many
 * assets carry it, the names of policies that refer to it, and its creation and update times,
 * serialized with snake_case keys such as asset_count and created_at. Only the nested Builder
 * creates instances. Its build checks that every property except description was supplied, using a
 * bit flag for the primitive assetCount and null checks for the reference fields. equals and
 * hashCode use the same seven fields in the same order, so values that compare equal also hash
 * alike.
 */
package app.tormera.core.rest.responses.ethernet.assets;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

final class AutoValue_AssetTagResponse extends AssetTagResponse {

  private final UUID uuid;

  private final String name;

  /**
   * The only nullable property; the builder never checks it, and equals, hashCode and toString
   * treat null explicitly.
   */
  @Nullable
  private final String description;

  /**
   * Primitive, so it cannot be missing by being null; the builder's set$0 bit tracks whether it
   * was supplied.
   */
  private final long assetCount;

  private final List<String> policies;

  private final DateTime createdAt;

  private final DateTime updatedAt;

  /**
   * Reachable only from Builder.build, which has already ensured that every argument except
   * description is non-null.
   */
  private AutoValue_AssetTagResponse(
      UUID uuid,
      String name,
      @Nullable String description,
      long assetCount,
      List<String> policies,
      DateTime createdAt,
      DateTime updatedAt) {
    this.uuid = uuid;
    this.name = name;
    this.description = description;
    this.assetCount = assetCount;
    this.policies = policies;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
  }

  @JsonProperty(value = "uuid")
  @Override
  public UUID uuid() {
    return uuid;
  }

  @JsonProperty(value = "name")
  @Override
  public String name() {
    return name;
  }

  @JsonProperty(value = "description")
  @Nullable
  @Override
  public String description() {
    return description;
  }

  /**
   * The JSON key differs from the accessor name: clients see asset_count, not assetCount.
   */
  @JsonProperty(value = "asset_count")
  @Override
  public long assetCount() {
    return assetCount;
  }

  @Schema(description = "Names of the segmentation policies that refer to the tag.")
  @JsonProperty(value = "policies")
  @Override
  public List<String> policies() {
    return policies;
  }

  @JsonProperty(value = "created_at")
  @Override
  public DateTime createdAt() {
    return createdAt;
  }

  @JsonProperty(value = "updated_at")
  @Override
  public DateTime updatedAt() {
    return updatedAt;
  }

  @Override
  public String toString() {
    return "AssetTagResponse{"
        + "uuid=" + uuid + ", "
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "assetCount=" + assetCount + ", "
        + "policies=" + policies + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AssetTagResponse) {
      AssetTagResponse that = (AssetTagResponse) o;
      // Compares field by field through the other object's accessors, so any AssetTagResponse with
      // equal values matches. Joda DateTime equality compares both the instant and the chronology,
      // so the same instant in a different zone is not equal.
      return this.uuid.equals(that.uuid())
          && this.name.equals(that.name())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && this.assetCount == that.assetCount()
          && this.policies.equals(that.policies())
          && this.createdAt.equals(that.createdAt())
          && this.updatedAt.equals(that.updatedAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.uuid.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= (this.description == null) ? 0 : this.description.hashCode();
    h$ *= 1000003;
    // Uses the same long folding as the list response: an assetCount of 7 contributes 7, while
    // 4294967297 contributes 1 xor 1, which is 0.
    h$ ^= (int) ((assetCount >>> 32) ^ assetCount);
    h$ *= 1000003;
    h$ ^= this.policies.hashCode();
    h$ *= 1000003;
    h$ ^= this.createdAt.hashCode();
    h$ *= 1000003;
    h$ ^= this.updatedAt.hashCode();
    return h$;
  }

  static final class Builder extends AssetTagResponse.Builder {
    private @org.jspecify.annotations.Nullable UUID uuid;
    private @org.jspecify.annotations.Nullable String name;
    /**
     * Not null-checked, since description may legitimately stay absent.
     */
    private String description;
    private long assetCount;
    private @org.jspecify.annotations.Nullable List<String> policies;
    private @org.jspecify.annotations.Nullable DateTime createdAt;
    private @org.jspecify.annotations.Nullable DateTime updatedAt;
    /**
     * Bit 1 is set by assetCount(); a count of 0 is valid, so the flag, not the value, marks the
     * property as supplied.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public AssetTagResponse.Builder uuid(UUID uuid) {
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public AssetTagResponse.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public AssetTagResponse.Builder description(String description) {
      this.description = description;
      return this;
    }
    @Override
    public AssetTagResponse.Builder assetCount(long assetCount) {
      this.assetCount = assetCount;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public AssetTagResponse.Builder policies(List<String> policies) {
      if (policies == null) {
        throw new NullPointerException("Null policies");
      }
      this.policies = policies;
      return this;
    }
    @Override
    public AssetTagResponse.Builder createdAt(DateTime createdAt) {
      if (createdAt == null) {
        throw new NullPointerException("Null createdAt");
      }
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public AssetTagResponse.Builder updatedAt(DateTime updatedAt) {
      if (updatedAt == null) {
        throw new NullPointerException("Null updatedAt");
      }
      this.updatedAt = updatedAt;
      return this;
    }
    @Override
    public AssetTagResponse build() {
      // The combined test fails fast when anything is missing. The branch then lists each absent
      // property in declaration order, so a builder lacking name and updatedAt throws "Missing
      // required properties: name updatedAt".
      if (set$0 != 1
          || this.uuid == null
          || this.name == null
          || this.policies == null
          || this.createdAt == null
          || this.updatedAt == null) {
        StringBuilder missing = new StringBuilder();
        if (this.uuid == null) {
          missing.append(" uuid");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" assetCount");
        }
        if (this.policies == null) {
          missing.append(" policies");
        }
        if (this.createdAt == null) {
          missing.append(" createdAt");
        }
        if (this.updatedAt == null) {
          missing.append(" updatedAt");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // description is passed through even when null; every other argument is known to be set at
      // this point.
      return new AutoValue_AssetTagResponse(
          this.uuid,
          this.name,
          this.description,
          this.assetCount,
          this.policies,
          this.createdAt,
          this.updatedAt);
    }
  }

}
