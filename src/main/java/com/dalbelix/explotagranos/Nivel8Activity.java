/*
 * Runs one level of a tap game on AndEngine. Pimples appear at random spots on a boy's or girl's
 * face, and a green bar whose width is the score grows when they are popped and shrinks while they
 * stay. The engine calls onCreateEngineOptions, onCreateResources, onCreateScene and
 * onPopulateScene in turn, and onCreateScene starts a repeating timer that calls crearGrano to
 * place a red pimple, a green pimple or a kiss, each with its own touch handler and, for pimples,
 * a penalty timer. Every handler edits the shared puntuacion and barraVerde: reaching
 * puntuacionMax calls mostrarPantallaWin, which saves the unlocked level, and reaching 0 calls
 * mostrarPantallaLose. Lifecycle overrides drive background music, ads and analytics.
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
 * Holds the level state shared by all callbacks: textures loaded in onCreateResources, the game
 * scene built in onCreateScene, and the score that every touch and timer handler updates.
 */
public class Nivel8Activity extends BaseGameActivity {

	private Camera mCamera;
	
	/**
	 * Fixed 480x800 portrait design size; every sprite position and size in this class is in these
	 * units, and FillResolutionPolicy stretches them to the screen.
	 */
	private static final int CAMERA_WIDTH = 480;
	private static final int CAMERA_HEIGHT = 800;
	
	private boolean chico; //true si es chico, false si es chica
		
	private BitmapTextureAtlas fondoAtlas;
	private ITextureRegion fondoTextura;
	private ITextureRegion winTextura;
	private ITextureRegion loseTextura;
	private Scene escenaPartida;
	private Scene escenaFinal;

	private BitmapTextureAtlas barraAtlas;
	private ITextureRegion bordeTextura;
	private ITextureRegion verdeTextura;
	private ITextureRegion rojoTextura;
	private TiledTextureRegion besoTextura;

	private TimerHandler timer;
	/**
	 * Score, used directly as the green bar's width in pixels; it starts at 30 and stays in
	 * 0..puntuacionMax because every handler clamps it before writing it to the bar.
	 */
	private int puntuacion = 30;
	/**
	 * Winning score, equal to the red background bar's 232-pixel width, so a full green bar covers
	 * it exactly.
	 */
	private int puntuacionMax = 232;

	private Sprite barraVerde;
	private Sprite barraRoja;

	private BitmapTextureAtlas granoAtlas;
	
	public AnimatedSprite granoRojo;
	/**
	 * Each red and green pimple is added here when created and is not removed; the touch handlers
	 * look themselves up in it.
	 */
	public List<Sprite> listaGranos = new ArrayList<Sprite>();
	private TiledTextureRegion granoRojoTextura;
	private TimerHandler granoRojoTimer; //controlador de penalización de cada grano rojo
	
	
	public AnimatedSprite granoVerde;
	private TiledTextureRegion granoVerdeTextura;
	private TimerHandler granoVerdeTimer; //controlador de penalización de cada grano verde
	
	public AnimatedSprite pusNormal;
	public AnimatedSprite pusBestia;
	public List<Sprite> listaPus = new ArrayList<Sprite>();
	private BitmapTextureAtlas pusAtlas; 
	private TiledTextureRegion pusBestiaTextura;
	private TiledTextureRegion pusNormalTextura;
	
	public AnimatedSprite beso;
	/**
	 * One field per kiss slot; crearGrano fills them in order using numBesoCreado, so at most four
	 * kisses are ever created.
	 */
	private AnimatedSprite beso1; 
	private AnimatedSprite beso2;
	private AnimatedSprite beso3;
	private AnimatedSprite beso4;
	//numero de besos
	int numBesoCreado = 0;
	/**
	 * Shared by all kisses; each new kiss overwrites it, but each timer stays registered on its
	 * own kiss sprite.
	 */
	private TimerHandler besoTimer; //controlador del tiempo de cada beso
	
	/* Sonido */
	private Music musicGranoRojo;
	private Music musicGranoVerde;
	private Music musicWin;
	private Music musicLose;
	private Music musicBeso;
	private Music musicaFondo;


