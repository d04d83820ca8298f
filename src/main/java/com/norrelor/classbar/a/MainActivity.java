/*
 * Hosts the app's main screen: a navigation drawer whose menu switches among six fragments that
 * share one container, plus a header showing the saved nickname and avatar. showFragment creates
 * each fragment on first use, tags it with its index in mFragments as a string, and later hides it
 * rather than removing it, so curFragment tracks the one last shown. Drawer row n opens fragment
 * n+1, while the my-classes entry, the back key, the header and onNewIntent return to index 0.
 * EventBus string messages refresh the avatar or nickname, or finish the activity; registration
 * happens in onCreate and is undone in onDestroy.
 */
package com.norrelor.classbar.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrelor.classbar.MyApp;
import com.norrelor.classbar.R;
import com.norrelor.classbar.bean.ClickBack;
import com.norrelor.classbar.bean.EventBusMessage;
import com.norrelor.classbar.f.ClassHissFragment;
import com.norrelor.classbar.f.FeedbcckFragment;
import com.norrelor.classbar.f.MyClassesFragment;
import com.norrelor.classbar.f.MyPcFragment;
import com.norrelor.classbar.f.MyTeachersFragment;
import com.norrelor.classbar.f.My_teach_tools_fragment;
import com.norrelor.classbar.utils.APKVersionCodeUtils;
import com.norrelor.classbar.utils.GlideUtils;
import com.norrelor.classbar.utils.U_SP;
import com.norrelor.classbar.widget.BaseAdapter;
import com.norrelor.classbar.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends Base_A {
    private static final String TAG = "MainActivity";
    /**
     * Static handle to the live instance, set in onCreate. onDestroy clears it only if it still
     * refers to this instance, so a newer instance's reference survives an older one's teardown.
     */
    public static MainActivity mainActivity;
    public DrawerLayout drawer;
    FragmentManager fm;
    /**
     * Fragment classes by position, and the position as a string is also the fragment's tag, so
     * reordering changes which tag each class is stored and found under. Index 0 is the home
     * fragment; drawer rows reach indexes 1 to 5.
     */
    Class[] mFragments = {MyClassesFragment.class,
            ClassHissFragment.class,
            My_teach_tools_fragment.class,
            MyTeachersFragment.class,
            MyPcFragment.class,
            FeedbcckFragment.class};

    /**
     * Drawer rows in display order; row i opens mFragments[i + 1], so the five rows line up with
     * the five classes after index 0.
     */
    List<ItemMenu> mMenus = new ArrayList<ItemMenu>();
    RecyclerView menus;
    ImageView headimageView;
    TextView nickname;
    /**
     * Assigned only when drawer row 1 is tapped, just before mFragments[2] is shown; public so
     * other code can read it.
     */
    public String webViewUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        setContentView(R.layout.activity_main);
        Log.e("test", "*******版本号******" + APKVersionCodeUtils.getVersionCode(this));
        Log.e("test", "*******版本名称******" + APKVersionCodeUtils.getVerName(this));


        // The check keeps the same subscriber from being registered twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //状态栏沉浸
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // On API 21 and up, content is laid out behind the status bar, which is then made
            // transparent.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        //19,20，上面4.4要全屏，看起来像透明
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // API 19 and 20 lack setStatusBarColor, so the translucent status flag is used
            // instead.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        mMenus.add(new ItemMenu(R.drawable.me_icon_history, R.string.classhiss));
        mMenus.add(new ItemMenu(R.drawable.me_icon_mybook, R.string.myteachmaterials));
        mMenus.add(new ItemMenu(R.drawable.me_icon_myteacher, R.string.myteachers));
        mMenus.add(new ItemMenu(R.drawable.me_icon_myteacher, R.string.mypcs));
        mMenus.add(new ItemMenu(R.drawable.me_icon_idea, R.string.feedback));

        fm = getSupportFragmentManager();
        // fm must be assigned before this call because showFragment reads it.
        showFragment(String.valueOf(0), mFragments[0]);

        drawer = findViewById(R.id.drawer_layout);

        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Only the teachers fragment is paused when the drawer opens; any exception from
                // pause is swallowed so it does not propagate out of the listener.
                if (curFragment instanceof MyTeachersFragment) {
                    try {
                        ((MyTeachersFragment) curFragment).pause();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });

        menus = f(R.id.menus);
        menus.setLayoutManager(new LinearLayoutManager(this));
        menus.setHasFixedSize(true);
        //设置适配器
        menus.setAdapter(new BaseAdapter<ItemMenu>(R.layout.item_menu, mMenus, this) {
            @Override
            protected void convert(ViewHolder helper, ItemMenu item,
                                   int position) {
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the row index, and adding one skips the home fragment: row 0
                        // opens mFragments[1] with tag "1", and row 1 opens mFragments[2] with tag
                        // "2" after setting webViewUrl with the user id.
                        if (position == 1) {
                            webViewUrl = "http://progress.example:3003/App/IOSUserProgress.aspx?UID=" + MyApp.uid;
                            showFragment(String.valueOf(position + 1), mFragments[position + 1]);
                        } else {
                            showFragment(String.valueOf(position + 1), mFragments[position + 1]);
                        }
                        // Hides any open keyboard before the drawer closes, so it does not stay
                        // over the newly shown fragment.
                        closeKeyboard();
                        drawer.closeDrawer(GravityCompat.START);
                    }
                });
                TextView view = helper.getView(R.id.itemMenu);
                view.setText(item.title);
                // The icon goes on the start side, which follows right-to-left layouts.
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(item.drawableStart, 0, 0, 0);
            }
        });
        initListeners(f(R.id.action_settings),
                f(R.id.nav_myclasses));

        View headerView = f(R.id.header);
        headimageView = f(R.id.headimageView);
        nickname = f(R.id.nickname);
        nickname.setText(U_SP.getNickName());
        // Falls back to a bundled image when no head URL is saved.
        if(!U_SP.get("user_head_url", "").equals("")){
            String str = "" + U_SP.get("user_head_url", "") ;
            GlideUtils.loadCircleImageByUrl(this,str,headimageView,0);
        }else {
            GlideUtils.loadCircleImageByRes(this,R.drawable.home_img_one,headimageView,0);
        }
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toA(PersonInfoActivity.class);
                // Besides opening the profile screen, switches to the home fragment so that is
                // what shows on return.
                showFragment(String.valueOf(0), mFragments[0]);
                drawer.closeDrawer(GravityCompat.START);
            }
        });
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.action_settings:
                toA(SettingsActivity.class);
                break;
            case R.id.nav_myclasses:
                closeKeyboard();
                showFragment(String.valueOf(0), mFragments[0]);
                drawer.closeDrawer(GravityCompat.START);
                break;
        }
    }

    public void closeKeyboard() {
        // The decor view's window token is used, so the keyboard is hidden whichever view in this
        // window has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            //隐藏软键盘
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent效果触发");
        // Extra type 1 selects mFragments[1]; a missing extra defaults to 0, and 0 or any other
        // value shows the home fragment.
        int type = intent.getIntExtra("type", 0);
        if (type == 1) {
            showFragment(String.valueOf(1), mFragments[1]);
        } else {
            showFragment(String.valueOf(0), mFragments[0]);
        }
    }

    private class ItemMenu {
        int drawableStart, title;

        public ItemMenu(int drawableStart, int titlemenu) {
            this.drawableStart = drawableStart;
            this.title = titlemenu;
        }
    }

    /**
     * Fragment currently shown; null only until the first successful showFragment call.
     */
    public Fragment curFragment;

    @Override
    public void onBackPressed() {
        // Back handling in order: close the drawer, else return to the home fragment, else require
        // a second press within 1000 ms to leave.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (curFragment != fm.findFragmentByTag(String.valueOf(0))) {//返回键首先返回键为第一个fragment
            showFragment(String.valueOf(0), mFragments[0]);
        } else if (System.currentTimeMillis() - last <= 1000) {
            //退出全局，进入桌面模式
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } else {
            // The first press on the home fragment starts the one-second window: presses at 0 ms
            // and 800 ms leave the app, while presses at 0 ms and 1500 ms just show the toast
            // again.
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
            last = System.currentTimeMillis();
        }
    }

    /**
     * Time of the last back press on the home fragment; it starts at 0, so the first such press
     * always shows the toast.
     */
    private long last;

    @SuppressLint("CommitTransaction")
    public boolean showFragment(String tag, Class<? extends Fragment> modelFragment) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f == null) {//to add
            try {
                f = modelFragment.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (curFragment == null)
                fm.beginTransaction().add(R.id.containermain, f, tag).commit();
            else
                fm.beginTransaction().hide(curFragment).add(R.id.containermain, f, tag).commit();
        } else {//to show
            if (curFragment == f)
                return true;
            else if (curFragment != null)
                fm.beginTransaction().hide(curFragment).show(f).commit();
            else
                fm.beginTransaction().show(f).commit();
        }
        curFragment = f;
        return true;
    }

    public void finishFragment(String tag) {
        // Flag 0 pops entries above the one named tag and keeps that entry itself.
        fm.popBackStackImmediate(tag, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusReceieve(String messageEvent) {
        // Each message is compared separately, so a string matching none of them is ignored.
        if (messageEvent.equals(EventBusMessage.CHANGE_HEAD_IMAGE)) {
            String str = "" + U_SP.get("user_head_url", "") ;
            GlideUtils.loadCircleImageByUrl(this,str,headimageView,0);
        }
        if (messageEvent.equals(EventBusMessage.REFRESH_USER_NICK_NAME)) {
            nickname.setText(U_SP.getNickName());
        }
        if (messageEvent.equals(EventBusMessage.FINISH_ALL_ACTIVITY)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainActivity == this) {
            mainActivity = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private ClickBack clickBack;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press is passed to the registered ClickBack, if any, before default handling.
        // The return value comes from the superclass in both branches, so the callback never
        // consumes the key.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            Log.e("test", "按下了back键   onKeyDown()");
            if (clickBack != null) clickBack.click_back();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only one callback is kept; a later call replaces it, and null removes it.
     */
    public void set_click_back(ClickBack click_back) {
        clickBack = click_back;
    }
}
