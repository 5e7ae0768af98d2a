package com.lanrifen.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.android.vending.billing.IInAppBillingService;
import com.applica2v2.inappbilling.util.IabHelper;
import com.applica2v2.inappbilling.util.IabResult;
import com.applica2v2.inappbilling.util.Inventory;
import com.applica2v2.inappbilling.util.Purchase;
import com.applica2v2.inappbilling.util.Utilidades;
import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.comunicaciones.CommunicationServer;
import com.lanrifen.controldietas.R;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.modelo.Version;
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.ui.dialogos.DialogAceptar;
import com.lanrifen.utilidades.ActionConfirmation;
import com.lanrifen.utilidades.ConfiguracionFecha;
import com.lanrifen.utilidades.PreferenciasDietas;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Splash screen de la aplicación, sobre ella mostramos una serie de comprobaciones y validaciones
 *
 */
public class Splash extends SherlockFragmentActivity {


	final int TIME = 2500;
	Bundle skuDetails;
	IInAppBillingService mService;
	IabHelper mHelper;

	boolean uiUpdated = false;
	// While the splash is paused the end of the delay is kept and handled again on resume
	boolean enPausa = false;
	boolean finalizarPendiente = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		Fuentes.overrideFonts(this,getWindow().getDecorView(),LanriFenAplication.GetTypeFace());

		// Clave pública de la aplicación, usada para verificar las firmas de las compras
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// Create the helper, passing it our context and the public key to verify signatures with
		Log.d("ControlDietas", "Creating IAB helper.");
		Intent serviceIntent =
				new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(false);


