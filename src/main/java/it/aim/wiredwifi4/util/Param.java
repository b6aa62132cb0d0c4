/*
 * Holds the current map type, sort order and view as mutable static strings with defaults, plus
 * the key names they go under; each setter stores the enum constant's name, for example SATELLITE.
 */
package it.aim.wiredwifi4.util;

public class Param {
		
		public static final String TIPO_MAPPA_PARAM = "tipoMappa";
		public static final String VISTA_PARAM = "vista";
		public static final String ORDINAMENTO_PARAM = "ordinamento";
		
		public static String TIPO_MAPPA = "Mappa";
		public static String ORDINAMENTO = "NUMERO";
		public static String VISTA = "Lista";
		
		public static void setTipoMappa(TipoMappa tipo) {
			Param.TIPO_MAPPA = tipo.toString();
		}


		public static void setTipoOrdinamento(TipoOrdinamento tipo) {
			Param.ORDINAMENTO = tipo.toString();
		}


		public static void setTipoVista(TipoVista tipo) {
			Param.VISTA = tipo.toString();
		}

		public static enum VISTA_ENUM {LISTA, MAPPA};
		
	

}
