/*
 * OkGo callback base that parses each response into the configured model class and drives an
 * optional LoadInterface through the request's life. onBefore shows the loading view before the
 * request runs. convertSuccess builds the model, and onAfter then picks the content or error view
 * from it. Subclasses such as the one in RequestHelper supply onSuccess.
 */
package com.velnedor.imageblur.http;

import android.support.annotation.Nullable;

import com.velnedor.imageblur.model.BaseModel;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 所有的请求都在这里处理
 * 参数T：表示将要解析成这个Json对象
 * 所有的子Model都继承BaseModle,所以约束，将要转换成子Json对象
 */
public abstract class JsonResponse<T  extends BaseModel> extends AbsCallback<T> {
    private Class<?> mClass;
    private LoadInterface mLoadInterface;
    private Object mTask;

    public JsonResponse(Class<?> clazz) {
        this.mClass = clazz;
    }

    public JsonResponse(LoadInterface load, Class<?> clazz, Object task) {
        this.mLoadInterface = load;
        this.mClass = clazz;
        this.mTask = task;
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        // 实现每一个页面之前显示loadingview
        if (mLoadInterface != null) {
            mLoadInterface.showLoadingView();
        }
    }

    // 从OkHttp的response得到想要转换的Json对象
    @Override
    public T convertSuccess(Response response) throws Exception {
        // Parse failures arrive here as a BaseModel with code -2, not as a thrown exception.
        BaseModel baseModle = (BaseModel) JsonConvert.convertResponse(response, mClass);
        // The caller's task object is echoed onto the model so the handler can tell which task the
        // response answers.
        baseModle.task = mTask;
        T obj = (T) baseModle;
        response.close();
        return obj;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
    }

    // 根据返回结果切换界面状态
    @Override
    public void onAfter(@Nullable T t, @Nullable Exception e) {
        super.onAfter(t, e);

        // 显示UI几个状态
        if (mLoadInterface != null) {
            // The same success test as RequestHelper's.
            if (t == null) {
                mLoadInterface.showErrorView();
            } else if (t.code == RequestHelper.SUCCESS_STATUS || RequestHelper.CMS_SUCCESS_STATUS.equals(t.status) || t.success == 1) {
                mLoadInterface.showContentView();
            } else {
                mLoadInterface.showErrorView();
            }
        }
    }
}
