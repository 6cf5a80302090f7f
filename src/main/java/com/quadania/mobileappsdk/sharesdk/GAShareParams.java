package com.quadania.mobileappsdk.sharesdk;

/**
 * 分享参数（本应用的平台不做分享，没有用到的字段）
 */
public class GAShareParams {
}
