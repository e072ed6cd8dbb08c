/*
 * Runs Palomares2011WF end to end on small hand-built groups and checks the result map, the
 * per-round records, the clamping and single application of an advised change, and the failure on
 * a wrongly typed configuration value. The helpers build reciprocal relations from their upper
 * triangles, a configuration with equal weights, and a fresh four-expert group on each call, so a
 * test can compare against values no run has touched.
 */
package brilato.consensusmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import brilato.consensusmodel.definition.Configuration;
import brilato.consensusmodel.definition.EResultElements;
import brilato.consensusmodel.definition.RoundResult;
import brilato.fpr.FPR;
import brilato.structure.Structure;

public class Palomares2011WFTest {

	/*
	 * Reciprocal relation over n alternatives from the values above the diagonal, row by row.
	 */
	static FPR fpr(int n, float... upper) {
		// Upper values are consumed in row order: for n = 3, (0.7, 0.6, 0.4) set (0,1), (0,2) and
		// (1,2); fewer than n(n-1)/2 values throws ArrayIndexOutOfBoundsException.
		Float[][] values = new Float[n][n];
		int next = 0;
		for(int i = 0; i < n; i++){
			values[i][i] = 0.5f;
			for(int j = i + 1; j < n; j++){
				values[i][j] = upper[next++];
				values[j][i] = 1 - values[i][j];
			}
		}
		return new FPR(values);
	}

	/**
	 * Every expert has weight 1; mu and max_rounds vary per test, while epsilon and
	 * update_coefficient stay fixed.
	 */
	static Configuration configuration(Structure[] experts, int maxRounds, float mu) {
		Configuration configuration = new Configuration();
		configuration.setValue("preferences", experts);
		Float[] weights = new Float[experts.length];
		Arrays.fill(weights, 1f);
		configuration.setValue("weights", weights);
		configuration.setValue("max_rounds", maxRounds);
		configuration.setValue("mu", mu);
		configuration.setValue("epsilon", 0.1f);
		configuration.setValue("update_coefficient", 0.3f);
		return configuration;
	}

	static Structure[] group() {
		return new Structure[] {
			fpr(4, 0.9f, 0.7f, 0.8f, 0.4f, 0.6f, 0.7f),
			fpr(4, 0.3f, 0.6f, 0.4f, 0.8f, 0.6f, 0.3f),
			fpr(4, 0.6f, 0.2f, 0.7f, 0.3f, 0.9f, 0.6f),
			fpr(4, 0.7f, 0.8f, 0.9f, 0.6f, 0.2f, 0.6f)
		};
	}

	@SuppressWarnings("unchecked")
	static List<RoundResult> rounds(Map<EResultElements, Object> result) {
		return (List<RoundResult>) result.get(EResultElements.rounds);
	}

	@Test
	public void runMovesTheGroupToConsensusAndLeavesTheCallersStructures() {
		Structure[] experts = group();
		Configuration configuration = configuration(experts, 10, 0.85f);
		Map<EResultElements, Object> result = new Palomares2011WF().run(configuration);

		float initial = (Float) result.get(EResultElements.initial_consensus_degree);
		float achieved = (Float) result.get(EResultElements.consensus_degree_achieved);
		int rounds = (Integer) result.get(EResultElements.number_of_rounds_required);
		assertTrue(initial < 0.85f);
		assertTrue(achieved >= 0.85f);
		assertTrue(rounds > 0 && rounds < 10);
		// Comparing against a fresh group() shows that run left the caller's structure objects
		// unchanged.
		assertArrayEquals(group()[0].obtainVisualizeValues(), experts[0].obtainVisualizeValues());
		// The configuration's preferences entry is expected to be replaced by five structures, the
		// experts followed by the collective, and its last entry should match the final round's
		// collective.
		Structure[] saved = (Structure[]) configuration.getValue("preferences");
		assertEquals(5, saved.length);
		// rounds(...) still calls the helper method, since a local variable does not hide a method
		// name.
		assertArrayEquals(rounds(result).get(rounds - 1).collective.obtainVisualizeValues(), saved[4].obtainVisualizeValues());
	}

