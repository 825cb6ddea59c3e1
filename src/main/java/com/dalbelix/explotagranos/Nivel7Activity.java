/*
 * Runs one level of a tap-the-pimple game on AndEngine, with face artwork chosen by the "chico"
 * intent extra. onCreateResources loads textures and sounds, and onCreateScene draws the
 * background and score bars and starts a repeating timer. Each tick of that timer calls
 * crearGrano, which places a red pimple, a green pimple or a kiss at a random spot inside a face
 * zone. The shared score puntuacion rises when pimples are tapped, and falls while they stay on
 * screen and when kisses are tapped. Reaching the maximum shows the win screen and saves progress,
 * reaching zero shows the lose screen, and a tap on either screen goes back to LevelActivity.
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
 * The engine calls onCreateEngineOptions, onCreateResources, onCreateScene and onPopulateScene in
 * that order, so every field set in an earlier step can be used in a later one.
 */
public class Nivel7Activity extends BaseGameActivity{
	
	//CAMERA
	private final int CAMERA_WIDTH=480;
	/**
	 * All placement coordinates, bar positions and end-screen sizes in this class are in this
	 * 480x800 portrait camera space.
	 */
	private final int CAMERA_HEIGHT=800;
	private Camera mCamera;
	
	//SCENA
	private Scene escenaNivel1;
	private ITextureRegion fondoRegion;
	private BitmapTextureAtlas atlasFondo;
	private Sprite barraVerde,barraRoja;
	private ITextureRegion rojoRegion,verdeRegion,bordeRegion,loseRegion,winRegion;
	private BitmapTextureAtlas atlasBarras;
	/**
	 * puntuacion is both the score and the green bar's width in pixels, and puntuacionMaxima
	 * equals the red bar's 232-pixel width, so a full green bar means a win; play starts at 30.
	 */
	private int puntuacion=30,puntuacionMaxima=232;

	//GRANOS
	public AnimatedSprite granoRojo,granoVerde;
	/**
	 * Pimples are only ever added to this list; a tapped pimple finds itself in it with
	 * indexOf(this).
	 */
	public List<Sprite> listaGranos = new ArrayList<Sprite>(); 
	private TiledTextureRegion granoRojoRegion,granoVerdeRegion;
	private BitmapTextureAtlas atlasGranos;
	
	//PUS
	public List<Sprite> listaPus = new ArrayList<Sprite>(); 
	public AnimatedSprite pusNormal,pusBestia;
	private TiledTextureRegion pusNormalRegion,pusBestiaRegion;
	private BitmapTextureAtlas atlasPusBeso;
	
	//BESO
	public AnimatedSprite beso;
	private AnimatedSprite beso1,beso2,beso3,beso4;
	/**
	 * Counts the kisses spawned so far and picks which of beso1..beso4 the next kiss fills.
	 */
	int numBesoCreado=0;
	private TiledTextureRegion besoRegion;
	private TimerHandler besoTimer;
	
	//GENERALES
	private Scene escenaFinal;
	private TimerHandler timer,granoRojoTimer,granoVerdeTimer;
	/**
	 * Read from the intent extra "chico"; it selects both the artwork and the set of face zones
	 * used by crearGrano.
	 */
	private boolean chico;
	
	//MUSICA
	private Music musicGranoRojo,musicGranoVerde,musicWin,musicLose,musicBeso,musicaFondo;
	
	//STARTAPP
	private StartAppAd startAppAd;
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		mCamera=new Camera(0,0,CAMERA_WIDTH,CAMERA_HEIGHT);
		// true requests fullscreen; FillResolutionPolicy stretches the 480x800 camera over the
		// whole surface, so the aspect ratio may change.
		EngineOptions engineOptions=new EngineOptions(true,ScreenOrientation.PORTRAIT_FIXED,new FillResolutionPolicy(),mCamera);
		// Without this, getMusicManager cannot provide the Music objects created in
		// onCreateResources.
		engineOptions.getAudioOptions().setNeedsMusic(true);
		
