/*
 * Shows the signed-in user's booked lessons for one course package and lets them switch package,
 * enter a classroom, cancel a booking, open their materials page or go to booking. onCreate seeds
 * three package ids from the stored value: coid (whose lessons are loaded), p (the pending pick in
 * the switch dialog) and MyApp.coid (the last package whose lessons loaded). afterCreate builds
 * the lesson list and then starts the package-list and lesson requests side by side. Success flags
 * set by those requests, plus MyApp.preSucceed, decide whether onResume and onHiddenChanged fetch
 * again. Swipe-to-refresh and the REFRESH_MAIN_DATA EventBus message both reload the lessons.
 */
package com.norrelor.classbar.f;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.edusdk.interfaces.JoinmeetingCallBack;
import com.edusdk.interfaces.MeetingNotify;
import com.edusdk.message.RoomClient;
import com.norrelor.classbar.MyApp;
import com.norrelor.classbar.R;
import com.norrelor.classbar.a.MainActivity;
import com.norrelor.classbar.a.PreClassesActivity;
import com.norrelor.classbar.a.ToLoginOrRegirstActivity;
import com.norrelor.classbar.a.WebViewActivityy;
import com.norrelor.classbar.bean.EventBusMessage;
import com.norrelor.classbar.model.BACK;
import com.norrelor.classbar.model.LessonsAPck;
import com.norrelor.classbar.utils.CallbackForasynchttp;
import com.norrelor.classbar.utils.DialogUtil;
import com.norrelor.classbar.utils.HttpUtil;
import com.norrelor.classbar.utils.MyLogUtil;
import com.norrelor.classbar.utils.ScreenUtils;
import com.norrelor.classbar.utils.TimeUtils;
import com.norrelor.classbar.utils.U_SP;
import com.norrelor.classbar.widget.BaseAdapter;
import com.norrelor.classbar.widget.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上课Fragment
 */

public class MyClassesFragment extends Base_F implements JoinmeetingCallBack, MeetingNotify, OnRefreshListener {

    /**
     * Built once in onCreate and reused by every switch dialog; each showPopupWindow call replaces
     * its view with a freshly inflated layout.
     */
    AlertDialog.Builder builder;
    LinearLayout lin_pck_change;
    TextView txt_pck_name;
    RecyclerView listMyclasses;
    private static final String TAG = "MyClassesFragment";
    private SwipeToLoadLayout swipeToLoadLayout;
    TextView leftOfmaterailandpck, titlefragmetn, materialName, pckName;
    ViewGroup toMaterail;
    BaseAdapter mAdapter;
    BaseAdapter mAdapterforPcks;
    View toChangePck, emptyView, popView, tosuretobook;
    /**
     * Backing list of mAdapter. It is cleared and refilled in place, and cancelled lessons are
     * removed from it, so the adapter keeps working on this one list.
     */
    private List<LessonsAPck.LessonsBean> mclasesnow = new ArrayList<>();
    /**
     * Package list from the last GetCourseOrderList response; the request replaces it rather than
     * filling it. While it is empty, both package-switch buttons show a toast instead of the
     * dialog.
     */
    List<ItemPck> mItemPck = new ArrayList<>();
    /**
     * Turns false only when the lesson request fails; onResume and onHiddenChanged then retry the
     * load.
     */
    private boolean getLessonsOk = true;
    String course_name = "";
    /**
     * getIPckSucceed is the same retry flag for the package list; an empty response still counts
     * as success.
     */
    boolean getMaterailsucceed = true, getIPckSucceed = true;
    /**
     * p holds the package ticked in the dialog until OK applies it; coid is the package the next
     * lesson request uses. A value of 0 is treated everywhere as "no package".
     */
    int p = -1, coid;
    MainActivity mMainActivity;

    @Override
    protected int getLayout() {
        return R.layout.fragment_myclasses;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored value of 0 makes getLessonsOrderedApck skip the request and show the empty
        // view.
        coid = U_SP.getInt("coid");//初始化当前的套餐id
        MyApp.coid = coid;
        p = coid;
        // The builder is created here and not per dialog, so the dialog code only swaps its view.
        builder = new AlertDialog.Builder(mActivity);
    }

