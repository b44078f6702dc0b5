/*
 * Reads asset files from a Context's AssetManager, either as one string or copied to a destination
 * path through FileUtil.
 */
package com.evdelix.union.dl_common.common;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * description：asset工具类
 */

public class AssetsUtil {

    public static String readAssetsFile(Context context,String fileName){
        StringBuilder content = new StringBuilder();
        try (InputStream inputStream = context.getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {

            String s;
            // readLine strips line terminators, so a multi-line asset comes back joined with no
            // separators between lines.
            while ((s = reader.readLine()) != null){
                content.append(s);
            }
        }catch(IOException e){
            e.printStackTrace();
        }
        return content.toString();
    }

    public static boolean copyFileWithAssets(Context context, String from, String to){
        boolean isSuccess = false;
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(from);
            isSuccess = FileUtil.copyFileWithStream(inputStream,to);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }


}
