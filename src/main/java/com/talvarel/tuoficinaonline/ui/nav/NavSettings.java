/*
 * Immutable set of three navigation flags, created through the nested Builder. The Builder starts
 * every flag at false and returns itself from each setter so calls can be chained. The fields are
 * package-private, so the navigators in this package read them directly.
 */
package com.talvarel.tuoficinaonline.ui.nav;

public class NavSettings {

    final boolean isReference;
    final boolean isAnimated;
    final boolean shouldStack;

    private NavSettings(Builder builder) {
        isReference = builder.isReference;
        isAnimated = builder.isAnimated;
        shouldStack = builder.shouldStack;
    }

    public static class Builder {

        private boolean isReference;
        private boolean isAnimated;
        private boolean shouldStack;

        public Builder shouldStack(boolean stack) {
            shouldStack = stack;
            return this;
        }

        public Builder isReference(boolean reference) {
            isReference = reference;
            return this;
        }

        public Builder isAnimated(boolean animated) {
            isAnimated = animated;
            return this;
        }

        public NavSettings build() {
            return new NavSettings(this);
        }
    }

}
