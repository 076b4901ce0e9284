/*
 * Holds an immutable value describing one TLS session seen on a TCP connection: endpoints, byte
 * count, handshake details, certificate checks and timestamps. The nested Builder collects values
 * through chained setters. Its required reference setters throw NullPointerException at once on
 * null, and a bit mask tracks which required primitive setters have been called. build() checks
 * every required property, then either throws an IllegalStateException naming all missing ones or
 * passes the collected values to the private constructor. equals and hashCode compare by value
 * over all properties, and toString prints each one.
 */
package app.tormera.core.ethernet.tls.db;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

final class AutoValue_TLSSessionEntry extends TLSSessionEntry {

  /**
   * Required and non-null. It is the first property compared in equals and the first hashed in
   * hashCode.
   */
  private final String tcpSessionKey;

  /**
   * Optional; null means the builder's sourceMac setter was never called or was given null.
   */
  private final @Nullable String sourceMac;

  private final @Nullable String destinationMac;

  private final String sourceAddress;

  /**
   * Any int is accepted; neither the builder nor the constructor checks the port range.
   */
  private final int sourcePort;

  private final String destinationAddress;

  private final int destinationPort;

  /**
   * Required free-form string; no set of allowed values is enforced here.
   */
  private final String connectionStatus;

  /**
   * Stored as given; the builder does not check for negative values.
   */
  private final long bytesCount;

  private final @Nullable String serverName;

  private final @Nullable String version;

  private final @Nullable String clientMaxVersion;

  /**
   * Boxed so that null (not set) stays distinct from a value of 0.
   */
  private final @Nullable Integer cipherSuite;

  private final @Nullable String alpnSelected;

  /**
   * Required but may be empty. The list reference is kept as passed to the builder, so later
   * changes to that list also change this entry's alpnOffered, equals and hashCode results.
   */
  private final List<String> alpnOffered;

  private final @Nullable String ja4;

  /**
   * The four booleans are required: the builder refuses to build until each setter has been
   * called, even with false.
   */
  private final boolean sessionResumed;

  private final boolean helloRetryRequest;

  private final boolean encryptedClientHello;

  private final boolean clientCertificateRequested;

  private final @Nullable String serverLeafSha256;

  private final @Nullable String serverLeafCommonName;

  private final @Nullable String serverLeafIssuer;

  private final @Nullable DateTime serverLeafNotAfter;

  private final @Nullable Integer serverChainLength;

  private final @Nullable String clientLeafSha256;

  /**
   * The nullable Boolean fields are three-state: null, TRUE and FALSE are each distinct in equals
   * and hashCode.
   */
  private final @Nullable Boolean serverLeafSelfSigned;

  private final @Nullable Boolean sniMatchesCertificate;

  private final @Nullable Boolean leafValidAtHandshake;

  private final @Nullable Boolean chainTrusted;

  private final @Nullable String chainTrustError;

  /**
   * Required; establishedAt and mostRecentSegmentTime are the only non-null DateTime fields.
   */
  private final DateTime establishedAt;

  private final @Nullable DateTime terminatedAt;

  private final DateTime mostRecentSegmentTime;

  /**
   * Stored as supplied; nothing here derives it from establishedAt or terminatedAt, so the two can
   * disagree.
   */
  private final long durationMs;

