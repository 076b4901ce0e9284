/*
 * Represents one observed TLS session as an immutable value: the private constructor stores
 * twenty-four properties, accessors hand them back unchanged, and equals, hashCode and toString
 * walk the same properties in declaration order. New instances come from the nested Builder. Its
 * setters reject null for required references at call time and record each primitive property in a
 * bit mask, so build() can refuse to construct a report while any required property is unset. Five
 * properties may stay null and are handled null-aware in equals and hashCode: the two MAC strings,
 * terminatedAt and both hello reports.
 */
package app.tormera.core.rest.resources.taps.reports.tables.tls;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Concrete implementation of TlsSessionReport. Its constructor is private, so Builder.build() is
 * the only place in this file that creates one, and the class is final so subclasses cannot change
 * the equality rules below.
 */
final class AutoValue_TlsSessionReport extends TlsSessionReport {

  /**
   * Required; build() refuses to run while it is null, so equals and hashCode dereference it
   * without a null check.
   */
  private final String connectionStatus;
  /**
   * Optional like destinationMac, terminatedAt, clientHello and serverHello: these five are the
   * only properties build() lets stay null.
   */
  @Nullable
  private final String sourceMac;
  @Nullable
  private final String destinationMac;
  private final String sourceAddress;
  /**
   * Ports and counters are primitives and so cannot be null; the builder tracks whether they were
   * set through its bit mask instead.
   */
  private final int sourcePort;
  private final String destinationAddress;
  private final int destinationPort;
  private final long bytesCount;
  private final DateTime establishedAt;
  @Nullable
  private final DateTime terminatedAt;
  private final DateTime mostRecentSegmentTime;
  @Nullable
  private final TlsClientHelloReport clientHello;
  @Nullable
  private final TlsServerHelloReport serverHello;
  private final boolean helloRetryRequest;
  /**
   * The list references are kept exactly as passed to the builder, so a caller that later changes
   * its list also changes what this report returns, how it compares and how it hashes.
   */
  private final List<String> serverChainSha256;
  private final List<String> clientChainSha256;
  private final boolean clientCertificateRequested;
  private final List<TlsAlertReport> alerts;
  private final boolean clientChangeCipherSpec;
  private final boolean serverChangeCipherSpec;
  private final long clientApplicationDataRecords;
  private final long clientApplicationDataBytes;
  private final long serverApplicationDataRecords;
  private final long serverApplicationDataBytes;

  /**
   * Assigns every argument without validation; it relies on Builder.build() having already checked
   * the required properties.
   */
  private AutoValue_TlsSessionReport(
      String connectionStatus,
      @Nullable String sourceMac,
      @Nullable String destinationMac,
      String sourceAddress,
      int sourcePort,
      String destinationAddress,
      int destinationPort,
      long bytesCount,
      DateTime establishedAt,
      @Nullable DateTime terminatedAt,
      DateTime mostRecentSegmentTime,
      @Nullable TlsClientHelloReport clientHello,
      @Nullable TlsServerHelloReport serverHello,
      boolean helloRetryRequest,
      List<String> serverChainSha256,
      List<String> clientChainSha256,
      boolean clientCertificateRequested,
      List<TlsAlertReport> alerts,
      boolean clientChangeCipherSpec,
      boolean serverChangeCipherSpec,
      long clientApplicationDataRecords,
      long clientApplicationDataBytes,
      long serverApplicationDataRecords,
      long serverApplicationDataBytes) {
    this.connectionStatus = connectionStatus;
    this.sourceMac = sourceMac;
    this.destinationMac = destinationMac;
    this.sourceAddress = sourceAddress;
    this.sourcePort = sourcePort;
    this.destinationAddress = destinationAddress;
    this.destinationPort = destinationPort;
    this.bytesCount = bytesCount;
    this.establishedAt = establishedAt;
    this.terminatedAt = terminatedAt;
    this.mostRecentSegmentTime = mostRecentSegmentTime;
    this.clientHello = clientHello;
    this.serverHello = serverHello;
    this.helloRetryRequest = helloRetryRequest;
    this.serverChainSha256 = serverChainSha256;
    this.clientChainSha256 = clientChainSha256;
    this.clientCertificateRequested = clientCertificateRequested;
    this.alerts = alerts;
    this.clientChangeCipherSpec = clientChangeCipherSpec;
    this.serverChangeCipherSpec = serverChangeCipherSpec;
    this.clientApplicationDataRecords = clientApplicationDataRecords;
    this.clientApplicationDataBytes = clientApplicationDataBytes;
    this.serverApplicationDataRecords = serverApplicationDataRecords;
    this.serverApplicationDataBytes = serverApplicationDataBytes;
  }

