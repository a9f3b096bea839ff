/*
 * Shows and edits colour measurement settings kept in the shared MainActivity.g_Configurations:
 * six labels (colour space, ΔE method, two light sources, two angles) and eight integer weight
 * fields for CMC, CIE2000 and CIE94. Each label and its icon open a
 * SettingParamsColorSpaceFragment with a selector byte, and the labels are re-read whenever this
 * fragment becomes visible again. Leaving by back button or system back first copies the fields
 * into the config through saveParams, then pops the stack and shows the tab bar that initView hid.
 * Transfer and factory-restore buttons send BLE commands, and onEvent turns the device reply into
 * a toast.
 */
package com.example.test02_gloss.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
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
import com.example.test02_gloss.utils.Enums;
import com.example.test02_gloss.utils.MinMaxFilter;
import com.example.test02_gloss.utils.QLPopupView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingParamsFragment extends BaseFragment implements BackHandlerHelper.FragmentBackHandler , CommonInterface.QLRestoreProductSetting{

    /**
     * Does the same work as the on-screen back button. The tag lookup uses the String from
     * SettingParamsFragment.class.toString(), so it finds this instance only if the fragment was
     * added under exactly that tag. saveParams runs before popBackStack so the values are read
     * while the edit fields are still on screen.
     */
    @Override
    public boolean onBackPressed(){
        SettingParamsFragment _fragment = (SettingParamsFragment) getActivity().getSupportFragmentManager().findFragmentByTag(SettingParamsFragment.class.toString());
        _fragment.saveParams(getView());
        getFragmentManager().popBackStack();
        BottomNavigationView tabbar = getActivity().findViewById(R.id.tabbar);
        tabbar.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so replies are still received while this
        // fragment is hidden behind a pushed sub-page.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BZ_Event event){
        if (event.getEventType() == BZ_Event.EventType.event_transfer_params2mcu || event.getEventType() == BZ_Event.EventType.event_restore_product) {

            BleLog.i("onEvent handle(setting params)...");
                if (event.getData().size() < 6) {
                    BleUtils.protocol_state = BleUtils.E_PROTOCOL_STATE.STATE_ERROR;
                } else if (!BleUtils.responseSuccess(event.getData())) {
                    BleUtils.protocol_state = BleUtils.E_PROTOCOL_STATE.STATE_FAILED;
                }
                // The subscriber already runs on the main thread, so Activity.runOnUiThread runs
                // this Runnable at once rather than queueing it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(BleUtils.protocol_state == BleUtils.E_PROTOCOL_STATE.STATE_ERROR || BleUtils.protocol_state == BleUtils.E_PROTOCOL_STATE.STATE_FAILED){
                        Toast.makeText(MainActivity.g_mainActivity, MainActivity.g_mainActivity.getString(R.string.setting_params_transfer2mcu_failed), Toast.LENGTH_SHORT)
                                .show();
                        } else {
                            // The success toast is shown only when the byte at index 1 is not
                            // 0x01; a reply with 0x01 there shows no toast at all.
                            if(event.getData().get(1).byteValue() != (byte)0x01)
                            Toast.makeText(MainActivity.g_mainActivity, MainActivity.g_mainActivity.getString(R.string.setting_params_transfer2mcu_success), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
        });
        }
    }
    @Override
    protected int getSubId(){
        return R.layout.fragment_setting_params;
    }

    @Override
    protected void initView(View rootView){

        //color space
        TextView  tv_color = rootView.findViewById(R.id.textView_colorspace);
        // Each label shows the string that the matching Enums map gives for the current config
        // value, so the config field must be a key in that map.
        tv_color.setText(Enums.colorSpaceMap2Str.get(MainActivity.g_Configurations._colorSpace));

        //distance method
        tv_color = rootView.findViewById(R.id.textView_colormethods);
        tv_color.setText(Enums.distanceMethodMap2Str.get(MainActivity.g_Configurations._distanceMethod));

        //light source and angle
        tv_color = rootView.findViewById(R.id.textView_lightsource);
        tv_color.setText(Enums.lightSourceMap2Str.get(MainActivity.g_Configurations._lightSource));
        tv_color = rootView.findViewById(R.id.textView_lightangle);
        tv_color.setText(Enums.lightAngleMap2Str.get(MainActivity.g_Configurations._lightAngle));
        tv_color = rootView.findViewById(R.id.textView_lightsource_2_2);
        tv_color.setText(Enums.lightSourceMap2Str.get(MainActivity.g_Configurations._lightSource_2));
        tv_color = rootView.findViewById(R.id.textView_lightangle_2_2);
        tv_color.setText(Enums.lightAngleMap2Str.get(MainActivity.g_Configurations._lightAngle_2));

        // The same MinMaxFilter(1, 100) goes on all eight weight fields. Each setFilters call
        // replaces any filters the field already had.
        EditText _et = (EditText)rootView.findViewById(R.id.editText_params_cmc_l);
        _et.setFilters(new InputFilter[]{ new MinMaxFilter(1, 100) });
        _et = (EditText)rootView.findViewById(R.id.editText_params_cmc_c);
        _et.setFilters(new InputFilter[]{ new MinMaxFilter(1, 100) });
        _et = (EditText)rootView.findViewById(R.id.editText_params_cie00_kl);
        _et.setFilters(new InputFilter[]{ new MinMaxFilter(1, 100) });
        _et = (EditText)rootView.findViewById(R.id.editText_params_cie00_kc);
        _et.setFilters(new InputFilter[]{ new MinMaxFilter(1, 100) });
        _et = (EditText)rootView.findViewById(R.id.editText_params_cie00_kh);
        _et.setFilters(new InputFilter[]{ new MinMaxFilter(1, 100) });
        _et = (EditText)rootView.findViewById(R.id.editText_params_cie94_kl);
        _et.setFilters(new InputFilter[]{ new MinMaxFilter(1, 100) });
        _et = (EditText)rootView.findViewById(R.id.editText_params_cie94_kc);
        _et.setFilters(new InputFilter[]{ new MinMaxFilter(1, 100) });
        _et = (EditText)rootView.findViewById(R.id.editText_params_cie94_kh);
        _et.setFilters(new InputFilter[]{ new MinMaxFilter(1, 100) });

        // The tab bar is hidden while this page is open. Both back paths make it visible again.
        BottomNavigationView tabbar=getActivity().findViewById(R.id.tabbar);
        tabbar.setVisibility(View.GONE);
        setActions(rootView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The edit fields are filled here from the config. The six labels were set in initView.
        super.onViewCreated(view, savedInstanceState);
        updateParams(view);
    }
    /**
     * Resets g_Configurations through restore(), then rewrites six labels and all eight edit
     * fields. Nothing is sent to the device here.
     */
    private void restoreParams(View view){
        MainActivity.g_Configurations.restore();
        // These labels are found through getActivity().findViewById, which searches the whole
        // activity layout, while the edit fields below are found through the passed view.
        TextView _tv = getActivity().findViewById(R.id.textView_colorspace);
        _tv.setText(Enums.colorSpaceMap2Str.get(MainActivity.g_Configurations._colorSpace));
        _tv = getActivity().findViewById(R.id.textView_colormethods);
        _tv.setText(Enums.distanceMethodMap2Str.get(MainActivity.g_Configurations._distanceMethod));
        _tv = getActivity().findViewById(R.id.textView_lightsource);
        _tv.setText(Enums.lightSourceMap2Str.get(MainActivity.g_Configurations._lightSource));
        _tv = getActivity().findViewById(R.id.textView_lightangle);
        _tv.setText(Enums.lightAngleMap2Str.get(MainActivity.g_Configurations._lightAngle));
        _tv = getActivity().findViewById(R.id.textView_lightsource_2_2);
        _tv.setText(Enums.lightSourceMap2Str.get(MainActivity.g_Configurations._lightSource_2));
        _tv = getActivity().findViewById(R.id.textView_lightangle_2_2);
        _tv.setText(Enums.lightAngleMap2Str.get(MainActivity.g_Configurations._lightAngle_2));

        EditText _et = (EditText)view.findViewById(R.id.editText_params_cmc_l);
        _et.setText(String.valueOf(MainActivity.g_Configurations._cmcL));
        _et = (EditText)view.findViewById(R.id.editText_params_cmc_c);
        _et.setText(String.valueOf(MainActivity.g_Configurations._cmcC));
        _et = (EditText)view.findViewById(R.id.editText_params_cie00_kl);
        _et.setText(String.valueOf(MainActivity.g_Configurations._cie00Kl));
        _et = (EditText)view.findViewById(R.id.editText_params_cie00_kc);
        _et.setText(String.valueOf(MainActivity.g_Configurations._cie00Kc));
        _et = (EditText)view.findViewById(R.id.editText_params_cie00_kh);
        _et.setText(String.valueOf(MainActivity.g_Configurations._cie00Kh));
        _et = (EditText)view.findViewById(R.id.editText_params_cie94_kl);
        _et.setText(String.valueOf(MainActivity.g_Configurations._cie94Kl));
        _et = (EditText)view.findViewById(R.id.editText_params_cie94_kc);
        _et.setText(String.valueOf(MainActivity.g_Configurations._cie94Kc));
        _et = (EditText)view.findViewById(R.id.editText_params_cie94_kh);
        _et.setText(String.valueOf(MainActivity.g_Configurations._cie94Kh));

        // OR-ing with 0xFF sets all of the low eight bits of _config_modified and leaves any
        // higher bits as they were.
        MainActivity.g_Configurations._config_modified |= 0xFF;
    }

    /**
     * Copies the eight weights from g_Configurations into their fields as decimal text, for
     * example _cie94Kc = 1 becomes "1". It does not touch the labels.
     */
    private void updateParams(View view){
        EditText _et = (EditText)view.findViewById(R.id.editText_params_cmc_l);
        _et.setText(String.valueOf(MainActivity.g_Configurations._cmcL));
        _et = (EditText)view.findViewById(R.id.editText_params_cmc_c);
        _et.setText(String.valueOf(MainActivity.g_Configurations._cmcC));
        _et = (EditText)view.findViewById(R.id.editText_params_cie00_kl);
        _et.setText(String.valueOf(MainActivity.g_Configurations._cie00Kl));
        _et = (EditText)view.findViewById(R.id.editText_params_cie00_kc);
        _et.setText(String.valueOf(MainActivity.g_Configurations._cie00Kc));
        _et = (EditText)view.findViewById(R.id.editText_params_cie00_kh);
        _et.setText(String.valueOf(MainActivity.g_Configurations._cie00Kh));
        _et = (EditText)view.findViewById(R.id.editText_params_cie94_kl);
        _et.setText(String.valueOf(MainActivity.g_Configurations._cie94Kl));
        _et = (EditText)view.findViewById(R.id.editText_params_cie94_kc);
        _et.setText(String.valueOf(MainActivity.g_Configurations._cie94Kc));
        _et = (EditText)view.findViewById(R.id.editText_params_cie94_kh);
        _et.setText(String.valueOf(MainActivity.g_Configurations._cie94Kh));
    }
    /**
     * Copies each weight field back into g_Configurations. A field that is empty or holds exactly
     * "0" is skipped, so the old config value stays. For example, "" leaves _cmcL unchanged, while
     * "25" sets it to 25. Text that Integer.valueOf cannot parse throws NumberFormatException, and
     * the remaining fields are then not saved.
     */
    private void saveParams(View view){
        EditText _et = (EditText)view.findViewById(R.id.editText_params_cmc_l);
        if(!CommonUtils.isNullOrEmpty(_et.getText().toString()) && !"0".equals(_et.getText().toString())){
            MainActivity.g_Configurations._cmcL = Integer.valueOf(_et.getText().toString());
        }
        _et = (EditText)view.findViewById(R.id.editText_params_cmc_c);
        if(!CommonUtils.isNullOrEmpty(_et.getText().toString()) && !"0".equals(_et.getText().toString())){
            MainActivity.g_Configurations._cmcC = Integer.valueOf(_et.getText().toString());
        }
        _et = (EditText)view.findViewById(R.id.editText_params_cie00_kl);
        if(!CommonUtils.isNullOrEmpty(_et.getText().toString()) && !"0".equals(_et.getText().toString())){
            MainActivity.g_Configurations._cie00Kl = Integer.valueOf(_et.getText().toString());
        }
        _et = (EditText)view.findViewById(R.id.editText_params_cie00_kc);
        if(!CommonUtils.isNullOrEmpty(_et.getText().toString()) && !"0".equals(_et.getText().toString())){
            MainActivity.g_Configurations._cie00Kc = Integer.valueOf(_et.getText().toString());
        }
        _et = (EditText)view.findViewById(R.id.editText_params_cie00_kh);
        if(!CommonUtils.isNullOrEmpty(_et.getText().toString()) && !"0".equals(_et.getText().toString())){
            MainActivity.g_Configurations._cie00Kh = Integer.valueOf(_et.getText().toString());
        }
        _et = (EditText)view.findViewById(R.id.editText_params_cie94_kl);
        if(!CommonUtils.isNullOrEmpty(_et.getText().toString()) && !"0".equals(_et.getText().toString())){
            MainActivity.g_Configurations._cie94Kl = Integer.valueOf(_et.getText().toString());
        }
        _et = (EditText)view.findViewById(R.id.editText_params_cie94_kc);
        if(!CommonUtils.isNullOrEmpty(_et.getText().toString()) && !"0".equals(_et.getText().toString())){
            MainActivity.g_Configurations._cie94Kc = Integer.valueOf(_et.getText().toString());
        }
        _et = (EditText)view.findViewById(R.id.editText_params_cie94_kh);
        if(!CommonUtils.isNullOrEmpty(_et.getText().toString()) && !"0".equals(_et.getText().toString())){
            MainActivity.g_Configurations._cie94Kh = Integer.valueOf(_et.getText().toString());
        }

        // The config is passed to CommonUtils.updateConfig before the flag bits below are set, so
        // that call sees _config_modified without them.
        CommonUtils.updateConfig(MainActivity.g_Configurations);
        // The weights change the ΔE, so Home recomputes it on return, as for a ΔE method change.
        MainActivity.g_Configurations._config_modified |= 34;
    }
    private void setActions(View rootView)
    {
        ImageButton btnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Repeats onBackPressed: save the fields, pop the back stack, show the tab bar again.
            SettingParamsFragment _fragment = (SettingParamsFragment) getActivity().getSupportFragmentManager().findFragmentByTag(SettingParamsFragment.class.toString());
            _fragment.saveParams(getView());
                getFragmentManager().popBackStack();
            BottomNavigationView tabbar=getActivity().findViewById(R.id.tabbar);
            tabbar.setVisibility(View.VISIBLE);
            }
        });
        MaterialButton _m_imgBtn = rootView.findViewById(R.id.imgBtn_restore_params);
        _m_imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingParamsFragment _fragment = (SettingParamsFragment) getActivity().getSupportFragmentManager().findFragmentByTag(SettingParamsFragment.class.toString());
                // Resets the values only in this app's config and on screen. Unlike the
                // factory-restore item below, it sends nothing to the device.
                _fragment.restoreParams(getView());
            }
        });
        _m_imgBtn = rootView.findViewById(R.id.imgBtn_setting_params_transfer2mcu);
        _m_imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the transfer command without calling saveParams first, so this handler
                // does not copy unsaved field edits into g_Configurations. The reply arrives as
                // event_transfer_params2mcu in onEvent.
                BleUtils.BLE_Send(BleUtils.CmdType.CMD_TRANSFER_PARAMS, false);
            }
        });
        ImageButton _imgBtn = (ImageButton)rootView.findViewById(R.id.imgbtn_setting_params_colorspace);
        _imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector byte picks what the sub-page edits: 0 colour space, 1 ΔE method, 2
                // light source, 3 light angle, 4 second light source, 5 second light angle. Each
                // icon and its label pass the same byte.
                CommonUtils.pushFragment(getActivity().getSupportFragmentManager().findFragmentByTag(SettingParamsFragment.class.toString()), new SettingParamsColorSpaceFragment((byte)0));
            }
        });
        TextView _tvBtn = (TextView) rootView.findViewById(R.id.textView_colorspace);
        _tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.pushFragment(getActivity().getSupportFragmentManager().findFragmentByTag(SettingParamsFragment.class.toString()), new SettingParamsColorSpaceFragment((byte)0));
            }
        });
        _imgBtn = (ImageButton)rootView.findViewById(R.id.imgbtn_setting_params_methods);
        _imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.pushFragment(getActivity().getSupportFragmentManager().findFragmentByTag(SettingParamsFragment.class.toString()), new SettingParamsColorSpaceFragment((byte)1));
            }
        });
        _tvBtn = (TextView) rootView.findViewById(R.id.textView_colormethods);
        _tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.pushFragment(getActivity().getSupportFragmentManager().findFragmentByTag(SettingParamsFragment.class.toString()), new SettingParamsColorSpaceFragment((byte)1));
            }
        });
        _imgBtn = (ImageButton)rootView.findViewById(R.id.imgbtn_setting_params_lightsource);
        _imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.pushFragment(getActivity().getSupportFragmentManager().findFragmentByTag(SettingParamsFragment.class.toString()), new SettingParamsColorSpaceFragment((byte)2));
            }
        });
        _tvBtn = (TextView) rootView.findViewById(R.id.textView_lightsource);
        _tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.pushFragment(getActivity().getSupportFragmentManager().findFragmentByTag(SettingParamsFragment.class.toString()), new SettingParamsColorSpaceFragment((byte)2));
            }
        });
        _imgBtn = (ImageButton)rootView.findViewById(R.id.imgbtn_setting_params_lightsource_2);
        _imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second light source uses selector 4. The first light angle further down uses
                // 3.
                CommonUtils.pushFragment(getActivity().getSupportFragmentManager().findFragmentByTag(SettingParamsFragment.class.toString()), new SettingParamsColorSpaceFragment((byte)4));
            }
        });
        _tvBtn = (TextView) rootView.findViewById(R.id.textView_lightsource_2_2);
        _tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.pushFragment(getActivity().getSupportFragmentManager().findFragmentByTag(SettingParamsFragment.class.toString()), new SettingParamsColorSpaceFragment((byte)4));
            }
        });

        _imgBtn = (ImageButton)rootView.findViewById(R.id.imgbtn_setting_params_lightangle);
        _imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.pushFragment(getActivity().getSupportFragmentManager().findFragmentByTag(SettingParamsFragment.class.toString()), new SettingParamsColorSpaceFragment((byte)3));
            }
        });
        _tvBtn = (TextView) rootView.findViewById(R.id.textView_lightangle);
        _tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.pushFragment(getActivity().getSupportFragmentManager().findFragmentByTag(SettingParamsFragment.class.toString()), new SettingParamsColorSpaceFragment((byte)3));
            }
        });

        _imgBtn = (ImageButton)rootView.findViewById(R.id.imgbtn_setting_params_lightangle_2);
        _imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.pushFragment(getActivity().getSupportFragmentManager().findFragmentByTag(SettingParamsFragment.class.toString()), new SettingParamsColorSpaceFragment((byte)5));
            }
        });
        _tvBtn = (TextView) rootView.findViewById(R.id.textView_lightangle_2_2);
        _tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.pushFragment(getActivity().getSupportFragmentManager().findFragmentByTag(SettingParamsFragment.class.toString()), new SettingParamsColorSpaceFragment((byte)5));
            }
        });

        _imgBtn = (ImageButton)rootView.findViewById(R.id.imgbtn_setting_params_changecalibratevalue);
        _imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and its label both open the calibration-value page. That page is pushed
                // over this fragment, which then only becomes hidden, so onHiddenChanged refreshes
                // it on return.
                CommonUtils.pushFragment(getActivity().getSupportFragmentManager().findFragmentByTag(SettingParamsFragment.class.toString()), new SettingParamsChangeCalibrationValueFragment());
            }
        });
        _tvBtn = (TextView) rootView.findViewById(R.id.textView_changecalibratevalue_2);
        _tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.pushFragment(getActivity().getSupportFragmentManager().findFragmentByTag(SettingParamsFragment.class.toString()), new SettingParamsChangeCalibrationValueFragment());
            }
        });

        _imgBtn = (ImageButton)rootView.findViewById(R.id.imgbtn_setting_params_restore_productsetting);
        // One builder serves both the restore icon and its label. Each click wraps a new confirm
        // popup with asCustom and shows it.
        final XPopup.Builder builder = new XPopup.Builder(getContext())
                .moveUpToKeyboard(false)
                .isViewMode(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromTop)//Popup动画 设置popup从顶部弹出
                ;
        builder.watchView(_imgBtn);
        // Captures this fragment, which implements CommonInterface.QLRestoreProductSetting, so the
        // confirm popup has a restore_productsetting callback to call.
        SettingParamsFragment fragment = this;
        _imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QLPopupView.CustomCenterRestoreProductSettingConfirmPopup customPop = new QLPopupView.CustomCenterRestoreProductSettingConfirmPopup(getContext(), fragment);
                BasePopupView popupview = builder.asCustom(customPop);
                popupview.show();

            }
        });

        _tvBtn = (TextView) rootView.findViewById(R.id.textView_restore_productsetting_2);
        _tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QLPopupView.CustomCenterRestoreProductSettingConfirmPopup customPop = new QLPopupView.CustomCenterRestoreProductSettingConfirmPopup(getContext(), fragment);
                BasePopupView popupview = builder.asCustom(customPop);
                popupview.show();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    super.onHiddenChanged(hidden);
	
    // Runs when a pushed sub-page is removed and this fragment is shown again. It re-reads the six
    // labels from g_Configurations so values chosen on the sub-page appear. The eight weight
    // fields are not refreshed here.
    if(hidden == false) {
        TextView _tv = null;
        _tv = (TextView) getActivity().findViewById(R.id.textView_colorspace);
        _tv.setText(Enums.colorSpaceMap2Str.get(MainActivity.g_Configurations._colorSpace));
        _tv = (TextView) getActivity().findViewById(R.id.textView_colormethods);
        _tv.setText(Enums.distanceMethodMap2Str.get(MainActivity.g_Configurations._distanceMethod));
        _tv = (TextView) getActivity().findViewById(R.id.textView_lightsource);
        _tv.setText(Enums.lightSourceMap2Str.get(MainActivity.g_Configurations._lightSource));
        _tv = (TextView) getActivity().findViewById(R.id.textView_lightangle);
        _tv.setText(Enums.lightAngleMap2Str.get(MainActivity.g_Configurations._lightAngle));
        _tv = (TextView) getActivity().findViewById(R.id.textView_lightsource_2_2);
        _tv.setText(Enums.lightSourceMap2Str.get(MainActivity.g_Configurations._lightSource_2));
        _tv = (TextView) getActivity().findViewById(R.id.textView_lightangle_2_2);
        _tv.setText(Enums.lightAngleMap2Str.get(MainActivity.g_Configurations._lightAngle_2));
    }
}

    @Override
    public void restore_productsetting() {
        BleUtils.BLE_Send(BleUtils.CmdType.CMD_RESTORE_PRODUCT, false);
    }
}
