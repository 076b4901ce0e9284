package app.tormera.core.distributed;

import java.lang.management.ManagementFactory;

/**
 * Information about the machine this node runs on.
 */
public class NodeInformation {

    public record Info(long memoryTotal) {}

    public Info collect() {
        return new Info(((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean())
                .getTotalMemorySize());
    }

}
