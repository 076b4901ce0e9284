/*
 * Sets up a pooled PostgreSQL connection and a Jdbi instance over it, then hands out handles and
 * transactions to the rest of the node. The constructor builds the pool from a path and
 * credentials, and registers the DateTime and UUID argument types, a DateTime column mapper and
 * every row mapper. Jdbi gets its connections through a lambda that reads the volatile dataSource
 * field on each request. That lets reopen swap the pool without rebuilding Jdbi or losing those
 * registrations. The expected order is construction, optionally reopen, then applySchema and the
 * handle methods, and finally close.
 */
package app.tormera.plugin;

import app.tormera.core.assets.identity.db.AssetIdentityExclusionEntryMapper;
import app.tormera.core.assets.identity.db.AssetLinkEntryMapper;
import app.tormera.core.assets.identity.db.DuplicateMacFindingEntryMapper;
import app.tormera.core.assets.identity.db.IdentityChangeFindingEntryMapper;
import app.tormera.core.dashboards.db.DashboardEntryMapper;
import app.tormera.core.dashboards.db.DisplayEntryMapper;
import app.tormera.core.database.generic.NumberNumberNumberAggregationResultMapper;
import app.tormera.core.detection.alerts.db.DetectionAlertEntryMapper;
import app.tormera.core.distributed.database.metrics.GaugeHistogramBucketMapper;
import app.tormera.core.ethernet.beacons.db.BeaconCheckinEntryMapper;
import app.tormera.core.ethernet.beacons.db.BeaconEntryMapper;
import app.tormera.core.ethernet.beacons.db.BeaconExclusionEntryMapper;
import app.tormera.core.ethernet.beacons.db.BeaconNoteEntryMapper;
import app.tormera.core.ethernet.beacons.db.BeaconSourceEntryMapper;
import app.tormera.core.ethernet.dhcp.db.DHCPFingerprintExclusionEntryMapper;
import app.tormera.core.ethernet.dns.tunnels.db.DnsTunnelExclusionEntryMapper;
import app.tormera.core.ethernet.dns.tunnels.db.DnsTunnelFindingEntryMapper;
import app.tormera.core.ethernet.icmp.db.IcmpExclusionEntryMapper;
import app.tormera.core.ethernet.icmp.db.IcmpRedirectEntryMapper;
import app.tormera.core.ethernet.icmp.db.IcmpTracerouteEntryMapper;
import app.tormera.core.ethernet.icmp.db.IcmpTunnelEntryMapper;
import app.tormera.core.ethernet.recon.db.ReconExclusionEntryMapper;
import app.tormera.core.ethernet.recon.db.ReconScanEntryMapper;
import app.tormera.core.ethernet.recon.db.ReconScanTargetEntryMapper;
import app.tormera.core.ethernet.spoofing.db.ArpSpoofingFindingEntryMapper;
import app.tormera.core.ethernet.spoofing.db.ArpSpoofingVictimEntryMapper;
import app.tormera.core.ethernet.spoofing.db.DhcpSpoofingFindingEntryMapper;
import app.tormera.core.ethernet.spoofing.db.DhcpSpoofingServerEntryMapper;
import app.tormera.core.ethernet.spoofing.db.DhcpSpoofingVictimEntryMapper;
import app.tormera.core.ethernet.spoofing.db.DnsSpoofingFindingEntryMapper;
import app.tormera.core.ethernet.spoofing.db.DnsSpoofingVictimEntryMapper;
import app.tormera.core.ethernet.spoofing.db.NameResolutionSpoofingFindingEntryMapper;
import app.tormera.core.ethernet.spoofing.db.NameResolutionSpoofingVictimEntryMapper;
import app.tormera.core.ethernet.spoofing.db.SpoofingExclusionEntryMapper;
import app.tormera.core.shared.db.GenericIntegerHistogramEntryMapper;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jdbi.v3.core.HandleCallback;
import org.jdbi.v3.core.HandleConsumer;
import org.jdbi.v3.core.Jdbi;
import org.jdbi.v3.core.argument.AbstractArgumentFactory;
import org.jdbi.v3.core.argument.Argument;
import org.jdbi.v3.core.config.ConfigRegistry;
import org.jdbi.v3.core.mapper.RowMapper;
import org.joda.time.DateTime;

