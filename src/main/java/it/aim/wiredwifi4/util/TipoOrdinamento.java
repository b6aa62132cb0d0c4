package it.aim.wiredwifi4.util;

/**
 * Param.setTipoOrdinamento stores toString() of these constants, so renaming one changes the
 * stored string.
 */
public enum TipoOrdinamento {
		
		NOME,
		DISTANZA
		
	/**
	 * Enum che definisce due valori di tipo che rappresentano
	 * i tipi di ordinamento disponibili
	 */

}
