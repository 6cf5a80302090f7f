/*
 * Binds BaseNetBean to a payload that carries a single uid string.
 */
package com.dorsara.mobile.netmodel;

public class BaseError1078Bean extends BaseNetBean<BaseError1078Bean.UidBean> {

    public static class UidBean {
        public String uid;
    }
}
