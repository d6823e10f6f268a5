/*
 * Holds two untyped lists together, kept by reference as passed; either may be null.
 */
package nl.nornemex.gomapforms.logic;

import java.util.List;

public class ListPair {

	private List firstList;
	private List secondList;

	public List getFirstList() {
		return firstList;
	}

	public List getSecondList() {
		return secondList;
	}

	public ListPair(List firstList, List secondList) {
		this.firstList = firstList;
		this.secondList = secondList;
	}

}
