/*
 * Holds one schedule entry's date, time and program name, plus a highlight flag.
 */
package com.test.hlsapplication;

public class LiveItem {
		public String xDate;
	public String xTime;
	public String ProgName;


	public boolean IsCurrent = false ;



	public LiveItem(String d , String t , String p)
	{
		xDate = d;
		xTime = t;
		ProgName = p;

	}

}
