package com.dalreren.recharge.netbean;

/** The billing server's answer to a LoveGame WAP order: the order number and the pay page URL, as for MM WAP. */
public class MonthLoveGameWapOrderBean extends OrderBeanMMWapbPay {
}
