/*
 * Holds 26 spoofing settings in an immutable value class and builds it through a companion builder
 * that refuses to produce an instance until every setting has been supplied. The settings are
 * booleans and ints grouped by the prefixes arp, dhcp, nameres and dns, stored in final fields and
 * exposed through the accessors declared by SpoofingConfiguration. Data flows one way: callers
 * chain setters on Builder, each of which stores a value and marks one bit in a mask, then build()
 * checks the mask and passes all values positionally to the private constructor. Equality, hashing
 * and the string form are all computed from the same 26 values, in the same order.
 */
package app.tormera.core.ethernet.spoofing;

import org.jspecify.annotations.Nullable;

/**
 * Package-private and final, so code outside the package only sees the SpoofingConfiguration type;
 * the only constructor is private, so the only way to obtain an instance in the code shown is
 * through Builder.build(). Once built, no method changes any field, so an instance can be shared
 * freely between readers.
 */
final class AutoValue_SpoofingConfiguration extends SpoofingConfiguration {
    /**
     * The 26 fields fall into four blocks in declaration order: six arp, six dhcp, eight nameres
     * and six dns values. No range checks happen anywhere in this class, so zero, negative or very
     * large ints are stored and returned exactly as given.
     */
    private final boolean arpDetectionEnabled;
    private final int arpDetectionWindowMinutes;
    private final int arpOwnerLookbackHours;
    private final int arpMinimumClaims;
    private final int arpRetentionTimeDays;
    private final boolean arpAlertOnNew;
    private final boolean dhcpDetectionEnabled;
    private final int dhcpLearningPeriodHours;
    private final int dhcpDetectionWindowMinutes;
    private final int dhcpRetentionTimeDays;
    private final boolean dhcpAlertOnRogueServer;
    private final boolean dhcpAlertOnParametersChanged;
    private final boolean nameresDetectionEnabled;
    private final int nameresDetectionWindowMinutes;
    private final int nameresLlmnrNameThreshold;
    private final int nameresNbtnsNameThreshold;
    private final int nameresMdnsNameThreshold;
    private final int nameresRetentionTimeDays;
    private final int nameresResponsesRetentionTimeDays;
    private final boolean nameresAlertOnNew;
    private final boolean dnsDetectionEnabled;
    private final int dnsDetectionWindowMinutes;
    private final int dnsOwnerLookbackHours;
    private final int dnsMinimumForgedReplies;
    private final int dnsRetentionTimeDays;
    private final boolean dnsAlertOnNew;

