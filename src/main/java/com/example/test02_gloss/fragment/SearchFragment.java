/*
 * Shows the newest colorimeter reading received over BLE, along with a paged list of stored colors
 * that the database matches against it. Pressing the measure button sets MainActivity.g_meterType
 * and sends CMD_MEASURE. The reply comes back as a BZ_Event on the main thread. onEvent checks the
 * reply, builds a Color and appends it to the shared MainActivity.g_meterColors list. It then
 * redraws the spectrum chart and calls updateColor, which repaints the swatch and values and
 * reloads the list from offset 0 through appendColors. Later pages continue from _mOffset_meter on
 * load-more. Label texts follow MainActivity.g_Configurations and are rebuilt in initView and in
 * onHiddenChanged when configuration flags are set.
 */
package com.example.test02_gloss.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.MenuPopupWindow;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.clj.fastble.BleManager;
import com.clj.fastble.utils.BleLog;
import com.example.test02_gloss.BZ_Event;
import com.example.test02_gloss.ColorHistory.ColorFilterAdapter;
import com.example.test02_gloss.ColorHistory.ColorHistory;
import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.R;
import com.example.test02_gloss.db.DBOpenHelper;
import com.example.test02_gloss.models.Color;
import com.example.test02_gloss.utils.BleUtils;
import com.example.test02_gloss.utils.CommonUtils;
import com.example.test02_gloss.utils.Enums;
import com.example.test02_gloss.utils.QLChart;
import com.example.test02_gloss.utils.QLLineChart;
import com.example.test02_gloss.utils.QLPopupView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends BaseFragment, which supplies the layout through getSubId and calls initView with the
 * inflated root. It also overrides BaseFragment's BLE callbacks connectSuccess and
 * connectStateChange, and the similarColor callback. Nearly all state it reads and writes lives in
 * static fields of MainActivity, BleUtils and BleManager. Those fields are shared with the rest of
 * the app rather than owned here.
 */
public class SearchFragment extends BaseFragment{

    /**
     * Root view saved by initView so that updateLayout can still find the connect button when a
     * BLE callback passes null.
     */
    private View _mRootView = null;
    /**
     * Set to the global main activity in initListView and handed to the list adapter as its
     * context.
     */
    private Context mContext;

    private QLLineChart mChart;
    /**
     * Data container passed to QLChart.initLineChart together with mChart; the chart's data lives
     * in this object.
     */
    private LineData mLineData = new LineData();

    private ListView	     list_color_meter;
    /**
     * Backing list of the history ListView; the adapter is built over this same LinkedList
     * instance. Changes therefore appear after notifyDataSetChanged. It is cleared in updateColor
     * and only appended to in appendColors, so load-more pages accumulate.
     */
    private List<ColorHistory> mData_meter = null;
    private ColorFilterAdapter mAdapter_meter = null;
    private SmartRefreshLayout rl_meter;
    /**
     * Rows of the most recent database page only, because appendColors clears it on every call.
     * updateColor uses its size to decide whether the empty-database image is shown.
     */
    private List<Color> _mColors_meter = new ArrayList<Color>();
    /**
     * Database offset for the next page. updateColor resets it to 0, and each appendColors call
     * replaces it with the offset returned by DBOpenHelper.filterColors.
     */
    private Integer _mOffset_meter = 0;


