/*
 * Concrete immutable implementation of ArpSpoofingClaimBucketResponse together with its Builder.
 * The builder null-checks bucket on entry and tracks the two long counts in a bit mask, because a
 * primitive field cannot show whether it was set. build then reports every missing property in one
 * IllegalStateException. equals and hashCode use all three properties, so equal buckets hash
 * alike.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_ArpSpoofingClaimBucketResponse extends ArpSpoofingClaimBucketResponse {

  private final DateTime bucket;

  private final long spooferClaims;

  private final long ownerClaims;

  /**
   * Private, so instances come only from Builder.build, which has already checked that bucket is
   * non-null.
   */
  private AutoValue_ArpSpoofingClaimBucketResponse(
      DateTime bucket,
      long spooferClaims,
      long ownerClaims) {
    this.bucket = bucket;
    this.spooferClaims = spooferClaims;
    this.ownerClaims = ownerClaims;
  }

  @JsonProperty("bucket")
  @Override
  public DateTime bucket() {
    return bucket;
  }

  @JsonProperty("spoofer_claims")
  @Override
  public long spooferClaims() {
    return spooferClaims;
  }

  @JsonProperty("owner_claims")
  @Override
  public long ownerClaims() {
    return ownerClaims;
  }

  @Override
  public String toString() {
    return "ArpSpoofingClaimBucketResponse{"
        + "bucket=" + bucket + ", "
        + "spooferClaims=" + spooferClaims + ", "
        + "ownerClaims=" + ownerClaims
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any ArpSpoofingClaimBucketResponse, not only this class, and compares through its
    // accessors.
    if (o instanceof ArpSpoofingClaimBucketResponse) {
      ArpSpoofingClaimBucketResponse that = (ArpSpoofingClaimBucketResponse) o;
      return this.bucket.equals(that.bucket())
          && this.spooferClaims == that.spooferClaims()
          && this.ownerClaims == that.ownerClaims();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= bucket.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits by XOR of its halves; for example 4294967297 gives 1 ^
    // 4294967297 = 4294967296, whose low 32 bits are 0.
    h$ ^= (int) ((spooferClaims >>> 32) ^ spooferClaims);
    h$ *= 1000003;
    h$ ^= (int) ((ownerClaims >>> 32) ^ ownerClaims);
    return h$;
  }

  static final class Builder extends ArpSpoofingClaimBucketResponse.Builder {
    private @Nullable DateTime bucket;
    private long spooferClaims;
    private long ownerClaims;
    /**
     * Bit 1 marks spooferClaims as set and bit 2 ownerClaims, so a count of 0 is still a
     * legitimate value; both set gives 3.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public ArpSpoofingClaimBucketResponse.Builder bucket(DateTime bucket) {
      if (bucket == null) {
        throw new NullPointerException("Null bucket");
      }
      this.bucket = bucket;
      return this;
    }
    @Override
    public ArpSpoofingClaimBucketResponse.Builder spooferClaims(long spooferClaims) {
      this.spooferClaims = spooferClaims;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ArpSpoofingClaimBucketResponse.Builder ownerClaims(long ownerClaims) {
      this.ownerClaims = ownerClaims;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public ArpSpoofingClaimBucketResponse build() {
      // For example, with bucket set and only spooferClaims called, set$0 is 1 and the message
      // reads "Missing required properties: ownerClaims".
      if (set$0 != 3
          || this.bucket == null) {
        StringBuilder missing = new StringBuilder();
        if (this.bucket == null) {
          missing.append(" bucket");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" spooferClaims");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" ownerClaims");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder's fields are left in place, so calling build again returns an equal instance.
      return new AutoValue_ArpSpoofingClaimBucketResponse(
          this.bucket,
          this.spooferClaims,
          this.ownerClaims);
    }
  }

}