	@Test
	public void roundRecordsKeepEachRoundInOrder() {
		Map<EResultElements, Object> result = new Palomares2011WF().run(configuration(group(), 10, 0.85f));
		List<RoundResult> records = rounds(result);

		// There is one record per required round; both sides are Integer after boxing, so
		// assertEquals(Object, Object) compares them.
		assertEquals(result.get(EResultElements.number_of_rounds_required), records.size());
		assertEquals(result.get(EResultElements.initial_consensus_degree), records.get(0).consensusDegreeBefore);
		assertArrayEquals(group()[1].obtainVisualizeValues(), records.get(0).preferencesBefore[1].obtainVisualizeValues());
		for(int r = 0; r < records.size(); r++){
			RoundResult record = records.get(r);
			assertEquals(r + 1, record.round);
			assertEquals(4, record.advises.length);
			if(r > 0){
				// Each round starts from the degree the previous one ended on.
				assertEquals(records.get(r - 1).consensusDegreeAfter, record.consensusDegreeBefore);
			}
			/* Later rounds must not change what a record holds. */
			for(int k = 0; k < 4; k++){
				assertArrayEquals(record.visualizeValuesBefore[k], record.preferencesBefore[k].obtainVisualizeValues());
				assertArrayEquals(record.visualizeValuesAfter[k], record.preferencesAfter[k].obtainVisualizeValues());
			}
		}
		assertEquals(result.get(EResultElements.consensus_degree_achieved), records.get(records.size() - 1).consensusDegreeAfter);
	}

	@Test
	public void aGroupAtMuTakesNoRoundAndMaxRoundsCapsTheRounds() {
		// Identical experts have similarity 1 everywhere, already above mu = 0.9, so no round is
		// required, yet one record with null advice is kept.
		Structure[] same = {fpr(3, 0.7f, 0.6f, 0.4f), fpr(3, 0.7f, 0.6f, 0.4f)};
		Map<EResultElements, Object> result = new Palomares2011WF().run(configuration(same, 10, 0.9f));
		assertEquals(0, result.get(EResultElements.number_of_rounds_required));
		assertEquals(1, rounds(result).size());
		assertNull(rounds(result).get(0).advises);

		// With max_rounds 1 and an unreachable mu of 0.99, the run stops after one round, short of
		// mu.
		result = new Palomares2011WF().run(configuration(group(), 1, 0.99f));
		assertEquals(1, result.get(EResultElements.number_of_rounds_required));
		assertEquals(1, rounds(result).size());
		assertTrue((Float) result.get(EResultElements.consensus_degree_achieved) < 0.99f);
	}

	@Test
	public void anAdvisedValueIsClampedToTheUnitInterval() {
		/* Only the pair (0,1) is advised, to the first expert only, which moves it by 0.3. */
		Structure[] up = {fpr(3, 0.8f, 0.5f, 0.5f), fpr(3, 1.0f, 0.65f, 0.5f), fpr(3, 1.0f, 0.5f, 0.5f)};
		Configuration configuration = configuration(up, 1, 0.99f);
		new Palomares2011WF().run(configuration);
		// 0.8 + 0.3 = 1.1 is expected to be clamped to exactly 1.0f; the boxed Floats are compared
		// with equals, with no tolerance.
		assertEquals(1.0f, ((Structure[]) configuration.getValue("preferences"))[0].getValue(0, 1));

		Structure[] down = {fpr(3, 0.2f, 0.5f, 0.5f), fpr(3, 0.0f, 0.35f, 0.5f), fpr(3, 0.0f, 0.5f, 0.5f)};
		configuration = configuration(down, 1, 0.99f);
		new Palomares2011WF().run(configuration);
		// 0.2 - 0.3 = -0.1 is expected to be clamped to 0.0f.
		assertEquals(0.0f, ((Structure[]) configuration.getValue("preferences"))[0].getValue(0, 1));
	}

	@Test
	public void aPairAdvisedInBothOrientationsMovesOnce() {
		/* (0,1) and (1,0) are both advised to the first expert: 0.5 must move to 0.8, not twice. */
		Structure[] experts = {fpr(3, 0.5f, 0.5f, 0.5f), fpr(3, 0.7f, 0.5f, 0.5f), fpr(3, 0.7f, 0.5f, 0.5f)};
		Configuration configuration = configuration(experts, 1, 0.99f);
		Map<EResultElements, Object> result = new Palomares2011WF().run(configuration);
		// The first expert's count is 2, one for each orientation of the pair, while the other two
		// experts get none.
		assertArrayEquals(new int[] {2, 0, 0}, rounds(result).get(0).advises);
		assertEquals(0.8f, (Float) ((Structure[]) configuration.getValue("preferences"))[0].getValue(0, 1), 1e-6f);
	}

	@Test(expected = ClassCastException.class)
	public void aValueOfAnotherTypeInTheConfigurationFails() {
		Configuration configuration = configuration(group(), 10, 0.85f);
		// A double literal boxes to Double and replaces the Float under mu, so the run is expected
		// to fail with ClassCastException when it reads the value.
		configuration.setValue("mu", 0.85);
		new Palomares2011WF().run(configuration);
	}
}
