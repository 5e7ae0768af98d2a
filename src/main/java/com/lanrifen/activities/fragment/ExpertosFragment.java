/*
 * Shows the user's latest personal data (age, sex, height, weight) and saved medical notes, and
 * lets a registered user unlock and send a consultation to experts. onCreateView loads the latest
 * data for today's date, binds the views, fills them and wires the listeners, and onResume reloads
 * the data. onClick handles three views: the unlock button switches the ViewSwitcher to its second
 * child, and the send button runs GenerarConsulta. GenerarConsulta saves the medical fields, shows
 * a loading dialog, builds the consultation in the background, then opens Comprar with the result
 * or shows an error dialog.
 */
package com.lanrifen.activities.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.app.SherlockFragment;
import com.applica2v2.Calendario;
import com.applica2v2.Files;
import com.applica2v2.Preferencias;
import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.activities.Comprar;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.DatosPersonales;
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.ui.dialogos.DialogAceptar;
import com.lanrifen.ui.dialogos.DialogCargando;
import com.lanrifen.utilidades.ActionConfirmation;
import com.lanrifen.utilidades.PreferenciasDietas;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.util.Calendar;

/**
 * Acts as the click listener for its own three clickable views, which onClick tells apart by
 * comparing the clicked view with each field.
 */
public class ExpertosFragment extends SherlockFragment implements View.OnClickListener{

