/*
 * Registration form. It checks that username, password and phone are not empty, then calls
 * HttpClient.registerUser with this fragment as the callback. The callbacks show a progress
 * dialog, return to the previous screen on success and show the server's message on failure. An
 * eye button switches the password field between hidden and visible input.
 */
package com.example.test02_gloss.fragment;

import android.app.ProgressDialog;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.example.test02_gloss.R;
import com.example.test02_gloss.utils.HttpClient;

public class RegisterFragment extends BaseFragment implements HttpClient.callback_RegisterUser{

    private ProgressDialog progressDialog;

    @Override
    protected int getSubId() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initView(View rootView) {

        progressDialog = new ProgressDialog(getActivity());
        EditText passwordEditText = rootView.findViewById(R.id.et_password);
        ImageButton passwordToggleImageView = rootView.findViewById(R.id.imageButton_eye);
        passwordToggleImageView.setOnClickListener(new View.OnClickListener() {
            // State is kept per listener and starts false, so the first tap switches the field to
            // visible text.
            private boolean isPasswordVisible = false;
            @Override
            public void onClick(View v) {
                if (isPasswordVisible) {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggleImageView.setImageResource(R.drawable.ic_visibility_off);
                } else {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordToggleImageView.setImageResource(R.drawable.ic_visibility);
                }
                // Keeps the cursor at the end of the text after the input type changes.
                passwordEditText.setSelection(passwordEditText.getText().length());
                isPasswordVisible = !isPasswordVisible;
            }
        });

        // 注册按钮
        Button _btn_register = rootView.findViewById(R.id.btn_register);
        _btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EditText _et_username = rootView.findViewById(R.id.et_username);
                EditText _et_password = rootView.findViewById(R.id.et_password);
                EditText _et_phone = rootView.findViewById(R.id.et_phone);

                do{
                    // isEmpty does not trim, so input made only of spaces, such as "  ", passes
                    // this check.
                    if(_et_username.getText().toString().isEmpty() || _et_password.getText().toString().isEmpty() || _et_phone.getText().toString().isEmpty()){
                        Toast.makeText(view.getContext(), getString(R.string.register_toast), Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // The arguments go in the order username, phone, password, which differs from
                    // the order of the fields on screen.
                    HttpClient.registerUser(_et_username.getText().toString(),
                            _et_phone.getText().toString(), _et_password.getText().toString(), RegisterFragment.this);
                }while(false);
            }
        });

        ImageButton btnBack = rootView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onStartRegister() {
        // The dialog is shown first and its message is set afterwards.
        progressDialog.show();
        progressDialog.setMessage("正在注册...");
    }

    @Override
    public void onRegisterSuccess() {
        // Dismissed before the isAdded check, so the dialog closes even when the fragment is gone.
        progressDialog.dismiss();
        // The user may have left the form before the reply came.
        if (!isAdded()) return;
        getFragmentManager().popBackStack();
    }

    @Override
    public void onRegisterFailed(String msg) {
        progressDialog.dismiss();
        if (!isAdded()) return;

        // The toast is posted to the UI thread and shows the failure message exactly as received.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
