/*
 * Runs one timed level of a tap game on AndEngine. Red pimple sprites appear at random spots
 * inside an area chosen by the boolean "chico" intent extra, and the player taps them before they
 * drain the score. The engine calls onCreateEngineOptions, onCreateResources, onCreateScene and
 * onPopulateScene in that order, so the textures and music loaded in the second step are ready
 * when the scene is built. A repeating spawn timer calls crearGrano, each pimple carries its own
 * drain timer, and both touches and timers change the shared puntuacion, which is drawn directly
 * as the green bar's width. Reaching puntuacionMaxima shows a win screen and saves level progress
 * in SharedPreferences, reaching zero shows a lose screen, and a tap on either screen returns to
 * LevelActivity.
 */
package com.dalbelix.explotagranos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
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

public class Nivel1Activity extends BaseGameActivity {
	// ===========================================================
	// Constantes
	// ===========================================================
	private final int CAMERA_WIDTH = 480;
	/**
	 * FillResolutionPolicy stretches this 480 by 800 camera area to fill the screen, so every
	 * coordinate below is in these units.
	 */
	private final int CAMERA_HEIGHT = 800;

	/**
	 * The score doubles as the green bar's pixel width: it starts at 30 and is capped at 232, the
	 * width given to the red bar behind it, so a full green bar covers the red one exactly.
	 */
	private int puntuacion = 30, puntuacionMaxima = 232;
	/**
	 * Read from the intent's "chico" extra in onCreateResources; it picks the background, win and
	 * lose images and the spawn area.
	 */
	private boolean chico;

	/**
	 * Every pimple ever spawned is appended here and never removed, so touched pimples stay in the
	 * list after being detached from the scene.
	 */
	public List<Sprite> listaGranos = new ArrayList<Sprite>();
	public List<Sprite> listaPus = new ArrayList<Sprite>();

	// ===========================================================
	// Scene vars
	// ===========================================================
	private Scene escenaNivel1, escenaFinal;
	/**
	 * timer is the spawn timer on the engine; granoRojoTimer is overwritten by each new pimple, so
	 * only the latest reference is kept.
	 */
	private TimerHandler timer, granoVerdeTimer, granoRojoTimer;
	private StartAppAd startAppAd;

	// ===========================================================
	// Camara
	// ===========================================================
	private Camera mCamera;

	// ===========================================================
	// VARIABLES SPRITES - Texturarias y Animadas
	// ===========================================================
	private BitmapTextureAtlas atlasFondo, atlasBarras, atlasGranos,
			atlasPusBeso;
	private TiledTextureRegion besoRegion, granoRojoRegion, granoVerdeRegion,
			pusBestiaRegion, pusNormalRegion;

	/**
	 * granoRojo and pusNormal hold only the most recently created sprite of each kind; the touch
	 * handler works on the touched sprite through this, not through the field.
	 */
	public AnimatedSprite granoRojo, granoVerde, pusBestia, pusNormal, beso;

	// ===========================================================
	// VARIABLES SPRITES - Estaticas
	// ===========================================================
	private ITextureRegion fondoRegion, winRegion, loseRegion, verdeRegion,
			rojoRegion, bordeRegion;

	private Sprite barraRoja, barraVerde;

	// ===========================================================
	// Musica y Sonidos
	// ===========================================================
	private Music musicGranoRojo, musicGranoVerde, musicWin, musicLose,
			musicaFondo;

