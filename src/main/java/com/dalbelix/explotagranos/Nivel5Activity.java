/*
 * Runs one level of an AndEngine tap game: a repeating timer spawns animated pimple sprites at
 * random spots on a face picture, and tapping one bursts it into a pus animation and raises a
 * score that is drawn as the width of a green bar. Each pimple carries its own two-second timer
 * that lowers the score while it stays attached to the scene. The score starts at 30; reaching 232
 * shows the win screen and unlocks level 6 in shared preferences, while falling to 0 shows the
 * lose screen, and either screen returns to LevelActivity on touch. The "chico" intent extra, read
 * in onCreateResources before any scene exists, chooses the face images and the spawn regions, and
 * the lifecycle methods drive the background music, ads and analytics.
 */
package com.dalbelix.explotagranos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.banner3d.Banner3D;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.debug.Debug;

/**
 * BaseGameActivity calls onCreateEngineOptions, then onCreateResources, onCreateScene and
 * onPopulateScene in turn, and each callback must report itself finished before the next step
 * runs.
 */
public class Nivel5Activity extends BaseGameActivity {
	/**
	 * Logical portrait resolution; every position and size used below, including the spawn regions
	 * in crearGrano, is in this 480x800 space.
	 */
	private final int CAMERA_WIDTH = 480;
	private final int CAMERA_HEIGHT = 800;

	private Camera mCamera;

	private BitmapTextureAtlas atlasFondo;
	private BitmapTextureAtlas atlasBarras;
	private BitmapTextureAtlas atlasPusBeso;
	private BitmapTextureAtlas atlasGranos;
	/**
	 * Regions are cut from the atlases in onCreateResources and stay valid only while their atlas
	 * is loaded.
	 */
	private ITextureRegion fondoRegion;
	private ITextureRegion verdeRegion;
	private ITextureRegion rojoRegion;
	private ITextureRegion bordeRegion;
	private ITextureRegion loseRegion;
	private ITextureRegion winRegion;
	/**
	 * Tiled regions hold animation frames, played by AnimatedSprite.animate.
	 */
	private TiledTextureRegion granoRojoRegion;
	private TiledTextureRegion granoVerdeRegion;
	private TiledTextureRegion pusBestiaRegion;
	private TiledTextureRegion pusNormalRegion;
	private TiledTextureRegion besoRegion;

	// variable en la cual se guardara si el usuario que esta jugando es un niño
	// o una niña
	private boolean chico;

	// Variables para los escenarios y pantallas.
	private Scene escenaNivel1;
	private Scene escenaFinal;

	// Música
	private Music musicGranoRojo, musicGranoVerde, musicWin, musicLose,musicaFondo;

	// Puntuación.
	private int puntuacion = 30;
	/**
	 * Equals the red bar width of 232, so at the maximum the green bar fully covers the red one.
	 */
	private int puntuacionMaxima = 232;

	// Acumulo los sprites en listas para luego tener el control de como irlos
	// quitando y borrando de la escena cuando tengan que explotar.
	public List<Sprite> listaGranos = new ArrayList<Sprite>();
	public List<Sprite> listaPus = new ArrayList<Sprite>();

	// Creo las barras que se acumularán junto con el puntaje.
	private Sprite barraVerde, barraRoja;

	// Sprites de los granos rojos y verdes.
	public AnimatedSprite granoRojo, granoVerde;

	// Sprite puss.
	public AnimatedSprite pusBestia, pusNormal, beso;

	/**
	 * timer spawns pimples; the other two only hold the penalty timer of the latest pimple of each
	 * colour, since every pimple registers its own.
	 */
	private TimerHandler timer, granoRojoTimer, granoVerdeTimer;

