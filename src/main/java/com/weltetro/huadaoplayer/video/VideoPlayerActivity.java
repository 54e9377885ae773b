/*
 * Runs a full-screen video player on VideoView. onCreate reads a video list, a start index and a
 * URI from the launching Intent, loads one source, and wires the player, seek-bar, gesture and
 * button listeners. Once the player is prepared, PROGRESS messages on the shared handler repaint
 * elapsed time, buffer, battery icon and clock every second until isDestroy is set. DELAYED_HIDE
 * messages hide the control panel five seconds after an interaction. On a playback error, or on
 * the dialog's confirm button, the same list, URI and index are handed to VitamioPlayerActivity
 * and this screen finishes.
 */
package com.weltetro.huadaoplayer.video;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.weltetro.huadaoplayer.BaseActivity;
import com.weltetro.huadaoplayer.R;
import com.weltetro.huadaoplayer.domain.VideoItem;
import com.weltetro.huadaoplayer.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 系统播放器
 */
public class VideoPlayerActivity extends BaseActivity {

    /**
     * Message codes for the handler: PROGRESS drives the once-per-second refresh loop and
     * DELAYED_HIDE collapses the control panel.
     */
    private static final int PROGRESS = 0;
    private static final int DELAYED_HIDE = 1;

    private VideoView videoView;//视频播放控件
    private TextView tv_video_player_title;//文件名
    private ImageView iv_battery;//电量显示图片控件
    private TextView tv_ststem_time;//系统时间
    private Button bnt_voice;//静音按钮
    private SeekBar seekbar_voice;//音量调节控件
    private Button bnt_transformation;//切换播放按钮
    private Button bnt_player_pause;//播放暂停按钮
    private TextView tv_video_time1;//播放时间
    private SeekBar seekbar_video_time;//播放进度
    private TextView tv_video_time2;//视频总时长
    private Button video_exit;//退出按钮
    /**
     * 1.消息发送
     * 2.消息接收
     * 3.线程同步数据
     */
    private Handler handler = new Handler() {
        // The handler is created during construction on the main thread, so messages run there and
        // may touch views directly.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS:
                    // Position is in milliseconds, and onPrepared sets the seek bar max to the
                    // duration in the same unit, so the value serves directly as progress.
                    int CurrentPosition = videoView.getCurrentPosition();
                    tv_video_time1.setText(StringUtils.generateTime(CurrentPosition));
                    seekbar_video_time.setProgress(CurrentPosition);
                    //设置电量
                    setBattery();
                    //设置系统时间
                    tv_ststem_time.setText(StringUtils.getSystemTime());

                    //设置视频缓冲进度
                    updateVideoBufferProgress();
                    // isDestroy is set in onDestroy, which ends the self-rescheduling loop even if
                    // a tick is running at that moment.
                    if (!isDestroy) {
                        // Clearing any queued PROGRESS before re-posting keeps at most one tick
                        // pending, for example when onPrepared sends a fresh tick for the next
                        // video while the loop is already running.
                        handler.removeMessages(PROGRESS);
                        handler.sendEmptyMessageDelayed(PROGRESS, 1000);
                    }
                    break;
                case DELAYED_HIDE:
                    ControlpanelHide();
                    //隐藏视频控制面板
                    break;
            }
        }
    };
    /**
     * Set only in onDestroy. Read by the PROGRESS branch to stop rescheduling.
     */
    private boolean isDestroy = false;
    private BroadcastReceiver receiver;
    /**
     * Latest battery level taken from ACTION_BATTERY_CHANGED. It stays 0 until the receiver gets a
     * broadcast, which shows the empty icon.
     */
    private int level;
    private AudioManager audioManager;
    /**
     * Last chosen volume level. Muting sets the stream to 0 but leaves this value, so unmuting can
     * restore it.
     */
    private int currentVolume;
    private int maxVolume;
    private TextView tv_info;
    private boolean isMute = false;
    /**
     * True while playing. Set in onPrepared and flipped by playerOrpause.
     */
    private boolean isPlayer = false;
    /**
     * Index of the current video in videoItems. It is also handed to VitamioPlayerActivity so that
     * player starts on the same item.
     */
    private int position;
    private LinearLayout ll_video_panel;
    private GestureDetector detector;
    private float screenWidth;//屏幕宽
    private float screenHeight;//屏幕高
    private AlertDialog dialog_switch;
    private TextView tv_video_info;
    private LinearLayout ll_loding;
    private LinearLayout ll_k_loding;
    private TextView tv;
    private List<VideoItem> videoItems;
    private Uri uri;
    /**
     * Playback position in milliseconds, saved in onPause and sought back in onResume.
     */
    private int videoCurrentPosition;

    @Override
    public View setChildView() {

        // Returns the player layout, inflated without a parent, whose ids initview looks up.
        return View.inflate(this, R.layout.activity_video_player, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将此activity放入activity堆栈中
        putActivityStack(this);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置屏幕高亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //获取屏幕的宽高
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        //隐藏标题栏
        setTitleBar(View.GONE);
        //广播通知暂停音乐播放
        this.notifyChange("com.weltetro.huadaoplayer.musicpuase");

        // Order matters here. Views must be found before tv_info is set and before setData and
        // setListener use them. getData must fill videoItems, position and uri before setData
        // picks the source.
        initview();
        initdialog();
        tv_info.setText("普通模式");

        getData();

        setData();
        setListener();
        setAudio();
    }

    /**
     * Passes the list, the URI and the current index. The cast holds because the list came from
     * getSerializableExtra, and a null list passes through as null.
     */
    private void playerSwitch() {
        Intent intent = new Intent(this, VitamioPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoItems", (Serializable) videoItems);
        intent.putExtras(bundle);
        intent.setData(uri);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * 音量调节
     */
    private void setAudio() {
        // The slider range equals the music stream's volume steps, so progress maps one to one
        // onto stream volume. For example, with a max of 15 and a current level of 7, the thumb
        // sits near the middle.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //播放器音量的获取
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        //获取最大音量
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        seekbar_voice.setMax(maxVolume);
        seekbar_voice.setProgress(currentVolume);
    }

    /**
     * 设置获取后的数据
     */
    private void setData() {
        // When both are present, the list wins over the URI. position must be a valid index into
        // the list.
        if (videoItems != null && videoItems.size() > 0) {
            VideoItem videoItem = videoItems.get(position);
            tv_video_player_title.setText(videoItem.getTitle());
            videoView.setVideoPath(videoItem.getData());
        } else if (uri != null) {
            videoView.setVideoURI(uri);
            tv_video_player_title.setText(uri.toString());
        }
    }

    /**
     * 获取视频列表
     */
    private void getData() {
        // Null when the extra is absent. position defaults to 0 and uri is null for launches
        // without data.
        videoItems = (List<VideoItem>) getIntent().getSerializableExtra("videoItems");
        position = getIntent().getIntExtra("position", 0);
        uri = getIntent().getData();
    }

    /**
     * 播放下一个视屏
     */
    private void playerNextVideo() {
        // Advances first, then checks the bounds. With 3 items at position 2, the index becomes 3,
        // fails the check, is set back to 2, and the screen closes with a toast.
        position++;
        if (videoItems != null && videoItems.size() > 0) {
            if (position < videoItems.size() && position >= 0) {

                VideoItem videoItem = videoItems.get(position);
                tv_video_player_title.setText(videoItem.getTitle());
                videoView.setVideoPath(videoItem.getData());
            } else {
                position = videoItems.size() - 1;
                Toast.makeText(this, "已无更多视频", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (uri != null) {
            Toast.makeText(this, "播放完毕", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 消息和广播解除注册
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PROGRESS removal and isDestroy together stop the refresh loop. The receiver being
        // unregistered was registered in setListener during onCreate.
        handler.removeMessages(PROGRESS);
        isDestroy = true;
        unregisterReceiver(receiver);
        receiver = null;
    }

    /**
     * 设置视频播放器暂停的位置
     */
    @Override
    protected void onPause() {
        if (videoView != null) {
            // Saving here and seeking back in onResume lets a return to the screen continue from
            // the same point.
            videoCurrentPosition = videoView.getCurrentPosition();
        }
        super.onPause();
    }

    /**
     * 设置视频播放器跳转的位置
     */
    @Override
    protected void onResume() {
        if (videoView != null) {
            // On the first resume videoCurrentPosition is still 0, so this seeks to the start.
            videoView.seekTo(videoCurrentPosition);
        }
        super.onResume();
    }

    /**
     * 初始化view
     */
    private void initview() {
        videoView = (VideoView) findViewById(R.id.videoview);
        tv_video_player_title = (TextView) findViewById(R.id.tv_video_player_title);
        iv_battery = (ImageView) findViewById(R.id.iv_battery);
        tv_ststem_time = (TextView) findViewById(R.id.tv_ststem_time);
        bnt_voice = (Button) findViewById(R.id.bnt_voice);
        seekbar_voice = (SeekBar) findViewById(R.id.seekbar_voice);
        bnt_transformation = (Button) findViewById(R.id.bnt_transformation);
        bnt_player_pause = (Button) findViewById(R.id.bnt_player_pause);
        tv_video_time1 = (TextView) findViewById(R.id.tv_video_time1);
        seekbar_video_time = (SeekBar) findViewById(R.id.seekbar_video_time);
        tv_video_time2 = (TextView) findViewById(R.id.tv_video_time2);
        video_exit = (Button) findViewById(R.id.video_exit);
        tv_info = (TextView) findViewById(R.id.tv_info);
        ll_video_panel = (LinearLayout) findViewById(R.id.ll_video_panel);
        tv = (TextView) findViewById(R.id.tv);
        ll_loding = (LinearLayout) findViewById(R.id.ll_loding);
        ll_k_loding = (LinearLayout) findViewById(R.id.ll_k_loding);
    }

    /**
     * 1.播放准备监听
     * 2.播放完毕监听
     * 3.播放出错监函数监听
     */
    private void setListener() {
        // The prepared listener is the one that starts both playback and the progress loop, so no
        // time or progress is drawn before the source is ready.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // This also fires again for each next video loaded with setVideoPath, so playback
                // resumes by itself after a switch.
                videoView.start();
                isPlayer = true;
                int Duration = videoView.getDuration();
                tv_video_time2.setText(StringUtils.generateTime(Duration));
                // Using the duration in milliseconds as max lets the seek bar's progress feed
                // seekTo without conversion.
                seekbar_video_time.setMax(Duration);
                // Sends the first tick. Later ticks are rescheduled by the handler itself.
                handler.sendEmptyMessage(PROGRESS);

                // Hides the initial loading overlay once the first frame can play.
                ll_loding.setVisibility(View.GONE);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion either loads the next list item or finishes the screen.
                playerNextVideo();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Hands off to the other player, stops this one and finishes. Returning true marks
                // the error handled, so the completion listener is not called as well.
                playerSwitch();
                videoView.stopPlayback();
                VideoPlayerActivity.this.finish();

                return true;
            }
        });
        //网络拖动发生卡顿的时候调用监函数
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    // ll_k_loding is shown while the player stalls to buffer and hidden when
                    // playback continues.
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        //卡顿开始
                        ll_k_loding.setVisibility(View.VISIBLE);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        //卡顿结束
                        ll_k_loding.setVisibility(View.GONE);
                        break;
                }
                return true;
            }
        });
        //拖动进度条切换视频播放时间
        seekbar_video_time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser filter matters because the PROGRESS loop calls setProgress every
                // second. Without it, each tick would seek the video to where it already is.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While a thumb is being dragged, the auto-hide is cancelled. Releasing it starts
                // a new five-second countdown.
                removeHideControlpanelMessage();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendHideControlpanelMessage();
            }
        });
        //拖动音量调节按钮调节音量
        seekbar_voice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags change the stream volume. Programmatic setProgress calls
                    // from updateVolume and muting do not loop back here.
                    updateVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                removeHideControlpanelMessage();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendHideControlpanelMessage();
            }
        });
        //注册广播
        IntentFilter filter = new IntentFilter();
        // Battery updates go to MyReceiver, which only stores the level.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);//监听电量的变化
        receiver = new MyReceiver();
        registerReceiver(receiver, filter);
        // Fed by onTouchEvent. Taps toggle the panel, double taps toggle playback, and horizontal
        // flings seek by 30 seconds.
        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                playerOrpause();
                return true;
            }


            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed single taps arrive only after a double tap has been ruled out, so a
                // double tap does not also toggle the panel.
                if (isHide_or_show) {
                    removeHideControlpanelMessage();
                    ControlpanelHide();
                } else {
                    Controlpanelshow();
                    sendHideControlpanelMessage();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                //快进30s
                if (((e2.getX() - e1.getX()) > 50) && (videoView != null)) {
                    // For example, at 60000 ms a rightward fling longer than 50 px seeks to 90000
                    // ms. A fling with under 50 px of horizontal travel triggers neither branch.
                    int p = videoView.getCurrentPosition() + 30000;
                    videoView.seekTo(p);
                    Toast.makeText(VideoPlayerActivity.this, "+30秒", Toast.LENGTH_SHORT).show();
                }
                //快退30s
                if ((e1.getX() - e2.getX()) > 50 && (videoView != null)) {
                    // A leftward fling longer than 50 px goes back 30000 ms from the current
                    // position.
                    int p = videoView.getCurrentPosition() - 30000;
                    videoView.seekTo(p);
                    Toast.makeText(VideoPlayerActivity.this, "-30秒", Toast.LENGTH_SHORT).show();
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
        //创建点击事件的监听
        bnt_player_pause.setOnClickListener(listener);
        bnt_voice.setOnClickListener(listener);
        video_exit.setOnClickListener(listener);
        bnt_transformation.setOnClickListener(listener);
    }

    /**
     * 调节音量
     */
    private void updateVolume(int progress) {
        //修改音量
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        // Keeps the slider and currentVolume in step with the stream. The call above passes flags
        // 0, so no system volume panel appears.
        seekbar_voice.setProgress(progress);
        currentVolume = progress;
    }

    /**
     * 监听物理按键的调节
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Re-reads the system volume to sync the slider. The system changes it when the
                // key goes down, so on its release the value is the one after this press.
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                updateVolume(currentVolume);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Same re-read as for volume up, so the slider follows the hardware key in both
                // directions.
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                updateVolume(currentVolume);
                break;
        }
        // The superclass result is returned, so this method leaves the key event unconsumed.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 按钮点击事件方法
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A single listener serves all four buttons and dispatches on view id.
            switch (v.getId()) {
                case R.id.bnt_voice:
                    // The flag is flipped before CloseorOpenMute, which reads it to decide between
                    // muting and restoring.
                    isMute = !isMute;
                    //处理静音
                    CloseorOpenMute();
                    break;
                case R.id.bnt_transformation:
                    //显示dialog
                    if (dialog_switch != null) {
                        dialog_switch.show();
                    }
                    break;
                case R.id.bnt_player_pause:
                    //处理播放暂停
                    playerOrpause();
                    break;
                case R.id.video_exit:
                    if (videoView != null) {
                        videoView.stopPlayback();
                    }
                    VideoPlayerActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * 关闭或者打开静音
     */
    private void CloseorOpenMute() {
        // Restarts the five-second hide countdown. Removing first avoids two hides being queued.
        removeHideControlpanelMessage();
        sendHideControlpanelMessage();
        if (isMute) {
            // Sets the stream to 0 but keeps currentVolume, so the next toggle can restore the
            // earlier level.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            seekbar_voice.setProgress(0);
        } else {
            // Unmute restores currentVolume, which updateVolume and onKeyUp keep in step with
            // the last chosen level.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            seekbar_voice.setProgress(currentVolume);

        }
    }

    /**
     * 初始化dialog
     */
    private void initdialog() {
        // Built once in onCreate and reused on every press of bnt_transformation.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialog_switch = builder.create();
        View Dialog_video_switch = View.inflate(this, R.layout.dialog_qh, null);
        //填充一个view
        dialog_switch.setView(Dialog_video_switch);
        tv_video_info = (TextView) Dialog_video_switch.findViewById(R.id.tv_video_info);
        tv_video_info.setText("现在是普通播放器模式，是否切换增强型模式？");
        Dialog_video_switch.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming switches to the other player and closes this screen. Cancelling only
                // closes the dialog.
                playerSwitch();
                dialog_switch.dismiss();
                VideoPlayerActivity.this.finish();
            }
        });
        Dialog_video_switch.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_switch.dismiss();
            }
        });
    }

    /**
     * 播放暂停方法
     */
    private void playerOrpause() {
        // Acts on the current state and flips isPlayer afterwards. Before onPrepared, isPlayer is
        // false, so a tap calls start.
        if (isPlayer) {
            videoView.pause();
            //设置按钮状态是播放
            bnt_player_pause.setSelected(true);
        } else {
            videoView.start();
            //设置按钮状态是暂停
            bnt_player_pause.setSelected(false);
        }
        isPlayer = !isPlayer;
    }

    /**
     * 播放控制面板的显示与隐藏
     */
    private boolean isHide_or_show = false;

    /**
     * 显示视频控制面板
     */
    private void Controlpanelshow() {
        // isHide_or_show is true while the panel is visible. onSingleTapConfirmed reads it to
        // choose between hiding and showing.
        ll_video_panel.setVisibility(View.VISIBLE);
        isHide_or_show = true;
    }

    /**
     * 隐藏视频控制面板
     */
    private void ControlpanelHide() {
        ll_video_panel.setVisibility(View.GONE);
        isHide_or_show = false;
    }

    /**
     * 发送消息5秒后隐藏视频控制面板
     */
    private void sendHideControlpanelMessage() {
        // After 5000 ms the handler's DELAYED_HIDE branch calls ControlpanelHide.
        handler.sendEmptyMessageDelayed(DELAYED_HIDE, 5000);
    }

    /**
     * 移除重部隐藏的msg
     */
    private void removeHideControlpanelMessage() {
        handler.removeMessages(DELAYED_HIDE);
    }

    /**
     * 监听屏幕触摸事件
     * 重写onTouchEvent
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the activity keeps receiving the whole touch sequence, which the
        // detector needs to recognise double taps and flings.
        super.onTouchEvent(event);
        detector.onTouchEvent(event);
        return true;
    }

    private void updateVideoBufferProgress() {
        // Scales the buffered percentage, 0 to 100, into the seek bar's millisecond range. For
        // example, a max of 200000 with 40% buffered gives a secondary progress of 80000.
        int percentage = videoView.getBufferPercentage();
        int progress = seekbar_video_time.getMax() * percentage / 100;
        seekbar_video_time.setSecondaryProgress(progress);
    }

    /**
     * 广播接收者
     * 监听电量的变化
     */
    private class MyReceiver extends BroadcastReceiver {

        /**
         * Registered in setListener and unregistered in onDestroy.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Keeps only the level extra; setBattery reads it on each progress tick, so the icon
            // can lag by up to a second.
            level = intent.getIntExtra("level", 0);
        }
    }

    /**
     * 根据电量的变化设置图片
     */
    private void setBattery() {
        //0~100
        if (level <= 0) {
            // Buckets the level into icons. For example, 35 falls into the 40 icon and 5 into the
            // 10 icon. A level above 100 leaves the current icon unchanged.
            iv_battery.setImageResource(R.mipmap.ic_battery_0);
        } else if (level <= 10) {
            iv_battery.setImageResource(R.mipmap.ic_battery_10);
        } else if (level <= 20) {
            iv_battery.setImageResource(R.mipmap.ic_battery_20);
        } else if (level <= 40) {
            iv_battery.setImageResource(R.mipmap.ic_battery_40);
        } else if (level <= 60) {
            iv_battery.setImageResource(R.mipmap.ic_battery_60);
        } else if (level <= 80) {
            iv_battery.setImageResource(R.mipmap.ic_battery_80);
        } else if (level <= 100) {
            iv_battery.setImageResource(R.mipmap.ic_battery_100);
        }
    }

    /**
     * Sends a broadcast carrying only an action and no extras. onCreate uses it to ask music
     * playback to pause.
     */
    private void notifyChange(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        this.sendBroadcast(intent);
    }

    /**
     * Left empty because onCreate hides the title bar that these buttons belong to.
     */
    @Override
    public void rightButtonClick() {

    }

    @Override
    public void leftButtonClick() {

    }

}
