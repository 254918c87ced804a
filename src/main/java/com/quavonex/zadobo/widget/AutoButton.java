/*
 * Draws a sliding on/off switch: a pill-shaped track and a white round knob that moves between its
 * two ends. onSizeChanged builds both paths from the padded size. onDraw paints the track in the
 * resting or drag color and shifts the knob by an offset chosen from the drag, animation and open
 * state. A tap starts a 0-to-1 knob animator plus a separate color animator. A drag moves the knob
 * directly and snaps it to the nearer end on release, and the listener hears every release. Only
 * the open state survives instance-state save and restore.
 */
package com.quavonex.zadobo.widget;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AutoButton extends View implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {


    private static final String TAG = "AutoButton";
    // 默认比例宽度的0.55 为高度
    private static float DEFAULT_WIDTH_HEIGHT_PERCENT = 0.55f;
    // 圆的最大动画时间比例值
    private static float CIRCLE_ANIM_MAX_FRACTION = 1f;

    private Path backgroundPath, circlePath;
    private Paint mPaint;

    /**
     * Current knob animator value, from 0 to 1; multiplied by mTransitionLength to place the knob
     * during a tap animation.
     */
    private float mAnimationFraction;
    private float mLeftX;
    private float mRightX;
    private float mWidth;
    private float mHeight;
    private float mCenterX;
    private float mCenterY;
    /**
     * Signed drag offset in pixels, clamped to ±mTransitionLength; positive only while closed,
     * negative only while open.
     */
    private float mTransitionDiatance;
    /**
     * Knob travel, width minus height; with a 160 by 88 view it is 72 pixels.
     */
    private float mTransitionLength;

    // 关闭的背景颜色
    private int mOffBackgroundColor = Color.parseColor("#dadbda");
    // 打开的背景颜色
    private int mOnBackgroundColor = Color.parseColor("#ff0120");
    // 按钮中的小圆圈的颜色
    private int spotColor = Color.parseColor("#ffffff");

    /**
     * Track color used when not dragging, set by backgroundByState or the color animator.
     */
    private int mCurrentColor = mOffBackgroundColor; // 默认的背景色
    /**
     * Track color used while dragging, computed by backgroundByDistance.
     */
    private int nCurrentColor = mOffBackgroundColor; // 默认的背景色
    // 开着或者关着,默认false是关着
    private boolean isOpen = false;
    /**
     * Set by the animator listener callbacks; blocks new taps and makes the knob follow
     * mAnimationFraction.
     */
    private boolean mIsDuringAnimation = false;
    /**
     * True once a move exceeds 5 pixels; selects drag drawing and drag-release handling.
     */
    private boolean isScrolled = false;

    private int currentX, lastX;

    private Interpolator mInterpolator = new DecelerateInterpolator();
    private long mOffAnimationDuration = 1000;
    private long mAnimationOnDuration = 1000;

    private ValueAnimator mValueAnimator;

    // 默认的宽度
    private int defaultWidth = 160;

    public AutoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AutoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        mPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * measureMode holds the spec size and measureResult the spec mode: EXACTLY uses the size,
     * AT_MOST caps 160 by it, and UNSPECIFIED keeps 160.
     */
    private int measureWidth(int measureSpec) {
        int specSize = defaultWidth;
        int measureMode = MeasureSpec.getSize(measureSpec);
        int measureResult = MeasureSpec.getMode(measureSpec);
        if (measureResult == MeasureSpec.EXACTLY) {
            specSize = measureMode;
        } else if (measureResult == MeasureSpec.AT_MOST) {
            specSize = Math.min(specSize, measureMode);
        }
        return specSize;
    }

    /**
     * Same rule as measureWidth, with a default of 88 pixels.
     */
    private int measureHeight(int measureSpec) {
        int specSize = (int) (defaultWidth * DEFAULT_WIDTH_HEIGHT_PERCENT);
        int measureMode = MeasureSpec.getSize(measureSpec);
        int measureResult = MeasureSpec.getMode(measureSpec);
        if (measureResult == MeasureSpec.EXACTLY) {
            specSize = measureMode;
        } else if (measureResult == MeasureSpec.AT_MOST) {
            specSize = Math.min(specSize, measureMode);
        }
        return specSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 视图的内边距
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingRight = getPaddingRight();
        int paddingLeft = getPaddingLeft();

        float viewWidth = w - paddingLeft - paddingRight;
        float viewHeight = h - paddingBottom - paddingTop;

        mLeftX = paddingLeft;
        mRightX = paddingLeft + viewWidth;
        mWidth = viewWidth;
        mHeight = viewHeight;


        float left = mLeftX;
        float top = paddingTop;
        float right = mWidth + mLeftX;
        float bottom = paddingTop + mHeight;
        // With no padding and 160 by 88: travel 72, left arc inside 0..88, right arc inside
        // 72..160.
        mTransitionLength = mWidth - mHeight;

        RectF rectF = new RectF(left, top, left + mHeight, bottom);
        backgroundPath = new Path();// 画背景用
        // Left half circle, then arcTo joins a line to the right half circle, closing the pill
        // shape.
        backgroundPath.arcTo(rectF, 90, 180);
        rectF.left = right - mHeight;//圆覆盖掉原来的位置
        rectF.right = right;
        rectF.top = top;
        rectF.bottom = bottom;
        backgroundPath.arcTo(rectF, 270, 180);

        float padding = 0.95f;
        // Knob is 95% of the half height so a rim of track shows around it; 88 / 2 * 0.95 = 41.8.
        float radius = mHeight / 2 * padding;

        // Knob path is built at the left end; drawForeground only translates it right.
        mCenterX = (left + left + mHeight) / 2;
        mCenterY = (top + bottom) / 2;
        //画圆
        rectF = new RectF(mCenterX - radius, mCenterY - radius,
                mCenterX + radius, mCenterY + radius);

	   /* 以下是画圆，为了做移动动画准备 */
        circlePath = new Path();
        circlePath.arcTo(rectF, 90, 180);
        circlePath.arcTo(rectF, 270, 180);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画背景
        drawBackground(canvas, isScrolled);
        // 画小圆
        drawForeground(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastX is set only on down, so every move measures total displacement from the
                // touch start.
                lastX = x;
                // Returning true on down is what lets this view receive the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                currentX = (int) event.getX();
                int changeX = currentX - lastX;
                // 滑动超过5像素代表正在滚动,是为了和点击事件区分开
                if (Math.abs(changeX) > 5) {
                    isScrolled = true;
                }
                // 如果打开就不能向右滑,如果关闭就不能向左滑
                if (isOpen && changeX > 0 || !isOpen && changeX < 0) {
                    changeX = 0;
                }
                // 设置最大边界值,不能超过父view的界限,超过的话就设置成最大值来限定,平动和滚动都需要
                if (Math.abs(changeX) > mTransitionLength) {
                    changeX = changeX > 0 ? (int) mTransitionLength : (int) -mTransitionLength;
                }
                // Stored even before the 5-pixel threshold, but drawn only once isScrolled is
                // true.
                mTransitionDiatance = changeX;
                if (isScrolled) {
                    backgroundByDistance(mTransitionDiatance, isOpen);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 非滚动是平动 直接播放动画就行了,可能会有超级快速的滑动
                if (!isScrolled) {
                    if (mIsDuringAnimation) {
                        return true;
                    }
                    if (isOpen) {
                        startCloseAnimation();
                        isOpen = false;
                    } else {
                        startOpenAnimation();
                        isOpen = true;
                    }
                } else {
                    if (!isOpen) {// 准备打开
                        Log.d(TAG, "mTransitionDiatance=" + mTransitionDiatance);
                        // Example with travel 72: a 30-pixel drag is under 36 and springs back,
                        // while 50 opens.
                        if (mTransitionDiatance < 0.5 * mTransitionLength) { //小于一半则回弹归0
                            mTransitionDiatance = 0;
                            isOpen = false;
                            invalidate();
                            isScrolled = false;
                        } else { // 否则 打开
                            mTransitionDiatance = mWidth - mHeight;
                            invalidate();
                            isOpen = true;
                            isScrolled = false;
                        }
                    }
                    // This also runs right after an opening drag, because isOpen was just set
                    // above; with isScrolled already false, drawing then uses the state branch, so
                    // the -travel value stored here is not used.
                    if (isOpen) {// 准备关闭
                        if (mTransitionDiatance > -0.5 * mTransitionLength) {
                            // 不到一半则回弹打开
                            mTransitionDiatance = -(mWidth - mHeight);
                            invalidate();
                            isOpen = true;
                            isScrolled = false;
                        } else {
                            // 否则 清空滚动数据
                            mTransitionDiatance = 0;
                            isOpen = false;
                            invalidate();
                            isScrolled = false;
                        }
                    }
                }
                // 画背景
                backgroundByState(isOpen);
                // Fires on every release, including a snap back to the same state.
                if (onToggleListener != null) {
                    onToggleListener.onToggleChanged(isOpen);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancels only the drag; isOpen is kept.
                isScrolled = false;
                mTransitionDiatance = 0;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 根据点击情况画背景
     */
    private void backgroundByState(boolean currentState) {
        // Returns without change while dragging or animating, since those paths own the color.
        if (isScrolled || mIsDuringAnimation) {
            return;
        }
        Log.d(TAG, "开关" + currentState);
        // 如果小圆在左侧 背景就用关的颜色 否则就用开的颜色
        if (currentState) {
            mCurrentColor = mOnBackgroundColor;
        } else {
            mCurrentColor = mOffBackgroundColor;
        }
        invalidate();
    }

    /**
     * 根据滚动的情况,根据比例划背景
     */
    private void backgroundByDistance(float diatance, boolean currentState) {
        // Fraction is drag distance over travel to 8 decimals, e.g. 36 / 72 = 0.5 gives the color
        // halfway from the current state's color to the other; travel must be non-zero or the
        // divide throws ArithmeticException.
        float changeX = Math.abs(diatance);
        int[] evaluatorValues = {mOnBackgroundColor, mOffBackgroundColor};
        int start = currentState ? evaluatorValues[0] : evaluatorValues[1];
        int end = currentState ? evaluatorValues[1] : evaluatorValues[0];
        // 根据百分比计算出背景色
        BigDecimal bigX = BigDecimal.valueOf(changeX);
        BigDecimal scale = new BigDecimal(mTransitionLength);
        BigDecimal fraction = bigX.divide(scale, 8, RoundingMode.HALF_UP);
        nCurrentColor = (Integer) new ArgbEvaluator().evaluate(fraction.floatValue(), start, end);
        // drawBackground sets the paint color again from nCurrentColor, so the effective value is
        // nCurrentColor.
        mPaint.setColor(nCurrentColor);
        invalidate();
    }

    /**
     * 关闭动画.开启动画关闭动画完全相同.仅仅三个属性值大小不同,值从大变到小
     */
    private void startCloseAnimation() {
        // Fraction falls from 1 to 0, so the knob moves from the right end to the left.
        mValueAnimator = ValueAnimator.ofFloat(CIRCLE_ANIM_MAX_FRACTION, 0);
        mValueAnimator.setDuration(mOffAnimationDuration);
        mValueAnimator.addUpdateListener(this);
        mValueAnimator.addListener(this);
        mValueAnimator.setInterpolator(mInterpolator);
        mValueAnimator.start();
        // Runs before the caller flips isOpen, so the color animator sees the state before the
        // tap.
        startColorAnimation();
    }

    private void startOpenAnimation() {
        mValueAnimator = ValueAnimator.ofFloat(0, CIRCLE_ANIM_MAX_FRACTION);
        mValueAnimator.setDuration(mAnimationOnDuration);
        mValueAnimator.addUpdateListener(this);
        mValueAnimator.addListener(this);
        mValueAnimator.setInterpolator(mInterpolator);
        mValueAnimator.start();
        startColorAnimation();
    }

    /**
     * 背景色改变的动画
     */
    private void startColorAnimation() {
        int[] colors = {mOnBackgroundColor, mOffBackgroundColor};

        // isOpen still holds the old state here: opening from closed goes from the off color to
        // the on color.
        int start = isOpen ? colors[0] : colors[1];
        int end = isOpen ? colors[1] : colors[0];
        // 根据需要异步改变背景色
        long duration = isOpen ? mOffAnimationDuration : mAnimationOnDuration;
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                start, end);
        colorAnimation.setDuration(duration);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Does not invalidate; redraws come from the knob animator's onAnimationUpdate,
                // and both durations are 1000 ms.
                mCurrentColor = (Integer) animator.getAnimatedValue();
            }
        });
        colorAnimation.start();
    }

    /**
     * 根据自定义的属性变化画小圆
     */
    private void drawForeground(Canvas canvas) {
        // save and restore keep the knob translation from affecting later drawing.
        canvas.save();
        float spotTrans = getForegroundTransitionValue(isScrolled);

        canvas.translate(spotTrans, 0);
        mPaint.setColor(spotColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        canvas.drawPath(circlePath, mPaint);
        // Reset after each draw so style and color never carry into the next path.
        mPaint.reset();
        canvas.restore();
    }

    /**
     * currentState is the drag flag. When dragging while open, the offset is travel plus the
     * negative drag, e.g. 72 - 30 = 42; when dragging while closed, it is the drag alone. At rest
     * it is the full travel or 0, and during an animation it is the fraction times the travel.
     */
    private float getForegroundTransitionValue(boolean currentState) {
        float spotTrans;
        if (currentState) {
            if (isOpen) {
                spotTrans = mWidth - mHeight + mTransitionDiatance;
            } else {
                spotTrans = mTransitionDiatance;
            }
        } else {
            if (isOpen) {
                spotTrans = mIsDuringAnimation ? mAnimationFraction * mTransitionLength : mTransitionLength;
            } else {
                spotTrans = mIsDuringAnimation ? mAnimationFraction * mTransitionLength : 0;
            }
        }
        return spotTrans;
    }

    /**
     * 画背景
     */
    private void drawBackground(Canvas canvas, boolean currentState) {
        // While dragging, the interpolated drag color is used; otherwise the resting or animated
        // color.
        if (currentState) {
            mPaint.setColor(nCurrentColor);
        } else {
            mPaint.setColor(mCurrentColor);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        canvas.drawPath(backgroundPath, mPaint);
        mPaint.reset();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        mIsDuringAnimation = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        mIsDuringAnimation = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        mIsDuringAnimation = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // Kept true on repeat so the knob still follows the fraction.
        mIsDuringAnimation = true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame stores the fraction and redraws, which also repaints the current animated
        // track color.
        mAnimationFraction = (Float) animation.getAnimatedValue();
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged onToggleListener) {
        this.onToggleListener = onToggleListener;
    }


    /**
     * Changes the state and resting color without animation or listener call; the color is left
     * alone during a drag or animation.
     */
    public void setToggleState(boolean isOpen) {
        this.isOpen = isOpen;
        backgroundByState(isOpen);
    }

    public boolean getToogleState() {
        return isOpen;
    }

    private OnToggleChanged onToggleListener;

    public interface OnToggleChanged {
        void onToggleChanged(boolean isOpen);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only the open state is saved, as 1 or 0.
        ss.mIsOpen = isOpen ? 1 : 0;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Log.e("TEST", "onRestore");
        // Expects the SavedState produced by onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setToggleState(ss.mIsOpen == 1);
    }

    static class SavedState extends BaseSavedState {

        int mIsOpen;

        /**
         * Constructor called from {@link AutoButton#onSaveInstanceState()}
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        public SavedState(Parcel in) {
            super(in);
            mIsOpen = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written after the superclass state, matching the read order in the parcel
            // constructor.
            out.writeInt(mIsOpen);
        }

        public static final Parcelable.Creator CREATOR
                = new Parcelable.Creator() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