		return engineOptions;
	}

	@Override
	public void onCreateResources(
			OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		
		// getExtras() must be non-null here, so this activity has to be started with the "chico"
		// extra.
		chico=getIntent().getExtras().getBoolean("chico");
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/pantallaJuego/");
		
		if(chico){
			// Background, win and lose images share one 1024x1024 atlas at offsets (0,0), (600,0)
			// and (600,511); the regions must not overlap, so a change to an image size may
			// require moving these offsets.
			atlasFondo=new BitmapTextureAtlas(getTextureManager(),1024,1024,TextureOptions.DEFAULT);
			fondoRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo,this,"fondoCHICO.jpg",0,0);
			winRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo,this,"chicoWIN.jpg",600,0);
			loseRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo,this,"chicoLOSE.jpg",600,511);
		}else{
			atlasFondo=new BitmapTextureAtlas(getTextureManager(),1024,1024,TextureOptions.DEFAULT);
			fondoRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo,this,"fondoCHICA.jpg",0,0);
			winRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo,this,"chicaWIN.jpg",600,0);
			loseRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasFondo,this,"chicaLOSE.jpg",600,511);
		}
		
		// The three bar images are stacked vertically in a 256x128 atlas, 43 pixels apart.
		atlasBarras=new BitmapTextureAtlas(getTextureManager(),256,128,TextureOptions.DEFAULT);
		verdeRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBarras,this,"barraVERDE.png",0,0);
		rojoRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBarras,this,"barraROJO.png",0,43);
		bordeRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBarras,this,"marcoBARRA.png",0,86);
		
		// Both pimple sheets are 5 columns by 3 rows of frames, placed side by side at x 0 and
		// 510.
		atlasGranos=new BitmapTextureAtlas(getTextureManager(),1024,256,TextureOptions.DEFAULT);
		granoRojoRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasGranos,this,"granosecuencia.png",0,0,5,3);
		granoVerdeRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasGranos,this,"granosecuencia2.png",510,0,5,3);

		// Pus sheets are 3x3 frames at x 0 and 300, and the kiss sheet is 3x2 frames at x 600, all
		// in one atlas.
		atlasPusBeso=new BitmapTextureAtlas(getTextureManager(),1024,256,TextureOptions.DEFAULT);
		pusBestiaRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasPusBeso,this,"pus1secuencia.png",0,0,3,3);
		pusNormalRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasPusBeso,this,"pus2secuencia.png",300,0,3,3);
		besoRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasPusBeso,this,"secuenciabeso.png",600,0,3,2);
		
		// Atlases are loaded to the GPU only after all of their regions are defined, so every
		// image is in the upload.
		atlasFondo.load();
		atlasBarras.load();
		atlasGranos.load();
		atlasPusBeso.load();
		
		MusicFactory.setAssetBasePath("gfx/sonidos/");
		// A failed load is only logged, which leaves the matching Music field null for later
		// calls.
		try{
			musicGranoRojo=MusicFactory.createMusicFromAsset(getMusicManager(), this, "chof2.ogg");
			musicGranoVerde=MusicFactory.createMusicFromAsset(getMusicManager(), this, "chof1.ogg");
			musicWin=MusicFactory.createMusicFromAsset(getMusicManager(), this, "levelcompleted.ogg");
			musicLose=MusicFactory.createMusicFromAsset(getMusicManager(), this, "gameover.ogg");
			musicBeso=MusicFactory.createMusicFromAsset(getMusicManager(), this, "kiss.ogg");
			musicaFondo=MusicFactory.createMusicFromAsset(getMusicManager(), this, "granatackost.ogg");
			// Only the background track loops; effect sounds play once per play() call.
			musicaFondo.setLooping(true);
		}catch (IOException e) {
			Debug.e(e);
		}
		
		
		// Signals the engine to continue to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();

	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		
		// Logs the frame rate for the whole life of the engine.
		mEngine.registerUpdateHandler(new FPSLogger());
		escenaNivel1=new Scene();
		musicaFondo.play();
		
		Sprite fondo=new Sprite(0,0,fondoRegion,this.getVertexBufferObjectManager());
		fondo.setWidth(mCamera.getWidth());
		// The background is 480 wide and 738 high, leaving a 62-pixel strip below it.
		fondo.setHeight(mCamera.getHeight()-62);
		fondo.setX(0);
		fondo.setY(0);
		escenaNivel1.setBackground(new SpriteBackground(fondo));
		
		// The red bar (x 124, width 232) is the empty track, the green bar on the same spot grows
		// with puntuacion, and the frame at x 120 with width 240 overhangs both by 4 pixels on
		// each side.
		barraRoja=new Sprite(124,20,rojoRegion,getVertexBufferObjectManager());
		barraRoja.setWidth(232);
		barraRoja.setHeight(35);
		barraVerde=new Sprite(124,20,verdeRegion,getVertexBufferObjectManager());
		barraVerde.setWidth(puntuacion);
		barraVerde.setHeight(35);
		Sprite marcoBarra=new Sprite(120,20,bordeRegion,getVertexBufferObjectManager());
		marcoBarra.setWidth(240);
		marcoBarra.setHeight(35);

		// Children are drawn in attach order, so green covers red and the frame sits on top of
		// both.
		escenaNivel1.attachChild(barraRoja);
		escenaNivel1.attachChild(barraVerde);
		escenaNivel1.attachChild(marcoBarra);
		// Spawning starts before the scene is handed to the engine; the first pimple appears 1.5
		// seconds later.
		crearTimeHandler();
		pOnCreateSceneCallback.onCreateSceneFinished(this.escenaNivel1);
	}

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		// Registers a one-shot 1-second timer whose callback only unregisters itself, then reports
		// population finished.
		mEngine.registerUpdateHandler(new TimerHandler(1f,new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				mEngine.unregisterUpdateHandler(pTimerHandler);
				
				
			}
		}));
		pOnPopulateSceneCallback.onPopulateSceneFinished();

	}
	
	/**
	 * Picks a face zone and a point in it, then spawns one element there: a red pimple, a green
	 * pimple or a kiss, each with its own touch handler and timer that change puntuacion.
	 */
	public void crearGrano(){
		
		//posicion aleatoria dentro de una zona de la cara
		int x=0,y=0;
		// A new Random is created on each call, so no sequence is shared between spawns.
		Random rand=new Random();
		if(chico){//CHICO
			
			
			// parteCara is 0..10; values 0, 4, 8 and 10 all map to the chin zone, so the chin gets
			// 4 of 11 spawns and each other zone 1 of 11.
			int parteCara=rand.nextInt(11);
			
			if(parteCara==1){//FINGER NOSE
				do{
					// nextInt(70)+56 yields 56..125, which lies inside the bounds the loop checks,
					// so it ends after one pass; the other zones follow the same pattern with
					// their own bounds.
					x=rand.nextInt(70)+56;
				}while(x<56||x>126);
				
				do{
					y=rand.nextInt(8)+623;
				}while(y<623||y>631);
			}else if(parteCara==2){//MEJILLA DCH
				do{
					x=rand.nextInt(61)+298;
				}while(x<298||x>359);
				
				do{
					y=rand.nextInt(21)+617;
				}while(y<617||y>638);
			}else if(parteCara==0||parteCara==4||parteCara==8||parteCara==10){//BARBILLA
				// The widest zone: x 31..410 and y 422..571.
				do{
					x=rand.nextInt(380)+31;
				}while(x<31||x>410);
				
				do{
					y=rand.nextInt(150)+422;
				}while(y<422||y>572);
			}else if(parteCara==3){//LABIOS
				do{
					x=rand.nextInt(159)+126;
				}while(x<126||x>285);
				
				do{
					y=rand.nextInt(7)+671;
				}while(y<671||y>678);
			}else if(parteCara==5){//OJO IZQ
				do{
					x=rand.nextInt(34)+29;
				}while(x<29||x>63);
				
				do{
					y=rand.nextInt(93)+275;
				}while(y<275||y>368);
			}else if(parteCara==6){//OJO DCH
				do{
					x=rand.nextInt(35)+371;
				}while(x<371||x>406);
				
				do{
					y=rand.nextInt(110)+267;
				}while(y<267||y>377);
			}else if(parteCara==7){//ENTRECEJOS
				do{
					x=rand.nextInt(55)+189;
				}while(x<189||x>244);
				
				do{
					y=rand.nextInt(119)+187;
				}while(y<187||y>306);
			}else if(parteCara==9){//PEINADO
				do{
					x=rand.nextInt(252)+85;
				}while(x<85||x>337);
				
				do{
					y=rand.nextInt(7)+189;
				}while(y<189||y>196);
			}
			
		}else{
			//CHICA
			
			int parteCara=rand.nextInt(11);
			
			if(parteCara==1){//FINGER NOSE
				do{
					x=rand.nextInt(53)+83;
				}while(x<83||x>136);
				
				do{
					y=rand.nextInt(21)+623;
				}while(y<623||y>644);
			}else if(parteCara==2){//MEJILLA DCH
				do{
					x=rand.nextInt(55)+295;
				}while(x<295||x>350);
				
				do{
					y=rand.nextInt(18)+622;
				}while(y<622||y>640);
			}else if(parteCara==0||parteCara==4||parteCara==8||parteCara==10){//BARBILLA
				do{
					x=rand.nextInt(335)+37;
				}while(x<37||x>372);
				
				do{
					y=rand.nextInt(180)+410;
				}while(y<410||y>590);
			}else if(parteCara==3){//LABIOS
				do{
					x=rand.nextInt(150)+135;
				}while(x<135||x>285);
				
				do{
					y=rand.nextInt(4)+671;
				}while(y<671||y>676);
			}else if(parteCara==5){//OJO IZQ
				do{
					x=rand.nextInt(123)+45;
				}while(x<45||x>168);
				
				do{
					y=rand.nextInt(27)+350;
				}while(y<350||y>377);
			}else if(parteCara==6){//OJO DCH
				do{
					x=rand.nextInt(126)+260;
				}while(x<260||x>386);
				
				do{
					y=rand.nextInt(35)+348;
				}while(y<348||y>383);
			}else if(parteCara==7||parteCara==9){//ENTRECEJOS && PEINADO
				do{
					x=rand.nextInt(79)+179;
				}while(x<179||x>258);
				
				do{
					y=rand.nextInt(84)+248;
				}while(y<248||y>332);
			}
			
		}
		
		//ELEGIR TIPO DE GRANO
		int eleccion=rand.nextInt(10);
		// eleccion is 0..9: values 4..9 give a red pimple (6 in 10), 1..3 a green pimple (3 in
		// 10), and 0 a kiss (1 in 10).
		if(eleccion>=4){
			// Every pimple is 50x50 with its top-left corner at the chosen (x,y); the granoRojo
			// field always points to the newest one, while each handler uses this for its own
			// sprite.
			granoRojo=new AnimatedSprite(x,y,50,50,granoRojoRegion,getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					//ACCION GRANO
					
					if(pSceneTouchEvent.isActionUp()){
						musicGranoRojo.play();
						setAlpha(0f);
						// The touch area is removed as well as the child, so a second tap on the
						// same spot cannot score again.
						escenaNivel1.unregisterTouchArea(listaGranos.get(listaGranos.indexOf(this)));
						escenaNivel1.detachChild(listaGranos.get(listaGranos.indexOf(this)));
						
						//PUS NORMAL
						pusNormal=new AnimatedSprite(listaGranos.get(listaGranos.indexOf(this)).getX(),listaGranos.get(listaGranos.indexOf(this)).getY(),50,50,pusNormalRegion,getVertexBufferObjectManager());
						// The pus sprite takes the popped pimple's position and plays its frames
						// once at 100 ms each.
						escenaNivel1.attachChild(pusNormal);

						pusNormal.animate(100,false);
						
						//puntuacion
						if(puntuacion+4>=puntuacionMaxima){											
							// Reached when the gain would meet or pass the cap: at 230, 230+4=234
							// ≥ 232, so the score is set to 232 and the win screen is shown.
							puntuacion=puntuacionMaxima;
							mostrarPantallaWin();
						}else{
							puntuacion=puntuacion+4;
						}						
						barraVerde.setWidth(puntuacion);
					}
					// Returning true marks the touch as handled for every action, but the score
					// only changes on finger lift.
					return true;
				}
				
			};
			
			escenaNivel1.attachChild(granoRojo);
			escenaNivel1.registerTouchArea(granoRojo);
			this.listaGranos.add(granoRojo);
			// 100 ms per frame, played once without looping.
			granoRojo.animate(100,false);
			
			//TimeHandler
			granoRojoTimer =new TimerHandler(2f,true,new ITimerCallback() {
				
				// Every 2 seconds while this pimple is on screen the score drops by 3; at 3, 3-3=0
				// ≤ 0, so the score is set to 0 and the lose screen is shown.
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					//mirar cuanto vale y restarselo
					
					if(puntuacion-3<=0){
						puntuacion=0;
						mostrarPantallaLose();
					}else{
						puntuacion=puntuacion-3;
					}
					barraVerde.setWidth(puntuacion);
				}
			});
			
			// Because the timer belongs to the sprite, it stops once detachChild removes the
			// sprite from the scene, which ends the drain for a popped pimple.
			granoRojo.registerUpdateHandler(granoRojoTimer);
			
		}else if(eleccion>0&&eleccion<4){
			// A green pimple is rarer and worth more: +6 when tapped, -4 every 2 seconds while
			// left.
			granoVerde=new AnimatedSprite(x,y,50,50,granoVerdeRegion,getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					
					if(pSceneTouchEvent.isActionUp()){
						musicGranoVerde.play();
						setAlpha(0f);
						escenaNivel1.unregisterTouchArea(listaGranos.get(listaGranos.indexOf(this)));
						escenaNivel1.detachChild(listaGranos.get(listaGranos.indexOf(this)));
						
						//PUS BESTIA
						pusBestia=new AnimatedSprite(listaGranos.get(listaGranos.indexOf(this)).getX(),listaGranos.get(listaGranos.indexOf(this)).getY(),50,50,pusBestiaRegion,getVertexBufferObjectManager());
						escenaNivel1.attachChild(pusBestia);

						pusBestia.animate(100,false);
						
						//puntuacion
						if(puntuacion+6>=puntuacionMaxima){											
							// At 228, 228+6=234 ≥ 232, so the score is set to the maximum and the
							// win screen is shown.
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
			escenaNivel1.attachChild(granoVerde);
			escenaNivel1.registerTouchArea(granoVerde);
			this.listaGranos.add(granoVerde);
			granoVerde.animate(100,false);
			
			//TimeHandler
			granoVerdeTimer =new TimerHandler(2f,true,new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					
					// At 4, 4-4=0 ≤ 0, so the score is set to 0 and the lose screen is shown.
					if(puntuacion-4<=0){
						puntuacion=0;
						mostrarPantallaLose();
					}else{
						puntuacion=puntuacion-4;
					}
					barraVerde.setWidth(puntuacion);
				}
			});
			granoVerde.registerUpdateHandler(granoVerdeTimer);
		}
		else{//BESO
			// Each kiss slot has its own field, so its handlers name that sprite directly; from
			// the fifth kiss on no case matches and nothing is spawned, though the counter still
			// rises.
			switch(numBesoCreado){
			case 0:
				//BESO 1
				beso1=new AnimatedSprite(x,y,50,50,besoRegion,getVertexBufferObjectManager()){
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						
						if(pSceneTouchEvent.isActionUp()){
							
							// Tapping a kiss is a penalty of 40 points, with no sound and no pus.
							setAlpha(0f);
							escenaNivel1.unregisterTouchArea(beso1);
							escenaNivel1.detachChild(beso1);
							
							// At 35, 35-40 ≤ 0, so the score is set to 0 and the lose screen is
							// shown.
							if(puntuacion-40<=0){
								puntuacion=0;
								mostrarPantallaLose();
							}else{
								puntuacion=puntuacion-40;
							}
							
							barraVerde.setWidth(puntuacion);
						}
						return true;
					}
				};
				escenaNivel1.attachChild(beso1);
				escenaNivel1.registerTouchArea(beso1);
				
				beso1.animate(100,false);
				musicBeso.play();
				
				besoTimer=new TimerHandler(3f,true,new ITimerCallback() {
					
					// After 3 seconds the kiss stops animating, loses its touch area and is made
					// invisible; it stays attached, so this repeating timer keeps firing on the
					// hidden sprite.
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						beso1.stopAnimation();
						escenaNivel1.unregisterTouchArea(beso1);
						beso1.setAlpha(0f);
					}
				});
				
				beso1.registerUpdateHandler(besoTimer);

				break;
			// Slots 2 to 4 repeat the first kiss's behaviour, each through its own field.
			case 1:
				beso2=new AnimatedSprite(x,y,50,50,besoRegion,getVertexBufferObjectManager()){
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						
						if(pSceneTouchEvent.isActionUp()){
							setAlpha(0f);
							escenaNivel1.unregisterTouchArea(beso2);
							escenaNivel1.detachChild(beso2);
							
							if(puntuacion-40<=0){
								puntuacion=0;
								mostrarPantallaLose();
							}else{
								puntuacion=puntuacion-40;
							}
							
							barraVerde.setWidth(puntuacion);
						}
						return true;
					}
				};
				escenaNivel1.attachChild(beso2);
				escenaNivel1.registerTouchArea(beso2);
				beso2.animate(100,false);
				musicBeso.play();
				
				besoTimer=new TimerHandler(3f,true,new ITimerCallback() {
					
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						beso2.stopAnimation();
						escenaNivel1.unregisterTouchArea(beso2);
						beso2.setAlpha(0f);

					}
				});
				
				beso2.registerUpdateHandler(besoTimer);

				break;
			case 2:
				beso3=new AnimatedSprite(x,y,50,50,besoRegion,getVertexBufferObjectManager()){
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						
						if(pSceneTouchEvent.isActionUp()){
							setAlpha(0f);
							escenaNivel1.unregisterTouchArea(beso3);
							escenaNivel1.detachChild(beso3);
							
							if(puntuacion-40<=0){
								puntuacion=0;
								mostrarPantallaLose();
							}else{
								puntuacion=puntuacion-40;
							}
							
							barraVerde.setWidth(puntuacion);
						}
						return true;
					}
				};
				escenaNivel1.attachChild(beso3);
				escenaNivel1.registerTouchArea(beso3);
				beso3.animate(100,false);
				musicBeso.play();
				
				besoTimer=new TimerHandler(3f,true,new ITimerCallback() {
					
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						beso3.stopAnimation();
						escenaNivel1.unregisterTouchArea(beso3);
						beso3.setAlpha(0f);

					}
				});
				
				beso3.registerUpdateHandler(besoTimer);

				break;
			case 3:
				beso4=new AnimatedSprite(x,y,50,50,besoRegion,getVertexBufferObjectManager()){
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						
						if(pSceneTouchEvent.isActionUp()){
							setAlpha(0f);
							escenaNivel1.unregisterTouchArea(beso4);
							escenaNivel1.detachChild(beso4);
							
							if(puntuacion-40<=0){
								puntuacion=0;
								mostrarPantallaLose();
							}else{
								puntuacion=puntuacion-40;
							}
							
							barraVerde.setWidth(puntuacion);
						}
						return true;
					}
				};
				escenaNivel1.attachChild(beso4);
				escenaNivel1.registerTouchArea(beso4);
				beso4.animate(100,false);
				musicBeso.play();
				
				besoTimer=new TimerHandler(3f,true,new ITimerCallback() {
					
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						beso4.stopAnimation();
						escenaNivel1.unregisterTouchArea(beso4);
						beso4.setAlpha(0f);

					}
				});
				
				beso4.registerUpdateHandler(besoTimer);

				break;
			}
			
			
			// Incremented for every kiss spawn, including those past the fourth.
			numBesoCreado++;
		}
		
	}

	/**
	 * The spawn timer is kept in a field because its interval changes on every tick and the end
	 * screens unregister it.
	 */
	public void crearTimeHandler() {
		
		timer=new TimerHandler(1.5f,true,new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				//CrearGranoAleatorio
					
				crearGrano();

				Random rand=new Random();
				// After each spawn the next delay is nextFloat()*1.5, i.e. 0 up to just under 1.5
				// seconds; for example 0.4 gives 0.6 seconds.
				timer.setTimerSeconds(rand.nextFloat()*1.5f);
				
			}
		});
		
		// Registered on the engine rather than a scene, so it keeps running until an end screen
		// removes it.
		getEngine().registerUpdateHandler(timer);
	}
	
	/**
	 * Records that level 8 is unlocked for the current face, then replaces the game scene with a
	 * tap-to-exit win screen.
	 */
	public void mostrarPantallaWin(){
		
		//Seleccionar Nivel si no esta superado
		SharedPreferences preferencias = getSharedPreferences("NIVELES",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();
		
		// The extra is read again from the intent rather than from the chico field; both come from
		// the same value.
		if(getIntent().getExtras().getBoolean("chico")){
			//CHICO
			if(preferencias.getInt("pantallaMaximaChico",-1)<8){
				// A missing key reads as -1, so the stored value is raised to 8 but never lowered
				// if a later level was already reached.
				editor.putInt("pantallaMaximaChico", 8);
			}
		}else{
			//CHICA
			if(preferencias.getInt("pantallaMaximaChica",-1)<8){
				editor.putInt("pantallaMaximaChica", 8);
			}
		}
		
		// commit() writes synchronously before the end screen is built.
		editor.commit();
		
		musicWin.play();	
		escenaFinal=new Scene();
		Sprite caraWin=new Sprite(0,0,winRegion,this.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Unlike the game pieces, the end screen reacts on finger down.
				if(pSceneTouchEvent.isActionDown()){
					Intent menu=new Intent(Nivel7Activity.this,LevelActivity.class);
					menu.putExtra("chico", getIntent().getExtras().getBoolean("chico"));
					startActivity(menu);
					// finish() removes this level from the back stack, so Back from LevelActivity
					// does not return here.
					finish();
				}
				return true;
			}
		};
		// Sized like the game background: 480 wide and 738 high.
		caraWin.setWidth(CAMERA_WIDTH);
		caraWin.setHeight(CAMERA_HEIGHT-62);
		escenaFinal.registerTouchArea(caraWin);
		// Stopping the spawn timer keeps crearGrano from adding pieces to the replaced scene.
		getEngine().unregisterUpdateHandler(timer);
		escenaFinal.attachChild(caraWin);
		// The engine now draws and updates only escenaFinal, so the old scene's sprite timers no
		// longer run.
		getEngine().setScene(escenaFinal);
	}
	
	/**
	 * Same flow as the win screen, but no progress is saved.
	 */
	public void mostrarPantallaLose(){
		musicLose.play();
		escenaFinal=new Scene();
		Sprite caraLose=new Sprite(0,0,loseRegion,this.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					Intent menu=new Intent(Nivel7Activity.this,LevelActivity.class);
					menu.putExtra("chico", getIntent().getExtras().getBoolean("chico"));
					startActivity(menu);
					finish();
				}
				return true;
			}
		};
		caraLose.setWidth(CAMERA_WIDTH);
		caraLose.setHeight(CAMERA_HEIGHT-62);
		escenaFinal.registerTouchArea(caraLose);
		getEngine().unregisterUpdateHandler(timer);
		escenaFinal.attachChild(caraLose);
		getEngine().setScene(escenaFinal);
	}
	
	
	
	//PONER STARTAPP
		@Override
		protected void onSetContentView() {

			
			// The SDK is initialised before the StartAppAd object is created and loaded.
			StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
			startAppAd= new StartAppAd(this);
			startAppAd.loadAd();
			
			
			// A FrameLayout holds the game surface with the ad banner layered on top of it at the
			// bottom centre.
			final FrameLayout frameLayout = new FrameLayout(this);
			final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			/* Create the renderSurfaceView. */
			this.mRenderSurfaceView = new RenderSurfaceView(this);
			// Connects the engine to the GL surface; the engine renders through it.
			mRenderSurfaceView.setRenderer(mEngine, this);

			// The surface is added first, so the banner added next is drawn above it.
			frameLayout.addView(this.mRenderSurfaceView, SelectActivity.createSurfaceViewLayoutParams());

			/* Create the adView. */
			final Banner3D startAppBanner = new Banner3D(this);
			frameLayout.addView(startAppBanner, adViewLayoutParams);

			this.setContentView(frameLayout, frameLayoutLayoutParams);
		}
		
		@Override
		public void onResume() {
			// musicaFondo is null until onCreateResources has loaded it, so the check covers a
			// resume before that.
			if(musicaFondo!=null){
				musicaFondo.play();
			}
			
			super.onResume();
			// The ad object is told about the lifecycle only after the base class has handled it.
			startAppAd.onResume();
		}

		@Override
		public void onPause() {
			if(musicaFondo!=null){
				musicaFondo.pause();
			}
			// Music is paused first so it stops before the engine pauses.
			super.onPause();
			startAppAd.onPause();
		}

		@Override
		public void onBackPressed() {
			// Pauses the music, lets the ad library react to Back, then finishes the activity
			// before the default handling.
			if(musicaFondo!=null){
				musicaFondo.pause();
			}
			startAppAd.onBackPressed();
			finish();
			super.onBackPressed();
		}
		
		//ANALYTICS
		@Override
	    public void onStart() {
	        super.onStart();
	        // Starts the analytics activity session after the base class start.
	        EasyTracker.getInstance(this).activityStart(this);
	    }

	    @Override
	    public void onStop() {
	        super.onStop();
	        // Ends the analytics activity session after the base class stop.
	        EasyTracker.getInstance(this).activityStop(this);
	    }

}
