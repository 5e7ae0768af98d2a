package com.applica2v2.inappbilling.util;

/**
 * Resultado de una operación de compras: el código de respuesta (0 es correcto; los negativos
 * son errores propios de IabHelper) y un mensaje.
 */
public class IabResult {

	private int mRespuesta;
	private String mMensaje;

	public IabResult(int respuesta, String mensaje) {
		mRespuesta = respuesta;
		mMensaje = mensaje;
	}

	public int getResponse() {
		return mRespuesta;
	}

	public boolean isSuccess() {
		return mRespuesta == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMensaje + " (respuesta: " + mRespuesta + ")";
	}
}
