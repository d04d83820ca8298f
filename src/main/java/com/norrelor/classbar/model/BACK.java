/*
 * Plain holder of response fields: two code/message pairs, a Url and an int data value.
 */
package com.norrelor.classbar.model;

public class BACK {
	public String code;
	public String msg;
	public String retCode;
	public String retMsg;
	public String Url;
	public int data;
}
