/*
 * Copies the blotter table's current column layout into a Properties object supplied by the
 * caller. setProperties gets the blotter model through ActionHelper and walks its table's column
 * model in view order. It writes one entry per column, keyed by the gui.blotter prefix plus the
 * column name.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.table;

import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionHelper;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.header.EditableHeaderTableColumn;

import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.table.TableColumnModel;

public class BlotterTablePropertiesManager  {
//	String for BlotterTablepropertises
	Logger logger = Logger.getLogger(BlotterTablePropertiesManager.class.getName());
	public static String GUI_BLOTTER="gui.blotter";
	public static String GUI_BLOTTER_FILTERS="blotter.filters.state";
	private static BlotterTablePropertiesManager propertyManager =null;
	private static ArrayList properties=new ArrayList() ;
	
	private BlotterTablePropertiesManager() {
		
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized BlotterTablePropertiesManager getInstance() {
		if (propertyManager == null) {
			propertyManager = new BlotterTablePropertiesManager();
		}
		return propertyManager;
	}

	public void setProperties(Properties prop) {
		BlotterTableModel model= (BlotterTableModel) ActionHelper.getRequirementsModel();
		BlotterTable table= model.getTable();
		TableColumnModel columnModel=table.getColumnModel();
		 int count=0;
		 
		 // Stored as "<width>/<view index>" per column name
		 while(count<columnModel.getColumnCount()){
			 EditableHeaderTableColumn column= (EditableHeaderTableColumn) columnModel.getColumn(count);
			 String key=GUI_BLOTTER+"."+column.getName();
			// The loop counter is the view position, so "120/3" means the column is 120 pixels
			// wide and fourth from the left; an entry with the same column name replaces the
			// earlier one.
			prop.setProperty(key,new Integer(column.getWidth()).toString()+"/"+count);
			count++;
			} 
	
	}

}
