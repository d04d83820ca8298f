/*
 * Contact screen with two actions: one copies a fixed account number to the clipboard, the other
 * opens the phone dialer with a fixed number.
 */
package com.norrelor.classbar.a;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.norrelor.classbar.R;
import com.norrelor.classbar.utils.MyLogUtil;

public class ContactUsActivity extends BaseWithTitle_A {


	@Override
	protected int getLayout() {
		return R.layout.activity_contactus;
	}

	@Override
	protected void click(View v) {
		super.click(v);
		switch (v.getId()) {
			case R.id.ourqq:
				// 复制我们的qq号码
				showToast("已复制到剪切板");
				copy("100000001");
				break;
			case R.id.tocallus:
				try {
					// ACTION_DIAL only fills in the dialer and the user still places the call; a
					// device with no dialer throws, which shows the notice instead.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:0000 00000");
					intent.setData(data);
					startActivity(intent);
				} catch (Exception e) {
					showToast("无法拨打电话~");
				}
				break;

			default:
				break;
		}
	}


	@Override
	protected void settitlebar() {
		title.setText(R.string.customerservicehotline);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only these two views are registered here; back and the right control were registered by
		// the base class.
		initListeners(f(R.id.tocallus), f(R.id.ourqq));
	}

	public void copy(String content) {
		try {
			// 得到剪贴板管理器
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setPrimaryClip(ClipData.newPlainText("text", content));
		} catch (Exception e) {
			MyLogUtil.e(e);
		}
	}
}
