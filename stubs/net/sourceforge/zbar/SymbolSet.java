package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for ZBar's Java binding (net.sourceforge.zbar.SymbolSet): the codes found by the
 * last scan.
 */
public class SymbolSet implements Iterable<Symbol> {
	private final List<Symbol> symbols = new ArrayList<Symbol>();

	void add(Symbol symbol) {
		symbols.add(symbol);
	}

	public Iterator<Symbol> iterator() {
		return symbols.iterator();
	}
}
