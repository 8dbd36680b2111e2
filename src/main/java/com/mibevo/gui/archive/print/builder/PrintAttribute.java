package com.mibevo.gui.archive.print.builder;

import java.awt.Font;
import java.util.ArrayList;

/**
 * One item of a printed record: its data, the width it takes on the line (in points, 0 for the
 * whole line), the alignment of its text (a SwingConstants value), its font (null for the plain
 * print font) and the lines printed beneath it.
 */
public class PrintAttribute implements IPrintAttribute {
	private IPrintAttributeData printAttributeData;
	private int width;
	private int allignment;
	private Font font;
	private ArrayList datas = new ArrayList();

	public PrintAttribute(IPrintAttributeData printAttributeData, int width, int allignment, Font font) {
		this.printAttributeData = printAttributeData;
		this.width = width;
		this.allignment = allignment;
		this.font = font;
	}

	public IPrintAttributeData getPrintAttributeData() {
		return printAttributeData;
	}

	public void setPrintAttributeData(IPrintAttributeData printAttributeData) {
		this.printAttributeData = printAttributeData;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getAllignment() {
		return allignment;
	}

	public void setAllignment(int allignment) {
		this.allignment = allignment;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public ArrayList getDatas() {
		return datas;
	}

	public void setDatas(ArrayList datas) {
		setDatas(datas, false);
	}

	public void setDatas(ArrayList datas, boolean append) {
		if (append) {
			this.datas.addAll(datas);
		} else {
			this.datas = datas;
		}
	}
}
