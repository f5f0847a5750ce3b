package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its methods, so on SDK 35,
 * which lacks it, WallpaperManager cannot load under Robolectric. This empty class lets the shadow's
 * methods resolve; nothing on SDK 35 calls them.
 */
public final class WallpaperDescription {
}
