/*
 * Wraps the Google Play billing service for one-off "inapp" products. startSetup binds the service
 * and keeps it in mService only when billing is supported; every other call reads mService and
 * reports unavailable while it is null. Inventory queries and consumes run on a new thread each,
 * and their results are posted to the main thread unless dispose has run. A purchase is started
 * with launchPurchaseFlow, and its result arrives when the Activity forwards onActivityResult to
 * handleActivityResult. Signatures are checked both on purchase results and on queried purchases.
 */
package com.applica2v2.inappbilling.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Compras dentro de la aplicación sobre el servicio de compras de Google Play (API 3, productos
 * "inapp"). startSetup enlaza el servicio; las consultas y los consumos se hacen en otro hilo y el
 * resultado se entrega en el hilo principal. Si el servicio no se puede enlazar o no admite
 * compras, el setup termina con un resultado de error. Las compras cuya firma no se verifica con
 * la clave pública de la aplicación no se aceptan.
 */
public class IabHelper {

	/**
	 * Only 0 counts as success in IabResult. The small positive codes come from the service, the
	 * negative ones from this helper.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final int IABHELPER_SEND_INTENT_FAILED = -1004;

	/**
	 * Every service call passes API version 3 and type "inapp".
	 */
	private static final int VERSION_API = 3;
	private static final String TIPO_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Keeps the application context rather than the one passed in, so an Activity given to the
	 * constructor is not held by the helper.
	 */
	private Context mContext;
	private String mClavePublica;
	private boolean mDebug = false;
	/**
	 * Volatile because both flags are read on worker threads and written on the main thread.
	 */
	private volatile boolean mDisposed = false;
	/**
	 * Each async method copies this into a local once, so one call uses one consistent value even
	 * if a disconnect nulls the field meanwhile.
	 */
	private volatile IInAppBillingService mService;
	private ServiceConnection mConexion;
	/**
	 * Bound to the main looper, so entregar runs listeners on the UI thread whichever thread calls
	 * it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	// Compra en curso, a la espera de handleActivityResult
	private int mCodigoPeticion;
	/**
	 * Non-null only between a successful launch and the matching handleActivityResult, or until
	 * dispose clears it.
	 */
	private OnIabPurchaseFinishedListener mListenerCompra;

	public IabHelper(Context ctx, String clavePublicaBase64) {
		mContext = ctx.getApplicationContext();
		mClavePublica = clavePublicaBase64;
	}

	public void enableDebugLogging(boolean activar) {
		mDebug = activar;
	}