    /**
     * Arguments are positional and many share the same type, so swapping two int parameters here
     * or in build() still compiles but silently mixes settings; the parameter order must match the
     * argument list in Builder.build().
     */
    private AutoValue_SpoofingConfiguration(
            boolean arpDetectionEnabled,
            int arpDetectionWindowMinutes,
            int arpOwnerLookbackHours,
            int arpMinimumClaims,
            int arpRetentionTimeDays,
            boolean arpAlertOnNew,
            boolean dhcpDetectionEnabled,
            int dhcpLearningPeriodHours,
            int dhcpDetectionWindowMinutes,
            int dhcpRetentionTimeDays,
            boolean dhcpAlertOnRogueServer,
            boolean dhcpAlertOnParametersChanged,
            boolean nameresDetectionEnabled,
            int nameresDetectionWindowMinutes,
            int nameresLlmnrNameThreshold,
            int nameresNbtnsNameThreshold,
            int nameresMdnsNameThreshold,
            int nameresRetentionTimeDays,
            int nameresResponsesRetentionTimeDays,
            boolean nameresAlertOnNew,
            boolean dnsDetectionEnabled,
            int dnsDetectionWindowMinutes,
            int dnsOwnerLookbackHours,
            int dnsMinimumForgedReplies,
            int dnsRetentionTimeDays,
            boolean dnsAlertOnNew) {
        this.arpDetectionEnabled = arpDetectionEnabled;
        this.arpDetectionWindowMinutes = arpDetectionWindowMinutes;
        this.arpOwnerLookbackHours = arpOwnerLookbackHours;
        this.arpMinimumClaims = arpMinimumClaims;
        this.arpRetentionTimeDays = arpRetentionTimeDays;
        this.arpAlertOnNew = arpAlertOnNew;
        this.dhcpDetectionEnabled = dhcpDetectionEnabled;
        this.dhcpLearningPeriodHours = dhcpLearningPeriodHours;
        this.dhcpDetectionWindowMinutes = dhcpDetectionWindowMinutes;
        this.dhcpRetentionTimeDays = dhcpRetentionTimeDays;
        this.dhcpAlertOnRogueServer = dhcpAlertOnRogueServer;
        this.dhcpAlertOnParametersChanged = dhcpAlertOnParametersChanged;
        this.nameresDetectionEnabled = nameresDetectionEnabled;
        this.nameresDetectionWindowMinutes = nameresDetectionWindowMinutes;
        this.nameresLlmnrNameThreshold = nameresLlmnrNameThreshold;
        this.nameresNbtnsNameThreshold = nameresNbtnsNameThreshold;
        this.nameresMdnsNameThreshold = nameresMdnsNameThreshold;
        this.nameresRetentionTimeDays = nameresRetentionTimeDays;
        this.nameresResponsesRetentionTimeDays = nameresResponsesRetentionTimeDays;
        this.nameresAlertOnNew = nameresAlertOnNew;
        this.dnsDetectionEnabled = dnsDetectionEnabled;
        this.dnsDetectionWindowMinutes = dnsDetectionWindowMinutes;
        this.dnsOwnerLookbackHours = dnsOwnerLookbackHours;
        this.dnsMinimumForgedReplies = dnsMinimumForgedReplies;
        this.dnsRetentionTimeDays = dnsRetentionTimeDays;
        this.dnsAlertOnNew = dnsAlertOnNew;
    }

    /**
     * Each accessor simply returns its final field, so repeated calls always give the same value
     * for the lifetime of the instance.
     */
    @Override
    public boolean arpDetectionEnabled() {
        return arpDetectionEnabled;
    }

    @Override
    public int arpDetectionWindowMinutes() {
        return arpDetectionWindowMinutes;
    }

    @Override
    public int arpOwnerLookbackHours() {
        return arpOwnerLookbackHours;
    }

    @Override
    public int arpMinimumClaims() {
        return arpMinimumClaims;
    }

    @Override
    public int arpRetentionTimeDays() {
        return arpRetentionTimeDays;
    }

    @Override
    public boolean arpAlertOnNew() {
        return arpAlertOnNew;
    }

    @Override
    public boolean dhcpDetectionEnabled() {
        return dhcpDetectionEnabled;
    }

    @Override
    public int dhcpLearningPeriodHours() {
        return dhcpLearningPeriodHours;
    }

    @Override
    public int dhcpDetectionWindowMinutes() {
        return dhcpDetectionWindowMinutes;
    }

    @Override
    public int dhcpRetentionTimeDays() {
        return dhcpRetentionTimeDays;
    }

    @Override
    public boolean dhcpAlertOnRogueServer() {
        return dhcpAlertOnRogueServer;
    }

    @Override
    public boolean dhcpAlertOnParametersChanged() {
        return dhcpAlertOnParametersChanged;
    }

    @Override
    public boolean nameresDetectionEnabled() {
        return nameresDetectionEnabled;
    }

    @Override
    public int nameresDetectionWindowMinutes() {
        return nameresDetectionWindowMinutes;
    }

    @Override
    public int nameresLlmnrNameThreshold() {
        return nameresLlmnrNameThreshold;
    }

    @Override
    public int nameresNbtnsNameThreshold() {
        return nameresNbtnsNameThreshold;
    }

