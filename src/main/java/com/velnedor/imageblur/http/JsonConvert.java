/*
 * Turns an OkHttp response body into an object of the given class with fastjson. On any read or
 * parse failure it returns a BaseModel with code -2, the same value as
 * HttpCallBack.HTTP_EXCEPTION, instead of throwing.
 */
package com.velnedor.imageblur.http;

import com.alibaba.fastjson.JSON;
import com.velnedor.imageblur.model.BaseModel;

import okhttp3.Response;

/**将Response转换成指定的Json对象
 * 
 */
public class JsonConvert {

    // 得到Json对象
	public static Object convertResponse(Response response,Class cls){
		Object obj = null;
		try {
			String str = response.body().string();
			obj =JSON.parseObject(str, cls);
		} catch (Exception e) {
			e.printStackTrace();
			BaseModel baseModle=new BaseModel();
			baseModle.code=-2;
			baseModle.msg="数据解析异常!!!";
			obj = baseModle;
		}
		return obj;
	}
}
