/*
 * Host stand-in, not part of the app: Robolectric 4.18.1's ShadowWallpaperManager names this
 * SDK 36 class, which the SDK 35 android-all jar lacks; without it WallpaperManager cannot be used.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