    @Override
    public int nameresMdnsNameThreshold() {
        return nameresMdnsNameThreshold;
    }

    @Override
    public int nameresRetentionTimeDays() {
        return nameresRetentionTimeDays;
    }

    @Override
    public int nameresResponsesRetentionTimeDays() {
        return nameresResponsesRetentionTimeDays;
    }

    @Override
    public boolean nameresAlertOnNew() {
        return nameresAlertOnNew;
    }

    @Override
    public boolean dnsDetectionEnabled() {
        return dnsDetectionEnabled;
    }

    @Override
    public int dnsDetectionWindowMinutes() {
        return dnsDetectionWindowMinutes;
    }

    @Override
    public int dnsOwnerLookbackHours() {
        return dnsOwnerLookbackHours;
    }

    @Override
    public int dnsMinimumForgedReplies() {
        return dnsMinimumForgedReplies;
    }

    @Override
    public int dnsRetentionTimeDays() {
        return dnsRetentionTimeDays;
    }

    @Override
    public boolean dnsAlertOnNew() {
        return dnsAlertOnNew;
    }

    /**
     * Lists every property as name=value, separated by ", ", in declaration order and wrapped in
     * "SpoofingConfiguration{...}"; for example the output begins
     * "SpoofingConfiguration{arpDetectionEnabled=true, arpDetectionWindowMinutes=5, ..." when
     * those two values are set. Booleans print as true or false and ints as plain decimals.
     */
    @Override
    public String toString() {
        return "SpoofingConfiguration{"
                + "arpDetectionEnabled=" + arpDetectionEnabled + ", "
                + "arpDetectionWindowMinutes=" + arpDetectionWindowMinutes + ", "
                + "arpOwnerLookbackHours=" + arpOwnerLookbackHours + ", "
                + "arpMinimumClaims=" + arpMinimumClaims + ", "
                + "arpRetentionTimeDays=" + arpRetentionTimeDays + ", "
                + "arpAlertOnNew=" + arpAlertOnNew + ", "
                + "dhcpDetectionEnabled=" + dhcpDetectionEnabled + ", "
                + "dhcpLearningPeriodHours=" + dhcpLearningPeriodHours + ", "
                + "dhcpDetectionWindowMinutes=" + dhcpDetectionWindowMinutes + ", "
                + "dhcpRetentionTimeDays=" + dhcpRetentionTimeDays + ", "
                + "dhcpAlertOnRogueServer=" + dhcpAlertOnRogueServer + ", "
                + "dhcpAlertOnParametersChanged=" + dhcpAlertOnParametersChanged + ", "
                + "nameresDetectionEnabled=" + nameresDetectionEnabled + ", "
                + "nameresDetectionWindowMinutes=" + nameresDetectionWindowMinutes + ", "
                + "nameresLlmnrNameThreshold=" + nameresLlmnrNameThreshold + ", "
                + "nameresNbtnsNameThreshold=" + nameresNbtnsNameThreshold + ", "
                + "nameresMdnsNameThreshold=" + nameresMdnsNameThreshold + ", "
                + "nameresRetentionTimeDays=" + nameresRetentionTimeDays + ", "
                + "nameresResponsesRetentionTimeDays=" + nameresResponsesRetentionTimeDays + ", "
                + "nameresAlertOnNew=" + nameresAlertOnNew + ", "
                + "dnsDetectionEnabled=" + dnsDetectionEnabled + ", "
                + "dnsDetectionWindowMinutes=" + dnsDetectionWindowMinutes + ", "
                + "dnsOwnerLookbackHours=" + dnsOwnerLookbackHours + ", "
                + "dnsMinimumForgedReplies=" + dnsMinimumForgedReplies + ", "
                + "dnsRetentionTimeDays=" + dnsRetentionTimeDays + ", "
                + "dnsAlertOnNew=" + dnsAlertOnNew
                + "}";
    }

