/*
 * Edits the user's personal data, keeping at most one dated record per day. establecerValores
 * fills the spinners from resources and stored preferences. It also pre-fills weight, height and
 * birth date from the latest record, converted to the chosen units. GuardarDatos validates the
 * input, converts it back to kilograms and centimetres, computes the CDR and writes today's
 * record. Only when that write succeeds does it store the spinner positions as preferences and
 * reload the history list. The birth date lives in fechaNac, set either from the latest record or
 * from the date dialog.
 */
package com.lanrifen.activities;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.applica2v2.Calendario;
import com.applica2v2.Numeric;
import com.applica2v2.ui.Fuentes;
import com.comscore.analytics.Census;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.modelo.DatosPersonales;
import com.lanrifen.ui.AdapterDatosPersonales;
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.ui.dialogos.DialogFechaCustom;
import com.lanrifen.utilidades.PreferenciasDietas;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.util.Calendar;

/**
 * Datos personales del usuario: peso, altura, sexo, fecha de nacimiento y actividad física. Se
 * guardan como los datos de hoy junto con su CDR, y debajo se listan los datos anteriores.
 */
public class MiCuentaActivity extends SherlockFragmentActivity implements View.OnClickListener
{
	ActionBar ab;

	EditText editText_Peso;
	Spinner spinner_UnidadPeso;
	EditText editText_Altura;
	Spinner spinner_UnidadAltura;
	Spinner spinner_Sexo;
	TextView textView_FechaNac;
	Spinner spinner_Actividad;
	Button button_Guardar;
	ListView listView_Historico;

	DialogFechaCustom dialogoFecha;
	/**
	 * Stays null until a record or the date dialog supplies a date; GuardarDatos refuses to save
	 * while it is null.
	 */
	Calendar fechaNac;

	/**
	 * Código que se guarda en la columna Sexo para cada posición de R.array.sexos (el que lee
	 * UtilidadesDietas.GetSexoFromString).
	 */
	static final String[] CODIGOS_SEXO = { "H", "M" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Census.getInstance().notifyStart(getApplicationContext(), "YOUR_COMSCORE_CLIENT_ID", "YOUR_COMSCORE_PUBLISHER_SECRET");
		setContentView(R.layout.activity_micuenta);

		findViews();
		// findViews must run first, because establecerValores uses every view it looks up.
		establecerValores();
	}

	private void findViews() {
		ab = getSupportActionBar();
		editText_Peso = (EditText) findViewById(R.id.editText_MiCuentaPeso);
		spinner_UnidadPeso = (Spinner) findViewById(R.id.spinner_MiCuentaUnidadPeso);
		editText_Altura = (EditText) findViewById(R.id.editText_MiCuentaAltura);
		spinner_UnidadAltura = (Spinner) findViewById(R.id.spinner_MiCuentaUnidadAltura);
		spinner_Sexo = (Spinner) findViewById(R.id.spinner_MiCuentaSexo);
		textView_FechaNac = (TextView) findViewById(R.id.textView_MiCuentaFechaNac);
		spinner_Actividad = (Spinner) findViewById(R.id.spinner_MiCuentaActividad);
		button_Guardar = (Button) findViewById(R.id.button_MiCuentaGuardar);
		listView_Historico = (ListView) findViewById(R.id.listView_MiCuentaHistorico);

		Fuentes.overrideFonts(this, getWindow().getDecorView(), LanriFenAplication.GetTypeFace());
	}

