package brilato.consensusmodel.definition;

import java.util.HashMap;
import java.util.Map;

/**
 * Values of a consensus model run, by key.
 */
public class Configuration {

	private Map<String, Object> values = new HashMap<String, Object>();

	public Object getValue(String key) {
		return values.get(key);
	}

	public void setValue(String key, Object value) {
		values.put(key, value);
	}
}
