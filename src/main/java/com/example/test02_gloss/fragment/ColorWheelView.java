/*
 * Draws a color-match wheel and lets a tap pick one of its extra swatches. The wheel is a grey
 * ring around a centre dot, with the base color's swatch on the ring and one to three extra
 * swatches placed by rotating around the centre. All data comes through onChildEventListener:
 * onDraw reads the scheme type, the base color and the host's list of extra colors, and each draw
 * method writes every swatch's drawn centre back into that list. The touch listener hit-tests
 * those stored centres, so a tap only matches a swatch after a draw has run. A hit marks one entry
 * selected, reports its color to the host and redraws.
 */
package com.example.test02_gloss.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.example.test02_gloss.R;

import java.util.ArrayList;

public class ColorWheelView extends FrameLayout {

    /**
     * Static, so every instance shares these values. The thin grey width is used by the ring, the
     * base swatch and unselected extras; a selected extra swatch and its spoke get the thicker
     * black one.
     */
    static float _normal_linewidth = 2, _highlight_linewidth = 4;
    static int _normal_linecolor = Color.GRAY, _highlight_linecolor = Color.BLACK;
    /**
     * Set in onLayout and read by onDraw and every draw method, so both stay 0 until the first
     * layout.
     */
    int _centerX, _centerY;
    int _radius;
    /**
     * Static swatch radii. The base swatch uses the smaller one, and every extra swatch uses the
     * larger one whether or not it is selected. The touch hit radius is the larger one plus 10,
     * which is 40 px.
     */
    static int _normal_radius = 20, _highlight_radius = 30;
    /**
     * Contract with the host: onDraw reads the scheme type, base color and extra-color list
     * through it, and the touch handler reports the picked color back. getGraphicColors must keep
     * returning the same entries between calls, because the draw methods write centres into them
     * and the touch handler reads those centres on a later press.
     */
    public interface onChildEventListener {
        void onEventFromChild(Color c);
        CustomView.E_COLORMATCH_TYPE getColorMatchType();
        ArrayList<CustomView.c_color_infos> getGraphicColors();
        CustomView.c_color_infos getBaseColor();

        CustomView.c_color_infos getSelColor();
        com.example.test02_gloss.models.Color getOriginalColor();

    }
    /**
     * Set only by the two-argument constructor; onDraw and the touch handler call it on every draw
     * and every press.
     */
    private onChildEventListener _listener = null;

