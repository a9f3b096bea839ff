/*
 * Login page. The eye button toggles whether the password is shown. The login button checks that
 * neither field is blank and then calls HttpClient.login with this fragment as its callback. The
 * register button stacks a RegisterFragment on top of this page. The callbacks drive the progress
 * dialog. On success they store the phone as the current user, show the tab bar, pop this page,
 * select the colour-difference tab, re-initialise the main activity and record the login in the
 * database.
 */
package com.example.test02_gloss.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.R;
import com.example.test02_gloss.db.DBOpenHelper;
import com.example.test02_gloss.utils.HttpClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class LoginFragment extends BaseFragment implements HttpClient.callback_Login {

    /**
     * Created in initView, so onStartLogin and the result callbacks rely on initView having run
     * first.
     */
    private ProgressDialog progressDialog;

    @Override
    protected int  getSubId() { return R.layout.fragment_login;}

    @Override
    protected void initView(View rootView) {

        progressDialog = new ProgressDialog(getActivity());

        EditText passwordEditText = (EditText) rootView.findViewById(R.id.et_password);
        ImageButton passwordToggleImageView = rootView.findViewById(R.id.imageButton_eye);
        passwordToggleImageView.setOnClickListener(new View.OnClickListener() {
            // The visibility state lives in the listener itself and starts as hidden. The first
            // tap therefore switches the field to visible text.
            private boolean isPasswordVisible = false;
            @Override
            public void onClick(View v) {
                if (isPasswordVisible) {// 设置密码为隐藏
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggleImageView.setImageResource(R.drawable.ic_visibility_off);
                } else {// 设置密码为显示
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordToggleImageView.setImageResource(R.drawable.ic_visibility);
                }
                // After the input type changes, the cursor is put back at the end of the text.
                passwordEditText.setSelection(passwordEditText.getText().length());// 移动光标到末尾
                isPasswordVisible = !isPasswordVisible;
            }
        });


        Button _btn_login = (Button) rootView.findViewById(R.id.btn_login);
        _btn_login.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                EditText _et_phone    = (EditText) rootView.findViewById(R.id.et_username);
                EditText _et_password = (EditText) rootView.findViewById(R.id.et_password);

                // Trimming is used only for this check, so input of spaces alone counts as empty.
                // The untrimmed text is what is sent to HttpClient.login.
                if ( _et_password.getText().toString().trim().isEmpty()
                        || _et_phone.getText().toString().trim().isEmpty()) {
                    Toast toast = Toast.makeText(view.getContext(), getString(R.string.register_toast), Toast.LENGTH_SHORT);
                    toast.show();
                } else
                HttpClient.login(_et_phone.getText().toString(), _et_password.getText().toString(), LoginFragment.this);
            }});

        Button _btn_register = (Button) rootView.findViewById(R.id.btn_register);
        _btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                     // 打开注册界面
                    FragmentManager  fragmentManager   = MainActivity.g_mainActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Uses add with a back-stack entry rather than replace, so the login page
                    // stays underneath and back returns to it.
                    fragmentTransaction.add(R.id.main_page_container, new RegisterFragment(), RegisterFragment.class.toString());

                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }});
    }

    @Override
    public void onStartLogin() {

        // 显示进度提示框
        progressDialog.show();
        progressDialog.setMessage("登录中...");
    }

    @Override
    public void onLoginSuccess(String phone) {

        // The dialog is dismissed before the isAdded check, so it closes even when the page is
        // already gone.
        progressDialog.dismiss();
        // The user may have left the login page before the reply came.
        if (!isAdded()) return;
        // Posting to the UI thread keeps the view and fragment work on the main thread, whichever
        // thread delivers the callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.g_curUser = phone;

                ((BottomNavigationView) MainActivity.g_mainActivity.findViewById(R.id.tabbar)).setVisibility(View.VISIBLE);   //明确显示

                // Pops the login page first, then selects the colour-difference tab, re-runs
                // initView(0) and finally records the login in the database.
                getFragmentManager().popBackStack();
                MainActivity.g_mainActivity.selectTabbarItem(R.id.colordiff);
                MainActivity.g_mainActivity.initView(0);

                DBOpenHelper.getInstance().LoginSuccess(phone );
            }
        });
    }

    @Override
    public void onLoginFailed(String msg) {

        // Same order as on success: close the dialog, skip if the page has been removed, then show
        // the message on the UI thread.
        progressDialog.dismiss();
        if (!isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText( getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
