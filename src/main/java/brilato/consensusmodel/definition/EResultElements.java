package brilato.consensusmodel.definition;

/**
 * Keys of the result of a consensus model run.
 */
public enum EResultElements {
	initial_consensus_degree,
	maxround,
	consensus_threshold,
	consensus_model,
	number_of_rounds_required,
	consensus_degree_achieved,
	/**
	 * List of RoundResult, one per round in order.
	 */
	rounds
}
