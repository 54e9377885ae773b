/*
 * Tests the local music list against FakeMedia rows. The activity queries on its own thread and
 * the provider answers after a delay, so each test waits with FakeMedia.waitFor before checking
 * the screen. The tests cover the size filter, how a row is formatted, the long-press detail
 * dialog, the intent a tap sends, pull-to-refresh with and without rows, and the empty message.
 */
package com.weltetro.huadaoplayer.audio;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetro.huadaoplayer.FakeMedia;
import com.weltetro.huadaoplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local music list. */
@RunWith(RobolectricTestRunner.class)
public class AudioListActivityTest {

    @Before
    public void setUp() {
        // Starts each test with no media rows.
        FakeMedia.install();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsAudioOverOneMegabyteWithDetailsTapAndRefresh() throws Exception {
        // The sizes probe the filter's edge: 2 MiB is listed, exactly 1048576 bytes is not, and
        // one byte over is listed. The limit is therefore strictly greater than 1 MiB.
        FakeMedia.addAudio("a.mp3", 200000, 2 * 1048576, "/music/a.mp3", "歌手A");
        FakeMedia.addAudio("tiny.mp3", 1000, 1048576, "/music/tiny.mp3", "歌手T");
        FakeMedia.addAudio("b.mp3", 3725000, 1048577, "/music/b.mp3", "歌手B");
        AudioListActivity activity = Robolectric.buildActivity(AudioListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_audio);
        // The adapter is only set once the background query's result has reached the main thread.
        FakeMedia.waitFor(() -> list.getAdapter() != null);

        assertEquals("本地音乐", text(activity.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_noAudio).getVisibility());
        assertEquals("only files over 1 MB are listed", 2, list.getAdapter().getCount());
        // Position 1 is b.mp3, because tiny.mp3 was filtered out and the remaining order is kept.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("b.mp3", text(row, R.id.tv_name));
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s, so the row shows hours.
        assertEquals("01:02:05", text(row, R.id.tv_duration));
        // The expected text comes from the same Formatter call, so the check does not depend on
        // the locale.
        assertEquals(Formatter.formatFileSize(activity, 1048577), text(row, R.id.tv_size));

        // Calls the long-press listener directly for row 1.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("b.mp3", text(dialog.getWindow().getDecorView(), R.id.tv_name_dialog));
        assertEquals("歌手B", text(dialog.getWindow().getDecorView(), R.id.tv_author_dialog));
        assertEquals("/music/b.mp3", text(dialog.getWindow().getDecorView(), R.id.tv_Location_dialog));
        dialog.findViewById(R.id.bnt_ok_dialog).performClick();
        assertFalse(dialog.isShowing());

        list.performItemClick(row, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The position extra indexes the filtered list.
        assertEquals(1, started.getIntExtra("position", -1));

        // c.mp3 is added after the first query, at 5 MiB so it passes the filter. It only appears
        // once a refresh queries again.
        FakeMedia.addAudio("c.mp3", 1000, 5 * 1048576, "/music/c.mp3", "歌手C");
        refresh(activity);
        // 100 ms is shorter than the provider's 200 ms delay, so the refresh query is still
        // running at this point.
        Thread.sleep(100);
        assertEquals("the list shown stays whole while the refresh queries", 2, list.getAdapter().getCount());
        FakeMedia.waitFor(() -> "已刷新".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, list.getAdapter().getCount());

        // The left title button closes the list.
        activity.findViewById(R.id.bnt_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noAudioShowsTheMessageAndAnEmptyRefreshSaysSo() throws Exception {
        AudioListActivity activity = Robolectric.buildActivity(AudioListActivity.class).setup().get();
        final View none = activity.findViewById(R.id.tv_noAudio);
        // With no rows at all, the empty message becomes visible.
        FakeMedia.waitFor(() -> none.getVisibility() == View.VISIBLE);

        refresh(activity);
        FakeMedia.waitFor(() -> "已刷新，无内容".equals(ShadowToast.getTextOfLatestToast()));
        // An empty refresh must still stop the spinner.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.sw)).isRefreshing());
    }

    /** A pull on the list, as SwipeRefreshLayout reports it. */
    private static void refresh(AudioListActivity activity) {
        SwipeRefreshLayout sw = (SwipeRefreshLayout) activity.findViewById(R.id.sw);
        // Shows the spinner first, the way a drag gesture would.
        sw.setRefreshing(true);
        // The listener is private and is only called by a real drag, so reflection invokes it
        // directly.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(sw, "mListener").onRefresh();
    }
}