    /**
     * Compares against any SpoofingConfiguration, not only this class, and reads the other
     * object's values through its accessors rather than its fields, so a different implementation
     * with the same 26 values is considered equal. Every comparison is a primitive ==, so no null
     * handling is needed beyond the type test.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        // Identity shortcut: an instance is always equal to itself, and this skips the 26
        // comparisons.
        if (o == this) {
            return true;
        }
        // The pattern match fails for null, so a null argument falls through to return false
        // without a NullPointerException. The && chain stops at the first differing value.
        if (o instanceof SpoofingConfiguration that) {
            return this.arpDetectionEnabled == that.arpDetectionEnabled()
                    && this.arpDetectionWindowMinutes == that.arpDetectionWindowMinutes()
                    && this.arpOwnerLookbackHours == that.arpOwnerLookbackHours()
                    && this.arpMinimumClaims == that.arpMinimumClaims()
                    && this.arpRetentionTimeDays == that.arpRetentionTimeDays()
                    && this.arpAlertOnNew == that.arpAlertOnNew()
                    && this.dhcpDetectionEnabled == that.dhcpDetectionEnabled()
                    && this.dhcpLearningPeriodHours == that.dhcpLearningPeriodHours()
                    && this.dhcpDetectionWindowMinutes == that.dhcpDetectionWindowMinutes()
                    && this.dhcpRetentionTimeDays == that.dhcpRetentionTimeDays()
                    && this.dhcpAlertOnRogueServer == that.dhcpAlertOnRogueServer()
                    && this.dhcpAlertOnParametersChanged == that.dhcpAlertOnParametersChanged()
                    && this.nameresDetectionEnabled == that.nameresDetectionEnabled()
                    && this.nameresDetectionWindowMinutes == that.nameresDetectionWindowMinutes()
                    && this.nameresLlmnrNameThreshold == that.nameresLlmnrNameThreshold()
                    && this.nameresNbtnsNameThreshold == that.nameresNbtnsNameThreshold()
                    && this.nameresMdnsNameThreshold == that.nameresMdnsNameThreshold()
                    && this.nameresRetentionTimeDays == that.nameresRetentionTimeDays()
                    && this.nameresResponsesRetentionTimeDays == that.nameresResponsesRetentionTimeDays()
                    && this.nameresAlertOnNew == that.nameresAlertOnNew()
                    && this.dnsDetectionEnabled == that.dnsDetectionEnabled()
                    && this.dnsDetectionWindowMinutes == that.dnsDetectionWindowMinutes()
                    && this.dnsOwnerLookbackHours == that.dnsOwnerLookbackHours()
                    && this.dnsMinimumForgedReplies == that.dnsMinimumForgedReplies()
                    && this.dnsRetentionTimeDays == that.dnsRetentionTimeDays()
                    && this.dnsAlertOnNew == that.dnsAlertOnNew();
        }
        // Reached for null and for any object that is not a SpoofingConfiguration.
        return false;
    }

    /**
     * Folds the 26 values into one int by repeatedly multiplying the running value by 1000003 and
     * XOR-ing in the next value, in declaration order. Because equals compares the same values,
     * equal instances always produce the same hash. Reordering the steps changes the hash numbers
     * but keeps that rule intact; int overflow during multiplication simply wraps around, which
     * Java defines.
     */
    @Override
    public int hashCode() {
        // Starting from 1 and multiplying before the first XOR means the first value is mixed in
        // as 1000003 ^ value rather than on its own. For example, with arpDetectionEnabled true,
        // after the first two steps h$ is 1000003 ^ 1231 = 1001100.
        int h$ = 1;
        h$ *= 1000003;
        // Booleans contribute 1231 for true and 1237 for false, the same numbers Boolean.hashCode
        // uses, so true and false change the hash differently instead of contributing 1 and 0.
        h$ ^= arpDetectionEnabled ? 1231 : 1237;
        h$ *= 1000003;
        // Int values are XOR-ed in directly, so a value of 0 leaves h$ as it was after the
        // multiply, while still being distinguished from other values by the multiply on the next
        // step.
        h$ ^= arpDetectionWindowMinutes;
        h$ *= 1000003;
        h$ ^= arpOwnerLookbackHours;
        h$ *= 1000003;
        h$ ^= arpMinimumClaims;
        h$ *= 1000003;
        h$ ^= arpRetentionTimeDays;
        h$ *= 1000003;
        h$ ^= arpAlertOnNew ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= dhcpDetectionEnabled ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= dhcpLearningPeriodHours;
        h$ *= 1000003;
        h$ ^= dhcpDetectionWindowMinutes;
        h$ *= 1000003;
        h$ ^= dhcpRetentionTimeDays;
        h$ *= 1000003;
        h$ ^= dhcpAlertOnRogueServer ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= dhcpAlertOnParametersChanged ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= nameresDetectionEnabled ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= nameresDetectionWindowMinutes;
        h$ *= 1000003;
        h$ ^= nameresLlmnrNameThreshold;
        h$ *= 1000003;
        h$ ^= nameresNbtnsNameThreshold;
        h$ *= 1000003;
        h$ ^= nameresMdnsNameThreshold;
        h$ *= 1000003;
        h$ ^= nameresRetentionTimeDays;
        h$ *= 1000003;
        h$ ^= nameresResponsesRetentionTimeDays;
        h$ *= 1000003;
        h$ ^= nameresAlertOnNew ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= dnsDetectionEnabled ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= dnsDetectionWindowMinutes;
        h$ *= 1000003;
        h$ ^= dnsOwnerLookbackHours;
        h$ *= 1000003;
        h$ ^= dnsMinimumForgedReplies;
        h$ *= 1000003;
        h$ ^= dnsRetentionTimeDays;
        h$ *= 1000003;
        h$ ^= dnsAlertOnNew ? 1231 : 1237;
        // The result depends only on the stored values, so it is the same every time it is called
        // on one instance.
        return h$;
    }

