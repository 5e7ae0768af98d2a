/*
 * Plain holder for the result of a version check: an error flag, whether a version exists, a
 * message and a download URL. There is no logic, and the fields stay false or null until set.
 */
package com.lanrifen.modelo;

public class Version {
	private boolean error;
	private boolean existeVersion;
	private String mensaje;
	private String urlDescarga;
	public boolean isError() {
		return error;
	}
	public boolean isExisteVersion() {
		return existeVersion;
	}
	public void setExisteVersion(boolean existe) {
		this.existeVersion= existe;
	}
	public String getMensaje() {
		return mensaje;
	}
	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
	public String getUrlDescarga() {
		return urlDescarga;
	}
	public void setUrlDescarga(String urlDescarga) {
		this.urlDescarga = urlDescarga;
	}
	public void setError(boolean error) {
		this.error = error;
	}
}
