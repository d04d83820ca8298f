/*
 * Base for the activities shown here: it gives each screen a non-null shared Bundle, routes all
 * registered clicks to one abstract click method, and wraps toasts so a failing show only produces
 * a debug notice. The Bundle comes from the launching Intent's bundle extra and is passed on
 * unchanged by toAWithBundle, so a chain of screens can share one set of arguments. A subclass
 * registers views with initListeners, and onClick then forwards each tap to its click.
 */
package com.norrelor.classbar.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.norrelor.classbar.MyApp;

public abstract class Base_A extends AppCompatActivity implements View.OnClickListener {
	public Bundle mBundle;
	long last;
	String toast;

	protected <T extends View> T f(int id) {
		return findViewById(id);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After this mBundle is never null: a missing bundle extra becomes an empty Bundle.
		mBundle = getIntent().getBundleExtra("bundle");
		if (mBundle == null) {
			mBundle = new Bundle();
		}
	}

	public void initListeners(View... views) {
		for (View view : views) {
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	protected void showLongToast(String toast) {
		// Only this overload is throttled: a toast shows when more than 3000 ms have passed since
		// the last one, e.g. last shown at 10000, a call at 12500 is dropped and one at 13001
		// shows.
		if (System.currentTimeMillis() - last > 3000) {
			try {
				Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
				last = System.currentTimeMillis();
			} catch (Exception e) {
				// Resetting last to 0 lets the next call through without waiting.
				last = 0;
				if (MyApp.isDebug) {
					Toast.makeText(getApplicationContext(), "提示内容可能为空", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	protected void showLongToastDebug(String toast) {
		if (MyApp.isDebug) {
			Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
		}
	}

	protected void showLongToast(int toast) {
		try {
			Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			if (MyApp.isDebug) {
				Toast.makeText(getApplicationContext(), "提示内容可能为空", Toast.LENGTH_LONG).show();
			}
		}
	}

	protected void showToast(int toast) {
		try {
			Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			if (MyApp.isDebug) {
				Toast.makeText(getApplicationContext(), "提示内容可能为空",
						Toast.LENGTH_LONG).show();
			}
		}
	}
	protected void showToast(String toast) {
		try {
			Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			if (MyApp.isDebug) {
				Toast.makeText(getApplicationContext(), "提示内容可能为空",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 跳转到x界面
	 */
	public void toA(Class<? extends Activity> clazz) {
		startActivity(new Intent(this, clazz));
	}

	public void toAWithBundle(Class<? extends Activity> clazz) {
		Intent intent = new Intent(this, clazz);
		// Uses the same key that onCreate reads, so the target activity takes this mBundle as its
		// own.
		intent.putExtra("bundle", mBundle);
		startActivity(intent);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		this.click(v);
	}

	protected abstract void click(View v);
}
