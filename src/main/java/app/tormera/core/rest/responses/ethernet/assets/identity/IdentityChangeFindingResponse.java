/*
 * Immutable value for one identity-change finding on a MAC, serialized with snake_case keys. It
 * carries a score beside a threshold, the list of individual IdentityChangeResponse changes that
 * make up the finding, and optional previous and new fingerprints. It also holds a recent flag,
 * exclusions and three timestamps. create() passes all thirteen values through the Builder to
 * build().
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class IdentityChangeFindingResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("mac")
    public abstract String mac();

    /**
     * Nullable, like the two fingerprint properties; the other reference-typed properties carry no
     * such marker.
     */
    @Nullable
    @JsonProperty("mac_data")
    public abstract EthernetMacAddressResponse macData();

    /**
     * Score and threshold are both stored exactly as given; this class does not compare them or
     * derive either from the changes list.
     */
    @JsonProperty("score")
    public abstract int score();

    @JsonProperty("threshold")
    public abstract int threshold();

    @JsonProperty("changes")
    public abstract List<IdentityChangeResponse> changes();

    @Nullable
    @JsonProperty("previous_fingerprint")
    public abstract String previousFingerprint();

    @Nullable
    @JsonProperty("new_fingerprint")
    public abstract String newFingerprint();

    @JsonProperty("recent")
    public abstract boolean recent();

    @JsonProperty("exclusions")
    public abstract List<AssetIdentityExclusionReferenceResponse> exclusions();

    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    @JsonProperty("created_at")
    public abstract DateTime createdAt();

    /**
     * score and threshold are neighbouring int parameters, and previousFingerprint and
     * newFingerprint are neighbouring Strings, so swapping either pair compiles and silently
     * reverses their meaning in the JSON.
     */
    public static IdentityChangeFindingResponse create(final UUID uuid,
                                                       final String mac,
                                                       final EthernetMacAddressResponse macData,
                                                       final int score,
                                                       final int threshold,
                                                       final List<IdentityChangeResponse> changes,
                                                       final String previousFingerprint,
                                                       final String newFingerprint,
                                                       final boolean recent,
                                                       final List<AssetIdentityExclusionReferenceResponse> exclusions,
                                                       final DateTime firstSeen,
                                                       final DateTime lastSeen,
                                                       final DateTime createdAt) {
        return builder()
                .uuid(uuid)
                .mac(mac)
                .macData(macData)
                .score(score)
                .threshold(threshold)
                .changes(changes)
                .previousFingerprint(previousFingerprint)
                .newFingerprint(newFingerprint)
                .recent(recent)
                .exclusions(exclusions)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .createdAt(createdAt)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_IdentityChangeFindingResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder uuid(UUID uuid);
        public abstract Builder mac(String mac);
        public abstract Builder macData(EthernetMacAddressResponse macData);
        public abstract Builder score(int score);
        public abstract Builder threshold(int threshold);
        public abstract Builder changes(List<IdentityChangeResponse> changes);
        public abstract Builder previousFingerprint(String previousFingerprint);
        public abstract Builder newFingerprint(String newFingerprint);
        public abstract Builder recent(boolean recent);
        public abstract Builder exclusions(List<AssetIdentityExclusionReferenceResponse> exclusions);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract IdentityChangeFindingResponse build();

    }

}
