package com.norrelor.classbar.bean;

import com.google.gson.JsonElement;

/**
 * 接口统一的返回：status 为 1 时成功，data 可为对象、数组、字符串或 null
 */
public class BaseBean {
    public int status;
    public String msg;
    public JsonElement data;
}
