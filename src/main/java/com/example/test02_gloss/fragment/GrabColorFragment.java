/*
 * Shows an image as the palette of a ColorPickerView and turns each pick into a Color for display
 * and further use. Each pick copies the ARGB channels into _argb, converts the RGB part to XYZ
 * bytes with ColorExtension, builds _color_tmp through CommonUtils.builtupColor, and refreshes the
 * RGB, Lab and hex labels. Three buttons then act on the last picked channels: set them as the
 * standard, save them to the database, or open a SearchFragment with them as the target. Tapping
 * the change-image text opens a bottom popup that is handed this fragment. presentActionSheet
 * opens the camera or gallery and pushes a CropImageFragment. changePalette later puts a new
 * bitmap on the picker.
 */
package com.example.test02_gloss.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.R;
import com.example.test02_gloss.db.DBOpenHelper;
import com.example.test02_gloss.extensions.ColorExtension;
import com.example.test02_gloss.models.Color;
import com.example.test02_gloss.qlinterface.CommonInterface;
import com.example.test02_gloss.utils.BackHandlerHelper;
import com.example.test02_gloss.utils.CommonUtils;
import com.example.test02_gloss.utils.Enums;
import com.example.test02_gloss.utils.QLPopupView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.util.ArrayList;

public class GrabColorFragment extends BaseFragment
        implements BackHandlerHelper.FragmentBackHandler, CommonInterface.QLGrabColor {

    /**
     * Image shown when the page first opens; when null, initView leaves the picker's palette as
     * the layout defines it.
     */
    private String                _filepath        = null;
    private View                  _mRootView       = null;
    /**
     * Taken from the static main activity when the fragment object is built, not from the context
     * it is attached to. It is used for the permission check and for loading the wheel drawable.
     */
    private Context               _mContext        = MainActivity.g_mainActivity;
    /**
     * Last picked channels in the order returned by envelope.getArgb(): index 0 is alpha and 1 to
     * 3 are red, green and blue, which is why only indices 1 to 3 go to convert2XYZ. Until the
     * first pick all four are 0, so a button pressed before any pick builds its color from black.
     */
    private int[]                 _argb            = new int[4];
    private Color                 _color_setstandard = null; //设置标样成功后，就保存到标样数据库
    private Color                 _color_saved       = null; //保存成功后，就保存到色库
    private Color                 _color_tmp         = null; //取色、点测色后记录

    /**
     * Used by the framework to recreate the page; onCreate reads the file path back from the
     * arguments.
     */
    public GrabColorFragment() {
    }

    /**
     * Stores the path both in the field and in the arguments Bundle. The Bundle is what onCreate
     * reads, so the path survives when the page is rebuilt through the no-argument constructor.
     */
    public  GrabColorFragment(String filepath) {
        _filepath = filepath;
        Bundle args = new Bundle();
        args.putString("filepath", filepath);
        setArguments(args);
    }

    @Override
    protected int  getSubId() { return R.layout.fragment_grabcolor;}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the Bundle written by the one-argument constructor. This expects arguments to
        // have been set before the fragment is created.
        _filepath = getArguments().getString("filepath");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The animation depends only on whether the page is entering or leaving; transit and nextAnim
     * are ignored.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
        } else {
            return AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
        }
    }

    @Override
    protected void initView(View rootView) {

        _mRootView = rootView;
        //首先载入图片

        if ( _filepath != null) {
            // Wraps the loaded bitmap in a BitmapDrawable built with this fragment's resources
            // before handing it to the picker as its palette.
            Bitmap selectedImage = CommonUtils.BitmapLoader.loadBitmapFromFile( _filepath);
            Drawable drawable = new BitmapDrawable( getResources(),  selectedImage);

            ColorPickerView iv = rootView.findViewById(R.id.colorPickerView);
            iv.setPaletteDrawable(drawable);
        }

        setButtonListeners(rootView);

        customColorTextViewPresent();

        //更新各个label
        updatePageslabels(rootView);

        //隐藏底部状态
        BottomNavigationView _tabbar = (BottomNavigationView) getActivity().findViewById(R.id.tabbar);
        // The tab bar stays hidden while this page is open. The back button, onBackPressed and the
        // find-similar button each show it again.
        CommonUtils.hideBottomNavigation(_tabbar);

        initViewLayout(rootView);
    }

    private void initViewLayout(View rootView) {
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void refresh(View view) {
        super.refresh(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    private void updatePageslabels(View view) {

    }

    /**
     * The three text labels are filled from _color_tmp, not from the color argument, so _color_tmp
     * must already be set. The argument only colours the swatch and the six labels. For example,
     * channels 255, 10, 0 give "[255 10 0]" and "[FF 0A 00]", and the Lab line shows L, a and b
     * through CommonUtils.presentValue.
     */
    void updateColorBlock(int color) {
        ((TextView) _mRootView.findViewById(R.id.tv_grab_rgb_01)).setText("[" +  String.valueOf(_color_tmp._red)
                + " " + String.valueOf(_color_tmp._green)
                + " " + String.valueOf(_color_tmp._blue)
                + "]");
        ((TextView) _mRootView.findViewById(R.id.tv_grab_lab_01)).setText("[" +  CommonUtils.presentValue(_color_tmp.getL())
                + " " + CommonUtils.presentValue(_color_tmp.getA())
                + " " + CommonUtils.presentValue(_color_tmp.getB())
                + "]");
        ((TextView) _mRootView.findViewById(R.id.tv_grab_hex_01)).setText("[" +  String.format("%02X", _color_tmp._red)
                + " " + String.format("%02X", _color_tmp._green)
                + " " + String.format("%02X", _color_tmp._blue)
                + "]");

        {
            View[] _views     = {_mRootView.findViewById(R.id.view_color_value)};
            int [] shapeidxs = {8};
            int [] bstrokes   = {1};
            CommonUtils.setColorView(_views, shapeidxs, bstrokes,  color);
        }

        CommonUtils.setInverseColorTextView(new TextView[]{(TextView) _mRootView.findViewById(R.id.tv_grab_rgb)
                , (TextView) _mRootView.findViewById(R.id.tv_grab_lab)
                , (TextView) _mRootView.findViewById(R.id.tv_grab_hex)
                , (TextView) _mRootView.findViewById(R.id.tv_grab_rgb_01)
                , (TextView) _mRootView.findViewById(R.id.tv_grab_lab_01)
                , (TextView) _mRootView.findViewById(R.id.tv_grab_hex_01)
        }, color);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Wires the back button, the change-image text, the picker listener and the three action
     * buttons. All of them share _argb and the three Color fields.
     */
    private void setButtonListeners(View rootView) {
        ImageButton btnBack = rootView.findViewById(R.id.btn_back_grabcolor);
        btnBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // Same steps as onBackPressed: leave the page, then bring back the tab bar
                        // that initView hid.
                        getFragmentManager().popBackStack();
                        BottomNavigationView _tabbar = (BottomNavigationView) getActivity().findViewById(R.id.tabbar);
                        CommonUtils.showBottomNavigation(_tabbar);
                    }
                });

        TextView tv_changeimage_ = rootView.findViewById(R.id.tv_grabcolor_changeimage);
        // One builder is made per view setup and reused on every tap. Each tap still wraps a fresh
        // CustomBottomPopup that is given this fragment.
        XPopup.Builder builder = new XPopup.Builder(getContext()).
                moveUpToKeyboard(false).isViewMode(true)
                .popupAnimation(PopupAnimation.TranslateFromBottom);
        builder.watchView(tv_changeimage_);

        GrabColorFragment fragment = this;  //供匿名类中引用
        tv_changeimage_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When read permission is missing it is requested with request code 200, but the
                // popup below is shown right away without waiting for the answer.
                if (ContextCompat.checkSelfPermission(_mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
                }

                BasePopupView popupview = builder.asCustom(new QLPopupView.CustomBottomPopup( getContext(), fragment));
                popupview.show();

            }});

        final ColorPickerView colorPickerView = rootView.findViewById(R.id.colorPickerView);
        colorPickerView.setColorListener(new ColorEnvelopeListener() {
            @Override
            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                // Clearing both fields on every pick lets the newly picked color be set as the
                // standard and saved once more.
                _color_setstandard = _color_saved = null;
                // The buttons below rebuild their colors from these copies, so they always use the
                // most recent pick.
                _argb[0] = envelope.getArgb()[0];
                _argb[1] = envelope.getArgb()[1];
                _argb[2] = envelope.getArgb()[2];
                _argb[3] = envelope.getArgb()[3];

                java.util.ArrayList<Byte> bytes_ = (ArrayList<Byte>) ColorExtension.getInstance().convert2XYZ(_argb[1], _argb[2], _argb[3]);
                // The temporary color is built with meter type Unknown. The standard and saved
                // colors are built with type Grab.
                _color_tmp         = CommonUtils.builtupColor(Enums.MeterType.Unknown.getValue(), bytes_, null, false);
                _color_tmp._name   = "取色";

                // envelope.getColor() gives the packed color int used for the swatch and label
                // colours.
                updateColorBlock(envelope.getColor());

            }});

        Button btn_ = rootView.findViewById(R.id.imgbtn_grab_setstandard);
        btn_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs once per picked color. A second press before a new pick only shows a toast
                // saying the current color is already set as the standard.
                if (_color_setstandard == null) {

                    java.util.ArrayList<Byte> bytes_ = (ArrayList<Byte>) ColorExtension.getInstance().convert2XYZ( _argb[1]
                                                                                               , _argb[2]
                                                                                               , _argb[3]);
                    // Builds a separate Color from _argb rather than reusing _color_tmp, so the
                    // stored standard carries meter type Grab.
                    _color_setstandard = CommonUtils.builtupColor( Enums.MeterType.Grab.getValue()
                                                                 , bytes_
                                                                 , null
                                                                 , false
                    );
                    CommonUtils.updateStandardColor(_color_setstandard);

                    Toast toast = Toast.makeText(getActivity(), "配置完成", Toast.LENGTH_SHORT);
                    toast.show();
                }
                else {
                    Toast toast = Toast.makeText(getActivity(), "当前颜色已配置为标样", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }});

        btn_ = rootView.findViewById(R.id.imgbtn_grab_savecolor);
        btn_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_color_saved == null) {

                    java.util.ArrayList<Byte> bytes_ = (ArrayList<Byte>) ColorExtension.getInstance().convert2XYZ( _argb[1]
                                                                                                , _argb[2]
                                                                                                , _argb[3]);
                    _color_saved = CommonUtils.builtupColor(  Enums.MeterType.Grab.getValue()
                                                              , bytes_
                                                              , null
                                                              , false
                    );

                    // After saving, _color_saved stays non-null until the next pick, so repeated
                    // presses only show the "already saved" toast.
                    DBOpenHelper.getInstance().saveColor(_color_saved);

                    Toast toast = Toast.makeText(getActivity(), "保存完成", Toast.LENGTH_SHORT);
                    toast.show();
                }
                else {
                    Toast toast = Toast.makeText(getActivity(), "当前颜色已保存", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }});

        btn_ = rootView.findViewById(R.id.imgbtn_grab_findsimilar);
        btn_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only when nothing has been picked yet is a temporary color built here, from the
                // all-zero _argb.
                if (_color_tmp == null) {
                    java.util.ArrayList<Byte> bytes_ = (ArrayList<Byte>) ColorExtension.getInstance().convert2XYZ( _argb[1]
                                                                                               , _argb[2]
                                                                                               , _argb[3]);
                    _color_tmp = CommonUtils.builtupColor(  Enums.MeterType.Unknown.getValue()
                                                            , bytes_
                                                            , null
                                                            , false
                    );
                    _color_tmp._name = "取色";
                }

                BottomNavigationView _tabbar = (BottomNavigationView) getActivity().findViewById(R.id.tabbar);
                CommonUtils.showBottomNavigation(_tabbar);

                //配色（测色）界面
                MainActivity.g_meterType = 0;
                // Resetting to 0 before the OR leaves the Value bit as the only bit set in the
                // global meter type.
                MainActivity.g_meterType  |= Enums.MeterType.Value.getValue();
                androidx.fragment.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // Replaces whatever the activity records as its current page with a new
                // SearchFragment. It then updates MainActivity.g_curFragment to point at the new
                // page.
                fragmentTransaction.remove(MainActivity.g_curFragment);

                SearchFragment searchFragment_ = new SearchFragment();
                fragmentTransaction.add(R.id.main_page_container, searchFragment_, SearchFragment.class.toString());

                // similarColor is called on the new SearchFragment before the transaction is
                // committed, so the target color is handed over before the page has been added.
                MainActivity.g_curFragment = searchFragment_;

                //刷新目标颜色
                MainActivity.g_curFragment.similarColor(_color_tmp);
                //弹出栈
                fragmentTransaction.commit();
                CommonUtils.popFragment(null);
            }});

    }

    private void customColorTextViewPresent() {

    }

    /**
     * Behaves like the back button and returns true, so the back press counts as handled here.
     */
    @Override
    public boolean onBackPressed() {
        getFragmentManager().popBackStack();
        BottomNavigationView _tabbar = (BottomNavigationView) getActivity().findViewById(R.id.tabbar);
        CommonUtils.showBottomNavigation(_tabbar);
        return true;
    }

    /**
     * For each LocalMedia returned, this pushes a CropImageFragment onto the back stack with that
     * file's path and this fragment. Several results therefore push several crop pages. The camera
     * is opened through the activity, while the system gallery is opened through this fragment. A
     * cancel does nothing.
     */
    @Override
    public void presentActionSheet(CommonInterface.E_GRAB_TYPE type) {
        if (type == CommonInterface.E_GRAB_TYPE.e_grab_camera) {

            // 打开相机

            GrabColorFragment fragment = this;
            PictureSelector.create( getActivity() ).openCamera(SelectMimeType.ofImage()).forResultActivity(new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    result.forEach(photo -> {

                        String fileName = photo.getFileName();
                        String filePath = photo.getPath();

                        FragmentManager fragmentManager = MainActivity.g_mainActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        CropImageFragment newFragment = new CropImageFragment(filePath, fragment);
                        fragmentTransaction.add(R.id.main_page_container, newFragment, CropImageFragment.class.toString());
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    });
                }

                @Override
                public void onCancel() {
                    // 这里的取消回调
                }
            });
        }
        else if (type == CommonInterface.E_GRAB_TYPE.e_grab_photo) {

            // 打开相册

            GrabColorFragment fragment = this;
            PictureSelector.create(this).openSystemGallery(SelectMimeType.ofImage()).forSystemResultActivity( new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    result.forEach(photo -> {
                        String fileName = photo.getFileName();
                        String filePath = photo.getPath();

                        FragmentManager fragmentManager = MainActivity.g_mainActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        CropImageFragment newFragment = new CropImageFragment(filePath, fragment);
                        fragmentTransaction.add( R.id.main_page_container, newFragment, CropImageFragment.class.toString());
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    });
                }

                @Override
                public void onCancel() {
                    // 这里的取消回调

                }
            });
        }
    }

    /**
     * The drawable is built on the calling thread and the view update is posted to the main
     * activity's UI thread. getView() must still be non-null when the posted task runs.
     */
    @Override
    public void changePalette(Bitmap bitmap) {

        Drawable drawable = new BitmapDrawable( getResources(),  bitmap);

        MainActivity.g_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ColorPickerView iv = getView().findViewById(R.id.colorPickerView);
                iv.setPaletteDrawable(drawable);

                // reset 色轮
                Drawable imageDrawable = ContextCompat.getDrawable( _mContext, R.drawable.wheel);
                // Once the new palette is set, the selector is replaced with the wheel drawable
                // and marked selected.
                iv.setSelectorDrawable(imageDrawable);
                iv.setSelected(true);
            }
        });

    }
}
