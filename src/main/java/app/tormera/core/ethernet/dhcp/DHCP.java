/*
 * Groups the tenants' DHCP features: each instance builds one DHCPFingerprintExclusions for the
 * given node and hands that same object out on every call.
 */
package app.tormera.core.ethernet.dhcp;

import app.tormera.core.TormeraNode;

/**
 * DHCP: the fingerprint exclusions of the tenants.
 */
public class DHCP {

    private final DHCPFingerprintExclusions fingerprintExclusions;

    public DHCP(TormeraNode tormera) {
        this.fingerprintExclusions = new DHCPFingerprintExclusions(tormera);
    }

    public DHCPFingerprintExclusions fingerprintExclusions() {
        return fingerprintExclusions;
    }

}
