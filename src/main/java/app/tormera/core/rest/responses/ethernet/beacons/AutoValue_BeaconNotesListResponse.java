/*
 * Immutable wrapper around one list of BeaconNoteResponse, which Jackson serializes under the key
 * "notes". The nested Builder rejects a null list, and build refuses to proceed until the list is
 * set. equals and hashCode delegate entirely to the list, so element order and element equality
 * decide the result.
 */
package app.tormera.core.rest.responses.ethernet.beacons;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class AutoValue_BeaconNotesListResponse extends BeaconNotesListResponse {
    private final List<BeaconNoteResponse> notes;
    /**
     * Keeps the caller's list reference without copying.
     */
    private AutoValue_BeaconNotesListResponse(List<BeaconNoteResponse> notes) {
        this.notes = notes;
    }
    @Override
    @JsonProperty(value="notes")
    public List<BeaconNoteResponse> notes() {
        return notes;
    }
    @Override
    public String toString() {
        return "BeaconNotesListResponse{"
            + "notes=" + notes
        + "}";
    }
    @Override
    public boolean equals(@Nullable Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof BeaconNotesListResponse) {
            BeaconNotesListResponse that = (BeaconNotesListResponse) o;
            return this.notes.equals(that.notes());
        }
        return false;
    }
    @Override
    public int hashCode() {
        // Multiplies the seed 1 by 1000003 and then XORs in the list's hash, so the result is
        // 1000003 XOR notes.hashCode().
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= notes.hashCode();
        return h$;
    }

    static final class Builder extends BeaconNotesListResponse.Builder {
        private @Nullable List<BeaconNoteResponse> notes;
        Builder() {
        }
        @Override
        public BeaconNotesListResponse.Builder notes(List<BeaconNoteResponse> notes) {
            if (notes == null) {
                throw new NullPointerException("Null notes");
            }
            this.notes = notes;
            return this;
        }
        @Override
        public BeaconNotesListResponse build() {
            if (this.notes == null) {
                // With one required property the message is fixed: "Missing required properties:
                // notes".
                String missing = " notes";
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_BeaconNotesListResponse(
                this.notes);
        }
    }

}
