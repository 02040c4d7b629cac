/*
 * Main screen for the float picture and its on/off status. initData loads the animations,
 * registers on EventBus, and writes the on/off status read from FloatCacheHelper. It then shows
 * the cached picture if the flag is set and the file exists, otherwise the default picture.
 * Choosing a new picture runs as a chain: the modify button opens PhotoPickerActivity, its
 * EventBusSelectGalleryRet result launches CroppImageActivity with the float's aspect ratio, and
 * the EventBusCropImgRet result is cached and shown. Tapping preview slides the title bar, status
 * line and buttons away, and tapping the picture brings them back.
 */
package com.dorvatia.fullscreencall.floatcall.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.dorvatia.fullscreencall.BaseActivity;
import com.dorvatia.fullscreencall.R;
import com.dorvatia.fullscreencall.compenent.cropimage.CroppImageActivity;
import com.dorvatia.fullscreencall.compenent.cropimage.EventBusCropImgRet;
import com.dorvatia.fullscreencall.compenent.photopicker.EventBusSelectGalleryRet;
import com.dorvatia.fullscreencall.compenent.photopicker.PhotoPickerActivity;
import com.dorvatia.fullscreencall.floatcall.FloatCacheHelper;
import com.dorvatia.fullscreencall.floatcall.FloatCfgRes;
import com.dorvatia.fullscreencall.floatcall.FloatHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatMainAct extends BaseActivity implements View.OnClickListener {
    private FloatCacheHelper floatCacheHelper;             // 缓存的助手

    private ImageView floatIV;                          // 浮标照片
    /**
     * These three are hidden together in preview mode and shown again when the picture is tapped.
     */
    private Button preViewBtn, modifyBtn, resetBtn;

    private TextView statusTV;                          // 浮标开关状态

    private Animation titleBarHideAnim, titleBarShowAnim; // 头部title的弹出动画
    private Animation statusHideAnim, statusShowAnim;     // statusTV 的隐藏动画
    /**
     * Each button gets its own hide animation because each listener hides only its own button. The
     * show animation has no listener, so one instance is shared by all three.
     */
    private Animation btnHideAnim1, btnHideAnim2, btnHideAnim3, btnShowAnim;

    /**
     * True while the controls are on screen. It is set false when btnHideAnim1 ends and back to
     * true when titleBarShowAnim ends, so a tap on the picture while the hide animation is still
     * running does nothing.
     */
    private boolean isPreviewShow = true;

    @Override
    public void initView(Bundle savedInstanceState) {
        statusTV = (TextView) findViewById(R.id.float_status);

        preViewBtn = (Button) findViewById(R.id.preview_btn);
        modifyBtn = (Button) findViewById(R.id.modify_btn);
        resetBtn = (Button) findViewById(R.id.reset_btn);
        floatIV = (ImageView) findViewById(R.id.float_iv);

        // 监听事件
        preViewBtn.setOnClickListener(this);
        modifyBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        floatIV.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in initData; without it the bus would keep a reference to
        // this activity and deliver events to a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.float_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 动画
        initAnim();

        // Registration lets the picker, crop and FloatCfgAct results reach the three subscriber
        // methods below until onDestroy.
        EventBus.getDefault().register(this);

        floatCacheHelper = new FloatCacheHelper(this);

        // Html.fromHtml turns the font tag into a coloured span, so the on and off words show in
        // different colours after the label. The same markup is rebuilt in the FloatCfgRes
        // handler.
        Spanned spanned = Html.fromHtml(getString(R.string.float_main_status) +
                (floatCacheHelper.isFloatSwitch() ? "<font color='#69cd37'>" + getString(R.string.float_main_status_on) + "</font>"
                        : "<font color='#fe1616'>" + getString(R.string.float_main_status_off) + "</font>"));
        statusTV.setText(spanned);

        // A set cached flag whose file is missing is cleared here, so later loads skip the file
        // check and go straight to the default picture.
        if (floatCacheHelper.hasCached()) {
            File imgFile = FloatHelper.getFloatBgFile(this);

            if (imgFile.exists()) {
                floatIV.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
                // Returning here skips both the default picture and the interstitial request
                // below, so the ad is only requested when the default picture is shown.
                return;
            } else {
                floatCacheHelper.setCached(false);
            }
        }

        // 默认图片
        floatIV.setImageResource(R.mipmap.float_default_pic);

        interstitialAdmob();

    }

    /**
     * Only the hide animations and titleBarShowAnim carry listeners. The hide ones set their view
     * GONE once the slide finishes, so it no longer takes space or touches. The show animations
     * need no listener to make their views visible, because onClick does that before starting
     * them.
     */
    private void initAnim() {
        // 隐藏头部的动画
        titleBarHideAnim = AnimationUtils.loadAnimation(this, R.anim.float_top);
        titleBarHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTitlebarView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 显示头部的动画
        titleBarShowAnim = AnimationUtils.loadAnimation(this, R.anim.float_down);
        titleBarShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The title bar animation starts alongside the others, and only its end marks the
                // controls as fully back.
                isPreviewShow = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 隐藏Status栏
        statusHideAnim = AnimationUtils.loadAnimation(this, R.anim.float_left_out);
        statusHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                statusTV.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 显示Status栏
        statusShowAnim = AnimationUtils.loadAnimation(this, R.anim.float_left_in);

        // 隐藏三个按钮
        btnHideAnim1 = AnimationUtils.loadAnimation(this, R.anim.float_right_out);
        btnHideAnim2 = AnimationUtils.loadAnimation(this, R.anim.float_right_out);
        btnHideAnim3 = AnimationUtils.loadAnimation(this, R.anim.float_right_out);
        btnHideAnim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                preViewBtn.setVisibility(View.GONE);

                // Only the first button's listener changes the flag, so preview mode counts as
                // entered when the preview button's slide ends.
                isPreviewShow = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        btnHideAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                modifyBtn.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        btnHideAnim3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resetBtn.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 显示三个按钮
        btnShowAnim = AnimationUtils.loadAnimation(this, R.anim.float_right_in);
    }

    @Override
    protected void handleTitleTV(TextView titleTV) {
        super.handleTitleTV(titleTV);
        titleTV.setText(R.string.tab_1);
    }

    @Override
    protected void handleRightIV(ImageView rightIV) {
        super.handleRightIV(rightIV);
        rightIV.setImageResource(R.drawable.btn_cfg_selector);
    }

    @Override
    protected void handleRightTV(TextView rightTV) {
        super.handleRightTV(rightTV);
        rightTV.setText(R.string.float_cfg);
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
        startActivity(new Intent(this, FloatCfgAct.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCallback(EventBusSelectGalleryRet eventBusSelectGalleryRet) {
        if (eventBusSelectGalleryRet != null) {
            // The selection list must hold at least one path; only the first one is used.
            String filePath = eventBusSelectGalleryRet.selectPathList.get(0);
            // getScaleParams returns the crop ratio as a pair, with index 0 passed as the x extra
            // and index 1 as the y extra.
            int[] aspectRatio = FloatHelper.getScaleParams(this);

            Intent it = new Intent(this, CroppImageActivity.class);
            it.putExtra(CroppImageActivity.KEY_PATH, filePath);
            it.putExtra(CroppImageActivity.KEY_ASPECTRADIO_X, aspectRatio[0]);
            it.putExtra(CroppImageActivity.KEY_ASPECTRADIO_Y, aspectRatio[1]);
            startActivity(it);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCallback(FloatCfgRes floatCfgRes) {
        // The status line is repainted from the posted value rather than from the cache.
        // FloatCfgAct writes the cache before posting, so the two agree.
        if (floatCfgRes != null) {
            Spanned spanned = Html.fromHtml(getString(R.string.float_main_status) +
                    (floatCfgRes.isFloatOn ? "<font color='#69cd37'>" + getString(R.string.float_main_status_on) + "</font>"
                            : "<font color='#fe1616'>" + getString(R.string.float_main_status_off) + "</font>"));
            statusTV.setText(spanned);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCallback(EventBusCropImgRet eventBusCropImgRet) {
        if (eventBusCropImgRet != null) {
            // An empty temp path carries no crop result and is ignored.
            if (!TextUtils.isEmpty(eventBusCropImgRet.cropFileTempPath)) {

                try {
                    // cacheFloatFile takes the cropped temp path and returns the cached file. The
                    // flag is set only when a non-null file comes back. An IOException leaves the
                    // flag and picture unchanged and shows a toast.
                    File targetFile = FloatHelper.cacheFloatFile(this, eventBusCropImgRet.cropFileTempPath);

                    // 重新设置 floatIV 的图片
                    if (targetFile != null) {
                        floatCacheHelper.setCached(true);
                        floatIV.setImageBitmap(BitmapFactory.decodeFile(targetFile.getAbsolutePath()));
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                    Toast.makeText(this, R.string.set_float_bg_error, Toast.LENGTH_SHORT).show();
                }


            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.float_iv:
                // 浮标点击事件 以及 ui 的展开
                if (!isPreviewShow) {
                    mTitlebarView.setVisibility(View.VISIBLE);
                    mTitlebarView.startAnimation(titleBarShowAnim);

                    statusTV.setVisibility(View.VISIBLE);
                    statusTV.startAnimation(statusShowAnim);

                    preViewBtn.setVisibility(View.VISIBLE);
                    preViewBtn.startAnimation(btnShowAnim);

                    modifyBtn.setVisibility(View.VISIBLE);
                    modifyBtn.startAnimation(btnShowAnim);

                    resetBtn.setVisibility(View.VISIBLE);
                    resetBtn.startAnimation(btnShowAnim);
                }
                break;
            case R.id.preview_btn:
                // 预览按钮点击事件 以及 ui 的隐藏
                mTitlebarView.startAnimation(titleBarHideAnim);
                statusTV.startAnimation(statusHideAnim);

                preViewBtn.startAnimation(btnHideAnim1);
                modifyBtn.startAnimation(btnHideAnim2);
                resetBtn.startAnimation(btnHideAnim3);

                break;
            // Only the cached flag is cleared. With the flag false, initData shows the default
            // picture the next time this screen opens.
            case R.id.reset_btn:
                // 恢复默认
                new AlertDialog.Builder(this).setMessage(R.string.sure_to_reset_float)
                        .setPositiveButton(R.string.cm_btn_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // 清除缓存标记
                                floatCacheHelper.setCached(false);

                                // 重新设置 floatIV 的图片
                                floatIV.setImageResource(R.mipmap.float_default_pic);
                            }
                        }).setNegativeButton(R.string.cm_btn_cancel, null).show();
                break;
            case R.id.modify_btn:
                // 修改
                startActivity(new Intent(this, PhotoPickerActivity.class));
                break;
        }
    }
    PublisherInterstitialAd interstitialAd;
    /**
     * Requests a publisher interstitial and shows it from onAdLoaded, checking isLoaded again
     * first.
     */
    public void interstitialAdmob() {
        interstitialAd = new PublisherInterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The paired Umeng calls in onResume and onPause let the analytics agent time this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
