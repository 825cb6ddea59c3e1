/*
 * A portrait game level built on AndEngine. A repeating timer keeps spawning animated spots at
 * random places on a face, picked by the "chico" extra. Tapping a spot adds 6 to a score that is
 * drawn as the width of a green bar. Each spot's own 2-second timer subtracts 5. Reaching 232
 * shows a win screen and records level 5 in shared preferences, while reaching 0 shows a lose
 * screen; touching either screen opens LevelActivity. The activity also puts a StartApp banner
 * under the render view and reports start and stop to EasyTracker.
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
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.debug.Debug;

public class Nivel4Activity extends BaseGameActivity{
	
	/**
	 * Fixed camera size in pixels; with FillResolutionPolicy the 480x800 view is stretched to fill
	 * the screen, so every coordinate below is in this space.
	 */
	private final int CAMERA_WIDTH = 480;
	private final int CAMERA_HEIGHT = 800;
	
	private Camera mCamera;
	private Scene escenaNivel1;
	private Scene escenaFinal;
	
	private TimerHandler timer;
	
	private Sprite barraRoja;
	private Sprite barraVerde;
	
	/**
	 * The score is also the green bar's width in pixels, so it must stay between 0 and
	 * puntuacionMaxima. It starts at 30 of a 232-pixel track, and 232 is the red bar's width.
	 */
	private int puntuacion = 30;
	private int puntuacionMaxima = 232;
	
	/**
	 * Read once from the launching intent. It picks the face art, the spawn zones and, on a win,
	 * the preference key to update.
	 */
	private boolean chico;
	
	//PARTE GRAFICA
	private BitmapTextureAtlas atlasFondo;
	private BitmapTextureAtlas atlasBarras;
	private BitmapTextureAtlas atlasGranos;
	private BitmapTextureAtlas atlasPusBeso;
	
	private ITextureRegion fondoRegion;
	private ITextureRegion winRegion;
	private ITextureRegion loseRegion;
	private ITextureRegion verdeRegion;
	private ITextureRegion rojoRegion;
	private ITextureRegion bordeRegion;
	
	private TiledTextureRegion granoRojoRegion;
	private TiledTextureRegion granoVerdeRegion;
	
	private TiledTextureRegion pusBestiaRegion;
	private TiledTextureRegion pusNormalRegion;
	private TiledTextureRegion besoRegion;
	
	
	//PARTE SONIDO
	private Music musicaFondo;
	private Music musicWin;
	private Music musicLose;
	private Music musicGranoRojo;
	private Music musicGranoVerde;
	
	
	
	@Override
	public EngineOptions onCreateEngineOptions(){
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED,
				new FillResolutionPolicy(), this.mCamera);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		return engineOptions;
	}
	
	
	//CARGAR RECURSOS DEL JUEGO (PARTE 2)
	@Override
	public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		
		// getExtras() returns null when the intent carries no extras, so the caller must always
		// pass "chico".
		chico = getIntent().getExtras().getBoolean("chico");
		

		//IMAGENES
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/pantallaJuego/");
		// Both branches use the same 1024x1024 layout: the background at the origin, the win image
		// at x 600 and the lose image below it at y 511.
		if(chico){
			atlasFondo = new BitmapTextureAtlas(getTextureManager(),1024,1024,TextureOptions.DEFAULT);
			fondoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "fondoCHICO.jpg", 0, 0);
			winRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "chicoWIN.jpg", 600, 0);
			loseRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "chicoLOSE.jpg", 600, 511);
		}else{
			atlasFondo = new BitmapTextureAtlas(getTextureManager(),1024,1024,TextureOptions.DEFAULT);
			fondoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "fondoCHICA.jpg", 0, 0);
			winRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "chicaWIN.jpg", 600, 0);
			loseRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo, this, "chicaLOSE.jpg", 600, 511);
		}
		
		//BARRAS
		atlasBarras = new BitmapTextureAtlas(getTextureManager(),256,128,TextureOptions.DEFAULT);
		// The three bar images are stacked 43 pixels apart in one 256x128 atlas.
		verdeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBarras, this, "barraVERDE.png", 0, 0);
		rojoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBarras, this, "barraROJO.png", 0, 43);
		bordeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBarras, this, "marcoBARRA.png", 0, 86);
		
		//GRANOS
		atlasGranos = new BitmapTextureAtlas(getTextureManager(),1024,256,TextureOptions.DEFAULT);
		// A 5x3 grid gives 15 animation frames. The second sheet starts at x 510 so the two sheets
		// don't overlap in the atlas.
		granoRojoRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasGranos, this, "granosecuencia.png", 0, 0,5,3);//0
		granoVerdeRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasGranos, this, "granosecuencia2.png", 510, 0,5,3);//510
		
		//PUS Y BESO
		atlasPusBeso = new BitmapTextureAtlas(getTextureManager(),1024,256,TextureOptions.DEFAULT);
		// The pus sheets are 3x3 grids at x 0 and 300, and the kiss sheet is a 3x2 grid at x 600.
		pusBestiaRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasPusBeso, this, "pus1secuencia.png", 0, 0,3,3);//0
		pusNormalRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasPusBeso, this, "pus2secuencia.png", 300, 0,3,3);//300
		besoRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasPusBeso,this,"secuenciabeso.png", 600, 0,3,2);//600
		
		//cargar texturas
		atlasFondo.load();
		atlasBarras.load();
		atlasGranos.load();
		atlasPusBeso.load();
		
		//SONIDOS
		MusicFactory.setAssetBasePath("gfx/sonidos/");
		// An IOException is only logged, so any sound created after the one that failed stays
		// null.
		try{
			musicGranoRojo = MusicFactory.createMusicFromAsset(this.getMusicManager(),this,"chof2.ogg");
			musicGranoVerde = MusicFactory.createMusicFromAsset(this.getMusicManager(),this,"chof1.ogg");
			musicWin = MusicFactory.createMusicFromAsset(this.getMusicManager(),this,"levelcompleted.ogg");
			musicLose = MusicFactory.createMusicFromAsset(this.getMusicManager(), this,"gameover.ogg");
			musicaFondo = MusicFactory.createMusicFromAsset(this.getMusicManager(),this,"granatackost.ogg");
			musicaFondo.setLooping(true);
		}catch(final IOException e){
			Debug.e(e);
		}
		
		// The engine moves on to onCreateScene only after this callback.
		pOnCreateResourcesCallback.onCreateResourcesFinished(); 
	}
	
	//CREAR LA ESCENA PRINCIPAL (PARTE 3)
	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		
		mEngine.registerUpdateHandler(new FPSLogger());
		
		//ESCENA1
		escenaNivel1 = new Scene();
		
		//SONIDO
		musicaFondo.play();
		
		
		//CREAR IMAGEN DE FONDO
		Sprite fondo = new Sprite(0, 0, fondoRegion, getVertexBufferObjectManager());
		fondo.setWidth(mCamera.getWidth());
		// The background is 738 pixels tall (800 minus 62), the same height given to the win and
		// lose screens.
		fondo.setHeight(mCamera.getHeight() - 62f);
		fondo.setX(0f);
		fondo.setY(0f);
		escenaNivel1.setBackground(new SpriteBackground(fondo));
		
		
		//BARRAS
			barraRoja = new Sprite(124f,20f, rojoRegion, getVertexBufferObjectManager());
			barraRoja.setWidth(232f);
			barraRoja.setHeight(35f);
			barraVerde = new Sprite(124f,20f, verdeRegion, getVertexBufferObjectManager());
			barraVerde.setWidth(puntuacion);
			barraVerde.setHeight(35f);
			Sprite marcoBarra = new Sprite(120f,20f, bordeRegion, getVertexBufferObjectManager());
			marcoBarra.setWidth(240f);
			marcoBarra.setHeight(35f);
			//ENCADENO LOS SPRITES
			escenaNivel1.attachChild(barraRoja);
			escenaNivel1.attachChild(barraVerde);
			escenaNivel1.attachChild(marcoBarra);
			
			//LLAMO AL TIMEHANDLER QUE SE MUESTREN LOS GRANOS
			crearTimeHandler();
		
		
		pOnCreateSceneCallback.onCreateSceneFinished(escenaNivel1);
	}

	//CREO LA ESCENA SEGUNDARIA, NORMALMENTE UN TIMER (PARTE 4)
	@Override
	public void onPopulateScene(Scene pScene,
			IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		
		// A one-shot 1-second timer whose only action is to unregister itself.
		mEngine.registerUpdateHandler(new TimerHandler(1f, new ITimerCallback(){
			
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler){
				
				mEngine.unregisterUpdateHandler(pTimerHandler);
				
			}
			
		}));
		
		pOnPopulateSceneCallback.onPopulateSceneFinished();
		
	}
	
	//PARTE EXTRA: FUNCIONALIDAD
	
	//INICIALIZO LISTA DE GRANOS
	public List<Sprite> listaGranos = new ArrayList<Sprite>();
	
	//INICIALIZO ANIMATEDSPRITE DE GRANOS
	public AnimatedSprite granoRojo;
	public AnimatedSprite granoVerde;
	
	//INICIALIZO ANIMATEDSPRITE DE PUS
	public AnimatedSprite pusBestia;
	public AnimatedSprite pusNormal;
	public AnimatedSprite beso;
	
	//INICIALIZO TIMERHANDLER
	private TimerHandler granoRojoTimer;
	private TimerHandler granoVerdeTimer;
	
	public List<Sprite> listaPus = new ArrayList<Sprite>();
	
	//CREAR GRANO
	public void crearGrano(){
		
		// Every value of parteCara from 0 to 10 maps to a branch for both characters, so these
		// zeros are always overwritten.
		int randX = 0;
		int randY = 0;
		
		Random rand = new Random();
		
		//elijo al azar la zona de la cara donde aparece el grano
		if(chico){
			// parteCara runs from 0 to 10. Four of the eleven values (0, 4, 8, 10) pick the wide
			// lower area, so about 36% of spots land there.
			int parteCara = rand.nextInt(11);
			if(parteCara == 0 || parteCara == 4 || parteCara == 8 || parteCara == 10){
				do{
					// nextInt(410-31+1)+31 yields 31 to 410 inclusive. The other zones use
					// nextInt(hi-lo)+lo, which stops at hi-1: for example, y here is 422 to 571.
					// The while tests can't hold for these ranges, so each loop runs once.
					randX = rand.nextInt(410-31+1)+31;
				}while((randX<31)||(randX>410));
				do{
					randY = rand.nextInt(572-422)+422;
				}while((randY<422)||(randY>572));
			}else if(parteCara == 1){
				do{
					randX = rand.nextInt(126-56)+56;
				}while((randX<56)||(randX>126));
				do{
					randY = rand.nextInt(631-623)+623;
				}while((randY<623)||(randY>631));
			}else if(parteCara == 2){
				do{
					randX = rand.nextInt(359-298)+298;
				}while((randX<298)||(randX>359));
				do{
					randY = rand.nextInt(638-617)+617;
				}while((randY<617)||(randY>638));
			}else if(parteCara == 3){
				do{
					randX = rand.nextInt(285-126)+126;
				}while((randX<126)||(randX>285));
				do{
					randY = rand.nextInt(678-671)+671;
				}while((randY<671)||(randY>678));
			}else if(parteCara == 5){
				do{
					randX = rand.nextInt(63-29)+29;
				}while((randX<29)||(randX>63));
				do{
					randY = rand.nextInt(368-275)+275;
				}while((randY<275)||(randY>368));
			}else if(parteCara == 6){
				do{
					randX = rand.nextInt(406-371)+371;
				}while((randX<371)||(randX>406));
				do{
					randY = rand.nextInt(377-267)+267;
				}while((randY<267)||(randY>377));
			}else if(parteCara == 7){
				do{
					randX = rand.nextInt(244-189)+189;
				}while((randX<189)||(randX>244));
				do{
					randY = rand.nextInt(306-187)+187;
				}while((randY<187)||(randY>306));
			}else if(parteCara == 9){
				do{
					randX = rand.nextInt(337-85)+85;
				}while((randX<85)||(randX>337));
				do{
					randY = rand.nextInt(196-189)+189;
				}while((randY<189)||(randY>196));
			}
		}else{
			// For the other character, values 7 and 9 share one central zone, so it is picked 2
			// times in 11, and the wide lower zone again 4 times in 11.
			int parteCara = rand.nextInt(11);
			if(parteCara == 0 || parteCara == 4 || parteCara == 8 || parteCara == 10){
				do{
					randX = rand.nextInt(372-37)+37;
				}while((randX<37)||(randX>372));
				do{
					randY = rand.nextInt(590-410)+410;
				}while((randY<410)||(randY>590));
			}else if(parteCara == 1){
				do{
					randX = rand.nextInt(136-83)+83;
				}while((randX<83)||(randX>136));
				do{
					randY = rand.nextInt(644-623)+623;
				}while((randY<623)||(randY>644));
			}else if(parteCara == 2){
				do{
					randX = rand.nextInt(350-295)+295;
				}while((randX<295)||(randX>350));
				do{
					randY = rand.nextInt(640-622)+622;
				}while((randY<622)||(randY>640));
			}else if(parteCara == 3){
				do{
					randX = rand.nextInt(285-135)+135;
				}while((randX<135)||(randX>285));
				do{
					// nextInt(4)+671 gives y from 671 to 674.
					randY = rand.nextInt(4)+671;
				}while((randY<671)||(randY>676));
			}else if(parteCara == 5){
				do{
					randX = rand.nextInt(168-45)+45;
				}while((randX<45)||(randX>168));
				do{
					randY = rand.nextInt(377-350)+350;
				}while((randY<350)||(randY>377));
			}else if(parteCara == 6){
				do{
					randX = rand.nextInt(386-260)+260;
				}while((randX<260)||(randX>386));
				do{
					randY = rand.nextInt(383-348)+348;
				}while((randY<348)||(randY>383));
			}else if(parteCara == 7 || parteCara == 9){
				do{
					randX = rand.nextInt(258-179)+179;
				}while((randX<179)||(randX>258));
				do{
					randY = rand.nextInt(332-248)+248;
				}while((randY<248)||(randY>332));
			}
		}
		
		// Each spot is a 50x50 animated sprite whose top-left corner is the random point.
		granoRojo = new AnimatedSprite(randX,randY,50f,50f,granoRojoRegion,getVertexBufferObjectManager()){
			
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY){
				
				// Only the finger lift counts, so a single tap scores once even though down and
				// move events also arrive.
				if(pSceneTouchEvent.isActionUp()) {
					
					//sonidito
					musicGranoRojo.play();
					
					// Fully transparent hides the spot at once, before it is detached below.
					setAlpha(0.0f);
					//desrender grano
					escenaNivel1.unregisterTouchArea(listaGranos.get(listaGranos.indexOf(this)));
					escenaNivel1.detachChild(listaGranos.get(listaGranos.indexOf(this)));
					
					// The pus animation takes the spot's place at the same position and is left
					// attached.
					pusNormal = new AnimatedSprite(listaGranos.get(listaGranos.indexOf(this)).getX(),listaGranos.get(listaGranos.indexOf(this)).getY(),50f,50f,pusNormalRegion,getVertexBufferObjectManager());
					escenaNivel1.attachChild(pusNormal);
					pusNormal.animate(100, false);
					
					// At 228, 228+6=234 is at least 232, so the score clamps to 232 and the win
					// screen is shown. At 100 it just becomes 106.
					if(puntuacion + 6 >= puntuacionMaxima){
						puntuacion = puntuacionMaxima;

						mostrarPantallaWin();
					}else{
						puntuacion = puntuacion + 6;
					}
					barraVerde.setWidth(puntuacion);
				}
				// Returning true consumes every touch on the spot, not only the lift.
				return true;
			}
			
		};
		
		// Registering the touch area is what routes taps to onAreaTouched; attaching alone only
		// draws it.
		escenaNivel1.attachChild(granoRojo);
		escenaNivel1.registerTouchArea(granoRojo);
		
		listaGranos.add(granoRojo);
		
		// 100 ms per frame over 15 frames without looping, so the spot grows for 1.5 seconds and
		// then holds its last frame.
		granoRojo.animate(100,false);
		
		// A repeating 2-second drain registered on the spot itself, so it runs with that sprite's
		// updates. From the starting 30 with no taps, one spot takes it 25, 20, 15, 10, 5, and the
		// sixth tick (5-5=0) clamps to 0 and shows the lose screen.
		granoRojoTimer = new TimerHandler(2.0f, true, new ITimerCallback(){
			
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler){
				
				if(puntuacion - 5 <= 0){
					puntuacion = 0;
					mostrarPantallaLose();
				}else{
					puntuacion = puntuacion - 5;
				}
				barraVerde.setWidth(puntuacion);
				
			}
		
		});
		// Several spots drain at once, each by 5 per its own 2 seconds.
		granoRojo.registerUpdateHandler(granoRojoTimer);
	}
	
	//CREAR TIMEHANDLER PARA MOSTRAR GRANOS
	public void crearTimeHandler(){
		
		// The first spawn comes 1.5 seconds after registration. After that, each tick resets the
		// interval to a random value from 0 up to, but not including, 2 seconds.
		timer = new TimerHandler(1.5f,true,new ITimerCallback(){

			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				
				
				crearGrano();
				
				Random rand = new Random();
				
				float randTime = rand.nextFloat();
				// nextFloat() is in [0,1), so doubling it gives the [0,2) interval range.
				timer.setTimerSeconds(randTime*2);
				
				
				
			}	
		});
		
		// The timer is registered on the engine, not on the scene, so the win and lose screens
		// must unregister it to stop spawning.
		getEngine().registerUpdateHandler(timer);
		
	}
	
	//win screen
	public void mostrarPantallaWin(){
		
		//GUARDO QUE HA PASADO LA PANTALLA
		SharedPreferences preferencias = getSharedPreferences("NIVELES",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();
		
		if(getIntent().getExtras().getBoolean("chico")){
			int maxPantalla = preferencias.getInt("pantallaMaximaChico", -1);
			if(maxPantalla<5){
				editor.putInt("pantallaMaximaChico", 5);
			}
		}else{
			int maxPantalla = preferencias.getInt("pantallaMaximaChica", -1);
			if(maxPantalla<5){
				editor.putInt("pantallaMaximaChica", 5);
			}
		}
		// commit() writes synchronously, so the progress is saved before the win screen appears.
		editor.commit();
		musicWin.play();
		
		escenaFinal = new Scene();
		
		// The end screen is a full-width sprite. A finger down reopens LevelActivity with the same
		// "chico" flag and finishes this activity.
		Sprite caraWin = new Sprite(0,0,winRegion,getVertexBufferObjectManager()){
			
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY){
				
				if(pSceneTouchEvent.isActionDown()){
					Intent menu = new Intent(Nivel4Activity.this, LevelActivity.class);
					menu.putExtra("chico",getIntent().getExtras().getBoolean("chico"));
					startActivity(menu);
					finish();
				}
				
				return true;
				
			}
			
		};

		// The size matches the gameplay background, 480 by 738.
		caraWin.setWidth(480f);
		caraWin.setHeight(738f);
		
		escenaFinal.registerTouchArea(caraWin);
		// Stopping the spawn timer and then swapping scenes ends the level.
		getEngine().unregisterUpdateHandler(timer);
		escenaFinal.attachChild(caraWin);
		
		getEngine().setScene(escenaFinal);
		
	}
	
	//lose screen
	public void mostrarPantallaLose(){
		
		// Unlike the win path, losing writes no progress.
		musicLose.play();
		
		escenaFinal = new Scene();
		
		Sprite caraLose = new Sprite(0,0,loseRegion,getVertexBufferObjectManager()){
			
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY){
				
				if(pSceneTouchEvent.isActionDown()){
					Intent menu = new Intent(Nivel4Activity.this, LevelActivity.class);
					menu.putExtra("chico",getIntent().getExtras().getBoolean("chico"));
					startActivity(menu);
					finish();
				}
				
				return true;
				
			}
			
		};
		
		caraLose .setWidth(480f);
		caraLose .setHeight(738f);
		
		escenaFinal.registerTouchArea(caraLose);
		getEngine().unregisterUpdateHandler(timer);
		escenaFinal.attachChild(caraLose);
		
		getEngine().setScene(escenaFinal);
		
	}
	
	private StartAppAd startAppAd;
	
	
	@Override
    protected void onSetContentView() {
		
        // Initializes the StartApp SDK and preloads an ad before the view is built.
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd();
		
        // Replaces the default content view with a full-screen FrameLayout whose children
        // gravitate to the bottom centre.
        final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        
        this.mRenderSurfaceView = new RenderSurfaceView(this);
        // The render surface drives the engine, so it must be set up before it is added to the
        // layout.
        mRenderSurfaceView.setRenderer(mEngine, this);

        final FrameLayout frameLayout = new FrameLayout(this);
        
        // Layout parameters for the render surface come from a shared helper on SelectActivity.
        final android.widget.FrameLayout.LayoutParams surfaceViewLayoutParams = SelectActivity.createSurfaceViewLayoutParams();
        frameLayout.addView(mRenderSurfaceView, surfaceViewLayoutParams);
		
        Banner3D startAppBanner = new Banner3D(this);
		// The banner is added after the surface, so it is drawn above the game at the bottom
		// centre.
		frameLayout.addView(startAppBanner, adViewLayoutParams);
        setContentView(frameLayout, frameLayoutLayoutParams);
        
    }
	
	@Override
	public void onResume() {
		// The music is created only during resource loading, so it can still be null here; the
		// null check skips it.
		if(musicaFondo != null)
		musicaFondo.play();
		
		super.onResume();
        // StartApp is told about resume and pause after the base class has handled them.
        startAppAd.onResume();
	}
	
	@Override
	public void onPause(){
		//PARA LA MUSICA
		if(musicaFondo != null)
		musicaFondo.pause();
		
		super.onPause();
        startAppAd.onPause();
	}
	
	@Override
	public void onBackPressed(){
		//PARA LA MUSICA
		if(musicaFondo != null)
		musicaFondo.pause();
		
        // The music is paused and the ad is notified before the activity finishes, so no sound
        // continues after leaving.
        startAppAd.onBackPressed();
        finish();
        super.onBackPressed();
	}
	
	@Override
	public void onStart(){
	    // Start and stop are paired with the base lifecycle so EasyTracker sees this screen's
	    // visible span.
	    super.onStart();
	    // ** anlticas
	    EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop(){
	    super.onStop();
	    //espabilala analitik
	    EasyTracker.getInstance(this).activityStop(this);
	}
}
