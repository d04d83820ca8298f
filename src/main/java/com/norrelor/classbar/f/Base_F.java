/*
 * Base fragment that subclasses fill in: getLayout names the layout, afterCreate wires views once
 * they exist, and clickk receives every click routed through initListener. onAttach runs before
 * onCreateView and stores the host activity and the application context, which the navigation and
 * toast helpers need. The fragment registers with EventBus when its view is created and
 * unregisters in onDestroy. The inflated rootView is kept for the life of the instance and
 * returned again whenever the view is recreated.
 */
package com.norrelor.classbar.f;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norrelor.classbar.MyApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class Base_F extends Fragment implements View.OnClickListener {
    protected String mPageName;
    protected Activity mActivity;
    Context mContext;
    protected View rootView;

    /**
     * Generic lookup in rootView, so it only works after onCreateView has inflated it; the
     * caller's target type decides the cast.
     */
    protected <T extends View> T f(int id) {
        return rootView.findViewById(id);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The check avoids registering twice when onCreateView runs again for the same instance,
        // since EventBus throws on a repeated register.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Inflated once per instance; a recreated view is the same object, so afterCreate runs
        // again on views that keep their earlier state.
        if (rootView == null)
            rootView = inflater.inflate(getLayout(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterCreate(view, savedInstanceState);
    }

    protected abstract int getLayout();

    protected abstract void afterCreate(View view, Bundle savedInstanceState);

    protected void initListener(View... v) {
        for (View view : v) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPageName = getClass().getName();
        // The host must be an Activity; toasts use its application context rather than the
        // activity itself.
        mActivity = (Activity) context;
        mContext = mActivity.getApplicationContext();
    }

    @Override
    public void onClick(View v) {
        clickk(v);
    }

    protected abstract void clickk(View v);

    protected void toA(Class<? extends Activity> a) {
        startActivity(new Intent(mActivity, a));
    }

    protected void toAWithBundle(Class<? extends Activity> a, Bundle bundle) {
        Intent intent=new Intent(mActivity, a);
        // Targets read these extras back under the key "bundle".
        intent.putExtra("bundle",bundle);
        startActivity(intent);
    }
    protected void toAforresultWithBundle(Class<? extends Activity> a, Bundle bundle) {
        Intent intent=new Intent(mActivity, a);
        intent.putExtra("bundle",bundle);
        // Started from the activity with request code 1000, so the result reaches the activity's
        // onActivityResult.
        mActivity.startActivityForResult(intent,1000);
    }

    protected void showToast(String s) {
        Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int form treats s as a string resource id; if showing the toast throws, a debug-only
     * toast is shown instead.
     */
    protected void showLongToast(int s) {
        try {
            Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            showlongToastDebug("可能传的信息为空");
        }
    }

    protected void showLongToast(String s) {
        try {
            Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            showlongToastDebug("可能传的信息为空");
        }
    }
    public void showlongToastDebug(String s) {
        if (MyApp.isDebug) {
            Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
        }
    }

    protected void showToast(int s) {
        Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
    }

    long last;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusReceieve(String messageEvent) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy rather than onDestroyView, matching the root view kept for the
        // whole fragment lifetime.
        EventBus.getDefault().unregister(this);
    }
}