	// ===========================================================
	// Overrides de la clase BaseGameActivity
	// ===========================================================
	@Override
	public EngineOptions onCreateEngineOptions() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// true requests full screen, and the orientation stays portrait regardless of device
		// rotation.
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(),
				this.mCamera);
		// getMusicManager() in onCreateResources only works when music is enabled here.
		engineOptions.getAudioOptions().setNeedsMusic(true);

		return engineOptions;
	}

	@Override
	public void onCreateResources(
			OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {

		// Requires the launching intent to carry extras; a missing "chico" key reads as false.
		Bundle extras = getIntent().getExtras();
		chico = extras.getBoolean("chico");

		// Asset names below resolve under this folder, so the base path must be set before the
		// createFromAsset calls.
		BitmapTextureAtlasTextureRegionFactory
				.setAssetBasePath("gfx/pantallaJuego/");
		// Both branches use one 1024 by 1024 atlas with the same layout: the background at the
		// origin, the win image at x 600 and the lose image below it at y 511. Only the file names
		// differ, and the images must fit their slots without overlapping.
		if (chico) {
			this.atlasFondo = new BitmapTextureAtlas(this.getTextureManager(),
					1024, 1024, TextureOptions.DEFAULT);
			this.fondoRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(this.atlasFondo, this, "fondoCHICO.jpg",
							0, 0);
			this.winRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(this.atlasFondo, this, "chicoWIN.jpg",
							600, 0);
			this.loseRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(this.atlasFondo, this, "chicoLOSE.jpg",
							600, 511);
		} else {
			this.atlasFondo = new BitmapTextureAtlas(this.getTextureManager(),
					1024, 1024, TextureOptions.DEFAULT);
			this.fondoRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(this.atlasFondo, this, "fondoCHICA.jpg",
							0, 0);
			this.winRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(this.atlasFondo, this, "chicaWIN.jpg",
							600, 0);
			this.loseRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(this.atlasFondo, this, "chicaLOSE.jpg",
							600, 511);
		}

		// The three bar images are stacked in a 256 by 128 atlas at y 0, 43 and 86, giving each
		// slot 43 pixels of height.
		this.atlasBarras = new BitmapTextureAtlas(this.getTextureManager(),
				256, 128, TextureOptions.DEFAULT);
		this.verdeRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.atlasBarras, this, "barraVERDE.png", 0, 0);
		this.rojoRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.atlasBarras, this, "barraROJO.png", 0, 43);
		this.bordeRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.atlasBarras, this, "marcoBARRA.png", 0,
						86);

		// Tiled regions split an image into columns by rows of frames, here 5 by 3, so each pimple
		// sheet has up to 15 frames; the second sheet starts at x 510 so it sits beside the first.
		this.atlasGranos = new BitmapTextureAtlas(this.getTextureManager(),
				1024, 256, TextureOptions.DEFAULT);
		this.granoRojoRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.atlasGranos, this,
						"granosecuencia.png", 0, 0, 5, 3);
		this.granoVerdeRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.atlasGranos, this,
						"granosecuencia2.png", 510, 0, 5, 3);

		// The pus sheets are 3 by 3 frames at x 0 and 300, and the kiss sheet is 3 by 2 at x 600,
		// all in one 1024 by 256 atlas.
		this.atlasPusBeso = new BitmapTextureAtlas(this.getTextureManager(),
				1024, 256, TextureOptions.DEFAULT);
		this.pusBestiaRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.atlasPusBeso, this,
						"pus1secuencia.png", 0, 0, 3, 3);
		this.pusNormalRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.atlasPusBeso, this,
						"pus2secuencia.png", 300, 0, 3, 3);
		this.besoRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.atlasPusBeso, this,
						"secuenciabeso.png", 600, 0, 3, 2);

		// Regions only become drawable once their atlas is loaded into the texture manager.
		this.atlasFondo.load();
		this.atlasBarras.load();
		this.atlasGranos.load();
		this.atlasPusBeso.load();

		MusicFactory.setAssetBasePath("gfx/sonidos/");
		// If any file fails to load, the exception is only logged, and that field and every field
		// after it in this block stay null.
		try {
			this.musicGranoRojo = MusicFactory.createMusicFromAsset(
					getMusicManager(), this, "chof2.ogg");
			this.musicGranoVerde = MusicFactory.createMusicFromAsset(
					getMusicManager(), this, "chof1.ogg");
			this.musicWin = MusicFactory.createMusicFromAsset(
					getMusicManager(), this, "levelcompleted.ogg");
			this.musicLose = MusicFactory.createMusicFromAsset(
					getMusicManager(), this, "gameover.ogg");
			this.musicaFondo = MusicFactory.createMusicFromAsset(
					getMusicManager(), this, "granatackost.ogg");
			// Only the background track loops; the effect and win/lose clips play once per play()
			// call.
			this.musicaFondo.setLooping(true);
		} catch (final IOException e) {
			Debug.e(e);
		}

		// Signals that resources are ready, so the engine proceeds to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();

	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {

		// Logs the frame rate periodically for debugging.
		mEngine.registerUpdateHandler(new FPSLogger());
		this.escenaNivel1 = new Scene();

		this.musicaFondo.play();

		Sprite sFondo = new Sprite(0, 0, this.fondoRegion,
				this.getVertexBufferObjectManager());
		// The background covers the full 480 width and 800 - 62 = 738 units of height from the
		// top.
		sFondo.setWidth(this.mCamera.getWidth());
		sFondo.setHeight(this.mCamera.getHeight() - 62);
		sFondo.setX(0);
		sFondo.setY(0);
		this.escenaNivel1.setBackground(new SpriteBackground(sFondo));

		// The red bar is the fixed 232-wide track at x 124. The green bar drawn over it starts at
		// the same point and takes the score as its width, so at the start 30 of 232 units are
		// green.
		barraRoja = new Sprite(124, 20, this.rojoRegion,
				this.getVertexBufferObjectManager());
		barraRoja.setWidth(232);
		barraRoja.setHeight(35);

		barraVerde = new Sprite(124, 20, this.verdeRegion,
				this.getVertexBufferObjectManager());
		barraVerde.setWidth(puntuacion);
		barraVerde.setHeight(35);

		// The frame starts 4 units left of the bars and is 240 wide, spanning x 120 to 360 around
		// the 124 to 356 track; the attach order below draws it on top of both bars.
		Sprite bordeBarra = new Sprite(120, 20, this.bordeRegion,
				this.getVertexBufferObjectManager());
		bordeBarra.setWidth(240);
		bordeBarra.setHeight(35);

		this.escenaNivel1.attachChild(barraRoja);
		this.escenaNivel1.attachChild(barraVerde);
		this.escenaNivel1.attachChild(bordeBarra);

		// Starts the spawn timer, so the first pimple appears 1.5 seconds after registration.
		crearTimeHandler();

		pOnCreateSceneCallback.onCreateSceneFinished(this.escenaNivel1);

	}

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {

		// A one-shot, one-second timer that unregisters itself on its first tick and has no other
		// effect.
		mEngine.registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				mEngine.unregisterUpdateHandler(pTimerHandler);
			}
		}));
		pOnPopulateSceneCallback.onPopulateSceneFinished();

	}

	// ===========================================================
	// Creacion de granos y pus
	// ===========================================================
	public void crearGrano() {

		// These are the sprite's top-left corner in camera units.
		int x = 0, y = 0;

		Random rand = new Random();

		// nextInt(n) + a yields a to a + n - 1, so for chico x falls in 31..410 and y in 422..571;
		// otherwise x is 37..371 and y is 410..589.
		if (chico) {
			do {
				x = rand.nextInt(380) + 31;
			} while (!(x >= 31 && x <= 410));
			do {
				y = rand.nextInt(150) + 422;
			} while (!(y >= 422 && y <= 572));
		} else {
			do {
				x = rand.nextInt(335) + 37;
			} while (!(x >= 37 && x <= 372));
			do {
				y = rand.nextInt(180) + 410;
			} while (!(y >= 410 && y <= 590));
		}

		// The anonymous subclass binds the touch handler to this particular 50 by 50 sprite.
		granoRojo = new AnimatedSprite(x, y, 50, 50, this.granoRojoRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only the finger-up action pops the pimple, and returning true consumes every
				// event on it.
				if (pSceneTouchEvent.isActionUp()) {

					musicGranoRojo.play();
					// Ocultar grano que se ha tocado y se anaden puntos
					this.setAlpha(0f);
					// indexOf(this) finds this sprite in listaGranos, so these calls remove the
					// touched sprite's touch area and detach it; it stays in the list.
					escenaNivel1.unregisterTouchArea(listaGranos.get(listaGranos
							.indexOf(this)));
					escenaNivel1.detachChild(listaGranos.get(listaGranos
							.indexOf(this)));
					// The pus sprite takes the popped pimple's position and plays its frames once
					// at 100 ms each, without looping.
					pusNormal = new AnimatedSprite(listaGranos.get(
							listaGranos.indexOf(this)).getX(),
							listaGranos.get(listaGranos.indexOf(this)).getY(),
							50, 50, pusNormalRegion,
							getVertexBufferObjectManager());
					escenaNivel1.attachChild(pusNormal);
					pusNormal.animate(100, false);

					// For example, at 225 a pop would give 235, which reaches 232, so the score is
					// clamped to 232 and the win screen is shown; at 100 it simply becomes 110.
					if (puntuacion + 10 >= puntuacionMaxima) {
						puntuacion = puntuacionMaxima;
						mostrarPantallaWin();
					} else {
						puntuacion = puntuacion + 10;
					}

					// Runs on both branches, so the bar also shows the clamped value.
					barraVerde.setWidth(puntuacion);
				}
				return true;
			}
		};
		escenaNivel1.attachChild(granoRojo);
		escenaNivel1.registerTouchArea(granoRojo);
		listaGranos.add(granoRojo);

		granoRojo.animate(100, false);

		// Repeats every 3 seconds for this pimple and takes 5 points each time; with several
		// pimples alive the drains add up, so four pimples cost 20 points every 3 seconds.
		granoRojoTimer = new TimerHandler(3, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {

				// At 4 points a drain would give -1, so the score is clamped to 0 and the lose
				// screen is shown; exactly 5 also lands on 0 and loses.
				if (puntuacion - 5 <= 0) {
					puntuacion = 0;
					mostrarPantallaLose();
				} else {
					puntuacion = puntuacion - 5;
				}
				barraVerde.setWidth(puntuacion);
			}

		});
		// Registered on the sprite, not the engine, so this timer is driven by the sprite's own
		// updates.
		granoRojo.registerUpdateHandler(granoRojoTimer);
	}

	public void crearTimeHandler() {
		// The first spawn comes after 1.5 seconds; each tick spawns one pimple and then draws the
		// next interval.
		this.timer = new TimerHandler(1.5f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				crearGrano();
				Random rand = new Random();
				// nextFloat() lies in [0, 1), so the next interval falls in [0, 3) seconds; a draw
				// of 0.5 gives 1.5 seconds.
				timer.setTimerSeconds(rand.nextFloat() * (3 - 0) + 0);
			}

		});
		getEngine().registerUpdateHandler(this.timer);

	}

	// ===========================================================
	// Pantalla Win
	// ===========================================================
	public void mostrarPantallaWin() {
		
		// Progress is stored in the private "NIVELES" preferences, one key per variant.
		SharedPreferences preferencias = getSharedPreferences("NIVELES",
				Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = preferencias.edit();

		Bundle extras = getIntent().getExtras();
		boolean chico = extras.getBoolean("chico");

		if (chico) {
			// Level 2 is written only if the stored value, -1 when absent, is below 2, so a player
			// who already reached a higher level is never lowered.
			if (preferencias.getInt("pantallaMaximaChico", -1) < 2)
				editor.putInt("pantallaMaximaChico", 2);
		} else {
			if (preferencias.getInt("pantallaMaximaChica", -1) < 2)
				editor.putInt("pantallaMaximaChica", 2);
		}

		// commit() writes synchronously before the screen switches.
		editor.commit();

		this.musicWin.play();

		this.escenaFinal = new Scene();
		final Sprite caraWin = new Sprite(0, 0, winRegion,
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// The end screen reacts on finger-down. It returns to the level list with the same
				// "chico" value, so the same variant is shown, and finishes this activity so back
				// does not return here.
				if (pSceneTouchEvent.isActionDown()) {
					Intent menu = new Intent(Nivel1Activity.this,
							LevelActivity.class);
					Bundle extras = getIntent().getExtras();
					boolean chico = extras.getBoolean("chico");
					menu.putExtra("chico", chico);
					startActivity(menu);
					finish();
				}
				return true;
			}
		};
		
		// Sized like the game background, 480 by 738 units.
		caraWin.setWidth(CAMERA_WIDTH);
		caraWin.setHeight(CAMERA_HEIGHT - 62);

		this.escenaFinal.registerTouchArea(caraWin);
		// Stops spawning new pimples.
		this.getEngine().unregisterUpdateHandler(this.timer);
		this.escenaFinal.attachChild(caraWin);

		// Swaps the displayed scene from escenaNivel1 to the end screen.
		this.getEngine().setScene(this.escenaFinal);
	}

	public void mostrarPantallaLose() {

		// The lose screen mirrors the win screen but stores no progress.
		this.musicLose.play();

		this.escenaFinal = new Scene();
		final Sprite caraLose = new Sprite(0, 0, loseRegion,
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					Intent menu = new Intent(Nivel1Activity.this,
							LevelActivity.class);
					Bundle extras = getIntent().getExtras();
					boolean chico = extras.getBoolean("chico");
					menu.putExtra("chico", chico);
					startActivity(menu);
					finish();
				}
				return true;
			}

		};
		caraLose.setWidth(CAMERA_WIDTH);
		caraLose.setHeight(CAMERA_HEIGHT - 62);

		this.escenaFinal.registerTouchArea(caraLose);
		this.getEngine().unregisterUpdateHandler(this.timer);
		this.escenaFinal.attachChild(caraLose);

		this.getEngine().setScene(this.escenaFinal);
	}

	// ===========================================================
	// StartApp
	// ===========================================================
	@Override
	protected void onSetContentView() {
		/* StartApp Inicializacion */
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");

		// Loads an interstitial ad up front; its lifecycle hooks are forwarded in onResume,
		// onPause and onBackPressed.
		startAppAd = new StartAppAd(this);
		startAppAd.loadAd();

		// Replaces the default content view with a frame holding the game surface and a banner
		// laid over its bottom centre.
		final FrameLayout frameLayout = new FrameLayout(this);

		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER);

		// The render surface is bound to mEngine before being added to the frame, which connects
		// drawing to the engine.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);

		final FrameLayout.LayoutParams surfaceViewLayoutParams = SelectActivity
				.createSurfaceViewLayoutParams();

		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);

		/* startapp */
		final Banner3D startAppBanner = new Banner3D(this);
		// Added after the surface, so the banner is drawn on top of the game view.
		frameLayout.addView(startAppBanner, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	@Override
	public void onResume() {
		// musicaFondo is null until onCreateResources assigns it, and it stays null if loading
		// failed, so it is checked here.
		if (this.musicaFondo != null)
			this.musicaFondo.play();
		super.onResume();
		startAppAd.onResume();
	}

	@Override
	public void onPause() {
		if (this.musicaFondo != null)
			this.musicaFondo.pause();
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	public void onBackPressed() {
		// Pauses the music before finishing, so it does not keep playing while the activity
		// closes.
		if (this.musicaFondo != null)
			this.musicaFondo.pause();
		startAppAd.onBackPressed();
		finish();
		super.onBackPressed();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports activity start and stop to Google Analytics through EasyTracker, paired between
		// onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
