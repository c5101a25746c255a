package com.lansato.sip.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads pushed pictures into the WRT_FILE cache on external storage (file name: MD5 of the URL
 * plus ".jpg") and loads them, scaled down, into image views.
 */
public class ImageUtil {
    /**
     * LoadImageTask type of advert pictures (WRT_FILE/advert/pictures, as PushMsgManager saves
     * them); type 1 is notice pictures (WRT_FILE/notice/pictures, as PushDetailActivity opens them).
     */
    private static final int TYPE_ADVERT = 2;

    /**
     * Saves the picture at urlPath into dirPath (a folder path ending in "/") unless it is already
     * there; a null dirPath (no external storage) saves nothing. Blocks: call off the main thread.
     * Returns the file, or null when nothing was saved.
     */
    public static File downImage(Context context, String dirPath, String urlPath) {
        if (dirPath == null || urlPath == null || urlPath.length() == 0) {
            return null;
        }
        File file = new File(dirPath, MD5.encode(urlPath) + ".jpg");
        if (file.exists() && file.length() > 0) {
            return file;
        }
        File part = new File(dirPath, file.getName() + ".part");
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(urlPath).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return part.renameTo(file) ? file : null;
        } catch (Exception e) {
            e.printStackTrace();
            part.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Decodes file so that neither side is needlessly larger than maxWidth x maxHeight. */
    private static Bitmap decode(File file, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (maxWidth > 0 && maxHeight > 0
                && (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * execute(url, maxWidth, maxHeight): takes the picture from the cache of its type, downloading
     * it first when missing (into the app's cache dir when there is no external storage), and
     * shows it in the image view. Leaves the view as it is when the picture cannot be had.
     */
    public static class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
        private final Context context;
        private final ImageView imageView;
        private final int type;

        public LoadImageTask(Context context, ImageView imageView, int type) {
            this.context = context;
            this.imageView = imageView;
            this.type = type;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            String url = (String) params[0];
            int width = params.length > 1 ? (Integer) params[1] : 0;
            int height = params.length > 2 ? (Integer) params[2] : 0;
            String folder = type == TYPE_ADVERT ? "/WRT_FILE/advert/pictures/" : "/WRT_FILE/notice/pictures/";
            String dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    ? Environment.getExternalStorageDirectory().getAbsolutePath() + folder
                    : context.getCacheDir().getAbsolutePath() + folder;
            File file = downImage(context, dir, url);
            return file == null ? null : decode(file, width, height);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
