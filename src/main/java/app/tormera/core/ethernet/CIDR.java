package app.tormera.core.ethernet;

import com.google.common.net.InetAddresses;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * An IPv4 or IPv6 network: its network address and prefix length. Written and parsed as
 * "address/prefix"; a plain address parses as the network of that one host (/32 or /128).
 */
public final class CIDR {

    private final InetAddress address;
    private final int prefix;

    /**
     * @param network the network address, without host bits
     * @throws IllegalArgumentException if the prefix does not fit the address family or host bits
     * are set
     */
    public CIDR(InetAddress network, int prefix) {
        int bits = network.getAddress().length * 8;
        if (prefix < 0 || prefix > bits) {
            throw new IllegalArgumentException("Prefix length [" + prefix + "] out of range for " + bits + "-bit addresses.");
        }
        if (!Arrays.equals(network.getAddress(), mask(network.getAddress(), prefix))) {
            throw new IllegalArgumentException("Host bits set in [" + InetAddresses.toAddrString(network) + "/" + prefix + "].");
        }

        this.address = network;
        this.prefix = prefix;
    }

    /**
     * Never resolves host names: only IP literals are accepted.
     *
     * @throws IllegalArgumentException if the text is no address or network, or a network has host
     *                                  bits set (the message then starts with "Host bits set")
     */
    public static CIDR parse(String cidr) {
        String text = cidr.trim();
        int slash = text.indexOf('/');

        InetAddress address;
        try {
            address = InetAddresses.forString(slash < 0 ? text : text.substring(0, slash));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Invalid address [" + text + "].");
        }

        if (slash < 0) {
            return new CIDR(address, address.getAddress().length * 8);
        }

        String prefix = text.substring(slash + 1);
        if (!prefix.matches("\\d{1,3}")) {
            throw new IllegalArgumentException("Invalid prefix length in [" + text + "].");
        }
        return new CIDR(address, Integer.parseInt(prefix));
    }

    public InetAddress address() {
        return address;
    }

    public int prefix() {
        return prefix;
    }

    /**
     * False for an address of the other family.
     */
    public boolean contains(InetAddress candidate) {
        byte[] bytes = candidate.getAddress();
        return bytes.length == address.getAddress().length
                && Arrays.equals(mask(bytes, prefix), address.getAddress());
    }

    public boolean isSingleHost() {
        return prefix == address.getAddress().length * 8;
    }

    private static byte[] mask(byte[] address, int prefix) {
        byte[] masked = address.clone();
        for (int i = 0; i < masked.length; i++) {
            int keep = Math.max(0, Math.min(8, prefix - i * 8));
            masked[i] = (byte) (masked[i] & (0xFF << (8 - keep)));
        }
        return masked;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CIDR other && prefix == other.prefix && address.equals(other.address);
    }

    @Override
    public int hashCode() {
        return address.hashCode() * 31 + prefix;
    }

    @Override
    public String toString() {
        return InetAddresses.toAddrString(address) + "/" + prefix;
    }

}
