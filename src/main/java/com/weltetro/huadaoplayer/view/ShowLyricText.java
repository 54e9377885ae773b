/*
 * Draws a scrolling lyric list: the line playing now is centered in the larger paint, with earlier
 * lines stacked above and later lines below in the smaller paint. setShowNextLyric takes the
 * playback position, picks the current line, stores its start time and duration, and invalidates.
 * onDraw then shifts everything up by the share of that duration already played.
 */
package com.weltetro.huadaoplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weltetro.huadaoplayer.domain.Lyric;

import java.util.ArrayList;
import java.util.List;

public class ShowLyricText extends TextView {
    private Paint currPaint;
    private Paint notcurrPaint;
    private float width;
    private float height;
    private float currPosition;
    private List<Lyric> lyrics;
    //歌词文本高度
    private float textHeight = 50f;
    //当前的音乐时间点索引
    private int index;
    /**
     * Duration of the current line; zero turns off the scroll offset in onDraw.
     */
    private float continued;
    private float timeSpot;
    /**
     * Passing null makes onDraw show the no-lyrics message. A new list starts unscrolled at its
     * first line.
     */
    public void setLyrics(List<Lyric> lyrics) {
        this.lyrics = lyrics;
        index = 0;
        continued = 0;
    }

    public ShowLyricText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        //当前歌词画笔
        currPaint = new Paint();
        currPaint.setColor(Color.parseColor("#D4AF37"));
        currPaint.setAntiAlias(true);
        currPaint.setTextSize(45);
        currPaint.setTextAlign(Paint.Align.CENTER);
        //非当前歌词画笔
        notcurrPaint = new Paint();
        notcurrPaint.setColor(Color.parseColor("#55ffffff"));
        notcurrPaint.setAntiAlias(true);
        notcurrPaint.setTextSize(35);
        notcurrPaint.setTextAlign(Paint.Align.CENTER);
        lyrics = new ArrayList<>();
    }


    /**
     * Finds the last line whose start time is at or before the position. For starts 0, 3000, 7000
     * and position 5000, i=2 matches, giving index 1. If the position is before the first start
     * time, the previous index is kept; an empty list changes nothing.
     */
    public void setShowNextLyric(int currPosition) {
         this.currPosition=currPosition;
        if (lyrics!=null) {
            //找到播放时间所在的那句歌词 (the last line from its time on)
            for (int i = 1; i <= lyrics.size(); i++) {
                if (i == lyrics.size() || currPosition<lyrics.get(i).getTimeSpot()) {
                    int tempindex = i-1;
                    if (currPosition>=lyrics.get(tempindex).getTimeSpot()) {
                        index = tempindex;
                        timeSpot = lyrics.get(tempindex).getTimeSpot();
                        continued = lyrics.get(tempindex).getContinued();
                    }
                }
            }
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (continued != 0) {
            // Elapsed fraction times one row height: start 3000, duration 2000, position 4000
            // gives 0.5 × 50 = 25 px upward.
            float delta = (currPosition - timeSpot) / continued * textHeight;
            //每句歌词动画
            canvas.translate(0, -delta);
        }
        //绘制当前歌词 居中
        if (lyrics!=null&&lyrics.size()>0) {
            String currContent = lyrics.get(index).getContent();
            canvas.drawText(currContent,width/2,height/2,currPaint);
            //绘制当前歌词前面部分
            float tempY =height/2;//当前歌词的Y轴坐标
            // Walks backwards one row per line and stops after the first line drawn above the top
            // edge.
            for (int i = index - 1; i >=0; i--) {
                String preContent = lyrics.get(i).getContent();
                tempY = tempY - textHeight;
                canvas.drawText(preContent,width/2,tempY-25,notcurrPaint);
                if (tempY<0)break;
            }
            //绘制当前歌词后面部分 Y轴坐标
            tempY =height/2;
            for (int i = index + 1; i <lyrics.size(); i++) {
                String nextContent = lyrics.get(i).getContent();
                tempY = tempY + textHeight;
                // The +25 and -25 offsets push neighbours away from the larger centered line.
                canvas.drawText(nextContent,width/2,tempY+25,notcurrPaint);
                if (tempY>height)break;
            }
        }else {
            // Uses getWidth/getHeight directly, so it does not depend on onSizeChanged having
            // stored the size.
            canvas.drawText("没有找到歌词",getWidth()/2,getHeight()/2,currPaint);
        }
    }
}