  /**
   * Private, so Builder.build() is the only caller. It copies each argument straight into its
   * field without checks, which makes build()'s validation the only guard of the non-null
   * properties.
   */
  private AutoValue_TLSSessionEntry(
      String tcpSessionKey,
      @Nullable String sourceMac,
      @Nullable String destinationMac,
      String sourceAddress,
      int sourcePort,
      String destinationAddress,
      int destinationPort,
      String connectionStatus,
      long bytesCount,
      @Nullable String serverName,
      @Nullable String version,
      @Nullable String clientMaxVersion,
      @Nullable Integer cipherSuite,
      @Nullable String alpnSelected,
      List<String> alpnOffered,
      @Nullable String ja4,
      boolean sessionResumed,
      boolean helloRetryRequest,
      boolean encryptedClientHello,
      boolean clientCertificateRequested,
      @Nullable String serverLeafSha256,
      @Nullable String serverLeafCommonName,
      @Nullable String serverLeafIssuer,
      @Nullable DateTime serverLeafNotAfter,
      @Nullable Integer serverChainLength,
      @Nullable String clientLeafSha256,
      @Nullable Boolean serverLeafSelfSigned,
      @Nullable Boolean sniMatchesCertificate,
      @Nullable Boolean leafValidAtHandshake,
      @Nullable Boolean chainTrusted,
      @Nullable String chainTrustError,
      DateTime establishedAt,
      @Nullable DateTime terminatedAt,
      DateTime mostRecentSegmentTime,
      long durationMs) {
    this.tcpSessionKey = tcpSessionKey;
    this.sourceMac = sourceMac;
    this.destinationMac = destinationMac;
    this.sourceAddress = sourceAddress;
    this.sourcePort = sourcePort;
    this.destinationAddress = destinationAddress;
    this.destinationPort = destinationPort;
    this.connectionStatus = connectionStatus;
    this.bytesCount = bytesCount;
    this.serverName = serverName;
    this.version = version;
    this.clientMaxVersion = clientMaxVersion;
    this.cipherSuite = cipherSuite;
    this.alpnSelected = alpnSelected;
    this.alpnOffered = alpnOffered;
    this.ja4 = ja4;
    this.sessionResumed = sessionResumed;
    this.helloRetryRequest = helloRetryRequest;
    this.encryptedClientHello = encryptedClientHello;
    this.clientCertificateRequested = clientCertificateRequested;
    this.serverLeafSha256 = serverLeafSha256;
    this.serverLeafCommonName = serverLeafCommonName;
    this.serverLeafIssuer = serverLeafIssuer;
    this.serverLeafNotAfter = serverLeafNotAfter;
    this.serverChainLength = serverChainLength;
    this.clientLeafSha256 = clientLeafSha256;
    this.serverLeafSelfSigned = serverLeafSelfSigned;
    this.sniMatchesCertificate = sniMatchesCertificate;
    this.leafValidAtHandshake = leafValidAtHandshake;
    this.chainTrusted = chainTrusted;
    this.chainTrustError = chainTrustError;
    this.establishedAt = establishedAt;
    this.terminatedAt = terminatedAt;
    this.mostRecentSegmentTime = mostRecentSegmentTime;
    this.durationMs = durationMs;
  }

  @Override
  public String tcpSessionKey() {
    return tcpSessionKey;
  }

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
  public String connectionStatus() {
    return connectionStatus;
  }

  @Override
  public long bytesCount() {
    return bytesCount;
  }

  @Override
  @Nullable
  public String serverName() {
    return serverName;
  }

  @Override
  @Nullable
  public String version() {
    return version;
  }

  @Override
  @Nullable
  public String clientMaxVersion() {
    return clientMaxVersion;
  }

  @Override
  @Nullable
  public Integer cipherSuite() {
    return cipherSuite;
  }

  @Override
  @Nullable
  public String alpnSelected() {
    return alpnSelected;
  }

  /**
   * Returns the stored list reference itself, not a copy, so a caller that changes it changes this
   * entry.
   */
  @Override
  public List<String> alpnOffered() {
    return alpnOffered;
  }

  @Override
  @Nullable
  public String ja4() {
    return ja4;
  }

  @Override
  public boolean sessionResumed() {
    return sessionResumed;
  }

  @Override
  public boolean helloRetryRequest() {
    return helloRetryRequest;
  }

  @Override
  public boolean encryptedClientHello() {
    return encryptedClientHello;
  }

  @Override
  public boolean clientCertificateRequested() {
    return clientCertificateRequested;
  }

