/*
 * Static helpers that send form posts to a remote backend through Comunicaciones and turn each
 * reply into an ActionConfirmation. IniciarSesion stores the email and password under the keys
 * "Dietas_Email" and "Dietas_Pass". SubirBackup, GuardarBackup and EnviarConsulta read those same
 * key names back to identify the user. ComprobarVersion asks about a newer app build.
 * ComprobarVersionBD and ActualizarVersionBD send the local database version in the URL and apply
 * the SQL statements that come back through DAO_DB.
 */
package com.lanrifen.comunicaciones;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.applica2v2.Comunicaciones;
import com.applica2v2.Preferencias;
import com.applica2v2.R;
import com.applica2v2.Telefono;
import com.applica2v2.Zip;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.modelo.Version;
import com.lanrifen.modelo.VersionBD;
import com.lanrifen.utilidades.ActionConfirmation;
import com.lanrifen.utilidades.ConfiguracionFecha;
import com.lanrifen.utilidades.PreferenciasDietas;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationServer {
	// URLs configurables por propiedad del sistema, que debe fijarse antes de cargar esta clase (static final)
	static final String URLSERVIDOR = System.getProperty("lanrifen.servidor", "https://backend.example/");

	static final String URL_INICIAR_SESION = URLSERVIDOR + "Usuarios/iniciarSesion";
	static final String URL_REGISTRAR = URLSERVIDOR + "Usuarios/registrar";
	static final String URL_CONSULTA = System.getProperty("lanrifen.consultas", "https://consultas.example/datos.php");
	/**
	 * Reads the same property and default as URL_CONSULTA, so sending a query and confirming its
	 * payment post to one address.
	 */
	static final String URL_CONFIRMARPAGOCONSULTA = System.getProperty("lanrifen.consultas", "https://consultas.example/datos.php");
	
	static final String URL_CREAR_BACKUP = URLSERVIDOR + "Backups/GuardarBackup";
	static final String URL_DOWNLOAD_BACKUP = URLSERVIDOR + "Backups/GetBackup";
	
	// actualizar nueva aplicación
	static final String URL_COMPROBARVERSION = URLSERVIDOR + "servicio/ComprobarNuevaVersion";
	/**
	 * The trailing slash is needed because ComprobarVersionBD and ActualizarVersionBD append the
	 * local version as a path segment; version 3 gives ".../tengoNuevaVersion/3".
	 */
	static final String URL_COMPROBARVERSIONBD = URLSERVIDOR + "servicio/tengoNuevaVersion/";
	static final String URL_ACTUALIZARVERSIONBD = URLSERVIDOR + "servicio/ActualizacionesVersion/";
	
	
	/**
	 * Form field names the backend expects; the same keys are reused across several requests.
	 */
	static final String PARAMETRO_EMAIL = "email";
	static final String PARAMETRO_PASS = "password";
	static final String PARAMETRO_BACKUP = "userfile";
	static final String PARAMETRO_CONSULTA = "consulta";
	static final String PARAMETRO_IDCONSULTA = "id";
	
	//actualizar nueva aplicación
	static final String PARAMETRO_PLATAFORMA = "plataforma";
	static final String PARAMETRO_VERSION = "version";
	
	
	/**
	 * Uploads the file at rutabassedatos as the multipart field "userfile", along with the stored
	 * credentials and the version taken from DAO_DB.GetVersionBD(); any exception or unreadable
	 * reply becomes a failure with the backup-send error text.
	 */
	public static ActionConfirmation SubirBackup(Context context, int version, String rutabassedatos){
		ActionConfirmation ac;
		
		HashMap<String, Object> parametros = new HashMap<String, Object>();
		parametros.put(PARAMETRO_VERSION, DAO_DB.getInstance(context).GetVersionBD());
		parametros.put(PARAMETRO_EMAIL, Preferencias.GetAtributoString(context, context.getString(R.string.app_name), "Dietas_Email"));
		parametros.put(PARAMETRO_PASS, Preferencias.GetAtributoString(context, context.getString(R.string.app_name), "Dietas_Pass"));
		// fichero a subir
		HashMap<String, String> ficheros = new HashMap<String, String>();
		ficheros.put(PARAMETRO_BACKUP, rutabassedatos);
		
		try{
			String respuesta = Comunicaciones.PostString(URL_CREAR_BACKUP, parametros, ficheros);
			ac = ActionConfirmation.ConvertFromJson(respuesta);
			// ConvertFromJson returns null when the reply can't be read, so callers get a failure
			// result instead of null.
			if (ac == null)
				ac = ActionConfirmation.CreateFailureConfirmation(context.getString(com.lanrifen.controldietas.R.string.configuracion_mensaje_enviar_backup_error));
			
		}catch(Exception e){
			ac = ActionConfirmation.CreateFailureConfirmation(context.getString(com.lanrifen.controldietas.R.string.configuracion_mensaje_enviar_backup_error));
		}
		
		return ac;
	}
	
	
	/**
	 * Downloads the user's backup to Backup.zip in the backups folder and then extracts
	 * "BaseDietas.db" next to it; the success result carries whatever Zip.unzip returned.
	 */
	public static ActionConfirmation GuardarBackup(Context context){
		ActionConfirmation ac;
		
		HashMap<String, Object> parametros = new HashMap<String, Object>();
		parametros.put(PARAMETRO_EMAIL, Preferencias.GetAtributoString(context, context.getString(R.string.app_name), "Dietas_Email"));
		parametros.put(PARAMETRO_PASS, Preferencias.GetAtributoString(context, context.getString(R.string.app_name), "Dietas_Pass"));
		
		// A null from PostFile means the download did not complete, so no unzip is tried.
		if (Comunicaciones.PostFile(URL_DOWNLOAD_BACKUP, ConfiguracionFecha.GetPathBackups(context) + "/Backup.zip", true, parametros) != null){
			//comprobar que el fichero es correcto.
			String bbdd;
			try{
				bbdd = Zip.unzip(ConfiguracionFecha.GetPathBackups(context) + "/Backup.zip", ConfiguracionFecha.GetPathBackups(context), "BaseDietas.db", true);
				ac = ActionConfirmation.CreateSuccessConfirmation(context.getString(com.lanrifen.controldietas.R.string.configuracion_mensaje_crear_backup_exito), bbdd);
			}catch(Exception e){
				ac = ActionConfirmation.CreateFailureConfirmation(context.getString(com.lanrifen.controldietas.R.string.configuracion_mensaje_crear_backup_error));
			}
		}else{
			ac = ActionConfirmation.CreateFailureConfirmation(context.getString(com.lanrifen.controldietas.R.string.configuracion_mensaje_crear_backup_error));
		}
		return ac;
	}
	
	
	/**
	 * Checks connectivity first so no request is made offline; only a reply marked correct stores
	 * the validated flag and the credentials that later backup and query calls read.
	 */
	public static ActionConfirmation IniciarSesion(Context context, String emailusuario, String passwordusuario){
		ActionConfirmation ac;
						
		if (Telefono.isOnline(context)==false)
			ac = ActionConfirmation.CreateFailureConfirmation(context.getString(com.lanrifen.controldietas.R.string.no_online));
		else{
			HashMap<String, Object> parametros = new HashMap<String, Object>();
			parametros.put(PARAMETRO_EMAIL, emailusuario);
			parametros.put(PARAMETRO_PASS, passwordusuario);
			// Passing null for the file map makes this a plain form post without an upload.
			String respuesta = Comunicaciones.PostString(URL_INICIAR_SESION, parametros, null);
			ac = ActionConfirmation.ConvertFromJson(respuesta);
			if (ac == null)
				ac = ActionConfirmation.CreateFailureConfirmation(context.getString(com.lanrifen.controldietas.R.string.iniciarsesion_error));
			else if (ac.isCorrecto()==true){
				PreferenciasDietas.setPreferencias(context, "Dietas_Validado", "true");
				PreferenciasDietas.setPreferencias(context, "Dietas_Email", emailusuario);
				PreferenciasDietas.setPreferencias(context, "Dietas_Pass", passwordusuario);
			}
		}
		
		
		return ac;		
	}
	
	/**
	 * Unlike IniciarSesion, there is no connectivity check and nothing is stored; a reply that
	 * can't be read gives the registration error text.
	 */
	public static ActionConfirmation Registrar(Context context, String emailusuario, String passwordusuario){
		ActionConfirmation ac;
		HashMap<String, Object> parametros = new HashMap<String, Object>();
		parametros.put(PARAMETRO_EMAIL, emailusuario);
		parametros.put(PARAMETRO_PASS, passwordusuario);
		String respuesta = Comunicaciones.PostString(URL_REGISTRAR, parametros, null);
		ac = ActionConfirmation.ConvertFromJson(respuesta);
		if (ac == null)
			ac = ActionConfirmation.CreateFailureConfirmation(context.getString(com.lanrifen.controldietas.R.string.iniciarsesion_error_registrar));
		
		return ac;
		
	}
	
	/**
	 * Sends the stored email and the query text, and expects a JSON object whose integer "id"
	 * becomes the success payload; any failure carries -1 in place of an id.
	 */
	public static ActionConfirmation EnviarConsulta(Context context, String consulta){
		HashMap<String, Object> parametros = new HashMap<String, Object>();
		parametros.put(PARAMETRO_EMAIL, Preferencias.GetAtributoString(context, context.getString(R.string.app_name), "Dietas_Email"));
		// If re-encoding throws, the "consulta" field is left out and the request still goes out
		// with only the email.
		try{ parametros.put(PARAMETRO_CONSULTA, new String(consulta.getBytes(), "UTF-8"));		
		}catch (Exception e){}
		
		String respuesta = Comunicaciones.PostString(URL_CONSULTA, parametros);
		ActionConfirmation ac;
		
		if (respuesta != null){
			try{
				JSONObject jObject = new JSONObject(respuesta);
				int idconsulta = jObject.getInt("id");
				ac = ActionConfirmation.CreateSuccessConfirmation("Consulta enviada correctamente.", idconsulta);
			}catch (Exception e){
				Log.e(context.getString(R.string.app_name), "Error al recibir el id de la consulta");
				ac = ActionConfirmation.CreateFailureConfirmation("Error al enviar la consulta.", -1);
			}
		}else
			ac = ActionConfirmation.CreateFailureConfirmation("Error al enviar la consulta.", -1);
		
		
		return ac;
	}
	
	
	/**
	 * Sends the query id as a string. "resultado" is compared without case, so "OK" or "ok" give
	 * success, and "mensaje" is passed through either way; a missing key or bad JSON gives the
	 * plain "Error" failure.
	 */
	public static ActionConfirmation ConfirmarPago(Context context, int idconsulta){
		ActionConfirmation ac;
		HashMap<String, Object> parametros = new HashMap<String, Object>();
		parametros.put(PARAMETRO_IDCONSULTA, String.valueOf(idconsulta));
		String respuesta = Comunicaciones.PostString(URL_CONFIRMARPAGOCONSULTA, parametros);
		if (respuesta != null){
			try{
				JSONObject jObject = new JSONObject(respuesta);
				String resultado = jObject.getString("resultado");
				String mensaje = jObject.getString("mensaje");
				if (resultado.toLowerCase().equals("ok"))
					ac = ActionConfirmation.CreateSuccessConfirmation(mensaje);
				else
					ac = ActionConfirmation.CreateFailureConfirmation(mensaje);				
			}catch(Exception e){
				ac = ActionConfirmation.CreateFailureConfirmation("Error");
			}
		}else
			ac = ActionConfirmation.CreateFailureConfirmation("Error");
		
		return ac;		
	}
	
	
	
	/* Comprobar versión nueva de la aplicación */
	public static ActionConfirmation ComprobarVersion(Context context){
		ActionConfirmation ac;
		// Stays 1 when the package lookup throws, so the request still carries a version.
		int versionactual = 1;

		try{
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);		
			versionactual = pinfo.versionCode;
		}catch (Exception e){
			
		}

		HashMap<String, Object> parametros = new HashMap<String, Object>();
		// The platform field is always sent as the fixed value 1.
		parametros.put(PARAMETRO_PLATAFORMA, 1);
		parametros.put(PARAMETRO_VERSION, versionactual);
		
		String resultado = Comunicaciones.PostString(URL_COMPROBARVERSION, parametros);
		
		if (resultado != null){
			try{
				JSONObject jObject = new JSONObject(resultado);
				Version version = new Version();
				version.setError(jObject.getBoolean("Error"));
				version.setExisteVersion(jObject.getBoolean("ExisteVersion"));
				version.setMensaje(jObject.getString("Mensaje"));
				version.setUrlDescarga(jObject.getString("URL"));
				// Success here only means the reply parsed. Whether a new build exists and the
				// server's Error flag both travel inside the Version payload for the caller to
				// read.
				ac = ActionConfirmation.CreateSuccessConfirmation(version.getMensaje(),version);				
			}catch(Exception e){
				ac = ActionConfirmation.CreateFailureConfirmation("");
			}
		}else
			ac = ActionConfirmation.CreateFailureConfirmation("");
		
		return ac;
	}
	
	/**
	 * Sends an empty parameter map because the local version travels in the URL. It succeeds only
	 * when "Error" is false, and the success payload is the ExisteVersion boolean.
	 */
	public static ActionConfirmation ComprobarVersionBD(Context context){
		ActionConfirmation ac;
		HashMap<String, Object> parametros = new HashMap<String, Object>();
		String resultado = Comunicaciones.PostString(URL_COMPROBARVERSIONBD + DAO_DB.getInstance(context).GetVersion(), parametros);
		
		if (resultado != null){
			try{
				JSONObject jObject = new JSONObject(resultado);
				boolean error = jObject.getBoolean("Error");
				if (error==false){
					boolean existeVersion = jObject.getBoolean("ExisteVersion");
					String mensaje =jObject.getString("Mensaje");
					ac = ActionConfirmation.CreateSuccessConfirmation(mensaje, existeVersion);
				}else
					ac = ActionConfirmation.CreateFailureConfirmation("");
			}catch(Exception e){
				ac = ActionConfirmation.CreateFailureConfirmation("");
			}
		}else
			ac = ActionConfirmation.CreateFailureConfirmation("");
		return ac;
	}
	
	public static ActionConfirmation ActualizarVersionBD(Context context){
		ActionConfirmation ac;
		HashMap<String, Object> parametros = new HashMap<String, Object>();
		// Asks for the update statements that follow the current local version, using the same URL
		// scheme as ComprobarVersionBD.
		String resultado = Comunicaciones.PostString(URL_ACTUALIZARVERSIONBD + DAO_DB.getInstance(context).GetVersion(), parametros);
		VersionBD vbd = convertJSONToVersionBD(context, resultado);
		// Success needs both a parsed VersionBD and a true result from ActualizarBD; the null
		// check also keeps a failed parse from reaching the database.
		if (vbd != null && DAO_DB.getInstance(context).ActualizarBD(vbd)==true)
			ac = ActionConfirmation.CreateSuccessConfirmation("");
		else
			ac = ActionConfirmation.CreateFailureConfirmation("");
		
		return ac;
	}
	
	/**
	 * Expects an object with a "Consulta" array of statements and an integer "NumeroVersion", and
	 * returns null when either is missing.
	 */
	private static VersionBD convertJSONToVersionBD(Context context, String response) {
		JSONArray respuesta;
		int version;
		
		VersionBD vbd = new VersionBD();
		
		try {
			JSONObject objeto = new JSONObject(response);
			respuesta = objeto.getJSONArray("Consulta");
			version = objeto.getInt("NumeroVersion");
		} catch (Exception e1) {
			// sin respuesta (null) o con un cuerpo que no es el esperado
			e1.printStackTrace();
			return null;
		}
		
		ArrayList<String> sentencias = new ArrayList<String>();
		if (respuesta != null) {
			// Each element is turned into its string form; {"Consulta":["ALTER TABLE t ADD
			// c"],"NumeroVersion":4} yields one statement and version 4.
			for (int i = 0; i < respuesta.length(); i++) {
				try {
					String sentencia = respuesta.get(i).toString();
					sentencias.add(sentencia);
				} catch (Exception ex) {
					Log.d(context.getString(R.string.app_name), ex.getMessage());
					// One bad element discards the whole result, so a partial list of statements
					// is never applied.
					return null;
				}
			}
		}
	
		// The version and statements are set only after every element was read, pairing the new
		// version number with its full statement list.
		vbd.setVersionBD(version);
		vbd.setSentencias(sentencias);
		
		return vbd;
		
	}
	

}