	/**
	 * The listener is called once: at once if binding fails, or later from onServiceConnected. It
	 * is not called if dispose runs before the connection arrives.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mConexion = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect the other methods report the service as unavailable. The
				// setup listener is not called again.
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				if (mDisposed)
					return;
				IInAppBillingService servicio = IInAppBillingService.Stub.asInterface(binder);
				IabResult resultado;
				try {
					int respuesta = servicio.isBillingSupported(VERSION_API, mContext.getPackageName(), TIPO_INAPP);
					if (respuesta == BILLING_RESPONSE_RESULT_OK) {
						// Only a service that supports "inapp" is kept, so any other response
						// leaves the helper unusable.
						mService = servicio;
						resultado = new IabResult(respuesta, "Setup correcto");
					} else
						resultado = new IabResult(respuesta, "Las compras no están disponibles");
				} catch (Exception e) {
					resultado = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error al consultar el servicio de compras");
				}
				log("Setup: " + resultado);
				listener.onIabSetupFinished(resultado);
			}
		};

		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		boolean enlazado;
		try {
			// A thrown exception is handled like a false return.
			enlazado = mContext.bindService(intent, mConexion, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			enlazado = false;
		}
		if (!enlazado) {
			// Cleared so dispose does not try to unbind a connection that was never bound.
			mConexion = null;
			log("No se puede enlazar el servicio de compras");
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Servicio de compras no disponible"));
		}
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventario = new Inventory();
				final IabResult resultado = consultarCompras(inventario);
				log("Consulta de compras: " + resultado);
				// The inventory is filled on the worker thread and handed over only once
				// consultarCompras has finished with it.
				entregar(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(resultado, inventario);
					}
				});
			}
		}).start();
	}

	public void consumeAsync(final Purchase compra, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult r;
				IInAppBillingService servicio = mService;
				if (servicio == null)
					r = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Servicio de compras no disponible");
				else {
					try {
						// Consuming identifies the purchase by the token parsed in Purchase.
						int respuesta = servicio.consumePurchase(VERSION_API, mContext.getPackageName(), compra.getToken());
						r = new IabResult(respuesta, respuesta == BILLING_RESPONSE_RESULT_OK ? "Consumido " + compra.getSku() : "No se pudo consumir " + compra.getSku());
					} catch (Exception e) {
						r = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error al consumir " + compra.getSku());
					}
				}
				final IabResult resultado = r;
				log("Consumo: " + resultado);
				entregar(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(compra, resultado);
					}
				});
			}
		}).start();
	}

	/**
	 * Pide al servicio la compra del producto. Si el servicio la rechaza, el listener recibe el
	 * error en el momento; si la acepta, se abre la pantalla de compra de Google Play y el
	 * resultado llega por handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int codigoPeticion, OnIabPurchaseFinishedListener listener, String payload) {
		IInAppBillingService servicio = mService;
		if (servicio == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Servicio de compras no disponible"), null);
			return;
		}
		try {
			Bundle b = servicio.getBuyIntent(VERSION_API, mContext.getPackageName(), sku, TIPO_INAPP, payload);
			// A bundle without RESPONSE_CODE counts as OK (see codigoRespuesta).
			int respuesta = codigoRespuesta(b);
			if (respuesta != BILLING_RESPONSE_RESULT_OK) {
				log("Compra de " + sku + " rechazada: " + respuesta);
				listener.onIabPurchaseFinished(new IabResult(respuesta, "No se puede comprar " + sku), null);
				return;
			}
			PendingIntent pi = b.getParcelable("BUY_INTENT");
			// Stored before starting the sender so handleActivityResult can match the reply. The
			// catch clears the listener again so a late result is not delivered after the error.
			mCodigoPeticion = codigoPeticion;
			mListenerCompra = listener;
			act.startIntentSenderForResult(pi.getIntentSender(), codigoPeticion, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			mListenerCompra = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "No se pudo iniciar la compra de " + sku), null);
		}
	}

	/**
	 * Devuelve true si el resultado era el de la compra en curso (y lo entrega a su listener).
	 */
	public boolean handleActivityResult(int codigoPeticion, int codigoResultado, Intent data) {
		// Example: after launching with code 10001, only a result with code 10001 is handled here;
		// any other code returns false so the Activity can deal with it.
		if (mListenerCompra == null || codigoPeticion != mCodigoPeticion)
			return false;
		OnIabPurchaseFinishedListener listener = mListenerCompra;
		// Cleared before delivering, so each purchase reaches its listener at most once.
		mListenerCompra = null;

		if (codigoResultado == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Compra cancelada"), null);
			return true;
		}
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Respuesta de compra vacía"), null);
			return true;
		}
		int respuesta = codigoRespuesta(data.getExtras());
		String datos = data.getStringExtra("INAPP_PURCHASE_DATA");
		String firma = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// Checked in this order: response code, then signature, then JSON parsing. Only when all
		// three pass does the listener get a Purchase.
		if (respuesta != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(respuesta, "Compra no realizada"), null);
		} else if (datos == null || !verificarFirma(datos, firma)) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "La firma de la compra no es válida"), null);
		} else {
			try {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Compra correcta"), new Purchase(datos));
			} catch (Exception e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Datos de compra no válidos"), null);
			}
		}
		return true;
	}

	public void dispose() {
		// Set first so results already posted by entregar skip their listeners.
		mDisposed = true;
		mListenerCompra = null;
		if (mConexion != null) {
			try {
				// unbindService can throw if the service is no longer bound; that is ignored.
				mContext.unbindService(mConexion);
			} catch (Exception e) {}
		}
		mConexion = null;
		mService = null;
	}

	private IabResult consultarCompras(Inventory inventario) {
		IInAppBillingService servicio = mService;
		if (servicio == null)
			return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Servicio de compras no disponible");
		try {
			// Pages through the purchases: the first request sends a null token, and the loop
			// repeats while the service returns a non-empty continuation token.
			String continuacion = null;
			do {
				Bundle b = servicio.getPurchases(VERSION_API, mContext.getPackageName(), TIPO_INAPP, continuacion);
				int respuesta = codigoRespuesta(b);
				if (respuesta != BILLING_RESPONSE_RESULT_OK)
					return new IabResult(respuesta, "Error al consultar las compras");
				ArrayList<String> datos = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> firmas = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				if (datos == null || firmas == null)
					return new IabResult(IABHELPER_BAD_RESPONSE, "Respuesta de compras incompleta");
				// The two lists are read as parallel, index by index. One bad signature fails the
				// whole query, although purchases added before it stay in inventario.
				for (int i = 0; i < datos.size(); i++) {
					if (!verificarFirma(datos.get(i), firmas.get(i)))
						return new IabResult(IABHELPER_VERIFICATION_FAILED, "La firma de una compra no es válida");
					// Inventory is keyed by sku, so a later purchase of the same sku replaces the
					// earlier one.
					inventario.addPurchase(new Purchase(datos.get(i)));
				}
				continuacion = b.getString("INAPP_CONTINUATION_TOKEN");
			} while (continuacion != null && continuacion.length() > 0);
		} catch (Exception e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error al consultar las compras");
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Consulta correcta");
	}

	/**
	 * Firma RSA (SHA1withRSA) de los datos de la compra con la clave pública de la aplicación.
	 */
	private boolean verificarFirma(String datos, String firma) {
		try {
			// The key is decoded from Base64 X.509 SubjectPublicKeyInfo bytes on every call.
			PublicKey clave = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mClavePublica, Base64.DEFAULT)));
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initVerify(clave);
			s.update(datos.getBytes("UTF-8"));
			return s.verify(Base64.decode(firma, Base64.DEFAULT));
		} catch (Exception e) {
			// Any failure counts as a bad signature, including a key or signature that cannot be
			// decoded.
			return false;
		}
	}

	// El código puede venir como Integer o como Long; si falta, es correcto
	private static int codigoRespuesta(Bundle b) {
		Object o = b == null ? null : b.get("RESPONSE_CODE");
		if (o == null)
			return BILLING_RESPONSE_RESULT_OK;
		return ((Number) o).intValue();
	}

	// Entrega un resultado en el hilo principal, salvo que el helper ya se haya liberado
	private void entregar(final Runnable r) {
		// mDisposed is checked when the runnable runs on the main thread, not when it is posted.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDisposed)
					r.run();
			}
		});
	}

	private void log(String mensaje) {
		if (mDebug)
			Log.d("IabHelper", mensaje);
	}
}
