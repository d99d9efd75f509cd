package com.talvarel.tuoficinaonline.support.filepicker;

import java.io.Serializable;

/**
 * Options of the bundled file picker, passed to FilePickerActivity in the "CONFIGS" extra.
 */
public class Configurations implements Serializable {

    private final boolean checkPermission;
    private final boolean showImages;
    private final boolean showAudios;
    private final boolean showVideos;
    private final boolean showFiles;
    private final boolean imageCapture;
    private final boolean videoCapture;
    private final int maxSelection;
    private final String[] suffixes;
    private final boolean skipZeroSizeFiles;

    private Configurations(Builder builder) {
        checkPermission = builder.checkPermission;
        showImages = builder.showImages;
        showAudios = builder.showAudios;
        showVideos = builder.showVideos;
        showFiles = builder.showFiles;
        imageCapture = builder.imageCapture;
        videoCapture = builder.videoCapture;
        maxSelection = builder.maxSelection;
        suffixes = builder.suffixes;
        skipZeroSizeFiles = builder.skipZeroSizeFiles;
    }

    public boolean isCheckPermission() {
        return checkPermission;
    }

    public boolean isShowImages() {
        return showImages;
    }

    public boolean isShowAudios() {
        return showAudios;
    }

    public boolean isShowVideos() {
        return showVideos;
    }

    public boolean isShowFiles() {
        return showFiles;
    }

    public boolean isImageCaptureEnabled() {
        return imageCapture;
    }

    public boolean isVideoCaptureEnabled() {
        return videoCapture;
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
     * Defaults: every kind of file shown, no capture, no permission check, no selection limit, any
     * extension, empty files kept.
     */
    public static class Builder {
        private boolean checkPermission = false;
        private boolean showImages = true;
        private boolean showAudios = true;
        private boolean showVideos = true;
        private boolean showFiles = true;
        private boolean imageCapture = false;
        private boolean videoCapture = false;
        private int maxSelection = -1;
        private String[] suffixes = new String[0];
        private boolean skipZeroSizeFiles = false;

        public Builder setCheckPermission(boolean checkPermission) {
            this.checkPermission = checkPermission;
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            this.showImages = showImages;
            return this;
        }

        public Builder setShowAudios(boolean showAudios) {
            this.showAudios = showAudios;
            return this;
        }

        public Builder setShowVideos(boolean showVideos) {
            this.showVideos = showVideos;
            return this;
        }

        public Builder setShowFiles(boolean showFiles) {
            this.showFiles = showFiles;
            return this;
        }

        public Builder enableImageCapture(boolean imageCapture) {
            this.imageCapture = imageCapture;
            return this;
        }

        public Builder enableVideoCapture(boolean videoCapture) {
            this.videoCapture = videoCapture;
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
            return this;
        }

        public Builder setSuffixes(String... suffixes) {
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
