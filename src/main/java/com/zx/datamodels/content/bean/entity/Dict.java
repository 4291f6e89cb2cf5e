/*
 * Dictionary entry bean: a named dictionary with a key value, descriptions of the dictionary and
 * of the key, a longer detail text, an avatar path and a sort string. Entries can refer to a
 * parent entry by id and flag whether they have children. Every accessor returns or stores its
 * field unchanged, with no checks or conversions.
 */
package com.zx.datamodels.content.bean.entity;

import java.io.Serializable;

/**
 * dict的实体类
 *
 */
	public class Dict implements Serializable{		

		private static final long serialVersionUID = 3569000815676233872L;

		//序号
		private Integer dictId = null;
		
		//字典名
		private String dictName;
		//字典描述
		private String dictdesc;
		//字典键值
		private String dictKeyValue;
		//键值描述
		private String dictKeyDesc;
		//父节点
		private Integer parentId;
		
		/**
		 * These accessors sit ahead of the dictKeyDetailDesc declaration below; Java allows
		 * members in any order.
		 */
		public String getDictKeyDetailDesc() {
			return dictKeyDetailDesc;
		}

		public void setDictKeyDetailDesc(String dictKeyDetailDesc) {
			this.dictKeyDetailDesc = dictKeyDetailDesc;
		}

		//是否有子节点
		private Integer hasChild;		
		private String sortstr;
		//对相应字典的介绍信息
		private String dictKeyDetailDesc;
		/**
		 * Stored and returned as given; no URL processing happens here, unlike Blog's image
		 * getter.
		 */
		private String dictKeyAvatar;
		

		public Integer getDictId() {
			return dictId;
		}

		public void setDictId(Integer dictId) {
			this.dictId = dictId;
		}

		public String getDictName() {
			return dictName;
		}

		public void setDictName(String dictName) {
			this.dictName = dictName;
		}

		public String getDictdesc() {
			return dictdesc;
		}

		public void setDictdesc(String dictdesc) {
			this.dictdesc = dictdesc;
		}

		public String getDictKeyValue() {
			return dictKeyValue;
		}

		public void setDictKeyValue(String dictKeyValue) {
			this.dictKeyValue = dictKeyValue;
		}

		public String getDictKeyDesc() {
			return dictKeyDesc;
		}

		public void setDictKeyDesc(String dictKeyDesc) {
			this.dictKeyDesc = dictKeyDesc;
		}

		/**
		 * parentId and hasChild are Integer wrappers, so an entry with neither set returns null,
		 * not 0.
		 */
		public Integer getParentId() {
			return parentId;
		}

		public void setParentId(Integer parentId) {
			this.parentId = parentId;
		}

		public Integer getHasChild() {
			return hasChild;
		}

		public void setHasChild(Integer hasChild) {
			this.hasChild = hasChild;
		}

		public String getSortstr() {
			return sortstr;
		}

		public void setSortstr(String sortstr) {
			this.sortstr = sortstr;
		}

		public String getDictKeyAvatar() {
			return dictKeyAvatar;
		}

		public void setDictKeyAvatar(String dictKeyAvatar) {
			this.dictKeyAvatar = dictKeyAvatar;
		}

		
			
}
