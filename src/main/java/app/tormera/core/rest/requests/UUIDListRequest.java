/*
 * Immutable request body carrying a list of UUIDs, built by Jackson through create(), which calls
 * the generated constructor directly without a builder. A missing or null uuids field leaves
 * uuids() null.
 */
package app.tormera.core.rest.requests;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

@AutoValue
public abstract class UUIDListRequest {

    @Nullable
    public abstract List<UUID> uuids();

    @JsonCreator
    public static UUIDListRequest create(@JsonProperty("uuids") @Nullable List<UUID> uuids) {
        return new AutoValue_UUIDListRequest(uuids);
    }

}
