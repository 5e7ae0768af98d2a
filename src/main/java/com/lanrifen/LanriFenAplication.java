package com.lanrifen;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.lanrifen.datos.DAO_DB;

/**
 * Aplicación: valores comunes a todas las pantallas (límites de cada versión, precios de las
 * compras, ancho de los diálogos y fuentes). Al arrancar empieza a volcar la base de datos, que
 * el Splash espera.
 */
public class LanriFenAplication extends Application {

	public enum Version {
		Free,
		Premium
	}

	/**
	 * Ancho en píxeles de los diálogos: el 90% del ancho de la pantalla.
	 */
	public static int ANCHO_DIALOGOS;

	/**
	 * Precios de las compras tal como los da la tienda; el Splash los rellena. Vacíos mientras no
	 * se conozcan, para que los textos que los muestran queden sin precio.
	 */
	public static String COMPRA_ITEM_PREMIUM_PRECIO = "";
	public static String COMPRA_ITEM_CONSULTA_PRECIO = "";

	/**
	 * Lo pone el Splash cuando la tienda confirma la compra de la versión premium.
	 */
	public static boolean mIsPremium = false;

	/**
	 * Días de registro que se envían en la consulta a los expertos.
	 */
	public static final int NUMDIASCONSULTA = 7;
	/**
	 * Días hacia atrás que se pueden consultar en la versión gratuita, y que muestra su gráfica.
	 */
	public static final int NUMDIASVERSIONFREE = 7;
	/**
	 * Días que muestra la gráfica de la versión premium (una etiqueta cada cinco días).
	 */
	public static final int NUMDIASVERSIONPREMIUM = 30;
	/**
	 * Número de alimentos y actividades que se listan como recientes.
	 */
	public static final int NUMERORECIENTES = 20;

	private static Version version = Version.Free;

	/**
	 * Versión más reciente de la aplicación encontrada al arrancar; la pantalla principal avisa de
	 * ella.
	 */
	private static com.lanrifen.modelo.Version versionNueva;

	private static Typeface fuente;
	private static Typeface fuenteNegrita;
	private static Typeface fuenteCustom;

	@Override
	public void onCreate() {
		super.onCreate();

		// Volcado de la base de datos en su propio hilo; el Splash espera a DAO_DB.existeBaseDatos
		DAO_DB.CopiarBaseDatos(this);

		ANCHO_DIALOGOS = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);

		fuente = Typeface.createFromAsset(getAssets(), "CicleGordita.ttf");
		fuenteNegrita = Typeface.create(fuente, Typeface.BOLD);
		// Las tablas de composición y del histórico usan la fuente tal cual viene en assets
		fuenteCustom = fuente;
	}

	public static Version GetVersion() {
		return version;
	}

	/**
	 * La versión premium solo se da si la tienda ha confirmado la compra (mIsPremium).
	 */
	public static void ActualizarVersion(Context ctx) {
		version = mIsPremium ? Version.Premium : Version.Free;
	}

	public static void setVersionNueva(com.lanrifen.modelo.Version _versionNueva) {
		versionNueva = _versionNueva;
	}

	public static com.lanrifen.modelo.Version getVersionNueva() {
		return versionNueva;
	}

	public static Typeface GetTypeFace() {
		return fuente;
	}

	public static Typeface GetTypeFaceNegrita() {
		return fuenteNegrita;
	}

	public static Typeface GetTypeFaceCustom() {
		return fuenteCustom;
	}
}
