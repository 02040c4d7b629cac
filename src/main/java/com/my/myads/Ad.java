package com.my.myads;

/**
 * An ad source and its weight.
 */
public class Ad {
	/**
	 * Both values are set once in the constructor and never change.
	 */
	private final int id;
	private final int weight;

	public Ad(int id, int weight) {
		this.id = id;
		this.weight = weight;
	}

	public int getId() {
		return id;
	}

	public int getWeight() {
		return weight;
	}
}
