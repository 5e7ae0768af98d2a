/*
 * Runs two in-app purchases through Google Play billing via IabHelper: the premium upgrade and a
 * paid expert consultation, chosen by the KEY_COMPRA extra. onCreate reads the extras, fills the
 * WebView with the matching page, then starts the helper asynchronously and queries the inventory,
 * so an already owned premium upgrade is recognised at once. The button either launches the
 * premium purchase flow or first sends the question to the server in EnviarConsulta. The
 * server-returned id is confirmed by ConfirmarCompra after the consultation purchase is consumed.
 * onActivityResult hands results to the helper, and onDestroy disposes of it.
 */
package com.lanrifen.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.applica2v2.Files;
import com.applica2v2.Preferencias;
import com.applica2v2.R;
import com.applica2v2.Telefono;
import com.applica2v2.inappbilling.util.IabHelper;
import com.applica2v2.inappbilling.util.IabResult;
import com.applica2v2.inappbilling.util.Inventory;
import com.applica2v2.inappbilling.util.Purchase;
import com.applica2v2.inappbilling.util.Utilidades;
import com.applica2v2.ui.Fuentes;
import com.comscore.analytics.Census;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.comunicaciones.CommunicationServer;
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.ui.dialogos.DialogAceptar;
import com.lanrifen.ui.dialogos.DialogCargando;
import com.lanrifen.ui.dialogos.DialogCompraPremium;
import com.lanrifen.utilidades.ActionConfirmation;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.util.Calendar;

/**
 * TIPO_COMPRA, ID_COMPRACONSULTA and TEXTO_COMPRACONSULTA are state shared by onCreate, the click
 * handler, the billing listeners and the two AsyncTasks.
 */
public class Comprar extends SherlockFragmentActivity implements View.OnClickListener {
	/**
	 * Intent extra keys: callers put the purchase type under KEY_TIPOCOMPRA and the consultation
	 * text under KEY_TEXTOCOMPRA.
	 */
	final static public String KEY_TIPOCOMPRA = "KEY_COMPRA";
	final static public String KEY_IDCOMPRA = "KEY_IDCOMPRA";
	final static public String KEY_TEXTOCOMPRA = "KEY_TEXTOCOMPRA";
	
	/**
	 * Values expected under KEY_TIPOCOMPRA; with any other value, including the default 0, no page
	 * is loaded and the button does nothing.
	 */
	final static public int COMPRAR_PREMIUM = 1;
	final static public int COMPRAR_CONSULTA = 2;
	
	/**
	 * Result code handed back to the calling activity through setResult once a consultation has
	 * been bought.
	 */
	final static public int RESULT_CONSULTA_COMPRADO = 21389;
	
	
	Button button_Comprar;
	/**
	 * Loading dialog used by EnviarConsulta; ConfirmarCompra declares its own field of the same
	 * name.
	 */
	DialogCargando dc;
	
	WebView webView_Texto;
	
	ActionBar ab;
	
	IabHelper mHelper;
	
	// (arbitrary) request code for the purchase flow
	final int RC_REQUEST = 21231;
	
	/**
	 * Stays -1 until EnviarConsulta stores the server-assigned id; ConfirmarCompra sends whatever
	 * value is here.
	 */
	private int TIPO_COMPRA=0;
	private int ID_COMPRACONSULTA=-1;
	private String TEXTO_COMPRACONSULTA="";
	
	
	boolean cargadoTexto=false;
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	    // Runs after setup and after an already-owned purchase error; only the SKU
	    // version_premium3 is checked, and a passing check stores the flag and shows the purchased
	    // dialog.
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	        Log.d("ControlDietas", "Query inventory finished.");
	        if (result.isFailure()) {
	            Log.e(getString(R.string.app_name),"Failed to query inventory: " + result);
	            return;
	        }
	        else Log.d("ControlDietas", "Query inventory was successful.");

	        /*
	         * Check for items we own. Notice that for each purchase, we check
	         * the developer payload to see if it's correct! See
	         * verifyDeveloperPayload().
	         */

