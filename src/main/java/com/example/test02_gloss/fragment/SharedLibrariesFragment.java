/*
 * Lists libraries fetched page by page from a server and opens a detail fragment for the library
 * the user taps. initListView binds an adapter to a linked list and starts the first request from
 * a worker thread, and pulling up for more repeats the request. Each request goes through
 * appendLibraries, which clears the per-page buffer and calls HttpClient on the UI thread with a
 * timestamp cursor, and the reply arrives in onSuccess or onFailed. onSuccess turns each map row
 * into a LibraryInfo, lowers the cursor to the smallest timestamp seen, appends copies to the
 * adapter's list and updates the empty-state image and progress bar.
 */
package com.example.test02_gloss.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.R;
import com.example.test02_gloss.colorLib.LibraryInfo;
import com.example.test02_gloss.colorLib.LibraryInfoAdapter;
import com.example.test02_gloss.utils.BackHandlerHelper;
import com.example.test02_gloss.utils.CommonUtils;
import com.example.test02_gloss.utils.Enums;
import com.example.test02_gloss.utils.HttpClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SharedLibrariesFragment extends BaseFragment implements BackHandlerHelper.FragmentBackHandler, HttpClient.callback_Libraries {
    @Override
    protected int getSubId() {
        return R.layout.fragment_shared_libraries;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Slides in from the right on entry and uses the matching slide-out animation on exit, for
     * every transition.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
        }
        return AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
    }

    View _mRootView = null;
    private ProgressBar _progressBar = null;
    /**
     * Created by loading() on its first call and reused on later calls.
     */
    LoadingPopupView loadingPopup = null;

    @Override
    protected void initView(View rootView) {
        _mRootView = rootView;

        TextView tvPageTitle = (TextView) rootView.findViewById(R.id.textView_meterhistory_title);
        // The layout's ids are named for meter history; only the title text and its size are set
        // here.
        tvPageTitle.setText("共享库");
        tvPageTitle.setTextSize(14);

        _progressBar = rootView.findViewById(R.id.progressBar);
        // The empty-state image starts hidden, and updateBackground toggles it once a reply
        // arrives.
        rootView.findViewById(R.id.iv_database).setVisibility(View.INVISIBLE);

        setButtonListeners(rootView);

        // Hide bottom navigation
        BottomNavigationView bottomNav = getActivity().findViewById(R.id.tabbar);
        CommonUtils.hideBottomNavigation(bottomNav);

        rl_filter = (SmartRefreshLayout) rootView.findViewById(R.id.refreshlayout_history_filter);
        // Only loading more is enabled and there is no pull-down refresh, so pages are only ever
        // appended.
        rl_filter.setEnableRefresh(false);
        rl_filter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Requests the next page, using the smallest timestamp seen so far as the cursor.
                appendLibraries(Enums.MeterType.Value, _mTimestamp_filter, null);
                // Closes the footer after 500 ms whether or not the reply has come back.
                rl_filter.finishLoadMore(500);
            }
        });

        // Setup list views, adapters and data
        initListView(rootView);

        initViewLayout(rootView);
    }

    private void initViewLayout(View rootView){

    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void refresh(View view) {
        super.refresh(view);
    }

    private ListView list_libs_filter;
    private Context mContext;
    /**
     * Collects every page and backs the adapter. It is created as a LinkedList because the adapter
     * constructor takes one.
     */
    private List<LibraryInfo> mData_filter = null;
    private LibraryInfoAdapter mAdapter_filter = null;
    /**
     * Holds only the rows of the latest reply; appendLibraries clears it before each request.
     */
    private List<LibraryInfo> _mLibs_filter = new ArrayList<>();
    /**
     * Paging cursor: a reply can only lower it, and the next request sends its current value.
     */
    private long _mTimestamp_filter = 40712928000000000L;
    private SmartRefreshLayout rl_filter;

    private void initListView(View view) {
        mContext = MainActivity.g_mainActivity;

        list_libs_filter = (ListView) view.findViewById(R.id.lv_history_filter);
        mData_filter = new LinkedList<>();
        mAdapter_filter = new LibraryInfoAdapter((LinkedList<LibraryInfo>) mData_filter, mContext);

        list_libs_filter.setAdapter(mAdapter_filter);

        list_libs_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                FragmentManager mFragmentManager = MainActivity.g_mainActivity.getSupportFragmentManager();
                FragmentTransaction transaction = mFragmentManager.beginTransaction();

                // Adds the detail fragment on top of the main container rather than replacing it,
                // passing the tapped library's _id. The back-stack entry lets a back press return
                // to this list.
                transaction.add(R.id.main_page_container, new FilterHistoryFragment(FilterHistoryFragment.E_FILTERHISTORY_TYPE.e_type_colorlib_shared,
                        mAdapter_filter.getItem(position)._id), FilterHistoryFragment.class.toString());
                transaction.addToBackStack("pushstackfilterhistory");

                transaction.commit();
            }
        });

        // The first page is requested from a new thread, and appendLibraries then posts the HTTP
        // call back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                appendLibraries(Enums.MeterType.Value, _mTimestamp_filter, null);
            }
        }).start();
    }

    private void updateBackground() {
        // An empty list shows the iv_database image and a non-empty one hides it, and both cases
        // hide the progress bar. Each view change is posted to the UI thread because callers may
        // run on another thread.
        if (mData_filter.size() > 0) {
            MainActivity.g_mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getView().findViewById(R.id.iv_database).setVisibility(View.INVISIBLE);
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getView().findViewById(R.id.iv_database).setVisibility(View.VISIBLE);
                }
            });
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void setButtonListeners(View rootView) {
        ImageButton btnBack = (ImageButton) rootView.findViewById(R.id.btn_back_filterhistory);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getFragmentManager().popBackStack();
                BottomNavigationView bottomNav = getActivity().findViewById(R.id.tabbar);
                CommonUtils.showBottomNavigation(bottomNav);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /*****************************************************************************************
     * get data from cloud
     * ***************************************************************************************/
    @Override
    public void onStartRequest() {

    }

    @Override
    public void onSuccess(Object[] libs) throws ParseException {
        // The reply may come after the user has left this page.
        if (!isAdded()) return;
        //get last timestamp
        for (int i = 0; i < libs.length; i++) {
            // Each row is a map in which id, timestamp and count must hold Long values for these
            // casts to succeed. The id is narrowed to short when stored.
            long _id = (long) ((Map) libs[i]).get("id");
            String name = (String) ((Map) libs[i]).get("name");
            String remark = (String)((Map) libs[i]).get("remark");
            String updatetime = (String) ((Map) libs[i]).get("strUpdateTime");
            long timestamp = (long) ((Map) libs[i]).get("timestamp");
            int count = ((Long)((Map) libs[i]).get("count")).intValue();

            LibraryInfo libInfo = new LibraryInfo();
            libInfo._id = (short)_id;
            libInfo._name = name;
            libInfo._remark = remark;
            libInfo._datetime = updatetime;
            libInfo._count = count;

            _mLibs_filter.add(libInfo);

            // Keeps the smaller of the cursor and the row's timestamp. For example, a cursor of
            // 900 and rows at 700 and 500 end at 500, which the next load-more sends.
            _mTimestamp_filter = _mTimestamp_filter < timestamp ? _mTimestamp_filter : timestamp;
        }

        // _mLibs_filter holds only the latest page, so copies are appended to mData_filter,
        // which accumulates across pages.
        _mLibs_filter.forEach(lib -> {
            LibraryInfo c = new LibraryInfo(lib);
            mData_filter.add(c);
        });

        // Runs even for an empty page, so the progress bar is hidden and an empty list shows the
        // image.
        updateBackground();

        // The adapter is only notified when this page had rows; an empty reply leaves the list
        // unchanged.
        if (libs.length > 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter_filter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onFailed(String msg) {
        // Uses the same guard as onSuccess, because getActivity() returns null once the fragment
        // is no longer added.
        if (!isAdded()) return;
        updateBackground();

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.g_mainActivity.showToast(msg);
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onBackPressed() {
        // Pops this fragment and shows the tab bar hidden in initView, returning true in every
        // case.
        getFragmentManager().popBackStack();
        BottomNavigationView bottomNav = getActivity().findViewById(R.id.tabbar);
        CommonUtils.showBottomNavigation(bottomNav);
        return true;
    }

    private void appendLibraries(Enums.MeterType meterType, long timestamp, String parentid) {
        // Clears the page buffer before the request so onSuccess sees only the new reply's rows.
        _mLibs_filter.clear();
        // Needed because inside the Runnable, this would refer to the Runnable rather than the
        // fragment.
        SharedLibrariesFragment fragment = this;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment is passed as the callback_Libraries receiver for the reply.
                HttpClient.requestLibraries(timestamp, fragment);
            }
        });
    }

    private void loading() {
        // Built once and afterwards only shown again; the back key cannot dismiss it.
        if (loadingPopup == null) {
            loadingPopup = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .isViewMode(true)
                    .asLoading("加载中")
                    .show();
        } else {
            loadingPopup.show();  // 显示弹窗
        }

        // 动态修改弹窗内容的例子，两秒后修改加载内容
        loadingPopup.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingPopup.setTitle("加载中长度变化啊");  // 修改加载弹窗的文本
                // This nested post runs 2 s after the first, so the title is cleared 4 s after
                // loading() is called, before the 6 s dismissal.
                loadingPopup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingPopup.setTitle("");  // 修改加载弹窗的文本
                    }
                }, 2000);
            }
        }, 2000);

        // 6秒后关闭弹窗
        loadingPopup.delayDismissWith(6000, new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
