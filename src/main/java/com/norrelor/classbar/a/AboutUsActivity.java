/*
 * Shows a static about page inside the shared title-bar frame, with its content taken from a
 * layout resource and a fixed title.
 */
package com.norrelor.classbar.a;

import android.os.Bundle;
import android.util.Log;

import com.norrelor.classbar.R;
import com.norrelor.classbar.utils.APKVersionCodeUtils;

public class AboutUsActivity extends BaseWithTitle_A {
	@Override
	protected int getLayout() {
		return R.layout.activity_about_us;
	}

	@Override
	protected void settitlebar() {
		title.setText("关于我们");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On each creation, logs the app's version code and version name at error level under the
		// tag test.
		Log.e("test", "*******版本号******" + APKVersionCodeUtils.getVersionCode(this));
		Log.e("test", "*******版本名称******" + APKVersionCodeUtils.getVerName(this));

	}

}
