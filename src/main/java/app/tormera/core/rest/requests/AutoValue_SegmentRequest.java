/*
 * Bundles a segment's kind, name, description, notes, tap identifiers and member list into one
 * immutable request built through the nested Builder. Nothing is checked or defaulted, so fields
 * left unset on the Builder become null. The members list holds SegmentMemberRequest values.
 * Equality and hashing of a whole segment request therefore reach down into each member's own
 * field-by-field comparison and hash.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

final class AutoValue_SegmentRequest extends SegmentRequest {

  private final @Nullable String kind;

  private final @Nullable String name;

  private final @Nullable String description;

  private final @Nullable String notes;

  /**
   * Stored as the same list reference the Builder received. Editing that list after build changes
   * what tapUuids() returns. It can also change this object's hash while the object sits in a
   * hash-based collection.
   */
  private final @Nullable List<UUID> tapUuids;

  /**
   * Two requests with the same members in a different order are unequal, because List equality is
   * positional.
   */
  private final @Nullable List<SegmentMemberRequest> members;

  private AutoValue_SegmentRequest(
      @Nullable String kind,
      @Nullable String name,
      @Nullable String description,
      @Nullable String notes,
      @Nullable List<UUID> tapUuids,
      @Nullable List<SegmentMemberRequest> members) {
    this.kind = kind;
    this.name = name;
    this.description = description;
    this.notes = notes;
    this.tapUuids = tapUuids;
    this.members = members;
  }

  @Override
  public @Nullable String kind() {
    return kind;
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
  public @Nullable String notes() {
    return notes;
  }

  @Override
  public @Nullable List<UUID> tapUuids() {
    return tapUuids;
  }

  @Override
  public @Nullable List<SegmentMemberRequest> members() {
    return members;
  }

  @Override
  public String toString() {
    return "SegmentRequest{"
        + "kind=" + kind + ", "
        + "name=" + name + ", "
        + "description=" + description + ", "
        + "notes=" + notes + ", "
        + "tapUuids=" + tapUuids + ", "
        + "members=" + members
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SegmentRequest) {
      SegmentRequest that = (SegmentRequest) o;
      // Fields are compared in declaration order and the chain stops at the first difference. The
      // identity check above skips all of this when the object is compared with itself.
      return (this.kind == null ? that.kind() == null : this.kind.equals(that.kind()))
          && (this.name == null ? that.name() == null : this.name.equals(that.name()))
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && (this.notes == null ? that.notes() == null : this.notes.equals(that.notes()))
          && (this.tapUuids == null ? that.tapUuids() == null : this.tapUuids.equals(that.tapUuids()))
          && (this.members == null ? that.members() == null : this.members.equals(that.members()));
    }
    return false;
  }

  /**
   * Each list's hash follows the List contract and combines its elements' hashCode values, so the
   * members hash is built from SegmentMemberRequest.hashCode. An empty list hashes to 1, which
   * keeps it distinct from a null list's 0.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (kind == null) ? 0 : kind.hashCode();
    h$ *= 1000003;
    h$ ^= (name == null) ? 0 : name.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : description.hashCode();
    h$ *= 1000003;
    h$ ^= (notes == null) ? 0 : notes.hashCode();
    h$ *= 1000003;
    h$ ^= (tapUuids == null) ? 0 : tapUuids.hashCode();
    h$ *= 1000003;
    h$ ^= (members == null) ? 0 : members.hashCode();
    return h$;
  }

  /**
   * Each setter replaces the previous value for its field. build may be called several times, and
   * every result shares the same list objects the Builder holds.
   */
  static final class Builder extends SegmentRequest.Builder {
    private @Nullable String kind;
    private @Nullable String name;
    private @Nullable String description;
    private @Nullable String notes;
    private @Nullable List<UUID> tapUuids;
    private @Nullable List<SegmentMemberRequest> members;
    Builder() {
    }

    @Override
    public SegmentRequest.Builder kind(String kind) {
      this.kind = kind;
      return this;
    }

    @Override
    public SegmentRequest.Builder name(String name) {
      this.name = name;
      return this;
    }

    @Override
    public SegmentRequest.Builder description(String description) {
      this.description = description;
      return this;
    }

    @Override
    public SegmentRequest.Builder notes(String notes) {
      this.notes = notes;
      return this;
    }

    @Override
    public SegmentRequest.Builder tapUuids(List<UUID> tapUuids) {
      this.tapUuids = tapUuids;
      return this;
    }

    @Override
    public SegmentRequest.Builder members(List<SegmentMemberRequest> members) {
      this.members = members;
      return this;
    }

    @Override
    public SegmentRequest build() {
      return new AutoValue_SegmentRequest(
          this.kind,
          this.name,
          this.description,
          this.notes,
          this.tapUuids,
          this.members);
    }
  }

}
