/*
 * Sorts HistoryTrack objects by numeric id, largest first, and other types or non-numeric ids
 * throw.
 */
package com.kj.kdff.app.entity;

import java.util.Comparator;

//排序
public class SortComparator implements Comparator {

	public int compare(Object arg0, Object arg1) {

		HistoryTrack track1 = (HistoryTrack) arg1;
		HistoryTrack track2 = (HistoryTrack) arg0;
		// Operands are swapped: for ids 3 and 7, compare(3, 7) returns 7 - 3 = 4, so 7 sorts
		// first.
		return Integer.parseInt(track1.getId())-Integer.parseInt(track2.getId());
	}

}
