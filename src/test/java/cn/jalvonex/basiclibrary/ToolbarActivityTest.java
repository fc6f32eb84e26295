/*
 * Checks that an activity built on ToolbarActivity, given a toolbar layout and a title, uses that
 * toolbar as its action bar, shows the title on it and places its content inside a coordinator
 * layout.
 */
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

@RunWith(RobolectricTestRunner.class)
public class ToolbarActivityTest {

    public static class PageActivity extends ToolbarActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout must contain a view with id toolbar, which the test then looks up.
            setContentView(R.layout.bind_toolbar_default);
            setTitle("页面");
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
