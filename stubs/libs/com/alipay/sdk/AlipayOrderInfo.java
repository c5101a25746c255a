// Stand-in for the Alipay helper's com.alipay.sdk.AlipayOrderInfo: the order handed to a payment
// (goods name, description, price, notify URL, order number).
package com.alipay.sdk;

public class AlipayOrderInfo {
	public String goodname;
	public String des;
	public String pice;
	public String notify_url;
	public String orderNo;

	public AlipayOrderInfo() {
	}

	public AlipayOrderInfo(String goodname, String des, String pice, String notify_url, String orderNo) {
		this.goodname = goodname;
		this.des = des;
		this.pice = pice;
		this.notify_url = notify_url;
		this.orderNo = orderNo;
	}
}
