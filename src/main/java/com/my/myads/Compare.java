/*
 * Orders Ad objects by ascending weight, compared as plain integers.
 */
package com.my.myads;

import java.util.Comparator;

class Compare implements Comparator<Ad>{

	@Override
	public int compare(Ad o1, Ad o2) {
				
		return Integer.compare(o1.getWeight(), o2.getWeight());
	}

}
