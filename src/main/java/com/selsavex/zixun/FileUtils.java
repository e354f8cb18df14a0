package com.selsavex.zixun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text files in the app's private files, assets and the cache directory.
 */
public class FileUtils {

    /** The file's text, "" when there is no such file (the post editor reads "" as no draft). */
    public static String readFile(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return "";
        }
        try {
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeStringToFile(Context context, String text, String name) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(context.getFilesDir(), name));
            out.write(text == null ? new byte[0] : text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            CloseUtils.closeQuietly(out);
        }
    }

    public static boolean deleteFile(Context context, String name) {
        return new File(context.getFilesDir(), name).delete();
    }

    public static String readAssetFile(Context context, String name) {
        try {
            return readStream(context.getAssets().open(name));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A new empty picture file NAME.jpg under the app's pictures folder, for the camera to write
     * into; null when it cannot be made.
     */
    public static File createImageFile(String name) {
        File dir = new File(getCacheDirectory(), "Pictures");
        File file = new File(dir, name + ".jpg");
        try {
            if ((dir.isDirectory() || dir.mkdirs()) && (file.exists() || file.createNewFile())) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The file NAME under the app's pictures folder (the folder is made if missing), for the camera to write into. */
    public static File getSaveFile(String name) {
        File dir = new File(getCacheDirectory(), "Pictures");
        dir.mkdirs();
        return new File(dir, name);
    }

    /** Adds the picture at PATH to the phone's album (the media store) so galleries list it. */
    public static void saveToAlbum(Context context, String path) throws IOException {
        File file = new File(path);
        android.provider.MediaStore.Images.Media.insertImage(context.getContentResolver(),
                file.getAbsolutePath(), file.getName(), null);
    }

    public static String getCacheDirectory() {
        File dir = MyApp.getAppContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = MyApp.getAppContext().getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** The folder {@code name} under the cache directory, made when missing. */
    public static File getCacheSubDirectory(String name) {
        File dir = new File(getCacheDirectory(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Writes the picture as a JPEG of at most about {@code maxKb} kilobytes (lower quality until it fits) into dir. */
    public static File saveBitmapAsJpeg(File dir, Bitmap bitmap, int maxKb) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            out.writeTo(fos);
        } finally {
            CloseUtils.closeQuietly(fos);
        }
        return file;
    }

    /** The drawable resource as a JPEG of at most about {@code maxKb} kilobytes in the cache; its path, or null. */
    public static String saveResourceAsFile(Context context, int resId, int maxKb) {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            return saveBitmapAsJpeg(getCacheSubDirectory("temp"), bitmap, maxKb).getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            CloseUtils.closeQuietly(in);
        }
    }
}
