package net.sourceforge.zbar;

/**
 * Stand-in for ZBar's Java binding (net.sourceforge.zbar.Symbol): one code found in a frame.
 */
public class Symbol {
	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	/**
	 * The text that the code holds.
	 */
	public String getData() {
		return data;
	}
}
