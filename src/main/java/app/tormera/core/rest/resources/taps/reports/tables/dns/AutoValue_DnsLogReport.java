/*
 * Holds one DNS log row as an immutable value: transaction ID, client and server addresses, ports
 * and MACs, the data value with its eTLD form, data type, response code and a Joda DateTime. The
 * nested Builder null-checks clientAddress, serverAddress, dataType and timestamp when they are
 * set, tracks the two int ports with bit flags, and build() throws until those six are supplied.
 * The other six properties may stay null, and equals and hashCode treat null as a value of its
 * own, so two rows whose optional fields are null in the same places can still be equal.
 */
package app.tormera.core.rest.resources.taps.reports.tables.dns;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

final class AutoValue_DnsLogReport extends DnsLogReport {

  /**
   * transactionId, both MACs, dataValue, dataValueEtld and responseCode may be null; the Builder
   * neither checks nor requires them.
   */
  private final @Nullable Integer transactionId;

  private final String clientAddress;

  private final String serverAddress;

  private final @Nullable String clientMac;

  private final @Nullable String serverMac;

  /**
   * The ports are primitive ints, so they can never be null, but the Builder takes any int without
   * a range check.
   */
  private final int clientPort;

  private final int serverPort;

  private final @Nullable String dataValue;

  private final @Nullable String dataValueEtld;

  private final String dataType;

  private final @Nullable String responseCode;

  /**
   * Compared with DateTime.equals, which in Joda checks both the instant and the chronology, so
   * the same instant in two time zones does not count as equal.
   */
  private final DateTime timestamp;

  /**
   * Assigns without checks; the required-field rules live entirely in Builder.build().
   */
  private AutoValue_DnsLogReport(
      @Nullable Integer transactionId,
      String clientAddress,
      String serverAddress,
      @Nullable String clientMac,
      @Nullable String serverMac,
      int clientPort,
      int serverPort,
      @Nullable String dataValue,
      @Nullable String dataValueEtld,
      String dataType,
      @Nullable String responseCode,
      DateTime timestamp) {
    this.transactionId = transactionId;
    this.clientAddress = clientAddress;
    this.serverAddress = serverAddress;
    this.clientMac = clientMac;
    this.serverMac = serverMac;
    this.clientPort = clientPort;
    this.serverPort = serverPort;
    this.dataValue = dataValue;
    this.dataValueEtld = dataValueEtld;
    this.dataType = dataType;
    this.responseCode = responseCode;
    this.timestamp = timestamp;
  }

  @Override
  public @Nullable Integer transactionId() {
    return transactionId;
  }

  @Override
  public String clientAddress() {
    return clientAddress;
  }

  @Override
  public String serverAddress() {
    return serverAddress;
  }

  @Override
  public @Nullable String clientMac() {
    return clientMac;
  }

  @Override
  public @Nullable String serverMac() {
    return serverMac;
  }

  @Override
  public int clientPort() {
    return clientPort;
  }

  @Override
  public int serverPort() {
    return serverPort;
  }

  @Override
  public @Nullable String dataValue() {
    return dataValue;
  }

  @Override
  public @Nullable String dataValueEtld() {
    return dataValueEtld;
  }

  @Override
  public String dataType() {
    return dataType;
  }

  @Override
  public @Nullable String responseCode() {
    return responseCode;
  }

  @Override
  public DateTime timestamp() {
    return timestamp;
  }

  @Override
  public String toString() {
    // Null optional fields print as "null" through string concatenation.
    return "DnsLogReport{"
        + "transactionId=" + transactionId + ", "
        + "clientAddress=" + clientAddress + ", "
        + "serverAddress=" + serverAddress + ", "
        + "clientMac=" + clientMac + ", "
        + "serverMac=" + serverMac + ", "
        + "clientPort=" + clientPort + ", "
        + "serverPort=" + serverPort + ", "
        + "dataValue=" + dataValue + ", "
        + "dataValueEtld=" + dataValueEtld + ", "
        + "dataType=" + dataType + ", "
        + "responseCode=" + responseCode + ", "
        + "timestamp=" + timestamp
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.annotations.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DnsLogReport) {
      DnsLogReport that = (DnsLogReport) o;
      // Nullable fields use a null-aware test: both null counts as equal, and one null with the
      // other set yields false instead of a NullPointerException; the int ports are compared with
      // ==.
      return (this.transactionId == null ? that.transactionId() == null : this.transactionId.equals(that.transactionId()))
          && this.clientAddress.equals(that.clientAddress())
          && this.serverAddress.equals(that.serverAddress())
          && (this.clientMac == null ? that.clientMac() == null : this.clientMac.equals(that.clientMac()))
          && (this.serverMac == null ? that.serverMac() == null : this.serverMac.equals(that.serverMac()))
          && this.clientPort == that.clientPort()
          && this.serverPort == that.serverPort()
          && (this.dataValue == null ? that.dataValue() == null : this.dataValue.equals(that.dataValue()))
          && (this.dataValueEtld == null ? that.dataValueEtld() == null : this.dataValueEtld.equals(that.dataValueEtld()))
          && this.dataType.equals(that.dataType())
          && (this.responseCode == null ? that.responseCode() == null : this.responseCode.equals(that.responseCode()))
          && this.timestamp.equals(that.timestamp());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003-then-XOR fold as the other reports, with each null field adding 0
    // and each port XORed in as its raw int value, so clientPort 53 mixes in exactly 53.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (transactionId == null) ? 0 : transactionId.hashCode();
    h$ *= 1000003;
    h$ ^= clientAddress.hashCode();
    h$ *= 1000003;
    h$ ^= serverAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (clientMac == null) ? 0 : clientMac.hashCode();
    h$ *= 1000003;
    h$ ^= (serverMac == null) ? 0 : serverMac.hashCode();
    h$ *= 1000003;
    h$ ^= clientPort;
    h$ *= 1000003;
    h$ ^= serverPort;
    h$ *= 1000003;
    h$ ^= (dataValue == null) ? 0 : dataValue.hashCode();
    h$ *= 1000003;
    h$ ^= (dataValueEtld == null) ? 0 : dataValueEtld.hashCode();
    h$ *= 1000003;
    h$ ^= dataType.hashCode();
    h$ *= 1000003;
    h$ ^= (responseCode == null) ? 0 : responseCode.hashCode();
    h$ *= 1000003;
    h$ ^= timestamp.hashCode();
    return h$;
  }

