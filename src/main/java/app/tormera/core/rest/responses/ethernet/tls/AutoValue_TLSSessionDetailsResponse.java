/*
 * Holds an immutable response value of 31 properties that Jackson writes out under the snake_case
 * keys named on its accessors. Callers fill the nested Builder through chained setters; each of
 * the five required reference properties is rejected at once if null, and each of the six required
 * primitives sets one bit in a mask when assigned. build() checks the references and the mask
 * together, then either throws an exception naming every missing property or passes all values to
 * the private constructor. Every field of the result is final, and equals, hashCode and toString
 * each cover all 31 properties in declaration order.
 */
package app.tormera.core.rest.responses.ethernet.tls;

import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Concrete value class behind the TLSSessionDetailsResponse accessors it overrides. Eleven
 * properties are required and twenty may be null. Because the constructor is private,
 * Builder.build() is the only way to create an instance.
 */
final class AutoValue_TLSSessionDetailsResponse extends TLSSessionDetailsResponse {

  /**
   * Required and non-null in every instance: the builder setter throws on null and build() checks
   * it again. That is why equals and hashCode call its methods without a null guard.
   */
  private final String tcpSessionKey;

  /**
   * Optional; a null here counts as equal only to another null in equals and adds 0 to the hash.
   */
  private final @Nullable L4AddressResponse client;

  private final @Nullable L4AddressResponse server;

  private final String connectionStatus;

  /**
   * Required even though it is a primitive: build() refuses to run until bit 1 of the builder mask
   * is set, so a default 0 is never taken as a value that was supplied.
   */
  private final long bytesCount;

  private final @Nullable String serverName;

  private final @Nullable String version;

  private final @Nullable String clientMaxVersion;

  /**
   * Boxed so that null can mean absent, distinct from 0. equals therefore compares it with
   * Integer.equals rather than ==.
   */
  private final @Nullable Integer cipherSuite;

  private final @Nullable String alpnSelected;

  /**
   * Required and never null, though it may be empty. The builder keeps the reference it is given
   * rather than a copy. List.equals depends on element order, so ["a","b"] and ["b","a"] make the
   * objects unequal.
   */
  private final List<String> alpnOffered;

  private final @Nullable String ja4;

  /**
   * The four booleans from here on are primitives, each tied to its own builder bit (2, 4, 8 and
   * 16), so false must be set explicitly before build() succeeds.
   */
  private final boolean sessionResumed;

  private final boolean helloRetryRequest;

  private final boolean encryptedClientHello;

  private final boolean clientCertificateRequested;

  private final @Nullable String serverLeafSha256;

  private final @Nullable String serverLeafCommonName;

  private final @Nullable String serverLeafIssuer;

  /**
   * Joda DateTime.equals compares both the instant and the chronology, including time zone. Two
   * values for the same moment in different zones therefore make the objects unequal.
   */
  private final @Nullable DateTime serverLeafNotAfter;

  private final @Nullable Integer serverChainLength;

  private final @Nullable String clientLeafSha256;

  /**
   * The four Boolean fields from here down have three states: null, true and false. All three stay
   * distinct in equals and hash to 0, 1231 and 1237.
   */
  private final @Nullable Boolean serverLeafSelfSigned;

  private final @Nullable Boolean sniMatchesCertificate;

  private final @Nullable Boolean leafValidAtHandshake;

  private final @Nullable Boolean chainTrusted;

  private final @Nullable String chainTrustError;

  /**
   * Required timestamp, guarded like tcpSessionKey. terminatedAt just below is the only optional
   * timestamp among the three.
   */
  private final DateTime establishedAt;

  private final @Nullable DateTime terminatedAt;

  private final DateTime mostRecentSegmentTime;

  /**
   * Required primitive tied to builder bit 32, the highest of the six mask bits.
   */
  private final long durationMs;

