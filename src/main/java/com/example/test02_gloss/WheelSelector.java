/*
 * Fills and styles WheelPicker widgets for choosing the light source, the light angle and the
 * color space. setData builds a list of Picker_Obj items for one wheel type. The choices depend on
 * the global product level in MainActivity.g_Configurations, and level s gets reduced lists.
 * initWPShow and initWPText set the wheel's look, and selectItem scrolls to a position. The three
 * static maps are public shared state that nothing in this class reads or writes.
 */
package com.example.test02_gloss;

import com.aigestudio.wheelpicker.WheelPicker;
import com.example.test02_gloss.utils.Enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WheelSelector {

    /**
     * Selects which list setData builds; each Picker_Obj also records it in _type.
     */
    public enum wheel_type { _lightsource, _lightangle, _colorspace }

    /**
     * One wheel entry: _text is the label and _val the numeric code for that choice.
     */
    public static class Picker_Obj {
        public wheel_type _type;
        public String _text;
        public Integer _val;

        public Picker_Obj(wheel_type pType, String aText, Integer aVal) {
            _type = pType;
            _text = aText;
            _val = aVal;
        }

        /**
         * Returns only the label, so anything that shows the item as text shows just its name.
         */
        @Override
        public String toString() {
            return _text;
        }
    }

    /**
     * Pairs a label with a wheel position.
     */
    public static class Pair4text2pos {
        public String _text;
        public Integer _pos;
        public Pair4text2pos(String pText, Integer pPos) { _text = pText; _pos = pPos;}
    }

    /**
     * Static and mutable, keyed by Integer; setData leaves them untouched, so their contents come
     * from other code.
     */
    public static HashMap<Integer, Pair4text2pos> g_map_lightsource = new HashMap<>();
    public static HashMap<Integer, Pair4text2pos> g_map_lightangle = new HashMap<>();
    public static HashMap<Integer, Pair4text2pos> g_map_colorspace = new HashMap<>();

    /**
     * Replaces the picker's data with a fresh list on each call. Items are added in ascending _val
     * order, so in the full lists a wheel position equals the item's _val, e.g. D65 sits at
     * position 5.
     */
    public static void setData(wheel_type pWheelType, WheelPicker pWheelPicker) {
        List<Picker_Obj> data = new ArrayList<>();

        switch (pWheelType) {
            case _lightsource:
                // Level s offers only D65, which keeps _val 5 but sits at position 0, so position
                // and _val differ here.
                if (MainActivity.g_Configurations._product_level == Enums.E_PRODUCT_LEVEL.e_product_level_s) {
                    data.add(new Picker_Obj(wheel_type._lightsource, "D65", 5));
                } else {
                    data.add(new Picker_Obj(wheel_type._lightsource, "A", 0));
                    data.add(new Picker_Obj(wheel_type._lightsource, "B", 1));
                    data.add(new Picker_Obj(wheel_type._lightsource, "C", 2));
                    data.add(new Picker_Obj(wheel_type._lightsource, "D50", 3));
                    data.add(new Picker_Obj(wheel_type._lightsource, "D55", 4));
                    data.add(new Picker_Obj(wheel_type._lightsource, "D65", 5));
                    data.add(new Picker_Obj(wheel_type._lightsource, "D75", 6));
                    data.add(new Picker_Obj(wheel_type._lightsource, "F1", 7));
                    data.add(new Picker_Obj(wheel_type._lightsource, "F2", 8));
                    data.add(new Picker_Obj(wheel_type._lightsource, "F3", 9));
                    data.add(new Picker_Obj(wheel_type._lightsource, "F4", 10));
                    data.add(new Picker_Obj(wheel_type._lightsource, "F5", 11));
                    data.add(new Picker_Obj(wheel_type._lightsource, "F6", 12));
                    data.add(new Picker_Obj(wheel_type._lightsource, "F7", 13));
                    data.add(new Picker_Obj(wheel_type._lightsource, "F8", 14));
                    data.add(new Picker_Obj(wheel_type._lightsource, "F9", 15));
                    data.add(new Picker_Obj(wheel_type._lightsource, "F10", 16));
                    data.add(new Picker_Obj(wheel_type._lightsource, "F11", 17));
                    data.add(new Picker_Obj(wheel_type._lightsource, "F12", 18));
                    data.add(new Picker_Obj(wheel_type._lightsource, "CWF", 19));
                    data.add(new Picker_Obj(wheel_type._lightsource, "U30", 20));
                    data.add(new Picker_Obj(wheel_type._lightsource, "U35", 21));
                    data.add(new Picker_Obj(wheel_type._lightsource, "DLF", 22));
                    data.add(new Picker_Obj(wheel_type._lightsource, "NBF", 23));
                    data.add(new Picker_Obj(wheel_type._lightsource, "TL83", 24));
                    data.add(new Picker_Obj(wheel_type._lightsource, "TL84", 25));
                }
                break;

            case _lightangle:
                // 10º is offered at every level. 2º is added before it except at level s, so 10º
                // sits at position 1 in the full list and at 0 for level s.
                if (MainActivity.g_Configurations._product_level != Enums.E_PRODUCT_LEVEL.e_product_level_s) {
                    data.add(new Picker_Obj(wheel_type._lightangle, "2º", 0));
                }
                data.add(new Picker_Obj(wheel_type._lightangle, "10º", 1));
                break;

            case _colorspace:
                // Level s offers only CIE-Lab. Other levels get 27 entries with codes 0 to 26,
                // including yellowness, blackness, whiteness variants, hiding power, tinting
                // strength, color fastness and metamerism.
                if (MainActivity.g_Configurations._product_level == Enums.E_PRODUCT_LEVEL.e_product_level_s) {
                    data.add(new Picker_Obj(wheel_type._colorspace, "CIE-Lab", 0));
                } else {
                    data.add(new Picker_Obj(wheel_type._colorspace, "CIE-Lab", 0));
                    data.add(new Picker_Obj(wheel_type._colorspace, "CIE-Lch", 1));
                    data.add(new Picker_Obj(wheel_type._colorspace, "Hunter-Lab", 2));
                    data.add(new Picker_Obj(wheel_type._colorspace, "Luv", 3));
                    data.add(new Picker_Obj(wheel_type._colorspace, "XYZ", 4));
                    data.add(new Picker_Obj(wheel_type._colorspace, "Yxy", 5));
                    data.add(new Picker_Obj(wheel_type._colorspace, "RGB", 6));
                    data.add(new Picker_Obj(wheel_type._colorspace, "Munsell", 7));
                    data.add(new Picker_Obj(wheel_type._colorspace, "CMYK", 8));
                    data.add(new Picker_Obj(wheel_type._colorspace, "黄度", 9));
                    data.add(new Picker_Obj(wheel_type._colorspace, "黑度", 10));
                    data.add(new Picker_Obj(wheel_type._colorspace, "白度ASTM", 11));
                    data.add(new Picker_Obj(wheel_type._colorspace, "白度Cie", 12));
                    data.add(new Picker_Obj(wheel_type._colorspace, "白度GANZ", 13));
                    data.add(new Picker_Obj(wheel_type._colorspace, "白度Hunter", 14));
                    data.add(new Picker_Obj(wheel_type._colorspace, "白度Taube", 15));
                    data.add(new Picker_Obj(wheel_type._colorspace, "白度Berger", 16));
                    data.add(new Picker_Obj(wheel_type._colorspace, "白度R457", 17));
                    data.add(new Picker_Obj(wheel_type._colorspace, "白度GB", 18));

                    data.add(new Picker_Obj(wheel_type._colorspace, "ITA°", 19));
                    data.add(new Picker_Obj(wheel_type._colorspace, "HSB", 20));
                    data.add(new Picker_Obj(wheel_type._colorspace, "HLS", 21));
                    data.add(new Picker_Obj(wheel_type._colorspace, "LRV", 22));
                    data.add(new Picker_Obj(wheel_type._colorspace, "遮盖力", 23));
                    data.add(new Picker_Obj(wheel_type._colorspace, "着色力", 24));
                    data.add(new Picker_Obj(wheel_type._colorspace, "色牢度", 25));
                    data.add(new Picker_Obj(wheel_type._colorspace, "同色异谱", 26));
                }
            // The colorspace case has no break of its own and falls through to here, so anything
            // added to default would also run for colorspace.
            default:
                break;
        }

        // Every wheel type builds at least one item, so the picker never receives an empty list.
        pWheelPicker.setData(data);
    }

    /**
     * Registers listeners whose callbacks are all empty, so scrolling and selection trigger no
     * action.
     */
    static private void initWP(WheelPicker pWheelPicker) {
        pWheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }
            @Override
            public void onWheelSelected(int position) {
            }
            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });

        pWheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
            }
        });
    }

    /**
     * pId is taken as a wheel position, not a _val code. These differ in the level s light-source
     * and light-angle lists, so callers must map a code to its position first.
     */
    static public void selectItem(WheelPicker pWheelPicker, int pId) {
        pWheelPicker.setSelectedItemPosition(pId, true);
        pWheelPicker.setSelectedItemPosition(pId, true);
    }

    /**
     * Sets up a non-cyclic, curved, atmospheric wheel with an opaque light-gray indicator of size
     * 3.
     */
    static public void initWPShow(WheelPicker pWheelPicker) {
        pWheelPicker.setCyclic(false);
        pWheelPicker.setIndicator(true);
        pWheelPicker.setIndicatorColor(0xffdddddd);
        pWheelPicker.setIndicatorSize(3);
        pWheelPicker.setAtmospheric(true);
        pWheelPicker.setCurved(true);
    }
    /**
     * The selected item's text is opaque black and other items are opaque mid gray, all at text
     * size 30.
     */
    static public void initWPText(WheelPicker pWheelPicker) {
        pWheelPicker.setSelectedItemTextColor(0xff000000);
        pWheelPicker.setItemTextColor(0xff888888);
        pWheelPicker.setItemTextSize(30);
    }


}
