package com.lorrolor.nttools.NLogger;

import com.orhanobut.logger.FormatStrategy;

/** Boxed logcat format: com.orhanobut.logger.PrettyFormatStrategy under the SDK's name. */
public final class PrettyFormatStrategy implements FormatStrategy {

    private final FormatStrategy strategy;

    private PrettyFormatStrategy(FormatStrategy strategy) {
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
        private final com.orhanobut.logger.PrettyFormatStrategy.Builder builder =
                com.orhanobut.logger.PrettyFormatStrategy.newBuilder();

        public Builder showThreadInfo(boolean show) {
            builder.showThreadInfo(show);
            return this;
        }

        public Builder methodCount(int count) {
            builder.methodCount(count);
            return this;
        }

        public Builder logStrategy(com.orhanobut.logger.LogStrategy logStrategy) {
            builder.logStrategy(logStrategy);
            return this;
        }

        public Builder tag(String tag) {
            builder.tag(tag);
            return this;
        }

        public PrettyFormatStrategy build() {
            return new PrettyFormatStrategy(builder.build());
        }
    }
}
