/*
 * Serializable category record for goods: id, parent id, name, description, enabled flag and
 * order, plus a parent name, a location string and a list of option items. The name and
 * description setters trim surrounding whitespace and pass null through. Every other setter stores
 * its value unchanged.
 */
package com.zx.datamodels.goods.bean.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsCategory implements Serializable {
    private static final long serialVersionUID = 5919732581503742430L;
    private Integer cateId;
    private Integer cateParent;
    private String cateName;
    private String cateDesc;
    private Boolean state;
    /**
     * A Byte, so the order can only range from -128 to 127.
     */
    private Byte cateOrder;

    private String cateParentName;
    private String cateLocate;

    /**
     * The setter and getter hand around the caller's own list reference, so changes made to that
     * list show through this object.
     */
    private List<GoodsOptionItem> cateOptions;

	public Integer getCateId() {
		return cateId;
	}

	public void setCateId(Integer cateId) {
		this.cateId = cateId;
	}

	public Integer getCateParent() {
		return cateParent;
	}

	public void setCateParent(Integer cateParent) {
		this.cateParent = cateParent;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName == null ? null : cateName.trim();
	}

	public String getCateDesc() {
		return cateDesc;
	}

	public void setCateDesc(String cateDesc) {
		this.cateDesc = cateDesc == null ? null : cateDesc.trim();
	}

	public Boolean getState() {
		return state;
	}

	public void setState(Boolean state) {
		this.state = state;
	}

	public Byte getCateOrder() {
		return cateOrder;
	}

	public void setCateOrder(Byte cateOrder) {
		this.cateOrder = cateOrder;
	}

	public String getCateParentName() {
		return cateParentName;
	}

	public void setCateParentName(String cateParentName) {
		this.cateParentName = cateParentName;
	}

	public String getCateLocate() {
		return cateLocate;
	}

	public void setCateLocate(String cateLocate) {
		this.cateLocate = cateLocate;
	}

	public List<GoodsOptionItem> getCateOptions() {
		return cateOptions;
	}

	public void setCateOptions(List<GoodsOptionItem> cateOptions) {
		this.cateOptions = cateOptions;
	}
}
