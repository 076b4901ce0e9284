/*
 * Holds one immutable ICMP record with these parts: the tap it came from, MAC and IP addresses,
 * the ICMP type and code, a packet count, a byte-size range, IP TTL/TOS/DF values, optional values
 * quoted from error messages, and first-seen and last-seen times. IcmpPacketEntryMapper builds one
 * instance per result row through create, which passes every argument to the AutoValue-generated
 * builder. Reference properties without @Nullable must be non-null, and the generated setters
 * throw NullPointerException when given null.
 */
package app.tormera.core.ethernet.icmp.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * AutoValue generates AutoValue_IcmpPacketEntry with value-based equals, hashCode and toString
 * over all twenty-three properties, so two entries are equal only when every property matches, id
 * included.
 */
@AutoValue
public abstract class IcmpPacketEntry {

    public abstract long id();

    /**
     * Required; the mapper parses tap_uuid with UUID.fromString, so a NULL column fails there with
     * NullPointerException before it reaches the builder.
     */
    public abstract UUID tapUuid();

    /**
     * Both MAC properties may be null, and the mapper passes SQL NULL through unchanged from
     * getString.
     */
    @Nullable
    public abstract String sourceMac();

    @Nullable
    public abstract String destinationMac();

    public abstract String sourceAddress();

    public abstract String destinationAddress();

    /*
     * ICMP type and code
     */
    public abstract int icmpType();

    /**
     * The ICMP type and code are primitive ints, so the mapper's getInt turns a SQL NULL into 0
     * here rather than null.
     */
    public abstract int icmpCode();

    public abstract long packetCount();

    /**
     * bytesMin and bytesMax are stored as given, and nothing here checks that bytesMin is at most
     * bytesMax.
     */
    public abstract int bytesMin();

    public abstract int bytesMax();

    // IP TTL, TOS and DF flag
    public abstract int ipTtl();

    public abstract int ipTos();

    /**
     * Primitive boolean, so getBoolean in the mapper yields false for SQL NULL.
     */
    public abstract boolean ipDf();

    /*
     * Redirect-specific
     */
    @Nullable
    public abstract String redirectGateway();

    /*
     * Quoted original header from error messages
     */
    @Nullable
    public abstract Integer quotedProtocol();

    @Nullable
    public abstract String quotedSourceAddress();

    @Nullable
    public abstract String quotedDestinationAddress();

    /**
     * The quoted protocol, ports and TTL are boxed so that null can mean absent while 0 stays a
     * real value; the mapper's nullableInt returns null only for SQL NULL.
     */
    @Nullable
    public abstract Integer quotedSourcePort();

    @Nullable
    public abstract Integer quotedDestinationPort();

    @Nullable
    public abstract Integer quotedTtl();

    /**
     * Both seen-timestamps are required, so passing null to firstSeen or lastSeen throws
     * NullPointerException.
     */
    public abstract DateTime firstSeen();

    public abstract DateTime lastSeen();


    /**
     * Positional factory whose parameter order must match the mapper's argument list; several
     * neighbours share a type (icmpType/icmpCode, bytesMin/bytesMax, the quoted ports), so a swap
     * still compiles but stores values under the wrong property.
     */
    public static IcmpPacketEntry create(long id,
                                         UUID tapUuid,
                                         String sourceMac,
                                         String destinationMac,
                                         String sourceAddress,
                                         String destinationAddress,
                                         int icmpType,
                                         int icmpCode,
                                         long packetCount,
                                         int bytesMin,
                                         int bytesMax,
                                         int ipTtl,
                                         int ipTos,
                                         boolean ipDf,
                                         String redirectGateway,
                                         Integer quotedProtocol,
                                         String quotedSourceAddress,
                                         String quotedDestinationAddress,
                                         Integer quotedSourcePort,
                                         Integer quotedDestinationPort,
                                         Integer quotedTtl,
                                         DateTime firstSeen,
                                         DateTime lastSeen) {
        return IcmpPacketEntry.builder()
                .id(id)
                .tapUuid(tapUuid)
                .sourceMac(sourceMac)
                .destinationMac(destinationMac)
                .sourceAddress(sourceAddress)
                .destinationAddress(destinationAddress)
                .icmpType(icmpType)
                .icmpCode(icmpCode)
                .packetCount(packetCount)
                .bytesMin(bytesMin)
                .bytesMax(bytesMax)
                .ipTtl(ipTtl)
                .ipTos(ipTos)
                .ipDf(ipDf)
                .redirectGateway(redirectGateway)
                .quotedProtocol(quotedProtocol)
                .quotedSourceAddress(quotedSourceAddress)
                .quotedDestinationAddress(quotedDestinationAddress)
                .quotedSourcePort(quotedSourcePort)
                .quotedDestinationPort(quotedDestinationPort)
                .quotedTtl(quotedTtl)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_IcmpPacketEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder tapUuid(UUID tapUuid);
        public abstract Builder sourceMac(String sourceMac);
        public abstract Builder destinationMac(String destinationMac);
        public abstract Builder sourceAddress(String sourceAddress);
        public abstract Builder destinationAddress(String destinationAddress);
        public abstract Builder icmpType(int icmpType);
        public abstract Builder icmpCode(int icmpCode);
        public abstract Builder packetCount(long packetCount);
        public abstract Builder bytesMin(int bytesMin);
        public abstract Builder bytesMax(int bytesMax);
        public abstract Builder ipTtl(int ipTtl);
        public abstract Builder ipTos(int ipTos);
        public abstract Builder ipDf(boolean ipDf);
        public abstract Builder redirectGateway(String redirectGateway);
        public abstract Builder quotedProtocol(Integer quotedProtocol);
        public abstract Builder quotedSourceAddress(String quotedSourceAddress);
        public abstract Builder quotedDestinationAddress(String quotedDestinationAddress);
        public abstract Builder quotedSourcePort(Integer quotedSourcePort);
        public abstract Builder quotedDestinationPort(Integer quotedDestinationPort);
        public abstract Builder quotedTtl(Integer quotedTtl);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract IcmpPacketEntry build();
    }

}
