/*
 * Opens the grid and each of the twelve levels in turn as the boy, presses Back once and checks
 * that each activity is finishing; the simple class name in the message names the screen that
 * failed.
 */
package com.dalbelix.explotagranos;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Back leaves the grid and every level. */
@RunWith(RobolectricTestRunner.class)
public class VolverTest {

	@Test
	public void atrasCierraLaRejillaYLosNiveles() {
		for (final Class<? extends Activity> pantalla : Arrays.asList(LevelActivity.class, Nivel1Activity.class,
				Nivel2Activity.class, Nivel3Activity.class, Nivel4Activity.class, Nivel5Activity.class,
				Nivel6Activity.class, Nivel7Activity.class, Nivel8Activity.class, Nivel9Activity.class,
				Nivel10Activity.class, Nivel11Activity.class, Nivel12Activity.class)) {
			final Activity activity = Juego.abrir(pantalla, true);
			activity.onBackPressed();
			assertTrue(pantalla.getSimpleName(), activity.isFinishing());
		}
	}
}
