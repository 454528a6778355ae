/*
 * Loads, caches, downloads and renders images for the app's screens. getThumbnail first looks for
 * a "thumb_"-prefixed copy of the URL's last path segment in the app's external Downloads folder
 * and shows it; otherwise loadThumbnail fetches it through the shared Volley ImageLoader, and
 * saveThumbnail writes it back as PNG. downloadThumbnail uses the same fetch-and-save path but
 * names files by image id under Constants.MEDIA_PATH_THUMBS. The remaining static helpers parse
 * file names, delete directory trees, publish a bitmap to MediaStore, and draw a view or a block
 * of text into a bitmap.
 */
package com.telnero.Rohani_Ilaj_Istikhara.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClick;
import com.telnero.Rohani_Ilaj_Istikhara.models.CategoryImage;
import com.telnero.Rohani_Ilaj_Istikhara.services.VolleySingleton;
import com.rey.material.widget.ProgressView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class Thumbnail {

    private static final String LOG_TAG = "Thumbnail";
    /**
     * Static and shared by every caller; getThumbnail overwrites it on each call, so it holds only
     * the listener from the latest call.
     */
    public static onClick click;

    private static void makeDirs(String path) {
        File dirs = new File(path);
        if (!dirs.isDirectory())
            dirs.mkdirs();
    }

    public static String getThumbnailPath(Context context, String url) {

        File dirs = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        String name = "thumb_" + getFilenameFromUrl(url);
        File file = new File(dirs, name);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * Each call hands its own click to loadThumbnail, so with overlapping calls each listener is
     * told of its own completion.
     */
    public static void getThumbnail(final Context context, final String url, final ImageView
            imageView, final onClick click) {

        // This assignment only updates the shared static field; completion is reported through the
        // click parameter passed down below.
        Thumbnail.click = click;

        //Create Thumbnails Directory if it does not exist
        File dirs = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        if (!dirs.isDirectory())
            dirs.mkdirs();

        String name = "thumb_" + getFilenameFromUrl(url);

        File file = new File(dirs, name);

        if (file.exists()) {
            FileInputStream ins = null;
            try {
                ins = new FileInputStream(file);
                Drawable thumb = Drawable.createFromStream(ins, null);
                imageView.setImageDrawable(thumb);
                if (click != null)
                    click.onDownloadComplete(0, true);
            } catch (FileNotFoundException e) {
                // If the file vanishes between the exists check and opening it, a network fetch is
                // tried instead.
                loadThumbnail(context, imageView, url, file, click);
            } finally {
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Thumbnail Load Stream Closure Exception", e);
                    }
                }
            }
        } else {

            loadThumbnail(context, imageView, url, file, click);
        }

    }

    /**
     * Does nothing when offline, so neither the image nor click is updated in that case. On a
     * successful fetch the bitmap is saved to file before it is displayed and click is told; on
     * error only the fallback icon is set and click is not called.
     */
    private static void loadThumbnail(final Context context, final ImageView imageView, String imageUrl, final File file, final onClick click) {
        if (Common.isOnline(context)) {
            ImageLoader il = VolleySingleton.getInstance(context).getImageLoader();
            il.get(imageUrl, new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap bm = response.getBitmap();
                    // A null bitmap can arrive in an immediate response before the real load
                    // finishes; only a non-null bitmap is saved and shown.
                    if (bm != null) {
                        saveThumbnail(context, file, bm);
                        imageView.setImageBitmap(bm);
                        if (click != null)
                            click.onDownloadComplete(0, true);
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon));
                }
            });
        }
    }

    public static void downloadThumbnail(final Context context, CategoryImage image, final ProgressView view) {

        // Named by image id, e.g. id 42 gives "thumb_42.jpg", so getThumbnailPath, which builds
        // names from the URL, does not find these files.
        String thumb = "thumb_" + image.getId() + ".jpg";
        makeDirs(Constants.MEDIA_PATH_THUMBS);
        final File file = new File(Constants.MEDIA_PATH_THUMBS, thumb);
        if (Common.isOnline(context)) {
            // The progress view is shown only when a request is actually sent and is hidden again
            // on success or error.
            if (view != null)
                view.setVisibility(View.VISIBLE);
            ImageLoader il = VolleySingleton.getInstance(context).getImageLoader();

            il.get(image.getImageUrl(), new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response,
                                       boolean isImmediate) {
                    Bitmap bm = response.getBitmap();
                    if (bm != null) {
                        saveThumbnail(context, file, bm);
                        Toast.makeText(context, "Downloading complete", Toast.LENGTH_LONG).show();
                        if (view != null)
                            view.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (view != null)
                        view.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Writes PNG bytes regardless of the file's extension; failures are logged and the file may be
     * left partly written.
     */
    private static void saveThumbnail(Context context, File file, Bitmap bm) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Thumbnail Save Exception", e);
                }
            }
            // Runs after every save attempt, successful or not, emptying the whole Volley request
            // cache.
            VolleySingleton.getInstance(context).getRequestQueue().getCache().clear();
        }
    }

    /**
     * Recursive depth-first delete: children are removed before their parent, and the first failed
     * delete stops the walk and returns false. A plain file is deleted directly.
     */
    public static boolean deleteDirs(String dirs) {
        File dir = new File(dirs);

        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirs(dir + "/" + children[i]);
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();

    }

    public static String getFilenameFromUrl(String url) {
        if (url != null) {
            // With no '/', x is -1 and the whole string is returned; a trailing '/' yields an
            // empty name.
            int x = url.lastIndexOf('/');
            return url.substring(x + 1, url.length());
        }
        throw new NullPointerException("URL Connot be null");
    }

    public static String getFilenameWithoutExtension(String fileName) {
        if (fileName != null) {
            // Cuts at the last dot, so "a.b.jpg" gives "a.b"; a name without a dot makes x -1 and
            // substring throws.
            int x = fileName.lastIndexOf('.');
            return fileName.substring(0, x);
        }
        throw new NullPointerException("fileName Connot be null");
    }

    public static String getImagePath(Context inContext, Bitmap inImage, String title) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage returns the new content URI as a string, or null if the image could not be
        // stored.
        return MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, title, null);
    }

    /**
     * A view that has not been laid out has width or height 0, and createBitmap throws for that
     * size.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(bitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return bitmap;
    }


    @SuppressLint("ResourceAsColor")
    public static Bitmap drawText(String text, AppCompatActivity thisActivity) {

        DisplayMetrics metrics = new DisplayMetrics();
        thisActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // A reported width of 0 falls back to 600 px; otherwise 20 px is trimmed, e.g. 1080
        // becomes 1060.
        if (width != 0) {
            width -= 20;
        } else {
            width = 600;
        }

        TextPaint tp = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        tp.setStyle(Paint.Style.FILL);
        tp.setColor(thisActivity.getResources().getColor(R.color.colorPrimaryDark));
        tp.setTextSize(35);
        tp.setFakeBoldText(true);

        // Text wraps to a further 20 px less than the bitmap, e.g. 1040 px inside a 1060 px
        // bitmap, and the layout's height sets the bitmap height.
        StaticLayout sl = new StaticLayout(text, tp, width - 20, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        // RGB_565 has no alpha channel, so the white fill below is the opaque background the text
        // is drawn on.
        Bitmap bitmap = Bitmap.createBitmap(width, sl.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        painter.setStyle(Paint.Style.FILL);
        //Set background color
        painter.setColor(Color.WHITE);
        //draw background
        c.drawPaint(painter);

        // write text
        c.save();
        c.translate(0, 0);
        sl.draw(c);
        c.restore();

        return bitmap;
    }
}
