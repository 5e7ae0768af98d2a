package com.lanrifen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockActivity;
import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.utilidades.PreferenciasDietas;

/**
 * Actividad que nos muestra el aviso de uso de la aplicación
 *
 */

public class SplashAviso extends SherlockActivity {

	/**
	 * Botón para aceptar las condiciones y acceder a la aplicación
	 */
	Button button_SplashAceptar;
	/**
	 * Vista Web para mostrar el HTML con el Splash
	 */
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_inicial);

		
		
		findViews();
		establecerValores();
	}
	
	/**
	 *
	 * Buscamos las referencias a los componentes gráficos que mostraran los datos,
	 * y además aplicamos la fuente de la aplicación
	 */
	
	private void findViews()
	{
		//Botón Aceptar
		button_SplashAceptar =(Button)findViewById(R.id.button_SplashAceptar);
		//Vista Web con el HTML
		webView  =(WebView) findViewById(R.id.webView_Splash);

		Fuentes.overrideFonts(this, getWindow().getDecorView(), LanriFenAplication.GetTypeFace());
	}
	/**
	 *
	 * Iniciamos los componentes de la Activity y añadimos
	 * las acciones asociadas a sus eventos
	 */
	
	private void establecerValores()
	{
		//Ejecutamos nuestro HTML
		webView.loadUrl(getString(R.string.html_splashaviso));
		
		button_SplashAceptar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				//Al pulsar indicamos que está aceptado
				PreferenciasDietas.setPreferencias(SplashAviso.this, "Dietas_AceptadoCondicioens", String.valueOf(1));

				//Cargamos la ventana principal
				Intent intent = new Intent(SplashAviso.this,ContainerActivity.class);
				startActivity(intent);
				
		        //Finalizamos esta vista
		        SplashAviso.this.finish();
		                 
			}
		});
	}
	
	
}
