/*
 * Stand-in for Vitamio's MediaPlayer: a native decoder that no registry here serves. This one is
 * android.media.MediaPlayer itself, with Vitamio's listener types, so playback goes through the
 * platform player.
 */
package io.vov.vitamio;

public class MediaPlayer extends android.media.MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }
}
