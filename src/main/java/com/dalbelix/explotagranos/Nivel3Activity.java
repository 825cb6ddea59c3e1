/*
 * A timed tapping level on AndEngine. The "chico" intent extra picks which of two image sets and
 * which table of face zones are used. The scene shows a background and a score bar, and a
 * repeating engine timer spawns animated, tappable sprites at random spots. Each spawned sprite
 * drains the score by 5 every 2 seconds until it is tapped; a tap adds 7 and plays a pus animation
 * in its place. The shared score puntuacion sets the green bar's width. Reaching 232 stores level
 * 4 as unlocked and shows a win scene; reaching 0 shows a lose scene. Touching either final scene
 * reopens LevelActivity.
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
 * The engine calls onCreateEngineOptions, then onCreateResources, onCreateScene and
 * onPopulateScene in that order, so every field the scene uses is set up before gameplay starts.
 */
public class Nivel3Activity extends BaseGameActivity{
	
	private Camera mCamera;
	/**
	 * The fixed portrait camera is 480 by 800 world units; sprite coordinates and the face-zone
	 * ranges below are in these units.
	 */
	private final int CAMERA_WIDTH = 480;
	private final int CAMERA_HEIGHT = 800;
	
	/**
	 * The spawn timer is kept in a field so its callback can change its own interval and so the
	 * end screens can unregister it.
	 */
	private TimerHandler timer;
	
	private Scene escenaNivel1;
	private Scene escenaFinal;
	
	private BitmapTextureAtlas atlasPusBeso;
	private TiledTextureRegion pusBestiaRegion;
	private TiledTextureRegion pusNormalRegion;
	private TiledTextureRegion besoRegion;
	private TiledTextureRegion granoVerdeRegion;
	private TiledTextureRegion granoRojoRegion;
	
	private BitmapTextureAtlas atlasFondo;
	private ITextureRegion fondoRegion;
	private ITextureRegion winRegion;
	private ITextureRegion loseRegion;
	
	private BitmapTextureAtlas atlasGranos;
	
	
	private BitmapTextureAtlas atlasBarras;
	private ITextureRegion verdeRegion;
	private ITextureRegion rojoRegion;
	private ITextureRegion bordeRegion;	
	private Sprite barraVerde;
	private Sprite barraRoja;
	
	
	private Music musicaFondo;
	private Music musicGranoVerde;
	private Music musicGranoRojo;
	private Music musicWin;
	private Music musicLose;
	
	/**
	 * The starting score, which is also the green bar's width in pixels: 30 of the 232 available.
	 */
	private int puntuacion=30;
	/**
	 * Equal to the red bar's width, so a full green bar exactly covers the red one.
	 */
	private int puntuacionMaxima = 232;
	
	/**
	 * Reassigned on every spawn, so it only refers to the newest sprite's drain timer; older
	 * timers stay registered on their own sprites.
	 */
	private TimerHandler granoRojoTimer;
	private TimerHandler granoVerdeTimer;

	
	/**
	 * Every spawned sprite is appended here and never removed.
	 */
	public List <Sprite> listaGranos;
	public List <Sprite> listaPus;
	
	public AnimatedSprite pusNormal;
	public AnimatedSprite pusBestia;
	public AnimatedSprite granoVerde;
	public AnimatedSprite granoRojo;
	public AnimatedSprite beso;
	
	/**
	 * Read once in onCreateResources; it selects both the asset files and the spawn zones used in
	 * crearGrano.
	 */
	private boolean chico;
	

	private StartAppAd startAppAd;
	
