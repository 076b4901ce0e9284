/*
 * Lists the fixed set of categories that stored data is grouped into, one enum constant per
 * category, covering protocol data, timeline events and asset discovery results.
 */
package app.tormera.core.database;

/**
 * Identifies the categories of tormera's stored data.
 */
public enum DataCategory {
    DOT11,
    BLUETOOTH,
    ETHERNET_L4,
    ETHERNET_DNS,
    PORTAL_INTEGRITY,
    TLS_CERTIFICATES,
    UAV,
    // The 802.11 timeline events.
    TIMELINE_EVENTS_DOT11,
    // Ethernet passive asset discovery.
    ASSET_ACTIVITY,
    ASSET_ATTRIBUTES,
    ASSET_COMMUNICATION,
    ASSET_STATISTICS,
    // Identity/link findings.
    ASSET_IDENTITY
}
