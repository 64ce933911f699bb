/*
 * A view-based page that a YTSFragmentManager attaches to a parent ViewGroup, not a platform
 * Fragment. When adding it, the transaction calls attach, onCreateView, setView, onViewCreated and
 * onShow in that order; removing it calls onHide and then onFinish. Each of onShow, onHide and
 * onFinish first forwards to the pages of this page's own child manager and, if lifecycle
 * callbacks were set, reports resumed, paused, or stopped and destroyed through them. The page
 * owns a LifecycleRegistry and a ViewModelStore, the store being cleared on finish, and can also
 * hold a store owner shared with sibling pages.
 */
package com.norrazo.plugin.libs.framework.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrazo.plugin.libs.framework.lifecycle.Lifecycle;
import com.norrazo.plugin.libs.framework.lifecycle.LifecycleCallbackOwner;
import com.norrazo.plugin.libs.framework.lifecycle.LifecycleOwner;
import com.norrazo.plugin.libs.framework.lifecycle.LifecycleRegistry;
import com.norrazo.plugin.libs.framework.lifecycle.ReportFragment;
import com.norrazo.plugin.libs.framework.viewmodel.ViewModelStore;
import com.norrazo.plugin.libs.framework.viewmodel.ViewModelStoreOwner;

public class YTSFragment implements View.OnTouchListener, LifecycleOwner, ViewModelStoreOwner, LifecycleCallbackOwner {

    /**
     * Returned by getLifecycle; no method in this class moves it between states itself.
     */
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    protected Context mContext;
    private View mView;
    private boolean showing;
    private boolean added;
    private String mTag;
    /**
     * Manager that added this page, set by the transaction; distinct from ytsFragmentManager,
     * which holds this page's own children.
     */
    private YTSFragmentManager fragmentLayoutManager;
    private YTSFragmentManager ytsFragmentManager = new YTSFragmentManager();
    private ViewModelStore mViewModelStore = new ViewModelStore();
    private ViewModelStoreOwner commonStoreOwner;
    private OnNextFocusViewListener onNextFocusViewListener;
    private ReportFragment.LifecycleCallbacks lifecycleCallbacks;

    public YTSFragment() {
        // Gives ReportFragment a chance to hook this page at construction; attach reports created
        // and started only if lifecycleCallbacks is non-null by then.
        ReportFragment.injectIfNeededIn(this);
    }

    private void initLifeCycle(){
        if(lifecycleCallbacks != null){
            // Created and started are reported together, with a null saved state.
            lifecycleCallbacks.onActivityCreated(this, null);
            lifecycleCallbacks.onActivityStarted(this);
        }
    }

    protected void attach(Context context) {
        mContext = context;
        initLifeCycle();
    }

    public boolean needNextFocusView(View view, int direction) {
        return false;
    }

    /**
     * Returns false by default; the manager asks visible pages from newest to oldest and stops at
     * the first that returns true.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * When this returns false, the transaction's delayed focus step falls back to focusing the
     * page's root view; override it to focus something else and return true.
     */
    public boolean requestTargetFocus() {
        return false;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The page root consumes every touch, because onTouch returns true, so touches on it are
        // not passed on to views below.
        view.setOnTouchListener(this);
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    /**
     * Returns null by default, and the transaction then puts no view into the root or the map.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return null;
    }

    public void setView(View view) {
        mView = view;
        if (view != null) {
            // The context is replaced with the view's own context whenever a non-null view is set.
            mContext = view.getContext();
        }
    }

    public View getView() {
        return mView;
    }

    public YTSFragmentManager getChildFragmentManager() {
        return ytsFragmentManager;
    }

    @Override
    public void setLifecycleCallbacks(ReportFragment.LifecycleCallbacks lifecycleCallbacks) {
        this.lifecycleCallbacks = lifecycleCallbacks;
    }

    public void show(YTSFragment fragment) {
        // Adds the page on this page's parent manager, not the child manager, so
        // setFragmentLayoutManager must already have run, as the transaction does on add.
        getFragmentLayoutManager().show(fragment);
    }

    public void setOnNextFocusViewListener(OnNextFocusViewListener l) {
        onNextFocusViewListener = l;
    }

    public OnNextFocusViewListener getOnNextFocusViewListener() {
        return onNextFocusViewListener;
    }

    public void finish() {
        getFragmentLayoutManager().finish(this);
    }

    public void finish(Class cls) {
        // Delegates to the manager's finish(Class), which removes visible pages from the top down
        // to the first of that class.
        getFragmentLayoutManager().finish(cls);
    }

    public void onShow() {
        showing = true;
        // Child pages are shown before the callbacks report resumed.
        getChildFragmentManager().onShow();
        if(lifecycleCallbacks != null){
            lifecycleCallbacks.onActivityResumed(this);
        }
    }

    public void onHide() {
        showing = false;
        getChildFragmentManager().onHide();

        if(lifecycleCallbacks != null){
            lifecycleCallbacks.onActivityPaused(this);
        }
    }

    public void onFinish() {
        showing = false;
        // Children finish first; the view model store is cleared last, after destroyed is
        // reported.
        getChildFragmentManager().onFinish();

        if(lifecycleCallbacks != null){
            lifecycleCallbacks.onActivityStopped(this);
            lifecycleCallbacks.onActivityDestroyed(this);
        }
        mViewModelStore.clear();
    }

    public boolean isShowing() {
        return showing;
    }

    public View getFirstFocusView() {
        return mView;
    }

    /**
     * 获取创建本 Fragment 的管理对象
     *
     * @return fragment 管理者
     */
    public YTSFragmentManager getFragmentLayoutManager() {
        return fragmentLayoutManager;
    }

    public void setFragmentLayoutManager(YTSFragmentManager ytsFragmentManager) {
        this.fragmentLayoutManager = ytsFragmentManager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        return mViewModelStore;
    }

    public void setCommonStoreOwner(ViewModelStoreOwner commonStoreOwner) {
        this.commonStoreOwner = commonStoreOwner;
    }

    /**
     * 注意同级fragment之间ViewModelStore共享的问题
     *
     * @return ViewModelStoreOwner
     */
    public ViewModelStoreOwner getCommonStoreOwner() {
        return commonStoreOwner;
    }

    public String getTag(){
        return mTag;
    }

    public void setTag(String tag){
        mTag = tag;
    }
}
