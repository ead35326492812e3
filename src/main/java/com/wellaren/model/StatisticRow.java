/*
 * A label and its value, both as text, for one statistics line.
 */
package com.wellaren.model;

public final class StatisticRow {
	public String label;
	public String value;
}
