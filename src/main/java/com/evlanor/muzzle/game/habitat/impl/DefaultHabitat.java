/*
 * Holds one playable arena: a Box2D world fenced by four static walls, six controllers that share
 * this habitat, a background image and sky colour, and music and weather settings.
 * loadFromDocument rebuilds everything from an "Area" or "Map" XML element through
 * clearArenaState, and saveToDocument writes an "Area" element back. Each update runs the
 * controllers, steps the world one fixed tick, runs their post-step work, then destroys whatever
 * was queued with addToGarbage. The background can be repainted off-screen into two 960 x 540
 * framebuffers used in turn, and render draws every layer into game.batch, which the caller must
 * already have begun.
 */
package com.evlanor.muzzle.game.habitat.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.actor.minion.Minion;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.actor.projectile.Projectile;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.LinkedTile;
import com.evlanor.muzzle.game.actor.tile.MinionSpawnPoint;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.factory.TileFactory;
import com.evlanor.muzzle.game.fx.Effect;
import com.evlanor.muzzle.game.fx.Weather;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.game.habitat.impl.controller.CollisionsController;
import com.evlanor.muzzle.game.habitat.impl.controller.EffectsHabitatController;
import com.evlanor.muzzle.game.habitat.impl.controller.MinionHabitatController;
import com.evlanor.muzzle.game.habitat.impl.controller.PlayerHabitatController;
import com.evlanor.muzzle.game.habitat.impl.controller.ProjectileHabitatController;
import com.evlanor.muzzle.game.habitat.impl.controller.TileHabitatController;

import java.util.Iterator;
import java.util.Random;

import static com.evlanor.muzzle.game.habitat.HabitatConstants.PIXELS_TO_METERS;

public class DefaultHabitat implements Habitat {

    /**
     * Created only when DEBUG_PHYSICS is already true as the constructor runs.
     */
    private Box2DDebugRenderer debugRender;

    /**
     * Both flags are read by render; renderForceNoDebug and renderBackgroundForceNoDebug switch
     * them off for one call and then restore them.
     */
    private boolean DEBUG_PHYSICS = false;
    private boolean SHOW_FPS = false;

    protected final MuzzleToMuzzle game;
    protected Camera camera;

    protected CollisionsController collisionsController;
    protected PlayerHabitatController playerController;
    protected TileHabitatController tileController;
    protected ProjectileHabitatController projController;
    protected EffectsHabitatController fxController;
    protected MinionHabitatController minionController;

    /**
     * Objects queued by addToGarbage; each is handed to its controller's destroy, and the list is
     * emptied at the end of every update.
     */
    protected Array<Object> garbage;
    /**
     * Replaced by each clearArenaState call; every controller except the effects controller is
     * given this same instance.
     */
    protected World world;

    private String name, filename;
    private Color skyboxColor;
    private TextureRegion backgroundImage;
    private String music;
    /**
     * Offscreen target at a fixed 960 x 540; after a background redraw it owns the texture that
     * backgroundImage points to.
     */
    private FrameBuffer buffer = new FrameBuffer(Pixmap.Format.RGBA8888, 960, 540, false);
    // Made at the first redraw. A redraw reads the old background from one buffer and draws into
    // the other, then the two swap.
    private FrameBuffer spareBuffer;
    /**
     * -1 means no music; setMusic keeps this number and the music path in step.
     */
    private int musicTrackNo = -1;
    /**
     * The last drawToBackground request that was actually drawn, so an identical repeat can be
     * skipped; clearBackground resets it to null.
     */
    private BackgroundDraw lastBackgroundDraw;

    /**
     * Starts with a placeholder name, an empty filename and, through clearArenaState, a world that
     * holds only its boundary walls.
     */
    public DefaultHabitat(MuzzleToMuzzle game) {
        this.game = game;
        this.camera = game.camera;

        this.name = "Custom Habitat";
        this.filename = "";

        if(DEBUG_PHYSICS) {
            debugRender = new Box2DDebugRenderer(true, true, true, true, true, true);
        }

        this.clearArenaState();

    }

    /**
     * The empty habitat is built first, then loadFromDocument disposes its world and builds a new
     * one from the document; a root that is neither "Area" nor "Map" leaves the empty habitat as
     * it is.
     */
    public DefaultHabitat(MuzzleToMuzzle game, XmlReader.Element arenaDoc, String filename, GameMode mode) {
        this(game);
        this.filename = filename;
        loadFromDocument(arenaDoc, filename, mode);
    }

