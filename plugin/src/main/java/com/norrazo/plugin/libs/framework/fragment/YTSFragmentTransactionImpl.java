/*
 * Queues YTSTransaction steps in call order and applies them on commit, working on the manager's
 * shared page map and its root ViewGroup. Add builds the view through onCreateView, attaches it to
 * the root and runs the page's start-up calls; replace finishes every page, empties the root and
 * then adds; remove and hide run onHide if the page is showing, and remove also finishes and
 * detaches it; show makes a page visible again, attaching its view to the root if it is missing.
 * Add and show also schedule a focus step 100 ms later, which acts only when auto focus was
 * requested. The queue is cleared after commit, so the object can be reused.
 */
package com.norrazo.plugin.libs.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class YTSFragmentTransactionImpl extends YTSFragmentTransaction {
    private static final String TAG = "YTSFragmentTransactionImpl";
    /**
     * Taken from the manager at construction and refreshed on each add from the parent passed in.
     */
    private ViewGroup mRoot;
    private List<YTSTransaction> transactionList = new ArrayList<>();
    /**
     * Set only by add and replace, from the parent's context; addFragment passes it to
     * onCreateView.
     */
    private LayoutInflater layoutInflater;
    /**
     * Step type codes stored in YTSTransaction.type and switched on in commit.
     */
    private static final int TRANSATION_ADD = 1;
    private static final int TRANSATION_REPLACE = 2;
    private static final int TRANSATION_SHOW = 3;
    private static final int TRANSATION_HIDE = 4;
    private static final int TRANSATION_REMOVE = 5;
    private YTSFragmentManager mManager;
    private LinkedHashMap<YTSFragment, View> fragmentMap;

    public YTSFragmentTransactionImpl(YTSFragmentManager manager, LinkedHashMap<YTSFragment, View> map) {
        this.fragmentMap = map;
        this.mManager = manager;
        if (this.mManager != null) {
            this.mRoot = this.mManager.getRoot();
        }
    }

    @Override
    public YTSFragmentTransaction add(ViewGroup parent, YTSFragment ytsFragment) {
        return add(parent, ytsFragment, false);
    }

    @Override
    public YTSFragmentTransaction add(ViewGroup parent, YTSFragment ytsFragment, boolean autoFocus) {
        // The default tag is the empty string, which findFragmentByTag never matches.
        add(parent, ytsFragment, "", autoFocus);
        return this;
    }

    @Override
    public YTSFragmentTransaction add(ViewGroup parent, YTSFragment ytsFragment, String tag) {
        add(parent, ytsFragment, tag, false);
        return this;
    }

    @Override
    public YTSFragmentTransaction add(ViewGroup parent, YTSFragment ytsFragment, String tag, boolean autoFocus) {
        // Repoints the manager's root to this parent when the step is queued, so the root changes
        // even if commit never runs.
        mManager.setUp(parent);
        if (mManager != null) {
            this.mRoot = mManager.getRoot();
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        YTSTransaction transaction = new YTSTransaction();
        transaction.type = TRANSATION_ADD;
        transaction.fragment = ytsFragment;
        // The tag is set at queue time, so it also replaces the tag of a page that is already
        // added and skipped by addFragment.
        ytsFragment.setTag(tag);
        transaction.requestFocus = autoFocus;
        transactionList.add(transaction);
        return this;
    }

    @Override
    public YTSFragmentTransaction replace(ViewGroup parent, YTSFragment ytsFragment) {
        // Does not repoint the root, so the new page goes into the root this transaction already
        // holds, which need not be this parent; the page's tag is left unchanged.
        layoutInflater = LayoutInflater.from(parent.getContext());
        YTSTransaction transaction = new YTSTransaction();
        transaction.type = TRANSATION_REPLACE;
        transaction.fragment = ytsFragment;
        transactionList.add(transaction);
        return this;
    }

    @Override
    public YTSFragmentTransaction addToBackStack(String name) {
        // Queues nothing, and the name is not used.
        return this;
    }

    @Override
    public YTSFragmentTransaction remove(YTSFragment ytsFragment) {
        YTSTransaction transaction = new YTSTransaction();
        transaction.type = TRANSATION_REMOVE;
        transaction.fragment = ytsFragment;
        transactionList.add(transaction);
        return this;
    }

    @Override
    public YTSFragmentTransaction hide(YTSFragment ytsFragment) {
        // A null page is ignored here, while the other step methods queue whatever page they are
        // given.
        if (ytsFragment == null) {
            return this;
        }
        YTSTransaction transaction = new YTSTransaction();
        transaction.type = TRANSATION_HIDE;
        transaction.fragment = ytsFragment;
        transactionList.add(transaction);
        return this;
    }

    @Override
    public YTSFragmentTransaction show(YTSFragment ytsFragment) {
        return show(ytsFragment, false);
    }

    @Override
    public YTSFragmentTransaction show(YTSFragment ytsFragment, boolean autoFocus) {
        YTSTransaction transaction = new YTSTransaction();
        transaction.type = TRANSATION_SHOW;
        transaction.fragment = ytsFragment;
        transaction.requestFocus = autoFocus;
        transactionList.add(transaction);
        return this;
    }

    @Override
    public int commit() {
        // Steps run in the order they were queued; in finish(Class), for example, the removals run
        // before the final show.
        for (final YTSTransaction transaction : transactionList) {
            YTSFragment fragment = transaction.fragment;
            switch (transaction.type) {
                case TRANSATION_ADD:
                    addFragment(fragment);
                    // Focus is scheduled even when addFragment skipped a page that was already
                    // added.
                    requestFocus(transaction, fragment);
                    break;
                case TRANSATION_REPLACE:
                    replaceFragment(fragment);
                    break;
                case TRANSATION_SHOW:
                    showFragment(fragment);
                    requestFocus(transaction, fragment);
                    break;
                case TRANSATION_HIDE:
                    hideFragment(fragment);
                    break;
                case TRANSATION_REMOVE:
                    removeFragment(fragment);
                    break;
            }
        }
        // Clearing lets the same transaction queue and commit again; commit always returns 0.
        transactionList.clear();
        return 0;
    }

    private void requestFocus(final YTSTransaction transaction, final YTSFragment fragment) {
        // Posted on the root with a 100 ms delay, so the focus request runs after commit has
        // returned rather than during it.
        mRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is checked first, so requestTargetFocus is called only when auto focus
                // was requested; if it returns false, the page's root view takes focus.
                if (transaction.requestFocus && !fragment.requestTargetFocus()) {
                    fragment.getView().requestFocus();
                }
            }
        }, 100);
    }

    private void addFragment(YTSFragment fragment) {
        // 1.如果已经添加，直接返回
        View view = fragmentMap.get(fragment);
        if (view != null) {
            return;
        }

        // 2.添加容器view
        Bundle savedInstanceState = new Bundle();
        // attach sets the context and reports created and started before any view exists.
        fragment.attach(mRoot.getContext());
        fragment.setAdded(true);
        fragment.setFragmentLayoutManager(mManager);
        // The page receives its manager and the shared store owner before onCreateView, so it can
        // use them while building its view.
        fragment.setCommonStoreOwner(mManager.getCommonStoreOwner());
        view = fragment.onCreateView(layoutInflater, mRoot, savedInstanceState);
        // If onCreateView returns null, the page stays out of the map and the root, yet it remains
        // marked added and attached.
        if (view != null) {
            mRoot.addView(view);
            fragmentMap.put(fragment, view);
            // The view is in the root and the map before onViewCreated, and onShow comes last,
            // once the page is fully set up.
            fragment.setView(view);
            fragment.onViewCreated(view, savedInstanceState);
            fragment.onShow();
        }
    }

    private void removeFragment(YTSFragment fragment) {
        // Pages that are not in the map are ignored.
        View view = fragmentMap.get(fragment);

        if (view != null) {
            View viewContainer = fragment.getView();
            // 1.执行生命周期方法
            // 1.1 判断是否已经show
            if (fragment.isShowing()) {
                // 执行onhide
                fragment.onHide();
            }
            // 执行onfinish
            fragment.onFinish();

            // 2.删除容器view
            mRoot.removeView(viewContainer);
            // The map entry is dropped only after the lifecycle calls and the view removal, and
            // the added flag then turns false.
            fragmentMap.remove(fragment);
            fragment.setAdded(false);
        }
    }

    private void replaceFragment(YTSFragment fragment) {
        // 1.仅保留跟布局，其它全部finish
        for (Map.Entry<YTSFragment, View> entry : fragmentMap.entrySet()) {
            // 仅执行生命周期方法
            // As in removeFragment: a showing page gets onHide before onFinish.
            if (entry.getKey().isShowing()) {
                entry.getKey().onHide();
            }
            // Every page is finished whatever its visibility, while the manager's onFinish
            // broadcast reaches only visible ones.
            entry.getKey().onFinish();
            entry.getKey().setAdded(false);
        }
        // 2.删除容器view
        mRoot.removeAllViews();
        // removeAllViews also dropped any root child that was not a page view; the new page then
        // goes through the plain add path, with no focus step.
        fragmentMap.clear();

        // 3.添加新的fragment
        addFragment(fragment);
    }

    private void showFragment(YTSFragment fragment) {

        View view = fragmentMap.get(fragment);

        // Only a page already in the map can be shown, so show never creates a view.
        if (view != null) {

            fragment.getView().setVisibility(View.VISIBLE);
            boolean noFound = true;

            // Checks whether the view is still a direct child of the root, since a later add may
            // have repointed the root.
            for (int i = 0; i < mRoot.getChildCount(); i++) {
                if (mRoot.getChildAt(i) == fragment.getView()) {
                    noFound = false;
                    break;
                }
            }

            if (noFound) {
                // The view is detached from any other parent first, because adding a view that
                // already has a parent throws.
                ViewGroup parent = (ViewGroup) fragment.getView().getParent();
                if (parent != null) {
                    parent.removeView(fragment.getView());
                }
                // Re-added as the last child, so the shown page becomes the child that
                // dispatchKeyEvent targets.
                mRoot.addView(fragment.getView());
            }
            // onShow runs only if the page is not showing yet, so a repeated show does not report
            // resumed twice.
            if (!fragment.isShowing()) {
                // 执行onShow
                fragment.onShow();
            }
        }
    }

    private void hideFragment(YTSFragment fragment) {
        View view = fragmentMap.get(fragment);
        if (view != null) {
            View viewContainer = fragment.getView();
            // GONE takes the view out of layout and makes the manager's visibility checks skip
            // this page, which stays in the map and the root.
            viewContainer.setVisibility(View.GONE);
            // 1.执行生命周期方法
            // 1.1 判断是否已经show
            if (fragment.isShowing()) {
                // 执行onhide
                fragment.onHide();
            }
        }
    }
}
