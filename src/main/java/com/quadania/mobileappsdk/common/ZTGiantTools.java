package com.quadania.mobileappsdk.common;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ZTGiantTools {

    /**
     * This SDK is the domestic build.
     */
    public static boolean isOverseas() {
        return false;
    }

    /**
     * The first line of the file at path (under external storage), or "" when there is none.
     */
    public static String readFromSDCard(String path) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(new File(Environment.getExternalStorageDirectory(), path)));
            String line = reader.readLine();
            reader.close();
            return line == null ? "" : line;
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeTOSDCard(String dir, String fileName, String content) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        FileWriter writer = new FileWriter(new File(folder, fileName));
        writer.write(content);
        writer.close();
    }
}