    public CollisionsController getCollisionsController() {
        return this.collisionsController;
    }
    @Override
    public PlayerHabitatController getPlayerController() {
        return this.playerController;
    }
    @Override
    public TileHabitatController getTileController() {
        return this.tileController;
    }
    @Override
    public ProjectileHabitatController getProjectileController() {
        return this.projController;
    }
    @Override
    public EffectsHabitatController getEffectsController() {
        return this.fxController;
    }
    @Override
    public MinionHabitatController getMinionController() {
        return this.minionController;
    }
    @Override
    public String getName() { return this.name; }
    @Override
    public void setName(String name) { this.name = name; }
    @Override
    public String getFilename() { return this.filename; }
    @Override
    public void setFilename(String name) { this.filename = name; }
    @Override
    public Color getSkyboxColor() { return this.skyboxColor; }
    @Override
    public void setSkyboxColor(Color color) { this.skyboxColor = color; }
    @Override
    public TextureRegion getBackgroundImage() { return backgroundImage; }
    @Override
    public void setBackgroundImage(TextureRegion background) { this.backgroundImage = background; }
    @Override
    public String getMusic() { return this.music; }
    @Override
    public int getMusicTrackNumber() { return this.musicTrackNo; }
    /**
     * Track 3 gives "sound/music/game/3.ogg" and -1 sets the path to null. Any other number,
     * including other negatives, is turned into a path without a check.
     */
    @Override
    public void setMusic(int trackNo) {
        this.musicTrackNo = trackNo;
        if(trackNo != -1) {
            this.music = "sound/music/game/" + trackNo + ".ogg";
        } else {
            this.music = null;
        }

    }

    /**
     * Positions past the grid are not clamped: gridX 15.5 gives a pan of 0, the centre, and gridX
     * 62 gives 1.5.
     */
    @Override
    public void playSoundAt(Sound sound, float gridX) {
        // Pans from -0.5 (left edge) to 0.5 (right edge) across the grid.
        sound.play(game.settings.SFX_VOLUME, 1.0f, ((gridX / 31.0f) * 2.0f - 1.0f) * 0.5f);
    }

    @Override
    public void addPlayer(Player player) {
        this.playerController.addPlayer(player);
    }

    @Override
    public Vector2[] getSpawnPoints() {
        return this.tileController.getSpawnPoints();
    }

    /**
     * This builds a new physics world with gravity 9.8 units/s² downward, and gives every
     * controller that same world. The previous world, if any, is disposed. It also resets the
     * garbage list, background and sky colour, then adds the boundary bodies.
     */
    public void clearArenaState() {
        if(this.world != null) {
            this.world.dispose();
        }
        this.world = new World(new Vector2(0, -9.8f), true);
        this.tileController = new TileHabitatController(game, world, this);
        this.projController = new ProjectileHabitatController(game, world, this);
        this.collisionsController = new CollisionsController(game, world, this);
        this.playerController = new PlayerHabitatController(game, world, this);
        this.fxController = new EffectsHabitatController(game, this);
        this.minionController = new MinionHabitatController(game, world, this);

        this.garbage = new Array<Object>();

        disposeLoadedBackground();
        this.backgroundImage = null;
        this.skyboxColor = new Color(0.5f, 0.7f, 0.9f, 1.0f);
        fixHabitatBounds();
    }

    /**
     * Takes a snapshot of every player that has a body in the player controller, then passes it to
     * the overload below.
     */
    @Override
    public void resetPlayersAtSpawn(boolean onlyDead) {
        Array<Player> players = new Array<Player>();
        Iterator<Player> iterator = playerController.getPlayerBodies().keys().iterator();
        while(iterator.hasNext()) {
            Player player = iterator.next();
            players.add(player);
        }

        resetPlayersAtSpawn(players, onlyDead);
    }

