package com.torvevo.pandanews.view.user.modle;

/**
 * 用户接口的返回结果（User.responseResult 的类型）
 */
public class ResponseResult {
}
