package app.tormera.core.ethernet.recon;

import java.util.Arrays;
import java.util.List;

/**
 * The two views of recon scans: port scans and sweeps, and OS fingerprinting attempts.
 */
public enum ReconScanCategory {

    SCANS,
    FINGERPRINTING;

    /**
     * The names of the scan types of this category, as stored in recon_scans.type.
     */
    public List<String> types() {
        return Arrays.stream(ReconScanType.values())
                .filter(t -> t.isFingerprinting() == (this == FINGERPRINTING))
                .map(ReconScanType::name)
                .toList();
    }

}
