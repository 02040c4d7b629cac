/*
 * Settings screen with two switches for the float feature: a master float switch and a
 * notification switch that depends on it. initData reads both saved values through
 * FloatCacheHelper and shows them. It then attaches listeners that write every change back to the
 * cache. A change to the master switch is also posted on EventBus as a FloatCfgRes, so
 * FloatMainAct can refresh its status line. Leaving the screen starts FloatService.
 */
package com.dorvatia.fullscreencall.floatcall.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvatia.fullscreencall.BaseActivity;
import com.dorvatia.fullscreencall.R;
import com.dorvatia.fullscreencall.floatcall.FloatCacheHelper;
import com.dorvatia.fullscreencall.floatcall.FloatCfgRes;
import com.dorvatia.fullscreencall.floatcall.FloatService;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class FloatCfgAct extends BaseActivity {
    private boolean isFloatOn, isNotifyOn;
    private FloatCacheHelper floatCacheHelper;
    private FloatCfgRes floatCfgRes;
    private SwitchCompat switchFloat, switchNotify;

    @Override
    public void initView(Bundle savedInstanceState) {
        switchFloat = (SwitchCompat) findViewById(R.id.float_switch1);
        switchNotify = (SwitchCompat) findViewById(R.id.float_switch2);
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.float_cfg_main;
    }

    @Override
    protected void handleTitleTV(TextView titleTV) {
        super.handleTitleTV(titleTV);
        titleTV.setText(R.string.float_cfg_title);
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
    public void initData(Bundle savedInstanceState) {
        // Both values are read once here, and the fields keep the state from when the screen
        // opened; the listeners below do not update them.
        floatCacheHelper = new FloatCacheHelper(this);
        isFloatOn = floatCacheHelper.isFloatSwitch();
        isNotifyOn = floatCacheHelper.isFloatNotifySwitch();
        floatCfgRes = new FloatCfgRes();

        // The saved states are applied before any listener is attached, so restoring them neither
        // writes back to the cache nor posts an event.
        switchFloat.setChecked(isFloatOn);
        switchNotify.setEnabled(isFloatOn);
        switchNotify.setChecked(isNotifyOn);

        switchFloat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                floatCacheHelper.setFloatSwitch(isChecked);

                // 通知 FloatMainAct
                floatCfgRes.isFloatOn = isChecked;
                // The same FloatCfgRes instance is reused for every post, with its flag
                // overwritten just before.
                EventBus.getDefault().post(floatCfgRes);

                // Turning the master switch off only disables the notification switch; its checked
                // state and stored value stay as they were.
                switchNotify.setEnabled(isChecked);
            }
        });

        switchNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                floatCacheHelper.setFloatNotifySwitch(isChecked);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // FloatService reads both switches: it puts its notification up or takes it down.
        startService(new Intent(this, FloatService.class));
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The paired Umeng calls in onResume and onPause let the analytics agent time how long
        // this screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
