package com.velnedor.imageblur.http;

import com.velnedor.imageblur.model.BaseModel;

/**
 * Http请求后，返回的数据进行回调
 * 
 */
public interface HttpCallBack {
	/**
	 * Passed to requestError when the request itself fails.
	 */
	int HTTP_ERROR = -1;
	/**
	 * Passed to requestException when the server answered but the model did not report success.
	 */
	int HTTP_EXCEPTION = -2;

	void requestSuccess(String requestId, BaseModel response);

	/**
	 * 不在指定的状态码
	 * @param requestId 请求的ID
	 * @param code 服务返回状态码
	 * @param response 具体错误回调的数据
     */
	void requestException(String requestId, int code, BaseModel response);

	/** 服务器无响应等请求失败的错误 **/
	void requestError(String requestId, int code);

}
