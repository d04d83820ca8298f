/*
 * Gives screens a common frame: a title bar with a back button and an optional right-hand
 * checkbox, above a container that receives each subclass's own layout. Its onCreate fixes the
 * order that subclasses rely on: base setup, frame layout, status bar styling, title views,
 * settitlebar(), content inflation, then listener registration. A subclass that calls
 * super.onCreate first can therefore find both title and its own views. Taps on back and the right
 * control arrive through Base_A's click routing, so subclasses that override click call
 * super.click to keep them.
 */
package com.norrelor.classbar.a;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrelor.classbar.R;

/**
 * 界面入口,有title
 */
public abstract class BaseWithTitle_A extends Base_A {
    protected ViewGroup titlebar;
    public TextView title;
    protected CheckBox other;
    protected FrameLayout mFrameLayout;

    protected abstract int getLayout();

    /**
     * 设置title
     */
    protected abstract void settitlebar();

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basewithtitle);
        // On Lollipop and later the frame is laid out behind a transparent status bar; KitKat only
        // has the translucent flag, so the two checks cover separate version ranges.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        title = findViewById(R.id.title);
        other = findViewById(R.id.other);
        title.setTextColor(Color.WHITE);
        titlebar = f(R.id.titlebar);
        // 设置背景色
        titlebar.setBackgroundResource(R.color.f383735);
        // Runs after title is found, so a subclass can set its text here.
        settitlebar();
        mFrameLayout = findViewById(R.id.container);

        // A return of 0 means no content is added; with a null root, layout_ attributes on the
        // inflated root are not applied.
        if (getLayout() != 0) {
            mFrameLayout.addView(LayoutInflater.from(this).inflate(getLayout(), null, false));
        }

        initListeners(findViewById(R.id.back), other);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.other:
                otherClick();
                break;
        }
    }

    //子类 在右边添加的按钮的点击事件
    protected void otherClick() {
    }
}