    /**
     * Players get spawn points in turn, in list order. Only players that are actually reset move
     * the counter on, so with onlyDead a living player uses no point. With two spawn points and
     * three players the points go 0, 1, 0.
     */
    @Override
    public void resetPlayersAtSpawn(Array<Player> players, boolean onlyDead) {
        int point = 0;
        Vector2[] spawnPoints = getSpawnPoints();

        for (Player player : players) {
            if(onlyDead && !player.isDead()) {
                continue;
            } else {
                player.getPollingController().resetState();
            }

            if(point >= spawnPoints.length) point = 0;

            // Spawn points are 30-pixel grid cells, and half the player's size is added to the
            // cell's pixel position: cell (2, 3) with a 20 x 40 player gives (70, 110). With no
            // spawn points, a random pixel in the 960 x 540 area is used instead.
            if (spawnPoints.length > 0) {
                player.setPosition(
                        spawnPoints[point].x * 30.0f + player.getWidth() / 2.0f,
                        spawnPoints[point].y * 30.0f + player.getHeight() / 2.0f
                );

            } else {
                player.setPosition(new Random().nextInt(960), new Random().nextInt(540));
            }

            // The physics body is moved to match, with pixels converted to world units, and its
            // rotation is set to zero.
            playerController.getBodyFromPlayer(player).setTransform(
                    player.getPosition().x / PIXELS_TO_METERS,
                    player.getPosition().y / PIXELS_TO_METERS,
                    0.0f);

            PlayerActionBuffer.Direction direction;

            // Players placed in the left half (x below 480) face right and the rest face left, so
            // both sides face the middle.
            if (player.getPosition().x < 960.0f / 2.0f) {
                direction = PlayerActionBuffer.Direction.RIGHT;
            } else {
                direction = PlayerActionBuffer.Direction.LEFT;
            }

            playerController.resetPlayer(player, direction);
            point++;
        }
    }

    /**
     * Adds four static bodies, sized in world units, that hold bodies inside the arena. setAsBox
     * takes half sizes, so each inner face lies 0.5 from its centre: the floor top is at 0, the
     * ceiling underside at 5.4, the left wall face at 0 and the right wall face at 9.6.
     */
    private void fixHabitatBounds() {
        // Bottom.
        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.position.set(new Vector2(0, -0.5f));

        Body groundBody = this.world.createBody(groundBodyDef);
        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(960, 0.5f);
        groundBody.createFixture(groundBox, 0.0f);
        groundBox.dispose();

        // Top.
        BodyDef ceilingBodyDef = new BodyDef();
        ceilingBodyDef.position.set(new Vector2(0, 5.9f));

        Body ceilingBody = this.world.createBody(ceilingBodyDef);
        PolygonShape ceilingBox = new PolygonShape();
        ceilingBox.setAsBox(960, 0.5f);
        ceilingBody.createFixture(ceilingBox, 0.0f);
        ceilingBox.dispose();

        // Left.
        BodyDef leftWallBodyDef = new BodyDef();
        leftWallBodyDef.position.set(new Vector2(-0.5f, 0));

        Body leftWallBody = this.world.createBody(leftWallBodyDef);
        PolygonShape leftWallBox = new PolygonShape();
        leftWallBox.setAsBox(0.5f, 540);
        // Both side walls have zero friction, so a body pressed against a wall is not held there
        // by friction.
        leftWallBody.createFixture(leftWallBox, 0.0f).setFriction(0.0f);
        leftWallBox.dispose();

        // Right.
        BodyDef rightWallBodyDef = new BodyDef();
        rightWallBodyDef.position.set(new Vector2(10.1f, 0));

        Body rightWallBody = this.world.createBody(rightWallBodyDef);
        PolygonShape rightWallBox = new PolygonShape();
        rightWallBox.setAsBox(0.5f, 960);
        rightWallBody.createFixture(rightWallBox, 0.0f).setFriction(0.0f);
        rightWallBox.dispose();
    }

    public void addPlayers(Array<Player> players) {
        for (Player player : players)
            this.playerController.addPlayer(player);
    }

    @Override
    public void update() {
        update(true);
    }

    /**
     * Controllers are updated before the physics step and post-updated after it. The step is a
     * fixed 1/60 s, whatever the real frame time, with 6 velocity and 2 position iterations, so
     * play slows down when frames take longer.
     */
    @Override
    public void update(boolean controlsEnabled) {
        collisionsController.update();
        playerController.update(controlsEnabled);
        minionController.update();
        projController.update();
        fxController.update();

        world.step(1f / 60f, 6, 2);

        playerController.postUpdate();
        minionController.postUpdate();
        projController.postUpdate();

        // Destruction waits until after the step because Box2D does not allow bodies to be removed
        // while the world is stepping.
        destroyGarbage();
    }

    /**
     * Compared by identity, so an object queued twice in one frame is destroyed only once.
     */
    @Override
    public void addToGarbage(Object obj) {
        if (!this.garbage.contains(obj, true)) {
            this.garbage.add(obj);
        }
    }

