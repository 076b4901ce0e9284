/*
 * How the start of a briefing window was chosen.
 */
package app.tormera.core.briefing;

public enum BriefingSinceMode {

    // The window is a given time range.
    TIME_RANGE

}
