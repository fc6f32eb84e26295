/*
 * Drives the city screen through two presenters, which call back through the two view interfaces:
 * CityManagPreenter for the saved list, and AddCityPresenter for hot cities, searching and adding.
 * Three lists are fed by one adapter class that differs only in row kind. The saved list is fed
 * from WCityManager's MyCity list, which drags swap in place before the presenter is asked to sort
 * when a drag ends. isEditing, toggled by the edit button, gates both dragging and opening a city.
 * Every way out (back key, toolbar, choosing or adding a city) starts MainActivity and finishes
 * this screen.
 */
package cn.jalvonex.youziweather.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import cn.jalvonex.basiclibrary.activity.SuperActivity;
import cn.jalvonex.basiclibrary.adapter.BasicRecyclerAdapter;
import cn.jalvonex.basiclibrary.adapter.OnRecyclerItemListener;
import cn.jalvonex.basiclibrary.adapter.ViewHoldable;
import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.adapter.viewholder.AddCityHolder;
import cn.jalvonex.youziweather.adapter.viewholder.CityManagerHolder;
import cn.jalvonex.youziweather.adapter.viewholder.CitySearchHolder;
import cn.jalvonex.youziweather.contract.model.action.CityAction;
import cn.jalvonex.youziweather.contract.model.action.IAction;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;
import cn.jalvonex.youziweather.contract.presenter.AddCityPresenter;
import cn.jalvonex.youziweather.contract.presenter.CityManagPreenter;
import cn.jalvonex.youziweather.contract.presenter.IAddCityContract;
import cn.jalvonex.youziweather.contract.presenter.ICityManageContract;
import cn.jalvonex.youziweather.entity.WCity;

/**
 * City management: the saved cities with their low and high, sorted by drag and deleted in edit
 * mode; hot cities and a search by name to add a city. Leaving opens the main screen on the
 * current city.
 */
