/*
 * Turns an HTTP reply into one typed callback. The body is read as UTF-8 into BaseBean, and data
 * is converted with Gson. onSuccess parses first and then picks exactly one outcome: onElse for a
 * failed status, onNullData, onSuccesss for an array, onSucceed for an object, or onSucceedString
 * for any other value. Parse errors and transport failures both go to onFailur.
 */
package com.norrelor.classbar.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norrelor.classbar.bean.BaseBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 解析接口返回的 BaseBean，按 data 的类型回调；T 取自子类的类型参数。
 * 每次请求结束都会回调一次 dismissProgress。
 */
public abstract class CallbackForasynchttp<T> extends AsyncHttpResponseHandler {
    public static final int SUCCEED = 1;
    private static final Gson gson = new Gson();

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        BaseBean bean;
        ArrayList<T> datas = new ArrayList<>();
        T data = null;
        try {
            bean = gson.fromJson(new String(responseBody, "UTF-8"), BaseBean.class);
            // Conversion happens inside the try, so a Gson error on any one element sends the
            // whole reply to onFailur instead of delivering part of a list.
            if (bean.status == SUCCEED && bean.data != null && bean.data.isJsonArray()) {
                for (JsonElement element : bean.data.getAsJsonArray()) {
                    datas.add(gson.<T>fromJson(element, dataType()));
                }
            } else if (bean.status == SUCCEED && bean.data != null && bean.data.isJsonObject()) {
                data = gson.fromJson(bean.data, dataType());
            }
        } catch (Exception e) {
            MyLogUtil.e(e);
            onFailur();
            dismissProgress();
            return;
        }
        // Example: {status:1,data:"abc"} is neither an array nor an object, so it reaches
        // onSucceedString as "abc"; {status:1,data:[]} goes to onSuccesss with an empty list.
        if (bean.status != SUCCEED) {
            onElse(bean.status, bean.msg);
        } else if (bean.data == null || bean.data.isJsonNull()) {
            onNullData();
        } else if (bean.data.isJsonArray()) {
            onSuccesss(datas);
        } else if (bean.data.isJsonObject()) {
            onSucceed(data);
        } else {
            onSucceedString(bean.data.getAsString());
        }
        dismissProgress();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        MyLogUtil.e("onFailure", statusCode + ":" + error);
        onFailur();
        dismissProgress();
    }

    /**
     * T is read from the direct superclass of the runtime class, as in new
     * CallbackForasynchttp<Course>(){}. When that superclass has no type argument, the result is
     * Object, and Gson then yields its generic maps and lists.
     */
    private Type dataType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    //请求失败（网络或解析）
    protected abstract void onFailur();

    //成功但无数据
    protected abstract void onNullData();

    protected void onSucceed(T data) {
    }

    protected void onSuccesss(ArrayList<T> datas) {
    }

    protected void onSucceedString(String data) {
    }

    //status 不为成功时
    protected void onElse(int status, String msg) {
    }

    protected void dismissProgress() {
    }
}
