package com.kj.kdff.app.bean.request.base;

/**
 * 功能简述：请求基类
 */
public class CommonRequest {
}
