/*
 * Downloads one image URL on a worker thread, decodes it into a Bitmap and writes it as a PNG into
 * a subfolder of the app's files directory, naming the file from SecretHelper.md5Simple of the URL
 * plus the URL's suffix. download writes into "skins", and when an emitter was given it reports
 * the saved file's absolute path or the exception, so the work can sit inside an RxJava Single.
 * downloadSplash writes into the splash folder: it skips the network when the file for the current
 * URL is already there, and otherwise empties the folder before fetching.
 */
package com.dorsara.mobile.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.dorsara.assistlib.common.SecretHelper;

import io.reactivex.SingleEmitter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @description: 联网获取皮肤相关图片
 **/
public class NetImageDownloader {
    /**
     * Name of the subfolder under getFilesDir that downloadSplash reads, clears and writes.
     */
    public final static String SPLASH_IMAGE = "splash";
    /**
     * Timeouts are in milliseconds: 5 s to connect and 20 s to read.
     */
    private final static int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000;
    private final static int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000;
    private Context context;
    private String netImageUrl;
    /**
     * Gets the saved path through onSuccess or the failure through onError. It is null after the
     * two-argument constructor, so every use checks for null first.
     */
    private SingleEmitter<String> emitter;

    public NetImageDownloader(Context context, String netImageUrl, SingleEmitter<String> emitter) {
        this.context = context;
        this.netImageUrl = netImageUrl;
        this.emitter = emitter;
    }

    public NetImageDownloader(Context context, String netImageUrl) {
        this.context = context;
        this.netImageUrl = netImageUrl;
    }

    /**
     * 获取网络图片
     */
    @WorkerThread
    public void download() {
        // Android throws NetworkOnMainThreadException for a network call on the main thread, so
        // callers must run this elsewhere.
        try {
            URL url = new URL(netImageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
            conn.setReadTimeout(DEFAULT_HTTP_READ_TIMEOUT);
            // Only 2xx responses go on. Any other status is reported to the emitter as an error.
            if (conn.getResponseCode() / 100 != 2) {
                if (emitter != null) {
                    emitter.onError(new IOException("HTTP " + conn.getResponseCode()));
                }
                return;
            }
            InputStream inputStream = conn.getInputStream();
            // decodeStream returns null when it cannot decode. Whatever the stream still yields is
            // then read into a byte array and decoded again, and bitmap stays null if that fails
            // too.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap == null) {
                byte[] data = readStream(inputStream);
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            // The stream and connection are closed before saving because the bitmap is already
            // held in memory.
            inputStream.close();
            conn.disconnect();
            saveFile("skins", bitmap, SecretHelper.md5Simple(netImageUrl), checkSuffix(netImageUrl));
        } catch (IOException e) {
            if (emitter != null) {
                emitter.onError(e);
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (emitter != null) {
                emitter.onError(e);
            }
            e.printStackTrace();
        }
    }

    /**
     * 专门下载splash
     */
    @WorkerThread
    public void downloadSplash() {
        // An empty or null URL means there is no splash, so any cached one is removed.
        if (TextUtils.isEmpty(netImageUrl)) {
            delete(SPLASH_IMAGE);
            return;
        }
        String fileName = SecretHelper.md5Simple(netImageUrl);
        // The file for this URL is already cached, so nothing is fetched and the emitter is not
        // called.
        if (isExit(SPLASH_IMAGE, fileName + checkSuffix(netImageUrl))) {
            return;
        }
        // The old splash is removed before fetching, so a failed download leaves the folder empty.
        delete(SPLASH_IMAGE);
        try {
            URL url = new URL(netImageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
            conn.setReadTimeout(DEFAULT_HTTP_READ_TIMEOUT);
            // A non-2xx status returns silently, leaving the folder empty.
            if (conn.getResponseCode() / 100 != 2) {
                return;
            }
            InputStream inputStream = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap == null) {
                byte[] data = readStream(inputStream);
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            inputStream.close();
            conn.disconnect();
            saveFile(SPLASH_IMAGE, bitmap, fileName, checkSuffix(netImageUrl));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Failures such as a null bitmap clear the folder again, which removes the file that
            // saveFile opened before compress threw.
            delete(SPLASH_IMAGE);
            e.printStackTrace();
        }
    }


    /**
     * 获取url后缀
     */
    String checkSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return ".jpg";
        }
        if (url.lastIndexOf(".") < url.lastIndexOf("/")) {
            return ".jpg";
        }
        return url.substring(url.lastIndexOf("."), url.length());
    }

    /**
     * 保存bitmap图片
     */
    @WorkerThread
    private void saveFile(String typePath, Bitmap bitmap, String fileName, String suffix) {
        BufferedOutputStream bos = null;
        try {
            // mkdirs creates the subfolder under the app-private files directory the first time.
            File filePath = new File(context.getFilesDir(), typePath);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            File file = new File(filePath, fileName + suffix);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // The output is always PNG, whatever suffix is in the name. PNG is lossless, so the
            // quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            if (emitter != null) {
                emitter.onSuccess(file.getAbsolutePath());
            }
        } catch (FileNotFoundException e) {
            if (emitter != null) {
                emitter.onError(e);
            }
            e.printStackTrace();
        } catch (IOException e) {
            if (emitter != null) {
                emitter.onError(e);
            }
            e.printStackTrace();
        } finally {
            // Closing the buffered stream also closes the FileOutputStream inside it.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Copies the stream in 1 KB chunks until read returns -1, then closes the input stream itself.
     */
    private byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        byteArrayOutputStream.close();
        inputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Returns true only if dirName is an existing directory with a direct entry whose name exactly
     * and case-sensitively equals fileName.
     */
    private boolean isExit(String dirName, String fileName) {
        File file = new File(context.getFilesDir(), dirName);
        if (!file.exists() || file.isFile()) {
            return false;
        }
        boolean exit = false;
        String[] existFileNames = file.list();
        for (String existFileName : existFileNames) {
            if (fileName.equals(existFileName)) {
                exit = true;
                break;
            }
        }
        return exit;
    }

    /**
     * Deletes each direct entry. listFiles returns null when the directory is missing, which the
     * guard handles, and File.delete does not remove a directory that still has contents.
     */
    private void delete(String dirName) {
        File[] files = new File(context.getFilesDir(), dirName).listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
