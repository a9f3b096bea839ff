/*
 * Runs the home screen of a Bluetooth colour meter. Buttons or a tap on the lower pager send a
 * measure command, and EventBus passes each reply to onEvent, which stores it as the standard
 * colour, a new sample or new device settings in MainActivity's static fields. The upper pager
 * shows colour values on pages picked by colour space, and the lower pager shows colour blocks.
 * initView must run first, because it inflates the page views that every later rebuild reuses.
 * onHiddenChanged redraws whatever the bit flags in the shared configuration mark as changed, then
 * clears those bits.
 */
package com.example.test02_gloss.fragment;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.MenuPopupWindow;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.clj.fastble.BleManager;
import com.clj.fastble.utils.BleLog;
import com.example.test02_gloss.BZ_Event;
import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.R;
import com.example.test02_gloss.X_PagerAdapter;
import com.example.test02_gloss.db.DBOpenHelper;
import com.example.test02_gloss.models.Color;
import com.example.test02_gloss.models.Config;
import com.example.test02_gloss.qlinterface.CommonInterface;
import com.example.test02_gloss.utils.BleUtils;
import com.example.test02_gloss.utils.ColorUtils;
import com.example.test02_gloss.utils.CommonUtils;
import com.example.test02_gloss.utils.Enums;
import com.example.test02_gloss.utils.GestureListener;
import com.example.test02_gloss.utils.QLChart;
import com.example.test02_gloss.utils.QLLineChart;
import com.example.test02_gloss.utils.QLPopupView;
import com.github.mikephil.charting.data.LineData;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Gets color-rename calls from the edit popups, which receive this fragment as their callback, and
 * tap calls through GestureListener into onTouch. Most methods read and write MainActivity's
 * static state instead of fields of their own.
 */
public class HomeFragment extends BaseFragment implements CommonInterface.QLEditColorName, CommonInterface.QLGestureHandle {
    /**
     * The root view saved by initView. updatePageslabels, updateColorBlock, onTouch and the upper
     * page listener look views up from it, so they can only run after initView.
     */
    private View _mRootView = null;
    private QLLineChart mChart;
    /**
     * Handed to QLChart once in initView, which sets up mChart with it.
     */
    private LineData mLineData = new LineData();
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * The upper pager and its row of indicator dots. InitViewPage finds both again on each
     * rebuild.
     */
    private ViewPager viewPager_colordiff;
    private ViewPager viewPager_colordiff_01;
    private LinearLayout viewGroup_colordiff;
    private LinearLayout viewGroup_colordiff_01;
    /**
     * Replaced by a new adapter on every rebuild. initView creates the first one because
     * InitViewPage calls notifyDataSetChanged on the current adapter before it replaces it.
     */
    private X_PagerAdapter myPagerAdapter_colordiff;
    private X_PagerAdapter myPagerAdapter_colordiff_01;
    /**
     * Pages of the upper pager. Index 0 is always subview_sw_first. CieLab adds two more pages,
     * SameColorDiffLight adds the second light page, and every other space adds subview_sw_four,
     * so callers that read index 1 or 2 rely on this layout.
     */
    private ArrayList<View> viewArrayList_colordiff = new ArrayList<>();
    /**
     * Pages of the lower colour-block pager: one page for CP, otherwise three. updateColor reads
     * indices 0 to 2 outside CP.
     */
    private ArrayList<View> viewArrayList_colordiff_01 = new ArrayList<>();
    /**
     * Created in setButtonListeners and fed by the lower pager's touch listener. Its
     * GestureListener calls back into onTouch.
     */
    private GestureDetector gestureDetector;

    @Override
    protected int getSubId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events also arrive while the fragment
        // is hidden. onEvent checks g_curFragment for that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the listeners that each InitViewPage or InitViewPage_01 call added, so the
        // pagers no longer call back into this fragment.
        viewPager_colordiff.clearOnPageChangeListeners();
        viewPager_colordiff_01.clearOnPageChangeListeners();

        // Unregisters before the view fields are torn down below, so that no later onEvent reaches
        // the chart.
        EventBus.getDefault().unregister(this);

