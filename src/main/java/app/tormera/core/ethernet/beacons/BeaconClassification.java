/*
 * Ordered verdict levels a beacon can be assigned.
 */
package app.tormera.core.ethernet.beacons;

public enum BeaconClassification {

    UNKNOWN,

    BENIGN,

    SUSPICIOUS,

    MALICIOUS
}
