/*
 * Carries the result of a bulk action: how many objects it changed, plus each object it left out
 * with its UUID, name and reason.
 */
package app.tormera.core.ethernet.segmentation;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The outcome of a bulk operation.
 *
 * @param affected How many objects were affected.
 * @param skipped  The objects that were not acted upon and why.
 */
public record BulkResult(long affected, List<Skipped> skipped) {

    public record Skipped(UUID uuid, String name, String reason) {
    }

    /**
     * Shortcut for a result that skipped nothing. The skip list is the shared immutable empty
     * list.
     */
    public static BulkResult of(final long affected) {
        return new BulkResult(affected, Collections.emptyList());
    }

}
