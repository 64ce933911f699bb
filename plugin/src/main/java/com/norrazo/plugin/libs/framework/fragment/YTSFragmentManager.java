/*
 * Keeps an insertion-ordered map from each attached page to its root view, all hosted in one root
 * ViewGroup, and treats the latest entry as the top of the stack. Changes go through a fresh
 * YTSFragmentTransactionImpl from beginTransaction, which mutates this same map: show adds a page,
 * switchNewPage replaces every page and finish removes pages. Queries, back presses and the
 * onShow, onHide and onFinish broadcasts copy the entries and walk them from newest to oldest,
 * several of them skipping pages whose view is not VISIBLE. Key events go to the root's last child
 * view instead.
 */
package com.norrazo.plugin.libs.framework.fragment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrazo.plugin.libs.framework.viewmodel.ViewModelStoreOwner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Map;

public class YTSFragmentManager {

    private static final String TAG = "FragmentManager";

    /**
     * Insertion order is the stack order, so the last entry is the newest page; every transaction
     * this manager creates writes to this map.
     */
    private LinkedHashMap<YTSFragment, View> fragmentMap = new LinkedHashMap<>();

    private ViewModelStoreOwner commonStoreOwner;

    private ViewGroup mRoot;

    /**
     * @param root 挂载的父布局
     */
    public void setUp(ViewGroup root) {
        // Each transaction add also calls this with its parent, so the parent of the latest add
        // becomes the root for later calls.
        this.mRoot = root;
    }

    public ViewGroup getRoot(){
        return mRoot;
    }

    public void switchNewPage(YTSFragment ytsFragment) {
        YTSFragmentTransaction ytsTransaction = beginTransaction();
        // Needs mRoot to be set by setUp or an earlier add, since the transaction uses the root's
        // context and children.
        ytsTransaction.replace(mRoot, ytsFragment);
        ytsTransaction.commit();
    }

    public YTSFragment getFocusedFragment() {
        // Copied into a list because a LinkedHashMap has no reverse iterator; the walk starts at
        // the newest page.
        ArrayList<Map.Entry<YTSFragment, View>> entryArrayList = new ArrayList<>(fragmentMap.entrySet());
        ListIterator<Map.Entry<YTSFragment, View>> listIterator = entryArrayList.listIterator(entryArrayList.size());
        while (listIterator.hasPrevious()) {
            Map.Entry<YTSFragment, View> entry = listIterator.previous();
            // Pages hidden by a transaction are GONE and skipped, so the result is the newest
            // visible page or null.
            if (entry.getValue().getVisibility() == View.VISIBLE) {
                return entry.getKey();
            }
        }
        return null;
    }

    public void show(YTSFragment ytsFragment) {
        YTSFragmentTransaction ytsFragmentTransaction = beginTransaction();
        // Adds the page with an empty tag and no auto focus; if the page is already in the map, it
        // is left as is.
        ytsFragmentTransaction.add(mRoot, ytsFragment);
        ytsFragmentTransaction.commit();
    }

    public void finish(YTSFragment ytsFragment) {
        YTSFragmentTransaction ytsFragmentTransaction = beginTransaction();
        ytsFragmentTransaction.remove(ytsFragment);
        ytsFragmentTransaction.commit();
    }

    /**
     * 清除掉满足当前所有fragment，知道找到 class cls 的fragment
     *
     * @param cls fragment 的类
     */
    public void finish(Class cls) {
        ArrayList<Map.Entry<YTSFragment, View>> list = new ArrayList<>(fragmentMap.entrySet());
        ListIterator<Map.Entry<YTSFragment, View>> iterator = list.listIterator(list.size());
        YTSFragmentTransaction ytsFragmentTransaction = beginTransaction();
        // Example: with visible pages A, B and C, C newest, and cls as A's class, C and B are
        // queued for removal, A is queued to show, and the walk stops; if no visible page matches,
        // every visible page is removed.
        while (iterator.hasPrevious()) {
            Map.Entry<YTSFragment, View> entry = iterator.previous();
            // Hidden pages are neither removed nor taken as the target.
            if (entry.getValue().getVisibility() != View.VISIBLE) {
                continue;
            }
            YTSFragment ytsFragment = entry.getKey();
            // The class must match exactly; a subclass of cls counts as a different page and is
            // removed.
            if (ytsFragment.getClass() == cls) {
                ytsFragmentTransaction.show(ytsFragment);
                break;
            } else {
                ytsFragmentTransaction.remove(ytsFragment);
            }
        }
        ytsFragmentTransaction.commit();
    }

