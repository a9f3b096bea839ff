/*
 * Shows an image file in a cropping view and hands the cropped bitmap to a color-grabbing
 * callback. The file path comes in through the constructor and is also stored in the fragment
 * arguments, so onCreate can read it back when the framework recreates the page. When initView
 * runs, it loads the image asynchronously, wires the back and Apply controls, and hides the
 * activity's bottom tab bar. The back button, a system back press and a successful Apply all pop
 * this page off the fragment back stack.
 */
package com.example.test02_gloss.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.R;
import com.example.test02_gloss.qlinterface.CommonInterface;
import com.example.test02_gloss.utils.BackHandlerHelper;
import com.example.test02_gloss.utils.CommonUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

public class CropImageFragment extends BaseFragment implements BackHandlerHelper.FragmentBackHandler {
    /**
     * Set by the constructor and then overwritten in onCreate from the arguments; while null,
     * initView loads no image.
     */
    private String _filepath = null;
    private Context _mContext = MainActivity.g_mainActivity;
    /**
     * Only the two-argument constructor sets this, so after recreation through the no-argument
     * constructor it is null and Apply does nothing.
     */
    private CommonInterface.QLGrabColor _mGrabColor = null;


    /**
     * Used by the framework to recreate the page; onCreate reads the file path back from the
     * arguments, while the callback stays null.
     */
    public CropImageFragment() {
    }

    public CropImageFragment(String filepath, CommonInterface.QLGrabColor grabcolor) {
        _filepath = filepath;
        _mGrabColor = grabcolor;
        // Only the path goes into the arguments; the callback cannot be restored from them.
        Bundle args = new Bundle();
        args.putString("filepath", filepath);
        setArguments(args);
    }

    @Override
    protected int getSubId() {
        return R.layout.fragment_cropimage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first creation this is the same path the constructor stored, and on recreation it
        // is the only source of the path.
        _filepath = getArguments().getString("filepath");
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Entering uses slide_right_in and leaving uses slide_right_out; transit and nextAnim are not
     * consulted.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {


        Animation animation;
        if (enter) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);

        } else {

            animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
        }

        return animation;
    }

    @Override
    protected void initView(View rootView) {
        if (_filepath!=null) {
            CropImageView cropImageView = (CropImageView)rootView.findViewById(R.id.cropImageView);
            File croppingImageFile = new File(_filepath);
            // The image loads asynchronously from a file URI, so the view may still be empty right
            // after initView returns.
            cropImageView.setImageUriAsync(Uri.fromFile(croppingImageFile));
        }
        setButtonListeners(rootView);
        customColorTextViewPresent();
        updatePageslabels(rootView);

        // The tab bar belongs to the activity layout rather than this fragment's view, so it is
        // looked up through getActivity.
        BottomNavigationView _tabbar = getActivity().findViewById(R.id.tabbar);
        CommonUtils.hideBottomNavigation(_tabbar);

        initViewLayout(rootView);
    }


    private void initViewLayout(View rootView){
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



    /*
     *  Set Listeners for buttons
     */
    private void setButtonListeners(View rootView) {
        ImageButton btnBack = rootView.findViewById(R.id.btn_back_cropimage);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
        TextView tvApply = rootView.findViewById(R.id.tv_cropimage_apply);
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a callback the tap is ignored and the page stays open.
                if (_mGrabColor != null) {
                    CropImageView cropImageView = getView().findViewById(R.id.cropImageView);
                    // Passes 600 and 800 as the requested width and height of the cropped bitmap.
                    Bitmap _croppedImage = cropImageView.getCroppedImage(600,800);
                    // The bitmap reaches the callback before this page is popped.
                    _mGrabColor.changePalette(_croppedImage);
                    getFragmentManager().popBackStack();
                }
            }
        });
    }

    private void customColorTextViewPresent() {
    }

    @Override
    public boolean onBackPressed() {
        // Returns true so the back press counts as handled here after the page is popped.
        getFragmentManager().popBackStack();
        return true;

    }
}
