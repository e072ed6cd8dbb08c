/*
 * Checks each ConsensusEngine measure on three experts, with each stage fed by the previous one:
 * collective, pairwise similarities, consensus matrix, alternative consensus, consensus degree,
 * then proximity to the collective.
 */
package brilato.consensusmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import brilato.cm.CM;
import brilato.structure.Structure;

/**
 * Three experts over three alternatives, weights 1, 2, 1; the expected values are worked out by hand.
 */
public class ConsensusEngineTest {

	private static final float DELTA = 1e-5f;

	@Test
	public void measuresOfASmallGroup() {
		// The null slot stands for the collective that follows the experts; with experts set to 3
		// it is not read, and it is filled before the proximity step.
		Structure[] preferences = {
			Palomares2011WFTest.fpr(3, 0.6f, 0.5f, 0.5f),
			Palomares2011WFTest.fpr(3, 0.8f, 0.7f, 0.5f),
			Palomares2011WFTest.fpr(3, 0.4f, 0.5f, 0.5f),
			null
		};
		// For (0,1): (0.6 + 2*0.8 + 0.4) / 4 = 0.65; (2,0) averages 0.5, 0.3 and 0.5 the same way
		// to 0.4.
		Structure collective = ConsensusEngine.groupPreferences(3, 3, preferences, new Float[] {1f, 2f, 1f});
		assertEquals(0.65f, (Float) collective.getValue(0, 1), DELTA);
		assertEquals(0.4f, (Float) collective.getValue(2, 0), DELTA);

		CM[][] sm = ConsensusEngine.similarityMatrices(3, 3, preferences);
		assertEquals(0.6f, sm[1][2].getValue(0, 1), DELTA);
		CM cm = ConsensusEngine.consensusMatrixBasedOnSimilarityBetweenFPRs(3, 3, sm);
		// At (1,0) the pairs (0,1), (0,2) and (1,2) compare 0.4, 0.2 and 0.6, giving similarities
		// 0.8, 0.8 and 0.6.
		assertEquals(2.2f / 3, cm.getValue(1, 0), DELTA);
		assertEquals(2.6f / 3, cm.getValue(0, 2), DELTA);
		Float[] ac = ConsensusEngine.computeAlternativesConsensus(3, cm);
		// ca_0 is the mean of cm(0,1) = 2.2/3 and cm(0,2) = 2.6/3, which is 0.8.
		assertArrayEquals(new float[] {0.8f, 2.6f / 3, 2.8f / 3}, new float[] {ac[0], ac[1], ac[2]}, DELTA);
		assertEquals(2.6f / 3, ConsensusEngine.consensusBasedOnAlternativesConsensus(3, ac), DELTA);

		preferences[3] = collective;
		CM[] proximity = ConsensusEngine.similarityMatricesRespectCollective(3, 3, preferences, collective);
		assertArrayEquals(new float[] {0.95f, 0.85f, 0.75f}, new float[] {proximity[0].getValue(0, 1), proximity[1].getValue(0, 1), proximity[2].getValue(0, 1)}, DELTA);
		assertEquals(0.85f, ConsensusEngine.similarityAverageMatrix(3, 3, proximity).getValue(0, 1), DELTA);
	}
}
