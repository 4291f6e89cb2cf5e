/*
 * Paging request that also carries one identifier as text; page and user id come from
 * PagingRequest.
 */
package com.zx.datamodels.common.request;

public class IDPagingRequest extends PagingRequest {

	private static final long serialVersionUID = -2209257612802513294L;

	private String idText;

	public String getIdText() {
		return idText;
	}

	public void setIdText(String idText) {
		this.idText = idText;
	}
}
