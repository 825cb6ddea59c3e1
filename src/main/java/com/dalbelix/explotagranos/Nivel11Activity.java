/*
 * Runs one timed level of a tap game on a 480x800 portrait camera: spots appear at random places
 * on a face picture, and the player pops them to fill a score bar before it drains to empty. The
 * engine lifecycle loads textures and sounds first, then builds the scene and starts a repeating
 * spawn timer whose callback calls crearGrano at short random intervals. Each grain drains the
 * shared score while it stays on screen and raises it when tapped, while the occasional kiss costs
 * a large chunk when tapped. The field puntuacion is shared by every callback and sets the green
 * bar width; reaching the top or zero swaps in a win or lose scene whose tap returns to
 * LevelActivity.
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
 * Extends the engine's base game activity, so the engine calls onCreateEngineOptions,
 * onCreateResources, onCreateScene and onPopulateScene in that order, and each step must call its
 * callback before the next one runs.
 */
public class Nivel11Activity extends BaseGameActivity {
	
	private Camera mCamera;

	/**
	 * Logical size in pixels; the fill policy stretches it to the screen, so every coordinate in
	 * this file is in this 480x800 space.
	 */
	private final int CAMERA_WIDTH = 480;  
	private final int CAMERA_HEIGHT = 800; 
	
	/**
	 * Spawn timer registered on the engine; kept in a field so its own callback can change its
	 * interval and the end screens can unregister it.
	 */
	private TimerHandler timer;
	/**
	 * Each new grain overwrites these fields, but a handler lives on the sprite it is registered
	 * to, so older grains keep draining after the field moves on.
	 */
	private TimerHandler granoRojoTimer;
	private TimerHandler granoVerdeTimer;
	/**
	 * Overwritten by every kiss; what matters is the handler registered on each kiss sprite.
	 */
	private TimerHandler besoTimer;
	
	//texturas imagenes 
	private ITextureRegion bordeRegion;
	private ITextureRegion verdeRegion;
	private ITextureRegion rojoRegion;
	private ITextureRegion fondoRegion;
	/**
	 * End screen pictures, picked by the chico flag when resources load.
	 */
	private ITextureRegion winRegion;
	private ITextureRegion loseRegion;
	
	//imagenes
	private Sprite barraRoja;
	private Sprite barraVerde;
	
	//animaciones
	public AnimatedSprite granoRojo;
	public AnimatedSprite granoVerde;
	public AnimatedSprite pusNormal;
	public AnimatedSprite pusBestia;
	public AnimatedSprite beso;
	/**
	 * One slot per kiss, filled in order by numBesoCreado; each kiss's handlers read its own slot,
	 * so sharing one field would make an older kiss's timer act on the newest kiss.
	 */
	private AnimatedSprite beso1;
	private AnimatedSprite beso2;
	private AnimatedSprite beso3;
	private AnimatedSprite beso4;
	private AnimatedSprite beso5;
	private AnimatedSprite beso6;
	
	//texturas animaciones
	private TiledTextureRegion granoRojoRegion;
	private TiledTextureRegion granoVerdeRegion;
	private TiledTextureRegion pusNormalRegion;
	private TiledTextureRegion pusBestiaRegion;
	private TiledTextureRegion besoRegion;
	
	//sonidos
	private Music musicaFondo;
	private Music musicWin;
	private Music musicLose;
	private Music musicGranoRojo;
	private Music musicGranoVerde;
	private Music musicBeso;
	
	//atlas
	private BitmapTextureAtlas atlasFondo;
	private BitmapTextureAtlas atlasBarras;
	private BitmapTextureAtlas atlasGranos;
	private BitmapTextureAtlas atlasPusBeso;
	
    /**
     * escenaNivel1 is the play scene every spawned item attaches to; escenaFinal is rebuilt on
     * each end screen call.
     */
    private Scene escenaNivel1;
    private Scene escenaFinal;
	
	/**
	 * True for the boy face, false for the girl face; read from the launching intent, it selects
	 * both the pictures and the face zones where grains spawn.
	 */
	private boolean chico;
	/**
	 * Score in bar pixels: the green bar width is set straight from it, so it is kept between 0
	 * and puntuacionMaxima.
	 */
	private int puntuacion = 30; //232 es barra entera
	private int puntuacionMaxima = 232;
	
