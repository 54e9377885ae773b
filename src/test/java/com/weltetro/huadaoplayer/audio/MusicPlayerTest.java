/*
 * Drives the real MusicPalyerService through its IMusicPalyerService binder and through
 * AudioPlayerActivity. prepareService fills FakeMedia with three 200 s tracks in a temporary
 * folder and registers each path with ShadowMediaPlayer. It takes the binder from onBind and
 * registers it, so the player's bindService receives it. The tests then call binder methods or
 * press player views, and run the main looper so posted work and broadcasts are delivered. The
 * fields service, binder and paths are set again in each test by prepareService.
 */
package com.weltetro.huadaoplayer.audio;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weltetro.huadaoplayer.FakeMedia;
import com.weltetro.huadaoplayer.R;
import com.weltetro.huadaoplayer.domain.Lyric;
import com.weltetro.huadaoplayer.video.VideoPlayerActivity;
import com.weltetro.huadaoplayer.view.ShowLyricText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Music playback, lyrics and the service's events, through the real service. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private MusicPalyerService service;
    private IMusicPalyerService binder;
    /**
     * The track paths sit in the temporary folder, next to which the tests write lyric files.
     */
    private String[] paths;

    /** Three tracks of the test's own, each 200 s long, and the service, bound but not created yet. */
    private ServiceController<MusicPalyerService> prepareService() {
        FakeMedia.install();
        paths = new String[3];
        for (int i = 0; i < 3; i++) {
            paths[i] = new File(folder.getRoot(), "t" + i + ".mp3").getPath();
            // Track i is named "t" + i + ".mp3" with artist "歌手" + i. At 2 MiB each track stays
            // above the 1 MiB size the audio list requires.
            FakeMedia.addAudio("t" + i + ".mp3", 200000, 2 * 1048576, paths[i], "歌手" + i);
            // MediaInfo(200000, 0) makes the shadow player report 200000 ms for this path.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(paths[i]),
                    new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        // Built but not created. onBind runs before onCreate, only to get the binder object.
        ServiceController<MusicPalyerService> controller = Robolectric.buildService(MusicPalyerService.class);
        service = controller.get();
        binder = (IMusicPalyerService) service.onBind(null);
        // Any bindService for this component now delivers this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicPalyerService.class), (android.os.IBinder) binder);
        return controller;
    }

    private void startService() {
        prepareService().create();
    }

    private AudioPlayerActivity open(Intent intent) {
        return Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
    }

    private static String text(AudioPlayerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Runs every pending main-looper task, including broadcast delivery and posted updates.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheTappedTrackWithItsControlsAndNotification() throws Exception {
        // As on Android: the player binds first, the service is created before the connection arrives.
        ServiceController<MusicPalyerService> created = prepareService();
        // Only create() runs, so the activity asks to bind before the service's onCreate.
        ActivityController<AudioPlayerActivity> player =
                Robolectric.buildActivity(AudioPlayerActivity.class, new Intent().putExtra("position", 1)).create();
        created.create();
        // The rest of the lifecycle runs after the service exists.
        AudioPlayerActivity a = player.start().postCreate(null).resume().visible().get();
        idle();
        assertEquals("t1.mp3", text(a, R.id.tv_audio_music_name));
        assertEquals("歌手1", text(a, R.id.tv_audio_music_author));
        // 200000 ms is 200 s, which shows as 03:20. The current-time half can be any two-digit
        // pair.
        assertTrue(text(a, R.id.tv_audio_time).matches("\\d\\d:\\d\\d/03:20"));
        assertTrue(binder.isPlayer());
        // A selected play button means that music is playing.
        assertTrue(a.findViewById(R.id.audio_player_or_pause).isSelected());

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("正在播放: t1.mp3", shadowOf(notification).getContentText().toString());
        // getSavedIntent gives the intent that the notification's PendingIntent wraps.
        Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AudioPlayerActivity.class.getName(), reopen.getComponent().getClassName());

        SeekBar seek = (SeekBar) a.findViewById(R.id.seekbar_audio_time);
        assertEquals(200000, seek.getMax());
        // Simulates the user dragging to 60000 ms. 60000 / 1000 gives the 60 s asserted next.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 60000, true);
        idle();
        assertEquals(60, binder.getCurrentPosition() / 1000);

        // The same button toggles pause and play, and its selected state follows.
        a.findViewById(R.id.audio_player_or_pause).performClick();
        assertFalse(binder.isPlayer());
        assertFalse(a.findViewById(R.id.audio_player_or_pause).isSelected());
        a.findViewById(R.id.audio_player_or_pause).performClick();
        assertTrue(binder.isPlayer());

        a.findViewById(R.id.bnt_audionext_right).performClick();
        idle();
        assertEquals("t2.mp3", text(a, R.id.tv_audio_music_name));
        // At the last track in sequential mode, next keeps index 2 and keeps playing.
        a.findViewById(R.id.bnt_audionext_right).performClick();
        idle();
        assertEquals("next at the last track in order does nothing", 2, binder.getAudioPosition());
        assertTrue(binder.isPlayer());
        a.findViewById(R.id.bnt_audioup_left).performClick();
        idle();
        assertEquals("t1.mp3", text(a, R.id.tv_audio_music_name));

        Button mode = (Button) a.findViewById(R.id.bnt_player_mode);
        String[] toasts = {"单曲循环", "列表循环", "顺序循环"};
        int[] backgrounds = {R.drawable.audio_one_mode_button_selector,
                R.drawable.audio_all_mode_button_selector, R.drawable.audio_default_mode_button_selector};
        // Each press moves to the next mode in the order single loop, list loop, sequential, with
        // a matching toast and background. Three presses therefore end on sequential.
        for (int i = 0; i < 3; i++) {
            mode.performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(backgrounds[i], shadowOf(mode.getBackground()).getCreatedFromResId());
        }

        // Opened again from the notification, the player keeps the service's track.
        AudioPlayerActivity again = open(reopen);
        idle();
        assertEquals("t1.mp3", text(again, R.id.tv_audio_music_name));
        assertEquals(1, binder.getAudioPosition());

        a.findViewById(R.id.audio_exit).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void nextAndPreviousFollowThePlayMode() throws Exception {
        startService();
        // Sequential: stops at both ends, and tells the player to show paused at the end.
        binder.openAudio(2);
        idle();
        binder.next();
        assertEquals(2, binder.getAudioPosition());
        Intent last = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertTrue(last.getBooleanExtra("isPause_button", false));
        binder.openAudio(1);
        binder.next();
        assertEquals("a track opened since lets next reach the last again", "t2.mp3", binder.getMusicName());
        // Previous at index 0 stays at 0, and next from 0 moves to 1.
        binder.openAudio(0);
        binder.pre();
        assertEquals(0, binder.getAudioPosition());
        binder.next();
        assertEquals(1, binder.getAudioPosition());

        // In single loop both next and previous keep the current index.
        binder.setPlayerMode(MusicPalyerService.PLAYER_MODE_ONE);
        binder.next();
        assertEquals(1, binder.getAudioPosition());
        binder.pre();
        assertEquals(1, binder.getAudioPosition());

        // List loop wraps at both ends: next from 2 goes to 0, and previous from 0 goes to 2.
        binder.setPlayerMode(MusicPalyerService.PLAYER_MODE_ALL);
        binder.openAudio(2);
        binder.next();
        assertEquals(0, binder.getAudioPosition());
        binder.pre();
        assertEquals(2, binder.getAudioPosition());

        // A finished track goes on by the mode: list loop wraps to the first.
        idle();
        // mediaPlayer is a private field of the service, read by reflection.
        shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(service, "mediaPlayer")).invokeCompletionListener();
        idle();
        assertEquals(0, binder.getAudioPosition());
        assertEquals("t0.mp3", binder.getMusicName());
    }

    /** Runs main looper tasks one at a time until the condition holds: the lyric loop reposts itself at once. */
    private static void stepUntil(java.util.function.BooleanSupplier condition) {
        // At most 10000 single tasks. The assertion fails if the condition never holds.
        for (int i = 0; i < 10000 && !condition.getAsBoolean(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void showsTheLyricBesideTheTrackOrUnderHuadaoOrSaysThereIsNone() throws Exception {
        // Track 0 has no lyric file anywhere, so the lyric view holds no lines.
        startService();
        AudioPlayerActivity a = open(new Intent().putExtra("position", 0));
        ShowLyricText lyric = (ShowLyricText) a.findViewById(R.id.audio_lyric);
        assertNull("没有找到歌词 shows", ReflectionHelpers.getField(lyric, "lyrics"));

        // t1.lrc sits beside t1.mp3. The [ti:] tag yields no line, so three lines remain, at 1000,
        // 5000 and 9000 ms.
        Files.write(new File(folder.getRoot(), "t1.lrc").toPath(),
                "[ti:t1]\n[00:01.00]一\n[00:05.00]二\n[00:09.00]三\n".getBytes(StandardCharsets.UTF_8));
        // t2.lrc exists only in the huadao folder on external storage, which tests the second
        // place lyrics are looked for.
        File huadao = new File(Environment.getExternalStorageDirectory(), "huadao");
        huadao.mkdirs();
        Files.write(new File(huadao, "t2.lrc").toPath(), "[00:00.50]别处的歌词\n".getBytes(StandardCharsets.UTF_8));
        a.findViewById(R.id.bnt_audionext_right).performClick();
        stepUntil(() -> ReflectionHelpers.getField(lyric, "lyrics") != null);
        assertEquals("t1.mp3", text(a, R.id.tv_audio_music_name));

        // The lyric button shows the lyric view and hides the animation.
        a.findViewById(R.id.bnt_audiolyric).performClick();
        assertEquals(View.VISIBLE, lyric.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.audio_anim1).getVisibility());
        // 5600 ms lies between 5000 and 9000, so index 1, the line 二, is current.
        binder.seekTo(5600);
        stepUntil(() -> (int) ReflectionHelpers.getField(lyric, "index") == 1);
        List<Lyric> lines = ReflectionHelpers.getField(lyric, "lyrics");
        assertEquals(3, lines.size());
        Canvas canvas = new Canvas();
        lyric.draw(canvas);
        // The current line is drawn first, then the earlier line, then the later one.
        assertEquals("the first line is drawn above the current one", "二一三", drawn(canvas));
        float scroll = ReflectionHelpers.getField(shadowOf(canvas), "translateY");
        // 600 ms into a 4000 ms line, the scroll is a fraction of one row above the centre.
        assertTrue("the current line scrolls within its own row from the centre: " + scroll, scroll <= 0 && scroll > -50);

        // Pausing must leave no pending message 2, which is the lyric loop's tick.
        a.findViewById(R.id.audio_player_or_pause).performClick();
        assertFalse("the lyric loop stops with the music",
                ReflectionHelpers.<android.os.Handler>getField(a, "handler").hasMessages(2));
        a.findViewById(R.id.audio_player_or_pause).performClick();
        // 9500 ms is past the last line's 9000 ms start, so index 2 is current.
        binder.seekTo(9500);
        stepUntil(() -> (int) ReflectionHelpers.getField(lyric, "index") == 2);

        // t2 has no lyric file beside it, so its single line comes from the huadao folder.
        a.findViewById(R.id.bnt_audionext_right).performClick();
        stepUntil(() -> "t2.mp3".equals(text(a, R.id.tv_audio_music_name)));
        lines = ReflectionHelpers.getField(lyric, "lyrics");
        assertEquals("别处的歌词", lines.get(0).getContent());
        canvas = new Canvas();
        lyric.draw(canvas);
        assertEquals("别处的歌词", drawn(canvas));

        // Tapping flt switches back from the lyrics to the animation.
        a.findViewById(R.id.flt).performClick();
        assertEquals(View.GONE, lyric.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.audio_anim1).getVisibility());
    }

    /**
     * Joins every drawText call in the order it was made.
     */
    private static String drawn(Canvas canvas) {
        StringBuilder drawn = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) drawn.append(shadowOf(canvas).getDrawnTextEvent(i).text);
        return drawn.toString();
    }

    @Test
    public void pausesForAVideoAndARingingCallAndStopsOnClose() throws Exception {
        startService();
        binder.openAudio(0);
        idle();
        assertTrue(binder.isPlayer());

        // Starting a video player must pause the music and drop the service's foreground state.
        Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().setData(Uri.parse("http://127.0.0.1/v.mp4"))).setup();
        idle();
        assertFalse(binder.isPlayer());
        assertTrue(shadowOf(service).isForegroundStopped());

        binder.player();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses the music, and returning to idle resumes it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertFalse(binder.isPlayer());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertTrue(binder.isPlayer());

        // The same action that the main screen's exit sends. It makes the service stop itself.
        app.sendBroadcast(new Intent("com.weltetro.huadaoplayer.serviceclose"));
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
