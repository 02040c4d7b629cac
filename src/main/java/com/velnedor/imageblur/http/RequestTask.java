/*
 * Creates requests through reflection, building an instance of the RequestParams subclass whose
 * class name was passed to init. init must run first, because get and post look up that name on
 * every call.
 */
package com.velnedor.imageblur.http;

import java.lang.reflect.Constructor;

/**
 * 通过反射创建RequestParams子类实例的请求入口
 *
 */
public class RequestTask {
    private RequestTask() {
    }
    private static RequestTask mTask;
    private static String requestParamName = "";

    public static void init(String paramsName) {
        requestParamName = paramsName;
    }

    public static RequestParams get(String url) {
        return newRequestInstance(RequestParams.GET, url);
    }

    public static RequestParams post(String url) {
        return newRequestInstance(RequestParams.POST, url);
    }

    // 反射加载集成于RequestParams的类，从而达到点出对应的方法的处理
    private static RequestParams newRequestInstance(int method, String url) {
        try {
            Class<?> requestClass = Class.forName(requestParamName);
            // The subclass must declare an (int, String) constructor. Any failure to find the
            // class or constructor, to construct it, or to cast it to RequestParams is rethrown as
            // IllegalStateException.
            Constructor<?> constructor = requestClass.getDeclaredConstructor(int.class, String.class);
            return (RequestParams) constructor.newInstance(method, url);
        } catch (Exception e) {
            throw new IllegalStateException("你必须把继承自RequestParam的类名传进来");
        }
    }
}