    public YTSFragment getYTSFragment(Class cls) {
        ArrayList<Map.Entry<YTSFragment, View>> list = new ArrayList<>(fragmentMap.entrySet());
        ListIterator<Map.Entry<YTSFragment, View>> iterator = list.listIterator(list.size());
        while (iterator.hasPrevious()) {
            Map.Entry<YTSFragment, View> entry = iterator.previous();
            YTSFragment ytsFragment = entry.getKey();
            // Matches by exact class whatever the visibility, returning the newest match or null.
            if (ytsFragment.getClass() == cls) {
                return ytsFragment;
            }
        }
        return null;
    }

    public YTSFragment findFragmentByTag(String tag){
        // A null or empty tag matches nothing, so pages given the empty tag by the plain add calls
        // are never found.
        if(TextUtils.isEmpty(tag)){
            return null;
        }
        ArrayList<Map.Entry<YTSFragment, View>> list = new ArrayList<>(fragmentMap.entrySet());
        ListIterator<Map.Entry<YTSFragment, View>> iterator = list.listIterator(list.size());
        while (iterator.hasPrevious()) {
            Map.Entry<YTSFragment, View> entry = iterator.previous();
            YTSFragment ytsFragment = entry.getKey();
            // fragments added via replace carry no tag
            if(tag.equalsIgnoreCase(ytsFragment.getTag())){
                // Case is ignored, and the newest page with a matching tag wins.
                return ytsFragment;
            }
        }
        return null;
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (mRoot.getChildCount() > 0) {
            // Needs mRoot to be set; the target is the root's last child, which need not be a page
            // in the map or a visible one.
            return mRoot.getChildAt(mRoot.getChildCount() - 1).dispatchKeyEvent(keyEvent);
        }
        return false;
    }

    public void release() {

    }

    public void setCommonStoreOwner(ViewModelStoreOwner viewModelStoreOwner) {
        // Transactions pass this owner to each page they add afterwards; pages added earlier keep
        // the owner they were given.
        commonStoreOwner = viewModelStoreOwner;
    }

    public boolean onBackPressed() {
        ArrayList<Map.Entry<YTSFragment, View>> list = new ArrayList<>(fragmentMap.entrySet());
        ListIterator<Map.Entry<YTSFragment, View>> iterator = list.listIterator(list.size());
        while (iterator.hasPrevious()) {
            Map.Entry<YTSFragment, View> entry = iterator.previous();
            YTSFragment ytsFragment = entry.getKey();

            // Child managers are asked first, even for hidden pages, so a nested page can take the
            // back press before its parent's own handler.
            if(ytsFragment.getChildFragmentManager().onBackPressed()){
                return true;
            }

            // A page's own handler runs only while its view is visible; the first true stops the
            // walk.
            if (entry.getValue().getVisibility() == View.VISIBLE && ytsFragment.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    protected ViewModelStoreOwner getCommonStoreOwner() {
        return commonStoreOwner;
    }

    public YTSFragmentTransaction beginTransaction() {
        // Each call returns a new transaction over the shared map, so steps queued in different
        // transactions do not mix.
        return new YTSFragmentTransactionImpl(this, fragmentMap);
    }

    public void onShow() {
        ArrayList<Map.Entry<YTSFragment, View>> list = new ArrayList<>(fragmentMap.entrySet());
        ListIterator<Map.Entry<YTSFragment, View>> iterator = list.listIterator(list.size());
        while (iterator.hasPrevious()) {
            Map.Entry<YTSFragment, View> entry = iterator.previous();
            YTSFragment ytsFragment = entry.getKey();
            if (entry.getValue().getVisibility() == View.VISIBLE) {
                // Every visible page gets onShow, newest first, whether or not it is already
                // showing.
                ytsFragment.onShow();
            }
        }
    }

    public void onHide() {
        ArrayList<Map.Entry<YTSFragment, View>> list = new ArrayList<>(fragmentMap.entrySet());
        ListIterator<Map.Entry<YTSFragment, View>> iterator = list.listIterator(list.size());
        while (iterator.hasPrevious()) {
            Map.Entry<YTSFragment, View> entry = iterator.previous();
            YTSFragment ytsFragment = entry.getKey();
            if (entry.getValue().getVisibility() == View.VISIBLE) {
                // Only visible pages get onHide; hidden ones were already hidden by their
                // transaction.
                ytsFragment.onHide();
            }
        }
    }

    public void onFinish() {
        ArrayList<Map.Entry<YTSFragment, View>> list = new ArrayList<>(fragmentMap.entrySet());
        ListIterator<Map.Entry<YTSFragment, View>> iterator = list.listIterator(list.size());
        while (iterator.hasPrevious()) {
            Map.Entry<YTSFragment, View> entry = iterator.previous();
            YTSFragment ytsFragment = entry.getKey();
            if (entry.getValue().getVisibility() == View.VISIBLE) {
                // Only visible pages get onFinish, and the map is not cleared, so the finished
                // pages stay in it.
                ytsFragment.onFinish();
            }
        }
    }
}
