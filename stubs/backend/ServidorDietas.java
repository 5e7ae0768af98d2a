// Stand-in for the app's backend (accounts, backups, app and database versions, consultations), run on this machine.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Servidor HTTP en 127.0.0.1 que atiende las rutas que usa CommunicationServer. Guarda todo en la
 * carpeta de datos:
 *   usuarios.properties          email = SHA-256 de la contraseña
 *   backups/<sha256 email>.zip   última copia de seguridad de cada usuario
 *   consultas/<id>.properties    email, consulta y pagada
 *   version.properties           versión actual de la aplicación por plataforma (version.1, url.1, se crea al arrancar)
 *   actualizaciones/<n>.sql      sentencias SQL de la versión n de la base de datos; si la carpeta
 *                                no existe se usa stubs/backend/actualizaciones (relativa al directorio de trabajo)
 * La app apunta aquí con -Dlanrifen.servidor=http://127.0.0.1:<puerto>/ y
 * -Dlanrifen.consultas=http://127.0.0.1:<puerto>/consultas/datos.php
 */
public class ServidorDietas {

	static final File ACTUALIZACIONES_REPOSITORIO = new File("stubs/backend/actualizaciones");

	private HttpServer servidor;
	private File carpetaDatos;

	public static ServidorDietas start(int puerto, File carpetaDatos) throws IOException {
		ServidorDietas sd = new ServidorDietas();
		if (carpetaDatos == null)
			carpetaDatos = Files.createTempDirectory("servidordietas").toFile();
		sd.carpetaDatos = carpetaDatos;
		new File(carpetaDatos, "backups").mkdirs();
		new File(carpetaDatos, "consultas").mkdirs();
		File version = new File(carpetaDatos, "version.properties");
		if (!version.exists()) {
			Properties p = new Properties();
			p.setProperty("version.1", "1");
			p.setProperty("url.1", "");
			GuardarPropiedades(p, version);
		}

		sd.servidor = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), puerto), 0);
		sd.servidor.createContext("/", sd::Atender);
		sd.servidor.start();
		return sd;
	}

	public int getPort() {
		return servidor.getAddress().getPort();
	}

	public void stop() {
		servidor.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File datos = args.length > 1 ? new File(args[1]) : null;
		ServidorDietas sd = start(puerto, datos);
		System.out.println("ServidorDietas en http://127.0.0.1:" + sd.getPort() + "/ con datos en " + sd.carpetaDatos.getAbsolutePath());
	}

	private void Atender(HttpExchange peticion) throws IOException {
		try {
			String ruta = peticion.getRequestURI().getPath();
			HashMap<String, String> campos = new HashMap<String, String>();
			HashMap<String, byte[]> ficheros = new HashMap<String, byte[]>();
			LeerCuerpo(peticion, campos, ficheros);

			if (ruta.equals("/Usuarios/registrar"))
				Json(peticion, 200, Registrar(campos.get("email"), campos.get("password")));
			else if (ruta.equals("/Usuarios/iniciarSesion"))
				Json(peticion, 200, IniciarSesion(campos.get("email"), campos.get("password")));
			else if (ruta.equals("/Backups/GuardarBackup"))
				Json(peticion, 200, GuardarBackup(campos.get("email"), campos.get("password"), ficheros.get("userfile")));
			else if (ruta.equals("/Backups/GetBackup"))
				GetBackup(peticion, campos.get("email"), campos.get("password"));
			else if (ruta.equals("/servicio/ComprobarNuevaVersion"))
				Json(peticion, 200, ComprobarNuevaVersion(campos.get("plataforma"), campos.get("version")));
			else if (ruta.startsWith("/servicio/tengoNuevaVersion/"))
				Json(peticion, 200, TengoNuevaVersion(Integer.parseInt(ruta.substring(ruta.lastIndexOf('/') + 1))));
			else if (ruta.startsWith("/servicio/ActualizacionesVersion/"))
				Json(peticion, 200, ActualizacionesVersion(Integer.parseInt(ruta.substring(ruta.lastIndexOf('/') + 1))));
			else if (ruta.equals("/consultas/datos.php") && campos.containsKey("consulta"))
				Json(peticion, 200, "{\"id\":" + GuardarConsulta(campos.get("email"), campos.get("consulta")) + "}");
			else if (ruta.equals("/consultas/datos.php") && campos.containsKey("id"))
				Json(peticion, 200, ConfirmarPago(campos.get("id")));
			else
				Texto(peticion, 404, "No encontrado");
		} catch (Exception e) {
			Texto(peticion, 500, "Error: " + e);
		}
	}

	// ---- usuarios ----

	private synchronized String Registrar(String email, String password) throws Exception {
		if (email == null || email.trim().length() == 0 || password == null || password.length() == 0)
			return Confirmacion("Debe indicar un email y una contraseña.", false, "false");
		File f = new File(carpetaDatos, "usuarios.properties");
		Properties usuarios = LeerPropiedades(f);
		if (usuarios.containsKey(Email(email)))
			return Confirmacion("Ya existe un usuario registrado con ese email.", false, "false");
		usuarios.setProperty(Email(email), Sha256(password));
		GuardarPropiedades(usuarios, f);
		return Confirmacion("Usuario registrado correctamente.", true, "true");
	}

	private synchronized String IniciarSesion(String email, String password) throws Exception {
		String error = ComprobarUsuario(email, password);
		if (error != null)
			return Confirmacion(error, false, "false");
		// value dice si el usuario tiene una copia de seguridad guardada
		boolean hayBackup = FicheroBackup(email).exists();
		return Confirmacion("Sesión iniciada correctamente.", true, String.valueOf(hayBackup));
	}

	/** null si email y contraseña son de un usuario registrado; si no, el motivo. */
	private String ComprobarUsuario(String email, String password) throws Exception {
		if (email == null || password == null)
			return "Debe indicar un email y una contraseña.";
		String guardada = LeerPropiedades(new File(carpetaDatos, "usuarios.properties")).getProperty(Email(email));
		if (guardada == null)
			return "No existe ningún usuario con ese email.";
		if (!guardada.equals(Sha256(password)))
			return "La contraseña no es correcta.";
		return null;
	}

	// ---- copias de seguridad ----

	private synchronized String GuardarBackup(String email, String password, byte[] fichero) throws Exception {
		String error = ComprobarUsuario(email, password);
		if (error != null)
			return Confirmacion(error, false, "false");
		if (fichero == null || fichero.length == 0)
			return Confirmacion("No se ha recibido la copia de seguridad.", false, "false");
		Files.write(FicheroBackup(email).toPath(), fichero);
		return Confirmacion("Copia de seguridad guardada correctamente.", true, String.valueOf(fichero.length));
	}

	private synchronized void GetBackup(HttpExchange peticion, String email, String password) throws Exception {
		String error = ComprobarUsuario(email, password);
		if (error != null) {
			Texto(peticion, 403, error);
			return;
		}
		File backup = FicheroBackup(email);
		if (!backup.exists()) {
			Texto(peticion, 404, "No hay copia de seguridad.");
			return;
		}
		Responder(peticion, 200, "application/zip", Files.readAllBytes(backup.toPath()));
	}

	private File FicheroBackup(String email) throws Exception {
		return new File(new File(carpetaDatos, "backups"), Sha256(Email(email)) + ".zip");
	}

	// ---- versiones ----

	private String ComprobarNuevaVersion(String plataforma, String version) throws Exception {
		Properties versiones = LeerPropiedades(new File(carpetaDatos, "version.properties"));
		String actual = versiones.getProperty("version." + plataforma);
		String url = versiones.getProperty("url." + plataforma, "");
		if (actual == null || version == null)
			return "{\"Error\":true,\"ExisteVersion\":false,\"Mensaje\":\"Plataforma o versión desconocida.\",\"URL\":\"\"}";
		boolean existe = Integer.parseInt(version.trim()) < Integer.parseInt(actual.trim());
		String mensaje = existe ? "Hay una nueva versión de la aplicación." : "La aplicación está actualizada.";
		return "{\"Error\":false,\"ExisteVersion\":" + existe + ",\"Mensaje\":" + Cadena(mensaje) + ",\"URL\":" + Cadena(url) + "}";
	}

	private String TengoNuevaVersion(int versionBD) {
		TreeMap<Integer, File> actualizaciones = Actualizaciones();
		boolean existe = !actualizaciones.isEmpty() && actualizaciones.lastKey() > versionBD;
		String mensaje = existe ? "Hay una nueva versión de la base de datos." : "La base de datos está actualizada.";
		return "{\"Error\":false,\"ExisteVersion\":" + existe + ",\"Mensaje\":" + Cadena(mensaje) + "}";
	}

	/** Todas las sentencias de las versiones posteriores a versionBD, en orden, y la última versión. */
	private String ActualizacionesVersion(int versionBD) throws Exception {
		int ultima = versionBD;
		StringBuilder consulta = new StringBuilder();
		for (Map.Entry<Integer, File> actualizacion : Actualizaciones().tailMap(versionBD, false).entrySet()) {
			for (String sentencia : Sentencias(new String(Files.readAllBytes(actualizacion.getValue().toPath()), StandardCharsets.UTF_8))) {
				if (consulta.length() > 0)
					consulta.append(',');
				consulta.append(Cadena(sentencia));
			}
			ultima = actualizacion.getKey();
		}
		return "{\"NumeroVersion\":" + ultima + ",\"Consulta\":[" + consulta + "]}";
	}

	private TreeMap<Integer, File> Actualizaciones() {
		File carpeta = new File(carpetaDatos, "actualizaciones");
		if (!carpeta.isDirectory())
			carpeta = ACTUALIZACIONES_REPOSITORIO;
		TreeMap<Integer, File> actualizaciones = new TreeMap<Integer, File>();
		File[] ficheros = carpeta.listFiles();
		if (ficheros != null)
			for (File f : ficheros)
				if (f.getName().matches("\\d+\\.sql"))
					actualizaciones.put(Integer.valueOf(f.getName().replace(".sql", "")), f);
		return actualizaciones;
	}

	/** Parte el texto en sentencias por ';' fuera de comillas, sin las líneas de comentario "--". */
	static List<String> Sentencias(String sql) {
		StringBuilder sinComentarios = new StringBuilder();
		for (String linea : sql.split("\r?\n"))
			if (!linea.trim().startsWith("--"))
				sinComentarios.append(linea).append('\n');

		List<String> sentencias = new ArrayList<String>();
		StringBuilder actual = new StringBuilder();
		boolean enComillas = false;
		for (char c : sinComentarios.toString().toCharArray()) {
			if (c == '\'')
				enComillas = !enComillas;
			if (c == ';' && !enComillas) {
				if (actual.toString().trim().length() > 0)
					sentencias.add(actual.toString().trim());
				actual.setLength(0);
			} else
				actual.append(c);
		}
		if (actual.toString().trim().length() > 0)
			sentencias.add(actual.toString().trim());
		return sentencias;
	}

	// ---- consultas ----

	private synchronized int GuardarConsulta(String email, String consulta) throws Exception {
		File carpeta = new File(carpetaDatos, "consultas");
		int id = 1;
		while (new File(carpeta, id + ".properties").exists())
			id++;
		Properties p = new Properties();
		p.setProperty("email", email == null ? "" : email);
		p.setProperty("consulta", consulta);
		p.setProperty("pagada", "false");
		GuardarPropiedades(p, new File(carpeta, id + ".properties"));
		return id;
	}

	private synchronized String ConfirmarPago(String id) throws Exception {
		File f = new File(new File(carpetaDatos, "consultas"), id.trim() + ".properties");
		if (!id.trim().matches("\\d+") || !f.exists())
			return "{\"resultado\":\"ERROR\",\"mensaje\":\"No existe esa consulta.\"}";
		Properties p = LeerPropiedades(f);
		p.setProperty("pagada", "true");
		GuardarPropiedades(p, f);
		return "{\"resultado\":\"OK\",\"mensaje\":\"Pago de la consulta confirmado.\"}";
	}

	// ---- peticiones y respuestas ----

	/** Campos de formulario (urlencoded o multipart) y ficheros del multipart. */
	private static void LeerCuerpo(HttpExchange peticion, HashMap<String, String> campos, HashMap<String, byte[]> ficheros) throws IOException {
		InputStream entrada = peticion.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		entrada.transferTo(bytes);
		byte[] cuerpo = bytes.toByteArray();
		String tipo = peticion.getRequestHeaders().getFirst("Content-Type");

		if (tipo != null && tipo.toLowerCase().startsWith("multipart/form-data")) {
			String frontera = tipo.substring(tipo.indexOf("boundary=") + 9).replace("\"", "");
			LeerMultipart(cuerpo, ("--" + frontera).getBytes(StandardCharsets.ISO_8859_1), campos, ficheros);
		} else {
			for (String par : new String(cuerpo, StandardCharsets.UTF_8).split("&")) {
				if (par.length() == 0)
					continue;
				int igual = par.indexOf('=');
				String nombre = igual < 0 ? par : par.substring(0, igual);
				String valor = igual < 0 ? "" : par.substring(igual + 1);
				campos.put(URLDecoder.decode(nombre, "UTF-8"), URLDecoder.decode(valor, "UTF-8"));
			}
		}
	}

	private static void LeerMultipart(byte[] cuerpo, byte[] frontera, HashMap<String, String> campos, HashMap<String, byte[]> ficheros) {
		byte[] finCabeceras = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int inicio = Buscar(cuerpo, frontera, 0);
		while (inicio >= 0) {
			int parte = inicio + frontera.length;
			// "--" tras la frontera marca el final
			if (parte + 1 < cuerpo.length && cuerpo[parte] == '-' && cuerpo[parte + 1] == '-')
				break;
			parte += 2; // CRLF
			int siguiente = Buscar(cuerpo, frontera, parte);
			if (siguiente < 0)
				break;
			int cabeceras = Buscar(cuerpo, finCabeceras, parte);
			if (cabeceras < 0 || cabeceras > siguiente)
				break;
			String textoCabeceras = new String(cuerpo, parte, cabeceras - parte, StandardCharsets.UTF_8);
			int desde = cabeceras + finCabeceras.length;
			int hasta = siguiente - 2; // CRLF antes de la frontera
			byte[] contenido = java.util.Arrays.copyOfRange(cuerpo, desde, Math.max(desde, hasta));

			String nombre = Atributo(textoCabeceras, "name");
			if (nombre != null) {
				if (Atributo(textoCabeceras, "filename") != null)
					ficheros.put(nombre, contenido);
				else
					campos.put(nombre, new String(contenido, StandardCharsets.UTF_8));
			}
			inicio = siguiente;
		}
	}

	/** Valor de un atributo de Content-Disposition (name="x"). */
	private static String Atributo(String cabeceras, String atributo) {
		for (String linea : cabeceras.split("\r\n")) {
			if (!linea.toLowerCase().startsWith("content-disposition:"))
				continue;
			for (String trozo : linea.split(";")) {
				trozo = trozo.trim();
				if (trozo.startsWith(atributo + "="))
					return trozo.substring(atributo.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int Buscar(byte[] datos, byte[] patron, int desde) {
		for (int i = desde; i <= datos.length - patron.length; i++) {
			int j = 0;
			while (j < patron.length && datos[i + j] == patron[j])
				j++;
			if (j == patron.length)
				return i;
		}
		return -1;
	}

	private static String Confirmacion(String mensaje, boolean correcto, String valorJson) {
		return "{\"mensaje\":" + Cadena(mensaje) + ",\"correcto\":" + correcto + ",\"value\":" + valorJson + "}";
	}

	/** Texto como cadena JSON entre comillas. */
	static String Cadena(String texto) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : texto.toCharArray()) {
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static void Json(HttpExchange peticion, int codigo, String json) throws IOException {
		Responder(peticion, codigo, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void Texto(HttpExchange peticion, int codigo, String texto) throws IOException {
		Responder(peticion, codigo, "text/plain; charset=UTF-8", texto.getBytes(StandardCharsets.UTF_8));
	}

	private static void Responder(HttpExchange peticion, int codigo, String tipo, byte[] cuerpo) throws IOException {
		peticion.getResponseHeaders().set("Content-Type", tipo);
		peticion.sendResponseHeaders(codigo, cuerpo.length);
		OutputStream salida = peticion.getResponseBody();
		salida.write(cuerpo);
		salida.close();
	}

	// ---- ficheros ----

	private static String Email(String email) {
		return email.trim().toLowerCase();
	}

	private static String Sha256(String texto) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(texto.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : hash)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	private static Properties LeerPropiedades(File f) throws IOException {
		Properties p = new Properties();
		if (f.exists()) {
			Reader lector = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
			try {
				p.load(lector);
			} finally {
				lector.close();
			}
		}
		return p;
	}

	private static void GuardarPropiedades(Properties p, File f) throws IOException {
		Writer escritor = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8);
		try {
			p.store(escritor, null);
		} finally {
			escritor.close();
		}
	}
}