    /**
     * Takes an object back off the queue before the next destroy pass, compared by identity.
     */
    @Override
    public void removeFromGarbage(Object obj) {
        if(this.garbage.contains(obj, true)) {
            this.garbage.removeValue(obj, true);
        }
    }

    /**
     * Each queued object goes to the controller for its type, tested in the order shown, so an
     * object of several of these types goes only to the first match. Objects of any other type are
     * dropped from the list without any call.
     */
    private void destroyGarbage() {
        for (Object obj : this.garbage) {
            if (obj instanceof Projectile) {
                projController.destroy((Projectile) obj);
            } else if (obj instanceof Player) {
                playerController.destroy((Player) obj);
            } else if (obj instanceof Tile) {
                tileController.destroy((Tile) obj);
            } else if (obj instanceof Effect) {
                fxController.destroy((Effect) obj);
            } else if (obj instanceof Minion) {
                minionController.destroy((Minion) obj);
            }
        }
        garbage.clear();
    }

    /**
     * Bins projectiles, effects and minions and destroys them at once instead of waiting for
     * update, then calls resetTiles rather than removing the tiles. clearArena differs by binning
     * the tiles as well and by passing true to the effects controller.
     */
    @Override
    public void resetArena() {
        this.projController.binAll();
        this.fxController.binAll(false);
        this.minionController.binAll();
        this.destroyGarbage();
        this.tileController.resetTiles();
    }

    @Override
    public void clearArena() {
        this.projController.binAll();
        this.tileController.binAll();
        this.fxController.binAll(true);
        this.minionController.binAll();
        this.destroyGarbage();
    }

