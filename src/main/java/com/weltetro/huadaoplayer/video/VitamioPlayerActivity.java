/*
 * Runs a full-screen video player on Vitamio's VideoView. It plays either one entry of a passed-in
 * VideoItem list or a bare URI, and can hand the same data to VideoPlayerActivity. onCreate wires
 * views, the switch dialog, intent data, the source, listeners and audio in a fixed order. Once
 * the player is prepared, a PROGRESS message on one Handler repeats every second to refresh
 * elapsed time, seek bar, battery icon, clock and buffer bar. Touch goes through a
 * GestureDetector: a single tap toggles the control panel with a 5-second auto-hide, a double tap
 * toggles play and pause, and a horizontal fling seeks 30 seconds.
 */
package com.weltetro.huadaoplayer.video;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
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

import com.weltetro.huadaoplayer.BaseActivity;
import com.weltetro.huadaoplayer.R;
import com.weltetro.huadaoplayer.domain.VideoItem;
import com.weltetro.huadaoplayer.utils.StringUtils;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.io.Serializable;
import java.util.List;

/**
 * The content layout comes from setChildView, and the two button callbacks required by
 * BaseActivity do nothing here.
 */
public class VitamioPlayerActivity extends BaseActivity {

    private VideoView videoView;
    private Uri uri;
    private TextView tv_video_player_title;

    /**
     * 电量图片
     */
    private ImageView iv_battery;
    /**
     * 系统时间
     */
    private TextView tv_ststem_time;

    /**
     * 声音
     */
    private Button bnt_voice;
    /**
     * 声音的拖动条
     */
    private SeekBar seekbar_voice;
    /**
     * 切换播放格式
     */
    private Button bnt_transformation;
    /**
     * 播放暂停
     */
    private Button bnt_player_pause;
    /**
     * 播放进度
     */
    private TextView tv_video_time1;
    private SeekBar seekbar_video_time;
    /**
     * 播放总时长
     */
    private TextView tv_video_time2;
    /**
     * 退出
     */
    private Button video_exit;
    private TextView tv_info;

    /**
     * When this list is non-null and non-empty it takes priority over uri. position indexes into
     * it and moves forward each time a video completes.
     */
    private List<VideoItem> videoItems;
    private int position;
    private int maxVolume;
    /**
     * Holds the last volume chosen with the bar or the volume keys. Muting leaves it unchanged, so
     * unmuting can restore it.
     */
    private int currentVolume;
    private float screenWidth;
    private float screenHeight;

    private GestureDetector detector;
    private AudioManager audioManager;
    /**
     * Starts as the mode-switch dialog built in initdialog. The error listener later stores its
     * own dialog here, and from then on the switch button shows that one.
     */
    private AlertDialog dialog_switch;
    private TextView tv_video_info;
    private BroadcastReceiver receiver;
    private LinearLayout ll_k_loding;//k播放时加载进度条
    private LinearLayout ll_loding;//播放时加载进度条

    /**
     * These are message codes for the single handler: PROGRESS reschedules itself every second,
     * and DELAYED_HIDE hides the control panel once.
     */
    private static final int PROGRESS = 0;
    private static final int DELAYED_HIDE = 1;//控制面板隐藏


