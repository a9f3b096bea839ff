/*
 * Runs the app's main screen: it swaps page fragments inside one container and owns the BLE
 * session with the meter, keeping the device, current page, user and meter type in static fields
 * that other classes read. onCreate wires the tabs, builds the shared progress spinner, resolves
 * the user through DBOpenHelper and shows the home page. Once g_bleDevice is set, BLE_OpenNotify
 * subscribes to the read characteristic, then raises the MTU, and the MTU callback requests device
 * parameters. Each incoming frame goes through responseHandle, which maps its first byte to a
 * BZ_Event posted on EventBus. Outgoing commands are 14-byte frames written to the service and
 * write characteristic whose ids SecondActivity holds.
 */
package com.example.test02_gloss;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.multidex.MultiDex;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.BleLog;
import com.clj.fastble.utils.HexUtil;
import com.example.test02_gloss.adapter.DeviceAdapter;
import com.example.test02_gloss.db.DBOpenHelper;
import com.example.test02_gloss.fragment.BaseFragment;
import com.example.test02_gloss.fragment.BlueToothFragment;
import com.example.test02_gloss.fragment.ColorLibFragment;
import com.example.test02_gloss.fragment.HomeFragment;
import com.example.test02_gloss.fragment.MeterFragment;
import com.example.test02_gloss.fragment.SearchFragment;
import com.example.test02_gloss.fragment.SettingFragment;
import com.example.test02_gloss.models.Color;
import com.example.test02_gloss.models.Config;
import com.example.test02_gloss.utils.BackHandlerHelper;
import com.example.test02_gloss.utils.BleUtils;
import com.example.test02_gloss.utils.CommonUtils;
import com.example.test02_gloss.utils.Enums;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * The static members are process-wide state. g_mainActivity points at the most recently created
 * instance, and the static BLE helpers below send their toasts, UI-thread work and fragment
 * broadcasts through it, so onCreate must have run before any of them is called.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.tabbar)
    BottomNavigationView tabbar;
    private BaseFragment fragment;
    private FragmentManager fragmentManager;
    public static MainActivity g_mainActivity;
    public static KProgressHUD progressDialog;

    public static WorkModel g_curWorkModel = WorkModel.model_none;
    public static BatteryState g_curBatteryState = BatteryState.state_unknown;

    public enum WorkModel {model_none, model_dp, model_zp, model_zd, model_swfk}

    public enum BatteryState {state_unknown, state_low, state_middle, state_high}

    public static HashMap<WorkModel, ModelData> g_modelStates = new HashMap<>();

    /**
     * initView(int) sets this to the fragment object it has just created. responseHandle only
     * tests its class to choose between meter events and measure events.
     */
    public static BaseFragment g_curFragment = null;

    private static final int REQ_PERMISSION_CODE = 0x0001;

    /**
     * Set to 0 by BLE_StopNotify and to 2 once the notify subscription succeeds; the code here
     * assigns no other value.
     */
    public static int g_bluetoothConnectState = 0;

    public static String g_curUser = null;

    public static Config g_Configurations = new Config();

    /**
     * responseHandle rewrites this on every measurement frame. It becomes Value while the search
     * or meter page is current, and otherwise Standard or Sample, depending on the frame's second
     * byte.
     */
    public static int g_meterType = Enums.MeterType.Standard.getValue();

    public static Color g_standard = null;
    public static List<Color> g_sampleColors = new ArrayList<>();
    public static List<Color> g_meterColors = new ArrayList<>();

    private static final String TAG = MainActivity.class.getSimpleName();
    public ArrayAdapter adapter1;
    public static BleDevice g_bleDevice = null;

    /**
     * Heartbeat counter. onCharacteristicChanged sets it back to 0 on every well-formed heartbeat
     * frame.
     */
    private static AtomicInteger counter_wdg = new AtomicInteger(0);
    public static String macAddress_cache = null;

    /**
     * Guards the single creation of timer. compareAndSet lets only the first onCreate in the
     * process build it, even when the activity is later recreated.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MultiDex.install(this);
        // Binding must happen before initEvent, because initEvent dereferences the bound tabbar.
        ButterKnife.bind(this);
        initEvent();
        setActions();
        // The no-argument initView only builds the static progress spinner; the overload
        // initView(int) chooses a page.
        initView();

        if (initialized.compareAndSet(false, true)) {
            synchronized (MainActivity.class) {
                timer = new Timer();
            }
        }

        // Published before the first page is shown, so that fragments and the static BLE helpers
        // can reach this instance.
        g_mainActivity = this;
        g_curWorkModel = WorkModel.model_none;
        // UserState returns the stored phone number. When that is null or empty, the user becomes
        // Guest and that login is written back through LoginSuccess.
        String userPhone = DBOpenHelper.getInstance().UserState();
        g_curUser = CommonUtils.isNullOrEmpty(userPhone) ? "Guest" : userPhone;

        if (CommonUtils.isNullOrEmpty(userPhone)) {
            g_curUser = "Guest";
            DBOpenHelper.getInstance().LoginSuccess(g_curUser);
        } else {
            g_curUser = userPhone;
        }
        ((BottomNavigationView) findViewById(R.id.tabbar)).setVisibility(View.GONE);
        // Index 0 selects HomeFragment.
        initView(0);
    }

    public void initView() {

        // An indeterminate spinner that cannot be cancelled and dims the screen by 50%. It is held
        // statically, and every incoming BLE notification dismisses it.
        progressDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer may already be null after cancelTimer. cancel() discards any tasks still scheduled
        // on it.
        if (timer != null) timer.cancel();

        DBOpenHelper.getInstance();
        DBOpenHelper.Close();
    }



    @Override
    public void onClick(View v) {

    }



    private TextView tvResult;
    public ArrayList<String> requestList = new ArrayList<>();
    private int counter = 0;

    private static final int REQUEST_CODE_OPEN_GPS = 1;
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;
    private android.widget.Toast mToast;
    private DeviceAdapter mDeviceAdapter;

    /**
     * Rebuilds the adapter from the devices BleManager currently reports as connected. The old
     * connected entries are cleared first, so no device is listed twice.
     */
    private void showConnectedDevice() {
        List<BleDevice> deviceList = BleManager.getInstance().getAllConnectedDevice();
        mDeviceAdapter.clearConnectedDevice();
        for (BleDevice bleDevice : deviceList) {
            mDeviceAdapter.addDevice(bleDevice);
        }
        mDeviceAdapter.notifyDataSetChanged();
    }

    private String et_name = null;
    private String et_mac = null;
    private String et_uuid = "";

    public void setScanRule(String macaddress) {
        // An empty address clears the MAC filter. macaddress must not be null, because isEmpty is
        // called on it directly.
        if (macaddress.isEmpty()) {
            et_mac = null;
        } else {
            et_mac = macaddress;
        }

        // Appends every known device's service id followed by a comma. The later split drops the
        // trailing empty piece, so "A,B," yields two ids.
        for (byte idx_ = 0; idx_ < SecondActivity.g_obj_bledevices.length; idx_++) {
            et_uuid += SecondActivity.g_obj_bledevices[idx_]._mServiceId;
            et_uuid += ",";
        }

        String str_uuid = et_uuid;
        String[] uuids;
        if (TextUtils.isEmpty(str_uuid)) {
            uuids = null;
        } else {
            uuids = str_uuid.split(",");
        }
        java.util.UUID[] serviceUuids = null;
        if (uuids != null && uuids.length > 0) {
            serviceUuids = new java.util.UUID[uuids.length];
            for (int i = 0; i < uuids.length; i++) {
                String name = uuids[i];
                // Only strings with exactly five dash-separated groups, such as
                // xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx, are parsed. Any other entry leaves a null
                // slot, so serviceUuids always has uuids.length entries.
                if (name != null && name.length() > 0) {
                    String[] components = name.split("-");
                    if (components.length != 5) {
                        serviceUuids[i] = null;
                    } else {
                        serviceUuids[i] = UUID.fromString(uuids[i]);
                    }
                }
            }
        }

        String str_name = et_name;
        String[] names;
        // A null or empty et_name gives a null names array, so no name filter is applied.
        if (TextUtils.isEmpty(str_name)) {
            names = null;
        } else {
            names = str_name.split(",");
        }

        boolean isAutoConnect = false;
        // The rule filters by service UUIDs, fuzzy device name and MAC, and each scan times out
        // after 2000 ms. initScanRule stores the rule for later BleManager scans.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(serviceUuids)
                .setDeviceName(true, names)
                .setDeviceMac(et_mac)
                .setAutoConnect(isAutoConnect) // 连接时的autoConnect参数，可选，默认false
                .setScanTimeOut(2000)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);

    }

    /**
     * Parallel lists filled by mReceiver: deviceName holds the display text and arrayList holds
     * the address at the same index. adapter1 is refreshed after each new pair.
     */
    public  ArrayList<String> arrayList=new ArrayList<>();
    public ArrayList<String> deviceName=new ArrayList<>();

    public Timer timer = null;
    private Timer timer_wdg = null;

    private final byte counter_overflow_wdg = 20;
    private Button btn_scan = null;
    /**
     * Handles classic Bluetooth discovery broadcasts. Each found device becomes a text block with
     * its name, address and bond state, and the start and end of discovery only show a toast.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 获取搜索到的蓝牙
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 获取搜索到的蓝牙名和已配对的蓝牙名
                String deviceInfo = "";
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {//配对状态   10:"未配对" 11:"正在配置" 12，"已配对"
                    deviceInfo = ("设备名：" + device.getName() + "\n" + "设备地址：" + device.getAddress() + "\n" +
                            "连接状态：" + "已配对" + "\n"
                    );
                } else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    deviceInfo = ("设备名：" + device.getName() + "\n" + "设备地址：" + device.getAddress() + "\n" + "连接状态：" + "未配对" + "\n"
                    );
                } else {
                    deviceInfo = ("设备名：" + device.getName() + "\n" + "设备地址：" + device.getAddress() + "\n" + "连接状态：" + "未知" + "\n"
                    );
                }
                // 判断列表中是否有
                if (!deviceName.contains(deviceInfo)){
                    // 没有就添加
                    deviceName.add(deviceInfo);

                    arrayList.add(device.getAddress());
                    adapter1.notifyDataSetChanged();//刷新
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // 搜索结束
                showToast("搜索结束");
                // The receiver unregisters itself when discovery ends, so a new search has to
                // register it again.
                unregisterReceiver(this);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // 搜索开始
                showToast("开始搜索");
            }
        }
    };

    /**
     * Acts on g_mainActivity's timer_wdg rather than necessarily this instance's. Setting it to
     * null makes a repeated call do nothing.
     */
    private void cancelTimer_wdg() {
        BleLog.d("cancel timer_wdg");
        if (g_mainActivity.timer_wdg != null) {
            g_mainActivity.timer_wdg.cancel();
            g_mainActivity.timer_wdg = null;
        }
    }

    /**
     * Same pattern as cancelTimer_wdg for the general timer. After this call, onDestroy sees null
     * and skips its own cancel.
     */
    public void cancelTimer() {
        BleLog.d("cancel timer");
        if (g_mainActivity.timer != null) {
            g_mainActivity.timer.cancel();
            g_mainActivity.timer = null;
        }
    }

    private void startTimer_wdg() {
    }

    /**
     * Request and ack share one frame builder and differ only in the command byte: 0xff for the
     * request, 0xfd for the ack.
     */
    private static void shakeHands_Request() {
        shakeHands(false);
    }

    private static void shakeHands_Ack() {
        shakeHands(true);
    }

    /**
     * Forwards the raw frame unchanged to EventBus subscribers as event_none.
     */
    private static void shakeHands_Response(byte[] data) {
        BleLog.i("handle heartbeat response...");
        EventBus.getDefault().post(new BZ_Event(data, BZ_Event.EventType.event_none));
    }

    private static void responseHandle(byte[] data) {
        BleLog.i("handle heartbeat response...");

        // Dispatch depends on the first byte. This first test already accepts 0xBB, so a 0xBB
        // frame always takes the measurement branch and the later 0xBB tests never see it.
        if ((data[0] & 0xFF) == 0xC4 || (data[0] & 0xFF) == 0xBB) {
                if (g_curFragment instanceof SearchFragment || g_curFragment instanceof MeterFragment) {

                    // Clearing and then OR-ing leaves exactly one meter-type value in g_meterType.
                    g_meterType = 0;
                    g_meterType |= Enums.MeterType.Value.getValue();
                    EventBus.getDefault().post(new BZ_Event(data, BZ_Event.EventType.event_colormeter));
                } else {
                    g_meterType = 0;
                    // Branches that read data[1] need at least two bytes. For example, a frame C4
                    // 01 sets Standard, while C4 02 or C4 00 sets Sample.
                    g_meterType |= (data[1] == 1 ? Enums.MeterType.Standard : Enums.MeterType.Sample).getValue();
                    EventBus.getDefault().post(new BZ_Event(data, BZ_Event.EventType.event_colormeasure));
                }
            }
        else if ((data[0] & 0xFF) == 0xCA || (data[0] & 0xFF) == 0xBB) {
            EventBus.getDefault().post(new BZ_Event(data, BZ_Event.EventType.event_calibrate));
        } else if ((data[0] & 0xFF) == 0xC0 || (data[0] & 0xFF) == 0xBB) {
            EventBus.getDefault().post(new BZ_Event(data, BZ_Event.EventType.event_transfer_params2mcu));
        }

        else if ((data[0] & 0xFF) == 0xC1 || (data[0] & 0xFF) == 0xBB) {
            // The second byte chooses the event: 1 posts a change of calibration value, and any
            // other value posts a read.
            if((data[1] & 0xFF) == 1) EventBus.getDefault().post(new BZ_Event(data, BZ_Event.EventType.event_change_calibratevalue));
            else EventBus.getDefault().post(new BZ_Event(data, BZ_Event.EventType.event_read_calibratevalue));

        }
        else if ((data[0] & 0xFF) == 0xC2 || (data[0] & 0xFF) == 0xBB) {
            EventBus.getDefault().post(new BZ_Event(data, BZ_Event.EventType.event_restore_product));
        }
    }

    private static void powerOff() {
        if (g_bleDevice == null) {
            Toast.makeText(g_mainActivity, g_mainActivity.getString(R.string.connect_ble), Toast.LENGTH_LONG).show();
            return;
        }

        // Frame layout shared with shakeHands: 14 zero bytes, then 0x5a at index 0, 0x0c at index
        // 1 and the command byte at index 2, which is 0xfc here.
        byte[] data = new byte[14];
        Arrays.fill(data, (byte) 0);
        data[0] = 0x5a;
        data[1] = 0x0c;//12
        data[2] = (byte) 0xfc;
        // Converting to hex and back gives the same bytes. The hex text is kept so the success and
        // failure logs can show the exact frame.
        String hexString = HexUtil.encodeHexStr(data, false);


        {
            // Written to SecondActivity's service and write characteristic. Both callbacks only
            // log the result.
            BleManager.getInstance().write(
                    g_bleDevice,
                    SecondActivity.g_serviceId,
                    SecondActivity.g_writecharacteristicId,
                    HexUtil.hexStringToBytes(hexString),
                    new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                            String log_str = String.format("Send PowerOff success...[%s]", hexString);
                            BleLog.i(log_str);
                            g_mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }

                        @Override
                        public void onWriteFailure(final BleException exception) {
                            String log_str = String.format("Send PowerOff failed...[%s]", hexString);
                            BleLog.i(log_str);
                            g_mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    });
        }

    }

    /**
     * Without a device, the user gets a toast and nothing is sent. Otherwise the frame is built
     * like powerOff's, with 0xfd or 0xff as the command byte.
     */
    private static void shakeHands(boolean bAck) {
        if (g_bleDevice == null) {
            Toast.makeText(g_mainActivity, g_mainActivity.getString(R.string.connect_ble), Toast.LENGTH_LONG).show();
            return;
        }

        byte[] data = new byte[14];
        Arrays.fill(data, (byte) 0);
        data[0] = 0x5a;
        data[1] = 0x0c;//12
        data[2] = bAck ? (byte)0xfd : (byte)0xff;
        String hexString = HexUtil.encodeHexStr(data, false);

        String log_str = String.format(bAck ? "shakehands ack...[%s]" : "shakehands starting...[%s]", hexString);
        BleLog.i(log_str);
        {
            BleManager.getInstance().write(
                    g_bleDevice,
                    SecondActivity.g_serviceId,
                    SecondActivity.g_writecharacteristicId,
                    HexUtil.hexStringToBytes(hexString),
                    new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                            // Only a successful request, never an ack, calls startTimer_wdg while
                            // the heartbeat reply is awaited.
                            if (!bAck) {
                                BleLog.d("step 1: send request of shakehands ok\r\nwaiting for response(heartbeat)...");
                                g_mainActivity.startTimer_wdg();
                            }
                            g_mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }

                        @Override
                        public void onWriteFailure(final BleException exception) {
                            if (!bAck) {
                                BleLog.d("step 1: send request of shakehands failed");
                            }
                            g_mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    });
        }
    }


    /**
     * Reads the signal strength once and only logs it; nothing is stored.
     */
    public static void readRssi(BleDevice bleDevice) {
        BleManager.getInstance().readRssi(bleDevice, new BleRssiCallback() {

            @Override
            public void onRssiFailure(BleException exception) {
                Log.i(TAG, "onRssiFailure" + exception.toString());
            }

            @Override
            public void onRssiSuccess(int rssi) {
                Log.i(TAG, "onRssiSuccess: " + rssi);
            }
        });
    }

    /**
     * On success, the parameter request is posted to the main looper 50 ms later. On failure only
     * a log line is written, so no parameter request follows.
     */
    public static void setMtu(BleDevice bleDevice, int mtu) {
        BleManager.getInstance().setMtu(bleDevice, mtu, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                Log.i(TAG, "onsetMTUFailure" + exception.toString());
            }

            @Override
            public void onMtuChanged(int mtu) {
                Log.i(TAG, "onMtuChanged: " + mtu);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BleUtils.BLE_Send(BleUtils.CmdType.CMD_REQUEST_PARAMS, true);
                    }
                }, 50);

            }
        });
    }


    /**
     * 权限请求结果，转交给可见的蓝牙页面处理
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 在fragment中添加操作
        BlueToothFragment fragment = (BlueToothFragment) MainActivity.this.getSupportFragmentManager().findFragmentByTag(BlueToothFragment.class.toString());
        if (fragment != null && fragment.isVisible()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 请求权限的方法
     */
    public void getPermision() {
        // Permissions are added only on API 31 and above. On older versions, nothing is requested
        // unless requestList already holds entries.
        if (Build.VERSION.SDK_INT >= 31) {
            requestList.add(Manifest.permission.BLUETOOTH_SCAN);
            requestList.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            requestList.add(Manifest.permission.BLUETOOTH_CONNECT);
            requestList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            requestList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            requestList.add(Manifest.permission.BLUETOOTH);
        }
        if (requestList.size() != 0) {
            // The answer arrives later through onRequestPermissionsResult with
            // REQ_PERMISSION_CODE.
            ActivityCompat.requestPermissions(this, requestList.toArray(new String[0]), REQ_PERMISSION_CODE);
        }
    }

    private static final int REQUEST_ENABLE_BT = 1;

    //如果没有开启蓝牙 先去开启蓝牙
    private void enableBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // 设备不支持蓝牙
            Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
        } else if (!bluetoothAdapter.isEnabled()) {
            // 如果蓝牙未开启，请求用户启用蓝牙
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The user's choice returns through onActivityResult with REQUEST_ENABLE_BT, and no
            // search starts on this path.
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            // 蓝牙开启成功，去搜索蓝牙设备
            searchBluetoothDevices();
        }
    }

    // 准备搜索蓝牙
    private void searchBluetoothDevices() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Re-checks the adapter because this method can also be reached without going through
        // enableBluetooth.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Toast.makeText(this, "请先开启蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }
        // 开启搜索权限后去开始搜索，去getPermision方法中看
        getPermision();
        // 搜索
        bluetoothAdapter.startDiscovery();
    }

    /**
     * 搜索完成的提示语
     *
     * @param text 提示语字符串
     */
    public void showToast(String text) {
        // One Toast is reused, so messages in quick succession replace its text instead of
        // queueing behind each other.
        if (mToast == null) {
            mToast = android.widget.Toast.makeText(this, text, android.widget.Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    private IntentFilter foundFilter;


    // 选项卡切换
    private void initEvent() {
        // Maps menu ids to initView indices; index 1 (MeterFragment) has no tab. Returning true
        // marks the tapped item as selected.
        tabbar.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.colorsearch:
                    initView(2);
                    break;
                case R.id.colordiff:
                    initView(0);
                    break;
                case R.id.setting:
                    initView(4);
                    break;
                case R.id.colorlib:
                    initView(3);
                    break;
            }
            return true;
        });


    }

    /**
     * Selecting an item from code fires the listener above, so this also switches the page.
     */
    public  void selectTabbarItem(int idRes) {
        tabbar.setSelectedItemId(idRes);
    }

    // 初始化视图
    public void initView(int i) {
        // A new fragment object is created on every call. An index outside 0 to 4 keeps the
        // previous fragment, which is then shown again.
        switch (i) {
            case 0:
                fragment = new HomeFragment();
                break;
            case 1:
                fragment = new MeterFragment();
                break;
            case 2:
                fragment = new SearchFragment();
                break;
            case 3:
                fragment = new ColorLibFragment();
                break;
            case 4:
                fragment = new SettingFragment();
                break;
        }
        checkFragment(fragment);
        // This is the new object even when checkFragment showed an existing fragment of the same
        // class in its place.
        g_curFragment = fragment;
    }

    /**
     * 检查，显示不同的fragment
     */
    private void checkFragment(BaseFragment fragment) {
        // Fragments are tagged with Class.toString(), such as "class
        // com.example.test02_gloss.fragment.HomeFragment", so each page class has at most one
        // fragment. A fragment whose tag matches is shown, and every other one is hidden.
        FragmentTransaction fragmentTransaction = (fragmentManager = getSupportFragmentManager()).beginTransaction();

        AtomicBoolean _bShow = new AtomicBoolean(false);
        fragmentManager.getFragments().forEach(f -> {
            if (f.getTag().compareToIgnoreCase(fragment.getClass().toString()) != 0) {
                fragmentTransaction.hide(f);
            } else {
                fragmentTransaction.show(f);
                _bShow.set(true);
            }
        });

        // The fragment is added only when none of its class exists yet. commit is asynchronous, so
        // the change takes effect on a later pass of the main thread.
        if (!_bShow.get()) {
            fragmentTransaction.add(R.id.main_page_container, fragment, fragment.getClass().toString());
        }

        fragmentTransaction.commit();
    }

    private void setActions() {
    }

    public void onBackPressed() {
        // BackHandlerHelper gets the first chance at the press; the default back behaviour runs
        // only if it reports the press as unhandled.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }


    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final int mSysThemeConfig = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;

        switch (mSysThemeConfig) {
            default:
                break;
        }
    }

    /**
     * Subscribes to notifications on the read characteristic. Success starts the MTU and parameter
     * chain, and every later frame is checked for a heartbeat and then dispatched.
     */
    public static  void BLE_OpenNotify() {
        if (g_bleDevice == null) {
            Toast.makeText(g_mainActivity, g_mainActivity.getString(R.string.connect_ble), Toast.LENGTH_LONG).show();
            return;
        }

        BleManager.getInstance().notify(
                g_bleDevice,
                SecondActivity.g_serviceId,
                SecondActivity.g_readcharacteristicId,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        // Set before the fragments are told, so connectSuccess already sees state
                        // 2.
                        g_bluetoothConnectState = 2;
                        g_mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Every attached fragment is cast to BaseFragment, so every
                                // fragment in this manager must extend it.
                                g_mainActivity.getSupportFragmentManager().getFragments().forEach(f -> ((BaseFragment) f).connectSuccess());
                            }
                        });
                        try {
                            // Blocks the callback thread for 500 ms before asking for an MTU of
                            // 255. setMtu's success handler then schedules the parameter request,
                            // so the order is notify, then MTU, then parameters.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        setMtu(g_bleDevice, 255);
                    }

                    @Override
                    public void onNotifyFailure(final BleException exception) {
                        g_mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        BleLog.i(HexUtil.formatHexString(data, true));
                        // The frame is the callback's own payload. Only a frame longer than 3 bytes with 0x5a first and
                        // 0xfe third resets the watchdog counter. responseHandle still receives
                        // every frame, including ones that fail this check.
                        if (data.length <= 3 || ((data[0] & 0xFF) != 0x5a || (data[2] & 0xFF) != 0xfe)) {
                            Log.d(TAG, "onCharacteristicChanged: Error for heartbeat response protocol");
                        } else {
                            BleLog.i("reset timer_wdg to 0");
                            counter_wdg.set(0);
                        }
                        responseHandle(data);
                        g_mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        // Every notification dismisses the shared spinner, whichever branch
                        // responseHandle took.
                        progressDialog.dismiss();
                    }
                });
    }

    public static void BLE_StopNotify() {
        if (g_bleDevice == null) {
            Toast.makeText(g_mainActivity, g_mainActivity.getString(R.string.connect_ble), Toast.LENGTH_LONG).show();
            return;
        }
        // The state is cleared and every fragment is told on the calling thread, before the
        // unsubscribe is sent.
        g_bluetoothConnectState = 0;
        g_mainActivity.getSupportFragmentManager().getFragments().forEach(f -> ((BaseFragment) f).connectStateChange());
        BleManager.getInstance().stopNotify(
                g_bleDevice,
                SecondActivity.g_serviceId,
                SecondActivity.g_readcharacteristicId);

    }

    /**
     * Resolves the read or write characteristic from the connected device's GATT. SecondActivity's
     * ids must be strings that UUID.fromString can parse.
     */
    private static BluetoothGattCharacteristic BLE_GetCharacteristic(boolean bRead) {
        if (g_bleDevice == null) {
            Toast.makeText(g_mainActivity, g_mainActivity.getString(R.string.connect_ble), Toast.LENGTH_LONG).show();
            return null;
        }
        BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(g_bleDevice);
        java.util.UUID sevice_UUID = java.util.UUID.fromString(SecondActivity.g_serviceId);
        java.util.UUID read_characteristic_UUID = java.util.UUID.fromString(SecondActivity.g_readcharacteristicId);
        java.util.UUID write_characteristic_UUID = java.util.UUID.fromString(SecondActivity.g_writecharacteristicId);

        BluetoothGattService service = gatt.getService(sevice_UUID);

        return service.getCharacteristic(bRead ? read_characteristic_UUID : write_characteristic_UUID);

    }

}
