/*
 * Shows stored colour measurements as two paged lists, the standards and the samples read for the
 * selected standard, and compares the chosen pair on a ViewPager of value pages. initView inflates
 * the pages, fills viewArrayList_colordiff through InitViewPage, styles and labels them, wires the
 * load-more, click and back listeners, and then posts the first read of standards. appendColors
 * reads one page of rows from DBOpenHelper per call and keeps a timestamp cursor for each list, so
 * every load-more continues where the previous read stopped. Choosing a standard resets and
 * reloads the sample list, choosing a sample writes the comparison, and deleteColors moves the
 * selection before it removes the deleted row.
 */
package com.example.test02_gloss.fragment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.example.test02_gloss.ColorHistory.ColorHistory;
import com.example.test02_gloss.ColorHistory.ColorHistoryAdapter;
import com.example.test02_gloss.LineView;
import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.R;
import com.example.test02_gloss.X_PagerAdapter;
import com.example.test02_gloss.db.DBOpenHelper;
import com.example.test02_gloss.models.Color;
import com.example.test02_gloss.utils.BackHandlerHelper;
import com.example.test02_gloss.utils.CommonUtils;
import com.example.test02_gloss.utils.Enums;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The selected standard and sample, the two read cursors and the two row lists are plain fields
 * shared by the list listeners, the load-more callbacks, appendColors and deleteColors, so a
 * change to one of these paths must leave the others' assumptions about those fields intact.
 */
public class HistoryFragment extends BaseFragment implements BackHandlerHelper.FragmentBackHandler
{
    /**
     * Set in initListView from MainActivity.g_mainActivity and handed to both ColorHistoryAdapter
     * instances; it stays null until initListView runs.
     */
    private Context                     mContext;

    private ListView                    list_color_standard;

    private ListView                    list_color_sample;

    private ViewPager                   viewPager_colordiff;
    /**
     * Holds one dot ImageView per page; setImageBackground reads its children by page position, so
     * its child count has to match the size of viewArrayList_colordiff.
     */
    private LinearLayout                viewGroup_colordiff;
    private X_PagerAdapter              myPagerAdapter_colordiff;
    /**
     * Pages in display order: index 0 is the first value page; with CieLab, index 1 is the second
     * value page and index 2 the chart page, and for any other colour space index 1 is the chart
     * page. Every call that picks a page by index in this class follows that rule.
     */
    private ArrayList<View>             viewArrayList_colordiff = new ArrayList<>();

    /**
     * Inflated once in initView and reused by InitViewPage, which decides which of them go into
     * the page list.
     */
    View                                subview_sw_first = null;
    View                                subview_sw_second = null;
    View                                subview_sw_four = null;

    /**
     * Used only for load-more at the bottom of the standard list; pull-to-refresh is switched off
     * in initView.
     */
    private SmartRefreshLayout          rl_standard;

    private SmartRefreshLayout          rl_sample;

    /**
     * A LinkedList created in initListView and given to the adapter, which takes a LinkedList,
     * hence the cast there. appendColors only adds to its end, so each load-more grows it; only
     * deleteColors removes from it.
     */
    private List<ColorHistory>          mData_standard = null;
    private ColorHistoryAdapter         mAdapter_standard = null;

    /**
     * Holds only samples of the currently selected standard; it is cleared whenever the standard
     * selection changes or is dropped.
     */
    private List<ColorHistory>          mData_sample = null;
    private ColorHistoryAdapter         mAdapter_sample = null;

    /**
     * Scratch lists: appendColors clears both at the start of every call and refills only the one
     * matching the meter type, so their contents mean something only during that call.
     */
    private List<Color>                 _mColors_standard = new ArrayList<>();
    /**
     * Read cursor for standards. Long.MAX_VALUE is the value used for a first read; after each
     * read appendColors stores the cursor getColors returns, and the next load-more passes it
     * back.
     */
    private long                        _mTimestamp_standard = Long.MAX_VALUE;

    private List<Color>                 _mColors_sample = new ArrayList<>();
    /**
     * Same cursor for samples; it goes back to Long.MAX_VALUE each time a new standard is clicked,
     * so that standard's samples are read from the start.
     */
    private long                        _mTimestamp_sample = Long.MAX_VALUE;

    /**
     * The row whose _selected flag is 1 in each list. The click handlers clear the flag on the
     * previous row before setting the new one, so each list has at most one flagged row. Sample
     * reads need the standard selection to be non-null.
     */
    private ColorHistory                _mColorHistory_standard_selected = null;
    private ColorHistory                _mColorHistory_sample_selected = null;

    /**
     * Created lazily by loading() on its first call and reused after that.
     */
    LoadingPopupView                    loadingPopup = null;

    @Override
    protected int getSubId()
    {
        return R.layout.fragment_history;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Removes onPageChangeListener, which InitViewPage registered on the pager.
        viewPager_colordiff.clearOnPageChangeListeners();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
          // The same slide-right pair serves both directions: slide_right_in when the fragment
          // enters, slide_right_out when it leaves.
          if (enter)
          {
              return AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
          }
          else
          {
              return AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
          }
    }

