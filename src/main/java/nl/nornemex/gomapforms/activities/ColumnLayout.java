/*
 * LinearLayout used as one column of a form row. Width 0 with a weight makes columns share the
 * row's width in proportion to their weights.
 */
package nl.nornemex.gomapforms.activities;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ColumnLayout extends LinearLayout {

    public ColumnLayout(Context parent){
		super(parent);
		// This constructor lays children out horizontally and sets no weight.
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setLayoutParams(new LinearLayout.LayoutParams( 0,
                LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    public boolean expanded;
    public ArrayList children;

	public ColumnLayout(Context parent, int weight, boolean expanded){
		super(parent);

        this.expanded = expanded;
        
        this.setOrientation(LinearLayout.VERTICAL);
		// A weight of 0 becomes 1. Example: columns with weights 0 and 2 split the row 1:2, so the
		// first takes one third.
		if (weight == 0) weight = 1; //Default
		this.setLayoutParams(new LinearLayout.LayoutParams( 0,
	  	                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
	  	                                                    weight));


	}
}
