/*
 * Robolectric tests for the personal-data screen: saving it fills the CDR shown on the home
 * screen, and a weight typed in pounds is stored in kilograms and shown back in pounds. Both tests
 * reach MiCuentaActivity through an intent captured from another screen and built by hand. They
 * then fill and save the form with rellenar, which also drives the birth-date dialog.
 */
package com.lanrifen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanrifen.activities.ContainerActivity;
import com.lanrifen.activities.MiCuentaActivity;
import com.lanrifen.activities.SeleccionActividades;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.DatosPersonales;
import com.lanrifen.ui.datepicker.DatePicker;
import com.lanrifen.ui.dialogos.DialogFechaCustom;
import com.lanrifen.utilidades.ConfiguracionFecha;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MiCuentaTest {

	@Test
	public void datosPersonalesDanElCdrDelInicio() throws Exception {
		Application app = Pruebas.preparar();
		ConfiguracionFecha.UpdateInstance(app);
		ActivityController<ContainerActivity> cc = Robolectric.buildActivity(ContainerActivity.class).setup();
		// Without any personal data the home screen shows a CDR of 0.
		assertEquals("CDR: 0kcal", Pruebas.texto(cc.get().findViewById(android.R.id.content), R.id.textView_HomeCdr));

		// The menu item at index 1 starts MiCuentaActivity; the started intent is read back and
		// the activity built from it.
		shadowOf(cc.get()).clickMenuItem(1);
		Intent i = shadowOf(cc.get()).getNextStartedActivity();
		assertEquals(MiCuentaActivity.class.getName(), i.getComponent().getClassName());
		MiCuentaActivity cuenta = Robolectric.buildActivity(MiCuentaActivity.class, i).setup().get();
		rellenar(cuenta, "70", 0, 40);
		// Hombre de 40 años, 70 kg, 175 cm y actividad media: (66,473 + 13,7516x70 + 5,0033x175 - 6,755x40) x 1,78
		assertEquals(app.getString(R.string.micuenta_mensaje_guardado, 2909L), ShadowToast.getTextOfLatestToast());
		DatosPersonales datos = DatosPersonales.GetUltimosDatos(app, Pruebas.fecha(0));
		assertEquals(Pruebas.fecha(0), datos.getStringField(DatosPersonales.FECHA));
		assertEquals("Actividad_Media", datos.getStringField(DatosPersonales.TIPOACTIVIDAD));

		// Pausing and resuming the home activity, then running the looper, makes it show the new
		// CDR without rebuilding it.
		cc.pause().resume();
		Pruebas.idle();
		assertEquals("CDR: 2909kcal", Pruebas.texto(cc.get().findViewById(android.R.id.content), R.id.textView_HomeCdr));
	}

	@Test
	public void sinDatosSeAbreMiCuentaYElPesoEnLibrasSeGuardaEnKg() throws Exception {
		Application app = Pruebas.preparar();
		ConfiguracionFecha.UpdateInstance(app);
		// The search screen is opened directly with its search extras; picking an activity while
		// no personal data is saved leads to MiCuentaActivity.
		Intent buscar = new Intent(app, SeleccionActividades.class).putExtra("tipoBusqueda", 1).putExtra("valorBusqueda", "Tenis");
		SeleccionActividades sel = Robolectric.buildActivity(SeleccionActividades.class, buscar).setup().get();
		// The result list gets its adapter later, so the test polls until it exists before
		// clicking the first row.
		Pruebas.esperar(() -> ((ListView) sel.findViewById(R.id.listView_Busqueda)).getAdapter() != null);
		((ListView) sel.findViewById(R.id.listView_Busqueda)).performItemClick(null, 0, 0);
		// Añadir in the activity dialog brings up the aviso dialog, and its Yes button starts
		// MiCuentaActivity.
		Pruebas.pulsarTexto(Pruebas.dialogo(sel.getSupportFragmentManager(), "actividad").getView(), "Añadir");
		Pruebas.dialogo(sel.getSupportFragmentManager(), "aviso").getView().findViewById(R.id.button_Yes).performClick();
		Intent i = shadowOf(sel).getNextStartedActivity();
		assertEquals(MiCuentaActivity.class.getName(), i.getComponent().getClassName());

		MiCuentaActivity cuenta = Robolectric.buildActivity(MiCuentaActivity.class, i).setup().get();
		// Spinner position 1 is the pound unit, against position 0 used for kilograms in the other
		// test.
		rellenar(cuenta, "154.32", 1, 30);
		// 154,32 lb x 0,4535 = 69,98 kg
		assertEquals(69.98, DatosPersonales.GetUltimosDatos(app, Pruebas.fecha(0)).getDoubleField(DatosPersonales.PESO), 0);
		ListView lista = (ListView) cuenta.findViewById(R.id.listView_MiCuentaHistorico);
		assertEquals(1, lista.getAdapter().getCount());
		// The history row shows 154.31Lb, one hundredth below what was typed, consistent with
		// 69.98 / 0.4535 = 154.31.
		assertEquals("154.31Lb", Pruebas.texto(lista.getAdapter().getView(0, null, lista), R.id.textView_datos_peso));

		// Al volver, la pantalla muestra el peso en las unidades guardadas
		cuenta = Robolectric.buildActivity(MiCuentaActivity.class, i).setup().get();
		assertEquals("154.31", ((EditText) cuenta.findViewById(R.id.editText_MiCuentaPeso)).getText().toString());
		assertEquals(1, ((Spinner) cuenta.findViewById(R.id.spinner_MiCuentaUnidadPeso)).getSelectedItemPosition());
	}

	/** Peso en la unidad dada, 175 cm, hombre, actividad media y tantos años cumplidos hoy; guarda. */
	private static void rellenar(MiCuentaActivity cuenta, String peso, int unidadPeso, int anos) throws Exception {
		((EditText) cuenta.findViewById(R.id.editText_MiCuentaPeso)).setText(peso);
		((Spinner) cuenta.findViewById(R.id.spinner_MiCuentaUnidadPeso)).setSelection(unidadPeso);
		((EditText) cuenta.findViewById(R.id.editText_MiCuentaAltura)).setText("175");
		((Spinner) cuenta.findViewById(R.id.spinner_MiCuentaSexo)).setSelection(0);
		((Spinner) cuenta.findViewById(R.id.spinner_MiCuentaActividad)).setSelection(1);
		// The birth date is set through the same date dialog the screen opens, not written into
		// the view.
		cuenta.findViewById(R.id.textView_MiCuentaFechaNac).performClick();
		DialogFechaCustom fecha = Pruebas.dialogo(cuenta.getSupportFragmentManager(), "Fecha nacimiento");
		Calendar nacimiento = Calendar.getInstance();
		// Subtracting whole years from today makes the age exactly anos on the day the test runs.
		nacimiento.add(Calendar.YEAR, -anos);
		((DatePicker) fecha.getView().findViewById(R.id.datePicker)).setCurrentDate(nacimiento);
		fecha.getView().findViewById(R.id.button_AceptarFecha).performClick();
		// Running the looper applies the chosen date before the save button reads the form.
		Pruebas.idle();
		cuenta.findViewById(R.id.button_MiCuentaGuardar).performClick();
	}
}
