/*
 * Builds four experts' reciprocal preference relations over four alternatives, stores them with
 * the run parameters in a Configuration, and runs Palomares2011WF once. It prints every result
 * entry except the round list, then one line per round record with the consensus degree before and
 * after and the advice per expert.
 */
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import brilato.consensusmodel.Palomares2011WF;
import brilato.consensusmodel.definition.Configuration;
import brilato.consensusmodel.definition.EResultElements;
import brilato.consensusmodel.definition.RoundResult;
import brilato.fpr.FPR;
import brilato.structure.Structure;

/**
 * Four experts' fuzzy preference relations over four alternatives, run through Palomares2011WF.
 */
public class Palomares2011Example {

	/**
	 * Needed for the cast of the Object stored under EResultElements.rounds to List<RoundResult>.
	 */
	@SuppressWarnings("unchecked")
	public static void main(String[] args) {
		Structure[] experts = {
			new FPR(new Float[][] {{0.5f, 0.9f, 0.7f, 0.8f}, {0.1f, 0.5f, 0.4f, 0.6f}, {0.3f, 0.6f, 0.5f, 0.7f}, {0.2f, 0.4f, 0.3f, 0.5f}}),
			new FPR(new Float[][] {{0.5f, 0.3f, 0.6f, 0.4f}, {0.7f, 0.5f, 0.8f, 0.6f}, {0.4f, 0.2f, 0.5f, 0.3f}, {0.6f, 0.4f, 0.7f, 0.5f}}),
			new FPR(new Float[][] {{0.5f, 0.6f, 0.2f, 0.7f}, {0.4f, 0.5f, 0.3f, 0.9f}, {0.8f, 0.7f, 0.5f, 0.6f}, {0.3f, 0.1f, 0.4f, 0.5f}}),
			new FPR(new Float[][] {{0.5f, 0.7f, 0.8f, 0.9f}, {0.3f, 0.5f, 0.6f, 0.2f}, {0.2f, 0.4f, 0.5f, 0.6f}, {0.1f, 0.8f, 0.4f, 0.5f}})
		};
		Configuration configuration = new Configuration();
		configuration.setValue("preferences", experts);
		// Equal weights make the collective the plain mean of the four relations.
		configuration.setValue("weights", new Float[] {1f, 1f, 1f, 1f});
		configuration.setValue("max_rounds", 10);
		configuration.setValue("mu", 0.85f);
		// Values must be boxed Floats; the tests expect a ClassCastException when mu is given as a
		// Double.
		configuration.setValue("epsilon", 0.05f);
		configuration.setValue("update_coefficient", 0.1f);

		// The result is an EnumMap, so the loop below visits keys in the enum's declared order.
		Map<EResultElements, Object> result = new Palomares2011WF().run(configuration);
		for(Map.Entry<EResultElements, Object> entry : result.entrySet()){
			if(entry.getKey() != EResultElements.rounds){
				System.out.println(entry.getKey() + ": " + entry.getValue());
			}
		}
		for(RoundResult round : (List<RoundResult>) result.get(EResultElements.rounds)){
			// Arrays.toString prints "null" for a round whose advises is null.
			System.out.println("round " + round.round + ": consensus " + round.consensusDegreeBefore + " -> " + round.consensusDegreeAfter
				+ ", advice per expert " + Arrays.toString(round.advises));
		}
	}
}
