/*
 * Requests text ads for the device's country and passes the parsed RollData list to the RollView
 * given at construction. Only a successful reply that parses as RollData reaches the view. The
 * error and exception callbacks are empty, so nothing is shown on failure.
 */
package com.daldavel.rollad;

import android.content.Context;
import android.support.annotation.NonNull;

import com.velnedor.imageblur.http.HttpCallBack;
import com.velnedor.imageblur.http.RequestTask;
import com.velnedor.imageblur.model.BaseModel;
import com.exchange.website.JudgeCountryUtil;

import java.util.List;

public class RollPresenter {
    private final String mHostUrl = "http://www.textad.example/ad/apptextad.php?geo=";

    private RollView mRollView;

    private final String TAG = getClass().getSimpleName();

    public RollPresenter(@NonNull RollView rollView) {
        this.mRollView = rollView;
    }

    public void requestTextAd(Context context) {

        String countryStr = JudgeCountryUtil.judgeCountry(context);
        String url = mHostUrl + countryStr;

        // The reply is parsed into RollData and the request is tagged with this presenter.
        RequestTask.get(url).model(RollData.class).tag(this).call(new HttpCallBack() {
            @Override
            public void requestSuccess(String requestId, BaseModel baseModel) {
                // Guards the cast, since the callback receives the base model type.
                if (baseModel instanceof RollData) {
                    List<RollData.Data> arrAdData = ((RollData) baseModel).getData();

                    if (mRollView != null) {
                        mRollView.showRollView(arrAdData);
                    }
                }
            }

            @Override
            public void requestException(String requestId, int code, BaseModel baseModel) {

            }

            @Override
            public void requestError(String requestId, int code) {

            }
        });
    }


    public void requestTextAd2(Context context) {

    }

}
