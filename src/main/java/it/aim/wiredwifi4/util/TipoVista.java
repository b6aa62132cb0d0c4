package it.aim.wiredwifi4.util;

/**
 * Param.setTipoVista stores toString() of these constants, so renaming one changes the stored
 * string.
 */
public enum TipoVista {
	
	LISTA,
	MAPPA
	/**
	 * Enum che definisce due valori di tipo che rappresentano
	 * i tipi di vista disponibili
	 */
	
	
	;
	
}