/**
 * The node's PostgreSQL database, reached through Jdbi over a connection pool. Joda DateTime values
 * are bound as timestamptz (null as SQL NULL) and read back from timestamp columns. Every row
 * mapper that a mapTo(X.class) call needs is registered here.
 */
public class Database {

    /**
     * Kept after construction so that reopen can add a data source property and build a new pool
     * with the same URL, credentials and pool settings.
     */
    private final HikariConfig config;
    /**
     * Volatile because reopen replaces it while the Jdbi connection lambda reads it, possibly from
     * another thread.
     */
    private volatile HikariDataSource dataSource;
    private final Jdbi jdbi;

    /**
     * @param databasePath host:port/database, optionally prefixed with postgresql://
     */
    public Database(String databasePath, String username, String password) {
        this.config = new HikariConfig();
        config.setJdbcUrl("jdbc:postgresql://" + databasePath.replaceFirst("^postgresql://", ""));
        config.setUsername(username);
        config.setPassword(password);
        // At most 16 connections are open at once; further handle requests wait for the pool to
        // free one.
        config.setMaximumPoolSize(16);
        config.setPoolName("tormera");

        this.dataSource = new HikariDataSource(config);
        // The lambda reads the field on every call rather than capturing this first pool, which is
        // what makes reopen take effect.
        this.jdbi = Jdbi.create(() -> dataSource.getConnection());

        jdbi.registerArgument(new AbstractArgumentFactory<DateTime>(Types.TIMESTAMP_WITH_TIMEZONE) {
            @Override
            protected Argument build(DateTime value, ConfigRegistry config) {
                // Only the instant is kept and its zone is dropped: 12:00+02:00 is bound as 10:00
                // UTC.
                return (position, statement, ctx) -> statement.setObject(position,
                        OffsetDateTime.ofInstant(value.toDate().toInstant(), ZoneOffset.UTC));
            }
        });
        // A null UUID is bound untyped, so that PostgreSQL takes the type of the column it meets.
        jdbi.registerArgument(new AbstractArgumentFactory<UUID>(Types.OTHER) {
            @Override
            protected Argument build(UUID value, ConfigRegistry config) {
                // Non-null UUIDs go to the driver as objects under the OTHER type rather than as
                // text.
                return (position, statement, ctx) -> statement.setObject(position, value);
            }
        });
        jdbi.registerColumnMapper(DateTime.class, (rs, column, ctx) -> {
            // A NULL column yields a null DateTime instead of an exception; getDatabaseClock reads
            // its result through this mapper.
            java.sql.Timestamp ts = rs.getTimestamp(column);
            return ts == null ? null : new DateTime(ts);
        });

        // Each mapper is registered once on the shared Jdbi, so mapTo calls anywhere in the node
        // can use it.
        for (RowMapper<?> mapper : rowMappers()) {
            jdbi.registerRowMapper(mapper);
        }
    }

    /**
     * The row mappers of the parts in the build, area by area.
     */
    private static List<RowMapper<?>> rowMappers() {
        // A new mutable list is built on each call; the constructor is its only caller.
        List<RowMapper<?>> mappers = new ArrayList<>();
        // Shared
        mappers.add(new GenericIntegerHistogramEntryMapper());
        mappers.add(new NumberNumberNumberAggregationResultMapper());
        mappers.add(new DetectionAlertEntryMapper());
        // DNS tunnels
        mappers.add(new DnsTunnelFindingEntryMapper());
        mappers.add(new DnsTunnelExclusionEntryMapper());
        // Beacons
        mappers.add(new BeaconEntryMapper());
        mappers.add(new BeaconSourceEntryMapper());
        mappers.add(new BeaconCheckinEntryMapper());
        mappers.add(new BeaconNoteEntryMapper());
        mappers.add(new BeaconExclusionEntryMapper());
        // Recon
        mappers.add(new ReconScanEntryMapper());
        mappers.add(new ReconScanTargetEntryMapper());
        mappers.add(new ReconExclusionEntryMapper());
        // Spoofing
        mappers.add(new ArpSpoofingFindingEntryMapper());
        mappers.add(new ArpSpoofingVictimEntryMapper());
        mappers.add(new DhcpSpoofingFindingEntryMapper());
        mappers.add(new DhcpSpoofingVictimEntryMapper());
        mappers.add(new DhcpSpoofingServerEntryMapper());
        mappers.add(new DnsSpoofingFindingEntryMapper());
        mappers.add(new DnsSpoofingVictimEntryMapper());
        mappers.add(new NameResolutionSpoofingFindingEntryMapper());
        mappers.add(new NameResolutionSpoofingVictimEntryMapper());
        mappers.add(new SpoofingExclusionEntryMapper());
        // ICMP
        mappers.add(new IcmpRedirectEntryMapper());
        mappers.add(new IcmpTracerouteEntryMapper());
        mappers.add(new IcmpTunnelEntryMapper());
        mappers.add(new IcmpExclusionEntryMapper());
        // DHCP
        mappers.add(new DHCPFingerprintExclusionEntryMapper());
        // Asset identity
        mappers.add(new DuplicateMacFindingEntryMapper());
        mappers.add(new IdentityChangeFindingEntryMapper());
        mappers.add(new AssetLinkEntryMapper());
        mappers.add(new AssetIdentityExclusionEntryMapper());
        // Dashboards
        mappers.add(new DashboardEntryMapper());
        mappers.add(new DisplayEntryMapper());
        // Database maintenance
        mappers.add(new GaugeHistogramBucketMapper());
        return mappers;
    }

