package android.app.wallpaper;

/**
 * Host support, not app code: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class,
 * which SDK 35 lacks, so WallpaperManager cannot load under Robolectric without it. Never built.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
