/*
 * The time window of a briefing: how it was chosen, its start and end, and the times it may have
 * been derived from.
 */
package app.tormera.core.briefing;

import jakarta.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * @param capped whether the window was shortened to its longest allowed length
 */
public record BriefingWindow(BriefingSinceMode mode,
                             DateTime from,
                             DateTime to,
                             boolean isFirstVisit,
                             boolean capped,
                             @Nullable DateTime lastVisitAt,
                             @Nullable DateTime lastLoginAt,
                             @Nullable DateTime previousSessionEndedAt) {
}
