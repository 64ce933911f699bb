/*
 * Links an Android Dialog to the framework's lifecycle and ViewModel store. The constructor moves
 * the registry to CREATED before initView runs. The dialog's own onStart and onStop then move it
 * to START/RESUME and PAUSE/STOP, together with the fragment manager's onShow and onHide. LiveData
 * observed with this owner delivers only while STARTED, so subclass observers receive values only
 * while the dialog is showing.
 */
package com.norrazo.plugin.windows;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.norrazo.plugin.libs.event.bean.DismissDialog;
import com.norrazo.plugin.libs.framework.fragment.YTSFragmentManager;
import com.norrazo.plugin.libs.framework.lifecycle.Lifecycle;
import com.norrazo.plugin.libs.framework.lifecycle.LifecycleOwner;
import com.norrazo.plugin.libs.framework.lifecycle.LifecycleRegistry;
import com.norrazo.plugin.libs.framework.viewmodel.ViewModelStore;
import com.norrazo.plugin.libs.framework.viewmodel.ViewModelStoreOwner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the SDK's screens. The constructor inflates getLayout() as content with the given context
 * (the Activity, which the SDK's views expect) and runs initView, so views exist right after
 * construction; subclass fields assigned in the subclass constructor are not yet set inside initView.
 * Not cancelable by default. While shown the dialog is STARTED and RESUMED and subscribed to
 * EventBus; dismiss takes it back to CREATED and unsubscribes it, and a later show starts it again.
 * Every dialog closes on DismissDialog.
 */
public abstract class BaseDialog extends Dialog implements LifecycleOwner, ViewModelStoreOwner {

    /**
     * The constructor's context. Subclasses use it for toasts and for the dialogs they open next.
     */
    protected Context mContext;
    /**
     * Moved only by the constructor, onStart and onStop, so it stays between CREATED and RESUMED.
     */
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    private final ViewModelStore mViewModelStore = new ViewModelStore();
    private final YTSFragmentManager mFragmentManager = new YTSFragmentManager();

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        // Android requires window features to be requested before any content is added, so this
        // call must come before the inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        // Set before initView runs, so pages set up by a subclass in initView already see this
        // dialog as their owner.
        mFragmentManager.setCommonStoreOwner(this);
        // ON_CREATE is sent before initView, so LiveData observed in initView is bound to a
        // CREATED lifecycle and becomes active at the first show.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        // With a non-null root, the two-argument inflate attaches the layout to the content frame,
        // so the layout's root view becomes its child.
        LayoutInflater.from(context).inflate(getLayout(), (ViewGroup) findViewById(android.R.id.content));
        // The content frame was empty before the inflation, so child 0 is the root of getLayout().
        View view = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        initView(view);
    }

    public abstract int getLayout();

    public abstract void initView(View view);

    /**
     * Manager of the YTSFragment pages inside this dialog; the subclass sets its root with setUp.
     */
    public YTSFragmentManager getFragmentLayoutManager() {
        return mFragmentManager;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws when an object registers twice, so registration is checked first; after
        // a dismiss, the next show registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // START before RESUME, matching the order in which a lifecycle moves up; observers become
        // active at ON_START.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        mFragmentManager.onShow();
    }

    @Override
    protected void onStop() {
        // Exact reverse of onStart: hide the pages, pause, stop, unregister, and only then the
        // superclass call.
        mFragmentManager.onHide();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * MAIN thread mode delivers a DismissDialog posted from any thread on the main thread, where
     * dismiss must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DismissDialog event) {
        dismiss();
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        return mViewModelStore;
    }
}
