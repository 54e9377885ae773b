/*
 * Lists local audio files from the shared media store and lets the user open one in the player or
 * view its details. getAllAudio queries the store on a background thread and posts the collected
 * list to the handler. The handler swaps that list into audioItems and creates or refreshes the
 * list adapter on the main thread. The first load in onCreate and each pull-to-refresh take this
 * same path, and isSwipeRefreshLayout tells the handler which case it is in, so it knows whether
 * to stop the spinner and show a toast. A tap starts AudioPlayerActivity with the row index, and a
 * long press shows a dialog with the title, artist and file path.
 */
package com.weltetro.huadaoplayer.audio;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetro.huadaoplayer.BaseActivity;
import com.weltetro.huadaoplayer.R;
import com.weltetro.huadaoplayer.domain.AudioItem;
import com.weltetro.huadaoplayer.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioListActivity extends BaseActivity{
    private ListView lv_audio;
    private TextView tv_noAudio;
    private List<AudioItem> audioItems;
    private AudioListAdapter adapter;
    private View view;
    private AlertDialog dialog;
    private TextView tv_name_dialog,tv_author_dialog,tv_Location_dialog;
    private Button bnt_ok_dialog;
    private SwipeRefreshLayout sw;
    /**
     * Set by the pull-to-refresh listener before a query starts and cleared by the handler once
     * the result arrives; while it is true, the handler reuses an existing adapter and stops the
     * refresh spinner.
     */
    private boolean isSwipeRefreshLayout = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBar();//全屏沉浸式状态栏
        putActivityStack(this);//加入到回收栈里
        setRightButton(View.GONE);
        setTitle("本地音乐");
        initview();
        // The first load starts before the refresh listener exists, so its result arrives with the
        // flag false and builds a new adapter.
        getAllAudio();
        setSwipeRefreshLayout();


        lv_audio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AudioListActivity.this,AudioPlayerActivity.class);
                // Only the row index is passed; it equals the index in audioItems because the
                // adapter shows that list in order.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        lv_audio.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                show_Dialog(position);
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
    }

    private void show_Dialog(int position){
        // The dialog and its content view are made once and kept; later calls only refill the
        // three text views from the chosen item and show the dialog again.
        if(dialog==null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.dialog);
            dialog = builder.create();
            dialog.setView(view);
        }
        tv_name_dialog.setText(audioItems.get(position).getTitle());
        tv_author_dialog.setText(audioItems.get(position).getAuthor());
        tv_Location_dialog.setText(audioItems.get(position).getData());

        // Set again on each call, replacing the earlier listener; it only closes the dialog.
        bnt_ok_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initview(){
        lv_audio = (ListView) findViewById(R.id.lv_audio);
        tv_noAudio = (TextView) findViewById(R.id.tv_noAudio);
        view = View.inflate(this,R.layout.audio_list_dialog,null);
        tv_name_dialog = (TextView) view.findViewById(R.id.tv_name_dialog);
        tv_author_dialog = (TextView) view.findViewById(R.id.tv_author_dialog);
        tv_Location_dialog = (TextView) view.findViewById(R.id.tv_Location_dialog);
        bnt_ok_dialog = (Button) view.findViewById(R.id.bnt_ok_dialog);
        sw = (SwipeRefreshLayout) findViewById(R.id.sw);
    }
    private void setSwipeRefreshLayout(){
        sw.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The distance is in pixels, so on a low-density screen the finger must travel farther to
        // start a refresh.
        sw.setDistanceToTriggerSync(200);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        sw.setBackgroundColor(getResources().getColor(android.R.color.white));
        sw.setSize(SwipeRefreshLayout.DEFAULT); // 设置圆圈的大小
        sw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isSwipeRefreshLayout = true;
                getAllAudio();
            }
        });
    }
    /**
     * Runs on the main thread, where the background query posts what=0 with its list when it
     * finishes. The list is put in place and the adapter created or notified only here, so the
     * UI and the list it shows are touched from one thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // The adapter reads audioItems on every call, so replacing this field and then
                    // calling notifyDataSetChanged is enough to show the new list.
                    audioItems = (List<AudioItem>) msg.obj;
                    if(audioItems!=null&&audioItems.size()>0){
                        tv_noAudio.setVisibility(View.GONE);
                        if(isSwipeRefreshLayout){
                            if(adapter!=null){
                                adapter.notifyDataSetChanged();
                                Toast.makeText(AudioListActivity.this, "已刷新", Toast.LENGTH_SHORT).show();
                            }else{
                                adapter = new AudioListAdapter();
                                lv_audio.setAdapter(adapter);
                            }
                            sw.setRefreshing(false);
                            isSwipeRefreshLayout = false;
                        }else{
                            adapter = new AudioListAdapter();
                            lv_audio.setAdapter(adapter);
                            isSwipeRefreshLayout = false;
                        }
                    }else{
                        // With no files the no-audio text is shown; on a refresh the spinner is
                        // also stopped and a toast says nothing was found, while a first load
                        // shows no toast.
                        tv_noAudio.setVisibility(View.VISIBLE);
                        if(isSwipeRefreshLayout){
                            sw.setRefreshing(false);
                            isSwipeRefreshLayout = false;
                            Toast.makeText(AudioListActivity.this, "已刷新，无内容", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };
    public void getAllAudio() {
        new Thread(){
            @Override
            public void run() {
                // A fresh list is filled here and handed to the handler, so the list the adapter
                // shows stays whole until the main thread replaces it.
                List<AudioItem> items = new ArrayList<AudioItem>();
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String[] proj = { MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ARTIST};
                // Column indexes read below follow the order of proj: 0 name, 1 duration, 2 size,
                // 3 path, 4 artist, so reordering proj means changing every index.
                Cursor cursor = getContentResolver().query(uri, proj, null,
                        null, null);
                while (cursor.moveToNext()) {
                    // 只收录大于 1MB 的音频
                    long size = cursor.getLong(2);
                    // Strictly greater than 1024 × 1024 bytes, so a file of exactly 1,048,576
                    // bytes is skipped and one of 1,048,577 bytes is kept.
                    if(size>1048576){
                        AudioItem item = new AudioItem();

                        String name = cursor.getString(0);
                        item.setTitle(name);

                        // The duration is kept as text; the adapter turns an empty value into 0
                        // before parsing it with Long.valueOf.
                        String duration = cursor.getString(1);
                        item.setDuration(duration);

                        item.setSize(size);

                        String data = cursor.getString(3);
                        item.setData(data);

                        String author = cursor.getString(4);
                        item.setAuthor(author);

                        items.add(item);
                    }

                }
                cursor.close();
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = items;
                // The handler was created on the main thread, so the list is delivered there and
                // no view work happens on this thread.
                handler.sendMessage(msg);
            }
        }.start();
    }
    @Override
    public View setChildView() {
        return View.inflate(this,R.layout.activity_audio_list,null);
    }

    @Override
    public void rightButtonClick() {

    }
    @Override
    public void leftButtonClick() {
        finish();
    }

    private class AudioListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return audioItems.size();
        }

        @Override
        public Object getItem(int position) {
            return audioItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // Recycled rows keep their ViewHolder in the tag, so only new rows inflate the layout
            // and look up the three text views.
            if(convertView!=null){
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }else{
                view = View.inflate(AudioListActivity.this,R.layout.audiolist_item,null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_duration = (TextView) view.findViewById(R.id.tv_duration);
                holder.tv_size = (TextView) view.findViewById(R.id.tv_size);
                view.setTag(holder);
            }
            AudioItem item = audioItems.get(position);
            holder.tv_name.setText(item.getTitle());
            String duration = item.getDuration();
            // An empty duration is shown as 0, because Long.valueOf cannot parse an empty string.
            if(TextUtils.isEmpty(duration)){
                duration = 0+"";
            }
            holder.tv_duration.setText(StringUtils.generateTime(Long.valueOf(duration)));
            // Formatter.formatFileSize turns the byte count into a short, readable size with a
            // unit, formatted for the device locale.
            holder.tv_size.setText(Formatter.formatFileSize(AudioListActivity.this, item.getSize()));
            return view;
        }
    }
    private static class ViewHolder{
        TextView tv_name,tv_duration,tv_size;
    }

}
