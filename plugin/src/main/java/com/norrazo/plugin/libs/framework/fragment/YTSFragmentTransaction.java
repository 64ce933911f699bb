/*
 * Abstract API for queuing page changes: add, replace, remove, hide and show each return the
 * transaction so that calls can chain, and the queued steps are applied only when commit runs. The
 * add overloads differ by an optional tag and an auto-focus flag, and show has an auto-focus
 * overload.
 */
package com.norrazo.plugin.libs.framework.fragment;

import android.view.ViewGroup;

public abstract class YTSFragmentTransaction {

    public abstract YTSFragmentTransaction add(ViewGroup parent, YTSFragment ytsFragment);

    public abstract YTSFragmentTransaction add(ViewGroup parent, YTSFragment ytsFragment, boolean autoFocus);

    public abstract YTSFragmentTransaction add(ViewGroup parent, YTSFragment ytsFragment, String tag);

    public abstract YTSFragmentTransaction add(ViewGroup parent, YTSFragment ytsFragment, String tag, boolean autoFocus);

    public abstract YTSFragmentTransaction replace(ViewGroup parent, YTSFragment ytsFragment);


    public abstract YTSFragmentTransaction remove(YTSFragment ytsFragment);

    public abstract YTSFragmentTransaction hide(YTSFragment ytsFragment);

    public abstract YTSFragmentTransaction show(YTSFragment ytsFragment);

    public abstract YTSFragmentTransaction show(YTSFragment ytsFragment, boolean autoFocus);

    public abstract int commit();

    public abstract YTSFragmentTransaction addToBackStack(String name);

}
