/*
 * Changes the password of the saved user. onClick checks that the two new entries match and starts
 * UploadUserInfoTask, which sends the user id, old and new password and photo URL through CisApi.
 * The user comes from SharedUser, so the saved login data supplies the id and name. On success it
 * opens UserLoginActivity with the name prefilled, and the overridden startActivity then closes
 * this screen.
 */
package com.torvevo.pandanews.view.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.api.CisApi;
import com.torvevo.pandanews.api.JsonParser;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.view.base.BaseActivity;
import com.torvevo.pandanews.view.user.modle.SharedUser;

/**
 * 修改密码
 */
public class UserUploadPwsActivity extends BaseActivity implements View.OnClickListener {

    private EditText etOldPws, etNewsPws, etRepeatPws;
    private Button btnSubmit, btnCacle;
    private ImageButton back;
    private Context mContext;// 上下文
    private SharedUser sharedUser;
    private Intent mIntent;
    private User user;
    private TextView tvTitle;
    private String message = "";
    private boolean isSucessful;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_upload_pws);
        findview();
        initview();
    }

    private void findview() {
        mContext = this;
        sharedUser = new SharedUser(mContext);
        mIntent = new Intent();
        user = User.getInstance();
        // The saved user read here replaces the singleton and supplies the id, name and photo URL
        // used by the task.
        user = sharedUser.readUserInfo();
        etOldPws = (EditText) findViewById(R.id.et_old_psw);
        etNewsPws = (EditText) findViewById(R.id.et_new_psw);
        etRepeatPws = (EditText) findViewById(R.id.et_new_repeat_psw);
        btnSubmit = (Button) findViewById(R.id.btn_upload_pwd_submit);
        btnCacle = (Button) findViewById(R.id.btn_upload_pwd_cancle);
        back = (ImageButton) findViewById(R.id.activity_back_button);
        tvTitle = (TextView) findViewById(R.id.activity_title_text_view);
        tvTitle.setText("修改密码");
    }

    private void initview() {
        btnSubmit.setOnClickListener(this);
        btnCacle.setOnClickListener(this);
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            String strOldPws = etOldPws.getText().toString().trim();
            // Only the old password is trimmed; the new entries are compared exactly as typed, so
            // "abc123 " and "abc123" count as different.
            String strNewsPws = etNewsPws.getText().toString();
            String strRepeatPws = etRepeatPws.getText().toString();
             // A mismatch shows a toast and sends nothing. There is no length or empty check, so
             // two empty new fields match and are sent.
             if (!strNewsPws.equals(strRepeatPws)) {
                showToast("两次输入的密码不一致");
            } else {
                new UploadUserInfoTask(strOldPws, strNewsPws).execute();
            }
        } else if (v == btnCacle) {
            finish();
        } else if (v == back) {
            finish();
        }
    }

    class UploadUserInfoTask extends MyAsyncTask {
        private String oldPws, newspws;

        public UploadUserInfoTask(String mOldPws, String mNewspws) {
            this.oldPws = mOldPws;
            this.newspws = mNewspws;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showToast("正在修改信息...");
        }

        @Override
        protected Object doInBackground() {
            try {
                // The stored user id string is parsed to an int. A non-numeric id throws here and
                // the exception is caught, so on a first run onPostExecute sees isSucessful false
                // and an empty message.
                String result = CisApi.user_update(Integer.parseInt(user.getUserId()), oldPws,
                        newspws, user.getUserPhotoUrl(), rein);
                isSucessful = JsonParser.isSucessful(result);
                message = JsonParser.showMessger(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                if (isSucessful) {// 修改成功
                    showToast(message);
                    // Reuses mIntent; the username extra prefills the name field of
                    // UserLoginActivity.
                    mIntent.setClass(mContext, UserLoginActivity.class);
                    mIntent.putExtra("username", user.getUsername());
                    startActivity(mIntent);
                } else {
                    showToast(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every startActivity call from this screen also finishes it, so after a successful change the
     * back button does not return here.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        finish();
    }
}
