/*
 * Runs one level of a tapping game on AndEngine: a face picked by the boolean "chico" intent
 * extra, a score bar, and a timer that keeps dropping tappable animated sprites on regions of that
 * face. The engine calls onCreateEngineOptions, onCreateResources, onCreateScene and
 * onPopulateScene in that order, and onCreateScene relies on the textures and sounds loaded in
 * onCreateResources before it starts the spawn timer. Each spawn tick calls crearGrano, whose
 * sprites change the shared puntuacion field from touch handlers and per-sprite timers, and then
 * resize barraVerde to match. Reaching puntuacionMaxima calls mostrarPantallaWin, which also saves
 * progress in SharedPreferences, and reaching 0 calls mostrarPantallaLose; both stop spawning and
 * show a final scene that leads back to LevelActivity.
 */
package com.dalbelix.explotagranos;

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
 * All level state lives in fields: engine callbacks write textures, sounds, scenes and score, and
 * the touch and timer callbacks declared inline further down read and change them.
 */
public class Nivel9Activity extends BaseGameActivity {
	// ===========================================================
	// Constants
	// ===========================================================

	private final int CAMERA_WIDTH = 480;

	/**
	 * Logical resolution of the camera; every position and size below, including the face
	 * rectangles in crearGrano, uses these 480 by 800 units, and FillResolutionPolicy stretches
	 * them to the screen.
	 */
	private final int CAMERA_HEIGHT = 800;

	// ===========================================================
	// Fields
	// ===========================================================

	private Scene escenaNivel1;
	
	/**
	 * Holds the win or lose scene; a new one is built each time mostrarPantallaWin or
	 * mostrarPantallaLose runs.
	 */
	private Scene escenaFinal;

	private Camera mCamera;

	/**
	 * Engine-level spawn timer built by crearTimeHandler; both end screens unregister it so
	 * crearGrano stops being called.
	 */
	private TimerHandler timer;
	
	/**
	 * Latest red drain timer; each new red sprite overwrites this field, but every handler stays
	 * registered on its own sprite.
	 */
	private TimerHandler granoRojoTimer;
	
	private TimerHandler granoVerdeTimer;
	
	/**
	 * Reassigned by every kiss case in crearGrano and registered on the matching besoN sprite, so
	 * only the newest handler is kept here.
	 */
	private TimerHandler besoTimer;
	
	private BitmapTextureAtlas atlasFondo;

	private ITextureRegion fondoRegion;

	private ITextureRegion verdeRegion;

	private ITextureRegion rojoRegion;

	private ITextureRegion bordeRegion;
	
	private ITextureRegion winRegion;
	
	private ITextureRegion loseRegion;

	private BitmapTextureAtlas atlasBarras;
	
	private BitmapTextureAtlas atlasGranos;

	private BitmapTextureAtlas atlasPusBeso;
	
	/**
	 * Cut into 5 columns by 3 rows, so animate(100, false) plays 15 frames once, about 1.5
	 * seconds.
	 */
	private TiledTextureRegion granoRojoRegion;
	
	private TiledTextureRegion granoVerdeRegion;
	
	private TiledTextureRegion pusNormalRegion;
	
	private TiledTextureRegion pusBestiaRegion;
	
	private TiledTextureRegion besoRegion;

	/**
	 * Fixed 232-wide track; barraVerde sits at the same origin and is resized to puntuacion after
	 * every score change.
	 */
	private Sprite barraRoja;

	private Sprite barraVerde;

	// CHICO O CHICA?
	private boolean chico;

	private Music musicaFondo;

	private Music musicGranoRojo;

	private Music musicGranoVerde;
	
	private Music musicWin;
	
	private Music musicLose;
	
	private Music musicBeso;
	
	/**
	 * Every red and green sprite is appended here when spawned and the touch handlers look
	 * themselves up in it; entries are only ever added.
	 */
	public List<Sprite> listaGranos;

	/**
	 * Equals the width given to barraRoja, so a full score makes the green bar cover the red track
	 * exactly.
	 */
	private int puntuacionMaxima = 232;

	/**
	 * Starting score, which also serves as barraVerde's width in units: 30 of the 232.
	 */
	private int puntuacion = 30;

	public AnimatedSprite granoVerde;
	
	public AnimatedSprite granoRojo;

	public AnimatedSprite beso;
	
	private AnimatedSprite beso1,beso2,beso3,beso4,beso5;
	
	public AnimatedSprite pusNormal;
	
	public AnimatedSprite pusBestia;
	
	public List<Sprite> listaPus;
	
	// STarAPP
	private StartAppAd startAppAd;	
	
	/**
	 * Counts kiss draws and selects which of beso1 to beso5 the next kiss goes into.
	 */
	int numBesoCreado=0;

	// ===========================================================
	// Constructors
	// ===========================================================