  /**
   * Accessors return the stored field with no computation or defaulting; a required one is never
   * null because build() checks it first.
   */
  @Override
  public String connectionStatus() {
    return connectionStatus;
  }

  /**
   * Returns null when the builder never received a source MAC or was given null.
   */
  @Override
  @Nullable
  public String sourceMac() {
    return sourceMac;
  }

  @Override
  @Nullable
  public String destinationMac() {
    return destinationMac;
  }

  @Override
  public String sourceAddress() {
    return sourceAddress;
  }

  @Override
  public int sourcePort() {
    return sourcePort;
  }

  @Override
  public String destinationAddress() {
    return destinationAddress;
  }

  @Override
  public int destinationPort() {
    return destinationPort;
  }

  @Override
  public long bytesCount() {
    return bytesCount;
  }

  @Override
  public DateTime establishedAt() {
    return establishedAt;
  }

  /**
   * Null when the builder's terminatedAt setter was never called or was given null; equals and
   * hashCode treat that as a value of its own.
   */
  @Override
  @Nullable
  public DateTime terminatedAt() {
    return terminatedAt;
  }

  @Override
  public DateTime mostRecentSegmentTime() {
    return mostRecentSegmentTime;
  }

  @Override
  @Nullable
  public TlsClientHelloReport clientHello() {
    return clientHello;
  }

  @Override
  @Nullable
  public TlsServerHelloReport serverHello() {
    return serverHello;
  }

  @Override
  public boolean helloRetryRequest() {
    return helloRetryRequest;
  }

  /**
   * Returns the stored list itself, not a copy.
   */
  @Override
  public List<String> serverChainSha256() {
    return serverChainSha256;
  }

  @Override
  public List<String> clientChainSha256() {
    return clientChainSha256;
  }

  @Override
  public boolean clientCertificateRequested() {
    return clientCertificateRequested;
  }

  @Override
  public List<TlsAlertReport> alerts() {
    return alerts;
  }

  @Override
  public boolean clientChangeCipherSpec() {
    return clientChangeCipherSpec;
  }

  @Override
  public boolean serverChangeCipherSpec() {
    return serverChangeCipherSpec;
  }

  @Override
  public long clientApplicationDataRecords() {
    return clientApplicationDataRecords;
  }

  @Override
  public long clientApplicationDataBytes() {
    return clientApplicationDataBytes;
  }

  @Override
  public long serverApplicationDataRecords() {
    return serverApplicationDataRecords;
  }

  @Override
  public long serverApplicationDataBytes() {
    return serverApplicationDataBytes;
  }

  /**
   * Lists every property in declaration order; null optional values print as the text null, and
   * nested reports and lists use their own toString.
   */
  @Override
  public String toString() {
    return "TlsSessionReport{"
        + "connectionStatus=" + connectionStatus + ", "
        + "sourceMac=" + sourceMac + ", "
        + "destinationMac=" + destinationMac + ", "
        + "sourceAddress=" + sourceAddress + ", "
        + "sourcePort=" + sourcePort + ", "
        + "destinationAddress=" + destinationAddress + ", "
        + "destinationPort=" + destinationPort + ", "
        + "bytesCount=" + bytesCount + ", "
        + "establishedAt=" + establishedAt + ", "
        + "terminatedAt=" + terminatedAt + ", "
        + "mostRecentSegmentTime=" + mostRecentSegmentTime + ", "
        + "clientHello=" + clientHello + ", "
        + "serverHello=" + serverHello + ", "
        + "helloRetryRequest=" + helloRetryRequest + ", "
        + "serverChainSha256=" + serverChainSha256 + ", "
        + "clientChainSha256=" + clientChainSha256 + ", "
        + "clientCertificateRequested=" + clientCertificateRequested + ", "
        + "alerts=" + alerts + ", "
        + "clientChangeCipherSpec=" + clientChangeCipherSpec + ", "
        + "serverChangeCipherSpec=" + serverChangeCipherSpec + ", "
        + "clientApplicationDataRecords=" + clientApplicationDataRecords + ", "
        + "clientApplicationDataBytes=" + clientApplicationDataBytes + ", "
        + "serverApplicationDataRecords=" + serverApplicationDataRecords + ", "
        + "serverApplicationDataBytes=" + serverApplicationDataBytes
        + "}";
  }

