package com.dorsara.assistlib.network.progress;

/**
 * 进度回调
 *
 */
@Deprecated
public interface ZTProgressListener {
    /**
     * @param byteDone  已完成byte
     * @param byteTotal byte总数
     * @param done      是否完成
     */
    void onProgress(long byteDone, long byteTotal, boolean done);
}
