/*
 * Horizontal, full-width LinearLayout for one form row, with a column counter that callers raise
 * as they add columns.
 */
package nl.nornemex.gomapforms.activities;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class RowLayout extends LinearLayout {
    /**
     * Counts what callers report through addColumns, not the number of child views.
     */
    private int colCount = 0;
    public ArrayList children;
	
	public RowLayout(Activity parent){
		super(parent);
        colCount = 0;
		this.setOrientation(LinearLayout.HORIZONTAL);
        this.children = new ArrayList();
		this.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
	  	        LinearLayout.LayoutParams.WRAP_CONTENT));


	}

    public int getColCount()
    {
        return this.colCount;
    }

    public void addColumns(int count)
    {
        this.colCount += count;
    }

}
