/*
 * Drives the local video list activity under Robolectric, with videos planted through FakeMedia.
 * The tests check the title bar, the rows, the intent a tap starts, the back button, and the
 * message shown when there are no videos. The adapter or the message appears only after the
 * activity has loaded, so each test waits with FakeMedia.waitFor before reading them.
 */
package com.weltetro.huadaoplayer.video;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetro.huadaoplayer.FakeMedia;
import com.weltetro.huadaoplayer.R;
import com.weltetro.huadaoplayer.domain.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local video list. */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    @Before
    public void setUp() {
        // Runs before every test; noVideoShowsTheMessage adds nothing after it, so the list it
        // loads must come out empty.
        FakeMedia.install();
    }

    @Test
    public void listsTheVideosAndATapPlaysTheTappedOne() throws Exception {
        // The second argument is the duration: 7200000 ms for v1 is two hours, which the row shows
        // as 02:00:00 below.
        FakeMedia.addVideo("v0.mp4", 65000, 3000000, "/movies/v0.mp4");
        FakeMedia.addVideo("v1.mp4", 7200000, 500, "/movies/v1.mp4");
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_video);
        FakeMedia.waitFor(() -> list.getAdapter() != null);

        assertEquals("本地视频", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.bnt_right).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row for position 1, so its labels can
        // be read without the list being laid out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("v1.mp4", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("02:00:00", ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());

        // A tap hands the player the whole list plus the tapped index, and item 1 of that list
        // carries v1's path.
        list.performItemClick(row, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", -1));
        List<VideoItem> items = (List<VideoItem>) started.getSerializableExtra("videoItems");
        assertEquals("/movies/v1.mp4", items.get(1).getData());

        activity.findViewById(R.id.bnt_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noVideoShowsTheMessage() throws Exception {
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        final View none = activity.findViewById(R.id.tv_noVideo);
        // The wait itself is the check: the test passes only once the no-video view turns visible.
        FakeMedia.waitFor(() -> none.getVisibility() == View.VISIBLE);
    }
}
