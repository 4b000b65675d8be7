/*
 * Wraps an int of bit flags that decide which analytics reports are sent. Each ReportType owns one
 * bit, and the checks are delegated to Utils.Bitwise with the stored flags.
 */
package evlaria.models.configuration;

import evlaria.util.Utils;

public class AnalyticsReportingMode {

    private final int flags;

    public AnalyticsReportingMode(int flags) {
        this.flags = flags;
    }

    public boolean reportingEnabled() {
        return Utils.Bitwise.wasAddedAny(this.flags);
    }

    public boolean shouldReport(ReportType reportType) {
        return Utils.Bitwise.wasAdded(this.flags, reportType.intValue());
    }

    public enum ReportType {
        GLOBAL_AGGREGATION(1),
        /**
         * Bits sit four positions apart, giving values 1, 16, 256 and 4096.
         */
        BY_EVENT_TYPE(1 << 4),
        BY_MERCHANT(1 << 8),
        BY_TEAM(1 << 12);

        /**
         * 1 | 16 = 17: global aggregation plus per-event-type reporting.
         */
        public static final int DEFAULT = GLOBAL_AGGREGATION
                .intValue() | BY_EVENT_TYPE.intValue();

        private final int flag;

        ReportType(int flag) {
            this.flag = flag;
        }

        public int intValue() {
            return this.flag;
        }

    }
}
