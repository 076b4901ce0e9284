/*
 * Immutable JSON value holding one timeline bucket: a timestamp plus two counts, written under the
 * keys bucket, spoofer_claims and owner_claims. Instances come from create or builder; both end in
 * the AutoValue_ subclass, whose build rejects a null or unset bucket and either count left unset.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import org.joda.time.DateTime;

@AutoValue
public abstract class ArpSpoofingClaimBucketResponse {

    @JsonProperty("bucket")
    public abstract DateTime bucket();

    @JsonProperty("spoofer_claims")
    public abstract long spooferClaims();

    @JsonProperty("owner_claims")
    public abstract long ownerClaims();

    /**
     * Shortcut that sets all three properties through the builder, so the same null and
     * missing-property checks apply.
     */
    public static ArpSpoofingClaimBucketResponse create(DateTime bucket, long spooferClaims, long ownerClaims) {
        return builder()
                .bucket(bucket)
                .spooferClaims(spooferClaims)
                .ownerClaims(ownerClaims)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ArpSpoofingClaimBucketResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder bucket(DateTime bucket);
        public abstract Builder spooferClaims(long spooferClaims);
        public abstract Builder ownerClaims(long ownerClaims);
        public abstract ArpSpoofingClaimBucketResponse build();
    }
}
