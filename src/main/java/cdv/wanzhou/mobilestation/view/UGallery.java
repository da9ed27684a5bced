/*
 * A Gallery placed inside a ViewPager that keeps the pager from taking its touch gestures, and
 * turns each fling into a one-item step. setPager must be called before any touch arrives, because
 * every touch handler calls mPager. dispatchTouchEvent and onInterceptTouchEvent ask the pager not
 * to intercept on every event. onTouchEvent hands control back only on ACTION_UP.
 * onInterceptTouchEvent always returns true, so the Gallery handles each gesture itself rather
 * than passing it to its child views.
 */
package cdv.wanzhou.mobilestation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

@SuppressLint("ClickableViewAccessibility")
public class UGallery extends Gallery {

    private ViewPager mPager;

    public UGallery(Context context) {
        super(context);
        init();
    }

    public UGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewPager getPager() {
        return mPager;
    }

    public void setPager(ViewPager mPager) {
        this.mPager = mPager;
    }

    private void init() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Minimum finger travel, in pixels, before a move counts as horizontal in
        // onInterceptTouchEvent.
        mTouchSlop = configuration.getScaledTouchSlop(); // 获得能够进行手势滑动的距离
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        // A finger moving right brings the item on the left into view.
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int keyCode;
        // A fling is replayed as one D-pad key press, so it moves exactly one item whatever its
        // velocity. Returning true consumes the fling.
        if (isScrollingLeft(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        this.onKeyDown(keyCode, null);
        return true;
    }

    public void destroy() {
    }

    private float mLastMotionX;
    private float mLastMotionY;
    private int mTouchSlop;
    private int deltaX = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.e("dispatchTouchEvent", "dispatchTouchEvent");
        mPager.requestDisallowInterceptTouchEvent(true);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.e("onInterceptTouchEvent", "onInterceptTouchEvent");

        mPager.requestDisallowInterceptTouchEvent(true);
        int action = ev.getAction();
        float x = ev.getX();
        Log.e("x", x + "");
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger has moved left since ACTION_DOWN.
                deltaX = (int) (mLastMotionX - x);
                final int deltaY = (int) (mLastMotionY - y);
                // Integer division makes the ratio 0 while |deltaY| is less than |deltaX|. For
                // example, with deltaX 20, deltaY 15 and slop 8, 15/20 is 0, so the move counts as
                // horizontal. The slop test runs first, so a deltaX of 0 never reaches the
                // division. The result only selects a log message.
                final boolean xMoved =
                        (Math.abs(deltaX) > mTouchSlop) && (Math.abs(deltaY / deltaX) < 1);
                if (xMoved) {
                    Log.e("xMoved", "xMoved id true");
                    break;
                }
            default:
                Log.e("xMoved", "xMoved id false");
                break;
        }

        // Every event is intercepted whatever the gesture, so child views never receive touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("onTouchEvent", "onTouchEvent");
        if (MotionEvent.ACTION_UP == event.getAction()) {
            // The pager may intercept again once the finger lifts, which makes page swipes
            // possible after the gesture ends.
            mPager.requestDisallowInterceptTouchEvent(false);
        } else {
            mPager.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
