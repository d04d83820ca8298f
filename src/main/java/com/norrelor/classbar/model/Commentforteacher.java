/*
 * Plain holder for one class's ID, a sex value and several text fields about that class.
 */
package com.norrelor.classbar.model;

public class Commentforteacher {
	public int CLID;
	public int sex;
	public String tutor, classtime, classtool;
	public String description, vocabularies, sentences, errorCorrrection, TestScore;
}