	public Nivel9Activity() {
		// The lists are built here, before any engine callback, so crearGrano can append to them
		// from the first spawn.
		super();
		this.listaGranos = new ArrayList<Sprite>();
		this.listaPus = new ArrayList<Sprite>();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public EngineOptions onCreateEngineOptions() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// true asks for fullscreen; PORTRAIT_FIXED locks the orientation to match the tall 480 by
		// 800 camera.
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(),
				this.mCamera);
		// The MusicFactory calls in onCreateResources need the engine's music manager, which this
		// flag enables.
		engineOptions.getAudioOptions().setNeedsMusic(true);
		return engineOptions;
	}

	/**
	 * Loads every texture and sound, then tells the engine to go on to onCreateScene. The "chico"
	 * extra is read first because it picks the face, win and lose images; getExtras() must be
	 * non-null, so the activity has to be started with that extra.
	 */
	@Override
	public void onCreateResources(
			OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		// Coger parámetros de la Intent
		this.chico = this.getIntent().getExtras().getBoolean("chico");

		// Asset names below resolve against this folder; the base path is static and applies to
		// every later createFromAsset call.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/pantallaJuego/");

		// Diferenciar entre chico y chica para cargar su fondo
		if (this.chico) {
			// Both branches use the same 1024 by 1024 layout and differ only in file names: face
			// at (0,0), win image at (600,0) and lose image at (600,511), so each image must fit
			// its slot without overlapping the others.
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

		// Cargamos barras
		this.atlasBarras = new BitmapTextureAtlas(this.getTextureManager(),
				256, 128, TextureOptions.DEFAULT);
		// The three bar images are stacked at atlas y 0, 43 and 86 in a 256 by 128 atlas, which
		// gives each one 43 units of height at most.
		this.verdeRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.atlasBarras, this, "barraVERDE.png", 0, 0);
		this.rojoRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.atlasBarras, this, "barraROJO.png", 0,
						43);
		this.bordeRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.atlasBarras, this, "marcoBARRA.png", 0,
						86);

		// Granos Texture
		this.atlasGranos = new BitmapTextureAtlas(this.getTextureManager(),
				1024, 256,  TextureOptions.DEFAULT);
		// The red sheet starts at atlas x 0 and the green sheet at x 510, each split into 15
		// frames.
		granoRojoRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(atlasGranos, this, "granosecuencia.png", 0, 0, 5, 3);
		granoVerdeRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(atlasGranos, this, "granosecuencia2.png", 510, 0, 5, 3);
		
		atlasPusBeso = new BitmapTextureAtlas(this.getTextureManager(),
				1024, 256,  TextureOptions.DEFAULT);
		// Pus sheets are 3 by 3 (9 frames) at x 0 and 300; the kiss sheet is 3 by 2 (6 frames) at
		// x 600.
		pusBestiaRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(atlasPusBeso, this, "pus1secuencia.png", 0, 0, 3, 3);
		pusNormalRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(atlasPusBeso, this, "pus2secuencia.png", 300, 0, 3, 3);
		besoRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(atlasPusBeso, this, "secuenciabeso.png", 600, 0, 3, 2);
		
		// Regions only reference their atlas; loading sends each atlas to the texture manager, and
		// that has to happen before any sprite built on them is drawn.
		this.atlasFondo.load();
		this.atlasBarras.load();
		this.atlasGranos.load();
		this.atlasPusBeso.load();
		
		MusicFactory.setAssetBasePath("gfx/sonidos/");

		// If a file fails to load, the error is logged and resource loading still finishes, so the
		// sounds not yet created stay null.
		try {

			this.musicGranoRojo = MusicFactory.createMusicFromAsset(
					this.getMusicManager(), this, "chof2.ogg"); 
			
			this.musicGranoVerde = MusicFactory.createMusicFromAsset(
					this.getMusicManager(), this, "chof1.ogg"); 

			this.musicWin = MusicFactory.createMusicFromAsset(
					this.getMusicManager(), this, "levelcompleted.ogg");
			
			this.musicLose = MusicFactory.createMusicFromAsset(
					this.getMusicManager(), this, "gameover.ogg");
			
			this.musicBeso = MusicFactory.createMusicFromAsset(
					this.getMusicManager(), this, "kiss.ogg");
			
			this.musicaFondo = MusicFactory.createMusicFromAsset(
					this.getMusicManager(), this, "granatackost.ogg");
			// Only the background track loops; the effect sounds play once per trigger.
			musicaFondo.setLooping(true);

		} catch (IOException e) {
			Debug.e(e);

		}

		// ///////////////////////////////////////////////////////////////////////
		pOnCreateResourcesCallback.onCreateResourcesFinished();

	}

	/**
	 * Builds the play scene from the loaded regions, starts the music and the spawn timer, then
	 * hands the scene to the engine; the FPSLogger only writes frame-rate logs.
	 */
	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		this.mEngine.registerUpdateHandler(new FPSLogger());

		this.escenaNivel1 = new Scene();

		// Play musica fondo
		musicaFondo.play();

		// Fondo
		Sprite fondo = new Sprite(0, 0, this.fondoRegion,
				this.getVertexBufferObjectManager());
		fondo.setWidth(CAMERA_WIDTH);
		// The background is stretched to 480 by 738, which leaves the bottom 62 units uncovered;
		// the end-screen images stop at the same 738.
		fondo.setHeight(CAMERA_HEIGHT - 62);
		fondo.setX(0);
		fondo.setY(0);

		this.escenaNivel1.setBackground(new SpriteBackground(fondo));

		// Barras
		this.barraRoja = new Sprite(124, 20, this.rojoRegion,
				this.getVertexBufferObjectManager());
		// Width 232 matches puntuacionMaxima, so at full score the green bar hides the red track
		// completely.
		this.barraRoja.setWidth(232);
		this.barraRoja.setHeight(35);

		this.barraVerde = new Sprite(124, 20, this.verdeRegion,
				this.getVertexBufferObjectManager());
		// The green width is the score itself, so at the start it covers 30 units of the track.
		this.barraVerde.setWidth(puntuacion);
		this.barraVerde.setHeight(35);

		Sprite marcoBarra = new Sprite(120, 20, this.bordeRegion,
				this.getVertexBufferObjectManager());
		// The frame starts 4 units left of the bars and is 240 wide, so it ends at 360, 4 units
		// past their right edge at 124 + 232 = 356.
		marcoBarra.setWidth(240);
		marcoBarra.setHeight(35);

		// Attacheo
		this.escenaNivel1.attachChild(this.barraRoja);
		// Attach order sets draw order: green is drawn over red, and the frame over both.
		this.escenaNivel1.attachChild(this.barraVerde);
		this.escenaNivel1.attachChild(marcoBarra);

		// TimerHandler para generar granos y señor Pus
		this.crearTimeHandler();

		// The spawn timer is already on the engine, so the first crearGrano runs 1.5 seconds after
		// updates start.
		pOnCreateSceneCallback.onCreateSceneFinished(this.escenaNivel1);

	}

	/**
	 * Registers a 1-second timer whose only action is to unregister itself, then reports
	 * population finished at once without waiting for it.
	 */
	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {

		this.mEngine.registerUpdateHandler(new TimerHandler(1f,
				new ITimerCallback() {
					@Override
					public void onTimePassed(
							final TimerHandler pTimerHandler) {
						Nivel9Activity.this.mEngine
								.unregisterUpdateHandler(pTimerHandler);
					}
				}));

		pOnPopulateSceneCallback.onPopulateSceneFinished();

	}

	/**
	 * Spawns one sprite per call. It draws a face part from 11 equally likely values, then a
	 * random top-left point inside that part's rectangle, then a kind from 10 equally likely
	 * values. Red and green pimples add points when released on and drain points every second;
	 * kisses cost 60 when released on and go invisible after 3 seconds. The two faces have
	 * different rectangles, so each value of chico has its own branch.
	 */
	public void crearGrano() {
		int x = 0;
		int y = 0;

		// Random para generar granos
		Random rand = new Random();

		// CHICO
		if (chico) {
			// Obtenemos la posicion de la boca, la nariz y los ojos

			int parteCara = rand.nextInt(11);

			// Values 0, 4, 8 and 10 all map to the cheek area, so it gets 4 of every 11 spawns on
			// average, against 1 in 11 for each other part.
			if (parteCara == 0 || parteCara == 4 || parteCara == 8
					|| parteCara == 10) {
				do {
					// nextInt(380) + 31 gives x from 31 to 410, and the y draw below gives 422 to
					// 571; every region uses this base-plus-span form.
					x = rand.nextInt(380) + 31;

				} while (x < 31 || x > 410);

				do {
					y = rand.nextInt(150) + 422;
				} while (y < 422 || y > 572);
			} else if (parteCara == 1) {// OREJA IZQ

				do {
					x = rand.nextInt(70) + 56;

				} while (x < 56 || x > 126);

				do {
					// The ear band is narrow: y is drawn from 623 to 630, only 8 values.
					y = rand.nextInt(8) + 623;
				} while (y < 623 || y > 631);

			} else if (parteCara == 2) {// OREJA DER

				do {
					x = rand.nextInt(61) + 298;
				} while (x < 298 || x > 359);

				do {
					y = rand.nextInt(21) + 617;
				} while (y < 617 || y > 638);

			} else if (parteCara == 3) {// BARBILLA

				do {
					x = rand.nextInt(159) + 126;
				} while (x < 126 || x > 285);

				do {
					y = rand.nextInt(7) + 671;
				} while (y < 671 || y > 678);

			} else if (parteCara == 5) {// OJO IZQ

				do {
					x = rand.nextInt(34) + 29;
				} while (x < 29 || x > 63);

				do {
					y = rand.nextInt(93) + 275;
				} while (y < 275 || y > 368);

			} else if (parteCara == 6) {// OJO DER

				do {
					x = rand.nextInt(35) + 371;
				} while (x < 371 || x > 406);

				do {
					y = rand.nextInt(110) + 267;
				} while (y < 267 || y > 377);

			} else if (parteCara == 7) {// NARIZ

				do {
					x = rand.nextInt(55) + 189;
				} while (x < 189 || x > 244);

				do {
					y = rand.nextInt(119) + 187;
				} while (y < 187 || y > 306);

			} else if (parteCara == 9) {// CEJAS

				do {
					x = rand.nextInt(252) + 85;
				} while (x < 85 || x > 337);

				do {
					y = rand.nextInt(7) + 189;
				} while (y < 189 || y > 196);

			}
		}

		// CHICA

		else {
			// The same 11-value draw for the other face, but here 7 and 9 both map to the nose, so
			// it gets 2 in 11 spawns, and there is no eyebrow region.
			int parteCara = rand.nextInt(11);

			if (parteCara == 0 || parteCara == 4 || parteCara == 8
					|| parteCara == 10) {// MEJILLAS
				do {
					x = rand.nextInt(335) + 37;

				} while (x < 37 || x > 372);

				do {
					y = rand.nextInt(180) + 410;
				} while (y < 410 || y > 590);

			} else if (parteCara == 1) {// OREJA IZQ

				do {
					x = rand.nextInt(53) + 83;

				} while (x < 83 || x > 136);

				do {
					y = rand.nextInt(21) + 623;
				} while (y < 623 || y > 644);

			} else if (parteCara == 2) {// OREJA DER

				do {
					x = rand.nextInt(55) + 295;
				} while (x < 295 || x > 350);

				do {
					y = rand.nextInt(18) + 622;
				} while (y < 622 || y > 640);

			} else if (parteCara == 3) {// BARBILLA

				do {
					x = rand.nextInt(150) + 135;
				} while (x < 135 || x > 285);

				do {
					y = rand.nextInt(4) + 671;
				} while (y < 671 || y > 676);

			} else if (parteCara == 5) {// OJO IZQ

				do {
					x = rand.nextInt(123) + 45;
				} while (x < 45 || x > 168);

				do {
					y = rand.nextInt(27) + 350;
				} while (y < 350 || y > 377);

			} else if (parteCara == 6) {// OJO DER

				do {
					x = rand.nextInt(126) + 260;
				} while (x < 260 || x > 386);

				do {
					y = rand.nextInt(35) + 348;
				} while (y < 348 || y > 383);

			} else if (parteCara == 7 || parteCara == 9) {// NARIZ

				do {
					x = rand.nextInt(79) + 179;
				} while (x < 179 || x > 258);

				do {
					y = rand.nextInt(84) + 248;
				} while (y < 248 || y > 332);

			}
		}
		// GENERAMOS NUM QUE DETERMINA SI SERA UN GRANO VERDE, ROJO O BESO
		int eleccion = rand.nextInt(10);

		// GRANO ROJO
		if (eleccion >= 4) {
			// eleccion 4 to 9 gives a red pimple (6 in 10), 1 to 3 a green one (3 in 10) and 0 a
			// kiss (1 in 10). Each is a 50 by 50 sprite placed at (x, y) with its own anonymous
			// touch handler.
			this.granoRojo = new AnimatedSprite(x, y, 50, 50, granoRojoRegion,
					this.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					// Acts on release only; down and move events are consumed but change nothing.
					if (pSceneTouchEvent.isActionUp()) {
						// sonido al reventar
						musicGranoRojo.play();
						this.setAlpha(0);
						// Hides, unregisters and detaches the pimple; the listaGranos lookup
						// resolves to this same sprite, which was added to the list when it
						// spawned.
						Nivel9Activity.this.escenaNivel1
								.unregisterTouchArea(Nivel9Activity.this.listaGranos
										.get(Nivel9Activity.this.listaGranos
												.indexOf(this)));
						Nivel9Activity.this.escenaNivel1
								.detachChild(Nivel9Activity.this.listaGranos
										.get(Nivel9Activity.this.listaGranos
												.indexOf(this)));
						//PUS	
						pusNormal = new AnimatedSprite(
								listaGranos.get(Nivel9Activity.this.listaGranos
										.indexOf(this)).getX(),
								listaGranos.get(Nivel9Activity.this.listaGranos
										.indexOf(this)).getY(), 50, 50,
								pusNormalRegion, getVertexBufferObjectManager());
						// The pus sprite takes the popped pimple's position and plays its 9 frames
						// once at 100 ms each, about 0.9 seconds; nothing detaches it afterwards.
						Nivel9Activity.this.escenaNivel1.attachChild(pusNormal);
						pusNormal.animate(100, false);
						
						// Sumar 3
						if (Nivel9Activity.this.puntuacion + 3 >= Nivel9Activity.this.puntuacionMaxima) {
							// Adds 3 with a clamp: at 230, 230 + 3 = 233 reaches 232, so the score
							// is set to 232 and the win screen is shown; at 200 it simply becomes
							// 203.
							Nivel9Activity.this.puntuacion = Nivel9Activity.this.puntuacionMaxima;

							// Mostrar pantalla de Win
							Nivel9Activity.this.mostrarPantallaWin();
						} else {
							Nivel9Activity.this.puntuacion = Nivel9Activity.this.puntuacion + 3;
						}
						// Resizing after both branches keeps the bar width equal to the score,
						// including the clamped 232.
						Nivel9Activity.this.barraVerde
								.setWidth(puntuacion);
					}
					// Returning true consumes every touch on this area, not only releases.
					return true;
				}
			};
			// Attacheo y touch areas
			this.escenaNivel1.attachChild(granoRojo);
			// Registering the touch area is what makes onAreaTouched fire; attaching alone only
			// draws the sprite.
			this.escenaNivel1.registerTouchArea(granoRojo);

			// Añadir a la lista de granos y animar
			this.listaGranos.add(granoRojo);
			// Plays the 15 frames once at 100 ms each, about 1.5 seconds, and stays on the last
			// frame.
			granoRojo.animate(100, false);

			// Timer que resta puntos cada segundo mientras el grano siga en la escena
			granoRojoTimer = new TimerHandler(1, true,
					new ITimerCallback() {
						// Fires every second. Example: at score 1, 1 - 1 = 0 meets the <= 0 test,
						// so the score becomes 0 and the lose screen is shown; at 10 it becomes 9.
						@Override
						public void onTimePassed(
								final TimerHandler pTimerHandler) {
							// Quitar 1
							if (Nivel9Activity.this.puntuacion - 1 <= 0) {
								Nivel9Activity.this.puntuacion = 0;

								// Mostrar Pantalla LOSE
								Nivel9Activity.this.mostrarPantallaLose();
							} else {
								Nivel9Activity.this.puntuacion = Nivel9Activity.this.puntuacion - 1;
							}

							Nivel9Activity.this.barraVerde
									.setWidth(puntuacion);
						}
					});

			// Registered on the sprite rather than the engine, so the sprite's own updates drive
			// it and each pimple has a drain of its own.
			granoRojo.registerUpdateHandler(granoRojoTimer);
		}

		// GRANO VERDE
		else if (eleccion > 0 && eleccion < 4) {
			// Green pimples work like red ones but with a bigger reward and a faster drain: +5 on
			// release, -2 per second.
			this.granoVerde = new AnimatedSprite(x, y, 50, 50, granoVerdeRegion,
					this.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp()) {
						// sonido al reventar
						musicGranoVerde.play();
						this.setAlpha(0);
						Nivel9Activity.this.escenaNivel1
								.unregisterTouchArea(Nivel9Activity.this.listaGranos
										.get(Nivel9Activity.this.listaGranos
												.indexOf(this)));
						Nivel9Activity.this.escenaNivel1
								.detachChild(Nivel9Activity.this.listaGranos
										.get(Nivel9Activity.this.listaGranos
												.indexOf(this)));
						//PUS	
						pusBestia = new AnimatedSprite(
								listaGranos.get(Nivel9Activity.this.listaGranos
										.indexOf(this)).getX(),
								listaGranos.get(Nivel9Activity.this.listaGranos
										.indexOf(this)).getY(), 50, 50,
								pusBestiaRegion, getVertexBufferObjectManager());
						Nivel9Activity.this.escenaNivel1.attachChild(pusBestia);
						pusBestia.animate(100, false);
						
						// Sumar 5
						if (Nivel9Activity.this.puntuacion + 5 >= Nivel9Activity.this.puntuacionMaxima) {
							Nivel9Activity.this.puntuacion = Nivel9Activity.this.puntuacionMaxima;

							// Mostrar pantalla de Win
							Nivel9Activity.this.mostrarPantallaWin();
						} else {
							// Same clamp as red: at 228, 228 + 5 = 233 reaches 232 and triggers
							// the win, and 227 reaches it exactly; at 226 or below the 5 is simply
							// added.
							Nivel9Activity.this.puntuacion = Nivel9Activity.this.puntuacion + 5;
						}
						Nivel9Activity.this.barraVerde
								.setWidth(puntuacion);
					}
					return true;
				}
			};

			// Attacheo y touch areas
			this.escenaNivel1.attachChild(granoVerde);
			this.escenaNivel1.registerTouchArea(granoVerde);

			// Añadir a la lista de granos y animar
			this.listaGranos.add(granoVerde);
			granoVerde.animate(100, false);

			// Timer que resta puntos cada segundo mientras el grano siga en la escena
			granoVerdeTimer = new TimerHandler(1, true,
					new ITimerCallback() {
						// Drains 2 per second; at 2, 2 - 2 = 0 already triggers the lose screen,
						// and so does 1.
						@Override
						public void onTimePassed(
								final TimerHandler pTimerHandler) {
							// Quitar 2
							if (Nivel9Activity.this.puntuacion - 2 <= 0) {
								Nivel9Activity.this.puntuacion = 0;

								// Mostrar Pantalla LOSE
								Nivel9Activity.this.mostrarPantallaLose();
							} else {
								Nivel9Activity.this.puntuacion = Nivel9Activity.this.puntuacion - 2;
							}

							Nivel9Activity.this.barraVerde
									.setWidth(puntuacion);
						}
					});

			granoVerde.registerUpdateHandler(granoVerdeTimer);
		}
		
		else{
			//Realizar un switch para generar tantos besos como queramos
			
			switch(numBesoCreado){
			// numBesoCreado picks one of five fixed fields, beso1 to beso5, and the cases differ
			// only in which field they fill. Once the counter passes 4, no case matches and this
			// branch spawns nothing.
			case 0: 
				beso1 = new AnimatedSprite(x, y,
						50, 50, besoRegion,
						this.getVertexBufferObjectManager()) {
					@Override
					public boolean onAreaTouched(
							final TouchEvent pSceneTouchEvent,
							final float pTouchAreaLocalX,
							final float pTouchAreaLocalY) {
						// Releasing on a kiss is punished: the kiss is hidden, unregistered and
						// detached, and 60 points are taken off.
						if (pSceneTouchEvent.isActionUp()) {
							this.setAlpha(0);
							Nivel9Activity.this.escenaNivel1
									.unregisterTouchArea(Nivel9Activity.this.beso1);
							Nivel9Activity.this.escenaNivel1
									.detachChild(Nivel9Activity.this.beso1);
							// Quitar 60, dañina
							if (Nivel9Activity.this.puntuacion - 60 <= 0) {
								// Example: at 60, 60 - 60 = 0 meets the <= 0 test and ends the
								// game; at 90 the score drops to 30.
								Nivel9Activity.this.puntuacion = 0;

								// Mostrar Pantalla LOSE
								Nivel9Activity.this.mostrarPantallaLose();
							} else {
								Nivel9Activity.this.puntuacion = Nivel9Activity.this.puntuacion - 60;
							}
							Nivel9Activity.this.barraVerde
									.setWidth(puntuacion);
						}
						return true;
					}
				};

				// Attacheo y touch areas
							
				this.escenaNivel1.attachChild(beso1);
				this.escenaNivel1.registerTouchArea(beso1);
							
				beso1.animate(100, false);
				// The kiss sound plays when the kiss appears, not when it is touched.
				musicBeso.play();
							
				// Repeating 3-second timer: when it fires it freezes the animation, removes the
				// touch area and makes the kiss invisible, so a kiss left alone costs nothing; the
				// sprite itself stays attached.
				besoTimer = new TimerHandler(3, true, 
						new ITimerCallback() {
							@Override
							public void onTimePassed(
									final TimerHandler pTimerHandler) {
								beso1.stopAnimation();
								Nivel9Activity.this.escenaNivel1.unregisterTouchArea(beso1);
								beso1.setAlpha(0);
								// Realizar toda accion despues de los 3 segundos
							}
							});
							beso1.registerUpdateHandler(besoTimer);

							break;
			// Same as case 0, stored in beso2; cases 2, 3 and 4 repeat the pattern for beso3,
			// beso4 and beso5.
			case 1: 
				beso2 = new AnimatedSprite(x, y,
						50, 50, besoRegion,
						this.getVertexBufferObjectManager()) {
					@Override
					public boolean onAreaTouched(
							final TouchEvent pSceneTouchEvent,
							final float pTouchAreaLocalX,
							final float pTouchAreaLocalY) {
						if (pSceneTouchEvent.isActionUp()) {
							this.setAlpha(0);
							Nivel9Activity.this.escenaNivel1
									.unregisterTouchArea(Nivel9Activity.this.beso2);
							Nivel9Activity.this.escenaNivel1
									.detachChild(Nivel9Activity.this.beso2);
							// Quitar 60, dañina
							if (Nivel9Activity.this.puntuacion - 60 <= 0) {
								Nivel9Activity.this.puntuacion = 0;

								// Mostrar Pantalla LOSE
								Nivel9Activity.this.mostrarPantallaLose();
							} else {
								Nivel9Activity.this.puntuacion = Nivel9Activity.this.puntuacion - 60;
							}
							Nivel9Activity.this.barraVerde
									.setWidth(puntuacion);
						}
						return true;
					}
				};
						
				// Attacheo y touch areas
								
				this.escenaNivel1.attachChild(beso2);
				this.escenaNivel1.registerTouchArea(beso2);
								
				beso2.animate(100, false);
				musicBeso.play();
								
				besoTimer = new TimerHandler(3, true, 
						new ITimerCallback() {
							@Override
							public void onTimePassed(
									final TimerHandler pTimerHandler) {
								beso2.stopAnimation();
								Nivel9Activity.this.escenaNivel1.unregisterTouchArea(beso2);
								beso2.setAlpha(0);
								// Realizar toda accion despues de los 3 segundos
							}
							});
								beso2.registerUpdateHandler(besoTimer);
							
			break;
							
			case 2: 
								beso3 = new AnimatedSprite(x, y,
										50, 50, besoRegion,
										this.getVertexBufferObjectManager()) {
									@Override
									public boolean onAreaTouched(
											final TouchEvent pSceneTouchEvent,
											final float pTouchAreaLocalX,
											final float pTouchAreaLocalY) {
										if (pSceneTouchEvent.isActionUp()) {
											this.setAlpha(0);
											Nivel9Activity.this.escenaNivel1
													.unregisterTouchArea(Nivel9Activity.this.beso3);
											Nivel9Activity.this.escenaNivel1
													.detachChild(Nivel9Activity.this.beso3);
											// Quitar 60, dañina
											if (Nivel9Activity.this.puntuacion - 60 <= 0) {
												Nivel9Activity.this.puntuacion = 0;

												// Mostrar Pantalla LOSE
												Nivel9Activity.this.mostrarPantallaLose();
											} else {
												Nivel9Activity.this.puntuacion = Nivel9Activity.this.puntuacion - 60;
											}
											Nivel9Activity.this.barraVerde
													.setWidth(puntuacion);
										}
										return true;
									}
								};
										
								// Attacheo y touch areas
												
								this.escenaNivel1.attachChild(beso3);
								this.escenaNivel1.registerTouchArea(beso3);
												
								beso3.animate(100, false);
								musicBeso.play();
												
								besoTimer = new TimerHandler(3, true, 
										new ITimerCallback() {
											@Override
											public void onTimePassed(
													final TimerHandler pTimerHandler) {
												beso3.stopAnimation();
												Nivel9Activity.this.escenaNivel1.unregisterTouchArea(beso3);
												beso3.setAlpha(0);
												// Realizar toda accion despues de los 3 segundos
											}
											});
												beso3.registerUpdateHandler(besoTimer);
									break;
									case 3: 
										beso4 = new AnimatedSprite(x, y,
												50, 50, besoRegion,
												this.getVertexBufferObjectManager()) {
											@Override
											public boolean onAreaTouched(
													final TouchEvent pSceneTouchEvent,
													final float pTouchAreaLocalX,
													final float pTouchAreaLocalY) {
												if (pSceneTouchEvent.isActionUp()) {
													this.setAlpha(0);
													Nivel9Activity.this.escenaNivel1
															.unregisterTouchArea(Nivel9Activity.this.beso4);
													Nivel9Activity.this.escenaNivel1
															.detachChild(Nivel9Activity.this.beso4);
													// Quitar 60, dañina
													if (Nivel9Activity.this.puntuacion - 60 <= 0) {
														Nivel9Activity.this.puntuacion = 0;

														// Mostrar Pantalla LOSE
														Nivel9Activity.this.mostrarPantallaLose();
													} else {
														Nivel9Activity.this.puntuacion = Nivel9Activity.this.puntuacion - 60;
													}
													Nivel9Activity.this.barraVerde
															.setWidth(puntuacion);
												}
												return true;
											}
										};
												
										// Attacheo y touch areas
														
										this.escenaNivel1.attachChild(beso4);
										this.escenaNivel1.registerTouchArea(beso4);
														
										beso4.animate(100, false);
										musicBeso.play();
														
										besoTimer = new TimerHandler(3, true, 
												new ITimerCallback() {
													@Override
													public void onTimePassed(
															final TimerHandler pTimerHandler) {
														beso4.stopAnimation();
														Nivel9Activity.this.escenaNivel1.unregisterTouchArea(beso4);
														beso4.setAlpha(0);
														// Realizar toda accion despues de los 3 segundos
													}
													});
														beso4.registerUpdateHandler(besoTimer);
											break;
											// Fifth and last kiss slot; later kiss draws fall
											// through the switch without a match.
											case 4: 
												beso5 = new AnimatedSprite(x, y,
														50, 50, besoRegion,
														this.getVertexBufferObjectManager()) {
													@Override
													public boolean onAreaTouched(
															final TouchEvent pSceneTouchEvent,
															final float pTouchAreaLocalX,
															final float pTouchAreaLocalY) {
														if (pSceneTouchEvent.isActionUp()) {
															this.setAlpha(0);
															Nivel9Activity.this.escenaNivel1
																	.unregisterTouchArea(Nivel9Activity.this.beso5);
															Nivel9Activity.this.escenaNivel1
																	.detachChild(Nivel9Activity.this.beso5);
															// Quitar 60, dañina
															if (Nivel9Activity.this.puntuacion - 60 <= 0) {
																Nivel9Activity.this.puntuacion = 0;

																// Mostrar Pantalla LOSE
																Nivel9Activity.this.mostrarPantallaLose();
															} else {
																Nivel9Activity.this.puntuacion = Nivel9Activity.this.puntuacion - 60;
															}
															Nivel9Activity.this.barraVerde
																	.setWidth(puntuacion);
														}
														return true;
													}
												};
														
												// Attacheo y touch areas
																
												this.escenaNivel1.attachChild(beso5);
												this.escenaNivel1.registerTouchArea(beso5);
																
												beso5.animate(100, false);
												musicBeso.play();
																
												besoTimer = new TimerHandler(3, true, 
														new ITimerCallback() {
															@Override
															public void onTimePassed(
																	final TimerHandler pTimerHandler) {
																beso5.stopAnimation();
																Nivel9Activity.this.escenaNivel1.unregisterTouchArea(beso5);
																beso5.setAlpha(0);
																// Realizar toda accion despues de los 3 segundos
															}
															});
																beso5.registerUpdateHandler(besoTimer);
							 break;
			}
			
			// Goes up on every kiss draw, including draws where no case matched, so it counts
			// draws rather than kisses shown.
			numBesoCreado++;	

		}
	}

	/**
	 * Creates the engine-wide spawn timer and registers it; onCreateScene calls this once.
	 */
	public void crearTimeHandler() {

		// The first spawn waits 1.5 seconds; after that each firing calls crearGrano and then
		// re-arms the timer.
		timer = new TimerHandler(1.5f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// Generar grano
				Nivel9Activity.this.crearGrano();

				// Randomizar cada cuantos segundos generara nuevos granos
				Random rand = new Random();
				// The next wait is a random fraction of 0.8 seconds: a nextFloat() of 0.5 gives
				// 0.4 s, and values near 0 give almost back-to-back spawns, so after the first
				// spawn the gap averages about 0.4 s.
				Nivel9Activity.this.timer
						.setTimerSeconds(rand.nextFloat() * 0.80f);
			}
		});

		// Registered on the engine, not the scene, so it keeps firing until mostrarPantallaWin or
		// mostrarPantallaLose unregisters it.
		this.getEngine().registerUpdateHandler(timer);
	}

	/**
	 * Records the level as completed, plays the win sound and switches to a full-face win scene
	 * whose touch leads back to LevelActivity.
	 */
	public void mostrarPantallaWin() {
		// NIVEL COMPLETADO

		// Variables de disco
		SharedPreferences preferencias = getSharedPreferences("NIVELES", 0);
		// The "NIVELES" preferences keep the highest unlocked level separately for each face
		// choice.
		SharedPreferences.Editor editor = preferencias.edit();

		// Cargar par√°metro chico
		boolean chico = this.getIntent().getExtras().getBoolean("chico");

		// Desbloquear el siguiente nivel
		if (chico) {
			// A missing key reads as -1, so a first win always stores 10, while a stored value of
			// 10 or more is left alone and a replay never lowers progress.
			int maximaPantalla = preferencias.getInt(
					"pantallaMaximaChico", -1);

			if (maximaPantalla < 10) {
				editor.putInt("pantallaMaximaChico", 10);
			}

		} else {
			int maximaPantalla = preferencias.getInt("pantallaMaximaChica",
					-1);

			if (maximaPantalla < 10) {
				editor.putInt("pantallaMaximaChica", 10);
			}
		}

		// commit() writes synchronously, so the unlock is on disk before the scene changes.
		editor.commit();

		// Sonido Win
		musicWin.play();

		// Generar escena win
		this.escenaFinal = new Scene();

		Sprite caraWin = new Sprite(0, 0, this.winRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Reacts on press, unlike the pimples, which react on release. It passes "chico"
				// on so LevelActivity shows the same face, then finishes this activity.
				if (pSceneTouchEvent.isActionDown()) {
					// Cambiar de pantalla
					Intent menu = new Intent(Nivel9Activity.this,
							LevelActivity.class);

					menu.putExtra("chico", Nivel9Activity.this
							.getIntent().getExtras().getBoolean("chico"));
					startActivity(menu);
					Nivel9Activity.this.finish();
				}
				return true;
			}
		};
		caraWin.setWidth(CAMERA_WIDTH);
		// 738 units high like the play background, so the bottom 62 units stay uncovered here too.
		caraWin.setHeight(738);
		this.escenaFinal.registerTouchArea(caraWin);

		// Parar la generacion de granos
		this.getEngine().unregisterUpdateHandler(timer);

		// Attacheo la cara del chico/chica
		this.escenaFinal.attachChild(caraWin);

		// From here on only escenaFinal gets touches; the background music is not stopped.
		this.getEngine().setScene(this.escenaFinal);
	}

	/**
	 * Same flow as mostrarPantallaWin without the preferences: lose sound, stop spawning, then a
	 * touchable full-face lose scene that leads back to LevelActivity.
	 */
	public void mostrarPantallaLose() {
		// GAME OVER

		// Sonido Lose
		musicLose.play();

		// Generar escena lose
		this.escenaFinal = new Scene();

		// Pressing the lose image reopens LevelActivity with the same "chico" value and finishes
		// this activity.
		Sprite caraLose = new Sprite(0, 0, this.loseRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					// Cambiar de pantalla
					Intent menu = new Intent(Nivel9Activity.this,
							LevelActivity.class);

					menu.putExtra("chico", Nivel9Activity.this
							.getIntent().getExtras().getBoolean("chico"));
					startActivity(menu);
					Nivel9Activity.this.finish();
				}
				return true;
			}
		};
		caraLose.setWidth(CAMERA_WIDTH);
		caraLose.setHeight(738);
		this.escenaFinal.registerTouchArea(caraLose);

		// Parar la generacion de granos
		this.getEngine().unregisterUpdateHandler(timer);

		// Attacheo la cara del chico/chica
		this.escenaFinal.attachChild(caraLose);

		this.getEngine().setScene(this.escenaFinal);
	}
	
	/**
	 * Builds the content view here so an ad banner can be layered over the game: starts the ad
	 * SDK, begins loading an ad and puts the render surface and a banner in one FrameLayout.
	 */
	@Override
	protected void onSetContentView() {
		// STarApp
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID","YOUR_APP_ID");
		startAppAd = new StartAppAd(this);
		startAppAd.loadAd();
		
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
		// super is not called, so the render surface is created here and given the engine as its
		// renderer.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(mEngine, this);
		
		frameLayout.addView(this.mRenderSurfaceView, SelectActivity.createSurfaceViewLayoutParams());
		
		Banner3D startAppBanner = new Banner3D(this);
		// Added after the render surface, so the banner is drawn on top of it at the bottom
		// centre.
		frameLayout.addView(startAppBanner, adViewLayoutParams);
	    
		this.setContentView(frameLayout, frameLayoutLayoutParams);
		}
	
	/**
	 * Starts the background track again on each resume; the null check covers a resume before
	 * onCreateResources has created it, or after its file failed to load.
	 */
	@Override
	public void onResume()
	{
		// Resumir musica
		if(musicaFondo != null){
			musicaFondo.play();
		}
		super.onResume();
		startAppAd.onResume();
	}
	
	
	/**
	 * Pauses rather than stops the track, so onResume continues it from where it was.
	 */
	@Override
	public void onPause()
	{
		// Pausar musica
		if(musicaFondo != null){
			musicaFondo.pause();
		}
		super.onPause();
		startAppAd.onPause();
	}

	/**
	 * Pauses the music, lets the ad SDK handle back, finishes this activity and then still runs
	 * the default back handling.
	 */
	@Override
	public void onBackPressed() {
		// Parar la musica
		if(musicaFondo != null){
			musicaFondo.pause();
		}
		
		// StarAPP
		startAppAd.onBackPressed();
		// Destruir Activity
		this.finish();
		super.onBackPressed();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports the activity start to Google Analytics through EasyTracker, after the platform's
		// own onStart.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Reports the matching stop to EasyTracker, after the platform's own onStop.
		EasyTracker.getInstance(this).activityStop(this);
	}
}
