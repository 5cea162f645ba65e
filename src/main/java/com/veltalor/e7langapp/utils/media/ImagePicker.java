/*
 * Lets the user choose a gallery picture or take a camera shot, then uploads it through the shared
 * CloudUploader or returns its local path. showPopup opens a bottom popup whose buttons start
 * request 102 or 103, and the host activity must forward onActivityResult here. Gallery pictures
 * are decoded, compressed and written to a new PNG on the SocketExecutor pool, while camera shots
 * are only rotated and decoded. Each outcome is posted to handler, so ImagePickerCallback runs on
 * the thread that built the picker, and imagePath, bitmap, anchorView and localOnly carry state
 * between the steps.
 */
package com.veltalor.e7langapp.utils.media;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.messaging.CloudUploader;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.user2.UserManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 图片选择工具类，支持相册选择、相机拍照功能
 */
public class ImagePicker {
    
    private Activity activity;
    /**
     * Must be set before any result arrives, because onActivityResult and every handler branch
     * call it without a null check.
     */
    private ImagePickerCallback callback;
    
    // UI相关
    private PopupWindow popupWindow;
    /**
     * The view given to showPopup, echoed back in every callback so the caller can tell which view
     * started the pick.
     */
    private View anchorView;
    
    // 图片处理相关
    private String imagePath;
    /**
     * Reset to null by showPopup and replaced by the compressed copy on the worker thread. It is
     * passed to every onUploadFinished, so it can be null on failures.
     */
    private Bitmap bitmap = null;
    private boolean localOnly = false;

    /**
     * Upload results can arrive off the handler's thread, so onResult only packs the string into
     * message 2 and lets handler make the callback; progress is ignored.
     */
    private CloudUploader.UploadListener uploadCallback = new CloudUploader.UploadListener() {
        @Override
        public void onResult(String err) {
            Message msg = new Message();
            msg.what = 2;
            Bundle data = new Bundle();
            data.putString("result", err);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onProgress(long currentSize, long totalSize) {
        }
    };

    /**
     * The no-argument constructor ties it to the looper of the thread that creates the picker.
     * Codes: 0 no bitmap, 1 and 3 unusable picture, 2 upload result, 4 start upload, 5 local path
     * ready.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what == 0) {
                callback.onUploadFinished(false, anchorView, bitmap, activity.getString(R.string.pic_null));
            }else if(msg.what == 1)  {
                callback.onUploadFinished(false, anchorView, bitmap, activity.getString(R.string.pic_cant_use));
            }else if(msg.what == 2)  {
                Bundle data = msg.getData();
                String result = data.getString("result");
                // A successful upload arrives as the URL after the marker "@#url:", so
                // "@#url:a/b.png" becomes "a/b.png"; any other string is passed on as the failure
                // reason.
                if(result.startsWith("@#url:")) {
                    result = result.replace("@#url:", "");
                    callback.onUploadFinished(true, anchorView, bitmap, result);
                }else {
                    callback.onUploadFinished(false, anchorView, bitmap, result);
                }
            }else if(msg.what == 3)  {
                callback.onUploadFinished(false, anchorView, bitmap, activity.getString(R.string.pic_cant_use));
            }else if(msg.what == 4)  {
                // The upload is only started here; its outcome returns later through
                // uploadCallback as message 2.
                CloudUploader.getInstance().uploadImage(imagePath);
            }else if(msg.what == 5) {
                callback.onImageReady(imagePath, anchorView);
            }
        }
    };
    
    /**
     * Initialises the shared CloudUploader with this activity and the current user id as a string,
     * and points its results at uploadCallback.
     */
    public ImagePicker(Activity activity) {
        this.activity = activity;
        
        CloudUploader.getInstance().init(activity, "" + UserManager.getInstance().getUserId());
        CloudUploader.getInstance().setUploadListener(uploadCallback);
    }
    
    /**
     * 隐藏弹窗
     */
    private void dismissPopup() {
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    
    /**
     * 显示图片选择弹窗
     */
    public void showPopup(View anchorView) {
        this.anchorView = anchorView;
        bitmap = null;
        
        // The popup is shown over the first child of the window's content frame, so the activity
        // must already have its content view set.
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        View root = parent.getChildAt(0);
        
        // The popup and its button listeners are built once and reused; later calls only update
        // anchorView, clear bitmap and show it again.
        if(popupWindow == null) {
            popupWindow = new PopupWindow();
            
            View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_room_img_select, null);
            Button btnSelect = (Button) contentView.findViewById(R.id.btnSelectImg);
            Button btnPhoto = (Button) contentView.findViewById(R.id.btnPhoto);
            Button btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
            
            btnSelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(intent, 102);

                    dismissPopup();
                }
            });
            
            btnPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    launchCamera();