    /**
     * Runs the schema files under schema/ on the classpath, in the given order. Every statement in
     * them is idempotent, so applying them again at every start is harmless.
     */
    public void applySchema(List<String> files) {
        // Files run one after another in list order. A failing file throws and stops the rest, and
        // the files before it stay applied.
        for (String file : files) {
            String sql;
            try (InputStream in = Database.class.getResourceAsStream("/schema/" + file)) {
                // getResourceAsStream returns null for a missing resource, so a wrong file name is
                // reported here by name instead of as a NullPointerException.
                if (in == null) {
                    throw new IllegalStateException("Schema file [" + file + "] not found.");
                }
                sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new IllegalStateException("Could not read schema file [" + file + "].", e);
            }

            // Sent as one simple query, so that PostgreSQL itself splits the statements.
            useHandle(handle -> {
                // A plain JDBC Statement is used rather than a prepared one, so the text can hold
                // several statements. try-with-resources closes it even when execution fails.
                try (Statement statement = handle.getConnection().createStatement()) {
                    statement.execute(sql);
                } catch (SQLException e) {
                    // The SQLException is wrapped in an unchecked exception that carries the file
                    // name, so the caller sees which file failed.
                    throw new IllegalStateException("Could not apply schema file [" + file + "].", e);
                }
            });
        }
    }

    /**
     * Replaces the connection pool by one whose connections start with the given PostgreSQL
     * options, such as "-c work_mem=64MB". Only for the node's start, while nothing else uses the
     * database.
     */
    public void reopen(String options) {
        // The options are set on the shared config, so a later reopen replaces them rather than
        // adding to them.
        config.addDataSourceProperty("options", options);
        HikariDataSource previous = dataSource;
        // The new pool is published before the old one is closed, so the connection lambda never
        // hands out connections from a pool that is already closed.
        dataSource = new HikariDataSource(config);
        previous.close();
    }

    public <R, X extends Exception> R withHandle(HandleCallback<R, X> callback) throws X {
        // The handle is opened for the callback and closed when it returns, so it must not be kept
        // beyond the callback.
        return jdbi.withHandle(callback);
    }

    public <X extends Exception> void useHandle(HandleConsumer<X> consumer) throws X {
        jdbi.useHandle(consumer);
    }

    public <R, X extends Exception> R inTransaction(HandleCallback<R, X> callback) throws X {
        // Jdbi commits when the callback returns and rolls back when it throws.
        return jdbi.inTransaction(callback);
    }

    public <X extends Exception> void useTransaction(HandleConsumer<X> consumer) throws X {
        jdbi.useTransaction(consumer);
    }

    public DateTime getDatabaseClock() {
        // Reads the time from the database server rather than the JVM. one() requires exactly one
        // row, which SELECT NOW() always returns.
        return withHandle(handle -> handle.createQuery("SELECT NOW()").mapTo(DateTime.class).one());
    }

    public void close() {
        // Closes only the current pool; a pool replaced by reopen was already closed there.
        dataSource.close();
    }

}
