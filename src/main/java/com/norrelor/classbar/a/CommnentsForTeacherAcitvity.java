/*
 * Shows a foreign teacher's evaluation of one class. It reads the class record passed as the Top
 * parcelable in the shared bundle, fills in teacher name and class time from it, then loads the
 * comment and error correction from the server by the record's CLID. initViews runs from onCreate
 * after the base class has inflated the layout, so each findViewById here sees the inflated views.
 * A failed request closes the screen, an empty one only shows a notice, and a successful one fills
 * the text views and picks the avatar.
 */
package com.norrelor.classbar.a;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrelor.classbar.MyApp;
import com.norrelor.classbar.R;
import com.norrelor.classbar.model.Commentforteacher;
import com.norrelor.classbar.model.ItemClassRecord;
import com.norrelor.classbar.utils.CallbackForasynchttp;
import com.norrelor.classbar.utils.DialogUtil;
import com.norrelor.classbar.utils.HttpUtil;
import com.norrelor.classbar.widget.RoundImage;

public class CommnentsForTeacherAcitvity extends BaseWithTitle_A {
    ItemClassRecord mItemClassRecord;
    TextView teacherName;
    //老师头像
    RoundImage mRoundImageView;
    ViewGroup container;
    TextView classtime, description;
    ProgressDialog mProgressDialog;
    TextView commnet, rightwrong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("test", "--------------1");
        initViews();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_commnetforteacher;
    }

    @Override
    protected void settitlebar() {
        title.setText("外教评语");
    }

    @Override
    protected void click(View v) {
        super.click(v);
    }

    @Override
    protected void otherClick() {
        openThePdf();
    }

    private void openThePdf() {
    }

    protected void initViews() {
        Log.e("test", "--------------2");
        teacherName = findViewById(R.id.teachername);
        classtime = findViewById(R.id.classtime);
        mRoundImageView = findViewById(R.id.headforteacher);
        commnet = findViewById(R.id.comments);
        rightwrong = findViewById(R.id.rightwrong);
        // Read from mBundle, which Base_A filled from the launching Intent's bundle extra, so the
        // caller must put the record there under the key Top.
        mItemClassRecord = mBundle.getParcelable("Top");
        // Each text is set in its own try block, so a failure setting one does not stop the other.
        try {
            teacherName.setText("上课老师:" + mItemClassRecord.FullName);
        } catch (Exception e) {
        }
        try {
            classtime.setText("上课时间:" + mItemClassRecord.ClassTime);
        } catch (Exception e) {
        }
        // Shown until the response picks an avatar by sex.
        mRoundImageView.setImageResource(R.drawable.teacher_boy);
        Log.e("test", "--------------3");

        getTutorEvaluate();

    }

    private void getTutorEvaluate() {
        // This string, prefixed with a label, is only logged; the request below builds the same
        // address again.
        String url =
                "外教评语" + "http://api.example/ECI/ASHX_API/Course_Base.ashx?AppKey="
                        + "YOUR_APP_KEY" + "&action=GetTutorEvaluate&CLID="
                        + mItemClassRecord.CLID;
        Log.e("test", url);
        DialogUtil.showProgressDialog(CommnentsForTeacherAcitvity.this, true);
        HttpUtil.get(
                "http://api.example/ECI/ASHX_API/Course_Base.ashx?AppKey="
                        + "YOUR_APP_KEY" + "&action=GetTutorEvaluate&CLID="
                        + mItemClassRecord.CLID,
                new CallbackForasynchttp<Commentforteacher>() {
                    @Override
                    protected void onFailur() {
                        showToast(R.string.neterrplz);
                        // On network failure the screen is closed after the notice.
                        finish();
                    }

                    @Override
                    protected void onSucceed(Commentforteacher data) {
                        try {
                            commnet.setText(data.description);
                            // sex 0 selects the girl avatar; any other value selects the boy one.
                            if (data.sex == 0) {
                                mRoundImageView.setImageResource(R.drawable.teacher_girl);
                            } else {
                                mRoundImageView.setImageResource(R.drawable.teacher_boy);
                            }

                        } catch (Exception e) {
                        }
                        // Separate try, so the correction text is still set if the comment part
                        // throws.
                        try {
                            rightwrong.setText(data.errorCorrrection);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    protected void onNullData() {
                        // Unlike a failure, an empty result leaves the screen open with only the
                        // record's name and time.
                        showToast(R.string.nodatanow);
                    }

                    @Override
                    protected void dismissProgress() {
                        if (MyApp.isDebug) {
                        }
                        // Closes the dialog opened before the request was sent.
                        DialogUtil.dismissProgressDialog();
                    }
                });
    }
}