  /**
   * Stores each argument as given and checks nothing. Its only caller is Builder.build(), which
   * has already verified that the required references are non-null and all six primitives were
   * set.
   */
  private AutoValue_TLSSessionDetailsResponse(
      String tcpSessionKey,
      @Nullable L4AddressResponse client,
      @Nullable L4AddressResponse server,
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
    this.client = client;
    this.server = server;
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

  @JsonProperty(value = "tcp_session_key")
  @Override
  public String tcpSessionKey() {
    return tcpSessionKey;
  }

  @JsonProperty(value = "client")
  @Override
  public @Nullable L4AddressResponse client() {
    return client;
  }

  @JsonProperty(value = "server")
  @Override
  public @Nullable L4AddressResponse server() {
    return server;
  }

  @JsonProperty(value = "connection_status")
  @Override
  public String connectionStatus() {
    return connectionStatus;
  }

  @JsonProperty(value = "bytes_count")
  @Override
  public long bytesCount() {
    return bytesCount;
  }

  @JsonProperty(value = "server_name")
  @Override
  public @Nullable String serverName() {
    return serverName;
  }

  @JsonProperty(value = "version")
  @Override
  public @Nullable String version() {
    return version;
  }

  @JsonProperty(value = "client_max_version")
  @Override
  public @Nullable String clientMaxVersion() {
    return clientMaxVersion;
  }

  @JsonProperty(value = "cipher_suite")
  @Override
  public @Nullable Integer cipherSuite() {
    return cipherSuite;
  }

  @JsonProperty(value = "alpn_selected")
  @Override
  public @Nullable String alpnSelected() {
    return alpnSelected;
  }

  /**
   * Returns the list reference held since build(), not a copy, so a caller changing it would
   * change what this object reports and how it compares.
   */
  @JsonProperty(value = "alpn_offered")
  @Override
  public List<String> alpnOffered() {
    return alpnOffered;
  }

  @JsonProperty(value = "ja4")
  @Override
  public @Nullable String ja4() {
    return ja4;
  }

  @JsonProperty(value = "session_resumed")
  @Override
  public boolean sessionResumed() {
    return sessionResumed;
  }

  @JsonProperty(value = "hello_retry_request")
  @Override
  public boolean helloRetryRequest() {
    return helloRetryRequest;
  }

  @JsonProperty(value = "encrypted_client_hello")
  @Override
  public boolean encryptedClientHello() {
    return encryptedClientHello;
  }

  @JsonProperty(value = "client_certificate_requested")
  @Override
  public boolean clientCertificateRequested() {
    return clientCertificateRequested;
  }

  @JsonProperty(value = "server_leaf_sha256")
  @Override
  public @Nullable String serverLeafSha256() {
    return serverLeafSha256;
  }

  @JsonProperty(value = "server_leaf_common_name")
  @Override
  public @Nullable String serverLeafCommonName() {
    return serverLeafCommonName;
  }

  @JsonProperty(value = "server_leaf_issuer")
  @Override
  public @Nullable String serverLeafIssuer() {
    return serverLeafIssuer;
  }

  @JsonProperty(value = "server_leaf_not_after")
  @Override
  public @Nullable DateTime serverLeafNotAfter() {
    return serverLeafNotAfter;
  }

  @JsonProperty(value = "server_chain_length")
  @Override
  public @Nullable Integer serverChainLength() {
    return serverChainLength;
  }

  @JsonProperty(value = "client_leaf_sha256")
  @Override
  public @Nullable String clientLeafSha256() {
    return clientLeafSha256;
  }

  @JsonProperty(value = "server_leaf_self_signed")
  @Override
  public @Nullable Boolean serverLeafSelfSigned() {
    return serverLeafSelfSigned;
  }

  @JsonProperty(value = "sni_matches_certificate")
  @Override
  public @Nullable Boolean sniMatchesCertificate() {
    return sniMatchesCertificate;
  }

  @JsonProperty(value = "leaf_valid_at_handshake")
  @Override
  public @Nullable Boolean leafValidAtHandshake() {
    return leafValidAtHandshake;
  }

  @JsonProperty(value = "chain_trusted")
  @Override
  public @Nullable Boolean chainTrusted() {
    return chainTrusted;
  }

  @JsonProperty(value = "chain_trust_error")
  @Override
  public @Nullable String chainTrustError() {
    return chainTrustError;
  }

  @JsonProperty(value = "established_at")
  @Override
  public DateTime establishedAt() {
    return establishedAt;
  }

  @JsonProperty(value = "terminated_at")
  @Override
  public @Nullable DateTime terminatedAt() {
    return terminatedAt;
  }

  @JsonProperty(value = "most_recent_segment_time")
  @Override
  public DateTime mostRecentSegmentTime() {
    return mostRecentSegmentTime;
  }

  @JsonProperty(value = "duration_ms")
  @Override
  public long durationMs() {
    return durationMs;
  }

  /**
   * Prints every field in declaration order as name=value. Nulls appear as "null" and the list
   * uses its own toString. The text starts with the abstract type's name, for example
   * "TLSSessionDetailsResponse{tcpSessionKey=k, client=null, ...}".
   */
  @Override
  public String toString() {
    return "TLSSessionDetailsResponse{"
        + "tcpSessionKey=" + tcpSessionKey + ", "
        + "client=" + client + ", "
        + "server=" + server + ", "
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
   * Equality is by value across all 31 properties. The argument's accessors are used, so it can be
   * any TLSSessionDetailsResponse, not only this class.
   */
  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    // Same-reference shortcut avoids comparing 31 properties when an object is compared with
    // itself.
    if (o == this) {
      return true;
    }
    // A null argument or an unrelated type fails this test and falls through to false.
    if (o instanceof TLSSessionDetailsResponse) {
      TLSSessionDetailsResponse that = (TLSSessionDetailsResponse) o;
      // Required references are compared directly. Nullable ones use the pattern "both null, or
      // this non-null and equal". Primitives use ==. The && chain stops at the first difference,
      // so cheap mismatches such as a different tcpSessionKey end the check early.
      return this.tcpSessionKey.equals(that.tcpSessionKey())
          && (this.client == null ? that.client() == null : this.client.equals(that.client()))
          && (this.server == null ? that.server() == null : this.server.equals(that.server()))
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
    // Reached for null or for any object that is not a TLSSessionDetailsResponse.
    return false;
  }

  /**
   * Uses exactly the fields equals compares, so equal objects always get equal hashes. Each step
   * multiplies the running value by 1000003 and XORs in one field's hash, so field order affects
   * the result. int overflow simply wraps.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.tcpSessionKey.hashCode();
    h *= 1000003;
    // A null optional field contributes 0, matching equals, where two nulls count as equal.
    h ^= (client == null) ? 0 : this.client.hashCode();
    h *= 1000003;
    h ^= (server == null) ? 0 : this.server.hashCode();
    h *= 1000003;
    h ^= this.connectionStatus.hashCode();
    h *= 1000003;
    // Folds the 64-bit value into 32 bits by XORing its high and low halves. For example, 2^32 + 5
    // has high half 1 and low half 5, which gives 1 ^ 5 = 4.
    h ^= (int) ((this.bytesCount >>> 32) ^ this.bytesCount);
    h *= 1000003;
    h ^= (serverName == null) ? 0 : this.serverName.hashCode();
    h *= 1000003;
    h ^= (version == null) ? 0 : this.version.hashCode();
    h *= 1000003;
    h ^= (clientMaxVersion == null) ? 0 : this.clientMaxVersion.hashCode();
    h *= 1000003;
    h ^= (cipherSuite == null) ? 0 : this.cipherSuite.hashCode();
    h *= 1000003;
    h ^= (alpnSelected == null) ? 0 : this.alpnSelected.hashCode();
    h *= 1000003;
    h ^= this.alpnOffered.hashCode();
    h *= 1000003;
    h ^= (ja4 == null) ? 0 : this.ja4.hashCode();
    h *= 1000003;
    // 1231 for true and 1237 for false are the values Boolean.hashCode returns, so primitive and
    // boxed flags hash alike.
    h ^= this.sessionResumed ? 1231 : 1237;
    h *= 1000003;
    h ^= this.helloRetryRequest ? 1231 : 1237;
    h *= 1000003;
    h ^= this.encryptedClientHello ? 1231 : 1237;
    h *= 1000003;
    h ^= this.clientCertificateRequested ? 1231 : 1237;
    h *= 1000003;
    h ^= (serverLeafSha256 == null) ? 0 : this.serverLeafSha256.hashCode();
    h *= 1000003;
    h ^= (serverLeafCommonName == null) ? 0 : this.serverLeafCommonName.hashCode();
    h *= 1000003;
    h ^= (serverLeafIssuer == null) ? 0 : this.serverLeafIssuer.hashCode();
    h *= 1000003;
    h ^= (serverLeafNotAfter == null) ? 0 : this.serverLeafNotAfter.hashCode();
    h *= 1000003;
    h ^= (serverChainLength == null) ? 0 : this.serverChainLength.hashCode();
    h *= 1000003;
    h ^= (clientLeafSha256 == null) ? 0 : this.clientLeafSha256.hashCode();
    h *= 1000003;
    h ^= (serverLeafSelfSigned == null) ? 0 : this.serverLeafSelfSigned.hashCode();
    h *= 1000003;
    h ^= (sniMatchesCertificate == null) ? 0 : this.sniMatchesCertificate.hashCode();
    h *= 1000003;
    h ^= (leafValidAtHandshake == null) ? 0 : this.leafValidAtHandshake.hashCode();
    h *= 1000003;
    h ^= (chainTrusted == null) ? 0 : this.chainTrusted.hashCode();
    h *= 1000003;
    h ^= (chainTrustError == null) ? 0 : this.chainTrustError.hashCode();
    h *= 1000003;
    h ^= this.establishedAt.hashCode();
    h *= 1000003;
    h ^= (terminatedAt == null) ? 0 : this.terminatedAt.hashCode();
    h *= 1000003;
    h ^= this.mostRecentSegmentTime.hashCode();
    h *= 1000003;
    // durationMs is folded the same way as bytesCount; the value after this last XOR is returned
    // without further mixing.
    h ^= (int) ((this.durationMs >>> 32) ^ this.durationMs);
    return h;
  }

  /**
   * Mutable, single-use collector that is not synchronized. Setters overwrite earlier values and
   * return this for chaining. build() can be called repeatedly, and each call creates a new
   * instance sharing the same referenced objects.
   */
  static final class Builder extends TLSSessionDetailsResponse.Builder {
    /**
     * Required references start as null; null here is how build() spots ones never set.
     */
    private @org.jspecify.annotations.Nullable String tcpSessionKey;
    /**
     * Optional properties need no tracking: if never set they stay null and pass straight through
     * to the instance.
     */
    private L4AddressResponse client;
    private L4AddressResponse server;
    private @org.jspecify.annotations.Nullable String connectionStatus;
    /**
     * Primitive fields default to 0 or false, so whether one was set is read from set$0 rather
     * than from its value.
     */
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
     * Bit mask of the required primitives already assigned: 1 bytesCount, 2 sessionResumed, 4
     * helloRetryRequest, 8 encryptedClientHello, 16 clientCertificateRequested, 32 durationMs. All
     * six together make 63.
     */
    private byte set$0;

    /**
     * A new builder starts with an empty mask and every reference null, so all eleven required
     * properties must be supplied.
     */
    Builder() {
    }

    @Override
    public TLSSessionDetailsResponse.Builder tcpSessionKey(String tcpSessionKey) {
      // Fails fast at the setter, so the stack trace points at the caller that passed null instead
      // of at build().
      if (tcpSessionKey == null) {
        throw new NullPointerException("Null tcpSessionKey");
      }
      this.tcpSessionKey = tcpSessionKey;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder client(L4AddressResponse client) {
      // Accepts null, which clears any earlier value since optional properties may stay unset.
      this.client = client;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder server(L4AddressResponse server) {
      this.server = server;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder connectionStatus(String connectionStatus) {
      if (connectionStatus == null) {
        throw new NullPointerException("Null connectionStatus");
      }
      this.connectionStatus = connectionStatus;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder bytesCount(long bytesCount) {
      this.bytesCount = bytesCount;
      // OR keeps bits from other setters and makes repeated calls harmless: after bytesCount and
      // durationMs the mask is 1 | 32 = 33.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder serverName(String serverName) {
      this.serverName = serverName;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder version(String version) {
      this.version = version;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder clientMaxVersion(String clientMaxVersion) {
      this.clientMaxVersion = clientMaxVersion;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder cipherSuite(Integer cipherSuite) {
      this.cipherSuite = cipherSuite;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder alpnSelected(String alpnSelected) {
      this.alpnSelected = alpnSelected;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder alpnOffered(List<String> alpnOffered) {
      // Rejects null but accepts an empty list, so an empty offer must still be passed explicitly
      // as an empty list.
      if (alpnOffered == null) {
        throw new NullPointerException("Null alpnOffered");
      }
      this.alpnOffered = alpnOffered;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder ja4(String ja4) {
      this.ja4 = ja4;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder sessionResumed(boolean sessionResumed) {
      this.sessionResumed = sessionResumed;
      // Setting false still marks the bit, which is what tells build() that false was chosen and
      // not left as the default.
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder helloRetryRequest(boolean helloRetryRequest) {
      this.helloRetryRequest = helloRetryRequest;
      set$0 |= (byte) 4;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder encryptedClientHello(boolean encryptedClientHello) {
      this.encryptedClientHello = encryptedClientHello;
      set$0 |= (byte) 8;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder clientCertificateRequested(boolean clientCertificateRequested) {
      this.clientCertificateRequested = clientCertificateRequested;
      set$0 |= (byte) 16;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder serverLeafSha256(String serverLeafSha256) {
      this.serverLeafSha256 = serverLeafSha256;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder serverLeafCommonName(String serverLeafCommonName) {
      this.serverLeafCommonName = serverLeafCommonName;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder serverLeafIssuer(String serverLeafIssuer) {
      this.serverLeafIssuer = serverLeafIssuer;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder serverLeafNotAfter(DateTime serverLeafNotAfter) {
      this.serverLeafNotAfter = serverLeafNotAfter;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder serverChainLength(Integer serverChainLength) {
      this.serverChainLength = serverChainLength;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder clientLeafSha256(String clientLeafSha256) {
      this.clientLeafSha256 = clientLeafSha256;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder serverLeafSelfSigned(Boolean serverLeafSelfSigned) {
      this.serverLeafSelfSigned = serverLeafSelfSigned;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder sniMatchesCertificate(Boolean sniMatchesCertificate) {
      this.sniMatchesCertificate = sniMatchesCertificate;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder leafValidAtHandshake(Boolean leafValidAtHandshake) {
      this.leafValidAtHandshake = leafValidAtHandshake;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder chainTrusted(Boolean chainTrusted) {
      this.chainTrusted = chainTrusted;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder chainTrustError(String chainTrustError) {
      this.chainTrustError = chainTrustError;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder establishedAt(DateTime establishedAt) {
      // Required timestamp, checked here and again in build().
      if (establishedAt == null) {
        throw new NullPointerException("Null establishedAt");
      }
      this.establishedAt = establishedAt;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder terminatedAt(DateTime terminatedAt) {
      this.terminatedAt = terminatedAt;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder mostRecentSegmentTime(DateTime mostRecentSegmentTime) {
      // Same null guard as establishedAt; without this setter build() always fails.
      if (mostRecentSegmentTime == null) {
        throw new NullPointerException("Null mostRecentSegmentTime");
      }
      this.mostRecentSegmentTime = mostRecentSegmentTime;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse.Builder durationMs(long durationMs) {
      this.durationMs = durationMs;
      // Sets the last mask bit; only when all six bits are present does set$0 equal 63.
      set$0 |= (byte) 32;
      return this;
    }

    @Override
    public TLSSessionDetailsResponse build() {
      // One combined test keeps the normal path cheap; the detailed search for missing values
      // below runs only after the test fails.
      if (set$0 != 63
          || this.tcpSessionKey == null
          || this.connectionStatus == null
          || this.alpnOffered == null
          || this.establishedAt == null
          || this.mostRecentSegmentTime == null) {
        // Collects every missing name, not just the first, each with a leading space. With only
        // tcpSessionKey and bytesCount unset the message reads "Missing required properties:
        // tcpSessionKey bytesCount".
        StringBuilder missing = new StringBuilder();
        if (this.tcpSessionKey == null) {
          missing.append(" tcpSessionKey");
        }
        if (this.connectionStatus == null) {
          missing.append(" connectionStatus");
        }
        // A clear bit means that setter was never called. For example, mask 33 lacks bits 2, 4, 8
        // and 16 and so reports all four booleans.
        if ((set$0 & 1) == 0) {
          missing.append(" bytesCount");
        }
        if (this.alpnOffered == null) {
          missing.append(" alpnOffered");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" sessionResumed");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" helloRetryRequest");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" encryptedClientHello");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" clientCertificateRequested");
        }
        if (this.establishedAt == null) {
          missing.append(" establishedAt");
        }
        if (this.mostRecentSegmentTime == null) {
          missing.append(" mostRecentSegmentTime");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" durationMs");
        }
        // IllegalStateException signals that the builder is incomplete rather than that an
        // argument was bad. No instance is created.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments must follow the constructor's parameter order exactly. Neighbouring parameters
      // of the same type, such as the String or Boolean runs, would compile if swapped but mix up
      // values silently.
      return new AutoValue_TLSSessionDetailsResponse(
          this.tcpSessionKey,
          this.client,
          this.server,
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
