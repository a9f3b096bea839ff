/*
 * Builds the main settings page: avatar, user name, version label, a Bluetooth connect/disconnect
 * button and entries that open sub-screens. Each entry hides this fragment and adds its sub-screen
 * to main_page_container on the back stack. A later pop removes the sub-screen and shows this
 * fragment again, which fires onHiddenChanged and refreshes the user name. The connect button
 * reads MainActivity.g_bluetoothConnectState to either end the Bluetooth session or stack the
 * Bluetooth screen on top, and connectSuccess and connectStateChange keep the button label
 * current. Logout clears the current user and pushes the login screen.
 */
package com.example.test02_gloss.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.clj.fastble.BleManager;
import com.example.test02_gloss.BuildConfig;
import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.R;
import com.example.test02_gloss.db.DBOpenHelper;
import com.example.test02_gloss.utils.CommonUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.leon.lib.settingview.LSettingItem;

public class SettingFragment extends BaseFragment {
    /**
     * Kept from initView for updateConnectState, which the connection callbacks also call; they
     * rely on the view already existing.
     */
    View _mRootView = null;
    @Override
    protected int getSubId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView(View rootView) {
        _mRootView = rootView;

        // 圆角头像
        ImageView img_v_ = (ImageView) rootView.findViewById(R.id.imgv_avadar);
        // Loads the avatar resource cropped to a circle.
        RoundedBitmapDrawable drawable_ = CommonUtils.BitmapLoader.loadCircularBitmapFromResource(R.drawable.qlavatar);
        img_v_.setImageDrawable(drawable_);

        setActions(rootView);
        updateConnectState();

        TextView _tv_version = (TextView) rootView.findViewById(R.id.tv_version);
        // Release builds get an R suffix; debug builds show the label alone.
        _tv_version.setText("V1.9.20251010.1557" + (BuildConfig.DEBUG? "": "R"));
    }