    /**
     * Bound to the main looper, so messages are handled on the UI thread. Its handler only calls
     * super, so a posted message has no further effect here. onDestroy clears its queue and sets
     * the field to null.
     */
    private Handler mHandler = new android.os.Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Loops without end, sleeping 5 s and then posting an empty message to mHandler. The null
     * check stops the posting once onDestroy has cleared the field. An InterruptedException is
     * printed and the loop goes on.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            while(true)
            {
                try {
                    Thread.sleep(5 * 1000);// 每隔5s钟获取一次
                    if(mHandler != null) {
                        mHandler.sendMessage(mHandler.obtainMessage());
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Layout resource that BaseFragment inflates for this fragment.
     */
    @Override
    protected int getSubId() {
        return R.layout.fragment_search;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for BZ_Event delivery. The matching unregister is in onDestroy, so the
        // fragment keeps receiving events while it is hidden.
        EventBus.getDefault().register(this);
    }

    /**
     * Tears down in a fixed order: stops events first, then drops queued handler messages before
     * nulling mHandler so none run later, then clears the chart's pending viewport jobs and child
     * views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mChart.clearAllViewportJobs();
        mChart.removeAllViewsInLayout();
        mChart.removeAllViews();
    }

    /**
     * MAIN thread mode means EventBus delivers this on the UI thread. As a result, the
     * runOnUiThread call below runs its Runnable straight away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BZ_Event event){
        // Handles only colorimeter replies, and only while the global current fragment is a
        // SearchFragment. A measurement that arrives while another page is current is not added to
        // g_meterColors here.
        if (event.getEventType() == BZ_Event.EventType.event_colormeter && MainActivity.g_curFragment instanceof SearchFragment) {
            BleLog.i("onEvent handle(searchfragment)...");

            if (event.getData().size() < 50) { //根据返回字节是否小于50来间接校验协议
                BleUtils.protocol_state = BleUtils.E_PROTOCOL_STATE.STATE_ERROR;
            }else if(!BleUtils.responseSuccess(event.getData())){ //根据返回的状态校验
                // responseSuccess checks the reply's status in the data; a failure is flagged as
                // STATE_FAILED rather than STATE_ERROR, and each state leads to a different toast
                // below.
                BleUtils.protocol_state = BleUtils.E_PROTOCOL_STATE.STATE_FAILED;
            }else{ //fill
                // g_meterType was set by the measure button, so the Color is built for the Value
                // meter type from the raw reply bytes, with no base color. The result becomes the
                // newest entry, and later code reads it as the last element of g_meterColors.
                Color color = CommonUtils.builtupColor(MainActivity.g_meterType, event.getData(), null, true);
                MainActivity.g_meterColors.add(color);
            }

            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // The fill branch above does not assign protocol_state, so the chart and
                    // values are refreshed only when protocol_state already holds STATE_NORMAL.
                    // Any other state shows a toast instead.
                    if (BleUtils.protocol_state == BleUtils.E_PROTOCOL_STATE.STATE_NORMAL) {
                        if(MainActivity.g_meterColors.size() > 0) {
                            // Plots the spectrum of the newest color, i.e. the last element of the
                            // shared list, into this fragment's chart.
                            QLChart.getInstance(null).updateData(mChart, MainActivity.g_meterColors.get(MainActivity.g_meterColors.size()-1).getSpectrums(), false, false);

                            //更新色差颜色
                            updateColor();
                        }

                    }else{
                        // STATE_ERROR, set for replies shorter than 50 bytes, gets the
                        // format-error text. Every other non-normal state, including STATE_FAILED,
                        // gets the result-error text.
                        String _info;
                        if(BleUtils.protocol_state == BleUtils.E_PROTOCOL_STATE.STATE_ERROR){
                            _info = getString(R.string.ble_protocol_format_error);
                        }else{
                            _info = getString(R.string.ble_protocol_result_error);
                        }
                        Toast.makeText(getActivity(), _info, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }


    /**
     * Configuration is read first because the colour-space string and page labels set next are
     * built from MainActivity.g_Configurations. The chart and list are set up after the buttons
     * and popup. updateColor depends on mChart, mData_meter and mAdapter_meter all existing, and
     * they are created here.
     */
    @Override
    protected void initView(View rootView) {
        _mRootView = rootView;
        //Read configurations
        CommonUtils.initConfig(MainActivity.g_Configurations);
        //1.update lightsource and angle
        updateLightSourceAndAngle(rootView);
        //2.update page labels
        updatePageslabels(rootView);
        //3.set button listeners
        setButtonListeners(rootView);
        //5.set popmenu listener
        setXPopupMenu(rootView);
        //6.create line chart
        mChart = (QLLineChart)rootView.findViewById(R.id.home_chart1);
        // The chart type is assigned before initLineChart runs on the chart. updateData is then
        // called twice with no spectrum, once with each value of the third argument.
        mChart._type = QLLineChart.E_CHART_TYPE.e_chart_meter;
        QLChart.getInstance(this).initLineChart(mChart, mLineData);
        QLChart.getInstance(null).updateData(mChart, null, true, true);
        QLChart.getInstance(null).updateData(mChart, null, false, true);

        initViewLayout(rootView);

        // Pull-to-refresh is turned off, so this layout only triggers load-more, which fetches the
        // next database page.
        rl_meter = rootView.findViewById(R.id.refreshlayout_history_meter);
        rl_meter.setEnableRefresh(false);
        rl_meter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // With no measurement there is no base color to match against, so nothing is
                // loaded. finishLoadMore is still called, so the loading indicator closes after
                // 500 ms either way.
                if(MainActivity.g_meterColors.size() > 0)
                {
                    // Continues from _mOffset_meter, which the previous appendColors call left
                    // pointing past the last page read. The base is the newest measurement, so the
                    // list keeps matching the current reading.
                    appendColors(Enums.MeterType.Value, _mOffset_meter, MainActivity.g_meterColors.get(MainActivity.g_meterColors.size()-1));
                }
                rl_meter.finishLoadMore(500);
            }
        });

        initListView(rootView);
    }