	private void establecerValores() {
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE);
		SpannableString s = new SpannableString(getString(R.string.micuenta_titulo));
		s.setSpan(new UtilidadesDietas.TypefaceSpan(this, "CicleGordita.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ab.setTitle(s);
		ab.setIcon(getResources().getDrawable(R.drawable.ic_icon_home));

		// Unidades en el orden de sus códigos en PreferenciasDietas (0 kg / 1 lb, 0 cm / 1 m)
		spinner_UnidadPeso.setAdapter(crearAdapter(new String[] {
				PreferenciasDietas.UnidadPesoToString(PreferenciasDietas.Unidades_Peso_Kg),
				PreferenciasDietas.UnidadPesoToString(PreferenciasDietas.Unidades_Peso_Lb) }));
		// Each unit spinner's position is the unit code itself: it is selected from the stored
		// preference and read back as the unit in GuardarDatos.
		spinner_UnidadAltura.setAdapter(crearAdapter(new String[] {
				PreferenciasDietas.UnidadAlturaToString(PreferenciasDietas.Unidades_Altura_CM),
				PreferenciasDietas.UnidadAlturaToString(PreferenciasDietas.Unidades_Altura_M) }));
		// Positions in this spinner index CODIGOS_SEXO when saving, so R.array.sexos must follow
		// the same order.
		spinner_Sexo.setAdapter(crearAdapter(getResources().getStringArray(R.array.sexos)));
		// En el orden de UtilidadesDietas.TipoActividad y de PreferenciasDietas.TipoActividad_*
		spinner_Actividad.setAdapter(crearAdapter(getResources().getStringArray(R.array.micuenta_tipos_actividad)));

		// The unit codes are read once and used both to select the spinners and to convert the
		// stored values below.
		int unidadPeso = PreferenciasDietas.getPrefencia(this, PreferenciasDietas.PREFERENCIASPESO);
		int unidadAltura = PreferenciasDietas.getPrefencia(this, PreferenciasDietas.PREFERENCIASALTURA);
		spinner_UnidadPeso.setSelection(unidadPeso);
		spinner_UnidadAltura.setSelection(unidadAltura);
		spinner_Sexo.setSelection(PreferenciasDietas.getPrefencia(this, PreferenciasDietas.PREFERENCIASSEXO));
		spinner_Actividad.setSelection(PreferenciasDietas.getPrefencia(this, PreferenciasDietas.PREFERENCIASACTIVIDAD));

		// Se parte de los últimos datos guardados, mostrados en las unidades elegidas
		DatosPersonales ultimos = DatosPersonales.GetUltimosDatos(this, Calendario.ConvertirDateToFormatAndroidString(Calendar.getInstance()));
		// With no earlier record the fields stay empty, and fechaNac stays null until a date is
		// picked.
		if (ultimos != null)
		{
			double peso = ultimos.getDoubleField(DatosPersonales.PESO);
			// Records hold kilograms. For pounds the value is divided by PreferenciasDietas.LbsKg,
			// the inverse of the multiplication in GuardarDatos.
			if (unidadPeso == PreferenciasDietas.Unidades_Peso_Lb)
				peso = peso / PreferenciasDietas.LbsKg;
			double altura = ultimos.getDoubleField(DatosPersonales.ALTURA);
			// Records hold centimetres: a stored 175 is shown as 1.75 when metres are selected.
			if (unidadAltura == PreferenciasDietas.Unidades_Altura_M)
				altura = altura / 100;
			editText_Peso.setText(String.valueOf(Numeric.Redondear(peso, 2)));
			editText_Altura.setText(String.valueOf(Numeric.Redondear(altura, 2)));

			// The record keeps the date in the Android string format; only the label uses the
			// short form.
			fechaNac = Calendario.ConvertirStringFormatAndroidToDate(ultimos.getStringField(DatosPersonales.FECHANAC));
			textView_FechaNac.setText(Calendario.ConvertirDateToShortString(fechaNac));
		}

		// The birth date is chosen through the dialog opened from onClick, not typed.
		textView_FechaNac.setOnClickListener(this);
		button_Guardar.setOnClickListener(this);

		actualizarLista();
	}

	private ArrayAdapter<String> crearAdapter(String[] valores) {
		// Every spinner on this screen uses these same platform layouts for the closed item and
		// the dropdown.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, valores);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	private void actualizarLista() {
		// Replaces the list with a new adapter over all stored records. It is called at start and
		// after each successful save.
		listView_Historico.setAdapter(new AdapterDatosPersonales(this, R.layout.lista_historico_datos_personales_item,
				DatosPersonales.GetTodosDatosPersonales(this)));
	}

	private void CrearDialogoFecha() {
		// The dialog opens at the current fechaNac. Its accept button copies the picked date into
		// fechaNac and the label before closing.
		dialogoFecha = CreadorDialogos.CrearDialogoFechaCustom(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fechaNac = dialogoFecha.getFecha();
				textView_FechaNac.setText(Calendario.ConvertirDateToShortString(fechaNac));
				dialogoFecha.getDialog().cancel();
			}
		}, fechaNac);

