/*
 * Base for screens that place a subclass layout inside a shared container layout and load data
 * lazily. onCreateView inflates the container, binds views, adds the subclass view, then calls the
 * empty hooks initPresenter, initView, initListener and refresh in that order before trying a
 * load. loadData runs only once the view exists and a visibility signal is pending, from the first
 * resume or a visible-to-user hint. Each load clears that signal.
 */
package com.example.test02_gloss.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.test02_gloss.R;
import com.example.test02_gloss.models.Color;
import com.example.test02_gloss.qlinterface.CommonInterface;

public abstract class BaseFragment extends Fragment implements CommonInterface.QLDeleteColor {

    private Unbinder bind;

    private View successView;

    protected abstract int getSubId();

    private FrameLayout mBaseContainer;

    private boolean isViewCreated = false;

    private boolean isUIVisible = false;

    private boolean isFirstResume = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = loadRootView(inflater, container);
        // The container layout must contain base_container, or addView in loadStateView fails on a
        // null container.
        mBaseContainer = (FrameLayout) rootView.findViewById(R.id.base_container);
        bind = ButterKnife.bind(this, rootView);
        loadStateView(inflater, container);
        initPresenter();
        initView(rootView);
        initListener();
        refresh(rootView);
        isViewCreated = true;
        // Loads here only if setUserVisibleHint(true) arrived before the view existed; otherwise
        // the first onResume triggers the load.
        lazyLoad();
        // 拦截触摸事件，防止穿透到下层视图
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return rootView;

    }

    /**
     * 刷新view
     * @param rootView
     */
    protected void refresh(View rootView) {

    }

    /**
     * fragment
     * 初始化事件监听
     */
    protected void initListener() {

    }

    /**
     * 初始化view
     * 事件
     *
     * @param rootView
     */
    protected void initView(View rootView) {

    }

    /**
     * 初始化mvp
     */
    protected void initPresenter() {


    }

    protected void loadStateView(LayoutInflater inflater, ViewGroup container) {

        successView = loadSuccessView(inflater, container);

        mBaseContainer.addView(successView);
    }


    protected void loadData(){

    }

    protected View loadSuccessView(LayoutInflater inflater, ViewGroup container) {
        int id = getSubId();

        // attachToRoot is false because loadStateView adds the view to mBaseContainer itself;
        // attaching here too would add it twice.
        return inflater.inflate(id, container, false);
    }

    protected View loadRootView(LayoutInflater inflater, ViewGroup container) {


        return inflater.inflate(R.layout.base_fragment_container, container, false);
    }

    // 视图已创建且可见时才加载数据
    void lazyLoad() {
        if (isViewCreated && isUIVisible) {
            loadData();
            // Clearing the signal keeps later onResume or repeated lazyLoad calls from reloading
            // until visibility is reported again.
            isUIVisible = false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isResumed()) {
            // isFirstResume is never reset, not even in onDestroyView. So only this instance's
            // very first resume requests a load, and after the view is recreated only a visible
            // hint does.
            if (!isFirstResume) {
                isUIVisible = true;
                isFirstResume = true;
            }
        }
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUIVisible = isVisibleToUser;
        lazyLoad();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No load may run until the view is created again.
        isViewCreated = false;
        release();
        if (bind != null) {
            bind.unbind();
        }
    }

    protected void release(){

    }

    @Override
    public void deleteColors(String[] colors) {

    }
    public void favoriteColor(Color color) {

    }

    public void connectSuccess() {

    }
    public void connectStateChange() {

    }

    public void similarColor(Color color) {

    }

    public void setStandardColor(Color color) {

    }

}
