/*
 * Loads, rotates, scales, clips and compresses bitmaps taken from content URIs, file paths and
 * byte arrays, and removes images from the device's MediaStore gallery. The loaders decode a
 * bitmap and then pass a second, unread stream over the same image to rotateBitmapByExif, which
 * reads the EXIF orientation and turns the bitmap upright. getScaledBitmap pairs a bounds-only
 * decode with calculateInSampleSize to subsample large images. Every gallery deletion ends in
 * deleteMatchingGalleryImages, which queries image IDs with a selection and deletes each row
 * through its ID URI. getOutputMediaFileUri builds the URI that getIntentForFullPicture hands to a
 * camera app.
 */
package com.galvoria.client.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;
import androidx.exifinterface.media.ExifInterface;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.logging.BringgLog;
import evlaria.util.CompressUtil;
import evlaria.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /**
     * Fixed file name inside the app's external image directory; getOutputMediaFileUri uses it as
     * the output URI below API 24.
     */
    public static final String TEMP_IMAGE_FILE = "pic.jpg";

    /**
     * Deletes the external MediaStore images that match whereQuery and selectionArgs; a null
     * whereQuery selects all rows of the collection. Any Throwable from the query or the deletes
     * is caught and logged, so callers get no failure signal.
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public static void deleteMatchingGalleryImages(@NonNull Context context,
                                                   @Nullable String whereQuery,
                                                   @Nullable String[] selectionArgs) {
        // Below Android 10 the storage permission is required to delete gallery images
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && PermissionChecker.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PermissionChecker.PERMISSION_GRANTED) {
            // Below API 29 without the storage permission, the method logs and returns before any
            // query is made.
            BringgLog.error("ImageUtil", "error clearing images from gallery - storage permission not granted");
            return;
        }

        // Only the _ID column is fetched, because each row is deleted through its own ID URI
        // rather than through a bulk selection.
        String[] thumbColumns = { MediaStore.Images.Media._ID };
        ContentResolver cr = context.getContentResolver();

        // try-with-resources closes the cursor even when a delete throws partway through the loop.
        try (Cursor thumbCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, thumbColumns, whereQuery, selectionArgs, null)) {
            if (thumbCursor != null) {
                int deletedImages = 0;

                if (thumbCursor.moveToFirst()) {
                    while (!thumbCursor.isAfterLast()) {
                        // getColumnIndexOrThrow throws IllegalArgumentException if the column is
                        // absent; the catch below logs it and ends the loop.
                        int idColumnIndex = thumbCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                        long imageId = thumbCursor.getLong(idColumnIndex);
                        Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                        // delete returns the number of rows removed, usually 1, or 0 if the row
                        // has already gone. For example, 3 matched rows with one already removed
                        // elsewhere gives deletedImages = 2.
                        int rows = cr.delete(imageUri, null, null);
                        deletedImages += rows;
                        thumbCursor.moveToNext();
                    }
                }

                String description = "clearImageGallery deleted ["+deletedImages+"] images from the device";
                // The action is recorded even when nothing was deleted, but not when the query
                // returned no cursor.
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.delete_image, description);
            }
        } catch (Throwable e) {
            BringgLog.error("ImageUtil", "error deleting images from storage, error=" + Utils.stackTraceToString(e));
        }
    }

    /**
     * Rotate the bitmap based on the EXIF orientation tag read from the given stream
     *
     * @param bmp          original bitmap
     * @return rotated Bitmap
     */
    public static Bitmap rotateBitmapByExif(Bitmap bmp, InputStream imageInputStream) {
        // A null bitmap or null stream skips all work, and the bitmap is returned unchanged (null
        // stays null).
        if(bmp != null && imageInputStream != null) {
            try {
                // ExifInterface reads from the stream, so the caller must pass a stream positioned
                // at the start of the image; the loaders reopen or recreate the stream for this
                // reason.
                ExifInterface exifInterface = new ExifInterface(imageInputStream);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                int rotationAngle = 0;
                // Only the three pure rotation tags produce an angle. Flipped or transposed
                // orientations, and ORIENTATION_NORMAL (the default when the tag is missing),
                // leave the angle at 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotationAngle = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotationAngle = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotationAngle = 270;
                        break;
                }

                // Rotate the bitmap only when there is an angle
                if (rotationAngle != 0) {
                    if (rotationAngle != 0) {
                        int bmpWidth = bmp.getWidth();
                        int bmpHeight = bmp.getHeight();
                        Matrix matrix = new Matrix();
                        matrix.preRotate(rotationAngle);
                        // The rotated copy takes the rotated bounds; for example, a 4000x3000
                        // bitmap at 90 degrees becomes 3000x4000. The input bitmap is not recycled
                        // here.
                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, false);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                ActionMonitor.getInstance().onError("Rotation failed","Not enough memory");
            }
        }

        return bmp;
    }

    /**
     * Tries three decoders in order: photos-provider URIs are decoded from a content stream and
     * EXIF-rotated; other URIs are decoded from the file at their MediaStore DATA path; if that
     * yields nothing, they are decoded through a read-only file descriptor. The toast and null
     * return happen only after an OutOfMemoryError or FileNotFoundException; the other paths can
     * return null silently.
     */
    @SuppressWarnings("JavadocReference")
    @Nullable
    public static Bitmap loadBitmapFromUri(@NonNull Context context, @NonNull Uri contentUri) {
        InputStream in = null;

        try {
            Bitmap bitmap = null;
            ContentResolver resolver = context.getContentResolver();
            // URIs with this prefix always return from this branch, even when decoding gave null,
            // and never reach the path or descriptor lookups.
            if(contentUri.toString().startsWith("content://com.google.android.apps.photos.content") && resolver != null){
                in = resolver.openInputStream(contentUri);
                if(in != null){
                    // decodeStream consumes the stream, so it is closed and a fresh one is opened
                    // for the EXIF read; the finally block closes that second stream.
                    bitmap = BitmapFactory.decodeStream(in);
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    in = resolver.openInputStream(contentUri);
                    bitmap = ImageUtil.rotateBitmapByExif(bitmap, in);
                }

                return bitmap;
            }

            // getRealPathFromUri queries through the application's resolver, not the one from the
            // context passed in.
            String realPath = getRealPathFromUri(contentUri);
            if(realPath != null) {
                bitmap = BitmapFactory.decodeFile(realPath);
            }

            // A decoded bitmap, or having no resolver, ends here; only a failed file decode falls
            // through to the descriptor. Bitmaps from the path and descriptor routes are not
            // EXIF-rotated.
            if(bitmap != null || resolver == null) {
                return bitmap;
            }

            // openFileDescriptor throws FileNotFoundException when the URI can't be opened, which
            // leads to the toast below.
            ParcelFileDescriptor parcelFileDescriptor = resolver.openFileDescriptor(contentUri, "r");
            bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        } catch (OutOfMemoryError | FileNotFoundException e) {
            ActionMonitor.getInstance().onError("ImageUtil", e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        ToastUtil.showToast(context, BringgResources.INSTANCE.getString(R.string.compress_image_failed), Toast.LENGTH_LONG);
        return null;
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, only fills outWidth and
     * outHeight; the second decodes pixels subsampled by the chosen inSampleSize.
     */
    @NonNull
    public static Bitmap getScaledBitmap(@NonNull byte[] byteArray, int reqWidth, int reqHeight) {
        Bitmap bmp;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
        // The two decode passes must stay in this order: calculateInSampleSize reads the bounds
        // written by the first pass, and inJustDecodeBounds must be reset before the real decode.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
        try {
            // The orientation is read from the original bytes, which still carry the EXIF data.
            try (ByteArrayInputStream in = new ByteArrayInputStream(byteArray)) {
                bmp = rotateBitmapByExif(bmp, in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * Doubles the sample size while halving both dimensions still leaves each at or above the
     * request. For example, 4000x3000 with a 1000x1000 request: halves are 2000x1500; at 1, both
     * are at least 1000, so the size becomes 2; at 2, 1500/2 = 750 < 1000, so it stops at 2,
     * giving 2000x1500. An image already within both bounds gets 1.
     */
    public static int calculateInSampleSize(@NonNull BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static void clearImageGallery(@NonNull Context context) {
        // Matches every external image whose stored file path contains this folder segment
        // anywhere, since % in LIKE stands for any run of characters.
        deleteMatchingGalleryImages(context, MediaStore.Images.Media.DATA + " like " + "'%/Bringg/%'", null);
    }

    /**
     * Returns the DATA column of the first row the URI resolves to, or null when there is no
     * cursor, no row, or a null value.
     */
    @SuppressWarnings("JavadocReference")
    @Nullable
    public static String getRealPathFromUri(@NonNull Uri contentUri) {
        String realPath = null;
        Cursor cursor = BringgApp.getInstance().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndex returns -1 when the column is absent; the IllegalStateException
                // that reading it can raise is logged as non-fatal and null is returned.
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                try {
                    realPath = cursor.getString(idx);
                } catch (IllegalStateException e) {
                    BringgLog.nonFatal(new Exception("failed to get real path from uri " + contentUri.getPath(), e));
                }
            }
            cursor.close();
        }
        return realPath;
    }

    /**
     * Deletes the file itself, then its MediaStore rows matched by exact DATA path, with the path
     * bound as a selection argument rather than placed in the SQL. A failed file delete is
     * reported, but the MediaStore deletion still runs.
     */
    public static void deleteImageFromGallery(@NonNull Context context, @Nullable String filePathToDelete) {
        if(filePathToDelete == null){
            BringgLog.error("ImageUtil", "error deleting images from gallery - photoPath is null");
            return;
        }

        File file = new File(filePathToDelete);
        if(file.exists()) {
            boolean fileDeleted = file.delete();
            if(fileDeleted == false) {
                ActionMonitor.getInstance().onError("Delete image from gallery",filePathToDelete);
            }
        }

        deleteMatchingGalleryImages(context,  MediaStore.Images.Media.DATA + " = ?",  new String[] {filePathToDelete});
    }

    public static File getAppExternalStorageImageDirectory() {
        // Points to a subfolder named after the app_name string inside the app-specific external
        // files directory; the folder is not created here.
        return new File(BringgApp.getInstance().getExternalFilesDir(null) + File.separator + BringgApp.getInstance().getResources().getString(R.string.app_name));
    }

    /**
     * @param bitmap - the bitmap to clip into the circle.
     * @param outerWidth - the width of the output bitmap.
     * @param outerHeight - the height of the output bitmap.
     * @return circular bitmap with a transparent background
     */
    public static Bitmap getCircledBitmap(@NonNull Bitmap bitmap, int outerWidth, int outerHeight) {

        // ARGB_8888 carries alpha, so everything outside the circle stays transparent.
        Bitmap output = Bitmap.createBitmap(outerWidth, outerHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, outerWidth, outerHeight);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // The radius is half the output width, so a non-square output gets a width-sized circle;
        // for example, 200x300 gives radius 100 centred at (100, 150).
        canvas.drawCircle(outerWidth / 2f, outerHeight / 2f, outerWidth / 2f, paint);
        // With SRC_IN, later drawing with this paint keeps source pixels only where the circle has
        // already set alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // scale the bitmap to fit the new inner circle.

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();

        // Each axis is scaled separately, which stretches other aspect ratios; for example,
        // 400x200 into 100x100 gives scales of 0.25 and 0.5.
        float scaleWidth = ((float) outerWidth) / width;
        float scaleHeight = ((float) outerHeight) / height;

        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

        // The scaled bitmap now matches the output size, so the same rect serves as both source
        // and destination and pixels are drawn one to one.
        canvas.drawBitmap(resizedBitmap, rect, rect, paint);
        // The scaled bitmap is recycled once its pixels have been drawn into output.
        resizedBitmap.recycle();

        return output;
    }

    /**
     * Loads the full bitmap through MediaStore, compresses it with CompressUtil and returns the
     * bytes without EXIF rotation. A null return means failure; each cause, including any
     * Throwable such as OutOfMemoryError, is reported with the URI.
     */
    @SuppressWarnings("UnusedReturnValue")
    @Nullable
    public static byte[] getCompressedImageBytes(@NonNull ContentResolver cr, @NonNull Uri uri) {
        byte[] imageBytes = null;
        try {
            // Get the bitmap from the uri.
            Bitmap rawBitmap = MediaStore.Images.Media.getBitmap(cr, uri);

            if (rawBitmap != null) {
                // Compress the bitmap.
                ByteArrayOutputStream compressedStream = CompressUtil.compress(rawBitmap);
                // A null stream from CompressUtil is treated as a failed compression, and
                // imageBytes stays null.
                if (compressedStream == null) {
                    String message = "error getting image from uri";
                    String details = "bitmap compression failed";
                    String errorMessage = message + ", uri=" + uri + " error=" + details;
                    ActionMonitor.getInstance().onError("ImageUtil", errorMessage);
                } else {
                    imageBytes = compressedStream.toByteArray();
                }
            } else {
                String message = "error getting image from uri";
                String details = "can't get bitmap from uri";
                String errorMessage = message + ", uri=" + uri + " error=" + details;
                ActionMonitor.getInstance().onError("ImageUtil", errorMessage);
            }
        } catch (Throwable e) {
            String message = "error getting image from uri";
            String details = Utils.stackTraceToString(e);
            String errorMessage = message + ", uri=" + uri + " error=" + details;
            ActionMonitor.getInstance().onError("ImageUtil", errorMessage);
        }
        return imageBytes;
    }

    /**
     * The stream is opened before getBitmap, which reads through its own stream, so this one is
     * still unread when the EXIF orientation is taken from it. Returns null on IOException or
     * OutOfMemoryError, and the stream is closed in every case.
     */
    @Nullable
    public static Bitmap getImageFromUri(@NonNull Uri uri) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            ContentResolver cr = BringgApp.getInstance()
                    .getContentResolver();

            in = cr.openInputStream(uri);

            bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
            bitmap = ImageUtil.rotateBitmapByExif(bitmap, in);


        } catch (IOException | OutOfMemoryError e) {
            ActionMonitor.getInstance().onError("Get Image From Uri: ", e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public static boolean isExternalStorageAvailable() {
        // Only MEDIA_MOUNTED counts as available, so read-only or unmounted storage gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static Intent getIntentForFullPicture(Uri fileUri){
        // EXTRA_OUTPUT makes the camera app write the full-size image to fileUri instead of
        // returning a small thumbnail in the result.
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
    }

    /**
     * Returns null when external storage isn't mounted, when the image directory can't be created,
     * or when creating the temp file fails.
     */
    public static Uri getOutputMediaFileUri(Context context) {
        File mediaStorageDir = null;
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;

        if (ImageUtil.isExternalStorageAvailable()) {
            mediaStorageDir = ImageUtil.getAppExternalStorageImageDirectory();
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                String message = "getTempOutputMediaFile() failed to create directory:" + mediaStorageDir.getPath();
                ActionMonitor.getInstance().onError("ImageUtil", message);
                mediaStorageDir = null;
            }
        } else {
            String message = "getTempOutputMediaFile() external storage not available";
            ActionMonitor.getInstance().onError("ImageUtil", message);
        }
        File file = null;

        // file is pic.jpg inside the image directory; from API 24 on, it only serves as the check
        // that the directory is usable.
        if (mediaStorageDir != null) {
            file = new File(mediaStorageDir.getPath() + File.separator + ImageUtil.TEMP_IMAGE_FILE);
        }

        Uri fileUri = null;
        if (file != null) {
            try {
                mediaStorageDir = ImageUtil.getAppExternalStorageImageDirectory();

                if (currentApiVersion >= Build.VERSION_CODES.N) {
                    File tempFile = File.createTempFile("temp_image_file", ".jpg", mediaStorageDir);
                    // deleteOnExit only marks the temp file for removal when the VM exits
                    // normally.
                    tempFile.deleteOnExit();
                    fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", tempFile);
                } else {
                    fileUri = Uri.fromFile(file);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return fileUri;
    }
}
