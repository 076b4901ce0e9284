/*
 * Holds five per-report DNS totals as an immutable value: request and response counts and bytes,
 * and an NXDOMAIN count, each a non-null Long. Instances are made only through the nested Builder,
 * which rejects null arguments as they are set and refuses to build until all five are present.
 * equals accepts any DnsIpStatisticsReport and reads the other side through its accessors, and
 * hashCode folds the same five fields, so equal values hash alike.
 */
package app.tormera.core.rest.resources.taps.reports.tables.dns;

import org.jspecify.annotations.Nullable;

final class AutoValue_DnsIpStatisticsReport extends DnsIpStatisticsReport {

  /**
   * Every field here is non-null because the Builder checks each one, which is what lets equals
   * and hashCode dereference them without null guards.
   */
  private final Long requestCount;

  private final Long requestBytes;

  private final Long responseCount;

  private final Long responseBytes;

  private final Long nxDomainCount;

  /**
   * Private, so the only caller is Builder.build(), which has already verified every argument.
   */
  private AutoValue_DnsIpStatisticsReport(
      Long requestCount,
      Long requestBytes,
      Long responseCount,
      Long responseBytes,
      Long nxDomainCount) {
    this.requestCount = requestCount;
    this.requestBytes = requestBytes;
    this.responseCount = responseCount;
    this.responseBytes = responseBytes;
    this.nxDomainCount = nxDomainCount;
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
  public Long nxDomainCount() {
    return nxDomainCount;
  }

  @Override
  public String toString() {
    return "DnsIpStatisticsReport{"
        + "requestCount=" + requestCount + ", "
        + "requestBytes=" + requestBytes + ", "
        + "responseCount=" + responseCount + ", "
        + "responseBytes=" + responseBytes + ", "
        + "nxDomainCount=" + nxDomainCount
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DnsIpStatisticsReport) {
      DnsIpStatisticsReport that = (DnsIpStatisticsReport) o;
      // Long.equals compares the numeric value, so two distinct boxes holding 5L still match,
      // which a reference comparison would not promise.
      return this.requestCount.equals(that.requestCount())
          && this.requestBytes.equals(that.requestBytes())
          && this.responseCount.equals(that.responseCount())
          && this.responseBytes.equals(that.responseBytes())
          && this.nxDomainCount.equals(that.nxDomainCount());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and XORs in that
    // field's hash, letting int overflow wrap; with requestCount 7 the first step gives 1000003 ^
    // 7 = 1000004.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= requestCount.hashCode();
    h$ *= 1000003;
    h$ ^= requestBytes.hashCode();
    h$ *= 1000003;
    h$ ^= responseCount.hashCode();
    h$ *= 1000003;
    h$ ^= responseBytes.hashCode();
    h$ *= 1000003;
    h$ ^= nxDomainCount.hashCode();
    return h$;
  }

  /**
   * Mutable staging object: fields stay null until their setter runs, a setter may be called again
   * and the last value wins, and each setter returns this for chaining.
   */
  static final class Builder extends DnsIpStatisticsReport.Builder {
    private @Nullable Long requestCount;
    private @Nullable Long requestBytes;
    private @Nullable Long responseCount;
    private @Nullable Long responseBytes;
    private @Nullable Long nxDomainCount;
    Builder() {
    }
    @Override
    public DnsIpStatisticsReport.Builder requestCount(Long requestCount) {
      // Null is rejected here, at set time, so build() only has to detect properties that were
      // never set.
      if (requestCount == null) {
        throw new NullPointerException("Null requestCount");
      }
      this.requestCount = requestCount;
      return this;
    }
    @Override
    public DnsIpStatisticsReport.Builder requestBytes(Long requestBytes) {
      if (requestBytes == null) {
        throw new NullPointerException("Null requestBytes");
      }
      this.requestBytes = requestBytes;
      return this;
    }
    @Override
    public DnsIpStatisticsReport.Builder responseCount(Long responseCount) {
      if (responseCount == null) {
        throw new NullPointerException("Null responseCount");
      }
      this.responseCount = responseCount;
      return this;
    }
    @Override
    public DnsIpStatisticsReport.Builder responseBytes(Long responseBytes) {
      if (responseBytes == null) {
        throw new NullPointerException("Null responseBytes");
      }
      this.responseBytes = responseBytes;
      return this;
    }
    @Override
    public DnsIpStatisticsReport.Builder nxDomainCount(Long nxDomainCount) {
      if (nxDomainCount == null) {
        throw new NullPointerException("Null nxDomainCount");
      }
      this.nxDomainCount = nxDomainCount;
      return this;
    }
    @Override
    public DnsIpStatisticsReport build() {
      // Every missing name is collected before throwing, in property order and each with a leading
      // space, e.g. unset requestBytes and nxDomainCount give "Missing required properties:
      // requestBytes nxDomainCount".
      if (this.requestCount == null
          || this.requestBytes == null
          || this.responseCount == null
          || this.responseBytes == null
          || this.nxDomainCount == null) {
        StringBuilder missing = new StringBuilder();
        if (this.requestCount == null) {
          missing.append(" requestCount");
        }
        if (this.requestBytes == null) {
          missing.append(" requestBytes");
        }
        if (this.responseCount == null) {
          missing.append(" responseCount");
        }
        if (this.responseBytes == null) {
          missing.append(" responseBytes");
        }
        if (this.nxDomainCount == null) {
          missing.append(" nxDomainCount");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The new instance takes the current Long values, so later setter calls on this Builder do
      // not change a report already built.
      return new AutoValue_DnsIpStatisticsReport(
          this.requestCount,
          this.requestBytes,
          this.responseCount,
          this.responseBytes,
          this.nxDomainCount);
    }
  }

}
