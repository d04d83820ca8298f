/*
 * Login screen: it fills the account and organization code from saved values, checks the input,
 * then runs two requests in sequence. The first posts the credentials and organization code; on
 * success it stores the uid, the password and the returned user. The second then fetches user info
 * by the saved uid, saves it again, opens MainActivity and finishes this screen. The login button
 * is disabled while the first request runs and is re-enabled when its progress is dismissed or
 * when the second request fails or returns no data.
 */
package com.norrelor.classbar.a;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.norrelor.classbar.MyApp;
import com.norrelor.classbar.R;
import com.norrelor.classbar.model.UserInfo;
import com.norrelor.classbar.utils.CallbackForasynchttp;
import com.norrelor.classbar.utils.DialogUtil;
import com.norrelor.classbar.utils.HttpUtil;
import com.norrelor.classbar.utils.U_SP;

public class ToLoginOrRegirstActivity extends Base_A {
    private int aid;
    TextView toRegist, loginOr, toforgetPw;
    EditText phone, pw;
    EditText numOrganization;
    ImageView hideOr;
    ViewGroup captchaitem;
    TextView getCaptcha;

    int hideO;
    String headDir;
    LinearLayout mLLcloseSoftkeyboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tologinorregist);
        //状态栏沉浸
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        //19,20，上面4.4要全屏，看起来像透明
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        headDir = getDir("head", Context.MODE_PRIVATE).getAbsolutePath();

        loginOr = f(R.id.login);
        pw = findViewById(R.id.pw);
        numOrganization = findViewById(R.id.numOrganization);
        phone = findViewById(R.id.numAccount);
        phone.setText(U_SP.getAccountgiven());
        numOrganization.setText(U_SP.getNumOrg());
        // Returning false leaves the long press unconsumed, so normal click handling is
        // unaffected.
        loginOr.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //返回true 屏蔽昂点击效果，设置无延时
                return false;
            }
        });

        initListeners(loginOr);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.login:
                // Any exception while reading or checking the fields becomes one generic
                // wrong-input toast.
                try {
                    toLoginOr(phone.getText().toString().trim(), numOrganization.getText().toString().trim(), pw.getText().toString().trim());
                } catch (Exception e) {
                    showLongToast(R.string.wronginputted);
                }
                break;

        }
    }

    /**
     * 登录之前的限制
     *
     * @param phon  手机号码
     * @param aid   机构码
     * @param pww    密码
     */
    private void toLoginOr(String phon, String aid, String pww) {
        // Account and password are checked before the organization code, and each check stops at
        // its own toast, so at most one message shows per attempt.
        if (loginOrBefore(phon, pww)) {
            if (!TextUtils.isEmpty(aid)) {
                login(phon, aid, pww);
            } else {
                showToast("机构码有误~");
            }
        }
    }


    private void login(String phon, String s, final String pww) {
        // Disabled before the request so repeated taps cannot start a second login while one is
        // pending; dismissProgress turns it back on.
        loginOr.setEnabled(false);
        DialogUtil.showProgressDialog(this, true);
        // The RegistrationId parameter is added only when a registration id is present.
        String url = "http://api.example/ECI/ASHX_API/User_Base.ashx?AppKey=YOUR_APP_KEY"
                + "&action=B2BUserLogin"
                + (TextUtils.isEmpty(MyApp.RegistrationID) ? "" : ("&RegistrationId=" + MyApp.RegistrationID))
                + "&Channel=1";
        Log.e("test", "登录url：" + url);
        HttpUtil.post(url, new RequestParams("UserName", phon, "UserPwd", pww, "AID", s),
                new CallbackForasynchttp<UserInfo>() {
                    @Override
                    protected void dismissProgress() {
                        loginOr.setEnabled(true);
                        DialogUtil.dismissProgressDialog();
                    }

                    @Override
                    protected void onFailur() {
                        showToast(R.string.makeorderfailed);


                    }

                    @Override
                    protected void onNullData() {
                    }

                    @Override
                    protected void onElse(int status, String info) {
                        // Every status is handled alike: the server's info text is shown as a long
                        // toast.
                        switch (status) {
                            default:
                                showLongToast(info);
                        }

                    }

                    @Override
                    protected void onSucceed(UserInfo data) {
                        // Order matters: the uid and user must be saved before getUserInfo, which
                        // builds its request from the saved uid.
                        MyApp.uid = data.UID;
                        U_SP.changeMM(pww);
                        U_SP.saveUser(data);
                        getUserInfo();
                    }
                });
    }

    private void getUserInfo() {//再次获取用户信息
        Log.e("test", "个人信息接口：" + "http://api.example/ECI/ASHX_API/User_Base.ashx?AppKey=YOUR_APP_KEY&action=Func21&UID=" + U_SP.getUID());
        HttpUtil.get("http://api.example/ECI/ASHX_API/User_Base.ashx?AppKey=YOUR_APP_KEY&action=Func21&UID=" + U_SP.getUID(),
                new CallbackForasynchttp<UserInfo>() {
                    @Override
                    protected void onFailur() {
                        showToast(R.string.makeorderfailed);
                        loginOr.setEnabled(true);
                    }

                    @Override
                    protected void onNullData() {
                        showToast(R.string.nodatanow);
                        loginOr.setEnabled(true);
                        if (getCaptcha != null && getCaptcha.isShown()) getCaptcha.setEnabled(true);
                    }

                    @Override
                    public void onSucceed(UserInfo data) {
                        // Saves the fuller user record over the one from login, then finishes so
                        // this screen leaves the back stack.
                        U_SP.saveUser(data);
                        toA(MainActivity.class);
                        finish();
                    }
                });
    }

    /**
     * Checks run in order and stop at the first failure. The caller passes trimmed text, so
     * "abc12" (5 characters) fails the length rule and "abc123" passes.
     */
    private boolean loginOrBefore(String phon, String pww) {
        if (TextUtils.isEmpty(phon)) {
            showToast(R.string.wrongaccount);
            return false;
        } else if (TextUtils.isEmpty(pww)) {
            showLongToast(R.string.please_input_pass_word);
            return false;
        }  else if (pww.length() < 6) {
            showToast(R.string.mmlesssix);
            return false;
        }
        return true;
    }

}
