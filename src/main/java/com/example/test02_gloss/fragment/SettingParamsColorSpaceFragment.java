/*
 * Shows one configuration setting as a single-choice list and writes the tapped choice into the
 * shared g_Configurations object. The byte passed at construction picks the setting: 0 colour
 * space, 1 distance method, 2 light source, 3 light angle, 4 second light source, 5 second light
 * angle. initView builds the rows through initData, which asks isSelected to tick the row that
 * matches the current configuration. A tap runs isChanged, then updates the ticks, then calls
 * saveChange, and sets modification bits in g_Configurations so other code can tell what was
 * edited. When the product level equals e_product_level_s, the colour space, light source and
 * angle lists are cut down to one entry each.
 */
package com.example.test02_gloss.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.test02_gloss.R;
import com.example.test02_gloss.adapter.ListCheckItem;
import com.example.test02_gloss.adapter.ListCheckItemAdapter;
import com.example.test02_gloss.utils.BackHandlerHelper;
import com.example.test02_gloss.utils.Enums;

import java.util.LinkedList;
import java.util.List;

import static com.example.test02_gloss.MainActivity.g_Configurations;
import static com.example.test02_gloss.MainActivity.g_mainActivity;
import static com.example.test02_gloss.utils.Enums.*;

/**
 * Acts as the back-press handler and as the click listener of its own list. Every per-type
 * decision is a switch on _param_type, so adding a setting means adding a case to initData,
 * getTitle, isSelected, saveChange and isChanged, and to the bit choice in onItemClick.
 */
public class SettingParamsColorSpaceFragment extends BaseFragment implements BackHandlerHelper.FragmentBackHandler, android.widget.AdapterView.OnItemClickListener {
    private Context mContext;
    /**
     * Selects which setting this screen edits, from 0 to 5. Any other value gives an empty list,
     * the title text "null" and no effect on taps.
     */
    private byte _param_type = 0;
    private ListView list_color;

    /**
     * Rows shown by the list. The same list object is handed to the adapter, so changing a row's
     * selected flag here is what the adapter draws after notifyDataSetChanged.
     */
    private List<ListCheckItem> mData = null;
    private ListCheckItemAdapter mAdapter = null;

    /**
     * Used by the framework to recreate the screen; onCreate reads the type back from the
     * arguments.
     */
    public SettingParamsColorSpaceFragment() {
    }

    /**
     * Stores the type in the arguments bundle as well as in the field, because onCreate overwrites
     * the field from the arguments; without the bundle a recreated screen would lose its type.
     */
    public SettingParamsColorSpaceFragment(byte type) {
        _param_type = type;
        Bundle args = new Bundle();
        args.putByte("type", type);
        setArguments(args);
    }

    /**
     * Leaves this screen by popping the fragment back stack, the same action as the toolbar back
     * button in setActions, and returns true to report the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initView, so every switch on _param_type sees the value from the arguments
        // rather than the field's default of 0.
        _param_type = getArguments().getByte("type");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Gives the layout resource for this screen; initView looks up its title, list and back button
     * by id.
     */
    @Override
    protected int getSubId() {
        return R.layout.fragment_setting_params_colorspace;
    }

    /**
     * Fills the title, builds the rows, binds the adapter and wires the back button. initData has
     * to run before the adapter is created, because the adapter receives the already-filled list.
     */
    @Override
    protected void initView(View rootView) {
        TextView _toolbarTitle = (TextView) rootView.findViewById(R.id.textView_setting_params_colorspace_title);
        _toolbarTitle.setText(getTitle());
        _toolbarTitle.setTextSize(12);
        // The adapter is given the main activity from MainActivity as its context, not this
        // fragment's own context.
        mContext = g_mainActivity;
        list_color = (ListView) rootView.findViewById(R.id.listview_colorspace);
        mData = new LinkedList<ListCheckItem>();
        initData(mData);
        // The cast to LinkedList holds because mData was created as a LinkedList two lines above.
        mAdapter = new ListCheckItemAdapter((LinkedList<ListCheckItem>) mData, mContext);
        list_color.setAdapter(mAdapter);
        list_color.setOnItemClickListener(this);

        setActions(rootView);
    }

