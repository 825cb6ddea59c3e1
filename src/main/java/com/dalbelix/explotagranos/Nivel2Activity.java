/*
 * Runs one level of an AndEngine tap game that picks one of two asset sets by the boolean "chico"
 * intent extra and spawns animated grano sprites at random spots over a background picture.
 * onCreateResources loads textures and music, onCreateScene builds the background and score bars
 * and starts the spawn timer, and crearTimeHandler keeps calling crearGrano. Each grano's touch
 * callback raises the shared puntuacion field and its own timer lowers it, and both resize
 * barraVerde to match. Reaching puntuacionMaxima calls mostrarPantallaWin, which records progress
 * in shared preferences; reaching zero calls mostrarPantallaLose. Both stop spawning and show an
 * end scene whose tap returns to LevelActivity.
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

public class Nivel2Activity extends BaseGameActivity{
	
	/**
	 * Portrait camera size; the end screens stretch their picture to CAMERA_WIDTH.
	 */
	private final int CAMERA_WIDTH = 480;
	private final int CAMERA_HEIGHT = 800;
	
	private Camera mCamera;
	
	private Scene escenaNivel1;
	
	private BitmapTextureAtlas atlasFondo;
	private BitmapTextureAtlas atlasBarras;
	private BitmapTextureAtlas atlasGranos;
	private BitmapTextureAtlas atlasPusBeso;
	
	private ITextureRegion fondoRegion;
	private ITextureRegion rojoRegion;
	private ITextureRegion verdeRegion;
	private ITextureRegion bordeRegion;
	private ITextureRegion loseRegion;
    private ITextureRegion winRegion;
	
	private Sprite barraRoja;
	private Sprite barraVerde;
	
    private StartAppAd startAppAd;
    
	/**
	 * Score in pixels, used directly as the green bar's width; the touch and timer callbacks clamp
	 * it to 0..puntuacionMaxima.
	 */
	private int puntuacion = 30;
	/**
	 * Matches the red bar's 232-pixel width, so a full score makes the green bar cover it exactly.
	 */
	private int puntuacionMaxima = 232;
	
	//granos
    private TiledTextureRegion granoRojoRegion;
    private TiledTextureRegion granoVerdeRegion;
    private TiledTextureRegion pusBestiaRegion;
    private TiledTextureRegion pusNormalRegion;
    private TiledTextureRegion besoRegion;
    public AnimatedSprite granoRojo;
    public AnimatedSprite granoVerde;
    public AnimatedSprite pusBestia;
    public AnimatedSprite pusNormal;
    public AnimatedSprite beso;
    /**
     * Reassigned on every crearGrano call, so it only refers to the latest grano's drain timer.
     */
    private TimerHandler granoRojoTimer;
    private TimerHandler granoVerdeTimer;
    /**
     * Spawn timer; win and lose unregister it from the engine to stop new granos.
     */
    private TimerHandler timer;
    
    //sonidos
    private Music musicGranoRojo;
	private Music musicGranoVerde;
	private Music musicWin;
	private Music musicLose;
	private Music musicaFondo;
	
	//arrays
	public List<Sprite> listaGranos = new ArrayList<Sprite>();
	public List<Sprite> listaPus = new ArrayList<Sprite>();
	
	//escena final
	private Scene escenaFinal;
	
	//chico-chica
	private boolean chico;

	@Override
	public EngineOptions onCreateEngineOptions() {
		mCamera = new Camera(0,0,CAMERA_WIDTH,CAMERA_HEIGHT);
		EngineOptions engineOptions =  new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), mCamera);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		return engineOptions;
	}

	@Override
	public void onCreateResources(
			OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		
		// The launching intent must carry extras; the flag read here picks the asset set and, in
		// crearGrano, the spawn areas.
		chico = this.getIntent().getExtras().getBoolean("chico");

        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/pantallaJuego/");
        
        // Both branches use the same atlas layout: background at 0,0, win picture at x 600, lose
        // picture at x 600 y 511, all inside one 1024x1024 texture.
        if(chico){
        	//fondo CHICO
            atlasFondo = new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
            fondoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "fondoCHICO.jpg", 0, 0);
            winRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "chicoWIN.jpg", 600, 0);
            loseRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "chicoLOSE.jpg", 600, 511);
        } else{
        	//fondo CHICA
        	atlasFondo = new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
            fondoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "fondoCHICA.jpg", 0, 0);
            winRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "chicaWIN.jpg", 600, 0);
            loseRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "chicaLOSE.jpg", 600, 511);
		}
        
        //barras
    	atlasBarras = new BitmapTextureAtlas(this.getTextureManager(), 256,128, TextureOptions.DEFAULT);
    	// The three bar images are stacked at y 0, 43 and 86 in a 256x128 atlas.
    	verdeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBarras, this, "barraVERDE.png", 0, 0);
    	rojoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBarras, this, "barraROJO.png", 0, 43);
    	bordeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBarras, this, "marcoBARRA.png", 0, 86);
    	
    	//granos
        atlasGranos = new BitmapTextureAtlas(this.getTextureManager(),1024, 256,TextureOptions.DEFAULT);
        // Each sheet is cut into 5 columns by 3 rows, giving 15 animation frames; the second sheet
        // starts at x 510.
        granoRojoRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasGranos, this, "granosecuencia.png", 0, 0,5,3);
        granoVerdeRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasGranos, this, "granosecuencia2.png",510, 0,5,3);
        
        //pus beso
        atlasPusBeso = new BitmapTextureAtlas(this.getTextureManager(),1024, 256,TextureOptions.DEFAULT);
        // Pus sheets give 3x3 = 9 frames, and the beso sheet 3x2 = 6 frames.
        pusBestiaRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasPusBeso, this, "pus1secuencia.png", 0, 0,3,3);
        pusNormalRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasPusBeso, this, "pus2secuencia.png",300, 0,3,3);
        besoRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasPusBeso, this, "secuenciabeso.png",600, 0,3,2);
        
        // Atlases are loaded only after all their regions have been placed.
        atlasFondo.load();
        atlasBarras.load();
        atlasGranos.load();
        atlasPusBeso.load();
        
        // A failed load is only logged, so any music field not yet assigned stays null.
        MusicFactory.setAssetBasePath("gfx/sonidos/");
		try {
			musicGranoRojo = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "chof2.ogg");
			musicGranoVerde = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "chof1.ogg");
			musicWin = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "levelcompleted.ogg");
			musicLose = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "gameover.ogg");
			musicaFondo = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "granatackost.ogg");
			musicaFondo.setLooping(true);
		} catch (final IOException e) {
			Debug.e(e);
		}
        
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(
			OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		
		// Logs the frame rate through the engine's update loop.
		this.mEngine.registerUpdateHandler(new FPSLogger());
        this.escenaNivel1 = new Scene();
        
        // Starts the background loop as soon as the scene exists; onResume also restarts it.
        musicaFondo.play();

        //FONDO   
        Sprite fondo = new Sprite(0, 0, fondoRegion,this.getVertexBufferObjectManager());
        fondo.setWidth(mCamera.getWidth());
        // 800 - 62 = 738 pixels, the same height the end screens use.
        fondo.setHeight(mCamera.getHeight()-62);
        fondo.setX(0);
        fondo.setY(0);
        this.escenaNivel1.setBackground(new SpriteBackground(fondo));
        
        //BARRAS
        barraRoja = new Sprite(124, 20, rojoRegion, this.getVertexBufferObjectManager());
        barraRoja.setWidth(232);
        barraRoja.setHeight(35);
        barraVerde = new Sprite(124, 20, verdeRegion, this.getVertexBufferObjectManager());
        barraVerde.setWidth(puntuacion);
        barraVerde.setHeight(35);
        Sprite marcoBarra = new Sprite(120, 20, bordeRegion, this.getVertexBufferObjectManager());
        marcoBarra.setWidth(240);
        marcoBarra.setHeight(35);
        
        // Attach order sets drawing order: red bar, then green bar over it, then the frame on top.
        this.escenaNivel1.attachChild(barraRoja);
        this.escenaNivel1.attachChild(barraVerde);
        this.escenaNivel1.attachChild(marcoBarra);

        //grano
        this.crearTimeHandler();
        
		pOnCreateSceneCallback.onCreateSceneFinished(this.escenaNivel1);
	}

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		// One-shot timer that fires after one second and only unregisters itself.
		mEngine.registerUpdateHandler(new TimerHandler(1, new ITimerCallback() {                  
			public void onTimePassed(final TimerHandler pTimerHandler) { 
				mEngine.unregisterUpdateHandler(pTimerHandler);
			}

		}));
		
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
	
	/**
	 * Picks a random area and point, creates a tappable grano there, and gives it its own drain
	 * timer.
	 */
	public void crearGrano(){
		int x = 0;
		int y = 0;
		// A new Random per call; parteCara takes one of 11 values, 0 to 10.
		Random rand = new Random();
		int parteCara;
		
		if(chico){
			parteCara = rand.nextInt(11);
			// Five of the eleven values pick the first area and the rest pick one of three smaller
			// areas, two values each; every value is handled, so x and y are always set. Example:
			// parteCara 7 gives x from 126 to 284 and y from 671 to 677.
			if(parteCara == 0 || parteCara==2 || parteCara==5 || parteCara==8 || parteCara==10) {
				// nextInt(380) + 31 yields 31..410, inside the loop guard, so each loop runs its
				// body once.
				do{x = rand.nextInt(380) + 31;}
				while (x < 31 || x > 410);
				
				do{y = rand.nextInt(150) + 422;}
				while (y < 422 || y > 572);
				
			}
			else 
				if(parteCara == 1 || parteCara==3) {
					do{x = rand.nextInt(70) + 56;}
					while (x < 56 || x > 126);
					
					// nextInt(8) + 623 yields 623..630.
					do{y = rand.nextInt(8) + 623;}
					while (y < 623 || y > 631);
				}
				else 
					if(parteCara == 4 || parteCara==6) {
						do{x = rand.nextInt(61) + 298;}
						while (x < 298 || x > 359);
						
						do{y = rand.nextInt(21) + 617;}
						while (y < 617 || y > 638);
					}
					else 
						if(parteCara == 7 || parteCara==9) {
							do{x = rand.nextInt(159) + 126;}
							while (x < 126 || x > 285);
							
							do{y = rand.nextInt(7) + 671;}
							while (y < 671 || y > 678);
						}
		} else{
			// Same 5/2/2/2 area split as above, with ranges for the other asset set.
			parteCara = rand.nextInt(11);
			if(parteCara == 0 || parteCara==2 || parteCara==5 || parteCara==8 || parteCara==10) {
				do{x = rand.nextInt(335) + 37;}
				while (x < 37 || x > 372);
				do{y = rand.nextInt(180) + 410;}
				while (y < 410 || y > 590);
			}
			else 
				if(parteCara == 1 || parteCara==3) {
					do{x = rand.nextInt(53) + 83;}
					while (x < 83 || x > 136);
					do{y = rand.nextInt(21) + 623;}
					while (y < 623 || y > 644);
					
				}
				else 
					if(parteCara == 4 || parteCara==6) {
						do{x = rand.nextInt(55) + 295;}
						while (x < 295 || x > 350);
						do{y = rand.nextInt(18) + 622;}
						while (y < 622 || y > 640);
					}
					else 
						if(parteCara == 7 || parteCara==9) {
							do{x = rand.nextInt(150) + 135;}
							while (x < 135 || x > 285);
							do{y = rand.nextInt(4) + 671;}
							while (y < 671 || y > 676);
						}
		}
		
		// 50x50 sprite placed with its top-left corner at the chosen point.
		granoRojo =new AnimatedSprite(x, (y), 50, 50, granoRojoRegion, this.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
			
				// Acts only when the finger lifts; the sprite is hidden, unregistered and detached
				// so it cannot be scored again.
				if(pSceneTouchEvent.isActionUp()){
					musicGranoRojo.play();
					setAlpha(0.0f);
					// indexOf(this) finds this same sprite in listaGranos, so these calls act on
					// the tapped grano.
					escenaNivel1.unregisterTouchArea(listaGranos.get(listaGranos.indexOf(this)));
					escenaNivel1.detachChild(listaGranos.get(listaGranos.indexOf(this)));
					
					// A pus sprite takes the grano's position, plays its frames once and stays
					// attached.
					pusNormal = new AnimatedSprite(listaGranos.get(listaGranos.indexOf(this)).getX(), (listaGranos.get(listaGranos.indexOf(this)).getY()), 50,50,pusNormalRegion,this.getVertexBufferObjectManager());
					escenaNivel1.attachChild(pusNormal);
					pusNormal.animate(100,false);
					
					// A tap adds 8, capped at the maximum: 30 becomes 38, while 226 + 8 = 234 >=
					// 232 sets 232 and shows the win screen.
					if(puntuacion + 8 >= puntuacionMaxima){
						puntuacion = puntuacionMaxima;
						mostrarPantallaWin();
					}
					else{
						puntuacion += 8;
					}
					
					barraVerde.setWidth(puntuacion);
					
				}
				// Returns true for every touch phase, so the touch is consumed even before the
				// lift.
				return true;
			}
			
		};

		this.escenaNivel1.attachChild(granoRojo);
		this.escenaNivel1.registerTouchArea(granoRojo);
		listaGranos.add(granoRojo);		
		
		// 100 ms per frame, not looping.
		granoRojo.animate(100,false);
		
		// Every 3 seconds this grano removes 5 points, e.g. 33 becomes 28, and 4 - 5 <= 0 clamps
		// to 0 and shows the lose screen; several live granos each drain on their own timers.
		this.granoRojoTimer = new TimerHandler(3f, true , new ITimerCallback() {              
			public void onTimePassed(final TimerHandler pTimerHandler) { 
				if(puntuacion - 5 <= 0){
					puntuacion = 0;
					mostrarPantallaLose();
				}else{
					puntuacion -= 5;
				}				
				barraVerde.setWidth(puntuacion);
			}
		});
		
		// The drain timer is registered on this sprite, not on the engine.
		granoRojo.registerUpdateHandler(granoRojoTimer);
	}
	
	
	/**
	 * Builds the repeating spawn timer; its first interval is 1.5 seconds.
	 */
	public void crearTimeHandler(){
		
		timer = new TimerHandler(1.5f, true, new ITimerCallback() {
			
			public void onTimePassed(final TimerHandler pTimerHandler) {
				crearGrano();
				
				Random rand = new Random();
				// Next interval is nextFloat() * 3, so anywhere in [0, 3) seconds; a draw of 0.5
				// gives 1.5 seconds.
				timer.setTimerSeconds(rand.nextFloat()*3);
			}
		});
		
		this.getEngine().registerUpdateHandler(timer);
	}
	
	/**
	 * Stores progress, plays the win sound and replaces the level scene with a tappable win
	 * picture.
	 */
	public void mostrarPantallaWin(){	
		SharedPreferences preferencias = getSharedPreferences("NIVELES", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();
		
		if(this.getIntent().getExtras().getBoolean("chico")){
			// A missing key reads as -1, so the first win stores 3; a stored value of 3 or higher
			// is kept.
			if(preferencias.getInt("pantallaMaximaChico", -1) < 3){
				editor.putInt("pantallaMaximaChico", 3);
			}
		}else{
			if(preferencias.getInt("pantallaMaximaChica", -1) < 3){
				editor.putInt("pantallaMaximaChica", 3);
			}
		}
		
		// commit writes the preference change synchronously.
		editor.commit();
		musicWin.play();
		escenaFinal = new Scene();

		Sprite caraWin = new Sprite (0,0,winRegion,this.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// On touch down, opens LevelActivity with the same flag and finishes this
				// activity.
				if(pSceneTouchEvent.isActionDown())
				{
					// Intent para llamar a la pantalla LevelActivity
					Intent menu = new Intent(Nivel2Activity.this, LevelActivity.class);
					menu.putExtra("chico", getIntent().getExtras().getBoolean("chico"));
					Nivel2Activity.this.startActivity(menu);
					finish();
				}
				return true;
			}
		};
		
		caraWin.setWidth(CAMERA_WIDTH);
		caraWin.setHeight(738);
		
		escenaFinal.registerTouchArea(caraWin);
		
		// Stops spawning before the end scene becomes the engine's scene.
		this.getEngine().unregisterUpdateHandler(timer);
		this.escenaFinal.attachChild(caraWin);
		this.getEngine().setScene(escenaFinal);
		
	}
	
