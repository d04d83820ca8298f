/*
 * Collects feedback text and posts it, URL-encoded into the query string, for MyApp.uid. Either an
 * empty or a non-empty reply counts as success: the input is cleared and FeedbackSucceedActivity
 * is opened for a result. When that activity returns its RESULT_CODE, the host MainActivity is
 * asked to show the fragment under tag "0". A tap on the t view opens the MainActivity navigation
 * drawer.
 */
package com.norrelor.classbar.f;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrelor.classbar.MyApp;
import com.norrelor.classbar.R;
import com.norrelor.classbar.a.FeedbackSucceedActivity;
import com.norrelor.classbar.a.MainActivity;
import com.norrelor.classbar.utils.CallbackForasynchttp;
import com.norrelor.classbar.utils.DialogUtil;
import com.norrelor.classbar.utils.HttpUtil;

import java.net.URLEncoder;

public class FeedbcckFragment extends Base_F {
    public static final int REQUEST_CODE=201;
    TextView submit;
    EditText adveceInputted;
    String advice;
    @Override
    protected int getLayout() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void afterCreate(View view, Bundle savedInstanceState) {
        adveceInputted = f(R.id.adveceInputted);
        submit = f(R.id.submit);
        // Both the submit button and the t view route clicks to clickk.
        initListener(submit,f(R.id.t));
    }

    @Override
    protected void clickk(View v) {
        switch (v.getId()){
            case R.id.t:
                try{
                    ((MainActivity)mActivity).drawer.openDrawer(GravityCompat.START);
                }catch (Exception e){

                }
                break;
            case R.id.submit:
                try {
                    advice = adveceInputted.getText().toString().trim();

                    // The text is trimmed first, so input made only of whitespace is also
                    // rejected.
                    if (TextUtils.isEmpty(advice)) {//不全
                        showLongToast(R.string.cantnull);
                        break;
                    }
                    DialogUtil.showProgressDialog(mActivity, true);

                    // The button stays disabled until dismissProgress, so a second submit cannot
                    // start while one is pending.
                    submit.setEnabled(false);
                    // URLEncoder.encode declares a checked exception; anything thrown while
                    // building the request falls to the catch below and shows the same empty-input
                    // toast.
                    HttpUtil.post("http://api.example/ECI/ASHX_API/User_Base.ashx?AppKey=YOUR_APP_KEY&action=AddFeedback&UID=" + MyApp.uid + "&title=title&complain=" + URLEncoder.encode(advice, "UTF-8"), new CallbackForasynchttp() {
                        @Override
                        protected void onFailur() {
                            showToast(R.string.makeorderfailed);
                        }

                        @Override
                        protected void onNullData() {
                            showToast(R.string.submitsucceed);
                            adveceInputted.setText("");
                            Intent intent=new Intent(getActivity(), FeedbackSucceedActivity.class);
                            // Started from the fragment, so the result comes back to this
                            // fragment's onActivityResult.
                            startActivityForResult(intent,REQUEST_CODE);

                        }

                        @Override
                        protected void onSucceedString(String result) {
                            // A non-empty reply string is handled exactly like an empty one.
                            onNullData();
                        }

                        @Override
                        protected void dismissProgress() {
                            submit.setEnabled(true);
                            DialogUtil.dismissProgressDialog();
                        }
                    });
                } catch (Exception e) {
                    showLongToast(R.string.cantnull);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and FeedbackSucceedActivity's result code must match before the
        // main fragment is shown.
        if (requestCode==REQUEST_CODE&&resultCode==FeedbackSucceedActivity.RESULT_CODE){
            ((MainActivity)mActivity).showFragment(String.valueOf(0),FeedbcckFragment.class);
        }
    }
}
