/*
 * Shows one screen with a login form and a registration form, only one of them visible at a time,
 * and sends what is typed to the server through CisApi on background tasks. onClick checks the
 * input and starts LoginTask or RegisterTask. Each task writes the parsed reply into activity
 * fields during doInBackground, and its onPostExecute reads them back. A successful login marks
 * the User object as logged in, saves it through SharedUser, broadcasts ACTION_LOGIN_SUCCESS and
 * returns RESULT_OK. A successful registration switches back to the login form with the new name
 * filled in.
 */
package com.torvevo.pandanews.view.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.util.ToastUtil;
import com.torvevo.pandanews.util.Utils;
import com.torvevo.pandanews.view.base.BaseActivity;
import com.torvevo.pandanews.view.user.modle.SharedUser;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private EditText etUserName; // 用户名
    private EditText etPassWord; // 密码
    public SharedUser sharedUser;
    private Button btn_user_login;// 登录按钮
    private TextView tv_forget_psw; // 忘记密码
    private Context mContext;
    private CheckBox cb_auto_login;
    private InputMethodManager imm;
    private Intent mIntent;
    private String username = "";
    public static LinearLayout linear_login;
    public static LinearLayout linearRegist;
    private TextView tv_title;
    private ImageButton back;
    private Button btnRegister;
    private EditText etUserNameRegist;
    private EditText etEmailRegist;
    private EditText etPswRegist;
    private EditText etRepeatPswRegist;
    /**
     * Starts as the User singleton and is replaced by whatever JsonParser.getJsonUserLoad returns
     * during a login.
     */
    private User resultUser;
    private String registerTag = "";
    private String strUserNameRegist = "", strEmailRegist = "",
            strPswRegist = "", strRePeatPswRegist = "";
    private String messageRegist = "";
    /**
     * Reply code from registration; RegisterTask.onPostExecute acts only on a non-empty value.
     */
    private String codeRegist = "";
    /**
     * Server message shared by both tasks: written in the background step and shown in
     * onPostExecute.
     */
    private String message = "";
    /**
     * Set by LoginTask's background step and read in onPostExecute to choose the success path.
     */
    private boolean isSucessful = false;

    /**
     * Broadcast action sent after a login the server reports as successful.
     */
    public static final String ACTION_LOGIN_SUCCESS = "action_login_success";// 登录成功

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_layout);
        // initialize must run first because the click handlers and init use mContext, imm, mIntent
        // and sharedUser, and init relies on the views found in findview.
        initialize();
        findview();
        init();

    }

    private void initialize() {
        mContext = this;
        mIntent = new Intent();
        imm = (InputMethodManager) mContext
                .getSystemService(INPUT_METHOD_SERVICE);
        sharedUser = new SharedUser(mContext);
        resultUser = User.getInstance();
    }

    private void findview() {
        tv_title = (TextView) findViewById(R.id.activity_title_text_view);
        tv_title.setText("用户登录");

        back = (ImageButton) findViewById(R.id.activity_back_button);
        back.setOnClickListener(this);
        btn_user_login = (Button) findViewById(R.id.btn_user_login);
        cb_auto_login = (CheckBox) findViewById(R.id.cb_auto_login);
        etUserName = (EditText) findViewById(R.id.et_username);
        etPassWord = (EditText) findViewById(R.id.et_psw);
        linear_login = (LinearLayout) findViewById(R.id.linear_layout_loading);
        // The anonymous button appears only when the extra from equals "baoliao"; calling equals
        // on the literal makes a missing extra simply skip this.
        String from = getIntent().getStringExtra("from");
        if ("baoliao".equals(from)) {
            Button anonymityBtn = (Button) findViewById(R.id.btn_user_anonymity);
            anonymityBtn.setVisibility(View.VISIBLE);
            anonymityBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Anonymous entry fills the shared User with id "0" and a fixed display name,
                    // then returns RESULT_OK without contacting the server or saving to
                    // SharedUser.
                    User.getInstance().setAnonymity(true);
                    User.getInstance().setUserId("0");
                    User.getInstance().setUsername("匿名用户");
                    setResult(RESULT_OK, mIntent);
                    finish();
                }
            });
        }

        linearRegist = (LinearLayout) findViewById(R.id.linear_layout_regist);
        // 用户注册
        etUserNameRegist = (EditText) findViewById(R.id.et_username_register);
        etEmailRegist = (EditText) findViewById(R.id.et_user_email);
        etPswRegist = (EditText) findViewById(R.id.et_psw_register);
        etRepeatPswRegist = (EditText) findViewById(R.id.et_repeat_psw_register);
        btnRegister = (Button) findViewById(R.id.btn_user_register);
    }

    private void init() {

        btn_user_login.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        cb_auto_login.setOnCheckedChangeListener(this);

        // A username extra, as sent by UserUploadPwsActivity after a password change, prefills the
        // login name.
        username = getIntent().getStringExtra("username");
        if (username != null) {
            etUserName.setText(username);
        }
        // The extra tag "userRegister" opens the screen on the registration form instead of the
        // login form.
        registerTag = getIntent().getStringExtra("tag");
        if (registerTag != null && registerTag.equals("userRegister")) {
            linear_login.setVisibility(View.GONE);
            linearRegist.setVisibility(View.VISIBLE);
            tv_title.setText("用户注册");
        }

    }

    @Override
    public void onClick(View v) {
        if (v == btn_user_login) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            String name = etUserName.getEditableText().toString();
            String pwd = etPassWord.getEditableText().toString();
            // Checks run in order (empty name, empty password, then length), so a 5-character
            // password such as "abc12" stops at the third check. Login input is not trimmed, so
            // spaces are sent as typed.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showShortToast(mContext, "用户名不能为空");
                return;
            } else if (TextUtils.isEmpty(pwd)) {
                ToastUtil.showShortToast(mContext, "密码不能为空");
                return;
            }
            if (pwd.length() < 6) {
                ToastUtil.showShortToast(mContext, "密码长度不能少于6位");
                return;
            }
            new LoginTask(name, pwd).execute();
        } else if (v == tv_forget_psw) {

        } else if (v == back) {
            finish();
        } else if (v == btnRegister) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Registration values are trimmed, then checked for email format, password length and
            // match, in that order. Only the first failure is shown, and the user name is passed
            // on without a check.
            strUserNameRegist = etUserNameRegist.getText().toString().trim();
            strPswRegist = etPswRegist.getText().toString().trim();
            strRePeatPswRegist = etRepeatPswRegist.getText().toString().trim();
            strEmailRegist = etEmailRegist.getText().toString().trim();
            if (!Utils.isValidEmail(strEmailRegist)) {
                showToast("邮箱格式不正确");
                return;
            }
            if (strPswRegist.length() < 6) {
                showToast("请重新输入，密码长度不等少于6位");
                return;
            }
            // 判断密码是否相同
            if (!strPswRegist.equals(strRePeatPswRegist)) {
                showToast("密码不一致，请重新输入");
                return;
            }
            // RegisterTask takes no arguments and reads the str*Regist fields assigned just above,
            // so they must be set before execute.
            new RegisterTask().execute();

        }
    }

    /**
     * Carries the typed name and password; the background step stores the reply in resultUser,
     * message and isSucessful for onPostExecute.
     */
    class LoginTask extends MyAsyncTask {

        private String loginName = "";
        private String loginPassword = "";

        public LoginTask(String name, String pwd) {
            loginName = name;
            loginPassword = pwd;
        }

        @Override
        protected void onPreExecute() {
            showDialog("正在登录，请稍侯。。。");
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground() {
            User user = null;
            try {
                // The name goes through CisApi.baseChange while the password is sent as typed. Any
                // exception is caught silently and the task returns null.
                String result = CisApi.user_login(CisApi.baseChange(loginName),
                        loginPassword, rein);
                resultUser = JsonParser.getJsonUserLoad(result);
                message = JsonParser.showMessger(result);
                isSucessful = JsonParser.isSucessful(result);
                user = resultUser;
            } catch (Exception e) {
            }
            return user;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            dismissDialog();
            // isSucessful alone decides the success path. The user is saved and the screen closed
            // only when resultUser is also non-null; otherwise the broadcast and toast still
            // happen but the activity stays open.
            if (isSucessful) {
                sendBroadcast(new Intent(ACTION_LOGIN_SUCCESS));
                showToast(message);
                if (resultUser != null) {
                    // The typed password is stored on the user before saving so that initUserData
                    // can refill it later. The checkbox state at this moment becomes the saved
                    // auto-login flag.
                    resultUser.setPassword(loginPassword);
                    resultUser.setCurrentState(User.LOGINED);
                    if(cb_auto_login.isChecked()){
                    	resultUser.setAutoLogin(true);
                    }else{
                    	resultUser.setAutoLogin(false);
                    }
                    sharedUser.writeUserInfo(resultUser);
                    try {
                        setResult(RESULT_OK, mIntent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                showToast(message);
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checking the box refills the fields from the saved user, overwriting anything
        // typed; unchecking does nothing.
        if(buttonView.getId() == cb_auto_login.getId()){
        	if(cb_auto_login.isChecked()){
        		initUserData();
        	}
        }
    }

    /**
     * Copies the name and password that SharedUser returns; nothing changes when it returns null.
     */
    private void initUserData() {
        User  user = sharedUser.readUserInfo();
        if (user != null) {
            etUserName.setText(user.getUsername());
            etPassWord.setText(user.getPassword());
        }

    }

    /**
     * 用户注册
     */
    class RegisterTask extends MyAsyncTask {
        @Override
        protected void onPreExecute() {
            showDialog("正在注册，请稍侯。。。");
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground() {
            // Sends the trimmed registration values, with the name passed through
            // CisApi.baseChange as in login. Only message and codeRegist are filled in, and the
            // result is always null.
            try {
                String result = CisApi.user_register(
                        CisApi.baseChange(strUserNameRegist), strPswRegist,
                        strEmailRegist, rein);
                message = JsonParser.showMessger(result);
                codeRegist = JsonParser.showCode(result);
            } catch (Exception e) {
                e.getStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            dismissDialog();
            super.onPostExecute(result);
            // An empty code shows nothing. "000" shows a success toast and returns to the login
            // form. "002" shows a fixed name-taken toast and ignores the server message. "001" and
            // any other code show the server message when there is one.
            if (!TextUtils.isEmpty(codeRegist)) {
                if (codeRegist.equals("000")) {
                    showToast("注册成功!");
                    showSucessfulRegister();

                } else if (codeRegist.equals("001")) {
                    if (!TextUtils.isEmpty(message)) {
                        showToast(message);
                    }
                } else if (codeRegist.equals("002")) {
                    showToast("用户名已存在!");
                    return;
                } else {
                    if (!TextUtils.isEmpty(message)) {
                        showToast(message);
                    }
                }
            }
        }
    }

    /**
     * Switches back to the login form and copies the registered name into the login field, so only
     * the password remains to be typed.
     */
    private void showSucessfulRegister() {
        linear_login.setVisibility(View.VISIBLE);
        linearRegist.setVisibility(View.GONE);
        tv_title.setText("用户登录");
        if (!TextUtils.isEmpty(strUserNameRegist)) {
            etUserName.setText(strUserNameRegist);
        }
    };

}