        // Drops any messages still queued on the main-looper handler before the field is nulled.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        // Stops pending chart viewport work and removes the chart's child views.
        mChart.clearAllViewportJobs();
        mChart.removeAllViewsInLayout();
        mChart.removeAllViews();
    }

    /**
     * Handles only measurement replies and parameter replies. The reply bytes are checked first:
     * fewer than 6 sets a format error, and a reply rejected by responseSuccess sets a result
     * error. A valid parameter reply may update the configuration and rebuild the pages. A valid
     * measurement becomes the standard or a new sample, and the chart and values are drawn from
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BZ_Event event) {//此处是主线程
        // Set only when a parameter reply has changed the colour space or product level. It sends
        // control to the rebuild branch, which returns before the chart update and toast below.
        boolean bEvent_Transfer_Params_from_mcu_ = false;
        if (event.getEventType() != BZ_Event.EventType.event_colormeasure && event.getEventType() != BZ_Event.EventType.event_transfer_params2mcu)
            return;
        BleLog.i("onEvent handle(homefragment)...");
        //check the response result
        if (event.getData().size() < 6) {
            BleUtils.protocol_state = BleUtils.E_PROTOCOL_STATE.STATE_ERROR;
        } else if (!BleUtils.responseSuccess(event.getData())) {
            BleUtils.protocol_state = BleUtils.E_PROTOCOL_STATE.STATE_FAILED;
        } else {
            if (event.getEventType() == BZ_Event.EventType.event_transfer_params2mcu) {
                // Elements 6 and 7 are read as color space and product level only when element 1
                // equals 1; such a reply without them is a format error. Any other value leaves
                // the configuration untouched and also shows the toast path below.
                if (event.getData().get(1) == 1 && event.getData().size() < 8) {
                    BleUtils.protocol_state = BleUtils.E_PROTOCOL_STATE.STATE_ERROR;
                } else if (event.getData().get(1) == 1) {
                    // When neither the colour space nor the product level changed, the handler
                    // returns at once, so nothing is persisted, redrawn or toasted.
                    if (MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.fromInt(event.getData().get(6)) &&
                            MainActivity.g_Configurations._product_level == Enums.E_PRODUCT_LEVEL.fromInt(event.getData().get(7))) {
                        return;
                    }
                    MainActivity.g_Configurations._colorSpace = Enums.ColorSpace.fromInt(event.getData().get(6));
                    MainActivity.g_Configurations._product_level = Enums.E_PRODUCT_LEVEL.fromInt(event.getData().get(7));
                    // At product level s the reported colour space is thrown away. Colour space,
                    // light source and angle are all set from Config's fixed values.
                    if (MainActivity.g_Configurations._product_level == Enums.E_PRODUCT_LEVEL.e_product_level_s) {
                        MainActivity.g_Configurations._colorSpace = Config.colorSapce;
                        MainActivity.g_Configurations._lightSource = Config.lightSource;
                        MainActivity.g_Configurations._lightAngle = Config.lightAngle;
                    }
                    // Writes the changed configuration through CommonUtils.updateConfig before any
                    // redraw below reads it.
                    CommonUtils.updateConfig(MainActivity.g_Configurations);
                    bEvent_Transfer_Params_from_mcu_ = true;
                }
            } else {
                // Builds the colour from the reply bytes. The current standard is passed in, so a
                // sample can be tied to the standard it is compared with.
                Color color_ = CommonUtils.builtupColor(MainActivity.g_meterType, event.getData(), MainActivity.g_standard, true);
                // g_meterType was set by whichever control sent the measure command. The standard
                // bit is tested first, so a value with both bits replaces the standard and adds no
                // sample.
                if ((MainActivity.g_meterType & Enums.MeterType.Standard.getValue()) > 0) {
                    MainActivity.g_standard = color_;
                } else if ((MainActivity.g_meterType & Enums.MeterType.Sample.getValue()) > 0) {
                    // Samples are appended, so the latest measurement is always the last element.
                    // Every reader in this class uses index size()-1.
                    MainActivity.g_sampleColors.add(color_);
                }
            }
        }

        if (bEvent_Transfer_Params_from_mcu_) {
            // When another fragment is on show, nothing is drawn now. Setting the low eight bits
            // of _config_modified makes the next onHiddenChanged take its full-clear branch: 0xff
            // & 0xF is non-zero and 0xff & 0xc is non-zero.
            if (MainActivity.g_curFragment instanceof HomeFragment) {
                // The pages are rebuilt for the new colour space before anything indexes
                // viewArrayList_colordiff. The list sizes changed, and the page indices below
                // depend on them.
                InitViewPage(getView(), MainActivity.g_Configurations._colorSpace);
                updatePageslabels();

                // Both meter bits are set, so the standard values and the sample values are both
                // cleared.
                int meterType = Enums.MeterType.Standard.getValue() | Enums.MeterType.Sample.getValue();
                View view01 = viewArrayList_colordiff.get(0);
                // Only CieLab has a second value page next to the first. Other spaces pass null.
                View view02 = MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(1) : null;
                Color standardColor = MainActivity.g_standard;
                Color sampleColor = null;
                if (MainActivity.g_sampleColors.size() > 0)
                    sampleColor = MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1);
                CommonUtils.clearColorValue(meterType, view01, view02, standardColor, sampleColor, null);
                View view03 = null;
                // Picks the page that holds the colour chart: page 2 for CieLab, none for
                // SameColorDiffLight, and page 1 for all other spaces. onHiddenChanged uses the
                // same mapping.
                if(MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab)
                    view03 = viewArrayList_colordiff.get(2);
                else if(MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.SameColorDiffLight)
                    view03 = null;
                else
                    view03 = viewArrayList_colordiff.get(1);
                CommonUtils.clearColorChart( meterType, mChart, view03);
                // The colour-block pager is rebuilt too, because CP has a different number of
                // block pages and different block colours.
                updateColorBlock();
            } else {
                MainActivity.g_Configurations._config_modified |= 0xff;
            }
            return;
        }

        // Under ThreadMode.MAIN the handler already runs on the main thread, and
        // Activity.runOnUiThread then runs the Runnable at once rather than posting it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In the normal protocol state the chart shows the standard's spectrum when the
                // standard bit is set and a standard exists. Otherwise it shows the latest
                // sample's spectrum. The third argument is true for the standard and false for a
                // sample.
                if (BleUtils.protocol_state == BleUtils.E_PROTOCOL_STATE.STATE_NORMAL) {
                    if ((MainActivity.g_meterType & Enums.MeterType.Standard.getValue()) > 0 && MainActivity.g_standard != null) {
                        QLChart.getInstance(null).updateData(mChart, MainActivity.g_standard.getSpectrums(), true, false);
                        HomeFragment.this.updateColor();
                    } else if (MainActivity.g_sampleColors.size() > 0) {
                        QLChart.getInstance(null).updateData(mChart, MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1).getSpectrums(), false, false);
                        HomeFragment.this.updateColor();
                    }
                } else {//非正常通信，显示相应内容
                    // STATE_ERROR, which comes from a short or badly formed reply, gets the format
                    // message. Any other abnormal state, such as STATE_FAILED, gets the result
                    // message.
                    String _info = BleUtils.protocol_state == BleUtils.E_PROTOCOL_STATE.STATE_ERROR ? getString(R.string.ble_protocol_format_error) : getString(R.string.ble_protocol_result_error);
                    Toast.makeText(HomeFragment.this.getActivity(), _info, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Order matters here. The configuration is loaded before anything reads it, and the subviews
     * are inflated before the InitViewPage calls add them to the page lists.
     * InitViewPage_colorblock then creates the lower adapter that updateColorBlock's call to
     * InitViewPage_01 notifies.
     */
    @Override
    protected void initView(View rootView) {
        _mRootView = rootView;
        CommonUtils.initConfig(MainActivity.g_Configurations);

        // The first upper adapter exists only so that InitViewPage has an adapter to notify before
        // it makes its own.
        myPagerAdapter_colordiff = new X_PagerAdapter(viewArrayList_colordiff);

        // First Pager Layout
        subview_sw_first = LayoutInflater.from(getContext()).inflate(R.layout.subview_colordiff_first, null);
        subview_sw_second = LayoutInflater.from(getContext()).inflate(R.layout.subview_colordiff_second, null);
        subview_sw_four = LayoutInflater.from(getContext()).inflate(R.layout.subview_colordiff_four, null);
        // The second light page uses the same layout as the first page, so it has the same view
        // ids, and the value and label code can treat both pages alike.
        subview_sw_samecolordifflight = LayoutInflater.from(getContext()).inflate(R.layout.subview_colordiff_first, null);

        // Second Pager Layout
        subview_sw_first_01 = LayoutInflater.from(getContext()).inflate(R.layout.subview_colordiff_first_01, null);
        subview_sw_second_01 = LayoutInflater.from(getContext()).inflate(R.layout.subview_colordiff_second_01, null);
        subview_sw_third_01 = LayoutInflater.from(getContext()).inflate(R.layout.subview_colordiff_third_01, null);

        // Uses QLPagerChangeListener's static position, which is 0 until a page is selected, so
        // the first light-source pair is shown.
        updateLightSourceAndAngle(rootView);
        updateDistanceMethod(rootView);
        InitViewPage(rootView, MainActivity.g_Configurations._colorSpace);
        InitViewPage_colorblock(rootView);
        // Needs the page list filled by InitViewPage, because it reads page 0 and, for
        // SameColorDiffLight, page 1.
        updatePageslabels();
        updateColorBlock();

        setButtonListeners(rootView);
        setXPopupMenu(rootView);

        // mChart is assigned only here. onEvent and onHiddenChanged use it afterwards, and
        // onDestroy tears it down.
        mChart = (QLLineChart) rootView.findViewById(R.id.home_chart1);
        mChart._type = QLLineChart.E_CHART_TYPE.e_chart_none;

        QLChart.getInstance(this).initLineChart(mChart, mLineData);
        // Two empty series are drawn first, one for the standard (true) and one for the sample
        // (false). These are the same flags that onEvent later uses with real spectra.
        QLChart.getInstance(null).updateData(mChart, null, true, true);
        QLChart.getInstance(null).updateData(mChart, null, false, true);

        initBackgrounds(rootView);
    }

    /**
     * Sets the connect label and the backgrounds of the three home panels. Each panel takes layer
     * 3 of its own freshly loaded LayerDrawable. A Drawable reports to one callback view, so the
     * panels do not share one instance.
     */
    private void initBackgrounds(View rootView) {
        updateLayout(rootView);

        LayerDrawable bgRectangel, bgRectangel_01, bgRectangel_02;
        // Activity.getDrawable exists from API 21. Older devices use the Resources overload.
        if (Build.VERSION.SDK_INT >= 21) {
            bgRectangel = (LayerDrawable) getActivity().getDrawable(R.drawable.drawable_shapes);
            bgRectangel_01 = (LayerDrawable) getActivity().getDrawable(R.drawable.drawable_shapes);
            bgRectangel_02 = (LayerDrawable) getActivity().getDrawable(R.drawable.drawable_shapes);
        }
        else{
            bgRectangel = (LayerDrawable)getActivity().getResources().getDrawable(R.drawable.drawable_shapes);
            bgRectangel_01 = (LayerDrawable)getActivity().getResources().getDrawable(R.drawable.drawable_shapes);
            bgRectangel_02 = (LayerDrawable)getActivity().getResources().getDrawable(R.drawable.drawable_shapes);
        }

        ConstraintLayout layoutLeft, layoutRight, layoutLeft_01;
        layoutLeft = viewArrayList_colordiff.get(0).findViewById(R.id.linearLayout_dp);

        layoutRight = rootView.findViewById(R.id.constraintlayout_home_pageview);
        layoutRight.setBackground(bgRectangel.getDrawable(3));

        //chart
        layoutRight = rootView.findViewById(R.id.constraintlayout_home_chart);
        layoutRight.setBackground(bgRectangel_01.getDrawable(3));

        layoutLeft_01 = rootView.findViewById(R.id.constraintlayout_home_pageview01);
        layoutLeft_01.setBackground(bgRectangel_02.getDrawable(3));
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void refresh(View view) {
        super.refresh(view);
    }

    /**
     * Rebuilds the upper pager for a colour space: it fills the page list, adds one dot for each
     * page with the first dot selected, and then fits a new adapter. The same inflated page views
     * are reused, so values already drawn on them stay until something clears or redraws them.
     */
    private void InitViewPage(View rootview, Enums.ColorSpace colorSpace) {
        viewPager_colordiff = rootview.findViewById(R.id.viewPager_tolerance);
        viewGroup_colordiff = rootview.findViewById(R.id.viewGroup_sw);

        viewArrayList_colordiff.clear();
        viewGroup_colordiff.removeAllViews();

        switch (colorSpace) {
            case CieLab://L* a* b*
                viewArrayList_colordiff.add(subview_sw_first);
                viewArrayList_colordiff.add(subview_sw_second);
                viewArrayList_colordiff.add(subview_sw_four);
                break;
            case SameColorDiffLight:
                // On entering SameColorDiffLight the shared page position goes back to 0.
                // updateLightSourceAndAngle and updateColor then treat the first light page as the
                // one on show.
                QLPagerChangeListener._PagerChangListener_position_ = 0;
                viewArrayList_colordiff.add(subview_sw_first);
                viewArrayList_colordiff.add(subview_sw_samecolordifflight);
                break;
            default:
                viewArrayList_colordiff.add(subview_sw_first);
                viewArrayList_colordiff.add(subview_sw_four);
                break;
        }

        int count = viewArrayList_colordiff.size();
        // One dot for each page, so setImageBackground can reach child i for page i.
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(6, 6));
            if (i == 0) {
                imageView.setImageResource(R.drawable.icon_page_select);
            } else {
                imageView.setImageResource(R.drawable.icon_page_normal);
            }

            //设置点点背景色
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.RECTANGLE);
            bg.setColor(android.graphics.Color.WHITE);
            bg.setCornerRadius(8);
            imageView.setBackground(bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            viewGroup_colordiff.addView(imageView, params);
        }

        myPagerAdapter_colordiff.notifyDataSetChanged();
        if (myPagerAdapter_colordiff != null) {
            myPagerAdapter_colordiff = null;
        }
        // A new adapter is made over the refilled list, so the pager asks again for the page
        // count, which can differ between colour spaces (three pages or two).
        myPagerAdapter_colordiff = new X_PagerAdapter(viewArrayList_colordiff);
        viewPager_colordiff.setAdapter(myPagerAdapter_colordiff);
        // A limit of 2 keeps up to two pages on each side of the current one, so all three CieLab
        // pages stay built and their views can be written to while off screen.
        viewPager_colordiff.setOffscreenPageLimit(2);
        viewPager_colordiff.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Rebuilds the lower colour-block pager. CP gets only the first block page, which holds the
     * covering-power views, and every other space gets all three. It calls notifyDataSetChanged on
     * the current lower adapter, so InitViewPage_colorblock must have created one before.
     */
    private void InitViewPage_01(View rootview, Enums.ColorSpace colorSpace) {
        viewPager_colordiff_01 = rootview.findViewById(R.id.viewPager_tolerance01);
        viewGroup_colordiff_01 = rootview.findViewById(R.id.viewGroup_sw01);

        viewArrayList_colordiff_01.clear();
        viewGroup_colordiff_01.removeAllViews();

        switch (colorSpace) {
            case CP:
                viewArrayList_colordiff_01.add(subview_sw_first_01);
                break;
            default:
                viewArrayList_colordiff_01.add(subview_sw_first_01);
                viewArrayList_colordiff_01.add(subview_sw_second_01);
                viewArrayList_colordiff_01.add(subview_sw_third_01);
                break;
        }

        int count = viewArrayList_colordiff_01.size();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(6, 6));
            if (i == 0) {
                imageView.setImageResource(R.drawable.icon_page_select);
            } else {
                imageView.setImageResource(R.drawable.icon_page_normal);
            }

            //设置点点背景色
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.RECTANGLE);
            bg.setColor(android.graphics.Color.WHITE);
            bg.setCornerRadius(8);
            imageView.setBackground(bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            viewGroup_colordiff_01.addView(imageView, params);
        }

        myPagerAdapter_colordiff_01.notifyDataSetChanged();
        if (myPagerAdapter_colordiff_01 != null) {
            myPagerAdapter_colordiff_01 = null;
        }
        myPagerAdapter_colordiff_01 = new X_PagerAdapter(viewArrayList_colordiff_01);
        viewPager_colordiff_01.setAdapter(myPagerAdapter_colordiff_01);
        viewPager_colordiff_01.setOffscreenPageLimit(2);
        viewPager_colordiff_01.addOnPageChangeListener(onPageChangeListener_01);
    }

    /**
     * First build of the lower pager, run once from initView. It always adds all three block pages
     * and creates the adapter that later InitViewPage_01 calls rely on.
     */
    private void InitViewPage_colorblock(View rootview) {

        viewPager_colordiff_01 = rootview.findViewById(R.id.viewPager_tolerance01);
        viewGroup_colordiff_01 = rootview.findViewById(R.id.viewGroup_sw01);

        viewArrayList_colordiff_01.clear();
        viewGroup_colordiff_01.removeAllViews();

        viewArrayList_colordiff_01.add(subview_sw_first_01);
        viewArrayList_colordiff_01.add(subview_sw_second_01);
        viewArrayList_colordiff_01.add(subview_sw_third_01);

        int count = viewArrayList_colordiff_01.size();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(6, 6));
            if (i == 0) {
                imageView.setImageResource(R.drawable.icon_page_select);
            } else {
                imageView.setImageResource(R.drawable.icon_page_normal);
            }

            //设置点点背景色
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.RECTANGLE);
            bg.setColor(android.graphics.Color.WHITE);
            bg.setCornerRadius(8);
            imageView.setBackground(bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            viewGroup_colordiff_01.addView(imageView, params);
        }

        if (myPagerAdapter_colordiff_01 != null) {
            myPagerAdapter_colordiff_01 = null;
        }
        myPagerAdapter_colordiff_01 = new X_PagerAdapter(viewArrayList_colordiff_01);
        viewPager_colordiff_01.setAdapter(myPagerAdapter_colordiff_01);
        // ViewPager treats a limit below 1 as 1, so one page on each side stays built.
        viewPager_colordiff_01.setOffscreenPageLimit(0);
        viewPager_colordiff_01.addOnPageChangeListener(onPageChangeListener_01);
        myPagerAdapter_colordiff_01.notifyDataSetChanged();
    }

    /**
     * When the fragment comes back into view, it redraws what other screens marked as changed. The
     * low nibble of _config_modified asks for a rebuild. Bits 2 and 3 clear everything, bit 0
     * redraws standard and sample, and bit 1 redraws the sample. Bit 0 of _tolerance_modified asks
     * for the sample values again. Example: _config_modified 0x2 with no colour-block bit takes
     * the sample-only branch and then becomes 0.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {//当fragment切换到显示时
            if ((MainActivity.g_Configurations._config_modified & 0xF) > 0) {
                // The old pager is put back on its first page before the page lists are rebuilt.
                viewPager_colordiff.setCurrentItem(0);
                updateLightSourceAndAngle(getView());
                updateDistanceMethod(getView());
                // Labels, the distance method and the pages are rebuilt for every flagged change,
                // even when only the values changed.
                InitViewPage(getView(), MainActivity.g_Configurations._colorSpace);
                updatePageslabels();
                {
                    int meterType = Enums.MeterType.Standard.getValue() | Enums.MeterType.Sample.getValue();
                    // Recomputes the stored display values for both standard and sample before the
                    // branches below clear or redraw them.
                    CommonUtils.updateColorDisplayValues(meterType);
                }
                // Bits 2 and 3, or bit 0 of _colorblock_modified, need a full clear of values and
                // chart. Otherwise bits 0 and 1 only redraw the stored colors. Bit 0 redraws
                // standard and sample, and bit 1 redraws the sample alone.
                if (((MainActivity.g_Configurations._config_modified & 0xc) > 0) || ((MainActivity.g_Configurations._colorblock_modified & 0x1) > 0)) {
                    {
                        int meterType = Enums.MeterType.Standard.getValue() | Enums.MeterType.Sample.getValue();
                        View view01 = viewArrayList_colordiff.get(0);
                        View view02 = MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(1) : null;
                        Color colorStandard = MainActivity.g_standard;
                        Color colorSample = null;
                        if (MainActivity.g_sampleColors.size() > 0)
                            colorSample = MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1);
                        CommonUtils.clearColorValue(meterType, view01, view02, colorStandard, colorSample, null);

                        // Same chart-page mapping as in onEvent: page 2 for CieLab, none for
                        // SameColorDiffLight, otherwise page 1.
                        View chart = MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(2) : MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.SameColorDiffLight ? null : viewArrayList_colordiff.get(1);
                        CommonUtils.clearColorChart(Enums.MeterType.Standard.getValue() | Enums.MeterType.Sample.getValue(), mChart, chart);
                        if(MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.SameColorDiffLight){
                            // In SameColorDiffLight the second light page holds its own values, so
                            // it is cleared as well.
                            CommonUtils.clearColorValue(Enums.MeterType.Standard.getValue() | Enums.MeterType.Sample.getValue(), viewArrayList_colordiff.get(1), null, MainActivity.g_standard, MainActivity.g_sampleColors.size() > 0 ? MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1) : null, null);
                        }

                        // Chart display flags are reset to 0 after a clear. updateColor later sets
                        // 1 after drawing a standard and 2 after drawing a sample.
                        CommonUtils.setFlags4ChartDisplay(0);
                        if ((MainActivity.g_Configurations._colorblock_modified & 1) > 0) {
                            updateColorBlock();
                            // Bit 0 of _colorblock_modified is cleared only after the color block has
                            // been rebuilt. The next show then does not rebuild it again.
                            MainActivity.g_Configurations._colorblock_modified &= ~(1);
                        }
                    }
                }  else if ((MainActivity.g_Configurations._config_modified & 0x3) > 0) {
                    Color sampleColor = MainActivity.g_sampleColors.size() > 0 ? MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1) : null;
                    View view01 = viewArrayList_colordiff.get(0);
                    View view02 = MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(1) : null;

                    if((MainActivity.g_Configurations._config_modified & 0x1) > 0) {
                        // The standard is drawn first. The sample call then passes g_standard as
                        // its reference, so its differences match the standard just drawn. In CP
                        // the colour block is also rebuilt.
                        CommonUtils.updateColorValue(Enums.MeterType.Standard.getValue(), view01, view02, null, null,null,MainActivity.g_standard);
                        CommonUtils.updateColorValue(Enums.MeterType.Sample.getValue(), view01, view02, null, null, MainActivity.g_standard, sampleColor);
                        if (MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CP)
                            updateColorBlock();
                    }
                    else if((MainActivity.g_Configurations._config_modified & 0x2) > 0){
                        CommonUtils.updateColorValue(Enums.MeterType.Sample.getValue(), view01, view02, null, null, MainActivity.g_standard, sampleColor);
                    }
                }
                // Only the low nibble is cleared. Example: 0xff set by onEvent becomes 0xf0, and
                // 0xf0 & 0xF is 0, so the next show skips this block unless new bits are set.
                MainActivity.g_Configurations._config_modified &= ~(0xf);
            }
            if ((MainActivity.g_Configurations._tolerance_modified & 1) > 0) {
                // The flag is cleared before the check, so it is used up even when no sample is
                // drawn.
                MainActivity.g_Configurations._tolerance_modified &= ~(1);
                if (CommonUtils.isDrawSample()) {
                    // Only page 0 is updated, with the latest sample compared against g_standard.
                    CommonUtils.updateColorValue(Enums.MeterType.Sample.getValue(), viewArrayList_colordiff.get(0), null, null, null, MainActivity.g_standard, MainActivity.g_sampleColors.size() > 0 ? MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1) : null);
                }
            }
        }
    }

    /**
     * Writes the light-source name, followed by "/2º" or "/10º" for those two angles. Any other
     * angle leaves the name alone.
     */
    private void updateLightSourceAndAngle(View view) {
        // The light source and angle of the page on show: the second pair on the second page of
        // the same-colour-different-light space, as the page listener shows them.
        boolean second_ = MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.SameColorDiffLight && QLPagerChangeListener._PagerChangListener_position_ == 1;
        String str_lightangle_ = Enums.lightSourceMap2Str.get(second_ ? MainActivity.g_Configurations._lightSource_2 : MainActivity.g_Configurations._lightSource);
        switch (second_ ? MainActivity.g_Configurations._lightAngle_2 : MainActivity.g_Configurations._lightAngle) {
            case Two:
                str_lightangle_ += "/2º";
                break;
            case Ten:
                str_lightangle_ += "/10º";
                break;
        }
        ((TextView) view.findViewById(R.id.textView_samecolordifflight_lightangle)).setText(str_lightangle_);
    }

    /**
     * Shows the prefix of the colour-difference formula set in the configuration. A method missing
     * from the switch gives an empty label.
     */
    private void updateDistanceMethod(View view) {
        String _strColorDistance = "";
        switch (MainActivity.g_Configurations._distanceMethod) {
            case Ab:
                _strColorDistance += "△E*ab=";
                break;
            case Cmc:
                _strColorDistance += "△E*cmc=";
                break;
            case ZeroZero:
                _strColorDistance += "△E*00=";
                break;
            case NineFour:
                _strColorDistance += "△E*94=";
                break;
        }
        TextView _tv_color_distance = view.findViewById(R.id.textView_color_diff);
        _tv_color_distance.setText(_strColorDistance);
    }

    /**
     * Every call first resets the guidelines of page 0 to 0.43, 0.71 and 1.0 and resets both
     * button captions. The switch then only changes what differs from those defaults, so moving
     * from CMYK or CP back to three values needs no extra reset.
     */
    private void updatePageslabels() {
        Guideline guideline03_, guideline02_, guideline64_;
        guideline03_ = viewArrayList_colordiff.get(0).findViewById(R.id.guideline_03);
        guideline02_ = viewArrayList_colordiff.get(0).findViewById(R.id.guideline_02);
        guideline64_ = viewArrayList_colordiff.get(0).findViewById(R.id.guideline64);

        TextView tv_L, tv_a, tv_b;
        tv_L = viewArrayList_colordiff.get(0).findViewById(R.id.textView2);
        tv_a = viewArrayList_colordiff.get(0).findViewById(R.id.textView4);
        tv_b = viewArrayList_colordiff.get(0).findViewById(R.id.textView5);

        Button btn_standard_ = _mRootView.findViewById(R.id.imgbtn_test_standard);
        Button btn_sample_ = _mRootView.findViewById(R.id.imgbtn_test_sample);

        // Guideline percentages are fractions of the parent's size along the guideline's axis.
        guideline03_.setGuidelinePercent(0.71F);

        guideline02_.setGuidelinePercent(0.43F);

        guideline64_.setGuidelinePercent(1.0F);
        // These captions are the default. Only CP replaces them, with its own pair for the two
        // measurements.
        btn_standard_.setText("标样测量");
        btn_sample_.setText("测量");

        switch (MainActivity.g_Configurations._colorSpace) {
            case CieLab://L* a* b*
                tv_L.setText("L");
                tv_a.setText("a*");
                tv_b.setText("b*");
                break;
            case SameColorDiffLight:
                ((Guideline) viewArrayList_colordiff.get(1).findViewById(R.id.guideline_03)).setGuidelinePercent(0.71F);
                ((Guideline) viewArrayList_colordiff.get(1).findViewById(R.id.guideline_02)).setGuidelinePercent(0.43F);
                ((Guideline) viewArrayList_colordiff.get(1).findViewById(R.id.guideline64)).setGuidelinePercent(1.0F);
                tv_L.setText("L");
                tv_a.setText("a*");
                tv_b.setText("b*");
                break;
            case CieLch:
                tv_L.setText("L");
                tv_a.setText("c*");
                tv_b.setText("h");
                break;
            case Luv:
                tv_L.setText("L");
                tv_a.setText("u*");
                tv_b.setText("v*");
                break;
            case HunterLab:
                tv_L.setText("HL");
                tv_a.setText("Ha*");
                tv_b.setText("Hb*");
                break;
            case CMYK:

                TextView tv_k = viewArrayList_colordiff.get(0).findViewById(R.id.textView_k);
                // CMYK and CP show a fourth value in textView_k, so the three guidelines move to
                // 0.36, 0.57 and 0.78.
                guideline02_.setGuidelinePercent(0.36F);
                guideline03_.setGuidelinePercent(0.57F);
                guideline64_.setGuidelinePercent(0.78F);

                tv_L.setText("C");
                tv_a.setText("M");
                tv_b.setText("Y");
                tv_k.setText("K");
                break;
            case Munsell:
                tv_L.setText("H");
                tv_a.setText("v");
                tv_b.setText("c");

                break;
            case HSB:
                tv_L.setText("H");
                tv_a.setText("S");
                tv_b.setText("B");

                break;
            case HLS:
                tv_L.setText("H");
                tv_a.setText("L");
                tv_b.setText("S");

                break;
            case CP:
                tv_k = viewArrayList_colordiff.get(0).findViewById(R.id.textView_k);

                tv_k.setText("Y");
                guideline02_.setGuidelinePercent(0.36F);
                guideline03_.setGuidelinePercent(0.57F);
                guideline64_.setGuidelinePercent(0.78F);

                btn_standard_.setText("白底测量");
                btn_sample_.setText("黑底测量");

                tv_L.setText("L");
                tv_a.setText("a*");
                tv_b.setText("b*");
                break;
            case XYZ:
                tv_L.setText("X");
                tv_a.setText("Y");
                tv_b.setText("Z");
                break;
            case Yxy:
                tv_L.setText("Y");
                tv_a.setText("x");
                tv_b.setText("y");
                break;
            case RGB:
                tv_L.setText("R");
                tv_a.setText("G");
                tv_b.setText("B");
                break;

            case Yellowness:
                tv_L.setText("E313-73");
                tv_a.setText("E313-10");
                tv_b.setText("D1925");
                break;
            case ASTMWhiteness:
                tv_L.setText("E313-10");
                tv_a.setText("E313-73");
                // For the two-value indices (ASTM, Ganz, CIE, Hunter, ColorChange) guideline_02
                // goes to 0.57 and guideline_03 to 1.0. Single-value indices put both at 1.0.
                guideline03_.setGuidelinePercent(1.0F);
                guideline02_.setGuidelinePercent(0.57F);

                break;
            case GANZWhiteness:
                tv_L.setText("Ganz");
                tv_a.setText("Tint");
                guideline03_.setGuidelinePercent(1.0F);
                guideline02_.setGuidelinePercent(0.57F);
                break;
            case GBWhiteness:
                tv_L.setText("GB/T17644");
                guideline03_.setGuidelinePercent(1.0F);
                guideline02_.setGuidelinePercent(1.0F);
                break;
            case CieWhiteness:
                tv_L.setText("CIE");
                tv_a.setText("Tint");
                guideline03_.setGuidelinePercent(1.0F);
                guideline02_.setGuidelinePercent(0.57F);
                break;
            case TaubleWhiteness:
                tv_L.setText("Taube");
                guideline03_.setGuidelinePercent(1.0F);
                guideline02_.setGuidelinePercent(1.0F);
                break;
            case HunterWhiteness:
                tv_L.setText("Hunter1960");
                tv_a.setText("GB/T5950");
                guideline03_.setGuidelinePercent(1.0F);
                guideline02_.setGuidelinePercent(0.57F);
                break;

            case BergerWhiteness:
                tv_L.setText("Berger");
                guideline03_.setGuidelinePercent(1.0F);
                guideline02_.setGuidelinePercent(1.0F);
                break;
            case R457Whiteness:
                tv_L.setText("R457/ISO2470");
                guideline03_.setGuidelinePercent(1.0F);
                guideline02_.setGuidelinePercent(1.0F);
                break;
            case ITA:
                tv_L.setText("ITA°");
                guideline03_.setGuidelinePercent(1.0F);
                guideline02_.setGuidelinePercent(1.0F);
                break;
            case LRV:
                tv_L.setText("LRV");
                guideline03_.setGuidelinePercent(1.0F);
                guideline02_.setGuidelinePercent(1.0F);
                break;
            case Blackness:
                tv_L.setText("My");
                tv_a.setText("dM");
                tv_b.setText("Mc");
                break;
            case TinctS:
                tv_L.setText("cs");
                tv_a.setText("ks");
                tv_b.setText("y");
                break;
            case ColorChange:
                tv_L.setText("Grade");
                tv_a.setText("S-Grade");
                guideline03_.setGuidelinePercent(1.0F);
                guideline02_.setGuidelinePercent(0.57F);
                break;
            default:
                break;
        }

    }

    /**
     * A null rootView means the call comes from a connection callback, so the button is found
     * through the activity. State 0 shows the connect caption and state 1 leaves the caption as it
     * is. Every other state shows the disconnect caption.
     */
    private void updateLayout(View rootView) {
        TextView imgbtn_v_ = rootView != null ? rootView.findViewById(R.id.imgbtn_connect_bluetooth) : MainActivity.g_mainActivity.findViewById(R.id.imgbtn_connect_bluetooth);
        if (MainActivity.g_bluetoothConnectState == 0) {
            imgbtn_v_.setText("连接设备");
        } else if (MainActivity.g_bluetoothConnectState != 1) {
            imgbtn_v_.setText("断开设备");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Wires up the home controls. The connect button, the edit icons and labels, the two measure
     * buttons, the history button and the touch listener on the lower pager all act on
     * MainActivity's static state.
     */
    private void setButtonListeners(View rootview_) {
        gestureDetector = new GestureDetector(getContext(), new GestureListener(this));
        TextView _btn_connect_bluetooth = rootview_.findViewById(R.id.imgbtn_connect_bluetooth);
        _btn_connect_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In state 2 the button disconnects every device and destroys the BLE manager. In
                // state 0 it pushes the Bluetooth screen. Any other state ignores the click.
                if (MainActivity.g_bluetoothConnectState == 2) {
                    BleManager.getInstance().disconnectAllDevice();
                    BleManager.getInstance().destroy();
                } else if (MainActivity.g_bluetoothConnectState == 0) {
                    FragmentManager fragmentManager = MainActivity.g_mainActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // 添加到Activity中即可
                    fragmentTransaction.add(R.id.main_page_container, new BlueToothFragment(), BlueToothFragment.class.toString());
                    // The Bluetooth screen goes on the back stack, and connectSuccess later pops
                    // that entry to return here.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        ImageView _imgv_edit = rootview_.findViewById(R.id.imgv_edit_standard);
        XPopup.Builder builder_edit_standard = new XPopup.Builder(getContext())
                .moveUpToKeyboard(false)
                .isViewMode(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromTop);
        builder_edit_standard.watchView(_imgv_edit);
        HomeFragment fragment = this;
        _imgv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a standard. A standard that is not in the database gets
                // a toast, and only a stored one opens the edit popup.
                if (MainActivity.g_standard != null) {
                    boolean bExist_ = DBOpenHelper.getInstance().existColor(MainActivity.g_standard._id);
                    if (bExist_) {
                        BasePopupView popup = builder_edit_standard.asCustom(new QLPopupView.CustomCenterPopup(HomeFragment.this.getContext(), fragment, MainActivity.g_standard));
                        popup.show();
                    } else {
                        Toast.makeText(HomeFragment.this.getContext(), "该颜色已被删除或还未保存", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        _imgv_edit = rootview_.findViewById(R.id.imgv_edit_sample);
        XPopup.Builder builder_edit_sample = new XPopup.Builder(getContext())
                .isViewMode(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromTop);
        builder_edit_sample.watchView(_imgv_edit);
        _imgv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.g_sampleColors.size() > 0) {
                    // Only the latest sample counts. It must have bit value 2 in _type and a
                    // non-null _parent_id, otherwise the click does nothing.
                    if ((MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1)._type & 2) > 0 && MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1)._parent_id != null) {
                        boolean bExist_ = DBOpenHelper.getInstance().existColor(MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1)._id);
                        if (bExist_) {
                            BasePopupView popup = builder_edit_sample.asCustom(new QLPopupView.CustomCenterPopup(HomeFragment.this.getContext(), fragment, MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1)));
                            popup.show();
                        } else {
                            Toast.makeText(HomeFragment.this.getContext(), "该颜色已被删除", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });

        TextView _tv_edit = rootview_.findViewById(R.id.tv_edit_standard);
        XPopup.Builder builder01 = new XPopup.Builder(getContext())
                .isViewMode(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromTop);
        builder01.watchView(_tv_edit);
        _tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the icon, the standard label opens the edit popup without checking that
                // the colour is in the database.
                if (MainActivity.g_standard != null) {
                    BasePopupView popup = builder01.asCustom(new QLPopupView.CustomCenterPopup(HomeFragment.this.getContext(), fragment, MainActivity.g_standard));
                    popup.show();
                }
            }
        });

        _tv_edit = rootview_.findViewById(R.id.tv_edit_sample);
        XPopup.Builder builder02 = new XPopup.Builder(getContext())
                .isViewMode(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromTop);
        builder02.watchView(_tv_edit);
        _tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.g_sampleColors.size() > 0) {
                    if ((MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1)._type & 2) > 0 && MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1)._parent_id != null) {
                        BasePopupView popup = builder02.asCustom(new QLPopupView.CustomCenterPopup(HomeFragment.this.getContext(), fragment, MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1)));
                        popup.show();
                    }
                }
            }
        });

        Button _btn_test = (Button) rootview_.findViewById(R.id.imgbtn_test_standard);
        _btn_test.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // g_meterType is overwritten before the command is sent, so the reply that onEvent
                // receives is filed as a standard and never as a sample.
                MainActivity.g_meterType = 0;
                MainActivity.g_meterType |= Enums.MeterType.Standard.getValue();
                BleUtils.BLE_Send(BleUtils.CmdType.CMD_MEASURE, false);
            }
        });

        _btn_test = (Button) rootview_.findViewById(R.id.imgbtn_test_sample);
        _btn_test.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.g_meterType = 0;
                MainActivity.g_meterType |= Enums.MeterType.Sample.getValue();
                BleUtils.BLE_Send(BleUtils.CmdType.CMD_MEASURE, false);
            }
        });

        Button _btn_history = rootview_.findViewById(R.id.imgbtn_test_history);
        _btn_history.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fragmentManager = MainActivity.g_mainActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // 添加到Activity中即可
                fragmentTransaction.add(R.id.main_page_container, new HistoryFragment(), HistoryFragment.class.toString());
                // A named back-stack entry, so the history screen can be popped back to home.
                fragmentTransaction.addToBackStack("pushstackhomehistory");
                fragmentTransaction.commit();
            }
        });

        ViewPager viewPager = rootview_.findViewById(R.id.viewPager_tolerance01);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false after feeding the detector leaves the event to the ViewPager, so
                // swiping between block pages still works.
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * A tap on the lower pager measures a sample on its right half and a standard on its left
     * half. The split uses integer division of the width. Example: width 1001 gives 500, so x 600
     * measures a sample and x 500 measures a standard.
     */
    @Override
    public void onTouch(MotionEvent e) {
        ViewPager v_page_ = (ViewPager) _mRootView.findViewById(R.id.viewPager_tolerance01);
        int width_ = v_page_.getWidth();
        if (e.getX() > width_ / 2) {
            MainActivity.g_meterType = 0;
            MainActivity.g_meterType |= Enums.MeterType.Sample.getValue();
            BleUtils.BLE_Send(BleUtils.CmdType.CMD_MEASURE, false);
        } else {
            MainActivity.g_meterType = 0;
            MainActivity.g_meterType |= Enums.MeterType.Standard.getValue();
            BleUtils.BLE_Send(BleUtils.CmdType.CMD_MEASURE, false);
        }
    }

    /**
     * A base listener that does nothing. Its static position is shared by every instance and by
     * the class as a whole. The upper page listener writes it, InitViewPage resets it for
     * SameColorDiffLight, and updateLightSourceAndAngle and updateColor read it. Positions here
     * are 0 to 2, so the byte holds them.
     */
    private static class QLPagerChangeListener implements ViewPager.OnPageChangeListener {
        public static byte _PagerChangListener_position_ = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * The popup is built once, here, and each click shows that same instance.
     */
    private void setXPopupMenu(View rootview_) {
        ImageButton btn = rootview_.findViewById(R.id.imgBtn_popmenu);
        XPopup.Builder builder = new XPopup.Builder(getContext())
                .popupAnimation(PopupAnimation.ScrollAlphaFromTop);
        builder.watchView(btn);
        BasePopupView popupview = builder.asCustom(new QLPopupView.CustomAttachPopup(getContext()));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupview.show();
            }
        });
    }

    private void setPopupMenu(View rootview_) {
        ImageButton btn = rootview_.findViewById(R.id.imgBtn_popmenu);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), view);
                //将R.menu.menu_fragment_home菜单资源加载到popup菜单中
                popupMenu.getMenuInflater().inflate(R.menu.menu_fragment_home, popupMenu.getMenu());

                try {
                    Field field = popupMenu.getClass().getDeclaredField("mPopup");
                    field.setAccessible(true);
                    MenuPopupHelper helper = (MenuPopupHelper) field.get(popupMenu);
                    Object standardMenuPopup = helper.getPopup();
                    Field mPopupField = Class.forName("androidx.appcompat.view.menu.StandardMenuPopup").getDeclaredField("mPopup");
                    mPopupField.setAccessible(true);
                    MenuPopupWindow menuPopupWindow = (MenuPopupWindow) mPopupField.get(standardMenuPopup);
                    //修改listview选项背景
                    menuPopupWindow.getListView().setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                try { //过程1：先利用反射得到MenuPopupHelper对象
                    Field field = popupMenu.getClass().getDeclaredField("mPopup");
                    field.setAccessible(true);
                    MenuPopupHelper mHelper = (MenuPopupHelper) field.get(popupMenu);
                    //过程2：将MenuPopupHelper对象的setForceShowIcon()方法的
                    // 的参数force设置为true
                    mHelper.setForceShowIcon(true);
                    //经过以上两个步骤，便可以利用反射使PopupMenu显示Icon了
                } catch (Exception e) {
                    e.printStackTrace();
                }
                popupMenu.show();
                //设置单击监听
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        //getItemId()获取的是 menu.xml 文件中 item 节点的android:id属性值
                        switch (item.getItemId()) {
                            case R.id.menu_item1:
                                Toast.makeText(getContext(), "next", Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.menu_item2:
                                Toast.makeText(getContext(), "add", Toast.LENGTH_SHORT).show();
                                break;
                        }
                        return true;
                    }
                });

                switch (view.getId()) {
                    case R.id.add:
                        popupMenu.getMenu().findItem(R.id.menu_item2).setVisible(false);
                        break;
                }
            }
        });
    }

    /**
     * Saves the new name, then updates the label that matches the colour's type bits. Bit 0 is
     * tested first, so a _type of 3 updates the standard label. A type with neither bit also goes
     * to the standard label.
     */
    @Override
    public void updateColorName(Color color) {
        DBOpenHelper.getInstance().updateColorName(color, color._name);
        if ((color._type & 1) > 0) {
            ((TextView) getView().findViewById(R.id.tv_edit_standard)).setText(color._name);
        } else if ((color._type & 2) > 0) {
            ((TextView) getView().findViewById(R.id.tv_edit_sample)).setText(color._name);
        } else {
            ((TextView) getView().findViewById(R.id.tv_edit_standard)).setText(color._name);
        }

    }

    /**
     * Setting g_meterType to the standard bit makes updateColor take its standard branch for the
     * chosen colour.
     */
    @Override
    public void setStandardColor(Color color) {
        super.setStandardColor(color);
        MainActivity.g_standard = color;
        MainActivity.g_meterType = Enums.MeterType.Standard.getValue();
        updateColor();
    }

    /**
     * Redraws the measurement that g_meterType points at. The colour blocks are painted with the
     * RGB channels packed into one int. Then the value pages are updated, and after a new standard
     * the latest sample is redrawn against it. The standard branch needs g_standard to be
     * non-null. The sample branch reads the last sample, and on an empty list ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    private void updateColor() {
        customColorTextViewPresent();
        if ((MainActivity.g_meterType & Enums.MeterType.Standard.getValue()) > 0) {
            //update standard color
            int _color = (MainActivity.g_standard._red << 16) | (MainActivity.g_standard._green << 8) | MainActivity.g_standard._blue;
            if(MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CP) {
                // In CP the lower pager has only one page, so only its covering-power standard
                // view is painted.
                View[] _views = {viewArrayList_colordiff_01.get(0).findViewById(R.id.view_color_standard_coveringpower)};
                int[] shapeidxs = new int[]{8};
                int[] bstrokes = new int[]{1};
                CommonUtils.setColorView(_views, shapeidxs, bstrokes, _color);
            }
            else{
                // Outside CP the same colour goes to the standard block on all three block pages
                // and to the triangle on page 2. These four views need InitViewPage_01 to have
                // built three pages.
                View[] _views = {viewArrayList_colordiff_01.get(0).findViewById(R.id.view_color_standard), viewArrayList_colordiff_01.get(1).findViewById(R.id.view_color_standard), viewArrayList_colordiff_01.get(2).findViewById(R.id.view_color_standard), viewArrayList_colordiff_01.get(2).findViewById(R.id.view_color_standard_triangle)};
                int[] shapeidxs = new int[]{8, 8, 11, -1};
                CommonUtils.setColorView(_views, shapeidxs, new int[]{1, 1, 1, 0}, _color);
                TextView[] _textviews = {(TextView) viewArrayList_colordiff_01.get(0).findViewById(R.id.textView_colorvalue_standard), (TextView) viewArrayList_colordiff_01.get(1).findViewById(R.id.textView_colorvalue_standard), (TextView) viewArrayList_colordiff_01.get(2).findViewById(R.id.textView_colorvalue_standard)};
                CommonUtils.setColorTextView(_textviews, _color);
            }

            ((TextView) getView().findViewById(R.id.tv_edit_standard)).setText(MainActivity.g_standard._name);
            // TinctS and ColorChange show no standard values on the value pages.
            if(MainActivity.g_Configurations._colorSpace != Enums.ColorSpace.TinctS && MainActivity.g_Configurations._colorSpace != Enums.ColorSpace.ColorChange)
                CommonUtils.updateColorValue(MainActivity.g_meterType, viewArrayList_colordiff.get(0), MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(1) : null,null,null,null,MainActivity.g_standard);

            // The second light page shows the standard's colour under the second light source.
            if(MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.SameColorDiffLight)
                CommonUtils.updateColorValue(MainActivity.g_meterType, viewArrayList_colordiff.get(1),null,null,null,null,MainActivity.g_standard._color_samecolordifflight);
            CommonUtils.setFlags4ChartDisplay(1);
            // After a new standard, the latest sample is compared again, so its differences refer
            // to this standard.
            if (CommonUtils.isDrawSample() && MainActivity.g_sampleColors.size() > 0) {
                View view02 = MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(1) : null;
                View view03 = MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(2) : viewArrayList_colordiff.get(1);
                CommonUtils.updateColorValue(Enums.MeterType.Sample.getValue(), viewArrayList_colordiff.get(0), view02, view03, null, MainActivity.g_standard, MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1));
            }
        } else if ((MainActivity.g_meterType & Enums.MeterType.Sample.getValue()) > 0) {
            Color _color_obj = MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1);
            //update sample color
            int _color = (_color_obj._red << 16) | (_color_obj._green << 8) | _color_obj._blue;
            if (MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CP) {
                View[] _views = {viewArrayList_colordiff_01.get(0).findViewById(R.id.view_color_sample_coveringpower)};
                int[] shapeidxs = new int[]{9};
                int[] bstrokes = new int[]{1};
                CommonUtils.setColorView(_views, shapeidxs, bstrokes, _color);
                // The covering-power text is set only when the first covering-power value is
                // non-zero. The fraction is shown as a percent: 0.853 is passed on as 85.3. The
                // text colour is the inverse of the block's colour.
                if(Float.compare(_color_obj._coveringpower[0],0.0F) != 0) {
                    ((TextView) viewArrayList_colordiff_01.get(0).findViewById(R.id.textView_coveringpower)).setText("遮盖力:" + CommonUtils.presentValue(_color_obj._coveringpower[0] * 100.0F) + "%");
                    ((TextView) viewArrayList_colordiff_01.get(0).findViewById(R.id.textView_coveringpower)).setTextColor(ColorUtils.getInverseColor(_color));
                }
            } else {
                View[] _views = {viewArrayList_colordiff_01.get(0).findViewById(R.id.view_color_sample), viewArrayList_colordiff_01.get(1).findViewById(R.id.view_color_sample), viewArrayList_colordiff_01.get(2).findViewById(R.id.view_color_sample), viewArrayList_colordiff_01.get(2).findViewById(R.id.view_color_sample_triangle)};
                int[] shapeidxs = new int[]{9, 8, 9, -1};
                CommonUtils.setColorView(_views, shapeidxs, new int[]{0, 1, 1, 0}, _color);
                TextView[] _textviews = {(TextView) viewArrayList_colordiff_01.get(0).findViewById(R.id.textView_colorvalue_sample), (TextView) viewArrayList_colordiff_01.get(1).findViewById(R.id.textView_colorvalue_sample), (TextView) viewArrayList_colordiff_01.get(2).findViewById(R.id.textView_colorvalue_sample)};
                CommonUtils.setColorTextView(_textviews, _color);
            }

            ((TextView) getView().findViewById(R.id.tv_edit_sample)).setText(MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1)._name);
            // The chart page follows the usual mapping. SameColorDiffLight passes no chart page
            // here, and its second page is handled just below.
            CommonUtils.updateColorValue(MainActivity.g_meterType, viewArrayList_colordiff.get(0), MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab ? viewArrayList_colordiff.get(1) : null,
                    MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab? viewArrayList_colordiff.get(2) : MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.SameColorDiffLight ?null:viewArrayList_colordiff.get(1),null,MainActivity.g_standard,MainActivity.g_sampleColors.size() > 0 ? MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1) : null);
            // The second-light values are only recomputed while the second light page is on show.
            // Selecting that page later redraws them through the page listener.
            if(MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.SameColorDiffLight && QLPagerChangeListener._PagerChangListener_position_ == 1)
                CommonUtils.updateColorValue(MainActivity.g_meterType, viewArrayList_colordiff.get(1),null,null,null,MainActivity.g_standard == null? null :MainActivity.g_standard._color_samecolordifflight,MainActivity.g_sampleColors.size() > 0 ?MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1)._color_samecolordifflight:null);
            CommonUtils.setFlags4ChartDisplay(2);
        }
        updateLightSourceAndAngle(getView());
    }

    /**
     * Records the selected page, moves the dot, and shows the light source and angle: the first
     * pair for page 0 and the second pair for any other page. In SameColorDiffLight it also
     * redraws the sample values for the page on show, using each colour's second-light colour on
     * page 1.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new QLPagerChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // This position is stored in the static, where updateLightSourceAndAngle and
            // updateColor read it later.
            _PagerChangListener_position_ = (byte) position;
            setImageBackground(position);
            TextView tv_samecolordifflight_lightangle_ = _mRootView.findViewById(R.id.textView_samecolordifflight_lightangle);
            String str_lightangle_ = Enums.lightSourceMap2Str.get(position == 0? MainActivity.g_Configurations._lightSource: MainActivity.g_Configurations._lightSource_2);
            switch (position == 0? MainActivity.g_Configurations._lightAngle : MainActivity.g_Configurations._lightAngle_2){
                case Two:
                    str_lightangle_ +="/2º";
                    break;
                case Ten:
                    str_lightangle_ +="/10º";
                    break;
            }
            tv_samecolordifflight_lightangle_.setText(str_lightangle_);

            if(MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.SameColorDiffLight) {
                if (position == 0)
                    CommonUtils.updateColorValue(Enums.MeterType.Sample.getValue(), viewArrayList_colordiff.get(0), null, null, null, MainActivity.g_standard, MainActivity.g_sampleColors.size() > 0 ? MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1) : null);
                else
                    CommonUtils.updateColorValue(Enums.MeterType.Sample.getValue(), viewArrayList_colordiff.get(1), null, null, null, MainActivity.g_standard == null ? null : MainActivity.g_standard._color_samecolordifflight, MainActivity.g_sampleColors.size() > 0 ? MainActivity.g_sampleColors.get(MainActivity.g_sampleColors.size() - 1)._color_samecolordifflight : null);
            }
        }
    };

    /**
     * Inflated once in initView and reused by every pager rebuild. Values drawn on them persist
     * across colour-space changes until something clears or redraws them.
     */
    View subview_sw_first = null;
    View subview_sw_second = null;
    View subview_sw_four = null;
    View subview_sw_samecolordifflight = null;
    View subview_sw_first_01 = null;
    View subview_sw_second_01 = null;
    View subview_sw_third_01 = null;

    /**
     * The lower pager only needs its dots moved when a page is selected.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener_01 = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(final int i) {
            setImageBackground_01(i);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    //5s定时器
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(5 * 1000);
                    if (mHandler != null) {
                        mHandler.sendMessage(mHandler.obtainMessage());
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Marks dot selectItem as selected and all others as normal. It first removes the white
     * background each dot got when it was created. Dots and pages are rebuilt together, so child i
     * matches page i.
     */
    private void setImageBackground(int selectItem) {
        for (int i = 0; i < viewArrayList_colordiff.size(); i++) {
            ImageView imageView = (ImageView) viewGroup_colordiff.getChildAt(i);
            imageView.setBackground(null);
            if (i == selectItem) {
                imageView.setImageResource(R.drawable.icon_page_select);
            } else {
                imageView.setImageResource(R.drawable.icon_page_normal);
            }
        }
    }

    private void setImageBackground_01(int selectItem) {
        for (int i = 0; i < viewArrayList_colordiff_01.size(); i++) {
            ImageView imageView = (ImageView) viewGroup_colordiff_01.getChildAt(i);
            imageView.setBackground(null);
            if (i == selectItem) {
                imageView.setImageResource(R.drawable.icon_page_select);
            } else {
                imageView.setImageResource(R.drawable.icon_page_normal);
            }
        }
    }

    /**
     * Runs after a successful connection. It pops the Bluetooth screen, closes the progress
     * dialog, shows the tab bar again and refreshes the connect caption through the activity.
     */
    @Override
    public void connectSuccess() {
        MainActivity.g_mainActivity.getSupportFragmentManager().popBackStack();
        MainActivity.progressDialog.dismiss();
        MainActivity.g_mainActivity.findViewById(R.id.tabbar).setVisibility(View.VISIBLE);
        updateLayout(null);
    }

    @Override
    public void connectStateChange() {
        updateLayout(null);
    }

    /**
     * Switches the first block page between its normal look (value texts and divider) and the
     * covering-power look (two covering-power views and their text). The covering-power text is
     * emptied in both cases. In CP both views get fixed placeholder colours until a measurement
     * paints them.
     */
    private void switchColorBlockBetweenCPAndOthers(boolean bCP){
        viewArrayList_colordiff_01.get(0).findViewById(R.id.textView_colorvalue_standard).setVisibility(bCP ? View.GONE : View.VISIBLE);
        viewArrayList_colordiff_01.get(0).findViewById(R.id.textView_colorvalue_sample).setVisibility(bCP ? View.GONE : View.VISIBLE);
        viewArrayList_colordiff_01.get(0).findViewById(R.id.line_view_sw_01).setVisibility(bCP ? View.GONE : View.VISIBLE);
        viewArrayList_colordiff_01.get(0).findViewById(R.id.view_color_standard_coveringpower).setVisibility(bCP ? View.VISIBLE : View.GONE);
        viewArrayList_colordiff_01.get(0).findViewById(R.id.view_color_sample_coveringpower).setVisibility(bCP ? View.VISIBLE : View.GONE);
        viewArrayList_colordiff_01.get(0).findViewById(R.id.textView_coveringpower).setVisibility(bCP ? View.VISIBLE : View.GONE);
        ((TextView)viewArrayList_colordiff_01.get(0).findViewById(R.id.textView_coveringpower)).setText("");
        if (bCP) {
            View[] _views = {viewArrayList_colordiff_01.get(0).findViewById(R.id.view_color_standard_coveringpower)};
            int[] shapeidxs = new int[]{8};
            int[] bstrokes = new int[]{1};
            int _color = 0x20808080;
            CommonUtils.setColorView(_views, shapeidxs, bstrokes, _color);
            View[] _views1 = {viewArrayList_colordiff_01.get(0).findViewById(R.id.view_color_sample_coveringpower)};
            int[] shapeidxs1 = new int[]{9};
            int[] bstrokes1 = new int[]{1};
            int _color1 = 0x20000000;
            CommonUtils.setColorView(_views1, shapeidxs1, bstrokes1, _color1);
        }
    }

    /**
     * Resets the colour blocks for the current colour space. The lower pager is rebuilt, the first
     * page is set to the normal look and switched to CP if needed, and its standard and sample
     * blocks are filled: white and black in CP, the default block colour otherwise.
     */
    private void updateColorBlock() {
        InitViewPage_01(_mRootView, MainActivity.g_Configurations._colorSpace);
        // Always switching back to the normal look first means that leaving CP restores views that
        // CP had hidden.
        switchColorBlockBetweenCPAndOthers(false);

        View[] _views = {viewArrayList_colordiff_01.get(0).findViewById(R.id.view_color_standard)};
        int[] shapeidxs = new int[]{8, 8, 11, -1};
        int[] bstrokes = new int[]{1, 1, 1, 0};
        int _color = ContextCompat.getColor(getContext(), R.color.defaultcolorblock);
        if (MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CP) {
            switchColorBlockBetweenCPAndOthers(true);
            _color = android.graphics.Color.WHITE;
            bstrokes[2] = 0;
        }

        CommonUtils.setColorView(_views, shapeidxs, bstrokes, _color);

        View[] _views_2 = {viewArrayList_colordiff_01.get(0).findViewById(R.id.view_color_sample)};
        int _color_2 = ContextCompat.getColor(getContext(), R.color.defaultcolorblock);
        if (MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CP) {
            _color_2 = android.graphics.Color.BLACK;
        }
        int[] shapeIdxs_ = new int[]{9, 8, 9, -1};
        CommonUtils.setColorView(_views_2, shapeIdxs_, new int[]{0, 1, 1, 0}, _color_2);
    }

    /**
     * Gives the sample, standard and difference texts a shared 14 size and one colour for each
     * role. The loop styles page 0 and stops there, except in SameColorDiffLight, where page 1 is
     * styled too. CieLab then styles the c and h rows of its page 1.
     */
    private void customColorTextViewPresent() {
        float _textSize = 14.0F;
        TextView _tv;
        for (int idx_ = 0; idx_ < 2; idx_++) {
            _tv = viewArrayList_colordiff.get(idx_).findViewById(R.id.textView_sample_c);
            _tv.setTextSize(_textSize);
            _tv.setTextColor(android.graphics.Color.parseColor("#800000ff"));
            _tv = viewArrayList_colordiff.get(idx_).findViewById(R.id.textView_sample_h);
            _tv.setTextSize(_textSize);
            _tv.setTextColor(android.graphics.Color.parseColor("#800000ff"));
            _tv = viewArrayList_colordiff.get(idx_).findViewById(R.id.textView_sample_b);
            _tv.setTextSize(_textSize);
            _tv.setTextColor(android.graphics.Color.parseColor("#800000ff"));
            _tv = viewArrayList_colordiff.get(idx_).findViewById(R.id.textView_sample_k);
            _tv.setTextSize(_textSize);
            _tv.setTextColor(android.graphics.Color.parseColor("#800000ff"));

            _tv = viewArrayList_colordiff.get(idx_).findViewById(R.id.textView_standard_c);
            _tv.setTextSize(_textSize);
            _tv.setTextColor(android.graphics.Color.parseColor("#80ff0000"));
            _tv = viewArrayList_colordiff.get(idx_).findViewById(R.id.textView_standard_h);
            _tv.setTextSize(_textSize);
            _tv.setTextColor(android.graphics.Color.parseColor("#80ff0000"));
            _tv = viewArrayList_colordiff.get(idx_).findViewById(R.id.textView_standard_b);
            _tv.setTextSize(_textSize);
            _tv.setTextColor(android.graphics.Color.parseColor("#80ff0000"));
            _tv = viewArrayList_colordiff.get(idx_).findViewById(R.id.textView_standard_k);
            _tv.setTextSize(_textSize);
            _tv.setTextColor(android.graphics.Color.parseColor("#80ff0000"));

            _tv = viewArrayList_colordiff.get(idx_).findViewById(R.id.textView_diff_c);
            _tv.setTextSize(_textSize);
            _tv.setTextColor(android.graphics.Color.parseColor("#FFBB86FC"));
            _tv = viewArrayList_colordiff.get(idx_).findViewById(R.id.textView_diff_h);
            _tv.setTextSize(_textSize);
            _tv.setTextColor(android.graphics.Color.parseColor("#FFBB86FC"));
            _tv = viewArrayList_colordiff.get(idx_).findViewById(R.id.textView_diff_b);
            _tv.setTextSize(_textSize);
            _tv.setTextColor(android.graphics.Color.parseColor("#FFBB86FC"));
            _tv = viewArrayList_colordiff.get(idx_).findViewById(R.id.textView_diff_k);
            _tv.setTextSize(_textSize);
            _tv.setTextColor(android.graphics.Color.parseColor("#FFBB86FC"));

            if (MainActivity.g_Configurations._colorSpace != Enums.ColorSpace.SameColorDiffLight)
                break;
        }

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
}
