/*
 * Immutable value for the tap-side record of a TLS session: the tap UUID, hello and alert text,
 * fingerprints of both certificate chains, change-cipher-spec flags, and per-direction
 * application-data counts. TLSSessionTapEntryMapper builds it from a row. Every property not
 * marked @Nullable must be set before build(), and the builder rejects null for the two chain
 * lists. The mapper supplies empty lists in that case.
 */
package app.tormera.core.ethernet.tls.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class TLSSessionTapEntry {

    public abstract UUID tapUuid();

    @Nullable public abstract String clientHello();
    @Nullable public abstract String serverHello();
    @Nullable public abstract String alerts();

    /**
     * Entries keep the order of the source array, and a NULL array arrives as an empty list.
     */
    public abstract List<String> serverChainSha256();
    public abstract List<String> clientChainSha256();

    public abstract boolean clientChangeCipherSpec();
    public abstract boolean serverChangeCipherSpec();
    /**
     * Counts are primitive longs, so a NULL column reads as 0.
     */
    public abstract long clientAppDataRecords();
    public abstract long clientAppDataBytes();
    public abstract long serverAppDataRecords();
    public abstract long serverAppDataBytes();
    public abstract DateTime mostRecentSegmentTime();

    public static Builder builder() { return new AutoValue_TLSSessionTapEntry.Builder(); }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder tapUuid(UUID v);
        public abstract Builder clientHello(String v);
        public abstract Builder serverHello(String v);
        public abstract Builder alerts(String v);
        public abstract Builder serverChainSha256(List<String> v);
        public abstract Builder clientChainSha256(List<String> v);
        public abstract Builder clientChangeCipherSpec(boolean v);
        public abstract Builder serverChangeCipherSpec(boolean v);
        public abstract Builder clientAppDataRecords(long v);
        public abstract Builder clientAppDataBytes(long v);
        public abstract Builder serverAppDataRecords(long v);
        public abstract Builder serverAppDataBytes(long v);
        public abstract Builder mostRecentSegmentTime(DateTime v);
        public abstract TLSSessionTapEntry build();
    }

}
