package com.velnorel.youbiquan.ui.common.utils;

/**
 * 功能描述:　发布类型定义 <br>
 */
public class SendTypeDef {

    /**
     * 发布
     */
    public static final int PUBLISH = 1;

    /**
     * 评论
     */
    public static final int COMMENT = 2;
}
