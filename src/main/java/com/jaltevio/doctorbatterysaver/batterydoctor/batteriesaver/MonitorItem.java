/*
 * Holds one running process for the monitor list: its process name, pid, application label, icon,
 * memory size and the running flag. Monitor fills it through setters, and MonitorAdaptor reads it,
 * accessing btn directly.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.graphics.drawable.Drawable;

public class MonitorItem
{
	static int bt;
	private Drawable icn;
	/**
	 * Total PSS in kilobytes from Monitor.process_memory; it stays 0 if that step fails, and the
	 * adapter then shows no percentage.
	 */
	private int size;
	private String pkg;
	/**
	 * True shows the row as running with its button enabled.
	 */
	boolean btn;
	CharSequence Lablerunningapp;
	int pid;
	double percentage;
	
	
	public double getPercentage() {
		return percentage;
	}

	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}

	public CharSequence getLablerunningapp() {
		return Lablerunningapp;
	}

	public void setLablerunningapp(CharSequence lablerunningapp) {
		Lablerunningapp = lablerunningapp;
	}

	public MonitorItem()
	{}
	
	public MonitorItem(Drawable icn, int size, String pkg, boolean btn)
	{
		this.icn = icn;
		this.size = size;
		this.pkg = pkg;
		this.btn = btn;
	}

	public Drawable getIcn() {
		return icn;
	}

	public void setIcn(Drawable icn) {
		this.icn = icn;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public boolean isBtn() {
		return btn;
	}

	public void setBtn(boolean btn) {
		this.btn = btn;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
	
}
