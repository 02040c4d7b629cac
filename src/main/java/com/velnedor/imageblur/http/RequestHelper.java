/*
 * Singleton that sends every request built by RequestParams and routes the outcome to an
 * HttpCallBack. requestData issues a new id, starts the request asynchronously and returns the id
 * at once, so the caller can match later callbacks to it. Parsed responses that pass the success
 * test go to requestSuccess, others to requestException with HTTP_EXCEPTION, and transport
 * failures go to requestError with HTTP_ERROR. cancelAll cancels by the tag that
 * RequestParams.call usually sets to the calling activity or fragment.
 */
package com.velnedor.imageblur.http;

import com.velnedor.imageblur.model.BaseModel;
import com.velnedor.imageblur.utils.LogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 发起正式的网络请求
 *
 */
public class RequestHelper {

    /**
     * The success markers are shared with JsonResponse.onAfter so callbacks and view states agree.
     */
    public static final int SUCCESS_STATUS = 0;
    public static final String CMS_SUCCESS_STATUS = "succeed";
    private final String TAG = getClass().getSimpleName();
    private static final int DEFAULT_TIMEOUT_MS = 30 * 1000;
    private static RequestHelper helper;
    /**
     * The request-id counter starts at 0, so the ids issued are "1", "2", and so on, restarting
     * with each process.
     */
    static int taskId = 0;

    private RequestHelper() {
    }

    public static RequestHelper getInstance() {
        if (helper == null) {
            synchronized (RequestHelper.class) {
                if (helper == null) {
                    helper = new RequestHelper();
                }
            }
        }
        return helper;
    }

    // request
    public String requestData(HttpCallBack http, RequestParams requestParams) {
        String requestId = generateRequestId();
        request(requestId, http, requestParams);
        return requestId;
    }

    // post请求或者是get请求
    private void request(final String taskId, final HttpCallBack http, RequestParams requestParams) {
        final long startTime = System.currentTimeMillis();

        // 默认版本发起请求
        BaseRequest baseRequest;
        // Any method value other than GET, not only POST, is sent as POST.
        if (requestParams.getReqMethod() == RequestParams.GET) {
            baseRequest = OkGo.get(requestParams.getBaseUrl());
        } else {
            // POST request
            baseRequest = OkGo.post(requestParams.getBaseUrl());
        }

        // The RequestParams object itself is passed as the parameter set, because it extends
        // HttpParams.
        baseRequest.params(requestParams).tag(requestParams.getTag())
                .execute(new JsonResponse<BaseModel>(requestParams.getLoadInterface(), requestParams.getResponseModel(), requestParams.getTask()) {
                    @Override
                    public void onSuccess(BaseModel response, Call call, Response rawResponse) {
                        // 处理BaseModle成功返回的参数
                        if (response.code == SUCCESS_STATUS || CMS_SUCCESS_STATUS.equals(response.status) || response.success == 1) {
                            http.requestSuccess(taskId, response);
                        } else {
                            LogUtil.w(TAG, "exception msg = " + response.msg);
                            http.requestException(taskId, HttpCallBack.HTTP_EXCEPTION, response);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        http.requestError(taskId, HttpCallBack.HTTP_ERROR);
                    }
                });

        // Logs the URL after execute has started the request.
        LogUtil.w(TAG, baseRequest.getUrl());
    }

    public void cancelAll(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    private static String generateRequestId() {
        // The pre-increment makes the first id "1".
        return "" + (++taskId);
    }

}
