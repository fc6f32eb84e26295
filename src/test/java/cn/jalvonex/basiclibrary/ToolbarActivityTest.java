package cn.jalvonex.basiclibrary;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jalvonex.basiclibrary.activity.ToolbarActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ToolbarActivityTest {

    public static class PageActivity extends ToolbarActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.bind_toolbar_default);
            setTitle("页面");
        }
    }

    public static class BrokenPageActivity extends ToolbarActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(0);
        }
    }

    @Test
    public void aContentLayoutThatCannotInflateFailsTheScreen() {
        try {
            Robolectric.buildActivity(BrokenPageActivity.class).setup();
            fail("the screen came up without its content");
        } catch (RuntimeException expected) {
            // the inflate error reaches the screen's start
        }
    }

    @Test
    public void wrapsTheContentBelowTheBoundToolbar() {
        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertEquals("页面", toolbar.getTitle().toString());
        assertNotNull(activity.findViewById(R.id.coordinatorLayout));
    }
}