                    dismissPopup();
                }
            });
            
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dismissPopup();
                }
            });
            
            popupWindow.setContentView(contentView);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            // On older Android versions, a PopupWindow dismisses on an outside touch or on back
            // only when it has a background drawable.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        
        popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }
    
    /**
     * 启动相机拍照
     */
    private void launchCamera() {
        // 选择照相机
        String filename = "p" + System.currentTimeMillis() + ".png";
        // Plain concatenation names the same file as new File(dir, filename) below only when
        // getPictureDir ends with a separator.
        imagePath = DownloadPaths.getInstance().getPictureDir() + filename;

        // 照相机意图
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        
        // 适配Android7.0以上版本
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContentValues contentValues = new ContentValues(1);
            File photoFile = new File(DownloadPaths.getInstance().getPictureDir(), filename);
            contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
            fileUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            fileUri = Uri.fromFile(new File(DownloadPaths.getInstance().getPictureDir(), filename));
        }
        
        // With EXTRA_OUTPUT the camera writes the picture only to that Uri, which is why case 103
        // reads imagePath instead of data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        activity.startActivityForResult(intent, 103);
    }
    
    /**
     * 处理Activity返回结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK for 102 or 103 counts as a cancel and ends the pick with
        // success false and the cancel text.
        if(resultCode == Activity.RESULT_OK) {
            
            switch (requestCode) {
                case 102: {
                    handlePickedImage(data);
                    break;
                }

                case 103: {
                    // Camera shots skip compressAndUpload. PhotoRotator's returned path replaces
                    // imagePath, the file is decoded into bitmap for the callbacks, and it is
                    // uploaded or returned as it is.
                    callback.onPickStarted(anchorView);

                    imagePath = PhotoRotator.rotateImage(imagePath, activity);
                    bitmap = BitmapFactory.decodeFile(imagePath);

                    if(!localOnly){
                        handler.sendEmptyMessage(4);
                    } else {
                        handler.sendEmptyMessage(5);
                    }

                    break;
                }

            }
            
        } else {
            
            switch (requestCode) {
                case 102:
                    callback.onUploadFinished(false, anchorView, bitmap, "您已取消选择");
                    break;

                case 103:
                    callback.onUploadFinished(false, anchorView, bitmap, "您已取消选择");
                    break;

            }
            
        }
    }
    
    /**
     * 处理选择的图片
     */
    private void handlePickedImage(Intent data) {
        // Looks up the file path behind the gallery Uri; a null cursor means the Uri could not be
        // queried and ends with message 1.
        Uri uri = data.getData();
        String[] filePathColumns = {MediaStore.Images.Media.DATA};
        Cursor c = activity.getContentResolver().query(uri, filePathColumns, null, null, null);
        
        if (c == null) {
            handler.sendEmptyMessage(1);
        } else {
            boolean hasRow = c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            // Without a row or a path column there is no picture, and pic_null shows.
            String imagePath = hasRow && columnIndex >= 0 ? c.getString(columnIndex) : null;
            c.close();
            
            // A failed decode leaves bitmap null, which compressAndUpload reports as message 0.
            // The local imagePath is used only for decoding, and the field gets a fresh name
            // later.
            this.bitmap = BitmapFactory.decodeFile(imagePath);
            beginProcessing();
        }
    }
    
    /**
     * 开始处理图片
     */
    private void beginProcessing() {
        callback.onPickStarted(anchorView);
        compressAndUpload();
    }
    
    /**
     * 压缩保存图片，然后上传或返回本地路径
     */
    private void compressAndUpload() {
        if(bitmap == null) {
            handler.sendEmptyMessage(0);
            return;
        }
        
        // Each run writes a new file named p plus the current milliseconds. Two runs in the same
        // millisecond share one name, and the later run deletes the earlier file first.
        String filename = "p" + System.currentTimeMillis() + ".png";
        imagePath = DownloadPaths.getInstance().getPictureDir() + filename;
        
        // Disk work and compression run on the SocketExecutor pool; the outcome returns to handler
        // as message 4 or 5, or as 1 on any exception.
        SocketExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(imagePath);
                
                try {
                    if(file.exists()) {
                        file.delete();
                    }
                    
                    File parent = file.getParentFile();
                    if(!parent.exists()) {
                        parent.mkdirs();
                    }
                    
                    file.createNewFile();
                    
                    FileOutputStream out = new FileOutputStream(file);
                    
                    // bitmap is replaced by the compressed copy, so callbacks from here on get the
                    // smaller image.
                    bitmap = ImageCompressor.compressBitmap(bitmap);
                    // PNG is lossless and ignores the quality value 100, so any size reduction
                    // comes only from ImageCompressor.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    
                    if(!localOnly) {
                        handler.sendEmptyMessage(4);
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                    
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }
    
    /**
     * 设置回调
     */
    public void setCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }
    
    /**
     * 为 true 时不上传，只通过回调返回本地文件路径
     */
    public void setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
    }
    
    /**
     * 图片选择回调接口
     */
    public interface ImagePickerCallback {
        /**
         * 开始处理图片
         */
        void onPickStarted(View anchorView);

        /**
         * 图片处理完成，返回文件路径
         */
        void onImageReady(String filePath, View anchorView);

        /**
         * 上传处理完成，返回结果
         */
        void onUploadFinished(boolean success, View anchorView, Bitmap bitmap, String result);
    }
}
