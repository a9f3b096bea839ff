/*
 * Shows one stored colour measurement: its spectrum on a line chart, its colour values under a
 * chosen light source, light angle and colour space, and a second tab that hosts a colour-match
 * view. _color keeps the colour as it was received or restored. _color_tmp holds the copy that the
 * light source and angle conversions rebuild, and updateDetail reads it together with the three
 * _mSelected fields. One wheel picker serves all three selectors: each opener loads the matching
 * item list, and the OK handler branches on the picked item's own type. The entry type decides
 * which toolbar icons show, whether the bottom tab bar is hidden and later restored, and how the
 * similar-colour action reaches the search page.
 */
package com.example.test02_gloss.fragment;

import android.content.res.ColorStateList;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentTransaction;

import com.aigestudio.wheelpicker.WheelPicker;
import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.R;
import com.example.test02_gloss.WheelSelector;
import com.example.test02_gloss.db.DBOpenHelper;
import com.example.test02_gloss.extensions.ColorExtension;
import com.example.test02_gloss.models.Color;
import com.example.test02_gloss.qlinterface.CommonInterface;
import com.example.test02_gloss.utils.BackHandlerHelper;
import com.example.test02_gloss.utils.CommonUtils;
import com.example.test02_gloss.utils.Enums;
import com.example.test02_gloss.utils.QLChart;
import com.example.test02_gloss.utils.QLLineChart;
import com.example.test02_gloss.utils.QLPopupView;
import com.github.mikephil.charting.data.LineData;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as the back handler for this page and as the listener for events from the CustomView
 * placed in the match tab.
 */
public class ColorDetailFragment extends BaseFragment implements BackHandlerHelper.FragmentBackHandler, CustomView.onChildEventListener{
    BaseFragment _mParentFragment = null;
    private View _mRootView = null;

    private QLLineChart mChart;

    /**
     * Records where the page was opened from. It is saved across recreation and steers tab-bar
     * handling, icon visibility and the similar-colour route.
     */
    public enum E_ENTER_TYPE{
        e_enter_type_filter, //首页选择颜色过滤器的颜色 进入
        e_enter_type_filterhistory,  //从颜色筛选历史队列进入
        e_enter_type_homehistory, //从首页历史队列进入
        e_enter_type_favorite, //从收藏队列进入
        e_enter_type_shared, // 从分享扫描二维码进入
    }
    /**
     * Applies when a constructor does not set an entry type.
     */
    private E_ENTER_TYPE _enter_type = E_ENTER_TYPE.e_enter_type_filter;
    private Color _color = null;
    /**
     * Starts as the same object as _color. Light source and angle conversions replace it with a
     * converted copy. The L/a/b/K, C and H values are read from it.
     */
    private Color _color_tmp = null;
    private LineData mLineData = new LineData();

    /**
     * These three hold enum integer values, not wheel positions. positionOf maps the light source
     * and angle back to wheel positions when the picker opens.
     */
    int _mSelectedLightSource = 0;
    int _mSelectedLightAngle = 0;
    int _mSelectedColorSpace = 0;

    /**
     * One picker is reused for all three selectors, and WheelSelector.setData swaps its items
     * before each opening. The OK handler therefore reads the type from the picked item instead of
     * remembering which selector opened the picker.
     */
    WheelPicker wheelPicker;
    /**
     * Shown as the library label when the colour's _type has bit 32 and none of bits 1, 2 or 4.
     * Only the four-argument constructor and restored state set it.
     */
    private String _colorlib_name;

    /**
     * Used by the framework to recreate the page; onCreate rebuilds the entry type and the colour
     * from the state saved in onSaveInstanceState.
     */
    public ColorDetailFragment(){
        super();
    }

    /**
     * Used for entries that need no library name, so _colorlib_name stays null.
     */
    public ColorDetailFragment(E_ENTER_TYPE enter_type, Color color, BaseFragment parentFragment){
        super();
        _enter_type = enter_type;
        _color = color;
        _color_tmp = color;
        _mParentFragment = parentFragment;
    }

