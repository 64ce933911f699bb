/*
 * Shows a draggable floating button in its own window, added through the WindowManager of the
 * given context. The button snaps to the nearest screen edge when released, and after a delay
 * slides mostly out of view, fades and spins. getInstance keeps one shared view, and the
 * constructor restores the last saved position. show() attaches the window and schedules the hide.
 * onTouch cancels pending work, brings the button fully back into view and drags it; on release it
 * either glides it to an edge through RunToSide or, for a tap, opens the web dialog first. Timer
 * threads and the UI thread share wmParams and the volatile flags isRunSide and isAutoHideRun, and
 * the context must be an Activity because the timer tasks cast it to one to reach the UI thread.
 */
package com.norrazo.plugin.core.lib.floatView;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrazo.plugin.PluginConstants;
import com.norrazo.plugin.R;
import com.norrazo.plugin.core.lib.bean.UserInfo;
import com.norrazo.plugin.core.lib.constant.ApiConstant;
import com.norrazo.plugin.core.lib.constant.GameSDKConstant;
import com.norrazo.plugin.core.lib.game.JYLoginManager;
import com.norrazo.plugin.core.lib.login.JYWanUserInfo;
import com.norrazo.plugin.core.lib.user.JYwanFloatDialog;
import com.norrazo.plugin.core.lib.utils.AppUtil;
import com.norrazo.plugin.core.lib.utils.CommonUtils;
import com.norrazo.plugin.core.download.SDKGameConfig007;
import com.norrazo.plugin.core.lib.utils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView2 extends FrameLayout implements View.OnTouchListener{

    private String TAG = "FloatView";
    /**
     * With gravity LEFT|TOP, x and y are the window's top-left offset from the screen's top-left.
     * Every position change writes here and then calls updateViewLayout.
     */
    private WindowManager.LayoutParams wmParams;  //创建win窗口的布局参数
    private WindowManager wm = null;
    private Context mContext = null;

    /**
     * Raw screen coordinates of the press, used to measure how far the finger has travelled since
     * it went down.
     */
    private float eventDownStartX;
    private float eventDownStartY;

    private float eventMoveX;
    private float eventMoveY;
    /**
     * Press point relative to this view. Subtracting it from the raw move point keeps the same
     * grip offset while dragging.
     */
    private float eventDownX;
    private float eventDownY;
    private float eventUpEndX;
    private float eventUpEndY;
    private ImageView mFloatIcon;
    private RelativeLayout rlFloating;
    private TextView tvWeiDu;

    /**
     * Start position computed by getStartPosition and copied into wmParams in the constructor.
     */
    private int mFloatX, mFloatY;
    /**
     * Read once in the constructor. Comparing them picks the rules to use: portrait when width <
     * height, landscape otherwise.
     */
    private int screenHeight, screenWidth;
    /**
     * Scratch buffer for getLocationOnScreen. It is written by onTouch and autoViewRunToSide, then
     * read by RunToSide as the distance to the chosen edge.
     */
    private int[] location = new int[2];
    /**
     * At most one animation set drives rlFloating. Each new animation ends and cancels the
     * previous one first, so two translations never run at once.
     */
    private volatile AnimatorSet animatorSet = null;

    /**
     * Pixels moved per glide tick, set by RunToSide. timeValue is the number of ticks left and is
     * decremented on the timer thread.
     */
    private int speed = 10;
    private int timeValue = 0;

    private Timer mTimer;
    /**
     * True while the glide timer runs. ACTION_DOWN clears it, so a tick or a UI runnable that is
     * already queued returns without moving the window.
     */
    private volatile boolean isRunSide = false;
    /**
     * Cleared on ACTION_DOWN so that a pending hide task, on either thread, skips the fade-out.
     */
    private volatile boolean isAutoHideRun = true;
    private Timer autohideTimer = null;

    /**
     * Set once the press has lasted 1000 ms during a move. After that a drag starts without
     * passing the distance threshold, and the flag stays set until UP or CANCEL.
     */
    private volatile boolean isLongClick;
    /**
     * Once a drag has started, it stays a drag even if the finger returns near its start point.
     */
    private volatile boolean isScroll;
    /**
     * Guards MOVE and UP events that arrive without a DOWN having been handled here.
     */
    private volatile boolean hasEventDown;

    private static FloatView2 instance = null;
    private int dpi;
    private int deviceTopBarHeight;
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int TOP = 3;
    private static final int BUTTOM = 4;

    /**
     * Last URL built by showFloatDialog, kept for comparison on the next tap.
     */
    private String oldH5Url;
    /**
     * Screen size must be read before getStartPosition, because the default Y is derived from
     * screenHeight.
     */
    public FloatView2(Context context) {
        super(context);
        this.mContext = context;
        wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        dpi = dpi(displaymetrics.densityDpi);
        screenWidth = ScreenUtils.getHasVirtualWidth(context);
        screenHeight = ScreenUtils.getHasVirtualHight(context);
        wmParams = new WindowManager.LayoutParams();
        // An ordinary application window, tied to the host activity rather than shown as a system
        // overlay.
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        //设置类型透明
        wmParams.format = PixelFormat.RGBA_8888;
        //设置对其方式为左上inGravity
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // NOT_TOUCH_MODAL passes touches outside the button to the windows behind it, and
        // NOT_FOCUSABLE leaves key input and focus with the underlying activity.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        //定位坐标是指,自身坐标的左上角移动到指定坐标位置
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getStartPosition();
        wmParams.x = mFloatX;
        wmParams.y = mFloatY;

        // The inflated content is measured inside createView, so getMeasuredWidth gives a usable
        // size before the window is attached.
        View mView = createView(context);
        this.addView(mView);

        this.setOnTouchListener(this);
    }

    /**
     * Double-checked creation. The context is used only on the first call; later calls return the
     * existing view whatever context they pass.
     */
    public static FloatView2 getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatView2.class) {
                if (instance == null) {
                    instance = new FloatView2(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads the saved "x|y" string. With nothing saved, X is 0 and Y is half the screen height
     * minus 55dp; e.g. if 55dp converts to 165 px on a 1920-px screen, Y = 960 - 165 = 795. A
     * non-numeric part resets both values to that default. A string with no "|" sets X, then
     * throws on split[1]; the outer catch handles it and leaves Y at the default.
     */
    private void getStartPosition(){
        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("location2",Context.MODE_PRIVATE);
            String location = sharedPreferences.getString("float_location2", "");
            //初始位置
            mFloatX = 0;
            mFloatY = screenHeight/2 - CommonUtils.dip2px(mContext,55);
            if(!location.equals("")){
                String[] split = location.split("\\|");
                try {
                    mFloatX = Integer.parseInt(split[0]);
                    mFloatY = Integer.parseInt(split[1]);
                } catch (NumberFormatException e) {
                    mFloatX = 0;
                    mFloatY = screenHeight/2 - CommonUtils.dip2px(mContext,55);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout and forces the button container to a 55dp square. It then measures the
     * view with UNSPECIFIED specs, so later offset math can use measured widths.
     */
    private View createView(Context context){
        View mView = LayoutInflater.from(context).inflate(R.layout.sdk007_floating_menu2, null);
        mFloatIcon = mView.findViewById(R.id.sdk007_float_icon);
        rlFloating = mView.findViewById(R.id.rl_floating);
        tvWeiDu = mView.findViewById(R.id.tv_weidu);
        deviceTopBarHeight = ScreenUtils.getStatusBarHeight(context);
        ViewGroup.LayoutParams layoutParams = rlFloating.getLayoutParams();
        layoutParams.width = CommonUtils.dip2px(context,55);
        layoutParams.height = CommonUtils.dip2px(context,55);
        rlFloating.setLayoutParams(layoutParams);

        mView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return mView;
    }

    /**
     * Does nothing if the view is already shown; otherwise it attaches the window and schedules a
     * hide after 3000 ms at the current spot, with no glide. In portrait the side is left when x
     * is left of the screen centre shifted by half the view width, and right otherwise. In
     * landscape the rule is: left quarter, or lower-left half, hides left; right quarter, or
     * lower-right half, hides right; anything else hides toward the top. Example: 1920x1080,
     * x=800, y=200 is neither ≤480 nor ≥1440 and lies in the upper half, so it goes TOP.
     */
    public void show() {
        if (SupportAndroidVersion()) {
            if (this.isShown()) {
                return;
            }
            if (wm != null) {
                wm.addView(this, wmParams);
            }
            if(screenWidth < screenHeight){
                if(wmParams.x < screenWidth/2 - this.getMeasuredWidth()/2){
                    autoHideViewToSide(LEFT,3000);
                }else{
                    autoHideViewToSide(RIGHT,3000);
                }
            }else{
                if(wmParams.x <= screenWidth/4 || (wmParams.y >= screenHeight/2 && wmParams.x <= screenWidth/2)){
                    autoHideViewToSide(LEFT,3000);

                }else if(wmParams.x >= screenWidth*3/4 || (wmParams.y >= screenHeight/2 && wmParams.x > screenWidth/2)){
                    autoHideViewToSide(RIGHT,3000);
                }else{
                    autoHideViewToSide(TOP,3000);
                }
            }
        }
    }

    /**
     * Removes the window only if it is attached and stops the glide and auto-hide timers. Nulling
     * wm makes queued glide runnables return early. Nulling instance lets getInstance create a
     * fresh view.
     */
    private void destory() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (autohideTimer != null) {
            autohideTimer.cancel();
        }
        if (this.isShown()) {
            if (wm != null) {
                wm.removeViewImmediate(this);
            }
        }
        wm = null;
        instance = null;
    }


    public boolean SupportAndroidVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * DOWN stops pending work and shows the button fully. MOVE drags it past a threshold. UP or
     * CANCEL either glides it to an edge or treats the gesture as a tap.
     */
    @Override
    public boolean onTouch(View view, MotionEvent rawEvent) {
        switch(rawEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The flags are cleared before the timers are cancelled, so any task already
                // running or posted sees false and stops.
                hasEventDown = true;
                if (mTimer != null) {
                    isRunSide = false;
                    mTimer.cancel();
                    mTimer = null;
                }
                if (autohideTimer != null) {
                    isAutoHideRun = false;
                    autohideTimer.cancel();
                    autohideTimer = null;
                }
                //获取触摸事件触摸位置的原始X坐标 getX获取触摸事件触摸位置的拖拽被捕获后的坐标,以当前的控件为坐标系
                eventDownX = rawEvent.getX();
                eventDownY = rawEvent.getY();
                // Raw coordinates are used for distance checks; the view-relative ones above are
                // used for the grip offset.
                eventDownStartX = rawEvent.getRawX();
                eventDownStartY = rawEvent.getRawY();

                // Ends a hide animation in progress so the snap-back below starts from a known
                // state.
                if(animatorSet != null){
                    if(animatorSet.isStarted() || animatorSet.isRunning()){
                        animatorSet.end();
                        animatorSet.cancel();
                        animatorSet = null;
                    }
                }
                // Undo the 0.7 alpha left by the hide animation.
                rlFloating.setAlpha(1f);
                view.getLocationOnScreen(location);

                // The side is chosen by the same rules as show(). The animation runs from the
                // hidden offset back to 0 with duration 0, so the button jumps fully into view.
                // With integer math on a 165-px width: -165*1 = -165, /5 = -33, *4 = -132.
                ObjectAnimator animator;
                //screenWidth<screenHeight 竖屏
                if(screenWidth < screenHeight){
                    if(location[0] < screenWidth/2 - this.getMeasuredWidth()/2){
                        animator = new ObjectAnimator();
                        animator = ObjectAnimator.ofFloat(rlFloating, "translationX", -view.getMeasuredWidth() * 1/5*4 , 0);
                    }else{
                        animator = new ObjectAnimator();
                        animator = ObjectAnimator.ofFloat(rlFloating, "translationX", view.getMeasuredWidth()* 1/5*4 , 0);
                    }
                }else {
                    if(location[0] <= screenWidth/4 || (location[1] >= screenHeight/2 && location[0] <= screenWidth/2)){
                        animator = new ObjectAnimator();
                        animator = ObjectAnimator.ofFloat(rlFloating, "translationX", -view.getMeasuredWidth() * 1/5*4 , 0);
                    }else if(location[0] >= screenWidth*3/4 || (location[1] >= screenHeight/2 && location[0] > screenWidth/2)){
                        animator = new ObjectAnimator();
                        animator = ObjectAnimator.ofFloat(rlFloating, "translationX", view.getMeasuredWidth()* 1/5*4 , 0);
                    }else{
                        animator = new ObjectAnimator();
                        animator = ObjectAnimator.ofFloat(rlFloating, "translationY", -view.getMeasuredWidth()* 1/5*4 , 0);
                    }
                }

                animatorSet = new AnimatorSet();
                animatorSet.playTogether(animator);
                animatorSet.setDuration(0);
                animatorSet.start();
                break;
            // A drag starts once |dx|+|dy| from the press reaches a third of (width+height), or
            // once the press has lasted 1000 ms. For a 165x165 view the threshold is 110 px, so a
            // move of dx=60, dy=40 (total 100) is ignored.
            case MotionEvent.ACTION_MOVE:
                if (!hasEventDown) {
                    return false;
                }
                eventMoveX = rawEvent.getRawX();
                eventMoveY = rawEvent.getRawY();
                if (!isLongClick) {
                    isLongClick = isLongPressed(rawEvent.getDownTime(), rawEvent.getEventTime(), 1000);
                }
                if (!isScroll && !isLongClick && (Math.abs(eventMoveX - eventDownStartX) + Math.abs(eventMoveY - eventDownStartY)) < (view.getMeasuredWidth() + view.getMeasuredHeight()) / 3) {
                    return false;
                }
                isScroll = true;
                updateViewPosition();
                break;
            // CANCEL is handled like UP. A gesture that stayed under the threshold counts as a
            // tap: it opens the dialog and uses a longer 5000 ms delay before hiding. A drag hides
            // after 3000 ms.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //事件处理
                if (!hasEventDown) {
                    return false;
                }
                //获取触摸事件抬起位置的原始X坐标
                eventUpEndX = rawEvent.getRawX();
                eventUpEndY = rawEvent.getRawY();
                view.getLocationOnScreen(location);
                if (isScroll || (Math.abs(eventUpEndX - eventDownStartX) + Math.abs(eventUpEndY - eventDownStartY)) >= (view.getMeasuredWidth() + view.getMeasuredHeight()) / 3) {

                    autoViewRunToSide(view,3000);
                }else{
                    view.getLocationOnScreen(location);

                    showFloatDialog(mContext);
                    autoViewRunToSide(view,5000);
                }
                // Reset the per-gesture flags so the next DOWN starts clean.
                isScroll = false;
                isLongClick = false;
                hasEventDown = false;
                break;
        }
        return false;
    }

    /**
     * 位置更新
     */
    private void updateViewPosition() {
        wmParams.x = (int) (eventMoveX - eventDownX);
        wmParams.y = (int) (eventMoveY - eventDownY);
        wm.updateViewLayout(FloatView2.this, wmParams);
    }

    /**
     * Refreshes location and then picks the side by the same rules as show(). It must run before
     * RunToSide, which reads location as the starting distance.
     */
    private void autoViewRunToSide(View view,int autohideTime){
        if(null == view){
            return;
        }
        view.getLocationOnScreen(location);
        if(screenWidth < screenHeight){
            if(location[0] < screenWidth/2 - view.getMeasuredWidth()/2){
                RunToSide(LEFT,autohideTime);
            }else{
                RunToSide(RIGHT,autohideTime);
            }
        }else{
            if(location[0] <= screenWidth/4 || (location[1] >= screenHeight/2 && location[0] <= screenWidth/2)){
                RunToSide(LEFT,autohideTime);
            }else if(location[0] >= screenWidth*3/4 || (location[1] >= screenHeight/2 && location[0] > screenWidth/2)){
                RunToSide(RIGHT,autohideTime);
            }else{
                RunToSide(TOP,autohideTime);
            }
        }
    }

    /**
     * 悬浮条自动隐藏
     * @param side
     * @param autohideTime
     */
    private void autoHideViewToSide(int side,int autohideTime) {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if(!isAutoHideRun){
                    Timer timer = autohideTimer;
                    if (timer != null) {
                        timer.cancel();
                        autohideTimer = null;
                    }
                    cancel();
                    return;
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread because a DOWN may clear the flag after
                        // the timer thread has posted this runnable.
                        if(!isAutoHideRun){
                            return;
                        }
                        rlFloating.setAlpha(0.7f);
                        ObjectAnimator animator = null;
                        if(animatorSet != null){
                            if(animatorSet.isStarted() || animatorSet.isRunning()){
                                animatorSet.end();
                                animatorSet.cancel();
                                animatorSet = null;
                            }
                        }
                        ObjectAnimator rotationAnimator = null;
                        switch(side){
                            case FloatView2.LEFT:
                                animator = new ObjectAnimator();
                                animator = ObjectAnimator.ofFloat(rlFloating, "translationX", 0 ,-mFloatIcon.getMeasuredWidth()* 1/5*4);
                                rotationAnimator = new ObjectAnimator();
                                rotationAnimator = ObjectAnimator.ofFloat(rlFloating,"rotation",0 ,-360);
                                break;
                            case FloatView2.RIGHT:
                                animator = new ObjectAnimator();
                                animator = ObjectAnimator.ofFloat(rlFloating, "translationX", 0 , mFloatIcon.getMeasuredWidth()* 1/5*4);
                                rotationAnimator = new ObjectAnimator();
                                rotationAnimator = ObjectAnimator.ofFloat(rlFloating,"rotation",0 ,360);
                                break;
                            case FloatView2.TOP:
                                animator = new ObjectAnimator();
                                animator = ObjectAnimator.ofFloat(rlFloating, "translationY", 0 , -mFloatIcon.getMeasuredWidth()* 1/5*4);
                                rotationAnimator = new ObjectAnimator();
                                rotationAnimator = ObjectAnimator.ofFloat(rlFloating,"rotation",0 ,-360);
                                break;
                        }
                        animatorSet = new AnimatorSet();
                        animatorSet.playTogether(animator,rotationAnimator);
                        animatorSet.setDuration(1000);
                        animatorSet.start();
                    }
                });

            }
        };
        // Set before scheduling so the task sees true unless a touch clears it first.
        isAutoHideRun = true;
        autohideTimer = new Timer();
        autohideTimer.schedule(timerTask, autohideTime);
    }
    /**
     * 悬浮按钮移动到屏幕边缘, 之后自动隐藏
     */
    public void RunToSide(int side,int autohideTime) {
        if(side == TOP){
            speed = 10;
        }else{
            if(screenWidth > screenHeight){
                speed = 15;
            }else{
                speed = 10;
            }
        }

        switch(side) {
            case RIGHT:
                // Measured from the view's left edge to the screen's right edge, which overshoots
                // by the view width; the clamp below stops the glide at screenWidth minus width.
                // Example: screenWidth 1080, x=700, width 165 gives 38 ticks, and x is held at 915
                // once 1080 - t*10 ≥ 915, i.e. for t ≤ 16.
                timeValue = (screenWidth - location[0]) / speed;
                break;
            case LEFT:
                timeValue = location[0] / speed;
                break;
            case TOP:
                timeValue = location[1] / speed;
                break;
            default:
                timeValue = 0;
                break;
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isRunSide) {
                    // Read once: a touch on the UI thread may null the field meanwhile.
                    Timer timer = mTimer;
                    if (timer != null) {
                        timer.cancel();
                        mTimer = null;
                    }
                    cancel();
                    return;
                }
                // Decremented on the timer thread; the UI runnables read only wmParams, not this
                // counter.
                timeValue--;
                if (timeValue >= 0) {
                    switch(side) {
                        case LEFT:
                            wmParams.x = timeValue * speed;
                            break;
                        case RIGHT:
                            // Stops where the finishing step puts it, right edge at the screen edge.
                            wmParams.x = Math.min(screenWidth - timeValue * speed, screenWidth - FloatView2.this.getMeasuredWidth());
                            break;
                        case TOP:
                            wmParams.y = timeValue * speed;
                            break;
                    }

                    //更新浮动窗口位置参数
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!isRunSide){
                                return;
                            }
                            if(wm == null){
                                return;
                            }

                            wm.updateViewLayout(FloatView2.this, wmParams);
                        }
                    });
                } else {
                    // Clearing the flag first makes any tick runnable still queued skip its
                    // update, so it cannot overwrite the final edge position.
                    isRunSide = false;
                    Timer timer = mTimer;
                    if (timer != null) {
                        timer.cancel();
                    }
                    switch(side) {
                        case LEFT:
                            wmParams.x = 0;
                            break;
                        case RIGHT:
                            wmParams.x = screenWidth - FloatView2.this.getMeasuredWidth();
                            break;
                        case TOP:
                            wmParams.y = 0;
                            break;
                    }

                    //更新浮动窗口位置参数
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(wm == null){
                                return;
                            }
                            wm.updateViewLayout(FloatView2.this, wmParams);  //刷新显示
                            // Saved in the "x|y" form that getStartPosition parses on the next
                            // construction. commit writes it synchronously.
                            SharedPreferences  sharedPreferences = mContext.getSharedPreferences("location2",Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("float_location2",wmParams.x+"|"+wmParams.y);
                            editor.commit();
                        }
                    });

                    // The same delayed hide as autoHideViewToSide, scheduled only after the glide
                    // ends, so the countdown starts at the edge.
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if(!isAutoHideRun){
                                Timer timer = autohideTimer;
                                if (timer != null) {
                                    timer.cancel();
                                    autohideTimer = null;
                                }
                                cancel();
                                return;
                            }
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(!isAutoHideRun){
                                        return;
                                    }
                                    rlFloating.setAlpha(0.7f);
                                    ObjectAnimator animator = null;
                                    if(animatorSet != null){
                                        if(animatorSet.isStarted() || animatorSet.isRunning()){
                                            animatorSet.end();
                                            animatorSet.cancel();
                                        }
                                    }
                                    ObjectAnimator rotationAnimator = null;
                                    switch(side){
                                        case FloatView2.LEFT:
                                            animator = new ObjectAnimator();
                                            animator = ObjectAnimator.ofFloat(rlFloating, "translationX", 0 ,-mFloatIcon.getMeasuredWidth()* 1/5*4);
                                            rotationAnimator = new ObjectAnimator();
                                            rotationAnimator = ObjectAnimator.ofFloat(rlFloating,"rotation",0 ,-360);
                                            break;
                                        case FloatView2.RIGHT:
                                            animator = new ObjectAnimator();
                                            animator = ObjectAnimator.ofFloat(rlFloating, "translationX", 0 , mFloatIcon.getMeasuredWidth()* 1/5*4);
                                            rotationAnimator = new ObjectAnimator();
                                            rotationAnimator = ObjectAnimator.ofFloat(rlFloating,"rotation",0 ,360);
                                            break;
                                        case FloatView2.TOP:
                                            animator = new ObjectAnimator();
                                            animator = ObjectAnimator.ofFloat(rlFloating, "translationY", 0 , -mFloatIcon.getMeasuredWidth()* 1/5*4);
                                            rotationAnimator = new ObjectAnimator();
                                            rotationAnimator = ObjectAnimator.ofFloat(rlFloating,"rotation",0 ,-360);
                                            break;
                                    }
                                    animatorSet = new AnimatorSet();
                                    animatorSet.playTogether(animator,rotationAnimator);
                                    animatorSet.setDuration(1000);
                                    animatorSet.start();
                                }
                            });

                        }
                    };
                    isAutoHideRun = true;
                    autohideTimer = new Timer();
                    autohideTimer.schedule(timerTask, autohideTime);//悬浮条自动隐藏到边帮部分
                }

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
            }
        };

        // Must be true before scheduling, or the first tick, which runs with no delay, would stop
        // the timer at once.
        isRunSide = true;
        mTimer = new Timer();
        mTimer.schedule(timerTask, 0, 15);// 悬浮窗快速移到边缘部分
    }


    /**
     * 按下与当前事件的时间差是否达到长按时长
     */
    private boolean isLongPressed(long downTime, long eventTime, long timeout) {
        long diff = eventTime - downTime;
        if (diff >= timeout) {
            return true;
        }
        return false;
    }

    public void close(){
        destory();
    }

    /**
     * Builds a URL carrying app and agent ids, account fields, login tokens, the notice switch,
     * whether a given package is installed, the SDK version and the current time as v. It then
     * resets the dialog singleton, recreates it with go-to-download set and shows it. Each branch
     * of the URL comparison resets and reopens the dialog the same way.
     */
    public void showFloatDialog(Context context){
        UserInfo userInfo = JYWanUserInfo.getUserInfo(mContext);
        String url = String.format(ApiConstant.FLOAT_URL + "/#/index?appId=%s&agentId=%s&id=%s&nickname=%s&token=%s&small_token=%s&notice_switch=%s&isInstallApp=%s&isGoToDownload=%s&sdk_version=%s&v=%s"
                , SDKGameConfig007.appId + ""
                , SDKGameConfig007.agentId + ""
                , userInfo.getSmall_id()
                , userInfo.getNickname()
                , JYLoginManager.getLoginToken() + ""
                , JYLoginManager.getSmallToken() + ""
                , GameSDKConstant.NoticeSwitch ? "1" : "0"
                , AppUtil.isInstallApp(mContext,"com.sydd.sy") ? "1" : "0"
                , "1"
                , PluginConstants.SDK_VERSION_CODE + ""
                , System.currentTimeMillis() + ""
        );

        if(oldH5Url != null){
            // Splitting at "&v=" drops the timestamp, so two URLs that differ only in the time
            // compare equal.
            String baseUrl1 = oldH5Url.split("&v=")[0];
            String baseUrl2 = url.split("&v=")[0];
            if(!baseUrl1.equals(baseUrl2)){
                JYwanFloatDialog.instance = null;
                JYwanFloatDialog.getInstance(context).setGoToDownload(true);
                JYwanFloatDialog.getInstance(context).show();
            }else {
                JYwanFloatDialog.instance = null;
                JYwanFloatDialog.getInstance(context).setGoToDownload(true);
                JYwanFloatDialog.getInstance(context).show();
            }
        }else {
            JYwanFloatDialog.instance = null;
            JYwanFloatDialog.getInstance(context).setGoToDownload(true);
            JYwanFloatDialog.getInstance(context).show();
        }
        // Stored after the dialog is shown, so the next tap compares against this one.
        oldH5Url = url;
    }

    /**
     * Dismisses the dialog only when getInstance returns one that is showing.
     */
    public void hideFloatDialog(){
        if(JYwanFloatDialog.getInstance(mContext) != null && JYwanFloatDialog.getInstance(mContext).isShowing()){
            JYwanFloatDialog.getInstance(mContext).dismiss();
        }
    }

    /**
     * Maps a density in dpi to a size bucket: ≤120→36, ≤160→48, ≤240→72, ≤320→96, anything
     * higher→108. For example, 480 dpi falls through to 108.
     */
    private int dpi(int dpi) {
        if (dpi <= 120) {
            return 36;
        } else if (dpi <= 160) {
            return 48;
        } else if (dpi <= 240) {
            return 72;
        } else if (dpi <= 320) {
            return 96;
        } else {
            return 108;
        }
    }
}