  @Override
  @Nullable
  public String serverLeafSha256() {
    return serverLeafSha256;
  }

  @Override
  @Nullable
  public String serverLeafCommonName() {
    return serverLeafCommonName;
  }

  @Override
  @Nullable
  public String serverLeafIssuer() {
    return serverLeafIssuer;
  }

  /**
   * Returns null when no value was given to the builder; Joda DateTime instances cannot be
   * changed, so sharing the reference is harmless.
   */
  @Override
  @Nullable
  public DateTime serverLeafNotAfter() {
    return serverLeafNotAfter;
  }

  @Override
  @Nullable
  public Integer serverChainLength() {
    return serverChainLength;
  }

  @Override
  @Nullable
  public String clientLeafSha256() {
    return clientLeafSha256;
  }

  @Override
  @Nullable
  public Boolean serverLeafSelfSigned() {
    return serverLeafSelfSigned;
  }

  @Override
  @Nullable
  public Boolean sniMatchesCertificate() {
    return sniMatchesCertificate;
  }

  @Override
  @Nullable
  public Boolean leafValidAtHandshake() {
    return leafValidAtHandshake;
  }

  @Override
  @Nullable
  public Boolean chainTrusted() {
    return chainTrusted;
  }

  @Override
  @Nullable
  public String chainTrustError() {
    return chainTrustError;
  }

  @Override
  public DateTime establishedAt() {
    return establishedAt;
  }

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
  public long durationMs() {
    return durationMs;
  }

  /**
   * Lists every property in declaration order as name=value pairs separated by ", ". Null fields
   * print as the word null, and the list prints through its own toString, e.g.
   * TLSSessionEntry{tcpSessionKey=k1, sourceMac=null, ..., alpnOffered=[h2], ..., durationMs=0}.
   */
  @Override
  public String toString() {
    return "TLSSessionEntry{"
        + "tcpSessionKey=" + tcpSessionKey + ", "
        + "sourceMac=" + sourceMac + ", "
        + "destinationMac=" + destinationMac + ", "
        + "sourceAddress=" + sourceAddress + ", "
        + "sourcePort=" + sourcePort + ", "
        + "destinationAddress=" + destinationAddress + ", "
        + "destinationPort=" + destinationPort + ", "
        + "connectionStatus=" + connectionStatus + ", "
        + "bytesCount=" + bytesCount + ", "
        + "serverName=" + serverName + ", "
        + "version=" + version + ", "
        + "clientMaxVersion=" + clientMaxVersion + ", "
        + "cipherSuite=" + cipherSuite + ", "
        + "alpnSelected=" + alpnSelected + ", "
        + "alpnOffered=" + alpnOffered + ", "
        + "ja4=" + ja4 + ", "
        + "sessionResumed=" + sessionResumed + ", "
        + "helloRetryRequest=" + helloRetryRequest + ", "
        + "encryptedClientHello=" + encryptedClientHello + ", "
        + "clientCertificateRequested=" + clientCertificateRequested + ", "
        + "serverLeafSha256=" + serverLeafSha256 + ", "
        + "serverLeafCommonName=" + serverLeafCommonName + ", "
        + "serverLeafIssuer=" + serverLeafIssuer + ", "
        + "serverLeafNotAfter=" + serverLeafNotAfter + ", "
        + "serverChainLength=" + serverChainLength + ", "
        + "clientLeafSha256=" + clientLeafSha256 + ", "
        + "serverLeafSelfSigned=" + serverLeafSelfSigned + ", "
        + "sniMatchesCertificate=" + sniMatchesCertificate + ", "
        + "leafValidAtHandshake=" + leafValidAtHandshake + ", "
        + "chainTrusted=" + chainTrusted + ", "
        + "chainTrustError=" + chainTrustError + ", "
        + "establishedAt=" + establishedAt + ", "
        + "terminatedAt=" + terminatedAt + ", "
        + "mostRecentSegmentTime=" + mostRecentSegmentTime + ", "
        + "durationMs=" + durationMs
        + "}";
  }

