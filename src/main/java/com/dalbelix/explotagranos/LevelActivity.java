/*
 * Shows a level-select screen of twelve buttons for one of two character variants, chosen by the
 * boolean "chico" intent extra, and launches the chosen level's activity. onCreateEngineOptions
 * reads from the "NIVELES" preferences how many levels the variant has unlocked, storing 1 on
 * first launch, so maximoNivel is set before onCreateScene builds the grid. onCreateResources
 * loads the textures, the tap sound and the font that the scene needs. The selection scene and a
 * full-screen tutorial scene swap on touch. Tapping an unlocked button plays a sound and pulses
 * it, then starts the matching NivelNActivity with the same "chico" value and closes this
 * activity, while the content view adds a bottom banner, a delayed interstitial ad and analytics
 * tracking.
 */
package com.dalbelix.explotagranos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.banner3d.Banner3D;

import java.io.IOException;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.color.Color;
import org.andengine.util.debug.Debug;

@SuppressWarnings("deprecation")
public class LevelActivity extends BaseGameActivity {

	/**
	 * Logical camera size; every sprite and text position below uses these 480x800 units, and
	 * FillResolutionPolicy stretches them to the screen.
	 */
	private final int CAMERA_WIDTH=480;
	private final int CAMERA_HEIGHT=800;
	private Camera mCamera;
	/**
	 * Read from the intent extra; it picks the background art and is passed on to every level
	 * activity.
	 */
	private boolean chico;
	
	/**
	 * The selection atlas holds the background at (0,0), with the open and locked button images
	 * side by side at y=801 (x=0 and x=250).
	 */
	private ITexture fontTexture;
	private ITextureRegion fondoLevelRegion;
	private ITextureRegion selectRegion;
	private ITextureRegion selectBlockRegion;
	private ITextureRegion infoRegion;
	private ITextureRegion tutorialRegion;
	private BitmapTextureAtlas atlasSelectLevel;
	private BitmapTextureAtlas atlasTutorial;

	private Scene escenaSeleccionarNivel;
	private Scene escenaTutorial;
	
	/**
	 * Reused for each button built in the grid loop, so after the loop it points only at the last
	 * one; buttons are found through listaNiveles instead.
	 */
	private Sprite nivel;
	private Font mFont;
	private Text letrasTexto;
	
	private Music musicNivelPulsado;
	
	private StartAppAd startAppAd;
	
	/**
	 * Holds all twelve buttons in row-major grid order, locked ones included, so a button's index
	 * plus one is its level number.
	 */
	private ArrayList<Sprite> listaNiveles=new ArrayList<Sprite>();
	/**
	 * Number of unlocked levels; the first maximoNivel buttons in grid order are playable.
	 */
	private int maximoNivel=0; // nivel máximo
	/**
	 * Counts buttons created so far and is compared with maximoNivel to choose an open or a locked
	 * button.
	 */
	private int nivelCargado=0; // nivel cargado
	/**
	 * 0 means no level has been chosen yet; after a tap it holds the level number 1 to 12.
	 */
	private int nivelSeleccionado=0; // nivel seleccionado

