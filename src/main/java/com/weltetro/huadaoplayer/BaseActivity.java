/*
 * Gives each screen a shared shell. onCreate inflates a layout that holds a title bar with left
 * and right buttons and an empty container. It fills that container with the view the subclass
 * returns from setChildView. Taps on the two buttons go to the subclass's leftButtonClick or
 * rightButtonClick. Subclasses call super.onCreate first, then use the setters to hide parts of
 * the bar or set the title.
 */
package com.weltetro.huadaoplayer;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetro.huadaoplayer.utils.Activity_Stack;

public abstract class BaseActivity extends AppCompatActivity{
    private LinearLayout ll_child_cotent;
    private FrameLayout fl_titlebar;
    private Button bnt_left,bnt_right;
    private TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        iniview();
        setOnClickListener();
    }

    private void iniview() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        bnt_left = (Button) findViewById(R.id.bnt_left);
        bnt_right = (Button) findViewById(R.id.bnt_right);
        ll_child_cotent = (LinearLayout) findViewById(R.id.ll_child_cotent);
        fl_titlebar = (FrameLayout) findViewById(R.id.fl_titlebar);
        // Called from inside super.onCreate, so the subclass runs this before the rest of its own
        // onCreate and cannot rely on fields that its onCreate sets later; a null return leaves
        // the container empty.
        View child = setChildView();
        if(child!=null){
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ll_child_cotent.addView(child, layoutParams);
        }
    }
    public abstract void rightButtonClick();
    public abstract void leftButtonClick();
    public abstract View setChildView();
    public void putActivityStack(Activity activity){
        Activity_Stack.getActivity_Stack().PutOneActivity(activity);
    };
    /**
     * These setters work only after onCreate has found the views; before that the fields are null.
     */
    public void setTitleBar(int Visibility){
        fl_titlebar.setVisibility(Visibility);
    }
    public void setLeftButton(int Visibility){
        bnt_left.setVisibility(Visibility);
    }
    public void setRightButton(int Visibility){
        bnt_right.setVisibility(Visibility);
    }
    public void setTitle(String title){
        tv_title.setText(title);
    }
    private void setOnClickListener(){
        bnt_left.setOnClickListener(mOnClickListener);
        bnt_right.setOnClickListener(mOnClickListener);
    }
    /**
     * Both buttons share this listener; the view id picks the callback, and any other id is
     * ignored.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.bnt_left:leftButtonClick();break;
                case R.id.bnt_right:rightButtonClick();break;
            }
        }
    };
    public void setBar(){
        // Below KitKat the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}
