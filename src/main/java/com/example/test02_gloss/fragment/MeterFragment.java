/*
 * Shows the latest color measurement from a Bluetooth meter. A tap on the test button or the color
 * swatch sends a measure command, and the reply arrives as a BZ_Event on the main thread. onEvent
 * checks the reply, builds a Color and appends it to the shared MainActivity.g_meterColors list;
 * its UI step then redraws the spectrum chart and the value pages from the last entry. The pager
 * holds three pages for CieLab and two for other color spaces, and the chart's page index follows
 * that choice. Configuration, meter type and color history live in MainActivity statics, and
 * updatePresent clears the upper config-modified bits after reading them.
 */
package com.example.test02_gloss.fragment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager.widget.ViewPager;

import com.clj.fastble.utils.BleLog;
import com.example.test02_gloss.BZ_Event;
import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.R;
import com.example.test02_gloss.X_PagerAdapter;
import com.example.test02_gloss.models.Color;
import com.example.test02_gloss.utils.BleUtils;
import com.example.test02_gloss.utils.ColorUtils;
import com.example.test02_gloss.utils.CommonUtils;
import com.example.test02_gloss.utils.Enums;
import com.example.test02_gloss.utils.QLChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeterFragment extends BaseFragment {

    private Context mContext;
    // 折线图数据集合
    private LineData mLineData = new LineData();
    /**
     * Found in initView on the page that holds chart1, so it stays null during the first
     * updatePresent call that initView makes.
     */
    private LineChart mChart;

    private LinearLayout viewGroup_colordiff;
    private ViewPager viewPager_colordiff;
    private X_PagerAdapter myPagerAdapter_colordiff;
    /**
     * Backing list shared with the pager adapter, and InitViewPage clears and refills it. Index 0
     * is always the first subview, and index 1 is the second subview for CieLab or the third
     * otherwise.
     */
    private ArrayList<View> viewArrayList_colordiff = new ArrayList<>();

    /**
     * Inflated once in initView and reused on every pager rebuild, so they must exist before
     * InitViewPage runs.
     */
    View subview_sw_first   = null;
    View subview_sw_second  = null;
    View subview_sw_third   = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Assumes initView has run, because viewPager_colordiff and mChart are dereferenced
        // without null checks.
        viewPager_colordiff.clearOnPageChangeListeners();
        EventBus.getDefault().unregister(this);

        // Drops any queued messages before the reference is cleared, so nothing is delivered to a
        // dead fragment.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mChart.clearAllViewportJobs();
        mChart.removeAllViewsInLayout();
        mChart.removeAllViews();
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Sleeps 5 s and then sends an empty message, forever. An InterruptedException is only
     * printed, so the loop keeps going.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(5*1000);//设置5s循环
                    //用handler发送消息
                    mHandler.sendMessage(mHandler.obtainMessage());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BZ_Event event){

        // Ignores other event types, and color-meter replies that arrive while another fragment is
        // current.
        if (event.getEventType() != BZ_Event.EventType.event_colormeter || !(MainActivity.g_curFragment instanceof MeterFragment)) {
            return;
        }

        // The do/while(false) lets each failed check break straight to the UI step, which then
        // reports the protocol state.
        do{
            BleLog.i("onEvent handle...");
            // Replies shorter than 50 entries are marked as a format error before responseSuccess
            // is consulted.
            if (event.getData().size() < 50) {
                BleUtils.protocol_state = BleUtils.E_PROTOCOL_STATE.STATE_ERROR;
                break;
            }
            if (!BleUtils.responseSuccess(event.getData())) {
                BleUtils.protocol_state = BleUtils.E_PROTOCOL_STATE.STATE_FAILED;
                break;
            }

            Color _color_obj = CommonUtils.builtupColor(MainActivity.g_meterType, event.getData(),null, true);
            // Only results taken with the Value bit set are kept; both measure handlers set
            // g_meterType to exactly that bit.
            if((MainActivity.g_meterType & Enums.MeterType.Value.getValue()) > 0) {
                MainActivity.g_meterColors.add(_color_obj);
            }
        }while(false);

        //此处更新UI,要运行在主线程中
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(BleUtils.protocol_state == BleUtils.E_PROTOCOL_STATE.STATE_NORMAL){
                    // Plots the spectrum of the newest color in the shared history.
                    QLChart.getInstance(null).updateData(mChart, MainActivity.g_meterColors.get(MainActivity.g_meterColors.size()-1).getSpectrums(), true, false);
                    updateColor();
                }else{
                    String _info = null;
                    if(BleUtils.protocol_state == BleUtils.E_PROTOCOL_STATE.STATE_ERROR){
                        _info = getString(R.string.ble_protocol_format_error);
                    } else {
                        _info = getString(R.string.ble_protocol_result_error);
                    }

                    Toast.makeText(getActivity(), _info, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected int getSubId() {
        return R.layout.fragment_meter;
    }

    @Override
    protected void initView(View rootView) {

        mContext = MainActivity.g_mainActivity;

        // This first adapter wraps the still-empty list; InitViewPage replaces it with a new
        // adapter over the filled list.
        myPagerAdapter_colordiff = new X_PagerAdapter(viewArrayList_colordiff);

        subview_sw_first = LayoutInflater.from(getContext()).inflate(R.layout.subview_meter_first, null);
        subview_sw_second = LayoutInflater.from(getContext()).inflate(R.layout.subview_meter_second, null);
        subview_sw_third = LayoutInflater.from(getContext()).inflate(R.layout.subview_meter_third, null);

        // Builds the pages before the chart is looked up. mChart is still null here, so
        // updatePresent skips its value clear/refresh block on this call.
        updatePresent(rootView);
        setButtonListeners(rootView);

        ImageButton _popmenuBtn = rootView.findViewById(R.id.imgBtn_popmenu);
        _popmenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(getContext(), view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_fragment_meter, popupMenu.getMenu());
                popupMenu.show();

                //实现点击事件
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_item1: {
                                Toast.makeText(getContext(), "next", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            case R.id.menu_item2: {
                                Toast.makeText(getContext(), "add", Toast.LENGTH_SHORT).show();
                                break;
                            }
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


        // Both choices point at the third subview. For CieLab the list is [first, second, third],
        // giving index 2; otherwise it is [first, third], giving index 1.
        int _chartPageNum = 1;
        if(MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab){
            _chartPageNum = 2;
        }
        mChart = viewArrayList_colordiff.get(_chartPageNum).findViewById(R.id.chart1);
        QLChart.getInstance(this).initLineChart(mChart, mLineData);
        QLChart.getInstance(null).updateData(mChart, null, false, true);

        initViewBackground(rootView);
    }

    /**
     * Applies layer 3 of drawable_shapes as the background of linearLayout_dp on page 0, and also
     * on page 1 for CieLab. The drawable must have at least four layers.
     */
    private void initViewBackground(View rootView) {
        // 获取 linearLayout_dp 的根 LayerDrawable 对象
        LayerDrawable layerDrawable;
        // Below Lollipop it falls back to Resources.getDrawable, because Context.getDrawable needs
        // API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layerDrawable = (LayerDrawable) getActivity().getDrawable(R.drawable.drawable_shapes);
        } else {
            layerDrawable = (LayerDrawable) getActivity().getResources().getDrawable(R.drawable.drawable_shapes);
        }
        // 获取子 LayerDrawable 对象
        ConstraintLayout _layout = viewArrayList_colordiff.get(0).findViewById(R.id.linearLayout_dp);
        _layout.setBackground(layerDrawable.getDrawable(3));
        if(MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab) {
            _layout = viewArrayList_colordiff.get(1).findViewById(R.id.linearLayout_dp);;
            _layout.setBackground(layerDrawable.getDrawable(3));
        }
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
     * Rebuilds the page list, the dot indicators and the adapter for the given color space. It
     * must run before any code reads viewArrayList_colordiff by index.
     */
    private void InitViewPage(View rootView, Enums.ColorSpace colorSpace){

        viewPager_colordiff = rootView.findViewById(R.id.viewPager_tolerance);
        viewGroup_colordiff = rootView.findViewById(R.id.viewGroup_sw);

        viewArrayList_colordiff.clear();
        // Removes the old dots so that the dot count matches the new page count.
        viewGroup_colordiff.removeAllViews();

        switch (colorSpace) {
            case CieLab: {
                viewArrayList_colordiff.add(subview_sw_first);
                viewArrayList_colordiff.add(subview_sw_second);
                viewArrayList_colordiff.add(subview_sw_third);
                break;
            }
            default: {
                viewArrayList_colordiff.add(subview_sw_first);
                viewArrayList_colordiff.add(subview_sw_third);
                break;
            }
        }

        // One dot per page, with the first one selected. The LayoutParams passed to addView
        // replace the 6x6 params set here.
        for (int i = 0; i < viewArrayList_colordiff.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(6, 6);
            imageView.setLayoutParams(layoutParams);
            //初始化装显示页数的点的容器

            if (i == 0) {
                imageView.setImageResource(R.drawable.icon_page_select);
            } else {
                imageView.setImageResource(R.drawable.icon_page_normal);
            }

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(android.graphics.Color.WHITE);
            gradientDrawable.setCornerRadius(8);
            imageView.setBackground(gradientDrawable);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;

            viewGroup_colordiff.addView(imageView, params);
        }

        // The old adapter is told about the changed list before a fresh adapter over the same list
        // takes its place.
        myPagerAdapter_colordiff.notifyDataSetChanged();
        if (myPagerAdapter_colordiff != null) {
            myPagerAdapter_colordiff = null;
        }

        myPagerAdapter_colordiff = new X_PagerAdapter(viewArrayList_colordiff);
        viewPager_colordiff.setAdapter(myPagerAdapter_colordiff);
        // A limit of 2 keeps up to two pages on either side attached. With at most three pages,
        // every page's views stay alive for the findViewById calls elsewhere.
        viewPager_colordiff.setOffscreenPageLimit(2);
        viewPager_colordiff.addOnPageChangeListener(onPageChangeListener);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            setImageBackground(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        //hidden是true,表示fragment隐藏
        //hidden是false,表示fragment在前台显示
        super.onHiddenChanged(hidden);

        // Rebuilds only when a bit in 0xF0 is set. For example, 0x20 & 0xF0 = 0x20 triggers a
        // reset to page 0 and a rebuild, while 0x0F & 0xF0 = 0 leaves the view as it is.
        if (!hidden) {
            do{
                if((MainActivity.g_Configurations._config_modified & 0xF0) > 0){
                    viewPager_colordiff.setCurrentItem(0);
                    updatePresent(getView());
                    break;
                }
            }while(false);
        }
    }

    /**
     * Builds the header string, for example "SCI/<light source>/10º", rebuilds the pager, labels
     * the value rows on page 0, then clears or refreshes the values according to the
     * config-modified bits.
     */
    private void updatePresent(View view){
        String _strColorSpace = "SCI/";
        _strColorSpace += Enums.lightSourceMap2Str.get(MainActivity.g_Configurations._lightSource);
        // Other angle values add no suffix.
        switch(MainActivity.g_Configurations._lightAngle){
            case Ten:{
                _strColorSpace += "/10º";
                break;
            }
            case Two:{
                _strColorSpace += "/2º";
                break;
            }
        }

        TextView _tv_color_space = view.findViewById(R.id.textView_color_space);
        _tv_color_space.setText(_strColorSpace);

        InitViewPage(view, MainActivity.g_Configurations._colorSpace);

        // Color spaces without a case here leave the labels as they were.
        TextView tv_L = viewArrayList_colordiff.get(0).findViewById(R.id.textView2);
        TextView tv_a = viewArrayList_colordiff.get(0).findViewById(R.id.textView4);
        TextView tv_b = viewArrayList_colordiff.get(0).findViewById(R.id.textView5);
        switch(MainActivity.g_Configurations._colorSpace){
            case CieLab:{
                tv_L.setText("L");
                tv_a.setText("a*");
                tv_b.setText("b*");
                break;
            }
            case CieLch:{
                tv_L.setText("L");
                tv_a.setText("c*");
                tv_b.setText("h");
                break;
            }
            case HunterLab:{
                tv_L.setText("HL");
                tv_a.setText("Ha*");
                tv_b.setText("Hb*");
                break;
            }
            case Luv:{
                tv_L.setText("L");
                tv_a.setText("u*");
                tv_b.setText("v*");
                break;
            }
            case RGB:{
                tv_L.setText("R");
                tv_a.setText("G");
                tv_b.setText("B");
                break;
            }
            case XYZ:{
                tv_L.setText("X");
                tv_a.setText("Y");
                tv_b.setText("Z");
                break;
            }
            case Yxy:{
                tv_L.setText("Y");
                tv_a.setText("x");
                tv_b.setText("y");
                break;
            }
        }

        // Skipped on the first call from initView, because the chart is not yet assigned at that
        // point.
        if(null != mChart){
            CommonUtils.updateColorDisplayValues(Enums.MeterType.Value.getValue());
            do{
                // Bits 0xC0 take priority over 0x10. For example, 0x50 & 0xC0 = 0x40, so values
                // and chart are cleared and the 0x10 refresh is skipped. A flag of 0x20 alone does
                // neither.
                if((MainActivity.g_Configurations._config_modified & 0xC0) > 0){
                    CommonUtils.clearColorValue(Enums.MeterType.Value.getValue(),
                            viewArrayList_colordiff.get(0),
                            MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab? viewArrayList_colordiff.get(1):null,
                            null,
                            MainActivity.g_meterColors.size()>0? MainActivity.g_meterColors.get(MainActivity.g_meterColors.size()-1):null, null);

                    CommonUtils.clearColorChart(Enums.MeterType.Value.getValue(), mChart, null);
                    break;
                }
                if((MainActivity.g_Configurations._config_modified & 0x10) > 0){
                    CommonUtils.updateColorValue(Enums.MeterType.Value.getValue(),
                            viewArrayList_colordiff.get(0),
                            MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab? viewArrayList_colordiff.get(1):null,
                            null,
                            null,
                            null,
                            MainActivity.g_meterColors.size()>0? MainActivity.g_meterColors.get(MainActivity.g_meterColors.size()-1):null);
                    break;
                }
            }while(false);
        }

        // Clears the upper four bits and keeps the lower four; for example, 0x5A becomes 0x0A.
        // Both checks above read these bits, so clearing them earlier would skip the clear or
        // refresh.
        MainActivity.g_Configurations._config_modified &= ~0xF0;  // 该指令一定要写在最后
    }

    /**
     * Uses rootView when it is given, otherwise getView(). State 0 moves the guideline to 84%,
     * state 1 leaves it unchanged, and any other state moves it to 92%.
     */
    private void updateLayout(View rootView) {
        Guideline _guideline = (Guideline)(null != rootView?
                rootView.findViewById(R.id.guideline_sw_02) : getView().findViewById(R.id.guideline_sw_02));

        if(MainActivity.g_bluetoothConnectState == 0){
            _guideline.setGuidelinePercent(0.84f);
        }else if(MainActivity.g_bluetoothConnectState == 1){

        }else{
            // 不管是什么都变隐藏
            _guideline.setGuidelinePercent(0.92f);
        }
    }

    private void setButtonListeners(View rootView){

        // The button and the swatch do the same thing: they reset the meter type to just the Value
        // bit and send a measure command. The result returns through onEvent.
        ImageButton _btn_test = rootView.findViewById(R.id.imgbtn_test_sample);
        _btn_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.g_meterType = 0;
                MainActivity.g_meterType |= Enums.MeterType.Value.getValue();

                BleUtils.BLE_Send(BleUtils.CmdType.CMD_MEASURE, false);
            }
        });
        View _view_test = rootView.findViewById(R.id.view_color_sample);
        _view_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.g_meterType = 0;
                MainActivity.g_meterType |= Enums.MeterType.Value.getValue();

                BleUtils.BLE_Send(BleUtils.CmdType.CMD_MEASURE, false);
            }
        });
    }

    /**
     * Relies on dot child i matching page i, since InitViewPage creates both from the same list.
     * It also removes the white rounded background given to each dot at creation.
     */
    private void setImageBackground(int selectItem) {
        int _size = viewArrayList_colordiff.size();
            for (int i = 0; i < _size; i++) {
            ImageView imageView = (ImageView) viewGroup_colordiff.getChildAt(i);
            imageView.setBackground(null);

            if (i == selectItem) {
                imageView.setImageResource(R.drawable.icon_page_select);
            } else {
                imageView.setImageResource(R.drawable.icon_page_normal);
            }
        }
    }

    /**
     * Paints the swatch, refreshes the value pages and writes the RGB text, all from the newest
     * color in the history.
     */
    private void updateColor(){

        customColorTextViewPresent();
        // 更新色块颜色
        View[] _views = {
                getView().findViewById(R.id.view_color_sample),
        };

        Color _color_obj = MainActivity.g_meterColors.get(MainActivity.g_meterColors.size()-1);
        // Packs the channels as 0xRRGGBB with a zero alpha byte. For example, red 0x12, green 0x34
        // and blue 0x56 give 0x123456. Each channel must fit in 0..255, or its bits spill into the
        // neighbouring channel.
        int _color = (_color_obj._red << 16 | _color_obj._green << 8 | _color_obj._blue);
        int[] shapeidxs = {8,};
        int[] bstrokes = {1,};
        CommonUtils.setColorView(_views, shapeidxs, bstrokes, _color);

        CommonUtils.updateColorValue(
                MainActivity.g_meterType,
                viewArrayList_colordiff.get(0),
                MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab? viewArrayList_colordiff.get(1):null,
                null,
                null,
                null,
                MainActivity.g_meterColors.size()>0? MainActivity.g_meterColors.get(MainActivity.g_meterColors.size()-1):null);

        TextView _textView = getView().findViewById(R.id.textView_colorvalue_sample);
        _textView.setText(ColorUtils.colorToRgbString(_color));
        _textView.setTextColor(ColorUtils.getInverseColor(_color));
    }

    /**
     * Sets 12 sp, semi-transparent blue text (alpha 0x80) on the c, h and b fields of page 0, and
     * on only the c and h fields of page 1 for CieLab.
     */
    private void customColorTextViewPresent(){
        TextView _tv = null;

        _tv = viewArrayList_colordiff.get(0).findViewById(R.id.textView_sample_c);
        _tv.setTextSize(12.0f);
        _tv.setTextColor(android.graphics.Color.parseColor("#800000FF"));
        _tv = viewArrayList_colordiff.get(0).findViewById(R.id.textView_sample_h);
        _tv.setTextSize(12.0f);
        _tv.setTextColor(android.graphics.Color.parseColor("#800000FF"));
        _tv = viewArrayList_colordiff.get(0).findViewById(R.id.textView_sample_b);
        _tv.setTextSize(12.0f);
        _tv.setTextColor(android.graphics.Color.parseColor("#800000FF"));

        if(MainActivity.g_Configurations._colorSpace == Enums.ColorSpace.CieLab){
            _tv = viewArrayList_colordiff.get(1).findViewById(R.id.textView_sample_c);
            _tv.setTextSize(12.0f);
            _tv.setTextColor(android.graphics.Color.parseColor("#800000FF"));
            _tv = viewArrayList_colordiff.get(1).findViewById(R.id.textView_sample_h);
            _tv.setTextSize(12.0f);
            _tv.setTextColor(android.graphics.Color.parseColor("#800000FF"));

        }
    }
}
