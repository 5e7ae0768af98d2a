package com.lanrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanrifen.activities.ContainerActivity;
import com.lanrifen.activities.Splash;
import com.lanrifen.activities.SplashAviso;
import com.lanrifen.controldietas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

	@Test
	public void primerArranquePasaPorLasCondiciones() throws Exception {
		ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idle();
		Intent siguiente = shadowOf(splash.get()).getNextStartedActivity();
		assertNotNull(siguiente);
		assertEquals(SplashAviso.class.getName(), siguiente.getComponent().getClassName());

		SplashAviso aviso = Robolectric.buildActivity(SplashAviso.class, siguiente).setup().get();
		aviso.findViewById(R.id.button_SplashAceptar).performClick();
		Intent principal = shadowOf(aviso).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), principal.getComponent().getClassName());
		ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, principal).setup().get();
		assertEquals(5, container.getSupportActionBar().getTabCount());
	}
}