    private TextView tv;
    //更新UI
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS:
                    //获取当前视频播放进度
                    // The seek bar max is set from the duration in milliseconds, so progress is
                    // also in milliseconds and must fit in an int.
                    int currentPosition = (int) videoView.getCurrentPosition();
                    //设置播放时间
                    tv_video_time1.setText(StringUtils.generateTime(currentPosition));
                    // Elapsed time and bar progress use the same millisecond units as the bar max
                    // set in onPrepared, so 90,500 ms played on a 600,000 ms video fills about 15%
                    // of the bar.
                    seekbar_video_time.setProgress(currentPosition);
                    //更新电量
                    setBattery();
                    //更新系统时间:毫秒值-->系统格式化
                    tv_ststem_time.setText(StringUtils.getSystemTime());
                    //3.更新缓存进度
                    updateVideoBufferProgress();
                    // Removing before re-sending keeps at most one PROGRESS message queued. A
                    // second sendEmptyMessage from onPrepared for the next video therefore does
                    // not start a parallel one-second loop.
                    if (!isDestroy) {
                        handler.removeMessages(PROGRESS);
                        //类似延时操作
                        handler.sendEmptyMessageDelayed(PROGRESS, 1000);
                    }
                    break;
                case DELAYED_HIDE:
                    ControlpanelHide();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Set in onDestroy so that a PROGRESS message still being handled does not schedule another
     * one.
     */
    private boolean isDestroy = false;
    /**
     * Flipped by the voice button before CloseorOpenMute reads it.
     */
    private boolean isMute = false;//控制声音状态
    private boolean isPlayer = false;//控制播放状态
    /**
     * Saved in onPause and sought to in onResume. It starts at 0, so the first onResume after
     * onCreate seeks to the beginning.
     */
    private long videoCurrentPosition;
    //2.播放视频缓存进度
    private void updateVideoBufferProgress() {
        int percentage = videoView.getBufferPercentage();
        // Multiplying before dividing keeps the result exact in integer math: with max 600,000 and
        // 25% buffered, the secondary progress is 150,000.
        int secondaryProgress = (seekbar_video_time.getMax()*percentage)/100;
        seekbar_video_time.setSecondaryProgress(secondaryProgress);
    }

