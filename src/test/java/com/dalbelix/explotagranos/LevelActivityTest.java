/*
 * Drives LevelActivity through the Juego helpers against the NIVELES preferences. Each test writes
 * a progress key, opens the grid with the chico extra and checks one of four things: which of the
 * 12 slots are registered as touch areas, that a tap on an open slot starts its level only after a
 * short delay, that taps during that delay start nothing more, and that the info button swaps
 * scenes without finishing the grid.
 */
package com.dalbelix.explotagranos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The level grid: open and locked slots from the saved progress, opening a level, the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

	/**
	 * The grid keeps one key per character here, pantallaMaximaChico for the boy and
	 * pantallaMaximaChica for the girl; Robolectric gives each test a fresh application, so each
	 * test begins with nothing stored.
	 */
	private final SharedPreferences niveles = RuntimeEnvironment.getApplication().getSharedPreferences("NIVELES", Context.MODE_PRIVATE);

	/** How many of the 12 slots take taps. */
	private static int abiertos(final LevelActivity grid) {
		final List<Sprite> areas = Juego.campo(Juego.escena(grid), "mTouchAreas");
		final List<Sprite> slots = Juego.campo(grid, "listaNiveles");
		assertEquals(12, slots.size());
		// A slot counts as open when it is registered as a touch area of the current scene; locked
		// slots stay in listaNiveles but out of the touch areas.
		return (int) slots.stream().filter(areas::contains).count();
	}

	private static Sprite slot(final LevelActivity grid, final int nivel) {
		// Levels are numbered from 1, so level n sits at index n - 1.
		return Juego.<List<Sprite>>campo(grid, "listaNiveles").get(nivel - 1);
	}

	@Test
	public void elProgresoGuardadoAbreLosPrimerosNivelesDeCadaUno() {
		this.niveles.edit().putInt("pantallaMaximaChica", 3).commit();

		// With only the girl's key stored as 3, her grid opens 3 slots and the boy's opens 1;
		// opening the boy's grid writes his key as 1, and the girl's stays 3.
		assertEquals(3, abiertos(Juego.abrir(LevelActivity.class, false)));
		assertEquals(1, abiertos(Juego.abrir(LevelActivity.class, true)));
		assertEquals(1, this.niveles.getInt("pantallaMaximaChico", -1));
		assertEquals(3, this.niveles.getInt("pantallaMaximaChica", -1));
	}

	@Test
	public void unNivelAbiertoSeAbreTrasLaPulsacionYUnoBloqueadoNo() {
		this.niveles.edit().putInt("pantallaMaximaChico", 6).commit();
		final LevelActivity grid = Juego.abrir(LevelActivity.class, true);

		// Slot 7 is past the stored 6, so its tap starts nothing even after a full second.
		Juego.tocar(grid, slot(grid, 7));
		Juego.esperar(1);
		assertNull(shadowOf(grid).getNextStartedActivity());

		Juego.tocar(grid, slot(grid, 6));
		// The open slot starts its level between 0.3 and 0.45 s after the tap, passing the chico
		// extra on, and the grid finishes itself.
		Juego.esperar(0.3);
		assertNull(shadowOf(grid).getNextStartedActivity());
		Juego.esperar(0.15);
		final Intent nivel = shadowOf(grid).getNextStartedActivity();
		assertEquals(Nivel6Activity.class.getName(), nivel.getComponent().getClassName());
		assertTrue(nivel.getBooleanExtra("chico", false));
		assertTrue(grid.isFinishing());
	}

	@Test
	public void losToquesDuranteLaPulsacionNoAbrenOtroNivel() {
		this.niveles.edit().putInt("pantallaMaximaChica", 6).commit();
		final LevelActivity grid = Juego.abrir(LevelActivity.class, false);

		Juego.tocar(grid, slot(grid, 6));
		// Taps 0.1 s into the first press, on the same slot and on another open one, are ignored:
		// exactly one start, for level 6, comes out.
		Juego.esperar(0.1);
		Juego.tocar(grid, slot(grid, 6));
		Juego.tocar(grid, slot(grid, 5));
		Juego.esperar(1);
		assertEquals(Nivel6Activity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(grid).getNextStartedActivity());
	}

	@Test
	public void elBotonInfoMuestraElTutorialYUnToqueVuelve() {
		final LevelActivity grid = Juego.abrir(LevelActivity.class, false);

		// (55, 55) and (240, 700) are camera coordinates: the first opens the tutorial scene, the
		// second brings back the level-selection scene, and the grid stays open.
		Juego.tocar(grid, 55, 55);
		assertSame(Juego.campo(grid, "escenaTutorial"), Juego.escena(grid));
		Juego.tocar(grid, 240, 700);
		assertSame(Juego.campo(grid, "escenaSeleccionarNivel"), Juego.escena(grid));
		assertFalse(grid.isFinishing());
	}
}
