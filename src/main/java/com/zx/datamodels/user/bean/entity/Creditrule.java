/*
 * Serializable definition of a credit rule: a name, an actions string, cycle settings (cycletype,
 * cycletime), reward settings (rewardnum, rewardtype), a norepeat value, and the credit and
 * experience amounts it carries. Only plain getters and setters, with no checks tying the fields
 * together.
 */
package com.zx.datamodels.user.bean.entity;

import java.io.Serializable;

public class Creditrule implements Serializable {
	/**
	 * Same serialVersionUID value as Creditlog and UserFollow; each class has its own serialized
	 * form, so the ids are compared only within one class.
	 */
	private static final long serialVersionUID = 3569000815676233872L;
	/**
	 * Starts as null, so an unsaved rule has no id until setCreditruleId is called.
	 */
	private Long creditruleId = null;
	private String rulename;
	private String actions;
	/**
	 * Any Integer, including null, is accepted; no range is enforced here.
	 */
	private Integer cycletype;
	private Integer cycletime;
	private Integer rewardnum;
	private Integer rewardtype;
	/**
	 * Integer rather than Boolean, so it can hold null or any number, not just two states.
	 */
	private Integer norepeat;
	private Integer credit;
	private Integer experience;
	
	public Long getCreditruleId() {
		return creditruleId;
	}
	public void setCreditruleId(Long creditruleId) {
		this.creditruleId = creditruleId;
	}
	public String getRulename() {
		return rulename;
	}
	public void setRulename(String rulename) {
		this.rulename = rulename;
	}
	public String getActions() {
		return actions;
	}
	public void setActions(String actions) {
		this.actions = actions;
	}
	public Integer getCycletype() {
		return cycletype;
	}
	public void setCycletype(Integer cycletype) {
		this.cycletype = cycletype;
	}
	public Integer getCycletime() {
		return cycletime;
	}
	public void setCycletime(Integer cycletime) {
		this.cycletime = cycletime;
	}
	public Integer getRewardnum() {
		return rewardnum;
	}
	public void setRewardnum(Integer rewardnum) {
		this.rewardnum = rewardnum;
	}
	public Integer getRewardtype() {
		return rewardtype;
	}
	public void setRewardtype(Integer rewardtype) {
		this.rewardtype = rewardtype;
	}
	public Integer getNorepeat() {
		return norepeat;
	}
	public void setNorepeat(Integer norepeat) {
		this.norepeat = norepeat;
	}
	public Integer getCredit() {
		return credit;
	}
	public void setCredit(Integer credit) {
		this.credit = credit;
	}
	public Integer getExperience() {
		return experience;
	}
	public void setExperience(Integer experience) {
		this.experience = experience;
	}
}
