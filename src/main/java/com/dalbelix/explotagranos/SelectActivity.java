/*
 * Shows a portrait start screen where the player picks a boy or girl character or opens an
 * external store page, built on AndEngine's BaseGameActivity lifecycle. The engine calls
 * onCreateEngineOptions, then onCreateResources to load textures and the tap sound, then
 * onCreateScene to build three touchable sprites over a stretched background, and finally
 * onPopulateScene. Each sprite's tap handler checks and sets the shared botonPulsado flag, plays
 * the sound, sends an analytics event and runs a short grow-and-back animation whose final
 * callback starts the next activity. onSetContentView puts the game surface and a StartApp banner
 * in one layout, and the lifecycle overrides pass resume, pause, back, start and stop on to the ad
 * and tracker objects.
 */
package com.dalbelix.explotagranos;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.banner3d.Banner3D;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.debug.Debug;

/**
 * Esta clase muestra las opciones chico/chica
 */
public class SelectActivity extends BaseGameActivity {

	// ===========================================================
	// Constants
	// ===========================================================

	private final int CAMERA_WIDTH = 480;
	/**
	 * Together with the 480 width, this sets the logical 480 by 800 scene that every sprite
	 * position and size below uses, whatever the device resolution.
	 */
	private final int CAMERA_HEIGHT = 800;

	// ===========================================================
	// Fields
	// ===========================================================

	private BitmapTextureAtlas atlasSelect;
	/**
	 * Cut from atlasSelect in onCreateResources; the background and the two character sprites in
	 * onCreateScene draw from them.
	 */
	private ITextureRegion fondoSelectRegion, chicaSelectRegion,
			chicoSelectRegion;
	private Sprite seleccionChica, seleccionChico;
	private Music musicBotonPulsado;
	private Camera mCamera;

	/**
	 * Replaced in onSetContentView by a fresh instance created after StartAppSDK.init, so the
	 * lifecycle methods below act on that later object.
	 */
	private StartAppAd startAppAd = new StartAppAd(SelectActivity.this);

	private BitmapTextureAtlas atlasMasApps;
	private ITextureRegion masAppsRegion;
	private Sprite masApps;
	// Set by the first tap on a button and cleared when this screen shows again, so that taps
	// during its animation open no second screen.
	private boolean botonPulsado=false;

