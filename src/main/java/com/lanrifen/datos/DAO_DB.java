/*
 * Keeps one SQLite database file under the app data directory's "Databases" folder and shares it
 * through static fields, so every instance method works on the same `bd` handle. On first launch
 * `CopiarBaseDatos` copies the bundled asset on a background thread, opens it through
 * `getInstance(ctx)` and only then sets `existeBaseDatos`. Read methods build SELECT text, turn
 * each cursor row into a column-name-to-string map, and give that map to a new `Entidad` made
 * through the class's no-argument constructor. `SaveOrUpdate` chooses UPDATE or INSERT from that
 * same map, and schema upgrades run through `ActualizarBD`, which records progress in a `Version`
 * table. `updateDB` closes the handle and drops the singleton, so the next `getInstance` reopens
 * the replaced file.
 */
package com.lanrifen.datos;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.applica2v2.Files;
import com.applica2v2.Zip;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Entidad;
import com.lanrifen.modelo.VersionBD;
import com.lanrifen.utilidades.ConfiguracionFecha;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DAO_DB {

	/**
	 * Singleton; null until `getInstance(ctx)` first runs, and set back to null by `updateDB` so
	 * the file is reopened.
	 */
	private static DAO_DB adaptadorBd;
	public static String TABLAINDICES = "Indices";
	public static String IndiceRecetasPersonalizadas = "IndiceReceta";
	public static String IndiceActividadPersonalizadas = "IndiceActividades";
	/**
	 * Context stored by the first `getInstance(ctx)` or by `updateDB`; `getInstance()` and the
	 * logging calls depend on it.
	 */
	private static Context mContext;
	/**
	 * Single shared handle; every instance method assumes `getInstance(ctx)` has already opened
	 * it.
	 */
	private static SQLiteDatabase bd = null;
	/**
	 * Becomes true only after the background copy succeeds and the database is opened; it stays
	 * false when the asset copy fails.
	 */
	public static boolean existeBaseDatos = false;
	/**
	 * Thread last started by `CopiarBaseDatos`; a later call overwrites this reference.
	 */
	static Thread copyThread;

	/**
	 * Needs an earlier `getInstance(ctx)` or `updateDB` to have stored a context when no instance
	 * exists yet, because the path is built from `mContext`.
	 */
	public static DAO_DB getInstance() {
		return getInstance(mContext);
	}

	/**
	 * Replaces the database file with `file` and returns the result of `Files.copyFile`. No new
	 * handle is opened here; the next `getInstance` call opens the copied file.
	 */
	public static boolean updateDB(Context ctx, String file){
		mContext = ctx;
		adaptadorBd = null;
		// The old handle is closed before the file is overwritten, so no open connection keeps
		// using the replaced file.
		if(bd!=null&&bd.isOpen())bd.close();

		String rutaBaseDatos = mContext.getApplicationInfo().dataDir + "/Databases" + "/" + mContext.getResources().getString(R.string.database_name);

		File dbase = new File(mContext.getApplicationInfo().dataDir + "/Databases");
		if (!dbase.exists())
			dbase.mkdir();
		return Files.copyFile(ctx,file,rutaBaseDatos);
	}


	/**
	 * Opens lazily. `openOrCreateDatabase` creates an empty file if none exists, and a context
	 * passed after the first creation is ignored.
	 */
	public static DAO_DB getInstance(Context ctx) {
		if (adaptadorBd == null) {
			mContext = ctx;
			bd = SQLiteDatabase.openOrCreateDatabase(mContext.getApplicationInfo().dataDir + "/Databases" + "/" + mContext.getResources().getString(R.string.database_name), null);
			// SQLite's header version is read here only for the log line.
			int version = bd.getVersion();
			adaptadorBd = new DAO_DB();
			Log.v("Version",version + "");
		}

		return adaptadorBd;
	}



	@Deprecated
	public int GetVersionBD() {
		return bd.getVersion();
	}

	/**
	 * Looks in sqlite_master for the `Version` table. If the table is missing, it is created with
	 * a single row holding 1 and 1 is returned. If it exists but is empty, 1 is returned;
	 * otherwise the result is the first row's numeroVersion.
	 */
	public int GetVersion(){
		String sqlCreate = "CREATE TABLE `Version` ( `numeroVersion` NUMERIC)";
		String sqlInsert = "INSERT INTO `Version` VALUES(1)";
		String sqlConsultaTabla = "SELECT * FROM sqlite_master WHERE name ='Version' and type='table'";
		String sqlConsultaVersion = "SELECT * FROM Version";
		int version = 1;
		Cursor cursor;

		cursor = bd.rawQuery(sqlConsultaTabla, new String[0]);
		if (cursor.getCount() == 0) {
			try {
				// Exceptions from creating or seeding the table are swallowed and the method still
				// returns 1.
				bd.execSQL(sqlCreate);
				bd.execSQL(sqlInsert);
			} catch (Exception e) {

			}finally{
				cursor.close();
			}

		}else{
			cursor.close();
			cursor = bd.rawQuery(sqlConsultaVersion, new String[0]);
			if (cursor.getCount() == 0) {
				version = 1;
			}else{
				cursor.moveToFirst();
				version = cursor.getInt(cursor.getColumnIndex("numeroVersion"));
			}
			cursor.close();
		}

		return version;
	}

	/**
	 * Updates every row of `Version`; if the table does not exist the error is swallowed, so
	 * `GetVersion` should run first.
	 */
	public void setVersion(int version){
		String sqlUpdate = "UPDATE `Version` SET `numeroVersion`= " + version;
		try {
			bd.execSQL(sqlUpdate);
		} catch (Exception e) {}
	}

	/**
	 * Runs every statement of the upgrade in one transaction. A failing statement is logged and
	 * skipped, and the loop goes on. Example: with three statements where the second fails, the
	 * first and third are committed, the method returns false and `Version` keeps the old number.
	 */
	public boolean ActualizarBD(VersionBD version){
		String sentencia;
		int i, totalSentencias;
		boolean resultado;
		boolean error = false;

		bd.beginTransaction();
		totalSentencias = version.getSentencias().size();
		for (i = 0; i < totalSentencias; i++) {
			sentencia = version.getSentencias().get(i);

			// Line breaks and tabs become spaces and the text is trimmed, so statements written
			// over several lines run as one line.
			sentencia = sentencia.replace("\n", " ");
			sentencia = sentencia.replace("\r", " ");
			sentencia = sentencia.replace("\t", " ");
			sentencia = sentencia.trim();

			try {
				bd.execSQL(sentencia);
			} catch (Exception e) {
				error = true;
				Log.e(mContext.getString(com.applica2v2.R.string.app_name), sentencia);
			}
		}
		// The transaction is always marked successful, so the statements that worked are committed
		// even when another failed.
		bd.setTransactionSuccessful();
		bd.endTransaction();

		// The version number is written only when every statement succeeded, so a failed upgrade
		// is tried again from the old version.
		if (!error){
			setVersion(version.getVersionBD());
			resultado = true;
		}else{
			resultado = false;
        }

		return resultado;
	}

	/**
	 * Returns at once; the copy and open run on `copyThread`, and callers learn the outcome from
	 * `existeBaseDatos`.
	 */
	public static void CopiarBaseDatos(final Context ctx) {

		copyThread = new Thread(new Runnable() {

			@Override
			public void run() {

				String rutaBaseDatos = ctx.getApplicationInfo().dataDir + "/Databases" + "/" + ctx.getResources().getString(R.string.database_name);

				File fbase = new File(ctx.getApplicationInfo().dataDir + "/Databases");
				if (!fbase.exists())
					fbase.mkdir();

				// An existing file is kept as it is; the asset is copied only when no database
				// file exists yet.
				fbase = new File(rutaBaseDatos);
				// Si la copia falla no se abre la base ni se marca lista: el Splash avisa del error
				if (!fbase.exists() && !copyFileFromAssets(ctx, "BaseDietas.db", rutaBaseDatos))
					return;
				// The handle is opened on this thread before the flag is set, so a reader that
				// sees true finds the singleton ready.
				DAO_DB.getInstance(ctx);
				existeBaseDatos = true;
			}
		});
		copyThread.start();
	}

	/**
	 * Copies the database file to `GetPathBackups` as BaseDietas.db, zips it to the same path plus
	 * ".zip" and returns that path, or null when zipping fails or throws.
	 */
	public String CrearBackUp() {
		String rutaBaseDatos = mContext.getApplicationInfo().dataDir + "/Databases" + "/" + mContext.getResources().getString(R.string.database_name);
		String rutaBackup = "";
		File fDirectorio;
		File fBase = new File(rutaBaseDatos);
		
		if (fBase != null && fBase.exists()) {
			// The directory prepared here is "Backup" on mounted external storage, otherwise the
			// app cache directory.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED))
				fDirectorio = new File(Environment.getExternalStorageDirectory(), "Backup");
			else
				fDirectorio = mContext.getCacheDir();
				
			if (!fDirectorio.exists())
				fDirectorio.mkdirs();

			rutaBackup = ConfiguracionFecha.GetPathBackups(mContext) + "/BaseDietas.db";
			Files.copyFile(mContext, rutaBaseDatos, rutaBackup);	
		}

		try{
			String rutaComprimido = rutaBackup+".zip";
			boolean resultado = Zip.zip(new String[]{rutaBackup},rutaComprimido);
			if(resultado){
				File fCopia = new File(rutaBackup);
				fCopia.delete();
			}else{
				File fCopia = new File(rutaBackup);
				fCopia.delete();
				rutaComprimido = null ;
			}
			return rutaComprimido;
		}catch(Exception ex){
			File fCopia = new File(rutaBackup);
			fCopia.delete();
			return null;
		}finally{
			// la copia sin comprimir se borra siempre
			File fCopia = new File(rutaBackup);
			fCopia.delete();
		}
	}

	/**
	 * Returns a new entity even when no row matches, with no map set on it; only the first row is
	 * used because of the `break`. It returns null only if reflection fails. The where text goes
	 * into the SQL as written, with no bound arguments.
	 */
	public Entidad getEntidad(Class<?> clase, String nombreTabla, String parametrosWhere, boolean nocaseItem){
		String parametrosCondicionSql = "";
		String nocase="";

		if(parametrosWhere != null && parametrosWhere.length()>0){
			parametrosCondicionSql = " WHERE " + parametrosWhere;
		}
		// COLLATE NOCASE is appended after the whole where text, so it applies to its last
		// comparison: "nombre = 'pan'" also matches "Pan".
		if(nocaseItem) nocase = " COLLATE NOCASE";
		String query = "SELECT * FROM " + nombreTabla + parametrosCondicionSql + nocase;
		Cursor c = bd.rawQuery(query, new String[]{});
		Entidad entidad = null;
		try{
			try {
				entidad = (Entidad)clase.getConstructor().newInstance();

				if(c.getCount()>0) {
					while (c.moveToNext()) {
						HashMap<String, String> diccionario = new HashMap<String, String>();
						String[] columnas = c.getColumnNames();
						for (String columna : columnas) {
							diccionario.put(columna, c.getString(c.getColumnIndex(columna)));
						}
						entidad.setDiccionario(diccionario);
						break;
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}finally{
			c.close();
		}
		return entidad;
	}

	/**
	 * The table name is the entity class's simple name, and NOCASE is added only when there is a
	 * where text.
	 */
	public Entidad getEntidad(Class<?> clase, String parametrosWhere){
		String parametrosCondicionSql = "";

		if(parametrosWhere != null && parametrosWhere.length()>0){
			parametrosCondicionSql = " WHERE " + parametrosWhere + " COLLATE NOCASE";
		}

		String query = "SELECT * FROM " + clase.getSimpleName() + parametrosCondicionSql;
		Cursor c = bd.rawQuery(query, new String[]{});
		Entidad entidad = null;
		try{
			try {
				entidad = (Entidad)clase.getConstructor().newInstance();

				if(c.getCount()>0) {
					while (c.moveToNext()) {
						HashMap<String, String> diccionario = new HashMap<String, String>();
						String[] columnas = c.getColumnNames();
						for (String columna : columnas) {
							diccionario.put(columna, c.getString(c.getColumnIndex(columna)));
						}
						entidad.setDiccionario(diccionario);
						break;
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}finally{
			c.close();
		}
		return entidad;
	}

	/**
	 * Each row builds a fresh entity that replaces the previous one, so the result holds the last
	 * row, or null when the query returns no rows.
	 */
	public Entidad getEntidad(Class<?> clase, String query, String[] parametrosCondicionSql){
		Cursor c = bd.rawQuery(query, parametrosCondicionSql);
		Entidad entidad = null;
		if(c.getCount()>0) {
			while (c.moveToNext()) {
				HashMap<String, String> diccionario = new HashMap<String, String>();
				String[] columnas = c.getColumnNames();
				for (String columna : columnas) {
					diccionario.put(columna, c.getString(c.getColumnIndex(columna)));
				}
				try {
					entidad = (Entidad)clase.getConstructor().newInstance();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				entidad.setDiccionario(diccionario);
			}
		}
		c.close();
		return entidad;
	}


	/**
	 * Builds one entity per row in cursor order. A row whose entity can't be built is skipped, and
	 * an empty list is returned when there are no rows.
	 */
	public ArrayList getEntidades(Class<?> clase, String NombreTabla, String parametrosWhere, String parametrosOrder) {
		String parametrosCondicionSql = "";
		String parametrosOrderSql = "";

		if(parametrosWhere != null && parametrosWhere.length()>0){
			parametrosCondicionSql = " WHERE " + parametrosWhere;
		}
		if(parametrosOrder != null && parametrosOrder.length()>0){
			parametrosOrderSql = " ORDER BY " + parametrosOrder;
		}

		String query = "SELECT * FROM " + NombreTabla + parametrosCondicionSql + parametrosOrderSql;

		Cursor c = bd.rawQuery(query, null);

		ArrayList<Entidad> listEntidades = new ArrayList<Entidad>();
		if(c.getCount()>0) {
			while (c.moveToNext()) {
				HashMap<String, String> diccionario = new HashMap<String, String>();
				String[] columnas = c.getColumnNames();
				for (String columna : columnas) {
					diccionario.put(columna, c.getString(c.getColumnIndex(columna)));
				}
				Entidad entidad = null;
				try {
					entidad = (Entidad)clase.getConstructor().newInstance();
					entidad.setDiccionario(diccionario);
					listEntidades.add(entidad);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		c.close();

		return listEntidades;
	}

	/**
	 * The table comes from the class's simple name. When a where text is given, COLLATE NOCASE is
	 * added after it.
	 */
	public ArrayList getEntidades(Class<?> clase, String parametrosWhere, String parametrosOrder) {
		String parametrosCondicionSql = "";

		if(parametrosWhere != null && parametrosWhere.length()>0){
			parametrosCondicionSql = " WHERE " + parametrosWhere;
			parametrosCondicionSql = parametrosCondicionSql+" COLLATE NOCASE";
		}
		String query = "SELECT * FROM " + clase.getSimpleName() + parametrosCondicionSql;

		Cursor c = bd.rawQuery(query, null);

		ArrayList<Entidad> listEntidades = new ArrayList<Entidad>();
		if(c.getCount()>0) {
			while (c.moveToNext()) {
				HashMap<String, String> diccionario = new HashMap<String, String>();
				String[] columnas = c.getColumnNames();
				for (String columna : columnas) {
					diccionario.put(columna, c.getString(c.getColumnIndex(columna)));
				}
				Entidad entidad = null;
				try {
					entidad = (Entidad)clase.getConstructor().newInstance();
					entidad.setDiccionario(diccionario);
					listEntidades.add(entidad);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		c.close();

		return listEntidades;
	}

	/**
	 * Runs caller-written SQL whose ? placeholders are bound to `parametrosCondicionSql` in order.
	 */
	public ArrayList getEntidadesSql(Class<?> clase, String query, String[] parametrosCondicionSql) {
		Entidad entidad = null;

		Cursor c = bd.rawQuery(query, parametrosCondicionSql);

		ArrayList<Entidad> listEntidades = new ArrayList<Entidad>();
		if(c.getCount()>0) {
			while (c.moveToNext()) {
				HashMap<String, String> diccionario = new HashMap<String, String>();
				String[] columnas = c.getColumnNames();
				for (String columna : columnas) {
					diccionario.put(columna, c.getString(c.getColumnIndex(columna)));
				}
				try {
					entidad = (Entidad)clase.getConstructor().newInstance();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				entidad.setDiccionario(diccionario);
				listEntidades.add(entidad);
			}
		}
		c.close();

		return listEntidades;
	}

	/**
	 * Reads column `indice` from every row and keeps the last value: rows 4 and 7 give 7, and an
	 * empty table gives 0.
	 */
	public int GetIndice(String tabla, String indice) {
		int resultado = 0;
		String query = String.format("Select %s FROM %s", indice, tabla);

		Cursor c = bd.rawQuery(query, new String[]{});
		if(c.getCount()>0) {
			while (c.moveToNext()) {
				resultado = c.getInt(c.getColumnIndex(indice));
			}
		}
		c.close();
		return resultado;
	}

	/**
	 * Chooses the action by whether the map contains `KeyValue`. Example: {Id:5, nombre:pan} with
	 * key Id becomes UPDATE t SET 'nombre' = ? WHERE Id=? with arguments [pan, 5]. Without Id, the
	 * same map becomes INSERT INTO t('nombre') VALUES (?), and SQLite assigns the key.
	 */
	public boolean SaveOrUpdate(Entidad entidad, String NombreTabla, String KeyValue) {
		boolean existe;
		boolean resultado;
		String whereValuesSql = "";
		String setValuesSql = "";
		String insertValuesSql = "";
		String insertCamposSql = "";

		HashMap<String, String> diccionario = entidad.getDiccionario();
		existe = diccionario.containsKey(KeyValue);
		if (existe) {
			ArrayList<Object> argumentosSet = new ArrayList<Object>();
			ArrayList<Object> argumentosWhere = new ArrayList<Object>();
			for (Map.Entry<String, String> item : diccionario.entrySet()) {
				String nombreCampo = item.getKey();
				Object valor = item.getValue();

				if (nombreCampo.equals(KeyValue)) {
					if (whereValuesSql.equals(""))
						whereValuesSql = "WHERE " + nombreCampo + "=?";
					else
						whereValuesSql = whereValuesSql + "," + nombreCampo + "=?";
					argumentosWhere.add(valor);
				} else {

					if (setValuesSql.equals(""))
						setValuesSql = "SET '" + nombreCampo + "' = ?";
					else
						setValuesSql = setValuesSql + ", '" + nombreCampo + "' = ?";
					argumentosSet.add(valor);
				}

			}
			// WHERE arguments go after the SET arguments so they line up with the order of the ?
			// placeholders in the statement.
			argumentosSet.addAll(argumentosWhere);
			resultado = UpdateEntidad(NombreTabla, setValuesSql, whereValuesSql, argumentosSet.toArray());
		} else {
			ArrayList<Object> argumentosInsert = new ArrayList<Object>();
			for (Map.Entry<String, String> item : diccionario.entrySet()) {
				String nombreCampo = item.getKey();
				Object valor = item.getValue();
				if (!nombreCampo.equals(KeyValue)){
					if (insertValuesSql.equals(""))
						insertValuesSql = " VALUES (?";
					else
						insertValuesSql = insertValuesSql + ", ?";
					argumentosInsert.add(valor);

					if (insertCamposSql.equals(""))
						insertCamposSql = "('" + nombreCampo + "'";
					else
						insertCamposSql = insertCamposSql + ",'" + nombreCampo + "'";
				}

			}
			insertValuesSql = insertValuesSql + ")";
			insertCamposSql = insertCamposSql + ")";
			int lastId = InsertEntidad(NombreTabla, insertCamposSql, insertValuesSql, argumentosInsert.toArray());
			// -1 from `InsertEntidad` means the insert or the id lookup failed. On success the new
			// id is stored under `Entidad.ID`, whatever `KeyValue` was.
			resultado = (lastId != -1);
			if (resultado) {
				entidad.getDiccionario().put(Entidad.ID, String.valueOf(lastId));
			}
		}
		return resultado;
	}

	// metodo privado para realizar el update
	private boolean UpdateEntidad(String nombreTabla, String setValues, String whereValues) {
		return UpdateEntidad(nombreTabla, setValues, whereValues, new Object[0]);
	}

	/**
	 * Returns true whenever `execSQL` does not throw, even if no row matched the where clause;
	 * errors are logged and give false.
	 */
	private boolean UpdateEntidad(String nombreTabla, String setValues, String whereValues, Object[] argumentos) {
		boolean resultado = true;
		String sentenciaSql = " UPDATE " + nombreTabla + " " + setValues
				+ whereValues;

		try {
			bd.execSQL(sentenciaSql, argumentos);
		} catch (Exception e) {
			resultado = false;
			Log.d(mContext.getString(com.applica2v2.R.string.app_name), e.toString());
		}

		return resultado;
	}

	// metodo privado para realizar el insert; devuelve el ultimo ROWID de la tabla o -1
	private int InsertEntidad(String nombreTabla, String camposValues, String valores) {
		return InsertEntidad(nombreTabla, camposValues, valores, new Object[0]);
	}

	/**
	 * After inserting, the largest ROWID in the table is read and returned as the new row's id;
	 * any exception leaves -1.
	 */
	private int InsertEntidad(String nombreTabla, String camposValues, String valores, Object[] argumentos) {
		int id = -1;

		String sentenciaSql = "INSERT INTO " + nombreTabla + camposValues
				+ valores;
		Cursor c = null;
		try {
			bd.execSQL(sentenciaSql, argumentos);
			String sentenciaUltimoId = "SELECT ROWID from " + nombreTabla + " order by ROWID DESC limit 1";
			c = bd.rawQuery(sentenciaUltimoId, new String[] {});
			if (c != null  && c.moveToFirst()) {
				id = c.getInt(0);
			}
		} catch (Exception e) {
			Log.d(mContext.getString(com.applica2v2.R.string.app_name), e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return id;
	}

	/**
	 * The where text is passed without arguments, and a null clause deletes every row. Returns
	 * true only if at least one row was removed; an exception leaves the count at 0, and ending an
	 * unmarked transaction rolls it back.
	 */
	public boolean Delete(String Tabla, String whereClause) {
		int resultado = 0;
		try {
			bd.beginTransaction();
			resultado = bd.delete(Tabla, whereClause, null);
			bd.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			bd.endTransaction();
		}

		return resultado != 0 ? true : false;
	}

	/**
	 * Same handling as `ActualizarBD` without the version step: failing statements are logged and
	 * skipped, the rest are committed, and the result is false if any statement failed.
	 */
	public boolean ExcecSentencia(ArrayList<String> sentencias){
		String sentencia;
		int i;
		boolean resultado = true;

		bd.beginTransaction();
		for (i = 0; i < sentencias.size(); i++) {
			sentencia = sentencias.get(i);

			sentencia = sentencia.replace("\n", " ");
			sentencia = sentencia.replace("\r", " ");
			sentencia = sentencia.replace("\t", " ");
			sentencia = sentencia.trim();
			try {
				bd.execSQL(sentencia);
			} catch (Exception e) {
				resultado = false;
				Log.e(mContext.getString(R.string.database_name), sentencia);
			}
		}
		bd.setTransactionSuccessful();
		bd.endTransaction();
		return resultado;
	}

	/**
	 * Streams the asset in 1 KB chunks into the output file, which is opened in append mode; the
	 * caller only copies when the file is missing.
	 */
	private static boolean copyFileFromAssets(Context context, String fileInput,
			String fileOutput) {
		try {

			InputStream myInput = context.getResources().getAssets()
					.open(fileInput);

			OutputStream myOutput = new FileOutputStream(fileOutput, true);

			// Se transfieren los bytes entre el input al ouput
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) != -1) {
				myOutput.write(buffer, 0, length);
			}

			// Se cierran los streams
			myInput.close();
			myOutput.flush();
			myOutput.close();
			return true;
		} catch (Exception e) {
			Log.e("tag", "Error al copiar la base de datos");
			// no se deja un fichero a medio copiar, para que el próximo arranque lo copie de nuevo
			new File(fileOutput).delete();
			return false;
		}
	}

}
