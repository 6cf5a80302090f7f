/*
 * Stores event records on internal storage and batches them into zip files for upload. Both write
 * and traverseToZipAndUpload are synchronized on the class, so no line can be appended between the
 * data file being copied and being deleted, which would lose it.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Records are appended, one JSON object a line, to the data file in the app's files folder.
 * traverseToZipAndUpload zips what was written and hands every zip in the folder to GADCUploader,
 * which deletes a zip once the server took it.
 */
public class GADCFile {

    private static final String DIR = "gadc";
    private static final String DATA_FILE = "gadc_data.txt";

    public static File getDir(Context context) {
        // The folder is created on demand, so callers need no setup step.
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static synchronized void write(Context context, String line) {
        try {
            // Opened in append mode and closed after each line, so every record is on file before
            // the call returns.
            FileWriter writer = new FileWriter(new File(getDir(context), DATA_FILE), true);
            writer.write(line);
            writer.write("\n");
            writer.close();
        } catch (Exception e) {
            GADCLog.e(e, "write data file error.");
        }
    }

    public static synchronized void traverseToZipAndUpload(Context context) {
        File dir = getDir(context);
        File data = new File(dir, DATA_FILE);
        // length() is 0 for a missing file too, so an absent or empty data file makes no zip.
        if (data.length() > 0) {
            // Named by the current millisecond, so separate batches do not overwrite each other.
            File zip = new File(dir, "gadc_" + System.currentTimeMillis() + ".zip");
            try {
                ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
                zos.putNextEntry(new ZipEntry(DATA_FILE));
                InputStream is = new FileInputStream(data);
                byte[] bytes = new byte[1024];
                int len;
                while ((len = is.read(bytes)) != -1) {
                    zos.write(bytes, 0, len);
                }
                is.close();
                zos.closeEntry();
                zos.close();
                // The data file is removed only after the zip is fully written, and new records
                // then start a fresh file.
                data.delete();
            } catch (Exception e) {
                GADCLog.e(e, "zip data file error.");
                // On failure the partial zip is removed and the data file is kept, to be zipped on
                // the next call.
                zip.delete();
            }
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Every zip in the folder is offered, including ones left by earlier failed uploads, not
        // just the one made now.
        for (File file : files) {
            if (file.getName().endsWith(".zip")) {
                GADCUploader.uploadFile(context, file);
            }
        }
    }
}
