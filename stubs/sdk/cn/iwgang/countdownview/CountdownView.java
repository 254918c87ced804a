// Replacement for the iwgang CountdownView library (own code written from its caller): a text
// view that, once start(millis) is called, shows the time left as HH:mm:ss and counts down each
// second to 00:00:00.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {

    private long endTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(0, endTime - SystemClock.elapsedRealtime());
            long seconds = (left + 999) / 1000;
            setText(String.format(Locale.US, "%02d:%02d:%02d",
                    seconds / 3600, seconds / 60 % 60, seconds % 60));
            if (left > 0) {
                // 下一次整秒时刷新
                postDelayed(this, left % 1000 == 0 ? 1000 : left % 1000);
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts down from millis (a negative value shows 00:00:00). */
    public void start(long millis) {
        removeCallbacks(tick);
        endTime = SystemClock.elapsedRealtime() + millis;
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }
}
