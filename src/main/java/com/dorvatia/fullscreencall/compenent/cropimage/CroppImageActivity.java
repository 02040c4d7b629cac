/*
 * Lets the user crop an image file, passed by path in the intent, at a fixed aspect ratio taken
 * from the intent extras (default 1:1). The right title button saves the crop as a JPEG to a temp
 * file on external storage. initView registers the activity as both the load listener and the save
 * listener, and initData relies on initView having already set cropImageView. When a save
 * succeeds, an EventBusCropImgRet with the temp file's absolute path is posted on the default
 * EventBus and the activity finishes. On any failure a toast is shown and the screen stays open.
 */
package com.dorvatia.fullscreencall.compenent.cropimage;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvatia.fullscreencall.BaseActivity;
import com.dorvatia.fullscreencall.R;
import com.dorvatia.fullscreencall.utils.LogUtils;
import com.dorvatia.fullscreencall.utils.MySystemParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class CroppImageActivity extends BaseActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnSaveCroppedImageCompleteListener {
    public static final String KEY_PATH = "KEY_PATH";

    public static final String KEY_ASPECTRADIO_X = "KEY_ASPECTRADIO_X";
    public static final String KEY_ASPECTRADIO_Y = "KEY_ASPECTRADIO_Y";

    private CropImageView cropImageView;

    private Uri uri;      //需要被裁剪的目标文件路径
    private String path;  //需要被裁剪的目标文件

    private Uri saveUri;   //设置存储目标路径
    private File saveFile; //设置存储目标路径


    private int maxWidth;  // 最大输出大图宽度 ，屏幕最大宽
    private int maxHeight; // 最大输出大图高度，屏幕最大高


    /**
     * Defaults to 1:1, and initData overwrites both values from the intent extras, which also fall
     * back to 1 when absent.
     */
    private int aprX = 1, aprY = 1;

    @Override
    public void initView(Bundle savedInstanceState) {
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnSaveCroppedImageCompleteListener(this);
    }

    @Override
    protected void handleTitleTV(TextView titleTV) {
        super.handleTitleTV(titleTV);
        titleTV.setText(R.string.hxb_ci_title);
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.hxb_ci_crop_image;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        //获取屏幕宽高
        maxWidth = MySystemParams.getInstance(this).screenWidth;
        // The screen size becomes the upper bound on the saved image's width and height in
        // clickRightBtn.
        maxHeight = MySystemParams.getInstance(this).screenHeight;

        // 最终裁剪后临时保存截图
        saveFile = new File(Environment.getExternalStorageDirectory(), "temp"
                + ".jpg");
        // The name is fixed, so each successful crop overwrites the same temp.jpg in the external
        // storage root.
        saveUri = Uri.fromFile(saveFile);

        //获取需要被裁剪的目标文件路径
        path = getIntent().getStringExtra(KEY_PATH);

        aprX = getIntent().getIntExtra(KEY_ASPECTRADIO_X, 1);
        aprY = getIntent().getIntExtra(KEY_ASPECTRADIO_Y, 1);

        File file = new File(path);
        // If the file is missing, the activity shows a toast and finishes before any crop settings
        // are applied.
        if (file.exists()) {
            uri = Uri.fromFile(file);

            cropImageView.setImageUriAsync(uri);
            cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
            cropImageView.setAspectRatio(aprX, aprY);
            cropImageView.setMaxZoom(2);
            cropImageView.setGuidelines(CropImageView.Guidelines.OFF);
            // With a fixed ratio, the crop window keeps aprX:aprY, for example 16:9, whatever the
            // user drags.
            cropImageView.setFixedAspectRatio(true);
        } else {
            Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void handleRightTV(TextView rightTV) {
        super.handleRightTV(rightTV);
        rightTV.setText(R.string.hxb_ci_sure);
    }

    @Override
    protected void handleLeftIV(ImageView leftIV) {
        super.handleLeftIV(leftIV);
        leftIV.setImageResource(R.drawable.btn_back_selector);
    }

    @Override
    protected void clickLeftBtn(View view) {
        super.clickLeftBtn(view);
        finish();
    }

    @Override
    protected void clickRightBtn(View view) {
        super.clickRightBtn(view);
        // Saves at JPEG quality 90, scaled to fit within the screen size, and the result arrives
        // later in onSaveCroppedImageComplete.
        cropImageView.saveCroppedImageAsync(saveUri, Bitmap.CompressFormat.JPEG, 90,
                maxWidth, maxHeight);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // clear event handler to prevent setImage call back after view unbound
        if (cropImageView != null) {
            cropImageView.setOnSetImageUriCompleteListener(null);
            cropImageView.setOnSaveCroppedImageCompleteListener(null);
        }
    }

    /**
     * The posted path comes from saveFile, not from the uri argument, and the bitmap argument is
     * not read.
     */
    private void handleCropResult(Uri saveUri, Bitmap bitmap, Exception e) {
        if (e == null) {

            // A null uri with no exception does nothing, so the activity stays open.
            if (saveUri != null) {
                EventBusCropImgRet eventBusCropImgRet = new EventBusCropImgRet();
                eventBusCropImgRet.cropFileTempPath = saveFile.getAbsolutePath();
                EventBus.getDefault().post(eventBusCropImgRet);
                finish();
            }
        } else {
            // Failure leaves the activity open so the user can press the right button again.
            LogUtils.e("AIC", "Failed to crop image " + e.getMessage());
            Toast.makeText(this, "Image crop failed: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception e) {
        // A load error is only reported, and the view is left without an image.
        if (e != null) {
            LogUtils.e("AIC", "Failed to load image by URI" + e.getMessage());
            Toast.makeText(this, "Image load failed: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSaveCroppedImageComplete(CropImageView view, Uri uri,
                                           Exception e) {
        // A file-based save yields no bitmap, so null is passed.
        handleCropResult(uri, null, e);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts analytics session tracking, which is paired with MobclickAgent.onPause in
        // onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