    /**
     * Same as the three-argument form, plus the library name shown for colours whose _type has bit
     * 32.
     */
    public ColorDetailFragment(E_ENTER_TYPE enter_type, Color color, BaseFragment parentFragment, String colorlib_name){
        super();
        _enter_type = enter_type;
        _color = color;
        _color_tmp = color;
        _mParentFragment = parentFragment;
        _colorlib_name = colorlib_name;
    }

    @Override
    protected int getSubId(){
        return R.layout.fragment_colordetail;
    }

    /**
     * Does extra work only when the page is recreated from saved state. It rebuilds the colour
     * from the saved spectrum bytes, then restores the fields that were saved individually. Light
     * source and angle picks are not in the bundle, so _color_tmp restarts as the rebuilt colour.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            _enter_type = (E_ENTER_TYPE) savedInstanceState.getSerializable("enter_type");
            _colorlib_name = savedInstanceState.getString("colorlib_name");
            // The colour is built again from its raw frame, as the lists build it from the database.
            ArrayList<Byte> bytes_ = new ArrayList<>();
            // Boxes each byte because builtupColor takes an ArrayList of Byte.
            for (byte b_ : savedInstanceState.getByteArray("spectrums")) bytes_.add(b_);
            _color = CommonUtils.builtupColor(Enums.MeterType.Unknown.getValue(), bytes_, null, false);
            _color._id = savedInstanceState.getString("id");
            _color._name = savedInstanceState.getString("name");
            _color._type = savedInstanceState.getInt("type");
            _color._favorite = savedInstanceState.getBoolean("favorite");
            _color._timestamp = savedInstanceState.getLong("timestamp");
            _color_tmp = _color;
        }
    }

    /**
     * Saves the raw spectrum frame plus the fields kept outside it. onCreate must read the same
     * keys with the same types.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("enter_type", _enter_type);
        outState.putString("colorlib_name", _colorlib_name);
        outState.putByteArray("spectrums", _color._original_spectrums);
        outState.putString("id", _color._id);
        outState.putString("name", _color._name);
        outState.putInt("type", _color._type);
        outState.putBoolean("favorite", _color._favorite);
        outState.putLong("timestamp", _color._timestamp);
    }

    /**
     * Clears the chart's pending viewport jobs and its child views when the fragment is destroyed.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();

        mChart.clearAllViewportJobs();
        mChart.removeAllViewsInLayout();
        mChart.removeAllViews();
    }

    /**
     * Ignores transit and nextAnim: entering always slides in from the right, and leaving always
     * slides out to the right.
     */
    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim){
      if (enter) {
          return AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
      }else {
          return AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
      }
    }

    /**
     * The root view is stored first because updateTextViews, updateDetail, selectTab and
     * updateFavorite all look up views through _mRootView.
     */
    @Override
    protected void initView(View rootView){
        _mRootView = rootView;

        wheelPicker = rootView.findViewById(R.id.wheelpicker);
        WheelSelector.initWPShow(wheelPicker);

        // Selections start from the colour's own light source and angle and from the app-wide
        // colour space setting. The first updateDetail therefore shows the colour as it was
        // stored.
        _mSelectedLightSource = _color._lightSource;
        _mSelectedLightAngle = _color._lightAngle;
        _mSelectedColorSpace = MainActivity.g_Configurations._colorSpace.getValue();

        // The two arrays are parallel: each view id gets the label at the same index.
        updateTextViews(
                new int[]{R.id.tv_lightsource, R.id.tv_lightangle, R.id.tv_colorspace},
                new String[] {
                        Enums.lightSourceMap2Str.get(Enums.LightSource.fromInt(_mSelectedLightSource)),
                        Enums.lightAngleMap2Str.get(Enums.LightAngle.fromInt(_mSelectedLightAngle)),
                        Enums.colorSpaceMap2Str.get(Enums.ColorSpace.fromInt(_mSelectedColorSpace))
                }
        );

        // Must run after the selections above are set, because updateDetail reads them.
        updateDetail();
        selectTab(0);
        updateFavorite(_color);

        setButtonListeners(rootView);


        // set the background color of the color block view
        int color_ = (_color._red<<16)|(_color._green<<8)|_color._blue;
        // color_ packs the channels as 0xRRGGBB. For example, red 255, green 128 and blue 0 give
        // 0xFF8000. The library label tests the _type bits in a fixed order: 1, then 2, then 4,
        // then 32, which shows _colorlib_name, else a fallback label. A type of 6 matches bit 2
        // first, so it gets the second label.
        CommonUtils.setColorView(new View[]{
                rootView.findViewById(R.id.v_colordetail_colorblock)}, new int[]{8}, new int[]{1}, color_);
        ((TextView)rootView.findViewById(R.id.tv_colordetail_colorname))
                .setText(_color._name);
        ((TextView)rootView.findViewById(R.id.tv_colordetail_colorlib))
                .setText(((_color._type & 1) > 0) ? "标样":
                        ((_color._type & 2) > 0)?"试样":
                                        ((_color._type & 4) > 0)?"测色":
                                                ((_color._type & 32) > 0)? _colorlib_name:"其它");
        ((TextView)rootView.findViewById(R.id.tv_colordetail_datetime))
                .setText(_color.Timestamp());
        CommonUtils.setInverseColorTextView(new TextView[]{
                (TextView)rootView.findViewById(R.id.tv_colordetail_colorlib),
                (TextView)rootView.findViewById(R.id.tv_colordetail_colorname),
                (TextView)rootView.findViewById((R.id.tv_colordetail_datetime))}, color_);
        // The filter panel gets the same 8 and 1 arguments as the colour block, but with an opaque
        // white fill (0xffffffff).
        CommonUtils.setColorView(new View[]{
                rootView.findViewById(R.id.constraintlayout_filter_colordetail)}, new int[]{8}, new int[]{1}, 0xffffffff);

        // The chart type is set before initLineChart runs. The first updateData passes no spectrum
        // and the second loads the spectrum of _color. The chart therefore shows the original
        // colour, not _color_tmp.
        mChart = rootView.findViewById(R.id.home_chart1);
        mChart._type= QLLineChart.E_CHART_TYPE.e_chart_meter;
        QLChart.getInstance(this).initLineChart(mChart, mLineData);
        QLChart.getInstance(null).updateData(mChart, null, true, true);
        QLChart.getInstance(null).updateData(mChart, _color.getSpectrums(), true, false);

        // Only the filter entry hides the tab bar, which is why the back paths restore it only in
        // that case.
        if(_enter_type == E_ENTER_TYPE.e_enter_type_filter){
            BottomNavigationView _tabbar = getActivity().findViewById(R.id.tabbar);
            CommonUtils.hideBottomNavigation(_tabbar);
        }

        initViewLayout(rootView);
    }

    /**
     * The standard and sample markers are always hidden here. Filter and shared entries lose the
     * delete icon, and shared entries also lose the favourite icon.
     */
    private void initViewLayout(View rootView){
        rootView.findViewById(R.id.imageView_standard).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.imageView_sample).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.tv_standard).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.tv_sample).setVisibility(View.INVISIBLE);

        if(_enter_type == E_ENTER_TYPE.e_enter_type_filter ||
                _enter_type == E_ENTER_TYPE.e_enter_type_shared){
            rootView.findViewById(R.id.imgv_delete).setVisibility(View.INVISIBLE);
            if(_enter_type == E_ENTER_TYPE.e_enter_type_shared)
                rootView.findViewById(R.id.imgv_favorite).setVisibility(View.INVISIBLE);
        }

        LayerDrawable layerDrawable;
        LayerDrawable layerDrawable2;
        LayerDrawable layerDrawable3;
        // Context.getDrawable exists from API 21, and older devices use the Resources call
        // instead. Three separate loads give each panel below its own drawable object, all taken
        // from layer index 10.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            layerDrawable = (LayerDrawable)getActivity().getDrawable(R.drawable.drawable_shapes);
            layerDrawable2 = (LayerDrawable)getActivity().getDrawable(R.drawable.drawable_shapes);
            layerDrawable3 = (LayerDrawable)getActivity().getDrawable(R.drawable.drawable_shapes);
        } else {
            layerDrawable = (LayerDrawable)getActivity().getResources().getDrawable(R.drawable.drawable_shapes);
            layerDrawable2 = (LayerDrawable)getActivity().getResources().getDrawable(R.drawable.drawable_shapes);
            layerDrawable3 = (LayerDrawable)getActivity().getResources().getDrawable(R.drawable.drawable_shapes);
        }

        ConstraintLayout _layout = rootView.findViewById(R.id.constraintlayout_lightsource_present);
        _layout.setBackground(layerDrawable.getDrawable(10));

        _layout = rootView.findViewById(R.id.constraintlayout_lightangle_present);
        _layout.setBackground(layerDrawable2.getDrawable(10));

        _layout = rootView.findViewById(R.id.constraintlayout_colorspace_present);
        _layout.setBackground(layerDrawable3.getDrawable(10));
    }

    /**
     * Fills the match tab with a CustomView built from the original _color, sized to cover the
     * whole constraintlayout_colormatch. This fragment is passed as its child-event listener.
     */
    @Override
    protected void loadData(){
        super.loadData();
        ConstraintLayout layout_colormatch_ = _mRootView.findViewById(R.id.constraintlayout_colormatch);

        CustomView view_ = new CustomView(getContext(), _color, this);
        ViewGroup.LayoutParams params_ = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout_colormatch_.addView(view_, params_);
    }

    @Override
    protected void refresh(View view){    super.refresh(view);    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden){super.onHiddenChanged(hidden);}

    /**
     * Wires every control on the page. It is called from initView after the views and the colour
     * selections exist.
     */
    private void setButtonListeners(View rootView){
        ImageButton btnBack = rootView.findViewById(R.id.btn_back_colordetail);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this page first. For filter entries it then shows the tab bar that initView
                // hid.
                getFragmentManager().popBackStack();

                if(_enter_type == E_ENTER_TYPE.e_enter_type_filter){
                    BottomNavigationView _tabbar = getActivity().findViewById(R.id.tabbar);
                    CommonUtils.showBottomNavigation(_tabbar);
                }
            }
        });

        // Hands _color, not the converted copy, to the search page as the colour to find matches
        // for. How the search page is reached depends on the entry type.
        Button btn_ = rootView.findViewById(R.id.btn_colordetail_similarcolor);
        btn_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                BottomNavigationView _tabbar = getActivity().findViewById(R.id.tabbar);
                // History, favourite and shared entries reuse an existing search page when the
                // fragment manager holds one, and select the search tab to show it.
                if(_enter_type == E_ENTER_TYPE.e_enter_type_homehistory ||
                        _enter_type == E_ENTER_TYPE.e_enter_type_favorite ||
                        _enter_type == E_ENTER_TYPE.e_enter_type_shared) {
                    CommonUtils.showBottomNavigation(_tabbar);

                    // to search
                    AtomicBoolean _bSearchExists = new AtomicBoolean(false);
                    // Matching is by tag, compared case-insensitively with the SearchFragment
                    // class string. A match becomes MainActivity.g_curFragment, so similarColor
                    // goes to that page.
                    getFragmentManager().getFragments().forEach(f->{
                        if(f.getTag().compareToIgnoreCase(SearchFragment.class.toString()) == 0) {
                            _bSearchExists.set(true);
                            MainActivity.g_curFragment = (SearchFragment) f;
                        }
                    });

                    if(!_bSearchExists.get()){
                        // With no search page yet, the tab switch runs after 150 ms, and
                        // similarColor is then called on whatever g_curFragment holds at that
                        // moment.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                CommonUtils.selectModel(R.id.colorsearch);

                                // Clearing to 0 before OR-ing leaves exactly the Value meter-type
                                // bits set and drops any bits from earlier.
                                MainActivity.g_meterType = 0;
                                MainActivity.g_meterType |= Enums.MeterType.Value.getValue();
                                MainActivity.g_curFragment.similarColor(_color);
                            }
                        }, 150);
                    }
                    else{
                        // An existing search page gets the colour at once; only the tab switch is
                        // delayed by 150 ms.
                        MainActivity.g_meterType = 0;
                        MainActivity.g_meterType |= Enums.MeterType.Value.getValue();
                        MainActivity.g_curFragment.similarColor(_color);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                CommonUtils.selectModel(R.id.colorsearch);
                            }
                        }, 150);
                    }
                }
                else
                {
                    // Filter and filter-history entries swap the current page for a new
                    // SearchFragment in one transaction. The new page is tagged with the
                    // SearchFragment class string, which is the tag that later lookups search for.
                    CommonUtils.showBottomNavigation(_tabbar);
                    MainActivity.g_meterType = 0;
                    MainActivity.g_meterType |= Enums.MeterType.Value.getValue();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.remove(MainActivity.g_curFragment);

                    SearchFragment searchFragment_ = new SearchFragment();
                    fragmentTransaction.add(R.id.main_page_container, searchFragment_, SearchFragment.class.toString());
                    // similarColor is called before commit, so the new page receives the colour
                    // before the transaction takes effect.
                    MainActivity.g_curFragment = searchFragment_;
                    MainActivity.g_curFragment.similarColor(_color);
                    fragmentTransaction.commit();
                }

                // Afterwards popFragment receives the filter-history or home-history push tag for
                // those entries, and null for every other entry.
                CommonUtils.popFragment( (_enter_type == E_ENTER_TYPE.e_enter_type_filterhistory) ? "pushstackfilterhistory":
                        (_enter_type == E_ENTER_TYPE.e_enter_type_homehistory)? "pushstackhomehistory":
                                null);


            }
        });

        btn_ = rootView.findViewById(R.id.btn_colordetail_apply);
        btn_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Applies the original _color as the standard, not the converted _color_tmp.
                Toast.makeText(getActivity(), "当前颜色已配置为标样", Toast.LENGTH_SHORT).show();

                CommonUtils.updateStandardColor(_color);
            }
        });

        // One droplist container and one guideline serve all three selectors.
        ConstraintLayout constraintLayout_ = rootView.findViewById(R.id.linearLayout_lightsource_droplist);
        Guideline guideLine_ = rootView.findViewById(R.id.guideline50);

        ImageView img_v_ = rootView.findViewById(R.id.img_lightsource_down);
        TextView tv_ = rootView.findViewById(R.id.tv_lightsource);

        // Each opener moves guideline50 to 15% and toggles the droplist, so tapping again while it
        // shows hides it. It then loads the light source items and pre-selects the current light
        // source by value.
        img_v_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                guideLine_.setGuidelinePercent(0.15f);
                // isShown is also false when an ancestor is hidden, in which case the tap makes
                // the droplist visible.
                constraintLayout_.setVisibility((constraintLayout_.isShown() ? View.INVISIBLE : View.VISIBLE));

                WheelSelector.setData(WheelSelector.wheel_type._lightsource, wheelPicker);
                WheelSelector.selectItem(wheelPicker, positionOf(_mSelectedLightSource));
            }
        });
        tv_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                guideLine_.setGuidelinePercent(0.15f);
                constraintLayout_.setVisibility((constraintLayout_.isShown() ? View.INVISIBLE : View.VISIBLE));

                WheelSelector.setData(WheelSelector.wheel_type._lightsource, wheelPicker);
                WheelSelector.selectItem(wheelPicker, positionOf(_mSelectedLightSource));
            }
        });

        // Follows the same pattern for light angle, pre-selecting the current angle by value
        // through positionOf.
        img_v_ = rootView.findViewById(R.id.img_lightangle_down);
        tv_ = rootView.findViewById(R.id.tv_lightangle);
        img_v_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                guideLine_.setGuidelinePercent(0.15f);
                constraintLayout_.setVisibility((constraintLayout_.isShown() ? View.INVISIBLE : View.VISIBLE));

                WheelSelector.setData(WheelSelector.wheel_type._lightangle, wheelPicker);
                WheelSelector.selectItem(wheelPicker, positionOf(_mSelectedLightAngle));
            }
        });
        tv_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                guideLine_.setGuidelinePercent(0.15f);
                constraintLayout_.setVisibility((constraintLayout_.isShown() ? View.INVISIBLE : View.VISIBLE));

                WheelSelector.setData(WheelSelector.wheel_type._lightangle, wheelPicker);
                WheelSelector.selectItem(wheelPicker, positionOf(_mSelectedLightAngle));
            }
        });

        // color space
        img_v_ = rootView.findViewById(R.id.img_colorspace_down);
        tv_ = rootView.findViewById(R.id.tv_colorspace);
        // Colour space passes _mSelectedColorSpace straight in as the wheel position, unlike the
        // two selectors above.
        img_v_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                guideLine_.setGuidelinePercent(0.15f);
                constraintLayout_.setVisibility((constraintLayout_.isShown() ? View.INVISIBLE : View.VISIBLE));

                WheelSelector.setData(WheelSelector.wheel_type._colorspace, wheelPicker);
                WheelSelector.selectItem(wheelPicker, _mSelectedColorSpace);
            }
        });
        tv_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                guideLine_.setGuidelinePercent(0.15f);
                constraintLayout_.setVisibility((constraintLayout_.isShown() ? View.INVISIBLE : View.VISIBLE));

                WheelSelector.setData(WheelSelector.wheel_type._colorspace, wheelPicker);
                WheelSelector.selectItem(wheelPicker, _mSelectedColorSpace);
            }
        });

        // Tapping a title switches tabs: the detail title shows tab 0 and the match title shows
        // tab 1.
        tv_ = rootView.findViewById(R.id.tv_colordetail_title);
        tv_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                selectTab(0);
            }
        });
        tv_ = rootView.findViewById(R.id.tv_colormatch_title);
        tv_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                selectTab(1);
            }
        });

        // 收藏
        img_v_ = rootView.findViewById(R.id.imgv_favorite);
        img_v_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The icon tint and the toast both read _color._favorite after the database call.
                // The parent page is told about the same colour object.
                DBOpenHelper.getInstance().favoriteColor(_color);
                updateFavorite(_color);
                _mParentFragment.favoriteColor(_color);

                Toast toast = Toast.makeText(getContext(), (_color._favorite? "已加入收藏" : "已移出收藏"),
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        // delete
        img_v_ = rootView.findViewById(R.id.imgv_delete);
        // The parent page handles the confirmed delete. The builder is made once and watches the
        // icon, and each click builds a fresh confirm popup holding a one-element list with this
        // colour's id.
        final CommonInterface.QLDeleteColor deleteListener_ = _mParentFragment;
        final XPopup.Builder builder = new XPopup.Builder(getContext())
                .moveUpToKeyboard(false)
                .isViewMode(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromTop);

        builder.watchView(img_v_);
        img_v_.setOnClickListener(new View.OnClickListener() {
            private BasePopupView popupView;
            @Override
            public void onClick(View v) {
                QLPopupView.CustomCenterConfirmPopup customPop = new QLPopupView.CustomCenterConfirmPopup(getContext(), deleteListener_, Arrays.asList(new String[]{_color._id}));
                customPop._mEnterFrom = 1;
                popupView = builder.asCustom(customPop);
                popupView.show();
            }
        });

        // wheel pick view
        btn_ = rootView.findViewById(R.id.btn_cancelwheelpicker);
        // Hides the droplist and keeps the current selection.
        btn_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                constraintLayout_.setVisibility(View.INVISIBLE);
            }
        });
        btn_ = rootView.findViewById(R.id.btn_okwheelpicker);
        // Hides the droplist, then acts on the item at the wheel's current position.
        btn_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                constraintLayout_.setVisibility(View.INVISIBLE);

                int selected_position_ = wheelPicker.getCurrentItemPosition();
                WheelSelector.Picker_Obj obj_ = (WheelSelector.Picker_Obj)wheelPicker.getData().get(selected_position_);
                // Branches on the item's type, since the same wheel may hold light source, light
                // angle or colour space items.
                if(obj_._type == WheelSelector.wheel_type._lightsource){
                    // The picked item's _val is the LightSource value; its wheel position is not.
                    _mSelectedLightSource = obj_._val;

                    // update light source text view
                    updateTextViews(
                            new int[]{R.id.tv_lightsource},
                            new String[] {
                                    Enums.lightSourceMap2Str.get(Enums.LightSource.fromInt(_mSelectedLightSource))}
                    );

                    // convert spectrum to light source
                    ArrayList<Byte> bytes_ = (ArrayList<Byte>)ColorExtension.getInstance().convert2LightSource(_color_tmp, Enums.LightSource.fromInt(_mSelectedLightSource));
                    // The conversion starts from _color_tmp, so picking a light source after an
                    // angle builds on the angle-converted colour. A null result leaves _color_tmp
                    // unchanged while the label already shows the new pick.
                    if(bytes_ != null)
                        _color_tmp = CommonUtils.builtupColor(Enums.MeterType.Unknown.getValue(), bytes_, null, false);
                }
                else if(obj_._type == WheelSelector.wheel_type._lightangle){
                    _mSelectedLightAngle = obj_._val;
                    updateTextViews(
                            new int[]{R.id.tv_lightangle},
                            new String[] {
                                    Enums.lightAngleMap2Str.get(Enums.LightAngle.fromInt(_mSelectedLightAngle)),}
                    );

                    // convert spectrum to light angle
                    ArrayList<Byte> bytes_ = (ArrayList<Byte>)ColorExtension.getInstance().convert2LightAngle(_color_tmp, Enums.LightAngle.fromInt(_mSelectedLightAngle));
                    // Works as the light source branch does: the input is the current _color_tmp,
                    // and a null result leaves it as it was.
                    if(bytes_ != null)
                        _color_tmp = CommonUtils.builtupColor(Enums.MeterType.Unknown.getValue(), bytes_, null, false);
                }
                else if(obj_._type == WheelSelector.wheel_type._colorspace){
                    // Colour space needs no conversion; updateDetail reads the new value to choose
                    // labels and values.
                    _mSelectedColorSpace = obj_._val;
                    updateTextViews(
                            new int[]{R.id.tv_colorspace},
                            new String[] {
                                    Enums.colorSpaceMap2Str.get(Enums.ColorSpace.fromInt(_mSelectedColorSpace)),}
                    );
                }

                // Runs after every pick, refreshing L/a/b/K and C/H from _color_tmp and the
                // current colour space.
                updateDetail();
            }
        });

    }

    /**
     * Wheel position of the item whose _val is pVal, or 0 when the wheel holds none.
     */
    private int positionOf(int pVal){
        // Scans the items in wheel order. For example, items with _val 2, 5 and 7 give position 1
        // for 5, and 0 for 9, so an unknown value selects the first item.
        for(int idx_ = 0; idx_ < wheelPicker.getData().size(); idx_++)
            if(((WheelSelector.Picker_Obj)wheelPicker.getData().get(idx_))._val == pVal) return idx_;
        return 0;
    }

    /**
     * Sets one tint on the favourite icon when _color._favorite is true and another when it is
     * false.
     */
    private void updateFavorite(Color color){
        // update favorite
        ImageView img_v_favorite = _mRootView.findViewById(R.id.imgv_favorite);
        ColorStateList colorStateList = ColorStateList.valueOf(android.graphics.Color.parseColor(_color._favorite? "#ff3e83c4": "#ffb6b6b6"));
        img_v_favorite.setImageTintList(colorStateList);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu,
                                    View v,
                                    ContextMenu.ContextMenuInfo menuInfo){
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Behaves like the back button: it pops this page, restores the tab bar for filter entries
     * only, and returns true to report the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        getFragmentManager().popBackStack();

        if(_enter_type == E_ENTER_TYPE.e_enter_type_filter){
            BottomNavigationView _tabbar = getActivity().findViewById(R.id.tabbar);
            CommonUtils.showBottomNavigation(_tabbar);
        }
        return true;
    }

    LoadingPopupView loadingPopup = null;
    private void loading() {
        if(loadingPopup == null)
            loadingPopup = (LoadingPopupView) (new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .isViewMode(true)
                    .asLoading("加载中"));

        loadingPopup.show();
        loadingPopup.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingPopup.setTitle("加载中长度变化啊");
                loadingPopup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingPopup.setTitle("");
                    }
                }, 2000);
            }
        }, 2000);

        loadingPopup.delayDismissWith(6000, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * resIds and texts are parallel, so texts must be at least as long as resIds.
     */
    private void updateTextViews(int[] resIds, String[] texts){
        for(int idx_ = 0; idx_ < resIds.length; idx_++){
            TextView t_ = _mRootView.findViewById(resIds[idx_]);
            t_.setText(texts[idx_]);
        }
    }

    /**
     * Labels and values both depend on the selected colour space, and the values come from
     * _color_tmp.
     */
    private void updateDetail(){
        CommonUtils.updateColorLabels(Enums.E_COMEFROM_TYPE.e_colordetail, Enums.ColorSpace.fromInt(_mSelectedColorSpace),
                new TextView[]{
                        _mRootView.findViewById(R.id.tv_colordetail_l),
                        _mRootView.findViewById(R.id.tv_colordetail_a),
                        _mRootView.findViewById(R.id.tv_colordetail_b),
                        _mRootView.findViewById(R.id.tv_colordetail_k)
                });
        CommonUtils.updateColorValues(Enums.E_COMEFROM_TYPE.e_colordetail, Enums.ColorSpace.fromInt(_mSelectedColorSpace),
                new TextView[]{
                        _mRootView.findViewById(R.id.tv_colordetail_l_value),
                        _mRootView.findViewById(R.id.tv_colordetail_a_value),
                        _mRootView.findViewById(R.id.tv_colordetail_b_value),
                        _mRootView.findViewById(R.id.tv_colordetail_k_value)
                },
                _color_tmp);

        // C and H are shown only for CieLab. Like L/a/b, they come from _color_tmp, so they follow
        // light source and angle conversions.
        if(_mSelectedColorSpace == Enums.ColorSpace.CieLab.getValue()){
            // tv_colordetail_c, tv_colordetail_h
            _mRootView.findViewById(R.id.tv_colordetail_c).setVisibility(View.VISIBLE);
            _mRootView.findViewById(R.id.tv_colordetail_c_value).setVisibility(View.VISIBLE);
            _mRootView.findViewById(R.id.tv_colordetail_h).setVisibility(View.VISIBLE);
            _mRootView.findViewById(R.id.tv_colordetail_h_value).setVisibility(View.VISIBLE);

            // update data
            ((TextView)_mRootView.findViewById(R.id.tv_colordetail_c_value)).setText( CommonUtils.presentValue(_color_tmp.getC()) );
            ((TextView)_mRootView.findViewById(R.id.tv_colordetail_h_value)).setText(CommonUtils.presentValue(_color_tmp.getH()));
        }
        else{
            _mRootView.findViewById(R.id.tv_colordetail_c).setVisibility(View.INVISIBLE);
            _mRootView.findViewById(R.id.tv_colordetail_c_value).setVisibility(View.INVISIBLE);
            _mRootView.findViewById(R.id.tv_colordetail_h).setVisibility(View.INVISIBLE);
            _mRootView.findViewById(R.id.tv_colordetail_h_value).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Highlights the chosen title and shows only its layout. Values other than 0 and 1 change
     * nothing.
     */
    private void selectTab(int tabNum){
        switch (tabNum){
            case 0:{
                ((TextView)_mRootView.findViewById(R.id.tv_colordetail_title)).setTextColor(android.graphics.Color.parseColor("#ff94afee"));
                ((TextView)_mRootView.findViewById(R.id.tv_colormatch_title)).setTextColor(android.graphics.Color.parseColor("#8f000000"));

                ((ConstraintLayout)_mRootView.findViewById(R.id.constraintlayout_colormatch)).setVisibility(View.INVISIBLE);
                ((ConstraintLayout)_mRootView.findViewById(R.id.constraintlayout_colordetail)).setVisibility(View.VISIBLE);
            }break;
            case 1:{
                ((TextView)_mRootView.findViewById(R.id.tv_colordetail_title)).setTextColor(android.graphics.Color.parseColor("#8f000000"));
                ((TextView)_mRootView.findViewById(R.id.tv_colormatch_title)).setTextColor(android.graphics.Color.parseColor("#ff94afee"));

                ((ConstraintLayout)_mRootView.findViewById(R.id.constraintlayout_colordetail)).setVisibility(View.INVISIBLE);
                ((ConstraintLayout)_mRootView.findViewById(R.id.constraintlayout_colormatch)).setVisibility(View.VISIBLE);
            }break;
        }
    }

    @Override
    public void onEventFromChild(Color color){

    }
}
