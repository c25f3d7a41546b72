package com.lorrolor.nttools.NLogger;

import com.orhanobut.logger.FormatStrategy;

/** CSV lines for the disk log: com.orhanobut.logger.CsvFormatStrategy under the SDK's name. */
public final class CsvFormatStrategy implements FormatStrategy {

    private final FormatStrategy strategy;

    private CsvFormatStrategy(FormatStrategy strategy) {
        this.strategy = strategy;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String tag, String message) {
        strategy.log(priority, tag, message);
    }

    public static final class Builder {
        private final com.orhanobut.logger.CsvFormatStrategy.Builder builder =
                com.orhanobut.logger.CsvFormatStrategy.newBuilder();

        public Builder tag(String tag) {
            builder.tag(tag);
            return this;
        }

        public CsvFormatStrategy build() {
            return new CsvFormatStrategy(builder.build());
        }
    }
}
