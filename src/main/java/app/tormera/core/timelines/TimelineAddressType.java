/*
 * Two address kinds, DOT11_BSSID and DOT11_SSID, with no attached data.
 */
package app.tormera.core.timelines;

public enum TimelineAddressType {
    DOT11_BSSID,
    DOT11_SSID
}