    /**
     * Returns false without changing any state when the root is neither "Area" nor "Map".
     * Otherwise the habitat is rebuilt and true is returned; malformed numbers or enum names throw
     * from the parsing calls.
     */
    @Override
    public boolean loadFromDocument(XmlReader.Element document, String filename, GameMode mode) {
        if (!document.getName().equals("Area") && !document.getName().equals("Map")) {
            return false;
        }

        // The current players are read before clearArenaState replaces the player controller. At
        // the end they are added to the new controller and moved to spawn points.
        ObjectMap.Keys<Player> currentPlayers = null;
        if(playerController != null) {
            currentPlayers = playerController.getPlayerBodies().keys();
        }
        clearArenaState();

        setName(document.getAttribute("name"));
        setFilename(filename);

        // The default is the same sky blue that clearArenaState sets, written by Color.toString as
        // eight hex digits, RRGGBBAA. An empty attribute keeps the colour clearArenaState set.
        String skyboxAttr = document.getAttribute("skyboxColor", new Color(0.5f, 0.7f, 0.9f, 1.0f).toString());
        if(skyboxAttr.length() > 0) {
            Color sky = colorFromHexString(skyboxAttr);
            setSkyboxColor(sky);
        }

        // Only "true", in any letter case, turns the image on; any other value counts as false.
        boolean hasBackgroundImage = Boolean.parseBoolean(document.getAttribute("backgroundImage", "false"));
        String musicTrackString = document.getAttribute("bgmTrack", "-1");

        // A track that is not an integer, such as "abc", falls back to -1, which means no music.
        try {
            int trackNo = Integer.parseInt(musicTrackString);
            setMusic(trackNo);
        } catch (Exception e) {
            setMusic(-1);
        }

        // The image is a PNG named after the filename. It is read from local storage in arcade and
        // edit modes and from internal assets otherwise; if the file is missing, the background
        // stays null.
        if (hasBackgroundImage) {
            FileHandle bgHandler;

            if (mode == GameMode.ARCADE) {
                bgHandler = Gdx.files.local("arcadeHabitats/" + getFilename() + ".png");
                System.out.println("arcadeHabitats/" + getFilename() + ".png");
            } else if (mode == GameMode.EDIT) {
                bgHandler = Gdx.files.local("userHabitats/" + getFilename() + ".png");
            } else {
                bgHandler = Gdx.files.internal("habitats/" + getFilename() + ".png");
            }

            setBackgroundImage(bgHandler.exists()
                    ? new TextureRegion(new Texture(bgHandler))
                    : null
            );
        }

        // The name is upper-cased before lookup, so the default "None" is looked up as NONE; a
        // name that matches no constant makes valueOf throw.
        Weather.WeatherType weatherType = Weather.WeatherType.valueOf(
                document.getAttribute("weatherType", "None").toUpperCase()
        );
        getEffectsController().setWeatherEffect(weatherType);

        // Each Tile element names a class in the tile impl package, and a name that fails to load
        // falls back to DefaultTile. gridX and gridY are required, and the environment atlas must
        // already be loaded in the asset manager.
        Array<XmlReader.Element> tileNodes = document.getChildrenByName("Tile");
        for (int i = 0; i < tileNodes.size; i++) {
            XmlReader.Element tileElement = tileNodes.get(i);
            String typeName = tileElement.getAttribute("type");
            Class<?> type;
            try {
                type = Class.forName("com.evlanor.muzzle.game.actor.tile.impl." + typeName);
            } catch (Exception e) {
                type = DefaultTile.class;
            }
            int gridX = Integer.parseInt(tileElement.getAttribute("gridX"));
            int gridY = Integer.parseInt(tileElement.getAttribute("gridY"));

            Tile tile = TileFactory.newInstance(
                    type,
                    game,
                    game.assetManager.get("atlases/Environment.pack", TextureAtlas.class),
                    new Vector2(gridX, gridY));

            if (tile instanceof LinkedTile) {
                int linkNo = Integer.parseInt(tileElement.getAttribute("linkNo", "0"));
                ((LinkedTile) tile).setLinkNo(linkNo);
            }

            // Spawn settings that are missing from the element default to 0.
            if (tile instanceof MinionSpawnPoint) {
                MinionSpawnPoint minionSpawnPoint = (MinionSpawnPoint)tile;

                String spawnDirection = tileElement.getAttribute("spawnDirection", "NONE");
                // "NONE" or a missing attribute leaves the spawn point's direction as it is. Any
                // other value must exactly match a Direction constant.
                if(!("NONE".equals(spawnDirection))) {
                    minionSpawnPoint.setSpawnDirection(
                            PlayerActionBuffer.Direction.valueOf(spawnDirection)
                    );
                }

                String minionType = tileElement.getAttribute("minionType", null);
                String[] minionTypes = new String[0];

                // Types are comma-separated and are not trimmed. A missing or empty attribute (as
                // saved for an empty list) gives an empty type list.
                if(minionType != null && minionType.length() > 0) {
                    minionTypes = minionType.split(",");
                }

                // Each entry must match a Type constant exactly, so a space after a comma makes
                // valueOf throw.
                MinionSpawnPoint.Type[] minionTypeVals = new MinionSpawnPoint.Type[minionTypes.length];

                for(int typeIndex = 0; typeIndex < minionTypes.length; typeIndex++) {
                    minionTypeVals[typeIndex] = MinionSpawnPoint.Type.valueOf(minionTypes[typeIndex]);
                }

                minionSpawnPoint.setTypes(minionTypeVals);

                float spawnEvery = Float.parseFloat(tileElement.getAttribute("spawnEvery", "0"));
                minionSpawnPoint.setSpawnEvery(spawnEvery);

                float offsetBy = Float.parseFloat(tileElement.getAttribute("offsetBy", "0"));
                minionSpawnPoint.setOffsetBy(offsetBy);

                int spawnMax = Integer.parseInt(tileElement.getAttribute("spawnMax", "0"));
                minionSpawnPoint.setSpawnMax(spawnMax);

                int maxAlive = Integer.parseInt(tileElement.getAttribute("maxAlive", "0"));
                minionSpawnPoint.setMaxAlive(maxAlive);
            }

            this.tileController.addTile(tile);
        }

        // Links are read in a second pass, so both end tiles already exist whatever order the
        // elements come in. Only two LinkedTiles are linked, from the first to the second. A
        // missing toX or toY defaults to -1, and the link is skipped when findTile returns no tile
        // at either end.
        Array<XmlReader.Element> linkNodes = document.getChildrenByName("Link");
        for (int i = 0; i < linkNodes.size; i++) {
            XmlReader.Element linkElement = linkNodes.get(i);

            int fromX = Integer.parseInt(linkElement.getAttribute("fromX"));
            int fromY = Integer.parseInt(linkElement.getAttribute("fromY"));
            int toX = Integer.parseInt(linkElement.getAttribute("toX", "-1"));
            int toY = Integer.parseInt(linkElement.getAttribute("toY", "-1"));

            Tile fromTile = this.tileController.findTile(fromX, fromY);
            Tile toTile = this.tileController.findTile(toX, toY);

            if (fromTile == null || toTile == null) {
                continue;
            }

            if (!(fromTile instanceof LinkedTile) || !(toTile instanceof LinkedTile)) {
                continue;
            }

            ((LinkedTile) fromTile).linkTile((LinkedTile) toTile);
        }

        if(currentPlayers != null) {
            Iterator<Player> iterator = currentPlayers.iterator();
            while (iterator.hasNext()) {
                Player player = iterator.next();
                this.addPlayer(player);
            }
            this.resetPlayersAtSpawn(false);
        }

        return true;
    }

