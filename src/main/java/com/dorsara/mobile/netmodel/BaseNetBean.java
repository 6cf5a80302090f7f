package com.dorsara.mobile.netmodel;

import com.dorsara.assistlib.network.response.ZTHttpBaseBean;

import java.util.List;

/**
 * The manito reply: {"code": int, "msg": str, "data": [ {...} ]}. data is always a list; callers
 * read data[0].
 */
public class BaseNetBean<T> extends ZTHttpBaseBean {

    private int code;
    private String msg;
    private List<T> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<T> getData() {
        return data;
    }
}
