/*
 * Taps each of SelectActivity's three sprites, read by field name. The boy and the girl start
 * LevelActivity with the chico extra true or false, and masApps starts a view intent for a store
 * page. tocarYEsperarLaAnimacion pins the delay: nothing starts within 0.25 s of the tap, and the
 * intent is out by 0.35 s.
 */
package com.dalbelix.explotagranos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing the boy or the girl, and the more-apps button. */
@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {

	/**
	 * JUnit makes a new test instance per test method, so each test gets its own freshly set-up
	 * activity and an empty record of started intents.
	 */
	private final SelectActivity seleccion = Robolectric.buildActivity(SelectActivity.class).setup().get();

	/** Taps the sprite and returns what starts once its animation has ended, checking that nothing starts before. */
	private Intent tocarYEsperarLaAnimacion(final String sprite) {
		Juego.tocar(this.seleccion, Juego.<Sprite>campo(this.seleccion, sprite));
		Juego.esperar(0.25);
		// getNextStartedActivity removes the intent it returns, so null here means no start has
		// been queued yet.
		assertNull(shadowOf(this.seleccion).getNextStartedActivity());
		Juego.esperar(0.1);
		return shadowOf(this.seleccion).getNextStartedActivity();
	}

	@Test
	public void elChicoAbreLosNivelesDelChico() {
		final Intent niveles = this.tocarYEsperarLaAnimacion("seleccionChico");
		assertEquals(LevelActivity.class.getName(), niveles.getComponent().getClassName());
		assertTrue(niveles.getBooleanExtra("chico", false));
	}

	@Test
	public void laChicaAbreLosNivelesDeLaChica() {
		final Intent niveles = this.tocarYEsperarLaAnimacion("seleccionChica");
		assertEquals(LevelActivity.class.getName(), niveles.getComponent().getClassName());
		assertFalse(niveles.getBooleanExtra("chico", true));
	}

	@Test
	public void masAppsAbreLaPaginaDelDesarrollador() {
		final Intent tienda = this.tocarYEsperarLaAnimacion("masApps");
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=es"), tienda.getData());
	}
}