    private StartAppAd startAppAd ;

	@Override
	public EngineOptions onCreateEngineOptions() {

		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first argument asks for full screen; the orientation is locked to portrait to match
		// the 480x800 camera.
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), mCamera);
		// createMusicFromAsset in onCreateResources depends on music support being switched on
		// here.
		engineOptions.getAudioOptions().setNeedsMusic(true);
		return engineOptions;
	}

	@Override
	public void onCreateResources(
			OnCreateResourcesCallback pOnCreateResourcesCallback)
					throws Exception {


		// A missing "chico" extra reads as false, so the girl's assets are used.
		chico=this.getIntent().getExtras().getBoolean("chico"); 

		//carpeta en la que buscar todos lo útil para el juego
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/pantallaJuego/");

		// Both branches pack three images into one 1024x1024 atlas: the face at the origin, the
		// win image at x 600 and the lose image below it at y 511.
		if(chico){
			/* Cara */
			fondoAtlas= new BitmapTextureAtlas(getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
			fondoTextura = BitmapTextureAtlasTextureRegionFactory.createFromAsset(fondoAtlas, this, "fondoCHICO.jpg", 0, 0);
			winTextura = BitmapTextureAtlasTextureRegionFactory.createFromAsset(fondoAtlas, this, "chicoWIN.jpg", 600, 0);
			loseTextura = BitmapTextureAtlasTextureRegionFactory.createFromAsset(fondoAtlas, this, "chicoLOSE.jpg", 600, 511);

		}else{
			/* Cara */
			fondoAtlas= new BitmapTextureAtlas(getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
			fondoTextura = BitmapTextureAtlasTextureRegionFactory.createFromAsset(fondoAtlas, this, "fondoCHICA.jpg", 0, 0);
			winTextura = BitmapTextureAtlasTextureRegionFactory.createFromAsset(fondoAtlas, this, "chicaWIN.jpg", 600, 0);
			loseTextura = BitmapTextureAtlasTextureRegionFactory.createFromAsset(fondoAtlas, this, "chicaLOSE.jpg", 600, 511);

		}

		// The three bar images are stacked 43 pixels apart in a 256x128 atlas.
		barraAtlas= new BitmapTextureAtlas(getTextureManager(), 256, 128, TextureOptions.DEFAULT);
		verdeTextura = BitmapTextureAtlasTextureRegionFactory.createFromAsset(barraAtlas, this, "barraVERDE.png", 0, 0);
		rojoTextura = BitmapTextureAtlasTextureRegionFactory.createFromAsset(barraAtlas, this, "barraROJO.png", 0, 43);
		bordeTextura = BitmapTextureAtlasTextureRegionFactory.createFromAsset(barraAtlas, this, "marcoBARRA.png", 0, 86);

		granoAtlas= new BitmapTextureAtlas(getTextureManager(), 1024, 256, TextureOptions.DEFAULT);
		// Each pimple sheet is cut into 5 columns by 3 rows, giving 15 frames; the second sheet
		// starts at x 510 in the same atlas.
		granoRojoTextura = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(granoAtlas, this, "granosecuencia.png", 0, 0, 5, 3);
		granoVerdeTextura = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(granoAtlas, this, "granosecuencia2.png", 510, 0, 5, 3);
		
		pusAtlas= new BitmapTextureAtlas(getTextureManager(), 1024, 256, TextureOptions.DEFAULT);
		// Pus sheets are 3x3 grids of 9 frames and the kiss sheet is a 3x2 grid of 6 frames,
		// placed side by side at x 0, 300 and 600.
		pusBestiaTextura = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pusAtlas, this, "pus1secuencia.png", 0, 0, 3, 3);
		pusNormalTextura = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pusAtlas, this, "pus2secuencia.png", 300, 0, 3, 3);
		besoTextura = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pusAtlas, this, "secuenciabeso.png", 600, 0, 3, 2);
		
		// Regions only point into an atlas; loading sends each atlas to the texture manager so its
		// regions can be drawn.
		fondoAtlas.load();
		barraAtlas.load();
		granoAtlas.load();
		pusAtlas.load();

		// Sound files are read from a separate asset folder from the images.
		MusicFactory.setAssetBasePath("gfx/sonidos/");
		try {
			musicGranoRojo = MusicFactory.createMusicFromAsset(getMusicManager(), this, "chof2.ogg");
			musicGranoVerde = MusicFactory.createMusicFromAsset(getMusicManager(), this, "chof1.ogg");
			musicWin = MusicFactory.createMusicFromAsset(getMusicManager(), this, "levelcompleted.ogg");
			musicLose = MusicFactory.createMusicFromAsset(getMusicManager(), this, "gameover.ogg");
			musicBeso = MusicFactory.createMusicFromAsset(getMusicManager(), this, "kiss.ogg");
			musicaFondo = MusicFactory.createMusicFromAsset(getMusicManager(),this, "granatackost.ogg");
			// Only the background track loops; the effect sounds play once per call.
			musicaFondo.setLooping(true);

		} catch (final IOException e) {
			// A failed asset is only logged, so the music fields from the failing one onward stay
			// null.
			Debug.e(e);
		}		
		// Tells the engine the resources are ready so it goes on to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();

	}

	@Override
	public void onCreateScene(
			OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {

		// Logs the frame rate periodically while the engine runs.
		this.mEngine.registerUpdateHandler(new FPSLogger()); //fps
		escenaPartida = new Scene();
		musicaFondo.play();
		Sprite fondo;

		/* Creación de la escena */

		fondo = new Sprite(0, 0, fondoTextura, getVertexBufferObjectManager());
		fondo.setWidth(mCamera.getWidth());
		// 800 minus 62 gives 738, the same height the end screens use.
		fondo.setHeight(mCamera.getHeight()-62);
		fondo.setX(0);
		fondo.setY(0);
		escenaPartida.setBackground(new SpriteBackground((fondo)));

		barraRoja = new Sprite(124, 20, rojoTextura, getVertexBufferObjectManager());
		// The red bar always has the full 232-pixel width and marks the score's maximum.
		barraRoja.setWidth(232);
		barraRoja.setHeight(35);
		barraVerde = new Sprite(124, 20, verdeTextura, getVertexBufferObjectManager());
		barraVerde.setWidth(puntuacion);
		barraVerde.setHeight(35);
		// The frame starts 4 pixels left of the bars and is 240 wide, so it spans 120..360 around
		// the 124..356 bar area.
		Sprite marcoBarra = new Sprite(120, 20, bordeTextura, getVertexBufferObjectManager());
		marcoBarra.setWidth(240);
		marcoBarra.setHeight(35);

		// Attach order sets the drawing order: red behind, green over it, frame on top.
		escenaPartida.attachChild(barraRoja);
		escenaPartida.attachChild(barraVerde);
		escenaPartida.attachChild(marcoBarra);

		// Spawning starts only after the bars exist, because every spawned handler resizes
		// barraVerde.
		crearTimeHandler();

		pOnCreateSceneCallback.onCreateSceneFinished(this.escenaPartida);
	}

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {

		// Registers a one-shot 1-second timer whose only action is to unregister itself.
		this.mEngine.registerUpdateHandler(new TimerHandler(1.0f, new ITimerCallback() 
		{
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				Nivel8Activity.this.mEngine.unregisterUpdateHandler(pTimerHandler);

			}
		}));
		pOnPopulateSceneCallback.onPopulateSceneFinished();

	}


	//se crea cada cara
	public void crearGrano(){

		//origen de cada objeto
		int x = 0;
		int y = 0;

		// Picks a face zone, a point inside it and then the kind of object; the point is the
		// top-left corner of a 50x50 sprite.
		Random rand = new Random();

		// parteCara takes one of 11 equally likely values; 0, 4, 8 and 10 share the widest zone,
		// so it gets 4 in 11 spawns, and for the boy the final else takes 9.
		if(chico){
			//definir origen de cada sprite por la cara del chico
			int parteCara = rand.nextInt(11);

			if(parteCara == 0 || parteCara ==4 || parteCara==8 || parteCara==10 ){
				// nextInt(380)+31 gives 31..410, which already passes the while test; every
				// do-while in this method is built the same way, so each runs its body exactly
				// once.
				do {x = rand.nextInt(380) + 31; }	
				while( x < 31 || x > 410);

				do { y = rand.nextInt(150) + 422; } 
				while ( y < 422 || y > 572);


			} else if (parteCara == 1){
				do {x = rand.nextInt(70) + 56; }
				while (x < 56 || x> 126);

				do {y=rand.nextInt(8) + 623; }
				while( y<623 || y>631);
			}

			else if (parteCara ==2){
				do {x = rand.nextInt(61) + 298; } 
				while (x < 298 || x> 359);

				do {y=rand.nextInt(21) + 617; }
				while( y<617 || y>638);

			}

			else if (parteCara ==3){
				do {x = rand.nextInt(159) + 126; } 
				while (x < 126 || x> 285);

				do {y=rand.nextInt(7) + 671; } 
				while( y<671 || y>678);
			}

			else if (parteCara == 5){
				do {x = rand.nextInt(34) + 29; } 
				while (x < 29 || x > 63);

				do { y = rand.nextInt(93) + 275;}
				while ( y < 275 || y > 368);
			}

			else if (parteCara == 6){
				do {x = rand.nextInt(35) + 371; } 
				while (x < 371 || x > 406);

				do { y = rand.nextInt(110) + 267;}
				while ( y < 267 || y > 377);
			}

			else if (parteCara == 7){
				do {x = rand.nextInt(55) + 189; } 
				while (x < 189 || x > 244);

				do { y = rand.nextInt(119) + 187;} 
				while (y < 187 || y > 306);
			}
			else {
				do {x = rand.nextInt(252) + 85; } 
				while (x < 85 || x > 337);

				do { y = rand.nextInt(7) + 189; }
				while (y < 189 || y > 196);
			}   
		}    	
		else { //chica
			// For the girl, 7 and 9 share the last zone, so all 11 values have a branch.
			int parteCara = rand.nextInt(11);
			if(parteCara == 0 || parteCara ==4 || parteCara==8 || parteCara==10 ){
				do {x = rand.nextInt(335) + 37;} 
				while ( x < 37 || x > 372);

				do { y = rand.nextInt(180) + 410;} 
				while ( y < 410 || y > 590);
			} else if (parteCara == 1){
				do {x = rand.nextInt(53) + 83;}
				while (x < 83 || x> 136);

				do {y=rand.nextInt(21) + 623;} 
				while( y<623 || y>644);
			}

			else if (parteCara ==2){
				do {x = rand.nextInt(55) + 295;}
				while (x < 295 || x> 350);

				do {y=rand.nextInt(18) + 622;}
				while( y<622 || y>640);
			}

			else if (parteCara ==3){
				do {x = rand.nextInt(150) + 135;}
				while (x < 135 || x> 285);

				do {y=rand.nextInt(4) + 671;} 
				while( y<671 || y>676);
			}

			else if (parteCara == 5){
				do {x = rand.nextInt(123) + 45;}
				while (x < 45 || x > 168);

				do { y = rand.nextInt(27) + 350;}
				while ( y < 350 || y > 377);
			}

			else if (parteCara == 6){
				do {x = rand.nextInt(126) + 260;} 
				while (x < 260 || x > 386);

				do { y = rand.nextInt(35) + 348;}
				while ( y < 348 || y > 383);
			}

			else if (parteCara == 7 || parteCara == 9){
				do {x = rand.nextInt(79) + 179;} 
				while (x < 179 || x > 258);

				do { y = rand.nextInt(84) + 248;}
				while (y < 248 || y > 332);
			}
		}

		//se elige si será grano rojo, grano verde o beso
		final int eleccion = rand.nextInt(10);


		// eleccion comes from nextInt(10): 4..9 gives a red pimple (6 in 10), 1..3 a green one (3
		// in 10) and 0 a kiss (1 in 10).
		if(eleccion>=4){ //grano rojo
			granoRojo = new AnimatedSprite(x, y, 50, 50, granoRojoTextura, getVertexBufferObjectManager()){

				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){

					// Only the finger lifting counts, so a tap scores once; returning true
					// consumes every touch event on the sprite.
					if(pSceneTouchEvent.isActionUp()){

						musicGranoRojo.play();

						// Hides the sprite at once; listaGranos.get(indexOf(this)) resolves to
						// this same sprite, so the next lines unregister and detach it.
						setAlpha(0);
						escenaPartida.unregisterTouchArea(listaGranos.get(listaGranos.indexOf(this)));
						// Detaching takes the pimple out of the scene's update pass, which also
						// stops the penalty timer registered on it.
						escenaPartida.detachChild(listaGranos.get(listaGranos.indexOf(this)));
						// The pus burst is drawn at the popped pimple's position and, playing
						// once, stays on its last frame.
						pusNormal= new AnimatedSprite(listaGranos.get(listaGranos.indexOf(this)).getX(), listaGranos.get(listaGranos.indexOf(this)).getY(), 50, 50, pusNormalTextura, getVertexBufferObjectManager());
						escenaPartida.attachChild(pusNormal);
						pusNormal.animate(100,false);
						
						//actualizar estado de las barras
						if(puntuacion+3>=puntuacionMax){ 
							// A pop that reaches or passes 232 pins the score there and ends the
							// level; from 230, 230+3 = 233 >= 232, so the score becomes 232 and
							// the win screen shows.
							puntuacion=puntuacionMax;
							mostrarPantallaWin();
						}

						else
							puntuacion= puntuacion+3;

						barraVerde.setWidth(puntuacion);
					}
					return true;
				};
			};

			escenaPartida.attachChild(granoRojo);
			escenaPartida.registerTouchArea(granoRojo);
			//se guarda el grano rojo en la lista
			listaGranos.add(granoRojo);

			// Plays the 15 frames once at 100 ms each.
			granoRojo.animate(100,false);
			
			
			// resta puntuación periódicamente mientras el grano rojo siga en la escena
			granoRojoTimer = new TimerHandler(2f, true, new ITimerCallback() {
				public void onTimePassed(final TimerHandler pTimerHandler) {

					//actualizar estado de las barras
					if(puntuacion-2 <= 0){ 
						// A drop to 0 or below ends the level; a score of 2 gives 2-2 = 0, so it
						// is set to 0 and the lose screen shows.
						puntuacion=0;
						mostrarPantallaLose();
					} else
						puntuacion= puntuacion-2;	

					barraVerde.setWidth(puntuacion);
				}
			});

			// The timer is attached to the sprite rather than the engine, so it runs only while
			// the pimple stays in the scene, costing 2 points every 2 seconds.
			granoRojo.registerUpdateHandler(granoRojoTimer);


		}

		else if(eleccion > 0 && eleccion<4){ //grano verde

			// Green pimples pay more when popped (+5) but cost more while left alone (-3 every
			// second).
			granoVerde = new AnimatedSprite(x, y, 50, 50, granoVerdeTextura, getVertexBufferObjectManager()){

				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){

					if(pSceneTouchEvent.isActionUp()){

						musicGranoVerde.play();
						

						setAlpha(0);
						escenaPartida.unregisterTouchArea(listaGranos.get(listaGranos.indexOf(this)));
						escenaPartida.detachChild(listaGranos.get(listaGranos.indexOf(this)));
						// Same as the red path, but with the other pus animation.
						pusBestia= new AnimatedSprite(listaGranos.get(listaGranos.indexOf(this)).getX(), listaGranos.get(listaGranos.indexOf(this)).getY(), 50, 50, pusBestiaTextura, getVertexBufferObjectManager());
						escenaPartida.attachChild(pusBestia);
						pusBestia.animate(100,false);
						
						//actualizar estado de las barras
						if(puntuacion+5>=puntuacionMax){ 
							puntuacion=puntuacionMax;
							mostrarPantallaWin();
						}

						else
							puntuacion= puntuacion+5;

						barraVerde.setWidth(puntuacion);
					}
					return true;
				};
			};

			escenaPartida.attachChild(granoVerde);
			escenaPartida.registerTouchArea(granoVerde);
			//se guarda el grano verde en la lista
			listaGranos.add(granoVerde);

			granoVerde.animate(100,false);


			// resta puntuación periódicamente mientras el grano verde siga en la escena
			granoVerdeTimer = new TimerHandler(1f, true, new ITimerCallback() {
				public void onTimePassed(final TimerHandler pTimerHandler) {
					

					//actualizar estado de las barras
					if(puntuacion-3 <= 0){ 
						puntuacion=0;
						mostrarPantallaLose();
					} else
						puntuacion= puntuacion-3;	

					barraVerde.setWidth(puntuacion);
				}
			});

			// Attached to the sprite like the red timer, so popping the pimple ends it.
			granoVerde.registerUpdateHandler(granoVerdeTimer);


		}
		else{ //beso
			
			

			// numBesoCreado selects which of the four kiss slots to fill; from the fifth kiss pick
			// on no case matches and nothing is added, though the counter still grows.
			switch (numBesoCreado) {
			case 0:				
				// Touching a kiss costs 50 points, and at a score of 50 or less it ends the game.
				beso1 = new AnimatedSprite(x, y, 50, 50, besoTextura, getVertexBufferObjectManager()){

					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){

						if(pSceneTouchEvent.isActionUp()){
							
							setAlpha(0);
							escenaPartida.unregisterTouchArea(beso1);
							escenaPartida.detachChild(beso1);
																				
							//actualizar estado de las barras
							if(puntuacion-50 <= 0){ 
								puntuacion=0;
								mostrarPantallaLose();
							} else
								puntuacion= puntuacion-50;	

							barraVerde.setWidth(puntuacion);
						}
						return true;
					};
				};

				escenaPartida.attachChild(beso1);
				escenaPartida.registerTouchArea(beso1);
				beso1.animate(100,false);

				//el beso tiene un tiempo máximo para poder tocarlo
				musicBeso.play();
				// After 3 seconds the kiss freezes, stops taking touches and turns invisible; the
				// sprite stays attached, so the repeating timer keeps making the same calls every
				// 3 seconds.
				besoTimer = new TimerHandler(3f, true, new ITimerCallback() {
					public void onTimePassed(final TimerHandler pTimerHandler) {
						beso1.stopAnimation();

						escenaPartida.unregisterTouchArea(beso1);
						beso1.setAlpha(0);

					}
				});
				beso1.registerUpdateHandler(besoTimer);
				break;

			case 1:

				// Same behaviour as the first slot, using beso2.
				beso2 = new AnimatedSprite(x, y, 50, 50, besoTextura, getVertexBufferObjectManager()){

					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){

						if(pSceneTouchEvent.isActionUp()){
							
							setAlpha(0);
							escenaPartida.unregisterTouchArea(beso2);
							escenaPartida.detachChild(beso2);
							
							
							//actualizar estado de las barras
							if(puntuacion-50 <= 0){ 
								puntuacion=0;
								mostrarPantallaLose();
							} else
								puntuacion= puntuacion-50;	

							barraVerde.setWidth(puntuacion);
						}
						return true;
					};
				};

				escenaPartida.attachChild(beso2);
				escenaPartida.registerTouchArea(beso2);
				beso2.animate(100,false);

				//el beso tiene un tiempo máximo para poder tocarlo
				musicBeso.play();
				besoTimer = new TimerHandler(3f, true, new ITimerCallback() {
					public void onTimePassed(final TimerHandler pTimerHandler) {
						beso2.stopAnimation();
						escenaPartida.unregisterTouchArea(beso2);
						beso2.setAlpha(0);

					}
				});
				beso2.registerUpdateHandler(besoTimer);
				break;

			case 2: 

				// Same behaviour as the first slot, using beso3.
				beso3 = new AnimatedSprite(x, y, 50, 50, besoTextura, getVertexBufferObjectManager()){

					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){

						if(pSceneTouchEvent.isActionUp()){
							
							
							setAlpha(0);
							escenaPartida.unregisterTouchArea(beso3);
							escenaPartida.detachChild(beso3);
																					

							//actualizar estado de las barras
							if(puntuacion-50 <= 0){ 
								puntuacion=0;
								mostrarPantallaLose();
							} else
								puntuacion= puntuacion-50;	

							barraVerde.setWidth(puntuacion);
						}
						return true;
					};
				};

				escenaPartida.attachChild(beso3);
				escenaPartida.registerTouchArea(beso3);
				beso3.animate(100,false);

				//el beso tiene un tiempo máximo para poder tocarlo
				musicBeso.play();
				besoTimer = new TimerHandler(3f, true, new ITimerCallback() {
					public void onTimePassed(final TimerHandler pTimerHandler) {
						beso3.stopAnimation();

						escenaPartida.unregisterTouchArea(beso3);
						beso3.setAlpha(0);

					}
				});
				beso3.registerUpdateHandler(besoTimer);
				break;

			case 3:

				// Same behaviour as the first slot, using beso4.
				beso4 = new AnimatedSprite(x, y, 50, 50, besoTextura, getVertexBufferObjectManager()){

					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){

						if(pSceneTouchEvent.isActionUp()){
							
							
							setAlpha(0);
							escenaPartida.unregisterTouchArea(beso4);
							escenaPartida.detachChild(beso4);
							
							//actualizar estado de las barras
							if(puntuacion-50 <= 0){ 
								puntuacion=0;
								mostrarPantallaLose();
							} else
								puntuacion= puntuacion-50;	

							barraVerde.setWidth(puntuacion);
						}
						return true;
					};
				};

				escenaPartida.attachChild(beso4);
				escenaPartida.registerTouchArea(beso4);
				beso4.animate(100,false);

				//el beso tiene un tiempo máximo para poder tocarlo
				musicBeso.play();
				besoTimer = new TimerHandler(3f, true, new ITimerCallback() {
					public void onTimePassed(final TimerHandler pTimerHandler) {
						beso4.stopAnimation();

						escenaPartida.unregisterTouchArea(beso4);
						beso4.setAlpha(0);

					}
				});
				beso4.registerUpdateHandler(besoTimer);
				break;

			}

			numBesoCreado++;

		}

	}


	public void crearTimeHandler(){

		// The first spawn comes after 1.5 seconds; after each one the interval is reset to
		// rand.nextFloat()*1.2f, in [0, 1.2) seconds, so a draw of 0.5 gives 0.6 seconds.
		timer = new TimerHandler(1.5f, true, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {
				crearGrano();
				
				Random rand = new Random();
				//el siguiente grano aparecerá tras un tiempo aleatorio
				
				timer.setTimerSeconds(rand.nextFloat()*1.2f);
			}
		});

		// Registered on the engine, not the scene, so the end screens must unregister it to stop
		// spawning.
		this.getEngine().registerUpdateHandler(timer);    	
	}


	public void mostrarPantallaWin(){

		//se desbloquea el siguiente nivel
		// objetos SharedPreferences para escribir datos 
		SharedPreferences prefs = getSharedPreferences("NIVELES", Context.MODE_PRIVATE);
		// objetos Editor the SharedPreferences 
		SharedPreferences.Editor edit = prefs.edit();

		// Reads the intent extra again rather than the chico field; it chooses which per-gender
		// progress entry is raised.
		if(getIntent().getExtras().getBoolean("chico")){
			
			// -1 means nothing is stored yet; the value is only raised to 9, never lowered if a
			// higher level is already saved.
			int maxPantalla = prefs.getInt("pantallaMaximaChico", -1); 

			if(maxPantalla < 9){
				edit.putInt("pantallaMaximaChico", 9);
			}


		} else {

			int maxPantalla = prefs.getInt("pantallaMaximaChica", -1); 

			if(maxPantalla < 9){
				edit.putInt("pantallaMaximaChica", 9);
			}

		}
		// commit writes the change synchronously before the win screen is built.
		edit.commit();

		musicWin.play();
		escenaFinal = new Scene();

		// The image is the only control: touching down anywhere on it opens LevelActivity with the
		// same chico flag and closes this activity.
		final Sprite caraWin = new Sprite(0, 0, winTextura, getVertexBufferObjectManager()){

			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){

				if(pSceneTouchEvent.isActionDown()){

					Intent menu = new Intent(Nivel8Activity.this, LevelActivity.class);
					menu.putExtra("chico", getIntent().getExtras().getBoolean("chico"));
					startActivity(menu);

					finish(); 

				}
				return true;
			}
		};


		caraWin.setWidth(CAMERA_WIDTH);
		// 738 matches the game background's height, leaving the bottom 62 pixels uncovered.
		caraWin.setHeight(738);
		escenaFinal.registerTouchArea(caraWin);

		// el temporizador de granos está registrado en el motor
		getEngine().unregisterUpdateHandler(timer);
		escenaFinal.attachChild(caraWin);

		// Only the current scene is updated, so escenaPartida's sprite timers stop adding
		// penalties once this scene is shown.
		getEngine().setScene(escenaFinal);

	}

	public void mostrarPantallaLose(){

		// Unlike the win path, no progress is saved here.
		musicLose.play();
		escenaFinal = new Scene();

		final Sprite caraLose = new Sprite(0, 0, loseTextura, getVertexBufferObjectManager()){

			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){

				if(pSceneTouchEvent.isActionDown()){
				

					Intent menu = new Intent(Nivel8Activity.this, LevelActivity.class);
					menu.putExtra("chico", getIntent().getExtras().getBoolean("chico"));
					startActivity(menu);

					finish(); 

				}
				return true;
			}
		};

		caraLose.setWidth(CAMERA_WIDTH);
		caraLose.setHeight(738);
		escenaFinal.registerTouchArea(caraLose);

		// el temporizador de granos está registrado en el motor
		getEngine().unregisterUpdateHandler(timer);
		escenaFinal.attachChild(caraLose);

		getEngine().setScene(escenaFinal);

	}


    @Override
	protected void onSetContentView() {

    	// The ad SDK is set up before any ad object is created.
    	StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");

    	this.startAppAd = new StartAppAd(this);
    	// The interstitial is loaded in advance; its lifecycle calls follow in onResume, onPause
    	// and onBackPressed.
    	startAppAd.loadAd(); // Cargar anuncio

        final FrameLayout frameLayout = new FrameLayout(this);

        // The layout fills the window, while the banner keeps its own size and sits at the bottom
        // centre.
        final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        this.mRenderSurfaceView = new RenderSurfaceView(this);
        // The engine's renderer is attached here because this override builds the content view
        // itself.
        mRenderSurfaceView.setRenderer(mEngine, this);

        frameLayout.addView(this.mRenderSurfaceView, SelectActivity.createSurfaceViewLayoutParams());

                    Banner3D startAppBanner= new Banner3D(this); 
                    // Added after the render surface, so the banner is drawn over the game view.
                    frameLayout.addView(startAppBanner, adViewLayoutParams);

        this.setContentView(frameLayout, frameLayoutLayoutParams);
	}												
	
	/* METÓDOS DE GOOGLE ANALYTICS */
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Analytics sessions follow the activity's visible lifetime through the matching start and
	    // stop calls.
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}

	/* JUEGO */
	
	@Override
	public void onResume() {

		// musicaFondo stays null until onCreateResources assigns it, so a resume before that skips
		// the music.
		if (musicaFondo != null){
			musicaFondo.play();
		}
		super.onResume();
		startAppAd.onResume(); // Iniciar

	}

	@Override
	public void onPause() {

		if (musicaFondo != null){
			// The music is paused, not stopped, so onResume continues it from the same point.
			musicaFondo.pause();
		} 
		super.onPause();
		startAppAd.onPause(); // Pausar

	}

	@Override
	public void onBackPressed() {

		if (musicaFondo != null){
			musicaFondo.pause();

		}
		startAppAd.onBackPressed();
		// Finishing here closes the level directly instead of leaving it in the back stack.
		this.finish();
		super.onBackPressed();
	}


}
