/*
 * Picks an OkHttp MediaType for a file name from its extension, using the JDK file name map.
 */
package com.dorsara.assistlib.network.utils;

import java.net.FileNameMap;
import java.net.URLConnection;

import okhttp3.MediaType;

/**
 * desc :类型文件工具类
 */
public class ZTMime {

    public static final String DEFAULT_MIME = "application/octet-stream";

    public static MediaType guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        // Only the name's extension matters; a name such as "notes.unknownext" with no mapping
        // gets DEFAULT_MIME.
        String contentType = fileNameMap.getContentTypeFor(path);
        if (contentType == null) {
            contentType = DEFAULT_MIME;
        }
        return MediaType.parse(contentType);
    }
}