  /**
   * Accepts any TlsSessionReport, not only this class, and reads the other side through its
   * accessors, so two implementations with the same property values compare equal.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TlsSessionReport that) {
      // Required references are compared directly and the five optional ones through a null check
      // that treats two nulls as equal. Lists go through List.equals, which needs the same
      // elements in the same order, and the chain stops at the first mismatch.
      return this.connectionStatus.equals(that.connectionStatus())
          && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
          && (this.destinationMac == null ? that.destinationMac() == null : this.destinationMac.equals(that.destinationMac()))
          && this.sourceAddress.equals(that.sourceAddress())
          && this.sourcePort == that.sourcePort()
          && this.destinationAddress.equals(that.destinationAddress())
          && this.destinationPort == that.destinationPort()
          && this.bytesCount == that.bytesCount()
          && this.establishedAt.equals(that.establishedAt())
          && (this.terminatedAt == null ? that.terminatedAt() == null : this.terminatedAt.equals(that.terminatedAt()))
          && this.mostRecentSegmentTime.equals(that.mostRecentSegmentTime())
          && (this.clientHello == null ? that.clientHello() == null : this.clientHello.equals(that.clientHello()))
          && (this.serverHello == null ? that.serverHello() == null : this.serverHello.equals(that.serverHello()))
          && this.helloRetryRequest == that.helloRetryRequest()
          && this.serverChainSha256.equals(that.serverChainSha256())
          && this.clientChainSha256.equals(that.clientChainSha256())
          && this.clientCertificateRequested == that.clientCertificateRequested()
          && this.alerts.equals(that.alerts())
          && this.clientChangeCipherSpec == that.clientChangeCipherSpec()
          && this.serverChangeCipherSpec == that.serverChangeCipherSpec()
          && this.clientApplicationDataRecords == that.clientApplicationDataRecords()
          && this.clientApplicationDataBytes == that.clientApplicationDataBytes()
          && this.serverApplicationDataRecords == that.serverApplicationDataRecords()
          && this.serverApplicationDataBytes == that.serverApplicationDataBytes();
    }
    return false;
  }

  /**
   * Folds the properties in the same order as equals: before each one the running value is
   * multiplied by 1000003, then that property's hash is XORed in, so the same property values
   * always give the same hash.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Example for the first step: h starts at 1, becomes 1000003 after the multiply, then becomes
    // 1000003 XOR connectionStatus.hashCode().
    h$ ^= connectionStatus.hashCode();
    h$ *= 1000003;
    // An absent optional value contributes 0.
    h$ ^= (sourceMac == null) ? 0 : sourceMac.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationMac == null) ? 0 : destinationMac.hashCode();
    h$ *= 1000003;
    h$ ^= sourceAddress.hashCode();
    h$ *= 1000003;
    h$ ^= sourcePort;
    h$ *= 1000003;
    h$ ^= destinationAddress.hashCode();
    h$ *= 1000003;
    h$ ^= destinationPort;
    h$ *= 1000003;
    // Folds the long into an int by XORing its high and low 32-bit halves; for bytesCount
    // 4294967301 (2^32 + 5) the high half is 1, the XOR gives 2^32 + 4, and the int cast keeps 4.
    h$ ^= (int) ((bytesCount >>> 32) ^ bytesCount);
    h$ *= 1000003;
    h$ ^= establishedAt.hashCode();
    h$ *= 1000003;
    h$ ^= (terminatedAt == null) ? 0 : terminatedAt.hashCode();
    h$ *= 1000003;
    h$ ^= mostRecentSegmentTime.hashCode();
    h$ *= 1000003;
    h$ ^= (clientHello == null) ? 0 : clientHello.hashCode();
    h$ *= 1000003;
    h$ ^= (serverHello == null) ? 0 : serverHello.hashCode();
    h$ *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h$ ^= helloRetryRequest ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= serverChainSha256.hashCode();
    h$ *= 1000003;
    h$ ^= clientChainSha256.hashCode();
    h$ *= 1000003;
    h$ ^= clientCertificateRequested ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= alerts.hashCode();
    h$ *= 1000003;
    h$ ^= clientChangeCipherSpec ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= serverChangeCipherSpec ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (int) ((clientApplicationDataRecords >>> 32) ^ clientApplicationDataRecords);
    h$ *= 1000003;
    h$ ^= (int) ((clientApplicationDataBytes >>> 32) ^ clientApplicationDataBytes);
    h$ *= 1000003;
    h$ ^= (int) ((serverApplicationDataRecords >>> 32) ^ serverApplicationDataRecords);
    h$ *= 1000003;
    h$ ^= (int) ((serverApplicationDataBytes >>> 32) ^ serverApplicationDataBytes);
    return h$;
  }

  /**
   * Mutable collector for one report: setters return this for chaining, and build() leaves the
   * collected state in place, so calling it again yields an equal report that shares the same list
   * objects.
   */
  static final class Builder extends TlsSessionReport.Builder {
    private @org.jspecify.annotations.Nullable String connectionStatus;
    /**
     * Optional fields have no null check in their setters and simply stay null when never called.
     */
    private String sourceMac;
    private String destinationMac;
    private @org.jspecify.annotations.Nullable String sourceAddress;
    private int sourcePort;
    private @org.jspecify.annotations.Nullable String destinationAddress;
    private int destinationPort;
    private long bytesCount;
    private @org.jspecify.annotations.Nullable DateTime establishedAt;
    private DateTime terminatedAt;
    private @org.jspecify.annotations.Nullable DateTime mostRecentSegmentTime;
    private TlsClientHelloReport clientHello;
    private TlsServerHelloReport serverHello;
    private boolean helloRetryRequest;
    private @org.jspecify.annotations.Nullable List<String> serverChainSha256;
    private @org.jspecify.annotations.Nullable List<String> clientChainSha256;
    private boolean clientCertificateRequested;
    private @org.jspecify.annotations.Nullable List<TlsAlertReport> alerts;
    private boolean clientChangeCipherSpec;
    private boolean serverChangeCipherSpec;
    private long clientApplicationDataRecords;
    private long clientApplicationDataBytes;
    private long serverApplicationDataRecords;
    private long serverApplicationDataBytes;
    /**
     * One bit per primitive property, because a primitive's default value cannot show whether it
     * was set. The bits are 0x1 sourcePort, 0x2 destinationPort, 0x4 bytesCount, 0x8
     * helloRetryRequest, 0x10 clientCertificateRequested, 0x20 and 0x40 the change cipher spec
     * flags, and 0x80 to 0x400 the four application data counters; all eleven set gives 2047.
     */
    private short set$0;