	public Nivel3Activity() {
		listaGranos = new ArrayList<Sprite>();
		listaPus = new ArrayList<Sprite>();
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		EngineOptions engineOptions = new EngineOptions(true,ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), mCamera);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		return engineOptions;
	}
	
	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback)throws Exception {
		
		// This needs the launching intent to carry extras; getExtras() returning null would throw
		// here.
		chico= this.getIntent().getExtras().getBoolean("chico");

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/pantallaJuego/");
		if(chico){
			// Background, win and lose images share one 1024x1024 atlas: the background at x 0,
			// and win and lose stacked in the column at x 600 (y 0 and y 511).
			atlasFondo = new BitmapTextureAtlas(getTextureManager(), 1024,1024, TextureOptions.DEFAULT);
			fondoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "fondoCHICO.jpg", 0, 0);
			winRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "chicoWIN.jpg", 600, 0);
			loseRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "chicoLOSE.jpg", 600, 511);
		}
		else{
			atlasFondo = new BitmapTextureAtlas(getTextureManager(), 1024,1024, TextureOptions.DEFAULT);
			fondoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "fondoCHICA.jpg", 0, 0);
			winRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "chicaWIN.jpg", 600, 0);
			loseRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "chicaLOSE.jpg", 600, 511);
		}
		
		atlasBarras = new BitmapTextureAtlas(getTextureManager(), 256, 128, TextureOptions.DEFAULT);
		// The three bar images are stacked vertically in the 256x128 atlas at y 0, 43 and 86.
		verdeRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBarras, this, "barraVERDE.png", 0, 0);
		rojoRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBarras, this, "barraROJO.png", 0, 43);
		bordeRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBarras, this, "marcoBARRA.png", 0, 86);
		
		atlasGranos = new BitmapTextureAtlas(getTextureManager(), 1024, 256, TextureOptions.DEFAULT);
		// Each sequence is split into 5 columns by 3 rows, giving 15 frames; the second strip
		// starts at x 510 to sit beside the first.
		granoRojoRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasGranos, this, "granosecuencia.png", 0, 0, 5, 3);
		granoVerdeRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasGranos, this, "granosecuencia2.png", 510, 0, 5, 3);
		
		atlasPusBeso =new  BitmapTextureAtlas(getTextureManager(), 1024, 256, TextureOptions.DEFAULT);;
		// The two pus strips have 3x3 frames each, and the kiss strip has 3x2; they are placed
		// side by side at x 0, 300 and 600.
		pusBestiaRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasPusBeso, this, "pus1secuencia.png", 0, 0, 3, 3);
		pusNormalRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasPusBeso, this, "pus2secuencia.png", 300, 0, 3, 3);
		besoRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasPusBeso, this, "secuenciabeso.png", 600, 0, 3, 2);
		
		// Textures must be loaded into the atlases before sprites that use their regions can draw.
		atlasFondo.load();
		atlasBarras.load();
		atlasGranos.load();
		atlasPusBeso.load();
		
		MusicFactory.setAssetBasePath("gfx/sonidos/");		

		// If any file fails to load, the error is only logged and the later fields in this block
		// stay null.
		try {
			musicGranoRojo = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "chof2.ogg");
			musicGranoVerde = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "chof1.ogg");
			musicWin = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "levelcompleted.ogg");
			musicLose = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "gameover.ogg");
			
			musicaFondo = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "granatackost.ogg");
			// Only the background track loops; the effect tracks play once each time play() is
			// called.
			musicaFondo.setLooping(true);
		} catch (IOException e) {
			Debug.e(e);
		}

		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}
	
	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		
		this.mEngine.registerUpdateHandler(new FPSLogger());
		escenaNivel1 = new Scene();
		// Background music starts here, once resources exist; onResume also restarts it after the
		// activity was paused.
		musicaFondo.play();

		//FONDO
		Sprite fondo = new Sprite(0, 0, fondoRegion, this.getVertexBufferObjectManager());
		fondo.setWidth(mCamera.getWidth());
		// The background is 800 - 62 = 738 units tall, the same height the win and lose images get
		// later.
		fondo.setHeight(mCamera.getHeight()-62);
		fondo.setX(0);
		fondo.setY(0);
		escenaNivel1.setBackground(new SpriteBackground(fondo));
	
		//BARRA DE PUNTUACION
		barraRoja = new Sprite(124, 20, rojoRegion, this.getVertexBufferObjectManager());
		// The red bar spans the full 232 units and sits behind the green bar, so the red part left
		// uncovered shows the lost score.
		barraRoja.setWidth(232);
		barraRoja.setHeight(35);

		barraVerde = new Sprite(124, 20, verdeRegion, this.getVertexBufferObjectManager());
		// The green bar starts at the initial score width, and each score change resizes it.
		barraVerde.setWidth(puntuacion);
		barraVerde.setHeight(35);
		
		// The frame starts 4 units left of the bars and is 240 wide, covering x 120..360 around
		// the bars' x 124..356.
		Sprite marcoBarra= new Sprite(120, 20, bordeRegion, this.getVertexBufferObjectManager());
		marcoBarra.setWidth(240);
		marcoBarra.setHeight(35);
		
		// Attach order sets draw order: red first, then green over it, then the frame on top.
		escenaNivel1.attachChild(barraRoja);
		escenaNivel1.attachChild(barraVerde);
		escenaNivel1.attachChild(marcoBarra);
		
		
		// Spawning starts as soon as the scene exists.
		crearTimeHandler();
	
				
		pOnCreateSceneCallback.onCreateSceneFinished(escenaNivel1);
	
	}
	@Override
	public void onPopulateScene(Scene pScene,OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		mEngine.registerUpdateHandler(new TimerHandler(1f, new ITimerCallback(){
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler){
				mEngine.unregisterUpdateHandler(pTimerHandler);
			}
		}));
		
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	/**
	 * Spawns one tappable sprite in a random face zone, attaches it and registers it for touch. It
	 * also gives the sprite its own repeating timer, which lowers the score until the sprite is
	 * tapped.
	 */
	public void crearGrano(){
		int x = 0;
		int y=0;
		Random rand = new Random();
	
		if(chico){
			// zona de la cara donde aparece el grano
			int parteCara= rand.nextInt(11);
			
			// nextInt(11) gives 0..10, so five of eleven values (about 45%) pick the large zone
			// and each smaller zone gets two of eleven.
			if(parteCara == 0 || parteCara == 2 || parteCara == 5 || parteCara == 8 || parteCara == 10){
				// nextInt(380) + 31 already falls in 31..410, inside the checked bounds, so every
				// do-while here runs exactly once.
				do{x = rand.nextInt(380) + 31;}while(x<31|| x>410);
				do{y = rand.nextInt(150) + 422;}while(y<422|| y>572);
			}else if(parteCara == 1 || parteCara==3){
				do{x = rand.nextInt(70) + 56;}while(x<56|| x>126);
				do{y = rand.nextInt(8) + 623;}while(y<623|| y>631);
			}else if(parteCara == 4 || parteCara==6){
				do{x = rand.nextInt(61) + 298;}while(x<298|| x>359);
				do{y = rand.nextInt(21) + 617;}while(y<617|| y>638);
			}else if(parteCara == 7 || parteCara==9){
				do{x = rand.nextInt(159) + 126;}while(x<126|| x>285);
				do{y = rand.nextInt(7) + 671;}while(y<671|| y>678);
			}
			
		}else{
			// zona de la cara donde aparece el grano
			int parteCara= rand.nextInt(11);
		
			// This uses the same 5/2/2/2 split of eleven values as above, but with the zone
			// rectangles for the other image set.
			if(parteCara == 0 || parteCara == 2|| parteCara == 5|| parteCara == 8|| parteCara == 10){
				do {x = rand.nextInt(335) + 37;}while(x < 37 || x > 372);
				do {y = rand.nextInt(180) + 410;} while (y < 410 || y > 590);
			} else if (parteCara == 1 || parteCara == 3){
				do {x = rand.nextInt(53) + 83;}while(x < 83 || x > 136);
				do {y = rand.nextInt(21) + 623;} while (y < 623 || y > 644);
			} else if (parteCara == 4 || parteCara == 6){
				do {x = rand.nextInt(55) + 295;}while(x < 295 || x > 350);
				do {y = rand.nextInt(18) + 622;} while (y < 622 || y > 640);
			} else if (parteCara == 7 || parteCara == 9){
				do {x = rand.nextInt(150) + 135;}while(x < 135 || x > 285);
				do {y = rand.nextInt(4) + 671;} while (y < 671 || y > 676);
			}
		}
	
		// Each sprite is 50x50 and drawn at (x, y) from the chosen zone.
		granoRojo= new AnimatedSprite(x, y, 50, 50, granoRojoRegion, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				
				// Only the finger lift counts as a tap, so one press and release scores once.
				if (pSceneTouchEvent.isActionUp()) {
					musicGranoRojo.play();
					this.setAlpha(0);
					// listaGranos.get(indexOf(this)) resolves to this same sprite, because it was
					// added to the list before it could be touched. Unregistering the touch area
					// keeps it from being tapped again.
					escenaNivel1.unregisterTouchArea(listaGranos.get(listaGranos.indexOf(this)));
					escenaNivel1.detachChild(listaGranos.get(listaGranos.indexOf(this)));
					
					
					// The pus animation takes the tapped sprite's position, so it plays where the
					// sprite was.
					pusNormal = new AnimatedSprite(listaGranos.get(listaGranos.indexOf(this)).getX(), listaGranos.get(listaGranos.indexOf(this)).getY(), 50, 50, pusNormalRegion, this.getVertexBufferObjectManager());
					escenaNivel1.attachChild(pusNormal);
					pusNormal.animate(100, false);
			
					// A tap adds 7 and clamps at the maximum. For example, at 228 the sum 235 is
					// at least 232, so the score becomes 232 and the win screen is shown.
					if((puntuacion+7)>=puntuacionMaxima){
						puntuacion=puntuacionMaxima;
						mostrarPantallaWin();
					}
					else
						puntuacion=puntuacion+7;
					
					barraVerde.setWidth(puntuacion);					

				}
				return true;
			}
		};
		escenaNivel1.attachChild(granoRojo);
		escenaNivel1.registerTouchArea(granoRojo);
		listaGranos.add(granoRojo);
	
		granoRojo.animate(100, false);
		// This repeats every 2 seconds for this sprite alone, so several untapped sprites drain
		// the score by 5 each per interval.
		granoRojoTimer = new TimerHandler(2f, true,
				new ITimerCallback() {

					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						
						// Clamps at zero. For example, at 3, 3 - 5 = -2 is not above 0, so the
						// score becomes 0 and the lose screen is shown.
						if((puntuacion-5)<=0)
						{
							puntuacion=0;
							mostrarPantallaLose();
						}
						else
							puntuacion=puntuacion-5;
					
						barraVerde.setWidth(puntuacion);
						
					}
				});

		// The timer is registered on the sprite rather than the engine, so it runs as part of that
		// sprite's updates.
		granoRojo.registerUpdateHandler(granoRojoTimer);
		
	}

	/**
	 * Creates the repeating spawn timer. The first spawn comes after 1.5 seconds, then each
	 * callback picks the next interval at random.
	 */
	public void crearTimeHandler(){
		timer= new TimerHandler(1.5f, true, new ITimerCallback() {

			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {

				crearGrano();
				Random rand= new Random();
				// nextFloat() * 2 gives an interval in [0, 2) seconds, so spawns can follow each
				// other almost at once.
				timer.setTimerSeconds(rand.nextFloat()*2);

			}
		});
		this.getEngine().registerUpdateHandler(timer);
	}

	/**
	 * Unlocks progress, plays the win sound, stops spawning and switches the engine to a scene
	 * that returns to the level menu on touch.
	 */
	public void mostrarPantallaWin(){
		SharedPreferences preferencias=getSharedPreferences("NIVELES", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();
		// The flag is read again from the intent, so it matches the value onCreateResources stored
		// in the field.
		boolean chico = this.getIntent().getExtras().getBoolean("chico");

		if(chico){
			int maxPantalla = preferencias.getInt("pantallaMaximaChico", -1);
			
			// A missing key reads as -1. The value is only raised to 4, never lowered, so reaching
			// this level again keeps any higher stored progress.
			if(maxPantalla<4){
				editor.putInt("pantallaMaximaChico", 4);
			}
		}
		else{
			int maxPantalla = preferencias.getInt("pantallaMaximaChica", -1);
			
			if(maxPantalla<4){
				editor.putInt("pantallaMaximaChica", 4);
			}
		}
		// commit() writes synchronously, so the unlocked level is stored before the menu activity
		// reads it.
		editor.commit();
		
		

		musicWin.play();
		escenaFinal = new Scene();

		Sprite caraWin = new Sprite(0, 0, winRegion, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// The press itself leaves, passing the same flag so the menu shows the matching
				// image set; finish() removes this level from the back stack.
				if (pSceneTouchEvent.isActionDown()) {
					final Intent menu= new Intent(Nivel3Activity.this, LevelActivity.class);
					menu.putExtra("chico", Nivel3Activity.this.getIntent().getExtras().getBoolean("chico"));
					startActivity(menu);
					finish();
				}
				return true;
			}
		};	
		caraWin.setWidth(CAMERA_WIDTH);
		// 738 matches the in-game background height.
		caraWin.setHeight(738);
		escenaFinal.registerTouchArea(caraWin);
		// Stopping the spawn timer keeps new sprites from being added to the old scene after it
		// has been replaced.
		this.getEngine().unregisterUpdateHandler(timer);
		escenaFinal.attachChild(caraWin);
		this.getEngine().setScene(escenaFinal);
	}

	/**
	 * Mirrors the win path without storing progress: lose sound, spawn timer stopped, and a touch
	 * returns to LevelActivity.
	 */
	public void mostrarPantallaLose(){
		musicLose.play();
		escenaFinal = new Scene();

		Sprite caraLose = new Sprite(0, 0, loseRegion, this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					final Intent menu= new Intent(Nivel3Activity.this, LevelActivity.class);
					menu.putExtra("chico", Nivel3Activity.this.getIntent().getExtras().getBoolean("chico"));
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
	
	@Override
	protected void onSetContentView() {
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		// The interstitial is loaded here so it is ready for the onResume, onPause and
		// onBackPressed hooks below.
		startAppAd=new StartAppAd(this);
		startAppAd.loadAd();

	    // Replaces the default content view with a FrameLayout that holds the game surface with a
	    // 3D banner over its bottom center.
	    final FrameLayout frameLayout = new FrameLayout(this);

	    final FrameLayout.LayoutParams frameLayoutParams =
	      new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
	        FrameLayout.LayoutParams.FILL_PARENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

	    final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
	    	        FrameLayout.LayoutParams.WRAP_CONTENT,
	    	        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

	    // The engine is set as the surface's renderer before the view is added, so the game draws
	    // in this layout.
	    this.mRenderSurfaceView = new RenderSurfaceView(this);
	    mRenderSurfaceView.setRenderer(mEngine, this);
	    
	    final android.widget.FrameLayout.LayoutParams surfaceViewLayoutParams =
	      SelectActivity.createSurfaceViewLayoutParams();
	    frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
	              
	    // The banner is added after the surface, so it is drawn above the game.
	    Banner3D adView = new Banner3D(this);	
	    frameLayout.addView(adView, adViewLayoutParams);

	    this.setContentView(frameLayout, frameLayoutParams);

	  }
	

	@Override
	public void onResume() {
		   // The music field is only set in onCreateResources and stays null if loading failed, so
		   // resuming before or without it must skip playback.
		   if (musicaFondo != null) 
			   musicaFondo.play();
		   super.onResume();
		   startAppAd.onResume();
	}
	
	@Override
	public void onPause() {
		   if (musicaFondo != null) 
			   musicaFondo.pause();
		   super.onPause();
		   startAppAd.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// Music is paused and the ad is notified before the activity finishes, so the looping
		// track does not keep playing.
		if (musicaFondo != null) 
			   musicaFondo.pause();
		
		startAppAd.onBackPressed();
		finish();
	   super.onBackPressed();

	}
	
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Analytics session tracking is paired with onStart and onStop so each visible period of
	    // this level is recorded.
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}


}
