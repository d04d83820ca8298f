/*
 * Runs a class-booking screen: it loads the user's teachers into a horizontal picker, fetches the
 * chosen teacher's open dates to mark up a calendar, then fetches time slots for a tapped date and
 * the class tools the teacher supports, and finally posts a booking after a confirmation dialog.
 * Each step is a GET on the same endpoint with a different action, and each result is cached per
 * teacher (dates, tools) or per teacher and date (times). Shared sentinel lists are stored in
 * those caches to mark "fetched but empty", and the value -8 marks "nothing selected" in the
 * selection fields.
 */
package com.norrelor.classbar.a;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.ArrayMap;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrelor.classbar.MyApp;
import com.norrelor.classbar.R;
import com.norrelor.classbar.model.BACK;
import com.norrelor.classbar.model.ItemTeacher;
import com.norrelor.classbar.utils.CallbackForasynchttp;
import com.norrelor.classbar.utils.DialogUtil;
import com.norrelor.classbar.utils.HttpUtil;
import com.norrelor.classbar.utils.MyLogUtil;
import com.norrelor.classbar.widget.BaseAdapter;
import com.norrelor.classbar.widget.RoundImage;
import com.norrelor.classbar.widget.ViewHolder;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The booking flow must go teacher, then date, then time, then tool, because each list is only
 * loaded or shown once the step before it has a value; click() checks the same order before
 * posting.
 */
public class PreClassesActivity extends BaseWithTitle_A {
    /**
     * The yyyy-MM-dd pattern must match the date strings the server returns in Classdate.time,
     * because the decorators and the times cache compare plain strings, not dates.
     */
    private static final DateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
    static final int[] head = {R.mipmap.ic_launcher, R.drawable.home_img_one};
    String SelectTime;
    private BaseAdapter adaptertimes;
    private BaseAdapter adaptertools;
    /**
     * Formatted yyyy-MM-dd value of the tapped calendar day; null while no date is picked, and
     * reset when the teacher changes.
     */
    private String classdateChooosed;
    /**
     * The hour field of the tapped Classtime, sent as the time part of the booking; cleared on
     * each new date.
     */
    private String classtimechoosed;
    /**
     * Display name of the chosen tool, shown only in the confirmation dialog.
     */
    String classtoolname;
    ScrollView containerScrollView;
    ViewGroup containertimes;
    ViewGroup containertools;
    /**
     * Greys out and disables every day not listed as free; replaced, not updated, each time a new
     * date list arrives.
     */
    DisableUnavailableDecorator mDisableDecorator;
    BoldAvailableDecorator mBoldDecorator;
    /**
     * Marks today with an icon that depends on whether today is free; set to null while today
     * itself is selected.
     */
    OneDayDecorator mOneDayDecorator;
    String nameofteacherthanked;
    TextView suretobook;
    DiscreteScrollView teacherPicker;
    BaseAdapter teachersAdapter;
    RecyclerView times;
    TextView titlefragmetn;
    RecyclerView tools;
    /**
     * TUID of the teacher the picker rests on; 0 means no teacher, which getTeacherDates and
     * click() both reject.
     */
    int tuid;
    MaterialCalendarView widget;
    List<ItemTeacher> mItemTeachers = new ArrayList<>();
    /**
     * Backing list of the tools grid; the adapter holds this same list, so it is cleared and
     * refilled in place, never reassigned.
     */
    public List<Classtool> mClasstools = new ArrayList<>();
    /**
     * Sentinel put in allClasstools when the server has no tools; code tests for it with ==, so it
     * must stay a single shared instance.
     */
    public List<Classtool> defaultclasstools = new ArrayList<>();

    /**
     * Backing list of the times grid, refilled in place from allClasstimes or from getClassTimes.
     */
    private List<Classtime> mClasstimes = new ArrayList<>();
    /**
     * Sentinel for "dates fetched, none returned", compared by identity in onScrollEnd.
     */
    private List<Classdate> defaultClassdates = new ArrayList<>();
    /**
     * Date lists per TUID; a missing or empty entry triggers a fetch.
     */
    SparseArray<List<Classdate>> allClassdates = new SparseArray<>();
    /**
     * Time slots keyed by the TUID digits followed by the formatted date, so teacher 12 gets a key
     * starting with "12" and then the date text.
     */
    private ArrayMap<String, List<Classtime>> allClasstimes = new ArrayMap<>();
    private List<Classtime> defaultClasstimes = new ArrayList<>();
    /**
     * Tool lists per TUID; a missing or empty entry triggers getClasstools.
     */
    private ArrayMap<Integer, List<Classtool>> allClasstools = new ArrayMap<>();

