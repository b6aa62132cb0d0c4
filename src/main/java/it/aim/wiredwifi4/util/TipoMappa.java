package it.aim.wiredwifi4.util;

/**
 * Param.setTipoMappa stores toString() of these constants, so renaming one changes the stored
 * string.
 */
public enum TipoMappa {
	
	MAPPA,
	SATELLITE
		
	/**
	 * Enum che definisce due valori di tipo che rappresentano
	 * i tipi di mappa disponibili
	 */

}
