/*
 * Shows the signed-in user's packages as a list that is refilled from the server whenever the
 * fragment resumes, changes visibility or is pulled to refresh. afterCreate binds an adapter to an
 * empty list so the ListView has one before any data arrives. Each reload goes through
 * getCourseOrderList, which shows a progress dialog, requests by MyApp.uid and replaces the list
 * and adapter on success. Each callback path stops the pull-to-refresh spinner, so a failed or
 * empty reply does not leave it spinning. Tapping the title opens the drawer of the hosting
 * MainActivity.
 */
package com.norrelor.classbar.f;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norrelor.classbar.MyApp;
import com.norrelor.classbar.R;
import com.norrelor.classbar.a.MainActivity;
import com.norrelor.classbar.a.dummy.PckListAdapter;
import com.norrelor.classbar.model.Pck;
import com.norrelor.classbar.utils.CallbackForasynchttp;
import com.norrelor.classbar.utils.DialogUtil;
import com.norrelor.classbar.utils.HttpUtil;

import java.util.ArrayList;

//我的套餐
public class MyPcFragment extends Base_F implements OnRefreshListener {
    ListView pc_list;
    PckListAdapter pckListAdapter = null;
    ArrayList<Pck> pckList = new ArrayList<>();
    protected TextView titlef;
    private SwipeToLoadLayout swipeToLoadLayout;

    @Override
    protected int getLayout() {
        return R.layout.fragment_item_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterCreate(View view, Bundle savedInstanceState) {
        pc_list = f(R.id.swipe_target);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        // Binds to the still-empty pckList; the first real rows only appear after a successful
        // fetch.
        pckListAdapter = new PckListAdapter(getActivity(), pckList);
        pc_list.setAdapter(pckListAdapter);
        titlef = f(R.id.titlef);
        initListener(titlef);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the list is reloaded each time the user comes back to this
        // screen.
        getCourseOrderList();
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void clickk(View v) {
        switch (v.getId()) {
            case R.id.titlef:
                // If the host is not a MainActivity the cast throws and the click does nothing.
                try {
                    ((MainActivity) mActivity).drawer.openDrawer(GravityCompat.START);
                } catch (Exception e) {
                    //不处理
                }
                break;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void getCourseOrderList() {
        DialogUtil.showProgressDialog(mActivity, true);
        Log.e("test", "套餐列表url是：action=Func22&UID=" + MyApp.uid);
        HttpUtil.get("http://api.courses.example/ECI/ASHX_API/Course_Base.ashx?AppKey=YOUR_APP_KEY&action=Func22&UID=" + MyApp.uid, new CallbackForasynchttp<Pck>() {
            @Override
            protected void onFailur() {
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            protected void onSuccesss(ArrayList<Pck> datas) {
                swipeToLoadLayout.setRefreshing(false);
                // The list reference is replaced rather than filled in place, so a new adapter is
                // built over it; the adapter from afterCreate still points at the old list.
                pckList = datas;
                pckListAdapter = new PckListAdapter(getActivity(), pckList);
                pc_list.setAdapter(pckListAdapter);
                pckListAdapter.notifyDataSetInvalidated();
            }

            @Override
            protected void onNullData() {
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            protected void dismissProgress() {
                // Closes the dialog opened at the start of getCourseOrderList.
                swipeToLoadLayout.setRefreshing(false);
                DialogUtil.dismissProgressDialog();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads on both hiding and showing, since hidden is not checked.
        getCourseOrderList();
    }

    @Override
    public void onRefresh() {
        getCourseOrderList();
    }
}