  static final class Builder extends DnsLogReport.Builder {
    /**
     * Optional properties start null and stay null if their setter is never called; their setters
     * also accept null, which replaces any earlier value.
     */
    private Integer transactionId;
    private @org.jspecify.annotations.Nullable String clientAddress;
    private @org.jspecify.annotations.Nullable String serverAddress;
    private String clientMac;
    private String serverMac;
    private int clientPort;
    private int serverPort;
    private String dataValue;
    private String dataValueEtld;
    private @org.jspecify.annotations.Nullable String dataType;
    private String responseCode;
    private @org.jspecify.annotations.Nullable DateTime timestamp;
    /**
     * Bit flags for the two int ports, since an int field holds 0 whether or not it was set: bit 1
     * marks clientPort and bit 2 marks serverPort, and build() requires the value 3.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DnsLogReport.Builder transactionId(Integer transactionId) {
      this.transactionId = transactionId;
      return this;
    }
    @Override
    public DnsLogReport.Builder clientAddress(String clientAddress) {
      if (clientAddress == null) {
        throw new NullPointerException("Null clientAddress");
      }
      this.clientAddress = clientAddress;
      return this;
    }
    @Override
    public DnsLogReport.Builder serverAddress(String serverAddress) {
      if (serverAddress == null) {
        throw new NullPointerException("Null serverAddress");
      }
      this.serverAddress = serverAddress;
      return this;
    }
    @Override
    public DnsLogReport.Builder clientMac(String clientMac) {
      this.clientMac = clientMac;
      return this;
    }
    @Override
    public DnsLogReport.Builder serverMac(String serverMac) {
      this.serverMac = serverMac;
      return this;
    }
    @Override
    public DnsLogReport.Builder clientPort(int clientPort) {
      this.clientPort = clientPort;
      // Records that clientPort was supplied, so an explicit port of 0 still counts as set.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DnsLogReport.Builder serverPort(int serverPort) {
      this.serverPort = serverPort;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DnsLogReport.Builder dataValue(String dataValue) {
      this.dataValue = dataValue;
      return this;
    }
    @Override
    public DnsLogReport.Builder dataValueEtld(String dataValueEtld) {
      this.dataValueEtld = dataValueEtld;
      return this;
    }
    @Override
    public DnsLogReport.Builder dataType(String dataType) {
      if (dataType == null) {
        throw new NullPointerException("Null dataType");
      }
      this.dataType = dataType;
      return this;
    }
    @Override
    public DnsLogReport.Builder responseCode(String responseCode) {
      this.responseCode = responseCode;
      return this;
    }
    @Override
    public DnsLogReport.Builder timestamp(DateTime timestamp) {
      if (timestamp == null) {
        throw new NullPointerException("Null timestamp");
      }
      this.timestamp = timestamp;
      return this;
    }
    @Override
    public DnsLogReport build() {
      // With only clientPort set, set$0 is 1, so the test fails and serverPort is reported; names
      // are listed in property order, e.g. set$0 of 2 plus a null timestamp gives "Missing
      // required properties: clientPort timestamp".
      if (set$0 != 3
          || this.clientAddress == null
          || this.serverAddress == null
          || this.dataType == null
          || this.timestamp == null) {
        StringBuilder missing = new StringBuilder();
        if (this.clientAddress == null) {
          missing.append(" clientAddress");
        }
        if (this.serverAddress == null) {
          missing.append(" serverAddress");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" clientPort");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" serverPort");
        }
        if (this.dataType == null) {
          missing.append(" dataType");
        }
        if (this.timestamp == null) {
          missing.append(" timestamp");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Optional fields pass through as they are, including null for any that were never set.
      return new AutoValue_DnsLogReport(
          this.transactionId,
          this.clientAddress,
          this.serverAddress,
          this.clientMac,
          this.serverMac,
          this.clientPort,
          this.serverPort,
          this.dataValue,
          this.dataValueEtld,
          this.dataType,
          this.responseCode,
          this.timestamp);
    }
  }

}
