package com.branelin.ringtones.tamilbhaktiringtones;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone's part, which Robolectric leaves to the test: the raw tones' duration for its media
 * player, and a stand-in for the phone's MediaStore provider that keeps the audio rows it is given.
 */
final class Phone {
    /** Every raw tone is a half-second sound. */
    static final int TONE_MS = 500;

    static void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TONE_MS, 0));
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreStandIn());
    }

    /** Stand-in for the phone's MediaStore: the audio rows kept in memory. */
    static final class MediaStoreStandIn extends ContentProvider {
        private final Map<Long, ContentValues> rows = new HashMap<>();
        private long nextId = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.put(nextId, new ContentValues(values));
            return ContentUris.withAppendedId(uri, nextId++);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            rows.values().removeIf(row -> args[0].equals(row.getAsString(MediaStore.MediaColumns.DATA)));
            return before - rows.size();
        }

        @Override
        public String getType(Uri uri) {
            ContentValues row = rows.get(ContentUris.parseId(uri));
            return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
