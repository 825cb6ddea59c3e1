package com.dalbelix.explotagranos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers that read the game's state and play it as a player would: taps on the view, time on the main looper. */
final class Juego {

	/** One engine update. */
	static final long TICK_MILLIS = 16;

	private Juego() {
	}

	/** The value of a field, declared in the object's class or one of its superclasses. */
	@SuppressWarnings("unchecked")
	static <T> T campo(final Object objeto, final String nombre) {
		for (Class<?> clase = objeto.getClass(); clase != null; clase = clase.getSuperclass()) {
			try {
				final Field field = clase.getDeclaredField(nombre);
				field.setAccessible(true);
				return (T) field.get(objeto);
			} catch (final NoSuchFieldException e) {
				// Look in the superclass.
			} catch (final IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("No field " + nombre + " in " + objeto.getClass());
	}

	/** Opens a screen as the previous one does: an Intent with the "chico" extra. */
	static <T extends Activity> T abrir(final Class<T> pantalla, final boolean chico) {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), pantalla).putExtra("chico", chico);
		return Robolectric.buildActivity(pantalla, intent).setup().get();
	}

	/** The scene that the activity's engine shows. */
	static Scene escena(final Activity pantalla) {
		return campo(campo(pantalla, "mEngine"), "mScene");
	}

	static void esperar(final double segundos) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (segundos * 1000)));
	}

	/** A tap at a point of the 480x800 camera, dispatched to the render view where that point is drawn. */
	static void tocar(final Activity pantalla, final float x, final float y) {
		final View vista = campo(pantalla, "mRenderSurfaceView");
		final float vistaX = x * vista.getWidth() / 480f;
		final float vistaY = y * vista.getHeight() / 800f;
		final long ahora = SystemClock.uptimeMillis();
		for (final int accion : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			final MotionEvent evento = MotionEvent.obtain(ahora, ahora, accion, vistaX, vistaY, 0);
			vista.dispatchTouchEvent(evento);
			evento.recycle();
		}
	}

	static void tocar(final Activity pantalla, final Sprite sprite) {
		tocar(pantalla, sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2);
	}

	/**
	 * Taps the sprite where no touch area registered after it covers it, as the scene offers a touch to
	 * the last registered first; false when it takes no touches or is covered all over.
	 */
	static boolean tocarDescubierto(final Activity pantalla, final Sprite sprite) {
		final List<Sprite> areas = campo(escena(pantalla), "mTouchAreas");
		final int indice = areas.indexOf(sprite);
		if (indice < 0) {
			return false;
		}
		final List<Sprite> encima = areas.subList(indice + 1, areas.size());
		for (float x = sprite.getX() + 5; x < sprite.getX() + sprite.getWidth(); x += 10) {
			for (float y = sprite.getY() + 5; y < sprite.getY() + sprite.getHeight(); y += 10) {
				final float puntoX = x, puntoY = y;
				if (encima.stream().noneMatch(area -> area.contains(puntoX, puntoY))) {
					tocar(pantalla, puntoX, puntoY);
					return true;
				}
			}
		}
		return false;
	}

	/** Pops the level's live grains, the newest first, and leaves the kisses alone. */
	static void reventarGranos(final Activity nivel) {
		final Scene juego = escena(nivel);
		final List<Sprite> granos = campo(nivel, "listaGranos");
		for (int i = granos.size() - 1; i >= 0 && escena(nivel) == juego; i--) {
			tocarDescubierto(nivel, granos.get(i));
		}
	}

	/** Plays the level, popping every grain as it shows, until it leaves its game scene. */
	static void jugarHastaElFinal(final Activity nivel, final double maximoSegundos) {
		final Scene juego = escena(nivel);
		for (long ms = 0; escena(nivel) == juego; ms += TICK_MILLIS) {
			assertTrue("the level did not end in " + maximoSegundos + " s", ms < maximoSegundos * 1000);
			esperar(TICK_MILLIS / 1000.0);
			reventarGranos(nivel);
		}
	}

	/** A tap on a level's end scene returns to the grid with the same character and finishes the level. */
	static void tocarElFinalVuelveALaRejilla(final Activity nivel, final boolean chico) {
		tocar(nivel, 240, 400);
		final Intent rejilla = shadowOf(nivel).getNextStartedActivity();
		assertEquals(LevelActivity.class.getName(), rejilla.getComponent().getClassName());
		assertEquals(chico, rejilla.getBooleanExtra("chico", !chico));
		assertTrue(nivel.isFinishing());
	}
}