public class CityManageActivity extends SuperActivity
        implements ICityManageContract.CityManageView, IAddCityContract.IAddCityView {
    private CityManagPreenter cityManagPreenter;
    private AddCityPresenter addCityPresenter;
    private BasicRecyclerAdapter<WCity> cityAdapter, hotAdapter, searchAdapter;
    private RecyclerView searchRecyclerView;
    private TextView editView;
    private EditText searchEdit;
    /**
     * True while in edit mode; the row click listener reads it, and DragCallback reads it each
     * time a drag may start.
     */
    private boolean isEditing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_manage);

        Toolbar toolbar = findView(R.id.toolbar);
        editView = findView(R.id.editView);
        searchEdit = findView(R.id.searchEdit);
        searchRecyclerView = findView(R.id.searchRecyclerView);
        RecyclerView cityRecyclerView = findView(R.id.cityRecyclerView);
        RecyclerView hotRecyclerView = findView(R.id.hotRecyclerView);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToMain();
            }
        });
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles edit mode, switches the label between done and edit, and passes the new
                // state to prepareSort.
                isEditing = !isEditing;
                editView.setText(isEditing ? "完成" : "编辑");
                cityManagPreenter.prepareSort(isEditing);
            }
        });
        findView(R.id.searchView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        // Shared by the hot and search lists: tapping a row in either adds that city through the
        // presenter, and long taps are not consumed.
        OnRecyclerItemListener<WCity> addListener = new OnRecyclerItemListener<WCity>() {
            @Override
            public void onItemClick(int position, View v, WCity data) {
                addCityPresenter.addCityToMe(data);
            }

            @Override
            public boolean onItemLongClick(int position, WCity data) {
                return false;
            }
        };

        cityRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cityAdapter = new RowAdapter(0);
        cityAdapter.setTouchCallback(cityRecyclerView, new DragCallback());
        cityAdapter.setRecyclerView(cityRecyclerView);
        // The saved list is fed from the manager's MyCity list, which DragCallback also swaps
        // directly.
        cityAdapter.setDataSet(WCityManager.get().MyCity);
        cityAdapter.setOnRecyclerItemListener(new OnRecyclerItemListener<WCity>() {
            @Override
            public void onItemClick(int position, View v, WCity data) {
                // Taps are ignored in edit mode, so a drag or delete cannot also open the city;
                // otherwise the chosen position is made current before leaving.
                if (!isEditing) {
                    WCityManager.get().setCurrentCityIndex(position);
                    WCityManager.get().setCurrentCity(position);
                    backToMain();
                }
            }

            @Override
            public boolean onItemLongClick(int position, WCity data) {
                return false;
            }
        });

        hotRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        hotAdapter = new RowAdapter(1);
        hotAdapter.setRecyclerView(hotRecyclerView);
        hotAdapter.setOnRecyclerItemListener(addListener);

        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new RowAdapter(2);
        searchAdapter.setRecyclerView(searchRecyclerView);
        searchAdapter.setOnRecyclerItemListener(addListener);

        // The presenters are created last, after every adapter exists, because the view callbacks
        // they call use those adapters.
        cityManagPreenter = new CityManagPreenter(this);
        addCityPresenter = new AddCityPresenter(this);
        cityManagPreenter.updateCityInfo();
        addCityPresenter.getHotCity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cityManagPreenter.release();
        addCityPresenter.release();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: instead of returning to whatever screen was below,
        // it opens MainActivity and finishes this one.
        backToMain();
    }

    private void search() {
        String name = searchEdit.getText().toString().trim();
        // Empty or blank input shows a prompt and sends no query.
        if (name.isEmpty()) {
            toast("请输入城市名称");
        } else {
            addCityPresenter.queryCity(name);
        }
    }

    private void backToMain() {
        // Finishing after starting MainActivity removes this screen from the back stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void freshenCityList() {
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void citySubscribe(IAction action) {
        // Only DELETE_ONLY shows the action's message; every action refreshes the saved list.
        if (action.code() == CityAction.DELETE_ONLY) {
            toast(action.message());
        }
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateHotCity(List<WCity> list) {
        // A null list leaves the previous hot cities shown.
        if (list != null) {
            hotAdapter.setDataSet(list);
        }
    }

    @Override
    public void isSuccessAddCityFollow(boolean isSuccess, String msg) {
        // A successful add leaves for the main screen; a failure stays here and shows the message.
        if (isSuccess) {
            backToMain();
        } else {
            toast(msg);
        }
    }

    @Override
    public void updateQueryResult(List<WCity> searchCityList) {
        // An empty result shows a notice and hides the results list; the list passed in must not
        // be null.
        if (searchCityList.isEmpty()) {
            toast("没有找到该城市");
        }
        searchAdapter.setDataSet(searchCityList);
        searchRecyclerView.setVisibility(searchCityList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Rows of one kind: 0 saved cities, 1 hot cities, 2 search results.
     */
    private class RowAdapter extends BasicRecyclerAdapter<WCity> {
        private final int kind;

        RowAdapter(int kind) {
            super(CityManageActivity.this);
            this.kind = kind;
        }

        /**
         * The kind is returned as the view type for every row, so bindHolder picks the holder by
         * kind: 0 gives CityManagerHolder, 1 gives AddCityHolder, and anything else gives
         * CitySearchHolder.
         */
        @Override
        public int bindLayoutType(int position) {
            return kind;
        }

        @Override
        public ViewHoldable<WCity> bindHolder(int viewType) {
            return viewType == 0 ? new CityManagerHolder() : viewType == 1 ? new AddCityHolder() : new CitySearchHolder();
        }
    }

    /**
     * Drags a saved city from its handle in edit mode; the new order is saved when it is dropped.
     */
    private class DragCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Up and down drags are allowed only while editing, and no swipe direction is allowed
            // in any mode, so onSwiped is never called.
            return makeMovementFlags(isEditing ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // A long press does not start a drag; a drag must be started explicitly.
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            // Called once per step as a row passes its neighbour, so adjacent swaps carry the row
            // along: dragging row 0 to row 2 gives swap(0,1) then swap(1,2).
            Collections.swap(WCityManager.get().MyCity, from.getAdapterPosition(), to.getAdapterPosition());
            cityAdapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // clearView runs when the drag is released, so the order built by the swaps goes to
            // the presenter once per drag rather than on every step.
            cityManagPreenter.sortByMyCity();
        }
    }
}
