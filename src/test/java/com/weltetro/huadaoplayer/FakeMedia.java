package com.weltetro.huadaoplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the host's media database, a provider for the media authority that answers
 * MediaStore.Audio and MediaStore.Video queries with the test's own rows, after a short delay,
 * as a provider in another process takes.
 */
public class FakeMedia extends ContentProvider {
    /**
     * Each row maps a column name to its value. The lists are static, so they outlive a single
     * test.
     */
    static final List<Map<String, Object>> audio = new ArrayList<>();
    static final List<Map<String, Object>> video = new ArrayList<>();

    public static void install() {
        // Clearing here keeps rows from an earlier test out of this one.
        audio.clear();
        video.clear();
        Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
    }

    public static void addAudio(String name, long duration, long size, String data, String artist) {
        // Audio rows carry the four shared columns plus the artist.
        Map<String, Object> row = row(name, duration, size, data);
        row.put(MediaStore.Audio.Media.ARTIST, artist);
        audio.add(row);
    }

    public static void addVideo(String name, long duration, long size, String data) {
        video.add(row(name, duration, size, data));
    }

    /**
     * The keys are the MediaColumns names, which the Audio and Video projections share, so a
     * projection's column names look up the values directly.
     */
    private static Map<String, Object> row(String name, long duration, long size, String data) {
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.DURATION, duration);
        row.put(MediaStore.MediaColumns.SIZE, size);
        row.put(MediaStore.MediaColumns.DATA, data);
        return row;
    }

    /** Runs the main looper until the condition holds, while the app's own threads work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep. Each sleep gives background threads time to run,
        // and each idle runs whatever they have posted to the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the last round, so success in the final idle
        // still counts.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        try {
            // A 200 ms delay stands in for a cross-process call, so tests can check the screen
            // while a query is still running.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Video content URIs have "/video/" in their path. Any other URI, including the audio
        // ones, is answered with the audio rows.
        List<Map<String, Object>> rows = uri.getPath().contains("/video/") ? video : audio;
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            // Values follow the projection's order, so the caller's fixed cursor indexes line up.
            // A column that a row lacks comes back as null.
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded. The write operations below only return
        // null or 0, because only query is exercised.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
