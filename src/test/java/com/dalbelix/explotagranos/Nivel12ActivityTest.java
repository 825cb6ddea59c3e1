/*
 * Runs level 12 for each character against the RECORD preferences, keyed recordChico and
 * recordChica. A full play that pops every grain must end above a stored record of 7 and overwrite
 * it with the score. An idle run against a stored 100000 must leave that value untouched and pins
 * the timing: still on escenaNivel1 at 48.5 s with the counter at " 0", and on escenaFinal by 49.5
 * s.
 */
package com.dalbelix.explotagranos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Level 12: a 45-second count whose score is saved as the record only when it beats the stored one. */
@RunWith(RobolectricTestRunner.class)
public class Nivel12ActivityTest {

	private final SharedPreferences record = RuntimeEnvironment.getApplication().getSharedPreferences("RECORD", Context.MODE_PRIVATE);

	private static String texto(final Nivel12Activity nivel, final String campo) {
		// Reads the string behind an AndEngine Text field through its mText; the level writes each
		// number with a leading space, as in " 0".
		return Juego.campo(Juego.campo(nivel, campo), "mText").toString();
	}

	@Test
	public void unaPuntuacionMayorQueElRecordSeGuarda() {
		this.record.edit().putInt("recordChico", 7).commit();
		final Nivel12Activity nivel = Juego.abrir(Nivel12Activity.class, true);
		assertEquals(" 0", texto(nivel, "puntuacionNumTexto"));
		assertEquals(" 7", texto(nivel, "recordNumTexto"));

		// 52 s of simulated time leaves room past the roughly 49 s at which the count ends.
		Juego.jugarHastaElFinal(nivel, 52);

		final int puntuacion = Juego.campo(nivel, "puntuacion");
		assertTrue(puntuacion > 7);
		assertEquals(" " + puntuacion, texto(nivel, "puntuacionNumTexto"));
		assertEquals(puntuacion, this.record.getInt("recordChico", -1));
		assertSame(Juego.campo(nivel, "escenaFinal"), Juego.escena(nivel));
		Juego.tocarElFinalVuelveALaRejilla(nivel, true);
	}

	@Test
	public void unaPuntuacionMenorNoCambiaElRecordYLaCuentaAcabaALos49Segundos() {
		this.record.edit().putInt("recordChica", 100000).commit();
		final Nivel12Activity nivel = Juego.abrir(Nivel12Activity.class, false);

		Juego.esperar(48.5);
		assertSame(Juego.campo(nivel, "escenaNivel1"), Juego.escena(nivel));
		assertEquals(" 0", texto(nivel, "numSegundos"));
		Juego.esperar(1);
		assertSame(Juego.campo(nivel, "escenaFinal"), Juego.escena(nivel));
		assertEquals(100000, this.record.getInt("recordChica", -1));
	}
}
