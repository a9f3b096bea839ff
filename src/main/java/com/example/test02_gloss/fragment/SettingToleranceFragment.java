/*
 * Shows the tolerance settings as three ViewPager pages of EditText rows, fills them from the
 * ConfigTolerance singleton and writes them back to it. loadData builds the pages, puts input
 * filters on the fields, wires the buttons and listeners, then fills every page. initView hides
 * the bottom tab bar, and both exit paths show it again. Each row's first field is copied into its
 * peer fields when it loses focus, while saving reads only each row's first field and string
 * fields. Restore resets only the page on screen, tracked by mCurPageMask, but saving always
 * writes all three pages, then calls CommonUtils.updateTolarance and sets the modified flag on
 * MainActivity.g_Configurations.
 */
package com.example.test02_gloss.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.R;
import com.example.test02_gloss.X_PagerAdapter;
import com.example.test02_gloss.models.ConfigTolerance;
import com.example.test02_gloss.utils.BackHandlerHelper;
import com.example.test02_gloss.utils.BleUtils;
import com.example.test02_gloss.utils.CommonUtils;
import com.example.test02_gloss.utils.FloatInputFilter;
import com.example.test02_gloss.utils.FloatRangeInputFilter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Locale;

///
/// Setting for deltaE tolerance fragment
///
public class SettingToleranceFragment extends BaseFragment
        implements BackHandlerHelper.FragmentBackHandler {

    // Debug
    private static final String TAG = "SettingToleranceFragment";

    /**
     * Bitmask of the page on screen, using the same bits as updateParams and the mask handed to
     * ConfigTolerance.restore. It starts at 1, so before any page change a restore acts on page 0,
     * the page a ViewPager shows first. onPageSelected then replaces it with 1, 2 or 4 for pages
     * 0, 1 and 2, so exactly one bit is ever set.
     */
    private byte mCurPageMask = 1;                           // 1: L/a/b, 2: C/h, 4: ab/cmc/00/94

    // Tab & Viewpages
    private ViewPager mViewPager = null;
    /**
     * Adapter over viewArrayList_tolerance, created in loadData once the list holds its three
     * pages.
     */
    private X_PagerAdapter myPagerAdapter_tolerance;
    /**
     * The three inflated page views, in the order L/a/b, C/h, then the ab/cmc/00/94 page. Every
     * field lookup in this class goes through get(0), get(1) or get(2), so this order must match
     * the tabs and the page listener's index-to-bit mapping. Because the views are held here,
     * their fields can be read and written even while their page is not on screen.
     */
    private ArrayList<View> viewArrayList_tolerance = new ArrayList<>();
    /**
     * Set in loadData before setActions runs, because setActions adds its tab listener to it.
     */
    private TabLayout mTabLayout = null;

    /// Handle fragment's back button pressed
    @Override
    public boolean onBackPressed() {
        // popBackStack only queues the pop, so the page views are still held in the list and
        // readable when saveParams runs below.
        getFragmentManager().popBackStack();
        ((BottomNavigationView) getActivity().findViewById(R.id.tabbar)).setVisibility(View.VISIBLE);

        // save parameters setting results
        saveParams(null);

        // Returns true on this single path, after the pop has been queued, the tab bar shown again
        // and every page saved.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only defers to the base class. ConfigTolerance is not written here; the back press, the back
     * button and the transfer button are the three places that call saveParams.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * layout of the view
     */
    @Override
    protected int getSubId() {
        // loadData and setActions look up viewPager_tolerance, tab_layout1, btn_back and the
        // restore and transfer buttons in the fragment's root view, with no null checks.
        return R.layout.fragment_setting_tolerance;
    }

    /**
     * initialize view
     */
    @Override
    protected void initView(View rootView) {
        /// Hide bottom navigation tabbar
        ((BottomNavigationView) getActivity().findViewById(R.id.tabbar)).setVisibility(View.GONE);
    }

    /**
     * load data
     */
    @Override
    protected void loadData() {
        // Runs the base class's loading first. Everything below needs getView() to be non-null,
        // since the pager, the tab layout and the buttons are all found through it.
        super.loadData();

        // get the view for tabview
        View subview_sw_first = LayoutInflater.from(getContext()).inflate(R.layout.subview_setting_tolerance_first, null);
        // Each page is inflated with a null parent, so it has no parent view until the adapter
        // places it in the pager.
        View subview_sw_second = LayoutInflater.from(getContext()).inflate(R.layout.subview_setting_tolerance_second, null);
        View subview_sw_third = LayoutInflater.from(getContext()).inflate(R.layout.subview_setting_tolerance_third, null);
        // Added in page order. Index 0 is the L/a/b page, 1 the C/h page and 2 the page with ab,
        // cmc, 00 and 94 rows, and onPageSelected maps these same indices to bits 1, 2 and 4.
        viewArrayList_tolerance.add(subview_sw_first);
        viewArrayList_tolerance.add(subview_sw_second);
        viewArrayList_tolerance.add(subview_sw_third);

        // set viewpager
        mViewPager = (ViewPager) getView().findViewById(R.id.viewPager_tolerance);
        myPagerAdapter_tolerance = new X_PagerAdapter(viewArrayList_tolerance);
        // With three pages the limit is 3 - 1 = 2, so all three pages stay instantiated in the
        // pager whichever one is shown.
        mViewPager.setOffscreenPageLimit(viewArrayList_tolerance.size() - 1);
        // setupWithViewPager below reads this adapter to build the tabs.
        mViewPager.setAdapter(myPagerAdapter_tolerance);
        // Keeps mCurPageMask in step with the page on screen; restoreParams reads it.
        mViewPager.addOnPageChangeListener(onPageChangeListener);

        // set tablayout
        mTabLayout = (TabLayout) getView().findViewById(R.id.tab_layout1);
        // Builds the tabs from the pager's adapter and links tab and page selection. This must
        // come before setActions below, which adds a listener to mTabLayout. builtupControlAttri
        // also runs before updateParams, so the text updateParams writes passes through the
        // filters already in place, since TextView.setText applies a field's input filters.
        mTabLayout.setupWithViewPager(mViewPager);

        // Parameter constrains
        builtupControlAttri();

        // actions
        setActions(getView());

        // retrieve params & update UI
        updateParams((byte) 7);
    }

    /**
     * Puts input filters on each row's numeric first field and on its string fields across all
     * three pages; the mirror fields _02 and _03 get none here. Each setFilters call replaces the
     * field's whole filter array, including any length limit set in the layout.
     */
    private void builtupControlAttri() {

        // Build up the constrains of control
        EditText _et_lab = (EditText) (viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_l_01));
        // Filters run in array order, each on the output of the one before: FloatInputFilter, then
        // a limit of 4 characters, then FloatRangeInputFilter with bounds 0.0 and 100.0. A value
        // such as 12.5, written by updateParams as "12.5", is exactly 4 characters.
        _et_lab.setFilters(new InputFilter[]{
                new FloatInputFilter(),
                new InputFilter.LengthFilter(4),
                new FloatRangeInputFilter(0.0F, 100.0F)
        });
        // String fields get only a 5-character limit. They are stored as typed and never parsed as
        // numbers.
        _et_lab = (EditText) (viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_l_01_01));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_l_02_02));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_l_03_03));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        // The a and b rows repeat the L row's pattern: one numeric first field with three filters
        // and three string fields with a length limit.
        _et_lab = (EditText) (viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_a_01));
        _et_lab.setFilters(new InputFilter[]{
                new FloatInputFilter(),
                new InputFilter.LengthFilter(4),
                new FloatRangeInputFilter(0.0F, 100.0F)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_a_01_01));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_a_02_02));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_a_03_03));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_b_01));
        _et_lab.setFilters(new InputFilter[]{
                new FloatInputFilter(),
                new InputFilter.LengthFilter(4),
                new FloatRangeInputFilter(0.0F, 100.0F)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_b_01_01));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_b_02_02));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_b_03_03));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        // The C/h page, index 1, follows the same pattern as page 0, with three string fields per
        // row.
        _et_lab = (EditText) (viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_c_01));
        _et_lab.setFilters(new InputFilter[]{
                new FloatInputFilter(),
                new InputFilter.LengthFilter(4),
                new FloatRangeInputFilter(0.0F, 100.0F)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_c_01_01));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_c_02_02));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_c_03_03));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_h_01));
        _et_lab.setFilters(new InputFilter[]{
                new FloatInputFilter(),
                new InputFilter.LengthFilter(4),
                new FloatRangeInputFilter(0.0F, 100.0F)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_h_01_01));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_h_02_02));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_h_03_03));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        // The third page, index 2, has two string fields per row, _01_01 and _02_02, matching its
        // single mirror field _02.
        _et_lab = (EditText) (viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_ab_01));
        _et_lab.setFilters(new InputFilter[]{
                new FloatInputFilter(),
                new InputFilter.LengthFilter(4),
                new FloatRangeInputFilter(0.0F, 100.0F)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_ab_01_01));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_ab_02_02));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        // The cmc, 00 and 94 rows repeat the ab row's pattern on their own fields.
        _et_lab = (EditText) (viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_cmc_01));
        _et_lab.setFilters(new InputFilter[]{
                new FloatInputFilter(),
                new InputFilter.LengthFilter(4),
                new FloatRangeInputFilter(0.0F, 100.0F)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_cmc_01_01));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_cmc_02_02));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_00_01));
        _et_lab.setFilters(new InputFilter[]{
                new FloatInputFilter(),
                new InputFilter.LengthFilter(4),
                new FloatRangeInputFilter(0.0F, 100.0F)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_00_01_01));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_00_02_02));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_94_01));
        _et_lab.setFilters(new InputFilter[]{
                new FloatInputFilter(),
                new InputFilter.LengthFilter(4),
                new FloatRangeInputFilter(0.0F, 100.0F)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_94_01_01));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
        _et_lab = (EditText) (viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_94_02_02));
        _et_lab.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
    }

    /**
     * Wires the three buttons, the focus-based mirroring and a tab log listener. rootView is the
     * fragment's root view; the field lookups inside go through the page list, so loadData must
     * fill that list before calling this.
     */
    private void setActions(View rootView) {
        // back
        ImageButton btnBack = rootView.findViewById(R.id.btn_back);
        // Takes the same steps as onBackPressed, but passes the clicked view to saveParams, which
        // does not use it.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pop is only queued, and saveParams below reads the page views held in
                // viewArrayList_tolerance, not the fragment's root.
                getFragmentManager().popBackStack();
                ((BottomNavigationView) getActivity().findViewById(R.id.tabbar)).setVisibility(View.VISIBLE);

                // save parameters setting results
                saveParams(view);
            }
        });

        // restore default setting
        MaterialButton _imgBtn = rootView.findViewById(R.id.imgBtn_settings_tolarance_restore_params);
        // Resets only the page whose bit is in mCurPageMask. Other pages keep what is typed, and
        // nothing is saved by this button.
        _imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // restore default setting
                restoreParams(view);
            }
        });

        // transfer to mcu via ble
        _imgBtn = rootView.findViewById(R.id.imgBtn_settings_tolarance_transfer2mcu);
        _imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before the send, so ConfigTolerance holds the field values and the
                // tolerances are updated first. If a numeric field holds text Float.valueOf cannot
                // parse, saveParams throws and the send below does not run.
                saveParams(view);
                // transfer current params to MCU
                BleUtils.BLE_Send(BleUtils.CmdType.CMD_TRANSFER_PARAMS, false);
            }
        });

        // listener -- mirror the first EditText into its peers
        setEditTextListener();

        // log the selected tab
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Only logs the selected tab's title. Page switching itself comes from
            // setupWithViewPager, and the mask from onPageChangeListener.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // tab.getText() is the title setupWithViewPager gave the tab from the adapter.
                Log.i(TAG, "onTabSelected:" + tab.getText());
            }

            // No work when a tab is deselected or selected again; the mask follows page selection
            // instead.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    /**
     * For each row, copies the first field's text into its peer fields when the first field loses
     * focus, so the peers show the same number. Text set by code, as in updateParams, moves no
     * focus and triggers no copy, so updateParams writes every peer itself.
     */
    private void setEditTextListener() {

        // listener -- when the first EditText loses focus, copy its text into its peers
        final EditText _et_l_01 = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_l_01);
        // Each lookup uses the page that holds the row; findViewById on a page view searches only
        // that page's own children.
        final EditText _et_l_02 = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_l_02);
        final EditText _et_l_03 = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_l_03);
        _et_l_01.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Copying happens only when focus leaves the field, not on each keystroke.
                // saveParams reads only the first field, so peers that were not yet updated do not
                // change what is saved.
                if (!hasFocus) {
                    // The raw text is copied without reformatting: typing "5" and moving on puts
                    // "5" in both peers, where updateParams would show "5.0".
                    _et_l_02.setText(_et_l_01.getText().toString());
                    _et_l_03.setText(_et_l_01.getText().toString());
                }
            }
        });

        final EditText _et_a_01 = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_a_01);
        final EditText _et_a_02 = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_a_02);
        final EditText _et_a_03 = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_a_03);
        _et_a_01.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    _et_a_02.setText(_et_a_01.getText().toString());
                    _et_a_03.setText(_et_a_01.getText().toString());
                }
            }
        });

        final EditText _et_b_01 = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_b_01);
        final EditText _et_b_02 = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_b_02);
        final EditText _et_b_03 = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_b_03);
        _et_b_01.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    _et_b_02.setText(_et_b_01.getText().toString());
                    _et_b_03.setText(_et_b_01.getText().toString());
                }
            }
        });

        // The C/h rows on page 1 mirror into two peers each, like the L/a/b rows.
        final EditText _et_c_01 = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_c_01);
        final EditText _et_c_02 = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_c_02);
        final EditText _et_c_03 = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_c_03);
        _et_c_01.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    _et_c_02.setText(_et_c_01.getText().toString());
                    _et_c_03.setText(_et_c_01.getText().toString());
                }
            }
        });

        final EditText _et_h_01 = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_h_01);
        final EditText _et_h_02 = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_h_02);
        final EditText _et_h_03 = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_h_03);
        _et_h_01.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    _et_h_02.setText(_et_h_01.getText().toString());
                    _et_h_03.setText(_et_h_01.getText().toString());
                }
            }
        });

        // Rows on page 2 have a single peer, _02, so each loss of focus makes one copy.
        final EditText _et_ab_01 = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_ab_01);
        final EditText _et_ab_02 = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_ab_02);
        _et_ab_01.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    _et_ab_02.setText(_et_ab_01.getText().toString());
                }
            }
        });

        final EditText _et_cmc_01 = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_cmc_01);
        final EditText _et_cmc_02 = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_cmc_02);
        _et_cmc_01.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    _et_cmc_02.setText(_et_cmc_01.getText().toString());
                }
            }
        });

        final EditText _et_00_01 = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_00_01);
        final EditText _et_00_02 = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_00_02);
        _et_00_01.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    _et_00_02.setText(_et_00_01.getText().toString());
                }
            }
        });

        final EditText _et_94_01 = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_94_01);
        final EditText _et_94_02 = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_94_02);
        _et_94_01.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    _et_94_02.setText(_et_94_01.getText().toString());
                }
            }
        });

    }

    // ===========================================================
    // Restore default params of the current page and refresh its UI elements
    // ===========================================================
    private void restoreParams(View view) {

        // Restores only the pages whose bit is set in mCurPageMask. For example, on the C/h page
        // the mask is 2, so L/a/b and the third page keep their values.
        ConfigTolerance.getInstance().restore(mCurPageMask);

        // Refreshes only the pages just reset, so their fields show what ConfigTolerance now
        // holds. Typed values on other pages stay on screen unchanged.
        updateParams(mCurPageMask);

        // Sets the same modified flag that saveParams sets, on the configuration shared through
        // MainActivity's static g_Configurations.
        MainActivity.g_Configurations._tolerance_modified = 1;
    }

    /**
     * pageMask is a bitmask: bit0 is page 0, bit1 is page 1, bit2 is page 2. 7 refreshes every page
     * and 0 refreshes none. Floats are shown with one decimal and a point, whatever the device
     * language, as the fields' filters and saveParams expect, e.g. 2.0f becomes "2.0".
     */
    private void updateParams(byte pageMask) {

        // update [ L a b]: bit0(1)
        if ((pageMask & 0x01) == 0x01) {

            // All three L fields are filled from _labL_01; no other number is read for them here.
            // The same holds for every row on every page.
            EditText _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_l_01);
            // Locale.US with "%.1f" rounds to one decimal and always uses a point: 12.34f is shown
            // as "12.3" and 2.0f as "2.0".
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._labL_01));
            _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_l_02);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._labL_01));
            _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_l_03);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._labL_01));
            _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_l_01_01);
            // String fields are shown as stored, with no formatting. If a stored string is null,
            // setText shows an empty field, since TextView treats null text as empty.
            _et.setText(ConfigTolerance.getInstance()._labL_01_01);
            _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_l_02_02);
            _et.setText(ConfigTolerance.getInstance()._labL_02_02);
            _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_l_03_03);
            _et.setText(ConfigTolerance.getInstance()._labL_03_03);

            // The a and b rows are filled like the L row, each peer from that row's single stored
            // number.
            _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_a_01);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._laba_01));
            _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_a_02);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._laba_01));
            _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_a_03);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._laba_01));
            _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_a_01_01);
            _et.setText(ConfigTolerance.getInstance()._laba_01_01);
            _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_a_02_02);
            _et.setText(ConfigTolerance.getInstance()._laba_02_02);
            _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_a_03_03);
            _et.setText(ConfigTolerance.getInstance()._laba_03_03);

            _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_b_01);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._labb_01));
            _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_b_02);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._labb_01));
            _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_b_03);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._labb_01));
            _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_b_01_01);
            _et.setText(ConfigTolerance.getInstance()._labb_01_01);
            _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_b_02_02);
            _et.setText(ConfigTolerance.getInstance()._labb_02_02);
            _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_b_03_03);
            _et.setText(ConfigTolerance.getInstance()._labb_03_03);

        }

        // update [ C h]: bit1(2)
        if ((pageMask & 0x02) == 0x02) {

            // Page 1 is filled the same way from _labC_01 and _labH_01 and their three string
            // fields each.
            EditText _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_c_01);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._labC_01));
            _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_c_02);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._labC_01));
            _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_c_03);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._labC_01));
            _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_c_01_01);
            _et.setText(ConfigTolerance.getInstance()._labC_01_01);
            _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_c_02_02);
            _et.setText(ConfigTolerance.getInstance()._labC_02_02);
            _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_c_03_03);
            _et.setText(ConfigTolerance.getInstance()._labC_03_03);

            _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_h_01);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._labH_01));
            _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_h_02);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._labH_01));
            _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_h_03);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._labH_01));
            _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_h_01_01);
            _et.setText(ConfigTolerance.getInstance()._labH_01_01);
            _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_h_02_02);
            _et.setText(ConfigTolerance.getInstance()._labH_02_02);
            _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_h_03_03);
            _et.setText(ConfigTolerance.getInstance()._labH_03_03);

        }

        // update [ ab cmc 00 94]: bit2(4)
        if ((pageMask & 0x04) == 0x04) {

            // Page 2 rows have one peer and two string fields each, so each row sets four fields.
            EditText _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_ab_01);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._labab_01));
            _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_ab_02);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._labab_01));
            _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_ab_01_01);
            _et.setText(ConfigTolerance.getInstance()._labab_01_01);
            _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_ab_02_02);
            _et.setText(ConfigTolerance.getInstance()._labab_02_02);

            _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_cmc_01);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._labcmc_01));
            _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_cmc_02);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._labcmc_01));
            _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_cmc_01_01);
            _et.setText(ConfigTolerance.getInstance()._labcmc_01_01);
            _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_cmc_02_02);
            _et.setText(ConfigTolerance.getInstance()._labcmc_02_02);

            _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_00_01);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._lab00_01));
            _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_00_02);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._lab00_01));
            _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_00_01_01);
            _et.setText(ConfigTolerance.getInstance()._lab00_01_01);
            _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_00_02_02);
            _et.setText(ConfigTolerance.getInstance()._lab00_02_02);

            _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_94_01);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._lab94_01));
            _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_94_02);
            _et.setText(String.format(Locale.US, "%.1f", ConfigTolerance.getInstance()._lab94_01));
            _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_94_01_01);
            _et.setText(ConfigTolerance.getInstance()._lab94_01_01);
            _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_94_02_02);
            _et.setText(ConfigTolerance.getInstance()._lab94_02_02);

        }

    }

    /**
     * Writes all three pages back to ConfigTolerance, whatever mCurPageMask is. For each row it
     * reads only the _01 field and the _01_01/_02_02/_03_03 string fields. The mirrored _02/_03
     * fields are never read. view is unused, which is why onBackPressed can pass null.
     * CommonUtils.updateTolarance runs only after every field is written, and the modified flag is
     * set last.
     */
    private void saveParams(View view) {

        // Reads page 0, then pages 1 and 2. Each row's numeric first field and string fields are
        // checked in turn, and each is written to ConfigTolerance as soon as it passes its check.
        EditText _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_l_01);
        // Empty text, or text that is exactly "0", leaves the stored number as it was. Only that
        // exact string is skipped: "0.0" passes and stores 0.0f.
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())
                && !"0".equals(_et.getText().toString())) {
            // Float.valueOf parses the text, so "12.5" becomes 12.5f. Text it cannot parse throws
            // NumberFormatException, which ends the save with only the earlier fields written.
            ConfigTolerance.getInstance()._labL_01 = Float.valueOf(_et.getText().toString());
        }
        _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_l_01_01);
        // String fields are checked only for being empty. Any other text, "0" included, replaces
        // the stored string.
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labL_01_01 = _et.getText().toString();
        }
        _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_l_02_02);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labL_02_02 = _et.getText().toString();
        }
        _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_l_03_03);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labL_03_03 = _et.getText().toString();
        }
        _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_a_01);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())
                && !"0".equals(_et.getText().toString())) {
            ConfigTolerance.getInstance()._laba_01 = Float.valueOf(_et.getText().toString());
        }
        _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_a_01_01);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._laba_01_01 = _et.getText().toString();
        }
        _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_a_02_02);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._laba_02_02 = _et.getText().toString();
        }
        _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_a_03_03);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._laba_03_03 = _et.getText().toString();
        }
        _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_b_01);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())
                && !"0".equals(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labb_01 = Float.valueOf(_et.getText().toString());
        }
        _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_b_01_01);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labb_01_01 = _et.getText().toString();
        }
        _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_b_02_02);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labb_02_02 = _et.getText().toString();
        }
        _et = viewArrayList_tolerance.get(0).findViewById(R.id.et_lab_b_03_03);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labb_03_03 = _et.getText().toString();
        }

        // Page 1 rows follow the same rules, storing _labC_01 and _labH_01 and their three strings
        // each.
        _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_c_01);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())
                && !"0".equals(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labC_01= Float.valueOf(_et.getText().toString());
        }
        _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_c_01_01);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labC_01_01 = _et.getText().toString();
        }
        _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_c_02_02);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labC_02_02 = _et.getText().toString();
        }
        _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_c_03_03);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labC_03_03 = _et.getText().toString();
        }
        _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_h_01);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())
                && !"0".equals(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labH_01 = Float.valueOf(_et.getText().toString());
        }
        _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_h_01_01);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labH_01_01 = _et.getText().toString();
        }
        _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_h_02_02);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labH_02_02 = _et.getText().toString();
        }
        _et = viewArrayList_tolerance.get(1).findViewById(R.id.et_lab_h_03_03);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labH_03_03 = _et.getText().toString();
        }

        // Page 2 rows have only _01_01 and _02_02 strings, matching the fields builtupControlAttri
        // filters.
        _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_ab_01);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())
                && !"0".equals(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labab_01 = Float.valueOf(_et.getText().toString());
        }
        _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_ab_01_01);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labab_01_01 = _et.getText().toString();
        }
        _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_ab_02_02);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labab_02_02 = _et.getText().toString();
        }

        _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_cmc_01);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())
                && !"0".equals(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labcmc_01 = Float.valueOf(_et.getText().toString());
        }
        _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_cmc_01_01);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labcmc_01_01 = _et.getText().toString();
        }
        _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_cmc_02_02);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._labcmc_02_02 = _et.getText().toString();
        }

        _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_00_01);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())
                && !"0".equals(_et.getText().toString())) {
            ConfigTolerance.getInstance()._lab00_01 = Float.valueOf(_et.getText().toString());
        }
        _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_00_01_01);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._lab00_01_01 = _et.getText().toString();
        }
        _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_00_02_02);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._lab00_02_02 = _et.getText().toString();
        }

        // The 94 row is the last one read. CommonUtils.updateTolarance and the flag below run only
        // after every row has been written.
        _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_94_01);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())
                && !"0".equals(_et.getText().toString())) {
            ConfigTolerance.getInstance()._lab94_01 = Float.valueOf(_et.getText().toString());
        }
        _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_94_01_01);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._lab94_01_01 = _et.getText().toString();
        }
        _et = viewArrayList_tolerance.get(2).findViewById(R.id.et_lab_94_02_02);
        if (!CommonUtils.isNullOrEmpty(_et.getText().toString())) {
            ConfigTolerance.getInstance()._lab94_02_02 = _et.getText().toString();
        }

        // update tolerances
        CommonUtils.updateTolarance();

        // set modified flag
        MainActivity.g_Configurations._tolerance_modified = 1;

    }

    // =======================================================================
    // Event Listener
    // =======================================================================

    // page change listener, tracks the current page index
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Called with the new page index. Any index other than 0 or 1 maps to 4, so index 2 gives
        // 0x04. For example, swiping to the C/h page gives position 1 and mask 2, and a restore
        // there touches only that page.
        @Override
        public void onPageSelected(int position) {
            // map page position to its page bit
            mCurPageMask =
                    position == 0
                            ? (byte) 0x01
                            : (position == 1) ? (byte) 0x02 : (byte) 0x04;
        }

        // Scroll progress is not used; the mask changes only once a page is selected.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Scroll state changes are ignored as well.
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

}