    //更新播放视频电量进度
    private int level;
    /**
     * Picks the first threshold the level does not exceed. For example, 35 skips the 20 check and
     * matches 40, so it shows the 40 icon. A level above 100 matches no branch and leaves the
     * current icon in place.
     */
    private void setBattery() {
        //根据电量设置电池图片
        if (level <= 0)
            iv_battery.setImageResource(R.mipmap.ic_battery_0);
        else if (level <= 10)
            iv_battery.setImageResource(R.mipmap.ic_battery_10);
        else if (level <= 20)
            iv_battery.setImageResource(R.mipmap.ic_battery_20);
        else if (level <= 40)
            iv_battery.setImageResource(R.mipmap.ic_battery_40);
        else if (level <= 60)
            iv_battery.setImageResource(R.mipmap.ic_battery_60);
        else if (level <= 80)
            iv_battery.setImageResource(R.mipmap.ic_battery_80);
        else if (level <= 100)
            iv_battery.setImageResource(R.mipmap.ic_battery_100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1.初始化vitamio
        Vitamio.isInitialized(getApplicationContext());
        //把自身添加到父类Activity栈之中
        putActivityStack(this);
        //去掉头信息
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,//全屏
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //获取屏幕的宽高
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        setTitleBar(View.GONE);
        // initview must run first, because the later steps read its view fields. getData must come
        // before setData, which chooses the source from the fields getData fills.
        initview();
        initdialog();
        tv_info.setText("增强模式");
        getData();
        setData();
        setListener();
        // By this point the voice bar listener is already attached, but setProgress here is not a
        // user change, so it does not call updateVolume.
        setAudio();

    }

    //切换到普通模式播放
    private void playerSwitch() {
        //把当前播放的视频传递给普通模式播放器
        Intent intent = new Intent(VitamioPlayerActivity.this, VideoPlayerActivity.class);
        // Uses the same extra keys and data URI that getData reads, so the list, index and URI are
        // handed on unchanged. The cast holds because the list came from getSerializableExtra or
        // is null.
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoItems", (Serializable) videoItems);
        intent.putExtras(bundle);
        intent.setData(uri);
        intent.putExtra("position", position);
        startActivity(intent);

    }

    private void setAudio() {
        //获取音频服务
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        //获取当前音量
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        //获取总音量
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //设置最大音量和当前音量的关系
        seekbar_voice.setMax(maxVolume);
        seekbar_voice.setProgress(currentVolume);

    }

    //本地播放视频数据
    private void setData() {
        // A non-empty list wins over the URI. If neither is present, no source is set, onPrepared
        // never fires, and the progress loop never starts.
        if (videoItems != null && videoItems.size() > 0) {
            VideoItem videoItem = videoItems.get(position);
            //设置标题
            tv_video_player_title.setText(videoItem.getTitle());
            //设置地址
            videoView.setVideoPath(videoItem.getData());
        } else if (uri != null) {
            videoView.setVideoURI(uri);
            // With only a URI there is no title, so the full URI string is shown instead.
            tv_video_player_title.setText(uri.toString());
        }
    }

    private void getData() {
        //获取传入的参数
        videoItems = (List<VideoItem>) getIntent().getSerializableExtra("videoItems");
        // Defaults to 0 and is not range-checked. setData calls get(position) directly, so the
        // caller must pass a valid index into the list.
        position = getIntent().getIntExtra("position", 0);
        uri = getIntent().getData();
    }

    //播放下一个视频
    private void playerNextVideo() {
        // Increments before checking. With three items and position 2, it becomes 3, fails the
        // bound, is set back to 2, shows the toast and finishes. With neither a list nor a URI,
        // only the counter changes.
        position++;
        if (videoItems != null && videoItems.size() > 0) {
            if (position < videoItems.size() && position >= 0) {
                //数据集合范围之内
                VideoItem videoItem = videoItems.get(position);
                //设置标题
                tv_video_player_title.setText(videoItem.getTitle());
                //设置地址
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
    @Override
    protected void onDestroy() {
        // Cancels the PROGRESS loop and unregisters the battery receiver that setListener
        // registered during onCreate.
        super.onDestroy();
        //清除消息
        handler.removeMessages(PROGRESS);
        isDestroy = true;
        unregisterReceiver(receiver);
        receiver = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView!=null){
            // Remembers the playback position when the activity leaves the foreground, so onResume
            // can seek back to it.
            videoCurrentPosition=videoView.getCurrentPosition();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView!=null){
            videoView.seekTo(videoCurrentPosition);
        }
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 捕获广播信息系统中的广播，添加Intent参数，这样才能够获取系统的值
            level = intent.getIntExtra("level", 0);
        }
    }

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
        //播放格式
        tv_info = (TextView) findViewById(R.id.tv_info);
        //控制面板
        ll_video_panel = (LinearLayout) findViewById(R.id.ll_video_panel);
        tv = (TextView) findViewById(R.id.tv);
        ll_loding= (LinearLayout) findViewById(R.id.ll_loding);
        ll_k_loding=(LinearLayout)findViewById(R.id.ll_k_loding);

    }

    private void setListener() {

        // Also fires for each new path set by playerNextVideo, which resets the duration, the bar
        // max and the loop for that video.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                isPlayer=true;
                //获取视频总时长
                long duration = videoView.getDuration();
                //设置总时长
                tv_video_time2.setText(StringUtils.generateTime(duration));
                // Duration is in milliseconds, so the bar max, the progress and seekTo all share
                // one unit.
                seekbar_video_time.setMax((int) duration);
                //发消息
                handler.sendEmptyMessage(PROGRESS);
                // The loading layout is hidden only here, so it stays up until the first video is
                // prepared.
                ll_loding.setVisibility(View.GONE);
            }


        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            //视频播放完毕的监听
            @Override
            public void onCompletion(MediaPlayer mp) {
                playerNextVideo();
            }
        });
        // Builds a new single-button dialog for each error. Returning true reports the error as
        // handled.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AlertDialog.Builder builder = new AlertDialog.Builder(VitamioPlayerActivity.this);
                View dialogView = View.inflate(VitamioPlayerActivity.this, R.layout.dialog_qh, null);
                builder.setView(dialogView);
                tv_video_info = (TextView) dialogView.findViewById(R.id.tv_video_info);
                tv_video_info.setText("无法播放");
                Button button_out = (Button) dialogView.findViewById(R.id.ok);

                Button cancel_out = (Button) dialogView.findViewById(R.id.cancel);
                cancel_out.setVisibility(View.GONE);
                button_out.setText("退出播放");
                button_out.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_switch.dismiss();
                        //停止播放
                        videoView.stopPlayback();
                        //退出
                        finish();
                    }
                });
                // builder.show both creates and shows the dialog. It is stored in dialog_switch so
                // the exit button can dismiss it.
                dialog_switch = builder.show();
                return true;
            }
        });
        // Only buffering start and end toggle the buffering overlay. Every info code, including
        // ignored ones, returns true.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 开始缓冲
                        ll_k_loding.setVisibility(View.VISIBLE);
                        // 正在缓冲
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 结束缓冲
                        ll_k_loding.setVisibility(View.GONE);
                        // 停止缓冲
                        break;
                }
                return true;
            }
        });
        seekbar_video_time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The handler's once-a-second setProgress also reaches this callback, but with
                // fromUser false, so only drags cause a seek.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Holds off the auto-hide while the thumb is dragged. onStopTrackingTouch then
                // starts a fresh 5-second timer.
                removeHideControlpanelMessage();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendHideControlpanelMessage();
            }
        });
        seekbar_voice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores programmatic changes, since updateVolume itself calls setProgress on
                // this bar.
                if (fromUser) {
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

        // ACTION_BATTERY_CHANGED feeds level for setBattery. The receiver is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        receiver = new MyReceiver();
        registerReceiver(receiver, filter);

        //双击手势监听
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
                // isHide_or_show being true means the panel is visible. A tap while it is shown
                // cancels the pending hide and hides it at once.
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
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                //调整进度
                if (e2.getX() - e1.getX() > 50) {
                    if (videoView != null) {
                        long currentPosition = videoView.getCurrentPosition();
                        long newPosition = currentPosition + 30 * 1000;
                        videoView.seekTo(newPosition);
                        Toast.makeText(VitamioPlayerActivity.this, "+30秒", Toast.LENGTH_SHORT).show();
                    }
                }
                if (e1.getX() - e2.getX() > 50) {
                    if (videoView != null) {
                        long currentPosition = videoView.getCurrentPosition();
                        long newPosition = currentPosition - 30 * 1000;
                        videoView.seekTo(newPosition);
                        Toast.makeText(VitamioPlayerActivity.this, "-30秒", Toast.LENGTH_SHORT).show();
                    }
                }
                // SimpleOnGestureListener's default returns false, so the fling is not reported as
                // consumed.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });

        // One shared listener serves all four buttons and dispatches on view id.
        bnt_player_pause.setOnClickListener(listener);
        bnt_voice.setOnClickListener(listener);
        video_exit.setOnClickListener(listener);
        bnt_transformation.setOnClickListener(listener);
    }

    //更新音量
    private void updateVolume(int progress) {
        //设置音量，第三个参数flag：是否显示调整界面
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        // setProgress here is not a user change, so the voice bar listener does not call back into
        // this method.
        seekbar_voice.setProgress(progress);
        // Stored so that unmuting later restores this level.
        currentVolume = progress;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Syncs the volume bar and currentVolume with the stream volume the system reports
                // when the key is released, after it has applied the press. The key is then
                // passed on to super.
                updateVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Same sync as volume up.
                updateVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                break;
        }
        // Passing the event on keeps the system's own key handling, such as back.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 设置开启或关闭静音。
     */
    private void CloseorOpenMute() {
        // Removing before sending restarts the 5-second hide timer instead of queuing a second
        // hide.
        removeHideControlpanelMessage();
        sendHideControlpanelMessage();

        //静音
        if (isMute) {
            // Mute sets the stream to 0 but keeps currentVolume. For example, volume 9 goes to 0
            // on mute and back to 9 on unmute.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            seekbar_voice.setProgress(0);
        } else {
            // 恢复静音前的音量
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            seekbar_voice.setProgress(currentVolume);
        }
    }

    /**
     * This field initializer runs when the activity is constructed, before onCreate, so it is
     * ready when setListener attaches it.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bnt_voice:
                    // mute and unmute
                    isMute = !isMute;
                    CloseorOpenMute();
                    break;
                case R.id.bnt_transformation:
                    if (dialog_switch != null) {

                        dialog_switch.show();
                    }

                    break;
                case R.id.bnt_player_pause:
                    // start and pause
                    playerOrpause();
                    break;
                case R.id.video_exit:
                    // Stops playback before finishing so the player does not keep running while
                    // the activity closes.
                    if (videoView!=null){
                        videoView.stopPlayback();
                    }
                    finish();
                    break;
            }
        }
    };

    /**
     * Built once in onCreate and reused each time the switch button is pressed. Only the buttons
     * close it.
     */
    private void initdialog() {
        //创建alertdialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialog_switch = builder.create();
        //加载视图
        final View dialogView = View.inflate(this, R.layout.dialog_qh, null);
        dialog_switch.setView(dialogView);
        tv_video_info = (TextView) dialogView.findViewById(R.id.tv_video_info);
        tv_video_info.setText("现在是增强型播放器模式，是否切换普通模式？");
        //确定切换
        Button button_out = (Button) dialogView.findViewById(R.id.ok);
        button_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换播放
                playerSwitch();
                // Starts the other player first, then dismisses the dialog and finishes this
                // activity, so only the new player stays open.
                dialog_switch.dismiss();
                finish();
            }
        });
        //取消切换
        Button cancel_out = (Button) dialogView.findViewById(R.id.cancel);
        cancel_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_switch.dismiss();
            }
        });

    }

    //控制面板是否显示
    private boolean isHide_or_show = false;

    //播放或暂停
    private void playerOrpause() {
        // isPlayer tracks the state before the toggle. It is set to true in onPrepared because
        // playback starts there.
        if (isPlayer) {
            videoView.pause();
            //把按钮背景修改为暂停
            bnt_player_pause.setSelected(true);
        } else {
            videoView.start();
            //把按钮背景修改为播放
            bnt_player_pause.setSelected(false);
        }

        // Flipping after the branch keeps the flag in step with the call just made. For example,
        // playing becomes paused with isPlayer false, and the next toggle starts playback.
        isPlayer = !isPlayer;
    }

    //控制面板隐藏and显示
    private LinearLayout ll_video_panel;

    /**
     * Called only from a single tap, which also queues the auto-hide.
     */
    private void Controlpanelshow() {
        ll_video_panel.setVisibility(View.VISIBLE);
        isHide_or_show = true;
    }

    /**
     * Reached from a single tap and from the DELAYED_HIDE message.
     */
    private void ControlpanelHide() {
        ll_video_panel.setVisibility(View.GONE);
        isHide_or_show = false;
    }

    /**
     * 发送隐藏控制面板的消息
     */
    private void sendHideControlpanelMessage() {
        // Does not clear an earlier hide message, so callers that restart the timer remove it
        // first.
        handler.sendEmptyMessageDelayed(DELAYED_HIDE, 5000);
    }

    /**
     * 移除隐藏控制面板的消息
     */
    private void removeHideControlpanelMessage() {
        handler.removeMessages(DELAYED_HIDE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Receives only touches that child views did not consume. Returning true keeps the rest of
        // the gesture coming, which double taps and flings need.
        super.onTouchEvent(event);
        detector.onTouchEvent(event);
        return true;
    }

    /**
     * Neither base-class button callback does anything in this player.
     */
    @Override
    public void rightButtonClick() {

    }

    @Override
    public void leftButtonClick() {

    }

    @Override
    public View setChildView() {
        // The inflated layout must contain every id that initview looks up.
        return View.inflate(this, R.layout.activity_vitamio_player, null);
    }

}
