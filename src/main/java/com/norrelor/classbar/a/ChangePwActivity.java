/*
 * Lets the signed-in user change their password: it pre-fills the old password from local storage,
 * checks the inputs, posts them to the server, and on success stores the new password, clears the
 * saved user id and sends the user back to login. While a request is in flight the submit button
 * is disabled and a progress dialog is shown; dismissProgress undoes both. On success it also
 * posts FINISH_ALL_ACTIVITY on the EventBus so other open screens can close.
 */
package com.norrelor.classbar.a;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.norrelor.classbar.MyApp;
import com.norrelor.classbar.R;
import com.norrelor.classbar.bean.EventBusMessage;
import com.norrelor.classbar.utils.CallbackForasynchttp;
import com.norrelor.classbar.utils.DialogUtil;
import com.norrelor.classbar.utils.HttpUtil;
import com.norrelor.classbar.utils.U_SP;

import org.greenrobot.eventbus.EventBus;

public class ChangePwActivity extends BaseWithTitle_A {
	TextView submit;
	ImageView clearpwinputtedold, clearpwinputtednew;
	EditText pwnew, pwold;
	String oldmm;

	@Override
	protected int getLayout() {
		return R.layout.activity_changepw;
	}


	@Override
	protected void settitlebar() {
		title.setText(R.string.changepw);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		submit = f(R.id.submit);
		pwnew = f(R.id.pwnew);
		pwold = f(R.id.pwold);
		pwold.setText(oldmm = U_SP.getMM());
		clearpwinputtedold = f(R.id.clearpwinputtedold);
		clearpwinputtednew = f(R.id.clearpwinputtednew);

		initListeners(submit, clearpwinputtedold, clearpwinputtednew);
	}

	@Override
	protected void click(View v) {
		// Keeps the back button and right-hand control from the base title bar working.
		super.click(v);
		switch (v.getId()) {
			case R.id.clearpwinputtednew:
				// 清,新密码
				pwnew.setText("");
				break;
			case R.id.clearpwinputtedold:
				// 清,原密码
				pwold.setText("");
				break;
			case R.id.submit:
				// 提交
				try {
					changePw(pwold.getText().toString().trim(), pwnew.getText()
							.toString().trim());
				} catch (Exception e) {
					showLongToast(R.string.wronginputted);
				}
				break;
		}
	}

	private void changePw(final String oldPw, final String newPw) {
		// The old password is checked only when one is stored; if the stored value is empty, any
		// old input goes to the server unchecked.
		if (!TextUtils.isEmpty(oldmm) && !TextUtils.equals(oldPw, oldmm)) {
			showToast("旧密码错误~");
			return;
		}
		// Trimmed input shorter than 6 characters is rejected, e.g. "abc12" with length 5.
		if (TextUtils.isEmpty(newPw) || newPw.length() < 6) {
			showToast("密码不能少于 6 位~");
			return;
		}
		String url = "http://api.example/ECI/ASHX_API/User_Base.ashx?AppKey="
				+ "YOUR_APP_KEY" + "&action=UpdatePassword&UID=" + MyApp.uid;
		submit.setEnabled(false);
		DialogUtil.showProgressDialog(ChangePwActivity.this, true);
		// The new password is sent twice, as newpwd and renewpwd.
		HttpUtil.post(url, new RequestParams("oldpwd", oldPw, "newpwd", newPw, "renewpwd", newPw), new CallbackForasynchttp() {
			@Override
			protected void onFailur() {
				showToast(R.string.makeorderfailed);
			}

			@Override
			protected void dismissProgress() {
				submit.setEnabled(true);
				DialogUtil.dismissProgressDialog();
			}

			@Override
			protected void onElse(int state, String err) {
				switch (state) {

					default:
						showLongToast(err);
						break;
				}
			}

			@Override
			protected void onSucceedString(String string) {
				// A response carrying a string takes the same success path as one with no data.
				onNullData();
			}

			@Override
			protected void onNullData() {
				U_SP.changeMM(newPw);
				showToast(R.string.succeedchange);
				// 重置登录信息
				U_SP.saveUID(0);
				ChangePwActivity.this.toA(ToLoginOrRegirstActivity.class);
				EventBus.getDefault().post(EventBusMessage.FINISH_ALL_ACTIVITY);
				finish();

			}
		});
	}
}
