/*
 * Runs one timed level of a tap game in which pimples appear on a boy's or a girl's face, chosen
 * by the boolean "chico" intent extra, and the player pops them to keep a score bar growing.
 * AndEngine calls onCreateEngineOptions, onSetContentView, onCreateResources and onCreateScene in
 * turn; onCreateScene starts a repeating engine timer that calls crearGrano, which places one red
 * or green pimple at a random spot. Each pimple adds points when tapped and carries its own
 * repeating timer that takes points away while it stays on screen. The shared puntuacion field is
 * both the score and the green bar's width in pixels. Reaching puntuacionMaxima switches to a win
 * scene that unlocks level 7 in SharedPreferences, and reaching zero switches to a lose scene; a
 * tap on either returns to LevelActivity.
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

public class Nivel6Activity extends BaseGameActivity{
	/**==================================================================
	 * 							CONSTANTES
	 * ================================================================== */
	private final int CAMERA_WIDTH=480;
	/**
	 * Together with CAMERA_WIDTH this fixes the 480x800 portrait camera; the background and the
	 * end screens are sized from it.
	 */
	private final int CAMERA_HEIGHT=800;
	
	/**==================================================================
	 * 							VARIABLES GLOBALES
	 * ================================================================== */
	private Camera mCamera;
	/**
	 * The playing scene; pimples, pus sprites and the score bars all attach here.
	 */
	private Scene escenaNivel1;
	/**
	 * Replaces escenaNivel1 as the engine's scene on win or lose, so the old scene and the timers
	 * on its sprites stop being updated.
	 */
	private Scene escenaFinal;
	/**
	 * True for the boy's assets and coordinate table, false for the girl's; read from the "chico"
	 * extra in onCreateResources.
	 */
	private boolean chico;
	private StartAppAd startAppAd;
	/**
	 * Current score, used directly as the green bar's width in pixels; it starts at 30 and is
	 * clamped to the range 0 to puntuacionMaxima.
	 */
	private int puntuacion=30;
	/**
	 * Equals the 232 px width of the red bar, so a full score makes the green bar cover it
	 * exactly.
	 */
	private int puntuacionMaxima=232;
	/**
	 * Every spawned pimple is appended here and never removed; touch handlers look themselves up
	 * in it.
	 */
	public List<Sprite> listaGranos=new ArrayList<Sprite>();
	public List<Sprite> listaPus=new ArrayList<Sprite>();
	
	/**==================================================================
	 * 							RECURSOS GRAFICOS
	 * ================================================================== */
	private TimerHandler timer;
	/**
	 * Holds only the drain timer of the latest red pimple; each red pimple's own timer stays
	 * registered on that sprite.
	 */
	private TimerHandler granoRojoTimer;
	private TimerHandler granoVerdeTimer;
	
	/**
	 * Drawn over barraRoja from the same origin, so the visible red part is the score still
	 * missing.
	 */
	private Sprite barraVerde;
	private Sprite barraRoja;
	/**
	 * Overwritten at each spawn; the touch handlers use this rather than these fields, so older
	 * pimples still react to their own taps.
	 */
	public AnimatedSprite granoRojo;
	public AnimatedSprite granoVerde;
	public AnimatedSprite pusNormal;
	public AnimatedSprite pusBestia;
	public AnimatedSprite beso;
	
	private BitmapTextureAtlas atlasFondo;
	private BitmapTextureAtlas atlasBarras;
	private BitmapTextureAtlas atlasGranos;
	private BitmapTextureAtlas atlasPusBeso;
	
	/**
	 * Tiled regions for frame animations; pimples use 5x3 = 15 frames and pus uses 3x3 = 9 frames.
	 */
	private TiledTextureRegion granoRojoRegion;
	private TiledTextureRegion granoVerdeRegion;
	private TiledTextureRegion pusBestiaRegion;
	private TiledTextureRegion pusNormalRegion;
	private TiledTextureRegion besoRegion;
	private ITextureRegion fondoRegion;
	private ITextureRegion bordeRegion;
	private ITextureRegion verdeRegion;
	private ITextureRegion rojoRegion;
	private ITextureRegion winRegion;
	private ITextureRegion loseRegion;
	
	/**==================================================================
	 * 							RECURSOS SONOROS
	 * ================================================================== */
	private Music musicaFondo;
	/**
	 * One-shot effects played on pops and on the end screens; all are created in onCreateResources
	 * and stay null if loading throws.
	 */
	private Music musicGranoRojo;
	private Music musicGranoVerde;
	private Music musicWin;
	private Music musicLose;
	
	/**==================================================================
	 * 							FUNCIONES GENERICAS
	 * ================================================================== */
	@Override
	public EngineOptions onCreateEngineOptions() {
		// A fixed 480x800 camera, with FillResolutionPolicy stretching it to fill the screen and
		// music enabled so the Music objects can be created.
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), mCamera);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		return engineOptions;
	}
	/**
	 * Builds the view by hand so an ad banner can sit over the game surface: the render surface
	 * gets the engine renderer before being added to a FrameLayout, and a bottom-centered Banner3D
	 * is added after it so it draws on top.
	 */
	@Override
	protected void onSetContentView() {
		// Starts the ad SDK and preloads a full-screen ad; startAppAd is later told about resume,
		// pause and back presses.
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		startAppAd = new StartAppAd(this);
		startAppAd.loadAd();
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	    this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);

		frameLayout.addView(this.mRenderSurfaceView, SelectActivity.createSurfaceViewLayoutParams());

		// Banner3D
		Banner3D startAppBanner = new Banner3D(this);
		frameLayout.addView(startAppBanner, adViewLayoutParams);
		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}
	
	/**
	 * Loads the textures and sounds for the chosen character and then signals AndEngine to move on
	 * to scene creation.
	 */
	@Override
	public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		chico=getIntent().getExtras().getBoolean("chico");
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/pantallaJuego/");
		// Both branches pack three images into one 1024x1024 atlas: background at (0,0), win
		// screen at (600,0), lose screen at (600,511); only the file names differ.
		if(chico){// Fondos del chico
			this.atlasFondo=new BitmapTextureAtlas(getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
			this.fondoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasFondo, this, "fondoCHICO.jpg", 0, 0);
			this.winRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasFondo, this, "chicoWIN.jpg", 600, 0);
			this.loseRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasFondo, this, "chicoLOSE.jpg", 600, 511);
		}else{// Fondos de la chica
			this.atlasFondo=new BitmapTextureAtlas(getTextureManager(), 1024, 1024, TextureOptions.DEFAULT);
			this.fondoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasFondo, this, "fondoCHICA.jpg", 0, 0);
			this.winRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasFondo, this, "chicaWIN.jpg", 600, 0);
			this.loseRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasFondo, this, "chicaLOSE.jpg", 600, 511);
		}
		// Bar images are stacked in a 256x128 atlas at y = 0, 43 and 86, so each may be at most 43
		// px tall.
		this.atlasBarras=new BitmapTextureAtlas(getTextureManager(), 256, 128, TextureOptions.DEFAULT);
		this.verdeRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasBarras, this, "barraVERDE.png", 0, 0);
		this.rojoRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasBarras, this, "barraROJO.png", 0, 43);
		this.bordeRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasBarras, this, "marcoBARRA.png", 0, 86);
		
		this.atlasGranos=new BitmapTextureAtlas(getTextureManager(), 1024, 256, TextureOptions.DEFAULT);
		// Red and green pimple sheets share one atlas, the green one starting at x = 510; each is
		// cut into 5 columns by 3 rows.
		this.granoRojoRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.atlasGranos, this, "granosecuencia.png", 0, 0, 5, 3);
		this.granoVerdeRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.atlasGranos, this, "granosecuencia2.png", 510, 0, 5, 3);
		
		this.atlasPusBeso=new BitmapTextureAtlas(getTextureManager(), 1024, 256, TextureOptions.DEFAULT);
		this.pusBestiaRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.atlasPusBeso, this, "pus1secuencia.png", 0, 0, 3, 3);
		this.pusNormalRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.atlasPusBeso, this, "pus2secuencia.png", 300, 0, 3, 3);
		this.besoRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.atlasPusBeso, this, "secuenciabeso.png", 600, 0, 3, 2);
		
		
		// Regions only become drawable once their atlas is loaded into GPU memory.
		this.atlasFondo.load();
		this.atlasBarras.load();
		this.atlasGranos.load();
		this.atlasPusBeso.load();
		
		MusicFactory.setAssetBasePath("gfx/sonidos/");
		// A failing sound file is logged and loading continues, leaving that Music field null.
		try {
			this.musicGranoRojo = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "chof2.ogg");
			this.musicGranoVerde = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "chof1.ogg");
			this.musicWin = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "levelcompleted.ogg");
			this.musicLose = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "gameover.ogg");
			this.musicaFondo = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "granatackost.ogg");
			
			this.musicaFondo.setLooping(true);
		} catch (final IOException e) {
			Debug.e(e);
		}
		
		pOnCreateResourcesCallback.onCreateResourcesFinished();

	}
	
	/**
	 * Builds the playing scene: background music, stretched background, score bars, then the spawn
	 * timer.
	 */
	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		this.mEngine.registerUpdateHandler(new FPSLogger());		
		this.escenaNivel1=new Scene();
		final Sprite fondo;
		
		musicaFondo.play();
		// Stretched to 480 x (800 - 62) = 738 px; the end screens reuse that 738 height.
		fondo = new Sprite(0, 0, this.fondoRegion, getVertexBufferObjectManager());
		fondo.setWidth(mCamera.getWidth());
		fondo.setHeight(mCamera.getHeight()-62);
		fondo.setX(0);
		fondo.setY(0);
		escenaNivel1.setBackground(new SpriteBackground(fondo));
		
		/*=========== BARRAS PUNTUACION Y TIEMPO ==========*/
		this.barraRoja=new Sprite(124, 20, this.rojoRegion, getVertexBufferObjectManager());
		// Red bar: 232 px wide at x 124, matching puntuacionMaxima so score and bar width share
		// one scale.
		this.barraRoja.setWidth(232);
		this.barraRoja.setHeight(35);
		this.barraVerde=new Sprite(124, 20, this.verdeRegion, getVertexBufferObjectManager());
		this.barraVerde.setWidth(puntuacion);
		this.barraVerde.setHeight(35);
		// The frame is 240 px wide at x 120, leaving 4 px of border on each side of the 232 px
		// bars, and attaching it last draws it on top.
		final Sprite marcoBarra=new Sprite(120, 20, this.bordeRegion, getVertexBufferObjectManager());
		marcoBarra.setWidth(240);
		marcoBarra.setHeight(35);
		this.escenaNivel1.attachChild(this.barraRoja);
		this.escenaNivel1.attachChild(this.barraVerde);
		this.escenaNivel1.attachChild(marcoBarra);
				
		// Control tiempo de salida de granos
		this.crearTimeHandler();
		
		pOnCreateSceneCallback.onCreateSceneFinished(this.escenaNivel1);

	}
	/**
	 * Registers a one-second timer whose only action is to unregister itself, then reports
	 * population finished.
	 */
	@Override
	public void onPopulateScene(Scene pScene, IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		this.mEngine.registerUpdateHandler(new TimerHandler(1.0f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				Nivel6Activity.this.mEngine.unregisterUpdateHandler(pTimerHandler);
			}
		}));

		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}	
	/**
	 * Spawns one pimple: picks a random body part for the current character, a random point inside
	 * that part's box, then a red or green pimple with its touch and drain logic.
	 */
	public void crearGrano(){
		/*********************************
		 * CALCULAMOS LA RUTA DE LAS CARAS
		 *********************************/
		 //Calculamos aleatoriamente la posicion X e Y del grano
		int coordX = 0;
		int coordY = 0;
		Random rand=new Random();
		// nextInt(11) picks one of 11 parts; values 0, 4, 8 and 10 all map to the shirt, so it is
		// chosen with odds 4 in 11.
		if(chico){
			/*rand.nextInt(max)  0 y max-1*/
			//Tratamos primero las posiciones de los granos para la cara del chico
			int parteCara=rand.nextInt(11);	//Dividimos la cara del chico en 11 partes diferentes
			if(parteCara==0 || parteCara==4 || parteCara==8 || parteCara==10){//Camisa
				do{
					// nextInt(380)+31 gives 31 to 410, all inside the loop's bounds, so each draw
					// is kept at once; later boxes use nextInt(b-a)+a, giving a to b-1.
					coordX=rand.nextInt(380)+31;
				}while(coordX<31 || coordX>410);
				do{
					// Example: nextInt(150)+422 gives 422 to 571; a draw of 0 puts the pimple at y
					// = 422.
					coordY=rand.nextInt(572-422)+422;
				}while(coordY<422 || coordY>572);
			}else if(parteCara==1){//Mano izquierda
				do{
					coordX=rand.nextInt(126-56)+56;
				}while(coordX<56 || coordX>126);
				do{
					coordY=rand.nextInt(631-623)+623;
				}while(coordY<623 || coordY>631);
			}else if(parteCara==2){//Mano derecha
				do{
					coordX=rand.nextInt(359-298)+298;
				}while(coordX<298 || coordX>359);
				do{
					coordY=rand.nextInt(638-617)+617;
				}while(coordY<617 || coordY>638);
			}else if(parteCara==3){//Cuello
				do{
					coordX=rand.nextInt(285-126)+126;
				}while(coordX<126 || coordX>285);
				do{
					coordY=rand.nextInt(678-671)+671;
				}while(coordY<671 || coordY>678);
			}else if(parteCara==5){//Ojo izquierdo
				do{
					coordX=rand.nextInt(63-29)+29;
				}while(coordX<29 || coordX>63);
				do{
					coordY=rand.nextInt(368-275)+275;
				}while(coordY<275 || coordY>368);
			}else if(parteCara==6){//Ojo derecho
				do{
					coordX=rand.nextInt(406-371)+371;
				}while(coordX<371 || coordX>406);
				do{
					coordY=rand.nextInt(377-267)+267;
				}while(coordY<267 || coordY>377);
			}else if(parteCara==7){//Labios
				do{
					coordX=rand.nextInt(244-189)+189;
				}while(coordX<189 || coordX>244);
				do{
					coordY=rand.nextInt(306-187)+187;
				}while(coordY<187 || coordY>306);
			}else if(parteCara==9){//Cara
				do{
					coordX=rand.nextInt(337-85)+85;
				}while(coordX<85 || coordX>337);
				do{
					coordY=rand.nextInt(196-189)+189;
				}while(coordY<189 || coordY>196);
			}
		}else{
			/*rand.nextInt(max)  0 y max-1*/
			//Tratamos ahora las posiciones de los granos para la cara de la chica
			int parteCara=rand.nextInt(11);	//Dividimos la cara de la chica en 11 partes diferentes
			// The girl's table uses the same 11-way draw; here values 7 and 9 both select the lips
			// box.
			if(parteCara==0 || parteCara==4 || parteCara==8 || parteCara==10){//Camisa
				do{
					coordX=rand.nextInt(372-37)+37;
				}while(coordX<37 || coordX>372);
				do{
					coordY=rand.nextInt(590-410)+410;
				}while(coordY<410 || coordY>590);
			}else if(parteCara==1){//Mano izquierda
				do{
					coordX=rand.nextInt(136-83)+83;
				}while(coordX<83 || coordX>136);
				do{
					coordY=rand.nextInt(644-623)+623;
				}while(coordY<623 || coordY>644);
			}else if(parteCara==2){//Mano derecha
				do{
					coordX=rand.nextInt(350-295)+295;
				}while(coordX<295 || coordX>350);
				do{
					coordY=rand.nextInt(640-622)+622;
				}while(coordY<622 || coordY>640);
			}else if(parteCara==3){//Cuello
				do{
					coordX=rand.nextInt(285-135)+135;
				}while(coordX<135 || coordX>285);
				do{
					// nextInt(4)+671 yields 671 to 674.
					coordY=rand.nextInt(4)+671;
				}while(coordY<671 || coordY>676);
			}else if(parteCara==5){//Ojo izquierdo
				do{
					coordX=rand.nextInt(168-45)+45;
				}while(coordX<45 || coordX>168);
				do{
					coordY=rand.nextInt(377-350)+350;
				}while(coordY<350 || coordY>377);
			}else if(parteCara==6){//Ojo derecho
				do{
					coordX=rand.nextInt(386-260)+260;
				}while(coordX<260 || coordX>386);
				do{
					coordY=rand.nextInt(383-348)+348;
				}while(coordY<348 || coordY>383);
			}else if(parteCara==7 || parteCara==9){//Labios
				do{
					coordX=rand.nextInt(258-179)+179;
				}while(coordX<179 || coordX>258);
				do{
					coordY=rand.nextInt(332-248)+248;
				}while(coordY<248 || coordY>332);
			}
		}
		/*********************************
		 * SE CREA SOLO UN GRANO
		 *********************************/
		int eleccion=rand.nextInt(10);
		
		if(eleccion>3){ //******************** GRANO ROJO **********************************
			// 50x50 sprite whose top-left corner is the drawn point.
			granoRojo= new AnimatedSprite(coordX, coordY, 50, 50, this.granoRojoRegion, getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){
					// Acts only on finger release; down and move events are still consumed by
					// returning true.
					if(pSceneTouchEvent.isActionUp()){	
						musicGranoRojo.play();
						this.setAlpha(0);
						// listaGranos.get(listaGranos.indexOf(this)) resolves to this same sprite;
						// it is removed from touch handling and from the scene, which also stops
						// its drain timer.
						escenaNivel1.unregisterTouchArea(listaGranos.get(listaGranos.indexOf(this)));
						escenaNivel1.detachChild(listaGranos.get(listaGranos.indexOf(this)));
						// A pus animation is placed where the popped pimple was.
						pusNormal= new AnimatedSprite(listaGranos.get(listaGranos.indexOf(this)).getX(), listaGranos.get(listaGranos.indexOf(this)).getY(), 50, 50, pusNormalRegion, getVertexBufferObjectManager());
						escenaNivel1.attachChild(pusNormal);
						pusNormal.animate(100, false);
						// A red pop adds 6 points, clamped at the maximum; example: score 228 + 6
						// = 234 >= 232, so the score becomes 232 and the win screen shows.
						if(puntuacion +6 >= puntuacionMaxima){
							puntuacion=puntuacionMaxima;
							mostrarPantallaWin();
						}else{
							puntuacion=puntuacion+6;					
						}
						barraVerde.setWidth(puntuacion);
					}
					return true;
				}
			};
			
			this.escenaNivel1.attachChild(granoRojo);
			// Registering the touch area is what makes onAreaTouched fire for this sprite.
			this.escenaNivel1.registerTouchArea(granoRojo);
			this.listaGranos.add(granoRojo);
			// 100 ms per frame without looping: 15 frames play in 1.5 s and stop on the last one.
			granoRojo.animate(100, false);
			// While the red pimple stays attached it costs 4 points every 2 s; example: score 3 -
			// 4 <= 0, so the score becomes 0 and the lose screen shows.
			this.granoRojoTimer=new TimerHandler(2.0f, true, new ITimerCallback(){
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					if(puntuacion-4 <= 0){
						puntuacion=0;
						mostrarPantallaLose();
					}else{
						puntuacion=puntuacion-4;
					}
					barraVerde.setWidth(puntuacion);
				}	
			});
			// Registered on the sprite rather than the engine, so the timer runs only while the
			// sprite is attached to the live scene.
			this.granoRojo.registerUpdateHandler(granoRojoTimer);
		}else{ //************************** GRANO VERDE *********************************
			granoVerde= new AnimatedSprite(coordX, coordY, 50, 50, this.granoVerdeRegion, getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){
					if(pSceneTouchEvent.isActionUp()){
						musicGranoVerde.play();
						this.setAlpha(0);
						escenaNivel1.unregisterTouchArea(listaGranos.get(listaGranos.indexOf(this)));
						escenaNivel1.detachChild(listaGranos.get(listaGranos.indexOf(this)));
						pusBestia= new AnimatedSprite(listaGranos.get(listaGranos.indexOf(this)).getX(), listaGranos.get(listaGranos.indexOf(this)).getY(), 50, 50, pusBestiaRegion, getVertexBufferObjectManager());
						escenaNivel1.attachChild(pusBestia);
						pusBestia.animate(100, false);
						// A green pop is worth 8 points, more than a red one.
						if(puntuacion +8 >= puntuacionMaxima){
							puntuacion=puntuacionMaxima;
							mostrarPantallaWin();
						}else{
							puntuacion=puntuacion+8;					
						}
						barraVerde.setWidth(puntuacion);
					}
					return true;
				}
			};
			
			this.escenaNivel1.attachChild(granoVerde);
			this.escenaNivel1.registerTouchArea(granoVerde);
			this.listaGranos.add(granoVerde);
			granoVerde.animate(100, false);
			// A green pimple drains faster than a red one: 5 points every 1 s.
			this.granoVerdeTimer=new TimerHandler(1.0f, true, new ITimerCallback(){
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					if(puntuacion-5 <= 0){
						puntuacion=0;
						mostrarPantallaLose();
					}else{
						puntuacion=puntuacion-5;
					}
					barraVerde.setWidth(puntuacion);
				}
			});
			this.granoVerde.registerUpdateHandler(granoVerdeTimer);
		}
	}
	/**
	 * Starts the spawn loop on the engine: first spawn after 1.5 s, then each callback spawns and
	 * redraws the next delay.
	 */
	public void crearTimeHandler(){
		timer=new TimerHandler(1.5f, true, new ITimerCallback(){
		@Override
		public void onTimePassed(TimerHandler pTimerHandler){
			crearGrano();
			Random rand=new Random();
			// nextFloat() is in [0,1), so the next delay is between 0 and 1.6 s; example: 0.5
			// gives 0.8 s.
			timer.setTimerSeconds(rand.nextFloat()*1.6f);
		}
		});
		// Registered on the engine, not on a scene, so it must be unregistered on win or lose to
		// stop spawning.
		this.getEngine().registerUpdateHandler(timer);			
	}
	
	/**
	 * Records the unlock, plays the win sound and swaps in a tap-to-continue win scene.
	 */
	public void mostrarPantallaWin(){
		// Actualizo los niveles desbloqueados
		SharedPreferences preferencias=getSharedPreferences("NIVELES", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preferencias.edit();
		// Reads the same "chico" extra as the field, keeping separate unlock progress for each
		// character.
		boolean chico=getIntent().getExtras().getBoolean("chico");
		if(chico){
			int maxNivelDesbloqueado=preferencias.getInt("pantallaMaximaChico", -1);
			// Only raises the stored level; a missing key reads as -1 and becomes 7, while a
			// stored value of 7 or more is left as is.
			if(maxNivelDesbloqueado<7){
				editor.putInt("pantallaMaximaChico", 7);
			}
		}else{
			int maxNivelDesbloqueado=preferencias.getInt("pantallaMaximaChica", -1);
			if(maxNivelDesbloqueado<7){
				editor.putInt("pantallaMaximaChica", 7);
			}
		}
		// commit() writes synchronously, so LevelActivity sees the unlock when it starts.
		editor.commit();
		musicWin.play();
		this.escenaFinal=new Scene();
		final Sprite caraWin=new Sprite(0, 0, this.winRegion, getVertexBufferObjectManager()){
		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){
			// Reacts on finger down: opens the level menu with the same character and closes this
			// activity.
			if(pSceneTouchEvent.isActionDown()){
				Intent menu=new Intent(Nivel6Activity.this, LevelActivity.class);
				menu.putExtra("chico", getIntent().getExtras().getBoolean("chico"));
				startActivity(menu);
				finish();
			}
			return true;		
		}
		};
		caraWin.setWidth(CAMERA_WIDTH);
		caraWin.setHeight(738);
		// The full-screen image is the only touch area, so any tap on it leaves.
		this.escenaFinal.registerTouchArea(caraWin);
		// Stops new pimples; pimples on the old scene stop updating once setScene replaces it.
		this.getEngine().unregisterUpdateHandler(timer);
		this.escenaFinal.attachChild(caraWin);
		this.getEngine().setScene(escenaFinal);
	}
	/**
	 * Same end-screen flow as mostrarPantallaWin but with the lose image and sound and with no
	 * unlock written.
	 */
	public void mostrarPantallaLose(){
		musicLose.play();
		this.escenaFinal=new Scene();
		final Sprite caraLose=new Sprite(0, 0, this.loseRegion, getVertexBufferObjectManager()){
		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){
			if(pSceneTouchEvent.isActionDown()){
				Intent menu=new Intent(Nivel6Activity.this, LevelActivity.class);
				menu.putExtra("chico", getIntent().getExtras().getBoolean("chico"));
				startActivity(menu);
				finish();
			}
			return true;		
		}
		};
		caraLose.setWidth(CAMERA_WIDTH);
		caraLose.setHeight(738);
		this.escenaFinal.registerTouchArea(caraLose);
		this.getEngine().unregisterUpdateHandler(timer);
		this.escenaFinal.attachChild(caraLose);
		this.getEngine().setScene(escenaFinal);
	}
	/**
	 * musicaFondo is null until onCreateResources assigns it, hence the check before resuming it.
	 */
	@Override
	public void onResume() {// al volver a la aplic se reanuda la musica
		if(this.musicaFondo != null){
			this.musicaFondo.play();
		}	
		super.onResume();
		startAppAd.onResume();
		
	}
	/**
	 * Pauses the looping background music and tells the ad object about the pause.
	 */
	@Override
	public void onPause() {// al pausar la aplic se pausa la musica
		if(this.musicaFondo != null){
			this.musicaFondo.pause();
		}
		super.onPause();
		startAppAd.onPause();
	}
	/**
	 * Pauses music, notifies the ad object and finishes the activity before the default back
	 * handling.
	 */
	@Override
	public void onBackPressed(){
		if(this.musicaFondo != null){
			this.musicaFondo.pause();
		}
		startAppAd.onBackPressed();
		finish();
		super.onBackPressed();
	}
	// Analytics
	@Override
	public void onStart() {
	    // Reports the activity start to Google Analytics through EasyTracker.
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	  }

	/**
	 * Pairs with onStart so the tracker sees the end of this screen's session.
	 */
	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}

}
