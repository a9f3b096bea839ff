/*
 * Shows the device's current L, a and b calibration values and lets the user enter new ones,
 * talking to the instrument over BLE. initView sets up the three input fields and posts a read
 * command 50 ms later; each reply comes back as a BZ_Event on EventBus, and onEvent checks it and
 * updates the screen. The OK button opens a confirm popup that is given this fragment as its
 * callback. calibrationSetting copies the entered numbers into MainActivity.g_Configurations and
 * sends the change command, whose reply also goes through onEvent. updateUI and calibrationSetting
 * both rely on mRootView, which initView sets.
 */
package com.example.test02_gloss.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.utils.BleLog;
import com.example.test02_gloss.BZ_Event;
import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.R;
import com.example.test02_gloss.qlinterface.CommonInterface;
import com.example.test02_gloss.utils.BackHandlerHelper;
import com.example.test02_gloss.utils.BleUtils;
import com.example.test02_gloss.utils.CommonUtils;
import com.example.test02_gloss.utils.DecimalDigitsInputFilter;
import com.example.test02_gloss.utils.FloatRangeInputFilter;
import com.example.test02_gloss.utils.QLPopupView;
import com.google.common.primitives.Bytes;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingParamsChangeCalibrationValueFragment extends BaseFragment implements BackHandlerHelper.FragmentBackHandler, CommonInterface.QLChangeCalibrationValue {
    private View mRootView = null;
    private Context mContext;

    public SettingParamsChangeCalibrationValueFragment() {

    }

    /**
     * Pops this fragment off the back stack and returns true, so the back press is treated as
     * handled here.
     */
    @Override
    public boolean onBackPressed() {
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts from onCreate to onDestroy; without the unregister, EventBus
        // would keep a reference to the destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final BZ_Event event) {
        // Only replies to the read and change calibration commands are handled; every other event
        // type returns at once.
        if (event.getEventType() != BZ_Event.EventType.event_change_calibratevalue &&
                event.getEventType() != BZ_Event.EventType.event_read_calibratevalue){
            return;
        }

        BleLog.i("onEvent handle(setting params)...");

        // A reply shorter than 6 bytes sets the shared BleUtils.protocol_state to ERROR; a longer
        // reply that BleUtils.responseSuccess rejects sets it to FAILED.
        if (event.getData().size() < 6){
            BleUtils.protocol_state = BleUtils.E_PROTOCOL_STATE.STATE_ERROR;
        }else {
            if (!BleUtils.responseSuccess(event.getData())){
                BleUtils.protocol_state = BleUtils.E_PROTOCOL_STATE.STATE_FAILED;
            }
        }

        // On ERROR or FAILED, the toast text depends on the event type: a change reply gives the
        // transfer-failed message and a read reply gives the read-failed message. Otherwise a read
        // reply refills the current-value views and a change reply shows a success toast.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (BleUtils.protocol_state == BleUtils.E_PROTOCOL_STATE.STATE_ERROR ||
                        BleUtils.protocol_state == BleUtils.E_PROTOCOL_STATE.STATE_FAILED){
                    Toast.makeText(MainActivity.g_mainActivity,
                            MainActivity.g_mainActivity.getString(
                                    event.getEventType() == BZ_Event.EventType.event_change_calibratevalue ?
                                    R.string.setting_params_transfer2mcu_failed:R.string.setting_params_read_failed), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (event.getEventType() == BZ_Event.EventType.event_read_calibratevalue){
                    updateUI(event.getData());
                }else if (event.getEventType() == BZ_Event.EventType.event_change_calibratevalue){
                    Toast.makeText(MainActivity.g_mainActivity, MainActivity.g_mainActivity.getString(
                            R.string.setting_params_transfer2mcu_success), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected int getSubId() {
        return R.layout.fragment_setting_changecalibrationvalue;
    }

    @Override
    protected void initView(View rootView) {
        mRootView = rootView;
        TextView tvTitle = rootView.findViewById(R.id.textView_setting_params_colorspace_title);
        tvTitle.setText(getTitle());
        tvTitle.setTextSize(12);

        EditText lNewValue = (EditText)rootView.findViewById(R.id.et_l_new_value);
        // The same filter pair, with 2 and the range -150 to 150, is set on all three new-value
        // fields, so L, a and b all take input under one rule set.
        lNewValue.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2), new FloatRangeInputFilter(-150, 150)});
        // One GradientDrawable instance is shared by all three fields, so any later change to it
        // shows on every field at once.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(1, Color.parseColor("#80000000")); // 设置描边宽度和颜色
        drawable.setCornerRadius(8);
        drawable.setColor(Color.WHITE);
        lNewValue.setBackground(drawable);

        EditText aNewValue = (EditText)rootView.findViewById(R.id.et_a_new_value);
        aNewValue.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2), new FloatRangeInputFilter(-150, 150)});
        aNewValue.setBackground(drawable);

        EditText bNewValue = (EditText)rootView.findViewById(R.id.et_b_new_value);
        bNewValue.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2), new FloatRangeInputFilter(-150, 150)});
        bNewValue.setBackground(drawable);

        mContext = MainActivity.g_mainActivity;
        initData();
        setActions(rootView);

        // The read is posted 50 ms later, after mRootView is already set, because the reply goes
        // to updateUI, which looks up views through mRootView.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleUtils.BLE_Send(BleUtils.CmdType.CMD_READ_CALIBRATEVALUE,false);
            }
        }, 50);
    }

    private void initData(){
    }

    private String getTitle(){
        return "更改校准值";
    }

    private void setActions(View rootView) {
        ImageButton btnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        Button okBt = (Button) rootView.findViewById(R.id.imgbtn_okay);
        // The builder is made once and reused, but each click creates a new confirm popup with
        // this fragment as its callback.
        final XPopup.Builder builder = new XPopup.Builder(getContext()).moveUpToKeyboard(false)
                .isViewMode(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromTop);
        builder.watchView(okBt);

        okBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QLPopupView.CustomCenterChangeCalibrationValueConfirmPopup customPop = new QLPopupView.CustomCenterChangeCalibrationValueConfirmPopup(getContext(), SettingParamsChangeCalibrationValueFragment.this);
                BasePopupView popupview = builder.asCustom(customPop);
                popupview.show();
            }
        });
    }

    /**
     * Decodes three floats from the reply at byte offsets 6, 10 and 14, four bytes apart, so a
     * full reply must reach at least index 17. Bytes.toArray builds a new byte[] from the list on
     * each of the three calls.
     */
    private void updateUI(ArrayList<Byte> data){
        float GRC_X0Value = CommonUtils.bytesTofloat(Bytes.toArray(data), 6);
        float GRC_Y0Value = CommonUtils.bytesTofloat(Bytes.toArray(data), 10);
        float GRC_Z0value = CommonUtils.bytesTofloat(Bytes.toArray(data), 14);

        // Stores the decoded values in the global configuration, the same fields that
        // calibrationSetting overwrites before a change is sent.
        MainActivity.g_Configurations._calibratevalue_X = GRC_X0Value;
        MainActivity.g_Configurations._calibratevalue_Y = GRC_Y0Value;
        MainActivity.g_Configurations._calibratevalue_Z = GRC_Z0value;

        // X goes to the L view, Y to the a view and Z to the b view, matching the order of the
        // input fields.
        TextView tvLValue = (TextView)mRootView.findViewById(R.id.tv_l_value);
        tvLValue.setText(CommonUtils.presentValue(GRC_X0Value));

        TextView tvAValue = (TextView)mRootView.findViewById(R.id.tv_a_value);
        tvAValue.setText(CommonUtils.presentValue(GRC_Y0Value));

        TextView tvBValue = (TextView)mRootView.findViewById(R.id.tv_b_value);
        tvBValue.setText(CommonUtils.presentValue(GRC_Z0value));
    }

    @Override
    public void calibrationSetting(){
       TextView tvNewLValue = (TextView)mRootView.findViewById(R.id.et_l_new_value);
       TextView tvANewValue = (TextView)mRootView.findViewById(R.id.et_a_new_value);
       TextView tvBNewValue = (TextView)mRootView.findViewById(R.id.et_b_new_value);


        if (tvNewLValue.getText().toString().trim().length() != 0 &&
                tvANewValue.getText().toString().trim().length() != 0 &&
                tvBNewValue.getText().toString().trim().length() != 0){
            MainActivity.g_Configurations._calibratevalue_X = Float.valueOf(tvNewLValue.getText().toString().trim());
            MainActivity.g_Configurations._calibratevalue_Y = Float.valueOf(tvANewValue.getText().toString().trim());
            MainActivity.g_Configurations._calibratevalue_Z = Float.valueOf(tvBNewValue.getText().toString().trim());

            // The new values are already in g_Configurations when the change command is sent, and
            // its reply arrives through onEvent as event_change_calibratevalue.
            BleUtils.BLE_Send(BleUtils.CmdType.CMD_CHANGE_CALIBRATEVALUE, false);
        }else {
            Toast.makeText(MainActivity.g_mainActivity,
                    MainActivity.g_mainActivity.getString(R.string.setting_params_invalid), Toast.LENGTH_SHORT).show();
        }
    }
}