	@Override
	public EngineOptions onCreateEngineOptions() {
		// FillResolutionPolicy stretches this 480 by 800 camera over the whole surface, so the
		// aspect ratio is not kept on screens of other proportions.
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		final EngineOptions engineOptions = new EngineOptions(true,
		ScreenOrientation.PORTRAIT_FIXED,
		new FillResolutionPolicy(), mCamera);

		// Enables the engine's music manager, which MusicFactory needs in onCreateResources to
		// create the tap sound.
		engineOptions.getAudioOptions().setNeedsMusic(true);
		return engineOptions;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public void onCreateResources(
			OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		// Asset names passed to createFromAsset below are looked up inside this folder of the
		// app's assets.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/pantallaSelect/");
		atlasSelect = new BitmapTextureAtlas(this.getTextureManager(),
				1024, 1024, TextureOptions.DEFAULT);
		fondoSelectRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(atlasSelect, this, "fondoSELECT.jpg",0, 0);

		
		// Regions sit at fixed offsets in the 1024 by 1024 atlas: the background at 0,0 and both
		// characters at x 511, one at y 0 and one at y 511, so each image must fit its slot
		// without overlapping the others.
		chicaSelectRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(atlasSelect, this, "chicaSELECT.png", 511,0);
		chicoSelectRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(atlasSelect, this, "chicoSELECT.png", 511,511);
		// Loads the atlas through the texture manager; until then the regions hold only
		// coordinates and nothing can be drawn from them.
		atlasSelect.load();
		
		atlasMasApps = new BitmapTextureAtlas(this.getTextureManager(),
				512, 512, TextureOptions.DEFAULT);
		masAppsRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(atlasMasApps, this, "boton+apps.png",0, 0);
		atlasMasApps.load();
		
		//Cargamos el sonido
		MusicFactory.setAssetBasePath("gfx/sonidos/");
		// A read failure here is only logged, and loading goes on without the sound.
		try {
			musicBotonPulsado = MusicFactory.createMusicFromAsset(getMusicManager(), this, "boton.ogg");
		} catch (final IOException e) {
			Debug.e(e);
		}
		
		

		// Tells the engine that resources are ready, which lets it go on to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		// Logs the frame rate at intervals while the engine runs.
		mEngine.registerUpdateHandler(new FPSLogger());

		final Scene sceneSelect = new Scene();

		// Este sprite será el fondo del juego, con el ancho de la cámara
		// y 62 px menos de alto que ella
		final Sprite fondo = new Sprite(0, 0, fondoSelectRegion,
				getVertexBufferObjectManager());
		
		fondo.setWidth(mCamera.getWidth());
		fondo.setHeight(mCamera.getHeight()-62);
		fondo.setX(0);
		fondo.setY(0);
		
		// Usamos el sprite como fondo de la escena
		sceneSelect.setBackground(new SpriteBackground(fondo));

		
		
		// The boy button at x 10 with width 200 spans 10 to 210, leaving a gap before the girl
		// button at 270 to 470; both span y 240 to 490, ending 10 px above the store button at y
		// 500.
		seleccionChico = new Sprite(10, 240, chicoSelectRegion,getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only a finger-down acts; moves, lifts and any tap after botonPulsado is set fall
				// through, and all of them are still consumed by returning true.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && !botonPulsado) {
					botonPulsado = true;
					musicBotonPulsado.play();
					EasyTracker easyTracker = EasyTracker
							.getInstance(SelectActivity.this
									.getApplicationContext());
					easyTracker.send(MapBuilder
							.createEvent("Seleccion", "Genero",
									"Chico", 1l).build());

					// Rotation and scale are registered together so they run in parallel for 0.15
					// s, tilting the button 10 degrees while it grows to 110 percent.
					seleccionChico
							.registerEntityModifier(new RotationModifier(
									0.15f, 0f, 10f));
					seleccionChico
							.registerEntityModifier(new ScaleModifier(
									0.15f, 1f, 1.1f) {
								@Override
								protected void onModifierFinished(
										IEntity pItem) {

									// The second half reverses tilt and scale over another 0.15 s,
									// so the button is back at rest 0.3 s after the tap.
									seleccionChico
											.registerEntityModifier(new RotationModifier(
													0.15f, 10f, 0f));
									seleccionChico
											.registerEntityModifier(new ScaleModifier(
													0.15f, 1.1f, 1f) {
												@Override
												protected void onModifierFinished(
														IEntity pItem) {

													// The level screen opens only after both animation
													// halves finish, with the boolean extra chico set to
													// true for this button.
													Intent i = new Intent(
															SelectActivity.this,
															LevelActivity.class);
													i.putExtra("chico", true);
													startActivity(i);
												}
											});
								}
							});

				}
				return true;
			}
		};

		// The sprite is created at the region's own size and resized here to 200 by 250, and its
		// touch area follows that drawn size.
		seleccionChico.setWidth(200f);
		seleccionChico.setHeight(250f);

