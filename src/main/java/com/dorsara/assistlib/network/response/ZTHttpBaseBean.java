/*
 * Result fields that ZTHttpBeanParser fills with HTTP status code, reason phrase and raw body
 * text.
 */
package com.dorsara.assistlib.network.response;

import com.dorsara.assistlib.common.NoProguard;

import java.io.Serializable;

public class ZTHttpBaseBean implements Serializable, NoProguard {

    public int errorCode;
    public String errorMsg;
    public String rawResponse;//原始的json
}
