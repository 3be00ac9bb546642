/*
 * Runs a flow across several activity results. It starts the camera or the gallery, optionally
 * passes the image to the system crop screen, then decodes it, scales it to exactly width by
 * height and writes it to the save path. The singleton keeps the activity, paths, size, crop flag
 * and callback in fields, so a new pick call replaces the state of an unfinished one. The host
 * activity must forward its results to onActivityResult. Each flow ends in onSucceed or onFault on
 * the stored callback.
 */
package com.tordevia.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

// 拍照或从相册选图，可选裁剪，缩放到指定大小后保存
public class ImagePicker {
    public interface PickCallback {
        void onSucceed(String path);

        void onFault();
    }

    private static final String TAG = "ImagePicker";
    /**
     * These three codes are how onActivityResult recognises its own results, so other handlers in
     * the same activity must not reuse the values.
     */
    public static final int REQUEST_CAMERA = 7001;
    public static final int REQUEST_PHOTO = 7002;
    public static final int REQUEST_CROP = 7003;

    private static ImagePicker mInstance = null;
    private Activity mActivity;
    private String mSavePath;
    /**
     * The camera writes the full photo here, and the file is read back when REQUEST_CAMERA
     * returns.
     */
    private String mCameraPath;
    private boolean mCrop;
    private int mWidth;
    private int mHeight;
    private PickCallback mCallback;

    private ImagePicker() {
    }

    public static ImagePicker instance() {
        if (mInstance == null) {
            mInstance = new ImagePicker();
        }
        return mInstance;
    }

    public void pickFromCamera(Activity activity, String savePath, String cameraPath, boolean crop, int width, int height, PickCallback callback) {
        remember(activity, savePath, crop, width, height, callback);
        mCameraPath = cameraPath;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera gets a FileProvider content URI plus read and write grants, so another app
        // can write the photo into this app's path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(cameraPath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void pickFromPhoto(Activity activity, String savePath, boolean crop, int width, int height, PickCallback callback) {
        remember(activity, savePath, crop, width, height, callback);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_PHOTO);
    }

    // 不是自己的请求码返回 false
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_PHOTO && requestCode != REQUEST_CROP) {
            return false;
        }
        // With no callback stored, a result of ours is still claimed but is otherwise ignored.
        if (mCallback == null) {
            return true;
        }
        if (resultCode != Activity.RESULT_OK) {
            mCallback.onFault();
            return true;
        }
        Uri source;
        if (requestCode == REQUEST_CAMERA) {
            source = uriOf(mCameraPath);
        } else if (requestCode == REQUEST_PHOTO) {
            // The gallery returns the picked image as the data URI; a null intent gives a null
            // source, and the flow ends in onFault.
            source = data == null ? null : data.getData();
        } else {
            // 裁剪结果写在保存路径
            source = uriOf(mSavePath);
        }
        if (source == null) {
            mCallback.onFault();
        } else if (mCrop && requestCode != REQUEST_CROP) {
            crop(source);
        } else {
            save(source);
        }
        return true;
    }

    private void remember(Activity activity, String savePath, boolean crop, int width, int height, PickCallback callback) {
        mActivity = activity;
        mSavePath = savePath;
        mCrop = crop;
        mWidth = width;
        mHeight = height;
        mCallback = callback;
    }

    /**
     * Creates the parent directory first so the file can be written later. The authority is the
     * package name plus ".provider", and a FileProvider must be registered under exactly that
     * authority.
     */
    private Uri uriOf(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        return FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", file);
    }

    private void crop(Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // The crop box ratio and the output size both come from the target size. For example, 200
        // by 100 gives a 2:1 box that is output at 200x100 pixels.
        intent.putExtra("aspectX", mWidth);
        intent.putExtra("aspectY", mHeight);
        intent.putExtra("outputX", mWidth);
        intent.putExtra("outputY", mHeight);
        // With return-data false, the crop screen writes to EXTRA_OUTPUT instead of putting a
        // bitmap in the result, which is why the crop result is read from mSavePath.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(mSavePath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQUEST_CROP);
    }

    private void save(Uri source) {
        try {
            InputStream in = mActivity.getContentResolver().openInputStream(source);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // Scaling does not keep the source aspect ratio, so a 400x300 photo saved at 100x100
            // comes out as a stretched square.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, true);
            new File(mSavePath).getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(mSavePath);
            // The format follows the extension regardless of case: "a.PNG" is saved as PNG, and
            // anything else, including ".jpg" or no extension, as JPEG. Quality 90 matters only
            // for JPEG.
            Bitmap.CompressFormat format = mSavePath.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            scaled.compress(format, 90, out);
            out.close();
            mCallback.onSucceed(mSavePath);
        } catch (Exception e) {
            Log.e(TAG, "save image failed", e);
            mCallback.onFault();
        }
    }
}