    /**
     * Parses eight hex digits, RRGGBBAA, with an optional "0x" prefix, into a colour. For
     * "ff8000ff", red is 255/255 = 1, green is 128/255 ≈ 0.50, blue is 0 and alpha is 1. Text that
     * is not hex makes Long.parseLong throw.
     */
    private Color colorFromHexString(String s) {
        long hex = Long.parseLong(s.startsWith("0x") ? s.substring(2) : s, 16);
        float red = (hex & 0xff000000L) >> 24;
        float green = (hex & 0x00ff0000L) >> 16;
        float blue = (hex & 0x0000ff00L) >> 8;
        float alpha = (hex & 0x000000ffL);

        return new Color(
                red / 255.0f,
                green / 255.0f,
                blue / 255.0f,
                alpha / 255.0f);
    }

    /**
     * The skyboxColor comes from Color.toString, the RRGGBBAA form that colorFromHexString reads
     * back. backgroundImage is written only when an image is set, and the tile controller adds its
     * own children. The PNG itself is not saved here.
     */
    @Override
    public XmlReader.Element saveToDocument() {
        XmlReader.Element root = new XmlReader.Element("Area", null);

        root.setAttribute("name", getName());
        root.setAttribute("bgmTrack", "" + getMusicTrackNumber());
        root.setAttribute("skyboxColor", skyboxColor.toString());
        root.setAttribute("weatherType", getEffectsController().getWeatherEffect().getTypeName());

        if(backgroundImage != null) {
            root.setAttribute("backgroundImage", "true");
        }

        tileController.saveToDocument(root);

        return root;
    }

    /**
     * Draws the habitat without debug overlays, through the screenshot camera, into the new
     * buffer. The region is flipped vertically because a framebuffer texture is stored upside down
     * relative to a texture region. The buffer is not disposed here, so the returned texture stays
     * valid.
     */
    @Override
    public TextureRegion takeMapScreenshot(int width, int height) {
        // Each call creates its own framebuffer at the requested size, separate from the 960 x 540
        // background buffers.
        FrameBuffer buffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        buffer.bind();
        buffer.begin();

        game.batch.begin();
        game.batch.setProjectionMatrix(game.screenshotCamera.combined);
        this.renderForceNoDebug();
        game.batch.end();

        buffer.end();
        FrameBuffer.unbind();

        Texture texture = buffer.getColorBufferTexture();
        TextureRegion region = new TextureRegion(texture);
        region.flip(false, true);
        return region;
    }

    /**
     * Darkens the background image, if any.
     */
    @Override
    public void darkenBackground() {
        // The background is redrawn at 85% brightness into the other buffer and then replaced by
        // that buffer's texture, so each call darkens it further. Two calls give 0.85 × 0.85 ≈
        // 0.72.
        if(backgroundImage != null) {
            swapBuffers();
            buffer.bind();
            buffer.begin();

            game.batch.begin();
            game.batch.setProjectionMatrix(game.screenshotCamera.combined);
            Sprite backgroundSprite = new Sprite(backgroundImage);
            backgroundSprite.setPosition(0,0);
            backgroundSprite.setColor(0.85f, 0.85f, 0.85f, 1f);
            // Copied without blending, so transparent parts stay transparent over whatever the
            // other buffer held before.
            game.batch.disableBlending();
            backgroundSprite.draw(game.batch);
            game.batch.enableBlending();

            Texture texture = buffer.getColorBufferTexture();

            game.batch.end();

            buffer.end();
            FrameBuffer.unbind();

            // The old region is freed only if it came from a file. A buffer's texture is kept, and
            // that buffer becomes the drawing target at the next swap.
            disposeLoadedBackground();
            this.backgroundImage = new TextureRegion(texture);
            this.backgroundImage.flip(false, true);
        }
    }

