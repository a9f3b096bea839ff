/*
 * Hosts the color-match panel: five tab icons pick a scheme type, a ColorWheelView child draws it,
 * and a color block shows the currently picked color. Picking a tab tints the icons, stores the
 * type, clears the base color, rebuilds the extra-color list from the original color and redraws
 * the wheel. The panel acts as the wheel's listener: it supplies that list, the base color and the
 * type, and it receives the tapped swatch's color to repaint the block. init fires the
 * e_colormatch_type_hubuse tab once, so the list is built before the first draw.
 */
package com.example.test02_gloss.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.test02_gloss.R;
import com.example.test02_gloss.models.Color;
import com.example.test02_gloss.utils.ColorSchemeGenerator;
import com.example.test02_gloss.utils.ColorUtils;
import com.example.test02_gloss.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomView extends FrameLayout implements ColorWheelView.onChildEventListener{

    //目前配色类型
    public enum E_COLORMATCH_TYPE{
        /**
         * ColorWheelView maps each constant to its own draw method, and selTab maps each to its
         * own label.
         */
        e_colormatch_type_hubuse,
        e_colormatch_type_fenggehubuse,
        e_colormatch_type_sandengfeng,
        e_colormatch_type_leisise,
        e_colormatch_type_juxingpeise
    }
    /**
     * Static, so every CustomView shares one current type; selTab sets it and the wheel reads it
     * through getColorMatchType.
     */
    private static E_COLORMATCH_TYPE _colormatch_type = E_COLORMATCH_TYPE.e_colormatch_type_hubuse;
    //传入的原始颜色
    private Color _original_color = null;
    private onChildEventListener _listener = null;
    public interface onChildEventListener {
        void onEventFromChild(Color color);
    }
    /**
     * Called by the wheel when a swatch is tapped; repaints the block with that color as an ARGB
     * int.
     */
    @Override
    public void onEventFromChild(android.graphics.Color color) {
        updateColorBlock(color.toArgb());
    }

    @Override
    public E_COLORMATCH_TYPE getColorMatchType(){
        return _colormatch_type;
    }
    @Override
    public Color getOriginalColor() {
        return _original_color;
    }
    @Override
    public ArrayList<c_color_infos> getGraphicColors(){
        return _graphics_colors;
    }
    /**
     * While no base color is stored, builds an opaque one by packing the original color's
     * components as ARGB with alpha 255; red 255, green 128, blue 0 gives 0xFFFF8000. Components
     * are assumed to be 0–255, since a larger value spills into the neighbouring byte. The new
     * entry has centre (0, 0), so the wheel puts the base at the top of the ring. Changes made to
     * it are not kept.
     */
    @Override
    public c_color_infos getBaseColor(){
        if(_baseColor._mColor==null)
            return new c_color_infos(android.graphics.Color.valueOf(_original_color._red<<16|_original_color._green<<8|_original_color._blue|(255<<24)),0,0,false);
        else
            return _baseColor;
    }

    /**
     * Returns the first selected extra color, or null when none is selected or the list is empty.
     */
    @Override
    public c_color_infos getSelColor(){
        for(c_color_infos c : _graphics_colors){
            if(c._mSel)
                return c;
        }
        return null;
    }

    // 子类通过点击事件影响父类的返回值，记录下选中序号
    public class c_color_infos {
        /**
         * Color of one swatch; the no-argument constructor leaves it null until assigned.
         */
        android.graphics.Color _mColor;
        /**
         * Centre where ColorWheelView last drew this swatch, written by its draw methods and read
         * for hit tests; it stays 0 until the first draw.
         */
        double _mCenterX;
        double _mCenterY;
        /**
         * Selection flag: the wheel clears all flags and sets one on a tap, and
         * generatorGraphicColors selects the first entry.
         */
        boolean _mSel;
        public c_color_infos(){
            _mSel = false;
        }
        public c_color_infos(android.graphics.Color c,double x,double y,boolean bSel){
            _mColor = c;
            _mCenterX = x;
            _mCenterY = y;
            _mSel = bSel;
        }
    }
    /**
     * The extra colors the wheel draws and hit-tests. generatorGraphicColors rebuilds it in place,
     * so the wheel always sees the same list object.
     */
    private ArrayList<c_color_infos> _graphics_colors = new ArrayList<c_color_infos>();
    /**
     * A null color means no stored base, so getBaseColor derives one from the original color.
     */
    private c_color_infos _baseColor = new c_color_infos(null,0,0,false);

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated from a layout, the view has no colour of its own, so it starts from a default one.
        _original_color = new Color();
        setWillNotDraw(false);
        init(context);
    }
    /**
     * The original color is read whenever the base color is unset, which is true after every tab
     * pick, so it must be non-null before init fires the first tab.
     */
    public CustomView(Context context,Color original_color,onChildEventListener l) {
        super(context);
        _original_color = original_color;
        this._listener = l;
        setWillNotDraw(false);
        init(context);
    }
    /**
     * Order matters. The wheel must exist before the first tab click, because selTab invalidates
     * it. The handlers must also be installed before performClick, or that click does nothing.
     */
    private void init(Context context) {
        //inflate
        LayoutInflater.from(context).inflate(R.layout.subview_colordetail_colormatch, this, true);

        //add
        _subView = new ColorWheelView(getContext(),this);
        ViewGroup.LayoutParams params_ = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ConstraintLayout cl_ = findViewById(R.id.constraintLayout01);
        cl_.addView(_subView,params_);

        SetActions();

        findViewById(R.id.iv_hubuse).performClick();
    }

    ColorWheelView _subView = null;
    /**
     * Wires each of the five tabs to select itself with its type and tint the other four as
     * unselected; the color block's handler does nothing.
     */
    private void SetActions(){
        ImageView iv_colormatch_ = findViewById(R.id.iv_hubuse);
        iv_colormatch_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selTab(R.id.iv_hubuse,E_COLORMATCH_TYPE.e_colormatch_type_hubuse);
                // 需要将其他几个选项取消：
                unSelOtherTabs(Arrays.asList(R.id.iv_fenggehubuse,R.id.iv_sandengfeng,R.id.iv_leisise,R.id.iv_juxinpeise));
            }
        });
        iv_colormatch_ = findViewById(R.id.iv_fenggehubuse);
        iv_colormatch_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selTab(R.id.iv_fenggehubuse,E_COLORMATCH_TYPE.e_colormatch_type_fenggehubuse);
                // 需要将其他几个选项取消：
                unSelOtherTabs(Arrays.asList(R.id.iv_hubuse,R.id.iv_sandengfeng,R.id.iv_leisise,R.id.iv_juxinpeise));
            }
        });
        iv_colormatch_ = findViewById(R.id.iv_sandengfeng);
        iv_colormatch_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selTab(R.id.iv_sandengfeng,E_COLORMATCH_TYPE.e_colormatch_type_sandengfeng);
                // 需要将其他几个选项取消：
                unSelOtherTabs(Arrays.asList(R.id.iv_hubuse,R.id.iv_fenggehubuse,R.id.iv_leisise,R.id.iv_juxinpeise));
            }
        });
        iv_colormatch_ = findViewById(R.id.iv_leisise);
        iv_colormatch_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selTab(R.id.iv_leisise,E_COLORMATCH_TYPE.e_colormatch_type_leisise);
                // 需要将其他几个选项取消：
                unSelOtherTabs(Arrays.asList(R.id.iv_hubuse,R.id.iv_sandengfeng,R.id.iv_fenggehubuse,R.id.iv_juxinpeise));
            }
        });
        iv_colormatch_ = findViewById(R.id.iv_juxinpeise);
        iv_colormatch_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selTab(R.id.iv_juxinpeise,E_COLORMATCH_TYPE.e_colormatch_type_juxingpeise);
                // 需要将其他几个选项取消：
                unSelOtherTabs(Arrays.asList(R.id.iv_hubuse,R.id.iv_sandengfeng,R.id.iv_leisise,R.id.iv_fenggehubuse));
            }
        });
        View v_colorblock_ = findViewById(R.id.v_colordetail_colorblock);
        v_colorblock_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * 未选中的子控件全取消
     * @param ResIds
     */
    private void unSelOtherTabs(List<Integer> ResIds){
        for(Integer id : ResIds){
            ImageView img_v_ = findViewById(id);
            ColorStateList colorStateList = ColorStateList.valueOf(android.graphics.Color.parseColor("#ffb6b6b6"));
            img_v_.setImageTintList(colorStateList);
        }
    }

    /**
     * Applies a tab choice. The type is stored before the list is rebuilt, so the wheel and the
     * rebuild agree. Any type that none of the first four label tests matches gets the last label.
     */
    private void selTab(Integer ResId,E_COLORMATCH_TYPE type){
        ImageView img_v_ = findViewById(ResId);
        ColorStateList colorStateList = ColorStateList.valueOf(android.graphics.Color.parseColor("#ff3e83c4"));
        img_v_.setImageTintList(colorStateList);

        //change mode name
        _colormatch_type = type;
        TextView tv_colormatch_name_ = findViewById(R.id.tv_colormatch_name);
        tv_colormatch_name_.setText(type==E_COLORMATCH_TYPE.e_colormatch_type_hubuse?"互补色":
                (type==E_COLORMATCH_TYPE.e_colormatch_type_fenggehubuse?"分割互补色":
                        (type==E_COLORMATCH_TYPE.e_colormatch_type_sandengfeng?"三等分":
                                (type==E_COLORMATCH_TYPE.e_colormatch_type_leisise?"类似色":"矩形配色"))));

        //change subview
        _baseColor._mColor = null;
        _baseColor._mSel = false;
        generatorGraphicColors(type);
        // Redraws the wheel, which also writes fresh swatch centres into the new entries.
        _subView.invalidate();

    }



    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
    }

    /**
     * 仅在类型更改的时候调用
     * @param type
     */
    private void generatorGraphicColors(E_COLORMATCH_TYPE type){
        // Rebuilds the list for the given type. The complement is computed for every type but kept
        // only by the default branch. The other branches replace it with the generator's array,
        // add one entry per color at centre (0, 0) and select the first. The wheel reads entries
        // 0–1 for three types and 0–2 for e_colormatch_type_juxingpeise, so those arrays must be
        // at least that long; an empty array makes get(0) throw. The block then shows the first
        // color, matching the selected entry.
        _graphics_colors.clear();
        //baseColor
        android.graphics.Color baseColor_ = getBaseColor()._mColor;
        //计算主色
        android.graphics.Color graphic_color_ = ColorSchemeGenerator.getComplementary(baseColor_);
        int color_ = graphic_color_.toArgb();
        switch(type){
            case e_colormatch_type_fenggehubuse:
                android.graphics.Color graphic_colors_[] = ColorSchemeGenerator.getSplitComplementary(baseColor_);
                color_ = graphic_colors_[0].toArgb();
                for(android.graphics.Color c_ : graphic_colors_) {
                    c_color_infos c_infos = new c_color_infos();
                    c_infos._mColor = c_;
                    c_infos._mCenterX = 0;
                    c_infos._mCenterY = 0;
                    _graphics_colors.add(c_infos);
                }
                _graphics_colors.get(0)._mSel = true;
                break;
            case e_colormatch_type_sandengfeng:
                graphic_colors_ = ColorSchemeGenerator.getTriadic(baseColor_);
                color_ = graphic_colors_[0].toArgb();
                for(android.graphics.Color c_ : graphic_colors_) {
                    c_color_infos c_infos = new c_color_infos();
                    c_infos._mColor = c_;
                    c_infos._mCenterX = 0;
                    c_infos._mCenterY = 0;
                    _graphics_colors.add(c_infos);
                }
                _graphics_colors.get(0)._mSel = true;
                break;
            case e_colormatch_type_leisise:
                graphic_colors_ = ColorSchemeGenerator.getAnalogous(baseColor_);
                color_ = graphic_colors_[0].toArgb();
                for(android.graphics.Color c_ : graphic_colors_) {
                    c_color_infos c_infos = new c_color_infos();
                    c_infos._mColor = c_;
                    c_infos._mCenterX = 0;
                    c_infos._mCenterY = 0;
                    _graphics_colors.add(c_infos);
                }
                _graphics_colors.get(0)._mSel = true;
                break;
            case e_colormatch_type_juxingpeise:
                graphic_colors_ = ColorSchemeGenerator.getTetradic(baseColor_);
                color_ = graphic_colors_[0].toArgb();
                for(android.graphics.Color c_ : graphic_colors_) {
                    c_color_infos c_infos = new c_color_infos();
                    c_infos._mColor = c_;
                    c_infos._mCenterX = 0;
                    c_infos._mCenterY = 0;
                    _graphics_colors.add(c_infos);
                }
                _graphics_colors.get(0)._mSel = true;
                break;
            // Covers e_colormatch_type_hubuse: a single selected entry holding the complement.
            default:
                c_color_infos c_infos = new c_color_infos();
                c_infos._mColor = graphic_color_;
                c_infos._mCenterX = 0;
                c_infos._mCenterY = 0;
                c_infos._mSel= true;
                _graphics_colors.add(c_infos);

        }

        //updatecolor
        updateColorBlock(color_);
    }

    /**
     * Shows the given ARGB color in the color block and writes its text value through the shared
     * helpers; called after each rebuild and after each swatch tap.
     */
    private void updateColorBlock(int color){
        CommonUtils.setColorView(new View[]{findViewById(R.id.v_colordetail_colorblock)},
                new int[]{8},
                new int[]{1},
                color);
        ((TextView)findViewById(R.id.tv_colordetail_colorvalue)).setText(ColorUtils.colorToRgbString(color));

        CommonUtils.setInverseColorTextView(new TextView[]{(TextView)findViewById(R.id.tv_colordetail_colorvalue)}, color);

    }

}
