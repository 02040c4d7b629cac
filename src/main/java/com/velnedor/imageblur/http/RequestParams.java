/*
 * Builder that holds both the key/value pairs sent with a request, inherited from HttpParams, and
 * the request settings: method, URL, response model, tag, task and loading flag.
 * call(HttpCallBack) fills defaults and hands itself to RequestHelper. call(FileCallback) executes
 * directly through OkGo and skips both RequestHelper and any loading view. The varargs isReplace
 * flags are passed unchanged to HttpParams.put.
 */
package com.velnedor.imageblur.http;

import com.velnedor.imageblur.activity.BaseActivity;
import com.velnedor.imageblur.fragment.BaseFragment;
import com.velnedor.imageblur.model.BaseModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

import java.util.List;
import java.util.Map;

/**请求参数封装
 *
 */
public class RequestParams extends HttpParams {
    public static final int GET = 0;
    public static final int POST = 1;
    /**
     * Requests are GET unless the constructor or method() says otherwise.
     */
    int mReqMethod = GET;
    boolean mIsShowLoad;
    // 与正式网络请求开始相关内容
    String mBaseUrl;
    Class<?> mResponseModel;
    LoadInterface mLoadInterface;
    Object mTag;
    Object mTask;

    /**
     * Only call(FileCallback) reads this flag; call(HttpCallBack) always sends the parameters.
     */
    boolean withParams = true;//默认携带参数

    public RequestParams(int method, String baseUrl) {
        this.mReqMethod = method;
        this.mBaseUrl = baseUrl;
    }

    public RequestParams task(Object task) {
        mTask = task;
        return this;
    }

    /**
     * Package-private, so only code in this package can retarget an existing request.
     */
    RequestParams baseUrl(String baseUrl) {
        this.mBaseUrl = baseUrl;
        return this;
    }

    RequestParams method(int method) {
        this.mReqMethod = method;
        return this;
    }

    // 链式设置返回的数据模型
    public RequestParams model(Class<?> mClass) {
        this.mResponseModel = mClass;
        return this;
    }

    public RequestParams tag(Object tag) {
        this.mTag = tag;
        return this;
    }

    public RequestParams params(HttpParams params) {
        this.put(params);
        return this;
    }

    public RequestParams params(Map<String, String> stringStringMap, boolean... isReplace) {
        this.put(stringStringMap, isReplace);
        return this;
    }

    public RequestParams params(String key, String value, boolean... isReplace) {
        this.put(key, value, isReplace);
        return this;
    }

    public RequestParams params(String key, int value, boolean... isReplace) {
        this.put(key, value, isReplace);
        return this;
    }

    public RequestParams params(String key, float value, boolean... isReplace) {
        this.put(key, value, isReplace);
        return this;
    }

    public RequestParams params(String key, double value, boolean... isReplace) {
        this.put(key, value, isReplace);
        return this;
    }

    public RequestParams params(String key, long value, boolean... isReplace) {
        this.put(key, value, isReplace);
        return this;
    }

    public RequestParams params(String key, char value, boolean... isReplace) {
        this.put(key, value, isReplace);
        return this;
    }

    public RequestParams params(String key, boolean value, boolean... isReplace) {
        this.put(key, value, isReplace);
        return this;
    }

    public RequestParams addUrlParams(String key, List<String> values) {
        this.putUrlParams(key, values);
        return this;
    }

    public RequestParams removeParam(String key) {
        this.remove(key);
        return this;
    }

    public RequestParams removeAllParams() {
        this.clear();
        return this;
    }

    public RequestParams withoutParams() {
        withParams = false;
        return this;
    }

    // 调用调起相关内容
    public String call(HttpCallBack httpCallBack) {
        // An activity or fragment callback becomes the default tag, so RequestHelper.cancelAll
        // with that screen cancels its requests; an explicit tag is kept.
        if (httpCallBack instanceof BaseActivity || httpCallBack instanceof BaseFragment) {
            if (mTag == null) {
                tag(httpCallBack);
            }
        }
        // Without a model, responses parse into plain BaseModel.
        if (mResponseModel == null) {
            mResponseModel = BaseModel.class;
        }
        // The loading view is wired only when showLoad was called and the callback implements
        // LoadInterface. Otherwise mLoadInterface is left as it is, and JsonResponse skips view
        // switching while it is null.
        if (mIsShowLoad && httpCallBack instanceof LoadInterface) {
            mLoadInterface = (LoadInterface) httpCallBack;
        }
        // Returns the request id that later HttpCallBack calls carry.
        return RequestHelper.getInstance().requestData(httpCallBack, this);
    }

    /**
     * Uses mTag as set, which may be null, because none of the HttpCallBack defaults apply here.
     */
    public void call(FileCallback fileCallback) {
        BaseRequest baseRequest;
        if (mReqMethod == GET) {
            baseRequest = OkGo.get(mBaseUrl).tag(mTag);
        } else {
            // POST request
            baseRequest = OkGo.post(mBaseUrl).tag(mTag);
        }
        if (withParams) {
            baseRequest.params(this).execute(fileCallback);
        } else {
            baseRequest.execute(fileCallback);
        }
    }

    /**
     * Has effect only if called before call(HttpCallBack), which reads the flag.
     */
    public RequestParams showLoad() {
        mIsShowLoad = true;
        return this;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public LoadInterface getLoadInterface() {
        return mLoadInterface;
    }

    public int getReqMethod() {
        return mReqMethod;
    }

    public Class<?> getResponseModel() {
        return mResponseModel;
    }

    public Object getTag() {
        return mTag;
    }

    public Object getTask() {
        return mTask;
    }
}
