/*
 * Holds broadcast action names shared by senders and receivers.
 */
package com.dorsara.mobile.base;

public interface IBroadcastReceiverAction {
    /**
     * 扫描登录界面失败，收到该广播
     */
    String ACTION_QRCODE_SCAN_ERROR = "QrCodeScannerLoginQRFail";

}