	/**
	 * Every red and green grain is appended here when created; their touch handlers look
	 * themselves up in this list.
	 */
	public List<Sprite> listaGranos = new ArrayList<Sprite>();
	public List<Sprite> listaPus = new ArrayList<Sprite>();
	
	/**
	 * Counts kisses spawned, and keeps counting past the sixth, when the switch falls to default
	 * and nothing is created, so at most six kisses appear per level.
	 */
	int numBesoCreado = 0;
	
	private StartAppAd startAppAd;
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		
		// The camera starts at the origin and covers the whole logical area.
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Portrait is fixed and the fill policy stretches without keeping aspect ratio; music must
		// be enabled here for getMusicManager to serve the tracks loaded below.
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), this.mCamera);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		return engineOptions;
		
	}
	
	
	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		// Assumes the launching intent carries extras; a missing key reads as false, which selects
		// the girl face.
		chico = this.getIntent().getExtras().getBoolean("chico");
		
		// The texture file names below are resolved under this folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/pantallaJuego/");
		
		// Both branches put the face at the atlas origin and the win and lose pictures stacked at
		// x 600, so only the file names differ.
		if (chico == true) {
			
			this.atlasFondo = new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
			fondoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasFondo, this, "fondoCHICO.jpg", 0, 0);
			winRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasFondo, this, "chicoWIN.jpg", 600, 0);
			loseRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasFondo, this, "chicoLOSE.jpg", 600, 511);
			
		} else {
			
			this.atlasFondo = new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
			fondoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasFondo, this, "fondoCHICA.jpg", 0, 0);
			winRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasFondo, this, "chicaWIN.jpg", 600, 0);
			loseRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasFondo, this, "chicaLOSE.jpg", 600, 511);
			
		}
		
		//Barras
		this.atlasBarras = new BitmapTextureAtlas(this.getTextureManager(), 256, 128, TextureOptions.DEFAULT);
		verdeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasBarras, this, "barraVERDE.png", 0, 0);
		rojoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasBarras, this, "barraROJO.png", 0, 43);
		bordeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasBarras, this, "marcoBARRA.png", 0, 86);
		
		
		//Granos	
		this.atlasGranos = new BitmapTextureAtlas(this.getTextureManager(), 1024, 256, TextureOptions.DEFAULT);
		// Each grain sheet is cut into 5 columns by 3 rows, 15 frames; the second sheet starts at
		// x 510 so the two sit side by side.
		granoRojoRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasGranos, this, "granosecuencia.png", 0, 0, 5, 3);
		granoVerdeRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasGranos, this, "granosecuencia2.png", 510, 0, 5, 3);
		
		//Puses y beso
		this.atlasPusBeso = new BitmapTextureAtlas(this.getTextureManager(), 1024, 256, TextureOptions.DEFAULT);
		// Pus sheets have 3x3 frames and the kiss 3x2, placed at x 0, 300 and 600 in the same
		// atlas.
		pusBestiaRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasPusBeso, this, "pus1secuencia.png", 0, 0, 3, 3);
		pusNormalRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasPusBeso, this, "pus2secuencia.png", 300, 0, 3, 3);
		besoRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasPusBeso, this, "secuenciabeso.png", 600, 0, 3, 2);
		
		// Textures must be loaded before any sprite that uses them is drawn.
		atlasFondo.load();
		atlasBarras.load();
		atlasGranos.load();
		atlasPusBeso.load();

		// Sound file names below are resolved under this folder.
		MusicFactory.setAssetBasePath("gfx/sonidos/");
		// A failure to read any sound file is logged and loading goes on; the callback below still
		// runs.
		try{	
			musicGranoRojo = MusicFactory.createMusicFromAsset(getMusicManager(), this, "chof2.ogg");
			musicGranoVerde = MusicFactory.createMusicFromAsset(getMusicManager(), this, "chof1.ogg");
			musicWin = MusicFactory.createMusicFromAsset(getMusicManager(), this, "levelcompleted.ogg");
			musicLose = MusicFactory.createMusicFromAsset(getMusicManager(), this, "gameover.ogg");
			musicBeso = MusicFactory.createMusicFromAsset(getMusicManager(), this, "kiss.ogg");
			musicaFondo = MusicFactory.createMusicFromAsset(getMusicManager(), this, "granatackost.ogg");
			// Only the background track loops; the effects play once per call.
			musicaFondo.setLooping(true);
		} catch (IOException e){
		    Debug.e(e);
		}
		// Tells the engine to go on to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
		
	}
	
	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		
		// Logs the frame rate to the debug output.
		this.mEngine.registerUpdateHandler(new FPSLogger());
		escenaNivel1 = new Scene();
		musicaFondo.play();
		
		Sprite fondo = new Sprite(0, 0, fondoRegion, getVertexBufferObjectManager());
		// 800 minus 62 gives 738, the same height the end screens use, leaving a strip at the
		// bottom of the camera uncovered.
		fondo.setWidth(mCamera.getWidth()); fondo.setHeight(mCamera.getHeight() - 62);
		fondo.setX(0); fondo.setY(0);
		
		escenaNivel1.setBackground(new SpriteBackground(fondo));
			
		// The red bar is the full 232-pixel track and the green bar, drawn over it from the same x
		// 124, is as wide as the score, so the red still showing is the missing score; e.g. the
		// starting score 30 covers 30 of 232 pixels.
		barraRoja = new Sprite(124, 20, rojoRegion, getVertexBufferObjectManager());
		barraRoja.setWidth(232); barraRoja.setHeight(35);
		
		barraVerde = new Sprite(124, 20, verdeRegion, getVertexBufferObjectManager());
		barraVerde.setWidth(puntuacion); barraVerde.setHeight(35);
		
		// The frame spans x 120 to 360, 4 pixels past each end of the bar's 124 to 356; it is
		// attached last so it draws on top of both bars.
		Sprite borde = new Sprite(120, 20, bordeRegion, getVertexBufferObjectManager());
		borde.setWidth(240); borde.setHeight(35);

		escenaNivel1.attachChild(barraRoja);
		escenaNivel1.attachChild(barraVerde);
		escenaNivel1.attachChild(borde);
		
		// Spawning starts here, so grains begin once this scene is handed to the engine.
		crearTimeHandler();
				
		pOnCreateSceneCallback.onCreateSceneFinished(escenaNivel1);

	}

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {

		// One-shot timer: after one second it unregisters itself and does nothing else.
		this.mEngine.registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {

				Nivel11Activity.this.mEngine.unregisterUpdateHandler(pTimerHandler);
			}
		}));
		
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
	
   
    /**
     * Spawns one item: picks a face zone, a point inside it, then a type with odds of 6 in 10 red
     * grain, 3 in 10 green grain and 1 in 10 kiss. Each item gets touch handling and each grain
     * its own drain timer; called on the update thread by the spawn timer.
     */
    public void crearGrano(){
    	// Every value from 0 to 10 matches one branch below for either face, so both are always
    	// set before use.
    	int posX = 0, posY = 0;
    	Random rand = new Random();

    	//se elige al azar una zona de la cara y una posicion dentro de ella
    	if (chico == true){
    		// Eleven equally likely values; 0, 4, 8 and 10 share the large lower area, giving it 4
    		// chances in 11 and each other zone 1 in 11.
    		int parteCara = rand.nextInt(11);
        	if (parteCara == 0 || parteCara == 4 || parteCara == 8 || parteCara == 10){
        		// nextInt(n) + min yields min to min+n-1, e.g. x from 31 to 410 here, so each draw
        		// is in range on its first pass.
        		do{ posX = rand.nextInt(380) + 31; }while (posX < 31 || posX > 410);
        		do{ posY = rand.nextInt(150) + 422; }while (posY < 422 || posY > 572);
	
	    	}else if (parteCara == 1){
	    		// Example: x from 56 to 125 and y from 623 to 630.
	    		do{ posX = rand.nextInt(70) + 56; }while (posX < 56 || posX > 126);
	    		do{ posY = rand.nextInt(8) + 623; }while (posY < 623 || posY > 631);
	    		
	    	}else if( parteCara == 2){
	    		do{ posX = rand.nextInt(61) + 298; }while (posX < 298 || posX > 359);
	    		do{ posY = rand.nextInt(21) + 617; }while (posY < 617 || posY > 638);
	    		
	    	}else if (parteCara == 3){
	    		do{ posX = rand.nextInt(159) + 126; }while (posX < 126 || posX > 285);
	    		do{ posY = rand.nextInt(7) + 671; }while (posY < 671 || posY > 678);
	    		
	    	}else if (parteCara == 5){
	    		do{ posX = rand.nextInt(34) + 29; }while (posX < 29 || posX > 63);
	    		do{ posY = rand.nextInt(93) + 275; }while (posY < 275 || posY > 368);
	    		
	    	}else if (parteCara == 6){
	    		do{ posX = rand.nextInt(35) + 371; }while (posX < 371 || posX > 406);
	    		do{ posY = rand.nextInt(110) + 267; }while (posY < 267 || posY > 377);
	    	
	    	}else if (parteCara == 7){
	    		do{ posX = rand.nextInt(55) + 189; }while (posX < 189 || posX > 244);
	    		do{ posY = rand.nextInt(119) + 187; }while (posY < 187 || posY > 306);

	    	}else if (parteCara == 9){
	    		do{ posX = rand.nextInt(252) + 85; }while (posX < 85 || posX > 337);
	    		do{ posY = rand.nextInt(7) + 189; }while (posY < 189 || posY > 196);
	    	}
    		
    	}else{
    		//chica
    		int parteCara = rand.nextInt(11);
    		// Same scheme for the girl face, except that zones 7 and 9 share one rectangle, giving
    		// it 2 chances in 11.
    		if (parteCara == 0 || parteCara == 4 || parteCara == 8 || parteCara == 10){
    			do{ posX = rand.nextInt(335) + 37; }while (posX < 37 || posX > 372);
	    		do{ posY = rand.nextInt(180) + 410; }while (posY < 410 || posY > 590);
    		
    		} else if( parteCara == 1){
	    		do{ posX = rand.nextInt(53) + 83; }while (posX < 83 || posX > 136);
	    		do{ posY = rand.nextInt(21) + 623; }while (posY < 623 || posY > 644);

	    	}else if( parteCara == 2){
	    		do{ posX = rand.nextInt(55) + 295; }while (posX < 295 || posX > 350);
	    		do{ posY = rand.nextInt(18) + 622; }while (posY < 622 || posY > 640);
	    		
	    	}else if (parteCara == 3){
	    		do{ posX = rand.nextInt(150) + 135; }while (posX < 135 || posX > 285);
	    		do{ posY = rand.nextInt(4) + 671; }while (posY < 671 || posY > 676);
	    		
	    	}else if (parteCara == 5){
	    		do{ posX = rand.nextInt(123) + 45; }while (posX < 45 || posX > 168);
	    		do{ posY = rand.nextInt(27) + 350; }while (posY < 350 || posY > 377);
	    		
	    	}else if (parteCara == 6){
	    		do{ posX = rand.nextInt(126) + 260; }while (posX < 260 || posX > 386);
	    		do{ posY = rand.nextInt(35) + 348; }while (posY < 348 || posY > 383);
	    		
	    	}else if (parteCara == 7 || parteCara == 9 ){
	    		do{ posX = rand.nextInt(79) + 179; }while (posX < 179 || posX > 258);
	    		do{ posY = rand.nextInt(84) + 248; }while (posY < 248 || posY > 332);
	    	}
    		
    	}

    	// Values 4 to 9 give a red grain, 1 to 3 a green grain and 0 a kiss.
    	int eleccion = rand.nextInt(10);
    	if (eleccion >= 4){
    		// 50x50 sprite placed with its top-left corner at the chosen point.
    		granoRojo = new AnimatedSprite(posX, posY, 50, 50, granoRojoRegion, getVertexBufferObjectManager()){
    			@Override
    	        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
    					
    				// Acts on finger release; returning true still consumes the down and move
    				// events.
    				if (pSceneTouchEvent.isActionUp()){
    					
    					musicGranoRojo.play();
    					// Hides the grain at once; listaGranos.get(indexOf(this)) resolves to this
    					// same sprite, so it is the one unregistered and detached.
    					setAlpha(0);
    					
    					// Detaching also stops this grain's drain timer, since handlers on an
    					// entity run only while it is in the updated scene.
    					escenaNivel1.unregisterTouchArea(listaGranos.get(listaGranos.indexOf(this)));
    					escenaNivel1.detachChild(listaGranos.get(listaGranos.indexOf(this)));
    					// Pop animation at the grain's spot, played once at 100 ms per frame.
    					pusNormal = new AnimatedSprite(listaGranos.get(listaGranos.indexOf(this)).getX(), 
    															listaGranos.get(listaGranos.indexOf(this)).getY(),
    															50, 50, pusNormalRegion, getVertexBufferObjectManager());
    					escenaNivel1.attachChild(pusNormal);
    					pusNormal.animate(100, false);
    					
    					// Tapping red adds 3, clamped to the maximum; e.g. score 230 gives 233, so
    					// it becomes 232 and the win screen shows.
    					if (puntuacion + 3 >= puntuacionMaxima){
        					puntuacion = puntuacionMaxima;
        					mostrarPantallaWin();
        				}else{
        					puntuacion+=3;
        				}
    					
    					barraVerde.setWidth(puntuacion);
    				}
    				
    	        	return true;
    	        }
    		};
    		
    		escenaNivel1.attachChild(granoRojo); 
    		escenaNivel1.registerTouchArea(granoRojo);
    		listaGranos.add(granoRojo);
    		// The grain's appear animation runs once, 100 ms per frame.
    		granoRojo.animate(100, false);
    		
    		// Each red grain left on screen removes 1 point every 1.3 seconds; e.g. a score of 1
    		// drops to 0 and shows the lose screen.
    		granoRojoTimer = new TimerHandler(1.3f, true, new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					
					if (puntuacion - 1 <= 0){
    					puntuacion = 0;
    					mostrarPantallaLose();
    				}else{
    					puntuacion--;
    				}
					
    				barraVerde.setWidth(puntuacion);
				}
			});
    		
    		// Registered on the sprite, not the engine, so it runs only while this grain is
    		// attached.
    		granoRojo.registerUpdateHandler(granoRojoTimer);

    	} else if (eleccion > 0 && eleccion < 4){
    		granoVerde = new AnimatedSprite(posX, posY, 50, 50, granoVerdeRegion, getVertexBufferObjectManager()){
    			@Override
    	        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
    					
    				if (pSceneTouchEvent.isActionUp()){
    					
    					musicGranoVerde.play();
    					setAlpha(0);
    					
    					escenaNivel1.unregisterTouchArea(listaGranos.get(listaGranos.indexOf(this)));
    					escenaNivel1.detachChild(listaGranos.get(listaGranos.indexOf(this)));
    					pusBestia = new AnimatedSprite(listaGranos.get(listaGranos.indexOf(this)).getX(), 
    															listaGranos.get(listaGranos.indexOf(this)).getY(),
    															50, 50, pusBestiaRegion, getVertexBufferObjectManager());
    					escenaNivel1.attachChild(pusBestia);
    					pusBestia.animate(100, false);
    					
    					// Green pays 4 when tapped but drains 2 per tick, making it the costlier
    					// one to ignore.
    					if (puntuacion + 4 >= puntuacionMaxima){
        					puntuacion = puntuacionMaxima;
        					mostrarPantallaWin();
        				}else{
        					puntuacion+=4;
        				}
    					
    					barraVerde.setWidth(puntuacion);	
    				}
    				
    	        	return true;
    	        }
    		};
    		
    		escenaNivel1.attachChild(granoVerde); 
    		escenaNivel1.registerTouchArea(granoVerde);
    		listaGranos.add(granoVerde);
    		granoVerde.animate(100, false);
    		
    		granoVerdeTimer = new TimerHandler(1.3f, true, new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					
					// A score of 2 or less ends the game at 0 with the lose screen.
					if (puntuacion - 2 <= 0){
    					puntuacion = 0;
    					mostrarPantallaLose();
    				}else{
    					puntuacion = puntuacion - 2;
    				}
    				
    				barraVerde.setWidth(puntuacion);
				}
			});
    		
    		granoVerde.registerUpdateHandler(granoVerdeTimer);
    		
    	}else {
    		
    		// Picks the slot that holds this kiss; past slot 5 no kiss is made.
    		switch (numBesoCreado) {
				case 0:
					beso1 = new AnimatedSprite(posX, posY, 50, 50, besoRegion, getVertexBufferObjectManager()){
		    			@Override
		    	        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		    					
		    				// Tapping a kiss removes it and costs 70 points; e.g. score 100 drops
		    				// to 30, and a score of 70 or less ends the game.
		    				if (pSceneTouchEvent.isActionUp()){
		    					
		    					setAlpha(0);
		    					
		    					escenaNivel1.unregisterTouchArea(beso1);
		    					escenaNivel1.detachChild(beso1);
		
			    				if (puntuacion - 70 <= 0){
			    					puntuacion = 0;
			    					mostrarPantallaLose();
			    				}else{
			    					puntuacion = puntuacion - 70;
			    				} 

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
		    		
		    		// After 3 seconds the kiss freezes, turns invisible and stops taking taps, so
		    		// leaving it alone costs nothing; it stays attached and the timer keeps firing
		    		// every 3 seconds.
		    		besoTimer = new TimerHandler(3, true, new ITimerCallback() {
						
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							beso1.stopAnimation();
							escenaNivel1.unregisterTouchArea(beso1);
							beso1.setAlpha(0);
						}
					});
		    		
		    		beso1.registerUpdateHandler(besoTimer);
					
					break;
				// Slots 1 to 5 repeat case 0, each with its own field.
				case 1:
					beso2 = new AnimatedSprite(posX, posY, 50, 50, besoRegion, getVertexBufferObjectManager()){
		    			@Override
		    	        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		    					
		    				if (pSceneTouchEvent.isActionUp()){
		    					
		    					setAlpha(0);
		    					
		    					escenaNivel1.unregisterTouchArea(beso2);
		    					escenaNivel1.detachChild(beso2);
		
		    					if (puntuacion - 70 <= 0){
		        					puntuacion = 0;
		        					mostrarPantallaLose();
		        				}else{
		        					puntuacion = puntuacion - 70;
		        				}

		    					barraVerde.setWidth(puntuacion);
		    				}
		    				
		    	        	return true;
		    	        }
		    		};
		    		
		    		escenaNivel1.attachChild(beso2); 
		    		escenaNivel1.registerTouchArea(beso2);
		    		beso2.animate(100, false);
		    		musicBeso.play();
		    		
		    		besoTimer = new TimerHandler(3, true, new ITimerCallback() {
						
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							beso2.stopAnimation();
							escenaNivel1.unregisterTouchArea(beso2);
							beso2.setAlpha(0);
						}
					});
		    		
		    		beso2.registerUpdateHandler(besoTimer);
					
					break;
				case 2:
					beso3 = new AnimatedSprite(posX, posY, 50, 50, besoRegion, getVertexBufferObjectManager()){
		    			@Override
		    	        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		    					
		    				if (pSceneTouchEvent.isActionUp()){
		    					
		    					setAlpha(0);
		    					
		    					escenaNivel1.unregisterTouchArea(beso3);
		    					escenaNivel1.detachChild(beso3);
		
		    					if (puntuacion - 70 <= 0){
		        					puntuacion = 0;
		        					mostrarPantallaLose();
		        				}else{
		        					puntuacion = puntuacion - 70;
		        				}

		    					barraVerde.setWidth(puntuacion);
		    				}
		    				
		    	        	return true;
		    	        }
		    		};
		    		
		    		escenaNivel1.attachChild(beso3); 
		    		escenaNivel1.registerTouchArea(beso3);
		    		beso3.animate(100, false);
		    		musicBeso.play();
		    		
		    		besoTimer = new TimerHandler(3, true, new ITimerCallback() {
						
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							beso3.stopAnimation();
							escenaNivel1.unregisterTouchArea(beso3);
							beso3.setAlpha(0);
							
						}
					});
		    		
		    		beso3.registerUpdateHandler(besoTimer);
					
					break;
				case 3:
					beso4 = new AnimatedSprite(posX, posY, 50, 50, besoRegion, getVertexBufferObjectManager()){
		    			@Override
		    	        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		    					
		    				if (pSceneTouchEvent.isActionUp()){
		    					
		    					setAlpha(0);
		    					
		    					escenaNivel1.unregisterTouchArea(beso4);
		    					escenaNivel1.detachChild(beso4);
		
		    					if (puntuacion - 70 <= 0){
		        					puntuacion = 0;
		        					mostrarPantallaLose();
		        				}else{
		        					puntuacion = puntuacion - 70;
		        				}

		    					barraVerde.setWidth(puntuacion);
		    				}
		    				
		    	        	return true;
		    	        }
		    		};
		    		
		    		escenaNivel1.attachChild(beso4); 
		    		escenaNivel1.registerTouchArea(beso4);
		    		beso4.animate(100, false);
		    		musicBeso.play();
		    		
		    		besoTimer = new TimerHandler(3, true, new ITimerCallback() {
						
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							beso4.stopAnimation();
							escenaNivel1.unregisterTouchArea(beso4);
							beso4.setAlpha(0);
							
						}
					});
		    		
		    		beso4.registerUpdateHandler(besoTimer);
					
					break;
				case 4:
					beso5 = new AnimatedSprite(posX, posY, 50, 50, besoRegion, getVertexBufferObjectManager()){
		    			@Override
		    	        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		    					
		    				if (pSceneTouchEvent.isActionUp()){
		    					
		    					setAlpha(0);
		    					
		    					escenaNivel1.unregisterTouchArea(beso5);
		    					escenaNivel1.detachChild(beso5);
		
		    					if (puntuacion - 70 <= 0){
		        					puntuacion = 0;
		        					mostrarPantallaLose();
		        				}else{
		        					puntuacion = puntuacion - 70;
		        				}

		    					barraVerde.setWidth(puntuacion);
		    				}
		    				
		    	        	return true;
		    	        }
		    		};
		    		
		    		escenaNivel1.attachChild(beso5); 
		    		escenaNivel1.registerTouchArea(beso5);
		    		beso5.animate(100, false);
		    		musicBeso.play();
		    		
		    		besoTimer = new TimerHandler(3, true, new ITimerCallback() {
						
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							beso5.stopAnimation();
							escenaNivel1.unregisterTouchArea(beso5);
							beso5.setAlpha(0);
							
						}
					});
		    		
		    		beso5.registerUpdateHandler(besoTimer);
					
					break;
				case 5:
					beso6 = new AnimatedSprite(posX, posY, 50, 50, besoRegion, getVertexBufferObjectManager()){
		    			@Override
		    	        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		    					
		    				if (pSceneTouchEvent.isActionUp()){
		    					
		    					setAlpha(0);
		    					
		    					escenaNivel1.unregisterTouchArea(beso6);
		    					escenaNivel1.detachChild(beso6);
		
		    					if (puntuacion - 70 <= 0){
		        					puntuacion = 0;
		        					mostrarPantallaLose();
		        				}else{
		        					puntuacion = puntuacion - 70;
		        				}

		    					barraVerde.setWidth(puntuacion);
		    				}
		    				
		    	        	return true;
		    	        }
		    		};
		    		
		    		escenaNivel1.attachChild(beso6); 
		    		escenaNivel1.registerTouchArea(beso6);
		    		beso6.animate(100, false);
		    		musicBeso.play();
		    		
		    		besoTimer = new TimerHandler(3, true, new ITimerCallback() {
						
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							beso6.stopAnimation();
							escenaNivel1.unregisterTouchArea(beso6);
							beso6.setAlpha(0);
							
						}
					});
		    		
		    		beso6.registerUpdateHandler(besoTimer);
					
					break;

				default:
					break;
			}
    		
    		// Increments even in the default case, so the count keeps climbing past six.
    		numBesoCreado++;
    	}
			
	}
    
        
    /**
     * The first spawn comes 1.5 seconds after registration; after each spawn the next delay is
     * drawn again.
     */
    public void crearTimeHandler(){
    	
    	timer = new TimerHandler(1.5f, true, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				
				crearGrano();
				Random rand = new Random();
				// nextFloat is in [0,1), so each later delay is under half a second; e.g. 0.6
				// gives 0.3 seconds, and a value near zero spawns again on the next update.
				timer.setTimerSeconds(rand.nextFloat() * 0.5f);
			}
		});
		
		// Registered on the engine rather than the scene, so it runs until an end screen
		// unregisters it.
		getEngine().registerUpdateHandler(timer);
    	
    }
    
    /**
     * Saves level 12 as unlocked for the current face, plays the win sound and replaces the play
     * scene with a tappable win picture.
     */
    public void mostrarPantallaWin(){
    	
    	//ACTUALIZAR NIVEL MAXIMO
    	//creo un objeto para guardar las preferencias
    	SharedPreferences preferencias = getSharedPreferences("NIVELES", MODE_PRIVATE);
    	SharedPreferences.Editor editor = preferencias.edit();
    	
    	// Reads the flag again from the intent; it holds the same value as chico.
    	if (this.getIntent().getExtras().getBoolean("chico") == true){//chico
    		// Only ever raises the stored level: a missing key reads as -1 and becomes 12, while a
    		// stored 15 stays.
    		if (preferencias.getInt("pantallaMaximaChico", -1) < 12){
    			editor.putInt("pantallaMaximaChico", 12);
    		}
    		
    	}else{//chica
    		if (preferencias.getInt("pantallaMaximaChica", -1) < 12){
    			editor.putInt("pantallaMaximaChica", 12);
    		}
    	}
    	// commit writes synchronously, before the scene changes.
    	editor.commit();
    	
    	musicWin.play();
    	escenaFinal = new Scene();

    	
    	Sprite caraWin = new Sprite(0, 0, winRegion, getVertexBufferObjectManager()){
    		@Override
	        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
    				
    			// Reacts on finger down, unlike the grains, which react on release; opens
    			// LevelActivity with the same face flag and closes this level.
    			if (pSceneTouchEvent.isActionDown()){

    				Intent menu = new Intent(Nivel11Activity.this, LevelActivity.class);
    				menu.putExtra("chico", getIntent().getExtras().getBoolean("chico"));
    				startActivity(menu);
    				finish();
    			}

    			return true;
    		}
    	};
    	
    	// Full camera width by 738, matching the play background height.
    	caraWin.setWidth(CAMERA_WIDTH); caraWin.setHeight(738);
    	
    	escenaFinal.registerTouchArea(caraWin);
    	// Stops new spawns; the old scene's grain and kiss timers stop too, since the engine only
    	// updates the scene it is showing.
    	getEngine().unregisterUpdateHandler(timer);
    	escenaFinal.attachChild(caraWin);

    	getEngine().setScene(escenaFinal);
    }
    
    /**
     * Same flow as the win screen but with the lose picture and sound, and no progress is saved.
     */
    public void mostrarPantallaLose(){
    	musicLose.play();
    	escenaFinal = new Scene();
    	
    	Sprite caraLose = new Sprite(0, 0, loseRegion, getVertexBufferObjectManager()){
    		@Override
	        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
    				
    			if (pSceneTouchEvent.isActionDown()){

    				Intent menu = new Intent (Nivel11Activity.this, LevelActivity.class);
    				menu.putExtra("chico", getIntent().getExtras().getBoolean("chico"));
    				startActivity(menu);
    				finish();
    			}

    			return true;
    		}
    	};
    	
    	caraLose.setWidth(CAMERA_WIDTH); caraLose.setHeight(738);
    	
    	escenaFinal.registerTouchArea(caraLose);
		
    	getEngine().unregisterUpdateHandler(timer);
    	escenaFinal.attachChild(caraLose);

    	getEngine().setScene(escenaFinal);
    }
    
    //Esto monta el juego dentro de un frame layout y luego le pone encima el banner
    @Override
    protected void onSetContentView() {

    	//StartApp
	  	StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID"); 
	  	// Kept in a field because the lifecycle methods below forward resume, pause and back
	  	// presses to it.
	  	startAppAd = new StartAppAd(this);
	  	startAppAd.loadAd();
      	
      	// Builds the content view by hand so a banner can sit over the game view.
      	final FrameLayout frameLayout = new FrameLayout(this);
      	final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
      	final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

      	this.mRenderSurfaceView = new RenderSurfaceView(this);
      	// Connects the engine to this view for drawing; it is stored in the inherited field the
      	// base activity uses.
      	mRenderSurfaceView.setRenderer(mEngine, this);
      	
      	frameLayout.addView(this.mRenderSurfaceView, SelectActivity.createSurfaceViewLayoutParams());

    	// Added after the game view, so it draws on top, centred at the bottom.
    	Banner3D startAppBanner = new Banner3D(this);
		frameLayout.addView(startAppBanner, adViewLayoutParams);
		
		this.setContentView(frameLayout, frameLayoutLayoutParams);
    }
    
    @Override
    public void onResume() {
    	// The track is null until resources load, so the check covers resume calls that come
    	// earlier; otherwise it resumes the paused track.
    	if (musicaFondo != null) {		
    		musicaFondo.play();
    	}
    	super.onResume();
    	startAppAd.onResume();
    }
    @Override
    public void onPause() {
    	// Pauses the track together with the activity.
    	if (musicaFondo != null) {
    		musicaFondo.pause();
    	}
    	super.onPause();
    	startAppAd.onPause();
    }
    @Override
    public void onBackPressed() {
    	// Pauses the music, lets the ad SDK handle the back press, then closes the level without
    	// going through an end screen.
    	if (musicaFondo != null) {
    		musicaFondo.pause();
    	}
    	startAppAd.onBackPressed();
    	this.finish();	  
    	super.onBackPressed();
    }
    @Override
    public void onStart() {
    	super.onStart();
     
    	// Paired with activityStop in onStop, so analytics tracking spans the time the activity is
    	// visible.
    	EasyTracker.getInstance(this).activityStart(this);
      
    }
    @Override
    public void onStop() {
     
        super.onStop();
      
        EasyTracker.getInstance(this).activityStop(this); 
      
    }
    
}
