/*
 * Represents one segment member as an optional type, an optional network string and a boxed ASN,
 * fixed at build time and compared field by field. The nested Builder gathers the values, and
 * build hands its three fields to the private constructor without checks. equals, hashCode and
 * toString all use the same three fields in the same order.
 */
package app.tormera.core.rest.requests;

import jakarta.annotation.Nullable;

final class AutoValue_SegmentMemberRequest extends SegmentMemberRequest {

  private final @Nullable String type;

  private final @Nullable String network;

  /**
   * A boxed Long lets an absent ASN be null. Long.equals requires equal numeric values, and
   * Long.hashCode folds the high 32 bits into the low ones, so an asn of 5 hashes to 5.
   */
  private final @Nullable Long asn;

  private AutoValue_SegmentMemberRequest(
      @Nullable String type,
      @Nullable String network,
      @Nullable Long asn) {
    this.type = type;
    this.network = network;
    this.asn = asn;
  }

  @Override
  public @Nullable String type() {
    return type;
  }

  @Override
  public @Nullable String network() {
    return network;
  }

  @Override
  public @Nullable Long asn() {
    return asn;
  }

  @Override
  public String toString() {
    return "SegmentMemberRequest{"
        + "type=" + type + ", "
        + "network=" + network + ", "
        + "asn=" + asn
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SegmentMemberRequest) {
      SegmentMemberRequest that = (SegmentMemberRequest) o;
      // A null type matches only another null type. A type set on one side and missing on the
      // other makes the requests unequal, and the same holds for network and asn.
      return (this.type == null ? that.type() == null : this.type.equals(that.type()))
          && (this.network == null ? that.network() == null : this.network.equals(that.network()))
          && (this.asn == null ? that.asn() == null : this.asn.equals(that.asn()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (type == null) ? 0 : type.hashCode();
    h$ *= 1000003;
    h$ ^= (network == null) ? 0 : network.hashCode();
    h$ *= 1000003;
    h$ ^= (asn == null) ? 0 : asn.hashCode();
    return h$;
  }

  static final class Builder extends SegmentMemberRequest.Builder {
    private @Nullable String type;
    private @Nullable String network;
    private @Nullable Long asn;
    Builder() {
    }

    @Override
    public SegmentMemberRequest.Builder type(String type) {
      this.type = type;
      return this;
    }

    @Override
    public SegmentMemberRequest.Builder network(String network) {
      this.network = network;
      return this;
    }

    @Override
    public SegmentMemberRequest.Builder asn(Long asn) {
      this.asn = asn;
      return this;
    }

    @Override
    public SegmentMemberRequest build() {
      return new AutoValue_SegmentMemberRequest(
          this.type,
          this.network,
          this.asn);
    }
  }

}
