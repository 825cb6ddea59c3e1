/*
 * Runs one timed round of a tapping game on AndEngine. onCreateResources loads a background, tiled
 * animations, sounds and a font, picked by the "chico" intent flag. onCreateScene then builds a
 * scene with score, record and time labels and starts two timers. The engine-level spawn timer
 * keeps calling crearGrano, which puts a granoRojo, granoVerde or beso sprite at a random point
 * inside one of several rectangles. Tapping a grain adds points, tapping a beso removes 50, and
 * each grain left in the scene drains points on its own timer. When the countdown from 45 reaches
 * zero, mostrarPantallaWin saves a higher record to shared preferences and shows an end scene
 * whose tap returns to LevelActivity.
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
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.color.Color;
import org.andengine.util.debug.Debug;

/**
 * BaseGameActivity calls onCreateEngineOptions, onCreateResources, onCreateScene and
 * onPopulateScene in that order, and each step reports completion through its callback. Fields set
 * by an earlier step, such as the font, the music and chico, are read by the later ones and by
 * every timer and touch handler.
 */
public class Nivel12Activity extends BaseGameActivity {

    /**
     * World size in pixels for the camera, the play background and the end sprite.
     */
    private final int CAMERA_WIDTH      = 480;
    private final int CAMERA_HEIGHT     = 800;
    /**
     * Spawn timer, registered on the engine rather than on a scene, so mostrarPantallaWin has to
     * remove it from the engine by hand.
     */
    private TimerHandler timer;
    private Camera mCamera;
    /**
     * escenaNivel1 is the play scene that every handler attaches to. escenaFinal is only built
     * when the countdown ends.
     */
    private Scene escenaNivel1, escenaFinal;

    private ITextureRegion fondoRegion, winRegion, loseRegion;
    private BitmapTextureAtlas atlasFondo;

    private TiledTextureRegion granoRojoRegion;
    /**
     * Always points at the most recently spawned granoRojo. Its touch handler finds itself through
     * listaGranos instead.
     */
    public AnimatedSprite granoRojo;
    private BitmapTextureAtlas atlasGranos;
    private TiledTextureRegion granoVerdeRegion;
    public AnimatedSprite granoVerde;
    private TimerHandler granoRojoTimer, granoVerdeTimer;
    private BitmapTextureAtlas atlasPusBeso;
    private TiledTextureRegion pusNormalRegion;
    public AnimatedSprite pusNormal;
    private TiledTextureRegion pusBestiaRegion;
    public AnimatedSprite pusBestia;
    private TiledTextureRegion besoRegion;
    public AnimatedSprite beso;
    /**
     * One field per beso slot, because each slot's anonymous touch handler and timer refer to
     * their own field by name.
     */
    private AnimatedSprite beso1, beso2, beso3, beso4, beso5, beso6, beso7, beso8;
    /**
     * Reassigned on every beso spawn. Each timer is still kept alive by the beso sprite it is
     * registered on.
     */
    private TimerHandler besoTimer;
    /**
     * Set in onCreateResources from the intent. It selects the asset file names and the face
     * rectangles used in crearGrano.
     */
    private boolean chico;
    private Text puntuacionTexto, puntuacionNumTexto, recordTexto, recordNumTexto;
    /**
     * Shared score. Every deduction clamps at 0, so it never goes negative.
     */
    private int puntuacion = 0;
    /**
     * Each granoRojo and granoVerde is appended here and never removed; the touch handlers look
     * themselves up in it.
     */
    public List<Sprite> listaGranos = new ArrayList<Sprite>();
    public List<Sprite> listaPus = new ArrayList<Sprite>();
    private Music musicGranoRojo, musicGranoVerde, musicWin, musicLose, musicBeso, musicaFondo;
    private Font mFont;
    private ITexture fontTexture;
    private Text tiempoTexto, numSegundos;
    private TimerHandler timerTiempo;
    private StartAppAd startAppAd;
    /**
     * Selects which beso slot (0 to 7) the next beso fills. It is incremented after every beso
     * draw.
     */
    int numBesoCreado = 0;
    /**
     * Remaining countdown value shown next to "Time: ". The round ends when a tick finds it at 0.
     */
    private int segundos = 45;