    @Override
    public void onHiddenChanged(boolean hidden) { // fragment隐藏/显示的回调
        super.onHiddenChanged(hidden);
        if(!hidden) {
            updateView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers first display and returning from the background, which onHiddenChanged does not
        // report.
        updateView();
    }

    private void updateView() {
        // 更新用户名
        TextView _tv_username = (TextView) getActivity().findViewById(R.id.setting_textView_username);
        // A null user, as left by logout, shows as Guest.
        _tv_username.setText(MainActivity.g_curUser == null? "Guest": MainActivity.g_curUser);
    }

    protected void loadData() { // 这是数据加载方法
        super.loadData();
    }
    protected void refresh(View v) { // 这是刷新数据方法
        super.refresh(v);
    }

    private void setActions(View rootView) {
        // 设备连接/断开按钮
        Button btn_ = (Button) rootView.findViewById(R.id.imgbtn_connect);
        btn_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 2 disconnects and releases BleManager, and state 0 opens the Bluetooth
                // screen. Any other value makes the tap do nothing.
                if(MainActivity.g_bluetoothConnectState == 2) {
                    /**
                     * 先断开设备，然后释放资源
                     */
                    BleManager.getInstance().disconnectAllDevice();
                    BleManager.getInstance().destroy();

                } else if(MainActivity.g_bluetoothConnectState == 0) {
                    // The Bluetooth screen is added on top without hiding this fragment and put on
                    // the back stack, so connectSuccess can pop it off again.
                    FragmentManager fragmentManager = MainActivity.g_mainActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // 在上面显示连接页面
                    fragmentTransaction.add(R.id.main_page_container, new BlueToothFragment(), BlueToothFragment.class.toString());
                    //添加操作放进栈里.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        /**
         * 校准
         */
        LSettingItem mSettingItem = (LSettingItem) rootView.findViewById(R.id.calibrateDevice);
        mSettingItem.setmOnLSettingItemClick(new LSettingItem.OnLSettingItemClick() {
            @Override
            public void click(boolean isChecked) {
                FragmentManager fragmentManager = MainActivity.g_mainActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Hiding instead of removing keeps this fragment's view and state alive; popping
                // the entry undoes the hide along with the add.
                fragmentTransaction.hide(SettingFragment.this);
                fragmentTransaction.add(R.id.main_page_container, new SettingCalibrateFragment(), SettingCalibrateFragment.class.toString());
                //添加操作放进栈里.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        /**
         * 色差容差值设置
         */
        mSettingItem = (LSettingItem) rootView.findViewById(R.id.setting_tolerance);
        mSettingItem.setmOnLSettingItemClick(new LSettingItem.OnLSettingItemClick() {
            @Override
            public void click(boolean isChecked) {
                FragmentManager fragmentManager = MainActivity.g_mainActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(SettingFragment.this);
                // Same hide, add and back-stack pattern as the calibration entry; only the screen
                // opened differs.
                fragmentTransaction.add(R.id.main_page_container, new SettingToleranceFragment(), SettingToleranceFragment.class.toString());
                //添加操作放进栈里.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        mSettingItem = (LSettingItem) rootView.findViewById(R.id.setting_params);
        mSettingItem.setmOnLSettingItemClick(new LSettingItem.OnLSettingItemClick() {
            @Override
            public void click(boolean isChecked) {
                FragmentManager fragmentManager = MainActivity.g_mainActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(SettingFragment.this);
                // The parameters screen opens the same way, so back from it shows this page again.
                fragmentTransaction.add(R.id.main_page_container, new SettingParamsFragment(), SettingParamsFragment.class.toString());
                //添加操作放进栈里.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        /**
         * 用户手册
         */
        mSettingItem = (LSettingItem) rootView.findViewById(R.id.setting_usermanual);
        mSettingItem.setmOnLSettingItemClick(new LSettingItem.OnLSettingItemClick() {
            @Override
            public void click(boolean isChecked) {
                FragmentManager fragmentManager = MainActivity.g_mainActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(SettingFragment.this);
                // The user manual screen opens the same way.
                fragmentTransaction.add(R.id.main_page_container, new SettingUserManualFragment(), SettingUserManualFragment.class.toString());
                //添加操作放进栈里.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        mSettingItem = (LSettingItem) rootView.findViewById(R.id.setting_about);
        mSettingItem.setmOnLSettingItemClick(new LSettingItem.OnLSettingItemClick() {
            @Override
            public void click(boolean isChecked) {
                FragmentManager fragmentManager = MainActivity.g_mainActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(SettingFragment.this);
                // The about screen hides the tab bar itself and restores it on exit, so nothing
                // about the tab bar is needed here.
                fragmentTransaction.add(R.id.main_page_container, new SettingAboutFragment(), SettingAboutFragment.class.toString());
                //添加操作放进栈里.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        /**
         * 注销按钮
         */
        ImageButton _imgBtn_logout = (ImageButton) rootView.findViewById(R.id.imageButton_logout_setting);
        _imgBtn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout gets the user name before g_curUser is cleared; the login screen then
                // takes over with the tab bar hidden.
                DBOpenHelper.getInstance().Logout(MainActivity.g_curUser);
                MainActivity.g_curUser = null;
                CommonUtils.pushFragment(SettingFragment.this, new LoginFragment());
                BottomNavigationView _bottom_view = MainActivity.g_mainActivity.findViewById(R.id.tabbar);
                _bottom_view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 蓝牙连接成功后回调函数
     * 停止蓝牙连接窗口，并显示蓝牙状态
     */
    @Override
    public void connectSuccess() {
        // Pops the Bluetooth screen that the connect button stacked on top, then dismisses the
        // shared progress dialog, restores the tab bar and refreshes the button label.
        MainActivity.g_mainActivity.getSupportFragmentManager().popBackStack();
        MainActivity.progressDialog.dismiss();
        BottomNavigationView _tabbar = (BottomNavigationView) MainActivity.g_mainActivity.findViewById(R.id.tabbar);
        _tabbar.setVisibility(View.VISIBLE);
        updateConnectState();
    }
    @Override
    public void connectStateChange() {
        // Any change reported by the connection layer only relabels the button; it does not move
        // between screens.
        updateConnectState();
    }

    private void updateConnectState() {
        // 蓝牙连接状态
        Button btn_ = (Button) _mRootView.findViewById(R.id.imgbtn_connect);
        // State 0 labels the button for connecting, state 1 leaves the current label as it is, and
        // any other value labels it for disconnecting.
        if(MainActivity.g_bluetoothConnectState == 0) {
            btn_.setText("设备连接");
        } else if(MainActivity.g_bluetoothConnectState != 1) {
            btn_.setText("设备断开");
        }
    }
}
