/*
 * Order details for IPay.pay. Strings default to empty and numbers to 0, except buyNum and
 * changeRate at 1 and gameMoneyName, which has a non-empty default.
 */
package com.zalbefen.sdk.core;

public class PayParams
{
  
	public String orderId = ""; 
	public String userId = ""; 
	public String productId = ""; 
	public String productName = ""; 
	public String productDesc = ""; 
	public int price = 0; 
	public int buyNum = 1; 
	public int coinNum = 0; 
	public String serverId = "";
	public String roleId = ""; 
	public String roleName = ""; 
	public int roleLevel = 0; 
	public int changeRate = 1; 
	public String gameMoneyName = "钻石"; 
	public int balance = 0; 
	public int vip = 0;
	public String partyName = ""; 
	public String extension = ""; 
	public String curency = ""; 
}