    @Override
    public TlsSessionReport.Builder connectionStatus(String connectionStatus) {
      // Null is rejected at set time with a NullPointerException naming the property, so the
      // failure points at the caller instead of surfacing later in build().
      if (connectionStatus == null) {
        throw new NullPointerException("Null connectionStatus");
      }
      this.connectionStatus = connectionStatus;
      return this;
    }

    @Override
    public TlsSessionReport.Builder sourceMac(String sourceMac) {
      // No check here: null is an allowed value, and equals and hashCode handle it.
      this.sourceMac = sourceMac;
      return this;
    }

    @Override
    public TlsSessionReport.Builder destinationMac(String destinationMac) {
      this.destinationMac = destinationMac;
      return this;
    }

    @Override
    public TlsSessionReport.Builder sourceAddress(String sourceAddress) {
      if (sourceAddress == null) {
        throw new NullPointerException("Null sourceAddress");
      }
      this.sourceAddress = sourceAddress;
      return this;
    }

    @Override
    public TlsSessionReport.Builder sourcePort(int sourcePort) {
      this.sourcePort = sourcePort;
      // Marks the port as set even when the value is 0, which lets build() tell an explicit 0 from
      // a missing call.
      set$0 |= (short) 0x1;
      return this;
    }

    @Override
    public TlsSessionReport.Builder destinationAddress(String destinationAddress) {
      if (destinationAddress == null) {
        throw new NullPointerException("Null destinationAddress");
      }
      this.destinationAddress = destinationAddress;
      return this;
    }

