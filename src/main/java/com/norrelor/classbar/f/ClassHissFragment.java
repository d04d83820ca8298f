/*
 * Shows the current user's lesson history by reusing the parent list screen and replacing its
 * title, row adapter and data fetch. getRecords requests the lessons for MyApp.uid, then replaces
 * the contents of records and notifies the adapter; pull-to-refresh simply calls it again. A
 * lesson with Status 1 shows two buttons, one opening the teacher comment screen with the whole
 * record and one opening a web evaluation page for its CLID.
 */
package com.norrelor.classbar.f;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norrelor.classbar.MyApp;
import com.norrelor.classbar.R;
import com.norrelor.classbar.a.CommnentsForTeacherAcitvity;
import com.norrelor.classbar.a.WebViewActivityy;
import com.norrelor.classbar.model.ItemClassRecord;
import com.norrelor.classbar.utils.CallbackForasynchttp;
import com.norrelor.classbar.utils.DialogUtil;
import com.norrelor.classbar.utils.HttpUtil;
import com.norrelor.classbar.widget.BaseAdapter;
import com.norrelor.classbar.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ClassHissFragment extends MyTeachersFragment {
    public static int REQUEST_CODE = 527;
    private List<ItemClassRecord> records = new ArrayList<>();
    protected int index;
    /**
     * One bundle is shared by every row's buttons; each click adds its keys, and keys put by
     * earlier clicks stay for later launches.
     */
    Bundle mBundle = new Bundle();

    @Override
    protected void afterCreate(View view, Bundle savedInstanceState) {
        super.afterCreate(view, savedInstanceState);
        titlef.setText(R.string.classhiss);
    }

    @Override
    protected void getAdapter() {
        // records is the adapter's backing list, so fetch callbacks change it in place with clear
        // and addAll instead of assigning a new list.
        mAdapter = new BaseAdapter<ItemClassRecord>(R.layout.item_classrecord, records, mActivity) {
            @Override
            protected void convert(ViewHolder helper, final ItemClassRecord item, int position) {
                helper.setText(R.id.classNo, "课节编号:" + item.CLID);
                // Status 1 shows the finished label; any other value shows the absent label.
                helper.setText(R.id.status, item.Status == 1 ? "结束" : "缺席");
                helper.setText(R.id.classTool, "上课工具："+item.ClassTool);
                try {

                    String en="";
                    // ClassIn rows show account and password, e.g. "a1 / p1"; other tools show the
                    // tool name and account, e.g. "Zoom: a1".
                    if (TextUtils.equals(item.ClassTool, "ClassIn")){
                        en=item.Account+" / "+item.PassWord;
                    }else {
                        en=item.ClassTool+": "+item.Account;
                    }
                    helper.setText(R.id.classToolNum,en);
                }catch (Exception e) {

                }
                if (TextUtils.isEmpty(item.FullName)) {
                    // Writes the fallback into the record itself, so later binds of the same item
                    // already see it.
                    item.FullName = "unknown";
                }
                helper.setText(R.id.teacher, "上课老师：" + item.FullName);
                try {
                    // A null ClassTime throws inside trim, which is caught, and the time text is
                    // then not set for this row.
                    helper.setText(R.id.classtime, "上课时间：" + item.ClassTime.trim());
                } catch (Exception e) {

                }
                TextView tocommentforteacher = helper.getView(R.id.tocommentforteacher);
                TextView tocommen = helper.getView(R.id.tocomment);
                if (item.Status == 1) {
                    tocommen.setVisibility(View.VISIBLE);
                    tocommentforteacher.setVisibility(View.VISIBLE);
                    tocommentforteacher.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBundle.putParcelable("Top",item);
                            toAWithBundle(CommnentsForTeacherAcitvity.class,mBundle);
                        }
                    });
                    tocommen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBundle.putString("title", "评价教师");
                            // The evaluation page is chosen by this lesson's CLID.
                            mBundle.putString("url", "http://eval.example:3003/App/Evaluate.aspx?CLID=" + item.CLID);
                            toAWithBundle(WebViewActivityy.class, mBundle);
                        }
                    });
                } else {
                    tocommen.setVisibility(View.GONE);
                    tocommentforteacher.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    protected void getRecords() {
        // The dialog opened here is closed in the dismissProgress callback.
        DialogUtil.showProgressDialog(mActivity, true);
        Log.e("test","上课历史url：http://api.example/ECI/ASHX_API/Course_Base.ashx?action=GetLessonList&UID=" + MyApp.uid);

        HttpUtil.get("http://api.example/ECI/ASHX_API/Course_Base.ashx?AppKey=YOUR_APP_KEY&action=GetLessonList&UID=" + MyApp.uid, new CallbackForasynchttp<ItemClassRecord>() {
            @Override
            protected void onSuccesss(ArrayList<ItemClassRecord> datas) {
                swipeToLoadLayout.setRefreshing(false);
                // Success replaces all rows rather than appending, and hides the empty view if it
                // is showing.
                records.clear();
                if (emptyView.isShown()) {
                    emptyView.setVisibility(View.GONE);
                }
                // The flag is true after a success or an empty result and false only after a
                // failure.
                getIPckSucceed = true;
                records.addAll(datas);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailur() {
                swipeToLoadLayout.setRefreshing(false);
                getIPckSucceed = false;
                showToast(getString(R.string.makeorderfailed));
            }

            @Override
            protected void onNullData() {
                swipeToLoadLayout.setRefreshing(false);
                getIPckSucceed = true;
                // An empty result clears the rows, shows the empty view and tells the user there
                // is no data.
                records.clear();
                mAdapter.notifyDataSetChanged();
                if (!emptyView.isShown()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                showLongToast(getString(R.string.nodatanow));
            }

            @Override
            protected void dismissProgress() {
                // Stops the refresh spinner and closes the progress dialog opened at the start of
                // getRecords.
                swipeToLoadLayout.setRefreshing(false);
                if (records.isEmpty()) {
                    if (MyApp.isDebug) {
                    }
                }
                DialogUtil.dismissProgressDialog();
            }
        });
    }

    @Override
    public void onRefresh() {
        getRecords();
    }
}
