/*
 * Serializable log entry for one credit event: the user id in crduser, the rule id in creditrule,
 * the credit and experience values, two Integer counters (total, cyclenum) and a dateline
 * Timestamp. Only getters and setters; nothing is computed or checked.
 */
package com.zx.datamodels.user.bean.entity;

import java.io.Serializable;
import java.sql.Timestamp;

public class Creditlog implements Serializable{
	private static final long serialVersionUID = 3569000815676233872L;
	/**
	 * Set to null explicitly, the same as the default, so a new object has no id until
	 * setCreditlogId is called.
	 */
	private Long creditlogId = null;
	private Long crduser;
	private Long creditrule;
	private Integer total;
	private Integer cyclenum;
	private Integer credit;
	private Integer experience;
	/**
	 * java.sql.Timestamp, while the other entities here use java.util.Date for their times.
	 */
	private Timestamp dateline;
	public Long getCreditlogId() {
		return creditlogId;
	}
	public void setCreditlogId(Long creditlogId) {
		this.creditlogId = creditlogId;
	}
	public Long getCrduser() {
		return crduser;
	}
	public void setCrduser(Long crduser) {
		this.crduser = crduser;
	}
	public Long getCreditrule() {
		return creditrule;
	}
	public void setCreditrule(Long creditrule) {
		this.creditrule = creditrule;
	}
	public Integer getTotal() {
		return total;
	}
	public void setTotal(Integer total) {
		this.total = total;
	}
	public Integer getCyclenum() {
		return cyclenum;
	}
	public void setCyclenum(Integer cyclenum) {
		this.cyclenum = cyclenum;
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
	public Timestamp getDateline() {
		return dateline;
	}
	public void setDateline(Timestamp dateline) {
		this.dateline = dateline;
	}
}
