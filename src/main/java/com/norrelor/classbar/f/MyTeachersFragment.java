/*
 * Lists the teachers for the current user and order (MyApp.uid, MyApp.coid) in a RecyclerView,
 * where each row can play the teacher's recorded voice introduction. Playback state is kept in
 * each ItemTeacher.is_playing flag: the row click handler only changes flags and calls
 * notifyDataSetChanged, and convert then starts AudioController playback and the
 * VoicePlayingBgUtil icon animation for the flagged row. last_position remembers the last row
 * bound while playing, so a second tap on that row stops it instead. getRecords loads the list and
 * records failure in getIPckSucceed so later resumes retry. Audio is paused when the fragment is
 * hidden or MainActivity's back callback fires, cleared by playComplete, and released in
 * onDestroy.
 */
package com.norrelor.classbar.f;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norrelor.classbar.MyApp;
import com.norrelor.classbar.R;
import com.norrelor.classbar.a.MainActivity;
import com.norrelor.classbar.bean.ClickBack;
import com.norrelor.classbar.model.ItemTeacher;
import com.norrelor.classbar.utils.AudioController;
import com.norrelor.classbar.utils.CallbackForasynchttp;
import com.norrelor.classbar.utils.DialogUtil;
import com.norrelor.classbar.utils.HttpUtil;
import com.norrelor.classbar.widget.BaseAdapter;
import com.norrelor.classbar.widget.RoundImage;
import com.norrelor.classbar.widget.ViewHolder;
import com.norrelor.classbar.widget.VoicePlayingBgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTeachersFragment extends Base_F implements AudioController.Progress, OnRefreshListener, ClickBack {
    List<ItemTeacher> teachers = new ArrayList<>();
    protected RecyclerView mRecyclerView;
    protected View emptyView;
    protected BaseAdapter mAdapter;
    protected TextView titlef;
    public static String LAST_URL = "";
    public static String last_url = "";
    private String start;
    /**
     * Starts at Integer.MAX_VALUE, which matches no row position, so the first tap on any row goes
     * down the "different row" branch.
     */
    int last_position = Integer.MAX_VALUE;
    boolean is_first = true;
    /**
     * Maps an adapter position to the play icon of the view most recently bound for it, so the
     * animation can be pointed at the right row.
     */
    Map<Integer, ImageView> viewMap = new HashMap<>();
    int cache_position = Integer.MAX_VALUE;
    SwipeToLoadLayout swipeToLoadLayout;

    @Override
    protected int getLayout() {
        return R.layout.fragment_myteacherslist;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterCreate(View view, Bundle savedInstanceState) {
        mRecyclerView = f(R.id.swipe_target);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        titlef = f(R.id.titlef);
        initListener(titlef);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Must run before setAdapter below, because it is what builds mAdapter and
        // mAudioController.
        getAdapter();
        emptyView = f(R.id.emptyView);
        mRecyclerView.setAdapter(mAdapter);
        ((MainActivity) mActivity).set_click_back(this);
        // Initial load; later reloads come from refresh, visibility changes and failed-fetch
        // retries.
        getRecords();
    }

    VoicePlayingBgUtil voicePlayingUtil = null;

    /**
     * One Handler, one VoicePlayingBgUtil and one AudioController are shared by all rows. The
     * adapter wraps the teachers list itself, so getRecords' in-place updates reach it.
     */
    protected void getAdapter() {
        final Handler handler = new Handler();
        final VoicePlayingBgUtil util = voicePlayingUtil = new VoicePlayingBgUtil(handler);
        util.setModelType(1);
        mAudioController = new AudioController(this);
        mAdapter = new BaseAdapter<ItemTeacher>(R.layout.item_teacher, teachers, mActivity) {

            @Override
            protected void convert(ViewHolder helper, final ItemTeacher item, final int position) {
                // Any exception while filling the text fields is ignored so the icon and click
                // handler below still get bound.
                try {
                    helper.setText(R.id.teacher, item.FullName).setText(R.id.Features, "擅长科目：" + item.Subjects);
                    // A null or empty score shows the "no data" text instead.
                    if (item.tscore != null && !item.tscore.equals("")) {
                        helper.setText(R.id.score, "评分：" + item.tscore);
                    } else {
                        helper.setText(R.id.score, "暂无数据");
                    }
                } catch (Exception e) {
                }
                final ImageView play_person_introduce = helper.itemView.findViewById(R.id.play_person_introduce);
                viewMap.put(position, play_person_introduce);
                // sex 0 uses head[3]; any other value uses head[2].
                if (item.sex == 0) {
                    ((RoundImage) helper.getView(R.id.headforteacher)).setImageResource(head[3]);
                } else {
                    ((RoundImage) helper.getView(R.id.headforteacher)).setImageResource(head[2]);
                }
                // Binding is what starts playback: the shared animation is stopped, moved to this
                // row's icon and restarted, and play is called with TutorRecord. This happens on
                // every rebind of a flagged row.
                if (item.is_playing) {
                    if (util != null && play_person_introduce != null) {
                        util.stopPlay();
                        util.setImageView(viewMap.get(position));
                        util.voicePlay();
                        mAudioController.play(item.TutorRecord);
                    }
                    // Recorded even when the icon or util is null, so the next tap on this row is
                    // treated as the same row.
                    last_position = position;
                } else {
                    // Non-playing rows reset their icon, since a recycled view may still show
                    // another row's animation.
                    play_person_introduce.setImageResource(R.drawable.voice3);
                }
                helper.setOnClickListener(R.id.playvoice, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // && binds tighter than ||, so the map lookup only matters when
                            // TutorRecord is non-empty; a record AudioController has marked as
                            // failed is treated like a missing one.
                            if (TextUtils.isEmpty(item.TutorRecord) || mAudioController.mErrorReported.get(item.TutorRecord) != null && mAudioController.mErrorReported.get(item.TutorRecord)) {
                                showLongToast("该老师暂无介绍音频~");
                            } else {
                                // Example: rows 0–2, row 1 playing, last_position 1. Tapping row 2
                                // sets flags false, false, true; the rebind plays row 2 and sets
                                // last_position to 2. Tapping row 2 again clears every flag,
                                // releases the player and stops the animation. Tapping it a third
                                // time takes the else branch below and flags it again.
                                if (position == last_position) {
                                    if (item.is_playing) {
                                        for (int i = 0; i < teachers.size(); i++) {
                                            teachers.get(i).is_playing = false;
                                        }
                                        mAudioController.release();
                                        util.stopPlay();
                                    } else {
                                        teachers.get(position).is_playing = true;
                                    }
                                } else {
                                    showLongToast("加载中");
                                    for (int i = 0; i < teachers.size(); i++) {
                                        if (i == position) {
                                            teachers.get(i).is_playing = true;
                                        } else {
                                            teachers.get(i).is_playing = false;
                                        }
                                    }
                                }
                                // The rebind triggered here carries out the start, and the icon
                                // reset, for the flags just set.
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            Log.e("test", "音频播放异常：" + e.toString());
                            showLongToast("音频播放异常~");
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
    }

    /**
     * Plays the first flagged teacher and returns at once; only when no row is flagged does it
     * reach the pause.
     */
    private void play_music(List<ItemTeacher> teachers) {
        boolean is_all_no_play = true;
        for (ItemTeacher mm : teachers) {
            if (mm.is_playing) {
                mAudioController.play(mm.TutorRecord);
                is_all_no_play = false;
                return;
            }
        }
        if (is_all_no_play) {
            mAudioController.pause();
        }
    }

    /**
     * Only indices 2 and 3 are read, by convert.
     */
    static final int head[] = new int[]{
            R.drawable.backk,
            R.drawable.home_img_one,
            R.drawable.teacher_boy,
            R.drawable.teacher_girl,
    };


    protected void getRecords() {
        DialogUtil.showProgressDialog(mActivity, true);
        Log.e("test", "教师信息接口：action=GetTutorByOrder&UID=" + MyApp.uid + "&COID=" + MyApp.coid);
        HttpUtil.get("http://api.courses.example/ECI/ASHX_API/Course_Base.ashx?AppKey=YOUR_APP_KEY&action=GetTutorByOrder&UID=" + MyApp.uid + "&COID=" + MyApp.coid, new CallbackForasynchttp<ItemTeacher>() {
            @Override
            protected void onFailur() {
                swipeToLoadLayout.setRefreshing(false);
                // Marks the load as failed so onResume and onHiddenChanged fetch again.
                getIPckSucceed = false;
                showToast(R.string.makeorderfailed);
            }

            @Override
            protected void onSuccesss(ArrayList<ItemTeacher> datas) {
                swipeToLoadLayout.setRefreshing(false);
                getIPckSucceed = true;
                if (emptyView.isShown())
                    emptyView.setVisibility(View.GONE);
                // The list is refilled in place rather than replaced, because mAdapter holds this
                // same list object.
                teachers.clear();
                teachers.addAll(datas);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onNullData() {
                swipeToLoadLayout.setRefreshing(false);
                // An empty reply counts as success, so no retry follows; the empty view is shown
                // instead.
                getIPckSucceed = true;
                if (!emptyView.isShown())
                    emptyView.setVisibility(View.VISIBLE);
                showToast(getString(R.string.nodatanow));
            }

            @Override
            protected void dismissProgress() {
                if (MyApp.isDebug) {
                }
                swipeToLoadLayout.setRefreshing(false);
                DialogUtil.dismissProgressDialog();
            }
        });
    }


    @Override
    protected void clickk(View v) {
        switch (v.getId()) {
            case R.id.titlef:
                try {
                    ((MainActivity) mActivity).drawer.openDrawer(GravityCompat.START);
                } catch (Exception e) {
                    //不处理
                }
                break;
        }
    }


    @Override
    public void onResume() {
        try {
            // getIPckSucceed starts true, so this only refetches after a failed load.
            if (!getIPckSucceed) getRecords();
        } catch (Exception e) {
        }

        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            // Showing always reloads; audio is paused on both hide and show. When the last load
            // failed, the last line also fetches on hide.
            if (!hidden) getRecords();
            if (mAudioController != null) mAudioController.pause();
            if (!getIPckSucceed) getRecords();
        } catch (Exception e) {
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        Log.e("test", "隐藏测试：");
        super.onPause();
    }

    @Override
    public void publishDuration(int duration) {

    }

    /**
     * Built in getAdapter and null before afterCreate, hence the null checks in the pause paths.
     */
    AudioController mAudioController;

    @Override
    public void onDestroy() {
        try {
            // Exceptions are ignored here, which covers a controller that was never created.
            mAudioController.release();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Starts true so the first resume does not add a second load on top of the one in afterCreate.
     */
    protected boolean getIPckSucceed = true;

    @Override
    public void publishPlayWrong() {
        showLongToast("音频出错~");
    }

    @Override
    public void playComplete() {
        Log.e("test", "播放完成回调成功");
        // Clears every flag so the rebind below resets all icons. last_position is kept, so the
        // next tap on the same row takes the same-row branch and, with its flag now false, plays
        // it again.
        for (int i = 0; i < teachers.size(); i++) {
            Log.e("test", "播放完成回调成功进入循环" + i);
            teachers.get(i).is_playing = false;
        }
        Log.e("test", "播放完成回调成功结束");
        voicePlayingUtil.stopPlay();
        mAdapter.notifyDataSetChanged();

        Log.e("test", "播放完成回调成功结束+1");
    }

    public void pause() {
        if (mAudioController != null) {
            mAudioController.pause();
        }
    }

    @Override
    public void onRefresh() {
        getRecords();
    }

    @Override
    public void click_back() {
        if (mAudioController != null) {
            mAudioController.pause();
        }
    }
}
