/*
 * Event kinds for timeline entries: a plain MARK, then BSSID-prefixed and SSID-prefixed events,
 * none carrying data of their own.
 */
package app.tormera.core.timelines;

public enum TimelineEventType {
    MARK,

    // BSSID events
    DOT11_BSSID_ACTIVE_CHANNEL,
    DOT11_BSSID_SSID_DIFF,
    DOT11_BSSID_FINGERPRINT_DIFF,
    DOT11_BSSID_STRONGEST_TAP,

    // SSID events
    DOT11_SSID_ACTIVE_CHANNEL,
    DOT11_SSID_RATES_DIFF,
    DOT11_SSID_SECURITY_SUITES_DIFF,
    DOT11_SSID_SECURITY_PROTOCOLS_DIFF,
    DOT11_SSID_FINGERPRINTS_DIFF
}