    /**
     * Appends one ListCheckItem per option: its display text from the matching map in Enums, its
     * integer value, and whether it is the current setting. The order in which rows are added is
     * the order on screen, and onItemClick relies on the row index matching the list position.
     */
    private void initData(List<ListCheckItem> data) {
        switch (_param_type){
            case 0:
                // At product level e_product_level_s only CieLab is offered; any other level gets
                // the full colour space list in the order below.
                if(g_Configurations._product_level == E_PRODUCT_LEVEL.e_product_level_s){
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.CieLab), Enums.ColorSpace.CieLab.getValue(), isSelected(Enums.ColorSpace.CieLab.getValue())));
                }else {
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.CieLab), Enums.ColorSpace.CieLab.getValue(), isSelected(Enums.ColorSpace.CieLab.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.CieLch), Enums.ColorSpace.CieLch.getValue(), isSelected(Enums.ColorSpace.CieLch.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.HunterLab), Enums.ColorSpace.HunterLab.getValue(), isSelected(Enums.ColorSpace.HunterLab.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.Luv), Enums.ColorSpace.Luv.getValue(), isSelected(Enums.ColorSpace.Luv.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.XYZ), Enums.ColorSpace.XYZ.getValue(), isSelected(Enums.ColorSpace.XYZ.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.Yxy), Enums.ColorSpace.Yxy.getValue(), isSelected(Enums.ColorSpace.Yxy.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.RGB), Enums.ColorSpace.RGB.getValue(), isSelected(Enums.ColorSpace.RGB.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.Munsell), Enums.ColorSpace.Munsell.getValue(), isSelected(Enums.ColorSpace.Munsell.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.CMYK), Enums.ColorSpace.CMYK.getValue(), isSelected(Enums.ColorSpace.CMYK.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.Yellowness), Enums.ColorSpace.Yellowness.getValue(), isSelected(Enums.ColorSpace.Yellowness.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.Blackness), Enums.ColorSpace.Blackness.getValue(), isSelected(Enums.ColorSpace.Blackness.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.ASTMWhiteness), Enums.ColorSpace.ASTMWhiteness.getValue(), isSelected(Enums.ColorSpace.ASTMWhiteness.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.CieWhiteness), Enums.ColorSpace.CieWhiteness.getValue(), isSelected(Enums.ColorSpace.CieWhiteness.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.GANZWhiteness), Enums.ColorSpace.GANZWhiteness.getValue(), isSelected(Enums.ColorSpace.GANZWhiteness.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.HunterWhiteness), Enums.ColorSpace.HunterWhiteness.getValue(), isSelected(Enums.ColorSpace.HunterWhiteness.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.TaubleWhiteness), Enums.ColorSpace.TaubleWhiteness.getValue(), isSelected(Enums.ColorSpace.TaubleWhiteness.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.BergerWhiteness), Enums.ColorSpace.BergerWhiteness.getValue(), isSelected(Enums.ColorSpace.BergerWhiteness.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.R457Whiteness), Enums.ColorSpace.R457Whiteness.getValue(), isSelected(Enums.ColorSpace.R457Whiteness.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.GBWhiteness), Enums.ColorSpace.GBWhiteness.getValue(), isSelected(Enums.ColorSpace.GBWhiteness.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.ITA), Enums.ColorSpace.ITA.getValue(), isSelected(Enums.ColorSpace.ITA.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.HSB), Enums.ColorSpace.HSB.getValue(), isSelected(Enums.ColorSpace.HSB.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.HLS), Enums.ColorSpace.HLS.getValue(), isSelected(Enums.ColorSpace.HLS.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.LRV), Enums.ColorSpace.LRV.getValue(), isSelected(Enums.ColorSpace.LRV.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.CP), Enums.ColorSpace.CP.getValue(), isSelected(Enums.ColorSpace.CP.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.TinctS), Enums.ColorSpace.TinctS.getValue(), isSelected(Enums.ColorSpace.TinctS.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.ColorChange), Enums.ColorSpace.ColorChange.getValue(), isSelected(Enums.ColorSpace.ColorChange.getValue())));
                    data.add(new ListCheckItem(colorSpaceMap2Str.get(Enums.ColorSpace.SameColorDiffLight), Enums.ColorSpace.SameColorDiffLight.getValue(), isSelected(Enums.ColorSpace.SameColorDiffLight.getValue())));
                }
                break;
            // Distance methods have no product-level limit, so all four rows always appear.
            case 1:
                data.add(new ListCheckItem(distanceMethodMap2Str.get(Enums.DistanceMethod.Ab), Enums.DistanceMethod.Ab.getValue(), isSelected(Enums.DistanceMethod.Ab.getValue())));
                data.add(new ListCheckItem(distanceMethodMap2Str.get(DistanceMethod.Cmc), Enums.DistanceMethod.Cmc.getValue(), isSelected(Enums.DistanceMethod.Cmc.getValue())));
                data.add(new ListCheckItem(distanceMethodMap2Str.get(DistanceMethod.ZeroZero), Enums.DistanceMethod.ZeroZero.getValue(), isSelected(Enums.DistanceMethod.ZeroZero.getValue())));
                data.add(new ListCheckItem(distanceMethodMap2Str.get(DistanceMethod.NineFour), Enums.DistanceMethod.NineFour.getValue(), isSelected(Enums.DistanceMethod.NineFour.getValue())));
                break;
            // Both light-source settings share one option list; isSelected and saveChange decide
            // whether the first or the second configured source is compared and written.
            case 2:
            case 4:
                if(g_Configurations._product_level == E_PRODUCT_LEVEL.e_product_level_s){
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.D65), LightSource.D65.getValue(), isSelected(LightSource.D65.getValue())));
                }else {
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.A), LightSource.A.getValue(), isSelected(LightSource.A.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.B), LightSource.B.getValue(), isSelected(LightSource.B.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.C), LightSource.C.getValue(), isSelected(LightSource.C.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.D50), LightSource.D50.getValue(), isSelected(LightSource.D50.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.D55), LightSource.D55.getValue(), isSelected(LightSource.D55.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.D65), LightSource.D65.getValue(), isSelected(LightSource.D65.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.D75), LightSource.D75.getValue(), isSelected(LightSource.D75.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.F1), LightSource.F1.getValue(), isSelected(LightSource.F1.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.F2), LightSource.F2.getValue(), isSelected(LightSource.F2.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.F3), LightSource.F3.getValue(), isSelected(LightSource.F3.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.F4), LightSource.F4.getValue(), isSelected(LightSource.F4.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.F5), LightSource.F5.getValue(), isSelected(LightSource.F5.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.F6), LightSource.F6.getValue(), isSelected(LightSource.F6.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.F7), LightSource.F7.getValue(), isSelected(LightSource.F7.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.F8), LightSource.F8.getValue(), isSelected(LightSource.F8.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.F9), LightSource.F9.getValue(), isSelected(LightSource.F9.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.F10), LightSource.F10.getValue(), isSelected(LightSource.F10.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.F11), LightSource.F11.getValue(), isSelected(LightSource.F11.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.F12), LightSource.F12.getValue(), isSelected(LightSource.F12.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.CWF), LightSource.CWF.getValue(), isSelected(LightSource.CWF.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.U30), LightSource.U30.getValue(), isSelected(LightSource.U30.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.U35), LightSource.U35.getValue(), isSelected(LightSource.U35.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.DLF), LightSource.DLF.getValue(), isSelected(LightSource.DLF.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.NBF), LightSource.NBF.getValue(), isSelected(LightSource.NBF.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.TL83), LightSource.TL83.getValue(), isSelected(LightSource.TL83.getValue())));
                    data.add(new ListCheckItem(lightSourceMap2Str.get(LightSource.TL84), LightSource.TL84.getValue(), isSelected(LightSource.TL84.getValue())));
                }

                break;
            // Both angle settings share one option list. At level e_product_level_s only Ten is
            // shown; otherwise Two comes first, followed by Ten.
            case 3:
            case 5:
                if(g_Configurations._product_level != E_PRODUCT_LEVEL.e_product_level_s) {
                    data.add(new ListCheckItem(lightAngleMap2Str.get(LightAngle.Two), LightAngle.Two.getValue(), isSelected(LightAngle.Two.getValue())));
                }
                data.add(new ListCheckItem(lightAngleMap2Str.get(LightAngle.Ten), LightAngle.Ten.getValue(), isSelected(LightAngle.Ten.getValue())));
                break;
            default:
                break;
        }
    }

    /**
     * Returns the string resource for the setting being edited. A type outside 0 to 5 falls
     * through to the literal text "null".
     */
    private String getTitle(){
        switch (_param_type){
            case 0:
                return getString(R.string.setting_params_colorspace);
            case 1:
                return getString(R.string.setting_params_methods);
            case 2:
                return getString(R.string.setting_params_lighttype);
            case 3:
                return getString(R.string.setting_params_lightangle);
            case 4:
                return getString(R.string.setting_params_lighttype_2);
            case 5:
                return getString(R.string.setting_params_lightangle_2);
        }
        return "null";
    }

    /**
     * Compares the configured enum for the current type with the enum that fromInt builds from a
     * row's value. For example, with type 3 and _lightAngle set to Ten, only the Ten row is
     * ticked. A type outside 0 to 5 ticks nothing.
     */
    private boolean isSelected(int value) {
        switch (_param_type) {
            case 0:
                return g_Configurations._colorSpace == ColorSpace.fromInt(value);
            case 1:
                return g_Configurations._distanceMethod == DistanceMethod.fromInt(value);
            case 2:
                return g_Configurations._lightSource == LightSource.fromInt(value);
            case 3:
                return g_Configurations._lightAngle == LightAngle.fromInt(value);
            case 4:
                return g_Configurations._lightSource_2 == LightSource.fromInt(value);
            case 5:
                return g_Configurations._lightAngle_2 == LightAngle.fromInt(value);
            default:
                return false;
        }
    }

    /**
     * The toolbar back button pops the back stack directly, the same as onBackPressed.
     */
    private void setActions(View rootView) {
        ImageButton btnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Tapping the row that is already current does nothing: no ticks move and no bits are set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with _config_modified at 0, changing the method and then the second light
        // source leaves it at 0 | 34 | 68 = 102. The value 17 is binary 00010001, 34 is 00100010,
        // 68 is 01000100 and 136 is 10001000. Angle types 3 and 5 fall to the final 136.
        if (isChanged(position)) {
            // Clears every tick before setting the tapped row, so exactly one row stays ticked
            // whatever was ticked before.
            mData.forEach(f -> f.setSelected(false));
            mData.get(position).setSelected(true);
            mAdapter.notifyDataSetChanged();
            // Only the colour space list sets _colorblock_modified, and only when CP is either the
            // old or the new value.
            if (_param_type == 0) {
                // switching to or from CP is flagged separately
                if (ColorSpace.CP == ColorSpace.fromInt(mData.get(position).getValue())
                        || g_Configurations._colorSpace == ColorSpace.CP) {
                    g_Configurations._colorblock_modified |= 1;
                }
            }
            // Has to run after the CP check above, because that check reads the old _colorSpace
            // and saveChange overwrites it. Example: current CieLab, tap CP, and the new value
            // triggers the flag. Current CP, tap CieLab, and only the old value triggers it. Both
            // cases happen only because the check comes first.
            saveChange(position);

            // each kind of parameter sets its own pair of modification bits; both light sources
            // share one pair, as do both angles
            g_Configurations._config_modified |= (_param_type == 0) ? 17
                    : (_param_type == 1) ? 34
                    : (_param_type == 2 || _param_type == 4) ? 68
                    : 136;
        }
    }

    /**
     * Writes the tapped row's value, turned back into an enum with fromInt, into the configuration
     * field that matches _param_type. Types 2 and 4 write different fields even though their rows
     * are the same, and types 3 and 5 do likewise.
     */
    private void saveChange(int position) {
        switch (_param_type) {
            case 0:
                g_Configurations._colorSpace = ColorSpace.fromInt(mData.get(position).getValue());
                break;
            case 1:
                g_Configurations._distanceMethod = DistanceMethod.fromInt(mData.get(position).getValue());
                break;
            case 2:
                g_Configurations._lightSource = LightSource.fromInt(mData.get(position).getValue());
                break;
            case 3:
                g_Configurations._lightAngle = Enums.LightAngle.fromInt(mData.get(position).getValue());
                break;
            case 4:
                g_Configurations._lightSource_2 = LightSource.fromInt(mData.get(position).getValue());
                break;
            case 5:
                g_Configurations._lightAngle_2 = Enums.LightAngle.fromInt(mData.get(position).getValue());
                break;
            default:
                break;
        }
    }

    /**
     * Reports whether the tapped row's value differs from the value now stored for this type. This
     * is the gate in onItemClick that stops a repeated tap from setting modification bits. A type
     * outside 0 to 5 returns false, so nothing is saved.
     */
    private boolean isChanged(int position) {
        switch (_param_type) {
            case 0:
                return g_Configurations._colorSpace != ColorSpace.fromInt(mData.get(position).getValue());
            case 1:
                return g_Configurations._distanceMethod != DistanceMethod.fromInt(mData.get(position).getValue());
            case 2:
                return g_Configurations._lightSource !=  LightSource.fromInt(mData.get(position).getValue());
            case 3:
                return g_Configurations._lightAngle != Enums.LightAngle.fromInt(mData.get(position).getValue());
            case 4:
                return g_Configurations._lightSource_2 !=  LightSource.fromInt(mData.get(position).getValue());
            case 5:
                return g_Configurations._lightAngle_2 != Enums.LightAngle.fromInt(mData.get(position).getValue());
            default:
                return false;
        }
    }
}