    /**
     * Mutable builder that collects the 26 values one setter at a time; each setter returns this
     * so calls can be chained in any order. The builder is not reset by build(), so the same
     * builder can produce several instances, and changing it later does not affect an instance
     * already built.
     */
    static final class Builder extends SpoofingConfiguration.Builder {
        /**
         * Until a setter runs, these fields hold Java's defaults of false and 0; build() refuses
         * to run while any bit is clear, so those defaults never reach a built instance.
         */
        private boolean arpDetectionEnabled;
        private int arpDetectionWindowMinutes;
        private int arpOwnerLookbackHours;
        private int arpMinimumClaims;
        private int arpRetentionTimeDays;
        private boolean arpAlertOnNew;
        private boolean dhcpDetectionEnabled;
        private int dhcpLearningPeriodHours;
        private int dhcpDetectionWindowMinutes;
        private int dhcpRetentionTimeDays;
        private boolean dhcpAlertOnRogueServer;
        private boolean dhcpAlertOnParametersChanged;
        private boolean nameresDetectionEnabled;
        private int nameresDetectionWindowMinutes;
        private int nameresLlmnrNameThreshold;
        private int nameresNbtnsNameThreshold;
        private int nameresMdnsNameThreshold;
        private int nameresRetentionTimeDays;
        private int nameresResponsesRetentionTimeDays;
        private boolean nameresAlertOnNew;
        private boolean dnsDetectionEnabled;
        private int dnsDetectionWindowMinutes;
        private int dnsOwnerLookbackHours;
        private int dnsMinimumForgedReplies;
        private int dnsRetentionTimeDays;
        private boolean dnsAlertOnNew;

        // One bit per property, set once the property has been assigned.
        private int set$0;

