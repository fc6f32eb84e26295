/*
 * Serves a list of fragments with optional titles to a ViewPager through
 * FragmentStatePagerAdapter, using chainable methods that edit the two lists and return the
 * adapter. The title and fragment lists are kept apart and paired only by index. Setting, removing
 * or clearing fragments notifies the pager, as does setTitles. Adding items and the other title
 * edits do not notify, so notifyAdapter is called after such edits. Because getItemPosition
 * answers POSITION_NONE, each notify makes the ViewPager drop its pages and rebuild them from
 * getItem. viewPager attaches the adapter, and args builds a Bundle that becomes one fragment's
 * arguments.
 */
package cn.jalvonex.basiclibrary.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.jalvonex.basiclibrary.core.BundleWrapper;
import cn.jalvonex.basiclibrary.helper.Logdog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * EasyPagerAdapter : 优雅的使用方式
 * </p><p>
 * 使用方法：
 * </p><p>
 * 1、必须传递 FragmentManager
 * </p><p>
 * 2、 通过add方法完成Fragment的添加
 * </p>
 */
public class EasyPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    public List<String> getTitles() {
        return titles;
    }
    public List<Fragment> getFragments() {
        return fragments;
    }
    public EasyPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    /**
     * Answering POSITION_NONE for every object makes notifyDataSetChanged treat each page as gone,
     * so the ViewPager destroys and recreates them and shows removed or replaced fragments instead
     * of stale ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    private Fragment mCurrentFragment;

    /**
     * Remembers the page the ViewPager marks as primary, the one on screen; the cast holds because
     * this adapter's pages are the Fragments returned by getItem.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }
    /**
     * Null until the ViewPager has called setPrimaryItem at least once.
     */
    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Position must lie within the fragment list, or List.get throws IndexOutOfBoundsException.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    /** 处理数据源变化后的Fragment刷新问题，必须最后调用本方法 **/
    public EasyPagerAdapter notifyAdapter() {
        notifyFragmentChanged();
        return this;
    }

    /**
     * With titles present, a position outside them is replaced by 0; e.g. three titles and
     * position 5 give the first title. With no titles the superclass decides.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if(titles != null && titles.size() > 0) {
            position = (position < 0 || position >= titles.size()) ? 0 : position;
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }

    /**
     * Copies into the held list, so lists obtained earlier from getTitles see the new contents;
     * null input keeps the old titles but still notifies.
     */
    public EasyPagerAdapter setTitles(List<String> titles) {
        if(titles != null) {
            if(this.titles != null) {
                this.titles.clear();
                this.titles.addAll(titles);
            } else {
                this.titles = titles;
            }
        }
        notifyFragmentChanged();
        return this;
    }

    /**
     * Replaces the titles only for a non-empty array and does not notify, so the pager's titles
     * refresh on a later notify such as notifyAdapter.
     */
    public EasyPagerAdapter set(String ... titleArray) {
        if (titleArray != null && titleArray.length > 0) {
            titles.clear();
            titles.addAll(Arrays.asList(titleArray));
        }
        return this;
    }

    /**
     * Same copy rules as setTitles, applied to the fragment list.
     */
    public EasyPagerAdapter setFragments(List<Fragment> fragments) {
        if(fragments != null) {
            if(this.fragments != null) {
                this.fragments.clear();
                this.fragments.addAll(fragments);
            } else {
                this.fragments = fragments;
            }
        }
        notifyFragmentChanged();
        return this;
    }

    /**
     * A null or empty array leaves the fragments as they are, yet the pager is still notified.
     */
    public EasyPagerAdapter set(Fragment ...fragmentArray) {
        if(fragmentArray != null && fragmentArray.length > 0) {
            fragments.clear();
            fragments.addAll(Arrays.asList(fragmentArray));
        }

        notifyFragmentChanged();

        return this;
    }

    /**
     * Null or empty titles are ignored, and nothing is notified here.
     */
    public EasyPagerAdapter add(String title) {
        if (!TextUtils.isEmpty(title)) {
            titles.add(title);
        }
        return this;
    }

    /**
     * The index follows List.add rules, 0 to size inclusive, else IndexOutOfBoundsException.
     */
    public EasyPagerAdapter add(int index, String title) {
        if (!TextUtils.isEmpty(title)) {
            titles.add(index, title);
        }
        return this;
    }

    public EasyPagerAdapter add(Fragment fragment) {
        if(fragment != null) {
            fragments.add(fragment);
        }
        return this;
    }


    public EasyPagerAdapter add(int index, Fragment fragment) {
        if(fragment != null) {
            fragments.add(index, fragment);
        }
        return this;
    }

    public EasyPagerAdapter add(String title, Fragment fragment) {
        add(title);
        return add(fragment);
    }

    /**
     * Inserts title and fragment at the same index; each list skips its own empty or null item, so
     * one can be inserted while the other is not.
     */
    public EasyPagerAdapter add(int index, String title, Fragment fragment) {
        add(index, title);
        return add(index, fragment);
    }

    public EasyPagerAdapter viewPager(ViewPager viewPager) {
        return viewPager(viewPager, -1);
    }

    /**
     * A negative limit or one above the page count becomes the page count; e.g. 4 fragments with
     * -1 give 4, keeping every page alive around the current one. Fragments should be added before
     * this call, since getCount is read here.
     */
    public EasyPagerAdapter viewPager(ViewPager viewPager, int offscreenPageLimit) {
        if (viewPager != null) {
            viewPager.setAdapter(this);
            viewPager.setOffscreenPageLimit((offscreenPageLimit < 0 || offscreenPageLimit > getCount()) ?
                    getCount() : offscreenPageLimit);

            notifyFragmentChanged();
        }
        return this;
    }

    /**
     * Out-of-range indexes are ignored, and the title change is not notified.
     */
    public EasyPagerAdapter removeT(int index) {
        if (index >= 0 && index < titles.size()) {
            titles.remove(index);
        }
        return this;
    }

    /**
     * Removes only the first equal title.
     */
    public EasyPagerAdapter removeT(String title) {
        if (!TextUtils.isEmpty(title)) {
            titles.remove(title);
        }
        return this;
    }

    public void clearT() {
        titles.clear();
    }

    /**
     * Notifies whether or not the index was valid.
     */
    public EasyPagerAdapter removeF(int index) {
        if(isLegalIndex(index)) {
            fragments.remove(index);
        }
        notifyFragmentChanged();
        return this;
    }

    public EasyPagerAdapter removeF(Fragment fragment) {
        if (fragment != null) {
            fragments.remove(fragment);
        }
        notifyFragmentChanged();
        return this;
    }

    public EasyPagerAdapter clearF() {
        fragments.clear();
        notifyFragmentChanged();
        return this;
    }

    /**
     * Any exception from notifyDataSetChanged is printed to standard error and swallowed, so
     * chained calls carry on.
     */
    private void notifyFragmentChanged() {
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            System.err.println("notifyFragmentChanged: " + e);
        }
    }


    /******************* 扩展 *******************/

    /** 移除viewPager页面 和页面标题 */
    public void remove(int index) {
        // Removes the title first, so the fragment's notify shows the titles that remain; a title
        // at the same index is removed even when the fragment index was invalid.
        removeT(index);
        removeF(index);
    }

    /** 移除所有的Fragment页面 和页面标题 */
    public void clear() {
        // Fragments are cleared and notified first; titles are then cleared without another
        // notify.
        clearF();
        clearT();
    }

    /**
     * Targets the last fragment.
     */
    public BundleWrapper<EasyPagerAdapter> args() {
        return args(getLegalIndex());
    }

    /**
     * An out-of-range position falls back to the last fragment. The callback given to junct
     * receives a Bundle and sets it as that fragment's arguments, skipping a resumed fragment.
     * With no fragments pos is 0, getItem throws, and the catch logs it, so nothing is set.
     */
    public BundleWrapper<EasyPagerAdapter> args(int position) {
        final int pos = (position >= 0 && position < getCount()) ? position : getLegalIndex();
        return BundleWrapper.newInstance(this).junct(new BundleWrapper.Junctor() {
            @Override
            public void doJunct(Bundle bundle) {
                try {
                    final Fragment fragment = getItem(pos);
                    if (fragment != null && !fragment.isResumed()) {
                        fragment.setArguments(bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logdog.e("args", e);
                }
            }
        });
    }

    /**
     * Last valid index, or 0 when empty; e.g. 5 fragments give 4.
     */
    private int getLegalIndex() {
        return getCount() > 0 ? getCount() - 1 : 0;
    }

    private boolean isLegalIndex(int index) {
        return index >= 0 && index < getCount();
    }
}
