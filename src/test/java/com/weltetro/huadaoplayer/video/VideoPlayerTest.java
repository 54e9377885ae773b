/*
 * Exercises the two player activities under Robolectric. VideoPlayerActivity runs on the platform
 * VideoView, whose shadow never prepares or ends by itself, so the test fires its prepared,
 * completion and error listeners by hand. VitamioPlayerActivity runs on the stub Vitamio view
 * backed by ShadowMediaPlayer, whose playback advances only as the main looper is idled. Each
 * player is started either with a list of items and a position or with a data Uri. The tests
 * follow playback, gestures, volume, switching between players, battery icons and what happens at
 * the end of the list.
 */
package com.weltetro.huadaoplayer.video;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.weltetro.huadaoplayer.R;
import com.weltetro.huadaoplayer.domain.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The system player and the enhanced player. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * Application context, used for the audio service and for sending battery broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The title is the text after the last slash, so "/movies/v0.mp4" gives "v0.mp4", matching the
     * title the players show.
     */
    private static ArrayList<VideoItem> items(String... paths) {
        ArrayList<VideoItem> items = new ArrayList<>();
        for (String path : paths) {
            VideoItem item = new VideoItem();
            item.setTitle(path.substring(path.lastIndexOf('/') + 1));
            item.setData(path);
            items.add(item);
        }
        return items;
    }

    /**
     * Uses the same two extras keys that the list activity puts on its intent.
     */
    private static Intent listIntent(ArrayList<VideoItem> items, int position) {
        return new Intent().putExtra("videoItems", items).putExtra("position", position);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Under Robolectric the main looper's clock moves only here, and every posted task or timer
     * that falls due within ms runs during the call.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger on the screen: down at x1, up at x2, 20 ms later. */
    private static void touch(android.app.Activity a, float x1, float x2) {
        // Equal x1 and x2 make a tap, and different values make a horizontal swipe; y stays at 200
        // throughout.
        long t = SystemClock.uptimeMillis();
        a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 200, 0));
        a.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 200, 0));
        a.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, 200, 0));
    }

    /**
     * Sets a 120000 ms duration and then fires the prepared listener by hand, which is what fills
     * in the 02:00 total time and starts playback.
     */
    private VideoPlayerActivity systemPlayer(Intent intent) {
        VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.videoview));
        video.setDuration(120000);
        video.getOnPreparedListener().onPrepared(null);
        return a;
    }

    @Test
    public void systemPlayerPlaysTheListItemWithItsControls() {
        ArrayList<VideoItem> items = items("/movies/v0.mp4", "/movies/v1.mp4");
        VideoPlayerActivity a = systemPlayer(listIntent(items, 0));
        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.videoview));
        View panel = a.findViewById(R.id.ll_video_panel);
        assertEquals("/movies/v0.mp4", video.getVideoPath());
        assertEquals("v0.mp4", text(a, R.id.tv_video_player_title));
        assertEquals("普通模式", text(a, R.id.tv_info));
        assertEquals("02:00", text(a, R.id.tv_video_time2));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, a.findViewById(R.id.ll_loding).getVisibility());
        // The system clock label is filled by a posted update, so it stays empty until the looper
        // has run.
        idleFor(10);
        assertFalse(text(a, R.id.tv_ststem_time).isEmpty());

        a.findViewById(R.id.bnt_player_pause).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertTrue(a.findViewById(R.id.bnt_player_pause).isSelected());
        // Two taps 100 ms apart count as a double tap, which toggles the paused video back to
        // playing.
        touch(a, 100, 100);
        idleFor(100);
        touch(a, 100, 100);
        assertEquals("a double tap plays again", ShadowVideoView.START, video.getCurrentVideoState());

        // The 1 s wait keeps the next tap from pairing with the earlier ones; the panel is then
        // checked 400 ms later, once no second tap has followed.
        idleFor(1000);
        touch(a, 100, 100);
        idleFor(400);
        assertEquals("a single tap shows the panel", View.VISIBLE, panel.getVisibility());
        idleFor(5000);
        assertEquals("the panel hides itself after 5 s", View.GONE, panel.getVisibility());

        // A 300 px swipe to the right seeks forward 30 s, from 0 to 30000; the swipe to the left
        // below goes back 30 s.
        touch(a, 100, 400);
        assertEquals("+30秒", ShadowToast.getTextOfLatestToast());
        assertEquals(30000, ((VideoView) a.findViewById(R.id.videoview)).getCurrentPosition());
        idleFor(1000);
        touch(a, 400, 100);
        assertEquals("-30秒", ShadowToast.getTextOfLatestToast());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = (SeekBar) a.findViewById(R.id.seekbar_voice);
        // Acts as a user drag, since fromUser is true, and the activity copies progress 4 into the
        // music stream volume.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 4, true);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The first click mutes, setting both the stream and the bar to 0; the second click
        // restores the 4 held before.
        a.findViewById(R.id.bnt_voice).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, volume.getProgress());
        a.findViewById(R.id.bnt_voice).performClick();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The system raises the volume as the key goes down; the bar follows on its release.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The shadow audio service does not act on the key, so the test plays the system's part by
        // setting 7 itself.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(7, volume.getProgress());

        // Completing item 0 moves on to item 1; completing the last item shows the toast and
        // closes the player.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("/movies/v1.mp4", video.getVideoPath());
        assertEquals("v1.mp4", text(a, R.id.tv_video_player_title));
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("已无更多视频", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void systemPlayerHandsTheSameVideoToTheEnhancedOneOnSwitchOrError() {
        ArrayList<VideoItem> items = items("/movies/v0.mp4", "/movies/v1.mp4");
        VideoPlayerActivity a = systemPlayer(listIntent(items, 1));
        // Switching asks first in a dialog, and only its ok button starts the enhanced player,
        // with the same list and index 1.
        a.findViewById(R.id.bnt_transformation).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(VitamioPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", -1));
        assertEquals("/movies/v1.mp4", ((List<VideoItem>) started.getSerializableExtra("videoItems")).get(1).getData());
        assertTrue(a.isFinishing());

        Uri address = Uri.parse("http://127.0.0.1/live.mp4");
        // Started with a Uri and no list, the player shows the whole address as its title.
        VideoPlayerActivity b = systemPlayer(new Intent().setData(address));
        assertEquals(address.toString(), text(b, R.id.tv_video_player_title));
        // An error from the platform player hands the same Uri to the enhanced player and closes
        // this one, instead of showing an error.
        shadowOf((VideoView) b.findViewById(R.id.videoview)).getOnErrorListener().onError(null, 1, 0);
        started = shadowOf(b).getNextStartedActivity();
        assertEquals(VitamioPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(address, started.getData());
        assertTrue(b.isFinishing());
    }

    @Test
    public void systemPlayerRulesBatteryIconsAddressEndAndExit() {
        VideoPlayerActivity a = systemPlayer(new Intent().setData(Uri.parse("http://127.0.0.1/a.mp4")));
        ImageView battery = (ImageView) a.findViewById(R.id.iv_battery);
        // The pairs mark the boundaries: 10 still shows the 10 icon but 11 shows the 20 icon, and
        // 60 shows the 60 icon but 61 shows the 80 icon.
        int[] levels = {0, 10, 11, 35, 60, 61, 100};
        int[] icons = {R.mipmap.ic_battery_0, R.mipmap.ic_battery_10, R.mipmap.ic_battery_20,
                R.mipmap.ic_battery_40, R.mipmap.ic_battery_60, R.mipmap.ic_battery_80, R.mipmap.ic_battery_100};
        for (int i = 0; i < levels.length; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", levels[i]));
            // The broadcast reaches the receiver only while the looper runs, so the icon is read
            // after idling.
            idleFor(1000);
            assertEquals("level " + levels[i], icons[i], shadowOf(battery.getDrawable()).getCreatedFromResId());
        }

        // With a single Uri there is no next item, so completion toasts 播放完毕 and finishes.
        shadowOf((VideoView) a.findViewById(R.id.videoview)).getOnCompletionListener().onCompletion(null);
        assertEquals("播放完毕", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        VideoPlayerActivity b = systemPlayer(new Intent().setData(Uri.parse("http://127.0.0.1/a.mp4")));
        b.findViewById(R.id.video_exit).performClick();
        // The exit button stops playback before the activity finishes.
        assertEquals(ShadowVideoView.STOP, shadowOf((VideoView) b.findViewById(R.id.videoview)).getCurrentVideoState());
        assertTrue(b.isFinishing());
    }

    @Test
    public void enhancedPlayerPlaysSwitchesBackAndEndsAtTheLastItem() {
        ArrayList<VideoItem> items = items("/movies/v0.mp4", "/movies/v1.mp4");
        for (VideoItem item : items) {
            // Registers each path with ShadowMediaPlayer, giving it a 120000 ms duration and no
            // preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getData()), new ShadowMediaPlayer.MediaInfo(120000, 0));
        }
        VitamioPlayerActivity a = Robolectric.buildActivity(VitamioPlayerActivity.class, listIntent(items, 1)).setup().get();
        io.vov.vitamio.widget.VideoView video = (io.vov.vitamio.widget.VideoView) a.findViewById(R.id.videoview);
        // Idling lets the asynchronous prepare complete, and the prepared handling then fills in
        // the title and total time.
        idleFor(10);
        assertEquals("v1.mp4", text(a, R.id.tv_video_player_title));
        assertEquals("增强模式", text(a, R.id.tv_info));
        assertEquals("02:00", text(a, R.id.tv_video_time2));
        // The shadow advances the playback position with the looper clock, so 3 s of idling must
        // move it to at least 3000.
        idleFor(3000);
        assertTrue(video.getCurrentPosition() >= 3000);

        a.findViewById(R.id.bnt_player_pause).performClick();
        // While paused, idling must leave the position unchanged; the second click resumes
        // playback.
        long paused = video.getCurrentPosition();
        idleFor(3000);
        assertEquals(paused, video.getCurrentPosition());
        a.findViewById(R.id.bnt_player_pause).performClick();

        a.findViewById(R.id.bnt_transformation).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", -1));

        // Idling past the 120 s duration makes the shadow complete item 1, the last item, so the
        // player toasts 已无更多视频 and finishes.
        idleFor(120000);
        assertEquals("已无更多视频", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void enhancedPlayerShowsCannotPlayOnAnError() {
        Uri address = Uri.parse("http://127.0.0.1/broken.mp4");
        // The shadow throws this IOException when the address is set as a data source, and the
        // stub view catches it and posts an error to the activity, which answers with a 无法播放
        // dialog.
        ShadowMediaPlayer.addException(DataSource.toDataSource(address.toString()), new IOException("no such stream"));
        VitamioPlayerActivity a = Robolectric.buildActivity(VitamioPlayerActivity.class, new Intent().setData(address)).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("无法播放", ((TextView) dialog.findViewById(R.id.tv_video_info)).getText().toString());
        TextView exit = (TextView) dialog.findViewById(R.id.ok);
        assertEquals("退出播放", exit.getText().toString());
        exit.performClick();
        assertTrue(a.isFinishing());
    }
}
