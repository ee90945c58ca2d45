package com.weibo.sdk.http;

import com.weibo.sdk.error.WeiboException;
import com.weibo.sdk.model.RequestParams;

import java.util.List;

/**
 * Transport used by the SDK. Each call returns the response as a String and reports failure by
 * throwing WeiboException. The header lists hold the authorization parameters, kept apart from the
 * body data.
 */
public interface HttpRequester {
    /**
     * 发起POST请求
     * 
     * @param url
     *            目标url
     * @param headerParams
     *            授权相关请求参数
     * @param bodyParams
     *            请求数据包
     * @param requestParams
     *            请求配置信息
     * @return String
     * @throws WeiboException
     */
    
    String post(String url, List headerParams, List bodyParams, RequestParams requestParams)
            throws WeiboException;
    
    /**
     * 发起GET请求
     * 
     * @param url
     *            目标url
     * @param headParams
     *            授权相关请求参数
     * @param requestParams
     *            请求配置信息
     * @return String
     * @throws WeiboException
     */
    String get(String url, List headParams, RequestParams requestParams)
            throws WeiboException;
    
    /**
     * 发起POST Form请求
     * 
     * @param url
     *            目标url
     * @param headParams
     *            授权相关请求参数
     * @param requestParams
     *            请求配置信息
     * @return String
     * @throws WeiboException
     */
    String postForm(String url, List headParams, RequestParams requestParams)
            throws WeiboException;
}
