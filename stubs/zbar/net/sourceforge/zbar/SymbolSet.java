/*
 * Stand-in for the ZBar library's SymbolSet (the native library is not available): the symbols
 * found by the last ImageScanner.scanImage.
 */
package net.sourceforge.zbar;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol> {
	private final List<Symbol> symbols;

	SymbolSet(List<Symbol> symbols) {
		this.symbols = symbols;
	}

	@Override
	public Iterator<Symbol> iterator() {
		return Collections.unmodifiableList(symbols).iterator();
	}
}