    @Override
    public TlsSessionReport.Builder destinationPort(int destinationPort) {
      this.destinationPort = destinationPort;
      set$0 |= (short) 0x2;
      return this;
    }

    @Override
    public TlsSessionReport.Builder bytesCount(long bytesCount) {
      this.bytesCount = bytesCount;
      set$0 |= (short) 0x4;
      return this;
    }

    /**
     * Required timestamps fail in two ways: passing null throws here at once, while never calling
     * the setter is reported by build().
     */
    @Override
    public TlsSessionReport.Builder establishedAt(DateTime establishedAt) {
      if (establishedAt == null) {
        throw new NullPointerException("Null establishedAt");
      }
      this.establishedAt = establishedAt;
      return this;
    }

    @Override
    public TlsSessionReport.Builder terminatedAt(DateTime terminatedAt) {
      this.terminatedAt = terminatedAt;
      return this;
    }

    @Override
    public TlsSessionReport.Builder mostRecentSegmentTime(DateTime mostRecentSegmentTime) {
      if (mostRecentSegmentTime == null) {
        throw new NullPointerException("Null mostRecentSegmentTime");
      }
      this.mostRecentSegmentTime = mostRecentSegmentTime;
      return this;
    }

    @Override
    public TlsSessionReport.Builder clientHello(TlsClientHelloReport clientHello) {
      this.clientHello = clientHello;
      return this;
    }

    @Override
    public TlsSessionReport.Builder serverHello(TlsServerHelloReport serverHello) {
      this.serverHello = serverHello;
      return this;
    }

    @Override
    public TlsSessionReport.Builder helloRetryRequest(boolean helloRetryRequest) {
      this.helloRetryRequest = helloRetryRequest;
      set$0 |= (short) 0x8;
      return this;
    }

    @Override
    public TlsSessionReport.Builder serverChainSha256(List<String> serverChainSha256) {
      // The three list setters throw on null, so callers must pass an empty list when there is
      // nothing to report.
      if (serverChainSha256 == null) {
        throw new NullPointerException("Null serverChainSha256");
      }
      this.serverChainSha256 = serverChainSha256;
      return this;
    }

    @Override
    public TlsSessionReport.Builder clientChainSha256(List<String> clientChainSha256) {
      if (clientChainSha256 == null) {
        throw new NullPointerException("Null clientChainSha256");
      }
      this.clientChainSha256 = clientChainSha256;
      return this;
    }

    @Override
    public TlsSessionReport.Builder clientCertificateRequested(boolean clientCertificateRequested) {
      this.clientCertificateRequested = clientCertificateRequested;
      set$0 |= (short) 0x10;
      return this;
    }

    @Override
    public TlsSessionReport.Builder alerts(List<TlsAlertReport> alerts) {
      if (alerts == null) {
        throw new NullPointerException("Null alerts");
      }
      this.alerts = alerts;
      return this;
    }

    @Override
    public TlsSessionReport.Builder clientChangeCipherSpec(boolean clientChangeCipherSpec) {
      this.clientChangeCipherSpec = clientChangeCipherSpec;
      set$0 |= (short) 0x20;
      return this;
    }

    @Override
    public TlsSessionReport.Builder serverChangeCipherSpec(boolean serverChangeCipherSpec) {
      this.serverChangeCipherSpec = serverChangeCipherSpec;
      set$0 |= (short) 0x40;
      return this;
    }

    @Override
    public TlsSessionReport.Builder clientApplicationDataRecords(long clientApplicationDataRecords) {
      this.clientApplicationDataRecords = clientApplicationDataRecords;
      // The four application data counters accept any long, including negative values; no range is
      // checked.
      set$0 |= (short) 0x80;
      return this;
    }

