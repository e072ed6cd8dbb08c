package brilato.consensusmodel;

/**
 * Change advised to an expert on a preference value.
 */
public enum EChangeType {
	Increase, Decrease, NotChange
}