    /**
     * Called first by the engine; the camera it creates is kept in mCamera for sizing the
     * background.
     */
    @Override
    public EngineOptions onCreateEngineOptions() {
        mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
        // Full screen, locked to portrait. FillResolutionPolicy stretches the 480x800 camera to
        // fill the device screen whatever its aspect ratio.
        final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), mCamera);
        // The engine's music manager is only enabled when this is set, and every
        // MusicFactory.createMusicFromAsset call in onCreateResources needs it.
        engineOptions.getAudioOptions().setNeedsMusic(true);
        return engineOptions;
    }

    /**
     * Loads every texture, sound and the font, then signals the engine so it can move on to
     * onCreateScene.
     */
    @Override
    public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {

        // Precondition: the starting intent must carry extras, or getExtras() returns null and
        // this line throws. A missing "chico" key reads as false.
        chico = getIntent().getExtras().getBoolean("chico");
        // Asset names passed to createFromAsset below are resolved relative to this folder.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/pantallaJuego/");

        // The two branches differ only in file names; the atlas size and region offsets are the
        // same, so the rest of the code is shared.
        if(chico){

            //Fondo de la pantalla juego/Win/Lose
            atlasFondo = new BitmapTextureAtlas(this.getTextureManager(), 1024,1024, TextureOptions.DEFAULT);
            // All three images share one 1024x1024 atlas at fixed offsets (0,0), (600,0) and
            // (600,511), so they have to fit in their slots without overlapping.
            this.fondoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasFondo, this, "fondoCHICO.jpg", 0, 0);
            this.winRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasFondo, this, "chicoWIN.jpg", 600, 0);
            this.loseRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasFondo, this, "chicoLOSE.jpg", 600, 511);
        }
        else{

            //Fondo de la pantalla juego/Win/Lose
            atlasFondo = new BitmapTextureAtlas(this.getTextureManager(), 1024,1024, TextureOptions.DEFAULT);
            this.fondoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasFondo, this, "fondoCHICA.jpg", 0, 0);
            this.winRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasFondo, this, "chicaWIN.jpg", 600, 0);
            this.loseRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.atlasFondo, this, "chicaLOSE.jpg", 600, 511);

        }

        //Texturas tilasajes de los granos.
        atlasGranos = new BitmapTextureAtlas(this.getTextureManager(), 1024,256, TextureOptions.DEFAULT);
        // 5 columns by 3 rows gives 15 frames. At the 100 ms per frame used by animate in
        // crearGrano, the sequence lasts 1.5 s.
        granoRojoRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.atlasGranos, this, "granosecuencia.png", 0, 0, 5, 3);
        granoVerdeRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.atlasGranos, this, "granosecuencia2.png", 510, 0, 5, 3);

        atlasPusBeso = new BitmapTextureAtlas(this.getTextureManager(), 1024, 256, TextureOptions.DEFAULT);
        // 3 by 3 gives 9 frames (0.9 s at 100 ms each). The three sequences sit at x offsets 0,
        // 300 and 600 of a shared atlas.
        pusBestiaRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.atlasPusBeso, this, "pus1secuencia.png", 0, 0, 3, 3);
        pusNormalRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.atlasPusBeso, this, "pus2secuencia.png", 300, 0, 3, 3);
        // 3 columns by 2 rows gives 6 frames, so a beso animation runs for 0.6 s.
        besoRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.atlasPusBeso, this, "secuenciabeso.png", 600, 0, 3, 2);

        // The regions can only be drawn once their atlases are loaded onto the GPU.
        atlasFondo.load();
        atlasGranos.load();
        atlasPusBeso.load();

        // The sound file names below resolve under this folder.
        MusicFactory.setAssetBasePath("gfx/sonidos/");

        // If a file fails, the exception is logged and the fields after it in this block stay
        // null. onCreateScene then calls musicaFondo.play() unguarded.
        try {
            this.musicGranoRojo = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "chof2.ogg");
            this.musicGranoVerde = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "chof1.ogg");
            this.musicWin = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "levelcompleted.ogg");
            this.musicLose = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "gameover.ogg");
            this.musicBeso = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "kiss.ogg");
            this.musicaFondo = MusicFactory.createMusicFromAsset(this.getMusicManager(), this, "granatackost.ogg");
            // Only the background track loops; the effect sounds play once per call to play().
            musicaFondo.setLooping(true);
        }
        catch (final IOException e) {
            Debug.e(e);
        }

        // The font is rasterised into its own 1024x1024 atlas. BILINEAR filtering smooths glyphs
        // when they are scaled.
        FontFactory.setAssetBasePath("font/");
        this.fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
        this.fontTexture.load();
        // 25-pixel antialiased font drawn in black. Every score, record and time label is built
        // with it.
        this.mFont = FontFactory.createFromAsset(this.getFontManager(), this.fontTexture, this.getAssets(), "oldClaudeLP.ttf", 25.0f, true, Color.BLACK_ABGR_PACKED_INT);
        this.mFont.load();

        // Must come last, after all loads, so the engine only builds the scene once the fields
        // above are set.
        pOnCreateResourcesCallback.onCreateResourcesFinished();
    }

    /**
     * Builds the play scene, shows the stored record and starts the spawn and countdown timers
     * before handing the scene to the engine.
     */
    @Override
    public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
        // Logs the frame rate periodically through the engine's update loop.
        mEngine.registerUpdateHandler(new FPSLogger());

        escenaNivel1 = new Scene();
        // Needs musicaFondo to have loaded in onCreateResources.
        musicaFondo.play();

        final Sprite fondo = new Sprite(0, 0, fondoRegion, this.getVertexBufferObjectManager());
        fondo.setWidth(mCamera.getWidth());
        // 800 - 62 = 738 pixels tall, the same height mostrarPantallaWin gives the end sprite.
        fondo.setHeight(mCamera.getHeight() - 62);
        fondo.setX(0);
        fondo.setY(0);
        // As a background, the sprite is drawn behind every child attached later.
        escenaNivel1.setBackground(new SpriteBackground(fondo));

        int record;

        // Private preferences file "RECORD" holds one best score per flag value, under
        // "recordChico" or "recordChica".
        SharedPreferences preferencias = getSharedPreferences("RECORD", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();

        // Reads the flag from the intent again; it gives the same value as the chico field.
        if(getIntent().getExtras().getBoolean("chico")){
            // Both branches end with record holding the stored value, or 0 when none is stored.
            // The 0 case also writes 0 explicitly.
            if(preferencias.getInt("recordChico", 0) == 0){
                editor.putInt("recordChico", 0);
                record = 0;
            }
            else {
                record = preferencias.getInt("recordChico", 0);
            }
        }
        else{
            if(preferencias.getInt("recordChica", 0) == 0){
                editor.putInt("recordChica", 0);
                record = 0;
            }
            else {
                record = preferencias.getInt("recordChica", 0);
            }
        }

        // commit() writes synchronously on the calling thread.
        editor.commit();

        // Labels at y 15 start at x 90. Each number Text is placed right after its label's
        // measured width, so a change of font keeps them aligned.
        puntuacionTexto = new Text(90, 15, mFont, "Points: ", this.getVertexBufferObjectManager());
        puntuacionNumTexto = new Text(90 + puntuacionTexto.getWidth(), 15, mFont, " " + puntuacion, this.getVertexBufferObjectManager());
        // The second row sits 5 pixels below the first: y = 15 + label height + 5.
        recordTexto = new Text(90, 15 + puntuacionTexto.getHeight() + 5, mFont, "Record: ", this.getVertexBufferObjectManager());
        recordNumTexto = new Text(90 + recordTexto.getWidth(), 15 + puntuacionTexto.getHeight() + 5, mFont, " " + record, this.getVertexBufferObjectManager());
        // The time label and its number share the top row, starting at x 250.
        tiempoTexto = new Text(250, 15, mFont, "Time: ", this.getVertexBufferObjectManager());
        numSegundos = new Text(250 + tiempoTexto.getWidth(), 15, mFont, " " + segundos, this.getVertexBufferObjectManager());

        escenaNivel1.attachChild(puntuacionTexto);
        escenaNivel1.attachChild(puntuacionNumTexto);
        escenaNivel1.attachChild(recordTexto);
        escenaNivel1.attachChild(recordNumTexto);
        escenaNivel1.attachChild(tiempoTexto);
        escenaNivel1.attachChild(numSegundos);

        // Starts spawning and counting down; it relies on escenaNivel1 and the labels existing, so
        // it must follow them.
        crearTimeHandler();

        // Hands escenaNivel1 to the engine as the scene to show.
        pOnCreateSceneCallback.onCreateSceneFinished(this.escenaNivel1);
    }

    /**
     * Nothing is added here. The one-shot 1 s timer only unregisters itself from the engine when
     * it fires.
     */
    @Override
    public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
        mEngine.registerUpdateHandler(new TimerHandler(1f, new ITimerCallback()
        {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler)
            {
                mEngine.unregisterUpdateHandler(pTimerHandler);

            }
        }));
        // Lets the engine finish start-up and begin running the scene.
        pOnPopulateSceneCallback.onPopulateSceneFinished();
    }

    /**
     * Each call picks a rectangle from chico, then a random point in it, then spawns one sprite at
     * that point: granoRojo 6 times in 10, granoVerde 3 in 10, and a beso 1 in 10.
     */
    public void crearGrano(){
        int x = 0, y = 0;
        // A fresh Random is created on every call, seeded by the platform.
        Random rand = new Random();

        if(chico){

            // 11 equally likely values. Values 0, 4, 8 and 10 share the large rectangle, so it is
            // chosen 4/11 of the time and each other rectangle 1/11.
            int parteCara = rand.nextInt(11);

            if (parteCara == 0 || parteCara == 4 || parteCara == 8  || parteCara == 10){

                do{
                    // nextInt(380) gives 0 to 379, so x falls in 31 to 410 inclusive.
                    x = 31 + rand.nextInt(410 - 31 + 1);
                }while (x < 31 || x > 410);


                do{
                    // nextInt(150) gives 0 to 149, so y falls in 422 to 571. Most other ranges
                    // here also exclude their upper bound in the same way.
                    y = 422 + rand.nextInt(572 - 422);
                }while (y < 422 || y > 572);

            }
            else if(parteCara == 1){

                do{
                    // For example, 56 + nextInt(70) gives x in 56 to 125, and 623 + nextInt(8)
                    // below gives y in 623 to 630.
                    x = 56 + rand.nextInt(126 - 56);
                }while (x < 56 || x > 126);


                do{
                    y = 623 + rand.nextInt(631 - 623);
                }while (y < 623 || y > 631);
            }
            else if(parteCara == 2){

                do{
                    x = 298 + rand.nextInt(359 - 298);
                }while (x < 298 || x > 359);


                do{

                    y = 617 + rand.nextInt(638 - 617);

                }while (y < 617 || y > 638);

            }
            else if(parteCara == 3){

                do{
                    x = 126 + rand.nextInt(285 - 126);
                }while (x < 126 || x > 285);

                do{
                    y = 671 + rand.nextInt(678 - 671);
                }while (y < 671 || y > 678);

            }
            else if(parteCara == 5){

                do{
                    x = 29 + rand.nextInt(63 - 29);
                }while (x < 29 || x > 63);

                do{
                    y = 275 + rand.nextInt(368 - 275);
                }while (y < 275 || y > 368);

            }
            else if(parteCara == 6){

                do{
                    x = 371 + rand.nextInt(406 - 371);
                }while (x < 371 || x > 406);

                do{
                    y = 267 + rand.nextInt(377 - 267);
                }while (y < 267 || y > 377);

            }
            else if(parteCara == 7){

                do{
                    x = 189 + rand.nextInt(244 - 189);
                }while (x < 189 || x > 244);

                do{
                    y = 187 + rand.nextInt(306 - 187);
                }while (y < 187 || y > 306);
            }
            else if(parteCara == 9){

                // A wide strip: x spans 85 to 336 while y spans only 189 to 195.
                do{
                    x = 85 + rand.nextInt(337 - 85);
                }while (x < 85 || x > 337);

                do{

                    y = 189 + rand.nextInt(196 - 189);

                }while (y < 189 || y > 196);

            }

        }
        else{

            // Same 11-way draw for the other flag value, with its own rectangles; every value 0 to
            // 10 is covered, so x and y are always set.
            int parteCara = rand.nextInt(11);

            if (parteCara == 0 || parteCara == 4 || parteCara == 8  || parteCara == 10){

                do{
                    // 37 + nextInt(335) gives x in 37 to 371.
                    x = 37 + rand.nextInt(372 - 37);
                }while (x < 37 || x > 372);


                do{
                    y = 410 + rand.nextInt(590 - 410);
                }while (y < 410 || y > 590);

            }
            else if(parteCara == 1){

                do{
                    x = 83 + rand.nextInt(136 - 83);
                }while (x < 83 || x > 136);

                do{
                    y = 623 + rand.nextInt(644 - 623);
                }while (y < 623 || y > 644);

            }
            else if(parteCara == 2){

                do{
                    x = 295 + rand.nextInt(350 - 295);
                }while (x < 295 || x > 350);

                do{
                    y = 622 + rand.nextInt(640 - 622);
                }while (y < 622 || y > 640);

            }
            else if(parteCara == 3){

                do{
                    x = 135 + rand.nextInt(285 - 135);
                }while (x < 135 || x > 285);

                do{
                    // nextInt(4) gives 0 to 3, so y falls in 671 to 674.
                    y = 671 + rand.nextInt(4);
                }while (y < 671 || y > 676);

            }
            else if(parteCara == 5){

                do{
                    x = 45 + rand.nextInt(168 - 45);
                }while (x < 45 || x > 168);

                do{
                    y = 350 + rand.nextInt(377 - 350);
                }while (y < 350 || y > 377);

            }
            else if(parteCara == 6){

                do{
                    x = 260 + rand.nextInt(386 - 260);
                }while (x < 260 || x > 386);

                do{
                    y = 348 + rand.nextInt(383 - 348);
                }while (y < 348 || y > 383);

            }
            else if(parteCara == 7 || parteCara == 9){

                // Values 7 and 9 share this rectangle, so it is picked 2/11 of the time.
                do{
                    x = 179 + rand.nextInt(258 - 179);
                }while (x < 179 || x > 258);

                do{
                    y = 248 + rand.nextInt(332 - 248);
                }while (y < 248 || y > 332);

            }
        }

        // 0 to 9: values 4 to 9 spawn a granoRojo, 1 to 3 a granoVerde, and 0 a beso.
        int eleccion = rand.nextInt(10);

        if(eleccion >= 4){

            // A 50x50 sprite with its top-left corner at (x, y), so a point near a rectangle's
            // right or bottom edge still draws 50 pixels past it.
            granoRojo = new AnimatedSprite(x, y, 50, 50, granoRojoRegion, this.getVertexBufferObjectManager()) {

                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){

                    // Scoring only happens when the finger lifts. The handler returns true for
                    // every action, which consumes the whole touch sequence.
                    if(pSceneTouchEvent.isActionUp()){

                        musicGranoRojo.play();
                        // It is made invisible and then removed from both touch handling and the
                        // scene, so a second tap cannot score it again.
                        this.setAlpha(0);
                        // indexOf(this) followed by get returns this same sprite, because it was
                        // added to listaGranos when spawned.
                        escenaNivel1.unregisterTouchArea(listaGranos.get(listaGranos.indexOf(this)));
                        escenaNivel1.detachChild(listaGranos.get(listaGranos.indexOf(this)));

                        // A pusNormal animation is placed exactly where the grain was and plays
                        // its 9 frames once.
                        pusNormal = new AnimatedSprite(listaGranos.get(listaGranos.indexOf(this)).getX(), listaGranos.get(listaGranos.indexOf(this)).getY(),50, 50, pusNormalRegion, this.getVertexBufferObjectManager());
                        escenaNivel1.attachChild(pusNormal);
                        pusNormal.animate(100, false);

                        // A granoRojo tap is worth 5; a granoVerde tap is worth 9.
                        puntuacion = puntuacion + 5;
                        // The number is swapped for a new Text built from the new string, rather
                        // than updated in place. The score, kiss and countdown handlers all do the
                        // same.
                        escenaNivel1.detachChild(puntuacionNumTexto);
                        puntuacionNumTexto = new Text(90 + puntuacionTexto.getWidth(), 15, mFont, " " + puntuacion, this.getVertexBufferObjectManager());
                        escenaNivel1.attachChild(puntuacionNumTexto);

                    }

                    return true;
                }
            };

            escenaNivel1.attachChild(granoRojo);
            escenaNivel1.registerTouchArea(granoRojo);
            // The sprite is listed only so its touch handler can find itself; nothing removes it
            // from the list.
            listaGranos.add(granoRojo);
            // Plays the 15 frames once in 1.5 s and stays on the last frame.
            granoRojo.animate(100, false);

            // Repeats every 1.5 s for as long as the grain stays attached, removing 2 points each
            // time.
            granoRojoTimer = new TimerHandler(1.5f, true,  new ITimerCallback() {
                @Override
                public void onTimePassed(final TimerHandler pTimerHandler) {

                    // Clamps at zero: a score of 1 gives 1 - 2 = -1, which is ≤ 0, so the score
                    // becomes 0; a score of 7 becomes 5.
                    if((puntuacion - 2) <= 0){
                        puntuacion = 0;
                    }
                    else{
                        puntuacion = puntuacion - 2;
                    }

                    escenaNivel1.detachChild(puntuacionNumTexto);
                    puntuacionNumTexto = new Text(90 + puntuacionTexto.getWidth(), 15, mFont, " " + puntuacion, getVertexBufferObjectManager());
                    escenaNivel1.attachChild(puntuacionNumTexto);
                }
            });

            // Registered on the sprite, so it advances with the sprite's updates. Detaching the
            // grain on a tap takes its penalty timer out of the update loop with it.
            granoRojo.registerUpdateHandler(granoRojoTimer);

        }
        else if(eleccion > 0 && eleccion < 4){


            // Same pattern as granoRojo, but it pays more when tapped (9) and costs more while
            // left alone (4 per tick).
            granoVerde = new AnimatedSprite(x, y, 50, 50, granoVerdeRegion, this.getVertexBufferObjectManager()){

                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){

                    if(pSceneTouchEvent.isActionUp()){

                        musicGranoVerde.play();
                        this.setAlpha(0);
                        escenaNivel1.unregisterTouchArea(listaGranos.get(listaGranos.indexOf(this)));
                        escenaNivel1.detachChild(listaGranos.get(listaGranos.indexOf(this)));

                        // A pusBestia animation replaces the tapped granoVerde at the same
                        // position.
                        pusBestia = new AnimatedSprite(listaGranos.get(listaGranos.indexOf(this)).getX(), listaGranos.get(listaGranos.indexOf(this)).getY(), 50, 50, pusBestiaRegion, this.getVertexBufferObjectManager());
                        escenaNivel1.attachChild(pusBestia);
                        pusBestia.animate(100, false);

                        puntuacion = puntuacion + 9;
                        escenaNivel1.detachChild(puntuacionNumTexto);
                        puntuacionNumTexto = new Text(90 + puntuacionTexto.getWidth(), 15, mFont, " " + puntuacion, this.getVertexBufferObjectManager());
                        escenaNivel1.attachChild(puntuacionNumTexto);

                    }

                    return true;
                }
            };

            escenaNivel1.attachChild(granoVerde);
            escenaNivel1.registerTouchArea(granoVerde);
            listaGranos.add(granoVerde);
            granoVerde.animate(100, false);

            // Each untapped granoVerde removes 4 points every 1.5 s. For example, two granoRojo
            // and one granoVerde left alone cost 2 + 2 + 4 = 8 points per cycle.
            granoVerdeTimer = new TimerHandler(1.5f, true,  new ITimerCallback() {
                @Override
                public void onTimePassed(final TimerHandler pTimerHandler) {

                    // A score of 3 becomes 0; a score of 10 becomes 6.
                    if((puntuacion - 4) <= 0){
                        puntuacion = 0;
                    }
                    else{
                        puntuacion = puntuacion - 4;
                    }

                    escenaNivel1.detachChild(puntuacionNumTexto);
                    puntuacionNumTexto = new Text(90 + puntuacionTexto.getWidth(), 15, mFont, " " + puntuacion, getVertexBufferObjectManager());
                    escenaNivel1.attachChild(puntuacionNumTexto);
                }
            });

            granoVerde.registerUpdateHandler(granoVerdeTimer);

        }
        else {

            // Reached only when eleccion is 0. The slot comes from numBesoCreado, so the first
            // beso fills beso1, the second fills beso2, and so on.
            switch (numBesoCreado){
                case 0:

                    // A beso is not added to listaGranos and has no draining timer. Tapping it
                    // only subtracts points.
                    beso1 = new AnimatedSprite(x, y, 50, 50, besoRegion, this.getVertexBufferObjectManager()){

                        @Override
                        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){

                            if(pSceneTouchEvent.isActionUp()){

                                this.setAlpha(0);
                                // Refers to the field beso1 instead of this; the two match because
                                // slot 0 is filled only once.
                                escenaNivel1.unregisterTouchArea(beso1);
                                escenaNivel1.detachChild(beso1);

                                // A tap removes 50, floored at 0: 80 becomes 30, and 30 becomes 0.
                                if((puntuacion - 50) <= 0){
                                    puntuacion = 0;
                                }
                                else{
                                    puntuacion = puntuacion - 50;
                                }

                                escenaNivel1.detachChild(puntuacionNumTexto);
                                puntuacionNumTexto = new Text(90 + puntuacionTexto.getWidth(), 15, mFont, " " + puntuacion, this.getVertexBufferObjectManager());
                                escenaNivel1.attachChild(puntuacionNumTexto);
                            }

                            return true;
                        }
                    };

                    // Attached and made touchable like a grain, then animated once over its 6
                    // frames.
                    escenaNivel1.attachChild(beso1);
                    escenaNivel1.registerTouchArea(beso1);
                    beso1.animate(100, false);
                    // The kiss sound plays when the beso appears, not when it is tapped.
                    musicBeso.play();

                    // After 3 s the beso stops animating, stops taking touches and turns
                    // invisible, but stays attached. The timer keeps repeating every 3 s.
                    besoTimer = new TimerHandler(3f, true, new ITimerCallback() {
                        @Override
                        public void onTimePassed(TimerHandler pTimerHandler) {
                            beso1.stopAnimation();
                            escenaNivel1.unregisterTouchArea(beso1);
                            beso1.setAlpha(0);
                        }
                    });

                    // Registered on beso1 itself, so a tap that detaches it also stops this timer.
                    beso1.registerUpdateHandler(besoTimer);

                    break;

                // Second slot: same behaviour as slot 0, bound to beso2 and its own timer.
                case 1:

                    beso2 = new AnimatedSprite(x, y, 50, 50, besoRegion, this.getVertexBufferObjectManager()){

                        @Override
                        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){

                            if(pSceneTouchEvent.isActionUp()){

                                this.setAlpha(0);
                                escenaNivel1.unregisterTouchArea(beso2);
                                escenaNivel1.detachChild(beso2);

                                if((puntuacion - 50) <= 0){
                                    puntuacion = 0;
                                }
                                else{
                                    puntuacion = puntuacion - 50;
                                }

                                escenaNivel1.detachChild(puntuacionNumTexto);
                                puntuacionNumTexto = new Text(90 + puntuacionTexto.getWidth(), 15, mFont, " " + puntuacion, this.getVertexBufferObjectManager());
                                escenaNivel1.attachChild(puntuacionNumTexto);
                            }

                            return true;
                        }
                    };

                    escenaNivel1.attachChild(beso2);
                    escenaNivel1.registerTouchArea(beso2);
                    beso2.animate(100, false);
                    musicBeso.play();

                    besoTimer = new TimerHandler(3f, true, new ITimerCallback() {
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

                    beso3 = new AnimatedSprite(x, y, 50, 50, besoRegion, this.getVertexBufferObjectManager()){

                        @Override
                        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){

                            if(pSceneTouchEvent.isActionUp()){

                                this.setAlpha(0);
                                escenaNivel1.unregisterTouchArea(beso3);
                                escenaNivel1.detachChild(beso3);

                                if((puntuacion - 50) <= 0){
                                    puntuacion = 0;
                                }
                                else{
                                    puntuacion = puntuacion - 50;
                                }

                                escenaNivel1.detachChild(puntuacionNumTexto);
                                puntuacionNumTexto = new Text(90 + puntuacionTexto.getWidth(), 15, mFont, " " + puntuacion, this.getVertexBufferObjectManager());
                                escenaNivel1.attachChild(puntuacionNumTexto);
                            }

                            return true;
                        }
                    };

                    escenaNivel1.attachChild(beso3);
                    escenaNivel1.registerTouchArea(beso3);
                    beso3.animate(100, false);
                    musicBeso.play();

                    besoTimer = new TimerHandler(3f, true, new ITimerCallback() {
                        @Override
                        public void onTimePassed(TimerHandler pTimerHandler) {
                            beso3.stopAnimation();
                            escenaNivel1.unregisterTouchArea(beso3);
                            beso3.setAlpha(0);
                        }
                    });

                    beso3.registerUpdateHandler(besoTimer);

                    break;

                // Each slot repeats the slot 0 code with its own field, so changes to beso
                // behaviour have to be made in all eight cases.
                case 3:
                    beso4 = new AnimatedSprite(x, y, 50, 50, besoRegion, this.getVertexBufferObjectManager()){

                        @Override
                        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){

                            if(pSceneTouchEvent.isActionUp()){

                                this.setAlpha(0);
                                escenaNivel1.unregisterTouchArea(beso4);
                                escenaNivel1.detachChild(beso4);

                                if((puntuacion - 50) <= 0){
                                    puntuacion = 0;
                                }
                                else{
                                    puntuacion = puntuacion - 50;
                                }

                                escenaNivel1.detachChild(puntuacionNumTexto);
                                puntuacionNumTexto = new Text(90 + puntuacionTexto.getWidth(), 15, mFont, " " + puntuacion, this.getVertexBufferObjectManager());
                                escenaNivel1.attachChild(puntuacionNumTexto);
                            }

                            return true;
                        }
                    };

                    escenaNivel1.attachChild(beso4);
                    escenaNivel1.registerTouchArea(beso4);
                    beso4.animate(100, false);
                    musicBeso.play();

                    besoTimer = new TimerHandler(3f, true, new ITimerCallback() {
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
                    beso5 = new AnimatedSprite(x, y, 50, 50, besoRegion, this.getVertexBufferObjectManager()){

                        @Override
                        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){

                            if(pSceneTouchEvent.isActionUp()){

                                this.setAlpha(0);
                                escenaNivel1.unregisterTouchArea(beso5);
                                escenaNivel1.detachChild(beso5);

                                if((puntuacion - 50) <= 0){
                                    puntuacion = 0;
                                }
                                else{
                                    puntuacion = puntuacion - 50;
                                }

                                escenaNivel1.detachChild(puntuacionNumTexto);
                                puntuacionNumTexto = new Text(90 + puntuacionTexto.getWidth(), 15, mFont, " " + puntuacion, this.getVertexBufferObjectManager());
                                escenaNivel1.attachChild(puntuacionNumTexto);
                            }

                            return true;
                        }
                    };

                    escenaNivel1.attachChild(beso5);
                    escenaNivel1.registerTouchArea(beso5);
                    beso5.animate(100, false);
                    musicBeso.play();

                    besoTimer = new TimerHandler(3f, true, new ITimerCallback() {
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

                    beso6 = new AnimatedSprite(x, y, 50, 50, besoRegion, this.getVertexBufferObjectManager()){

                        @Override
                        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){

                            if(pSceneTouchEvent.isActionUp()){

                                this.setAlpha(0);
                                escenaNivel1.unregisterTouchArea(beso6);
                                escenaNivel1.detachChild(beso6);

                                if((puntuacion - 50) <= 0){
                                    puntuacion = 0;
                                }
                                else{
                                    puntuacion = puntuacion - 50;
                                }

                                escenaNivel1.detachChild(puntuacionNumTexto);
                                puntuacionNumTexto = new Text(90 + puntuacionTexto.getWidth(), 15, mFont, " " + puntuacion, this.getVertexBufferObjectManager());
                                escenaNivel1.attachChild(puntuacionNumTexto);
                            }

                            return true;
                        }
                    };

                    escenaNivel1.attachChild(beso6);
                    escenaNivel1.registerTouchArea(beso6);
                    beso6.animate(100, false);
                    musicBeso.play();

                    besoTimer = new TimerHandler(3f, true, new ITimerCallback() {
                        @Override
                        public void onTimePassed(TimerHandler pTimerHandler) {
                            beso6.stopAnimation();
                            escenaNivel1.unregisterTouchArea(beso6);
                            beso6.setAlpha(0);
                        }
                    });

                    beso6.registerUpdateHandler(besoTimer);

                    break;

                case 6:

                    beso7 = new AnimatedSprite(x, y, 50, 50, besoRegion, this.getVertexBufferObjectManager()){

                        @Override
                        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){

                            if(pSceneTouchEvent.isActionUp()){

                                this.setAlpha(0);
                                escenaNivel1.unregisterTouchArea(beso7);
                                escenaNivel1.detachChild(beso7);

                                if((puntuacion - 50) <= 0){
                                    puntuacion = 0;
                                }
                                else{
                                    puntuacion = puntuacion - 50;
                                }

                                escenaNivel1.detachChild(puntuacionNumTexto);
                                puntuacionNumTexto = new Text(90 + puntuacionTexto.getWidth(), 15, mFont, " " + puntuacion, this.getVertexBufferObjectManager());
                                escenaNivel1.attachChild(puntuacionNumTexto);
                            }

                            return true;
                        }
                    };

                    escenaNivel1.attachChild(beso7);
                    escenaNivel1.registerTouchArea(beso7);
                    beso7.animate(100, false);
                    musicBeso.play();

                    besoTimer = new TimerHandler(3f, true, new ITimerCallback() {
                        @Override
                        public void onTimePassed(TimerHandler pTimerHandler) {
                            beso7.stopAnimation();
                            escenaNivel1.unregisterTouchArea(beso7);
                            beso7.setAlpha(0);
                        }
                    });

                    beso7.registerUpdateHandler(besoTimer);

                    break;

                // Last slot; after it, numBesoCreado becomes 8.
                case 7:
                    beso8 = new AnimatedSprite(x, y, 50, 50, besoRegion, this.getVertexBufferObjectManager()){

                        @Override
                        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){

                            if(pSceneTouchEvent.isActionUp()){

                                this.setAlpha(0);
                                escenaNivel1.unregisterTouchArea(beso8);
                                escenaNivel1.detachChild(beso8);

                                if((puntuacion - 50) <= 0){
                                    puntuacion = 0;
                                }
                                else{
                                    puntuacion = puntuacion - 50;
                                }

                                escenaNivel1.detachChild(puntuacionNumTexto);
                                puntuacionNumTexto = new Text(90 + puntuacionTexto.getWidth(), 15, mFont, " " + puntuacion, this.getVertexBufferObjectManager());
                                escenaNivel1.attachChild(puntuacionNumTexto);
                            }

                            return true;
                        }
                    };

                    escenaNivel1.attachChild(beso8);
                    escenaNivel1.registerTouchArea(beso8);
                    beso8.animate(100, false);
                    musicBeso.play();

                    besoTimer = new TimerHandler(3f, true, new ITimerCallback() {
                        @Override
                        public void onTimePassed(TimerHandler pTimerHandler) {
                            beso8.stopAnimation();
                            escenaNivel1.unregisterTouchArea(beso8);
                            beso8.setAlpha(0);
                        }
                    });

                    beso8.registerUpdateHandler(besoTimer);

                    break;

            }

            // Incremented even when no case matches. From the ninth beso draw on, the call places
            // nothing on screen.
            numBesoCreado++;

        }

    }

    /**
     * Starts the two round timers: spawning on the engine and the countdown on escenaNivel1. Must
     * run after the labels exist, since the countdown replaces numSegundos.
     */
    public void crearTimeHandler(){

        // The first spawn comes 1.5 s after registration.
        timer = new TimerHandler(1.5f, true,  new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                crearGrano();
                Random random = new Random();
                // Each later spawn interval is a new random value from 0 up to (not including) 1
                // s, so on average about two sprites appear per second.
                timer.setTimerSeconds(random.nextFloat() * 1);
            }
        });

        // Registered on the engine, so it keeps firing whichever scene is showing until
        // mostrarPantallaWin unregisters it.
        getEngine().registerUpdateHandler(timer);

        // The first tick comes after 4 s; the interval is then set to 1 s on every tick.
        timerTiempo = new TimerHandler(4f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {

                // Trace: 45 becomes 44 at 4 s, then drops by one each second to reach 0 at 48 s.
                // The tick at 49 s takes the else branch and ends the round.
                if(segundos > 0){

                    segundos--;
                    escenaNivel1.detachChild(numSegundos);
                    numSegundos = new Text(250 + tiempoTexto.getWidth(), 15, mFont, " " + segundos, getVertexBufferObjectManager());
                    escenaNivel1.attachChild(numSegundos);

                }
                else{
                    // The round always ends on the win screen once time runs out, whatever the
                    // score.
                    mostrarPantallaWin();
                }

                // Resetting to 1 s on every tick turns the initial 4 s delay into one-second steps
                // from the second tick on.
                timerTiempo.setTimerSeconds(1f);

            }
        });

        // Registered on escenaNivel1, so it stops advancing once the engine switches to
        // escenaFinal and the play scene is no longer updated.
        escenaNivel1.registerUpdateHandler(timerTiempo);

    }

    /**
     * Saves the score as the new record when it beats the stored one, plays the win sound, and
     * shows a tappable end scene that leaves for LevelActivity.
     */
    public void mostrarPantallaWin(){

        SharedPreferences preferencias = getSharedPreferences("RECORD", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();

        if(getIntent().getExtras().getBoolean("chico")){
            // Only a strictly higher score replaces the record. A missing entry reads as 0, so any
            // positive score is stored the first time.
            if(preferencias.getInt("recordChico", 0) < puntuacion){
                editor.putInt("recordChico", puntuacion);
            }
        }
        else{
            if(preferencias.getInt("recordChica", 0) < puntuacion){
                editor.putInt("recordChica", puntuacion);
            }
        }

        // Written synchronously before the end scene appears, so the record survives even if the
        // activity is closed right away.
        editor.commit();
        musicWin.play();
        // A new scene each time, holding only the full-size end picture.
        escenaFinal = new Scene();

        Sprite caraWin = new Sprite(0, 0, winRegion, this.getVertexBufferObjectManager()){

            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

                // Reacts on finger down. It starts LevelActivity with the same flag so the next
                // screen loads matching assets, then closes this activity.
                if(pSceneTouchEvent.isActionDown()){
                    Intent menu = new Intent(Nivel12Activity.this, LevelActivity.class);
                    menu.putExtra("chico", getIntent().getExtras().getBoolean("chico"));
                    startActivity(menu);
                    finish();
                }

                return true;
            }

        };

        // Sized to 480 by 738, matching the play background.
        caraWin.setWidth(CAMERA_WIDTH);
        caraWin.setHeight(CAMERA_HEIGHT - 62);
        // Without this registration the sprite's onAreaTouched would never be called.
        escenaFinal.registerTouchArea(caraWin);
        // The spawn timer runs on the engine, so it has to be removed there
        getEngine().unregisterUpdateHandler(timer);
        escenaFinal.attachChild(caraWin);
        // From now on only escenaFinal is updated and drawn.
        getEngine().setScene(escenaFinal);

    }

    /**
     * Replaces the base class's layout with one that stacks the game surface and an ad banner in a
     * FrameLayout.
     */
    @Override
    protected void onSetContentView() {

        // The ad SDK is initialised before any of its ad objects are created below.
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");

        startAppAd = new StartAppAd(this);
        // Requests an ad now so it is ready; its lifecycle calls are forwarded from onResume,
        // onPause and onBackPressed.
        startAppAd.loadAd();

        final FrameLayout frameLayout = new FrameLayout(this);

        final FrameLayout.LayoutParams frameLayoutLayoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);


        final FrameLayout.LayoutParams adViewLayoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // Because this override replaces the base layout, the render surface must be created and
        // bound to mEngine here, with this activity as its renderer listener.
        this.mRenderSurfaceView = new RenderSurfaceView(this);
        mRenderSurfaceView.setRenderer(mEngine, this);

        // The surface's size and position come from
        // SelectActivity.createSurfaceViewLayoutParams().
        frameLayout.addView(this.mRenderSurfaceView, SelectActivity.createSurfaceViewLayoutParams());

        // Added after the surface, so the banner is drawn on top of it, anchored at the bottom
        // centre.
        Banner3D startAppBanner = new Banner3D(this);
        frameLayout.addView(startAppBanner, adViewLayoutParams);
        // The FrameLayout fills the window.
        this.setContentView(frameLayout, frameLayoutLayoutParams);
    }

    /**
     * Resumes the background track. The null check covers a resume that happens before
     * onCreateResources has loaded it.
     */
    @Override
    public void onResume() {
        if(musicaFondo != null)
            musicaFondo.play();

        super.onResume();
        // Passes the resume on to the ad SDK after the base engine resume.
        startAppAd.onResume();

    }

    @Override
    public void onPause() {

        // Pauses the looping track so it does not play while the activity is in the background.
        if(musicaFondo != null)
            musicaFondo.pause();

        super.onPause();
        startAppAd.onPause();

    }

    /**
     * Leaving with back pauses the music, notifies the ad SDK, and finishes the activity without
     * returning to the level menu.
     */
    @Override
    public void onBackPressed() {

        if(musicaFondo != null)
            musicaFondo.pause();

        startAppAd.onBackPressed();
        finish();
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        // Analytics tracking starts after the base onStart.
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        // Stops analytics tracking for this screen; it is paired with the activityStart call in
        // onStart.
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
