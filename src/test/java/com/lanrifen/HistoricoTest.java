/*
 * Checks the history screens using the data from datos(). The free version reaches Historico from
 * the activities tab, reads today's row, opens the day dialog and is refused outside its window.
 * The premium version opens DetalleHistorico instead and reads the energy on the composition page.
 * The adapter has one row before day 1, so day n sits at position n and HOY is used directly as
 * today's position. esperarMes waits for the list of another month before any click.
 */
package com.lanrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.lanrifen.activities.ContainerActivity;
import com.lanrifen.activities.DetalleHistorico;
import com.lanrifen.activities.Historico;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.CompuestoGeneral;
import com.lanrifen.modelo.Dia;
import com.lanrifen.ui.dialogos.DialogHistorico;
import com.lanrifen.utilidades.ConfiguracionFecha;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoricoTest {

	/**
	 * Day of the month, read once when the class loads; because of the extra row it is also
	 * today's list position.
	 */
	private static final int HOY = Calendar.getInstance().get(Calendar.DATE);

	@Test
	public void gratuitaMuestraElDiaEnSuDialogoYSoloSieteDias() throws Exception {
		Application app = datos();
		ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class).setup().get();
		Pruebas.pestanaActividades(container);
		container.findViewById(R.id.ll_Calendario).performClick();
		Intent i = shadowOf(container).getNextStartedActivity();
		assertEquals(Historico.class.getName(), i.getComponent().getClassName());
		Historico historico = Robolectric.buildActivity(Historico.class, i).setup().get();
		ListView lista = (ListView) historico.findViewById(R.id.listViewHistorico);
		// The adapter is set some time after setup, so the test polls before reading any row.
		Pruebas.esperar(() -> lista.getAdapter() != null);
		assertEquals("289.80kcal", Pruebas.texto(lista.getAdapter().getView(HOY, null, lista), R.id.textView_Ingerido));

		lista.performItemClick(null, HOY, 0);
		DialogHistorico dh = Pruebas.dialogo(historico.getSupportFragmentManager(), "Historico");
		// Waits until the switcher shows its first child before reading totals and names from the
		// dialog.
		Pruebas.esperar(() -> ((ViewSwitcher) dh.getView().findViewById(R.id.viewSwitcher_DetalleHistorico)).getDisplayedChild() == 0);
		assertEquals("289.80kcal", Pruebas.texto(dh.getView(), R.id.textView_DetalleHistoricoTotalGastado));
		assertNotNull(Pruebas.vistaConTexto(dh.getView(), "Correr a 8 km/h"));
		assertNotNull(Pruebas.vistaConTexto(dh.getView(), "Pan blanco"));

		// El primer día del mes anterior queda fuera de la ventana de la versión gratuita
		historico.findViewById(R.id.imageView_HistoricoAtras).performClick();
		// Day 1 of the previous month holds an activity from datos(), so the refusal comes from
		// the date window and not from an empty day.
		esperarMes(lista, -1);
		lista.performItemClick(null, 1, 0);
		assertEquals(app.getString(R.string.aviso_premium_caracteristica_historico), ShadowToast.getTextOfLatestToast());
		// No activity is started for a day outside the free window; the toast is the only
		// response.
		assertNull(shadowOf(historico).getNextStartedActivity());
	}

	@Test
	public void premiumAbreElDetalleConAlimentosActividadesYComposicion() throws Exception {
		Application app = datos();
		LanriFenAplication.mIsPremium = true;
		// The flag is set first and the version is refreshed from it before Historico is built, so
		// the screen opens as premium.
		LanriFenAplication.ActualizarVersion(app);
		Historico historico = Robolectric.buildActivity(Historico.class).setup().get();
		ListView lista = (ListView) historico.findViewById(R.id.listViewHistorico);
		Pruebas.esperar(() -> lista.getAdapter() != null);
		lista.performItemClick(null, HOY, 0);
		Intent i = shadowOf(historico).getNextStartedActivity();
		// In the premium version the click starts DetalleHistorico with today's date instead of
		// opening the dialog.
		assertEquals(Pruebas.fecha(0), i.getStringExtra(DetalleHistorico.ID_Dia));

		DetalleHistorico detalle = Robolectric.buildActivity(DetalleHistorico.class, i).setup().get();
		Pruebas.idle();
		ViewPager pager = (ViewPager) detalle.findViewById(R.id.pager);
		assertNotNull(Pruebas.vistaConTexto(pager, "Pan blanco"));
		assertNotNull(Pruebas.vistaConTexto(pager, "Correr a 8 km/h"));
		detalle.findViewById(R.id.imageView_HistoricoAdelante).performClick();
		// Two forward clicks reach the composition page, which the title check confirms.
		detalle.findViewById(R.id.imageView_HistoricoAdelante).performClick();
		Pruebas.idle();
		assertEquals(app.getString(R.string.label_compuestos), Pruebas.texto(detalle, R.id.textView_Titulo));
		// La energía de la composición es la de los alimentos del día (150 g de pan)
		ExpandableListAdapter compos = ((ExpandableListView) ((ViewGroup) pager.getChildAt(pager.getChildCount() - 1)).getChildAt(0)).getExpandableListAdapter();
		double energia = 0;
		// Scans the children of group 0 for the energy entry. If it is missing, energia stays 0
		// and the assertion fails.
		for (int n = 0; n < compos.getChildrenCount(0); n++)
			if (((CompuestoGeneral) compos.getChild(0, n)).getStringField(CompuestoGeneral.NOMBRE).equals("Energía (kcal)"))
				energia = ((CompuestoGeneral) compos.getChild(0, n)).getDoubleField(CompuestoGeneral.CANTIDAD);
		assertEquals(391.5, energia, 0.01);
	}

	/** Hoy: 150 g de pan y 30 min de correr a 8 km/h con 70 kg; el día 1 del mes anterior, otra actividad. */
	private static Application datos() throws Exception {
		Application app = Pruebas.preparar();
		Calendar c = Calendar.getInstance();
		// Subtract a month, then set day 1: on 31 March the add gives 28 or 29 February, and
		// setting the day gives 1 February.
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DATE, 1);
		String primero = com.applica2v2.Calendario.ConvertirDateToFormatAndroidString(c);
		// Personal data is written for each date before anything is added to it, with weight 70
		// both times.
		Pruebas.datosPersonales(primero, 70, 2500);
		new Dia(app, primero).AddActividad("5", 60);
		Pruebas.datosPersonales(Pruebas.fecha(0), 70, 2500);
		Dia hoy = ConfiguracionFecha.UpdateInstance(app).getDia();
		Alimento pan = Alimento.GetAlimentos("Pan blanco").get(0);
		// The bread goes into the first meal of the day with its first unit.
		hoy.AddComida(hoy.GetComidas().get(0), pan.getStringField(Alimento.CODIGO), 150, pan.GetUnidades(app).get(0));
		hoy.AddActividad("7", 30);
		return app;
	}

	private static void esperarMes(ListView lista, int meses) throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, meses);
		// Days in the target month plus one is the row count, but an adjacent month can have the
		// same count, so the start of row 1's date is also compared before the wait ends.
		Pruebas.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == c.getActualMaximum(Calendar.DATE) + 1
				&& ((Dia) lista.getAdapter().getItem(1)).getStringField(Dia.FECHA).startsWith(
						com.applica2v2.Calendario.ConvertirDateToFormatAndroidString(c).substring(0, 8)));
	}
}