	/**
	 * Holds two children, and onClick moves it to child 1 only when a non-empty email is stored.
	 */
	ViewSwitcher vs;
	WebView webView_Consulta;
	Button button_DesbloquearConsulta;
	TextView textView_Titulo;
	TextView textView_ExpertosEdad;
	TextView textView_ExpertosSexo;
	TextView textView_ExpertosAltura;
	TextView textView_ExpertosPeso;
	EditText editText_ConsultaEnfermedades;
	EditText editText_ConsultaIntervenciones;
	EditText editText_ConsultaAlergias;
	EditText editText_ConsultaAnalitica;
	EditText editText_Otros;
	Button botonEnviar;
	/**
	 * Today's date as a string from Calendario, set once in onCreateView and reused by onResume,
	 * while onClick computes its own local copy.
	 */
	String fechaActual;
	/**
	 * Latest personal data for fechaActual, or null when none is found; null skips
	 * establecerValores and blocks sending, and GenerarConsulta reads this field.
	 */
	DatosPersonales datos;
	TextView textView_AyudaConsulta;
	DialogCargando dc;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragmentconsultaexpertos, container,
				false);
		fechaActual = Calendario
				.ConvertirDateToFormatAndroidString(Calendar.getInstance());
		datos = DatosPersonales.GetUltimosDatos(getSherlockActivity(),
				fechaActual);
		// Must run before establecerValores and establecerEventos, which both use the view fields
		// it sets.
		findViews(v);

		if (datos != null) {
			establecerValores();
		}
		// Listeners are wired whether or not datos is null, so unlock and help work without
		// personal data.
		establecerEventos();
		return v;

	}

	public void onResume() {
		super.onResume();
		// Reloads the data so changes made elsewhere show on return, while text already typed is
		// kept by establecerValores.
		datos = DatosPersonales.GetUltimosDatos(getSherlockActivity(),
				fechaActual);

		if (datos != null) {
			establecerValores();
		}
	}

	/** Obtiene los views del fragment */
	private void findViews(View v) {
		vs = (ViewSwitcher) v.findViewById(R.id.viewSwitcher_Expertos);
		webView_Consulta = (WebView) v.findViewById(R.id.webView_Consulta);
		button_DesbloquearConsulta = (Button) v
				.findViewById(R.id.button_DesbloquearConsulta);
		textView_Titulo = (TextView) v.findViewById(R.id.textView_Titulo);
		textView_ExpertosEdad = (TextView) v
				.findViewById(R.id.textView_ExpertosEdad);
		textView_ExpertosSexo = (TextView) v
				.findViewById(R.id.textView_ExpertosSexo);
		textView_ExpertosAltura = (TextView) v
				.findViewById(R.id.textView_ExpertosAltura);
		textView_ExpertosPeso = (TextView) v
				.findViewById(R.id.textView_ExpertosPeso);
		editText_ConsultaEnfermedades = (EditText) v
				.findViewById(R.id.editText_ConsultaEnfermedades);
		editText_ConsultaIntervenciones = (EditText) v
				.findViewById(R.id.editText_ConsultaIntervenciones);
		editText_ConsultaAlergias = (EditText) v
				.findViewById(R.id.editText_ConsultaAlergias);
		editText_ConsultaAnalitica = (EditText) v
				.findViewById(R.id.editText_ConsultaAnalitica);
		editText_Otros = (EditText) v.findViewById(R.id.editText_Otros);
		botonEnviar = (Button) v.findViewById(R.id.boton_consulta_enviar);
		textView_AyudaConsulta = (TextView) v
				.findViewById(R.id.textView_AyudaConsulta);
		// The regular typeface goes over the whole view tree first, then the bold one onto the
		// title, so the title ends up bold.
		Fuentes.overrideFonts(this.getSherlockActivity(), v, LanriFenAplication.GetTypeFace());
		Fuentes.overrideFonts(this.getSherlockActivity(), textView_Titulo, LanriFenAplication.GetTypeFaceNegrita());
	}

	/** Establece los valores */
	private void establecerValores() {
		// Age is the whole-year difference between the stored birth date and now, with the suffix
		// appended, so a difference of 34 shows "34 años".
		textView_ExpertosEdad
				.setText(String.valueOf(Calendario.GetDiferencia(
						Calendario.ConvertirStringFormatAndroidToDate(datos.getStringField(DatosPersonales.FECHANAC)),
						Calendar.getInstance(), Calendario.IntervaloTiempo.anos) + " años"));
		// Sex comes from the "Dietas_SexoPreferencias" preference, not from datos.
		textView_ExpertosSexo.setText(PreferenciasDietas
				.ValorSexoToString(
						getSherlockActivity(),
						PreferenciasDietas.getPrefencia(
								getSherlockActivity(),
								"Dietas_SexoPreferencias")));
		// Height and weight are shown as stored strings with units appended, with no conversion.
		textView_ExpertosAltura.setText(datos.getStringField(DatosPersonales.ALTURA) + " cm");
		textView_ExpertosPeso.setText(datos.getStringField(DatosPersonales.PESO) + " kg");

		// A stored value only fills a field that is empty and only when it is non-null, so text
		// typed but not yet saved is kept when onResume calls this method again.
		if (editText_ConsultaEnfermedades.length() == 0 && PreferenciasDietas.getDatoMedico(getSherlockActivity(),
				UtilidadesDietas.DatosMedico.Enfermedades) != null)
			editText_ConsultaEnfermedades.setText(PreferenciasDietas
					.getDatoMedico(getSherlockActivity(),
							UtilidadesDietas.DatosMedico.Enfermedades));

		if (editText_ConsultaIntervenciones.length() == 0 && PreferenciasDietas.getDatoMedico(getSherlockActivity(),
				UtilidadesDietas.DatosMedico.Intervenciones) != null)
			editText_ConsultaIntervenciones.setText(PreferenciasDietas
					.getDatoMedico(getSherlockActivity(),
							UtilidadesDietas.DatosMedico.Intervenciones));

		if (editText_ConsultaAlergias.length() == 0 && PreferenciasDietas.getDatoMedico(getSherlockActivity(),
				UtilidadesDietas.DatosMedico.Alergias) != null)
			editText_ConsultaAlergias.setText(PreferenciasDietas
					.getDatoMedico(getSherlockActivity(),
							UtilidadesDietas.DatosMedico.Alergias));
		if (editText_ConsultaAnalitica.length() == 0 && PreferenciasDietas.getDatoMedico(getSherlockActivity(),
				UtilidadesDietas.DatosMedico.DatosAnaliticos) != null)
			editText_ConsultaAnalitica.setText(PreferenciasDietas
					.getDatoMedico(getSherlockActivity(),
							UtilidadesDietas.DatosMedico.DatosAnaliticos));
	}

