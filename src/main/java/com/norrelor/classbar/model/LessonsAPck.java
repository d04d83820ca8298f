/*
 * Holds one order and its list of lessons as public fields; the nested classes are plain holders
 * for the per-order and per-lesson values.
 */
package com.norrelor.classbar.model;

import java.util.List;

public class LessonsAPck {

	public OrderBean Order;

	public List<LessonsBean> Lessons;

	public static class OrderBean {
		public int COID;
		public String CName;
		public String TimeExpired;
		public int lessons;
	}

	public static class LessonsBean {
		public int lessonflag;
		public String end;
		public String start;
		public int sex;
		public int id;
		public String fullname;
		public String nowDate;
		public int UID;
		public String RealName;
		public int RoomID;
		public String Account;
		public String PassWord;
		public String RoomPwd;
		public String tools;
	}
}
