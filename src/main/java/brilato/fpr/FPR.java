package brilato.fpr;

import brilato.structure.Structure;

/**
 * Fuzzy preference relation: n x n values in [0,1], 0.5 on the diagonal and additively
 * reciprocal (p_ji = 1 - p_ij).
 */
public class FPR extends Structure {

	/*
	 * Preference degrees of each alternative over each other.
	 */
	private Float[][] values;

	/**
	 * Builds the relation from a copy of the given values.
	 */
	public FPR(Float[][] values) {
		this.values = copy(values);
	}

	public Object getValue(int i, int j) {
		return values[i][j];
	}

	/**
	 * Sets p_ij = value and p_ji = 1 - value.
	 */
	public void setValueSymmetrically(int i, int j, Float value) {
		values[i][j] = value;
		values[j][i] = 1 - value;
	}

	public Float[][] obtainVisualizeValues() {
		return copy(values);
	}

	public Structure clone() {
		return new FPR(values);
	}

	private static Float[][] copy(Float[][] values) {
		Float[][] result = new Float[values.length][];
		for(int i = 0; i < values.length; i++){
			result[i] = values[i].clone();
		}
		return result;
	}
}
