/*
 * Robolectric tests of the launcher screen. setUp resolves the manifest's launch intent, checks
 * that it names MainActivity and runs the activity through its full start. The tests press views,
 * then check the started intents, toasts, the exit dialog, the sent broadcasts and the finishing
 * state through shadows. FakeMedia is installed first, so any list screen started here queries the
 * test's rows and not the host's media.
 */
package com.weltetro.huadaoplayer;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.weltetro.huadaoplayer.audio.AudioListActivity;
import com.weltetro.huadaoplayer.video.VideoListActivity;
import com.weltetro.huadaoplayer.video.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen as the manifest's launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Installed before any activity exists, so the audio list built in the exit test queries
        // empty fake rows.
        FakeMedia.install();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails early if the launcher entry names another activity. Without this check, the tests
        // would exercise a screen that the launcher never starts.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() drives create, start, postCreate, resume and visible in order.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    @Test
    public void mainScreenShowsTitleTilesAndOpensEachList() {
        assertEquals("花盗影音", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.bnt_left).getVisibility());
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Reads the private "animation" field. hasStarted shows that the tile animation ran during
        // setup.
        Animation tiles = ReflectionHelpers.getField(activity, "animation");
        assertTrue(tiles.hasStarted());

        // Position 0 must open the video list and position 1 the audio list.
        // getNextStartedActivity removes the intent it returns, so each assert sees its own click.
        grid.performItemClick(null, 0, 0);
        assertEquals(VideoListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        grid.performItemClick(null, 1, 1);
        assertEquals(AudioListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.bnt_right).performClick();
        assertEquals("QQ:123456789", ShadowToast.getTextOfLatestToast());

        // Clearing first means a later assertSame can only pass if resume sets the same Animation
        // instance again.
        grid.clearAnimation();
        controller.pause().resume();
        assertSame("the tiles animate again on resume", tiles, grid.getAnimation());

        // true means the key was consumed. The activity is then expected not to finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse("back only sends the task to the background", activity.isFinishing());
    }

    @Test
    public void goPlaysTheTypedAddressAndIgnoresBlankInput() {
        EditText http = (EditText) activity.findViewById(R.id.et_http);
        // Whitespace-only input counts as blank, so no activity is started.
        http.setText("   ");
        activity.findViewById(R.id.tv_go).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The surrounding spaces must be trimmed before the address becomes the intent's data URI.
        http.setText(" http://127.0.0.1/movie.mp4 ");
        activity.findViewById(R.id.tv_go).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.parse("http://127.0.0.1/movie.mp4"), started.getData());

        activity.findViewById(R.id.tv_clean).performClick();
        assertEquals("", http.getText().toString());
    }

    @Test
    public void exitYesClosesEveryScreenAndNoOnlyTheDialog() {
        // A second screen is built before exit, to show that "yes" closes every screen and not
        // only the main one.
        AudioListActivity list = Robolectric.buildActivity(AudioListActivity.class).setup().get();

        activity.findViewById(R.id.close).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // "No" only dismisses the dialog, so the activity must not be finishing.
        dialog.findViewById(R.id.close_dialog_n).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.close).performClick();
        // The old reference shows again, so a second press reshows the same dialog.
        assertTrue(dialog.isShowing());
        ((Button) dialog.findViewById(R.id.close_dialog_y)).performClick();
        // Runs any work posted by the click before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must carry this action. MusicPlayerTest shows that the music service
        // stops itself when it receives this action.
        assertEquals("com.weltetro.huadaoplayer.serviceclose", sent.get(sent.size() - 1).getAction());
        assertTrue(activity.isFinishing());
        assertTrue(list.isFinishing());
    }
}
