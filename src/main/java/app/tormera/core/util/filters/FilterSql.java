package app.tormera.core.util.filters;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import jakarta.annotation.Nullable;

import java.util.Map;

/**
 * Builds the SQL of a set of filters with a provider, and the matchers the providers use for each
 * kind of column.
 *
 * A matcher returns one boolean SQL expression over the given column expression that refers to the
 * value only as the named parameter :bindId. The NOT forms of an operator hold wherever the
 * positive form does not, rows with a NULL column included. An operator the matcher does not
 * support throws IllegalArgumentException.
 */
public class FilterSql {

    /**
     * Parameter names of the filter values: filter_0, filter_1, ... No query of the program binds a
     * parameter of its own under this prefix.
     */
    private static final String BIND_PREFIX = "filter_";

    /**
     * The private address space as java.net.InetAddress#isSiteLocalAddress and the site-local
     * columns of the sessions see it, and the shared address space of carrier-grade NAT (RFC 6598).
     */
    private static final ImmutableList<String> PRIVATE_NETWORKS = ImmutableList.of(
            "10.0.0.0/8", "172.16.0.0/12", "192.168.0.0/16", "fec0::/10");
    private static final ImmutableList<String> CGNAT_NETWORKS = ImmutableList.of("100.64.0.0/10");

    /**
     * @throws IllegalArgumentException for a field or operator the provider does not know
     */
    public static FilterSqlFragment generate(@Nullable Filters filters, SqlFilterProvider provider) {
        StringBuilder where = new StringBuilder();
        StringBuilder having = new StringBuilder();
        Map<String, Object> bindings = Maps.newLinkedHashMap();
        if (filters == null) {
            return FilterSqlFragment.create("", "", bindings);
        }

        int index = 0;
        for (Map.Entry<String, ImmutableList<Filters.Condition>> field : filters.fields().entrySet()) {
            if (!knownField(provider, field.getKey())) {
                throw new IllegalArgumentException("Unknown field name [" + field.getKey() + "].");
            }
            for (Filters.Condition condition : field.getValue()) {
                String bindId = BIND_PREFIX + index++;

                GeneratedSql sql;
                try {
                    sql = provider.buildSql(bindId, field.getKey(), condition.operator());
                } catch (IllegalArgumentException e) {
                    throw e;
                } catch (RuntimeException e) {
                    // Providers refuse unknown fields and operators with a plain RuntimeException.
                    throw new IllegalArgumentException(e.getMessage(), e);
                }

                append(where, sql.whereSql());
                append(having, sql.havingSql());
                if (condition.value() != null) {
                    bindings.put(bindId, condition.value());
                }
            }
        }

        return FilterSqlFragment.create(where.toString(), having.toString(), bindings);
    }

    /**
     * A field is known when the provider builds SQL for it with at least one operator, so that a
     * field without conditions is checked too.
     */
    private static boolean knownField(SqlFilterProvider provider, String fieldName) {
        for (FilterOperator operator : FilterOperator.values()) {
            try {
                provider.buildSql(BIND_PREFIX + "check", fieldName, operator);
                return true;
            } catch (RuntimeException e) {
                // Not this operator; try the next.
            }
        }
        return false;
    }

    private static void append(StringBuilder sql, String condition) {
        if (!condition.isBlank()) {
            sql.append("AND (").append(condition).append(") ");
        }
    }

    public static String stringMatch(String bindId, String column, FilterOperator operator) {
        String value = ":" + bindId;
        return switch (operator) {
            case EQUALS -> column + " = " + value;
            case NOT_EQUALS -> not(column + " = " + value);
            case REGEX_MATCH -> column + " ~ " + value;
            case NOT_REGEX_MATCH -> not(column + " ~ " + value);
            case CONTAINS -> "strpos(" + column + ", " + value + ") > 0";
            case NOT_CONTAINS -> not("strpos(" + column + ", " + value + ") > 0");
            case STARTS_WITH -> "left(" + column + ", char_length(" + value + ")) = " + value;
            case ENDS_WITH -> "right(" + column + ", char_length(" + value + ")) = " + value;
            case LENGTH_EQUALS -> "char_length(" + column + ") = " + value + "::int";
            case LENGTH_GREATER_THAN -> "char_length(" + column + ") > " + value + "::int";
            case LENGTH_SMALLER_THAN -> "char_length(" + column + ") < " + value + "::int";
            case IS_EMPTY -> "COALESCE(" + column + ", '') = ''";
            case IS_NOT_EMPTY -> "COALESCE(" + column + ", '') <> ''";
            case IS_NULL -> column + " IS NULL";
            case IS_NOT_NULL -> column + " IS NOT NULL";
            default -> throw invalid(operator, "text");
        };
    }

    public static String numericMatch(String bindId, String column, FilterOperator operator) {
        String value = ":" + bindId;
        return switch (operator) {
            case EQUALS_NUMERIC -> column + " = " + value;
            case NOT_EQUALS_NUMERIC -> not(column + " = " + value);
            case GREATER_THAN -> column + " > " + value;
            case SMALLER_THAN -> column + " < " + value;
            case IS_NULL -> column + " IS NULL";
            case IS_NOT_NULL -> column + " IS NOT NULL";
            default -> throw invalid(operator, "numeric");
        };
    }

