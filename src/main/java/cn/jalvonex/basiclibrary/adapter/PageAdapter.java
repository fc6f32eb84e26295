/*
 * Serves a list of plain Views, with optional titles matched by index, to a ViewPager.
 * instantiateItem adds the listed view to the container and returns that same view as the page
 * key. This is why isViewFromObject compares by identity and destroyItem removes the object it
 * receives. The chainable methods edit the views and titles lists. Setting, removing or clearing
 * views notifies the pager, as does setTitles. Adding views and the other title edits do not
 * notify.
 */
package cn.jalvonex.basiclibrary.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * PageAdapter: 使用优雅
 * </p><p>
 * 通过该类的add(view)、set或setViews方法完成view的添加
 * </p>
 */
public class PageAdapter extends PagerAdapter {

    private List<View> views = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public List<View> getViews() {
        return views;
    }

    public List<String> getTitles() {
        return titles;
    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public View getView(int index) {
        if (views == null || index < 0 || index >= getCount()) {
            return null;
        }
        return views.get(index);
    }

    /**
     * 获取页面总数
     */
    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    /**
     * 判断view和object的对应关系
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity match works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    /**
     * 此方法用来显示View
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so a view already attached elsewhere makes addView
        // throw; position must lie within the list.
        if (views != null) {
            container.addView(views.get(position));
            return views.get(position);
        }
        return super.instantiateItem(container, position);
    }

    /**
     * 此方法用来销毁View
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (views != null) {
            // Removes the page's own view, which stays right after the list shrank.
            container.removeView((View) object);
        } else {
            super.destroyItem(container, position, object);
        }

    }


    /**
     * Out-of-range positions fall back to the superclass title, which PagerAdapter returns as null
     * by default.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && position >= 0 && position < titles.size()
                ? titles.get(position) : super.getPageTitle(position);
    }



    /**
     * Replaces the titles only for a non-empty array and does not notify.
     */
    public PageAdapter set(String... titleArray) {
        if (titles != null && titleArray != null && titleArray.length > 0) {
            titles.clear();
            titles.addAll(Arrays.asList(titleArray));
        }
        return this;
    }


    /**
     * Copies into the held list, so lists obtained from getTitles see the new contents; null input
     * keeps the titles but still notifies.
     */
    public PageAdapter setTitles(List<String> titles) {
        if(titles != null) {
            if(this.titles != null) {
                this.titles.clear();
                this.titles.addAll(titles);
            } else {
                this.titles = titles;
            }
        }

        notifyDataSetChanged();
        return this;
    }


    /**
     * A null or empty array keeps the current views, but the pager is still notified.
     */
    public PageAdapter set(View... viewArray) {
        if(views != null && viewArray != null && viewArray.length > 0) {
            views.clear();
            views.addAll(Arrays.asList(viewArray));
        }
        notifyDataSetChanged();
        return this;
    }

    public PageAdapter setViews(List<View> views) {
        if(views != null) {
            if(this.views != null) {
                this.views.clear();
                this.views.addAll(views);
            } else {
                this.views = views;
            }
        }

        notifyDataSetChanged();
        return this;
    }

    public PageAdapter add(String title) {
        if (titles != null && !TextUtils.isEmpty(title)) {
            titles.add(title);
        }
        return this;
    }

    public PageAdapter add(int index, String title) {
        if (titles != null && !TextUtils.isEmpty(title)) {
            titles.add(index, title);
        }
        return this;
    }

    /**
     * Ignores null and does not notify, so the pager learns of the new view on the next notify.
     */
    public PageAdapter add(View view) {
        if (views != null && view != null) {
            views.add(view);
        }
        return this;
    }

    public PageAdapter add(int index, View view) {
        if (views != null && view != null) {
            views.add(index, view);
        }
        return this;
    }

    public PageAdapter add(String title, View view) {
        add(title);
        return add(view);
    }

    /**
     * Inserts title and view at one index; each list skips its own empty or null item, and an
     * index outside 0..size throws IndexOutOfBoundsException from List.add.
     */
    public PageAdapter add(int index, String title, View view) {
        add(index, title);
        return add(index, view);
    }

    /** 将viewPager自动关联当前adapter */
    public PageAdapter viewPager(ViewPager viewPager) {
        return viewPager(viewPager, -1);
    }
    /** 将viewPager自动关联当前adapter */
    public PageAdapter viewPager(ViewPager viewPager, int offscreenPageLimit) {
        if (viewPager != null) {
            viewPager.setAdapter(this);
            viewPager.setOffscreenPageLimit((offscreenPageLimit < 0 || offscreenPageLimit > getCount()) ?
                    getCount() : offscreenPageLimit);

            notifyDataSetChanged();
        }
        return this;
    }

    public PageAdapter removeT(int index) {
        if (titles != null && index >= 0 && index < titles.size()) {
            titles.remove(index);
        }
        return this;
    }

    public PageAdapter removeT(String title) {
        if (titles != null && !TextUtils.isEmpty(title)) {
            titles.remove(title);
        }
        return this;
    }

    public void clearT() {
        if (titles != null) {
            titles.clear();
        }
    }

    /**
     * Notifies even when the index is out of range and nothing was removed.
     */
    public PageAdapter removeV(int index) {
        if (views != null && index >= 0 && index < getCount()) {
            views.remove(index);
        }
        notifyDataSetChanged();
        return this;
    }

    /**
     * Removes only the first equal view.
     */
    public PageAdapter removeV(View view) {
        if (views != null && view != null) {
            views.remove(view);
        }
        notifyDataSetChanged();
        return this;
    }

    public PageAdapter clearV() {
        if (views != null) {
            views.clear();
            notifyDataSetChanged();
        }
        return this;
    }


    /******************* 扩展 *******************/

    /** 移除viewPager页面 和页面标题 */
    public void remove(int index) {
        // Removing the title first lets the view's notify show the titles that remain.
        removeT(index);
        removeV(index);
    }

    /** 移除所有的View页面 和页面标题 */
    public void clear() {
        // Views are cleared and notified before titles, which are then cleared without a further
        // notify.
        clearV();
        clearT();
    }

}
