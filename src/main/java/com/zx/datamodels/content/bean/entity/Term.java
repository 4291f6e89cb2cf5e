/*
 * Serializable section of a menu or page with a title, icon, description, type string and a list
 * of TermItem entries. The fastjson annotations leave versionControl, seq and isDel out of JSON
 * that fastjson produces, while their Java getters and setters still work. The static testData
 * builds four sample Terms in a fixed order: dashboard, advertisement, hot_groups and hot_topics.
 * It returns them in one list.
 */
package com.zx.datamodels.content.bean.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Term implements Serializable {
	private static final long serialVersionUID = 5536948777444814095L;
	private String            title;
	/**
	 * Primitive int, so a Term built without setTermId reports id 0, as every Term from testData
	 * does.
	 */
	private int               termId;
	private String            icon;
	private String            termDescription;
	/**
	 * serialize=false only omits the field from fastjson output; it can still be set and read in
	 * Java code.
	 */
	@JSONField(serialize=false)
	private String            versionControl;
	@JSONField(serialize=false)
	private Integer           seq;
	@JSONField(serialize=false)
	private Boolean           isDel;
	/**
	 * Free-form String; testData uses the values dashboard, advertisement, hot_groups and
	 * hot_topics.
	 */
	private String            termType;
	/**
	 * Not initialized, so getTermItems returns null until setTermItems is called.
	 */
	private List<TermItem>    termItems;

	public int getTermId() {
		return termId;
	}

	public void setTermId(int termId) {
		this.termId = termId;
	}

	public String getTermType() {
		return termType;
	}

	public void setTermType(String termType) {
		this.termType = termType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTermDescription() {
		return termDescription;
	}

	public void setTermDescription(String termDescription) {
		this.termDescription = termDescription;
	}

	public String getVersionControl() {
		return versionControl;
	}

	public void setVersionControl(String versionControl) {
		this.versionControl = versionControl;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	/**
	 * Boxed Boolean, so this can return null as well as true or false.
	 */
	public Boolean getIsDel() {
		return isDel;
	}

	public void setIsDel(Boolean isDel) {
		this.isDel = isDel;
	}

	public List<TermItem> getTermItems() {
		return termItems;
	}

	public void setTermItems(List<TermItem> termItems) {
		this.termItems = termItems;
	}

	/**
	 * 测试用
	 * @return
	 */
	public static List<Term> testData() {
		// Terms are appended in the order they are built, so index 0 is the dashboard and index 3
		// is hot_topics.
		List<Term> terms = new ArrayList<Term>();
		Term term = new Term();
		term.setTermType("dashboard");
		List<TermItem> items = new ArrayList<TermItem>();
		term.setTitle("");
		TermItem item = new TermItem();
		// Dashboard items set only objType, name and image; unlike most entries further down, they
		// get no objId.
		item.setObjType(4);
		item.setItemName("话题");
		item.setItemImage("http://pic.app.example/common/menu_topic.png");
		items.add(item);

		TermItem item1 = new TermItem();
		item1.setObjType(2);
		item1.setItemName("动态");
		item1.setItemImage("http://pic.app.example/common/menu_notice.png");
		items.add(item1);

		TermItem item2 = new TermItem();
		item2.setObjType(99);
		item2.setItemName("动态");
		item2.setItemImage("http://pic.app.example/common/menu_notice.png");
		items.add(item2);

		TermItem item3 = new TermItem();
		item3.setObjType(20);
		item3.setItemName("基金");
		item3.setItemImage("http://pic.app.example/common/menu_fund.png");
		items.add(item3);


		term.setTermItems(items);
		terms.add(term);

		/**
		 * 轮播广告
		 */
		Term term1 = new Term();
		term1.setTermType("advertisement");
		List<TermItem> items1 = new ArrayList<TermItem>();
		TermItem item4 = new TermItem();
		item4.setObjType(10);
		item4.setItemName("从星球大战看人工智能未来");
		item4.setItemImage("http://f.hiphotos.baidu.com/news/q%3D100/sign=1b26a0adbe014a90873e42bd99773971/58ee3d6d55fbb2fb4627470d484a20a44623dca4.jpg");
		items1.add(item4);

		TermItem item5 = new TermItem();
		item5.setObjType(2);
		item5.setObjId("1000000880");
		item5.setItemName("南京所申购啦");
		item5.setItemImage("http://a.hiphotos.baidu.com/news/q%3D100/sign=76bd4001be389b503effe452b534e5f1/fc1f4134970a304e6573fae5d6c8a786c9175c5f.jpg");
		items1.add(item5);

		TermItem item6 = new TermItem();
		item6.setObjType(20);
		item6.setObjId("2");
		item6.setItemName("邮币基金，只赚不赔大基金");
		item6.setItemImage("http://a.hiphotos.baidu.com/news/q%3D100/sign=76bd4001be389b503effe452b534e5f1/fc1f4134970a304e6573fae5d6c8a786c9175c5f.jpg");
		items1.add(item6);

		// Adding term1 before its setTermItems call still works, because terms stores a reference
		// and the list set on the next line is seen through it.
		terms.add(term1);
		term1.setTermItems(items1);

			/**
			 * 热门圈子
			 */
			Term term2 = new Term();
			// Unlike the advertisement Term, hot_groups sets a title and icon; its items use
			// objType 30 with objIds 1 and 2.
			term2.setTitle("热门圈子");
			term2.setIcon("http://pic.app.example/common/main_term_hot_group.png");
			term2.setTermType("hot_groups");
			TermItem item7 = new TermItem();
			item7.setObjType(30);
			item7.setObjId("1");
			item7.setItemName("南京大盘直播");
			item7.setItemImage("http://img4.imgtn.bdimg.com/it/u=3906172617,2510480375&fm=21&gp=0.jpg");
			items1.add(item7);

			TermItem item8 = new TermItem();
			item8.setObjType(30);
			item8.setObjId("2");
			item8.setItemName("接盘侠s");
			item8.setItemImage("http://img5.imgtn.bdimg.com/it/u=2722258147,2640776492&fm=21&gp=0.jpg");
			items1.add(item8);

			term2.setTermItems(items1);
			terms.add(term2);

			/**
			 * 热门话题
			 */
			Term term3 = new Term();
			term3.setTermType("hot_topics");
			term3.setTitle("热门话题");
			term3.setIcon("http://pic.app.example/common/main_term_hot_topic.png");
			TermItem item9 = new TermItem();
			// hot_topics items use objType 4, the same code as the first dashboard item.
			item9.setObjType(4);
			item9.setObjId("1");
			item9.setItemName("大家都来赚钱");
			item9.setItemImage("http://img4.imgtn.bdimg.com/it/u=3906172617,2510480375&fm=21&gp=0.jpg");
			items1.add(item9);

			TermItem item10 = new TermItem();
			item10.setObjType(4);
			item10.setObjId("2");
			item10.setItemName("接盘侠s");
			item10.setItemImage("http://img5.imgtn.bdimg.com/it/u=2722258147,2640776492&fm=21&gp=0.jpg");
			items1.add(item10);

			term3.setTermItems(items1);
			terms.add(term3);

		// Each call builds new Term objects, so one caller's changes do not reach the result of a
		// later call.
		return terms;
	}


}
