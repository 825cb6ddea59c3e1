/*
 * Plays levels 1 to 11 through the Juego helpers and checks what each saves to the NIVELES
 * preferences. ganar may store an earlier progress and then pops every grain until the level
 * leaves its game scene. It then checks a score of 232, the end scene, the saved progress, that
 * the other character's key stays unwritten and that no grain spawns afterwards. Separate tests
 * cover a loss with no taps and the score effects of level 7's green grain and kisses.
 */
package com.dalbelix.explotagranos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Levels 1 to 11: popping the grains fills the bar and wins, leaving them empties it and loses. */
@RunWith(RobolectricTestRunner.class)
public class NivelesTest {

	private final SharedPreferences niveles = RuntimeEnvironment.getApplication().getSharedPreferences("NIVELES", Context.MODE_PRIVATE);

	private static String clave(final boolean chico) {
		return chico ? "pantallaMaximaChico" : "pantallaMaximaChica";
	}

	/** Plays level N to a win, with the progress stored before (or -1 for none), and checks what it saves. */
	private void ganar(final Class<? extends Activity> clase, final int numero, final boolean chico, final int guardado) {
		// -1 stores nothing, so the level starts with no saved progress.
		if (guardado >= 0) {
			this.niveles.edit().putInt(clave(chico), guardado).commit();
		}
		final Activity nivel = Juego.abrir(clase, chico);
		// If the game scene is still showing after 150 s of simulated time, jugarHastaElFinal
		// fails the test.
		Juego.jugarHastaElFinal(nivel, 150);

		assertEquals(232, (int) Juego.campo(nivel, "puntuacion"));
		assertSame(Juego.campo(nivel, "escenaFinal"), Juego.escena(nivel));
		// A win saves the next level, number + 1, but never lowers a larger value: level 3 with 12
		// stored keeps 12, level 4 with 4 stored saves 5, and with nothing stored max(-1, n + 1)
		// is n + 1.
		assertEquals(Math.max(guardado, numero + 1), this.niveles.getInt(clave(chico), -1));
		assertFalse(this.niveles.contains(clave(!chico)));
		// Counts the grains at the end, then lets 5 s pass; any grain added after the end would
		// change the count.
		final int granos = Juego.<List<?>>campo(nivel, "listaGranos").size();
		Juego.esperar(5);
		assertEquals("no grain spawns after the end", granos, Juego.<List<?>>campo(nivel, "listaGranos").size());
		Juego.tocarElFinalVuelveALaRejilla(nivel, chico);
	}

	@Test
	public void nivel1() {
		this.ganar(Nivel1Activity.class, 1, true, -1);
	}

	@Test
	public void nivel2() {
		this.ganar(Nivel2Activity.class, 2, false, -1);
	}

	@Test
	public void nivel3NoBajaUnProgresoMayor() {
		this.ganar(Nivel3Activity.class, 3, false, 12);
	}

	@Test
	public void nivel4() {
		this.ganar(Nivel4Activity.class, 4, true, 4);
	}

	@Test
	public void nivel5() {
		this.ganar(Nivel5Activity.class, 5, false, -1);
	}

	@Test
	public void nivel6() {
		this.ganar(Nivel6Activity.class, 6, true, -1);
	}

	@Test
	public void nivel7() {
		this.ganar(Nivel7Activity.class, 7, false, -1);
	}

	@Test
	public void nivel8() {
		this.ganar(Nivel8Activity.class, 8, true, -1);
	}

	@Test
	public void nivel9() {
		this.ganar(Nivel9Activity.class, 9, false, -1);
	}

	@Test
	public void nivel10() {
		this.ganar(Nivel10Activity.class, 10, true, -1);
	}

	@Test
	public void nivel11() {
		this.ganar(Nivel11Activity.class, 11, false, -1);
	}

	@Test
	public void sinToquesLosGranosVacianLaBarraYSePierde() {
		final Nivel1Activity nivel = Juego.abrir(Nivel1Activity.class, false);
		// Over 60 s with no taps the grains empty the bar: the score is 0, the end scene shows and
		// no progress is saved for the girl.
		Juego.esperar(60);

		assertEquals(0, (int) Juego.campo(nivel, "puntuacion"));
		assertSame(Juego.campo(nivel, "escenaFinal"), Juego.escena(nivel));
		assertFalse(this.niveles.contains(clave(false)));
		Juego.tocarElFinalVuelveALaRejilla(nivel, false);
	}

	/** Keeps the score near 120 by popping grains until the wanted sprite shows, then returns it. */
	private static Sprite esperarA(final Activity nivel, final Supplier<Sprite> sprite) {
		// Steps one engine tick at a time, up to 10000 ticks (160 s), until the supplier gives a
		// sprite. Asking the supplier again after each wait keeps a sprite that has just shown
		// from being popped before it is returned. Popping only below 120 points keeps the score
		// away from both 0, where untouched grains lose the level, and the 232 reached at a win.
		for (int tick = 0; sprite.get() == null; tick++) {
			assertTrue("it did not show", tick < 10000);
			Juego.esperar(Juego.TICK_MILLIS / 1000.0);
			if (sprite.get() == null && (int) Juego.campo(nivel, "puntuacion") < 120) {
				Juego.reventarGranos(nivel);
			}
		}
		return sprite.get();
	}

	/** A kiss of level 7 that still takes taps, or null. */
	private static Sprite besoVivo(final Nivel7Activity nivel) {
		final List<Sprite> areas = Juego.campo(Juego.escena(nivel), "mTouchAreas");
		// Tries beso1 to beso4 in order and returns the first still registered as a touch area,
		// which skips kisses already tapped or gone.
		return Stream.of("beso1", "beso2", "beso3", "beso4").map(beso -> Juego.<Sprite>campo(nivel, beso))
				.filter(areas::contains).findFirst().orElse(null);
	}

	/** Taps the sprite and returns how much the score changed. */
	private static int tocarYMedir(final Activity nivel, final Sprite sprite) {
		// tocarDescubierto must find a point no later touch area covers, or the test fails before
		// the score is read again.
		final int antes = Juego.campo(nivel, "puntuacion");
		assertTrue(Juego.tocarDescubierto(nivel, sprite));
		return (int) Juego.campo(nivel, "puntuacion") - antes;
	}

	@Test
	public void unGranoVerdeSumaYUnBesoResta() {
		final Nivel7Activity nivel = Juego.abrir(Nivel7Activity.class, true);

		final Sprite verde = esperarA(nivel, () -> nivel.granoVerde);
		assertEquals(6, tocarYMedir(nivel, verde));
		// Above 40 points, so that the kiss's cost is not clamped at 0.
		final Sprite beso = esperarA(nivel, () -> (int) Juego.campo(nivel, "puntuacion") > 60 ? besoVivo(nivel) : null);
		assertEquals(-40, tocarYMedir(nivel, beso));
	}
}
