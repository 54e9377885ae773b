/*
 * Runs a background music player. On creation it loads qualifying tracks from MediaStore into an
 * in-memory list, registers pause and close broadcast receivers, and listens to call state so that
 * a ringing phone pauses playback and the idle state resumes it. Clients bind and drive it through
 * the IMusicPalyerService stub, which forwards each call to a service method. Opening a track
 * builds a new MediaPlayer and prepares it asynchronously; once it is prepared, playback starts, a
 * foreground notification is posted and BROADCASTACTION goes out. The track index, playerMode and
 * the two completion flags are shared by the next and previous paths and decide whether the ends
 * of the list clamp, wrap or repeat.
 */
package com.weltetro.huadaoplayer.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.weltetro.huadaoplayer.R;
import com.weltetro.huadaoplayer.domain.AudioItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicPalyerService extends Service{

    private List<AudioItem> audioItems;
    private MediaPlayer mediaPlayer;
    private AudioItem currAudioItem = null;
    /**
     * Stays -1 until the first openAudio, so getAudioPosition reports -1 before any track has been
     * opened.
     */
    private int position = -1;
    public static final String BROADCASTACTION = "com.weltetro.huadaoplayer.All_Set";
    public static final String BROADCASTACTION_MUSIC_PAUSE = "com.weltetro.huadaoplayer.musicpuase";
    public static final String BROADCASTACTION_SERVICE_CLOSE = "com.weltetro.huadaoplayer.serviceclose";
    /**
     * The mode values are compared with ==; an int passed to setPlayerMode that matches none of
     * them makes next and pre leave position alone and open nothing.
     */
    public static int PLAYER_MODE_DEFAULT = 0;
    public static int PLAYER_MODE_ONE = 1;
    public static int PLAYER_MODE_ALL = 2;
    private int playerMode = PLAYER_MODE_DEFAULT;//默认播放模式是顺序播放
    /**
     * Set when sequential mode steps past the last track, which stops openNextAudio from reopening
     * that track; openAudio, pre and setPlayerMode(DEFAULT) clear it.
     */
    private boolean isNextCompletion = false;
    private boolean isPreCompletion = false;
    /**
     * True only when a ringing call paused music that was playing, so the idle state resumes only
     * playback that a call interrupted.
     */
    private boolean isTelephony = false;
    private MyPauseBroadcastReceiver receiver;
    private MyServiceCloseBroadcastReceiver receiver2;
    private PhoneStateListener phoneStateListener;

    /**
     * 返回供客户端调用的IBinder对象
     * @param intent
     * @return IBinder
     */
    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    /**
     * Each method forwards to the service method of the same name through the captured outer
     * instance.
     */
    private IMusicPalyerService.Stub iBinder = new IMusicPalyerService.Stub() {

        MusicPalyerService service = MusicPalyerService.this;       //引用着  MusicPalyerService这个类，为了可以调用 MusicPalyerService中的函数

        @Override
        public void openAudio(int position) throws RemoteException {

            // An IOException from setDataSource is printed and swallowed, so the remote caller
            // returns normally with no track prepared.
            try {
                service.openAudio(position);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void player() throws RemoteException {
            service.player();
        }

        @Override
        public void pause() throws RemoteException {
            service.pause();
        }

        @Override
        public void next() throws RemoteException {
            service.next();
        }

        @Override
        public void pre() throws RemoteException {
            service.pre();
        }

        @Override
        public String getArtist() throws RemoteException {
            return service.getArtist();
        }

        @Override
        public String getMusicName() throws RemoteException {
            return  service.getMusicName();
        }

        @Override
        public int getDuration() throws RemoteException {
            return  service.getDuration();
        }

        @Override
        public int getCurrentPosition() throws RemoteException {
            return  service.getCurrentPosition();
        }

        @Override
        public void seekTo(int position) throws RemoteException {
            service.seekTo(position);
        }

        @Override
        public void setPlayerMode(int playerMode)  {
            service.setPlayerMode(playerMode);
        }

        @Override
        public int getPlayerMode() throws RemoteException {
            return service.getPlayerMode();
        }

        @Override
        public boolean isPlayer() throws RemoteException {
            return service.isPlayer();
        }

        @Override
        public String getAudioPath() throws RemoteException {
            return service.getAudioPath();
        }

        @Override
        public int getAudioPosition() throws RemoteException {
            return service.getAudioPosition();
        }

        @Override
        public int getMusicListSize() throws RemoteException {
            return service.getMusicListSize();
        }

        @Override
        public void notifyChange(String string) throws RemoteException {
            service.notifyChange(BROADCASTACTION);
        }

    };


    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs before onBind, so the track list is filled before any client can call
        // through the binder.
        getAllMusic();                //获取音乐
        initData();
        /**
         * 监听电话播放功能
         * Listen可以监听电话状态
         */
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The listener is kept in a field so that onDestroy can pass the same object with
        // LISTEN_NONE to stop listening.
        manager.listen(phoneStateListener = new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state){
                    case TelephonyManager.CALL_STATE_IDLE:
                        //挂断电话状态
                        if(isTelephony && mediaPlayer != null && !mediaPlayer.isPlaying()){
                            player();
                            isTelephony = false;
                        }
                        break;
                    // Only RINGING pauses; every other state, including off-hook, falls through to
                    // default and is ignored.
                    case TelephonyManager.CALL_STATE_RINGING:
                        //电话响铃状态
                        if(mediaPlayer !=null && mediaPlayer.isPlaying()){
                            pause();
                            isTelephony = true;
                        }
                        break;
                    default:
                        break;
                }

            }
        },PhoneStateListener.LISTEN_CALL_STATE);
    }
    /**
     * 获取音乐
     */
    public void getAllMusic(){
        // The list is filled on the calling thread, so it is complete before onCreate returns.
        audioItems = new ArrayList<>();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String [] objs ={
                MediaStore.Audio.Media.DISPLAY_NAME,//获取标题 0
                MediaStore.Audio.Media.DURATION,     //时长 1
                MediaStore.Audio.Media.SIZE,         //文件大小 2
                MediaStore.Audio.Media.DATA,         //文件绝对路径 3
                MediaStore.Audio.Media.ARTIST         //艺术家   4
        };
        Cursor cursor = getContentResolver().query(uri,
                objs,       // Which columns to return
                null,                     // Selection criteria
                null,                     // Selection args (none)
                null);
        // Column indexes 0 to 4 follow the order of the projection array objs.
        while(cursor.moveToNext()){
            long size = cursor.getLong(2);
            // Only files larger than 1 MiB (1048576 bytes) are kept; for example, an 800 KB clip
            // is skipped, while a 3 MB song is added.
            if(size>1024*1024){
                AudioItem audioItem = new AudioItem();
                String title = cursor.getString(0);
                audioItem.setTitle(title);
                String duration = cursor.getString(1);
                audioItem.setDuration(duration);
                audioItem.setSize(size);
                String data = cursor.getString(3);
                audioItem.setData(data);
                String author = cursor.getString(4);
                audioItem.setAuthor(author);

                audioItems.add(audioItem);
            }
        }
        cursor.close();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // These receivers were registered in initData during onCreate.
        unregisterReceiver(receiver);
        unregisterReceiver(receiver2);
        receiver = null;
        receiver2 = null;
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                .listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if(mediaPlayer !=null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 播放指定音乐位置
     * @param position
     * @throws IOException
     */
    private void openAudio(int position) throws IOException {
        // position must be a valid index into audioItems; the index is stored before the player is
        // built so getAudioPosition reflects the requested track. Opening a track ends any clamp at
        // either end of the list.
        currAudioItem = audioItems.get(position);
        this.position = position;
        isNextCompletion = false;
        isPreCompletion = false;
        // The old player is released before a fresh one takes its place.
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // prepareAsync returns at once; playback begins in mOnPreparedListener when the player is
        // ready.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(currAudioItem.getData());
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mediaPlayer.setOnErrorListener(mOnErrorListener);

    }

    private void notifyChange(String action) {
        // The broadcast carries only the action and no extras.
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starting playback here also posts the foreground notification; the broadcast then
            // tells listeners a new track is playing.
            player();
            notifyChange(BROADCASTACTION);
        }
    };
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // In single-track mode setNextPosition leaves position unchanged, so the same track is
            // reopened and loops.
            next();
        }
    };
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener for it.
            return true;
        }
    };

    private boolean isPlayer() {
        // Reports false when no player exists yet.
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * 开始播放，并以前台通知的形式显示当前歌曲
     */
    private void player(){
        // The notification is still posted when no player exists.
        if(mediaPlayer != null){
            mediaPlayer.start();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.lay_protype_default);
        builder.setContentTitle("花盗影音");
        builder.setContentText("正在播放: "+getMusicName());
        builder.setWhen(System.currentTimeMillis());
        Intent intent = new Intent(this, AudioPlayerActivity.class);
        intent.putExtra("from_Notification",true);
        // Request code 0 with no flags, so every play reuses one PendingIntent that opens
        // AudioPlayerActivity with from_Notification set.
        PendingIntent pintent = PendingIntent.getActivity(this, 0, intent, 0);
        builder.setContentIntent(pintent);

        Notification notification = builder.getNotification();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // The fixed id 1 means each call replaces the same notification, which pause removes
        // through stopForeground(true).
        startForeground(1,notification);
    }

    /**
     * 注册暂停消息广播接收者
     */

    private void initData(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCASTACTION_MUSIC_PAUSE);
        // Registered here and unregistered in onDestroy; each receiver is held in a field for that
        // purpose.
        receiver = new MyPauseBroadcastReceiver();
        registerReceiver(receiver,filter);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(BROADCASTACTION_SERVICE_CLOSE);
        receiver2 = new MyServiceCloseBroadcastReceiver();
        registerReceiver(receiver2,filter2);

    }
    /**
     * 关闭服务
     *
     */
    private void stopservice(){
        this.stopSelf();
    }

    /**
     * pause
     */
    private void pause(){
        if(mediaPlayer != null){
            mediaPlayer.pause();
        }
        // Passing true also removes the notification that player posted.
        stopForeground(true);
    }
    /**
     * 下一首
     */
    private void next(){
        // Clears the front-of-list clamp, because moving forward means a later pre can step back
        // again.
        isPreCompletion = false;
        setNextPosition();
        openNextAudio();
    }

    /**
     * 下一首后音乐播放
     */

    private void openNextAudio() {
        try {
            // Trace with 3 tracks in sequential mode: from position 1, setNextPosition gives 2
            // with the flag false, so track 2 opens; from position 2 it stays 2 with
            // isNextCompletion set, so the else branch runs instead.
            if(playerMode == PLAYER_MODE_DEFAULT){
                if(position != audioItems.size()-1){
                    openAudio(position);
                }else if(position == audioItems.size()-1 && !isNextCompletion){
                    openAudio(position);
                }else{
                    // No track is opened at the end of the list; listeners get BROADCASTACTION
                    // with isPause_button set to true.
                    Intent intent = new Intent();
                    intent.putExtra("isPause_button",true);
                    intent.setAction(BROADCASTACTION);
                    sendBroadcast(intent);
                }

            }else if(playerMode == PLAYER_MODE_ONE){
                openAudio(position);
            }else if(playerMode == PLAYER_MODE_ALL){
                openAudio(position);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置下一首位置
     */
    private void setNextPosition(){

        // Stepping past the end clamps to the last index and raises isNextCompletion rather than
        // wrapping.
        if(playerMode == PLAYER_MODE_DEFAULT){             //顺序播放
           position += 1;
            if(position>(audioItems.size()-1)){
                isNextCompletion = true;
                position = audioItems.size()-1;
            }
        }else if(playerMode == PLAYER_MODE_ONE){         //单曲循环播放

        }else if(playerMode == PLAYER_MODE_ALL){           //列表播放
            // Wraps to the start: with 3 tracks, position 2 becomes 3, which exceeds 2, so it
            // resets to 0.
            position += 1;
            if(position>(audioItems.size()-1)){
                position = 0;
            }
        }
    }

    /**
     * 上一首
     */
    private void pre(){
        isNextCompletion = false;
        setPrePosition();
        openPreAudio();

    }

    private void openPreAudio(){
        try {
            if(playerMode == PLAYER_MODE_DEFAULT){
                // In sequential mode at index 0 with isPreCompletion set, nothing opens and,
                // unlike the next path, no broadcast is sent.
                if(position != 0){
                    openAudio(position);
                }else if(position == 0 && !isPreCompletion){
                    openAudio(position);
                }

            }else if(playerMode == PLAYER_MODE_ONE){
                openAudio(position);
            }else if(playerMode == PLAYER_MODE_ALL){
                openAudio(position);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setPrePosition(){
        // Mirror of setNextPosition at the front of the list: stepping below 0 sets
        // isPreCompletion and clamps to 0, so openPreAudio opens nothing.
        if(playerMode == PLAYER_MODE_DEFAULT){             //顺序播放
            position -= 1;
            if(position<0){
                isPreCompletion = true;
                position = 0;
            }
        }else if(playerMode == PLAYER_MODE_ONE){         //单曲循环播放

        }else if(playerMode == PLAYER_MODE_ALL){           //列表播放
            // Wraps to the end: position 0 becomes -1, which is reset to audioItems.size()-1.
            position -= 1;
            if(position < 0){
                position = audioItems.size()-1;
            }
        }
    }

    /**
     * 获取艺术家
     * （考虑空指针异常）
     * @return String
     */
    private String getArtist(){
        // "未知" is returned until a track has been opened.
        return currAudioItem != null ? currAudioItem.getAuthor() : "未知";
    }
    private String getMusicName(){
        return currAudioItem != null ? currAudioItem.getTitle() : "未知";
    }

    /**
     * 总的时长
     * @return
     */
    private int getDuration(){
        // Both getters report 0 when no player exists; the values come straight from MediaPlayer
        // in milliseconds.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }
    /**
     * 当前进度
     * @return
     */
    private int getCurrentPosition(){
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Here position is a millisecond offset within the current track, not a list index.
     */
    private void seekTo(int position){
        if(mediaPlayer != null){
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Switching to sequential clears isNextCompletion, so a following next can open a track even
     * after the end was reached earlier.
     */
    private void setPlayerMode(int playerMode){
        if(playerMode == PLAYER_MODE_DEFAULT){
            isNextCompletion = false;
        }
        this.playerMode = playerMode;
    }

    private int getPlayerMode(){
        return playerMode;
    }

    private String getAudioPath(){
        // Returns an empty string when no track has been opened.
        return currAudioItem != null ? currAudioItem.getData() : "";
    }

    public int getAudioPosition(){
        return position;
    }

    public int getMusicListSize(){
       // A null or empty list gives 0; otherwise the list size is returned.
       return (audioItems != null && audioItems.size()> 0 )? audioItems.size() : 0;
    }

    private class MyPauseBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

            // The broadcast pauses only music that is playing, so a repeated pause broadcast has
            // no effect.
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                pause();
            }

        }
    }

    private class MyServiceCloseBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // stopSelf ends the started service; Android destroys it, running onDestroy, once no
            // clients remain bound.
            stopservice();
        }
    }
}
