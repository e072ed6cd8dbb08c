package brilato.structure;

/**
 * Preference structure that an expert gives over the alternatives.
 */
public abstract class Structure {

	/**
	 * Value of the structure for the pair of alternatives (i, j).
	 */
	public abstract Object getValue(int i, int j);

	/**
	 * Values shown for the structure, as a new array.
	 */
	public abstract Float[][] obtainVisualizeValues();

	/**
	 * Copy of the structure that later changes to either of them do not reach.
	 */
	public abstract Structure clone();
}
