/*
 * Plain holder of one package's counts, name, end time, order status and end flag, all set by the
 * single constructor.
 */
package com.norrelor.classbar.model;

public class Pck {

	public int COID,LessonQuantity,ClassCount,RemainQuantity;
	public String Name, EndTime;
	public int OrderStatus;
	public boolean IsEnd;

	/**
	 * The parameter order differs from the field order: isEnd comes before orderstatus, and
	 * endtime is last.
	 */
	public Pck(int COID, String name, int lessonQuantity, int classcount,
			int remainQuantity, boolean isEnd, int orderstatus, String endtime) {
		super();
		this.COID = COID;
		Name = name;
		LessonQuantity = lessonQuantity;
		ClassCount = classcount;
		RemainQuantity = remainQuantity;
		IsEnd = isEnd;
		OrderStatus = orderstatus;
		EndTime = endtime;
	}

}
