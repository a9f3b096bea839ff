/*
 * Holds one colour sample: X/Y/Z, L/a/b with chroma and hue, many derived index arrays, difference
 * and display values, raw spectrum bytes and a spectrum list, plus name, id and other bookkeeping.
 * The setters for X, Y, Z, L, a, b, c, h and distanceL skip the write when MyGloble.FuzzyCompare
 * returns true for the current and new value. The copy constructor copies only some fields and
 * shares the spectrum list with its source. Timestamp and Timestamp_Revert turn the creation time
 * in milliseconds into "yyyy-MM-dd HH:mm:ss" text and back, using the default time zone.
 */
package com.example.test02_gloss.models;

import com.example.test02_gloss.utils.MyGloble;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Color {
    /**
     * Private so that writes go through the FuzzyCompare-guarded setters; all start at 0.
     */
    private float _x = 0, _y = 0, _z = 0;
    private float _distanceL = 0;
    private float _L = 0, _a = 0, _b = 0, _c = 0, _h = 0;
    public String _name;
    public String _id;
    public String _remark;
    public String _parent_id = null;
    public int _lightSource = 5;
    public int _lightAngle = 1;
    public int _type = 0;
    public boolean _favorite = false;
    public float _u =0,_v=0;
    public float _hunterL=0,_hunterA=0,_hunterB=0;
    public float _lowX=0,_lowY=0;
    public int _red = 0, _green = 0,_blue = 0;
    public float _distanceA = 0 ,_distanceB= 0,_distanceC= 0;
    public float _distanceH= 0,_distanceE= 0;
    public float  _displayOne= 0;
    public float  _displayTwo= 0;
    public float  _displayThree= 0;
    public float _displayFour = 0;
    public float _distanceOne = 0 ;
    public float _distanceTwo  = 0 ;
    public float _distanceThree = 0;
    public float _distanceFour  = 0 ;
    public byte[] _original_spectrums;
    public float[] _tint = new float[]{0, 0,0};
    public float[] _munsell = new float[]{0, 0,0};
    public String[] _munsell_h = new String[]{""};
    public float[] _CMYK = new float[]{0, 0,0,0};
    public float[] _yellowness = new float[]{0, 0,0};
    public float[] _blackness = new float[]{0, 0,0};
    public float[] _astmwhiteness = new float[]{0, 0};
    public float[] _ciewhiteness = new float[]{0};
    public float[] _ganzwhiteness =new float[]{0};
    public float[] _hunterwhiteness = new float[]{0, 0};
    public float[] _taublewhiteness = new float[]{0};
    public float[] _bergerwhiteness = new float[]{0};
    public float[] _r457whiteness = new float[]{0};
    public float[] _gbwhiteness = new float[]{0};
    public float[] _itahiteness = new float[]{0};
    public float[] _hsbwhiteness = new float[]{0, 0,0};
    public float[] _hlswhiteness = new float[]{0, 0,0};
    public float[] _lrvhiteness = new float[]{0};
    public float[] _coveringpower = new float[]{0};
    public float[] _tinctorialstrength = new float[]{0, 0,0};
    public int[] _colorchange = new int[]{0, 0,0};
    public Color _color_samecolordifflight = null;
    public float _value_samecolordifflight = 0;

    /**
     * Set when the object is built; the copy constructor does not copy it, so a copy carries its
     * own creation time.
     */
    public long _timestamp =System.currentTimeMillis();
    /**
     * Starts as an empty list; the setter and the copy constructor replace the reference, never
     * the contents.
     */
    private ArrayList<Float> _spectrums=new ArrayList<>();


    public ArrayList<Float> getSpectrums() {
        return _spectrums;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up
     * here; passing the list already held changes nothing.
     */
    public void setSpectrums(ArrayList<Float> _spectrums) {
        if(this._spectrums == _spectrums)
            return;
        this._spectrums = _spectrums;
    }

    public float getX() {
        return _x;
    }

    public void setX(float value) {
        // When FuzzyCompare returns true the old value is kept, so a value it treats as matching
        // never replaces the stored one.
        if(MyGloble.FuzzyCompare(_x, value )) return;
        _x = value;
    }

    public float getY() {
        return _y;
    }

    public void setY(float value) {
        if(MyGloble.FuzzyCompare(_y, value )) return;
        _y = value;
    }

    public float getZ() {
        return _z;
    }

    public void setZ(float value) {
        if(MyGloble.FuzzyCompare(_z, value )) return;
        _z = value;
    }

    public float getDistanceL() {
        return _distanceL;
    }

    public void setDistanceL(float value) {
        if(MyGloble.FuzzyCompare(_distanceL, value )) return;
        _distanceL = value;
    }

    public float getA() {
        return _a;
    }

    public void setA(float value) {
        if(MyGloble.FuzzyCompare(_a, value )) return;
        _a = value;
    }

    public float getB() {
        return _b;
    }

    public void setB(float value) {
        if(MyGloble.FuzzyCompare(_b, value)) return;
        _b = value;
    }

    public float getH() {
        return _h;
    }

    public void setH(float value) {
        if(MyGloble.FuzzyCompare(_h, value )) return;
        _h = value;
    }

    public float getC() {
        return _c;
    }

    public void setC(float value) {
        if(MyGloble.FuzzyCompare(_c, value )) return;
        _c = value;
    }

    public float getL() { return _L; }

    public void setL(float value) {
        if (MyGloble.FuzzyCompare(_L, value)) return;
        _L = value;
    }

///    构造函数
    public Color(){

    }
    /**
     * Copies the listed scalars, name, id, remark and the spectrum list; any field not assigned
     * here (for example _distanceFour, _displayFour, the light settings and every array) keeps its
     * default from the field declarations.
     */
    public Color(Color v){
        this._L =v._L;
        this._a =v._a;
        this._b =v._b;
        this._c=v._c;
        this._h =v._h;
        // X, Y and Z go through the setters, so on the new object (which starts at 0) a source
        // value that FuzzyCompare matches with 0 stays 0.
        this.setX(v._x);
        this.setY(v._y);
        this.setZ(v._z);
        this._distanceL =v._distanceL;
        this._distanceA =v._distanceA;
        this._distanceB =v._distanceB;
        this._distanceC =v._distanceC;
        this._distanceH=v._distanceH;
        this._distanceE =v._distanceE;
        this._distanceOne =v._distanceOne;
        this._distanceTwo =v._distanceTwo;
        this._distanceThree =v._distanceThree;
        this._red =v._red;
        this._blue =v._blue;
        this._green =v._green;
        this._name=v._name;
        this._id=v._id;
        // The list is shared, not copied: adding to the copy's spectrum also changes the source's.
        this._spectrums=v._spectrums;
        this._displayOne =v._displayOne;
        this._displayTwo =v._displayTwo;
        this._displayThree =v._displayThree;
        this._remark =v._remark;
    }
    /**
     * Builds a new formatter per call; the text has whole seconds, so the milliseconds in
     * _timestamp are dropped.
     */
    public String Timestamp(){
        Date date = new Date(_timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }
    /**
     * Inverse of Timestamp; text not matching the pattern throws ParseException. Round trip
     * example: a _timestamp 250 ms past a second formats without those 250 ms and parses back to
     * the value 250 lower.
     */
    public static long Timestamp_Revert(String s) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = sdf.parse(s);
        return d.getTime();
    }
}