		dialogoFecha.setTitle(getString(R.string.micuenta_label_fecha_nacimiento));
		dialogoFecha.show(getSupportFragmentManager(), "Fecha nacimiento");
	}

	/**
	 * Guarda los datos como los de hoy: el peso en kg y la altura en cm, con el CDR que calcula
	 * UtilidadesDietas. Si hoy ya se habían guardado datos, se sustituyen.
	 */
	private void GuardarDatos() {
		double peso = 0;
		double altura = 0;
		try {
			// A parse failure, an empty field included, leaves 0, which the checks below reject
			// with the weight or height message.
			peso = Double.parseDouble(String.valueOf(editText_Peso.getText()));
		} catch (Exception e) {}
		try {
			altura = Double.parseDouble(String.valueOf(editText_Altura.getText()));
		} catch (Exception e) {}

		// The checks run in order, and only the first one that fails shows its toast.
		if (peso <= 0)
			Toast.makeText(this, getString(R.string.micuenta_mensaje_peso_incorrecto), Toast.LENGTH_SHORT).show();
		else if (altura <= 0)
			Toast.makeText(this, getString(R.string.micuenta_mensaje_altura_incorrecta), Toast.LENGTH_SHORT).show();
		else if (fechaNac == null)
			Toast.makeText(this, getString(R.string.micuenta_mensaje_sin_fecha_nacimiento), Toast.LENGTH_SHORT).show();
		else
		{
			int unidadPeso = spinner_UnidadPeso.getSelectedItemPosition();
			int unidadAltura = spinner_UnidadAltura.getSelectedItemPosition();
			int sexo = spinner_Sexo.getSelectedItemPosition();
			int tipoActividad = spinner_Actividad.getSelectedItemPosition();

			// Example: 1.75 typed with metres selected becomes 175 cm, and pounds are multiplied
			// by LbsKg. Either way the record holds kg and cm whatever unit was typed.
			double pesoKg = unidadPeso == PreferenciasDietas.Unidades_Peso_Lb ? peso * PreferenciasDietas.LbsKg : peso;
			double alturaCm = unidadAltura == PreferenciasDietas.Unidades_Altura_M ? altura * 100 : altura;

			String codigoSexo = CODIGOS_SEXO[sexo];
			// The record stores the constant's toString, while the preference keeps the spinner
			// position.
			UtilidadesDietas.TipoActividad actividad = UtilidadesDietas.TipoActividad.values()[tipoActividad];
			double cdr = UtilidadesDietas.CalculoRequerimientoCalorico(UtilidadesDietas.GetSexoFromString(codigoSexo),
					pesoKg, alturaCm, fechaNac, actividad);

			String hoy = Calendario.ConvertirDateToFormatAndroidString(Calendar.getInstance());
			DatosPersonales datos = new DatosPersonales();
			DatosPersonales ultimos = DatosPersonales.GetUltimosDatos(this, hoy);
			// The latest record counts as today's only when its FECHA equals today. Copying its ID
			// then gives SaveOrUpdate, keyed on DatosPersonales.ID, the key of that existing row.
			if (ultimos != null && hoy.equals(ultimos.getStringField(DatosPersonales.FECHA)))
				datos.getDiccionario().put(DatosPersonales.ID, ultimos.getStringField(DatosPersonales.ID));
			datos.getDiccionario().put(DatosPersonales.FECHA, hoy);
			datos.getDiccionario().put(DatosPersonales.FECHANAC, Calendario.ConvertirDateToFormatAndroidString(fechaNac));
			// Weight, height and CDR are stored as text after Numeric.Redondear with 2.
			datos.getDiccionario().put(DatosPersonales.PESO, String.valueOf(Numeric.Redondear(pesoKg, 2)));
			datos.getDiccionario().put(DatosPersonales.ALTURA, String.valueOf(Numeric.Redondear(alturaCm, 2)));
			datos.getDiccionario().put(DatosPersonales.CDR, String.valueOf(Numeric.Redondear(cdr, 2)));
			datos.getDiccionario().put(DatosPersonales.SEXO, codigoSexo);
			datos.getDiccionario().put(DatosPersonales.TIPOACTIVIDAD, actividad.toString());

			// Preferences are written only after the record is saved, so a failed write leaves the
			// previous units and choices in place.
			if (DAO_DB.getInstance(this).SaveOrUpdate(datos, DatosPersonales.NOMBRETABLA, DatosPersonales.ID))
			{
				// Las unidades y el sexo elegidos quedan en las preferencias, que leen el
				// histórico y la consulta a los expertos
				PreferenciasDietas.setPreferencias(this, PreferenciasDietas.PREFERENCIASPESO, String.valueOf(unidadPeso));
				PreferenciasDietas.setPreferencias(this, PreferenciasDietas.PREFERENCIASALTURA, String.valueOf(unidadAltura));
				PreferenciasDietas.setPreferencias(this, PreferenciasDietas.PREFERENCIASSEXO, String.valueOf(sexo));
				PreferenciasDietas.setPreferencias(this, PreferenciasDietas.PREFERENCIASACTIVIDAD, String.valueOf(tipoActividad));

				// The toast passes the CDR through Numeric.Redondear without a digit count, while
				// the record keeps it with 2.
				Toast.makeText(this, getString(R.string.micuenta_mensaje_guardado, Numeric.Redondear(cdr)), Toast.LENGTH_LONG).show();
				actualizarLista();
			}
			else
				Toast.makeText(this, getString(R.string.micuenta_mensaje_guardado_error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Two separate checks, since a clicked view matches at most one of them.
		if (v.equals(textView_FechaNac))
			CrearDialogoFecha();

		if (v.equals(button_Guardar))
			GuardarDatos();
	}
}
