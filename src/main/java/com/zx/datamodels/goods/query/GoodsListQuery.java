/*
 * Query object for listing goods that adds a class id and a category id, as plain ints, to
 * whatever BaseQuery already carries.
 */
package com.zx.datamodels.goods.query;

import com.zx.datamodels.common.query.BaseQuery;

/**
 * 商品列表查询
 */
public class GoodsListQuery extends BaseQuery {

    private int classId;

    private int cateId;

    /**
     * 构造器
     * @param cl
     * @param cate
     */
    public GoodsListQuery(int cl, int cate){
        // This constructor is the only one, so every instance starts with both ids assigned.
        this.classId = cl;
        this.cateId = cate;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }
}