	/**
	 * AndEngine calls this before the resource and scene callbacks, so maximoNivel is ready when
	 * the grid is built.
	 */
	@Override
	public EngineOptions onCreateEngineOptions() {
		
		//Obtenemos SharedPreferences
		SharedPreferences preferencias = this.getSharedPreferences("NIVELES",Context.MODE_PRIVATE);
		// The editor is only used on first launch, when the variant's key is still absent.
		SharedPreferences.Editor editor=preferencias.edit();
		
		/////NIVELES/////
		if (this.getIntent().getExtras().getBoolean("chico")){
			// Each variant keeps its own progress key. A missing key reads as -1, so 1 is written
			// and committed, which unlocks level 1; a stored 3 would unlock buttons 1 to 3.
			if (preferencias.getInt("pantallaMaximaChico",-1)==-1){
				//	NIVELES	//
				editor.putInt("pantallaMaximaChico",1);
				//GUARDAR NIVELES
				editor.commit();
				//CARGAR NIVELES
				maximoNivel=preferencias.getInt("pantallaMaximaChico",-1);
			}else{
				//CARGAR NIVELES
				maximoNivel=preferencias.getInt("pantallaMaximaChico",-1);
			}
		}else{
			if (preferencias.getInt("pantallaMaximaChica",-1)==-1){
				//	NIVELES	//
				editor.putInt("pantallaMaximaChica",1);
				//GUARDAR NIVELES
				editor.commit();
				//CARGAR NIVELES
				maximoNivel=preferencias.getInt("pantallaMaximaChica",-1);
			}else{
				//CARGAR NIVELES
				maximoNivel=preferencias.getInt("pantallaMaximaChica",-1);
			}
		}
		
		mCamera=new Camera(0,0,CAMERA_WIDTH, CAMERA_HEIGHT);
		// true requests full screen, and the orientation is locked to portrait.
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), mCamera);
		// Needed so that MusicFactory can create the tap sound in onCreateResources.
		engineOptions.getAudioOptions().setNeedsMusic(true);
		
		return engineOptions;
	}

	
	@Override
	public void onCreateResources(
			OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		
		chico=this.getIntent().getExtras().getBoolean("chico");
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/pantallaLevel/");
		// Both branches build the same atlas and button regions; only the background asset
		// differs.
		if(chico==true){
			atlasSelectLevel= new BitmapTextureAtlas(this.getTextureManager(),512,1024,TextureOptions.DEFAULT);
			fondoLevelRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasSelectLevel, this, "fondoLEVELchico.jpg",0, 0);
			selectRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasSelectLevel, this, "level.png", 0, 801);
			selectBlockRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasSelectLevel, this, "levelBLOCK.png", 250, 801);
		}else{
			atlasSelectLevel= new BitmapTextureAtlas(this.getTextureManager(),512,1024,TextureOptions.DEFAULT);
			fondoLevelRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasSelectLevel, this, "fondoLEVELchica.jpg",0, 0);
			selectRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasSelectLevel, this, "level.png", 0, 801);
			selectBlockRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasSelectLevel, this, "levelBLOCK.png", 250, 801);
		}
		
		// The atlas must be loaded before the sprites that use its regions are drawn.
		atlasSelectLevel.load();
		
		atlasTutorial= new BitmapTextureAtlas(this.getTextureManager(),512,1024,TextureOptions.DEFAULT);
		// The tutorial image sits at the origin and the info button below it at y=820, so the two
		// regions do not overlap in the 512x1024 atlas.
		infoRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasTutorial, this, "botontuto.png",0, 820);
		tutorialRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasTutorial, this, "tutorial.jpg",0, 0);
		
		atlasTutorial.load();
		
		MusicFactory.setAssetBasePath("gfx/sonidos/");
		// If the sound asset cannot be read, the exception is only logged through Debug.e.
		try {
			this.musicNivelPulsado =MusicFactory.createMusicFromAsset(this.getMusicManager(), this,"chof1.ogg");
		
			
		}catch(IOException e){
			Debug.e(e);
		}
		
		FontFactory.setAssetBasePath("font/");
		// A 1024x1024 bilinear texture backs the 25-pixel, antialiased black font used for the
		// level numbers.
		this.fontTexture= new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		this.fontTexture.load();
		this.mFont= FontFactory.createFromAsset(this.getFontManager(), this.fontTexture, this.getAssets(), "oldClaudeLP.ttf", 25f, true, Color.BLACK_ABGR_PACKED_INT);
		this.mFont.load();
		
		// Tells the engine that resources are ready, so it goes on to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		
		// Logs the frame rate through the engine's update loop.
		this.mEngine.registerUpdateHandler(new FPSLogger());

		/////////////////PANTALLA SELECCION DE NIVEL				
		this.escenaSeleccionarNivel= new Scene();
		Sprite fondo=new Sprite(0,0,this.fondoLevelRegion,this.getVertexBufferObjectManager());
		fondo.setWidth(this.mCamera.getWidth());
		// The background stops 62 units short of the bottom, making it 738 units tall.
		fondo.setHeight(this.mCamera.getHeight()-62);
		fondo.setX(0);fondo.setY(0);
		this.escenaSeleccionarNivel.setBackground(new SpriteBackground(fondo));
		
		///////////// PANTALLA TUTORIAL		
		this.escenaTutorial= new Scene();
		// The tutorial fills the camera, and any touch-down on it returns to the selection scene;
		// returning true consumes the event.
		Sprite tutorial=new Sprite(0, 0,this.tutorialRegion,this.getVertexBufferObjectManager()){
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if(pSceneTouchEvent.isActionDown()){
					getEngine().setScene(escenaSeleccionarNivel);
				}
				return true;
			}
		};
		tutorial.setWidth(CAMERA_WIDTH); tutorial.setHeight(CAMERA_HEIGHT);
		this.escenaTutorial.attachChild(tutorial);
		this.escenaTutorial.registerTouchArea(tutorial);
		
		
		// A 70x70 info button at (20,20) that opens the tutorial scene.
		Sprite botonInfo = new Sprite(20,20,this.infoRegion,this.getVertexBufferObjectManager()){
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					getEngine().setScene(escenaTutorial);
				}
				return true;
			}
		};botonInfo.setWidth(70);botonInfo.setHeight(70);
		this.escenaSeleccionarNivel.attachChild(botonInfo);
		this.escenaSeleccionarNivel.registerTouchArea(botonInfo);
		
		//Boton seleccion de nivel
		for(int i=0;i<4;i++){
			for(int j=0;j<3;j++){
			
				if(this.nivelCargado<this.maximoNivel){
					nivel= new Sprite((j*115)+ 85,( i*140)+125,this.selectRegion,this.getVertexBufferObjectManager()){
						public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX,final float pTouchAreaLocalY){
		
							// Only the first tap counts: nivelSeleccionado stays set until this
							// activity finishes, so later taps start no second level.
							if(pSceneTouchEvent.isActionDown() && nivelSeleccionado==0){
								musicNivelPulsado.play();
								// indexOf finds this sprite's row-major position, which works
								// because every button was added to listaNiveles when the scene
								// was built.
								nivelSeleccionado=(listaNiveles.indexOf(this))+1;
								
								// The button scales from 1 to 1.1 and back over 0.4 seconds, and
								// the level starts only once this sequence finishes.
								this.registerEntityModifier(new SequenceEntityModifier(
										new ScaleModifier(0.2f, 1, 1.1f),
										new ScaleModifier(0.2f, 1.1f, 1)){
											
									@Override
									protected void onModifierFinished(IEntity pItem) {
										// Each case starts that level's activity, copies chico
										// into its intent and closes this selector; a value
										// outside 1 to 12 starts nothing.
										switch(nivelSeleccionado){
										
										////////////// NIVEL 1 ////////////////
										case 1:
											Intent nivel1=new Intent(LevelActivity.this,Nivel1Activity.class);
											if(chico==true){
												nivel1.putExtra("chico", true);
											}else{ nivel1.putExtra("chico", false);}
											startActivity(nivel1);
											finish();break;
										/////////////////// NIVEL 2 ///////////////////
										case 2:
											Intent nivel2=new Intent(LevelActivity.this,Nivel2Activity.class);
											if(chico==true){
												nivel2.putExtra("chico", true);
											}else{ nivel2.putExtra("chico", false);}
											startActivity(nivel2);
											finish();break;
										/////////////////// NIVEL 3 ///////////////////
										case 3:
											Intent nivel3=new Intent(LevelActivity.this,Nivel3Activity.class);
											if(chico==true){
												nivel3.putExtra("chico", true);
											}else{ nivel3.putExtra("chico", false);}
											startActivity(nivel3);
											finish();break;
										/////////////////// NIVEL 4 ///////////////////
										case 4:
											Intent nivel4=new Intent(LevelActivity.this,Nivel4Activity.class);
											if(chico==true){
												nivel4.putExtra("chico", true);
											}else{ nivel4.putExtra("chico", false);}
											startActivity(nivel4);
											finish();break;
										/////////////////// NIVEL 5 ///////////////////
										case 5:
											Intent nivel5=new Intent(LevelActivity.this,Nivel5Activity.class);
											if(chico==true){
												nivel5.putExtra("chico", true);
											}else{ nivel5.putExtra("chico", false);}
											startActivity(nivel5);
											finish();break;
										/////////////////// NIVEL 6 ///////////////////
										case 6:
											Intent nivel6=new Intent(LevelActivity.this,Nivel6Activity.class);
											if(chico==true){
												nivel6.putExtra("chico", true);
											}else{ nivel6.putExtra("chico", false);}
											startActivity(nivel6);
											finish();break;
										/////////////////// NIVEL 7 ///////////////////
										case 7:
											Intent nivel7=new Intent(LevelActivity.this,Nivel7Activity.class);
											if(chico==true){
												nivel7.putExtra("chico", true);
											}else{ nivel7.putExtra("chico", false);}
											startActivity(nivel7);
											finish();break;
										/////////////////// NIVEL 8 ///////////////////
										case 8:
											Intent nivel8=new Intent(LevelActivity.this,Nivel8Activity.class);
											if(chico==true){
												nivel8.putExtra("chico", true);
											}else{ nivel8.putExtra("chico", false);}
											startActivity(nivel8);
											finish();break;
										/////////////////// NIVEL 9 ///////////////////
										case 9:
											Intent nivel9=new Intent(LevelActivity.this,Nivel9Activity.class);
											if(chico==true){
												nivel9.putExtra("chico", true);
											}else{ nivel9.putExtra("chico", false);}
											startActivity(nivel9);
											finish();break;
										/////////////////// NIVEL 10 ///////////////////
										case 10:
											Intent nivel10=new Intent(LevelActivity.this,Nivel10Activity.class);
											if(chico==true){
												nivel10.putExtra("chico", true);
											}else{ nivel10.putExtra("chico", false);}
											startActivity(nivel10);
											finish();break;
										/////////////////// NIVEL 11 ///////////////////
										case 11:
											Intent nivel11=new Intent(LevelActivity.this,Nivel11Activity.class);
											if(chico==true){
												nivel11.putExtra("chico", true);
											}else{ nivel11.putExtra("chico", false);}
											startActivity(nivel11);
											finish();break;
										/////////////////// NIVEL 12 ///////////////////
										case 12:
											Intent nivel12=new Intent(LevelActivity.this,Nivel12Activity.class);
											if(chico==true){
												nivel12.putExtra("chico", true);
											}else{ nivel12.putExtra("chico", false);}
											startActivity(nivel12);
											finish();break;
										}
										// Runs after the switch, so it also runs after finish()
										// has been requested.
										super.onModifierFinished(pItem);
									}
									});
							}
							// The touch is consumed even when it is ignored.
							return true;
						};
					};
					nivel.setWidth(80);
					nivel.setHeight(80);
					// Buttons are added in creation order, which is the order indexOf relies on.
					this.listaNiveles.add(nivel);
					this.nivelCargado++;
					// Only open buttons get a touch area, so locked ones never react.
					this.escenaSeleccionarNivel.registerTouchArea(nivel);
					
					
				}else{
					// A locked button has no touch handler, but it is still added to the list to
					// keep the indices aligned.
					this.nivel = new Sprite((j*115)+ 85,( i*140)+125, this.selectBlockRegion,this.getVertexBufferObjectManager());
					nivel.setWidth(80);
					nivel.setHeight(80);
					this.listaNiveles.add(nivel);
					this.nivelCargado++;
				}
				this.escenaSeleccionarNivel.attachChild(nivel);
			}}
		////////////////////////////////// añado las letras correspondientes a los niveles
		int nivelCargado1=1;
		for(int i=0;i<4;i++){
			for(int j=0;j<3;j++){
				if(nivelCargado1<10){
					this.letrasTexto=new Text((j*115)+116, (i*140)+142, this.mFont, ""+nivelCargado1, this.getVertexBufferObjectManager());
					}
				else
				if(nivelCargado1<12){
					this.letrasTexto=new Text((j*115)+110, (i*140)+142, this.mFont, ""+nivelCargado1, this.getVertexBufferObjectManager());
					}
				else{
					this.letrasTexto=new Text((j*115)+116, (i*140)+142, this.mFont, "X", this.getVertexBufferObjectManager());
					}
				this.escenaSeleccionarNivel.attachChild(letrasTexto);
				nivelCargado1++;
			}
		}
		
		// The selection scene is the first one shown.
		pOnCreateSceneCallback.onCreateSceneFinished(this.escenaSeleccionarNivel);
	}

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		
		// Nothing is added here; the scene was completed in onCreateScene.
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	protected void onSetContentView(){
	
		// The StartApp SDK is initialised before any StartAppAd or banner is created.
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		this.startAppAd = new StartAppAd(this);
		this.startAppAd.loadAd();
	
		// The FrameLayout stacks the game surface under a banner anchored bottom-centre.
		final FrameLayout frameLayout=new FrameLayout(this);
		FrameLayout.LayoutParams frameLayoutLayoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		final FrameLayout.LayoutParams adViewLayoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
	
		// The render surface must be created and given mEngine as its renderer here, because this
		// override replaces the default content view.
		this.mRenderSurfaceView=new RenderSurfaceView(this);
	    mRenderSurfaceView.setRenderer(mEngine, this);
	    frameLayout.addView(mRenderSurfaceView,SelectActivity.createSurfaceViewLayoutParams());
		Banner3D banner=new Banner3D(this);
		frameLayout.addView(banner,adViewLayoutParams);
		this.setContentView(frameLayout,frameLayoutLayoutParams);
	}
	
	/**
	 * Forwards the resume to the interstitial ad object.
	 */
	@Override
		public void onResume() {
			super.onResume();
			this.startAppAd.onResume();
		}
		
		/**
		 * Forwards the pause to the interstitial ad object.
		 */
		@Override
		    public void onPause() {
			super.onPause();
			this.startAppAd.onPause();
		}
		
		@Override
		public void onBackPressed() {
			// Closes this activity before the default back handling runs.
			this.finish();
		super.onBackPressed();
		}
		
		/**
		 * Loads an interstitial and shows it 3000 ms later; the Handler is bound to the
		 * main-thread looper that calls onStart, and each start schedules another show.
		 */
		@Override
		public void onStart() {
			this.startAppAd.loadAd();
			Runnable mostrarAd = new Runnable() {
				
				@Override
				public void run() {
					startAppAd.showAd();
				}
			};
			Handler handlerAd= new Handler();
			handlerAd.postDelayed(mostrarAd, 3000);
			super.onStart();
			// Analytics session tracking starts here and is paired with activityStop in onStop.
			EasyTracker.getInstance(this).activityStart(this);
		}
		
		@Override
		  public void onStop() {
    super.onStop();
    EasyTracker.getInstance(this).activityStop(this);
		}
}