        /**
         * Stores the value and sets bit 0 of set$0. Calling a setter again overwrites the value
         * and leaves its bit set, since OR-ing an already set bit changes nothing, so the last
         * call wins.
         */
        @Override
        public SpoofingConfiguration.Builder arpDetectionEnabled(boolean arpDetectionEnabled) {
            this.arpDetectionEnabled = arpDetectionEnabled;
            // Bit positions follow declaration order: arp settings use bits 0 to 5, dhcp bits 6 to
            // 11, nameres bits 12 to 19 and dns bits 20 to 25. Adding a property means giving it
            // the next free bit and updating the mask checked in build().
            set$0 |= 1 << 0;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder arpDetectionWindowMinutes(int arpDetectionWindowMinutes) {
            this.arpDetectionWindowMinutes = arpDetectionWindowMinutes;
            set$0 |= 1 << 1;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder arpOwnerLookbackHours(int arpOwnerLookbackHours) {
            this.arpOwnerLookbackHours = arpOwnerLookbackHours;
            set$0 |= 1 << 2;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder arpMinimumClaims(int arpMinimumClaims) {
            this.arpMinimumClaims = arpMinimumClaims;
            set$0 |= 1 << 3;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder arpRetentionTimeDays(int arpRetentionTimeDays) {
            this.arpRetentionTimeDays = arpRetentionTimeDays;
            set$0 |= 1 << 4;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder arpAlertOnNew(boolean arpAlertOnNew) {
            this.arpAlertOnNew = arpAlertOnNew;
            set$0 |= 1 << 5;
            return this;
        }

        /**
         * Bit 6 starts the dhcp block, right after the six arp bits.
         */
        @Override
        public SpoofingConfiguration.Builder dhcpDetectionEnabled(boolean dhcpDetectionEnabled) {
            this.dhcpDetectionEnabled = dhcpDetectionEnabled;
            set$0 |= 1 << 6;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder dhcpLearningPeriodHours(int dhcpLearningPeriodHours) {
            this.dhcpLearningPeriodHours = dhcpLearningPeriodHours;
            set$0 |= 1 << 7;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder dhcpDetectionWindowMinutes(int dhcpDetectionWindowMinutes) {
            this.dhcpDetectionWindowMinutes = dhcpDetectionWindowMinutes;
            set$0 |= 1 << 8;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder dhcpRetentionTimeDays(int dhcpRetentionTimeDays) {
            this.dhcpRetentionTimeDays = dhcpRetentionTimeDays;
            set$0 |= 1 << 9;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder dhcpAlertOnRogueServer(boolean dhcpAlertOnRogueServer) {
            this.dhcpAlertOnRogueServer = dhcpAlertOnRogueServer;
            set$0 |= 1 << 10;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder dhcpAlertOnParametersChanged(boolean dhcpAlertOnParametersChanged) {
            this.dhcpAlertOnParametersChanged = dhcpAlertOnParametersChanged;
            set$0 |= 1 << 11;
            return this;
        }

        /**
         * Bit 12 starts the eight-bit nameres block.
         */
        @Override
        public SpoofingConfiguration.Builder nameresDetectionEnabled(boolean nameresDetectionEnabled) {
            this.nameresDetectionEnabled = nameresDetectionEnabled;
            set$0 |= 1 << 12;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder nameresDetectionWindowMinutes(int nameresDetectionWindowMinutes) {
            this.nameresDetectionWindowMinutes = nameresDetectionWindowMinutes;
            set$0 |= 1 << 13;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder nameresLlmnrNameThreshold(int nameresLlmnrNameThreshold) {
            this.nameresLlmnrNameThreshold = nameresLlmnrNameThreshold;
            set$0 |= 1 << 14;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder nameresNbtnsNameThreshold(int nameresNbtnsNameThreshold) {
            this.nameresNbtnsNameThreshold = nameresNbtnsNameThreshold;
            set$0 |= 1 << 15;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder nameresMdnsNameThreshold(int nameresMdnsNameThreshold) {
            this.nameresMdnsNameThreshold = nameresMdnsNameThreshold;
            set$0 |= 1 << 16;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder nameresRetentionTimeDays(int nameresRetentionTimeDays) {
            this.nameresRetentionTimeDays = nameresRetentionTimeDays;
            set$0 |= 1 << 17;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder nameresResponsesRetentionTimeDays(
                int nameresResponsesRetentionTimeDays) {
            this.nameresResponsesRetentionTimeDays = nameresResponsesRetentionTimeDays;
            set$0 |= 1 << 18;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder nameresAlertOnNew(boolean nameresAlertOnNew) {
            this.nameresAlertOnNew = nameresAlertOnNew;
            set$0 |= 1 << 19;
            return this;
        }

        /**
         * Bit 20 starts the dns block.
         */
        @Override
        public SpoofingConfiguration.Builder dnsDetectionEnabled(boolean dnsDetectionEnabled) {
            this.dnsDetectionEnabled = dnsDetectionEnabled;
            set$0 |= 1 << 20;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder dnsDetectionWindowMinutes(int dnsDetectionWindowMinutes) {
            this.dnsDetectionWindowMinutes = dnsDetectionWindowMinutes;
            set$0 |= 1 << 21;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder dnsOwnerLookbackHours(int dnsOwnerLookbackHours) {
            this.dnsOwnerLookbackHours = dnsOwnerLookbackHours;
            set$0 |= 1 << 22;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder dnsMinimumForgedReplies(int dnsMinimumForgedReplies) {
            this.dnsMinimumForgedReplies = dnsMinimumForgedReplies;
            set$0 |= 1 << 23;
            return this;
        }

        @Override
        public SpoofingConfiguration.Builder dnsRetentionTimeDays(int dnsRetentionTimeDays) {
            this.dnsRetentionTimeDays = dnsRetentionTimeDays;
            set$0 |= 1 << 24;
            return this;
        }

        /**
         * Bit 25 is the highest bit used, so the complete mask covers bits 0 to 25 and fits in a
         * single int.
         */
        @Override
        public SpoofingConfiguration.Builder dnsAlertOnNew(boolean dnsAlertOnNew) {
            this.dnsAlertOnNew = dnsAlertOnNew;
            set$0 |= 1 << 25;
            return this;
        }

        /**
         * Checks that all 26 setters have been called at least once before creating the instance;
         * no check of the values themselves happens here.
         */
        @Override
        public SpoofingConfiguration build() {
            // 0x3FFFFFF is the low 26 bits all set, that is (1 << 26) - 1, which equals set$0 only
            // when every setter has run. If only dnsAlertOnNew was never set, set$0 is 0x1FFFFFF,
            // the test fails and the missing names are collected.
            if (set$0 != 0x3FFFFFF) {
                // Each missing name is appended with a leading space in declaration order, so with
                // arpMinimumClaims and dnsAlertOnNew unset the message becomes "Missing required
                // properties: arpMinimumClaims dnsAlertOnNew".
                StringBuilder missing = new StringBuilder();
                // Each test isolates one bit with AND; a zero result means that setter was never
                // called.
                if ((set$0 & (1 << 0)) == 0) {
                    missing.append(" arpDetectionEnabled");
                }
                if ((set$0 & (1 << 1)) == 0) {
                    missing.append(" arpDetectionWindowMinutes");
                }
                if ((set$0 & (1 << 2)) == 0) {
                    missing.append(" arpOwnerLookbackHours");
                }
                if ((set$0 & (1 << 3)) == 0) {
                    missing.append(" arpMinimumClaims");
                }
                if ((set$0 & (1 << 4)) == 0) {
                    missing.append(" arpRetentionTimeDays");
                }
                if ((set$0 & (1 << 5)) == 0) {
                    missing.append(" arpAlertOnNew");
                }
                if ((set$0 & (1 << 6)) == 0) {
                    missing.append(" dhcpDetectionEnabled");
                }
                if ((set$0 & (1 << 7)) == 0) {
                    missing.append(" dhcpLearningPeriodHours");
                }
                if ((set$0 & (1 << 8)) == 0) {
                    missing.append(" dhcpDetectionWindowMinutes");
                }
                if ((set$0 & (1 << 9)) == 0) {
                    missing.append(" dhcpRetentionTimeDays");
                }
                if ((set$0 & (1 << 10)) == 0) {
                    missing.append(" dhcpAlertOnRogueServer");
                }
                if ((set$0 & (1 << 11)) == 0) {
                    missing.append(" dhcpAlertOnParametersChanged");
                }
                if ((set$0 & (1 << 12)) == 0) {
                    missing.append(" nameresDetectionEnabled");
                }
                if ((set$0 & (1 << 13)) == 0) {
                    missing.append(" nameresDetectionWindowMinutes");
                }
                if ((set$0 & (1 << 14)) == 0) {
                    missing.append(" nameresLlmnrNameThreshold");
                }
                if ((set$0 & (1 << 15)) == 0) {
                    missing.append(" nameresNbtnsNameThreshold");
                }
                if ((set$0 & (1 << 16)) == 0) {
                    missing.append(" nameresMdnsNameThreshold");
                }
                if ((set$0 & (1 << 17)) == 0) {
                    missing.append(" nameresRetentionTimeDays");
                }
                if ((set$0 & (1 << 18)) == 0) {
                    missing.append(" nameresResponsesRetentionTimeDays");
                }
                if ((set$0 & (1 << 19)) == 0) {
                    missing.append(" nameresAlertOnNew");
                }
                if ((set$0 & (1 << 20)) == 0) {
                    missing.append(" dnsDetectionEnabled");
                }
                if ((set$0 & (1 << 21)) == 0) {
                    missing.append(" dnsDetectionWindowMinutes");
                }
                if ((set$0 & (1 << 22)) == 0) {
                    missing.append(" dnsOwnerLookbackHours");
                }
                if ((set$0 & (1 << 23)) == 0) {
                    missing.append(" dnsMinimumForgedReplies");
                }
                if ((set$0 & (1 << 24)) == 0) {
                    missing.append(" dnsRetentionTimeDays");
                }
                if ((set$0 & (1 << 25)) == 0) {
                    missing.append(" dnsAlertOnNew");
                }
                // The builder's state is left unchanged by the failure, so a caller can set the
                // missing values and call build() again.
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // All 26 bits are set at this point, so every value passed was supplied explicitly by
            // a caller; the argument order must stay aligned with the private constructor's
            // parameter list.
            return new AutoValue_SpoofingConfiguration(
                    this.arpDetectionEnabled,
                    this.arpDetectionWindowMinutes,
                    this.arpOwnerLookbackHours,
                    this.arpMinimumClaims,
                    this.arpRetentionTimeDays,
                    this.arpAlertOnNew,
                    this.dhcpDetectionEnabled,
                    this.dhcpLearningPeriodHours,
                    this.dhcpDetectionWindowMinutes,
                    this.dhcpRetentionTimeDays,
                    this.dhcpAlertOnRogueServer,
                    this.dhcpAlertOnParametersChanged,
                    this.nameresDetectionEnabled,
                    this.nameresDetectionWindowMinutes,
                    this.nameresLlmnrNameThreshold,
                    this.nameresNbtnsNameThreshold,
                    this.nameresMdnsNameThreshold,
                    this.nameresRetentionTimeDays,
                    this.nameresResponsesRetentionTimeDays,
                    this.nameresAlertOnNew,
                    this.dnsDetectionEnabled,
                    this.dnsDetectionWindowMinutes,
                    this.dnsOwnerLookbackHours,
                    this.dnsMinimumForgedReplies,
                    this.dnsRetentionTimeDays,
                    this.dnsAlertOnNew);
        }
    }
}
