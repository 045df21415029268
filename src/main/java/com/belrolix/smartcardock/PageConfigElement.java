/*
 * Holds the row and column counts of one page grid as a mutable pair, set by the constructor and
 * changed through the setters.
 */
package com.belrolix.smartcardock;

public class PageConfigElement {
	
	private int mInt_rows = 0;
	private int mInt_columns = 0;

	// constructor
	public PageConfigElement(int rows, int columns) {
		this.mInt_rows = rows;
		this.mInt_columns = columns;
	}
	
	public int getRows() {
		return mInt_rows;
	}
	
	public void setRows(int rows) {
		this.mInt_rows = rows;
	}
	
	public int getColumns() {
		return mInt_columns;
	}
	
	public void setColumns(int columns) {
		this.mInt_columns = columns;
	}

}
