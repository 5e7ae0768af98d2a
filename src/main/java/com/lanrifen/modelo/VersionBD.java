/*
 * Data holder pairing a database version number with a list of SQL statement strings. Both fields
 * are package-private and start as null and 0.
 */
package com.lanrifen.modelo;

import java.util.ArrayList;

public class VersionBD {
	ArrayList<String> sentencias;
	int versionBD;
	public ArrayList<String> getSentencias() {
		return sentencias;
	}
	public void setSentencias(ArrayList<String> sentencias) {
		this.sentencias = sentencias;
	}
	public int getVersionBD() {
		return versionBD;
	}
	public void setVersionBD(int versionBD) {
		this.versionBD = versionBD;
	}
}