    @Override
    public TlsSessionReport.Builder clientApplicationDataBytes(long clientApplicationDataBytes) {
      this.clientApplicationDataBytes = clientApplicationDataBytes;
      set$0 |= (short) 0x100;
      return this;
    }

    @Override
    public TlsSessionReport.Builder serverApplicationDataRecords(long serverApplicationDataRecords) {
      this.serverApplicationDataRecords = serverApplicationDataRecords;
      set$0 |= (short) 0x200;
      return this;
    }

    @Override
    public TlsSessionReport.Builder serverApplicationDataBytes(long serverApplicationDataBytes) {
      this.serverApplicationDataBytes = serverApplicationDataBytes;
      set$0 |= (short) 0x400;
      return this;
    }

    @Override
    public TlsSessionReport build() {
      // A single combined test keeps the success path cheap, and the per-property message is only
      // assembled when it fails. set$0 must equal 2047 exactly, so every primitive setter has to
      // have been called at least once.
      if (set$0 != 2047
          || connectionStatus == null
          || sourceAddress == null
          || destinationAddress == null
          || establishedAt == null
          || mostRecentSegmentTime == null
          || serverChainSha256 == null
          || clientChainSha256 == null
          || alerts == null) {
        // Collects the names of all unset required properties in declaration order, each with a
        // leading space; with only destinationPort and alerts unset the exception reads Missing
        // required properties: destinationPort alerts.
        StringBuilder missing = new StringBuilder();
        if (connectionStatus == null) {
          missing.append(" connectionStatus");
        }
        if (sourceAddress == null) {
          missing.append(" sourceAddress");
        }
        // A clear bit means the primitive setter was never called, whatever the field currently
        // holds.
        if ((set$0 & 0x1) == 0) {
          missing.append(" sourcePort");
        }
        if (destinationAddress == null) {
          missing.append(" destinationAddress");
        }
        if ((set$0 & 0x2) == 0) {
          missing.append(" destinationPort");
        }
        if ((set$0 & 0x4) == 0) {
          missing.append(" bytesCount");
        }
        if (establishedAt == null) {
          missing.append(" establishedAt");
        }
        if (mostRecentSegmentTime == null) {
          missing.append(" mostRecentSegmentTime");
        }
        if ((set$0 & 0x8) == 0) {
          missing.append(" helloRetryRequest");
        }
        if (serverChainSha256 == null) {
          missing.append(" serverChainSha256");
        }
        if (clientChainSha256 == null) {
          missing.append(" clientChainSha256");
        }
        if ((set$0 & 0x10) == 0) {
          missing.append(" clientCertificateRequested");
        }
        if (alerts == null) {
          missing.append(" alerts");
        }
        if ((set$0 & 0x20) == 0) {
          missing.append(" clientChangeCipherSpec");
        }
        if ((set$0 & 0x40) == 0) {
          missing.append(" serverChangeCipherSpec");
        }
        if ((set$0 & 0x80) == 0) {
          missing.append(" clientApplicationDataRecords");
        }
        if ((set$0 & 0x100) == 0) {
          missing.append(" clientApplicationDataBytes");
        }
        if ((set$0 & 0x200) == 0) {
          missing.append(" serverApplicationDataRecords");
        }
        if ((set$0 & 0x400) == 0) {
          missing.append(" serverApplicationDataBytes");
        }
        // No report is created and the builder keeps its values, so the missing setters can still
        // be called before build() is retried.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // All required properties are now known to be present; optional ones are passed through as
      // null when unset.
      return new AutoValue_TlsSessionReport(
          this.connectionStatus,
          this.sourceMac,
          this.destinationMac,
          this.sourceAddress,
          this.sourcePort,
          this.destinationAddress,
          this.destinationPort,
          this.bytesCount,
          this.establishedAt,
          this.terminatedAt,
          this.mostRecentSegmentTime,
          this.clientHello,
          this.serverHello,
          this.helloRetryRequest,
          this.serverChainSha256,
          this.clientChainSha256,
          this.clientCertificateRequested,
          this.alerts,
          this.clientChangeCipherSpec,
          this.serverChangeCipherSpec,
          this.clientApplicationDataRecords,
          this.clientApplicationDataBytes,
          this.serverApplicationDataRecords,
          this.serverApplicationDataBytes);
    }
  }

}