		seleccionChica = new Sprite(270, 240, chicaSelectRegion,getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && !botonPulsado) {
					botonPulsado = true;
					musicBotonPulsado.play();
					EasyTracker easyTracker = EasyTracker
							.getInstance(SelectActivity.this
									.getApplicationContext());
					easyTracker.send(MapBuilder
							.createEvent("Seleccion", "Genero",
									"Chica", 1l).build());

					// Tilts the other way, to -10 degrees, mirroring the boy button's animation.
					seleccionChica
							.registerEntityModifier(new RotationModifier(
									0.15f, 0f, -10f));
					seleccionChica
							.registerEntityModifier(new ScaleModifier(
									0.15f, 1f, 1.1f) {
								@Override
								protected void onModifierFinished(
										IEntity pItem) {

									seleccionChica
											.registerEntityModifier(new RotationModifier(
													0.15f, -10f, 0f));
									seleccionChica
											.registerEntityModifier(new ScaleModifier(
													0.15f, 1.1f, 1f) {
												@Override
												protected void onModifierFinished(
														IEntity pItem) {

													Intent i = new Intent(
															SelectActivity.this,
															LevelActivity.class);
													// Same launch as the boy button, but with chico set
													// to false.
													i.putExtra("chico", false);
													startActivity(i);
												}
											});
								}
							});

				}
				return true;
			}
		};

		seleccionChica.setWidth(200f);
		seleccionChica.setHeight(250f);
		
		
		
		// Once resized below, the store button spans x 90 to 390 and y 500 to 700, centred in the
		// 480 width.
		masApps = new Sprite(90, 500, masAppsRegion,getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && !botonPulsado) {
					botonPulsado = true;
					musicBotonPulsado.play();
					EasyTracker easyTracker = EasyTracker
							.getInstance(SelectActivity.this
									.getApplicationContext());
					easyTracker.send(MapBuilder
							.createEvent("Seleccion", "Genero",
									"MasApps", 1l).build());

					
					// Only scales, with no rotation, before the link opens.
					masApps
							.registerEntityModifier(new ScaleModifier(
									0.15f, 1f, 1.1f) {
								@Override
								protected void onModifierFinished(
										IEntity pItem) {

									masApps
											.registerEntityModifier(new ScaleModifier(
													0.15f, 1.1f, 1f) {
												@Override
												protected void onModifierFinished(
														IEntity pItem) {
													Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=es");
													// ACTION_VIEW lets the system pick an app that can
													// open the address; this activity stays in the back
													// stack, and onResume clears the tap lock when the
													// user comes back.
													Intent intent = new Intent(Intent.ACTION_VIEW, uri);
													  startActivity(intent);
												}
											});
								}
							});

				}
				return true;
			}
		};

		masApps.setWidth(300f);
		masApps.setHeight(200f);


		
		// Registering touch areas is what routes taps to the onAreaTouched overrides, while
		// attaching children is what draws them; the attach order is also the draw order, so the
		// store button is drawn last.
		sceneSelect.registerTouchArea(seleccionChico);
		sceneSelect.registerTouchArea(seleccionChica);
		sceneSelect.registerTouchArea(masApps);		
		
		sceneSelect.attachChild(seleccionChica);
		sceneSelect.attachChild(seleccionChico);
		sceneSelect.attachChild(masApps);

		
		
		
		pOnCreateSceneCallback.onCreateSceneFinished(sceneSelect);
	}

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		// The scene is already complete from onCreateScene, so this only signals the engine to
		// continue.
		pOnPopulateSceneCallback.onPopulateSceneFinished();

	}

	/**
	 * Replaces the default content view so the game surface and an ad banner can share one
	 * FrameLayout.
	 */
	@Override
	protected void onSetContentView() {

		// Initialize StartApp
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		startAppAd= new StartAppAd(this);
		startAppAd.loadAd();

		// Initialize view
		final FrameLayout frameLayout = new FrameLayout(this);
		// The frame fills the window, while the banner below uses wrap-content with bottom-centre
		// gravity, so it overlays the bottom of the game surface.
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		// The surface view is built here rather than by the base class, so its renderer must be
		// set to mEngine before the view is added.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);
		frameLayout.addView(this.mRenderSurfaceView, createSurfaceViewLayoutParams());

		//Create a 3D banner ad and add it to the view
		Banner3D banner = new Banner3D(this);

		// Added after the surface view, so the banner is drawn on top of it.
		frameLayout.addView(banner, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Clears the tap lock when this screen comes back from the level or store activity, so the
		// buttons respond again.
		botonPulsado=false;
		startAppAd.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}
	@Override
	public void onBackPressed() {
		// The ad object handles back first; super then goes on with the usual back handling.
		startAppAd.onBackPressed();
		super.onBackPressed();
	}
	
	
	 @Override
	public void onStart() {
		 super.onStart();
         // Paired with activityStop in onStop, so the tracker sees when this screen becomes
         // visible and when it stops being visible.
         EasyTracker.getInstance(this).activityStart(this);
	}
	 
	 @Override
	public void onStop() {
		super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
	}

}
