/*
 * Immutable AutoValue record for one victim under a finding: the host that received forged or
 * raced DNS answers. It is built through create or the builder, and only address may be null.
 */
package app.tormera.core.ethernet.spoofing.db;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

import org.joda.time.DateTime;

@AutoValue
public abstract class DnsSpoofingVictimEntry {

    public abstract long id();
    /**
     * Carries the owning finding's numeric row id, not its UUID.
     */
    public abstract long findingId();
    public abstract String mac();
    /**
     * The only nullable property, so a victim can be stored by MAC alone when no address was
     * recorded.
     */
    @Nullable
    public abstract String address();
    public abstract List<String> names();
    /**
     * Per-victim counters are independent longs; nothing here ties them to the finding's totals.
     */
    public abstract long forgedCount();
    public abstract long wonCount();
    public abstract long unansweredCount();
    public abstract DateTime firstSeen();
    public abstract DateTime lastSeen();

    /**
     * Positional arguments with four adjacent long parameters, so an argument order mistake
     * compiles unnoticed.
     */
    public static DnsSpoofingVictimEntry create(long id, long findingId, String mac, String address, List<String> names, long forgedCount, long wonCount, long unansweredCount, DateTime firstSeen, DateTime lastSeen) {
        return builder()
                .id(id)
                .findingId(findingId)
                .mac(mac)
                .address(address)
                .names(names)
                .forgedCount(forgedCount)
                .wonCount(wonCount)
                .unansweredCount(unansweredCount)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DnsSpoofingVictimEntry.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);
        public abstract Builder findingId(long findingId);
        public abstract Builder mac(String mac);
        public abstract Builder address(String address);
        public abstract Builder names(List<String> names);
        public abstract Builder forgedCount(long forgedCount);
        public abstract Builder wonCount(long wonCount);
        public abstract Builder unansweredCount(long unansweredCount);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        /**
         * Fails if any property other than address is left unset.
         */
        public abstract DnsSpoofingVictimEntry build();
    }

}