    @Override
    protected void afterCreate(View view, Bundle savedInstanceState) {
        materialName = f(R.id.materialName);
        titlefragmetn = f(R.id.titlefragmetn);
        lin_pck_change = f(R.id.lin_pck_change);
        txt_pck_name = f(R.id.txt_pck_name);
        // Same empty check as the toChangePck branch in clickk: with no packages loaded there is
        // nothing to pick.
        lin_pck_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemPck.isEmpty()) {
                    showToast(R.string.nootherpck);
                } else {
                    showPopupWindow();
                }
            }
        });
        titlefragmetn.setText(U_SP.getAgencyFooter());
        // A title tap reaches clickk, which opens the host's drawer.
        initListener(titlefragmetn);

        leftOfmaterailandpck = f(R.id.leftOfmaterailandpck);
        pckName = f(R.id.pckName);
        toChangePck = f(R.id.toChangePck);
        emptyView = f(R.id.emptyView);
        toMaterail = f(R.id.toMaterail);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        // A pull calls onRefresh, which reloads only the lessons; the package list is not
        // requested again.
        swipeToLoadLayout.setOnRefreshListener(this);
        listMyclasses = f(R.id.swipe_target);
        listMyclasses.setHasFixedSize(true);
        listMyclasses.setLayoutManager(new LinearLayoutManager(mActivity));
        // Binds one booked lesson per row: teacher, tool, time range, status, tool entrance text
        // and an action button whose role depends on how soon the lesson starts.
        listMyclasses.setAdapter(mAdapter = new BaseAdapter<LessonsAPck.LessonsBean>(R.layout.item_classnow, mclasesnow, mActivity) {
            @Override
            protected void convert(final ViewHolder helper, final LessonsAPck.LessonsBean item, final int position) {
                helper.setText(R.id.teacher, "上课老师：" + item.fullname);
                helper.setText(R.id.classTool, "上课工具：" + item.tools);
                helper.setText(R.id.classtime, "上课时间：" + item.start + " ~ " + item.end);
                // lessonflag 0 means waiting; any other value shows the lesson as ended.
                helper.setText(R.id.classStatu, item.lessonflag == 0 ? "等待上课" : "已结束");
                // The entrance text depends on the tool. One tool shows account and password, and
                // every other tool except the one joined in-app shows its name and account. For
                // the in-app tool, en stays null.
                try {
                    String en = null;
                    if (TextUtils.equals(item.tools, "ClassIn")) {
                        helper.getView(R.id.classEntance).setVisibility(View.VISIBLE);
                        en = item.Account + " / " + item.PassWord;
                    } else if (!TextUtils.equals(item.tools, "达卡课堂")) {
                        helper.getView(R.id.classEntance).setVisibility(View.VISIBLE);
                        en = item.tools + ": " + item.Account;
                    }
                    helper.setText(R.id.classEntance, en);
                } catch (Exception e) {
                }
                // Seconds are appended to the lesson start before parsing, while the server's
                // nowDate is parsed as given. Their difference is the time left before the lesson
                // starts.
                long start = TimeUtils.dateToStamp(item.start + ":00");
                long end = TimeUtils.dateToStamp(item.nowDate);
                Log.d("test", "-----start------" + start + "******end*******" + end);
                final int type;
                // Worked cases: a gap of 300, or a negative gap after the start, gives type 0;
                // 3600 gives 1; 20000 gives 2. A gap of exactly 600 or 10800 falls to the last
                // else and gives 0.
                long between_time = (start - end);
                if (between_time < 600) {
                    type = 0;//表示待上课
                } else if (between_time > 600 && between_time < 10800) {//大于10分钟 并且小于3小时
                    type = 1;
                } else if (between_time > 10800) {
                    type = 2;//表示预约课程
                } else {//恰好等于10分钟或3小时
                    type = 0;
                }
                // Type 0 shows "enter classroom", type 1 hides the button, and type 2 turns it
                // into "cancel booking".
                switch (type) {
                    case 0://待上课
                        helper.itemView.findViewById(R.id.cancelClass).setVisibility(View.VISIBLE);
                        helper.setText(R.id.cancelClass, R.string.enterclassroom);
                        break;
                    case 1:
                        helper.setText(R.id.cancelClass, R.string.waittingclass);
                        helper.itemView.findViewById(R.id.cancelClass).setVisibility(View.GONE);
                        break;
                    case 2://取消预约
                        helper.itemView.findViewById(R.id.cancelClass).setVisibility(View.VISIBLE);
                        helper.setText(R.id.cancelClass, R.string.cancelclass);
                        break;
                }
                // 非达卡课堂的课程不显示进入课堂按钮
                if (type == 0 && !item.tools.equals("达卡课堂")) {
                    helper.itemView.findViewById(R.id.cancelClass).setVisibility(View.GONE);
                }
                helper.setOnClickListener(R.id.cancelClass, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // type is captured when the row is bound, so a click acts on the timing at
                        // the last bind, not at click time.
                        switch (type) {
                            case 0://进入课堂
                                if (item.tools.equals("达卡课堂")) {
                                    // Join parameters for RoomClient.joinRoom: the role value, the
                                    // host taken from RoomClient.webServer and port 80. serial,
                                    // nickname and password are added only after the checks below
                                    // pass.
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("userrole", 2);
                                    map.put("host", RoomClient.webServer);
                                    map.put("port", 80);
                                    // A RoomID of 0, or a null or empty RoomPwd, shows a long
                                    // toast and does not join.
                                    if (("" + item.RoomID).equals("") || item.RoomID == 0) {
                                        showLongToast("未获取到课堂号，进入课堂失败");
                                    } else {
                                        if (item.RoomPwd == null || item.RoomPwd.equals("")) {
                                            showLongToast("未获取到房间密码，进入课堂失败");
                                        } else {
                                            map.put("serial", "" + item.RoomID);
                                            map.put("nickname", U_SP.getNickName());
                                            map.put("password", item.RoomPwd);
                                            RoomClient.getInstance().joinRoom(getActivity(), map);
                                        }
                                    }
                                } else {
                                    showToast(R.string.tools_is_no_dakaketang);
                                }
                                break;
                            case 2://取消预约
                                // The cancel request is posted only from the confirm listener; the
                                // second listener just closes the dialog.
                                DialogUtil.showAlertDirect(mActivity, null, new String[]{"", "是否要取消 ?", "确认", "取消"}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        DialogUtil.showProgressDialog(mActivity, true);
                                        Log.e("test", "取消课程的接口信息是：http://api.example/ECI/ASHX_API/Course_Base.ashx?action=CancelClass&CLID=" + item.id + "&UID=" + MyApp.uid);
                                        // The request identifies the lesson by item.id and the
                                        // user by MyApp.uid.
                                        HttpUtil.post("http://api.example/ECI/ASHX_API/Course_Base.ashx?AppKey=YOUR_APP_KEY&action=CancelClass&CLID=" + item.id + "&UID=" + MyApp.uid, new CallbackForasynchttp<BACK>() {
                                            @Override
                                            protected void onFailur() {
                                                showToast(R.string.makeorderfailed);
                                            }

                                            @Override
                                            protected void dismissProgress() {
                                                DialogUtil.dismissProgressDialog();
                                            }

                                            @Override
                                            protected void onNullData() {
                                            }

                                            @Override
                                            protected void onElse(int code, String msg) {
                                                switch (code) {
                                                    default:
                                                        showLongToast(msg);
                                                        break;
                                                }
                                            }

                                            // The server message is always shown. The row is
                                            // removed only when the code is exactly "success"; the
                                            // index is read before removal so notifyItemRemoved
                                            // gets the row's old position.
                                            @Override
                                            protected void onSucceed(BACK data) {
                                                showLongToast(data.msg);
                                                if (TextUtils.equals("success", data.code)) {
                                                    int index = mclasesnow.indexOf(item);
                                                    mclasesnow.remove(item);//取消预约成功后在界面上删除该item
                                                    notifyItemRemoved(index);//刷新界面
                                                }
                                            }
                                        });
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                break;
                        }
                    }
                });
            }
        });
        // The lesson request does not wait for the package list, because coid already holds the
        // stored package from onCreate.
        getCourseOrderList();
        getLessonsOrderedApck(false);
        initListener(tosuretobook = f(R.id.tosuretobook), toChangePck, toMaterail);
    }

    /**
     * Handles the views registered through initListener: the title, the package switch, materials
     * and booking.
     */
    @Override
    protected void clickk(View view) {
        switch (view.getId()) {
            case R.id.titlefragmetn:
                // If the host is not MainActivity, the cast throws, the catch swallows it and the
                // tap does nothing.
                try {
                    mMainActivity = (MainActivity) mActivity;
                    mMainActivity.drawer.openDrawer(Gravity.START);
                    mMainActivity.closeKeyboard();
                } catch (Exception e) {
                }
                break;
            case R.id.toChangePck:
                if (mItemPck.isEmpty()) {
                    showToast(R.string.nootherpck);
                } else {
                    showPopupWindow();
                }
                break;
            case R.id.toMaterail:
                Bundle mBundle = new Bundle();
                // Opens the materials page in the in-app web view with the current user id in the
                // query.
                mBundle.putString("url", "http://materials.example:3003/App/IOSUserProgress.aspx?UID=" + MyApp.uid);
                mBundle.putString("title", "我的教材");
                toAWithBundle(WebViewActivityy.class, mBundle);
                break;
            case R.id.tosuretobook:
                // The package is checked first. With coid 0 the user gets a toast even when uid is
                // also 0; uid 0 with a package opens login and finishes the host; with both set,
                // the booking screen opens.
                if (MyApp.coid == 0 || MyApp.uid == 0) {
                    if (MyApp.coid == 0) {
                        showLongToast("请先选择套餐再进行预约！");
                    } else {
                        toA(ToLoginOrRegirstActivity.class);
                        mActivity.finish();
                    }
                } else {
                    toA(PreClassesActivity.class);
                }
                break;
        }
    }

    /**
     * Runs on the main thread and reacts only to REFRESH_MAIN_DATA; any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void eventBusReceieve(String messageEvent) {
        if (messageEvent.equals(EventBusMessage.REFRESH_MAIN_DATA)) {
            Log.e("test", "****************取消课程信息");
            getLessonsOrderedApck(false);
        }
    }

    /**
     * Builds and shows the package picker. The list adapter is created on the first call and
     * reused afterwards, and the package id in p gets the highlighted icon.
     */
    private void showPopupWindow() {
        popView = LayoutInflater.from(mActivity).inflate(R.layout.poplayout_pck, null);
        builder.setView(popView);
        RecyclerView recyclerView = popView.findViewById(R.id.recyclerViewpop);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        if (mAdapterforPcks == null) {
            mAdapterforPcks = new BaseAdapter<ItemPck>(R.layout.item_readpackage, mItemPck, mActivity) {
                @Override
                public void convert(ViewHolder helper, final ItemPck item, int position) {
                    TextView courseName = helper.getView(R.id.courseNam);
                    courseName.setText(item.CourseName);
                    if (p == item.COID) {
                        courseName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.class_icon_chohl, 0);
                    } else {
                        courseName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.class_icon_cho, 0);
                    }
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records the tapped package in course_name and p.
                            // notifyDataSetChanged only schedules a rebind, so rows redraw after p
                            // changes and the highlight moves to the new pick.
                            try {
                                course_name = item.CourseName;
                                mAdapterforPcks.notifyDataSetChanged();
                                p = item.COID;
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            };
        }

        recyclerView.setAdapter(mAdapterforPcks);
        final AlertDialog alertdialog = builder.create();
        alertdialog.setCanceledOnTouchOutside(false);
        popView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("当前coid与要换的coid", coid + ":" + p);
                // OK sets the label from course_name and reloads only when p differs from
                // MyApp.coid. For example, stored 5 and picked 7 sets coid to 7 and requests with
                // the toast flag on. MyApp.coid becomes 7 only if that load succeeds, so after a
                // failure, OK on 7 again retries.
                if (course_name.equals("")) {
                    txt_pck_name.setText("请选择套餐");
                } else {
                    txt_pck_name.setText(course_name);
                }
                if (MyApp.coid != p) {//判断是否选择了别的套餐，当套餐与原套餐号不同时再调用接口获取数据
                    coid = p;
                    getLessonsOrderedApck(true);
                }
                alertdialog.dismiss();
            }
        });
        popView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel drops the pick: p goes back to the last applied package and course_name
                // back to the shown label, so the next open highlights the applied one.
                p = MyApp.coid;
                course_name = txt_pck_name.getText().toString();
                alertdialog.dismiss();
            }
        });
        // The dialog is shown before its size is set, then resized to 30% of screen height and 80%
        // of width; on a 1920x1080 screen that is 576 by 864 pixels.
        try {
            alertdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            alertdialog.show();
            WindowManager.LayoutParams dialog_layout_params = alertdialog.getWindow().getAttributes();
            dialog_layout_params.height = (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.3);
            dialog_layout_params.width = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.8);
            Log.e(TAG, "*********" + dialog_layout_params.width);
            Log.e(TAG, "*********" + dialog_layout_params.height);
            alertdialog.getWindow().setAttributes(dialog_layout_params);
        } catch (Exception e) {
            MyLogUtil.e(e);
        }
    }

    /**
     * Loads the user's packages into mItemPck and labels the current one under a progress dialog.
     * A failure clears getIPckSucceed so the list is fetched again when the fragment resumes or
     * becomes visible.
     */
    private void getCourseOrderList() {
        Log.e("test", "套餐列表开始调用http://api.example/ECI/ASHX_API/Course_Base.ashx?action=GetCourseOrderList&UID=" + MyApp.uid);
        DialogUtil.showProgressDialog(mActivity, true);
        HttpUtil.get("http://api.example/ECI/ASHX_API/Course_Base.ashx?AppKey=YOUR_APP_KEY&action=GetCourseOrderList&UID=" + MyApp.uid, new CallbackForasynchttp<ItemPck>() {
            @Override
            protected void onFailur() {
                getIPckSucceed = false;
                showToast(R.string.neterrplz);
            }

            @Override
            protected void onNullData() {
                // An empty response counts as success, so no retry follows.
                getIPckSucceed = true;

            }

            @Override
            protected void onSuccesss(ArrayList<ItemPck> datas) {
                // With a stored package, the matching entry's name becomes the label and the loop
                // returns; if none matches, the label stays unchanged. With no stored package, the
                // label prompts for a choice and lessons reload; since coid is 0, that only shows
                // the empty view.
                mItemPck = datas;
                getIPckSucceed = true;
                if (datas.size() > 0) {
                    if (MyApp.coid != 0) {
                        for (int i = 0; i < datas.size(); i++) {
                            if (MyApp.coid == datas.get(i).COID) {
                                course_name = datas.get(i).CourseName;
                                txt_pck_name.setText(datas.get(i).CourseName);
                                return;
                            }
                        }
                    } else {
                        txt_pck_name.setText("请选择套餐");
                        getLessonsOrderedApck(false);
                    }
                } else {
                    txt_pck_name.setText("当前无可用套餐");
                }
            }

            @Override
            protected void dismissProgress() {
                // Whenever this runs with an empty held list, including after a failed request,
                // the label reads "no available package".
                if (mItemPck.isEmpty()) {
                    txt_pck_name.setText("暂无可用套餐");
                }

                DialogUtil.dismissProgressDialog();
            }


        });
    }

    /**
     * Loads lessons for coid and commits coid as the current package on success. With coid 0 no
     * request is made and the empty view replaces the list. is_show_toast is true only when called
     * from the dialog's OK button.
     */
    private void getLessonsOrderedApck(final boolean is_show_toast) {
        if (coid != 0) {
            DialogUtil.showProgressDialog(mActivity, true);
            Log.e(TAG, "课程列表url是：http://api.example/ECI/ASHX_API/Course_Base.ashx?action=GetVIPUserIndex&COID=" + coid + "&UID=" + MyApp.uid);
            HttpUtil.get("http://api.example/ECI/ASHX_API/Course_Base.ashx?AppKey=YOUR_APP_KEY&action=GetVIPUserIndex&COID=" + coid + "&UID=" + MyApp.uid, new CallbackForasynchttp<LessonsAPck>() {
                        @Override
                        protected void onFailur() {
                            getLessonsOk = false;
                            showToast(R.string.makeorderfailed);
                            swipeToLoadLayout.setRefreshing(false);
                        }

                        @Override
                        protected void onNullData() {
                            swipeToLoadLayout.setRefreshing(false);
                            getLessonsOk = true;
                        }

                        @Override
                        protected void onElse(int code, String msg) {
                            swipeToLoadLayout.setRefreshing(false);
                            showLongToast(msg);
                        }

                        @Override
                        protected void onSucceed(LessonsAPck data) {
                            swipeToLoadLayout.setRefreshing(false);
                            getLessonsOk = true;

                            MyApp.preSucceed = false;
                            MyApp.coid = coid;
                            U_SP.changeCoid(MyApp.coid);
                            try {
                                // An empty lesson list hides the swipe layout and shows the empty
                                // view. mclasesnow keeps its old rows, but they are not visible.
                                if ((null == data.Lessons) || (data.Lessons.isEmpty())) {
                                    if (!emptyView.isShown()) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        swipeToLoadLayout.setVisibility(View.GONE);
                                    }
                                    if (is_show_toast) {
                                        showLongToast("赶紧预约课程吧~");
                                    }
                                } else {
                                    if (emptyView.isShown()) {
                                        emptyView.setVisibility(View.GONE);
                                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                                    }
                                    // Replaced in place so mAdapter keeps the same backing list.
                                    mclasesnow.clear();
                                    mclasesnow.addAll(data.Lessons);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                            }
                            try {
                                // The package name label is set only while it is on screen.
                                if (pckName.isShown())
                                    pckName.setText(data.Order.CName);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        protected void dismissProgress() {
                            // Also stops the pull indicator, so it ends even on paths that do not
                            // stop it themselves.
                            DialogUtil.dismissProgressDialog();
                            swipeToLoadLayout.setRefreshing(false);
                        }
                    }
            );

        } else {
            emptyView.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Swipe refresh reloads lessons for the current coid without the empty-list toast.
     */
    @Override
    public void onRefresh() {
        Log.e("test", "测试刷新");
        getLessonsOrderedApck(false);
    }

    /**
     * The classroom callbacks below take no action, and onClassDismiss returns false.
     */
    @Override
    public void onKickOut(int i) {

    }

    @Override
    public boolean onClassDismiss() {
        return false;
    }

    @Override
    public void onWarning(int i) {

    }

    @Override
    public void onClassBegin() {

    }

    @Override
    public void callBack(int i) {

    }


    /**
     * Work that failed earlier, or a new booking flagged by MyApp.preSucceed, is reloaded before
     * super.onResume.
     */
    @Override
    public void onResume() {
        //从别的界面返回时，如有成功预约或之前加载失败则重新获取数据
        try {
            if (!getIPckSucceed) {//如果获取套餐列表失败则重新获取下
                getCourseOrderList();
            }
            if (MyApp.preSucceed || !getLessonsOk) {
                getLessonsOrderedApck(false);
            }
        } catch (Exception e) {
        }
        super.onResume();
    }

    /**
     * Same reload rules as onResume, applied when the fragment is shown again with show/hide,
     * which does not trigger onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            try {
                if (MyApp.preSucceed || !getLessonsOk) {
                    getLessonsOrderedApck(false);
                }
                if (!getIPckSucceed) {
                    getCourseOrderList();
                }
            } catch (Exception e) {
            }

        }
        super.onHiddenChanged(hidden);
    }

    /**
     * One package from the package-list response. COID is compared with p and MyApp.coid to pick
     * the label and the highlighted row.
     */
    public class ItemPck {
        public int COID;
        public String CourseName;

        public ItemPck(int COID, String courseName) {
            this.COID = COID;
            CourseName = courseName;
        }
    }
}
