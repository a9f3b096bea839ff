/*
 * Drives the control screen for whichever of four work modes g_curWorkModel names, using the
 * per-mode ModelData entries in g_modelStates and the BLE device in g_bleDevice, all shared
 * through MainActivity statics. onCreate shows the panels for that mode, fills two ViewPagers with
 * their pages and indicator dots, and binds plus and minus buttons to the adjust_ methods. Those
 * methods step a mode's pending _temp values inside their ranges and echo them into the matching
 * text view. The run button turns the pending values into a 14-byte frame in BLE_BuiltupCmd,
 * writes it through BleManager, marks the mode running or idle, stores it with StoreData and locks
 * or frees the controls through enableUI. Status frames come back as BZ_Event through EventBus,
 * onEvent decodes them into the shared mode states and battery state, and UpdateUI redraws the
 * current mode's time and the summary rows of the other modes.
 */
package com.example.test02_gloss;

import static com.example.test02_gloss.MainActivity.g_bleDevice;
import static com.example.test02_gloss.MainActivity.g_curBatteryState;
import static com.example.test02_gloss.MainActivity.g_curWorkModel;
import static com.example.test02_gloss.MainActivity.g_modelStates;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.aigestudio.wheelpicker.WheelPicker;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.BleLog;
import com.clj.fastble.utils.HexUtil;
import com.example.test02_gloss.MainActivity.BatteryState;
import com.example.test02_gloss.MainActivity.WorkModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecondActivity extends AppCompatActivity {
    /**
     * Page views of the first pager, shown in zp mode. Many methods read entries 0 and 1 by index,
     * so onCreate must add both pages before anything looks up widgets inside them.
     */
    private ArrayList<View> viewArrayList = new ArrayList<>();
    /**
     * Page views of the second pager, shown in swfk mode; indexes 0 and 1 are read the same way as
     * in viewArrayList.
     */
    private ArrayList<View> viewArrayList_sw = new ArrayList<>();
    /**
     * viewPager holds the zp pages and viewPager_sw the swfk pages; both pagers share
     * onPageChangeListener.
     */
    private ViewPager viewPager, viewPager_sw;
    /**
     * Rows of indicator dots, one ImageView child per page in page order; setImageBackground picks
     * one row by g_curWorkModel.
     */
    private LinearLayout viewGroup, viewGroup_sw;
    /**
     * Each adapter wraps one of the page lists above and is built in onCreate once that list is
     * full.
     */
    private X_PagerAdapter myPagerAdapter, myPagerAdapter_sw;
    /**
     * Pickers found in onCreate and hidden there, together with their OK and cancel buttons.
     */
    WheelPicker wheelPicker, wheelPicker_01, wheelPicker_main, wheelPicker_dp;
    /**
     * One-entry table holding a service UUID with a write and a read characteristic UUID, in the
     * order the Obj_BleDevice constructor takes them.
     */
    public static final Obj_BleDevice[] g_obj_bledevices= new Obj_BleDevice[] {
            new Obj_BleDevice("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb"),
    };
    /**
     * Service UUID that BLE_Send writes to; the field is public, static and not final, so any
     * class can change the target before the next write.
     */
    public static String g_serviceId = "0000ffe0-0000-1000-8000-00805f9b34fb";
    /**
     * Characteristic UUID under g_serviceId that BLE_Send writes each command frame to.
     */
    public static String g_writecharacteristicId = "0000ffe3-0000-1000-8000-00805f9b34fb";
    /**
     * Read characteristic UUID paired with the two fields above.
     */
    public static String g_readcharacteristicId = "0000ffe4-0000-1000-8000-00805f9b34fb";

    /**
     * Plain holder for one service UUID and its write and read characteristic UUIDs; the
     * constructor is package-private, so only code in this package can build one.
     */
    public static class Obj_BleDevice {
        public String _mServiceId;
        public String _mWritecharacteristicId;
        public String _mReadcharacteristicId;
        Obj_BleDevice(String serviceId, String writeId, String readId) { _mServiceId = serviceId; _mWritecharacteristicId = writeId; _mReadcharacteristicId = readId; }
    }

    /**
     * Decodes one status frame from the device. EventBus calls this on the main thread because of
     * ThreadMode.MAIN, and runOnUiThread runs a Runnable at once when already on that thread, so
     * the body runs inside this call. Layout as read here: bytes 3-4 a 16-bit _jidian_value, byte
     * 5 _heartrate_value, byte 6 battery, and bytes 7, 8, 10 and 11 the remaining times of zp, dp,
     * zd and swfk.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BZ_Event event) {
        BleLog.i("onEvent handle...");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unboxes the event's list into a plain array so the fields below can be read by
                // index; this runs before the length check, so a short frame is still copied and
                // then dropped.
                ArrayList<Byte> data = event.getData();
                byte[] newData = new byte[data.size()];
                for (int idx=0; idx < data.size(); idx++) {
                    newData[idx] = data.get(idx).byteValue();
                }

                // Indexes up to 11 are read below, so 12 bytes is the shortest frame that can be
                // decoded; a shorter one returns before any shared state or text changes. Bytes
                // past index 11 are ignored.
                if (data.size() < 12) {
                    return ;
                }

                // Big-endian 16-bit value from bytes 3 and 4. Masking with 0xff turns each signed
                // Java byte into 0..255 before the multiply, e.g. 0x01, 0xC8 gives 1*256 + 200 =
                // 456, where an unmasked 0xC8 would be -56 and give 200. The result ranges over
                // 0..65535.
                Integer _jidian_value = (newData[3] & 0xff) * 256 + (newData[4] & 0xff);
                g_modelStates.get(WorkModel.model_swfk)._jidian_value = _jidian_value;
                // Byte 5 masked to 0..255 and kept in the swfk state next to the value above.
                Integer _heartrate_value = newData[5] & 0xff;
                g_modelStates.get(WorkModel.model_swfk)._xinglu_value = _heartrate_value;
                // battery level is sent as an unsigned byte
                Integer _battery_value = newData[6] & 0xff;

                // Battery bands by unsigned byte: 201..255 high, 101..200 middle, 11..100 low,
                // 0..10 unknown. Example: 0x96 is 150, which fails the first test and passes the
                // second, so state_middle. Within this class g_curBatteryState is only set here.
                if (_battery_value > 200) {
                    g_curBatteryState = BatteryState.state_high;
                }
                else if (_battery_value > 100) {
                    g_curBatteryState = BatteryState.state_middle;
                }
                else if (_battery_value > 10) {
                    g_curBatteryState = BatteryState.state_low;
                }
                else {
                    g_curBatteryState = BatteryState.state_unknown;
                }

                // remaining time per mode: 0 or 255 means stopped
                Integer _time_zp = (newData[7] & 0xff);
                // Byte 7 is zp's remaining time. 0 and 255 both clear _state, but only 0 also
                // resets _time to 1; on 255 the last time stays. Any other value, e.g. 30, sets
                // _state to 1 and _time to 30. The same three-way rule repeats for dp, zd and swfk
                // below.
                if ((_time_zp == 255) || (_time_zp == 0)) {
                    g_modelStates.get(WorkModel.model_zp)._state = 0;
                    if (_time_zp == 0) {
                        g_modelStates.get(WorkModel.model_zp)._time = 1;
                    }
                } else {
                    g_modelStates.get(WorkModel.model_zp)._state = 1;
                    g_modelStates.get(WorkModel.model_zp)._time = _time_zp;
                }
                // Byte 8 carries dp's remaining time, decoded by the same rule.
                Integer _time_dp = (newData[8] & 0xff);
                if ((_time_dp == 255) || (_time_dp == 0)) {
                    g_modelStates.get(WorkModel.model_dp)._state = 0;
                    if (_time_dp == 0) {
                        g_modelStates.get(WorkModel.model_dp)._time = 1;
                    }
                } else {
                    g_modelStates.get(WorkModel.model_dp)._state = 1;
                    g_modelStates.get(WorkModel.model_dp)._time = _time_dp;
                }
                // zd's time comes from byte 10 rather than byte 9, with the same rule.
                Integer _time_zd = (newData[10] & 0xff);
                if ((_time_zd == 255) || (_time_zd == 0)) {
                    g_modelStates.get(WorkModel.model_zd)._state = 0;
                    if (_time_zd == 0) {
                        g_modelStates.get(WorkModel.model_zd)._time = 1;
                    }
                } else {
                    g_modelStates.get(WorkModel.model_zd)._state = 1;
                    g_modelStates.get(WorkModel.model_zd)._time = _time_zd;
                }
                // swfk's time is byte 11, the last index the length check above guarantees.
                Integer _time_swfk = (newData[11] & 0xff);
                if ((_time_swfk == 255) || (_time_swfk == 0)) {
                    g_modelStates.get(WorkModel.model_swfk)._state = 0;
                    if (_time_swfk == 0) {
                        g_modelStates.get(WorkModel.model_swfk)._time = 1;
                    }
                } else {
                    g_modelStates.get(WorkModel.model_swfk)._state = 1;
                    g_modelStates.get(WorkModel.model_swfk)._time = _time_swfk;
                }
                if (g_curWorkModel == WorkModel.model_dp) {
                    if (g_modelStates.get(WorkModel.model_dp)._state == 0) {
                    }
                } else if (g_curWorkModel == WorkModel.model_zp) {
                    if (g_modelStates.get(WorkModel.model_zp)._state == 0) {
                    }
                } else if (g_curWorkModel == WorkModel.model_zd) {
                    if (g_modelStates.get(WorkModel.model_zd)._state == 0) {
                    }
                } else if (g_curWorkModel == WorkModel.model_swfk) {
                    if (g_modelStates.get(WorkModel.model_swfk)._state == 0) {
                    }
                }
                // Redraws only after every shared field from this frame is written, so the texts
                // show one whole frame.
                UpdateUI();
            }
        });
    }

    /**
     * Returns raw unchanged. UpdateUI and init_param_others both pass _jidian_value through it
     * before display, so a change of display scale belongs here and reaches both.
     */
    private int MapJiDianValue(int raw) {
        return raw;
    }

    /**
     * Refreshes the screen after a status frame: init_param_others redraws the rows of the other
     * modes, then the current mode's remaining _time, not the pending _time_temp, goes into its
     * time text. dp and zd search the whole activity layout for textView_01, zp searches only page
     * 0 of the first pager, and swfk writes _jidian_value and the time into page 0 of the second
     * pager. A mode outside these four gets no time update.
     */
    private void UpdateUI() {
        init_param_others(g_curWorkModel);

        if (g_curWorkModel == WorkModel.model_dp) {
            TextView tv_01 = findViewById(R.id.textView_01);
            tv_01.setText(Integer.toString(g_modelStates.get(WorkModel.model_dp)._time));
        } else if (g_curWorkModel == WorkModel.model_zp) {
            View view_page0 = viewArrayList.get(0);
            TextView tv_01 = view_page0.findViewById(R.id.textView_01);
            tv_01.setText(Integer.toString(g_modelStates.get(WorkModel.model_zp)._time));
        } else if (g_curWorkModel == WorkModel.model_zd) {
            TextView tv_01 = findViewById(R.id.textView_01);
            tv_01.setText(Integer.toString(g_modelStates.get(WorkModel.model_zd)._time));
        } else if (g_curWorkModel == WorkModel.model_swfk) {
            View view_page0 = viewArrayList_sw.get(0);
            TextView tv_01 = view_page0.findViewById(R.id.textView_sw_01_01);
            int _mapjidianvalue = MapJiDianValue(g_modelStates.get(WorkModel.model_swfk)._jidian_value);
            tv_01.setText(Integer.toString(_mapjidianvalue));
            TextView tv_02 = view_page0.findViewById(R.id.textView_sw_02);
            tv_02.setText(Integer.toString(g_modelStates.get(WorkModel.model_swfk)._time));
        }
    }

    /**
     * Shared by both pagers. Only a settled page selection matters: it moves the dot highlight
     * through setImageBackground, while scroll progress and scroll-state changes are ignored.
     */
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

    /**
     * Upper clamp for the adjust_ methods: returns max when value is above it, else value.
     * Example: value 31 with max 30 gives 30.0; value 29 stays 29.0. A NaN value passes through,
     * since any comparison with NaN is false.
     */
    public static double Max_LimitValue(double value, double max) {
        if (value > max) {
            return max;
        }
        return value;
    }
    /**
     * Lower clamp, mirror of Max_LimitValue: value -1 with min 0 gives 0.0, value 5 stays 5.0.
     */
    public static double Min_LimitValue(double value, double min) {
        if (value < min) {
            return min;
        }
        return value;
    }

    /**
     * Drops the page listeners from viewPager and unregisters from EventBus, pairing the register
     * call in onCreate so status events stop reaching this activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager.clearOnPageChangeListeners();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the screen for g_curWorkModel, which must already be set, and g_modelStates must hold
     * an entry for it because its _state is read near the end. Order matters: pages are inflated
     * and added to the lists before any widget inside them is looked up, and the run button state
     * is set after the panels for the mode are shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_second holds the panels of all four modes; the branches further down show the
        // current one and hide the others.
        setContentView(R.layout.activity_second);

        // Registers onEvent before the pages exist; events posted from other threads are queued to
        // the main thread and so cannot run until onCreate returns.
        EventBus.getDefault().register(this);
        // 页布局视图
        viewPager = findViewById(R.id.viewPager);
        // 点布局视图
        viewGroup = findViewById(R.id.viewGroup);
        // 页视图
        View view_page0 = LayoutInflater.from(this).inflate(R.layout.subview_zp_first,null);
        // Pages are inflated without a parent, so the root layout params of each page XML are not
        // applied at this point.
        View view_page1 = LayoutInflater.from(this).inflate(R.layout.subview_zp_second,null);
        // 向页集合中添加页视图
        viewArrayList.add(view_page0);
        viewArrayList.add(view_page1);

        // One indicator dot per page, so dot i in viewGroup matches page i; setImageBackground
        // relies on this to find dots by index. Dot 0 starts selected because a ViewPager opens on
        // page 0.
        for (int i = 0; i < viewArrayList.size(); i++) {
            // 创建点视图
            ImageView imageView = new ImageView(this);
            // 设置点视图属性
            imageView.setLayoutParams(new ViewGroup.LayoutParams(6,6));
            // 小点选中和未选中的图片资源
            if (i == 0) {
                imageView.setImageResource(R.drawable.icon_page_select);
            } else {
                imageView.setImageResource(R.drawable.icon_page_normal);
            }
            // 小点选中和未选中的背景
            GradientDrawable gradientDrawable = new GradientDrawable();
            // White rounded rectangle behind each dot; setImageBackground sets every dot's
            // background to null at the first page change, so this shows only until then.
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.WHITE);
            gradientDrawable.setCornerRadius(8f);
            imageView.setBackground(gradientDrawable);
            // 创建布局属性
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gaps of 5 on each side; LayoutParams margins are in pixels, not dp.
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            // 添加到点布局视图中
            viewGroup.addView(imageView,layoutParams);
        }
        // 给ViewPager设置适配器
        myPagerAdapter = new X_PagerAdapter(viewArrayList);
        // Keeps size - 1 pages, here 1, on each side of the current one, so with two pages both
        // stay in the pager's view hierarchy while the other is shown.
        viewPager.setOffscreenPageLimit(viewArrayList.size() - 1);//设置ViewPager的缓存界面数
        viewPager.setAdapter(myPagerAdapter);//为ViewPager绑定
        // 给ViewPager设置滑动监听
        viewPager.addOnPageChangeListener(onPageChangeListener);

        // 页布局视图
        viewPager_sw = findViewById(R.id.viewPager_tolerance);
        // 点布局视图
        viewGroup_sw = findViewById(R.id.viewGroup_sw);
        // 页视图
        LayoutInflater inflater = LayoutInflater.from(this);
        // Second pager's pages, built the same way as the first pager's.
        View view_page0_sw = inflater.inflate(R.layout.subview_sw_frist,null);
        View view_page1_sw = inflater.inflate(R.layout.subview_sw_second,null);
        // 向页集合中添加页视图
        viewArrayList_sw.add(view_page0_sw);
        viewArrayList_sw.add(view_page1_sw);

        // Dots for the second pager, one per page, built the same way as above.
        for (int i = 0; i < viewArrayList_sw.size(); i++) {
            // 创建点视图
            ImageView imageView = new ImageView(this);
            // 设置点视图属性
            imageView.setLayoutParams(new ViewGroup.LayoutParams(6,6));
            // 小点选中和未选中的图片资源
            if (i == 0) {
                imageView.setImageResource(R.drawable.icon_page_select);
            } else {
                imageView.setImageResource(R.drawable.icon_page_normal);
            }
            // 小点选中和未选中的背景
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.WHITE);
            gradientDrawable.setCornerRadius(8f);
            imageView.setBackground(gradientDrawable);
            // 创建布局属性
            LinearLayout.LayoutParams layoutParams_01 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams_01.leftMargin = 5;
            layoutParams_01.rightMargin = 5;
            // 添加到点布局视图中
            viewGroup_sw.addView(imageView,layoutParams_01);
        }
        // 给ViewPager设置适配器
        myPagerAdapter_sw = new X_PagerAdapter(viewArrayList_sw);
        // Offscreen limit of 1 keeps both swfk pages in the pager at once.
        viewPager_sw.setOffscreenPageLimit(viewArrayList_sw.size() - 1);//设置ViewPager的缓存界面数
        viewPager_sw.setAdapter(myPagerAdapter_sw);//为ViewPager绑定
        // 给ViewPager设置滑动监听
        viewPager_sw.addOnPageChangeListener(onPageChangeListener);

        // 找到WheelPicker的id
        wheelPicker = viewArrayList.get(1).findViewById(R.id.wheelpicker);
        // 初始化控件，默认是隐藏的
        wheelPicker.setVisibility(View.GONE);
        WheelSelector.initWPShow(wheelPicker);
        // 找到取消按钮的id
        Button btn_cancelwheel = viewArrayList.get(1).findViewById(R.id.btn_cancelwheelpicker);
        // 初始化，默认隐藏
        btn_cancelwheel.setVisibility(View.GONE);
        // 找到确定按钮
        Button btn_okwheel = viewArrayList.get(1).findViewById(R.id.btn_okwheelpicker);
        // 初始化，默认隐藏
        btn_okwheel.setVisibility(View.GONE);

        // 找到WheelPicker的id
        wheelPicker_01 = viewArrayList.get(0).findViewById(R.id.wheelpicker);
        // 初始化控件，默认是隐藏的
        wheelPicker_01.setVisibility(View.GONE);
        // Pages 0 and 1 each need their own R.id.wheelpicker and buttons with the same ids, since
        // each lookup is scoped to one page view and a missing view would fail at setVisibility.
        WheelSelector.initWPShow(wheelPicker_01);
        // 找到取消按钮的id
        Button btn_cancelwheel_01 = viewArrayList.get(0).findViewById(R.id.btn_cancelwheelpicker);
        // 初始化，默认隐藏
        btn_cancelwheel_01.setVisibility(View.GONE);
        // 找到确定按钮
        Button btn_okwheel_01 = viewArrayList.get(0).findViewById(R.id.btn_okwheelpicker);
        // 初始化，默认隐藏
        btn_okwheel_01.setVisibility(View.GONE);

        // 找到WheelPicker的id
        wheelPicker_main = findViewById(R.id.wheelpicker);
        // 初始化控件，默认是隐藏的
        wheelPicker_main.setVisibility(View.GONE);
        // Unscoped lookup over the whole activity layout; where several views share
        // R.id.wheelpicker, findViewById returns the first match in tree order.
        WheelSelector.initWPShow(wheelPicker_main);
        // 找到取消按钮的id
        Button btn_cancelwheel_main = findViewById(R.id.btn_cancelwheelpicker);
        // 初始化，默认隐藏
        btn_cancelwheel_main.setVisibility(View.GONE);
        // 找到确定按钮
        Button btn_okwheel_main = findViewById(R.id.btn_okwheelpicker);
        // 初始化，默认隐藏
        btn_okwheel_main.setVisibility(View.GONE);

        // 找到WheelPicker的id
        wheelPicker_dp = findViewById(R.id.wheelpicker_dp);
        // 初始化控件，默认是隐藏的
        wheelPicker_dp.setVisibility(View.GONE);
        WheelSelector.initWPShow(wheelPicker_dp);
        // 找到取消按钮的id
        Button btn_cancelwheel_dp = findViewById(R.id.btn_cancelwheelpicker_dp);
        // 初始化，默认隐藏
        btn_cancelwheel_dp.setVisibility(View.GONE);
        // 找到确定按钮
        Button btn_okwheel_dp = findViewById(R.id.btn_okwheelpicker_dp);
        // 初始化，默认隐藏
        btn_okwheel_dp.setVisibility(View.GONE);

        // Radio buttons for the summary rows of the other modes: rb_01 the first row, rb_02 the zd
        // row, rb_03 the swfk row, and rb_02_02 and rb_02_03 the extra zp rows used in zd and swfk
        // mode.
        RadioButton rb_01 = findViewById(R.id.radioButton_01);
        RadioButton rb_02 = findViewById(R.id.radioButton_02);
        RadioButton rb_02_02 = findViewById(R.id.radioButton_02_02);
        RadioButton rb_02_03 = findViewById(R.id.radioButton_02_03);

        // Labels for the zd and swfk rows are the same in every mode; only rb_01 and the extra
        // rows change per mode below.
        rb_02.setText("振  动");

        RadioButton rb_03 = findViewById(R.id.radioButton_03);
        rb_03.setText("生物反馈");

        // These radio buttons only show whether the other modes are running. init_param_others
        // checks and unchecks them, and the user cannot.
        rb_01.setEnabled(false);
        rb_02.setEnabled(false);
        rb_03.setEnabled(false);
        rb_02_02.setEnabled(false);
        rb_02_03.setEnabled(false);

        // Title comes from g_curWorkModel; a mode outside these four keeps the default title.
        if (g_curWorkModel == WorkModel.model_dp) {
            getSupportActionBar().setTitle("低频");
        } else if (g_curWorkModel == WorkModel.model_zp) {
            getSupportActionBar().setTitle("中频");
        } else if (g_curWorkModel == WorkModel.model_zd) {
            getSupportActionBar().setTitle("振动");
        } else if (g_curWorkModel == WorkModel.model_swfk) {
            getSupportActionBar().setTitle("生物反馈");
        }

        // rb_01 and the extra buttons label the rows of the other modes, in the same order
        // init_param_others fills them. For example, in dp mode the first row shows zp.
        if (g_curWorkModel == WorkModel.model_dp) {
            rb_01.setText("中  频");
        } else if (g_curWorkModel == WorkModel.model_zp) {
            rb_01.setText("低  频");
        } else if (g_curWorkModel == WorkModel.model_zd) {
            rb_01.setText("低  频");
            rb_02_02.setText("中  频");
        } else if (g_curWorkModel == WorkModel.model_swfk) {
            rb_01.setText("低  频");
            rb_02_03.setText("中  频");
        }

        // Each branch shows the panels for the current mode, hides the rest, then binds mode
        // actions and fills values. dp and zp show linear_layout_dp or linear_layout_zp; zd shows
        // its bottom panel plus row block linearLayout2_01; swfk shows its bottom panel plus row
        // block linearLayout2_02. A mode outside the four leaves the XML visibility as it is.
        if (g_curWorkModel == WorkModel.model_dp) {
            ConstraintLayout lo = findViewById(R.id.linear_layout_dp);
            lo.setVisibility(View.VISIBLE);
            ConstraintLayout lo_zp = findViewById(R.id.linear_layout_zp);
            lo_zp.setVisibility(View.GONE);
            // 生物反馈
            ConstraintLayout loiv_sw = findViewById(R.id.linearLayout_bottom_sw);
            loiv_sw.setVisibility(View.GONE);
            ConstraintLayout loiv2_02 = findViewById(R.id.linearLayout2_02);
            loiv2_02.setVisibility(View.GONE);
            ConstraintLayout loiv2_01 = findViewById(R.id.linearLayout2_01);
            loiv2_01.setVisibility(View.GONE);
            ConstraintLayout loiv_bottom_zd = findViewById(R.id.linearLayout_bottom_zd);
            loiv_bottom_zd.setVisibility(View.GONE);

            // init_param_others fills the other modes' rows in the same order as the labels set
            // above.
            setActions4dp();
            init_param(WorkModel.model_dp);
            init_param_others(WorkModel.model_dp);
        } else if (g_curWorkModel == WorkModel.model_zp) {
            ConstraintLayout lo = findViewById(R.id.linear_layout_dp);
            lo.setVisibility(View.GONE);
            ConstraintLayout lo_zp = findViewById(R.id.linear_layout_zp);
            lo_zp.setVisibility(View.VISIBLE);
            ConstraintLayout loiv_bottom_sw = findViewById(R.id.linearLayout_bottom_sw);
            loiv_bottom_sw.setVisibility(View.GONE);
            ConstraintLayout loiv2_02 = findViewById(R.id.linearLayout2_02);
            loiv2_02.setVisibility(View.GONE);
            ConstraintLayout loiv2_01 = findViewById(R.id.linearLayout2_01);
            loiv2_01.setVisibility(View.GONE);
            ConstraintLayout loiv_bottom_zd = findViewById(R.id.linearLayout_bottom_zd);
            loiv_bottom_zd.setVisibility(View.GONE);

            setActions4zp();
            init_param(WorkModel.model_zp);
            init_param_others(WorkModel.model_zp);
        } else if (g_curWorkModel == WorkModel.model_zd) {
            ConstraintLayout lo = findViewById(R.id.linear_layout_dp);
            lo.setVisibility(View.GONE);
            ConstraintLayout lo_zp = findViewById(R.id.linear_layout_zp);
            lo_zp.setVisibility(View.GONE);
            ConstraintLayout loiv_zd = findViewById(R.id.linearLayout_bottom_zd);
            loiv_zd.setVisibility(View.VISIBLE);
            // 生物反馈
            ConstraintLayout loiv_sw = findViewById(R.id.linearLayout_bottom_sw);
            loiv_sw.setVisibility(View.GONE);
            ConstraintLayout loiv2_02 = findViewById(R.id.linearLayout2_02);
            loiv2_02.setVisibility(View.GONE);
            ConstraintLayout loiv2_01 = findViewById(R.id.linearLayout2_01);
            loiv2_01.setVisibility(View.VISIBLE);
            // In zd mode the zd row would describe the current mode, so its radio button and value
            // text are hidden, and init_param_others puts zp in the extra row rb_02_02.
            RadioButton rb_02_0 = findViewById(R.id.radioButton_02);
            rb_02_0.setVisibility(View.GONE);
            TextView tv_01_02 = findViewById(R.id.textView_01_02);
            tv_01_02.setVisibility(View.GONE);

            setActions4zd();
            init_param(WorkModel.model_zd);
            init_param_others(WorkModel.model_zd);
        } else if (g_curWorkModel == WorkModel.model_swfk) {
            // 振动
            ConstraintLayout loiv2_01 = findViewById(R.id.linearLayout2_01);
            loiv2_01.setVisibility(View.GONE);

            ConstraintLayout lo = findViewById(R.id.linear_layout_dp);
            lo.setVisibility(View.GONE);
            ConstraintLayout lo_zp = findViewById(R.id.linear_layout_zp);
            lo_zp.setVisibility(View.GONE);
            ConstraintLayout loiv_zd = findViewById(R.id.linearLayout_bottom_zd);
            loiv_zd.setVisibility(View.GONE);
            // 生物反馈
            ConstraintLayout loiv_sw = findViewById(R.id.linearLayout_bottom_sw);
            loiv_sw.setVisibility(View.VISIBLE);

            ConstraintLayout loiv2_02 = findViewById(R.id.linearLayout2_02);
            loiv2_02.setVisibility(View.VISIBLE);
            // Same for swfk: its own row is hidden and zp moves to rb_02_03.
            RadioButton rb_03_0 = findViewById(R.id.radioButton_03);
            rb_03_0.setVisibility(View.GONE);
            TextView tv_01_03 = findViewById(R.id.textView_01_03);
            tv_01_03.setVisibility(View.GONE);

            setActions4sw();
            init_param(WorkModel.model_swfk);
            init_param_others(WorkModel.model_swfk);
        }

        // Each listener reads g_curWorkModel at click time, not when it is created, and passes 0
        // for minus and 1 for plus, matching adjust_time's add_sub.
        ImageButton btn_reduce_time = findViewById(R.id.imageButton_reduce);
        btn_reduce_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjust_time(g_curWorkModel, 0);
            }
        });
        ImageButton btn_plus_time = findViewById(R.id.imageButton_plus);
        btn_plus_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjust_time(g_curWorkModel, 1);
            }
        });

        // zd's own time buttons call the same adjust_time, which writes the zd result into
        // textView_zd_time.
        ImageButton btn_reduce_zd_time = findViewById(R.id.imageButton_zd_time_reduce);
        btn_reduce_zd_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjust_time(g_curWorkModel, 0);
            }
        });
        ImageButton btn_plus_zd_time = findViewById(R.id.imageButton_zd_time_plus);
        btn_plus_zd_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjust_time(g_curWorkModel, 1);
            }
        });

        // 频率
        ImageButton btn_reduce_pl = findViewById(R.id.imageButton_pl_reduce);
        // Frequency buttons; adjust_frequency has no zd case, so in zd mode these clicks change
        // nothing.
        btn_reduce_pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjust_frequency(g_curWorkModel, 0);
            }
        });
        ImageButton btn_plus_pl = findViewById(R.id.imageButton_pl_plus);
        btn_plus_pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjust_frequency(g_curWorkModel, 1);
            }
        });
        // 强度
        ImageButton btn_reduce_qd = findViewById(R.id.imageButton_qd_reduce);
        // Strength buttons; unlike time and frequency, adjust_strength also resends the start
        // frame when the current mode is running.
        btn_reduce_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjust_strength(g_curWorkModel, 0);
            }
        });
        ImageButton btn_plus_qd = findViewById(R.id.imageButton_qd_plus);
        btn_plus_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjust_strength(g_curWorkModel, 1);
            }
        });

        // 运行
        Button btn_run = findViewById(R.id.imageButton_run);
        // Initial look follows the stored _state: anything but 1 shows the start label and frees
        // the controls. The click handler below decides by the button text, so the text must be
        // set here before the first click.
        switchBtnRunState(g_modelStates.get(g_curWorkModel)._state != 1);
        btn_run.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Starts when the label is the start string and stops otherwise. BLE_Send returns
                // false only when no device is connected, and then nothing else changes. On start
                // the mode is marked running, flushed and saved; on stop only _state goes back to
                // 0 before saving, with no flush.
                if (btn_run.getText().equals(getString(R.string.btn_start))) {
                    if (BLE_Send(true)) {
                        switchBtnRunState(false);
                        ModelData _md = g_modelStates.get(g_curWorkModel);
                        _md._state = 1;
                        _md.flush();
                        StoreData.saveModel(g_curWorkModel, _md);
                    }
                } else {
                    if (BLE_Send(false)) {
                        switchBtnRunState(true);
                        ModelData _md = g_modelStates.get(g_curWorkModel);
                        _md._state = 0;
                        StoreData.saveModel(g_curWorkModel, _md);
                    }
                }
            }
        });
    }
    /**
     * b true is the idle look: start label, black text and tint mode DST, which keeps the drawable
     * and drops any background tint. b false is the running look: pause label, white text and tint
     * mode SRC, which paints the tint in place of the drawable. enableUI(b) then frees or locks
     * the mode's controls to match.
     */
    private void switchBtnRunState(boolean b) {
        Button btn_run = findViewById(R.id.imageButton_run);
        if (b) {
            btn_run.setText(R.string.btn_start);
            btn_run.setBackgroundResource(R.drawable.rounded_button);
            btn_run.setBackgroundTintMode(PorterDuff.Mode.DST);
            btn_run.setTextColor(Color.parseColor("#000000"));
        } else {
            btn_run.setText(R.string.btn_pause);
            btn_run.setBackgroundResource(R.drawable.rounded_button);
            btn_run.setBackgroundTintMode(PorterDuff.Mode.SRC);
            btn_run.setTextColor(Color.parseColor("#ffffff"));
        }
        enableUI(b);
    }
    /**
     * b true means idle and the controls become usable. In zp, when _prescription_temp is 5, the
     * pl_plus button on page 0 and the cf_plus button on page 1 are left out of the first call
     * through the null entries and disabled whatever b is.
     */
    private void enableUI(boolean b) {
        ImageButton[] imgBtns;
        switch (g_curWorkModel) {
            // dp: the time, cf and pl buttons lock while running; the strength buttons are not in
            // the list, so strength stays adjustable and adjust_strength resends it.
            case model_dp:
                imgBtns = new ImageButton[]{
                        findViewById(R.id.imageButton_reduce),
                        findViewById(R.id.imageButton_plus),

                        findViewById(R.id.imageButton_cf_reduce),
                        findViewById(R.id.imageButton_cf_plus),

                        findViewById(R.id.imageButton_pl_reduce),
                        findViewById(R.id.imageButton_pl_plus)
                };
                disableImageButton(imgBtns, !b);
                break;
            case model_zp: {
                View view_page0 = viewArrayList.get(0);
                imgBtns = new ImageButton[]{
                        view_page0.findViewById(R.id.imageButton_reduce),
                        view_page0.findViewById(R.id.imageButton_plus),

                        view_page0.findViewById(R.id.imageButton_cf_reduce),
                        view_page0.findViewById(R.id.imageButton_cf_plus),

                        g_modelStates.get(g_curWorkModel)._prescription_temp == 5 ? null : view_page0.findViewById(R.id.imageButton_pl_plus)
                };
                disableImageButton(imgBtns, !b);
                imgBtns = new ImageButton[]{
                        view_page0.findViewById(R.id.imageButton_pl_plus)
                };
                if (g_modelStates.get(g_curWorkModel)._prescription_temp == 5)
                    disableImageButton(imgBtns, true);

                View view_page1 = viewArrayList.get(1);
                imgBtns = new ImageButton[]{
                        view_page1.findViewById(R.id.imageButton_reduce),
                        view_page1.findViewById(R.id.imageButton_plus),

                        view_page1.findViewById(R.id.imageButton_qd_plus),
                        g_modelStates.get(g_curWorkModel)._prescription_temp == 5 ? null : view_page1.findViewById(R.id.imageButton_cf_plus)
                };
                disableImageButton(imgBtns, !b);
                imgBtns = new ImageButton[]{
                        view_page1.findViewById(R.id.imageButton_cf_plus)
                };
                if (g_modelStates.get(g_curWorkModel)._prescription_temp == 5)
                    disableImageButton(imgBtns, true);
            } break;
            case model_zd:
                imgBtns = new ImageButton[]{
                        findViewById(R.id.imageButton_zd_time_reduce),
                        findViewById(R.id.imageButton_zd_time_plus),

                        findViewById(R.id.imageButton_zd_type_plus),
                        findViewById(R.id.imageButton_zd_matrix_plus),
                        findViewById(R.id.imageButton_zd_mode_plus)
                };
                disableImageButton(imgBtns, !b);
                break;
            // swfk: the page 0 time and zuli buttons follow b, the page 0 strength buttons are not
            // listed, and the page 1 pulse and pl buttons are disabled with true in both states.
            case model_swfk: {
                View view_page0 = viewArrayList_sw.get(0);
                imgBtns = new ImageButton[]{
                        view_page0.findViewById(R.id.imageButton_sw_reduce),
                        view_page0.findViewById(R.id.imageButton_sw_plus),

                        view_page0.findViewById(R.id.imageButton_sw_zuli_reduce),
                        view_page0.findViewById(R.id.imageButton_sw_zuli_plus)
                };
                disableImageButton(imgBtns, !b);
                View view_page1 = viewArrayList_sw.get(1);
                imgBtns = new ImageButton[]{
                        view_page1.findViewById(R.id.imageButton_sw_pulse_reduce),
                        view_page1.findViewById(R.id.imageButton_sw_pulse_plus),

                        view_page1.findViewById(R.id.imageButton_sw_pl_reduce),
                        view_page1.findViewById(R.id.imageButton_sw_pl_plus)
                };
                disableImageButton(imgBtns, true);
            } break;
            default:
                break;
        }
    }
    /**
     * null entries are skipped, which lets callers drop a button from one pass. Disabling greys
     * the icon with saturation 0 and alpha 0.3; enabling sets saturation 1, an identity color
     * matrix, and alpha 1, so the same call undoes an earlier disable.
     */
    private void disableImageButton(ImageButton[] imgBtns, boolean disable) {
        for (ImageButton imgBtn: imgBtns) {
            if (imgBtn == null) continue;
            imgBtn.setEnabled(!disable);

            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(disable ? 0 : 1); // 0 表示黑白效果，1 表示彩色
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            imgBtn.setColorFilter(colorFilter);
            imgBtn.setAlpha(disable ? 0.3f : 1f);
        }
    }

    private void setActions4zp() { }

    private void setActions4dp() { }

    private void setActions4zd() { }

    /**
     * Binds the swfk page buttons: time, strength and zuli on page 0, pulse width and frequency on
     * page 1, each reading g_curWorkModel at click time. Only the swfk branch of onCreate calls
     * it, after both pages are in viewArrayList_sw.
     */
    private void setActions4sw() {
        View view_page0 = viewArrayList_sw.get(0);
        ImageButton btn_reduce_time = view_page0.findViewById(R.id.imageButton_sw_reduce);
        btn_reduce_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjust_time(g_curWorkModel, 0);
            }
        });
        ImageButton btn_plus_time = view_page0.findViewById(R.id.imageButton_sw_plus);
        btn_plus_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjust_time(g_curWorkModel, 1);
            }
        });
        // 强度
        ImageButton btn_reduce_qd = view_page0.findViewById(R.id.imageButton_sw_qd_reduce);
        btn_reduce_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjust_strength(g_curWorkModel, 0);
            }
        });
        ImageButton btn_plus_qd = view_page0.findViewById(R.id.imageButton_sw_qd_plus);
        btn_plus_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjust_strength(g_curWorkModel, 1);
            }
        });
        // 阈值
        ImageButton btn_reduce_zuli = view_page0.findViewById(R.id.imageButton_sw_zuli_reduce);
        btn_reduce_zuli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjust_zuli(g_curWorkModel, 0);
            }
        });
        ImageButton btn_plus_zuli = view_page0.findViewById(R.id.imageButton_sw_zuli_plus);
        btn_plus_zuli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjust_zuli(g_curWorkModel, 1);
            }
        });

        View view_page1 = viewArrayList_sw.get(1);
        ImageButton btn_reduce_pulse = view_page1.findViewById(R.id.imageButton_sw_pulse_reduce);
        btn_reduce_pulse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjust_pulse_width(g_curWorkModel, 0);
            }
        });
        ImageButton btn_plus_pulse = view_page1.findViewById(R.id.imageButton_sw_pulse_plus);
        btn_plus_pulse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjust_pulse_width(g_curWorkModel, 1);
            }
        });
        // 频率
        ImageButton btn_reduce_pl = view_page1.findViewById(R.id.imageButton_sw_pl_reduce);
        btn_reduce_pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjust_frequency(g_curWorkModel, 0);
            }
        });
        ImageButton btn_plus_pl = view_page1.findViewById(R.id.imageButton_sw_pl_plus);
        btn_plus_pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjust_frequency(g_curWorkModel, 1);
            }
        });
    }

    /**
     * Moves the dot highlight to selectItems. The dot row is chosen by g_curWorkModel, not by
     * which pager fired, since both pagers share the listener: zp uses viewGroup and every other
     * mode viewGroup_sw. Example: selectItems 1 sets dot 0 to icon_page_normal and dot 1 to
     * icon_page_select. The loop bound is the page count, which equals the dot count because
     * onCreate adds one dot per page.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < (g_curWorkModel == WorkModel.model_zp ? viewArrayList : viewArrayList_sw).size();i++) {
            ImageView imageView = (ImageView) (g_curWorkModel == WorkModel.model_zp ? viewGroup : viewGroup_sw).getChildAt(i);
            imageView.setBackground(null);
            if (i == selectItems) {
                imageView.setImageResource(R.drawable.icon_page_select);
            } else {
                imageView.setImageResource(R.drawable.icon_page_normal);
            }
        }
    }

    /**
     * Steps the pending _time_temp by one and clamps it. Example: _time_temp 30 and
     * _range_time._max 30; ++ makes the field 31, Max_LimitValue returns 30.0 and the cast stores
     * 30. Any add_sub other than 1 decrements. Only _time_temp and its text change; nothing is
     * sent here. All four text views are looked up first, and the one for mode m gets the value.
     */
    public void adjust_time(WorkModel m, int add_sub /* 1:add; 0:sub */) {
        TextView tv_time = findViewById(R.id.textView_01);//时间
        TextView tv_zd_time = findViewById(R.id.textView_zd_time);
        // 低中
        View view_page0 = viewArrayList.get(0);
        TextView tv_zp_time = view_page0.findViewById(R.id.textView_01);
        View view_page0_sw = viewArrayList_sw.get(0);
        TextView tv_sw_time = view_page0_sw.findViewById(R.id.textView_sw_02);

        switch(m){
            case model_dp: {
                if (add_sub == 1) {
                    g_modelStates.get(m)._time_temp = (int) Max_LimitValue(++g_modelStates.get(m)._time_temp, g_modelStates.get(m)._range_time._max);
                } else {
                    g_modelStates.get(m)._time_temp = (int) Min_LimitValue(--g_modelStates.get(m)._time_temp, g_modelStates.get(m)._range_time._min);
                }
                tv_time.setText(String.valueOf(g_modelStates.get(m)._time_temp));
            } break;
            case model_zp: {
                if (add_sub == 1) {
                    g_modelStates.get(m)._time_temp = (int) Max_LimitValue(++g_modelStates.get(m)._time_temp, g_modelStates.get(m)._range_time._max);
                } else {
                    g_modelStates.get(m)._time_temp = (int) Min_LimitValue(--g_modelStates.get(m)._time_temp, g_modelStates.get(m)._range_time._min);
                }
                tv_zp_time.setText(String.valueOf(g_modelStates.get(m)._time_temp));
            } break;
            case model_zd: {
                if (add_sub == 1) {
                    g_modelStates.get(m)._time_temp = (int) Max_LimitValue(++g_modelStates.get(m)._time_temp, g_modelStates.get(m)._range_time._max);
                } else {
                    g_modelStates.get(m)._time_temp = (int) Min_LimitValue(--g_modelStates.get(m)._time_temp, g_modelStates.get(m)._range_time._min);
                }
                tv_zd_time.setText(String.valueOf(g_modelStates.get(m)._time_temp));
            } break;
            case model_swfk: {
                if (add_sub == 1) {
                    g_modelStates.get(m)._time_temp = (int) Max_LimitValue(++g_modelStates.get(m)._time_temp, g_modelStates.get(m)._range_time._max);
                } else {
                    g_modelStates.get(m)._time_temp = (int) Min_LimitValue(--g_modelStates.get(m)._time_temp, g_modelStates.get(m)._range_time._min);
                }
                tv_sw_time.setText(String.valueOf(g_modelStates.get(m)._time_temp));
            } break;
            default:break;
        }
    }
    /**
     * Steps _frequency_temp by 1.0 and clamps it to the range stored under the current
     * _prescription_temp in _range_frequencys, so the limits follow the chosen prescription. The
     * clamped result is cast to int, dropping any fraction. zd has no case and changes nothing.
     * The swfk value goes to textView_sw_02 on page 1, a different view from the same id on page 0
     * that shows swfk's time.
     */
    public void adjust_frequency(WorkModel m, int add_sub) {
        TextView tv_pl = findViewById(R.id.textView_04);//频率
        // 低中
        View view_page0 = viewArrayList.get(0);
        TextView tv_zp_pl = view_page0.findViewById(R.id.textView_04);
        View view_page1_sw = viewArrayList_sw.get(1);
        TextView tv_sw_pl = view_page1_sw.findViewById(R.id.textView_sw_02);

        switch(m){
            case model_dp: {
                if (add_sub == 1) {
                    g_modelStates.get(m)._frequency_temp = (int) Max_LimitValue(g_modelStates.get(m)._frequency_temp += 1.0, g_modelStates.get(m)._range_frequencys.get(g_modelStates.get(m)._prescription_temp)._max);
                } else {
                    g_modelStates.get(m)._frequency_temp = (int) Min_LimitValue(g_modelStates.get(m)._frequency_temp -= 1.0, g_modelStates.get(m)._range_frequencys.get(g_modelStates.get(m)._prescription_temp)._min);

                }
                tv_pl.setText(String.valueOf((int)g_modelStates.get(m)._frequency_temp));
            } break;
            case model_zp: {
                if (add_sub == 1) {
                    g_modelStates.get(m)._frequency_temp = (int) Max_LimitValue(g_modelStates.get(m)._frequency_temp += 1.0, g_modelStates.get(m)._range_frequencys.get(g_modelStates.get(m)._prescription_temp)._max);
                } else {
                    g_modelStates.get(m)._frequency_temp = (int) Min_LimitValue(g_modelStates.get(m)._frequency_temp -= 1.0, g_modelStates.get(m)._range_frequencys.get(g_modelStates.get(m)._prescription_temp)._min);

                }
                tv_zp_pl.setText(String.valueOf((int)g_modelStates.get(m)._frequency_temp));
            } break;
            case model_swfk: {
                if (add_sub == 1) {
                    g_modelStates.get(m)._frequency_temp = (int) Max_LimitValue(g_modelStates.get(m)._frequency_temp += 1.0, g_modelStates.get(m)._range_frequencys.get(g_modelStates.get(m)._prescription_temp)._max);
                } else {
                    g_modelStates.get(m)._frequency_temp = (int) Min_LimitValue(g_modelStates.get(m)._frequency_temp -= 1.0, g_modelStates.get(m)._range_frequencys.get(g_modelStates.get(m)._prescription_temp)._min);

                }
                tv_sw_pl.setText(String.valueOf((int)g_modelStates.get(m)._frequency_temp));
            } break;
            default: break;
        }
    }
    /**
     * Steps _strength_temp by one within _range_strength and echoes it; zd shows it in
     * textView_zd_type. Then, only if the current mode is running, the start frame is rebuilt and
     * resent so the device takes the new strength at once; && skips BLE_Send entirely when idle. A
     * successful send is followed by flush and save, as the run button does on start.
     */
    public void adjust_strength(WorkModel m, int add_sub) {
        TextView tv_qd = findViewById(R.id.textView_03);//强度
        TextView tv_zd_type = findViewById(R.id.textView_zd_type);//振动-强度（类型）
        // 低中
        View view_page0 = viewArrayList.get(0);
        TextView tv_zp_qd = view_page0.findViewById(R.id.textView_03);
        View view_page0_sw = viewArrayList_sw.get(0);
        TextView tv_sw_qd = view_page0_sw.findViewById(R.id.textView_sw_03);

        switch(m){
            case model_dp: {
                if (add_sub == 1) {
                    g_modelStates.get(m)._strength_temp = (int) Max_LimitValue(++g_modelStates.get(m)._strength_temp, g_modelStates.get(m)._range_strength._max);
                } else {
                    g_modelStates.get(m)._strength_temp = (int) Min_LimitValue(--g_modelStates.get(m)._strength_temp, g_modelStates.get(m)._range_strength._min);
                }
                tv_qd.setText(String.valueOf(g_modelStates.get(m)._strength_temp));
            } break;
            case model_zp: {
                if (add_sub == 1) {
                    g_modelStates.get(m)._strength_temp = (int) Max_LimitValue(++g_modelStates.get(m)._strength_temp, g_modelStates.get(m)._range_strength._max);
                } else {
                    g_modelStates.get(m)._strength_temp = (int) Min_LimitValue(--g_modelStates.get(m)._strength_temp, g_modelStates.get(m)._range_strength._min);
                }
                tv_zp_qd.setText(String.valueOf(g_modelStates.get(m)._strength_temp));
            } break;
            case model_zd: {
                if (add_sub == 1) {
                    g_modelStates.get(m)._strength_temp = (int) Max_LimitValue(++g_modelStates.get(m)._strength_temp, g_modelStates.get(m)._range_strength._max);
                } else {
                    g_modelStates.get(m)._strength_temp = (int) Min_LimitValue(--g_modelStates.get(m)._strength_temp, g_modelStates.get(m)._range_strength._min);
                }
                tv_zd_type.setText(String.valueOf(g_modelStates.get(m)._strength_temp));
            } break;
            case model_swfk: {
                if (add_sub == 1) {
                    g_modelStates.get(m)._strength_temp = (int) Max_LimitValue(++g_modelStates.get(m)._strength_temp, g_modelStates.get(m)._range_strength._max);
                } else {
                    g_modelStates.get(m)._strength_temp = (int) Min_LimitValue(--g_modelStates.get(m)._strength_temp, g_modelStates.get(m)._range_strength._min);
                }
                tv_sw_qd.setText(String.valueOf(g_modelStates.get(m)._strength_temp));
            } break;
            default: break;
        }
        if (g_modelStates.get(g_curWorkModel)._state == 1 && BLE_Send(true)) {
            ModelData _md = g_modelStates.get(g_curWorkModel);
            _md.flush();
            StoreData.saveModel(g_curWorkModel, _md);
        }
    }

    /**
     * Steps the pending prescription for dp or zp within _range_prescription; other modes change
     * nothing. The new value selects the range adjust_frequency clamps to and, for zp, the command
     * codes and byte layout in BLE_BuiltupCmd.
     */
    public void adjust_prescription(WorkModel m, int add_sub) {
        TextView tv_cf = findViewById(R.id.textView_02);//处方
        // 低中
        View view_page0 = viewArrayList.get(0);
        TextView tv_zp_cf = view_page0.findViewById(R.id.textView_02);

        switch(m){
            case model_dp: {
                if (add_sub == 1) {
                    g_modelStates.get(m)._prescription_temp = (int) Max_LimitValue(++g_modelStates.get(m)._prescription_temp, g_modelStates.get(m)._range_prescription._max);
                } else {
                    g_modelStates.get(m)._prescription_temp = (int) Min_LimitValue(--g_modelStates.get(m)._prescription_temp, g_modelStates.get(m)._range_prescription._min);
                }
                tv_cf.setText(String.valueOf(g_modelStates.get(m)._prescription_temp));
            } break;
            case model_zp: {
                if (add_sub == 1) {
                    g_modelStates.get(m)._prescription_temp = (int) Max_LimitValue(++g_modelStates.get(m)._prescription_temp, g_modelStates.get(m)._range_prescription._max);
                } else {
                    g_modelStates.get(m)._prescription_temp = (int) Min_LimitValue(--g_modelStates.get(m)._prescription_temp, g_modelStates.get(m)._range_prescription._min);
                }
                tv_zp_cf.setText(String.valueOf(g_modelStates.get(m)._prescription_temp));
            } break;
            default: break;
        }
    }
    /**
     * Steps the swfk zuli threshold within _range_zuli_threshold and shows it in textView_sw_04 on
     * page 0 of the second pager; other modes are ignored.
     */
    public void adjust_zuli(WorkModel m, int add_sub) {
        View view_page0_sw = viewArrayList_sw.get(0);
        TextView tv_zuli = view_page0_sw.findViewById(R.id.textView_sw_04);

        switch(m){
            case model_swfk: {
                if (add_sub == 1) {
                    g_modelStates.get(m)._zuli_threshold_temp = (int)Max_LimitValue(++g_modelStates.get(m)._zuli_threshold_temp, g_modelStates.get(m)._range_zuli_threshold._max);
                } else {
                    g_modelStates.get(m)._zuli_threshold_temp = (int)Min_LimitValue(--g_modelStates.get(m)._zuli_threshold_temp, g_modelStates.get(m)._range_zuli_threshold._min);
                }
                tv_zuli.setText(String.valueOf(g_modelStates.get(m)._zuli_threshold_temp));
            } break;
            default: break;
        }
    }
    /**
     * Steps the swfk pulse width within _range_pulse_width and shows it in textView_sw_01 on page
     * 1; other modes are ignored.
     */
    public void adjust_pulse_width(WorkModel m, int add_sub) {
        View view_page1_sw = viewArrayList_sw.get(1);
        TextView tv_sw_pulse_width = view_page1_sw.findViewById(R.id.textView_sw_01);

        switch(m){
            case model_swfk: {
                if (add_sub == 1) {
                    g_modelStates.get(m)._pulse_width_temp = (int)Max_LimitValue(++g_modelStates.get(m)._pulse_width_temp, g_modelStates.get(m)._range_pulse_width._max);
                } else {
                    g_modelStates.get(m)._pulse_width_temp = (int)Min_LimitValue(--g_modelStates.get(m)._pulse_width_temp, g_modelStates.get(m)._range_pulse_width._min);
                }
                tv_sw_pulse_width.setText(String.valueOf(g_modelStates.get(m)._pulse_width_temp));
            } break;
            default: break;
        }
    }
    /**
     * Locks or frees the same two zp buttons that enableUI holds disabled in prescription 5:
     * pl_plus on page 0 and cf_plus on page 1.
     */
    public void switchBtnState_zp(boolean disable) {
        View view_page0 = viewArrayList.get(0);
        ImageButton[] imgBtns = new ImageButton[]{
                view_page0.findViewById(R.id.imageButton_pl_plus)
        };
        disableImageButton(imgBtns, disable);

        View view_page1 = viewArrayList.get(1);
        imgBtns = new ImageButton[]{
                view_page1.findViewById(R.id.imageButton_cf_plus)
        };
        disableImageButton(imgBtns, disable);
    }
    public void init_param(WorkModel m) {
    }
    /**
     * Fills the summary rows for every mode except m from the saved values (_frequency, _strength,
     * _prescription and _state, not the _temp ones), checking a row's radio button when that
     * mode's _state is 1. dp and zp rows show frequency, strength and prescription, the zd row
     * strength, and the swfk row _jidian_value through MapJiDianValue. The first row holds dp, or
     * zp when m is dp. Called from onCreate and every UpdateUI, so the rows follow each status
     * frame.
     */
    public void init_param_others(WorkModel m) {
        RadioButton rb_01 = findViewById(R.id.radioButton_01);
        RadioButton rb_02 = findViewById(R.id.radioButton_02);
        RadioButton rb_02_02 = findViewById(R.id.radioButton_02_02);
        RadioButton rb_02_03 = findViewById(R.id.radioButton_02_03);
        RadioButton rb_03 = findViewById(R.id.radioButton_03);
        switch (m) {
            case model_dp: {
                TextView tv_01 = findViewById(R.id.textView_0101);
                tv_01.setText(Integer.toString((int)g_modelStates.get(WorkModel.model_zp)._frequency));
                TextView tv_02 = findViewById(R.id.textView_0201);
                tv_02.setText(Integer.toString(g_modelStates.get(WorkModel.model_zp)._strength));
                TextView tv_03 = findViewById(R.id.textView_0301);
                tv_03.setText(Integer.toString(g_modelStates.get(WorkModel.model_zp)._prescription));
                if (g_modelStates.get(WorkModel.model_zp)._state == 1) {
                    rb_01.setChecked(true);
                } else {
                    rb_01.setChecked(false);
                }

                TextView tv_011 = findViewById(R.id.textView_0202_);
                tv_011.setText(Integer.toString(g_modelStates.get(WorkModel.model_zd)._strength));
                if (g_modelStates.get(WorkModel.model_zd)._state == 1) {
                    rb_02.setChecked(true);
                } else {
                    rb_02.setChecked(false);
                }

                TextView tv_012 = findViewById(R.id.textView_0203_);

                int _mapjidianvalue = MapJiDianValue(g_modelStates.get(WorkModel.model_swfk)._jidian_value);
                tv_012.setText(Integer.toString(_mapjidianvalue));
                if (g_modelStates.get(WorkModel.model_swfk)._state == 1) {
                    rb_03.setChecked(true);
                } else {
                    rb_03.setChecked(false);
                }
            } break;
            case model_zp: {
                TextView tv_01 = findViewById(R.id.textView_0101);
                tv_01.setText(Integer.toString((int)g_modelStates.get(WorkModel.model_dp)._frequency));
                TextView tv_02 = findViewById(R.id.textView_0201);
                tv_02.setText(Integer.toString(g_modelStates.get(WorkModel.model_dp)._strength));
                TextView tv_03 = findViewById(R.id.textView_0301);
                tv_03.setText(Integer.toString(g_modelStates.get(WorkModel.model_dp)._prescription));
                if (g_modelStates.get(WorkModel.model_dp)._state == 1) {
                    rb_01.setChecked(true);
                } else {
                    rb_01.setChecked(false);
                }

                TextView tv_011 = findViewById(R.id.textView_0202_);
                tv_011.setText(Integer.toString(g_modelStates.get(WorkModel.model_zd)._strength));
                if (g_modelStates.get(WorkModel.model_zd)._state == 1) {
                    rb_02.setChecked(true);
                } else {
                    rb_02.setChecked(false);
                }

                TextView tv_012 = findViewById(R.id.textView_0203_);

                int _mapjidianvalue = MapJiDianValue(g_modelStates.get(WorkModel.model_swfk)._jidian_value);
                tv_012.setText(Integer.toString(_mapjidianvalue));
                if (g_modelStates.get(WorkModel.model_swfk)._state == 1) {
                    rb_03.setChecked(true);
                } else {
                    rb_03.setChecked(false);
                }
            } break;
            // In zd mode zp moves to the extra row textView_0102/0202/0302 with rb_02_02, because
            // the zd row is hidden.
            case model_zd: {
                TextView tv_01 = findViewById(R.id.textView_0101);
                tv_01.setText(Integer.toString((int)g_modelStates.get(WorkModel.model_dp)._frequency));
                TextView tv_02 = findViewById(R.id.textView_0201);
                tv_02.setText(Integer.toString(g_modelStates.get(WorkModel.model_dp)._strength));
                TextView tv_03 = findViewById(R.id.textView_0301);
                tv_03.setText(Integer.toString(g_modelStates.get(WorkModel.model_dp)._prescription));
                if (g_modelStates.get(WorkModel.model_dp)._state == 1) {
                    rb_01.setChecked(true);
                } else {
                    rb_01.setChecked(false);
                }

                TextView tv_011 = findViewById(R.id.textView_0102);
                tv_011.setText(Integer.toString((int)g_modelStates.get(WorkModel.model_zp)._frequency));
                TextView tv_021 = findViewById(R.id.textView_0202);
                tv_021.setText(Integer.toString(g_modelStates.get(WorkModel.model_zp)._strength));
                TextView tv_031 = findViewById(R.id.textView_0302);
                tv_031.setText(Integer.toString(g_modelStates.get(WorkModel.model_zp)._prescription));
                if (g_modelStates.get(WorkModel.model_zp)._state == 1) {
                    rb_02_02.setChecked(true);
                } else {
                    rb_02_02.setChecked(false);
                }

                TextView tv_012 = findViewById(R.id.textView_0203_);

                int _mapjidianvalue = MapJiDianValue(g_modelStates.get(WorkModel.model_swfk)._jidian_value);
                tv_012.setText(Integer.toString(_mapjidianvalue));
                if (g_modelStates.get(WorkModel.model_swfk)._state == 1) {
                    rb_03.setChecked(true);
                } else {
                    rb_03.setChecked(false);
                }
            } break;
            // In swfk mode zd keeps its row and zp fills the extra row textView_0103/0203/0303
            // with rb_02_03.
            case model_swfk: {
                TextView tv_01 = findViewById(R.id.textView_0101);
                tv_01.setText(Integer.toString((int)g_modelStates.get(WorkModel.model_dp)._frequency));
                TextView tv_02 = findViewById(R.id.textView_0201);
                tv_02.setText(Integer.toString(g_modelStates.get(WorkModel.model_dp)._strength));
                TextView tv_03 = findViewById(R.id.textView_0301);
                tv_03.setText(Integer.toString(g_modelStates.get(WorkModel.model_dp)._prescription));
                if (g_modelStates.get(WorkModel.model_dp)._state == 1) {
                    rb_01.setChecked(true);
                } else {
                    rb_01.setChecked(false);
                }

                TextView tv_011 = findViewById(R.id.textView_0202_);
                tv_011.setText(Integer.toString(g_modelStates.get(WorkModel.model_zd)._strength));
                if (g_modelStates.get(WorkModel.model_zd)._state == 1) {
                    rb_02.setChecked(true);
                } else {
                    rb_02.setChecked(false);
                }

                TextView tv_012 = findViewById(R.id.textView_0103);
                tv_012.setText(Integer.toString((int)g_modelStates.get(WorkModel.model_zp)._frequency));
                TextView tv_021 = findViewById(R.id.textView_0203);
                tv_021.setText(Integer.toString(g_modelStates.get(WorkModel.model_zp)._strength));
                TextView tv_031 = findViewById(R.id.textView_0303);
                tv_031.setText(Integer.toString(g_modelStates.get(WorkModel.model_zp)._prescription));
                if (g_modelStates.get(WorkModel.model_zp)._state == 1) {
                    rb_02_03.setChecked(true);
                } else {
                    rb_02_03.setChecked(false);
                }
            } break;
            default: break;
        }
    }

    /**
     * Builds the frame for g_curWorkModel and writes it to g_writecharacteristicId under
     * g_serviceId. Returns false with a toast only when g_bleDevice is null; otherwise it returns
     * true as soon as the write is handed to BleManager, before onWriteSuccess or onWriteFailure
     * runs, so true does not mean the device received the frame.
     */
    private boolean BLE_Send(boolean bStart) {
        if (g_bleDevice == null) {
            Toast.makeText(this, getString(R.string.connect_ble), Toast.LENGTH_LONG).show();
            return false;
        }

        String hexCmd = BLE_BuiltupCmd(bStart);
        BleLog.i(hexCmd);

        // The hex string is turned back into the 14 raw bytes that BLE_BuiltupCmd laid out.
        BleManager.getInstance().write(
                g_bleDevice,
                g_serviceId, g_writecharacteristicId,
                HexUtil.hexStringToBytes(hexCmd),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                        SecondActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                });
        return true;
    }

    /**
     * Lays out a 14-byte frame: byte 0 is 0x5A and byte 1 is 0x0C in every frame, byte 2 is the
     * command code for mode and direction, and start frames add parameters from byte 3 on. Codes:
     * zd 0x1/0x2, dp 0x3/0x4, zp 0x5/0x6 for prescriptions 1-4 or 0x7/0x8 for others, swfk
     * 0x9/0xA. Example: dp stop gives 5A 0C 04 followed by eleven zero bytes. A mode outside the
     * four leaves byte 2 at zero.
     */
    private String BLE_BuiltupCmd(boolean bStart) {
        byte[] bytes = new byte[14];
        // Every byte not set below stays zero, so stop frames and unfilled parameter slots go out
        // as zeros.
        Arrays.fill(bytes, (byte)0);
        bytes[0] = 0x5A;
        bytes[1] = 0x0C;
        switch (g_curWorkModel) {
            case model_dp: {
                bytes[2] = bStart ? (byte)(0x3) : (byte)(0x4);
                if (bStart) BLE_BuiltupSubCmd_dp(bytes);
            } break;
            case model_zp: {
                int prescription = g_modelStates.get(g_curWorkModel)._prescription_temp;
                // zp start picks its code from the pending _prescription_temp, e.g. prescription 5
                // gives 0x7, while stop reads the saved _prescription instead.
                if (bStart)  {
                    bytes[2] = (prescription == 1 || prescription == 2 || prescription == 3 || prescription == 4) ? (byte)(0x5) : (byte)(0x7);
                    BLE_BuiltupSubCmd_zp(bytes);
                } else {
                    prescription = g_modelStates.get(g_curWorkModel)._prescription;
                    bytes[2] = (prescription == 1 || prescription == 2 || prescription == 3 || prescription == 4) ? (byte)(0x6) : (byte)(0x8);
                }
            } break;
            case model_zd: {
                bytes[2] = bStart ? (byte)(0x1) : (byte)(0x2);
                if (bStart) BLE_BuiltupSubCmd_zd(bytes);
            } break;
            case model_swfk: {
                bytes[2] = bStart ? (byte)(0x9) : (byte)(0xA);
                if (bStart) BLE_BuiltupSubCmd_swfk(bytes);
            } break;
            default: break;
        }

        // Encoded as hex, two characters per byte, so a frame is 28 characters; BLE_Send decodes
        // it again before writing.
        return HexUtil.encodeHexStr(bytes, false);
    }
    /**
     * zd start parameters in bytes 3-6: type, time, matrix way and mode control. Each (byte) cast
     * keeps the low 8 bits, so 200 is sent as 0xC8 and 300 would wrap to 0x2C.
     */
    private void BLE_BuiltupSubCmd_zd(byte[] bytes) {
        bytes[3] = (byte)g_modelStates.get(g_curWorkModel)._zd_type_temp;
        bytes[4] = (byte)g_modelStates.get(g_curWorkModel)._time_temp;
        bytes[5] = (byte)g_modelStates.get(g_curWorkModel)._zd_matrix_way_temp;
        bytes[6] = (byte)g_modelStates.get(g_curWorkModel)._zd_mode_control_temp;
    }
    /**
     * dp start parameters: byte 3 prescription, 4 time, 5 frequency and 8 strength; bytes 6 and 7
     * stay zero.
     */
    private void BLE_BuiltupSubCmd_dp(byte[] bytes) {
        bytes[3] = (byte)g_modelStates.get(g_curWorkModel)._prescription_temp;
        bytes[4] = (byte)g_modelStates.get(g_curWorkModel)._time_temp;
        bytes[5] = (byte)g_modelStates.get(g_curWorkModel)._frequency_temp;
        bytes[8] = (byte)g_modelStates.get(g_curWorkModel)._strength_temp;
    }
    /**
     * zp start: bytes 3-4 always carry prescription and time. Prescriptions 1-4 also fill bytes
     * 5-9 with frequency, modulation mode, waveform, strength and _fudu_range_temp; prescription 5
     * fills only 7-9, leaving bytes 5 and 6 at zero; any other prescription leaves 5-9 at zero.
     */
    private void BLE_BuiltupSubCmd_zp(byte[] bytes) {
        bytes[3] = (byte)g_modelStates.get(g_curWorkModel)._prescription_temp;
        bytes[4] = (byte)g_modelStates.get(g_curWorkModel)._time_temp;
        int prescrption = g_modelStates.get(g_curWorkModel)._prescription_temp;
        if (prescrption == 1  || prescrption == 2  || prescrption == 3  || prescrption == 4) {
            bytes[5] = (byte)g_modelStates.get(g_curWorkModel)._frequency_temp;
            bytes[6] = (byte)g_modelStates.get(g_curWorkModel)._modulation_mode_temp;
            bytes[7] = (byte)g_modelStates.get(g_curWorkModel)._waveform_temp;
            bytes[8] = (byte)g_modelStates.get(g_curWorkModel)._strength_temp;
            bytes[9] = (byte)g_modelStates.get(g_curWorkModel)._fudu_range_temp;
        } else if (prescrption == 5) {
            bytes[7] = (byte)g_modelStates.get(g_curWorkModel)._waveform_temp;
            bytes[8] = (byte)g_modelStates.get(g_curWorkModel)._strength_temp;
            bytes[9] = (byte)g_modelStates.get(g_curWorkModel)._fudu_range_temp;
        }
    }
    /**
     * swfk start: byte 3 stays zero, and bytes 4-8 carry time, frequency, zuli threshold, pulse
     * width and strength.
     */
    private void BLE_BuiltupSubCmd_swfk(byte[] bytes) {
        bytes[4] = (byte)g_modelStates.get(g_curWorkModel)._time_temp;
        bytes[5] = (byte)g_modelStates.get(g_curWorkModel)._frequency_temp;
        bytes[6] = (byte)g_modelStates.get(g_curWorkModel)._zuli_threshold_temp;
        bytes[7] = (byte)g_modelStates.get(g_curWorkModel)._pulse_width_temp;
        bytes[8] = (byte)g_modelStates.get(g_curWorkModel)._strength_temp;
    }
}