    // -8 means nothing has been chosen yet
    int classtoolschoosed = -8;
    /**
     * Posted to the scroll view rather than run directly so the scroll happens after the grids
     * have re-laid out with their new rows.
     */
    private Runnable scrolltobuttom = new Runnable() {
        @Override
        public void run() {
            containerScrollView.fullScroll(ScrollView.FOCUS_DOWN);

        }
    };
    List<Classdate> classdatess = new ArrayList<>();
    /**
     * Adapter position of the highlighted time cell; -8 highlights none.
     */
    int statesFortimesclicking = -8;
    /**
     * Adapter position of the highlighted tool cell; -8 highlights none. Shares the reset on
     * teacher change with classtoolschoosed.
     */
    int statesFortoolsclicking = -8;
    /**
     * Full booking URLs that already succeeded during this activity's life, used to refuse an
     * identical second booking.
     */
    List<String> urlssucceed = new ArrayList<>();
    boolean getClassteachers = true;

    @Override
    protected void settitlebar() {
        title.setTextColor(Color.WHITE);
        title.setText("订课");
    }

    /**
     * Besides returning the layout, fills each sentinel list with one placeholder entry, so none
     * of them is empty while it sits in a cache.
     */
    @Override
    protected int getLayout() {
        defaultClassdates.add(new Classdate("time"));
        defaultClasstimes.add(new Classtime("00:00", "00:00-00:00"));
        defaultclasstools.add(new Classtool(0, "", 0));
        return R.layout.fragment_preclasses;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before any booking so the flag only turns true after a booking succeeds on this
        // screen.
        MyApp.preSucceed = false;
        afterCreate(null, savedInstanceState);
    }

