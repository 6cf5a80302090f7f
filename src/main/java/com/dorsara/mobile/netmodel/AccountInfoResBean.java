/*
 * Gives BaseNetBean the fixed payload type AccountInfoDataBean.
 */
package com.dorsara.mobile.netmodel;

public class AccountInfoResBean extends BaseNetBean<AccountInfoDataBean> {
}