  /**
   * Value equality over all 35 properties, read from the other object through its accessors so any
   * implementation of TLSSessionEntry can match.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    // A shortcut for comparing an object with itself; it skips all 35 comparisons.
    if (o == this) {
      return true;
    }
    // The test is against the abstract type, so another subclass with the same accessor values
    // compares equal; null fails instanceof and falls through to false.
    if (o instanceof TLSSessionEntry) {
      TLSSessionEntry that = (TLSSessionEntry) o;
      // Required references are compared with equals directly, since they are never null here.
      // Nullable ones use the null-guarded form, so two nulls match and null against a value does
      // not. Primitives use ==. Joda DateTime equality also compares chronology and time zone, so
      // the same instant in two zones counts as different.
      return this.tcpSessionKey.equals(that.tcpSessionKey())
          && (this.sourceMac == null ? that.sourceMac() == null : this.sourceMac.equals(that.sourceMac()))
          && (this.destinationMac == null ? that.destinationMac() == null : this.destinationMac.equals(that.destinationMac()))
          && this.sourceAddress.equals(that.sourceAddress())
          && this.sourcePort == that.sourcePort()
          && this.destinationAddress.equals(that.destinationAddress())
          && this.destinationPort == that.destinationPort()
          && this.connectionStatus.equals(that.connectionStatus())
          && this.bytesCount == that.bytesCount()
          && (this.serverName == null ? that.serverName() == null : this.serverName.equals(that.serverName()))
          && (this.version == null ? that.version() == null : this.version.equals(that.version()))
          && (this.clientMaxVersion == null ? that.clientMaxVersion() == null : this.clientMaxVersion.equals(that.clientMaxVersion()))
          && (this.cipherSuite == null ? that.cipherSuite() == null : this.cipherSuite.equals(that.cipherSuite()))
          && (this.alpnSelected == null ? that.alpnSelected() == null : this.alpnSelected.equals(that.alpnSelected()))
          && this.alpnOffered.equals(that.alpnOffered())
          && (this.ja4 == null ? that.ja4() == null : this.ja4.equals(that.ja4()))
          && this.sessionResumed == that.sessionResumed()
          && this.helloRetryRequest == that.helloRetryRequest()
          && this.encryptedClientHello == that.encryptedClientHello()
          && this.clientCertificateRequested == that.clientCertificateRequested()
          && (this.serverLeafSha256 == null ? that.serverLeafSha256() == null : this.serverLeafSha256.equals(that.serverLeafSha256()))
          && (this.serverLeafCommonName == null ? that.serverLeafCommonName() == null : this.serverLeafCommonName.equals(that.serverLeafCommonName()))
          && (this.serverLeafIssuer == null ? that.serverLeafIssuer() == null : this.serverLeafIssuer.equals(that.serverLeafIssuer()))
          && (this.serverLeafNotAfter == null ? that.serverLeafNotAfter() == null : this.serverLeafNotAfter.equals(that.serverLeafNotAfter()))
          && (this.serverChainLength == null ? that.serverChainLength() == null : this.serverChainLength.equals(that.serverChainLength()))
          && (this.clientLeafSha256 == null ? that.clientLeafSha256() == null : this.clientLeafSha256.equals(that.clientLeafSha256()))
          && (this.serverLeafSelfSigned == null ? that.serverLeafSelfSigned() == null : this.serverLeafSelfSigned.equals(that.serverLeafSelfSigned()))
          && (this.sniMatchesCertificate == null ? that.sniMatchesCertificate() == null : this.sniMatchesCertificate.equals(that.sniMatchesCertificate()))
          && (this.leafValidAtHandshake == null ? that.leafValidAtHandshake() == null : this.leafValidAtHandshake.equals(that.leafValidAtHandshake()))
          && (this.chainTrusted == null ? that.chainTrusted() == null : this.chainTrusted.equals(that.chainTrusted()))
          && (this.chainTrustError == null ? that.chainTrustError() == null : this.chainTrustError.equals(that.chainTrustError()))
          && this.establishedAt.equals(that.establishedAt())
          && (this.terminatedAt == null ? that.terminatedAt() == null : this.terminatedAt.equals(that.terminatedAt()))
          && this.mostRecentSegmentTime.equals(that.mostRecentSegmentTime())
          && this.durationMs == that.durationMs();
    }
    // Reached for null or for any object that is not a TLSSessionEntry.
    return false;
  }

  /**
   * Hashes exactly the properties equals compares, so equal entries always get equal hash codes.
   * Each step multiplies the running value by 1000003, then XORs in one property's hash. Overflow
   * wraps silently in int arithmetic.
   */
  @Override
  public int hashCode() {
    // Start value 1; after the first multiply h$ is 1000003 before tcpSessionKey's hash is XORed
    // in.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.tcpSessionKey.hashCode();
    h$ *= 1000003;
    // A null nullable property contributes 0, so null and a value whose hash is 0 collide at this
    // step, which equals then separates.
    h$ ^= (sourceMac == null) ? 0 : this.sourceMac.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationMac == null) ? 0 : this.destinationMac.hashCode();
    h$ *= 1000003;
    h$ ^= this.sourceAddress.hashCode();
    h$ *= 1000003;
    // An int property is XORed in as its own value.
    h$ ^= this.sourcePort;
    h$ *= 1000003;
    h$ ^= this.destinationAddress.hashCode();
    h$ *= 1000003;
    h$ ^= this.destinationPort;
    h$ *= 1000003;
    h$ ^= this.connectionStatus.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits by XORing its high and low halves. For example,
    // bytesCount = 4294967301 (2^32 + 5) gives 1 ^ 4294967301 = 4294967300, which casts to the int
    // 4; this matches Long.hashCode.
    h$ ^= (int) ((this.bytesCount >>> 32) ^ this.bytesCount);
    h$ *= 1000003;
    h$ ^= (serverName == null) ? 0 : this.serverName.hashCode();
    h$ *= 1000003;
    h$ ^= (version == null) ? 0 : this.version.hashCode();
    h$ *= 1000003;
    h$ ^= (clientMaxVersion == null) ? 0 : this.clientMaxVersion.hashCode();
    h$ *= 1000003;
    h$ ^= (cipherSuite == null) ? 0 : this.cipherSuite.hashCode();
    h$ *= 1000003;
    h$ ^= (alpnSelected == null) ? 0 : this.alpnSelected.hashCode();
    h$ *= 1000003;
    // An empty list still has a non-zero List hash (1), so empty and absent cannot both occur
    // here; the property is required.
    h$ ^= this.alpnOffered.hashCode();
    h$ *= 1000003;
    h$ ^= (ja4 == null) ? 0 : this.ja4.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false, so each boolean flag
    // still changes the hash.
    h$ ^= this.sessionResumed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.helloRetryRequest ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.encryptedClientHello ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.clientCertificateRequested ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (serverLeafSha256 == null) ? 0 : this.serverLeafSha256.hashCode();
    h$ *= 1000003;
    h$ ^= (serverLeafCommonName == null) ? 0 : this.serverLeafCommonName.hashCode();
    h$ *= 1000003;
    h$ ^= (serverLeafIssuer == null) ? 0 : this.serverLeafIssuer.hashCode();
    h$ *= 1000003;
    h$ ^= (serverLeafNotAfter == null) ? 0 : this.serverLeafNotAfter.hashCode();
    h$ *= 1000003;
    h$ ^= (serverChainLength == null) ? 0 : this.serverChainLength.hashCode();
    h$ *= 1000003;
    h$ ^= (clientLeafSha256 == null) ? 0 : this.clientLeafSha256.hashCode();
    h$ *= 1000003;
    h$ ^= (serverLeafSelfSigned == null) ? 0 : this.serverLeafSelfSigned.hashCode();
    h$ *= 1000003;
    h$ ^= (sniMatchesCertificate == null) ? 0 : this.sniMatchesCertificate.hashCode();
    h$ *= 1000003;
    h$ ^= (leafValidAtHandshake == null) ? 0 : this.leafValidAtHandshake.hashCode();
    h$ *= 1000003;
    h$ ^= (chainTrusted == null) ? 0 : this.chainTrusted.hashCode();
    h$ *= 1000003;
    h$ ^= (chainTrustError == null) ? 0 : this.chainTrustError.hashCode();
    h$ *= 1000003;
    h$ ^= this.establishedAt.hashCode();
    h$ *= 1000003;
    h$ ^= (terminatedAt == null) ? 0 : this.terminatedAt.hashCode();
    h$ *= 1000003;
    h$ ^= this.mostRecentSegmentTime.hashCode();
    h$ *= 1000003;
    // Folds durationMs the same way as bytesCount above.
    h$ ^= (int) ((this.durationMs >>> 32) ^ this.durationMs);
    return h$;
  }

  /**
   * Mutable collector for one entry. Required reference properties count as missing while null,
   * and each of them rejects null when set. Required primitives cannot use a default as a missing
   * marker (0 and false are valid), so each has a bit in set$0. A setter may be called again, and
   * the last value wins. The builder can be reused after build().
   */
  static final class Builder extends TLSSessionEntry.Builder {
    private @org.jspecify.annotations.Nullable String tcpSessionKey;
    private String sourceMac;
    private String destinationMac;
    private @org.jspecify.annotations.Nullable String sourceAddress;
    private int sourcePort;
    private @org.jspecify.annotations.Nullable String destinationAddress;
    private int destinationPort;
    private @org.jspecify.annotations.Nullable String connectionStatus;
    private long bytesCount;
    private String serverName;
    private String version;
    private String clientMaxVersion;
    private Integer cipherSuite;
    private String alpnSelected;
    private @org.jspecify.annotations.Nullable List<String> alpnOffered;
    private String ja4;
    private boolean sessionResumed;
    private boolean helloRetryRequest;
    private boolean encryptedClientHello;
    private boolean clientCertificateRequested;
    private String serverLeafSha256;
    private String serverLeafCommonName;
    private String serverLeafIssuer;
    private DateTime serverLeafNotAfter;
    private Integer serverChainLength;
    private String clientLeafSha256;
    private Boolean serverLeafSelfSigned;
    private Boolean sniMatchesCertificate;
    private Boolean leafValidAtHandshake;
    private Boolean chainTrusted;
    private String chainTrustError;
    private @org.jspecify.annotations.Nullable DateTime establishedAt;
    private DateTime terminatedAt;
    private @org.jspecify.annotations.Nullable DateTime mostRecentSegmentTime;
    private long durationMs;
    /**
     * One bit per required primitive: 1 sourcePort, 2 destinationPort, 4 bytesCount, 8
     * sessionResumed, 16 helloRetryRequest, 32 encryptedClientHello, 64
     * clientCertificateRequested, 128 durationMs. These eight bits fill the byte exactly.
     */
    private byte set$0;

    @Override
    public TLSSessionEntry.Builder tcpSessionKey(String tcpSessionKey) {
      // The null check runs here, at set time, so a bad caller fails at the setter rather than
      // later at build().
      if (tcpSessionKey == null) {
        throw new NullPointerException("Null tcpSessionKey");
      }
      this.tcpSessionKey = tcpSessionKey;
      return this;
    }

    /**
     * Optional properties take null without complaint; passing null returns the property to its
     * unset state.
     */
    @Override
    public TLSSessionEntry.Builder sourceMac(String sourceMac) {
      this.sourceMac = sourceMac;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder destinationMac(String destinationMac) {
      this.destinationMac = destinationMac;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder sourceAddress(String sourceAddress) {
      if (sourceAddress == null) {
        throw new NullPointerException("Null sourceAddress");
      }
      this.sourceAddress = sourceAddress;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder sourcePort(int sourcePort) {
      this.sourcePort = sourcePort;
      // Marks the port as given even when the value is 0, so an explicit 0 passes build().
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder destinationAddress(String destinationAddress) {
      if (destinationAddress == null) {
        throw new NullPointerException("Null destinationAddress");
      }
      this.destinationAddress = destinationAddress;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder destinationPort(int destinationPort) {
      this.destinationPort = destinationPort;
      // Bit 2 records destinationPort; like the source port, its value is not range-checked.
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder connectionStatus(String connectionStatus) {
      if (connectionStatus == null) {
        throw new NullPointerException("Null connectionStatus");
      }
      this.connectionStatus = connectionStatus;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder bytesCount(long bytesCount) {
      this.bytesCount = bytesCount;
      // Bit 4 records bytesCount, so a count of 0 still counts as set.
      set$0 |= (byte) 4;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder serverName(String serverName) {
      this.serverName = serverName;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder version(String version) {
      this.version = version;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder clientMaxVersion(String clientMaxVersion) {
      this.clientMaxVersion = clientMaxVersion;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder cipherSuite(Integer cipherSuite) {
      this.cipherSuite = cipherSuite;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder alpnSelected(String alpnSelected) {
      this.alpnSelected = alpnSelected;
      return this;
    }

    /**
     * Required: null is rejected, but an empty list is accepted and later kept as the same
     * reference.
     */
    @Override
    public TLSSessionEntry.Builder alpnOffered(List<String> alpnOffered) {
      if (alpnOffered == null) {
        throw new NullPointerException("Null alpnOffered");
      }
      this.alpnOffered = alpnOffered;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder ja4(String ja4) {
      this.ja4 = ja4;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder sessionResumed(boolean sessionResumed) {
      this.sessionResumed = sessionResumed;
      // Bits 8 to 64 mark the four boolean flags as given, so build() can tell an explicit false
      // from a flag that was never set.
      set$0 |= (byte) 8;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder helloRetryRequest(boolean helloRetryRequest) {
      this.helloRetryRequest = helloRetryRequest;
      set$0 |= (byte) 16;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder encryptedClientHello(boolean encryptedClientHello) {
      this.encryptedClientHello = encryptedClientHello;
      set$0 |= (byte) 32;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder clientCertificateRequested(boolean clientCertificateRequested) {
      this.clientCertificateRequested = clientCertificateRequested;
      set$0 |= (byte) 64;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder serverLeafSha256(String serverLeafSha256) {
      this.serverLeafSha256 = serverLeafSha256;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder serverLeafCommonName(String serverLeafCommonName) {
      this.serverLeafCommonName = serverLeafCommonName;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder serverLeafIssuer(String serverLeafIssuer) {
      this.serverLeafIssuer = serverLeafIssuer;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder serverLeafNotAfter(DateTime serverLeafNotAfter) {
      this.serverLeafNotAfter = serverLeafNotAfter;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder serverChainLength(Integer serverChainLength) {
      this.serverChainLength = serverChainLength;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder clientLeafSha256(String clientLeafSha256) {
      this.clientLeafSha256 = clientLeafSha256;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder serverLeafSelfSigned(Boolean serverLeafSelfSigned) {
      this.serverLeafSelfSigned = serverLeafSelfSigned;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder sniMatchesCertificate(Boolean sniMatchesCertificate) {
      this.sniMatchesCertificate = sniMatchesCertificate;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder leafValidAtHandshake(Boolean leafValidAtHandshake) {
      this.leafValidAtHandshake = leafValidAtHandshake;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder chainTrusted(Boolean chainTrusted) {
      this.chainTrusted = chainTrusted;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder chainTrustError(String chainTrustError) {
      this.chainTrustError = chainTrustError;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder establishedAt(DateTime establishedAt) {
      // Required timestamp; rejected here on null, and also checked again in build() in case the
      // setter was never called.
      if (establishedAt == null) {
        throw new NullPointerException("Null establishedAt");
      }
      this.establishedAt = establishedAt;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder terminatedAt(DateTime terminatedAt) {
      this.terminatedAt = terminatedAt;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder mostRecentSegmentTime(DateTime mostRecentSegmentTime) {
      // Required, like establishedAt; nothing here checks that it is not before establishedAt.
      if (mostRecentSegmentTime == null) {
        throw new NullPointerException("Null mostRecentSegmentTime");
      }
      this.mostRecentSegmentTime = mostRecentSegmentTime;
      return this;
    }

    @Override
    public TLSSessionEntry.Builder durationMs(long durationMs) {
      this.durationMs = durationMs;
      // (byte) 128 is -128, the sign bit of the byte. Once all eight bits are set, set$0 holds -1.
      set$0 |= (byte) 128;
      return this;
    }

    @Override
    public TLSSessionEntry build() {
      // set$0 is widened to int with sign extension, so the byte -1 (all eight bits set) becomes
      // the int -1, which equals ~0. Any unset bit gives a different value; with everything but
      // durationMs set, set$0 is 127 and the check fails.
      if (set$0 != ~0
          || this.tcpSessionKey == null
          || this.sourceAddress == null
          || this.destinationAddress == null
          || this.connectionStatus == null
          || this.alpnOffered == null
          || this.establishedAt == null
          || this.mostRecentSegmentTime == null) {
        // Checks each required property on its own, so the message names every missing property at
        // once, in declaration order, each prefixed by a space. For example: Missing required
        // properties: sourcePort durationMs.
        StringBuilder missing = new StringBuilder();
        if (this.tcpSessionKey == null) {
          missing.append(" tcpSessionKey");
        }
        if (this.sourceAddress == null) {
          missing.append(" sourceAddress");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" sourcePort");
        }
        if (this.destinationAddress == null) {
          missing.append(" destinationAddress");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" destinationPort");
        }
        if (this.connectionStatus == null) {
          missing.append(" connectionStatus");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" bytesCount");
        }
        if (this.alpnOffered == null) {
          missing.append(" alpnOffered");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" sessionResumed");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" helloRetryRequest");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" encryptedClientHello");
        }
        if ((set$0 & 64) == 0) {
          missing.append(" clientCertificateRequested");
        }
        if (this.establishedAt == null) {
          missing.append(" establishedAt");
        }
        if (this.mostRecentSegmentTime == null) {
          missing.append(" mostRecentSegmentTime");
        }
        if ((set$0 & 128) == 0) {
          missing.append(" durationMs");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the builder's current values by reference. Later setter calls on this builder do
      // not affect the returned entry, except through changes to the shared alpnOffered list.
      return new AutoValue_TLSSessionEntry(
          this.tcpSessionKey,
          this.sourceMac,
          this.destinationMac,
          this.sourceAddress,
          this.sourcePort,
          this.destinationAddress,
          this.destinationPort,
          this.connectionStatus,
          this.bytesCount,
          this.serverName,
          this.version,
          this.clientMaxVersion,
          this.cipherSuite,
          this.alpnSelected,
          this.alpnOffered,
          this.ja4,
          this.sessionResumed,
          this.helloRetryRequest,
          this.encryptedClientHello,
          this.clientCertificateRequested,
          this.serverLeafSha256,
          this.serverLeafCommonName,
          this.serverLeafIssuer,
          this.serverLeafNotAfter,
          this.serverChainLength,
          this.clientLeafSha256,
          this.serverLeafSelfSigned,
          this.sniMatchesCertificate,
          this.leafValidAtHandshake,
          this.chainTrusted,
          this.chainTrustError,
          this.establishedAt,
          this.terminatedAt,
          this.mostRecentSegmentTime,
          this.durationMs);
    }
  }

}
