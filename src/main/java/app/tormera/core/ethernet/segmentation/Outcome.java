/*
 * Classifies how far a flow got, mapping connected or sent flows to the crossed finding class and
 * every other outcome to attempted.
 */
package app.tormera.core.ethernet.segmentation;

/**
 * How far a flow got. {@link #CONNECTED} and {@link #SENT} count as crossings, {@link #REJECTED} and
 * {@link #NO_REPLY} as attempts.
 */
public enum Outcome {
    CONNECTED,
    REJECTED,
    NO_REPLY,
    SENT;

    public FindingClass findingClass() {
        return this == CONNECTED || this == SENT ? FindingClass.CROSSED : FindingClass.ATTEMPTED;
    }
}
