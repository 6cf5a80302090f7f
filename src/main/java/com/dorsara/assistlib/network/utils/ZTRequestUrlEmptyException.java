/*
 * Unchecked exception that ZTPostFormBuilder.enqueue throws when the request url is empty.
 */
package com.dorsara.assistlib.network.utils;

public class ZTRequestUrlEmptyException extends RuntimeException {

    public ZTRequestUrlEmptyException(String detailMessage) {
        super(detailMessage);
    }
}