	// Seteo las opciones de la cámara.
	@Override
	public EngineOptions onCreateEngineOptions() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// The first argument requests full screen; FillResolutionPolicy stretches the 480x800
		// camera over the whole surface.
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(),
				mCamera);

		// Must be enabled here, before resources load, or MusicFactory cannot create the sounds
		// below.
		engineOptions.getAudioOptions().setNeedsMusic(true);
		return engineOptions;
	}

	// Se crean todas las texturas.
	@Override
	public void onCreateResources(
			OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {

		// Tomo los parametros enviados a la activity para saber si el niño o
		// niña eligió jugar.
		chico = getIntent().getExtras().getBoolean("chico");

		// Every asset name below is resolved relative to this folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/pantallaJuego/");
		
		if (chico) {

			// CREACION TEXTURAS FONDOS.

			atlasFondo = new BitmapTextureAtlas(this.getTextureManager(), 1024,
					1024, TextureOptions.DEFAULT);
			// Background, win and lose images share one 1024x1024 atlas: the background at the
			// origin, win at x 600 and lose below it at y 511.
			this.fondoRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(atlasFondo, this, "fondoCHICO.jpg", 0, 0);
			this.winRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(atlasFondo, this, "chicoWIN.jpg", 600, 0);
			this.loseRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(atlasFondo, this, "chicoLOSE.jpg", 600,
							511);

		} else {

			// CREACION TEXTURAS FONDOS.

			atlasFondo = new BitmapTextureAtlas(this.getTextureManager(), 1024,
					1024, TextureOptions.DEFAULT);
			this.fondoRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(atlasFondo, this, "fondoCHICA.jpg", 0, 0);
			this.winRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(atlasFondo, this, "chicaWIN.jpg", 600, 0);
			this.loseRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(atlasFondo, this, "chicaLOSE.jpg", 600,
							511);

		}

		// CREACION TEXTURAS BARRAS.
		atlasBarras = new BitmapTextureAtlas(this.getTextureManager(), 256,
				128, TextureOptions.DEFAULT);
		// The three bar images are stacked in one 256x128 atlas at y 0, 43 and 86.
		this.verdeRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(atlasBarras, this, "barraVERDE.png", 0, 0);
		this.rojoRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(atlasBarras, this, "barraROJO.png", 0, 43);
		this.bordeRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(atlasBarras, this, "marcoBARRA.png", 0, 86);
		
		

		// CREACION TEXTURAS GRANO.
		atlasGranos = new BitmapTextureAtlas(this.getTextureManager(), 1024,
				256, TextureOptions.DEFAULT);
		// The sheet is split into 5 columns by 3 rows, 15 frames; the green sheet sits to its
		// right at x 510 in the same atlas.
		this.granoRojoRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(atlasGranos, this, "granosecuencia.png", 0,
						0, 5, 3);
		this.granoVerdeRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(atlasGranos, this, "granosecuencia2.png",
						510, 0, 5, 3);

		// CREACION TEXTURAS PUSS Y BESO.
		atlasPusBeso = new BitmapTextureAtlas(this.getTextureManager(), 1024,
				256, TextureOptions.DEFAULT);
		// Pus sheets use 3x3 = 9 frames each, placed at x 0 and 300; the kiss sheet at x 600 has
		// 3x2 = 6 frames.
		this.pusBestiaRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(atlasPusBeso, this, "pus1secuencia.png",
						0, 0, 3, 3);
		this.pusNormalRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(atlasPusBeso, this, "pus2secuencia.png",
						300, 0, 3, 3);
		this.besoRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(atlasPusBeso, this, "secuenciabeso.png",
						600, 0, 3, 2);
		
		// CARGAO LAS TEXTURAS

		atlasFondo.load();
		atlasBarras.load();
		atlasGranos.load();
		atlasPusBeso.load();

		// SE CARGAN LAS MUSICAS.
		MusicFactory.setAssetBasePath("gfx/sonidos/");

		// If any sound fails to load, the error is only logged and the fields after it stay
		// unassigned.
		try {

			this.musicGranoRojo = MusicFactory.createMusicFromAsset(
					this.getMusicManager(), this, "chof2.ogg");
			this.musicGranoVerde = MusicFactory.createMusicFromAsset(
					this.getMusicManager(), this, "chof1.ogg");
			this.musicWin = MusicFactory.createMusicFromAsset(
					this.getMusicManager(), this, "levelcompleted.ogg");
			this.musicLose = MusicFactory.createMusicFromAsset(
					this.getMusicManager(), this, "gameover.ogg");
			this.musicaFondo  = MusicFactory.createMusicFromAsset(
					this.getMusicManager(), this, "granatackost.ogg");
			// Only the background track loops; the effect sounds play once per call.
			this.musicaFondo.setLooping(true);
		} catch (final IOException e) {
			Debug.e(e);
		}

		// Signals the engine that it may move on to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {

		// Logs the frame rate every update cycle while the engine runs.
		mEngine.registerUpdateHandler(new FPSLogger());

		// CREO ESCENA.

		this.escenaNivel1 = new Scene();

		// Music starts here because onCreateResources has finished creating it by this point.
		this.musicaFondo.play();
		// FONDO.

		final Sprite fondo = new Sprite(0, 0, this.fondoRegion,
				this.getVertexBufferObjectManager());
		fondo.setWidth(mCamera.getWidth());
		// 800 - 62 = 738, the same height used for the win and lose screens.
		fondo.setHeight(mCamera.getHeight() - 62);
		fondo.setX(0);
		fondo.setY(0);
		escenaNivel1.setBackground(new SpriteBackground(fondo));

		// CREO BARRAS POSICIONO Y ASIGNO TAMAÑOS .

		this.barraRoja = new Sprite(124, 20, this.rojoRegion,
				this.getVertexBufferObjectManager());
		barraRoja.setWidth(232);
		barraRoja.setHeight(35);

		this.barraVerde = new Sprite(124, 20, this.verdeRegion,
				this.getVertexBufferObjectManager());
		barraVerde.setWidth(puntuacion);
		barraVerde.setHeight(35);

		// The frame spans x 120 to 360, 4 pixels wider than the bars on each side.
		final Sprite marcoBarra = new Sprite(120, 20, this.bordeRegion,
				this.getVertexBufferObjectManager());
		marcoBarra.setWidth(240);
		marcoBarra.setHeight(35);

		// UNO LAS BARRAS A LA ESCENA.

		this.escenaNivel1.attachChild(barraRoja);
		this.escenaNivel1.attachChild(barraVerde);
		this.escenaNivel1.attachChild(marcoBarra);

		// CREO EL TIMER PARA CREAR LOS GRANOS Y LO UNO AL ENGINE.

		crearTimeHandler();

		// Hands escenaNivel1 to the engine as the active scene.
		pOnCreateSceneCallback.onCreateSceneFinished(escenaNivel1);
	}

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {

		// Timer de un segundo que se quita a si mismo del engine.
		mEngine.registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {

			public void onTimePassed(final TimerHandler pTimerHandler) {

				mEngine.unregisterUpdateHandler(pTimerHandler);

			}
		}));

		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	/**
	 * Picks a face region for the chosen character, draws a point inside it, then creates a red or
	 * green pimple there with its touch handler and penalty timer.
	 */
	public void crearGrano() {
		// En teoria si sabemos la imagen, con esto deberia funcionar para
		// ubicar al grano sobre el area de la cara.

		int x = 0;
		int y = 0;
		final Random rand = new Random();

		if (chico) {
			// parteCara runs from 0 to 10; values 0, 4, 8 and 10 (4 of 11) all select the broad
			// lower region, so it gets the most pimples.
			final int parteCara = rand.nextInt(11);

			if (parteCara == 0 || parteCara == 4 || parteCara == 8
					|| parteCara == 10) {

				do {

					// nextInt(380) + 31 gives x from 31 to 410 and the y draw below gives 422 to
					// 571, an area 380 wide and 150 tall.
					x = rand.nextInt(380) + 31;

				} while (x < 31 || x > 410);

				do {

					y = rand.nextInt(150) + 422;

				} while (y < 422 || y > 422 + 150);

			} else if (parteCara == 1) {

				do {

					// A thin strip: x from 56 to 125, y from 623 to 630.
					x = rand.nextInt(70) + 56;

				} while (x < 56 || x > 56 + 70);

				do {

					y = rand.nextInt(8) + 623;

				} while (y < 623 || y > 623 + 8);

			} else if (parteCara == 2) {

				do {

					x = rand.nextInt(61) + 298;

				} while (x < 298 || x > 298 + 61);

				do {

					y = rand.nextInt(21) + 617;

				} while (y < 617 || y > 617 + 21);

			} else if (parteCara == 3) {

				do {

					x = rand.nextInt(159) + 126;

				} while (x < 126 || x > 126 + 159);

				do {

					y = rand.nextInt(7) + 671;

				} while (y < 671 || y > 671 + 7);

			} else if (parteCara == 5) {

				do {

					// x from 29 to 62 and y from 275 to 367 make a tall narrow band near the left
					// edge.
					x = rand.nextInt(34) + 29;

				} while (x < 29 || x > 29 + 34);

				do {

					y = rand.nextInt(93) + 275;

				} while (y < 275 || y > 275 + 93);

			} else if (parteCara == 6) {

				do {

					x = rand.nextInt(35) + 371;

				} while (x < 371 || x > 371 + 35);

				do {

					y = rand.nextInt(110) + 267;

				} while (y < 267 || y > 267 + 110);

			} else if (parteCara == 7) {

				do {

					x = rand.nextInt(55) + 189;

				} while (x < 189 || x > 189 + 55);

				do {

					y = rand.nextInt(119) + 187;

				} while (y < 187 || y > 187 + 119);

			} else if (parteCara == 9) {

				do {

					x = rand.nextInt(252) + 85;

				} while (x < 85 || x > 85 + 252);

				do {

					y = rand.nextInt(7) + 189;

				} while (y < 189 || y > 189 + 7);

			}

		} else {

			// Same 0 to 10 draw as the boy's face, but with regions fitted to the girl's picture.
			final int parteCara = rand.nextInt(11);

			if (parteCara == 0 || parteCara == 4 || parteCara == 8
					|| parteCara == 10) {

				do {

					// x from 37 to 371 and y from 410 to 589.
					x = rand.nextInt(335) + 37;

				} while (x < 37 || x > 37 + 335);

				do {

					y = rand.nextInt(180) + 410;

				} while (y < 410 || y > 410 + 180);

			} else if (parteCara == 1) {

				do {

					x = rand.nextInt(53) + 83;

				} while (x < 83 || x > 83 + 53);

				do {

					y = rand.nextInt(21) + 623;

				} while (y < 623 || y > 623 + 21);

			} else if (parteCara == 2) {

				do {

					x = rand.nextInt(55) + 295;

				} while (x < 295 || x > 295 + 55);

				do {

					y = rand.nextInt(18) + 622;

				} while (y < 622 || y > 622 + 18);

			} else if (parteCara == 3) {

				do {

					x = rand.nextInt(150) + 135;

				} while (x < 135 || x > 135 + 150);

				do {

					// nextInt(4) + 671 gives y from 671 to 674.
					y = rand.nextInt(4) + 671;

				} while (y < 671 || y > 676);

			} else if (parteCara == 5) {

				do {

					x = rand.nextInt(123) + 45;

				} while (x < 45 || x > 45 + 123);

				do {

					y = rand.nextInt(27) + 350;

				} while (y < 350 || y > 350 + 27);

			} else if (parteCara == 6) {

				do {

					x = rand.nextInt(126) + 260;

				} while (x < 260 || x > 260 + 126);

				do {

					y = rand.nextInt(35) + 348;

				} while (y < 348 || y > 348 + 35);

			} else if (parteCara == 7 || parteCara == 9) {

				// Two values, 7 and 9, share this region: x from 179 to 257, y from 248 to 331.
				do {

					x = rand.nextInt(79) + 179;

				} while (x < 179 || x > 179 + 79);

				do {

					y = rand.nextInt(84) + 248;

				} while (y < 248 || y > 248 + 84);

			}

		}

		// Values 4 to 9 (6 of 10) make a red pimple, 0 to 3 (4 of 10) a green one.
		final int tipoGrano = rand.nextInt(10);

		if (tipoGrano > 3) {

			// Drawn at 50x50 whatever the tile size, with its top-left corner at the chosen point.
			granoRojo = new AnimatedSprite(x, y, 50, 50, this.granoRojoRegion,
					this.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {

					// Only the release counts, so one press and lift bursts the pimple once.
					if (pSceneTouchEvent.isActionUp()) {

						musicGranoRojo.play();
						this.setAlpha(0.0f);

						// The pimple is in listaGranos, so indexOf(this) returns its own index and
						// the lookup yields this same sprite.
						escenaNivel1
								.unregisterTouchArea(listaGranos.get(listaGranos
										.indexOf(this)));
						// Once detached, the scene no longer updates this pimple, which also halts
						// its penalty timer.
						escenaNivel1.detachChild(listaGranos.get(listaGranos
								.indexOf(this)));

						// Meto el pus en la posicion del grano que exploto.

						pusNormal = new AnimatedSprite(listaGranos.get(
								listaGranos.indexOf(this)).getX(), listaGranos
								.get(listaGranos.indexOf(this)).getY(), 50, 50,
								pusNormalRegion,
								getVertexBufferObjectManager());
						escenaNivel1.attachChild(pusNormal);
						pusNormal.animate(100, false);

						// Red pimples add 4 but clamp at the maximum: from 230, 230 + 4 = 234 >=
						// 232, so the score becomes 232 and the win screen opens.
						if (puntuacion + 4 >= puntuacionMaxima) {
							puntuacion = puntuacionMaxima;
							mostrarPantallaWin();
						} else
							puntuacion += 4;

						barraVerde.setWidth(puntuacion);

					}

					return true;
				}
			};

			escenaNivel1.attachChild(granoRojo);
			escenaNivel1.registerTouchArea(granoRojo);
			listaGranos.add(granoRojo);

			granoRojo.animate(100, false);

			// Every 2 seconds while attached, a red pimple takes 3 points: from 5 the score goes
			// to 2, then 2 - 3 <= 0 sets it to 0 and shows the lose screen.
			granoRojoTimer = new TimerHandler(2, true,
					new ITimerCallback() {

						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {

							if (puntuacion - 3 <= 0) {
								puntuacion = 0;
								mostrarPantallaLose();
							} else
								puntuacion -= 3;

							barraVerde.setWidth(puntuacion);

						}
					});
			// Registered on the pimple, not the engine, so the timer lives only as long as the
			// pimple is updated within the scene.
			granoRojo.registerUpdateHandler(granoRojoTimer);

		} else {

			granoVerde = new AnimatedSprite(x, y, 50, 50,
					this.granoVerdeRegion,
					this.getVertexBufferObjectManager()) {

				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {

					if (pSceneTouchEvent.isActionUp()) {

						musicGranoVerde.play();
						this.setAlpha(0.0f);

						escenaNivel1
								.unregisterTouchArea(listaGranos.get(listaGranos
										.indexOf(this)));
						escenaNivel1.detachChild(listaGranos.get(listaGranos
								.indexOf(this)));

						pusBestia = new AnimatedSprite(listaGranos.get(
								listaGranos.indexOf(this)).getX(), listaGranos
								.get(listaGranos.indexOf(this)).getY(), 50, 50,
								pusBestiaRegion, getVertexBufferObjectManager());
						escenaNivel1.attachChild(pusBestia);
						pusBestia.animate(100, false);
						// Green pimples pay 6 per tap with the same clamp at 232.
						if (puntuacion + 6 >= puntuacionMaxima) {
							puntuacion = puntuacionMaxima;
							mostrarPantallaWin();
						} else
							puntuacion += 6;

						barraVerde.setWidth(puntuacion);

					}

					return true;
				}
			};

			escenaNivel1.attachChild(granoVerde);
			escenaNivel1.registerTouchArea(granoVerde);
			listaGranos.add(granoVerde);
			granoVerde.animate(100, false);

			// Green pimples cost 4 points every 2 seconds, more than red ones, matching their
			// higher reward.
			granoVerdeTimer = new TimerHandler(2, true,
					new ITimerCallback() {

						@Override
						public void onTimePassed(final TimerHandler pTimerHandler) {

							if (puntuacion - 4 <= 0) {
								puntuacion = 0;
								mostrarPantallaLose();
							} else
								puntuacion -= 4;

							barraVerde.setWidth(puntuacion);

						}
					});
			granoVerde.registerUpdateHandler(granoVerdeTimer);

		}
	}

	public void crearTimeHandler() {

		// Fires first after 1.5 seconds and repeats, each time spawning one pimple.
		timer = new TimerHandler(1.5f, true, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {

				crearGrano();
				Random rand = new Random();
				// Resets the next interval to a random value below 2 seconds: with nextFloat()
				// returning 0.25, the next pimple comes 0.5 seconds later.
				timer.setTimerSeconds(2f * rand.nextFloat());

			}
		});

		// Registered on the engine, so it keeps firing until mostrarPantallaWin or
		// mostrarPantallaLose unregisters it.
		this.getEngine().registerUpdateHandler(timer);

	}

	//lanza la pantalla donde termine de pasar el nivel.
	public void mostrarPantallaWin() {

		// Manejo de los niveles.
		SharedPreferences preferencias = getSharedPreferences("NIVELES",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();

		// En función de si el personaje es un niño pongo los niveles
		// correspondientes.
		if (getIntent().getExtras().getBoolean("chico")) {
			// A missing key reads as -1, so the first win always writes 6, and a higher stored
			// value is never lowered.
			if (preferencias.getInt("pantallaMaximaChico", -1) < 6)
				editor.putInt("pantallaMaximaChico", 6);
		} else {
			if (preferencias.getInt("pantallaMaximaChica", -1) < 6)
				editor.putInt("pantallaMaximaChica", 6);
		}
		// commit writes synchronously before the scene changes.
		editor.commit();

		

		this.musicWin.play();

		this.escenaFinal = new Scene();

		final Sprite caraWin = new Sprite(0, 0, this.winRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Reacts to the press rather than the release, unlike the pimples.
				if (pSceneTouchEvent.isActionDown()) {
					// Si fue tocada la pantalla se lo lleva al menu de niveles.

					Intent menu = new Intent(Nivel5Activity.this,
							LevelActivity.class);
					menu.putExtra("chico", getIntent().getExtras().getBoolean(
							"chico"));
					startActivity(menu);
					finish();

				}
				return true;
			}
		};

		// Fills the width and the same 738-pixel height as the level background.
		caraWin.setWidth(CAMERA_WIDTH);
		caraWin.setHeight(738);

		escenaFinal.registerTouchArea(caraWin);
		// Stops pimple spawning; the pimples' own timers stop updating once escenaNivel1 is no
		// longer the engine's scene.
		this.getEngine().unregisterUpdateHandler(timer);
		escenaFinal.attachChild(caraWin);

		// Touches now go only to escenaFinal, so the old pimples can no longer be tapped.
		this.getEngine().setScene(escenaFinal);

	}

	//lanza la pantalla donde se haya perdido el nivel.
	public void mostrarPantallaLose() {

		// Mirrors mostrarPantallaWin but leaves the stored level progress unchanged.
		this.musicLose.play();

		this.escenaFinal = new Scene();

		final Sprite caraLose = new Sprite(0, 0, this.loseRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					// Si fue tocada la pantalla se lo lleva al menu de niveles.

					Intent menu = new Intent(Nivel5Activity.this,
							LevelActivity.class);
					menu.putExtra("chico", getIntent().getExtras().getBoolean(
							"chico"));
					startActivity(menu);
					finish();

				}
				return true;
			}
		};

		caraLose.setWidth(CAMERA_WIDTH);
		caraLose.setHeight(738);

		escenaFinal.registerTouchArea(caraLose);
		this.getEngine().unregisterUpdateHandler(timer);
		escenaFinal.attachChild(caraLose);

		this.getEngine().setScene(escenaFinal);

	}

	// AGREGADO PUBLICIDAD.
	private StartAppAd startAppAd;

	/**
	 * Builds a custom layout in place of the default one, so the ad banner can overlay the game
	 * surface.
	 */
	@Override
	protected void onSetContentView() {

		// Publicidad.
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		this.startAppAd = new StartAppAd(this);

		// Preloads an ad so that onBackPressed can show it later.
		startAppAd.loadAd();

		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER_HORIZONTAL
						| Gravity.BOTTOM);
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL
						| Gravity.BOTTOM);

		// The surface must be given the engine as its renderer, or nothing is drawn.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);

		frameLayout.addView(this.mRenderSurfaceView,
				SelectActivity.createSurfaceViewLayoutParams());

		// The banner is added after the game surface, so it draws above it at the bottom centre.
		final Banner3D startAppBanner = new Banner3D(this);

		frameLayout.addView(startAppBanner, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);

	}

	@Override
	public void onResume() {
		
		// musicaFondo is null until onCreateResources has run, which the check guards against on
		// the first resume.
		if(musicaFondo != null)
		musicaFondo.play();
		super.onResume();

		startAppAd.onResume();

	}

	@Override
	public void onPause() {


		if(musicaFondo != null)
			musicaFondo.pause();
			// Only the pause call is under the if; super.onPause runs in every case.
			super.onPause();

		startAppAd.onPause();
	}
	

	@Override
	public void onBackPressed() {
		// Pauses the music first, then lets the ad SDK react to the back press before the activity
		// closes.
		if(musicaFondo != null)
			musicaFondo.pause();
		startAppAd.onBackPressed();
		finish();
		super.onBackPressed();
	}

	// Analytics
	@Override
	public void onStart() {
		super.onStart();
		// Reports the activity start to Google Analytics after the platform call.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with activityStart so the session is closed when the activity stops.
		EasyTracker.getInstance(this).activityStop(this);
	}

}
