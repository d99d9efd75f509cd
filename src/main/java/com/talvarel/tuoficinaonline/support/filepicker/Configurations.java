/*
 * An immutable options object built through Builder and carried as Serializable in an intent
 * extra; FilePickerActivity reads it in onCreate and uses a default build when the extra is
 * missing. The builder's values are handed to the private constructor, so later setter calls on
 * the builder don't change an instance already built.
 */
package com.talvarel.tuoficinaonline.support.filepicker;

import java.io.Serializable;

/**
 * Options of the bundled file picker, passed to FilePickerActivity in the "CONFIGS" extra.
 */
public class Configurations implements Serializable {

    /**
     * When true, FilePickerActivity asks for READ_EXTERNAL_STORAGE before opening the picker and
     * cancels if it is denied.
     */
    private final boolean checkPermission;
    /**
     * Example: 1 opens the system picker for a single file; 3 allows multiple and keeps the first
     * three accepted files.
     */
    private final int maxSelection;
    private final String[] suffixes;
    /**
     * When true, a file whose copy has zero bytes is dropped and its copy deleted.
     */
    private final boolean skipZeroSizeFiles;

    private Configurations(Builder builder) {
        checkPermission = builder.checkPermission;
        maxSelection = builder.maxSelection;
        suffixes = builder.suffixes;
        skipZeroSizeFiles = builder.skipZeroSizeFiles;
    }

    public boolean isCheckPermission() {
        return checkPermission;
    }

    /**
     * A value below 1 means no limit.
     */
    public int getMaxSelection() {
        return maxSelection;
    }

    /**
     * File extensions without the dot; empty means any extension.
     */
    public String[] getSuffixes() {
        return suffixes;
    }

    public boolean isSkipZeroSizeFiles() {
        return skipZeroSizeFiles;
    }

    /**
     * Defaults: no permission check, no selection limit, any extension, empty files kept. The
     * picker takes files by extension alone and offers no camera, so the options of media kinds
     * and capture are accepted and have no effect.
     */
    public static class Builder {
        private boolean checkPermission = false;
        /**
         * -1 is below 1, so by default there is no limit and the picker allows multiple files.
         */
        private int maxSelection = -1;
        private String[] suffixes = new String[0];
        private boolean skipZeroSizeFiles = false;

        public Builder setCheckPermission(boolean checkPermission) {
            this.checkPermission = checkPermission;
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            return this;
        }

        public Builder setShowAudios(boolean showAudios) {
            return this;
        }

        public Builder setShowVideos(boolean showVideos) {
            return this;
        }

        public Builder setShowFiles(boolean showFiles) {
            return this;
        }

        public Builder enableImageCapture(boolean imageCapture) {
            return this;
        }

        public Builder enableVideoCapture(boolean videoCapture) {
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
            return this;
        }

        public Builder setSuffixes(String... suffixes) {
            // A null array, or a call with no arguments, leaves an empty list, which accepts any
            // extension.
            this.suffixes = suffixes != null ? suffixes : new String[0];
            return this;
        }

        public Builder setSkipZeroSizeFiles(boolean skipZeroSizeFiles) {
            this.skipZeroSizeFiles = skipZeroSizeFiles;
            return this;
        }

        public Configurations build() {
            return new Configurations(this);
        }
    }
}
