package brilato.consensusmodel;

import brilato.cm.CM;
import brilato.consensusmodel.definition.EResultElements;
import brilato.fpr.FPR;
import brilato.structure.Structure;

/**
 * Consensus model that each round measures agreement from expert similarity and, while below mu,
 * moves the farthest experts' values toward the collective by a fixed coefficient.
 */
public class Palomares2011WF extends ConsensusModel{	
	/******************************************************************
	 ******************* CONSTANTS DEFINITION *************************
	 ******************************************************************/
	/**
	 * Model name 
	 */
	private static final String CONSENSUS_MODEL_NAME = "I. Palomares et al. (2011)" ;
	/**
	 * These keys must match the names under which the configuration stores the values.
	 */
	private static final String WEIGHTS = "weights";
	private static final String MAX_ROUNDS = "max_rounds";
	private static final String MU = "mu";
	private static final String EPSILON = "epsilon";
	private static final String UPDATE_COEFFICIENT = "update_coefficient";
	/******************************************************************
	 ******************* ATTRIBUTES DEFINITION ************************
	 ******************************************************************/
	/*
	 * According with weights
	 * (for the experts).
	 */
	private Float[] weights;

	/*
	 * According with max_rounds
	 * (maximum number of rounds).
	 */
	private Integer maxrounds;

	/*
	 * According with mu
	 * (consensus threshold).
	 */
	private Float mu;

	/*
	 * According with epsilon
	 * (identification threshold).
	 */
	private Float epsilon;

	/*
	 * According with update_coefficient.
	 */
	private Float update_coefficient;
	
	/*
	 * Number of current round to achieve consensus.
	 */
	private int round;		
	
	/*
	 * Consensus degree achieved in current round.
	 */	
	private Float cr;
	
	/*
	 * Changes advised in current round by experts.
	 */	
	private int[] advises;
	
	/******************************************************************
	 ************************** METHODS *******************************
	 ******************************************************************/


	/**
	 * Set model configuration.
	 * @see brilato.consensusmodel.ConsensusModel#setModelConfiguration()
	 */
	protected void setModelConfiguration() {
		/* Empty. */
	}
	
	
	protected void obtainConfigurationValues(){
		// The casts fail if the configuration holds values of other types under these keys.
		weights = (Float[]) configuration.getValue(WEIGHTS);
		maxrounds = (Integer) configuration.getValue(MAX_ROUNDS);
		mu = (Float) configuration.getValue(MU);
		epsilon = (Float) configuration.getValue(EPSILON);
		update_coefficient = (Float) configuration.getValue(UPDATE_COEFFICIENT);
		
		// Run state is reset here so a new execution does not inherit the previous round count,
		// degree or advice.
		round = 0;
		cr = 0.0f;
		advises = null;
	}
	
	protected Float[][][] obtainVisualizeValues(){		
		// The returned array has numberOfExperts + 1 entries, the last being the collective
		// relation.
		Structure[] auxPreferences = clonePreferencesUnion(preferences, ConsensusEngine.groupPreferences(numberOfExperts, numberOfAlternatives, preferences, weights));
		
		Float[][][] preferencesGroupVisualization = new Float[numberOfExperts + 1][numberOfAlternatives][numberOfAlternatives];
		for(int k = 0; k < numberOfExperts + 1; k++){
			preferencesGroupVisualization[k] = auxPreferences[k].obtainVisualizeValues();
		}
		return preferencesGroupVisualization;
	}
	
	
	protected void preFirstSaveRoundResults(){
		// Variable definition and initialization.
		int round = 1;
		Structure[] auxPreferences = clonePreferencesUnion(preferences, ConsensusEngine.groupPreferences(numberOfExperts, numberOfAlternatives, preferences, weights));
		// Step 1: Compute Proximity
		// Step 1.1: Obtain preferences matrices proximity (SM_E)
		CM[][] sm_matrices = ConsensusEngine.similarityMatrices(numberOfExperts, numberOfAlternatives, auxPreferences);			
		// Step 1.2: Obtain consensus proximity (CM)
		CM cm = ConsensusEngine.consensusMatrixBasedOnSimilarityBetweenFPRs(numberOfExperts, numberOfAlternatives, sm_matrices);			
		// Step 2: Calculate the consensus degree.
		// Step 2.1. Calculate consensus degree on alternatives (AC)
		Float[] ac = ConsensusEngine.computeAlternativesConsensus(numberOfAlternatives, cm);			
		// Step 2.2. Calculate consensus degree (cr)
		Float consensusDegreeAchieved = ConsensusEngine.consensusBasedOnAlternativesConsensus(numberOfAlternatives, ac);							
		
		// Save initial preferences and initial consensus degree.
		preSaveRoundResult(round, auxPreferences, obtainVisualizeValues(), consensusDegreeAchieved);											
		result.put(EResultElements.initial_consensus_degree, consensusDegreeAchieved);	
		result.put(EResultElements.maxround, maxrounds);
		result.put(EResultElements.consensus_threshold, mu);
		result.put(EResultElements.consensus_model, CONSENSUS_MODEL_NAME);
		
	}
	
