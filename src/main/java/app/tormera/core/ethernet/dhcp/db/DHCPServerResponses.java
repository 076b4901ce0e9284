package app.tormera.core.ethernet.dhcp.db;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;
import tools.jackson.datatype.joda.JodaModule;

/**
 * Reads the server responses of DHCP transactions, as stored in the server_responses JSON arrays of
 * dhcp_transactions and aggregated over several rows with jsonb_agg.
 */
public class DHCPServerResponses {

    private static final ObjectMapper OM = JsonMapper.builder()
            .addModule(new JodaModule())
            .build();

    /**
     * Flattens nested arrays, as jsonb_agg produces an array of the per-row arrays. Copies of the
     * same response, seen by several taps, are merged into one by their identity: the larger count
     * and the widest first and last seen are kept, so the count is not multiplied by the taps.
     */
    public static List<DHCPServerResponseEntry> fromJson(@Nullable String json) {
        if (json == null || json.isBlank()) {
            return new ArrayList<>();
        }

        Map<String, DHCPServerResponseEntry> responses = new LinkedHashMap<>();
        collect(OM.readTree(json), responses);
        return new ArrayList<>(responses.values());
    }

    private static void collect(@Nullable JsonNode node, Map<String, DHCPServerResponseEntry> into) {
        if (node == null || node.isNull()) {
            return;
        }

        if (node.isArray()) {
            for (JsonNode child : node) {
                collect(child, into);
            }
            return;
        }

        if (node.isObject()) {
            DHCPServerResponseEntry response = OM.treeToValue(node, DHCPServerResponseEntry.class);
            into.merge(response.identity(), response, DHCPServerResponses::merge);
        }
    }

    private static DHCPServerResponseEntry merge(DHCPServerResponseEntry a, DHCPServerResponseEntry b) {
        return DHCPServerResponseEntry.builder()
                .messageType(a.messageType())
                .serverMac(a.serverMac())
                .serverAddress(a.serverAddress())
                .serverIdentifier(a.serverIdentifier() != null ? a.serverIdentifier() : b.serverIdentifier())
                .offeredAddress(a.offeredAddress())
                .subnetMask(a.subnetMask())
                .routers(a.routers())
                .dnsServers(a.dnsServers())
                .domainName(a.domainName())
                .leaseTimeSeconds(a.leaseTimeSeconds())
                .count(Math.max(a.count(), b.count()))
                .firstSeen(a.firstSeen().isBefore(b.firstSeen()) ? a.firstSeen() : b.firstSeen())
                .lastSeen(a.lastSeen().isAfter(b.lastSeen()) ? a.lastSeen() : b.lastSeen())
                .build();
    }

}
