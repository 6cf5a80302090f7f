/*
 * Returns the whole response body as a string, or null if the body is absent or reading it fails
 * for any reason.
 */
package com.dorsara.assistlib.network.response;

import okhttp3.Response;

public class ZTHttpStringParser implements ZTHttpBaseParser<String> {


    public ZTHttpStringParser() {

    }

    @Override
    public String parse(Response response) {
        try {
            return response.body().string();
        } catch (Throwable ignore) {

        }
        return null;
    }
}
