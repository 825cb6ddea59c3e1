/*
 * An AndEngine game level in which random pimples and kisses appear on a face and the player taps
 * them to keep a life bar filled. The engine calls onCreateEngineOptions, onCreateResources,
 * onCreateScene and onPopulateScene in that order. Resources are chosen by the boolean "chico"
 * intent extra, and onCreateScene needs musicaFondo already loaded before it plays it. A repeating
 * engine timer calls crearGrano, which places a sprite whose touch handler and own timer change
 * the shared score puntuacion. The green bar's width always mirrors puntuacion. Reaching 232 calls
 * mostrarPantallaWin and reaching 0 calls mostrarPantallaLose; each replaces the scene with an end
 * screen that returns to LevelActivity.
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

public class Nivel10Activity extends BaseGameActivity{

	/**
	 * Camera size in pixels for a fixed portrait layout; CAMERA_WIDTH also sizes the end-screen
	 * sprites.
	 */
	private final int CAMERA_WIDTH = 480;
	private final int CAMERA_HEIGHT = 800;

	// VARIABLES
	private Scene escenaNivel1, escenaFinal;
	private Camera mCamera;
	private BitmapTextureAtlas atlasFondo, atlasBarras, atlasGranos, atlasPusBeso;
	private ITextureRegion fondoRegion, verdeRegion, rojoRegion, bordeRegion;
	private TiledTextureRegion granoRojoRegion, granoVerdeRegion, besoRegion, pusNormalRegion, pusBestiaRegion;
	private ITextureRegion winRegion, loseRegion;
	public AnimatedSprite granoRojo, granoVerde, beso, pusNormal, pusBestia;
	private AnimatedSprite beso1, beso2, beso3, beso4, beso5, beso6;
	private TimerHandler timer, granoRojoTimer, granoVerdeTimer, besoTimer;
	/**
	 * Every pimple sprite ever created is added here and none is removed, so a tapped pimple can
	 * still look itself up to read its position.
	 */
	public List<Sprite> listaGranos = new ArrayList<Sprite>();
	public List<Sprite> listaPus = new ArrayList<Sprite>();
	/**
	 * Counts kisses created so far and selects which of beso1..beso6 the next kiss goes into;
	 * values of 6 and above create nothing.
	 */
	int numBesoCreado = 0;
	private Sprite barraRoja, barraVerde;
	/**
	 * The score is also the green bar width in pixels, kept within 0..puntuacionMaxima; 232 equals
	 * the red bar width, so a full green bar means a win.
	 */
	private int puntuacion = 30;
	private int puntuacionMaxima = 232;
	/**
	 * Set from the intent in onCreateResources; it picks the image set and the face regions used
	 * by crearGrano.
	 */
	private boolean chico;
	private Music musicWin, musicLose, musicBeso, musicGranoRojo, musicGranoVerde, musicaFondo;
	private StartAppAd startAppAd;

		
	@Override
	public EngineOptions onCreateEngineOptions() {		
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first argument requests full screen; FillResolutionPolicy stretches the 480x800
		// camera to fill the display.
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), mCamera);	
		// Music must be enabled here because onCreateResources creates every sound through the
		// music manager.
		engineOptions.getAudioOptions().setNeedsMusic(true);
		return engineOptions;
	}

	
	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {		
		// Assumes the launching intent carries extras; a missing "chico" key reads as false and
		// selects the female assets.
		chico = getIntent().getExtras().getBoolean("chico");

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/pantallaJuego/");
		if (chico == true){
			// The 1024x1024 atlas holds the background at (0,0) and the win and lose images
			// stacked at x=600, at y=0 and y=511.
			atlasFondo = new BitmapTextureAtlas(getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
			fondoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "fondoCHICO.jpg",0, 0);
			winRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "chicoWIN.jpg", 600, 0);
			loseRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "chicoLOSE.jpg", 600,511);
		}else{
			atlasFondo = new BitmapTextureAtlas(getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
			fondoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "fondoCHICA.jpg",0, 0);
			winRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "chicaWIN.jpg", 600, 0);
			loseRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "chicaLOSE.jpg",600, 511);
		};

		// The three bar images are stacked vertically in a 256x128 atlas at y offsets 0, 43 and
		// 86.
		atlasBarras = new BitmapTextureAtlas(getTextureManager(), 256, 128,TextureOptions.DEFAULT);
		verdeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBarras, this, "barraVERDE.png",0, 0);
		rojoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBarras, this, "barraROJO.png",0, 43);
		bordeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBarras, this, "marcoBARRA.png",0, 86);
		
		atlasGranos = new BitmapTextureAtlas(getTextureManager(), 1024, 256,TextureOptions.DEFAULT);
		// Each pimple sheet is cut into 5 columns by 3 rows, giving 15 frames; the second sheet
		// starts at x=510 in the same atlas.
		granoRojoRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasGranos, this,"granosecuencia.png", 0, 0, 5, 3);
		granoVerdeRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasGranos, this,"granosecuencia2.png", 510, 0, 5, 3);

		atlasPusBeso = new BitmapTextureAtlas(getTextureManager(), 1024, 256,TextureOptions.DEFAULT);
		// Both pus sheets have 3x3 = 9 frames and the kiss sheet has 3x2 = 6 frames, placed side
		// by side at x = 0, 300 and 600.
		pusBestiaRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasPusBeso, this,"pus1secuencia.png", 0, 0, 3, 3);
		pusNormalRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasPusBeso, this,"pus2secuencia.png", 300, 0, 3, 3);
		besoRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasPusBeso, this,"secuenciabeso.png", 600, 0, 3, 2);
		
		// Atlases must be loaded to the GPU before any sprite that uses their regions is drawn.
		atlasFondo.load();
		atlasBarras.load();
		atlasGranos.load();
		atlasPusBeso.load();
		
		// MUSICA
		MusicFactory.setAssetBasePath("gfx/sonidos/");
		
		// An IOException is logged and loading carries on to the finished callback, so later
		// sounds in this block are not created after a failure.
		try {
			musicGranoRojo = MusicFactory.createMusicFromAsset(this.getMusicManager(), this,"chof2.ogg");
			musicGranoVerde = MusicFactory.createMusicFromAsset(this.getMusicManager(), this,"chof1.ogg");			
			musicWin = MusicFactory.createMusicFromAsset(this.getMusicManager(), this,"levelcompleted.ogg");
			musicLose = MusicFactory.createMusicFromAsset(this.getMusicManager(), this,"gameover.ogg");
			musicBeso = MusicFactory.createMusicFromAsset(this.getMusicManager(), this,"kiss.ogg");
			musicaFondo = MusicFactory.createMusicFromAsset(this.getMusicManager(), this,"granatackost.ogg");
			musicaFondo.setLooping(true);			
		} catch (IOException e) {
			Debug.e(e);
		}		
		// The engine waits for this callback before calling onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}


	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {

		//FPSLogger			
		mEngine.registerUpdateHandler(new FPSLogger());

		// CREACION DE LA ESCENA FONDO
		escenaNivel1 = new Scene();
		musicaFondo.play();
		// CREACION DEL FONDO DE PANTALLA
		final Sprite fondo = new Sprite(0, 0, fondoRegion, getVertexBufferObjectManager());
		final float x = 0;
		final float y = 0; 
		// The background is stretched to the camera width and to 800 - 62 = 738 pixels tall; the
		// end screens use the same 738 height.
		fondo.setWidth(mCamera.getWidth());
		fondo.setHeight(mCamera.getHeight()-62f);
		fondo.setX(x);
		fondo.setY(y);
		// Used as a SpriteBackground, it is drawn behind every child and receives no touches.
		escenaNivel1.setBackground(new SpriteBackground(fondo));
		
		// CREACION DE LA BARRA DE VIDA
		barraRoja = new Sprite(124f, 20f, rojoRegion, getVertexBufferObjectManager());
		barraRoja.setWidth(232f);
		barraRoja.setHeight(35f);

		barraVerde = new Sprite(124f, 20f, verdeRegion, getVertexBufferObjectManager());
		barraVerde.setWidth(puntuacion);
		barraVerde.setHeight(35f);
		
		// The 240-wide frame at x=120 overlaps the 232-wide bars by 4 pixels on each side;
		// attaching red, then green, then frame draws them in that order.
		final Sprite marcoBarra = new Sprite(120f, 20f, bordeRegion, getVertexBufferObjectManager());
		marcoBarra.setWidth(240f);
		marcoBarra.setHeight(35f);

		escenaNivel1.attachChild(barraRoja);
		escenaNivel1.attachChild(barraVerde);
		escenaNivel1.attachChild(marcoBarra);
		
		// Spawning begins here, so the first pimple appears 1.5 seconds after the scene is
		// created.
		crearTimeHandler();
				
		pOnCreateSceneCallback.onCreateSceneFinished(escenaNivel1);
		

	}


	@Override
	public void onPopulateScene(Scene pScene,OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		// A one-shot one-second timer that only unregisters itself; it does not touch the scene.
		mEngine.registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {					
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {					
				mEngine.unregisterUpdateHandler(pTimerHandler);
			}
		}));					
		
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	// Metodo para crear un grano o un beso en una zona aleatoria de la cara
	public void crearGrano (){
		// Both coordinates stay 0 only if parteCara matched no branch, which cannot happen because
		// every value 0..10 is handled.
		int x = 0;
		int y = 0;
		Random rand = new Random();
		
		if (chico == true){
			// Values 0, 4, 8 and 10 share the largest region, so it is picked 4 times in 11; each
			// other value picks its own small region.
			int parteCara = rand.nextInt(11);

			if (parteCara == 0 || parteCara == 4 || parteCara == 8 || parteCara == 10 ){
				do {
					// nextInt(380)+31 gives 31..410, which always passes the guard, so every
					// do-while here runs its body exactly once; the values are the sprite's
					// top-left corner.
					x = rand.nextInt(380) + 31;
				} while (x < 31 || x > 410);				
				do {
					y = rand.nextInt(150) + 422;			
				} while (y < 422 || y > 572);
			}else if(parteCara == 1){
				do {
					x = rand.nextInt(70) + 56;
				} while (x < 56 || x > 126);				
				do {
					y = rand.nextInt(8) + 623;			
				} while (y < 623 || y > 631);
			} else if (parteCara == 2){
				do {
					x = rand.nextInt(61) + 298;
				} while (x < 298 || x > 359);					
				do {
					y = rand.nextInt(21) + 617;			
				} while (y < 617 || y > 638);
			}else if (parteCara == 3){
				do {
					x = rand.nextInt(159) + 126;
				} while (x < 126 || x > 285);					
				do {
					y = rand.nextInt(7) + 671;			
				} while (y < 671 || y > 678);
			}else if (parteCara == 5){
				do {
					x = rand.nextInt(34) + 29;
				} while (x < 29 || x > 63);				
				do {
					y = rand.nextInt(93) + 275;			
				} while (y < 275 || y > 368);
			}else if (parteCara == 6){
				do {
					x = rand.nextInt(35) + 371;
				} while (x < 371 || x > 406);			
				do {
					y = rand.nextInt(110) + 267;			
				} while (y < 267 || y > 377);
			}else if (parteCara == 7){
				do {
					x = rand.nextInt(55) + 189;
				} while (x < 189 || x > 244);						
				do {
					y = rand.nextInt(119) + 187;			
				} while (y < 187 || y > 306);
			}else if (parteCara == 9){
				do {
					x = rand.nextInt(252) + 85;
				} while (x < 85 || x > 337);		
				do {
					y = rand.nextInt(7) + 189;			
				} while (y < 189 || y > 196);
			}
		}else{
			// The female layout uses the same 11-way draw, but 7 and 9 share one region, so only
			// six distinct regions exist besides the large one.
			int parteCara = rand.nextInt(11);

			if (parteCara == 0 || parteCara == 4 || parteCara == 8 || parteCara == 10 ){
				do {
					x = rand.nextInt(335) + 37;
				} while (x < 37 || x > 372);				
				do {
					y = rand.nextInt(180) + 410;			
				} while (y < 410 || y > 590);
			}else if(parteCara == 1){
				do {
					x = rand.nextInt(53) + 83;
				} while (x < 83 || x > 136);				
				do {
					y = rand.nextInt(21) + 623;			
				} while (y < 623 || y > 644);
			} else if (parteCara == 2){
				do {
					x = rand.nextInt(55) + 295;
				} while (x < 295 || x > 350);					
				do {
					y = rand.nextInt(18) + 622;			
				} while (y < 622 || y > 640);
			}else if (parteCara == 3){
				do {
					x = rand.nextInt(150) + 135;
				} while (x < 135 || x > 285);					
				do {
					y = rand.nextInt(4) + 671;			
				} while (y < 671 || y > 676);
			}else if (parteCara == 5){
				do {
					x = rand.nextInt(123) + 45;
				} while (x < 45 || x > 168);				
				do {
					y = rand.nextInt(27) + 350;			
				} while (y < 350 || y > 377);
			}else if (parteCara == 6){
				do {
					x = rand.nextInt(126) + 260;
				} while (x < 260 || x > 386);			
				do {
					y = rand.nextInt(35) + 348;			
				} while (y < 348 || y > 383);
			}else if (parteCara == 7 || parteCara == 9){
				do {
					x = rand.nextInt(79) + 179;
				} while (x < 179 || x > 258);						
				do {
					y = rand.nextInt(84) + 248;			
				} while (y < 248 || y > 332);
			}
		}

		// eleccion is 0..9: values 4..9 give a red pimple (6 in 10), 1..3 a green pimple (3 in
		// 10), and 0 a kiss (1 in 10).
		int eleccion = rand.nextInt(10);
		
		if (eleccion >= 4){

			// Each red pimple is 50x50 and reacts only when the finger lifts, so a press without a
			// release does nothing.
			granoRojo = new AnimatedSprite(x, y, 50f, 50f, granoRojoRegion, this.getVertexBufferObjectManager())
			{
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp())
					{
						musicGranoRojo.play();
						this.setAlpha(0);
						// indexOf(this) finds this sprite in listaGranos, so the get call returns
						// the sprite itself; it then stops receiving touches and leaves the scene.
						escenaNivel1.unregisterTouchArea(listaGranos.get(listaGranos.indexOf(this)));
						escenaNivel1.detachChild(listaGranos.get(listaGranos.indexOf(this)));

						// SALE POPULA
						pusNormal = new AnimatedSprite(listaGranos.get(listaGranos.indexOf(this)).getX(), listaGranos.get(listaGranos.indexOf(this)).getY(), 50f, 50f, pusNormalRegion, this.getVertexBufferObjectManager());
						escenaNivel1.attachChild(pusNormal);
						pusNormal.animate(100, false);


						// A tap adds 3 capped at the maximum; for example, 230 + 3 = 233 is at
						// least 232, so the score is set to 232 and the win screen is shown.
						if ((puntuacion + 3) >= puntuacionMaxima){
							puntuacion = puntuacionMaxima;
							mostrarPantallaWin();
						}else{
							puntuacion = puntuacion + 3;
						};
						barraVerde.setWidth(puntuacion);
					}
					return true;
				}
			};
			escenaNivel1.attachChild(granoRojo);
			escenaNivel1.registerTouchArea(granoRojo);
			listaGranos.add(granoRojo);

			granoRojo.animate(100, false);

			// This repeating one-second timer is registered on the pimple itself, so it runs only
			// while the pimple is attached; tapping it stops the drain, and every untapped red
			// pimple costs 1 point per second.
			granoRojoTimer = new TimerHandler(1f, true, new ITimerCallback()
			{
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler)
				{
					// For example, a score of 1 gives 1 - 1 = 0, which triggers the lose screen;
					// scores never go negative.
					if ((puntuacion - 1) <= 0){
						puntuacion = 0;
						mostrarPantallaLose();
					}else{
						puntuacion = puntuacion - 1;
					};
					barraVerde.setWidth(puntuacion);
				}
			});
			granoRojo.registerUpdateHandler(granoRojoTimer);	
		}else if (eleccion > 0 && eleccion < 4){

			// A green pimple works like a red one but is worth more on a tap and drains faster
			// while it is left alone.
			granoVerde = new AnimatedSprite(x, y, 50f, 50f, granoVerdeRegion, this.getVertexBufferObjectManager())
			{
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp())
					{
						musicGranoVerde.play();
						this.setAlpha(0);
						escenaNivel1.unregisterTouchArea(listaGranos.get(listaGranos.indexOf(this)));
						escenaNivel1.detachChild(listaGranos.get(listaGranos.indexOf(this)));

						// SALE POPULA
						pusBestia = new AnimatedSprite(listaGranos.get(listaGranos.indexOf(this)).getX(), listaGranos.get(listaGranos.indexOf(this)).getY(), 50f, 50f, pusBestiaRegion, this.getVertexBufferObjectManager());
						escenaNivel1.attachChild(pusBestia);
						pusBestia.animate(100, false);

						// A tap adds 5; for example, 228 + 5 = 233 is capped to 232 and wins.
						if ((puntuacion + 5) >= puntuacionMaxima){
							puntuacion = puntuacionMaxima;
							mostrarPantallaWin();
						}else{
							puntuacion = puntuacion + 5;
						};
						barraVerde.setWidth(puntuacion);
					}
					return true;
				}
			};
			escenaNivel1.attachChild(granoVerde);
			escenaNivel1.registerTouchArea(granoVerde);	
			listaGranos.add(granoVerde);

			granoVerde.animate(100, false);

			granoVerdeTimer = new TimerHandler(1f, true, new ITimerCallback()
			{
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler)
				{	
					// Each untapped green pimple takes 3 points per second; for example, from 2, 2
					// - 3 gives -1, so the score is clamped to 0 and the game is lost.
					if ((puntuacion - 3) <= 0){
						puntuacion = 0;
						mostrarPantallaLose();
					}else{
						puntuacion = puntuacion - 3;
					};
					barraVerde.setWidth(puntuacion);
				}
			});

			granoVerde.registerUpdateHandler(granoVerdeTimer);

		}else{
			// BESO ROMPE BARRA -count

			switch (numBesoCreado){
			case 0:{
				// Tapping a kiss removes it and costs 60 points; for example, from 50, 50 - 60 is
				// 0 or less, so the score becomes 0 and the game is lost.
				beso1 = new AnimatedSprite(x, y, 50f, 50f, besoRegion, this.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
							final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
						if (pSceneTouchEvent.isActionUp())
						{								
							this.setAlpha(0);
							escenaNivel1.unregisterTouchArea(beso1);
							escenaNivel1.detachChild(beso1);

							if ((puntuacion - 60) <= 0){
								puntuacion = 0;
								mostrarPantallaLose();
							}else{
								puntuacion = puntuacion - 60;
							};
							barraVerde.setWidth(puntuacion);
						}
						return true;
					}
				};
				escenaNivel1.attachChild(beso1);
				escenaNivel1.registerTouchArea(beso1);
				beso1.animate(100, false);
				// The kiss sound plays when the kiss appears, not when it is tapped.
				musicBeso.play();
				
				// After 3 seconds the kiss stops animating, stops taking touches and turns
				// invisible but stays attached; the repeating timer then re-applies the same state
				// every 3 seconds.
				besoTimer = new TimerHandler(3f,true, new ITimerCallback()
				{
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler)
					{						
						beso1.stopAnimation();
						escenaNivel1.unregisterTouchArea(beso1);
						beso1.setAlpha(0);						
					}
				});
				beso1.registerUpdateHandler(besoTimer);

			}break;
			case 1:{
				beso2 = new AnimatedSprite(x, y, 50f, 50f, besoRegion, this.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
							final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
						if (pSceneTouchEvent.isActionUp())
						{								
							this.setAlpha(0);
							escenaNivel1.unregisterTouchArea(beso2);
							escenaNivel1.detachChild(beso2);

							if ((puntuacion - 60) <= 0){
								puntuacion = 0;
								mostrarPantallaLose();
							}else{
								puntuacion = puntuacion - 60;
							};
							barraVerde.setWidth(puntuacion);
						}
						return true;
					}
				};
				escenaNivel1.attachChild(beso2);
				escenaNivel1.registerTouchArea(beso2);
				beso2.animate(100, false);
				musicBeso.play();
				
				besoTimer = new TimerHandler(3f,true, new ITimerCallback()
				{
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler)
					{						
						beso2.stopAnimation();
						escenaNivel1.unregisterTouchArea(beso2);
						beso2.setAlpha(0);						
					}
				});
				beso2.registerUpdateHandler(besoTimer);
			}break;
			case 2:{
				beso3 = new AnimatedSprite(x, y, 50f, 50f, besoRegion, this.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
							final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
						if (pSceneTouchEvent.isActionUp())
						{								
							this.setAlpha(0);
							escenaNivel1.unregisterTouchArea(beso3);
							escenaNivel1.detachChild(beso3);

							if ((puntuacion - 60) <= 0){
								puntuacion = 0;
								mostrarPantallaLose();
							}else{
								puntuacion = puntuacion - 60;
							};
							barraVerde.setWidth(puntuacion);
						}
						return true;
					}
				};
				escenaNivel1.attachChild(beso3);
				escenaNivel1.registerTouchArea(beso3);
				beso3.animate(100, false);
				musicBeso.play();
				
				besoTimer = new TimerHandler(3f,true, new ITimerCallback()
				{
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler)
					{						
						beso3.stopAnimation();
						escenaNivel1.unregisterTouchArea(beso3);
						beso3.setAlpha(0);						
					}
				});
				beso3.registerUpdateHandler(besoTimer);

			}break;
			case 3:{
				beso4 = new AnimatedSprite(x, y, 50f, 50f, besoRegion, this.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
							final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
						if (pSceneTouchEvent.isActionUp())
						{								
							this.setAlpha(0);
							escenaNivel1.unregisterTouchArea(beso4);
							escenaNivel1.detachChild(beso4);

							if ((puntuacion - 60) <= 0){
								puntuacion = 0;
								mostrarPantallaLose();
							}else{
								puntuacion = puntuacion - 60;
							};
							barraVerde.setWidth(puntuacion);
						}
						return true;
					}
				};
				escenaNivel1.attachChild(beso4);
				escenaNivel1.registerTouchArea(beso4);
				beso4.animate(100, false);
				musicBeso.play();
				
				besoTimer = new TimerHandler(3f,true, new ITimerCallback()
				{
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler)
					{						
						beso4.stopAnimation();
						escenaNivel1.unregisterTouchArea(beso4);
						beso4.setAlpha(0);						
					}
				});
				beso4.registerUpdateHandler(besoTimer);

			}break;
			case 4:{
				beso5 = new AnimatedSprite(x, y, 50f, 50f, besoRegion, this.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
							final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
						if (pSceneTouchEvent.isActionUp())
						{								
							this.setAlpha(0);
							escenaNivel1.unregisterTouchArea(beso5);
							escenaNivel1.detachChild(beso5);

							if ((puntuacion - 60) <= 0){
								puntuacion = 0;
								mostrarPantallaLose();
							}else{
								puntuacion = puntuacion - 60;
							};
							barraVerde.setWidth(puntuacion);
						}
						return true;
					}
				};
				escenaNivel1.attachChild(beso5);
				escenaNivel1.registerTouchArea(beso5);
				beso5.animate(100, false);
				musicBeso.play();
				
				besoTimer = new TimerHandler(3f,true, new ITimerCallback()
				{
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler)
					{						
						beso5.stopAnimation();
						escenaNivel1.unregisterTouchArea(beso5);
						beso5.setAlpha(0);						
					}
				});
				beso5.registerUpdateHandler(besoTimer);

			}break;
			case 5:{
				beso6 = new AnimatedSprite(x, y, 50f, 50f, besoRegion, this.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
							final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
						if (pSceneTouchEvent.isActionUp())
						{								
							this.setAlpha(0);
							escenaNivel1.unregisterTouchArea(beso6);
							escenaNivel1.detachChild(beso6);

							if ((puntuacion - 60) <= 0){
								puntuacion = 0;
								mostrarPantallaLose();
							}else{
								puntuacion = puntuacion - 60;
							};
							barraVerde.setWidth(puntuacion);
						}
						return true;
					}
				};
				escenaNivel1.attachChild(beso6);
				escenaNivel1.registerTouchArea(beso6);
				beso6.animate(100, false);
				musicBeso.play();
				
				besoTimer = new TimerHandler(3f,true, new ITimerCallback()
				{
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler)
					{						
						beso6.stopAnimation();
						escenaNivel1.unregisterTouchArea(beso6);
						beso6.setAlpha(0);							
					}
				});
				beso6.registerUpdateHandler(besoTimer);
			}break;
			default:{
				}break;
			}
			// The counter rises even in the default branch, so at most six kisses ever appear and
			// later kiss draws spawn nothing.
			numBesoCreado++;		
		}
	}
	
	
	
	// GESTION DE TIEMPOS: PRIMER GRANO A LOS 1.5 SEGUNDOS, LUEGO CADA 0 - 0.6 SEGUNDOS
	public void crearTimeHandler(){

		// The first spawn fires after 1.5 seconds; each firing then resets the interval to
		// nextFloat()*0.6, for example 0.5 gives 0.3 seconds.
		timer = new TimerHandler(1.5f, true, new ITimerCallback()
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{								
				crearGrano();
				Random rand = new Random();
				timer.setTimerSeconds(rand.nextFloat()*0.6f);
			}
		});

		// Registered on the engine rather than on the scene, so it must be unregistered by hand
		// when the level ends.
		getEngine().registerUpdateHandler(timer);
	}

	public void mostrarPantallaWin(){
		// The "NIVELES" preferences keep the highest unlocked level separately for each gender; a
		// missing key reads as -1.
		SharedPreferences preferencias = getSharedPreferences("NIVELES",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();

		// The gender is read again from the intent rather than from the field chico; both come
		// from the same extra.
		if (getIntent().getExtras().getBoolean("chico") == true){
			// The value is only ever raised to 11, so winning never lowers a higher level the
			// player has already reached.
			if (preferencias.getInt("pantallaMaximaChico", -1) < 11){
				editor.putInt("pantallaMaximaChico",11);
			};
		}else{
			if (preferencias.getInt("pantallaMaximaChica", -1) < 11){
				editor.putInt("pantallaMaximaChica",11);
			};
		}				
		editor.commit();	
		musicWin.play();

		escenaFinal = new Scene();
		final Sprite caraWin = new Sprite(0, 0, winRegion, getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				// The end screen reacts on finger down, reopens the level menu with the same
				// gender, and finishes this activity so Back does not return to it.
				if(pSceneTouchEvent.isActionDown())
				{
					Intent menu = new Intent(Nivel10Activity.this,LevelActivity.class);
					menu.putExtra("chico", getIntent().getExtras().getBoolean("chico"));
					startActivity(menu);
					finish();
				}
				return true;
			};
		};
		caraWin.setWidth(CAMERA_WIDTH);
		// Sized like the game background: full camera width and 738 pixels tall.
		caraWin.setHeight(738);

		escenaFinal.registerTouchArea(caraWin);
		// Stopping the spawn timer prevents new pimples; the per-pimple timers stop because the
		// engine updates only the current scene, which setScene replaces.
		getEngine().unregisterUpdateHandler(timer);
		escenaFinal.attachChild(caraWin);
		getEngine().setScene(escenaFinal);

	}

	/**
	 * Unlike the win path, losing writes no progress to preferences.
	 */
	public void mostrarPantallaLose(){
		musicLose.play();
		escenaFinal = new Scene();
		final Sprite caraLose = new Sprite(0, 0, loseRegion, getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.isActionDown())
				{
					Intent menu = new Intent(Nivel10Activity.this,LevelActivity.class);
					menu.putExtra("chico", getIntent().getExtras().getBoolean("chico"));
					startActivity(menu);
					finish();
				}
				return true;
			};
		};
		caraLose.setWidth(CAMERA_WIDTH);
		caraLose.setHeight(738);

		escenaFinal.registerTouchArea(caraLose);
		getEngine().unregisterUpdateHandler(timer);
		escenaFinal.attachChild(caraLose);
		getEngine().setScene(escenaFinal);

	}
	
	/** STARTAPP BANNER
	 */
	@Override
	protected void onSetContentView() {

		// The ad SDK is initialised before any ad object is created, and an interstitial ad is
		// then preloaded.
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		// Create an Ad
		startAppAd = new StartAppAd(this);
		startAppAd.loadAd();
		 
		
		// The content view is built by hand: a FrameLayout with the game surface underneath and a
		// banner pinned to the bottom centre on top of it.
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT, Gravity.BOTTOM | Gravity.CENTER);
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);
		// The surface is assigned to the inherited mRenderSurfaceView field and given this
		// activity and its engine as renderer.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);
		
		frameLayout.addView(mRenderSurfaceView, SelectActivity.createSurfaceViewLayoutParams());
		
		//StartAppAds
		Banner3D banner = new Banner3D(this);
		frameLayout.addView(banner,adViewLayoutParams);
		
		this.setContentView(frameLayout, frameLayoutLayoutParams);	
	}
	
	@Override
	public void onResume(){
		// musicaFondo is null until onCreateResources has run, so the check covers a resume that
		// happens before loading finishes.
		if (musicaFondo != null){
			musicaFondo.play();
		}			
		super.onResume();
		// The ad object is created in onSetContentView, which runs before the first onResume.
		startAppAd.onResume();	
	};	
	
	@Override
	public void onPause(){
		// Pausing here keeps the looping background track from playing while the activity is
		// hidden.
		if (musicaFondo != null){
			musicaFondo.pause();
		}		
		super.onPause();			
		startAppAd.onPause();
	};	
	
	@Override
	public void onBackPressed(){
		// The music is paused and the ad is notified before the activity finishes and leaves the
		// level without saving any progress.
		if (musicaFondo != null){
			musicaFondo.pause();
		}		
		
		startAppAd.onBackPressed();
		finish();
	    super.onBackPressed();
	}

	/**ANALYTICS METHODS
	* @see com.google.analytics.tracking.android.EasyTracker#activityStart(Activity)
	*/
	 @Override
    public void onStart() {
        super.onStart();
        // Analytics tracking starts after the base class has handled onStart.
        EasyTracker.getInstance(this).activityStart(this);
    }
    
    /**ANALYTICS METHODS
	* @see com.google.analytics.tracking.android.EasyTracker#activityStop(Activity)
	*/   
    @Override
    public void onStop() {
      super.onStop();
      // Analytics tracking stops after the base class has handled onStop, matching the call in
      // onStart.
      EasyTracker.getInstance(this).activityStop(this);
    }
}
