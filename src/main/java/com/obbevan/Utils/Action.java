/*
 * Performs one of three things with the image in a post's ImageView: shares it through a chooser,
 * saves it to the device's media store under the post title, or sets it as the wallpaper after a
 * confirmation dialog. A caller first picks the operation with setAction and then calls run. The
 * choice is kept in mAction between those calls, so run throws a NullPointerException if setAction
 * was never called. run casts its Object argument to ImageView for each handled case, so callers
 * must pass an ImageView.
 */
package com.obbevan.Utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbevan.Model.Post;
import com.obbevan.R;

import java.io.File;
import java.io.FileOutputStream;

public class Action {

    private Context mContext;
    /**
     * Read by every run call, so one setAction can serve repeated runs until it is changed.
     */
    private Actions mAction;

    public enum Actions {
        INIT,SHAREPHOTO, DOWNLOADPHOTO, SETWALLPAPER
    }

    public Action(Context context){
        mContext = context;
    }

    public void setAction(Actions action){
        mAction = action;
    }

    /**
     * post is read only by the download case; INIT matches no case, so run does nothing for it.
     */
    public void run(Post post, Object object){
        switch (mAction){
            case SHAREPHOTO:
                shareAction((ImageView) object);
                break;
            case DOWNLOADPHOTO:
                downloadPhotoAction(post, (ImageView) object);
                break;
            case SETWALLPAPER:
                setWallpaperAction((ImageView) object);
                break;
        }
    }

    /**
     * Writes the view's drawing cache to one fixed file so the chooser can be given a file URI.
     * Every share overwrites the same image.jpg. If the write fails, the error is printed and no
     * intent is sent.
     */
    private void shareAction(ImageView imageView){
        // With the cache enabled, getDrawingCache returns a bitmap of the view as it is drawn on
        // screen, not the source image.
        imageView.setDrawingCacheEnabled(true);
        Bitmap bitMap = imageView.getDrawingCache();
        File root = Environment.getExternalStorageDirectory();
        File cachePath = new File(root.getAbsolutePath() + "/DCIM/Camera/image.jpg");
        try {
            // createNewFile returns false when the file already exists, but the stream below
            // truncates and rewrites it anyway.
            cachePath.createNewFile();
            FileOutputStream ostream = new FileOutputStream(cachePath);
            try {
                bitMap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            } finally {
                // Closing in finally releases the file handle even when compress throws.
                ostream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(cachePath));
        mContext.startActivity(Intent.createChooser(intent, "Share via"));
    }

    private void downloadPhotoAction(Post post, ImageView imageView){
        // The drawable must be a BitmapDrawable, or this cast throws ClassCastException.
        BitmapDrawable bitmapDrawable = ((BitmapDrawable) imageView.getDrawable());
        // insertImage returns the new image's URI string or null on failure, so the toast appears
        // only on success; the description is left null.
        if (MediaStore.Images.Media.insertImage(mContext.getContentResolver(),bitmapDrawable.getBitmap(), post.getTitle(),null) != null) {
            Toast.makeText(mContext, mContext.getString(R.string.storeimagetoast), Toast.LENGTH_LONG).show();
        }
    }

    private void setWallpaperAction(ImageView imageView){
        BitmapDrawable bitmapDrawable = ((BitmapDrawable) imageView.getDrawable());
        // Both values are final so the anonymous click listener can capture them; nothing is
        // written until the user confirms.
        final Bitmap bitmap = bitmapDrawable.getBitmap();
        final WallpaperManager manager = WallpaperManager.getInstance(mContext);

        new AlertDialogWrapper.Builder(mContext)
                .setTitle(R.string.setwallpaper)
                .setMessage(R.string.setwallpaperdialog)
                .setPositiveButton(R.string.positive_dialog_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // setBitmap can throw an IOException; it is caught and printed, and in
                            // that case the success toast is skipped.
                            manager.setBitmap(bitmap);
                            Toast.makeText(mContext, mContext.getString(R.string.setwallpapertoast), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.negative_dialog_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

}
