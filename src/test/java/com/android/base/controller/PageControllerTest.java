package com.android.base.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.android.base.R;
import com.android.base.application.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class PageControllerTest {

    public static class PageA extends BaseFragment {
        @Override
        public int layoutId() {
            return R.layout.base_actionbar;
        }

        @Override
        public void onInit() {
            getDefaultActionBar().setTitle("A");
        }
    }

    public static class PageB extends PageA {
        @Override
        public void onInit() {
            getDefaultActionBar().setTitle("B");
        }
    }

    @Test
    public void pagesAreShownOverEachOtherAndClosedByBack() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();

        host.pageController.switchTo(PageA.class.getName());
        PageA a = (PageA) host.pageController.top();
        assertEquals("A", ((TextView) a.findView(R.id.base_actionbar_title)).getText().toString());

        PageB b = new PageB();
        a.navigateTo(b);
        assertSame(b, host.pageController.top());
        assertEquals(2, host.pageController.getFragmentCount());
        assertTrue(a.isHidden());
        assertEquals("B", ((TextView) b.findView(R.id.base_actionbar_title)).getText().toString());

        // the action bar's back closes the top page and shows the one below
        b.findView(R.id.base_actionbar_back).performClick();
        assertSame(a, host.pageController.top());
        assertFalse(a.isHidden());
        assertFalse(b.isAdded());

        // with one page left the activity's back closes it and the activity
        host.onBackPressed();
        assertEquals(0, host.pageController.getFragmentCount());
        assertTrue(host.isFinishing());
    }
}