	protected void preSaveRoundResults(){
		preSaveRoundResult(round + 1, preferences, obtainVisualizeValues(), cr);		
	}
	
	/**
	 * Each consensus round has the following steps:
	 * 1. Compute collective preference relation.
	 * 2. Compute consensus level (consensus degree). Process depends of consensus model.
	 * 3. Identify, preferences to change and determine the elements allowed to be changed.
	 * 4. Compute the new preferences according with the update coefficient.
	 * 5. Generate new round with new preferences.
	 */
	protected void consensusRound() {					
		// Step1: Compute collective preference relation.
		computeCollective();	

		// Step 2: calculate the consensus degree.
		// Step 2.1: calculate similarity matrices.			
		CM[][] sm_matrices = ConsensusEngine.similarityMatrices(numberOfExperts, numberOfAlternatives, preferences);	
		
		// Step 2.2: calculate consensus matrix.
		CM cm = ConsensusEngine.consensusMatrixBasedOnSimilarityBetweenFPRs(numberOfExperts, numberOfAlternatives, sm_matrices);							
		
		// Step 2.3: Compute the consensus degree on alternatives (AC).
		Float[] ac = ConsensusEngine.computeAlternativesConsensus(numberOfAlternatives, cm);		
		// Step 2.4: Compute consensus degree achieved (cr).
		computeConsensusDegree(ac);	
		
		// Cleared every round so a round without changes is saved with null advice instead of the
		// previous round's counts.
		advises = null;		
		
		// When cr already reaches mu, no advice is made, round is not incremented and advises
		// stays null.
		if (cr < this.mu){
		/**
		 * Step 3: Selection Phase
		 */	
			
			// Step 3.1: Calculate similarity matrix respect to collective ones (SM_ER).

			preferences[numberOfExperts] = ConsensusEngine.groupPreferences(numberOfExperts, numberOfAlternatives, preferences, weights);	
			// The preferences array holds numberOfExperts expert structures followed by the
			// collective one at index numberOfExperts.
			CM[] proximityMatrices = ConsensusEngine.similarityMatricesRespectCollective(numberOfExperts, numberOfAlternatives, preferences, preferences[numberOfExperts]);	
		
			// Step 3.2: Compute pairs of alternatives to change (PAC)
			Boolean[][] pairsOfAlternativesToChange = identifyPairsOfAlternativesToChange(numberOfAlternatives, ac, cr, cm);
								
			// Step 3.3: Calculate proximity average matrices.
			CM proximityAverageMatrix = ConsensusEngine.similarityAverageMatrix(numberOfExperts, numberOfAlternatives, proximityMatrices);	
			
			// Step 3.4: Compute change pairs of alternatives by each experts (APCE)
			Boolean[][][] changePairsOfAlternativesByExperts = identifyChangePairsOfAlternativesByExperts(numberOfExperts, numberOfAlternatives, pairsOfAlternativesToChange, proximityMatrices, proximityAverageMatrix);
							
			/**
			 * Step 4: Resolution Phase
			 */			
			// Step 4.1: Compute advise about changes (DIR).
			EChangeType[][][] changes = calculeChanges(numberOfExperts, numberOfAlternatives, changePairsOfAlternativesByExperts, preferences, epsilon);		

			// Step 5: Generate new prefences (INFERR).
			makeChanges(numberOfExperts, numberOfAlternatives, preferences, changes, update_coefficient);
			
			/**
			 * Save information about advice changes.
			 */	
			advises = new int [numberOfExperts];
			// Counts advised cells per expert; (i,j) and (j,i) are counted separately even though
			// the update writes both.
			for(int expert = 0; expert < numberOfExperts; expert++){
				advises[expert] = 0;
				for(int a1 = 0; a1 < numberOfAlternatives; a1++){
					for(int a2 = 0; a2 < numberOfAlternatives; a2++){
						if(changes[expert][a1][a2] != EChangeType.NotChange){
							advises[expert] = advises[expert] + 1;
						}
					}
				}			
			}
			// Next round.		
			round++;
		}
	}
	
