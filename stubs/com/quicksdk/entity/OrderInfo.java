// Stand-in for QuickSDK's order.
package com.quicksdk.entity;

public class OrderInfo {
	private String cpOrderID;
	private double amount;
	private int count;
	private String extrasParams;
	private String goodsID;
	private String goodsName;

	public String getCpOrderID() { return cpOrderID; }

	public void setCpOrderID(String cpOrderID) { this.cpOrderID = cpOrderID; }

	public double getAmount() { return amount; }

	public void setAmount(double amount) { this.amount = amount; }

	public int getCount() { return count; }

	public void setCount(int count) { this.count = count; }

	public String getExtrasParams() { return extrasParams; }

	public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }

	public String getGoodsID() { return goodsID; }

	public void setGoodsID(String goodsID) { this.goodsID = goodsID; }

	public String getGoodsName() { return goodsName; }

	public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
}