    /**
     * Reused for every swatch fill; each draw method sets its color just before each fill.
     */
    private Paint _fillPaint = null;
    private Paint _strokePaint = null;
    private Paint _highlightstrokePaint = null;
    /**
     * Inflation constructor; it sets no listener. setWillNotDraw(false) is needed because
     * FrameLayout otherwise skips onDraw.
     */
    public ColorWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        init(context);
    }
    /**
     * Constructor used by the host, which passes itself as the listener so drawing and touch have
     * their data source.
     */
    public ColorWheelView(Context context,onChildEventListener l) {
        super(context);
        this._listener = l;
        setWillNotDraw(false);
        // On API 11 and above this view is rendered in a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        init(context);
    }
    /**
     * Shared setup: inflates the child layout into this view, sets a white background, prepares
     * the three paints and then installs the touch handler.
     */
    private void init(Context context) {
        //inflate
        LayoutInflater.from(context).inflate(R.layout.subview_colordetail_colormatch01, this, true);

        setBackground(new ColorDrawable(android.graphics.Color.WHITE));

        // Its color is set per swatch in the draw methods, not here.
        _fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        _fillPaint.setStyle(Paint.Style.FILL);
        _strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        _strokePaint.setColor(_normal_linecolor); // 设置画笔颜色为灰色
        _strokePaint.setStyle(Paint.Style.STROKE); // 设置画笔样式为描边
        _strokePaint.setStrokeWidth(_normal_linewidth); // 设置描边宽度为2像素
        // Outline paint for the currently selected extra swatch and its spoke.
        _highlightstrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        _highlightstrokePaint.setColor(_highlight_linecolor); // 设置画笔颜色为黑色
        _highlightstrokePaint.setStyle(Paint.Style.STROKE); // 设置画笔样式为描边
        _highlightstrokePaint.setStrokeWidth(_highlight_linewidth); // 设置描边宽度为4像素

        SetActions();

    }

    /**
     * Installs the tap handler. Only ACTION_DOWN is consumed; every other action returns false.
     */
    private void SetActions(){
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v,MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    float x_ = event.getX();
                    float y_ = event.getY();
                    // Each entry's _mCenterX/_mCenterY holds what the last draw wrote; entries
                    // built by the host start at (0, 0) until then.
                    ArrayList<CustomView.c_color_infos> graphic_colors_ = _listener.getGraphicColors();
                    for(CustomView.c_color_infos c : graphic_colors_) {
                        // The hit test uses radius 30 + 10 = 40 px and includes the edge. Entries
                        // are tried in list order and the loop breaks at the first hit, so where
                        // two swatches overlap the earlier entry wins. Example: a swatch drawn at
                        // (375, 329) catches a press at (400, 350), since 25² + 21² = 1066 ≤ 1600.
                        if(isPointInCircle((float)c._mCenterX,(float)c._mCenterY,_highlight_radius+10,x_,y_)) {
                            //剥夺他人的权利，成就自己
                            for(CustomView.c_color_infos c01 : graphic_colors_)
                                c01._mSel = false;
                            // After the clearing loop exactly this entry is selected. The host
                            // then recolors its block, and invalidate() makes the draw methods
                            // give this swatch the highlight outline.
                            c._mSel = true;
                            _listener.onEventFromChild(c._mColor);
                            invalidate();
                            break;
                        }
                    }
                    float rawX_ = event.getRawX();
                    float rawY_ = event.getRawY();
                    // A press that misses every swatch is still consumed and leaves the selection
                    // unchanged.
                    return true;
                }
                else
                    return false;
            }
        });
    }

    /**
     * Recomputes the wheel geometry from the final size, with the ring 50 px inside the shorter
     * half-side. Example: 600×400 gives centre (300, 200) and radius 400/2 − 50 = 150, the figures
     * used in the examples below. If the shorter side is under 100 px, the radius goes negative.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        _centerX = getWidth() / 2;
        _centerY = getHeight() / 2;
        _radius = Math.min(getWidth(), getHeight()) / 2 - 50;
    }

    /**
     * Draws the ring and centre dot, then dispatches on the host's scheme type; a type not in the
     * chain gets only the ring and dot. Because the draw methods store swatch positions, the touch
     * handler relies on this having run at least once for the current list.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制配色轮
        canvas.drawCircle(_centerX, _centerY, _radius, _strokePaint);

        // A new paint is made on every draw. With a round cap and width 10, drawPoint renders a 10
        // px round dot at the centre.
        Paint paint_ = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_.setColor(Color.BLACK);  // 设置点的颜色
        paint_.setStyle(Paint.Style.FILL);
        paint_.setStrokeWidth(10);  // 设置点的大小
        paint_.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPoint(_centerX,_centerY,paint_);  // 绘制点

        ArrayList<CustomView.c_color_infos> graphic_colors_ = _listener.getGraphicColors();
        Color color_ = _listener.getBaseColor()._mColor;
        CustomView.E_COLORMATCH_TYPE type_ = _listener.getColorMatchType();
        if(type_== CustomView.E_COLORMATCH_TYPE.e_colormatch_type_hubuse) {
            drawComplementary(canvas,graphic_colors_,color_);
        }
        else if(type_== CustomView.E_COLORMATCH_TYPE.e_colormatch_type_fenggehubuse) {
            drawSplitComplementary(canvas,graphic_colors_,color_);
        }
        else if(type_== CustomView.E_COLORMATCH_TYPE.e_colormatch_type_sandengfeng) {
            drawTriadic(canvas,graphic_colors_,color_);
        }
        else if(type_== CustomView.E_COLORMATCH_TYPE.e_colormatch_type_leisise) {
            drawAnalogous(canvas,graphic_colors_,color_);
        }
        else if(type_== CustomView.E_COLORMATCH_TYPE.e_colormatch_type_juxingpeise) {
            drawTetradic(canvas,graphic_colors_,color_);
        }


    }

    /**
     * Places the base swatch and one extra swatch opposite it, and needs at least one list entry.
     * The base goes at the top of the ring unless the base entry has a non-zero Y; in that case
     * only that Y is used and X stays at the centre. Example with centre (300, 200) and radius
     * 150: the base is at (300, 50), and rotating it by 180° puts the extra at (300, 350).
     */
    private void drawComplementary(Canvas canvas,ArrayList<CustomView.c_color_infos> graphic_colors_,Color color_){
        //首先mainC在最上方
        int centerX_ = _centerX;
        int centerY_ = _centerY-_radius;
        if((int)_listener.getBaseColor()._mCenterY!=0){
            centerY_ = (int)_listener.getBaseColor()._mCenterY;
        }
        int radius_ = _normal_radius;
        _fillPaint.setColor(color_.toArgb());
        // Draws the ring 2 px wider than the fill, then the spoke from the centre, then the fill
        // last so it covers the spoke's end inside the swatch.
        canvas.drawCircle(centerX_, centerY_, radius_+2, _strokePaint);
        canvas.drawLine(_centerX,_centerY,centerX_, centerY_, _strokePaint);
        canvas.drawCircle(centerX_, centerY_, radius_, _fillPaint);

        //共有几个扩展色彩
        centerY_ = (int)(calculateRotatedPoint(_centerX,_centerY,_radius,centerX_, centerY_,180))[1];
        radius_ = _highlight_radius;
        _fillPaint.setColor(graphic_colors_.get(0)._mColor.toArgb());
        // The selected entry gets the thicker black outline and spoke; otherwise the grey ones are
        // used.
        canvas.drawCircle(centerX_, centerY_, radius_+2, graphic_colors_.get(0)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawLine(_centerX,_centerY,centerX_, centerY_, graphic_colors_.get(0)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawCircle(centerX_, centerY_, radius_, _fillPaint);

        // Stores the drawn centre so the touch handler can hit-test this swatch.
        graphic_colors_.get(0)._mCenterX = centerX_;
        graphic_colors_.get(0)._mCenterY = centerY_;

    }

    /**
     * Places the base swatch and two extra swatches at 150° and 210° from it, and needs at least
     * two list entries. Angles grow clockwise on screen because Y points down. Example with centre
     * (300, 200), radius 150 and the base at the top (−90°): the first extra lands at 60°, giving
     * (375, 329) after int truncation, and a further 60° gives 120°, which is (225, 329).
     */
    private void drawSplitComplementary(Canvas canvas,ArrayList<CustomView.c_color_infos> graphic_colors_,Color color_){
        //mainc still on the top
        int centerX_ = _centerX;
        int centerY_ = _centerY-_radius;
        // A non-zero stored Y counts as the base having a position, and then both its X and Y are
        // used. A stored Y of exactly 0 is treated as unset even if X is set.
        if((int)_listener.getBaseColor()._mCenterY!=0){
            centerX_ = (int)_listener.getBaseColor()._mCenterX;
            centerY_ = (int)_listener.getBaseColor()._mCenterY;
        }
        int radius_ = _normal_radius;
        _fillPaint.setColor(color_.toArgb());
        canvas.drawCircle(centerX_, centerY_, radius_+2, _strokePaint);
        canvas.drawLine(_centerX,_centerY,centerX_, centerY_, _strokePaint);
        canvas.drawCircle(centerX_, centerY_, radius_, _fillPaint);

        //2 extended color,left bottom first,
        double rotated_xy_[] = calculateRotatedPoint(_centerX,_centerY,_radius,centerX_, centerY_,150);
        centerX_ = (int)rotated_xy_[0];
        centerY_ = (int)rotated_xy_[1];
        radius_ = _highlight_radius;
        _fillPaint.setColor(graphic_colors_.get(0)._mColor.toArgb());
        canvas.drawCircle(centerX_, centerY_, radius_+2, graphic_colors_.get(0)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawLine(_centerX,_centerY,centerX_, centerY_, graphic_colors_.get(0)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawCircle(centerX_, centerY_, radius_, _fillPaint);

        graphic_colors_.get(0)._mCenterX = centerX_;
        graphic_colors_.get(0)._mCenterY = centerY_;

        // Rotates from the first extra's truncated position, not from the base, so 150° + 60°
        // gives 210°. The int truncation of that first position carries a small angle error into
        // this one.
        rotated_xy_ = calculateRotatedPoint(_centerX,_centerY,_radius,centerX_, centerY_,60);
        centerX_ = (int)rotated_xy_[0];
        centerY_ = (int)rotated_xy_[1];
        _fillPaint.setColor(graphic_colors_.get(1)._mColor.toArgb());
        canvas.drawCircle(centerX_, centerY_, radius_+2, graphic_colors_.get(1)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawLine(_centerX,_centerY,centerX_, centerY_, graphic_colors_.get(1)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawCircle(centerX_, centerY_, radius_, _fillPaint);

        graphic_colors_.get(1)._mCenterX = centerX_;
        graphic_colors_.get(1)._mCenterY = centerY_;
    }

    /**
     * Places two extra swatches at 120° and 240° from the base, each rotated from the previous
     * swatch, and needs at least two list entries. Example with centre (300, 200), radius 150 and
     * the base at the top: 30° gives (429, 275), then 150° gives (170, 275).
     */
    private void drawTriadic(Canvas canvas,ArrayList<CustomView.c_color_infos> graphic_colors_,Color color_){
        //mainc still on the top
        int centerX_ = _centerX;
        int centerY_ = _centerY-_radius;
        if((int)_listener.getBaseColor()._mCenterY!=0){
            centerX_ = (int)_listener.getBaseColor()._mCenterX;
            centerY_ = (int)_listener.getBaseColor()._mCenterY;
        }
        int radius_ = _normal_radius;
        _fillPaint.setColor(color_.toArgb());
        canvas.drawCircle(centerX_, centerY_, radius_+2, _strokePaint);
        canvas.drawLine(_centerX,_centerY,centerX_, centerY_, _strokePaint);
        canvas.drawCircle(centerX_, centerY_, radius_, _fillPaint);

        double rotated_xy_[] = calculateRotatedPoint(_centerX,_centerY,_radius,centerX_, centerY_,120);
        centerX_ = (int)rotated_xy_[0];
        centerY_ = (int)rotated_xy_[1];
        radius_ = _highlight_radius;
        _fillPaint.setColor(graphic_colors_.get(0)._mColor.toArgb());
        canvas.drawCircle(centerX_, centerY_, radius_+2, graphic_colors_.get(0)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawLine(_centerX,_centerY,centerX_, centerY_, graphic_colors_.get(0)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawCircle(centerX_, centerY_, radius_, _fillPaint);

        graphic_colors_.get(0)._mCenterX = centerX_;
        graphic_colors_.get(0)._mCenterY = centerY_;

        rotated_xy_ = calculateRotatedPoint(_centerX,_centerY,_radius,centerX_, centerY_,120);
        centerX_ = (int)rotated_xy_[0];
        centerY_ = (int)rotated_xy_[1];
        _fillPaint.setColor(graphic_colors_.get(1)._mColor.toArgb());
        canvas.drawCircle(centerX_, centerY_, radius_+2, graphic_colors_.get(1)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawLine(_centerX,_centerY,centerX_, centerY_, graphic_colors_.get(1)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawCircle(centerX_, centerY_, radius_, _fillPaint);

        graphic_colors_.get(1)._mCenterX = centerX_;
        graphic_colors_.get(1)._mCenterY = centerY_;
    }

    /**
     * Places two extra swatches 30° either side of the base: +30° from the base, then −60° from
     * that first swatch. It needs at least two list entries. Example with centre (300, 200),
     * radius 150 and the base at the top: −60° gives (375, 70), then −120° gives (225, 70).
     */
    private void drawAnalogous(Canvas canvas,ArrayList<CustomView.c_color_infos> graphic_colors_,Color color_){
        //mainc still on the top
        int centerX_ = _centerX;
        int centerY_ = _centerY-_radius;
        if((int)_listener.getBaseColor()._mCenterY!=0){
            centerX_ = (int)_listener.getBaseColor()._mCenterX;
            centerY_ = (int)_listener.getBaseColor()._mCenterY;
        }
        int radius_ = _normal_radius;
        _fillPaint.setColor(color_.toArgb());
        canvas.drawCircle(centerX_, centerY_, radius_+2, _strokePaint);
        canvas.drawLine(_centerX,_centerY,centerX_, centerY_, _strokePaint);
        canvas.drawCircle(centerX_, centerY_, radius_, _fillPaint);

        double rotated_xy_[] = calculateRotatedPoint(_centerX,_centerY,_radius,centerX_, centerY_,30);
        centerX_ = (int)rotated_xy_[0];
        centerY_ = (int)rotated_xy_[1];
        radius_ = _highlight_radius;
        _fillPaint.setColor(graphic_colors_.get(0)._mColor.toArgb());
        canvas.drawCircle(centerX_, centerY_, radius_+2, graphic_colors_.get(0)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawLine(_centerX,_centerY,centerX_, centerY_, graphic_colors_.get(0)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawCircle(centerX_, centerY_, radius_, _fillPaint);

        graphic_colors_.get(0)._mCenterX = centerX_;
        graphic_colors_.get(0)._mCenterY = centerY_;

        rotated_xy_ = calculateRotatedPoint(_centerX,_centerY,_radius,centerX_, centerY_,-60);
        centerX_ = (int)rotated_xy_[0];
        centerY_ = (int)rotated_xy_[1];
        _fillPaint.setColor(graphic_colors_.get(1)._mColor.toArgb());
        canvas.drawCircle(centerX_, centerY_, radius_+2, graphic_colors_.get(1)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawLine(_centerX,_centerY,centerX_, centerY_, graphic_colors_.get(1)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawCircle(centerX_, centerY_, radius_, _fillPaint);

        graphic_colors_.get(1)._mCenterX = centerX_;
        graphic_colors_.get(1)._mCenterY = centerY_;
    }

    /**
     * Places three extra swatches at 90°, 180° and 270° from the base, each 90° on from the
     * previous one, so they form a square with it. It needs at least three list entries. Example
     * with centre (300, 200), radius 150 and the base at the top: (450, 200), (300, 350), (150,
     * 200).
     */
    private void drawTetradic(Canvas canvas,ArrayList<CustomView.c_color_infos> graphic_colors_,Color color_){
        //mainc still on the top
        int centerX_ = _centerX;
        int centerY_ = _centerY-_radius;
        if((int)_listener.getBaseColor()._mCenterY!=0){
            centerX_ = (int)_listener.getBaseColor()._mCenterX;
            centerY_ = (int)_listener.getBaseColor()._mCenterY;
        }
        int radius_ = _normal_radius;
        _fillPaint.setColor(color_.toArgb());
        canvas.drawCircle(centerX_, centerY_, radius_+2, _strokePaint);
        canvas.drawLine(_centerX,_centerY,centerX_, centerY_, _strokePaint);
        canvas.drawCircle(centerX_, centerY_, radius_, _fillPaint);

        double rotated_xy_[] = calculateRotatedPoint(_centerX,_centerY,_radius,centerX_, centerY_,90);
        centerX_ = (int)rotated_xy_[0];
        centerY_ = (int)rotated_xy_[1];
        radius_ = _highlight_radius;
        _fillPaint.setColor(graphic_colors_.get(0)._mColor.toArgb());
        canvas.drawCircle(centerX_, centerY_, radius_+2, graphic_colors_.get(0)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawLine(_centerX,_centerY,centerX_, centerY_, graphic_colors_.get(0)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawCircle(centerX_, centerY_, radius_, _fillPaint);

        graphic_colors_.get(0)._mCenterX = centerX_;
        graphic_colors_.get(0)._mCenterY = centerY_;

        rotated_xy_ = calculateRotatedPoint(_centerX,_centerY,_radius,centerX_, centerY_,90);
        centerX_ = (int)rotated_xy_[0];
        centerY_ = (int)rotated_xy_[1];
        _fillPaint.setColor(graphic_colors_.get(1)._mColor.toArgb());
        canvas.drawCircle(centerX_, centerY_, radius_+2, graphic_colors_.get(1)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawLine(_centerX,_centerY,centerX_, centerY_, graphic_colors_.get(1)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawCircle(centerX_, centerY_, radius_, _fillPaint);

        graphic_colors_.get(1)._mCenterX = centerX_;
        graphic_colors_.get(1)._mCenterY = centerY_;

        rotated_xy_ = calculateRotatedPoint(_centerX,_centerY,_radius,centerX_, centerY_,90);
        centerX_ = (int)rotated_xy_[0];
        centerY_ = (int)rotated_xy_[1];
        _fillPaint.setColor(graphic_colors_.get(2)._mColor.toArgb());
        canvas.drawCircle(centerX_, centerY_, radius_+2, graphic_colors_.get(2)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawLine(_centerX,_centerY,centerX_, centerY_, graphic_colors_.get(2)._mSel?_highlightstrokePaint:_strokePaint);
        canvas.drawCircle(centerX_, centerY_, radius_, _fillPaint);

        graphic_colors_.get(2)._mCenterX = centerX_;
        graphic_colors_.get(2)._mCenterY = centerY_;
    }

    /**
     * Returns the two legs of a 30-60-90 triangle from its hypotenuse, shorter leg first:
     * hypotenuse 10 gives {5, 8.66}.
     */
    public static double[] solve30_60_90Triangle(double hypotenuse){
        double opposite30 = hypotenuse / 2;
        double opposite60 = Math.sqrt(3) * hypotenuse / 2;
        return new double[] {opposite30,opposite60};
    }

    /**
     * Returns {hypotenuse·sin(angle), hypotenuse·cos(angle)} with the angle given in degrees:
     * hypotenuse 10 at 30° gives {5, 8.66}.
     */
    public static double[] solveCustomRightTriangle(double hypotenuse, double angle) {
        // Convert angle from degrees to radians for trigonometric functions
        double angleRadians = Math.toRadians(angle);

        // Calculate the lengths of the legs of the right triangle
        double oppositeSide = hypotenuse * Math.sin(angleRadians); // Opposite side of the right triangle
        double adjacentSide = hypotenuse * Math.cos(angleRadians); // Adjacent side of the right triangle
        // Return the calculated side lengths (opposite, adjacent)
        return new double[] {oppositeSide,adjacentSide};
    }

    /**
     * Returns the point on the circle of the given radius around the centre that lies angleDegrees
     * further round than the known point. Only the known point's direction is used, so the result
     * always sits exactly radius from the centre. If the known point equals the centre, atan2(0,
     * 0) is 0 and the rotation starts from the positive X axis. With screen Y pointing down,
     * positive angles turn clockwise.
     */
    public static double[] calculateRotatedPoint(double centerX, double centerY, double radius,
                                            double knownX, double knownY, double angleDegrees) {
        double angleRadians = Math.toRadians(angleDegrees);

        // Step 1: Calculate the current angle of the point with respect to the center point
        double dx = knownX - centerX;
        double dy = knownY - centerY;
        double currentAngle = Math.atan2(dy, dx);

        // Step 2: Add the rotation angle to the current angle to get the new angle
        double newAngle = currentAngle + angleRadians;

        // Step 3: Calculate the new X and Y coordinates based on the new angle and radius
        double newX = centerX + radius * Math.cos(newAngle);
        double newY = centerY + radius * Math.sin(newAngle);

        return new double[] {newX,newY};
    }

    /**
     * Compares squared distances, so no square root is needed, and the edge counts as inside:
     * centre (0, 0) with radius 5 contains (3, 4), since 9 + 16 = 25.
     */
    public static boolean isPointInCircle(float circleCenterX, float circleCenterY, float circleRadius, float pointX, float pointY) {
        // Calculate the distance between the point and the circle center using distance formula
        float deltaX = circleCenterX - pointX;
        float deltaY = circleCenterY - pointY;

        float distanceSquared = deltaX * deltaX + deltaY * deltaY;

        // If the distance squared is less than or equal to the circle radius squared, the point is inside the circle
        return distanceSquared <= circleRadius * circleRadius;
    }

}
