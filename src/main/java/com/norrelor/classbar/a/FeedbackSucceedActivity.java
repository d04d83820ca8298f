/*
 * Confirmation screen shown after feedback is sent; its done button returns RESULT_CODE to the
 * caller and closes the screen.
 */
package com.norrelor.classbar.a;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrelor.classbar.R;

public class FeedbackSucceedActivity extends BaseWithTitle_A {
	TextView submit;
	/**
	 * Value 202 is what a caller that started this screen for a result receives in
	 * onActivityResult when done is pressed.
	 */
	public static final int RESULT_CODE = 202;

	@Override
	protected int getLayout() {
		return R.layout.activity_feedbacksucceed;
	}

	@Override
	protected void click(View v) {
		super.click(v);
		switch (v.getId()) {
			case R.id.submit:
				// 完成
				setResult(RESULT_CODE);
				finish();
				break;
		}
	}

	@Override
	protected void settitlebar() {
		title.setText(R.string.feedback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		submit = f(R.id.submit);
		initListeners(submit);
	}
}