	/**
	 * Compute collective preference relation.
	 */
	private void computeCollective(){
		preferences[numberOfExperts] = ConsensusEngine.groupPreferences(numberOfExperts, numberOfAlternatives, preferences, weights);
	}
	
	
	private void computeConsensusDegree(Float[] consensusOnAlternatives){
		cr = ConsensusEngine.consensusBasedOnAlternativesConsensus(numberOfAlternatives, consensusOnAlternatives);
	}
		
	
	protected void posSaveRoundResults(){
		// Calculate consensus degree.
		computeCollective();
		// Step 1: Compute Proximity
		// Step 1.1: Obtain preferences matrices proximity (SM_E)
		CM[][] sm_matrices = ConsensusEngine.similarityMatrices(numberOfExperts, numberOfAlternatives, preferences);			
		// Step 1.2: Obtain consensus proximity (CM)
		CM cm = ConsensusEngine.consensusMatrixBasedOnSimilarityBetweenFPRs(numberOfExperts, numberOfAlternatives, sm_matrices);			
		// Step 2: Calculate the consensus degree.
		// Step 2.1. Calculate consensus degree on alternatives (AC)
		Float[] ac = ConsensusEngine.computeAlternativesConsensus(numberOfAlternatives, cm);			
		// Step 2.2. Calculate consensus degree (cr)
		computeConsensusDegree(ac);
		// cr is overwritten here with the degree after the changes, and this is the value
		// mustBeCarriedOutAnotherRound and saveExecutionResults read.
		posSaveRoundResult(preferences, obtainVisualizeValues(), cr, advises, preferences[numberOfExperts]);
	}
	
	
	/**
	 * Determine whether a new round is necessary.
	 */
	protected boolean mustBeCarriedOutAnotherRound() {			
		// Stops as soon as consensus reaches mu or the number of rounds with changes reaches
		// maxrounds.
		if ((cr < mu) && (round < maxrounds)  ){
			return true;
		}
		return false;	
	}