    /**
     * Paints the given tiles into the background, either as tinted sprites or, with clear, as 30 x
     * 30 transparent squares. Nothing happens when the request has the same clear flag and the
     * same tile positions, in the same order, as the last one drawn.
     */
    @Override
    public void drawToBackground(Tile[] tiles, boolean clear) {
        BackgroundDraw newDraw = new BackgroundDraw(tiles, clear);
        if(lastBackgroundDraw == null || lastBackgroundDraw.isUniqueDraw(newDraw)) {
            swapBuffers();
            buffer.bind();
            buffer.begin();

            // With no background yet, the target is cleared to transparent, since a reused spare
            // buffer would still hold an older drawing.
            if(backgroundImage == null) {
                Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
            }

            game.batch.begin();
            game.batch.setProjectionMatrix(game.screenshotCamera.combined);

            // The old background is copied without blending, as in darkenBackground.
            if(backgroundImage != null) {
                game.batch.disableBlending();
                game.batch.draw(backgroundImage, 0, 0);
                game.batch.enableBlending();
            }

            // In clear mode the batch is ended and the shape renderer fills each tile cell with
            // alpha 0, which erases those cells from the copied background.
            if(clear) {
                // For the shape renderer, we just use the flat color.
                game.batch.end();

                game.batch.setProjectionMatrix(game.screenshotCamera.combined);
                game.shapeRenderer.begin();
                game.shapeRenderer.setColor(0,0,0,0);
                game.shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
            }

            for(Tile tile : tiles) {
                if(clear) {
                    game.shapeRenderer.rect(tile.getPosition().x, tile.getPosition().y, 30.0f, 30.0f);
                } else {
                    // Sprites are drawn at 80% brightness and shifted by each tile's render
                    // offset.
                    Sprite tileSprite = tile.getSprite(true);
                    tileSprite.setColor(0.8f, 0.8f, 0.8f, 1f);
                    Vector2 renderOffset = tile.getRenderOffset();
                    tileSprite.translate(renderOffset.x, renderOffset.y);
                    tileSprite.draw(game.batch);
                }
            }

            if(clear) {
                game.shapeRenderer.end();
            } else {
                game.batch.end();
            }

            buffer.end();
            FrameBuffer.unbind();

            Texture texture = buffer.getColorBufferTexture();

            disposeLoadedBackground();
            this.backgroundImage = new TextureRegion(texture);
            this.backgroundImage.flip(false, true);
            // Recorded only after a real draw, so the skip test always compares against what the
            // buffer holds.
            this.lastBackgroundDraw = newDraw;
        }
    }

    /**
     * Also forgets the last draw, so the next drawToBackground always paints.
     */
    @Override
    public void clearBackground() {
        disposeLoadedBackground();
        this.backgroundImage = null;
        this.lastBackgroundDraw = null;
    }

    /**
     * The buffer that holds the background is kept aside and the other one is drawn into, since a
     * buffer cannot be drawn from and into at once.
     */
    private void swapBuffers() {
        FrameBuffer drawnBuffer = buffer;
        // The second buffer is made on first use. On the first swap, A is set aside and a new B is
        // drawn into; on the next swap, A is drawn into again and B is set aside.
        buffer = spareBuffer != null ? spareBuffer : new FrameBuffer(Pixmap.Format.RGBA8888, 960, 540, false);
        spareBuffer = drawnBuffer;
    }

    /**
     * Frees the background's texture when it was loaded from a file and not drawn into a buffer.
     */
    private void disposeLoadedBackground() {
        // A texture owned by either buffer is skipped here, because dispose frees the buffers on
        // their own.
        if(backgroundImage != null && backgroundImage.getTexture() != buffer.getColorBufferTexture()
                && (spareBuffer == null || backgroundImage.getTexture() != spareBuffer.getColorBufferTexture())) {
            backgroundImage.getTexture().dispose();
        }
    }

    /**
     * One drawToBackground request. It keeps the caller's array itself, not a copy, so later
     * changes to that array change what is compared.
     */
    private class BackgroundDraw {
        final Tile[] tiles;
        final boolean clear;

        public BackgroundDraw(Tile[] tiles, boolean clear) {
            this.tiles = tiles;
            this.clear = clear;
        }

