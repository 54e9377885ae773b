/*
 * Lists the device's videos and opens the player on a tap. onCreate wires the views and calls
 * getAllVideo, which queries MediaStore on a worker thread, stores the finished list in videoItems
 * and signals the handler. The handler runs on the main thread and either attaches the adapter or
 * shows the empty message. The adapter reads videoItems on every call, so it is only attached once
 * the list exists. A tap passes the whole list plus the tapped index to VideoPlayerActivity.
 */
package com.weltetro.huadaoplayer.video;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetro.huadaoplayer.BaseActivity;
import com.weltetro.huadaoplayer.R;
import com.weltetro.huadaoplayer.domain.VideoItem;
import com.weltetro.huadaoplayer.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity{
    private ListView lv_video;
    private TextView tv_noVideo;
    /**
     * Null until the worker thread assigns the finished list. After that it is read by the
     * handler, the adapter and the click listener, all on the main thread.
     */
    private List<VideoItem> videoItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBar();//全屏沉浸式状态栏
        putActivityStack(this);//加入到回收栈里
        setRightButton(View.GONE);
        setTitle("本地视频");
        lv_video = (ListView) findViewById(R.id.lv_video);
        tv_noVideo = (TextView) findViewById(R.id.tv_noVideo);
        // Returns at once. The rows only appear later, when the query's message reaches the
        // handler.
        getAllVideo();

        lv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // VideoPlayerActivity.getData reads the whole list and the tapped position.
                Intent intent = new Intent(VideoListActivity.this,VideoPlayerActivity.class);
                Bundle bundle = new Bundle();
                // The declared type is List, which is not Serializable, so the cast is needed. The
                // ArrayList built in getAllVideo is Serializable, and so is each VideoItem.
                bundle.putSerializable("videoItems", (Serializable) videoItems);
                intent.putExtras(bundle);
                // The adapter's position maps straight to videoItems.get(position), so this index
                // picks the same item in the player's copy of the list.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs on the main thread once the background query has filled videoItems.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // An empty query result leaves the adapter unset and shows tv_noVideo instead. The
            // message's what value is never read.
            if(videoItems!=null&&videoItems.size()>0){
                tv_noVideo.setVisibility(View.GONE);
                lv_video.setAdapter(new VideoListAdapter());
            }else{
                tv_noVideo.setVisibility(View.VISIBLE);
            }
        }
    };

    private void getAllVideo() {
        // The ContentResolver query can block, so it runs off the main thread. Results come back
        // only through the handler.
        new Thread(){
            @Override
            public void run() {
                // The rows are collected in a local list and published in one assignment, so
                // videoItems never holds a half-filled list.
                List<VideoItem> items = new ArrayList<VideoItem>();
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                String[] proj = { MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DATA};
                // Projection order fixes the cursor indexes: 0 name, 1 duration, 2 size, 3 path.
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                // The cursor starts before its first row. With no videos the loop body never runs,
                // and the empty list makes the handler show tv_noVideo.
                while (cursor.moveToNext()) {
                    VideoItem item = new VideoItem();
                    item.setTitle(cursor.getString(0));
                    item.setDuration(cursor.getString(1));
                    item.setSize(cursor.getLong(2));
                    item.setData(cursor.getString(3));
                    items.add(item);
                }
                cursor.close();
                videoItems = items;
                // Posting hands control back to the main thread, where the views may be touched.
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    @Override
    public View setChildView() {
        return View.inflate(this,R.layout.activity_video_list,null);
    }

    @Override
    public void rightButtonClick() {

    }

    @Override
    public void leftButtonClick() {
        // Closes only this screen. The other screens stay on the stack.
        finish();
    }

    private class VideoListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return videoItems.size();
        }

        @Override
        public Object getItem(int position) {
            return videoItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // A recycled row already carries its ViewHolder as its tag, which saves a new inflate
            // and the findViewById lookups.
            if(convertView!=null){
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }else{
                // Rows use the audio list's item layout, which has the same three text ids.
                view = View.inflate(VideoListActivity.this,R.layout.audiolist_item,null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_duration = (TextView) view.findViewById(R.id.tv_duration);
                holder.tv_size = (TextView) view.findViewById(R.id.tv_size);
                view.setTag(holder);
            }
            VideoItem item = videoItems.get(position);
            holder.tv_name.setText(item.getTitle());
            String duration = item.getDuration();
            // A null or empty duration becomes "0", so it shows as 00:00. For example, "3725000"
            // ms is 3725 s, which shows as 01:02:05.
            if(TextUtils.isEmpty(duration)){
                duration = 0+"";
            }
            holder.tv_duration.setText(StringUtils.generateTime(Long.valueOf(duration)));
            // The raw byte count is turned into a localized size text, such as MB.
            holder.tv_size.setText(Formatter.formatFileSize(VideoListActivity.this, item.getSize()));
            return view;
        }
    }
    /**
     * Static, so a held row keeps no reference to the activity.
     */
    private static class ViewHolder{
        TextView tv_name,tv_duration,tv_size;
    }
}
