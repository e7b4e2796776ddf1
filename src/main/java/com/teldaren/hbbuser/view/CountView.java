/*
 * Shows a countdown as zero-padded hour, minute and second text views inflated from a layout.
 * setTimills starts a CountDownTimer that ticks every second and records the end time on the
 * elapsed-realtime clock. Detaching cancels the timer; reattaching starts a fresh one for the time
 * still left, so the display keeps pace with time that passed while detached. When the countdown
 * ends, the listener set through setCountListener is notified.
 */
package com.teldaren.hbbuser.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;

public class CountView extends LinearLayout {

    private CountDownTimer timer ;

    private long endTime ;

    private boolean detached ;

    private TextView tv_hour ;
    private TextView tv_minute ;
    private TextView tv_second;

    private CountListener listener ;

    public void setCountListener( CountListener listener){
        this.listener = listener ;
    }


    public CountView(Context context) {
        super(context);

        initView(context) ;
    }

    public CountView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context) ;
    }

    public CountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context) ;
    }

    private void initView(Context context ){
        View view = LayoutInflater.from(context).inflate(R.layout.view_count, this, true);
        tv_hour = view.findViewById(R.id.tv_hour);
        tv_minute = view.findViewById(R.id.tv_minute);
        tv_second = view.findViewById(R.id.tv_second);

    }

    public void setTimills( long millis){
        if( timer != null)
            timer.cancel();

        // Durations under one second start nothing, but the earlier timer has already been
        // cancelled.
        if( millis < 1000l){
            return;
        }

        // Kept so that onAttachedToWindow can work out the remaining time after a detach.
        endTime = SystemClock.elapsedRealtime() + millis;

        timer = new CountDownTimer( millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                long second =  millisUntilFinished / 1000l;
                // Hours are not wrapped at 24; for example, 3725000 ms gives 3725 s and shows
                // 01:02:05.
                long hour = ( second / 3600l) ;

                tv_hour.setText( hour >= 10 ? String.valueOf( hour) : String.valueOf( "0" + hour));

                long minute = ( second / 60l ) % 60l;

                tv_minute.setText( minute >= 10l ? String.valueOf( minute) : String.valueOf( "0" + minute));

                second = ( second % 60l ) % 60l;

                tv_second.setText( second >= 10l ? String.valueOf( second) : String.valueOf( "0" + second) );


                invalidate();

            }

            @Override
            public void onFinish() {
                // Only the seconds are cleared here; hour and minute keep the text from the last
                // tick.
                tv_second.setText( "00");
                timer = null;

                if( listener != null){
                    listener.onCount();
                }
            }
        };
        timer.start();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if( detached && timer != null){
            // At least one second is passed because setTimills ignores shorter values, so a
            // countdown that expired while detached still finishes about a second after
            // reattaching.
            setTimills( Math.max( endTime - SystemClock.elapsedRealtime(), 1000l));
        }
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if( timer != null){
            timer.cancel();
            // Set only when a timer exists, so reattaching restarts nothing otherwise.
            detached = true;
        }
        super.onDetachedFromWindow();
    }

    public interface CountListener{
        void onCount() ;
    }
}
