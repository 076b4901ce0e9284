package app.tormera.core.assets.profile;

/**
 * The kinds of values recorded about an asset. The name is stored in assets_attributes.dimension.
 */
public enum AssetAttributeDimension {
    TAP,
    TCP_STACK,
    TCP_FINGERPRINT,
    TCP_SIGNATURE,
    TCP_FINGERPRINT_FORWARDED,
    TCP_SERVER_FINGERPRINT,
    TCP_SERVER_SIGNATURE,
    SOURCE_PORT_RANGE,
    TCP_TIMESTAMP_RATE,
    IP_ID_BEHAVIOR,
    PROTOCOL_CLIENT,
    PROTOCOL_SERVER,
    INBOUND_PORT,
    INBOUND_PORT_PROTOCOL,
    EXTERNAL_ASN,
    EXTERNAL_COUNTRY,
    GATEWAY_MAC,
    ROLE,
    DHCP_FINGERPRINT,
    DHCP_VENDOR_CLASS,
    DHCP_CLIENT_IDENTIFIER,
    DHCP_PARAMETER_REQUEST_LIST,
    JA4,
    NTP_CLIENT_VERSION,
    TLS_VERSION
}
