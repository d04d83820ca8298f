/*
 * Wraps a single SharedPreferences store, held in mSp, in static helpers for saving and reading
 * user, login and settings values. initSP must run before any other member, or the call throws
 * NullPointerException on mSp. Most writers fill an editor and pass it to
 * SharedPreferencesCompat.apply, which calls apply() by reflection when it can and falls back to
 * commit(). Readers return a fixed fallback per key when nothing is stored. Several keys are
 * shared across methods: "Uid" is written by saveUser, saveUID and logout and read by hasLogined
 * and getUID, and saveUser fills "account", "qq" and "nickname" for getPhone, getQQ and
 * getNickName.
 */
package com.norrelor.classbar.utils;

import android.content.SharedPreferences;
import android.util.Log;

import com.norrelor.classbar.model.UserInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class U_SP {
    /**
     * Null until initSP assigns it, then shared by every static member.
     */
    private static SharedPreferences mSp;

    //保存用户信息
    public static void saveUser(UserInfo userInfo){
        // The fields split into two groups: account, qq, user_head_url and nickname are
        // overwritten with "" when the source is null or empty, which clears values left by an
        // earlier user; accountgiven, aid, targetscore and Img are written only when present, so
        // older values stay.
        SharedPreferences.Editor editor = mSp.edit();

        // Stored even when 0, in which case hasLogined reports false.
        editor.putInt("Uid",userInfo.UID);
        if (userInfo.Phone!=null&&!userInfo.Phone.equals("")){
            editor.putString("account", userInfo.Phone);
        }else {
            editor.putString("account", "");
        }
        if (userInfo.QQ!=null&&!userInfo.QQ.equals("")){
            editor.putString("qq", userInfo.QQ);
        }else {
            editor.putString("qq", "");
        }
        if (userInfo.TitleImg!=null&&!userInfo.TitleImg.equals("")){
            editor.putString("user_head_url", userInfo.TitleImg);
        }else {
            editor.putString("user_head_url", "");
        }
        if (userInfo.UserName!=null&&!userInfo.UserName.isEmpty()){
            editor.putString("accountgiven", userInfo.UserName);
        }
        // An AID of 0 counts as absent, matching getNumOrg, which turns 0 into "".
        if (userInfo.AID!=0){
            editor.putInt("aid", userInfo.AID);
        }
        if (userInfo.AgencyName!=null&&!userInfo.AgencyName.isEmpty()){
            // AgencyName lives under "targetscore" and is read back by getAgencyFooter.
            editor.putString("targetscore", userInfo.AgencyName);
        }
        if (userInfo.Name!=null&&!userInfo.Name.isEmpty()){
            editor.putString("nickname", userInfo.Name);
        }else {
            editor.putString("nickname", "");
        }
        if (userInfo.AgencyLogo!=null&&!userInfo.AgencyLogo.isEmpty()){
            editor.putString("Img", userInfo.AgencyLogo);
        }
        // Logs even when AgencyLogo was null or empty and nothing was stored under "Img".
        MyLogUtil.e("sp存储了头像URL"+userInfo.AgencyLogo);
        SharedPreferencesCompat.apply(editor);
    }
    //保存用户id
    public static void saveUID(int u_id){
        SharedPreferences.Editor editor = mSp.edit();
        editor.putInt("Uid", u_id);
        SharedPreferencesCompat.apply(editor);
    }
    //保存用户的手机号
    public static void savePhone(String phone){
        SharedPreferences.Editor editor = mSp.edit();
        // Writes the "phone" key, which is separate from the "account" key that getPhone reads.
        editor.putString("phone", phone);
        SharedPreferencesCompat.apply(editor);
    }
    //保存用户头像
    public static void saveUserHead(String head_url){
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString("user_head_url", head_url);
        SharedPreferencesCompat.apply(editor);
    }
    /**
     * A later call replaces the store for every caller.
     */
    public static void initSP(SharedPreferences sp){
        mSp = sp;
    }
    public static void saveOrUpdateString(String key, String value) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString(key, value);
        SharedPreferencesCompat.apply(editor);
    }
    /**
     * Reads the count stored under "IDSNo", then the string keys "0" to count-1; a missing entry
     * becomes "". For example, IDSNo 2 reads keys "0" and "1". Unlike the other members, this one
     * needs an instance.
     */
    public List<String> getSpokenPracticeIDs(){
        List<String> IDs = new ArrayList<>();
        for (int i = 0; i < mSp.getInt("IDSNo", 0); i++) {
            IDs.add(mSp.getString(String.valueOf(i), ""));
        }
        return IDs;
    }
    public static void saveOrUpdateInt(String key, int value) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putInt(key, value);
        SharedPreferencesCompat.apply(editor);
    }
    public static String getString(String key) {
        // Returns null when the key is absent, where the typed getters return "".
        return mSp.getString(key, null);
    }
    public static void delete(String key) {
        // Calls apply directly instead of going through SharedPreferencesCompat.
        mSp.edit().remove(key).apply();
    }
    public static void clearAll() {
        mSp.edit().clear().apply();
    }
    public static boolean contains(String key) {
        return mSp.contains(key);
    }
    public static Map<String, ?> getAll() {
        return mSp.getAll();
    }



    /**
     * 存储
     */
    public static void saveUpdate(String key, Object object) {

        SharedPreferences.Editor editor = mSp.edit();
        // The runtime type picks the typed setter. Any other type is stored as its toString(), and
        // a null object reaches that branch and throws NullPointerException.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // For example, a Double 1.5 is saved as the string "1.5", so get with a Double default
            // returns null rather than reading it.
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }
    public static void saveAcceptPushOr(boolean img) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putBoolean("AcceptPushOr", img);
        SharedPreferencesCompat.apply(editor);
        // apply updates the in-memory map at once, so the logged read already shows the new value.
        Log.e("AcceptPushOr",""+getAcceptPushOr());
    }
    public static void saveAutoLoadOr(boolean img) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putBoolean("AutoLoadOr", img);
        SharedPreferencesCompat.apply(editor);
        Log.e("AcceptPushOr",""+getAutoLoadOr());
    }
    public static boolean getAutoLoadOr(){
        // Unset means true here, while AcceptPushOr falls back to false.
        return  mSp.getBoolean("AutoLoadOr",true);
    }
    public static boolean getAcceptPushOr(){
        return  mSp.getBoolean("AcceptPushOr",false);
    }
    public static void changeImgg(String imgg) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString("Imgg", imgg);
        Log.e("sp更新了头像文件路径", imgg);
        SharedPreferencesCompat.apply(editor);
    }
    /**
     * 获取
     */
    public static Object get(String key, Object defaultObject) {
        // The default's type chooses the getter and the kind of value returned. A null default or
        // an unsupported type such as Double returns null. If the stored value has a different
        // type than the default, SharedPreferences throws ClassCastException.
        if (defaultObject != null) {
            if (defaultObject instanceof String) {
                return mSp.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return mSp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return mSp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return mSp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return mSp.getLong(key, (Long) defaultObject);
            }
        }
        return null;
    }
    public static String getNickName(){
        return mSp.getString("nickname","");
    }
    public static void saveNickName(String name) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString("nickname", name);
        Log.e("sp更新了昵称", "");
        SharedPreferencesCompat.apply(editor);
    }
    public static String getMM(){
        return mSp.getString("password","");
    }
    public static String getPhone(){
        return mSp.getString("account","");
    }
    public static String getImg(){
        return mSp.getString("Img","");
    }
    public static String getImgg(){
        return mSp.getString("Imgg","");
    }
    public static void changeName(String name) {
        SharedPreferences.Editor editor = mSp.edit();
        // Writes "UserName", whereas saveUser keeps the user name under "accountgiven".
        editor.putString("UserName", name);
        Log.e("sp更新了昵称", "");
        SharedPreferencesCompat.apply(editor);
    }
    public static void changePhone(String name) {
        SharedPreferences.Editor editor = mSp.edit();
        // Updates the same "account" key that getPhone reads.
        editor.putString("account", name);
        Log.e("sp更新了昵称", "");
        SharedPreferencesCompat.apply(editor);
    }
    public static void changeTestTime(String testtimesetted) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString("testtime", testtimesetted);
        Log.e("sp重置了考试时间", "");
        SharedPreferencesCompat.apply(editor);
    }
    public static String getAgencyFooter(){
        // Falls back to "unknown" when saveUser never stored an AgencyName.
        return mSp.getString("targetscore","unknown");
    }
    public static int getInt(String key){
        return mSp.getInt(key,0);
    }
    public static void logout(){
        SharedPreferences.Editor editor = mSp.edit();
        // Resets only Uid, so hasLogined turns false while all other stored fields remain.
        editor.putInt("Uid", 0);
        SharedPreferencesCompat.apply(editor);
    }
    public static void changeMM(String pww) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString("password", pww);
        SharedPreferencesCompat.apply(editor);
    }
    public static String getQQ(){
        return mSp.getString("qq","");
    }
    public static void changeQQ(String qq) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString("qq", qq);
        SharedPreferencesCompat.apply(editor);
    }
    public static String getNumOrg(){
        // A missing or 0 aid gives ""; 12 gives "12".
        int aid= mSp.getInt("aid",0);
        return  aid== 0?  "":String.valueOf(aid);
    }
    public static void changeCoid(int coid) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putInt("coid", coid);
        SharedPreferencesCompat.apply(editor);
    }
    public static String getAccountgiven(){
        return mSp.getString("accountgiven","");
    }
    public static boolean openFirstTime(){
        // Reads the key that openfisrttimenot sets, so it stays true until that method has run.
        return  mSp.getBoolean("false ",true);
    }
    //用户是否已经登录过
    public static boolean hasLogined(){
        int uc_uid = mSp.getInt("Uid", 0);
        return uc_uid != 0;
    }
    //获取用户的UID
    public static int getUID(){
        return mSp.getInt("Uid", 0);
    }
    private static class SharedPreferencesCompat {
        /**
         * Resolved once, when the nested class is first used.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> clz = SharedPreferences.Editor.class;
                // getMethod sees only public methods and throws NoSuchMethodException when apply
                // is absent, which yields null.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                // A successful reflective call returns early. A null method or any of the caught
                // reflection errors falls through to commit.
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // commit writes synchronously and blocks the caller until the write finishes.
            editor.commit();
        }

    }
    public static void openfisrttimenot() {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putBoolean("false ", false);
        SharedPreferencesCompat.apply(editor);
    }
}
