/*
 * Callback that receives two raw lists, named selected and shapes.
 */
package nl.nornemex.freedrawing.api;

import java.util.List;

public interface SelectionListener {
	
	public void onSelectionChanged(List selected, List shapes);
	
}
