package app.tormera.core.ethernet.icmp;

/**
 * ICMP type code → human-readable name mapping.
 *
 * <p>Unknown types return {@code "Type N"} so the operator still sees something
 * useful even for the long tail.
 */
public class IcmpType {

    /** Human-readable name for an ICMP type code. Falls back to {@code "Type N"}. */
    public static String name(int type) {
        // Only the listed codes get names. Any other int, including negatives or values above 255,
        // falls through to "Type N", so 42 gives "Type 42".
        switch (type) {
            case 0:  return "Echo Reply";
            case 3:  return "Destination Unreachable";
            case 4:  return "Source Quench";
            case 5:  return "Redirect";
            case 8:  return "Echo Request";
            case 9:  return "Router Advertisement";
            case 10: return "Router Solicitation";
            case 11: return "Time Exceeded";
            case 12: return "Parameter Problem";
            case 13: return "Timestamp Request";
            case 14: return "Timestamp Reply";
            case 15: return "Information Request";
            case 16: return "Information Reply";
            case 17: return "Address Mask Request";
            case 18: return "Address Mask Reply";
            default: return "Type " + type;
        }
    }

    /**
     * True for the error-class ICMP types (Destination Unreachable, Source Quench,
     * Redirect, Time Exceeded, Parameter Problem).
     */
    public static boolean isError(int type) {
        // Echo, timestamp, information, address mask and router messages count as non-errors.
        // Unknown types also return false.
        return type == 3 || type == 4 || type == 5 || type == 11 || type == 12;
    }

}