    /**
     * For inet columns (and cidr columns with IS_PRIVATE and IS_CGNAT). A regular expression is
     * matched against the address without its prefix length.
     */
    public static String ipAddressMatch(String bindId, String column, FilterOperator operator) {
        String value = ":" + bindId;
        return switch (operator) {
            case EQUALS -> column + " = " + value + "::inet";
            case NOT_EQUALS -> not(column + " = " + value + "::inet");
            case REGEX_MATCH -> "host(" + column + ") ~ " + value;
            case NOT_REGEX_MATCH -> not("host(" + column + ") ~ " + value);
            case IN_CIDR -> column + " <<= " + value + "::cidr";
            case NOT_IN_CIDR -> not(column + " <<= " + value + "::cidr");
            case IS_PRIVATE -> inNetworks(column, PRIVATE_NETWORKS);
            case IS_NOT_PRIVATE -> not(inNetworks(column, PRIVATE_NETWORKS));
            case IS_CGNAT -> inNetworks(column, CGNAT_NETWORKS);
            case IS_NOT_CGNAT -> not(inNetworks(column, CGNAT_NETWORKS));
            case IS_NULL -> column + " IS NULL";
            case IS_NOT_NULL -> column + " IS NOT NULL";
            default -> throw invalid(operator, "IP address");
        };
    }

    /**
     * MAC addresses are compared without regard to case: "aa:bb" finds "AA:BB".
     */
    public static String macAddressMatch(String bindId, String column, FilterOperator operator) {
        String value = "UPPER(:" + bindId + ")";
        String upper = "UPPER(" + column + ")";
        return switch (operator) {
            case EQUALS -> upper + " = " + value;
            case NOT_EQUALS -> not(upper + " = " + value);
            case REGEX_MATCH -> column + " ~* :" + bindId;
            case NOT_REGEX_MATCH -> not(column + " ~* :" + bindId);
            case CONTAINS -> "strpos(" + upper + ", " + value + ") > 0";
            case NOT_CONTAINS -> not("strpos(" + upper + ", " + value + ") > 0");
            case STARTS_WITH -> "left(" + upper + ", char_length(" + value + ")) = " + value;
            case ENDS_WITH -> "right(" + upper + ", char_length(" + value + ")) = " + value;
            case IS_NULL -> column + " IS NULL";
            case IS_NOT_NULL -> column + " IS NOT NULL";
            default -> throw invalid(operator, "MAC address");
        };
    }

    /**
     * The value is "true" or "false".
     */
    public static String booleanMatch(String bindId, String column, FilterOperator operator) {
        String value = ":" + bindId + "::boolean";
        return switch (operator) {
            case EQUALS -> column + " = " + value;
            case NOT_EQUALS -> not(column + " = " + value);
            case IS_NULL -> column + " IS NULL";
            case IS_NOT_NULL -> column + " IS NOT NULL";
            default -> throw invalid(operator, "boolean");
        };
    }

    public static String uuidMatch(String bindId, String column, FilterOperator operator) {
        String value = ":" + bindId + "::uuid";
        return switch (operator) {
            case EQUALS -> column + " = " + value;
            case NOT_EQUALS -> not(column + " = " + value);
            case IS_NULL -> column + " IS NULL";
            case IS_NOT_NULL -> column + " IS NOT NULL";
            default -> throw invalid(operator, "UUID");
        };
    }

    /**
     * Matches the names of the asset tags of the asset with the MAC address in macColumn, with the
     * text operators: a positive operator holds when one of its tags meets it, a NOT form
     * (NOT_EQUALS, NOT_REGEX_MATCH, NOT_CONTAINS) when none does. IS_NULL holds when the MAC
     * address has no tags, IS_NOT_NULL when it has some.
     */
    public static String assetTagMatch(String bindId, String macColumn, FilterOperator operator) {
        return switch (operator) {
            case NOT_EQUALS -> "NOT " + anyAssetTag(macColumn, stringMatch(bindId, "filter_tag.name", FilterOperator.EQUALS));
            case NOT_REGEX_MATCH -> "NOT " + anyAssetTag(macColumn, stringMatch(bindId, "filter_tag.name", FilterOperator.REGEX_MATCH));
            case NOT_CONTAINS -> "NOT " + anyAssetTag(macColumn, stringMatch(bindId, "filter_tag.name", FilterOperator.CONTAINS));
            case IS_NULL -> "NOT " + anyAssetTag(macColumn, "TRUE");
            case IS_NOT_NULL -> anyAssetTag(macColumn, "TRUE");
            case EQUALS, REGEX_MATCH, CONTAINS, STARTS_WITH, ENDS_WITH ->
                    anyAssetTag(macColumn, stringMatch(bindId, "filter_tag.name", operator));
            default -> throw invalid(operator, "asset tag");
        };
    }

    /**
     * The aliases are distinctive, so that the column expression of the host query keeps referring
     * to its own tables inside the subquery.
     */
    private static String anyAssetTag(String macColumn, String tagCondition) {
        return "EXISTS (SELECT 1 FROM assets AS filter_asset "
                + "JOIN assets_tag_assignments AS filter_assignment ON filter_assignment.asset_id = filter_asset.id "
                + "JOIN assets_tags AS filter_tag ON filter_tag.id = filter_assignment.tag_id "
                + "WHERE filter_asset.mac = " + macColumn + " AND " + tagCondition + ")";
    }

    /**
     * The networks are constants of this class, never values from a request.
     */
    private static String inNetworks(String column, ImmutableList<String> networks) {
        StringBuilder sql = new StringBuilder("(");
        for (int i = 0; i < networks.size(); i++) {
            sql.append(i == 0 ? "" : " OR ").append(column).append(" <<= '").append(networks.get(i)).append("'::cidr");
        }
        return sql.append(")").toString();
    }

    /**
     * Negates a condition so that a NULL outcome (a NULL column) counts as not matching the
     * positive form.
     */
    private static String not(String condition) {
        return "NOT COALESCE(" + condition + ", FALSE)";
    }

    private static IllegalArgumentException invalid(FilterOperator operator, String kind) {
        return new IllegalArgumentException("Invalid operator [" + operator + "] for a " + kind + " field.");
    }

}
