/*
 * Guides the user through a white calibration followed by a black calibration over Bluetooth. The
 * run button sends the command for the current step. The reply arrives as a BZ_Event; onEvent
 * sorts it into BleUtils.protocol_state, and its UI-thread block either moves from white to black
 * or shows a success or failure result. calibrateType and calibrateResult are the shared state:
 * calibrateType indexes every per-step text and image array, and calibrateResult turns the switch
 * button into a back button once black calibration has passed. The string arrays read
 * MainActivity.g_mainActivity during construction, so it must be set before this fragment is
 * created.
 */
package com.example.test02_gloss.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.clj.fastble.utils.BleLog;
import com.example.test02_gloss.BZ_Event;
import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.R;
import com.example.test02_gloss.utils.BackHandlerHelper;
import com.example.test02_gloss.utils.BleUtils;
import com.example.test02_gloss.utils.Enums;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingCalibrateFragment extends BaseFragment implements BackHandlerHelper.FragmentBackHandler {
    /**
     * Indexed by CalibrateType.getValue(), 0 for white and 1 for black, so each of these arrays
     * needs exactly two entries in that order.
     */
    private String[] switchBtnTexts = {MainActivity.g_mainActivity.getString(R.string.setting_calibrate_switch_btn_01), MainActivity.g_mainActivity.getString(R.string.setting_calibrate_switch_btn_02)};
    private String[] switchBtnTexts_01 = {"白校准","黑校准"};
    private String[] descriptions = {MainActivity.g_mainActivity.getString(R.string.setting_calibrate_description01), MainActivity.g_mainActivity.getString(R.string.setting_calibrate_description02)};
    private int[] imgResIds = {R.drawable.zd, R.drawable.zp};
    private String[] titles = {MainActivity.g_mainActivity.getString(R.string.setting_calibrate_title_white), MainActivity.g_mainActivity.getString(R.string.setting_calibrate_title_black)};
    private String strBack = "返 回";
    /**
     * getValue doubles as the array index and drives the toggle, so the values must stay 0 and 1.
     */
    private enum CalibrateType{
        E_WHITE(0),
        E_BLACK(1);

        private final int value;
        CalibrateType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
    /**
     * Each new instance starts on the white step.
     */
    private CalibrateType calibrateType = CalibrateType.E_WHITE;

    /**
     * Leaves the screen whatever step is active and restores the tab bar that initView hid.
     */
    @Override
    public boolean onBackPressed() {
        getFragmentManager().popBackStack();
        BottomNavigationView tabbar__ = (BottomNavigationView) getActivity().findViewById(R.id.tabbar);
        tabbar__.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * True only after showInfos has shown a success; the run button clears it before each new
     * calibration.
     */
    boolean calibrateResult = false;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BZ_Event event) {
        // Other event types share the bus and are ignored here.
        if (event.getEventType() != BZ_Event.EventType.event_calibrate) {
            return;
        }
        BleLog.i("onEvent handle...");
        // The state is reset to normal first and only downgraded afterwards: a reply shorter than
        // 6 entries is a format error, and a full-length reply that BleUtils.responseSuccess
        // rejects is a failure.
        BleUtils.protocol_state = BleUtils.E_PROTOCOL_STATE.STATE_NORMAL;
        if(event.getData().size() < 6) {
            BleUtils.protocol_state = BleUtils.E_PROTOCOL_STATE.STATE_ERROR;
        } else {
            if(!BleUtils.responseSuccess(event.getData())) {
                BleUtils.protocol_state = BleUtils.E_PROTOCOL_STATE.STATE_FAILED;
            }
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A successful white step moves straight to black without showing a result; a
                // failed white step stays on white and shows the failure.
                if(calibrateType == CalibrateType.E_WHITE) {
                    if(BleUtils.protocol_state == BleUtils.E_PROTOCOL_STATE.STATE_NORMAL) {
                        calibrateType = calibrateType.getValue() == 0? CalibrateType.E_BLACK: CalibrateType.E_WHITE;
                        updateUI();
                    } else {
                        showInfos();
                    }
                } else {
                    // showInfos runs before updateUI because it sets calibrateResult, which
                    // updateUI reads to relabel the switch button as back after a successful black
                    // step.
                    showInfos();
                    updateUI();
                }
            }
        });
    }

    @Override
    protected int getSubId() {
        return R.layout.fragment_setting_calibrate;
    }

    @Override
    protected void initView(View rootView) {
        // The views start in the white step, and the result icon and text stay hidden until a
        // reply is shown.
        ImageView _imgview = (ImageView) rootView.findViewById(R.id.imageView_pic_setting);
        _imgview.setImageResource(R.drawable.zd);
        TextView _title = (TextView) rootView.findViewById(R.id.textView_title_setting);
        _title.setText(getString(R.string.setting_calibrate_title_white));
        ImageView _imgv_calibrate = (ImageView) rootView.findViewById(R.id.imgv_calibrate);
        _imgv_calibrate.setVisibility(View.GONE);
        TextView _tv_toast = (TextView) rootView.findViewById(R.id.tv_calibrate);
        _tv_toast.setVisibility(View.GONE);
        BottomNavigationView _tabbar = (BottomNavigationView) getActivity().findViewById(R.id.tabbar);
        _tabbar.setVisibility(View.GONE);
        setActions(rootView);
    }

    private void showInfos() {
        ImageView _imgView = (ImageView) getView().findViewById(R.id.imgv_calibrate);
        TextView _tv_toast = (TextView) getView().findViewById(R.id.tv_calibrate);

        showResult(true);
        // One tint for the normal state, another for error or failure, chosen from the same state
        // as the icon below.
        ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor( BleUtils.protocol_state == BleUtils.E_PROTOCOL_STATE.STATE_NORMAL ? "#ff75FA8D": "#ffd45a5a"));
        _imgView.setImageTintList(colorStateList);

        if (BleUtils.protocol_state == BleUtils.E_PROTOCOL_STATE.STATE_NORMAL) {
            _imgView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.qlsuccess));
            _tv_toast.setText(R.string.setting_calibrate_success);
            // Set only here; a failed result leaves it false, as the run button last set it.
            calibrateResult = true;
        } else {
            _imgView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.qlfailed));
            _tv_toast.setText(R.string.setting_calibrate_failed);
            String _str_error = BleUtils.protocol_state == BleUtils.E_PROTOCOL_STATE.STATE_ERROR? getString(R.string.ble_protocol_format_error): getString(R.string.ble_protocol_result_error);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the space reserved, so the layout does not shift when a
     * result appears or is cleared.
     */
    private void showResult(boolean bShow) {
        ImageView _imgView = (ImageView) getView().findViewById(R.id.imgv_calibrate);
        TextView _tv_toast = (TextView) getView().findViewById(R.id.tv_calibrate);
        _imgView.setVisibility(bShow? View.VISIBLE: View.INVISIBLE);
        _tv_toast.setVisibility(bShow? View.VISIBLE: View.INVISIBLE);
    }

    private void setActions(View rootView) {
        ImageButton btnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
                BottomNavigationView tabbar__ = (BottomNavigationView) getActivity().findViewById(R.id.tabbar);
                tabbar__.setVisibility(View.VISIBLE);
            }
        });

        Button btnSwitch  = (Button) rootView.findViewById(R.id.btn_switch_setting);
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a passed black step this button acts as back; otherwise it only switches
                // step without sending anything, e.g. white (0) becomes black and black (1)
                // becomes white.
                if(calibrateType == CalibrateType.E_BLACK && calibrateResult)
                    rootView.findViewById(R.id.btn_back).performClick();
                else{
                    calibrateType = calibrateType.getValue() == 0? CalibrateType.E_BLACK: CalibrateType.E_WHITE;
                    updateUI();
                }
            }
        });

        Button _imgBtn = (Button) rootView.findViewById(R.id.imageButton_run_setting);
        _imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The previous result is cleared before the new command, and g_meterType records
                // which calibration was requested before it is sent.
                showResult(false);
                calibrateResult = false;
                if(calibrateType == CalibrateType.E_WHITE){
                    MainActivity.g_meterType = Enums.MeterType.WhiteCalibrate.getValue();
                    BleUtils.BLE_Send(BleUtils.CmdType.CMD_CALIBRATE_WHITE, false);
                } else {
                    MainActivity.g_meterType = Enums.MeterType.BlackCalibrate.getValue();
                    BleUtils.BLE_Send(BleUtils.CmdType.CMD_CALIBRATE_BLACK, false);
                }
            }
        });
    }

    /**
     * Redraws every per-step label and picture from calibrateType. For example, E_BLACK gives
     * index 1: the run button reads 黑校准 and the black title, description and second image are
     * shown. The switch button shows strBack instead once black has passed.
     */
    private void updateUI() {
        Button  btnSwitch = (Button) getView().findViewById(R.id.btn_switch_setting);

        TextView tvDesc = (TextView) getView().findViewById(R.id.textView_description_setting);
        ImageView imageView = (ImageView) getView().findViewById(R.id.imageView_pic_setting);
        TextView title = (TextView) getView().findViewById(R.id.textView_title_setting);
        Button _imgBtn = (Button) getView().findViewById(R.id.imageButton_run_setting);
        _imgBtn.setText(switchBtnTexts_01[calibrateType.getValue()]);
        if(calibrateType == CalibrateType.E_BLACK && calibrateResult)
            btnSwitch.setText(strBack);
        else{
            btnSwitch.setText(switchBtnTexts[calibrateType.getValue()]);
        }

        tvDesc.setText(descriptions[calibrateType.getValue()]);
        imageView.setImageResource(imgResIds[calibrateType.getValue()]);
        title.setText(titles[calibrateType.getValue()]);
    }
}
