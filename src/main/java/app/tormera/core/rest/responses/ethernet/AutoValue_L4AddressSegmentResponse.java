/*
 * Immutable description of a segment for address responses: uuid, name and kind are required,
 * description is optional and hasNotes is a required boolean. Jackson reads the snake_case names
 * from the accessors. The nested Builder tracks the three objects by null and the boolean by a bit
 * in set$0, and build refuses to construct until all four are provided.
 */
package app.tormera.core.rest.responses.ethernet;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;

import java.util.UUID;

final class AutoValue_L4AddressSegmentResponse extends L4AddressSegmentResponse {

  private final UUID uuid;

  private final String name;

  /**
   * A free String; nothing in this class limits it to particular values.
   */
  private final String kind;

  private final @Nullable String description;

  /**
   * Primitive, so unlike description it can never be null, and it needs its own set tracking in
   * the Builder.
   */
  private final boolean hasNotes;

  private AutoValue_L4AddressSegmentResponse(
      UUID uuid,
      String name,
      String kind,
      @Nullable String description,
      boolean hasNotes) {
    this.uuid = uuid;
    this.name = name;
    this.kind = kind;
    this.description = description;
    this.hasNotes = hasNotes;
  }

  @JsonProperty(value = "uuid")
  @Override public UUID uuid() {
    return uuid;
  }

  @JsonProperty(value = "name")
  @Override public String name() {
    return name;
  }

  @JsonProperty(value = "kind")
  @Schema(description = "INTERNAL for a segment of the own network, EXTERNAL for an external network.")
  @Override public String kind() {
    return kind;
  }

  @JsonProperty(value = "description")
  @Override public @Nullable String description() {
    return description;
  }

  @JsonProperty(value = "has_notes")
  @Schema(description = "If the segment has notes. The notes come with the segment, not with every address.")
  @Override public boolean hasNotes() {
    return hasNotes;
  }

  @Override
  public String toString() {
    return "L4AddressSegmentResponse{"
        + "uuid=" + uuid + ", "
        + "name=" + name + ", "
        + "kind=" + kind + ", "
        + "description=" + description + ", "
        + "hasNotes=" + hasNotes
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof L4AddressSegmentResponse) {
      L4AddressSegmentResponse that = (L4AddressSegmentResponse) o;
      // description is compared null-safely. The required fields call equals directly, since build
      // never lets them be null and the private constructor is reached only from build.
      return this.uuid.equals(that.uuid())
          && this.name.equals(that.name())
          && this.kind.equals(that.kind())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && this.hasNotes == that.hasNotes();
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
    h$ ^= this.kind.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : this.description.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the same values that Boolean.hashCode uses for true and false.
    h$ ^= this.hasNotes ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends L4AddressSegmentResponse.Builder {
    private @Nullable UUID uuid;
    private @Nullable String name;
    private @Nullable String kind;
    private @Nullable String description;
    /**
     * The boolean field alone cannot tell a default false from a false that was set, which is why
     * hasNotes has a bit in set$0.
     */
    private boolean hasNotes;
    // Bit mask of the primitive properties that have been set.
    private byte set$0;
    @Override
    public L4AddressSegmentResponse.Builder uuid(UUID uuid) {
      if (uuid == null) {
        throw new NullPointerException("Null uuid");
      }
      this.uuid = uuid;
      return this;
    }
    @Override
    public L4AddressSegmentResponse.Builder name(String name) {
      // A null name or kind fails at once with a NullPointerException; empty strings pass.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public L4AddressSegmentResponse.Builder kind(String kind) {
      if (kind == null) {
        throw new NullPointerException("Null kind");
      }
      this.kind = kind;
      return this;
    }
    @Override
    public L4AddressSegmentResponse.Builder description(@Nullable String description) {
      // Null is accepted here and also clears an earlier description.
      this.description = description;
      return this;
    }
    @Override
    public L4AddressSegmentResponse.Builder hasNotes(boolean hasNotes) {
      this.hasNotes = hasNotes;
      // Sets bit 1 whatever the value, so hasNotes(false) counts as provided.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public L4AddressSegmentResponse build() {
      // set$0 != 1 means hasNotes was never called. For example, a builder given uuid, name and
      // hasNotes(true) throws "Missing required properties: kind", and one given nothing lists
      // uuid, name, kind and hasNotes in that order.
      if (set$0 != 1
          || this.uuid == null
          || this.name == null
          || this.kind == null) {
        StringBuilder missing = new StringBuilder();
        if (this.uuid == null) {
          missing.append(" uuid");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.kind == null) {
          missing.append(" kind");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" hasNotes");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_L4AddressSegmentResponse(
          this.uuid,
          this.name,
          this.kind,
          this.description,
          this.hasNotes);
    }
  }

}
