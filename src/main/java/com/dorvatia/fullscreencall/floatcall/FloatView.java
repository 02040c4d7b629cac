/*
 * Full-screen incoming-call card: initView inflates the layout and wires the buttons to
 * CallHelper, and setPhone fills it for each call with a background picture and a caller label
 * looked up in contacts. Rejecting from either red button or accepting from the green one goes
 * through CallHelper; accepting swaps the answer and reject row for a single hang-up button.
 */
package com.dorvatia.fullscreencall.floatcall;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvatia.fullscreencall.R;
import com.zero.callhelper.lib.CallHelper;

import java.io.File;

public class FloatView extends RelativeLayout {
    private TextView nikenameTV;
    private View callBtnLy;
    private View btnRed;
    private View btnHangUp;
    private View btnGreen;
    private String mPhone;

    /**
     * Every constructor calls initView, so the child views and listeners exist before setPhone can
     * run.
     */
    public FloatView(Context context) {
        super(context);
        initView();
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FloatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    /**
     * Shows the raw number when the lookup gives null or an empty name, over the cached caller
     * picture, or the default one when none is cached. Each call starts with Answer and Reject,
     * whatever the last call's green button left.
     */
    public void setPhone(String phone) {
        this.mPhone = phone;
        callBtnLy.setVisibility(View.VISIBLE);
        btnHangUp.setVisibility(View.GONE);
        File bgFile = FloatHelper.getFloatBgFile(getContext());
        // The cached file is used only when the flag is set and the file is still present; a flag
        // left true after the file is deleted falls back to the default picture.
        if (new FloatCacheHelper(getContext()).hasCached() && bgFile.exists()) {
            setBackground(new BitmapDrawable(getResources(), bgFile.getAbsolutePath()));
        } else {
            setBackgroundResource(R.mipmap.float_default_pic);
        }
        String nikeName = getContactNameByPhoneNumber(getContext(), mPhone);

        if (TextUtils.isEmpty(nikeName)) {
            nikenameTV.setText(phone);
        } else {
            nikenameTV.setText(nikeName);
        }


    }

    /**
     * 通过电话号码获取联系人姓名
     * @param context

     * @param address 电话号码
     * @return 联系人
     */
    public static String getContactNameByPhoneNumber(Context context, String address) {
        String name = null;
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // Matches NUMBER by exact string equality, so a number stored with different spacing or a
        // country prefix finds no row; a null address becomes the string "null".
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
                new String[]{String.valueOf(address)}, null);
        if (cursor == null) {
            Log.d("PlusOneDummyView", "getPeople null");
            return name;
        }
        // The loop stops after the first row, so with several matching contacts the first returned
        // name wins; no rows leave name null.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            name = cursor.getString(nameFieldColumnIndex);
            break;
        }
        cursor.close();
        return name;
    }



    private void initView() {
        // Inflates into this layout, so the views found below are children of the FloatView
        // itself.
        inflate(getContext(), R.layout.float_income, this);
        nikenameTV = (TextView) findViewById(R.id.nikename);
        callBtnLy = findViewById(R.id.call_btn_ly);
        btnRed = findViewById(R.id.btn_red);
        // btn_red2 is the hang-up button shown after answering; it and btn_red both reject through
        // CallHelper.
        btnHangUp = findViewById(R.id.btn_red2);
        btnGreen = findViewById(R.id.btn_green);

        btnHangUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CallHelper.getsInstance(getContext()).rejectCall(getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnRed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CallHelper.getsInstance(getContext()).rejectCall(getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnGreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The buttons are swapped only when acceptCall returns without throwing; a
                    // failure leaves Answer and Reject in place.
                    CallHelper.getsInstance(getContext()).acceptCall(getContext());
                    callBtnLy.setVisibility(View.GONE);
                    btnHangUp.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



    }

}
