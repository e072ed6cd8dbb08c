package brilato.cm;

/**
 * Square matrix of values over the alternatives (similarity, proximity and consensus matrices).
 */
public class CM {

	/*
	 * Value for each pair of alternatives.
	 */
	private Float[][] values;

	public CM(Float[][] values) {
		this.values = values;
	}

	public Float getValue(int i, int j) {
		return values[i][j];
	}
}
