/*
 * Holds a single int count under the JSON key deleted, with value equality, hashing and a string
 * form. deleted() must be called on the nested Builder before build(); otherwise build() throws an
 * IllegalStateException that names it.
 */
package app.tormera.core.rest.responses.ethernet.dnstunnels;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jspecify.annotations.Nullable;

final class AutoValue_DnsTunnelFindingsDeletedResponse extends DnsTunnelFindingsDeletedResponse {

  private final int deleted;

  private AutoValue_DnsTunnelFindingsDeletedResponse(
      int deleted) {
    this.deleted = deleted;
  }

  @JsonProperty(value = "deleted")
  @Override
  public int deleted() {
    return deleted;
  }

  @Override
  public String toString() {
    return "DnsTunnelFindingsDeletedResponse{"
        + "deleted=" + deleted
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DnsTunnelFindingsDeletedResponse that) {
      return this.deleted == that.deleted();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // With one int value the hash is 1000003 XOR deleted. For example, deleted 0 gives 1000003 and
    // deleted 1 gives 1000002.
    h$ ^= deleted;
    return h$;
  }

  static final class Builder extends DnsTunnelFindingsDeletedResponse.Builder {
    private int deleted;
    /**
     * Bit 1 marks that deleted() was called, so an explicit 0 is accepted while a value never set
     * is reported as missing.
     */
    private byte setFlags;
    @Override
    public DnsTunnelFindingsDeletedResponse.Builder deleted(int deleted) {
      this.deleted = deleted;
      setFlags |= 1;
      return this;
    }
    @Override
    public DnsTunnelFindingsDeletedResponse build() {
      if (setFlags != 1) {
        StringBuilder missing = new StringBuilder();
        if ((setFlags & 1) == 0) {
          missing.append(" deleted");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DnsTunnelFindingsDeletedResponse(
          this.deleted);
    }
  }

}
