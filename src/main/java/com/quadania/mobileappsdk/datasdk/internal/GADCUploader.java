/*
 * Sends analytics records to a fixed HTTPS endpoint in one of two ways: a single record as a
 * URL-encoded form body, or a whole file as a multipart upload. The public entry points check
 * connectivity and then hand the work to the shared GADCThreadPool executor. A single record that
 * cannot be delivered is written to local storage through GADCFile so it is kept; this happens
 * when offline, when no SSL factory is available, on a non-200 reply, on a nonzero reply code, or
 * on any exception. A file is deleted only after the server replies with code 0. Both paths parse
 * the JSON reply into UploadSuccessBean, and file uploads run one at a time because doUploadFile
 * is static synchronized.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;

import com.quadania.mobileappsdk.datasdk.internal.https.GADCSSLContext;
import com.quadania.mobileappsdk.datasdk.internal.https.GADCSafeHostVerifier;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class GADCUploader {

    /**
     * Single records go to HOST_CONTENT as a form body, and whole files go to HOST_FILE as
     * multipart data.
     */
    private static final String HOST_CONTENT = "https://beacon.example/dm/collect";
    private static final String HOST_FILE = "https://beacon.example/dm/multiCollect";
    private static final String CHARSET = "UTF-8";
    // 请求文件内容的类型 multipart/form-data
    private static final String FILE_CONTENT_TYPE = "multipart/form-data";

    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

    /**
     * Sixty thousand milliseconds, which is 60 seconds, used for both the connect timeout and the
     * read timeout of each request.
     */
    private static final int TIME_OUT = 60000; // 超时时间


    /**
     * upload file
     */
    public static void uploadFile(final Context context, final File file) {
        // When offline, the file is left on disk untouched and nothing is logged or sent.
        if (!GADCNetWork.isConnected(context)) {
            return;
        }
        // The worker swallows every Throwable and discards the boolean result, so the caller never
        // learns whether the upload worked.
        GADCThreadPool.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GADCLog.d("【" + file.getAbsolutePath() + "】size is " + file.length() + "， uploadFile...");
                    doUploadFile(file);
                } catch (Throwable e) {
                }
            }
        });

    }

    /**
     * 上传单个数据，异步操作
     */
    public static void uploadSingleContent(final Context context, final Map<String, String> content) {
        // Offline records are stored immediately instead of being queued for the network.
        if (!GADCNetWork.isConnected(context)) {
            GADCLog.i("current network is unconnected, write content into file.");
            writeIntoFileFailed(context, content);
            return;
        }
        GADCThreadPool.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doUploadSingleContent(context, content);
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * Builds the body as key=value pairs joined by "&" in map iteration order, so {a=1,
     * extra_data={"x":1}} becomes a=1&extra_data=%7B%22x%22%3A1%7D. Only extra_data and base_data
     * are URL-encoded; every other value is appended raw, and a null value appears as the text
     * "null".
     */
    private static boolean doUploadSingleContent(final Context context, Map<String, String> content) {
        final StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> item : content.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append("&");
            }
            String key = item.getKey();
            sb.append(key).append("=");
            if (key.equals("extra_data") || key.equals("base_data")) {
                try {
                    sb.append(URLEncoder.encode(String.valueOf(item.getValue()), CHARSET));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported on Android, so this fallback to the raw value is
                    // not expected to run.
                    sb.append(item.getValue());
                }
            } else {
                sb.append(item.getValue());
            }
        }

        try {
            URL url = new URL(HOST_CONTENT);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            // Only HTTPS connections get the custom socket factory and a hostname verifier built
            // for beacon.example.
            if (httpURLConnection instanceof HttpsURLConnection) {
                SSLSocketFactory sslSocketFactory = GADCSSLContext.createSSLSocketFactory();
                // A null factory returns before anything is sent; the record is written to file
                // first so it is kept.
                if (sslSocketFactory == null) {
                    GADCLog.e("sslSocketFactory is null...");
                    writeIntoFileFailed(context, content);
                    return false;
                }
                ((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(sslSocketFactory);
                ((HttpsURLConnection) httpURLConnection).setHostnameVerifier( new GADCSafeHostVerifier(new String[]{"beacon.example"}) );
            }

            httpURLConnection.setReadTimeout(TIME_OUT);
            httpURLConnection.setConnectTimeout(TIME_OUT);
            httpURLConnection.setDoInput(true); // 允许输入流
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false); // 不允许使用缓存
            httpURLConnection.setRequestMethod("POST"); // 请求方式
            httpURLConnection.setRequestProperty("Charset", CHARSET); // 设置编码
            httpURLConnection.setRequestProperty("Connection", "keep-alive");
            httpURLConnection.setRequestProperty("Accept", "*/*");
            httpURLConnection.setRequestProperty("Content-Type", FORM_CONTENT_TYPE);

            DataOutputStream ds = new DataOutputStream(httpURLConnection.getOutputStream());
            ds.write(sb.toString().getBytes(CHARSET));
            ds.flush();

            // Any status other than 200 skips parsing and falls through to storing the record.
            int res = httpURLConnection.getResponseCode();
            if (res == 200) {
                UploadSuccessBean success = parseUploadBean(httpURLConnection.getInputStream());
                // Only a reply code of 0 counts as delivered; any other code, including the -1
                // that parseUploadBean returns on bad JSON, leads to the record being stored.
                if (success.code == 0) {
                    GADCLog.i("content upload success");
                    return true;
                } else {
                    GADCLog.e("content upload success " + success.msg);
                }
            }
        } catch (MalformedURLException e) {
            GADCLog.e(e, "upload content error.");
        } catch (Exception e) {
            GADCLog.e(e, "upload content error.");
        }
        // Reached after a non-200 status, a nonzero reply code or any exception, so undelivered
        // content is kept on disk.
        writeIntoFileFailed(context, content);
        return false;
    }

    /**
     * Converts the map with GADCMap2Json and appends it through GADCFile; a failure here is only
     * logged, so the record is then lost.
     */
    private static void writeIntoFileFailed(Context context, Map<String, String> content) {
        try {
            GADCFile.write(context, GADCMap2Json.mapS2Json(content));
        } catch (Exception e) {
            GADCLog.e(e, "write new line into file error in writeIntoFileFailed");
        }
    }

    /**
     * 同步上传文件，并删除该文件，多线程上传时需加锁。
     */
    private static synchronized boolean doUploadFile(File file) {
        // The CRLF line end and the "--" prefix are the delimiters that multipart/form-data
        // requires around each part.
        String end = "\r\n";
        String twoHyphens = "--";
        // A random upper-cased UUID serves as the boundary, which makes it unlikely to occur
        // inside the zip bytes; the same value goes into the Content-Type header and the body.
        String boundary = UUID.randomUUID().toString().toUpperCase();
        try {
            URL url = new URL(HOST_FILE);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            if (httpURLConnection instanceof HttpsURLConnection) {
                SSLSocketFactory sslSocketFactory = GADCSSLContext.createSSLSocketFactory();
                // Unlike the single-record path, nothing is copied here; the file simply stays on
                // disk.
                if (sslSocketFactory == null) {
                    GADCLog.e("sslSocketFactory is null...");
                    return false;
                }
                ((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(sslSocketFactory);
                ((HttpsURLConnection) httpURLConnection).setHostnameVerifier( new GADCSafeHostVerifier(new String[]{"beacon.example"}) );

            }

            httpURLConnection.setReadTimeout(TIME_OUT);
            httpURLConnection.setConnectTimeout(TIME_OUT);
            httpURLConnection.setDoInput(true); // 允许输入流
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false); // 不允许使用缓存
            httpURLConnection.setRequestMethod("POST"); // 请求方式
            httpURLConnection.setRequestProperty("Charset", CHARSET); // 设置编码
            httpURLConnection.setRequestProperty("Connection", "keep-alive");
            httpURLConnection.setRequestProperty("Accept", "*/*");
            httpURLConnection.setRequestProperty("Content-Type", FILE_CONTENT_TYPE + ";boundary=" + boundary);

            /**
             * 当文件不为空时执行上传
             */
            if (file != null && file.exists()) {
                /**
                 * 文件上传的http请求
                 */
                OutputStream outputSteam = httpURLConnection.getOutputStream();
                DataOutputStream dos = new DataOutputStream(outputSteam);

                StringBuffer sb = new StringBuffer();

                // The part header is "--BOUNDARY", then Content-Disposition naming the field
                // dmfile with filename file.zip, then Content-Type; the empty line after it
                // separates the headers from the raw bytes.
                sb.append(twoHyphens).append(boundary).append(end);
                sb.append("Content-Disposition: form-data; name=\"dmfile\"; filename=\"" + "file.zip" + "\"");
                sb.append(end);
                sb.append("Content-Type: application/zip; charset=UTF-8");
                sb.append(end);
                sb.append(end);
                dos.write(sb.toString().getBytes());


                /**
                 * 这里重点注意：
                 * name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
                 * filename是文件的名字，包含后缀名的 比如:abc.png
                 */

                InputStream is = new FileInputStream(file);
                // The file is streamed in 1024-byte chunks, and the finally block closes the input
                // even if a write to the connection throws.
                byte[] bytes = new byte[1024];
                int len = 0;
                try {
                    while ((len = is.read(bytes)) != -1) {
                        dos.write(bytes, 0, len);
                    }
                } finally {
                    is.close();
                }

                // A CRLF ends the file data, and then "--BOUNDARY--" with CRLF closes the
                // multipart body.
                dos.write(end.getBytes());
                byte[] end_data = (twoHyphens + boundary + twoHyphens + end).getBytes();
                dos.write(end_data);
                dos.flush();
                /**
                 * 获取响应码 200=成功
                 * 当响应成功，获取响应的流
                 */
                int res = httpURLConnection.getResponseCode();
                if (res == 200) {
                    UploadSuccessBean success = parseUploadBean(httpURLConnection.getInputStream());
                    // Deleting only after code 0 keeps the file for a later attempt on any other
                    // outcome.
                    if (success.code == 0) {
                        // 文件上传成功才删除
                        file.delete();
                        GADCLog.i("【" + file.getAbsolutePath() + "】upload success");
                        return true;
                    } else {
                        GADCLog.e("【" + file.getAbsolutePath() + "】upload success" + success.msg);
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } catch (MalformedURLException e) {
            GADCLog.e(e, "upload file【 " + file.getAbsolutePath() + "】error.");
        } catch (Exception e) {
            GADCLog.e(e, "upload file【 " + file.getAbsolutePath() + "】error.");
        }
        // Reached when the file is null or missing, in which case no request body is sent, or
        // after an exception.
        return false;
    }

    /**
     * Reads the whole reply line by line into one string and parses it as JSON. A reply without a
     * "code" field yields 0 from optInt and therefore counts as success.
     */
    private static UploadSuccessBean parseUploadBean(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, CHARSET));
        String temp;
        StringBuilder builder = new StringBuilder();
        while (null != (temp = reader.readLine())) {
            builder.append(temp).append("\n");
        }
        try {
            JSONObject jsonObject = new JSONObject(builder.toString());
            return new UploadSuccessBean(jsonObject.optInt("code"), jsonObject.optString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unparsable JSON yields code -1, which both callers treat as failure.
        return new UploadSuccessBean(-1, "failed");
    }

    /**
     * Holds the server's reply: code is 0 on success, and msg carries the server's text, which is
     * logged on failure.
     */
    public static class UploadSuccessBean implements Serializable {
        public int code;
        public String msg;

        public UploadSuccessBean(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

}
