/*
 * Checks that switching pages leaves only the newest page's view in the root the manager was set
 * up with.
 */
package com.norrazo.plugin.libs.framework.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrazo.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The pages' manager: switching to a new page replaces the pages that are there. */
@RunWith(RobolectricTestRunner.class)
public class YTSFragmentManagerTest {

    @Test
    public void switchNewPageInflatesTheNewPageInPlaceOfTheOld() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        YTSFragmentManager manager = new YTSFragmentManager();
        // Gives the manager the container that its pages are added to.
        manager.setUp(root);
        Page first = new Page();
        Page second = new Page();
        manager.switchNewPage(first);
        manager.switchNewPage(second);
        // Two switches leave one child, the second page's view, so the first page was removed
        // rather than stacked.
        assertEquals(1, root.getChildCount());
        assertSame(second.getView(), root.getChildAt(0));
    }

    /** a page that inflates its layout, as the SDK's pages do */
    public static class Page extends YTSFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            // attachToRoot is false, so adding the view to parent is left to the manager.
            return inflater.inflate(R.layout.sdk007_toast, parent, false);
        }
    }
}
