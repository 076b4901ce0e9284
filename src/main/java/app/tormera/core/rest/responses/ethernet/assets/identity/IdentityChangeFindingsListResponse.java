/*
 * Holds a total count alongside a list of identity-change findings, serialized under the keys
 * total and findings.
 */
package app.tormera.core.rest.responses.ethernet.assets.identity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class IdentityChangeFindingsListResponse {

    /**
     * Stored as passed, independently of findings().size(), so a caller may report a total that
     * differs from the list length.
     */
    @JsonProperty("total")
    public abstract long total();

    @JsonProperty("findings")
    public abstract List<IdentityChangeFindingResponse> findings();

    public static IdentityChangeFindingsListResponse create(final long total,
                                                            final List<IdentityChangeFindingResponse> findings) {
        return builder()
                .total(total)
                .findings(findings)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_IdentityChangeFindingsListResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder total(long total);
        public abstract Builder findings(List<IdentityChangeFindingResponse> findings);
        public abstract IdentityChangeFindingsListResponse build();
    }

}
