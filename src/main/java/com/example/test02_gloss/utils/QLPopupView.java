/*
 * Groups the app's XPopup dialogs as static nested classes. Each supplies its layout through
 * getImplLayoutId and wires its buttons in onCreate after calling super.onCreate. Cancel buttons
 * only dismiss, while confirm buttons call the callback object passed to the constructor and then
 * dismiss. The callbacks are stored as given and invoked on the tap, so the caller's object
 * decides what each action does.
 */
package com.example.test02_gloss.utils;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.test02_gloss.R;
import com.example.test02_gloss.models.Color;
import com.example.test02_gloss.qlinterface.CommonInterface;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

public class QLPopupView {
    /**
     * Attached popup whose two items both show the same short toast and close the popup; neither
     * item does anything else.
     */
    public static class CustomAttachPopup extends AttachPopupView {
        public CustomAttachPopup(Context context) {
            super(context);
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.custom_attach_popup;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            findViewById(R.id.tv_zan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), "维护中...", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            });
            findViewById(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), "维护中...", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            });
        }
    }

    /**
     * Edits a colour's name: the text field starts with the current name, and OK writes the edited
     * name back into the same Color object before passing it to the callback.
     */
    public static class CustomCenterPopup extends CenterPopupView {
        private CommonInterface.QLEditColorName _editColorName;
        /**
         * The caller's own Color instance, changed in place on OK, so the caller sees the new name
         * even before the callback runs.
         */
        private Color _color;
        public CustomCenterPopup(Context context, CommonInterface.QLEditColorName instance, Color color) {
            super(context);
            _editColorName = instance;
            _color = color;
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.custom_center_popup_editcolorname;
        }

        @Override
        protected void onCreate() {
            super.onCreate();

            findViewById(R.id.btn_edit_colorname_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            findViewById(R.id.btn_edit_colorname_okay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is read at tap time; for example a 12-character entry keeps its
                    // first 10 characters, and an entry of 10 or fewer is stored unchanged.
                    String nm = ((EditText)findViewById(R.id.et_edit_colorname)).getText().toString();
                    // Names are limited to 10 characters
                    _color._name = nm.length() > 10 ? nm.substring(0, 10) : nm;
                    _editColorName.updateColorName(_color);
                    dismiss();
                }
            });

            // Prefilled after the listeners are set, so an untouched field resubmits the existing
            // name, cut to 10 characters if it is longer.
            EditText _et = findViewById(R.id.et_edit_colorname);
            _et.setText(_color._name);
        }
    }

    /**
     * Confirms deleting a list of colour ids; OK hands them to the callback as an array and may
     * also leave the current screen.
     */
    public static class CustomCenterConfirmPopup extends CenterPopupView {
        private CommonInterface.QLDeleteColor _deleteColor = null;
        /**
         * Kept by reference and copied to an array only on OK, so changes the caller makes to the
         * list before the tap affect which ids are passed on.
         */
        private List<String> _colorIds = null;

        /**
         * Set by the caller after construction and before OK is tapped; 1 makes OK also call
         * CommonUtils.popFragment(null) after deleting, while any other value only deletes and
         * dismisses.
         */
        public int _mEnterFrom = 0;

        public CustomCenterConfirmPopup(Context context, CommonInterface.QLDeleteColor instance, List<String> colorIds) {
            super(context);
            _deleteColor = instance;
            _colorIds = colorIds;
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.custom_center_popup_deletecolor;
        }

        @Override
        protected void onCreate() {
            super.onCreate();

            findViewById(R.id.btn_deletecolor_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            findViewById(R.id.btn_deletecolor_okay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _deleteColor.deleteColors(_colorIds.toArray(new String[0]));
                    if(_mEnterFrom == 1) {
                        CommonUtils.popFragment(null);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Confirmation popup whose OK calls the callback's restore_productsetting once and then
     * closes; cancel only closes.
     */
    public static class CustomCenterRestoreProductSettingConfirmPopup extends CenterPopupView {
        private CommonInterface.QLRestoreProductSetting _instance = null;

        public CustomCenterRestoreProductSettingConfirmPopup(Context context, CommonInterface.QLRestoreProductSetting instance) {
            super(context);
            _instance = instance;
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.custom_center_popup_restoreproductsetting;
        }

        @Override
        protected void onCreate() {
            super.onCreate();

            findViewById(R.id.btn_restoreproductsetting_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            findViewById(R.id.btn_restoreproductsetting_okay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _instance.restore_productsetting();
                    dismiss();
                }
            });
        }
    }

    /**
     * Same pattern, with calibrationSetting as the confirmed action.
     */
    public static class CustomCenterChangeCalibrationValueConfirmPopup extends CenterPopupView {
        private CommonInterface.QLChangeCalibrationValue _instance = null;

        public CustomCenterChangeCalibrationValueConfirmPopup(Context context, CommonInterface.QLChangeCalibrationValue instance) {
            super(context);
            _instance = instance;
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.custom_center_popup_changecalibrationvalue;
        }

        @Override
        protected void onCreate() {
            super.onCreate();

            findViewById(R.id.btn_changecalibrationvalue_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            findViewById(R.id.btn_changecalibrationvalue_okay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _instance.calibrationSetting();
                    dismiss();
                }
            });
        }
    }

    /**
     * Bottom sheet with two sources; each button passes its E_GRAB_TYPE value to
     * presentActionSheet and closes, so the callback decides what happens for camera or photo.
     */
    public static class CustomBottomPopup extends BottomPopupView {
        private CommonInterface.QLGrabColor _obj_grabcolor;

        public CustomBottomPopup(Context context, CommonInterface.QLGrabColor instance) {
            super(context);
            _obj_grabcolor = instance;
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.custom_bottom_popup_grabcolor;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            findViewById(R.id.btn_grabcolor_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            findViewById(R.id.btn_grabcolor_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before dismiss, so it is invoked while the popup is still
                    // showing.
                    _obj_grabcolor.presentActionSheet(CommonInterface.E_GRAB_TYPE.e_grab_camera);
                    dismiss();
                }
            });

            findViewById(R.id.btn_grabcolor_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _obj_grabcolor.presentActionSheet(CommonInterface.E_GRAB_TYPE.e_grab_photo);
                    dismiss();
                }
            });
        }
    }
}
