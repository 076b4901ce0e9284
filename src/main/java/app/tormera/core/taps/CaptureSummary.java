/*
 * The state of the captures (network interfaces or radios) of one tap: how many there are and run,
 * how many are dropping packets, and the packets they dropped in all.
 */
package app.tormera.core.taps;

public record CaptureSummary(int running, int total, int dropping, long dropped) {

    /**
     * A tap that reported no captures.
     */
    public static final CaptureSummary NONE = new CaptureSummary(0, 0, 0, 0);

}
