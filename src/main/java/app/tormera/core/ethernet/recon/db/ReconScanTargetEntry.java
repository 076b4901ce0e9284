/*
 * Immutable AutoValue record for one per-target result: the scan id it belongs to, a target
 * address with an optional port, an outcome string, a probe count and first and last seen times.
 * It is built through create() or the generated builder, and only targetPort may be null.
 */
package app.tormera.core.ethernet.recon.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

@AutoValue
public abstract class ReconScanTargetEntry {

    public abstract long id();

    public abstract long scanId();

    public abstract String targetAddress();
    /**
     * Boxed so that null can mean no port; the mapper sets null when target_port is SQL NULL,
     * which keeps a stored 0 distinct.
     */
    @Nullable public abstract Integer targetPort();

    /**
     * Free-form string; this type checks no set of allowed values.
     */
    public abstract String outcome();

    public abstract long probeCount();

    public abstract DateTime firstSeen();
    public abstract DateTime lastSeen();

    /**
     * Arguments follow accessor order. id, scanId and probeCount are all long, so swapping them
     * still compiles.
     */
    public static ReconScanTargetEntry create(long id,
                                              long scanId,
                                              String targetAddress,
                                              @Nullable Integer targetPort,
                                              String outcome,
                                              long probeCount,
                                              DateTime firstSeen,
                                              DateTime lastSeen) {
        return builder()
                .id(id)
                .scanId(scanId)
                .targetAddress(targetAddress)
                .targetPort(targetPort)
                .outcome(outcome)
                .probeCount(probeCount)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ReconScanTargetEntry.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder id(long id);
        public abstract Builder scanId(long scanId);
        public abstract Builder targetAddress(String targetAddress);
        public abstract Builder targetPort(Integer targetPort);
        public abstract Builder outcome(String outcome);
        public abstract Builder probeCount(long probeCount);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);

        public abstract ReconScanTargetEntry build();
    }

}