/**
 * Same end-scene flow as mostrarPantallaWin, with the lose picture and sound and no saved
 * progress.
 */
public void mostrarPantallaLose(){
		
		musicLose.play();
		
		escenaFinal = new Scene();

		Sprite caraLose = new Sprite (0,0,loseRegion,this.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown())
				{
					// Intent para llamar a la pantalla LevelActivity
					Intent menu = new Intent(Nivel2Activity.this, LevelActivity.class);
					menu.putExtra("chico", getIntent().getExtras().getBoolean("chico"));
					Nivel2Activity.this.startActivity(menu);
					finish();
					
				}
				return true;
			}
		};
		
		caraLose.setWidth(CAMERA_WIDTH);
		caraLose.setHeight(738);
		
		escenaFinal.registerTouchArea(caraLose);
		
		this.getEngine().unregisterUpdateHandler(timer);
		this.escenaFinal.attachChild(caraLose);
		this.getEngine().setScene(escenaFinal);
		
	}
	
    @Override
    protected void onSetContentView() {
            // The ad SDK is set up and an interstitial loaded before the views are built.
            StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
            
            startAppAd = new StartAppAd(this);
    		startAppAd.loadAd();
            
            final FrameLayout frameLayout = new FrameLayout(this);
            // Full-screen frame holding the render surface with a 3D banner anchored at the bottom
            // centre.
            final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mRenderSurfaceView = new RenderSurfaceView(this);
            mRenderSurfaceView.setRenderer(mEngine, this);
            frameLayout.addView(mRenderSurfaceView, SelectActivity.createSurfaceViewLayoutParams());
            Banner3D startAppBanner = new Banner3D(this);
            frameLayout.addView(startAppBanner, adViewLayoutParams);
            this.setContentView(frameLayout, frameLayoutLayoutParams);
    }
    
    @Override
	public void onResume(){
    	// musicaFondo stays null until onCreateResources has loaded it, hence the check.
    	if(musicaFondo != null){
			musicaFondo.play();
		}
		super.onResume();
        startAppAd.onResume();
	}
    
	@Override
	public void onPause() {
		if(musicaFondo != null){
			musicaFondo.pause();
		}
		super.onPause();
		startAppAd.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// Pauses music, passes the back press to the ad object, then closes the activity.
		if(musicaFondo != null){
			musicaFondo.pause();
		}
		startAppAd.onBackPressed();
		finish();
		super.onBackPressed();
	}
	
	/* Estadísticas */
		@Override
		public void onStart() {
		    super.onStart();
		    // Analytics start and stop are paired with the activity's visible lifetime.
		    EasyTracker.getInstance(this).activityStart(this); 
		  }

		  @Override
		  public void onStop() {
		    super.onStop();
		    EasyTracker.getInstance(this).activityStop(this); 
		  }
}
