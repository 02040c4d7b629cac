/*
 * Supplies the main tab bar's labels, fragment names, and normal and pressed icon resource arrays.
 */
package com.velnedor.imageblur.listener;

import android.content.Context;

/**
 * 返回MainTab需要使用的数据
 * 
 * 
 */
public interface IHomeDataHelper {

    // 返回标签的名字
	String[] getTabMenuName(Context context);

    // fragmen的集合
	String[] getFragmentName();

	// 用户主界面需要展示的图片资源
	int[] getTabBarNormalIcon();

	int[] getTabBarPressIcon();

}
