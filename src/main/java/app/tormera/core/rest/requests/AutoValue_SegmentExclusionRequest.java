/*
 * Carries a destination and a note for a segment exclusion as an immutable pair of optional
 * strings, built through the nested Builder and compared by value. The Builder's setters overwrite
 * freely, and build passes both fields to the private constructor unchanged, so an omitted field
 * stays null.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;

final class AutoValue_SegmentExclusionRequest extends SegmentExclusionRequest {

  private final @Nullable String destination;

  private final @Nullable String note;

  private AutoValue_SegmentExclusionRequest(
      @Nullable String destination,
      @Nullable String note) {
    this.destination = destination;
    this.note = note;
  }

  @Override
  public @Nullable String destination() {
    return destination;
  }

  @Override
  public @Nullable String note() {
    return note;
  }

  @Override
  public String toString() {
    return "SegmentExclusionRequest{"
        + "destination=" + destination + ", "
        + "note=" + note
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any SegmentExclusionRequest implementation can match, since the other side is read through
    // its accessors.
    if (o instanceof SegmentExclusionRequest) {
      SegmentExclusionRequest that = (SegmentExclusionRequest) o;
      return (this.destination == null ? that.destination() == null : this.destination.equals(that.destination()))
          && (this.note == null ? that.note() == null : this.note.equals(that.note()));
    }
    return false;
  }

  /**
   * With both fields null, the first step gives 1 × 1000003 = 1000003, and the second gives
   * 1000003 × 1000003 = 1000006000009, which wraps in int arithmetic to -721379959. The XORs with
   * 0 change nothing along the way.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (destination == null) ? 0 : destination.hashCode();
    h$ *= 1000003;
    h$ ^= (note == null) ? 0 : note.hashCode();
    return h$;
  }

  static final class Builder extends SegmentExclusionRequest.Builder {
    private @Nullable String destination;
    private @Nullable String note;
    Builder() {
    }

    @Override
    public SegmentExclusionRequest.Builder destination(String destination) {
      this.destination = destination;
      return this;
    }

    @Override
    public SegmentExclusionRequest.Builder note(String note) {
      this.note = note;
      return this;
    }

    @Override
    public SegmentExclusionRequest build() {
      return new AutoValue_SegmentExclusionRequest(
          this.destination,
          this.note);
    }
  }

}
