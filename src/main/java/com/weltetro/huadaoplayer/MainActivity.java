/*
 * Home screen of the app, built on the shared title-bar shell. A two-icon grid opens the local
 * video list or the local music list. A text field sends a typed address to the video player. A
 * close button asks for confirmation before shutting down every activity on the stack. The Back
 * key hides the task instead of finishing this activity, so the confirmation dialog is the in-app
 * way to close everything.
 */
package com.weltetro.huadaoplayer;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.weltetro.huadaoplayer.audio.AudioListActivity;
import com.weltetro.huadaoplayer.utils.Activity_Stack;
import com.weltetro.huadaoplayer.video.VideoListActivity;
import com.weltetro.huadaoplayer.video.VideoPlayerActivity;

public class MainActivity extends BaseActivity{
    private GridView gridView;
    private Animation animation;
    private EditText et_http;
    private Button tv_go,tv_clean;
    private Button close;
    private View dialogview;
    private AlertDialog dialog;
    private Button close_dialog_y,close_dialog_n;
    /**
     * Grid icons in display order, which the position switch in onItemClick depends on: index 0
     * opens the video list and index 1 the music list, so a new icon needs a matching case there.
     */
    private int[] ids={
            R.mipmap.video_net,
            R.mipmap.music_net
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBar();//全屏沉浸式状态栏
        putActivityStack(this);//加入到回收栈里
        setLeftButton(View.GONE);
        setTitle("花盗影音");
        // The close dialog is built once here, so the close button only has to show it.
        set_close_Dialog();
        et_http = (EditText) findViewById(R.id.et_http);
        tv_go = (Button) findViewById(R.id.tv_go);
        tv_clean = (Button) findViewById(R.id.tv_clean);
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that an entry of only spaces counts as empty and starts nothing;
                // otherwise the text becomes the data URI of the player intent.
                String http = et_http.getText().toString().trim();
                if(!TextUtils.isEmpty(http)){
                    Intent intent = new Intent(MainActivity.this,VideoPlayerActivity.class);
                    intent.setData(Uri.parse(http));
                    startActivity(intent);
                }
            }
        });
        tv_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_http.setText("");
            }
        });
        close = (Button) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        animation = AnimationUtils.loadAnimation(this, R.anim.main_anim);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new MyMainAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:{
                        Intent intent = new Intent(MainActivity.this, VideoListActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 1:{
                        Intent intent = new Intent(MainActivity.this, AudioListActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });



    }
    /**
     * Sends a broadcast with the serviceclose action, so any receiver registered for that action
     * hears that the app is closing, then asks Activity_Stack to close the activities put on it
     * through putActivityStack.
     */
    private void closeAPP(){
        Intent intent = new Intent();
        intent.setAction("com.weltetro.huadaoplayer.serviceclose");
        sendBroadcast(intent);
        Activity_Stack.getActivity_Stack().outAllActivity();
    }

    private void set_close_Dialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialog = builder.create();

        dialogview = getLayoutInflater().inflate(R.layout.show_close_dialog, null);
        close_dialog_y = (Button) dialogview.findViewById(R.id.close_dialog_y);
        close_dialog_n = (Button) dialogview.findViewById(R.id.close_dialog_n);

        dialog.setView(dialogview);
        close_dialog_y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it is gone before closeAPP ends the
                // activities.
                dialog.dismiss();
                closeAPP();
            }
        });
        close_dialog_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays the grid animation each time the screen comes to the front, including the first
        // show after onCreate.
        if(gridView!=null){
            gridView.startAnimation(animation);
        }

    }

    @Override
    public View setChildView() {
        return View.inflate(this, R.layout.activity_main, null);
    }

    @Override
    public void rightButtonClick() {
        Toast.makeText(this, "QQ:123456789", Toast.LENGTH_LONG).show();
    }

    @Override
    public void leftButtonClick() {
        // The left button is hidden in onCreate, so this runs only if that visibility is changed.
        Toast.makeText(this, "左边", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true and only sends the task to the background, so this
        // activity stays alive; every other key gets the default handling.
        boolean result = true;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            moveTaskToBack(true);
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private class MyMainAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return ids.length;
        }

        @Override
        public Object getItem(int position) {
            return ids[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused together with its ViewHolder tag, so only a new row
            // inflates the item layout and looks up the icon, and scrolling does not repeat
            // findViewById.
            View view = null;
            ViewHolder holder = null;
            if(convertView!=null){
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }else{
                view = View.inflate(MainActivity.this,R.layout.main_item,null);
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                view.setTag(holder);
            }
            holder.iv_icon.setImageResource(ids[position]);
            return view;
        }
    }

    private static class ViewHolder{
        ImageView iv_icon;
    }

}