/** Establece los eventos */
	private void establecerEventos() {
		botonEnviar.setOnClickListener(this);
		button_DesbloquearConsulta.setOnClickListener(this);
		textView_AyudaConsulta.setOnClickListener(this);
		// LOAD_NO_CACHE makes any resource the page fetches bypass the cache.
		webView_Consulta.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView_Consulta.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// The asset named by a string resource is read as ISO-8859-1, then String.format fills its
		// placeholders with the consultation price, so any literal percent sign in the asset has
		// to be written as %%.
		String contenido = Files.readAssetsFile(getSherlockActivity(),
				getString(R.string.html_compraconsultavirtual), "ISO-8859-1");
		// The formatted page is already a Java String, so it is loaded as UTF-8 with no base or
		// history URL.
		webView_Consulta.loadDataWithBaseURL(null, String.format(contenido,
				LanriFenAplication.COMPRA_ITEM_CONSULTA_PRECIO),
				"text/html", "UTF-8", null);
		// A transparent background lets the layout behind the page show through.
		webView_Consulta.setBackgroundColor(Color.TRANSPARENT);
		// setLayerType exists only from API 11 (Honeycomb), hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			webView_Consulta.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

	}

	/** Guarda los datos de la consulta que ha escrito el usuario */
	private void GuardarDatosConsulta() {
		// Saves the four fields exactly as typed, empty strings included; the "Otros" text is not
		// stored and is passed to the consultation directly.
		PreferenciasDietas.setDatoMedico(getSherlockActivity(),
				UtilidadesDietas.DatosMedico.Enfermedades,
				editText_ConsultaEnfermedades.getText().toString());
		PreferenciasDietas.setDatoMedico(getSherlockActivity(),
				UtilidadesDietas.DatosMedico.Intervenciones,
				editText_ConsultaIntervenciones.getText().toString());
		PreferenciasDietas.setDatoMedico(getSherlockActivity(),
				UtilidadesDietas.DatosMedico.Alergias,
				editText_ConsultaAlergias.getText().toString());
		PreferenciasDietas.setDatoMedico(getSherlockActivity(),
				UtilidadesDietas.DatosMedico.DatosAnaliticos,
				editText_ConsultaAnalitica.getText().toString());

	}

	@Override
	public void onClick(View v) {

		// Botón enviar consulta
		if (v.equals(botonEnviar)) {
			// Sending needs a non-empty email stored under the app_name preference group; the
			// value is read twice, once for the null check and once for the length.
			if (Preferencias.GetAtributoString(getSherlockActivity(),
					getString(com.applica2v2.R.string.app_name),
					"Dietas_Email") != null
					&& Preferencias.GetAtributoString(getSherlockActivity(),
							getString(com.applica2v2.R.string.app_name),
							"Dietas_Email").length() > 0) {
				// Recomputed at click time so the check, and the consultation, use the current date,
				// not the date the view was created.
				String fechaActual = com.applica2v2.Calendario
						.ConvertirDateToFormatAndroidString(Calendar
								.getInstance());
				// Also refreshes the datos field that GenerarConsulta passes on.
				datos = DatosPersonales.GetUltimosDatos(
						getSherlockActivity(), fechaActual);

				// Without personal data, a configuration warning is shown instead of starting the
				// task.
				if (datos == null) {
					CreadorDialogos.CrearDialogoAvisoSinConfiguracion(
							getSherlockActivity()).show(getFragmentManager(),
							"Aviso sin configuracion");
				} else {

					// A new task is created on each click because an AsyncTask instance can
					// execute only once.
					GenerarConsulta gc = new GenerarConsulta();
					gc.execute();
				}
			} else
				CreadorDialogos.CrearDialogoAvisoRegistroNecesario(
						getSherlockActivity()).show(getFragmentManager(),
						"Aviso");
		}

		// Botón desbloquear consulta
		if (v.equals(button_DesbloquearConsulta)) {
			// Uses the same email check as sending before revealing the form.
			if (Preferencias.GetAtributoString(getSherlockActivity(),
					getString(com.applica2v2.R.string.app_name),
					"Dietas_Email") != null
					&& Preferencias.GetAtributoString(getSherlockActivity(),
							getString(com.applica2v2.R.string.app_name),
							"Dietas_Email").length() > 0)
				vs.setDisplayedChild(1);
			else
				CreadorDialogos.CrearDialogoAvisoRegistroNecesario(
						getSherlockActivity()).show(getFragmentManager(),
						"Aviso");
		}

		if (v.equals(textView_AyudaConsulta)) {
			// The help dialog takes the app name as its title and the explanation string as its
			// text.
			DialogAceptar da = CreadorDialogos.CrearDialogoAceptar(getString(com.applica2v2.R.string.app_name), getString(R.string.consulta_expertos_texto_ayuda_explicacion));
			da.show(getFragmentManager(), "Consulta ayuda");
		}

	}

	/**
	 * Inner, non-static task that reads the fragment's datos and editText_Otros and calls its
	 * methods; the loading dialog stays up from onPreExecute until onPostExecute.
	 */
	class GenerarConsulta extends AsyncTask<Void, Void, ActionConfirmation> {
		/**
		 * This field hides the fragment's own dc, so the task shows and dismisses its own dialog.
		 */
		DialogCargando dc;
		Context contexto;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the four medical fields are saved to
			// preferences before the consultation is generated. The context is kept because the
			// fragment may be detached (rotation, leaving the screen) before doInBackground runs.
			GuardarDatosConsulta();
			contexto = getSherlockActivity().getApplicationContext();
			dc = CreadorDialogos
					.CrearDialogoCargando(getString(R.string.consulta_expertos_dialogo_generando_titulo), getString(R.string.consulta_expertos_dialogo_texto));
			// Shown through the fragment manager under the tag "Generando consulta" and dismissed
			// in onPostExecute.
			dc.show(getFragmentManager(), "Generando consulta");

		}

		@Override
		protected ActionConfirmation doInBackground(Void... params) {
			// Passes the fragment's datos field, just set and checked in onClick. The "Otros" text
			// is read here, while the other four fields were already saved in onPreExecute.
			return UtilidadesDietas.GenerarConsulta(
					contexto, datos, editText_Otros.getText()
							.toString());
		}

		@Override
		protected void onPostExecute(ActionConfirmation result) {
			// If the fragment was detached meanwhile (rotation, leaving the screen) there is nowhere
			// to show the result. The screen may also have been left (stopped) with the fragment
			// still attached, so the dialog is dismissed allowing state loss.
			if (!isAdded())
				return;
			if(!dc.isDetached())
				dc.dismissAllowingStateLoss();
			// On success, result.getValor() holds the generated consultation that Comprar receives
			// as text.
			if (result.isCorrecto()) {
				Intent intent = new Intent(getSherlockActivity(),
						Comprar.class);
				// Comprar gets the text under KEY_TEXTOCOMPRA and the value 2 under KEY_COMPRA.
				intent.putExtra(
						"KEY_TEXTOCOMPRA",
						 result.getValor().toString());
				intent.putExtra("KEY_COMPRA",
						2);
				startActivity(intent);
			} else {
				DialogAceptar da = CreadorDialogos 
						.CrearDialogoAceptar(getString(R.string.consulta_label_titulo), 
								getString(R.string.consulta_expertos_dialogo_generando_error));

				// The error dialog goes through the child fragment manager, while the loading
				// dialog used getFragmentManager.
				da.show(getChildFragmentManager(),
						"Resultado");
			}
		}

	}
}
