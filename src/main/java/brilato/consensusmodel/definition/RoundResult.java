package brilato.consensusmodel.definition;

import brilato.structure.Structure;

/**
 * Record of one consensus round: the state before it and the state after it. The preferences hold
 * the experts followed by the collective.
 */
public class RoundResult {

	public int round;

	public Structure[] preferencesBefore;
	public Float[][][] visualizeValuesBefore;
	public Float consensusDegreeBefore;

	public Structure[] preferencesAfter;
	public Float[][][] visualizeValuesAfter;
	public Float consensusDegreeAfter;
	/**
	 * Advised changes per expert, or null when no advice was made.
	 */
	public int[] advises;
	public Structure collective;
}
