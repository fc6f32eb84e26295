/*
 * Robolectric tests of the library's adapters. One checks that a recycler adapter's item indexes
 * ignore its header views. The other checks that two pager adapters have already shifted their
 * titles when their data-set observers are told of a removal.
 */
package cn.jalvonex.basiclibrary;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jalvonex.basiclibrary.adapter.BasicRecyclerAdapter;
import cn.jalvonex.basiclibrary.adapter.EasyPagerAdapter;
import cn.jalvonex.basiclibrary.adapter.PageAdapter;
import cn.jalvonex.basiclibrary.adapter.ViewHoldable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    @Test
    public void aRecyclerAdapterWithHeadersIndexesOnlyItsData() {
        Context context = RuntimeEnvironment.getApplication();
        // Every row uses one layout type and a holder that binds nothing, because only indexing is
        // tested.
        BasicRecyclerAdapter<String> adapter = new BasicRecyclerAdapter<String>(context) {
            @Override
            public int bindLayoutType(int position) {
                return 7;
            }

            @Override
            public ViewHoldable<String> bindHolder(int viewType) {
                return new ViewHoldable<String>() {
                    @Override
                    public void createView(View convertView, int layoutType) {
                    }

                    @Override
                    public void onBindingData(int position, boolean isSelected, String data) {
                    }

                    @Override
                    public void onReleaseData(int position) {
                    }

                    @Override
                    public int bindLayoutId() {
                        return R.layout.selfview_toast;
                    }
                };
            }
        };
        adapter.addHeaderView(new View(context)).addHeaderView(new View(context));
        // Headers are not items: with two headers and no data, index 0 gives null.
        assertNull(adapter.getItem(0));
        adapter.add("a").add(2, "b");
        // getItem reads data indexes, so after the two adds index 1 holds b even though two
        // headers come first.
        assertEquals("b", adapter.getItem(1));
        // An index past the data gives null rather than an exception, and remove on such an index
        // returns null as well.
        assertNull(adapter.getItem(2));
        assertNull(adapter.remove(2));
        adapter.update(2, "c");
        // Two headers plus two items make 4, so the test expects update past the data to neither
        // add a row nor throw.
        assertEquals(4, adapter.getItemCount());
    }

    @Test
    public void pagerAdaptersDropATitleBeforeTheyTellThePager() {
        Context context = RuntimeEnvironment.getApplication();
        final PageAdapter pages = new PageAdapter();
        View c = new View(context);
        pages.add("A", new View(context)).add("B", new View(context)).add("C", c);
        FrameLayout container = new FrameLayout(context);
        for (int i = 0; i < 3; i++) {
            // All three views are put into the container, as a pager would do.
            pages.instantiateItem(container, i);
        }
        final List<CharSequence> seen = new ArrayList<>();
        pages.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Reads page 1's title at notify time; after page 1 is removed, that title must
                // already be C.
                seen.add(pages.getPageTitle(1));
            }
        });
        pages.remove(1);
        pages.destroyItem(container, 2, c);
        assertEquals(-1, container.indexOfChild(c));
        // Destroying page c takes only its own view out of the container, and the two other views
        // stay.
        assertEquals(2, container.getChildCount());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A fragment adapter needs a real FragmentManager, so an activity that has been set up
        // supplies one.
        final EasyPagerAdapter fragments = new EasyPagerAdapter(activity.getSupportFragmentManager())
                .add("A", new Fragment()).add("B", new Fragment()).add("C", new Fragment())
                .args().put("k", 1).to();
        fragments.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                seen.add(fragments.getPageTitle(1));
            }
        });
        fragments.remove(1);
        // The page adapter's observer is not fired by the fragment adapter's removal, so seen
        // holds one title from each adapter, C and C.
        assertEquals("[C, C]", seen.toString());
    }
}
