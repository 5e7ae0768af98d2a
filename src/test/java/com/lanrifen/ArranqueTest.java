package com.lanrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrifen.activities.ContainerActivity;
import com.lanrifen.activities.Splash;
import com.lanrifen.activities.SplashAviso;
import com.lanrifen.activities.fragment.HomeFragment;
import com.lanrifen.controldietas.R;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

	/**
	 * La primera vez el Splash lleva a las condiciones y de ellas a la pantalla principal; una vez
	 * aceptadas, el Splash va directo a la pantalla principal. Con -Dpantalla=fichero.png (y
	 * -Drobolectric.graphicsMode=NATIVE) dibuja la pantalla principal en ese fichero y escribe sus
	 * textos visibles.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void arrancaPorLasCondicionesYLuegoDirecto() throws Exception {
		Pruebas.preparar();
		// Proceso nuevo: la ayuda de la primera vez vuelve a poder salir
		Field ayudaIntro = HomeFragment.class.getDeclaredField("verDialogoAyuda");
		ayudaIntro.setAccessible(true);
		ayudaIntro.set(null, true);
		Intent siguiente = arrancar();
		assertEquals(SplashAviso.class.getName(), siguiente.getComponent().getClassName());

		SplashAviso aviso = Robolectric.buildActivity(SplashAviso.class, siguiente).setup().get();
		aviso.findViewById(R.id.button_SplashAceptar).performClick();
		Intent principal = shadowOf(aviso).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), principal.getComponent().getClassName());
		ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, principal).setup().get();
		assertEquals(5, container.getSupportActionBar().getTabCount());
		if (System.getProperty("pantalla") != null)
			retratar(container, System.getProperty("pantalla"));
		// Sin alimentos ni actividades sale la ayuda de la primera vez, que se cierra con Aceptar
		FragmentManager inicio = container.getSupportFragmentManager().findFragmentByTag("inicio").getChildFragmentManager();
		DialogFragment ayuda = Pruebas.dialogo(inicio, "Dialog ayuda");
		ayuda.getDialog().findViewById(R.id.button_Aceptar).performClick();
		Pruebas.idle();
		assertNull(inicio.findFragmentByTag("Dialog ayuda"));

		assertEquals(ContainerActivity.class.getName(), arrancar().getComponent().getClassName());
	}

	/** Abre el Splash y espera a que abra la pantalla siguiente (2,5 s, o 10 s más si la base de datos o las compras tardan). */
	private static Intent arrancar() throws Exception {
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		Pruebas.esperar(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Dibuja la pantalla y escribe sus textos visibles y los de los diálogos abiertos encima. */
	private static void retratar(Activity activity, String fichero) throws Exception {
		// La gráfica se calcula en otro hilo
		Pruebas.esperar(() -> ((ViewGroup) activity.findViewById(R.id.chart)).getChildCount() > 0);
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		System.out.println("Pantalla principal:");
		textos(decor);
		for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
			if (!dialogo.isShowing())
				continue;
			System.out.println("Diálogo abierto encima:");
			textos(dialogo.getWindow().getDecorView());
		}
		try (FileOutputStream salida = new FileOutputStream(fichero)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
	}

	private static void textos(View vista) {
		if (!vista.isShown())
			return;
		if (vista instanceof TextView && ((TextView) vista).getText().length() > 0)
			System.out.println("  " + ((TextView) vista).getText());
		if (vista instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
				textos(((ViewGroup) vista).getChildAt(i));
	}
}
