package brilato.consensusmodel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import brilato.consensusmodel.definition.Configuration;
import brilato.consensusmodel.definition.EResultElements;
import brilato.consensusmodel.definition.RoundResult;
import brilato.structure.Structure;

/**
 * Base of the consensus models: runs the rounds through the hooks a model implements and keeps
 * the record of each round.
 */
public abstract class ConsensusModel {

	/*
	 * Configuration of the current run; "preferences" holds the experts' structures.
	 */
	protected Configuration configuration;

	/*
	 * Copies of the experts' structures, followed by the collective one at index numberOfExperts.
	 */
	protected Structure[] preferences;

	protected int numberOfExperts;

	protected int numberOfAlternatives;

	protected Map<EResultElements, Object> result;

	/*
	 * Records of the rounds, in order.
	 */
	private List<RoundResult> rounds;

	protected abstract void setModelConfiguration();

	protected abstract void obtainConfigurationValues();

	protected abstract Float[][][] obtainVisualizeValues();

	protected abstract void preFirstSaveRoundResults();

	protected abstract void preSaveRoundResults();

	protected abstract void consensusRound();

	protected abstract void posSaveRoundResults();

	protected abstract boolean mustBeCarriedOutAnotherRound();

	protected abstract void saveExecutionResults();

	/**
	 * Runs the model on the experts' structures under "preferences" of the configuration, which
	 * stay unchanged, and returns the result; the round records are under EResultElements.rounds.
	 */
	public Map<EResultElements, Object> run(Configuration configuration) {
		this.configuration = configuration;
		Structure[] experts = (Structure[]) configuration.getValue("preferences");
		numberOfExperts = experts.length;
		numberOfAlternatives = experts[0].obtainVisualizeValues().length;
		preferences = clonePreferencesUnion(experts, null);
		result = new EnumMap<EResultElements, Object>(EResultElements.class);
		rounds = new ArrayList<RoundResult>();
		result.put(EResultElements.rounds, rounds);

		setModelConfiguration();
		obtainConfigurationValues();
		preFirstSaveRoundResults();
		consensusRound();
		posSaveRoundResults();
		while(mustBeCarriedOutAnotherRound()){
			preSaveRoundResults();
			consensusRound();
			posSaveRoundResults();
		}
		saveExecutionResults();
		return result;
	}

	/**
	 * Copies of the first numberOfExperts structures, followed by the given collective.
	 */
	protected Structure[] clonePreferencesUnion(Structure[] preferences, Structure collective) {
		Structure[] union = new Structure[numberOfExperts + 1];
		for(int k = 0; k < numberOfExperts; k++){
			union[k] = preferences[k].clone();
		}
		union[numberOfExperts] = collective;
		return union;
	}

	/**
	 * Opens the record of a round with the state before it.
	 */
	protected void preSaveRoundResult(int round, Structure[] preferences, Float[][][] visualizeValues, Float consensusDegree) {
		RoundResult record = new RoundResult();
		record.round = round;
		record.preferencesBefore = clonePreferencesUnion(preferences, preferences[numberOfExperts].clone());
		record.visualizeValuesBefore = visualizeValues;
		record.consensusDegreeBefore = consensusDegree;
		rounds.add(record);
	}

	/**
	 * Completes the record of the current round with the state after it.
	 */
	protected void posSaveRoundResult(Structure[] preferences, Float[][][] visualizeValues, Float consensusDegree, int[] advises, Structure collective) {
		RoundResult record = rounds.get(rounds.size() - 1);
		record.preferencesAfter = clonePreferencesUnion(preferences, preferences[numberOfExperts].clone());
		record.visualizeValuesAfter = visualizeValues;
		record.consensusDegreeAfter = consensusDegree;
		record.advises = advises;
		record.collective = collective.clone();
	}
}