	        // Do we have the premium upgrade?
	        Purchase premiumPurchase = inventory.getPurchase("version_premium3");
	        // getPurchase gives null when the SKU is not owned, so the null test must come before
	        // the payload check.
	        if (premiumPurchase != null && Utilidades.verifyDeveloperPayload(premiumPurchase)) {
            	// Stores Dietas_Premium as the string true in preferences named by app_name; R
            	// here is the imported com.applica2v2.R, while layouts and texts use
            	// com.lanrifen.controldietas.R fully qualified.
            	Preferencias.SetAtributo(Comprar.this,getString(R.string.app_name),"Dietas_Premium", String.valueOf(true));
	            MostrarDialogoComprado(premiumPurchase.getSku());
	        }
	    }
	};
	
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	        Log.d("ControlDietas", "Purchase finished: " + result + ", purchase: " + purchase);

	        // Response 7 is Google Play's item-already-owned code: instead of the error toast the
	        // inventory is queried again, which restores the premium flag; the mHelper null check
	        // skips this once onDestroy has cleared the helper.
	        if (result.isFailure()) {
	            Log.e(getString(R.string.app_name),"Error purchasing: " + result);

	            //Comprobamos si el motivo, es porque ya tiene el item comprado
	            if (result.getResponse()==7 && mHelper != null)
	            {
	            	mHelper.queryInventoryAsync(mGotInventoryListener);
	            }
	            else
	            	Toast.makeText(getApplicationContext(), getString(com.lanrifen.controldietas.R.string.comprar_mensaje_compra_no_realizada), Toast.LENGTH_SHORT).show();
	            return;
	        }
	        // A purchase failing Utilidades.verifyDeveloperPayload is only logged: no flag is set
	        // and nothing is consumed.
	        if (!Utilidades.verifyDeveloperPayload(purchase)) {
	            Log.e(getString(R.string.app_name),"Error purchasing. Authenticity verification failed.");
	            return;
	        }

	        Log.d("ControlDietas", "Purchase successful.");

           // The two SKU checks are independent; premium sets the flag and shows the dialog, while
           // the consultation path consumes the item.
           if (purchase.getSku().equals("version_premium3"))
           {
	            // bought the premium upgrade!
	            Preferencias.SetAtributo(getApplicationContext(),getString(R.string.app_name),"Dietas_Premium", String.valueOf(true));
	            Log.d("ControlDietas", "Purchase is premium upgrade. Congratulating user.");
	            // MENSAJE AL USUARIO COMPRA REALIZADA
	            MostrarDialogoComprado(purchase.getSku());
           }
           
           if (purchase.getSku().equals("consulta_experto"))
           {
               Log.d("ControlDietas", "El usuario ha comprado la consulta.");
                // Consuming the managed item lets the same consultation SKU be bought again;
                // server confirmation waits for mConsumeFinishedListener.
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
           }
	        
	        
	    }
	};
	
	// Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d("ControlDietas", "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // Only a successful consumption starts ConfirmarCompra, which reports
            // ID_COMPRACONSULTA to the server; a failed consumption is only logged and the payment
            // is never confirmed.
            if (result.isSuccess()) {
                // consulta consumida: confirmamos el pago en el servidor
                Log.d("ControlDietas", "Consumption successful. Provisioning.");
                
                ConfirmarCompra cc = new ConfirmarCompra();
                cc.execute();
                
            }
            else {
                Log.d("ControlDietas", "Error while consuming: " + result);
            }
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    Census.getInstance().notifyStart(this.getApplicationContext(), "YOUR_COMSCORE_CLIENT_ID", "YOUR_COMSCORE_PUBLISHER_SECRET");

		Bundle b = getIntent().getExtras();
		// Extras are read only when KEY_TIPOCOMPRA is present; missing text falls back to an empty
		// string and the type stays 0.
		if (b!=null && b.containsKey(KEY_TIPOCOMPRA))
		{
			TIPO_COMPRA = (b.containsKey(KEY_TIPOCOMPRA))?b.getInt(KEY_TIPOCOMPRA):0; 
			TEXTO_COMPRACONSULTA = (b.containsKey(KEY_TEXTOCOMPRA))?b.getString(KEY_TEXTOCOMPRA):""; 	
		}
		// TIPO_COMPRA must already be set here, because establecerValores picks the page to load
		// from it.
		setContentView(com.lanrifen.controldietas.R.layout.activity_comprar_premium);
		
		
		findViews();
		establecerValores();
	
        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d("ControlDietas", "Creating IAB helper.");
        // The helper verifies purchase signatures with the given base64 public key; purchase and
        // inventory calls rely on startSetup having completed.
        mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
		
        mHelper.enableDebugLogging(true);
        
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d("ControlDietas", "Starting setup.");
        // On failure the callback logs and returns, so the inventory is never queried during this
        // activity.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d("ControlDietas", "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.e(getString(R.string.app_name),"Problem setting up in-app billing: " + result);
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("ControlDietas", "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
        
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    Log.d("ControlDietas", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	    // The helper takes results of the flow it started with RC_REQUEST and returns true;
	    // anything else goes to the superclass.
	    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    else {
	        Log.d("ControlDietas", "onActivityResult handled by IABUtil.");
	    }
	}
	
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
        Log.d("ControlDietas", "Destroying helper.");
	    // Disposing and then nulling mHelper lets callbacks that test for null, as in the
	    // already-owned branch, skip the helper afterwards.
	    if (mHelper != null) mHelper.dispose();
	    mHelper = null;
	}
	
    private void findViews() {
   	    ab = getSupportActionBar();
		
		button_Comprar = (Button)findViewById(com.lanrifen.controldietas.R.id.button_Comprar);
		webView_Texto   = (WebView)findViewById(com.lanrifen.controldietas.R.id.webView_Texto);

		Fuentes.overrideFonts(this,  getWindow().getDecorView(), LanriFenAplication.GetTypeFace());

	}

	private void establecerValores() 
    {
		//Establecemos el titulo
	    ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
   	    
		SpannableString s = new SpannableString(getString(com.lanrifen.controldietas.R.string.app_name_min));
       	s.setSpan(new UtilidadesDietas.TypefaceSpan(this, "CicleGordita.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
       	ab.setTitle(s);
	   	ab.setIcon(getResources().getDrawable(com.lanrifen.controldietas.R.drawable.ic_icon_home));

     	button_Comprar.setOnClickListener(this);
     	
     	// The page is never cached, so each visit reloads it; the transparent background lets the
     	// activity's own background show through.
     	webView_Texto.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    	webView_Texto.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    	
    	//Fondo transparente
    	webView_Texto.setBackgroundColor(Color.TRANSPARENT);
     	
     	
     	//Dependiendo del tipo de texto que inicia la activity cargamos una cosa o otra en la web
     	switch (TIPO_COMPRA)
     	{
     	   case COMPRAR_PREMIUM:
     		   // The asset is read as ISO-8859-1 and used as a String.format pattern with
     		   // COMPRA_ITEM_PREMIUM_PRECIO as its only argument. It therefore needs a matching
     		   // specifier, and any literal percent sign must be written as %%, or format throws.
     		   String precioPremium =String.format(Files.readAssetsFile(this,getString(com.lanrifen.controldietas.R.string.html_comprapremium),"ISO-8859-1"), LanriFenAplication.COMPRA_ITEM_PREMIUM_PRECIO);
     		   webView_Texto.loadDataWithBaseURL(null, precioPremium,"text/html", "UTF-8", null);
    	   break;
     	   case COMPRAR_CONSULTA:
        		// For consultations the string resource holds a URL that the WebView loads
        		// directly.
        		webView_Texto.loadUrl(getString(com.lanrifen.controldietas.R.string.html_compraconsulta));
     	   break;
     	}
     	

     	
    }

	@Override
	public void onClick(View v) {
		
		if (v.equals(button_Comprar))
		{
		  switch (TIPO_COMPRA)
		  {
		  case COMPRAR_PREMIUM:
			  // The developer payload is just the SKU name, unlike the consultation payload built
			  // in EnviarConsulta.
			  String payload = "version_premium3".toString();
			  try
			  {
		         // Any exception while starting the flow shows a connection toast and closes the
		         // activity.
		         mHelper.launchPurchaseFlow(this, "version_premium3", RC_REQUEST, mPurchaseFinishedListener, payload);
			  }
			  catch (Exception e)
			  {
			     //Mostramos un toast y cerramos la actividad
				  Toast.makeText(getApplicationContext(), "Se ha producido un error. Aseguresé que dispone de conexión a internet", Toast.LENGTH_SHORT).show();
				  finish();
			  }
		  break;
		  case COMPRAR_CONSULTA:
			 // The consultation is sent to the server before paying, so its server-side id exists
			 // before the purchase flow starts.
			 EnviarConsulta ec = new EnviarConsulta();
			 ec.execute();
		  break;
		  }
		}
		
	}	
	
    class EnviarConsulta extends AsyncTask<Void, Void, ActionConfirmation>
    {
    	
		@Override
		protected void onPreExecute() 
		{
			dc = CreadorDialogos.CrearDialogoCargando(getString(com.lanrifen.controldietas.R.string.consulta_expertos_dialogo_titulo), getString(com.lanrifen.controldietas.R.string.consulta_expertos_dialogo_texto));
			dc.show(getSupportFragmentManager(), "Cargando");
			// Made non-cancelable so the user waits for the server reply.
			dc.setCancelable(false);
		}

		@Override
		protected ActionConfirmation doInBackground(Void... params) 
		{
			// Runs off the main thread; CommunicationServer.EnviarConsulta sends
			// TEXTO_COMPRACONSULTA and returns an ActionConfirmation.
			ActionConfirmation toret=CommunicationServer.EnviarConsulta(Comprar.this,TEXTO_COMPRACONSULTA);
			return toret;
		}

		@Override
		protected void onPostExecute(ActionConfirmation result) 
		{
		  // Dismisses the shared dc only while it is still attached.
		  if (!dc.isDetached()) dc.dismiss();
			
		  if (result.isCorrecto())
		  {
			 // getValor must hold a numeric string, since Integer.valueOf throws
			 // NumberFormatException otherwise; the id is kept for ConfirmarCompra.
			 ID_COMPRACONSULTA = Integer.valueOf(result.getValor().toString());
			 
			 // The payload is the SKU followed by the device serial and the current time in
			 // milliseconds; for example, serial A1 at 1000 ms gives consulta_expertoA11000.
			 String payload = "consulta_experto".toString().concat(Telefono.getSerialId(Comprar.this)).concat(String.valueOf(Calendar.getInstance().getTimeInMillis()));
			 mHelper.launchPurchaseFlow(Comprar.this, "consulta_experto", RC_REQUEST, mPurchaseFinishedListener, payload);
		  }
		  else
		  {
			 //Mensaje de error al conectar con el servidor
			 DialogAceptar da = CreadorDialogos.CrearDialogoAceptar(getString(com.lanrifen.controldietas.R.string.consulta_label_titulo),getString(com.lanrifen.controldietas.R.string.consulta_expertos_dialogo_resultado_error));
			 // On server failure only this error dialog is shown and no purchase flow starts.
			 da.show(getSupportFragmentManager(), "Resultado");
		  }
		}
    	
    }
    
    class ConfirmarCompra extends AsyncTask<Void, Void, ActionConfirmation>
    {
    	/**
    	 * Its own dialog, separate from the activity's dc that EnviarConsulta uses.
    	 */
    	DialogCargando dc;
    	
    	
		@Override
		protected void onPreExecute() 
		{
			dc = CreadorDialogos.CrearDialogoCargando(getString(com.lanrifen.controldietas.R.string.app_name_min), getString(com.lanrifen.controldietas.R.string.consulta_expertos_dialogo_texto));
			dc.show(getSupportFragmentManager(), "confirmando pago");
		}

		@Override
		protected ActionConfirmation doInBackground(Void... params) 
		{
			// Confirms payment for the consultation whose id EnviarConsulta stored.
			ActionConfirmation ac = CommunicationServer.ConfirmarPago(Comprar.this,ID_COMPRACONSULTA);
			return ac;
		}

		@Override
		protected void onPostExecute(ActionConfirmation result) 
		{
			if (!dc.isDetached())
			 dc.dismiss();

         	DialogAceptar da;
			// Both outcomes tell the user the consultation was bought, since the item is already
			// consumed; only the wording about payment confirmation differs.
			if (result.isCorrecto())
		    	da = CreadorDialogos.CrearDialogoAceptar(getString(com.lanrifen.controldietas.R.string.app_name_min), getString(com.lanrifen.controldietas.R.string.consulta_virtual_compra_consulta_realizada));
		    else
		    	da = CreadorDialogos.CrearDialogoAceptar(getString(com.lanrifen.controldietas.R.string.app_name_min), getString(com.lanrifen.controldietas.R.string.consulta_virtual_compra_consulta_realizada_pero_sin_confirmar_pago));
            
		 	// Accepting returns RESULT_CONSULTA_COMPRADO to the caller and closes the activity,
		 	// whether or not the server confirmed.
		 	da.setOnClickAceptar(new View.OnClickListener()
	   	    {
	            public void onClick(View v)
	            {
	            	setResult(RESULT_CONSULTA_COMPRADO);
	            	finish();
	            }
	   	    });
			da.show(getSupportFragmentManager(),"Compra realizada");
		}
    	
    }
    
    /**
     * Shows the purchased dialog for the given SKU: version_premium3 gets DialogCompraPremium,
     * consulta_experto gets an accept dialog that finishes with RESULT_CONSULTA_COMPRADO, and any
     * other SKU shows nothing.
     */
    private void MostrarDialogoComprado(String compra)
    {
    	if (compra.equals("version_premium3"))
    	{
    	  DialogCompraPremium dcp = CreadorDialogos.CrearDialogCompraPremium(this);
    	  
		  FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		  ft.add(dcp, "Compra realizada");
		  // commitAllowingStateLoss is used because billing callbacks can arrive after the
		  // activity has saved its state, when a plain commit throws IllegalStateException.
		  ft.commitAllowingStateLoss();
     	}
    	
    	if (compra.equals("consulta_experto"))
    	{
    	  DialogAceptar da = CreadorDialogos.CrearDialogoAceptar(getString(com.lanrifen.controldietas.R.string.app_name_min),getString(com.lanrifen.controldietas.R.string.consulta_virtual_compra_consulta_realizada));
    	  da.setOnClickAceptar(new View.OnClickListener()
    	  {
			@Override
			public void onClick(View v) {
				//Finalizamos la activity
			    setResult(RESULT_CONSULTA_COMPRADO);
				finish();
			}
    	  });
    	  
		  FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		  ft.add(da, "Compra realizada");
		  ft.commitAllowingStateLoss();
    	}
    	
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    // Home finishes the activity; the method returns false in every case, handled or not.
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	finish();
	          break;
	    default:
	          break;
	    }
		return false;
   }
	
}
