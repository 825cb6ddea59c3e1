/*
 * Checks the app's entry point: the package manager must resolve the launcher intent, limited to
 * this package, to exactly one activity, SelectActivity. Building that activity from the same
 * intent must leave a scene on its engine with three registered touch areas.
 */
package com.dalbelix.explotagranos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher intent opens SelectActivity, which creates its game. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	@Test
	public void elLanzadorAbreLaSeleccionConSuJuego() {
		final Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.dalbelix.explotagranos");
		final List<ResolveInfo> actividades = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(lanzador, 0);
		assertEquals(1, actividades.size());
		assertEquals(SelectActivity.class.getName(), actividades.get(0).activityInfo.name);

		// setup() takes the activity through create, start, resume and visible, so the scene read
		// next is the one present once the screen is showing.
		final SelectActivity seleccion = Robolectric.buildActivity(SelectActivity.class, lanzador).setup().get();
		final Object escena = Juego.escena(seleccion);
		assertNotNull(escena);
		assertEquals(3, ((List<?>) Juego.campo(escena, "mTouchAreas")).size());
	}
}