		//Obtenemos información sobre las versiones compradas
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d("ControlDietas", "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d("ControlDietas", "Setup finished.");

				if (!result.isSuccess()) {
					// There was a problem.
					Log.e("ControlDietas", "Problem setting up in-app billing: " + result);

					uiUpdated = true;

					return;
				}

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				Log.d("ControlDietas", "Setup successful. Querying inventory.");

				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});

		establecerValores();
		ComprobarVersion cv = new ComprobarVersion();
		cv.execute();
	}

	/**
	 *
	 * Comenzamos con las distintas acciones que se mostraran sobre la actividad
	 * Realizamos un hilo que espera antes de finalizar el Splash
	 */
	private void establecerValores()
	{
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try{

					Thread.sleep(TIME); //Pequeña demora

					if(!uiUpdated || !DAO_DB.existeBaseDatos)
						Thread.sleep(10000);

					hFinalizar.sendEmptyMessage(0);
				}
				catch(Exception ex){}
			}
		});
		t.start();
	}
	/**
	 * Handler que finaliza el Splash
	 */
	private Handler hFinalizar = new Handler()
	{
		public void handleMessage(Message msg) {

			if(enPausa)
			{
				finalizarPendiente = true;
				return;
			}
			if(!DAO_DB.existeBaseDatos)//Si el volcado de la base de datos ha fallado
			{
				//Creamos un mensaje de aviso
				DialogAceptar da = CreadorDialogos.CrearDialogoAceptar("Error", "Se ha producido un error al volcar la información. Compruebe que dispone de suficiente espacio de almacentamiento");
				da.setOnClickAceptar(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//Salimos de la aplicación
						finish();
					}
				});

				da.show(getSupportFragmentManager(),"Aviso");
			}
			else
			{
				//Inicializamos el objeto para establecer la fecha de las disntintas dietas
				ConfiguracionFecha.GetInstance(getApplicationContext());

				//Obtenemos una preferencia que nos indica si se aceptaron o no los términos y condiciones de uso de la aplicación
				if(PreferenciasDietas.getPrefencia(Splash.this, "Dietas_AceptadoCondicioens") == 1)
				{
					//Mostramos la ventana principal
					Intent intent = new Intent(Splash.this,ContainerActivity.class);
					startActivity(intent);
				}
				else
				{
					//Mostramos la pantalla inicial para que acepte los términos y condiciones de uso
					Intent intent = new Intent(Splash.this,SplashAviso.class);
					startActivity(intent);
				}

				//Finalizamos el Splash
				finish();
			}
		}

	};

	//Conexión al servicio de compras in-app
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name,
									   IBinder service) {

			mService = IInAppBillingService.Stub.asInterface(service);

			ArrayList<String> skuList = new ArrayList<String>() ;
			skuList.add("version_premium3");
			skuList.add("consulta_experto");
			Bundle querySkus = new Bundle();
			querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
			try {
				skuDetails = mService.getSkuDetails(3,getPackageName(), "inapp", querySkus);
				int response = skuDetails.getInt("RESPONSE_CODE");
				if (response == 0) {
					ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

					for (String thisResponse : responseList) {
						JSONObject object = new JSONObject(thisResponse);
						String sku = object.getString("productId");
						String price = object.getString("price");
						if (sku.equals("version_premium3")) {
							LanriFenAplication.COMPRA_ITEM_PREMIUM_PRECIO = price;
						} else if (sku.equals("consulta_experto")) {
							LanriFenAplication.COMPRA_ITEM_CONSULTA_PRECIO = price;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d("ControlDietas", "Query inventory finished.");




			// Is it a failure?
			if (result.isFailure()) {

				Log.e("ControlDietas", "Failed to query inventory: " + result);

				LanriFenAplication.ActualizarVersion(getApplicationContext());
				uiUpdated = true;
				return;
			}

			Log.d("ControlDietas", "Query inventory was successful.");


			Purchase premiumPurchase = inventory.getPurchase("version_premium3");

			if(premiumPurchase != null)
			{
				LanriFenAplication.mIsPremium = Utilidades.verifyDeveloperPayload(premiumPurchase);
			}

			Log.d("ControlDietas", "User is " + (LanriFenAplication.mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

			//Actualizamos la versión
			LanriFenAplication.ActualizarVersion(getApplicationContext());


			//Si hay una consulta experto pendiente de consumir, la consumimos
			Purchase consultaPurchase = inventory.getPurchase("consulta_experto");
			if (consultaPurchase != null && verifyDeveloperPayload(consultaPurchase)) {
				Log.d("ControlDietas", "We have gas. Consuming it.");
				mHelper.consumeAsync(inventory.getPurchase("consulta_experto"), mConsumeFinishedListener);

			}


			Log.d("ControlDietas", "Initial inventory query finished; enabling main UI.");

			uiUpdated = true;
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d("ControlDietas", "Consulta pendiente consumida. Purchase: " + purchase + ", result: " + result);


			if (result.isSuccess()) {
				Log.d("ControlDietas", "Consumption successful. Provisioning.");

			}
			else {
				Log.d("ControlDietas", "Error while consuming: " + result);
			}

			Log.d("ControlDietas", "End consumption flow.");
		}
	};
	// Verificación del payload de la compra; actualmente acepta cualquier compra
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();
	        
		return true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		enPausa = true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		enPausa = false;
		if(finalizarPendiente)
		{
			finalizarPendiente = false;
			hFinalizar.sendEmptyMessage(0);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		try
		{
			if (mHelper != null) mHelper.dispose();
			if (mService != null) unbindService(mServiceConn);
		}
		catch(Exception ex){}
		mHelper = null;
	}
	/**
	 * Proceso que nos permite comprobar si hay una versión mas reciente de la aplicación.
	 *
	 */
	class ComprobarVersion extends AsyncTask<Void, Void, ActionConfirmation>
	{

		@Override
		protected ActionConfirmation doInBackground(Void... params) {
			return CommunicationServer.ComprobarVersion(getApplicationContext());
		}

		@Override
		protected void onPostExecute(ActionConfirmation result) {

			//Si el servicio se ejecutó corretamente
			if(result.isCorrecto())
			{
				try {
					LanriFenAplication.setVersionNueva((Version)result.getValor());
				} catch (Exception ex) {}
			}
		}
	}
}
