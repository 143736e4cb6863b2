package com.utils.glide;

/**
 * How GlideMgtUtil loads an image: caching, size, placeholder and error images, and the shape
 * (rounded corners, circle) or blur applied to the result. Built with parseBuilder(base).
 */
public class ImageLoadConfig {

    /** Glide's disk cache strategies. */
    public enum DiskCache {
        NONE, SOURCE, RESULT, ALL
    }

    /** The size the image is loaded at. */
    public static class OverrideSize {
        public final int width;
        public final int height;

        public OverrideSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    boolean asBitmap;
    boolean asGif;
    boolean skipMemoryCache;
    boolean crossFade;
    boolean roundedCorners;
    boolean cropCircle;
    boolean blur;
    int cropType;
    int radius;
    int sampling = 1;
    int placeHolderResId;
    int errorResId;
    DiskCache diskCacheStrategy = DiskCache.ALL;
    OverrideSize size;

    /** A builder that starts from the given configuration's values (defaults when null). */
    public static Builder parseBuilder(ImageLoadConfig base) {
        Builder builder = new Builder();
        if (base != null) {
            ImageLoadConfig c = builder.config;
            c.asBitmap = base.asBitmap;
            c.asGif = base.asGif;
            c.skipMemoryCache = base.skipMemoryCache;
            c.crossFade = base.crossFade;
            c.roundedCorners = base.roundedCorners;
            c.cropCircle = base.cropCircle;
            c.blur = base.blur;
            c.cropType = base.cropType;
            c.radius = base.radius;
            c.sampling = base.sampling;
            c.placeHolderResId = base.placeHolderResId;
            c.errorResId = base.errorResId;
            c.diskCacheStrategy = base.diskCacheStrategy;
            c.size = base.size;
        }
        return builder;
    }

    /** A builder with the default values; the context is the caller's and is not kept. */
    public static Builder builder(android.content.Context context) {
        return parseBuilder(null);
    }

    public static Builder newBuilder(ImageLoadConfig base) {
        return parseBuilder(base);
    }

    /** Sets the values of an ImageLoadConfig one by one. */
    public static class Builder {
        final ImageLoadConfig config = new ImageLoadConfig();

        public Builder setAsBitmap(boolean v) { config.asBitmap = v; return this; }
        /** Loads an animated image (its frames) rather than one bitmap. */
        public Builder setAsGif(boolean v) { config.asGif = v; return this; }
        public Builder setSkipMemoryCache(boolean v) { config.skipMemoryCache = v; return this; }
        public Builder setCrossFade(boolean v) { config.crossFade = v; return this; }
        public Builder setRoundedCorners(boolean v) { config.roundedCorners = v; return this; }
        public Builder setCropCircle(boolean v) { config.cropCircle = v; return this; }
        public Builder setBlur(boolean v) { config.blur = v; return this; }
        /** 0 fits the image inside the size, 1 crops it to fill. */
        public Builder setCropType(int v) { config.cropType = v; return this; }
        /** Corner radius in pixels, or the blur radius when blurring. */
        public Builder setRadius(int v) { config.radius = v; return this; }
        /** The factor the image is scaled down by before blurring. */
        public Builder setSampling(int v) { config.sampling = Math.max(1, v); return this; }
        public Builder setPlaceHolderResId(int v) { config.placeHolderResId = v; return this; }
        public Builder setErrorResId(int v) { config.errorResId = v; return this; }
        public Builder setDiskCacheStrategy(DiskCache v) { config.diskCacheStrategy = v; return this; }
        public Builder setSize(OverrideSize v) { config.size = v; return this; }

        // the short names some pages use for the setters above
        public Builder setAnimate(boolean v) { return setCrossFade(v); }
        public Builder setSkipMemory(boolean v) { return setSkipMemoryCache(v); }
        public Builder placeholder(int v) { return setPlaceHolderResId(v); }
        public Builder error(int v) { return setErrorResId(v); }
        public Builder diskCacheStrategy(DiskCache v) { return setDiskCacheStrategy(v); }

        public ImageLoadConfig build() {
            return config;
        }
    }
}
