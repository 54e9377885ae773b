/*
 * Audio player screen that drives a bound playback service and mirrors its state: track name,
 * artist, time text, seek bar, play/pause button, playback mode, a rotating disc and scrolling
 * lyrics. onCreate reads the intent extras, registers a receiver for the All_Set broadcast, then
 * binds and starts the service. When the service connects, it either opens the requested track or
 * asks the service to broadcast All_Set. Each such broadcast runs setViewStatus, which refreshes
 * the views and starts the handler's PROGRESS and LYRIC loops. Clicks call the service and keep
 * isPlayer, islyric_or_anim and the animations in step.
 */
package com.weltetro.huadaoplayer.audio;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetro.huadaoplayer.R;
import com.weltetro.huadaoplayer.domain.Lyric;
import com.weltetro.huadaoplayer.utils.Activity_Stack;
import com.weltetro.huadaoplayer.utils.LyricUtil;
import com.weltetro.huadaoplayer.utils.StringUtils;
import com.weltetro.huadaoplayer.view.ShowLyricText;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AudioPlayerActivity extends Activity {

	/**
	 * Null until onServiceConnected runs; every call through it can throw RemoteException, which
	 * this class prints and otherwise ignores.
	 */
	private IMusicPalyerService playerService;
	private TextView audio_exit,tv_audio_music_name, tv_audio_music_author,
			tv_audio_time;
	private SeekBar seekbar_audio_time;
	private Button bnt_audioup_left, audio_player_or_pause, bnt_audionext_right,
			bnt_audiolyric,
			bnt_player_mode; 
	private ShowLyricText audio_lyric;
	/**
	 * Index in the service's music list to open; read from the "position" extra only when the
	 * screen was not opened from the notification.
	 */
	private int position = 0;
	/**
	 * When true, the service's current track is kept and the service is only asked to rebroadcast
	 * its state.
	 */
	private boolean from_Notification = false;

	private static final int PROGRESS = 1;
	private static final int LYRIC = 2;
	/**
	 * Set in onDestroy so a PROGRESS message that is already being handled does not schedule
	 * another one after the screen is gone.
	 */
	private boolean isDestroy = false;
	/**
	 * Created during field initialisation on the activity's thread, so its messages run there and
	 * can update views directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS:
				try {
					int currentPosition = playerService.getCurrentPosition();
					// The seek bar's max is set from getDuration in setViewStatus, so progress and
					// max share the same units.
					seekbar_audio_time.setProgress(currentPosition);
					tv_audio_time.setText(StringUtils
							.generateTime(playerService
									.getCurrentPosition())
							+ "/"
							+ StringUtils.generateTime(playerService
									.getDuration()));

				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// Reposts itself once a second; pause and onDestroy end the loop by removing
				// pending PROGRESS messages.
				if(!isDestroy){
					handler.sendEmptyMessageDelayed(PROGRESS, 1000);
				}
				break;
			case LYRIC:
				try { 
					int currentPosition = playerService.getCurrentPosition();
					audio_lyric.setShowNextLyric(currentPosition);
					// The LYRIC case reposts itself with no delay, so lyric refresh runs on every
					// loop pass until removeMessages(LYRIC) stops it; removing first keeps at most
					// one pending LYRIC message.
					handler.removeMessages(LYRIC);
					handler.sendEmptyMessage(LYRIC);

				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * True when a lyric file was found for the current track; play and pause start or stop the
	 * LYRIC loop only when this is set.
	 */
	private boolean isLyric = true;
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		/** 服务成功绑定调用 */
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			playerService = IMusicPalyerService.Stub.asInterface(binder);
			try {
				if (!from_Notification) {

					// If the service already holds this index, the track is not reopened; the
					// service is only asked for an All_Set broadcast so the receiver fills in the
					// views.
					if (position != playerService.getAudioPosition()) {
						playerService.openAudio(position);
					} else {
						playerService.notifyChange("com.weltetro.huadaoplayer.All_Set");
						try {
							// onCreate always starts the disc rotation, so it is stopped here when
							// the service is not playing.
							if (!playerService.isPlayer()) { 
								pauseAnim();
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}

				} else {
					playerService.notifyChange("com.weltetro.huadaoplayer.All_Set");
					try {
						if (!playerService.isPlayer()) {
							pauseAnim();
						}
					} catch (RemoteException e) {

						e.printStackTrace();
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * Local copy of the playing state: flipped on each play/pause click and read back from the
	 * service in setViewStatus and in the receiver.
	 */
	private boolean isPlayer = false;
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.audio_exit:
				finish(); 
				break;
			// No break here: tapping the frame falls through to the lyric button case, so both
			// switch between the lyric and disc views.
			case R.id.flt:
				 
			case R.id.bnt_audiolyric:
				lyric_is_anim();
				break;
			case R.id.audio_player_or_pause:
				// Pausing stops the service, then the rotation (only while the disc view is
				// shown), the lyric loop (only when lyrics exist) and the progress loop.
				if (isPlayer) {
					try {
						playerService.pause();
						if (islyric_or_anim) {
							pauseAnim();
						}
						if (isLyric) {
							handler.removeMessages(LYRIC);
						}
						handler.removeMessages(PROGRESS);

					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// Restarts the progress loop that the pause branch removed, then resumes
						// playback and the view that matches the current mode.
						handler.sendEmptyMessage(PROGRESS);
						playerService.player();
						if (islyric_or_anim) { 
							startAnim();
						}
						if(isLyric){ 
							handler.sendEmptyMessage(LYRIC);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				isPlayer = !isPlayer;
				setPlayerOrPauseButton();
				break;
			case R.id.bnt_audionext_right:
				try {
					// In the default mode, next is called only before the last item: with 5 tracks
					// at index 4, 4 < 4 is false and nothing happens; in the other modes next is
					// always called.
					if (playerMode == MusicPalyerService.PLAYER_MODE_DEFAULT) {
						if (playerService.getAudioPosition() < playerService
								.getMusicListSize() - 1) {
							try {
								// While paused and showing the disc, the rotation is restarted
								// before skipping.
								if (!isPlayer && islyric_or_anim) {
									startAnim();
								}
								playerService.next();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					} else { 
						try {
							if (!isPlayer && islyric_or_anim) {
								startAnim();
							}
							playerService.next();
						} catch (RemoteException e) {
							e.printStackTrace();
						}

					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				break; 
			case R.id.bnt_audioup_left:
				try {
					if (!isPlayer && islyric_or_anim) {
						startAnim();
					}
					playerService.pre();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case R.id.bnt_player_mode:
				try {
					setPlayerMode();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			}

		}
	};
	/**
	 * Last mode read from the service; setButtonMode reloads it before each use.
	 */
	private int playerMode;
	private MyBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBar();
		Activity_Stack.getActivity_Stack().PutOneActivity(this);
		setContentView(R.layout.activity_audio_player);
		isDestroy = false;
		// getData must run before bindService so position and from_Notification are set when
		// onServiceConnected reads them; initAnim must run before startAnim, which plays
		// animation_come.
		getData();
		initData();
		initView();
		setListener();
		bindService(); 
		initAnim();
		startAnim();
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setBar(){
		// KITKAT is the first level with translucent status and navigation bar flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}
	private Animation animation_come;
	private Animation animation_go;

	/**
	 * Both head animations are set to 500 ms here, replacing whatever duration the anim resources
	 * declare.
	 */
	private void initAnim() {
		animation_come = AnimationUtils.loadAnimation(this,
				R.anim.audio_palyer_head_come_anim);
		animation_come.setDuration(500);
		animation_go = AnimationUtils.loadAnimation(this,
				R.anim.audio_palyer_head_go_anim);
		animation_go.setDuration(500);
	}

	/**
	 * Registered before the service is bound, so the All_Set broadcast requested in
	 * onServiceConnected reaches this receiver.
	 */
	private void initData() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.weltetro.huadaoplayer.All_Set");
		receiver = new MyBroadcastReceiver();
		registerReceiver(receiver, filter);
	}

	/**
	 * Called by the receiver on each All_Set broadcast without the pause flag; pulls every
	 * displayed value from the service, and setButtonMode(false) updates the mode icon without a
	 * toast.
	 */
	private void setViewStatus() throws RemoteException {
		tv_audio_music_name.setText(playerService.getMusicName());
		tv_audio_music_author.setText(playerService.getArtist());
		tv_audio_time.setText(StringUtils.generateTime(playerService
				.getCurrentPosition())
				+ "/"
				+ StringUtils.generateTime(playerService.getDuration()));
		seekbar_audio_time.setMax(playerService.getDuration());
		isPlayer = playerService.isPlayer();
		setPlayerOrPauseButton();
		setButtonMode(false);
		if (islyric_or_anim) {  
			if(playerService.isPlayer()){
				audio_anim2.startAnimation(animation_come);		
			}else{ 
				audio_anim2.startAnimation(animation_go);		
			}   
		} 
		handler.sendEmptyMessage(PROGRESS);
		// LYRIC is posted unconditionally here; initLyric right after removes it again when no
		// lyric file is found.
		handler.sendEmptyMessage(LYRIC);
		initLyric();
	}

	/**
	 * Looks for lyrics in two places. Example: for /sdcard/Music/song.mp3 it strips the extension
	 * to /sdcard/Music/song and tries /sdcard/Music/song.lrc first. If that is missing, it tries
	 * the external storage root plus "/huadao/" plus "/song" (the substring keeps its leading
	 * slash) plus ".lrc".
	 */
	private void initLyric() {
		try {
			String audioPath = playerService.getAudioPath();
			String lyricPath = audioPath
					.substring(0, audioPath.lastIndexOf("."));
			File file = new File(lyricPath + ".lrc");
			if (file.exists()) { 
				isLyric = true;
				LyricUtil lyricUtil = new LyricUtil();
				lyricUtil.readLyricFile(file);
				List<Lyric> lyrics = lyricUtil.getLyrics();
				audio_lyric.setLyrics(lyrics);
			} else {
				lyricPath = Environment.getExternalStorageDirectory().getPath()
						+ "/huadao/" + lyricPath.substring(lyricPath.lastIndexOf("/")) + ".lrc";
				file = new File(lyricPath);
				if (file.exists()) { 
					isLyric = true;
					LyricUtil lyricUtil = new LyricUtil();
					lyricUtil.readLyricFile(file);
					List<Lyric> lyrics = lyricUtil.getLyrics();
					audio_lyric.setLyrics(lyrics);
				} else { 
					// With no lyric file, the LYRIC loop started by setViewStatus is removed and
					// the lyric view is cleared.
					isLyric = false;
					handler.removeMessages(LYRIC); 
					audio_lyric.setLyrics(null);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the button's selected state equal to isPlayer.
	 */
	private void setPlayerOrPauseButton() {
		if (isPlayer) { 
			audio_player_or_pause.setSelected(true); 
		} else { 
			audio_player_or_pause.setSelected(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding, removing both message types and unregistering the receiver undo what onCreate
		// and setViewStatus set up; isDestroy also stops a PROGRESS message already in progress
		// from posting again.
		unbindService(conn);
		handler.removeMessages(LYRIC);
		handler.removeMessages(PROGRESS);
		unregisterReceiver(receiver);
		receiver = null;
		isDestroy = true;
	}

	/**
	 * Binds with BIND_AUTO_CREATE and also starts the service, so it stays started after this
	 * activity unbinds.
	 */
	private void bindService() {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(this, MusicPalyerService.class);
		intent.setAction("com.weltetro.huadaoplayer.bindService1");
		intent.putExtras(bundle);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
		startService(intent);
	}

	/**
	 * Reads the launch extras; position keeps its default of 0 when opened from the notification.
	 */
	public void getData() { 
		from_Notification = getIntent().getBooleanExtra("from_Notification",
				false);
		if (!from_Notification) { 
			position = getIntent().getIntExtra("position", 0);
		}
	}

	private void initView() { 
		audio_exit = (TextView) findViewById(R.id.audio_exit); 
		tv_audio_music_name = (TextView) findViewById(R.id.tv_audio_music_name);
		tv_audio_music_author = (TextView) findViewById(R.id.tv_audio_music_author);
		tv_audio_time = (TextView) findViewById(R.id.tv_audio_time);
		seekbar_audio_time = (SeekBar) findViewById(R.id.seekbar_audio_time);
		bnt_audioup_left = (Button) findViewById(R.id.bnt_audioup_left);
		audio_player_or_pause = (Button) findViewById(R.id.audio_player_or_pause);
		bnt_audionext_right = (Button) findViewById(R.id.bnt_audionext_right);
		bnt_audiolyric = (Button) findViewById(R.id.bnt_audiolyric);
		bnt_player_mode = (Button) findViewById(R.id.bnt_player_mode);
		audio_lyric = (ShowLyricText) findViewById(R.id.audio_lyric); 
		audio_anim2 = (ImageView) findViewById(R.id.audio_anim2);
		audio_anim1 = (ImageView) findViewById(R.id.audio_anim1);
		flt = (FrameLayout) findViewById(R.id.flt);
	}

	private FrameLayout flt;

	private void setListener() { 
		audio_player_or_pause.setOnClickListener(listener);
		audio_exit.setOnClickListener(listener);
		bnt_player_mode.setOnClickListener(listener);
		bnt_audionext_right.setOnClickListener(listener);
		bnt_audioup_left.setOnClickListener(listener);
		bnt_audiolyric.setOnClickListener(listener);
		flt.setOnClickListener(listener);
		// Only drags by the user seek; the progress set by the PROGRESS loop reports fromUser as
		// false, so it does not feed back into seekTo.
		seekbar_audio_time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { 
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { 
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					try {
						playerService.seekTo(progress);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * True while the disc view is shown and false while lyrics are shown; lyric_is_anim flips it
	 * after swapping the views.
	 */
	private boolean islyric_or_anim = true;

	/**
	 * Swaps between the lyric view and the disc view. When switching to lyrics it stops the
	 * rotation and clears the head animation. When switching back, it restarts rotation if
	 * playing, or shows the paused head position if not.
	 */
	private void lyric_is_anim() {
		if (islyric_or_anim) {
			bnt_audiolyric.setSelected(true); 
			audio_lyric.setVisibility(View.VISIBLE);
			audio_anim1.setVisibility(View.GONE);
			audio_anim2.setVisibility(View.GONE);
			pauseAnim();
			audio_anim2.clearAnimation(); 
			audio_anim2.invalidate();
		} else {
			bnt_audiolyric.setSelected(false); 
			audio_lyric.setVisibility(View.GONE);
			audio_anim1.setVisibility(View.VISIBLE);
			audio_anim2.setVisibility(View.VISIBLE);
			if (isPlayer) { 
				startAnim();
			} else {
				pauseAnim();
				if (!islyric_or_anim) {
					audio_anim2.startAnimation(animation_go);
				} 
			}
		}
		islyric_or_anim = !islyric_or_anim;
	}

	/******************************* 动画 *****************************************/
	private ObjectAnimator animator;
	/**
	 * Last rotation angle reported by the animator, so a restarted rotation picks up where the
	 * previous one stopped.
	 */
	private float currAnimPosition;
	private ImageView audio_anim2;
	private ImageView audio_anim1;
	private boolean isRotate = true;

	/**
	 * Builds a new animator each time, running from currAnimPosition - 360 to currAnimPosition.
	 * Example: stopped at 120 degrees, it runs from -240 to 120, and -240 looks the same as 120,
	 * so there is no jump. Each turn takes 8500 ms at constant speed, repeating without end.
	 */
	private void startAnim() {
		animator = ObjectAnimator.ofFloat(audio_anim1, "rotation",
				currAnimPosition - 360, currAnimPosition);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(8500);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				currAnimPosition = (float) animation.getAnimatedValue();
			}
		});  
		// Plays the head animation whichever view is shown.
		audio_anim2.startAnimation(animation_come);
		animator.start();
		isRotate = true;
	}

	/**
	 * animator is created by the startAnim call in onCreate, so it exists before any pause. cancel
	 * leaves currAnimPosition at the last angle reported.
	 */
	private void pauseAnim() {
		if(islyric_or_anim){
			audio_anim2.startAnimation(animation_go);
		}
			animator.cancel();
			isRotate = false;
	}

	/**
	 * Cycles the mode DEFAULT to ONE to ALL and back to DEFAULT; any other value is written back
	 * to the service unchanged.
	 */
	private void setPlayerMode() throws RemoteException {
		playerMode = playerService.getPlayerMode();
		if (playerMode == MusicPalyerService.PLAYER_MODE_DEFAULT) {
			playerMode = MusicPalyerService.PLAYER_MODE_ONE;
		} else if (playerMode == MusicPalyerService.PLAYER_MODE_ONE) {
			playerMode = MusicPalyerService.PLAYER_MODE_ALL;
		} else if (playerMode == MusicPalyerService.PLAYER_MODE_ALL) {
			playerMode = MusicPalyerService.PLAYER_MODE_DEFAULT;
		}
		playerService.setPlayerMode(playerMode);
		setButtonMode(true);
	}

	/**
	 * Reloads the mode from the service so the icon matches what the service stores; the toast
	 * naming the mode is shown only after a user change.
	 */
	private void setButtonMode(boolean isToast) throws RemoteException {
		playerMode = playerService.getPlayerMode();
		if (playerMode == MusicPalyerService.PLAYER_MODE_DEFAULT) {
			bnt_player_mode
					.setBackgroundResource(R.drawable.audio_default_mode_button_selector);
			if (isToast) {
				Toast.makeText(this, "顺序循环", Toast.LENGTH_SHORT).show();
			}
		} else if (playerMode == MusicPalyerService.PLAYER_MODE_ONE) {
			bnt_player_mode
					.setBackgroundResource(R.drawable.audio_one_mode_button_selector);
			if (isToast) {
				Toast.makeText(this, "单曲循环", Toast.LENGTH_SHORT).show();

			}
		} else if (playerMode == MusicPalyerService.PLAYER_MODE_ALL) {
			bnt_player_mode
					.setBackgroundResource(R.drawable.audio_all_mode_button_selector);
			if (isToast) {
				Toast.makeText(this, "列表循环", Toast.LENGTH_SHORT).show();

			}
		}

	}

	/**
	 * A broadcast with isPause_button set only updates the pause state: button unselected,
	 * isPlayer reloaded and rotation stopped. Any other All_Set broadcast does a full refresh
	 * through setViewStatus.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isPause_button = intent.getBooleanExtra(
					"isPause_button", false);
			try {
				if (isPause_button) {
					audio_player_or_pause.setSelected(false);
					isPlayer = playerService.isPlayer();
					pauseAnim();
				} else {
					setViewStatus();
				} 
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}
		
	}


}
