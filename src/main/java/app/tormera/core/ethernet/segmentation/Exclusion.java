package app.tormera.core.ethernet.segmentation;

import app.tormera.core.ethernet.CIDR;

import jakarta.annotation.Nullable;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * A destination that is excluded from the traffic of a segment. Exclusions are kept per segment and can be a single address or an
 * entire network in CIDR notation.
 *
 * @param matchCount    How many sessions matched the exclusion.
 * @param lastMatchedAt When traffic last matched the exclusion, `null` when it never has.
 * @param createdAt     When the exclusion was created.
 */
public record Exclusion(long id,
                        UUID uuid,
                        long segmentId,
                        CIDR destination,
                        String note,
                        long matchCount,
                        @Nullable DateTime lastMatchedAt,
                        DateTime createdAt) {
}