        /**
         * Returns false only when the flag and length match and each tile's position equals the
         * position of the tile at the same index. The same tiles in a different order count as
         * unique.
         */
        public boolean isUniqueDraw(BackgroundDraw newDraw) {
            boolean unique = true;

            if(newDraw.tiles.length == tiles.length && newDraw.clear == clear) {
                for(int i = 0; i < newDraw.tiles.length; i++) {
                    if(newDraw.tiles[i].getPosition().x != tiles[i].getPosition().x ||
                            newDraw.tiles[i].getPosition().y != tiles[i].getPosition().y) {

                        return unique; // i.e. return true
                    }
                }
                unique = false;
            }

            return unique;
        }
    }

    /**
     * A screenshot of a habitat document at the full 960 x 540 size.
     */
    public static TextureRegion getMapScreenshotFromDoc(MuzzleToMuzzle game, XmlReader.Element mapDoc, String filename, GameMode mode) {
        return getHabitatScreenshotFromDoc(game, mapDoc, filename, 960, 540, mode);
    }

    /**
     * A throwaway habitat is built from the document only to render it, and disposed after. The
     * mode decides where its background image is read from.
     */
    public static TextureRegion getHabitatScreenshotFromDoc(MuzzleToMuzzle game, XmlReader.Element mapDoc, String filename, int width, int height, GameMode mode) {
        DefaultHabitat newHabitat = new DefaultHabitat(game, mapDoc, filename, mode);
        newHabitat.setFilename(filename);
        TextureRegion screenshot = newHabitat.takeMapScreenshot(width, height);
        newHabitat.dispose();
        return screenshot;
    }

    /**
     * render takes no flag to turn debug drawing off, so the fields are switched off around the
     * call and restored afterwards.
     */
    public void renderForceNoDebug() {
        boolean prevDebug = DEBUG_PHYSICS;
        boolean prevFPS = SHOW_FPS;
        DEBUG_PHYSICS = false;
        SHOW_FPS = false;
        this.render();
        DEBUG_PHYSICS = prevDebug;
        SHOW_FPS = prevFPS;
    }

    /**
     * Like renderForceNoDebug, but without players, projectiles, effects or the player UI; tiles
     * and minions are still drawn.
     */
    public void renderBackgroundForceNoDebug() {
        boolean prevDebug = DEBUG_PHYSICS;
        boolean prevFPS = SHOW_FPS;
        DEBUG_PHYSICS = false;
        SHOW_FPS = false;
        this.render(false);
        DEBUG_PHYSICS = prevDebug;
        SHOW_FPS = prevFPS;
    }

    @Override
    public void render() {
        this.render(true);
    }

    /**
     * Layers are drawn bottom to top: background image, physics debug, background tiles, players,
     * projectiles, effects, foreground tiles, minions, players in edit mode, the player UI and the
     * frame counter. With includeContents false, the players, projectiles, effects, UI and counter
     * are left out.
     */
    public void render(boolean includeContents) {

        // The clear colour always uses alpha 1, whatever alpha skyboxColor holds.
        Gdx.gl.glClearColor(skyboxColor.r, skyboxColor.g, skyboxColor.b, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        if(backgroundImage != null) {
            game.batch.draw(backgroundImage, 0, 0);
        }

        if (DEBUG_PHYSICS) {
            // The debug renderer works in world units, so the batch projection is scaled by
            // PIXELS_TO_METERS to put world positions at their pixel places.
            Matrix4 debugMatrix = game.batch.getProjectionMatrix().cpy().scale(PIXELS_TO_METERS, PIXELS_TO_METERS, 0);
            debugRender.render(this.world, debugMatrix);
        }

        this.tileController.renderBackground();

        if(includeContents) {
            this.playerController.render(PlayerActionBuffer.Mode.PLAY);
            this.projController.render();
            this.fxController.render();
        }

        this.tileController.renderForeground();
        this.minionController.render();

        if(includeContents) {
            this.playerController.render(PlayerActionBuffer.Mode.EDIT);
            this.playerController.renderUI();

            // The frame rate is drawn near the top-left corner, at (5, 535) in the 960 x 540 area.
            if (DEBUG_PHYSICS || SHOW_FPS) {
                this.game.font.draw(game.batch,
                        Gdx.graphics.getFramesPerSecond() + "",
                        5,
                        535
                );
            }
        }
    }

    /**
     * Screenshots have their own buffers and stay usable after this.
     */
    @Override
    public void dispose() {
        // The background texture is freed first, because that check compares it with the buffers'
        // textures, which are freed next.
        disposeLoadedBackground();
        buffer.dispose();
        if(spareBuffer != null) {
            spareBuffer.dispose();
        }
        world.dispose();
    }
}
