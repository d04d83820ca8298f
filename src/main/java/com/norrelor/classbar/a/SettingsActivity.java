/*
 * Settings screen whose four rows open the change-password, contact and about screens, or log out.
 * Logging out calls U_SP.logout, starts the login screen, posts FINISH_ALL_ACTIVITY on EventBus so
 * other open activities can close, and then finishes this screen.
 */
package com.norrelor.classbar.a;

import android.os.Bundle;
import android.view.View;

import com.norrelor.classbar.R;
import com.norrelor.classbar.bean.EventBusMessage;
import com.norrelor.classbar.utils.U_SP;

import org.greenrobot.eventbus.EventBus;

public class SettingsActivity extends BaseWithTitle_A {

    @Override
    protected int getLayout() {
        return R.layout.activity_settings;
    }

    @Override
    protected void settitlebar() {
        title.setText(R.string.settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These four views are the ones the switch in click handles.
        initListeners(f(R.id.changepw), f(R.id.contactus), f(R.id.aboutus), f(R.id.logout));
    }

    @Override
    protected void click(View v) {
        super.click(v);
        switch (v.getId()) {
            case R.id.changepw:
                toA(ChangePwActivity.class);
                break;
            case R.id.contactus:
                toA(ContactUsActivity.class);
                break;
            case R.id.aboutus:
                toA(AboutUsActivity.class);
                break;
            case R.id.logout:
                // 退出登录，回到登录界面并关闭主界面
                U_SP.logout();
                toA(ToLoginOrRegirstActivity.class);
                EventBus.getDefault().post(EventBusMessage.FINISH_ALL_ACTIVITY);
                finish();
                break;
        }
    }
}
