/*
 * Holds one immutable set of DNS counters tied to a Joda DateTime bucket: request and response
 * counts and bytes, plus an NXDOMAIN count. Values enter only through the nested Builder, whose
 * setters reject null and whose build() refuses to construct until all six properties are present,
 * so every instance has six non-null fields. equals and hashCode read the same six properties in
 * the same order, which keeps the two consistent for use in hash-based collections.
 */
package app.tormera.core.ethernet.dns.db;

import org.joda.time.DateTime;
import org.jspecify.annotations.Nullable;

final class AutoValue_DNSStatisticsBucket extends DNSStatisticsBucket {

  private final DateTime bucket;

  private final Long requestCount;

  private final Long requestBytes;

  private final Long responseCount;

  private final Long responseBytes;

  private final Long nxdomainCount;

  /**
   * Private, so the nested Builder's build() is the only caller; it passes values only after its
   * null checks, which is why the accessors, equals and hashCode use the fields without guarding
   * against null.
   */
  private AutoValue_DNSStatisticsBucket(
      DateTime bucket,
      Long requestCount,
      Long requestBytes,
      Long responseCount,
      Long responseBytes,
      Long nxdomainCount) {
    this.bucket = bucket;
    this.requestCount = requestCount;
    this.requestBytes = requestBytes;
    this.responseCount = responseCount;
    this.responseBytes = responseBytes;
    this.nxdomainCount = nxdomainCount;
  }

  @Override
  public DateTime bucket() {
    return bucket;
  }

  @Override
  public Long requestCount() {
    return requestCount;
  }

  @Override
  public Long requestBytes() {
    return requestBytes;
  }

  @Override
  public Long responseCount() {
    return responseCount;
  }

  @Override
  public Long responseBytes() {
    return responseBytes;
  }

  @Override
  public Long nxdomainCount() {
    return nxdomainCount;
  }

  @Override
  public String toString() {
    return "DNSStatisticsBucket{"
        + "bucket=" + bucket + ", "
        + "requestCount=" + requestCount + ", "
        + "requestBytes=" + requestBytes + ", "
        + "responseCount=" + responseCount + ", "
        + "responseBytes=" + responseBytes + ", "
        + "nxdomainCount=" + nxdomainCount
        + "}";
  }

  /**
   * Accepts any DNSStatisticsBucket, not just this class, and compares through the other object's
   * accessors. Joda's DateTime.equals compares both the instant and the chronology, so two buckets
   * at the same moment but in different time zones are unequal.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DNSStatisticsBucket) {
      DNSStatisticsBucket that = (DNSStatisticsBucket) o;
      return this.bucket.equals(that.bucket())
          && this.requestCount.equals(that.requestCount())
          && this.requestBytes.equals(that.requestBytes())
          && this.responseCount.equals(that.responseCount())
          && this.responseBytes.equals(that.responseBytes())
          && this.nxdomainCount.equals(that.nxdomainCount());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies the running value and XORs
    // in that field's hash; int overflow wraps silently. Swapping two steps changes the result,
    // but because equals uses the same six fields, equal objects still hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= bucket.hashCode();
    h$ *= 1000003;
    h$ ^= requestCount.hashCode();
    h$ *= 1000003;
    h$ ^= requestBytes.hashCode();
    h$ *= 1000003;
    h$ ^= responseCount.hashCode();
    h$ *= 1000003;
    h$ ^= responseBytes.hashCode();
    h$ *= 1000003;
    h$ ^= nxdomainCount.hashCode();
    return h$;
  }

  static final class Builder extends DNSStatisticsBucket.Builder {
    /**
     * Each field stays null until its setter runs, so null here means "not yet set"; build()
     * relies on that to detect missing properties.
     */
    private @Nullable DateTime bucket;
    private @Nullable Long requestCount;
    private @Nullable Long requestBytes;
    private @Nullable Long responseCount;
    private @Nullable Long responseBytes;
    private @Nullable Long nxdomainCount;
    Builder() {
    }
    @Override
    public DNSStatisticsBucket.Builder bucket(DateTime bucket) {
      // Rejecting null in the setter reports the bad property at once rather than at build(), and
      // keeps null free to mean "unset". Calling a setter again overwrites the earlier value, and
      // each setter returns this for chaining.
      if (bucket == null) {
        throw new NullPointerException("Null bucket");
      }
      this.bucket = bucket;
      return this;
    }
    @Override
    public DNSStatisticsBucket.Builder requestCount(Long requestCount) {
      if (requestCount == null) {
        throw new NullPointerException("Null requestCount");
      }
      this.requestCount = requestCount;
      return this;
    }
    @Override
    public DNSStatisticsBucket.Builder requestBytes(Long requestBytes) {
      if (requestBytes == null) {
        throw new NullPointerException("Null requestBytes");
      }
      this.requestBytes = requestBytes;
      return this;
    }
    @Override
    public DNSStatisticsBucket.Builder responseCount(Long responseCount) {
      if (responseCount == null) {
        throw new NullPointerException("Null responseCount");
      }
      this.responseCount = responseCount;
      return this;
    }
    @Override
    public DNSStatisticsBucket.Builder responseBytes(Long responseBytes) {
      if (responseBytes == null) {
        throw new NullPointerException("Null responseBytes");
      }
      this.responseBytes = responseBytes;
      return this;
    }
    @Override
    public DNSStatisticsBucket.Builder nxdomainCount(Long nxdomainCount) {
      if (nxdomainCount == null) {
        throw new NullPointerException("Null nxdomainCount");
      }
      this.nxdomainCount = nxdomainCount;
      return this;
    }
    @Override
    public DNSStatisticsBucket build() {
      // Lists every missing property, not just the first, each with a leading space. With only
      // bucket and requestCount set, the message reads "Missing required properties: requestBytes
      // responseCount responseBytes nxdomainCount".
      if (bucket == null
          || requestCount == null
          || requestBytes == null
          || responseCount == null
          || responseBytes == null
          || nxdomainCount == null) {
        StringBuilder missing = new StringBuilder();
        if (bucket == null) {
          missing.append(" bucket");
        }
        if (requestCount == null) {
          missing.append(" requestCount");
        }
        if (requestBytes == null) {
          missing.append(" requestBytes");
        }
        if (responseCount == null) {
          missing.append(" responseCount");
        }
        if (responseBytes == null) {
          missing.append(" responseBytes");
        }
        if (nxdomainCount == null) {
          missing.append(" nxdomainCount");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DNSStatisticsBucket(
          bucket,
          requestCount,
          requestBytes,
          responseCount,
          responseBytes,
          nxdomainCount);
    }
  }

}
