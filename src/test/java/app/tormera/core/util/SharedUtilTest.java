/*
 * Exercises the filter pipeline, time bucketing and CIDR parsing. Filter JSON goes through
 * FilterParser into Filters, and FilterSql.generate then uses PROVIDER to turn it into WHERE and
 * HAVING fragments plus named bindings. The tests splice those fragments into queries over
 * temporary tables on one connection and check which rows come back. Malformed JSON is refused by
 * the parser, while unknown fields and unsupported operators are refused by generate. Bucketing is
 * checked at its range thresholds and against PostgreSQL's date_trunc and interval syntax, and the
 * CIDR tests cover containment, address family and invalid input.
 */
package app.tormera.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.tormera.core.TestNode;
import app.tormera.core.ethernet.CIDR;
import app.tormera.core.shared.db.GenericIntegerHistogramEntry;
import app.tormera.core.util.filters.FilterParser;
import app.tormera.core.util.filters.FilterSql;
import app.tormera.core.util.filters.FilterSqlFragment;
import app.tormera.core.util.filters.Filters;
import app.tormera.core.util.filters.GeneratedSql;
import app.tormera.core.util.filters.SqlFilterProvider;

import com.google.common.net.InetAddresses;

import java.util.List;
import java.util.Map;

import org.jdbi.v3.core.Handle;
import org.joda.time.DateTime;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SharedUtilTest {

    /**
     * Started once for the class; every database query in these tests goes through its node.
     */
    private static TestNode test;

    /**
     * The fields of the test table t, one for each matcher, and one aggregate in the HAVING slot.
     */
    private static final SqlFilterProvider PROVIDER = (bindId, field, operator) -> switch (field) {
        // Each field puts its matcher SQL in the first slot of GeneratedSql, which becomes the
        // WHERE part, and leaves the second slot empty; bindId is handed to the matcher unchanged.
        case "txt" -> GeneratedSql.create(FilterSql.stringMatch(bindId, "t.txt", operator), "");
        case "num" -> GeneratedSql.create(FilterSql.numericMatch(bindId, "t.num", operator), "");
        case "addr" -> GeneratedSql.create(FilterSql.ipAddressMatch(bindId, "t.addr", operator), "");
        case "mac" -> GeneratedSql.create(FilterSql.macAddressMatch(bindId, "t.mac", operator), "");
        case "flag" -> GeneratedSql.create(FilterSql.booleanMatch(bindId, "t.flag", operator), "");
        case "id" -> GeneratedSql.create(FilterSql.uuidMatch(bindId, "t.id", operator), "");
        // tag matches on t.mac, because tags are reached through the asset that has that MAC.
        case "tag" -> GeneratedSql.create(FilterSql.assetTagMatch(bindId, "t.mac", operator), "");
        // Only total fills the second, HAVING slot, with an aggregate over t.num.
        case "total" -> GeneratedSql.create("", FilterSql.numericMatch(bindId, "SUM(t.num)", operator));
        // An unknown field name aborts generation.
        default -> throw new RuntimeException("Unknown field name [" + field + "].");
    };

    @BeforeAll
    static void start() throws Exception {
        test = TestNode.start();
    }

    @AfterAll
    static void stop() {
        test.close();
    }

    @Test
    void everyOperatorFamilySelectsTheRightRows() {
        // useHandle keeps a single connection for the whole test, which the temporary tables need.
        test.node.getDatabase().useHandle(handle -> {
            // Temporary tables live on this one connection and hide any tables of the same names.
            handle.execute("CREATE TEMP TABLE t(name TEXT, txt TEXT, num INTEGER, addr INET, mac TEXT, flag BOOLEAN, id UUID)");
            // Row c is NULL everywhere except its name and an IPv6 address, and row d has an empty
            // txt and a lower-case MAC, so NULL, empty-string and case handling each get a row.
            handle.execute("INSERT INTO t VALUES "
                    + "('a', 'alpha', 10, '10.1.2.3', 'AA:BB:CC:00:00:01', TRUE, '00000000-0000-0000-0000-000000000001'), "
                    + "('b', 'beta', 200, '100.64.1.1', '02:00:00:00:00:02', FALSE, '00000000-0000-0000-0000-000000000002'), "
                    + "('c', NULL, NULL, '2001:db8::1', NULL, NULL, NULL), "
                    + "('d', '', 5, '8.8.8.8', 'aa:bb:cc:00:00:04', TRUE, '00000000-0000-0000-0000-000000000004')");
            // Temporary assets, tags and assignment tables hide the real ones on this connection:
            // asset 1 (row a's MAC) has printer and camera, and asset 2 (row b's MAC) has camera.
            handle.execute("CREATE TEMP TABLE assets(id BIGINT, mac TEXT)");
            handle.execute("CREATE TEMP TABLE assets_tags(id BIGINT, name TEXT)");
            handle.execute("CREATE TEMP TABLE assets_tag_assignments(asset_id BIGINT, tag_id BIGINT)");
            handle.execute("INSERT INTO assets VALUES (1, 'AA:BB:CC:00:00:01'), (2, '02:00:00:00:00:02')");
            handle.execute("INSERT INTO assets_tags VALUES (1, 'printer'), (2, 'camera')");
            handle.execute("INSERT INTO assets_tag_assignments VALUES (1, 1), (1, 2), (2, 2)");

            // LinkedHashMap keeps the cases in the order written; each value is the expected names
            // concatenated in name order, as select() returns them.
            Map<String, String> cases = new java.util.LinkedHashMap<>();
            cases.put("{\"txt\":[{\"operator\":\"EQUALS\",\"value\":\"alpha\"}]}", "a");
            // The NOT forms keep the rows where the column is NULL.
            cases.put("{\"txt\":[{\"operator\":\"NOT_EQUALS\",\"value\":\"alpha\"}]}", "bcd");
            cases.put("{\"txt\":[{\"operator\":\"REGEX_MATCH\",\"value\":\"^(al|be)\"}]}", "ab");
            // NOT_REGEX_MATCH keeps c (NULL) and d (empty string).
            cases.put("{\"txt\":[{\"operator\":\"NOT_REGEX_MATCH\",\"value\":\"^(al|be)\"}]}", "cd");
            cases.put("{\"txt\":[{\"operator\":\"CONTAINS\",\"value\":\"et\"}]}", "b");
            cases.put("{\"txt\":[{\"operator\":\"NOT_CONTAINS\",\"value\":\"et\"}]}", "acd");
            cases.put("{\"txt\":[{\"operator\":\"STARTS_WITH\",\"value\":\"al\"}]}", "a");
            cases.put("{\"txt\":[{\"operator\":\"ENDS_WITH\",\"value\":\"ta\"}]}", "b");
            // beta has four characters and alpha five; the next case shows that a numeric string
            // is accepted as a length too.
            cases.put("{\"txt\":[{\"operator\":\"LENGTH_EQUALS\",\"value\":4}]}", "b");
            cases.put("{\"txt\":[{\"operator\":\"LENGTH_GREATER_THAN\",\"value\":\"4\"}]}", "a");
            // A length under 1 leaves only d's empty string; c's NULL has no length and drops out.
            cases.put("{\"txt\":[{\"operator\":\"LENGTH_SMALLER_THAN\",\"value\":1}]}", "d");
            // IS_EMPTY counts both the NULL of c and the empty string of d.
            cases.put("{\"txt\":[{\"operator\":\"IS_EMPTY\"}]}", "cd");
            cases.put("{\"txt\":[{\"operator\":\"IS_NOT_EMPTY\"}]}", "ab");
            cases.put("{\"txt\":[{\"operator\":\"IS_NULL\"}]}", "c");
            cases.put("{\"txt\":[{\"operator\":\"IS_NOT_NULL\"}]}", "abd");
            // Numeric text is bound as a number.
            cases.put("{\"num\":[{\"operator\":\"EQUALS_NUMERIC\",\"value\":\"10\"}]}", "a");
            cases.put("{\"num\":[{\"operator\":\"NOT_EQUALS_NUMERIC\",\"value\":10}]}", "bcd");
            // A fractional bound is accepted: 10 and 200 exceed 9.5.
            cases.put("{\"num\":[{\"operator\":\"GREATER_THAN\",\"value\":9.5}]}", "ab");
            // Only d (5) is below 10; c's NULL matches neither comparison.
            cases.put("{\"num\":[{\"operator\":\"SMALLER_THAN\",\"value\":10}]}", "d");
            // Conditions of one field, and fields, are ANDed.
            cases.put("{\"num\":[{\"operator\":\"GREATER_THAN\",\"value\":5},{\"operator\":\"SMALLER_THAN\",\"value\":300}]}", "ab");
            // CONTAINS "a" matches alpha and beta, but only beta's 200 exceeds 100.
            cases.put("{\"txt\":[{\"operator\":\"CONTAINS\",\"value\":\"a\"}],\"num\":[{\"operator\":\"GREATER_THAN\",\"value\":100}]}", "b");
            cases.put("{\"addr\":[{\"operator\":\"EQUALS\",\"value\":\"10.1.2.3\"}]}", "a");
            cases.put("{\"addr\":[{\"operator\":\"NOT_EQUALS\",\"value\":\"10.1.2.3\"}]}", "bcd");
            cases.put("{\"addr\":[{\"operator\":\"REGEX_MATCH\",\"value\":\"^2001:\"}]}", "c");
            cases.put("{\"addr\":[{\"operator\":\"IN_CIDR\",\"value\":\"10.0.0.0/8\"}]}", "a");
            cases.put("{\"addr\":[{\"operator\":\"NOT_IN_CIDR\",\"value\":\"10.0.0.0/8\"}]}", "bcd");
            cases.put("{\"addr\":[{\"operator\":\"IS_PRIVATE\"}]}", "a");
            cases.put("{\"addr\":[{\"operator\":\"IS_NOT_PRIVATE\"}]}", "bcd");
            cases.put("{\"addr\":[{\"operator\":\"IS_CGNAT\"}]}", "b");
            cases.put("{\"addr\":[{\"operator\":\"IS_NOT_CGNAT\"}]}", "acd");
            // MAC addresses are compared without regard to case.
            cases.put("{\"mac\":[{\"operator\":\"EQUALS\",\"value\":\"aa:bb:cc:00:00:01\"}]}", "a");
            // d's lower-case MAC equals the upper-case value, so only d drops out; c's NULL stays.
            cases.put("{\"mac\":[{\"operator\":\"NOT_EQUALS\",\"value\":\"AA:BB:CC:00:00:04\"}]}", "abc");
            // Matches a, and d, whose MAC holds cc:00 in lower case.
            cases.put("{\"mac\":[{\"operator\":\"CONTAINS\",\"value\":\"CC:00\"}]}", "ad");
            cases.put("{\"mac\":[{\"operator\":\"REGEX_MATCH\",\"value\":\"^aa\"}]}", "ad");
            cases.put("{\"mac\":[{\"operator\":\"STARTS_WITH\",\"value\":\"02\"}]}", "b");
            cases.put("{\"flag\":[{\"operator\":\"EQUALS\",\"value\":true}]}", "ad");
            // The string "true" is read as a boolean; b (FALSE) and c (NULL) remain.
            cases.put("{\"flag\":[{\"operator\":\"NOT_EQUALS\",\"value\":\"true\"}]}", "bc");
            cases.put("{\"id\":[{\"operator\":\"EQUALS\",\"value\":\"00000000-0000-0000-0000-000000000002\"}]}", "b");
            cases.put("{\"id\":[{\"operator\":\"NOT_EQUALS\",\"value\":\"00000000-0000-0000-0000-000000000002\"}]}", "acd");
            // Tags are resolved through the asset of the MAC address.
            cases.put("{\"tag\":[{\"operator\":\"EQUALS\",\"value\":\"printer\"}]}", "a");
            // a and b both carry camera; c has no MAC and d's MAC belongs to no asset, so neither
            // has tags and both stay.
            cases.put("{\"tag\":[{\"operator\":\"NOT_EQUALS\",\"value\":\"camera\"}]}", "cd");
            cases.put("{\"tag\":[{\"operator\":\"IS_NULL\"}]}", "cd");
            // Asset 1 has camera as well as printer, so a matches too.
            cases.put("{\"tag\":[{\"operator\":\"STARTS_WITH\",\"value\":\"cam\"}]}", "ab");

            // The filter JSON is passed as the assertion message, so a failure names its case.
            for (Map.Entry<String, String> c : cases.entrySet()) {
                assertEquals(c.getValue(), select(handle, c.getKey()), c.getKey());
            }

            // An aggregate goes into the HAVING slot, spliced after a WHERE TRUE over grouped rows.
            FilterSqlFragment having = FilterSql.generate(FilterParser.parseFiltersQueryParameter(
                    "{\"total\":[{\"operator\":\"GREATER_THAN\",\"value\":100}]}"), PROVIDER);
            // total fills only the HAVING slot, so the WHERE part stays empty.
            assertEquals("", having.whereSql());
            // Grouping by flag gives sums of 15 for TRUE (10+5), 200 for FALSE and NULL for the
            // NULL group; only 200 exceeds 100.
            assertEquals(List.of(false), handle.createQuery("SELECT t.flag FROM t GROUP BY t.flag HAVING TRUE "
                            + having.havingSql())
                    .bindMap(having.bindings()).mapTo(Boolean.class).list());
        });
    }

    private static String select(Handle handle, String filters) {
        FilterSqlFragment fragment = FilterSql.generate(FilterParser.parseFiltersQueryParameter(filters), PROVIDER);
        // Every WHERE fragment starts with "AND (" and ends in a space, so it can follow an
        // existing condition and be followed directly by ORDER BY.
        assertTrue(fragment.whereSql().startsWith("AND (") && fragment.whereSql().endsWith(" "), fragment.whereSql());
        // All binding names start with filter_, so they cannot clash with the host query's own
        // :name.
        assertTrue(fragment.bindings().keySet().stream().allMatch(k -> k.startsWith("filter_")));

        // The host query binds a parameter of its own next to the filter values.
        return String.join("", handle.createQuery("SELECT t.name FROM t WHERE t.name <> :name "
                        + fragment.whereSql() + "ORDER BY t.name")
                .bind("name", "x")
                .bindMap(fragment.bindings())
                .mapTo(String.class)
                .list());
    }

    @Test
    void filtersAreParsedOrRefused() {
        // No parameter, or a blank one, filters nothing.
        for (String none : new String[]{null, " ", "{}"}) {
            // A null parameter, a blank one and an empty object all give no SQL and no bindings.
            FilterSqlFragment fragment = FilterSql.generate(FilterParser.parseFiltersQueryParameter(none), PROVIDER);
            assertEquals("", fragment.whereSql() + fragment.havingSql());
            assertTrue(fragment.bindings().isEmpty());
        }
        // Filters built directly from an empty map behave the same way.
        assertEquals("", FilterSql.generate(Filters.create(Map.of()), PROVIDER).whereSql());

        // Operators without a value bind nothing.
        assertTrue(FilterSql.generate(FilterParser.parseFiltersQueryParameter(
                "{\"txt\":[{\"operator\":\"IS_NULL\",\"value\":\"ignored\"}]}"), PROVIDER).bindings().isEmpty());

        // Each of these is refused by the parser: not JSON, a non-object root, a field not mapped
        // to an array, a condition that is not an object, a missing or unknown operator, a missing
        // or array value, non-numeric text for a numeric operator and a fractional length.
        for (String malformed : new String[]{
                "not json",
                "[]",
                "{\"txt\":{\"operator\":\"EQUALS\",\"value\":\"a\"}}",
                "{\"txt\":[\"EQUALS\"]}",
                "{\"txt\":[{\"value\":\"a\"}]}",
                "{\"txt\":[{\"operator\":\"LIKE\",\"value\":\"a\"}]}",
                "{\"txt\":[{\"operator\":\"EQUALS\"}]}",
                "{\"txt\":[{\"operator\":\"EQUALS\",\"value\":[\"a\"]}]}",
                "{\"num\":[{\"operator\":\"GREATER_THAN\",\"value\":\"ten\"}]}",
                "{\"txt\":[{\"operator\":\"LENGTH_EQUALS\",\"value\":2.5}]}"}) {
            assertThrows(IllegalArgumentException.class, () -> FilterParser.parseFiltersQueryParameter(malformed), malformed);
        }

        // An unknown field, even without conditions, or an operator the field's matcher does not
        // support, is refused when the SQL is built.
        for (String unsupported : new String[]{
                "{\"nope\":[]}",
                "{\"num\":[{\"operator\":\"EQUALS\",\"value\":\"1\"}]}",
                "{\"addr\":[{\"operator\":\"CONTAINS\",\"value\":\"10.\"}]}",
                "{\"txt\":[{\"operator\":\"IN_CIDR\",\"value\":\"10.0.0.0/8\"}]}"}) {
            // These parse, so the error can only come from generate: num supports EQUALS_NUMERIC
            // rather than EQUALS, addr has no CONTAINS and txt has no IN_CIDR.
            Filters filters = FilterParser.parseFiltersQueryParameter(unsupported);
            assertThrows(IllegalArgumentException.class, () -> FilterSql.generate(filters, PROVIDER), unsupported);
        }
    }

    @Test
    void bucketsWidenWithTheRangeAndSuitPostgres() {
        // A fixed end keeps the thresholds exact: three hours is still MINUTE and one millisecond
        // more is HOUR; seven days is HOUR, eight is DAY, 181 is WEEK and four years is MONTH.
        DateTime to = new DateTime(2026, 1, 10, 0, 0);
        assertEquals(Bucketing.Type.MINUTE, type(to.minusHours(3), to));
        assertEquals(Bucketing.Type.HOUR, type(to.minusHours(3).minusMillis(1), to));
        assertEquals(Bucketing.Type.HOUR, type(to.minusDays(7), to));
        assertEquals(Bucketing.Type.DAY, type(to.minusDays(8), to));
        assertEquals(Bucketing.Type.WEEK, type(to.minusDays(181), to));
        assertEquals(Bucketing.Type.MONTH, type(to.minusYears(4), to));
        // The all-time range is bucketed by month as well.
        assertEquals(Bucketing.Type.MONTH, Bucketing.getConfig(TimeRangeFactory.allTime()).type());

        // Each name serves both as a date_trunc field and as a "1 <name>" step, as the histogram
        // queries use them, and the rows map to histogram entries.
        for (Bucketing.Type type : Bucketing.Type.values()) {
            Bucketing.BucketingConfiguration config = Bucketing.BucketingConfiguration.create(type);
            // The series runs from date_trunc of three bucket sizes before to, up to to, in steps
            // of '1 <name>'. Each bucket is a single series value, so every row counts 1, and
            // truncation with the inclusive end allows 3 or 4 rows.
            List<GenericIntegerHistogramEntry> buckets = test.node.getDatabase().withHandle(handle -> handle
                    .createQuery("SELECT b.bucket AS bucket, COUNT(*) AS value FROM generate_series("
                            + "date_trunc(:date_trunc, :tr_from::timestamptz), :tr_to::timestamptz, :step::interval) AS b(bucket) "
                            + "GROUP BY b.bucket ORDER BY b.bucket")
                    .bind("date_trunc", type.getDateTruncName())
                    .bind("step", "1 " + type.getDateTruncName())
                    .bind("tr_from", to.minus(3 * config.bucketSizeMs()))
                    .bind("tr_to", to)
                    .mapTo(GenericIntegerHistogramEntry.class)
                    .list());
            assertTrue(buckets.size() >= 3 && buckets.size() <= 4, type + ": " + buckets);
            assertEquals(1, buckets.get(0).value());
        }
    }

    /**
     * Picks the bucket type Bucketing chooses for the range from from to to.
     */
    private static Bucketing.Type type(DateTime from, DateTime to) {
        return Bucketing.getConfig(TimeRange.create(from, to, false)).type();
    }

    @Test
    void cidrParsesAndContains() {
        CIDR network = CIDR.parse("172.16.0.0/12");
        assertTrue(network.contains(InetAddresses.forString("172.31.255.255")));
        assertFalse(network.contains(InetAddresses.forString("172.32.0.0")));
        // ac10::1 begins with the same two bytes as 172.16 but is IPv6, so the family is checked,
        // not only the leading bits.
        assertFalse(network.contains(InetAddresses.forString("ac10::1")));
        assertFalse(network.isSingleHost());
        // toString parses back to an equal CIDR.
        assertEquals(network, CIDR.parse(network.toString()));

        CIDR v6 = CIDR.parse("fec0::/10");
        // fec0::/10 reaches up to feff::; an IPv4 address is never contained in it.
        assertTrue(v6.contains(InetAddresses.forString("feff::1")));
        assertFalse(v6.contains(InetAddresses.forString("10.0.0.1")));

        // A plain address is the network of that host; /0 holds every address of its family.
        CIDR host = CIDR.parse("2001:db8::1");
        assertTrue(host.isSingleHost());
        assertTrue(CIDR.parse("0.0.0.0/0").contains(InetAddresses.forString("203.0.113.9")));

        // Host bits below the prefix are refused rather than masked off.
        assertTrue(assertThrows(IllegalArgumentException.class, () -> CIDR.parse("10.0.0.1/8"))
                .getMessage().startsWith("Host bits set"));
        // A prefix over 32, an empty or negative prefix, a hostname, three octets and an empty
        // string are all refused.
        for (String invalid : new String[]{"10.0.0.0/33", "10.0.0.0/", "10.0.0.0/-1", "example.org", "10.0.0/8", ""}) {
            assertThrows(IllegalArgumentException.class, () -> CIDR.parse(invalid), invalid);
        }
    }

}