    @Override
    protected void initView(View view)
    {
        // Built over the still-empty page list because InitViewPage calls notifyDataSetChanged on
        // this adapter before replacing it, so an adapter has to exist before InitViewPage runs.
        myPagerAdapter_colordiff = new X_PagerAdapter(viewArrayList_colordiff);

        // Inflated with no parent so the pager adapter can attach them later; they must exist
        // before InitViewPage, which adds these same objects to the page list.
        subview_sw_first = LayoutInflater.from(getContext()).inflate(R.layout.subview_colordiff_first, null);
        subview_sw_second = LayoutInflater.from(getContext()).inflate(R.layout.subview_colordiff_second, null);
        subview_sw_four = LayoutInflater.from(getContext()).inflate(R.layout.subview_colordiff_four, null);

        // Order matters: updatePageslabels, customColorTextViewPresent and initViewLayout all read
        // viewArrayList_colordiff.get(0), which InitViewPage fills.
        updateDistanceMethod(view);
        InitViewPage(view, MainActivity.g_Configurations._colorSpace);
        updatePageslabels();
        setButtonListeners(view);
        customColorTextViewPresent();

        // The tab bar is hidden while this screen is shown; the back button and onBackPressed both
        // show it again.
        BottomNavigationView _tabbar = getActivity().findViewById(R.id.tabbar);
        CommonUtils.hideBottomNavigation(_tabbar);

        rl_standard = view.findViewById(R.id.refreshlayout_history_standard);
        // Pull-to-refresh is disabled; only the load-more gesture at the bottom triggers a read.
        rl_standard.setEnableRefresh(false);
        rl_standard.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                // Continues the standard list from the stored cursor; standards are read with no
                // parent id.
                appendColors(Enums.MeterType.Standard, _mTimestamp_standard, null);

                // Ends the footer animation after 500 ms whether or not any rows were read.
                rl_standard.finishLoadMore(500);
            }
        });

        rl_sample = view.findViewById(R.id.refreshlayout_history_sample);
        rl_sample.setEnableRefresh(false);
        rl_sample.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Samples are read per standard, so with no standard selected nothing is read and
                // only the footer is closed.
                if (_mColorHistory_standard_selected != null)
                {
                    appendColors(Enums.MeterType.Sample, _mTimestamp_sample, _mColorHistory_standard_selected.getColor()._id);
                }

                rl_sample.finishLoadMore(500);
            }
        });

        // initListView posts the first read of standards, so the list starts empty here and fills
        // once the posted task runs.
        initListView(view);

        initViewLayout(view);
    }

    private void initViewLayout(View view)
    {
        LayerDrawable layerDrawable;
        // On API 21 and later the layer list comes from the Activity's getDrawable, which applies
        // the theme; older versions fall back to Resources.getDrawable. The cast needs
        // drawable_shapes to be a layer list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layerDrawable = (LayerDrawable) getActivity().getDrawable(R.drawable.drawable_shapes);
        }  else {
            layerDrawable = (LayerDrawable) getActivity().getResources().getDrawable(R.drawable.drawable_shapes);
        }

        ConstraintLayout layout = viewArrayList_colordiff.get(0).findViewById(R.id.linearLayout_dp);

        ConstraintLayout _layout = view.findViewById(R.id.constraintlayout_home_pageview);
        // Layer 3 of drawable_shapes becomes the background of the page area, so the layer list
        // must have at least four layers.
        _layout.setBackground(layerDrawable.getDrawable(3));
    }

    @Override
    protected void loadData()
    {
        super.loadData();
    }

    @Override
    protected void refresh(View view)
    {
        super.refresh(view);
    }

    private void initListView(View view) {
        // The adapters get the activity held in MainActivity.g_mainActivity as their context
        // rather than this fragment's own context.
        mContext = MainActivity.g_mainActivity;

        list_color_standard= view.findViewById(R.id.lv_history_standard);
        mData_standard= new LinkedList<ColorHistory>();
        mAdapter_standard= new ColorHistoryAdapter((LinkedList<ColorHistory>) mData_standard, mContext);
        list_color_standard.setAdapter(mAdapter_standard);
        list_color_standard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Clears the flag on the previous standard so only one row is flagged; the new
                // flags reach the screen through notifyDataSetChanged below.
                if (_mColorHistory_standard_selected != null)
                {
                    _mColorHistory_standard_selected._selected = 0;
                }

                mData_standard.get(position)._selected = 1;
                _mColorHistory_standard_selected = mData_standard.get(position);

                mAdapter_standard.notifyDataSetChanged();


                // Switching standards drops the old samples and resets their cursor, so the new
                // standard's samples are read from the start; notifying before the read clears the
                // list on screen at once.
                mData_sample.clear();
                mAdapter_sample.notifyDataSetChanged();
                _mTimestamp_sample = Long.MAX_VALUE;
                appendColors(Enums.MeterType.Sample, _mTimestamp_sample, _mColorHistory_standard_selected.getColor()._id);

                TextView tv_standard_name = getView().findViewById(R.id.tv_standard_name);
                tv_standard_name.setText(_mColorHistory_standard_selected.getColor()._name);

                TextView tv_sample_name = getView().findViewById(R.id.tv_sample_name);
                // No sample is selected after the switch, so the sample name shows a dash.
                tv_sample_name.setText("-");

                // The old sample (or null) is passed here while the field still holds it, so this
                // call must stay above the line that resets _mColorHistory_sample_selected. The
                // second value page is passed only with CieLab, the only space that has one.
                CommonUtils.clearColorValue(Enums.MeterType.Sample.getValue(), viewArrayList_colordiff.get(0), MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(1) : null, _mColorHistory_standard_selected.getColor(), _mColorHistory_sample_selected != null ? _mColorHistory_sample_selected.getColor() : null, getView().findViewById(R.id.textView_color_diff_delta));

                _mColorHistory_sample_selected = null;
                // Clears the chart page: index 2 with CieLab, index 1 for every other space, as
                // set up in InitViewPage.
                CommonUtils.clearColorChart(0, null,MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(2) : viewArrayList_colordiff.get(1));

                // For TinctS and ColorChange nothing is written when a standard is chosen; for
                // every other colour space the standard's values go to the value pages and chart,
                // with null in the sample position.
                if (MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.TinctS || MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.ColorChange)
                {

                }
                else
                {
                    CommonUtils.updateColorValue(Enums.MeterType.Standard.getValue(), viewArrayList_colordiff.get(0), MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(1) : null, MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(2) : viewArrayList_colordiff.get(1), getView().findViewById(R.id.textView_color_diff_delta), null, _mColorHistory_standard_selected.getColor());
                }

                // Refreshes the caption; with the sample cleared it now follows the new standard's
                // light source and angle.
                updateLightSourceAndAngle(view);
            }
        });
        list_color_standard.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

                // The detail screen is added on top of this fragment rather than replacing it, and
                // addToBackStack lets a back press remove it again.
                FragmentManager fragmentManager = MainActivity.g_mainActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.main_page_container, new ColorDetailFragment(ColorDetailFragment.E_ENTER_TYPE.e_enter_type_homehistory, mData_standard.get(position).getColor(), HistoryFragment.this),ColorDetailFragment.class.toString());
                transaction.addToBackStack(null);
                transaction.commit();

                // Also selects the pressed row as a tap would; returning true consumes the long
                // press, so the normal click listener does not fire a second time.
                list_color_standard.performItemClick(list_color_standard.getChildAt(position), position, mAdapter_standard.getItemId(position));

                return true;
            }
        });

        list_color_sample= view.findViewById(R.id.lv_history_sample);
        mData_sample= new LinkedList<ColorHistory>();
        mAdapter_sample= new ColorHistoryAdapter((LinkedList<ColorHistory>) mData_sample, mContext);
        list_color_sample.setAdapter(mAdapter_sample);
        list_color_sample.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // Clears the flag on the previous sample so only one sample row is flagged.
                if (_mColorHistory_sample_selected != null)
                {
                    _mColorHistory_sample_selected._selected = 0;
                }

                mData_sample.get(position)._selected = 1;
                _mColorHistory_sample_selected = mData_sample.get(position);

                mAdapter_sample.notifyDataSetChanged();

                TextView tv_sample_name = getView().findViewById(R.id.tv_sample_name);
                tv_sample_name.setText(_mColorHistory_sample_selected.getColor()._name);

                // Writes sample, standard and their difference to the pages. A standard has to be
                // selected here: samples are read only for a selected standard, and deleteColors
                // clears the sample list when it drops the standard selection.
                CommonUtils.updateColorValue(Enums.MeterType.Sample.getValue(), viewArrayList_colordiff.get(0), MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(1) : null, MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(2) : viewArrayList_colordiff.get(1), getView().findViewById(R.id.textView_color_diff_delta), _mColorHistory_standard_selected.getColor(),_mColorHistory_sample_selected.getColor());


                // The caption now follows the sample's stored light source and angle, since a
                // selected sample wins over the standard.
                updateLightSourceAndAngle(view);
            }
        });


        list_color_sample.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

                FragmentManager fragmentManager = MainActivity.g_mainActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.main_page_container, new ColorDetailFragment(ColorDetailFragment.E_ENTER_TYPE.e_enter_type_homehistory, mData_sample.get(position).getColor(), HistoryFragment.this),ColorDetailFragment.class.toString());
                transaction.addToBackStack(null);
                transaction.commit();

                list_color_sample.performItemClick(list_color_sample.getChildAt(position), position, mAdapter_sample.getItemId(position));

                return true;
            }
        });


        // The first page of standards is read on the UI thread once the view is attached, so the
        // lists, cursors and adapters are only ever changed there.
        list_color_standard.post(new Runnable() {
            @Override
            public void run() {

                // First read of standards, starting from the initial Long.MAX_VALUE cursor.
                appendColors(Enums.MeterType.Standard, _mTimestamp_standard, null);

                // Empty history: only line_view_sw_02 is made visible and nothing is selected.
                if (mData_standard.size() == 0)
                {
                    MainActivity.g_mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            LineView lv = getView().findViewById(R.id.line_view_sw_02);
                            lv.setVisibility(View.VISIBLE);
                        }
                    });

                }
                else
                {
                    // Otherwise the first standard is selected without a click and its samples are
                    // read straight away, so the screen opens with both lists filled.
                    _mColorHistory_standard_selected = mData_standard.get(0);
                    _mColorHistory_standard_selected._selected = 1;

                    appendColors(Enums.MeterType.Sample, _mTimestamp_sample, _mColorHistory_standard_selected.getColor()._id);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Redraws the standard list so the new flag on row 0 shows.
                            mAdapter_standard.notifyDataSetChanged();

                            TextView tv_standard_name = getView().findViewById(R.id.tv_standard_name);
                            tv_standard_name.setText(_mColorHistory_standard_selected.getColor()._name);

                            // Same rule as a standard click: TinctS and ColorChange write nothing
                            // when the standard is chosen.
                            if (MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.TinctS || MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.ColorChange)
                            {

                            }
                            else
                            {
                                CommonUtils.updateColorValue(Enums.MeterType.Standard.getValue(), viewArrayList_colordiff.get(0), MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(1) : null, MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(2) : viewArrayList_colordiff.get(1), getView().findViewById(R.id.textView_color_diff_delta), null, _mColorHistory_standard_selected.getColor());
                            }

                            updateLightSourceAndAngle(view);
                        }
                    });
                }
            }
        });
    }

    private void InitViewPage(View view, Enums.ColorSpace colorSpace) {
        // Builds the page list and the dot row for the given colour space and attaches a fresh
        // adapter to the pager.
        viewPager_colordiff = (ViewPager) view.findViewById(R.id.viewPager_tolerance);
        viewGroup_colordiff = (LinearLayout) view.findViewById(R.id.viewGroup_sw);

        // Clearing both first means a second call rebuilds the pages and dots rather than adding
        // duplicates.
        viewArrayList_colordiff.clear();
        viewGroup_colordiff.removeAllViews();

        // CieLab gets three pages (first, second, four); any other colour space gets two (first,
        // four), which is why the chart page is index 2 for CieLab and index 1 otherwise.
        switch (colorSpace)
        {
            case CieLab:
                viewArrayList_colordiff.add(subview_sw_first);
                viewArrayList_colordiff.add(subview_sw_second);
                viewArrayList_colordiff.add(subview_sw_four);
                break;
            default:
                viewArrayList_colordiff.add(subview_sw_first);
                viewArrayList_colordiff.add(subview_sw_four);
                break;
        }

        for (int i = 0; i < viewArrayList_colordiff.size(); i++)
        {
            //设置小圆点imageview的参数
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(6, 6));//创建一个ImageView, 设置像素
            if (i == 0)  //默认选中是第一张图片
            {
                imageView.setImageResource(R.drawable.icon_page_select);
            }
            else {
                imageView.setImageResource(R.drawable.icon_page_normal);
            }

            // A white rounded rectangle is drawn behind each dot; setImageBackground removes these
            // backgrounds on the first page change.
            GradientDrawable gd = new GradientDrawable();

            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setColor(android.graphics.Color.WHITE);//颜色
            gd.setCornerRadius(8);//4个角同时设置弧度
            imageView.setBackground(gd);

            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, 5 on each side of every dot.
            margin.leftMargin = 5;
            margin.rightMargin = 5;

            viewGroup_colordiff.addView(imageView, margin);//往容器里边添加imageview
        }

        myPagerAdapter_colordiff.notifyDataSetChanged();

        if (myPagerAdapter_colordiff != null)
        {
            myPagerAdapter_colordiff = null;
        }
        // A new adapter over the refilled list is attached, so the pager builds its pages from
        // viewArrayList_colordiff as it now stands.
        myPagerAdapter_colordiff = new X_PagerAdapter(viewArrayList_colordiff);
        viewPager_colordiff.setAdapter(myPagerAdapter_colordiff);    //给ViewPager设置适配器
        // A limit of 2 keeps up to two pages on each side alive; with at most three pages none is
        // destroyed while swiping, so values written to any page stay in place.
        viewPager_colordiff.setOffscreenPageLimit(2);
        // onDestroy removes this listener with clearOnPageChangeListeners.
        viewPager_colordiff.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
    }

    private void updateLightSourceAndAngle(View view)
    {
        Enums.LightSource lightsource;
        if (_mColorHistory_sample_selected != null)
        {
            lightsource = Enums.LightSource.fromInt(_mColorHistory_sample_selected.getColor()._lightSource);
        }
        else if (_mColorHistory_standard_selected != null)
        {
            lightsource = Enums.LightSource.fromInt(_mColorHistory_standard_selected.getColor()._lightSource);
        }
        else
        {
            lightsource = MainActivity.g_Configurations._lightSource;
        }

        Enums.LightAngle lightangle;
        if (_mColorHistory_sample_selected != null)
        {
            lightangle = Enums.LightAngle.fromInt(_mColorHistory_sample_selected.getColor()._lightAngle);
        }
        else if (_mColorHistory_standard_selected != null)
        {
            lightangle = Enums.LightAngle.fromInt(_mColorHistory_standard_selected.getColor()._lightAngle);
        }
        else
        {
            lightangle = MainActivity.g_Configurations._lightAngle;
        }

        String _strColorSpace = "SCI/";

        _strColorSpace += Enums.lightSourceMap2Str.get(lightsource);

        // Only Two and Ten add an angle part; any other angle leaves the caption ending after the
        // light source.
        switch (lightangle)
        {
            case Two:
                _strColorSpace += "/2º";
                break;
            case Ten:
                _strColorSpace += "/10º";
                break;
        }

        TextView _tv_color_space = view.findViewById(R.id.textView_color_space);
        _tv_color_space.setText(_strColorSpace);
    }

    private void updateDistanceMethod(View view)
    {
        String _strColorDistance = "";

        switch (MainActivity.g_Configurations._distanceMethod)
        {
            case NineFour:
                _strColorDistance += "△E*94=";
                break;
            case Ab:
                _strColorDistance += "△E*ab=";
                break;
            case Cmc:
                _strColorDistance += "△E*cmc=";
                break;
            case ZeroZero:
                _strColorDistance += "△E*00=";
                break;
        }

        TextView _tv_color_distance = view.findViewById(R.id.textView_color_diff);
        _tv_color_distance.setText(_strColorDistance);
    }

    private void updatePageslabels()
    {
        Guideline guideline03_ = viewArrayList_colordiff.get(0).findViewById(R.id.guideline_03);
        guideline03_.setGuidelinePercent(0.71f);

        Guideline guideline02_ = viewArrayList_colordiff.get(0).findViewById(R.id.guideline_02);
        guideline02_.setGuidelinePercent(0.43f);

        Guideline guideline64_ = viewArrayList_colordiff.get(0).findViewById(R.id.guideline64);
        guideline64_.setGuidelinePercent(1.00f);

        TextView tv_L = viewArrayList_colordiff.get(0).findViewById(R.id.textView2);
        TextView tv_a = viewArrayList_colordiff.get(0).findViewById(R.id.textView4);
        TextView tv_b = viewArrayList_colordiff.get(0).findViewById(R.id.textView5);

        switch (MainActivity.g_Configurations._colorSpace)
        {
            case CP:
            case CieLab:
            case SameColorDiffLight:
            {
                tv_L.setText("L");
                tv_a.setText("a*");
                tv_b.setText("b*");
                break;
            }
            case CieLch:
            {
                tv_L.setText("L");
                tv_a.setText("c*");
                tv_b.setText("h");
                break;
            }
            case HunterLab:
            {
                tv_L.setText("HL");
                tv_a.setText("Ha*");
                tv_b.setText("Hb*");
                break;
            }
            case Luv:
            {
                tv_L.setText("L");
                tv_a.setText("u*");
                tv_b.setText("v*");
                break;
            }
            case XYZ:
            {
                tv_L.setText("X");
                tv_a.setText("Y");
                tv_b.setText("Z");
                break;
            }
            case Yxy:
            {
                tv_L.setText("Y");
                tv_a.setText("x");
                tv_b.setText("y");
                break;
            }
            case RGB:
            {
                tv_L.setText("R");
                tv_a.setText("G");
                tv_b.setText("B");
                break;
            }
            case CMYK:
            {
                // CMYK is the only case with a fourth header; its guidelines shift to 0.36, 0.57
                // and 0.78 to fit four columns.
                TextView tv_k = viewArrayList_colordiff.get(0).findViewById(R.id.textView_k);
                tv_L.setText("C");
                tv_a.setText("M");
                tv_b.setText("Y");
                tv_k.setText("K");

                guideline02_.setGuidelinePercent(0.36f);
                guideline03_.setGuidelinePercent(0.57f);
                guideline64_.setGuidelinePercent(0.78f);
                break;
            }
            case Munsell:
            {
                tv_L.setText("H");
                tv_a.setText("v");
                tv_b.setText("c");
                break;
            }
            case Yellowness:
            {
                tv_L.setText("E313-73");
                tv_a.setText("E313-10");
                tv_b.setText("D1925");
                break;
            }
            case Blackness:
            {
                tv_L.setText("My");
                tv_a.setText("dM");
                tv_b.setText("Mc");
                break;
            }
            case ASTMWhiteness:
            {
                tv_L.setText("E313-10");
                tv_a.setText("E313-73");

                // Spaces with two values put guideline_02 at 0.57 and guideline_03 at 1.00, so the
                // two remaining columns take the full width.
                guideline03_.setGuidelinePercent(1.00f);
                guideline02_.setGuidelinePercent(0.57f);
                break;
            }
            case CieWhiteness:
            {
                tv_L.setText("CIE");
                tv_a.setText("Tint");

                guideline03_.setGuidelinePercent(1.00f);
                guideline02_.setGuidelinePercent(0.57f);
                break;
            }
            case GANZWhiteness:
            {
                tv_L.setText("Ganz");
                tv_a.setText("Tint");

                guideline03_.setGuidelinePercent(1.00f);
                guideline02_.setGuidelinePercent(0.57f);
                break;
            }
            case HunterWhiteness:
            {
                tv_L.setText("Hunter1960");
                tv_a.setText("GB/T5950");

                guideline03_.setGuidelinePercent(1.00f);
                guideline02_.setGuidelinePercent(0.57f);
                break;
            }
            case TaubleWhiteness:
            {
                tv_L.setText("Taube");

                // Spaces with one value push both guidelines to 1.00, so the first column takes
                // the whole row.
                guideline03_.setGuidelinePercent(1.00f);
                guideline02_.setGuidelinePercent(1.00f);
                break;
            }
            case BergerWhiteness:
            {
                tv_L.setText("Berger");

                guideline03_.setGuidelinePercent(1.00f);
                guideline02_.setGuidelinePercent(1.00f);
                break;
            }
            case R457Whiteness:
            {
                tv_L.setText("R457/ISO2470");

                guideline03_.setGuidelinePercent(1.00f);
                guideline02_.setGuidelinePercent(1.00f);
                break;
            }
            case GBWhiteness:
            {
                tv_L.setText("GB/T17644");

                guideline03_.setGuidelinePercent(1.00f);
                guideline02_.setGuidelinePercent(1.00f);
                break;
            }
            case ITA:
            {
                tv_L.setText("ITA°");

                guideline03_.setGuidelinePercent(1.00f);
                guideline02_.setGuidelinePercent(1.00f);
                break;
            }
            case HSB:
            {
                tv_L.setText("H");
                tv_a.setText("S");
                tv_b.setText("B");
                break;
            }
            case HLS:
            {
                tv_L.setText("H");
                tv_a.setText("L");
                tv_b.setText("S");
                break;
            }
            case LRV:
            {
                tv_L.setText("LRV");

                guideline03_.setGuidelinePercent(1.00f);
                guideline02_.setGuidelinePercent(1.00f);
                break;
            }
            case TinctS:
            {
                tv_L.setText("cs");
                tv_a.setText("ks");
                tv_b.setText("y");
                break;
            }
            case ColorChange:
            {
                tv_L.setText("Grade");
                tv_a.setText("S-Grade");

                guideline03_.setGuidelinePercent(1.00f);
                guideline02_.setGuidelinePercent(0.57f);
                break;
            }
            default:
            {
                tv_L.setText("L");
                tv_a.setText("a*");
                tv_b.setText("b*");
                break;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    private void setButtonListeners(View view)
    {
        ImageButton btnBack = view.findViewById(R.id.btn_back_meterhistory);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();

                BottomNavigationView _tabbar = getActivity().findViewById(R.id.tabbar);
                CommonUtils.showBottomNavigation(_tabbar);
            }});
    }

    /**
     * Only onPageSelected does any work: it moves the highlighted dot to the page now shown.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            setImageBackground(position);
        }
    };

    private void setImageBackground(int selectedPage)
    {
        for (int i = 0; i < viewArrayList_colordiff.size(); i++)
        {
            ImageView imageView = ((ImageView) viewGroup_colordiff.getChildAt(i));
            imageView.setBackground(null);

            if (i == selectedPage)
            {
                imageView.setImageResource(R.drawable.icon_page_select);
            }
            else
            {
                imageView.setImageResource(R.drawable.icon_page_normal);
            }
        }
    }

    // Sets size and colors of the sample / standard / difference value texts
    private void customColorTextViewPresent() {

        // setTextSize with a bare number uses sp, so every value text is set to 14 sp.
        float _textSize = 14.0f;

        // On page 0 the c, h, b and k rows get one colour for sample values, another for standard
        // values and a third for differences.
        TextView _tv = viewArrayList_colordiff.get(0).findViewById(R.id.textView_sample_c);
        _tv.setTextSize(_textSize);
        _tv.setTextColor(android.graphics.Color.parseColor("#800000ff"));

        _tv = viewArrayList_colordiff.get(0).findViewById(R.id.textView_sample_h);
        _tv.setTextSize(_textSize);
        _tv.setTextColor(android.graphics.Color.parseColor("#800000ff"));

        _tv = viewArrayList_colordiff.get(0).findViewById(R.id.textView_sample_b);
        _tv.setTextSize(_textSize);
        _tv.setTextColor(android.graphics.Color.parseColor("#800000ff"));

        _tv = viewArrayList_colordiff.get(0).findViewById(R.id.textView_sample_k);
        _tv.setTextSize(_textSize);
        _tv.setTextColor(android.graphics.Color.parseColor("#800000ff"));

        _tv = viewArrayList_colordiff.get(0).findViewById(R.id.textView_standard_c);
        _tv.setTextSize(_textSize);
        _tv.setTextColor(android.graphics.Color.parseColor("#80ff0000"));

        _tv = viewArrayList_colordiff.get(0).findViewById(R.id.textView_standard_h);
        _tv.setTextSize(_textSize);
        _tv.setTextColor(android.graphics.Color.parseColor("#80ff0000"));

        _tv = viewArrayList_colordiff.get(0).findViewById(R.id.textView_standard_b);
        _tv.setTextSize(_textSize);
        _tv.setTextColor(android.graphics.Color.parseColor("#80ff0000"));

        _tv = viewArrayList_colordiff.get(0).findViewById(R.id.textView_standard_k);
        _tv.setTextSize(_textSize);
        _tv.setTextColor(android.graphics.Color.parseColor("#80ff0000"));

        _tv = viewArrayList_colordiff.get(0).findViewById(R.id.textView_diff_c);
        _tv.setTextSize(_textSize);
        _tv.setTextColor(android.graphics.Color.parseColor("#FFBB86FC"));

        _tv = viewArrayList_colordiff.get(0).findViewById(R.id.textView_diff_h);
        _tv.setTextSize(_textSize);
        _tv.setTextColor(android.graphics.Color.parseColor("#FFBB86FC"));

        _tv = viewArrayList_colordiff.get(0).findViewById(R.id.textView_diff_b);
        _tv.setTextSize(_textSize);
        _tv.setTextColor(android.graphics.Color.parseColor("#FFBB86FC"));

        _tv = viewArrayList_colordiff.get(0).findViewById(R.id.textView_diff_k);
        _tv.setTextSize(_textSize);
        _tv.setTextColor(android.graphics.Color.parseColor("#FFBB86FC"));

        // Only CieLab has a second value page, and only its c and h rows are styled there.
        if (MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab) {
            _tv = viewArrayList_colordiff.get(1).findViewById(R.id.textView_sample_c);
            _tv.setTextSize(_textSize);
            _tv.setTextColor(android.graphics.Color.parseColor("#800000ff"));

            _tv = viewArrayList_colordiff.get(1).findViewById(R.id.textView_sample_h);
            _tv.setTextSize(_textSize);
            _tv.setTextColor(android.graphics.Color.parseColor("#800000ff"));

            _tv = viewArrayList_colordiff.get(1).findViewById(R.id.textView_standard_c);
            _tv.setTextSize(_textSize);
            _tv.setTextColor(android.graphics.Color.parseColor("#80ff0000"));

            _tv = viewArrayList_colordiff.get(1).findViewById(R.id.textView_standard_h);
            _tv.setTextSize(_textSize);
            _tv.setTextColor(android.graphics.Color.parseColor("#80ff0000"));

            _tv = viewArrayList_colordiff.get(1).findViewById(R.id.textView_diff_c);
            _tv.setTextSize(_textSize);
            _tv.setTextColor(android.graphics.Color.parseColor("#FFBB86FC"));

            _tv = viewArrayList_colordiff.get(1).findViewById(R.id.textView_diff_h);
            _tv.setTextSize(_textSize);
            _tv.setTextColor(android.graphics.Color.parseColor("#FFBB86FC"));
        }
    }

    /**
     * 处理回退事件
     */
    @Override
    public boolean onBackPressed() {

        // Same steps as the back button; returning true reports the press as handled.
        getFragmentManager().popBackStack();

        BottomNavigationView _tabbar = getActivity().findViewById(R.id.tabbar);
        CommonUtils.showBottomNavigation(_tabbar);

        return true;
    }

    private void appendColors(Enums.MeterType meterType, long timestamp, String parentid)
    {
        // Both scratch lists are emptied, not just the one for this meter type.
        _mColors_standard.clear();
        _mColors_sample.clear();

        List<List<Byte>>    _bytess = new ArrayList<>();
        List<String>        _ids = new ArrayList<>();
        List<String>        _names = new ArrayList<>();
        List<Integer>       _types = new ArrayList<>();
        List<Integer>       _fav = new ArrayList<>();
        List<Long>          _timestamps = new ArrayList<>();

        // AtomicLong serves as an out-parameter so getColors can hand back the next cursor.
        AtomicLong _timestamp_new = new AtomicLong();

        DBOpenHelper.getInstance().getColors(meterType, timestamp, parentid,null, _bytess, _ids, _names, _types, _fav, _timestamps, _timestamp_new);

        // The cursor is stored before any row is converted, so the next load-more starts after
        // this read even when it returned no rows.
        if (meterType == Enums.MeterType.Standard)
        {
            _mTimestamp_standard = _timestamp_new.get();
        }
        else if (meterType == Enums.MeterType.Sample)
        {
            _mTimestamp_sample = _timestamp_new.get();
        }

        for (int idx =0; idx < _bytess.size(); idx++)
        {
            int _meterType = meterType.getValue();

            List<Byte> _bytes_list = _bytess.get(idx);

            ArrayList<Byte> _bytes = new ArrayList<Byte>(_bytes_list);

            Color _color;
            Color _colorStandard;
            // Standards are built on their own; samples are built against the selected standard,
            // so a sample read needs _mColorHistory_standard_selected to be non-null.
            if (meterType == Enums.MeterType.Standard)
            {
                _colorStandard = null;
            }
            else
            {
                _colorStandard = _mColorHistory_standard_selected.getColor();
            }
            _color = CommonUtils.builtupColor(_meterType, _bytes, _colorStandard, false);
            _color._id = _ids.get(idx);
            _color._name = _names.get(idx);
            _color._type = _types.get(idx);
            // A stored value of 1 marks a favourite; any other value reads as false.
            _color._favorite = _fav.get(idx) == 1 ? true : false;
            _color._timestamp = _timestamps.get(idx);

            if (meterType == Enums.MeterType.Standard)
            {
                _mColors_standard.add(_color);
            }
            else if (meterType == Enums.MeterType.Sample)
            {
                _mColors_sample.add(_color);
            }
        }


        // New rows go after the existing ones, so repeated load-more calls grow the list rather
        // than replacing it.
        if (meterType == Enums.MeterType.Standard) {
            _mColors_standard.forEach(
                    (_color) -> {
                        ColorHistory tmpColorHistory = new ColorHistory(_color);
                        mData_standard.add(tmpColorHistory);
                    }
            );
        }
        else if (meterType == Enums.MeterType.Sample)
        {
            _mColors_sample.forEach(
                    (_color) -> {
                        ColorHistory tmpColorHistory = new ColorHistory(_color);
                        mData_sample.add(tmpColorHistory);
                    }
            );
        }


        // Adapters are notified only when rows were read. Every caller runs on the UI thread, so
        // runOnUiThread notifies them at once.
        if (_bytess.size() > 0)
        {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (meterType == Enums.MeterType.Standard)
                    {
                        mAdapter_standard.notifyDataSetChanged();
                    }
                    else if (meterType == Enums.MeterType.Sample)
                    {
                        mAdapter_sample.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Shows a loading popup that the back key cannot close, creating it only on the first call.
     * After 2 s its title changes, 2 s later the title is blanked, and the popup closes 6 s after
     * the call with an empty callback.
     */
    private void loading(){
        if (loadingPopup == null) {
            loadingPopup = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false) // 按返回键是否关闭弹窗，默认为true
                    .isLightNavigationBar(true) // 是否将导航栏的颜色适配为白色或黑色
                    .isViewMode(true) // 是否使用View实现Popup，一般在Activity中使用，则必须将弹窗宿主指定为Activity
                    .asLoading("加载中");
            loadingPopup.show();
        } else {
            loadingPopup.show();
        }

        loadingPopup.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingPopup.setTitle("加载中长度变化啊");
                loadingPopup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingPopup.setTitle("");
                    }
                }, 2000);
            }
        }, 2000);
        loadingPopup.delayDismissWith(6000, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void deleteColors(String[] colorIds)
    {
        super.deleteColors(colorIds);

        DBOpenHelper.getInstance().deleteColors(colorIds);

        String colorId_ = colorIds[0];

        Color color_ = new Color();
        color_._id = colorId_;

        ColorHistory color_history_ = new ColorHistory(color_);

        //1. perform selection for the next color or null
        if (colorId_.compareToIgnoreCase(_mColorHistory_standard_selected.getColor()._id) == 0)
        {
            // Finds the row after the deleted standard, or the row before it when it is the last
            // one. With five rows and the deleted row at index 4 the next index is 3; at index 1
            // it is 2; with a single row it is -1, which fails the range check below and takes the
            // clearing branch.
            int _next_selected_idx_ = 0;
            for (int idx_ = 0 ; idx_ < mData_standard.size(); idx_ ++)
            {
                if (mData_standard.get(idx_).getColor()._id.compareToIgnoreCase(colorId_) == 0)
                {
                    _next_selected_idx_ = idx_ == mData_standard.size() - 1 ? idx_ - 1 : idx_ + 1;
                    break;
                }
            }

            if ((_next_selected_idx_ >= 0) && (_next_selected_idx_ < mData_standard.size()))
            {
                // Clicking the neighbour runs the standard click handler, which reloads samples
                // for it. The deleted row is still in the list here, so the index found above
                // points at the intended row.
                list_color_standard.performItemClick(null, _next_selected_idx_, 0);
            }
            else
            {
                // Both meter-type values are OR-ed together so clearColorValue clears both the
                // standard and the sample side.
                int _meterType = Enums.MeterType.Sample.getValue() | Enums.MeterType.Standard.getValue();

                CommonUtils.clearColorValue(_meterType, viewArrayList_colordiff.get(0), MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(1) : null, _mColorHistory_standard_selected.getColor(), _mColorHistory_sample_selected != null ? _mColorHistory_sample_selected.getColor() : null, getView().findViewById(R.id.textView_color_diff_delta));

                // No standard is left, so both selections are dropped and the caption sources fall
                // back to the global configuration.
                _mColorHistory_standard_selected = null;
                _mColorHistory_sample_selected = null;
                // No standard is left to own the listed samples.
                mData_sample.clear();
                mAdapter_sample.notifyDataSetChanged();

                CommonUtils.clearColorChart(0, null,MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(2) : viewArrayList_colordiff.get(1));
            }
        }
        else if (_mColorHistory_sample_selected != null && (colorId_.compareToIgnoreCase(_mColorHistory_sample_selected.getColor()._id) == 0))
        {
            // Only the sample side is cleared; the standard stays selected and displayed.
            int _meterType = Enums.MeterType.Sample.getValue();

            CommonUtils.clearColorValue(_meterType, viewArrayList_colordiff.get(0), MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(1) : null, _mColorHistory_standard_selected.getColor(), _mColorHistory_sample_selected != null ? _mColorHistory_sample_selected.getColor() : null, getView().findViewById(R.id.textView_color_diff_delta));

            _mColorHistory_sample_selected = null;

            CommonUtils.clearColorChart(0, null,MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(2) : viewArrayList_colordiff.get(1));
        }


        // Removal comes after the selection change so the indexes used above still match the list.
        // The id is looked for in the standard list first and in the sample list only if no
        // standard matches, and matching rows are removed by comparing ids without regard to case.
        if (mData_standard.contains(color_history_))
        {
            mData_standard.removeIf(c -> c.getColor()._id.compareToIgnoreCase(colorId_) == 0);
            mAdapter_standard.notifyDataSetChanged();
        }
        else if (mData_sample.contains(color_history_))
        {
            mData_sample.removeIf(c -> c.getColor()._id.compareToIgnoreCase(colorId_) == 0);
            mAdapter_sample.notifyDataSetChanged();
        }
    }
}
