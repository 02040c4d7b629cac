package com.velnedor.imageblur.http;

/**
 * 网址集合
 * 
 */
public abstract class BaseUrl {
}
