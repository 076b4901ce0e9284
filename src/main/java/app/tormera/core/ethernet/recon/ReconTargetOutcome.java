package app.tormera.core.ethernet.recon;

/**
 * What came back from a probed target. The rank is the outcome code of the detection SQL, and a
 * higher rank wins when observations of one target are merged.
 */
public enum ReconTargetOutcome {

    OPEN(2),
    CLOSED(1),
    UNANSWERED(0);

    private final int rank;

    ReconTargetOutcome(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    public static ReconTargetOutcome fromRank(int rank) {
        for (ReconTargetOutcome outcome : values()) {
            if (outcome.rank == rank) {
                return outcome;
            }
        }

        throw new IllegalArgumentException("Unknown recon target outcome rank [" + rank + "].");
    }

}
