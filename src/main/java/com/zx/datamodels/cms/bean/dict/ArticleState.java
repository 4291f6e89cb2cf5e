package com.zx.datamodels.cms.bean.dict;

/**
 * 文章 状态
 */
public class ArticleState
{
    /** 未提交 */
    private static final int NOT_SUBMIT = 0;

    /** 待审核 */
    private static final int WAIT_APPROVE = 1;

    /** 已驳回 */
    private static final int REJECTED = 2;

    /** 已通过 */
    private static final int PASSED = 3;

    /** 被禁用 */
    private static final int BANED = 4;

    /** 已删除 */
    private static final int DELETE = 5;
}