	protected void saveExecutionResults() {
		configuration.setValue("preferences", preferences);
		// round only counts rounds in which changes were applied.
		result.put(EResultElements.number_of_rounds_required, round);
		result.put(EResultElements.consensus_degree_achieved, cr);
		
	}
	
	
	/**
	 * Select alternatives to change pairs of alternatives.
	 * @param alternatives
	 * @param ac
	 * @param cr
	 * @param cm
	 * @return PAC: Pairs of alternatives with the lowest proximity.
	 */
	private static Boolean[][] identifyPairsOfAlternativesToChange(Integer alternatives, Float[] ac, Float cr, CM cm){
		Boolean[][] result = new Boolean[alternatives][alternatives];		
		
		for(int i = 0; i < alternatives; i++){
			for(int j = 0; j < alternatives; j++){
				Boolean change = false;
				// The diagonal is never selected, so no advice or change ever targets (i,i).
				if( i != j){
					// Both tests are strict: the alternative's own consensus and the pair's
					// consensus must each fall below the overall degree cr.
					if((ac[i] < cr) && (cm.getValue(i, j) < cr)){
						change = true;
					}
				}				
				result[i][j] = change;		
			}
		}
		return result;
	}

	
	private static Boolean[][][] identifyChangePairsOfAlternativesByExperts(Integer experts, Integer alternatives, Boolean[][] pairsOfAlternativesToChange, CM[] proximityMatrices ,CM proximityAverageMatrix){
		Boolean[][][] result = new Boolean[experts][alternatives][alternatives];		
		
		for(int expert = 0; expert < experts; expert++){
			for(int i = 0; i < alternatives; i++){
				for(int j = 0; j < alternatives; j++){
					Boolean change = false;
					if(pairsOfAlternativesToChange[i][j] == true){
						// Only experts strictly farther from the collective than the average
						// proximity on that pair are asked to change; an expert exactly at the
						// average is left alone.
						if(proximityMatrices[expert].getValue(i, j) < proximityAverageMatrix.getValue(i, j)){
							change = true;
						}
					}					
					result[expert][i][j] = change;	
				}
			}			
		}
		return result;
	}	
	
	private static EChangeType[][][] calculeChanges(Integer experts, Integer alternatives, Boolean[][][] changePairsOfAlternativesByExperts, Structure[] preferences, Float epsilon){
		EChangeType[][][] result = new EChangeType[experts][alternatives][alternatives];		
		
		for(int expert = 0; expert < experts; expert++){
			for(int i = 0; i < alternatives; i++){
				for(int j = 0; j < alternatives; j++){
					
					// Lo calculamos o lo ponemos por defecto a not.
					if(changePairsOfAlternativesByExperts[expert][i][j] == true){
						// preferences[experts] is the collective slot, not an expert. An expert
						// below the collective by more than epsilon is pushed up, e.g. 0.3 against
						// 0.6 with epsilon 0.1 gives -0.3 and Increase. Differences within
						// [-epsilon, epsilon] give NotChange.
						Float difference = ((Float)preferences[expert].getValue(i,j)) - ((Float)preferences[experts].getValue(i,j));
						if(difference < (-epsilon)){
							result[expert][i][j] = EChangeType.Increase;
						}else{
							if(difference > epsilon){
									result[expert][i][j] = EChangeType.Decrease;
							}else{
								result[expert][i][j] = EChangeType.NotChange;
							}
						}
					}else{
						result[expert][i][j] = EChangeType.NotChange;
					}
					
				}
			}
		}
		return result;
	}
	
	/**
	 * Moves each advised cell by update_coeficient and keeps it in [0,1], e.g. with 0.1: increase
	 * 0.95 gives 1.0, increase 0.4 gives 0.5, decrease 0.05 gives 0.0. A pair advised in both
	 * orientations moves once. Each expert structure must be an FPR or the cast fails.
	 */
	private static void makeChanges(Integer experts, Integer alternatives, Structure[] preferences, EChangeType[][][] changes, Float update_coeficient){
		for(int expert = 0; expert < experts ; expert ++){
			for(int i = 0; i < alternatives; i++){
				for(int j = 0; j < alternatives; j++){
					EChangeType change = changes[expert][i][j];
					// The symmetric write of (j,i) already moved this pair, so it is not moved again.
					if(change != EChangeType.NotChange && !(j < i && changes[expert][j][i] != EChangeType.NotChange)){
						float value = (Float)preferences[expert].getValue(i,j);
						if(change == EChangeType.Increase){
							if(value<= (1-update_coeficient)){
								value = value + update_coeficient;
							}else{
								value = 1.0f;
							}
						}else if(change == EChangeType.Decrease){
							if(value-update_coeficient >= 0){
								value = value - update_coeficient;
							}else{
								value = 0.0f;
							}
						}
						((FPR)preferences[expert]).setValueSymmetrically(i, j, value);
					}
				}
			}
		}
	}
}
