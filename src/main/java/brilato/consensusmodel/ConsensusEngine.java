package brilato.consensusmodel;

import brilato.cm.CM;
import brilato.fpr.FPR;
import brilato.structure.Structure;

/**
 * Measures of agreement over fuzzy preference relations. A preferences array may hold the
 * collective after the experts: only its first experts entries are read as experts.
 */
public class ConsensusEngine {

	/**
	 * Collective relation: p^c_ij = sum_k w_k p^k_ij / sum_k w_k.
	 */
	public static Structure groupPreferences(int experts, int alternatives, Structure[] preferences, Float[] weights) {
		float totalWeight = 0;
		for(int k = 0; k < experts; k++){
			totalWeight += weights[k];
		}
		Float[][] result = new Float[alternatives][alternatives];
		for(int i = 0; i < alternatives; i++){
			for(int j = 0; j < alternatives; j++){
				float sum = 0;
				for(int k = 0; k < experts; k++){
					sum += weights[k] * (Float)preferences[k].getValue(i, j);
				}
				result[i][j] = sum / totalWeight;
			}
		}
		return new FPR(result);
	}

	/**
	 * Similarity of each pair of experts k < l, in [k][l]: sm^kl_ij = 1 - |p^k_ij - p^l_ij|.
	 */
	public static CM[][] similarityMatrices(int experts, int alternatives, Structure[] preferences) {
		CM[][] result = new CM[experts][experts];
		for(int k = 0; k < experts; k++){
			for(int l = k + 1; l < experts; l++){
				result[k][l] = similarity(alternatives, preferences[k], preferences[l]);
			}
		}
		return result;
	}

	/**
	 * Consensus matrix: cm_ij is the mean of sm^kl_ij over all pairs of experts k < l.
	 */
	public static CM consensusMatrixBasedOnSimilarityBetweenFPRs(int experts, int alternatives, CM[][] sm) {
		CM[] pairs = new CM[experts * (experts - 1) / 2];
		int next = 0;
		for(int k = 0; k < experts; k++){
			for(int l = k + 1; l < experts; l++){
				pairs[next++] = sm[k][l];
			}
		}
		return similarityAverageMatrix(pairs.length, alternatives, pairs);
	}

	/**
	 * Consensus on each alternative: ca_i is the mean of cm_ij over j != i.
	 */
	public static Float[] computeAlternativesConsensus(int alternatives, CM cm) {
		Float[] result = new Float[alternatives];
		for(int i = 0; i < alternatives; i++){
			float sum = 0;
			for(int j = 0; j < alternatives; j++){
				if(j != i){
					sum += cm.getValue(i, j);
				}
			}
			result[i] = sum / (alternatives - 1);
		}
		return result;
	}

	/**
	 * Consensus degree: cr is the mean of the ca_i.
	 */
	public static Float consensusBasedOnAlternativesConsensus(int alternatives, Float[] ac) {
		float sum = 0;
		for(int i = 0; i < alternatives; i++){
			sum += ac[i];
		}
		return sum / alternatives;
	}

	/**
	 * Proximity of each expert to the collective: pp^k_ij = 1 - |p^k_ij - p^c_ij|.
	 */
	public static CM[] similarityMatricesRespectCollective(int experts, int alternatives, Structure[] preferences, Structure collective) {
		CM[] result = new CM[experts];
		for(int k = 0; k < experts; k++){
			result[k] = similarity(alternatives, preferences[k], collective);
		}
		return result;
	}

	/**
	 * Mean of the experts' matrices.
	 */
	public static CM similarityAverageMatrix(int experts, int alternatives, CM[] matrices) {
		Float[][] result = new Float[alternatives][alternatives];
		for(int i = 0; i < alternatives; i++){
			for(int j = 0; j < alternatives; j++){
				float sum = 0;
				for(int k = 0; k < experts; k++){
					sum += matrices[k].getValue(i, j);
				}
				result[i][j] = sum / experts;
			}
		}
		return new CM(result);
	}

	private static CM similarity(int alternatives, Structure first, Structure second) {
		Float[][] result = new Float[alternatives][alternatives];
		for(int i = 0; i < alternatives; i++){
			for(int j = 0; j < alternatives; j++){
				result[i][j] = 1 - Math.abs((Float)first.getValue(i, j) - (Float)second.getValue(i, j));
			}
		}
		return new CM(result);
	}
}