    /**
     * Wires the views and adapters, then starts the chain with getClassteachers; the calendar,
     * grids and decorators must exist before any callback can fire, which is why the network call
     * comes last.
     */
    protected void afterCreate(View view, Bundle savedInstanceState) {
        suretobook = f(R.id.suretobook);
        containertools = f(R.id.containertools);
        containertimes = f(R.id.containertimes);
        teacherPicker = f(R.id.picker);
        containerScrollView = f(R.id.containerScrollView);
        // Each card shows the teacher's name and a picture chosen from sex, where 0 selects the
        // girl image and any other value the boy image.
        teacherPicker.setAdapter(teachersAdapter = new BaseAdapter<ItemTeacher>(R.layout.item_teacher_card, mItemTeachers, this) {
            @Override
            protected void convert(ViewHolder helper, final ItemTeacher item, final int position) {
                View itemView = helper.itemView;
                View.OnClickListener l = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a card only scrolls to it; the data loading happens in
                        // onScrollEnd when the scroll settles.
                        teacherPicker.smoothScrollToPosition(position);
                    }
                };
                helper.setOnClickListener(itemView, l);
                try {
                    helper.setText(R.id.city_name, item.FullName);
                    if (item.sex == 0) {
                        ((RoundImage) helper.getView(R.id.city_image)).setImageResource(R.drawable.teacher_girl);
                    } else {
                        ((RoundImage) helper.getView(R.id.city_image)).setImageResource(R.drawable.teacher_boy);
                    }
                } catch (Exception e) {

                }
            }
        });
        // The picker's settled position drives everything downstream; every listener below reads
        // tuid, which onScrollEnd sets.
        teacherPicker.addScrollStateChangeListener(new DiscreteScrollView.ScrollStateChangeListener<ViewHolder>() {
            @Override
            public void onScrollStart(@NonNull final ViewHolder holder, int i) {
            }

            @Override
            public void onScrollEnd(@NonNull ViewHolder viewHolder, int i) {
                // Switching teacher drops the previous date choice and date decorators and forgets
                // the chosen tool, so no value from one teacher can reach another's booking.
                widget.clearSelection();
                widget.removeDecorator(mDisableDecorator);
                widget.removeDecorator(mBoldDecorator);
                statesFortoolsclicking = classtoolschoosed = -8;
                classdateChooosed = null;
                ItemTeacher it = mItemTeachers.get(i);
                mClasstools.clear();
                tuid = it.TUID;
                // Cache lookup: null or empty means never fetched, so getTeacherDates loads it;
                // the empty sentinel means fetched with no dates.
                classdatess = allClassdates.get(tuid);
                if (classdatess == null || classdatess.isEmpty()) {
                    getTeacherDates();
                } else {
                    // For the sentinel, both decorators are built from null, which leaves their
                    // date lists empty, so every day is greyed and none is bold.
                    if (classdatess == defaultClassdates) {
                        mDisableDecorator = new DisableUnavailableDecorator(null, PreClassesActivity.this);
                        mBoldDecorator = new BoldAvailableDecorator(null);
                        widget.addDecorator(mBoldDecorator);
                        widget.addDecorator(mDisableDecorator);
                    } else {
                        // With real dates the disable, bold and today decorators are rebuilt from
                        // the cached list and tools are loaded or restored from cache.
                        mDisableDecorator = new DisableUnavailableDecorator(classdatess, PreClassesActivity.this);
                        mBoldDecorator = new BoldAvailableDecorator(classdatess);
                        widget.addDecorator(mBoldDecorator);
                        widget.addDecorator(mDisableDecorator);
                        if (mOneDayDecorator != null) {
                            widget.removeDecorator(mOneDayDecorator);
                        }
                        widget.addDecorator(mOneDayDecorator = new OneDayDecorator(classdatess));
                        List<Classtool> tt = allClasstools.get(tuid);
                        if (tt == null || tt.isEmpty()) {
                            getClasstools();
                        } else {
                            // A cached sentinel leaves the tools grid empty, which later blocks
                            // date selection in onDateSelected.
                            if (tt != defaultclasstools) {
                                mClasstools.addAll(tt);
                                adaptertools.notifyDataSetChanged();
                            }
                        }
                    }
                }
                // Hides the time and tool grids until a new date and time are picked for this
                // teacher.
                if (containertimes.isShown()) {
                    containertimes.setVisibility(View.GONE);
                }
                if (containertools.isShown()) {
                    containertools.setVisibility(View.GONE);
                }
                containerScrollView.post(scrolltobuttom);
            }

            @Override
            public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable ViewHolder currentHolder, @Nullable ViewHolder newCurrent) {

            }
        });
        // Cards away from the centre shrink to 80% size.
        teacherPicker.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());
        widget = f(R.id.calendarView);
        final CalendarDay today = CalendarDay.today();
        // Applies the selection drawable to every day; added before the others and never removed.
        widget.addDecorator(new MySelectorDecorator(this));
        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // A date can only be chosen once this teacher's tools are loaded and non-empty;
                // otherwise the tap is undone, so the sentinel list also blocks booking.
                List<Classtool> classtools = allClasstools.get(tuid);
                if (classtools == null || classtools.isEmpty() || allClasstools.get(tuid) == defaultclasstools) {
                    widget.clearSelection();
                    return;
                }

                // While today is selected its icon decorator is removed; picking any other day
                // adds it back from the current date list.
                if (today != null && date.equals(today)) {
                    widget.removeDecorator(mOneDayDecorator);
                    mOneDayDecorator = null;
                } else {
                    if (mOneDayDecorator == null) {
                        mOneDayDecorator = new OneDayDecorator(classdatess);
                        widget.addDecorator(mOneDayDecorator);
                    }
                }
                // A new date invalidates the time choice but keeps the tool choice.
                statesFortimesclicking = -8;
                classtimechoosed = null;
                if (!containertimes.isShown()) {
                    containertimes.setVisibility(View.VISIBLE);
                }
                // Example: a tap on the fifth of March becomes the text year-03-05, and the times
                // cache key is tuid followed by that text.
                classdateChooosed = FORMATTER.format(date.getDate());
                MyLogUtil.e("日期", classdateChooosed);
                List<Classtime> t = allClasstimes.get(tuid + classdateChooosed);
                if (t == null || t.isEmpty()) {
                    getClassTimes(classdateChooosed);
                } else {
                    mClasstimes.clear();
                    // The sentinel clears the grid instead of showing its placeholder slot.
                    if (t != defaultClasstimes) {
                        mClasstimes.addAll(t);
                    }
                    adaptertimes.notifyDataSetChanged();
                    containerScrollView.post(scrolltobuttom);
                }
            }
        });
        initListeners(suretobook);
        tools = f(R.id.tools);
        // Tools are shown four per row and times three per row.
        tools.setLayoutManager(new GridLayoutManager(this, 4));
        tools.setHasFixedSize(true);
        tools.setAdapter(adaptertools = new BaseAdapter<Classtool>(R.layout.item_classtool, mClasstools, this) {
            @Override
            protected void convert(ViewHolder helper, final Classtool item, final int position) {
                TextView textView = helper.getView(R.id.tool);
                // Each known tool code (7, 1, 2, 8) has a plain icon and a highlighted one; the
                // highlighted one is used only for the cell at statesFortoolsclicking.
                if (statesFortoolsclicking != position) {
                    if (item.ClassTools == 7) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_classin, 0, 0);
                    } else if (item.ClassTools == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_qq, 0, 0);
                    } else if (item.ClassTools == 2) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_skype, 0, 0);
                    } else if (item.ClassTools == 8) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_talkcloud, 0, 0);
                    }
                } else {
                    if (item.ClassTools == 7) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_classinhl, 0, 0);
                    } else if (item.ClassTools == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_qqhl, 0, 0);
                    } else if (item.ClassTools == 2) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_skypehl, 0, 0);
                    } else if (item.ClassTools == 8) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_talkcloud1, 0, 0);
                    }

                }
                textView.setText(item.ClassToolsName);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rebinding the whole grid moves the highlight to this cell and removes it
                        // from the old one.
                        statesFortoolsclicking = position;
                        adaptertools.notifyDataSetChanged();
                        // The tool code, not the position, is what goes into the booking URL as
                        // ClassTools.
                        classtoolschoosed = item.ClassTools;
                        classtoolname = item.ClassToolsName;
                        MyLogUtil.e(classtoolname + classtoolschoosed);
                    }
                });
            }
        });
        times = f(R.id.times);
        times.setLayoutManager(new GridLayoutManager(this, 3));
        times.setHasFixedSize(true);
        times.setAdapter(adaptertimes = new BaseAdapter<Classtime>(R.layout.item_classtime, mClasstimes, this) {
            @Override
            protected void convert(ViewHolder helper, final Classtime item, final int position) {
                TextView textView = helper.getView(R.id.time);
                textView.setText(item.duration);
                // The selected time cell gets the red rounded background and red text; all others
                // use the plain style.
                if (statesFortimesclicking != position) {
                    textView.setBackgroundResource(R.drawable.roundcornerfive);
                    textView.setTextColor(getResources().getColor(R.color.f383735));
                } else {
                    textView.setBackgroundResource(R.drawable.roundcornerfivered);
                    textView.setTextColor(getResources().getColor(R.color.ff6666));
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        statesFortimesclicking = position;
                        adaptertimes.notifyDataSetChanged();
                        classtimechoosed = item.hour;
                        // The tools grid is revealed only after a time is picked, and only if
                        // there are tools to show.
                        if (!containertools.isShown() && !mClasstools.isEmpty()) {
                            containertools.setVisibility(View.VISIBLE);

                        }
                        containerScrollView.post(scrolltobuttom);
                        MyLogUtil.e("clickTime" + classtimechoosed);
                    }
                });
            }
        });
        // Until a teacher's dates arrive, a decorator built from null disables every calendar day.
        widget.addDecorator(mDisableDecorator = new DisableUnavailableDecorator(null, this));

        // Starts the load chain: teachers, then the first teacher's dates, then that teacher's
        // tools.
        getClassteachers();
    }

    /**
     * Loads the tools for the current tuid into mClasstools and caches them; the grid refreshes in
     * dismissProgress, which runs for every outcome.
     */
    private void getClasstools() {
        DialogUtil.showProgressDialog(this, true);
        Log.e("test", "上课工具列表是：http://api.example/ECI/ASHX_API/Course_Base.ashx?" +
                "action=Step3_GetClassTools&UID=" + MyApp.uid + "&TUID=" + tuid);
        HttpUtil.get("http://api.example/ECI/ASHX_API/Course_Base.ashx?AppKey=YOUR_APP_KEY" +
                "&action=Step3_GetClassTools&UID=" + MyApp.uid + "&TUID=" + tuid, new CallbackForasynchttp<Classtool>() {
            @Override
            protected void onFailur() {
                showToast(R.string.makeorderfailed);
            }

            @Override
            protected void onNullData() {
                // Stores the sentinel so a later visit to this teacher skips the request and date
                // taps are refused.
                allClasstools.put(tuid, defaultclasstools);
            }

            @Override
            protected void dismissProgress() {
                adaptertools.notifyDataSetChanged();
                DialogUtil.dismissProgressDialog();
            }

            @Override
            protected void onSuccesss(ArrayList<Classtool> data) {
                mClasstools.clear();
                mClasstools.addAll(data);
                allClasstools.put(tuid, mClasstools);

            }
        });
    }

    /**
     * Loads the free time slots of the current teacher for one formatted date, caching under tuid
     * plus that date; the date is a parameter because the cache key must match the date sent.
     */
    private void getClassTimes(final String dateChooosed) {
        DialogUtil.showProgressDialog(this, true);
        Log.e("test", "获取某天得时间段：http://api.example/ECI/ASHX_API/Course_Base.ashx?" +
                "action=Step2_GetTutorAvilibelDuration&UID=" + MyApp.uid + "&TUID=" + tuid + "&COID=" + MyApp.coid
                + "&SelectTime=" + dateChooosed);
        HttpUtil.get("http://api.example/ECI/ASHX_API/Course_Base.ashx?AppKey=YOUR_APP_KEY" +
                "&action=Step2_GetTutorAvilibelDuration&UID=" + MyApp.uid + "&TUID=" + tuid + "&COID=" + MyApp.coid
                + "&SelectTime=" + dateChooosed, new CallbackForasynchttp<Classtime>() {
            @Override
            protected void onFailur() {
                showToast(R.string.makeorderfailed);
            }

            @Override
            protected void onNullData() {
                mClasstimes.clear();
                // An empty answer caches the sentinel, so the same date for this teacher is not
                // requested again.
                allClasstimes.put(tuid + dateChooosed, defaultClasstimes);
            }

            @Override
            protected void onSuccesss(ArrayList<Classtime> data) {
                mClasstimes.clear();
                mClasstimes.addAll(data);
                allClasstimes.put(tuid + dateChooosed, data);
            }

            @Override
            protected void onElse(int code, String msg) {
                // Result code -2 is handled the same as an empty answer; other codes leave the
                // grid and cache unchanged.
                switch (code) {
                    case -2:
                        onNullData();
                        break;
                }
            }

            @Override
            protected void dismissProgress() {
                // Refresh and scroll happen here so the grid is redrawn after success, empty data
                // and failure alike.
                adaptertimes.notifyDataSetChanged();
                containerScrollView.post(scrolltobuttom);
                DialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * Fetches the free dates for tuid, rebuilds the calendar decorators from them, caches the list
     * and then moves on to the tools; skipped when tuid is 0.
     */
    private void getTeacherDates() {
        if (tuid == 0) {
            return;
        }
        DialogUtil.showProgressDialog(this, true);
        HttpUtil.get("http://api.example/ECI/ASHX_API/Course_Base.ashx?AppKey=YOUR_APP_KEY" +
                "&action=Step1_GetTutorAvilibelDate&TUID=" + tuid + "&UID=" + MyApp.uid + "&COID=" + MyApp.coid, new CallbackForasynchttp<Classdate>() {
            @Override
            protected void onFailur() {
                // On a network failure nothing is cached and every day is disabled, so returning
                // to this teacher retries the request.
                mDisableDecorator = new DisableUnavailableDecorator(null, PreClassesActivity.this);
                mBoldDecorator = new BoldAvailableDecorator(null);
                widget.addDecorator(mBoldDecorator);
                widget.addDecorator(mDisableDecorator);
                showToast(R.string.neterrplz);
            }

            @Override
            protected void onElse(int code, String msg) {
                switch (code) {
                    case -2:
                        onNullData();
                        break;
                }
            }

            @Override
            protected void onSuccesss(ArrayList<Classdate> datas) {
                // A day counts as free when its entry has isfull equal to 0; those days are bold,
                // all others are disabled.
                mDisableDecorator = new DisableUnavailableDecorator(datas, PreClassesActivity.this);
                mBoldDecorator = new BoldAvailableDecorator(datas);
                widget.addDecorator(mBoldDecorator);
                widget.addDecorator(mDisableDecorator);
                if (mOneDayDecorator != null) {
                    widget.removeDecorator(mOneDayDecorator);
                }
                // classdatess is refilled in place rather than replaced, and the today decorator
                // and later date taps read from it.
                if (classdatess == null) classdatess = new ArrayList<>();
                else classdatess.clear();
                classdatess.addAll(datas);
                widget.addDecorator(mOneDayDecorator = new OneDayDecorator(classdatess));
                // The cache keeps the received list itself, not the copy in classdatess.
                allClassdates.put(tuid, datas);
                // Tools are only requested after dates succeed, so a teacher with no dates never
                // loads tools.
                List<Classtool> t = allClasstools.get(tuid);
                if (t == null || t.isEmpty()) {
                    getClasstools();
                } else {
                    if (t != defaultclasstools) {
                        mClasstools.addAll(t);
                        adaptertools.notifyDataSetChanged();
                    }
                }
            }

            @Override
            protected void dismissProgress() {
                DialogUtil.dismissProgressDialog();
            }

            // Empty dates are cached as the sentinel, which onScrollEnd recognises and renders as
            // an all-disabled calendar.
            @Override
            protected void onNullData() {
                mDisableDecorator = new DisableUnavailableDecorator(null, PreClassesActivity.this);
                mBoldDecorator = new BoldAvailableDecorator(null);
                widget.addDecorator(mBoldDecorator);
                widget.addDecorator(mDisableDecorator);
                allClassdates.put(tuid, defaultClassdates);
            }
        });
    }

    /**
     * Validates each booking field in flow order, showing the first missing one, then asks for
     * confirmation and posts the booking.
     */
    @Override
    protected void click(View view) {
        super.click(view);
        switch (view.getId()) {
            case R.id.suretobook:
                // A course package id of 0 is rejected first, before any teacher or date check.
                if (MyApp.coid == 0) {
                    showLongToast("课程套餐有误~");
                    return;
                }
                if (tuid == 0) {
                    showLongToast(R.string.noteachernow);
                    return;
                }
                if (TextUtils.isEmpty(classdateChooosed)) {
                    showLongToast("请选择日期~");
                    return;
                }
                if (TextUtils.isEmpty(classtimechoosed)) {
                    showLongToast("请选择时间~");
                    return;
                }
                // -8 is the unset value for the tool code, so any real code, including 0, passes.
                if (classtoolschoosed == -8) {
                    showLongToast("请选择上课工具~");
                    return;
                }
                // The date and hour are joined with an encoded space, so the server receives
                // SelectTime as the date, a space, then the hour.
                final String ur = "http://api.example/ECI/ASHX_API/Course_Base.ashx?AppKey=YOUR_APP_KEY" +
                        "&action=Step4_BookClass&UID=" + MyApp.uid + "&TUID=" + tuid + "&COID=" + MyApp.coid + "&ClassTools=" + classtoolschoosed + "&SelectTime=" + classdateChooosed + "%20" +
                        classtimechoosed;
                // An exact URL match means the same teacher, package, tool and time already booked
                // successfully here.
                if (urlssucceed.contains(ur)) {
                    showLongToast("该课程您已成功预订过~");
                    return;
                }
                // The button stays disabled until the dialog is cancelled or the post finishes, so
                // one tap sends at most one booking.
                suretobook.setEnabled(false);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The dialog cannot be dismissed by tapping outside, because only its two buttons
                // re-enable the booking button.
                builder.setCancelable(false);
                builder.setTitle("确定预约此课程吗？")
                        .setMessage("上课时间：" + classdateChooosed + " " + classtimechoosed + "\n上课工具：" + classtoolname)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogUtil.showProgressDialog(PreClassesActivity.this, true);
                                // The app key is masked before logging.
                                Log.e("test", "预约课程URL：" + ur.replace("AppKey=YOUR_APP_KEY", "AppKey=***"));
                                HttpUtil.post(ur, new CallbackForasynchttp<BACK>() {
                                    @Override
                                    protected void onFailur() {
                                        MyApp.preSucceed = false;
                                        showToast(R.string.makeorderfailed);
                                    }

                                    @Override
                                    protected void onSucceed(BACK data) {
                                        String msg = data.msg;
                                        // Only the code "success" counts as booked; any other code
                                        // leaves the flag false, and the server's message is
                                        // toasted in both cases.
                                        if (TextUtils.equals(data.code, "success")) {
                                            urlssucceed.add(ur);
                                            MyApp.preSucceed = true;
                                        } else {
                                            MyApp.preSucceed = false;
                                            if (msg.contains("订单剩余课时不足")) {

                                            } else if (msg.contains("时间点已被预订")) {

                                            } else if (msg.contains("请先填写")) {

                                            }
                                        }
                                        showLongToast(data.msg);

                                        // The activity closes only after a successful booking,
                                        // with MyApp.preSucceed left true.
                                        if (TextUtils.equals(data.code, "success")) {
                                            finish();
                                        }
                                    }

                                    @Override
                                    protected void onNullData() {
                                        MyApp.preSucceed = false;
                                    }

                                    @Override
                                    protected void dismissProgress() {
                                        // Runs for every outcome, so the button comes back even
                                        // after failure.
                                        suretobook.setEnabled(true);
                                        DialogUtil.dismissProgressDialog();
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling sends nothing and only re-enables the button.
                                suretobook.setEnabled(true);
                            }
                        }).show();
                break;
        }
    }

    /**
     * Loads the teachers for the user and package into the picker, then selects the first one and
     * starts loading its dates.
     */
    private void getClassteachers() {
        DialogUtil.showProgressDialog(this, true);
        Log.e("test", "获取老师列表：http://api.example/ECI/ASHX_API/Course_Base.ashx?" +
                "action=GetTutorByOrder&UID=" + MyApp.uid + "&COID=" + MyApp.coid);
        HttpUtil.get("http://api.example/ECI/ASHX_API/Course_Base.ashx?AppKey=YOUR_APP_KEY" +
                "&action=GetTutorByOrder&UID=" + MyApp.uid + "&COID=" + MyApp.coid, new CallbackForasynchttp<ItemTeacher>() {
            @Override
            protected void onFailur() {
                // Without a teacher list the screen cannot be used, so a failed request closes it.
                finish();
                showToast(R.string.makeorderfailed);
            }

            @Override
            protected void onNullData() {
                showToast(R.string.noteachernow);
            }

            @Override
            protected void dismissProgress() {
                if (MyApp.isDebug) {
                }
                DialogUtil.dismissProgressDialog();
            }

            @Override
            protected void onSuccesss(ArrayList<ItemTeacher> datas) {
                getClassteachers = true;
                mItemTeachers.clear();
                mItemTeachers.addAll(datas);
                teachersAdapter.notifyDataSetChanged();
                // The picker starts at position 0, so the first teacher's TUID becomes tuid
                // without waiting for a scroll event.
                ItemTeacher i = mItemTeachers.get(0);
                tuid = i.TUID;
                // Drops the all-disabled decorator from afterCreate before getTeacherDates adds
                // the real ones.
                widget.removeDecorator(mDisableDecorator);
                getTeacherDates();
            }
        });
    }

    /**
     * One time slot: hour is what gets booked, duration is the text shown in the grid.
     */
    private class Classtime {
        public String hour;
        public String duration;

        public Classtime(String hour, String duration) {
            this.hour = hour;
            this.duration = duration;
        }
    }

    /**
     * One class tool: ClassTools is the numeric code sent in the booking and matched to an icon,
     * ClassToolsName is its label.
     */
    class Classtool {
        public int ClassTools;
        public String ClassToolsName;
        public int drawabletop;

        public Classtool(int classTools, String classToolsName, int drawabletop) {
            ClassTools = classTools;
            ClassToolsName = classToolsName;
            this.drawabletop = drawabletop;
        }
    }

    /**
     * Disables and greys every calendar day whose yyyy-MM-dd text is not in the free list.
     */
    private static class DisableUnavailableDecorator implements DayViewDecorator {
        List<String> availableDates = new ArrayList<>();
        ForegroundColorSpan textcolor;

        /**
         * A null list throws inside the try and leaves the free list empty, so every day is
         * disabled; the colour span is made after the try, so it exists in that case too.
         */
        DisableUnavailableDecorator(List<Classdate> classdates, Activity context) {
            try {
                int ss = classdates.size();
                for (int i = 0; i < ss; i++) {
                    try {
                        Classdate c = classdates.get(i);
                        if (c.isfull == 0) {
                            availableDates.add(c.time);
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {

            }
            textcolor = new ForegroundColorSpan(context.getResources().getColor(R.color.c8c8c8));
        }

        /**
         * Defaults to true, so a day whose date cannot be formatted is also disabled.
         */
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            boolean b = true;
            try {
                String s = String.valueOf(day.getDate());
                String date = FORMATTER.format(day.getDate());
                MyLogUtil.e(s + ":" + date);
                b = !availableDates.contains(date);
            } catch (Exception e) {

            }

            return b;
        }

        /**
         * Disabled days cannot be tapped, so onDateSelected only ever sees free days or none.
         */
        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
            view.addSpan(textcolor);
        }
    }

    /**
     * Draws the free days' numbers in bold, reading the same isfull == 0 rule as the disable
     * decorator.
     */
    private static class BoldAvailableDecorator implements DayViewDecorator {
        List<String> availableDates = new ArrayList<>();
        StyleSpan boldspan;

        BoldAvailableDecorator(List<Classdate> classdates) {
            try {
                int ss = classdates.size();
                for (int i = 0; i < ss; i++) {
                    try {
                        Classdate c = classdates.get(i);
                        if (c.isfull == 0) {
                            availableDates.add(c.time);
                        }
                    } catch (Exception e) {
                    }
                }
                // With a null list the size() call throws before this line, so the span stays
                // null; shouldDecorate then returns false for every day, so decorate is never
                // called with it.
                boldspan = new StyleSpan(Typeface.BOLD);
            } catch (Exception e) {

            }
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Defaults to false, so only days found in the free list are bolded.
            boolean b = false;
            try {
                String s = String.valueOf(day.getDate());
                String date = FORMATTER.format(day.getDate());
                MyLogUtil.e(s + ":" + date);
                b = availableDates.contains(date);
            } catch (Exception e) {

            }

            return b;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(boldspan);
        }
    }

    /**
     * Gives every day the same selection background drawable.
     */
    class MySelectorDecorator implements DayViewDecorator {
        private final Drawable drawable;

        public MySelectorDecorator(Activity context) {
            drawable = context.getResources().getDrawable(
                    R.drawable.selector_calendar);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return true;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(drawable);
        }
    }

    /**
     * Marks only today with one of two icons, chosen once when it is built from the free date
     * list.
     */
    public class OneDayDecorator implements
            DayViewDecorator {
        List<String> availableDates = new ArrayList<>();
        private CalendarDay date;
        ImageSpan mImageSpan;

        /**
         * Any exception while building, such as a null list, falls back to the disabled-today
         * icon.
         */
        public OneDayDecorator(List<Classdate> classdates) {
            date = CalendarDay.today();
            try {
                int sss = classdates.size();
                List<String> d = new ArrayList<>();
                for (int i = 0; i < sss; i++) {
                    if (classdates.get(i).isfull == 0) {
                        d.add(classdates.get(i).time);
                    }
                }
                // Builds today's text by hand with zero padding, adding one to getMonth as a
                // zero-based month; month index 2 and day 5 give the year followed by "-03-05",
                // the same shape as FORMATTER output.
                String time = "" + date.getYear() + "-" + (date.getMonth() + 1 < 10 ? ("0" + (date.getMonth() + 1)) : (date.getMonth() + 1)) + "-" +
                        (date.getDay() < 10 ? ("0" + date.getDay()) : (date.getDay()));
                // Today gets the enabled icon only when it appears among the free dates.
                if (d.contains(time)) {
                    mImageSpan = new ImageSpan(PreClassesActivity.this, R.drawable.todayabled);

                } else {
                    mImageSpan = new ImageSpan(PreClassesActivity.this, R.drawable.todaydisabled);

                }
                MyLogUtil.e(time);
            } catch (Exception e) {
                mImageSpan = new ImageSpan(PreClassesActivity.this, R.drawable.todaydisabled);

            }
        }

        /**
         * See if we should decorate a given day.
         *
         * @param day Day to possibly decorate
         * @return true if this decorator should decorate the given CalendarDay
         */
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // date starts as today, so unless setDate is called only today is decorated.
            return date != null && day.equals(date);
        }

        /**
         * Set decoration parameters on a DayView
         *
         * @param view View to decorate
         */
        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(mImageSpan);
        }

        /**
         * Sets the day to decorate.
         *
         * @param date Day to decorate
         */
        public void setDate(Date date) {
            this.date = CalendarDay.from(date);
        }
    }

    /**
     * One date from the server: time is its yyyy-MM-dd text, and isfull 0 marks it free.
     */
    private class Classdate {
        public int isfull;
        public String time;

        /**
         * isfull is left at 0 here, so an entry built this way counts as free if passed to a
         * decorator.
         */
        public Classdate(String time) {
            this.time = time;
        }

        public Classdate(int isfull, String time) {
            this.isfull = isfull;
            this.time = time;
        }
    }
}
