/*
 * Loads the node configuration from the single path argument, starts the node, and keeps the main
 * thread blocked until a shutdown hook has stopped the node.
 */
package app.tormera.core;

import app.tormera.core.configuration.NodeConfiguration;

import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Main {

    private static final Logger LOG = LogManager.getLogger(Main.class);

    public static void main(String[] args) throws Exception {
        // Exactly one argument is accepted; any other count prints the usage line and exits with
        // status 1 before anything is built.
        if (args.length != 1) {
            System.err.println("Usage: tormera <configuration file>");
            System.exit(1);
        }

        TormeraNodeImpl node = new TormeraNodeImpl(NodeConfiguration.load(Path.of(args[0])));
        node.start();
        LOG.info("Tormera node started.");

        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            LOG.info("Stopping Tormera node.");
            node.stop();
            stopped.countDown();
        }));
        // Only the shutdown hook counts the latch down, after stop returns, so main stays blocked
        // for the whole life of the process.
        stopped.await();
    }

}