    /**
     * Adjusts the shared page layout for meter mode. The standard/sample icons and labels are
     * hidden but keep their space, because INVISIBLE is used rather than GONE.
     */
    private void initViewLayout(View rootView){
        updateLayout(rootView);

        rootView.findViewById(R.id.imageView_standard).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.imageView_sample).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.tv_standard).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.tv_sample).setVisibility(View.INVISIBLE);
        LineChart chart_meter = (LineChart)rootView.findViewById(R.id.home_chart1);
        // The chart's ConstraintLayout params are edited in place and set back: top margin 0 and
        // bottom margin 5, both in pixels as layout margins are.
        ConstraintLayout.LayoutParams lay_params = ((ConstraintLayout.LayoutParams)chart_meter.getLayoutParams());
        lay_params.topMargin = 0;
        lay_params.bottomMargin = 5;
        chart_meter.setLayoutParams(lay_params);
    }

    /**
     * Must run before updateColor or appendColors, because both use mData_meter and
     * mAdapter_meter, which are created here.
     */
    private void initListView(View view){

        mContext = MainActivity.g_mainActivity;

        list_color_meter = view.findViewById(R.id.lv_history_meter);
        mData_meter = new LinkedList<ColorHistory>();
        // The cast holds because mData_meter has just been created as a LinkedList on the line
        // above.
        mAdapter_meter = new ColorFilterAdapter((LinkedList<ColorHistory>) mData_meter, mContext);

        list_color_meter.setAdapter(mAdapter_meter);
        // The clicked position indexes mData_meter directly, since the ListView has no header rows
        // and the adapter shows that same list.
        list_color_meter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                FragmentManager fm = MainActivity.g_mainActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // The detail fragment is added on top of the main container rather than replacing
                // this one. It receives the clicked row's Color and this fragment as its caller.
                // The back-stack entry below lets Back remove it and return here.
                transaction.add(R.id.main_page_container, new ColorDetailFragment(ColorDetailFragment.E_ENTER_TYPE.e_enter_type_filter, mData_meter.get(position).getColor(), SearchFragment.this), ColorDetailFragment.class.toString());
                {
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });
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
     * Runs when this fragment is shown or hidden by a transaction; work is done only when it
     * becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // _config_modified is a bit set. Any bit in 0xF0 rebuilds the colour-space string, labels
        // and display values. When neither 0x80 nor 0x40 is set and 0x10 is, only the newest value
        // is redrawn. The high nibble is then cleared. Example: 0x35 passes the 0xF0 test,
        // 0x35&0xC0 is 0, and 0x35&0x10 is 0x10, so updateColorValue runs. The flag then becomes
        // 0x35&0x0F = 0x05, leaving the low bits for other handlers.
        if(!hidden) {
            //如果有重要的配置发生修改，则重新刷新ui
            if((MainActivity.g_Configurations._config_modified&0xF0) > 0)
            {
                updateLightSourceAndAngle(getView());
                updatePageslabels(getView());
                CommonUtils.updateColorDisplayValues(Enums.MeterType.Value.getValue());


                if((MainActivity.g_Configurations._config_modified&0xC0)<=0) { //仅仅需要更新当前命中值
                    if((MainActivity.g_Configurations._config_modified&0x10) > 0) {
                        // With no measurement yet, null is passed in place of a color.
                        CommonUtils.updateColorValue(Enums.MeterType.Value.getValue(), getView(),null, null, null, null, MainActivity.g_meterColors.size() > 0 ? MainActivity.g_meterColors.get(MainActivity.g_meterColors.size()-1) : null);
                    }
                }

                //清除已处理的配置修改标志
                MainActivity.g_Configurations._config_modified &= (byte)~0xF0;

            }


            if((MainActivity.g_Configurations._tolerance_modified) > 0) {
            }
        }
    }

    //显示光源、视场角
    private void updateLightSourceAndAngle(@NonNull View view){
        // Builds the colour-space caption as "SCI/" plus the mapped light-source name plus the
        // field angle. For example, a source mapped to X with angle Ten gives "SCI/X/10º". An
        // angle other than Two or Ten adds no suffix. A source missing from the map appends
        // "null", following Java string concatenation.
        String _strColorSpace = "SCI/";
        _strColorSpace += Enums.lightSourceMap2Str.get(MainActivity.g_Configurations._lightSource);
        switch (MainActivity.g_Configurations._lightAngle) {
            case Two:
                _strColorSpace += "/2º";
                break;
            case Ten:
                _strColorSpace += "/10º";
                break;
        }

        TextView _tv_color_space = (TextView) view.findViewById(R.id.textView_color_space);
        _tv_color_space.setText(_strColorSpace);
    }

    /**
     * Every call first resets visibility, so switching between color spaces never leaves fields
     * hidden from an earlier choice. tv_a_ and tv_b_ are the value fields for the second and third
     * rows. The first value field, textView_sample_c, is never hidden here.
     */
    private void updatePageslabels(View view){
        TextView tv_L = view.findViewById(R.id.textView2);
        TextView tv_a = view.findViewById(R.id.textView4);
        TextView tv_a_ = view.findViewById(R.id.textView_sample_h);
        TextView tv_b = view.findViewById(R.id.textView5);
        TextView tv_b_ = view.findViewById(R.id.textView_sample_b);
        TextView tv_k = view.findViewById(R.id.textView_k);
        TextView tv_k_ = view.findViewById(R.id.textView_sample_k);
        // K is hidden by default and made visible again only for CMYK. The second and third
        // values are shown by default; the spaces below that lack them hide them again.
        tv_k.setVisibility(View.INVISIBLE);
        tv_k_.setVisibility(View.INVISIBLE);
        tv_a.setVisibility(View.VISIBLE);
        tv_a_.setVisibility(View.VISIBLE);
        tv_b.setVisibility(View.VISIBLE);
        tv_b_.setVisibility(View.VISIBLE);
        // Spaces that share CIELab layout fall through to the CieLab case. A color space not
        // listed keeps the previous label texts but gets the default visibility above.
        switch(MainActivity.g_Configurations._colorSpace)
        {
            case SameColorDiffLight:
            case TinctS:
            case ColorChange:
            case CP:
            case CieLab:
                tv_L.setText("L:");
                tv_a.setText("a*:");
                tv_b.setText("b*:");
                break;
            case CieLch:
                tv_L.setText("L:");
                tv_a.setText("c*:");
                tv_b.setText("h:");
                break;
            case HunterLab:
                tv_L.setText("HL:");
                tv_a.setText("Ha*:");
                tv_b.setText("Hb*:");
                break;

            case Luv:
                tv_L.setText("L:");
                tv_a.setText("u*:");
                tv_b.setText("v*:");
                break;

            case XYZ:
                tv_L.setText("X:");
                tv_a.setText("Y:");
                tv_b.setText("Z:");
                break;

            case Yxy:
                tv_L.setText("Y:");
                tv_a.setText("x:");
                tv_b.setText("y:");
                break;

            case RGB:
                tv_L.setText("R:");
                tv_a.setText("G:");
                tv_b.setText("B:");
                break;

            case CMYK:
                tv_L.setText("C:");
                tv_a.setText("M:");
                tv_b.setText("Y:");
                tv_k.setText("K:");
                tv_k.setVisibility(View.VISIBLE);
                tv_k_.setVisibility(View.VISIBLE);
                break;

            case Munsell:
                tv_L.setText("H:");
                tv_a.setText("v:");
                tv_b.setText("c:");
                break;

            case Yellowness:
                tv_L.setText("E313-73:");
                tv_a.setText("E313-10:");
                tv_b.setText("D1925:");
                break;

            case Blackness:
                tv_L.setText("My:");
                tv_a.setText("dM:");
                tv_b.setText("Mc:");
                break;

            // Whiteness-style spaces with two results keep two rows and hide the third label and
            // its value.
            case ASTMWhiteness:
                tv_L.setText("E313-10:");
                tv_a.setText("E313-73:");

                tv_b.setVisibility(View.INVISIBLE);
                tv_b_.setVisibility(View.INVISIBLE);
                break;

            case CieWhiteness:
                tv_L.setText("CIE:");
                tv_a.setText("Tint:");

                tv_b.setVisibility(View.INVISIBLE);
                tv_b_.setVisibility(View.INVISIBLE);
                break;

            case GANZWhiteness:
                tv_L.setText("Ganz:");
                tv_a.setText("Tint:");

                tv_b.setVisibility(View.INVISIBLE);
                tv_b_.setVisibility(View.INVISIBLE);
                break;

            case HunterWhiteness:
                tv_L.setText("Hunter1960:");
                tv_a.setText("GB/T5950:");

                tv_b.setVisibility(View.INVISIBLE);
                tv_b_.setVisibility(View.INVISIBLE);
                break;

            // Single-result spaces show only the first row; both the second and third label/value
            // pairs are hidden.
            case TaubleWhiteness:
                tv_L.setText("Taube:");
                tv_a.setVisibility(View.INVISIBLE);
                tv_a_.setVisibility(View.INVISIBLE);
                tv_b.setVisibility(View.INVISIBLE);
                tv_b_.setVisibility(View.INVISIBLE);
                break;

            case BergerWhiteness:
                tv_L.setText("Berger:");
                tv_a.setVisibility(View.INVISIBLE);
                tv_a_.setVisibility(View.INVISIBLE);
                tv_b.setVisibility(View.INVISIBLE);
                tv_b_.setVisibility(View.INVISIBLE);
                break;

            case R457Whiteness:
                tv_L.setText("R457/ISO2470:");
                tv_a.setVisibility(View.INVISIBLE);
                tv_a_.setVisibility(View.INVISIBLE);
                tv_b.setVisibility(View.INVISIBLE);
                tv_b_.setVisibility(View.INVISIBLE);
                break;

            case GBWhiteness:
                tv_L.setText("GB/T17644:");
                tv_a.setVisibility(View.INVISIBLE);
                tv_a_.setVisibility(View.INVISIBLE);
                tv_b.setVisibility(View.INVISIBLE);
                tv_b_.setVisibility(View.INVISIBLE);
                break;

            case ITA:
                tv_L.setText("ITA°:");
                tv_a.setVisibility(View.INVISIBLE);
                tv_a_.setVisibility(View.INVISIBLE);
                tv_b.setVisibility(View.INVISIBLE);
                tv_b_.setVisibility(View.INVISIBLE);
                break;
            case HSB:
                tv_L.setText("H:");
                tv_a.setText("S:");
                tv_b.setText("B:");
                break;
            case HLS:
                tv_L.setText("H:");
                tv_a.setText("L:");
                tv_b.setText("S:");
                break;
            case LRV:
                tv_L.setText("LRV:");
                tv_a.setVisibility(View.INVISIBLE);
                tv_a_.setVisibility(View.INVISIBLE);
                tv_b.setVisibility(View.INVISIBLE);
                tv_b_.setVisibility(View.INVISIBLE);
                break;
        }

    }

    /**
     * rootView may be null when called from the BLE callbacks. The root saved in initView is used
     * instead, so this must not run before initView.
     */
    private void updateLayout(View rootView) {
        TextView _btn_connect_bluetooth;
        if (rootView != null) {
            _btn_connect_bluetooth = rootView.findViewById(R.id.imgbtn_connect_bluetooth);
        } else {
            _btn_connect_bluetooth = _mRootView.findViewById(R.id.imgbtn_connect_bluetooth);
        }

        // State 0 shows the connect text and any state other than 0 or 1 shows the disconnect
        // text. State 1 leaves whatever text is already there. For example, a change from 0 to 1
        // keeps the connect text until the state becomes 2.
        if (MainActivity.g_bluetoothConnectState == 0) {
            _btn_connect_bluetooth.setText("连接设备");
        } else if (MainActivity.g_bluetoothConnectState == 1) {

        } else {
            _btn_connect_bluetooth.setText("断开设备");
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
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, @Nullable ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Wires the four page buttons; each reads or sets globals and opens other fragments on top of
     * the main container.
     */
    private void setButtonListeners(View rootView) {
        TextView _btn_connect_bluetooth = rootView.findViewById(R.id.imgbtn_connect_bluetooth);
        _btn_connect_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State 2 disconnects every device and destroys the BleManager instance. State 0
                // opens the Bluetooth device page. State 1 does nothing, so taps are ignored while
                // the state is 1.
                if (MainActivity.g_bluetoothConnectState == 2) {
                    BleManager.getInstance().disconnectAllDevice();
                    BleManager.getInstance().destroy();
                } else if (MainActivity.g_bluetoothConnectState == 0) {
                    // Added on top with a back-stack entry; connectSuccess later pops the top
                    // back-stack entry.
                    FragmentManager fm = MainActivity.g_mainActivity.getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(R.id.main_page_container, new BlueToothFragment(), BlueToothFragment.class.toString());
                    {
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            }
        });

        Button _btn_grabcolor = rootView.findViewById(R.id.imgbtn_test_grabcolor);
        _btn_grabcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = MainActivity.g_mainActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(R.id.main_page_container, new GrabColorFragment(null), GrabColorFragment.class.toString());
                {
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

        Button _btn_test = rootView.findViewById(R.id.imgbtn_test_value);
        _btn_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the meter-type bit set and then sets only the Value bit, so onEvent
                // builds the reply as a Value reading. The send must follow this, because onEvent
                // reads g_meterType when the reply arrives.
                MainActivity.g_meterType = 0;
                MainActivity.g_meterType |= Enums.MeterType.Value.getValue();
                BleUtils.BLE_Send(BleUtils.CmdType.CMD_MEASURE,false);
            }
        });

        Button _btn_history = rootView.findViewById(R.id.imgbtn_test_history);
        _btn_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = MainActivity.g_mainActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(R.id.main_page_container, new FilterHistoryFragment(FilterHistoryFragment.E_FILTERHISTORY_TYPE.e_type_meter), FilterHistoryFragment.class.toString());
                {
                    // The back-stack entry is recorded under the name pushstackfilterhistory,
                    // unlike the unnamed entries used for the other pages.
                    transaction.addToBackStack("pushstackfilterhistory");
                    transaction.commit();
                }
            }
        });
    }

    //蓝牙连接状态回调函数
    @Override
    public void connectSuccess() {
        // Pops the top back-stack entry, closes the shared progress dialog and shows the bottom
        // tab bar again. The button text is then refreshed through the stored root view.
        MainActivity.g_mainActivity.getSupportFragmentManager().popBackStack();
        MainActivity.progressDialog.dismiss();
        BottomNavigationView tabbar = (BottomNavigationView)MainActivity.g_mainActivity.findViewById(R.id.tabbar);
        tabbar.setVisibility(View.VISIBLE);
        updateLayout(null);
    }

    /**
     * Called on BLE state changes; only the connect button's text depends on the state here.
     */
    @Override
    public void connectStateChange(){
        updateLayout(null);
    }

    /**
     * Requires g_meterColors to be non-empty, since the newest color is read before the size check
     * near the end. Both callers meet this: onEvent checks the size, and similarColor adds a color
     * first. Text sizes are set first, then the swatch, name, values and text colors. Last, the
     * history list is reloaded from offset 0 against the newest color.
     */
    private void updateColor() {
        this.customColorTextViewPresent();

        //设置色块
        View[] _views = {getView().findViewById(R.id.view_color_value)};
        Color _color_obj = MainActivity.g_meterColors.get(MainActivity.g_meterColors.size()-1);
        // Packs the 8-bit channels into an RGB int with no alpha bits. For example, red 255, green
        // 128 and blue 0 give 0xFF8000, which is 16744448.
        int _color =  _color_obj._red<<16|_color_obj._green<<8|_color_obj._blue;
        int[] shapeidxs = {8};
        int[] bstrokes ={1} ;
        // A single view, with shape index 8 and stroke flag 1 in the matching arrays; the three
        // arrays are read index by index together.
        CommonUtils.setColorView(_views, shapeidxs, bstrokes, _color);

        ((TextView) getView().findViewById(R.id.tv_color_name)).setText(MainActivity.g_meterColors.get(MainActivity.g_meterColors.size()-1)._name);


        //设置颜色值
        CommonUtils.updateColorValue(MainActivity.g_meterType, getView(),null, null, null, null, MainActivity.g_meterColors.size() > 0 ? MainActivity.g_meterColors.get(MainActivity.g_meterColors.size()-1) : null);

        {
            // The value text takes the measured color itself. The name and label texts get the
            // inverse-color treatment computed from the same color.
            TextView[] _textviews = { (TextView) getView().findViewById(R.id.textView_colorvalue_value)};
            CommonUtils.setColorTextView(_textviews, _color);
            CommonUtils.setInverseColorTextView(new TextView[] { (TextView) getView().findViewById(R.id.tv_color_name),
                    (TextView) getView().findViewById(R.id.textView2),
                    (TextView) getView().findViewById(R.id.textView4),
                    (TextView) getView().findViewById(R.id.textView5),
                    (TextView) getView().findViewById(R.id.textView_k),
                    (TextView) getView().findViewById(R.id.textView_sample_c),
                    (TextView) getView().findViewById(R.id.textView_sample_h),
                    (TextView) getView().findViewById(R.id.textView_sample_b),
                    (TextView) getView().findViewById(R.id.textView_sample_k)}, _color);
        }
        updateLightSourceAndAngle(getView());

        // The adapter is notified right after clearing, so old rows disappear before the new page
        // loads and the offset restarts at 0.
        mData_meter.clear();
        mAdapter_meter.notifyDataSetChanged();
        _mOffset_meter = 0;
        if(MainActivity.g_meterColors.size() > 0)
        {
            Color color_base = MainActivity.g_meterColors.get(MainActivity.g_meterColors.size()-1);
            appendColors(Enums.MeterType.Value, _mOffset_meter, color_base);
            // _mColors_meter counts every row of the first page, including a row with the base
            // color's id that appendColors keeps out of the list. The database image is shown only
            // when the page came back empty.
            if(_mColors_meter.size() > 0)
            {
                getView().findViewById(R.id.iv_database).setVisibility(View.INVISIBLE);
            }else{
                getView().findViewById(R.id.iv_database).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * filterColors fills seven parallel lists, where index i in each describes the same stored
     * color, and writes the next offset into offset_new. Each row is rebuilt as a Sample-type
     * Color relative to c and then has its stored fields copied in. _mColors_meter holds only this
     * page, while mData_meter is appended to.
     */
    private void appendColors(Enums.MeterType meterType, Integer offset, Color c)
    {
        _mColors_meter.clear();
        List<List<Byte>> bytess = new ArrayList<List<Byte>>();
        List<String> ids = new ArrayList<String>();
        List<String> parentids = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        List<Integer> types = new ArrayList<Integer>();
        List<Integer> favorites = new ArrayList<Integer>();
        List<Long> timestamps = new ArrayList<Long>();
        AtomicInteger offset_new = new AtomicInteger();
        DBOpenHelper.getInstance().filterColors(meterType, offset, c, bytess, ids, parentids, names, types, favorites, timestamps, offset_new);

        // Saved before building rows, so the next load-more starts where this query ended, even
        // for an empty page.
        _mOffset_meter = offset_new.get();
        for(int i = 0; i < bytess.size(); i++)
        {
            // Each row's bytes are copied into a new ArrayList before building, and c is passed as
            // the base, so values are computed relative to the current measurement.
            Color color = CommonUtils.builtupColor(Enums.MeterType.Sample.getValue(), new ArrayList<Byte>(bytess.get(i)), c, false);
            color._id = ids.get(i);
            color._parent_id = parentids.get(i);
            color._name = names.get(i);
            color._type = types.get(i);
            // Only the stored value 1 means favorite; 0 or any other value gives false.
            color._favorite = favorites.get(i) == 1 ? true : false;
            color._timestamp = timestamps.get(i);

            _mColors_meter.add(color);

            // A row whose id matches the base color's id, ignoring case, is kept in _mColors_meter
            // but left out of the list, so the reading does not appear among its own matches.
            if(color._id.compareToIgnoreCase(c._id) != 0) {
                ColorHistory colorhistory = new ColorHistory(color);
                mData_meter.add(colorhistory);
            }

        }

        // The adapter is notified only when rows were read. An empty page leaves the list as it
        // was, which after updateColor's clear means an empty list.
        if(bytess.size() > 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mAdapter_meter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * setTextSize with a bare number uses sp units. The labels and their values are set to 12 and
     * the main color value to 14.
     */
    private void customColorTextViewPresent() {
        ((TextView) getView().findViewById(R.id.textView_sample_c)).setTextSize(12);
        ((TextView) getView().findViewById(R.id.textView_sample_h)).setTextSize(12);
        ((TextView) getView().findViewById(R.id.textView_sample_b)).setTextSize(12);
        ((TextView) getView().findViewById(R.id.textView_sample_k)).setTextSize(12);
        ((TextView) getView().findViewById(R.id.textView2)).setTextSize(12);
        ((TextView) getView().findViewById(R.id.textView4)).setTextSize(12);
        ((TextView) getView().findViewById(R.id.textView5)).setTextSize(12);
        ((TextView) getView().findViewById(R.id.textView_k)).setTextSize(12);//颜色值标题

        ((TextView) getView().findViewById(R.id.tv_color_name)).setTextSize(12);
        ((TextView) getView().findViewById(R.id.textView_colorvalue_value)).setTextSize(14);//颜色值
    }

    //设置通用弹出菜单
    private void setXPopupMenu(View rootView)
    {
        // Builds one XPopup instance per initView call, attached to the menu button through
        // watchView and reused for every click.
        ImageButton _popmenuBtn = rootView.findViewById(R.id.imgBtn_popmenu);
        XPopup.Builder builder = new XPopup.Builder(getContext())
                        .popupAnimation(PopupAnimation.ScrollAlphaFromTop);
        builder.watchView(_popmenuBtn);
        // The popup content is QLPopupView.CustomAttachPopup. Its items and their handling are
        // defined there, not in this fragment.
        BasePopupView popupview = builder.asCustom(new QLPopupView.CustomAttachPopup(getContext()));

        _popmenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupview.show();
            }
        });
    }
    /**
     * Builds a fresh PopupMenu from menu_fragment_home on every click of the same button that
     * setXPopupMenu wires. Whichever of the two methods runs last owns the click listener.
     */
    private void setPopupMenu(View rootView)
    {
        ImageButton _popmenuBtn = (ImageButton)rootView.findViewById(R.id.imgBtn_popmenu);
        _popmenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_fragment_home, popupMenu.getMenu());

                try {
                    // Reflection on the private mPopup field reaches PopupMenu's MenuPopupHelper.
                    // From the StandardMenuPopup it wraps, it gets the MenuPopupWindow and its
                    // ListView. The listed exceptions are printed and the menu is shown with its
                    // default selector.
                    Field field = popupMenu.getClass().getDeclaredField("mPopup");
                    field.setAccessible(true);

                    //参照androidx.appcompat.view.menu.MenuPopupHelper实现
                    MenuPopupHelper menuPopupHelper = (MenuPopupHelper) field.get(popupMenu);
                    Object popup = menuPopupHelper.getPopup();
                    Class<?> popupWindowCls = Class.forName("androidx.appcompat.view.menu.StandardMenuPopup");
                    Field listViewField = popupWindowCls.getDeclaredField("mPopup");
                    listViewField.setAccessible(true);
                    //列表选中背景设为透明
                    MenuPopupWindow menuPopupWindow = (MenuPopupWindow)listViewField.get(popup);
                    ListView menuListView = menuPopupWindow.getListView();
                    // ColorDrawable(0) is a fully transparent color, so pressed items show no
                    // highlight.
                    menuListView.setSelector(new ColorDrawable(0));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                // Reads the same private helper again and forces menu icons to show. Any exception
                // here is printed and the menu still opens, without icons.
                try {
                    Field field = popupMenu.getClass().getDeclaredField("mPopup");
                    field.setAccessible(true);

                    MenuPopupHelper mHelper = (MenuPopupHelper) field.get(popupMenu);
                    mHelper.setForceShowIcon(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The item listener is attached just after show; that still happens before any
                // item can be tapped, since both run in the same click handler.
                popupMenu.show();

                //监听事件
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // 控件每一个item的点击事件
                        switch (item.getItemId()) {
                            // Both known items only show a short toast; returning true marks every
                            // click as handled, including unknown ids.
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

                switch (view.getId())
                {
                    case R.id.add:
                        popupMenu.getMenu().findItem(R.id.menu_item2).setVisible(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Callback that receives a color chosen elsewhere. It makes that color the newest entry in
     * g_meterColors, which is the same list onEvent fills. It then redraws the page as if it had
     * been measured.
     */
    @Override
    public void similarColor(@NonNull Color color)
    {
        // After the add, updateColor always finds the list non-empty. The no-argument Handler uses
        // the calling thread's looper, and the chart and page redraw run 200 ms later on that
        // looper.
        MainActivity.g_meterColors.add(color);
        //直接使用postDelayed()方法,后面指定一个时长(毫秒为单位)
        new Handler().postDelayed(new Runnable(){
            public void run() {
                QLChart.getInstance(null).updateData(mChart, MainActivity.g_meterColors.get(MainActivity.g_meterColors.size()-1).getSpectrums(), false, false);
                updateColor();
            }
        }, 200);

    }
}
