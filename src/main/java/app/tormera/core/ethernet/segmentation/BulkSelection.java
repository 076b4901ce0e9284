/*
 * Describes which segmentation rows a bulk action targets. It is either an explicit list of
 * checked UUIDs or a filter over the whole result set, and each factory sets exactly one of the
 * two.
 */
package app.tormera.core.ethernet.segmentation;

import app.tormera.core.util.filters.Filters;

import jakarta.annotation.Nullable;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * A selection of segmentation rows, either an explicit list of checked objects or everything matching a filter.
 *
 * @param uuids   The selected objects when they were checked.
 * @param filters The matching objects when the whole result set is selected.
 */
public record BulkSelection(@Nullable List<UUID> uuids, @Nullable Filters filters) {

    /**
     * List.copyOf makes an unmodifiable copy, so later changes to the caller's collection do not
     * reach the selection; it throws NullPointerException on a null element.
     */
    public static BulkSelection checked(final Collection<UUID> uuids) {
        return new BulkSelection(List.copyOf(uuids), null);
    }

    public static BulkSelection matching(final Filters filters) {
        return new BulkSelection(null, filters);
    }

    public boolean isChecked() {
        return uuids != null;
    }

    /**
     * Only a checked selection with no UUIDs is empty. A filter selection never counts as empty,
     * even if it would match nothing.
     */
    public boolean isEmpty() {
        return uuids != null && uuids.isEmpty();
    }

}
