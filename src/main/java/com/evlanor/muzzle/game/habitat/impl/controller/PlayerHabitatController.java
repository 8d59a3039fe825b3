/*
 * Runs each player's Box2D body every frame and keeps the player sprites in step with the physics.
 * Each Player is paired with one dynamic body in `bodies`, and each body has two fixtures: a
 * sensor hitbox first and a bevelled collision box second. Code throughout reaches them as index 0
 * and index 1. The per-frame order is update(), then the world step, then postUpdate(). update()
 * polls input and, by mode, either drives the body from tile contacts and the action buffer (PLAY)
 * or moves it as a grid-snapped editing cursor (EDIT). postUpdate() copies body positions back to
 * sprites, and the velocity saved in `preCollisionVelocity` during update() lets teleporter
 * contacts restore it.
 */
package com.evlanor.muzzle.game.habitat.impl.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.AnimatedActor;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.actor.projectile.DefaultProjectile;
import com.evlanor.muzzle.game.actor.projectile.GrenadeProjectile;
import com.evlanor.muzzle.game.actor.projectile.Projectile;
import com.evlanor.muzzle.game.actor.projectile.factory.ProjectileFactory;
import com.evlanor.muzzle.game.actor.tile.ItemSpawnerTile;
import com.evlanor.muzzle.game.actor.tile.LinkedTile;
import com.evlanor.muzzle.game.actor.tile.SwitchTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileCollisionInfo;
import com.evlanor.muzzle.game.combat.DeathOrigin;
import com.evlanor.muzzle.game.combat.MeansOfDeath;
import com.evlanor.muzzle.game.combat.impl.HazardDeath;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.game.habitat.HabitatConstants;
import com.evlanor.muzzle.util.stats.StatisticType;

import static com.evlanor.muzzle.game.habitat.HabitatConstants.PIXELS_TO_METERS;

/**
 * Drives player bodies in the Box2D world for both PLAY and EDIT mode. It keeps each Player paired
 * with one Body and syncs sprite positions from the physics step. The world uses 100 pixels per
 * unit (PIXELS_TO_METERS).
 */
public class PlayerHabitatController {

    private final MuzzleToMuzzle game;
    private final World world;
    private final Habitat parent;

    /**
     * Built lazily by getPlayers() from the keys of `bodies`, then reused as is. Players added or
     * destroyed after the first call do not change it.
     */
    private Player[] players;
    /**
     * Each player owns exactly one body, created in addPlayer and removed in destroy. Fixture 0 is
     * the sensor hitbox and fixture 1 is the collision box.
     */
    private final ObjectMap<Player, Body> bodies;
    /**
     * Holds each body's velocity as it stood at the end of updatePlay. postUpdate reapplies it
     * when a teleporter contact is reported, so a teleport keeps the pre-step speed.
     */
    private final ObjectMap<Body, Vector2> preCollisionVelocity;

    private final Sound jumpSound;
    private final Sound gunshotSound;
    private final Sound reloadSound;
    private final Sound dryClickSound;
    private final Sound aimSound;
    private final Sound hitSound;
    private final Sound rollSound;

    /**
     * Looks up every sound from the asset manager at construction time. libGDX's AssetManager.get
     * throws if an asset is not loaded yet, so all of these files must finish loading before this
     * controller is built.
     */
    public PlayerHabitatController(MuzzleToMuzzle game, World world, Habitat parent) {
        this.game = game;
        this.world = world;
        this.parent = parent;

        this.bodies = new ObjectMap<>();
        this.preCollisionVelocity = new ObjectMap<>();

        this.jumpSound = game.assetManager.get("sound/Jump.ogg", Sound.class);
        this.gunshotSound = game.assetManager.get("sound/Gunshot.ogg", Sound.class);
        this.reloadSound = game.assetManager.get("sound/Reload.ogg", Sound.class);
        this.dryClickSound = game.assetManager.get("sound/DryFire.ogg", Sound.class);
        this.aimSound = game.assetManager.get("sound/GunCock.ogg", Sound.class);
        this.hitSound = game.assetManager.get("sound/HitHurt.ogg", Sound.class);
        this.rollSound = game.assetManager.get("sound/MeleeRoll.ogg", Sound.class);
    }

    /**
     * Fills the cache once, in the iteration order of the map's keys. If no players exist on the
     * first call, the cached array stays empty for good.
     */
    public Player[] getPlayers() {
        if (players == null) {
            players = new Player[bodies.size];
            int counter = 0;
            for (Player player : bodies.keys()) {
                players[counter] = player;
                counter++;
            }
        }
        return players;
    }

    public ObjectMap<Player, Body> getPlayerBodies() {
        return bodies;
    }

    /**
     * Scans every entry by identity and returns null when no player owns the body. The cost grows
     * with the player count, which suits the small number of players here.
     */
    public Player getPlayerFromBody(Body body) {
        for(ObjectMap.Entry<Player, Body> entry : bodies.entries()) {
            if(entry.value == body) {
                return entry.key;
            }
        }
        return null;
    }

    /**
     * Returns null both for bodies with no owner and for owners that are dead, so callers can
     * treat the two cases alike.
     */
    public Player getAlivePlayerFromBody(Body body) {
        Player player = getPlayerFromBody(body);
        if(player != null && !player.isDead()) {
            return player;
        }
        return null;
    }

    public Body getBodyFromPlayer(Player player) {
        return bodies.get(player);
    }

    /**
     * Resizes both fixtures in place to the player's current size, then shifts the body so the
     * hitbox bottom stays put. It returns early when the translation is zero, so most frames do no
     * shape work. The translation is computed from the old sensor shape before any vertex is
     * replaced, so the two steps must stay in this order.
     */
    private void updatePlayerHitbox(Player player) {
        float halfWidth = HabitatConstants.getWidth(player) * 0.5f / PIXELS_TO_METERS;
        float halfHeight = HabitatConstants.getHeight(player) * 0.5f / PIXELS_TO_METERS;

        Body playerBody = bodies.get(player);

        // Reads the old extents from the sensor fixture, on the assumption that it is still at
        // index 0.
        PolygonShape oldHitbox = (PolygonShape) playerBody.getFixtureList().get(0).getShape();

        Vector2 translation = getHitboxTranslation(oldHitbox, halfWidth, halfHeight);

        if(Math.abs(translation.x)+Math.abs(translation.y) == 0) {
            return;
        }

        // Computed before the shapes change, because the shift depends on the old extents.
        Vector2 newPosition = playerBody.getPosition().add(translation);

        PolygonShape newHitbox = createHitboxShape(player);
        PolygonShape newCollisionbox = createCollisionShape(player);

        // Copies vertices out of temporary shapes into the existing fixtures' shapes, so the
        // fixtures, their filters and their contacts stay on the body rather than being recreated.
        Vector2[] hitboxVertices = new Vector2[newHitbox.getVertexCount()];
        for(int c=0; c<hitboxVertices.length; c++) {
            Vector2 vertice = new Vector2();
            newHitbox.getVertex(c, vertice);
            hitboxVertices[c] = vertice;
        }
        ((PolygonShape) playerBody.getFixtureList().get(0).getShape()).set(hitboxVertices);

        Vector2[] collisionVertices = new Vector2[newCollisionbox.getVertexCount()];
        for(int c=0; c<collisionVertices.length; c++) {
            Vector2 vertice = new Vector2();
            newCollisionbox.getVertex(c, vertice);
            collisionVertices[c] = vertice;
        }
        ((PolygonShape) playerBody.getFixtureList().get(1).getShape()).set(collisionVertices);
        // The temporary shapes are only used as vertex sources, so they are released once both
        // fixtures have been updated.
        newHitbox.dispose();
        newCollisionbox.dispose();

        // Rotation is forced to zero, matching the fixed-rotation body set up in addPlayer.
        playerBody.setTransform(newPosition, 0);
    }

    /**
     * Measures the old box's half extents from its vertex bounds and returns how far to move the
     * body. The bounds start at zero, which is fine for a box centred on the origin. Example: with
     * old half-height 0.3 and new 0.2, y = -(0.3 - 0.2) = -0.1. The old bottom was pos.y - 0.3 and
     * the new one is (pos.y - 0.1) - 0.2, so the bottom edge does not move. The x component is
     * half the change in half-width.
     */
    private Vector2 getHitboxTranslation(PolygonShape oldHitbox, float newHw, float newHh) {
        Vector2 oldVertex = new Vector2();
        float ox1 = 0.0f, ox2 = 0.0f, oy1 = 0.0f, oy2 = 0.0f;
        for(int c=0; c<oldHitbox.getVertexCount(); c++) {
            oldHitbox.getVertex(c, oldVertex);
            if(oldVertex.x < ox1) {
                ox1 = oldVertex.x;
            }
            if(oldVertex.x > ox2) {
                ox2 = oldVertex.x;
            }
            if(oldVertex.y < oy1) {
                oy1 = oldVertex.y;
            }
            if(oldVertex.y > oy2) {
                oy2 = oldVertex.y;
            }
        }
        float oldHw = (ox2 - ox1) / 2f;
        float oldHh = (oy2 - oy1) / 2f;

        return new Vector2(
                (oldHw - newHw) / 2f,
                -(oldHh - newHh)
        );
    }

    /**
     * Returns an axis-aligned box centred on the body, with the player's full size converted to
     * world units. The caller owns the shape and must dispose it.
     */
    private PolygonShape createHitboxShape(Player player) {
        // Set up the hitbox shape
        PolygonShape hitboxShape = new PolygonShape();
        float halfWidth = HabitatConstants.getWidth(player)*0.5f / PIXELS_TO_METERS;
        float halfHeight = HabitatConstants.getHeight(player)*0.5f / PIXELS_TO_METERS;
        hitboxShape.setAsBox(halfWidth, halfHeight);

        return hitboxShape;
    }

    /**
     * Builds the same rectangle as the hitbox with both bottom corners bevelled, 5 px in from the
     * sides and 7 px up from the bottom. The result is a six-vertex polygon. The caller owns and
     * disposes it.
     */
    private PolygonShape createCollisionShape(Player player) {
        // Set up the collision shape
        PolygonShape hitboxShape = new PolygonShape();
        float halfWidth = HabitatConstants.getWidth(player)*0.5f / PIXELS_TO_METERS;
        float halfHeight = HabitatConstants.getHeight(player)*0.5f / PIXELS_TO_METERS;
        hitboxShape.set(new Vector2[]{
                new Vector2(-halfWidth+5f/PIXELS_TO_METERS, -halfHeight),
                new Vector2(-halfWidth, -halfHeight+7f/PIXELS_TO_METERS),
                new Vector2(-halfWidth, halfHeight),
                new Vector2(halfWidth, halfHeight),
                new Vector2(halfWidth, -halfHeight+7f/PIXELS_TO_METERS),
                new Vector2(halfWidth-5f/PIXELS_TO_METERS,-halfHeight)
        });
        return hitboxShape;
    }

    /**
     * Centres the body on the sprite: the sprite position is treated as the bottom-left corner,
     * and half the size is added before scaling to world units. The body is put in `bodies` before
     * its fixtures are built, and the sensor is created first so it sits at index 0.
     */
    public void addPlayer(Player player) {
        // Create a BodyDefinition
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.fixedRotation = true;
        bodyDef.position.set(
                (player.getPosition().x+player.getWidth()/2f) / PIXELS_TO_METERS,
                (player.getPosition().y+player.getHeight()/2f) / PIXELS_TO_METERS
        );

        // Create the body in the world
        Body body = world.createBody(bodyDef);
        bodies.put(player, body);

        // Create a fixture for the hitbox sensor
        FixtureDef hitboxFixtureDef = new FixtureDef();

        PolygonShape hitboxShape = createHitboxShape(player);
        hitboxFixtureDef.shape = hitboxShape;
        // As a sensor with zero density, the hitbox reports overlaps without pushing anything or
        // adding mass. All of the body's mass comes from the collision box.
        hitboxFixtureDef.density = 0.0f;
        hitboxFixtureDef.isSensor = true;
        Fixture hitboxFixture = body.createFixture(hitboxFixtureDef);
        // The collision fixture also starts with zero friction. updatePlay raises it to 0.2 while
        // the player stands on ground and sets it back to zero when a jump starts.
        hitboxFixture.setFriction(0.0f);

        // Create a fixture for the collision box
        FixtureDef collisionFixtureDef = new FixtureDef();

        PolygonShape collisionShape = createCollisionShape(player);
        collisionFixtureDef.shape = collisionShape;
        collisionFixtureDef.density = 0.5f;
        Fixture collisionFixture = body.createFixture(collisionFixtureDef);
        collisionFixture.setFriction(0.0f);

        // Collision filters for both fixtures

        Filter hitboxFilter = new Filter();
        hitboxFilter.categoryBits = HabitatConstants.CATEGORY_PLAYER;
        // This same category and mask pair is written again by resetPlayer and by the PLAY branch
        // of a mode switch, so all three places must stay in agreement.
        hitboxFilter.maskBits = 445;
        hitboxFixture.setFilterData(hitboxFilter);

        Filter collisionFilter = new Filter();
        collisionFilter.categoryBits = HabitatConstants.CATEGORY_PLAYER;
        collisionFilter.maskBits = 445;
        collisionFixture.setFilterData(collisionFilter);

        // Clean up resources

        hitboxShape.dispose();
        collisionShape.dispose();
    }

    /**
     * Returns a dead or edited player to a fresh living state. It zeroes motion and damping,
     * restores the living collision filter on both fixtures, and resets the action buffer to the
     * given facing. The hitbox is then refit, because the player's size may have changed while
     * dead or crouched. The player must already have a body, or the first lookup returns null.
     */
    public void resetPlayer(Player player, PlayerActionBuffer.Direction initialFacing) {
        Body playerBody = bodies.get(player);
        playerBody.setLinearVelocity(0, 0);
        playerBody.setLinearDamping(0.0f);

        Filter aliveFilter = new Filter();
        aliveFilter.categoryBits = HabitatConstants.CATEGORY_PLAYER;
        aliveFilter.maskBits = 445;
        playerBody.getFixtureList().get(0).setFilterData(aliveFilter);
        playerBody.getFixtureList().get(1).setFilterData(aliveFilter);

        player.getActionBuffer().resetAll(initialFacing);

        player.setAlive();
        player.setShieldsUp(false);

        updatePlayerHitbox(player);
    }

    /**
     * Handles what follows a kill that has already been applied to the player; it does not kill
     * the player itself. Both fixtures move to the corpse category so the body stops colliding as
     * a live player, and the screen rumbles. Statistics are logged only when the death traces back
     * to a player origin: the same player counts as a suicide, and any other player logs a kill
     * for one side and a killed-by for the other.
     */
    public void playerDeath(Player player) {

        Body playerBody = bodies.get(player);
        Filter deadFilter = new Filter();
        deadFilter.categoryBits = HabitatConstants.CATEGORY_CORPSE;
        deadFilter.maskBits = HabitatConstants.MASK_CORPSE;
        playerBody.getFixtureList().get(0).setFilterData(deadFilter);
        playerBody.getFixtureList().get(1).setFilterData(deadFilter);

        parent.getEffectsController().beginRumble(8f, 0.3f);

        MeansOfDeath meansOfDeath = player.getMeansOfDeath();
        DeathOrigin playerOrigin = meansOfDeath.getOrigin().getOriginOfType(DeathOrigin.OriginType.PLAYER);
        if (playerOrigin != null) {
            if (playerOrigin.getOriginObject() == player) {
                game.stats.log(StatisticType.SUICIDES, player);
            } else {
                game.stats.log(StatisticType.PLAYERS_KILLED, playerOrigin.getOriginObject(), player);
                game.stats.log(StatisticType.PLAYERS_KILLED_BY, player, playerOrigin.getOriginObject());
            }
        }

        // In editor game mode a death is undone at once and the player is flipped to the other
        // mode, so testing levels never leaves a player dead.
        if (game.getScreen() instanceof GameScreen) {
            GameScreen screen = (GameScreen) game.getScreen();
            if (screen.getGameMode() == GameMode.EDIT) {
                player.setAlive();
                player.switchMode();
            }
        }

    }

    /**
     * Reconciles players with the connected controllers and returns true while any player is still
     * without one. Any player whose controller has vanished from the Controllers list is told so
     * through its polling controller first. After that, each controller held by no player is
     * handed to the next disconnected player, in list order. The inner loop reads the `players`
     * field directly, which getPlayers() has filled earlier in the same call.
     */
    public boolean isPlayerDisconnected() {
        Array<Player> disconnected = new Array<>();
        for(Player player : getPlayers()) {
            if (!Controllers.getControllers().contains(player.getController(), true)) {
                // If the player's controller doesn't exist, inform the controller
                player.getPollingController().disconnected(player.getController());
            }
            if (!player.isConnected()) {
                disconnected.add(player);
            }
        }
        if (disconnected.size > 0) {
            for (Controller controller : Controllers.getControllers()) {
                boolean spare = true;
                for (Player player : players) {
                    if (player.getController() == controller) {
                        spare = false;
                    }
                }
                if (spare && disconnected.size > 0) {
                    Player disconnectedPlayer = disconnected.get(0);
                    disconnected.removeIndex(0);
                    disconnectedPlayer.getPollingController().connected(controller);
                }
            }
            if (disconnected.size > 0) {
                return true;
            }
        }
        return false;
    }

    public void update() {
        update(true);
    }

    /**
     * With controls disabled, input is still polled, but roundOverStatus is applied to the buffer
     * before any movement logic runs. Players in neither mode are skipped after polling.
     */
    public void update(boolean controlsEnabled) {
        for (Player player : getPlayers()) {
            update(player, controlsEnabled);
        }
    }

    private void update(Player player, boolean controlsEnabled) {
        player.pollControls();
        if(!controlsEnabled) {
            player.getActionBuffer().roundOverStatus();
        }

        if (player.getMode() == PlayerActionBuffer.Mode.EDIT) {
            updateEdit(player);
        } else if (player.getMode() == PlayerActionBuffer.Mode.PLAY) {
            updatePlay(player);
        }
    }

    /**
     * Runs once per frame per PLAY-mode player, before the world step. The order is: mode-switch
     * setup, tile contact gathering, hazard death, speed cap, ground, swim or climb state, wall
     * and cover handling, action sounds and projectiles, horizontal friction or impulses, jump,
     * damping, fall cap, saving the velocity, and refitting the hitbox. Later steps read
     * velocities written by earlier ones, so reordering them changes the movement.
     */
    private void updatePlay(Player player) {

        Body playerBody = bodies.get(player);
        // Gravity is restored every frame because the climbing branch below sets it to zero. A
        // player who stops climbing then falls again on the next frame.
        playerBody.setGravityScale(1f);

        Vector2 pos = playerBody.getPosition();
        // Grid coordinates come from the body's bottom-left corner in pixels and are used for
        // positional sound and tile lookups.
        int gridX =  GameScreen.toGridX((playerBody.getPosition().x * PIXELS_TO_METERS) - HabitatConstants.getWidth(player)/2f);
        int gridY = GameScreen.toGridX((playerBody.getPosition().y * PIXELS_TO_METERS) - HabitatConstants.getHeight(player));
        // Copied so the local edits below do not write back into the body until they are applied
        // explicitly.
        Vector2 vel = playerBody.getLinearVelocity().cpy();
        PlayerActionBuffer actionBuffer = player.getActionBuffer();

        float MAX_X_VELOCITY = 2f;
        float MAX_Y_VELOCITY = 4.8f;
        float impulseX = 0;
        float impulseY = 0;

        // Coming back from EDIT mode: both fixtures get the living player filter back in place of
        // the cursor filter, the hitbox is refit, and any pending tile link this player started is
        // cancelled.
        if (player.modeSwitched()) {
            Filter filter = new Filter();
            filter.categoryBits = HabitatConstants.CATEGORY_PLAYER;
            filter.maskBits = 445;
            playerBody.getFixtureList().get(0).setFilterData(filter);
            playerBody.getFixtureList().get(1).setFilterData(filter);

            updatePlayerHitbox(player);
            parent.getTileController().cancelLink(player);
        }

        TileCollisionResult collision = getCollisionResult(player);

        if (collision.HAZARD) {
            // kill returns true only when the kill takes effect, so the hit sound and the death
            // handling happen once rather than on every frame spent in the hazard.
            if (player.kill(new HazardDeath())) {
                parent.playSoundAt(hitSound, gridX);
                playerDeath(player);
            }
        }

        // Caps horizontal speed at 2 units per second on both sides, keeping the sign. Example: vx
        // = -2.7 becomes -2.0. Impulses later in this frame can push it past the cap again until
        // the next frame.
        if (Math.abs(vel.x) > MAX_X_VELOCITY) {
            vel.x =  Math.signum(vel.x) * MAX_X_VELOCITY;
            playerBody.setLinearVelocity(vel.x, vel.y);
        }

        TileCollisionInfo groundCollision = collision.GROUND;

        // Looks up the grid cell just under the player's grid position. The result lets a climbing
        // player keep moving down through a climbable floor instead of landing on it.
        TileCollisionInfo tileBelow = parent.getTileController().getCollisionInfo(gridX, gridY - 1);

        boolean climbableBelow;
        if(tileBelow != null && tileBelow.isClimbable()) {
            climbableBelow = true;
        } else {
            climbableBelow = false;
        }

        // A latched player starts climbing on a climbable contact unless the latch points down
        // onto solid ground that has no climbable cell beneath it.
        if (actionBuffer.isLatching() && collision.CLIMBING) {
            if (actionBuffer.getLatchDirection() != PlayerActionBuffer.Direction.DOWN ||
                    groundCollision == null || !groundCollision.isSolid() || climbableBelow) {
                actionBuffer.climb();
            }
        }

        // The first matching branch sets the movement state. Standing on ground beats swimming,
        // swimming beats climbing, and anything else counts as falling.
        if (groundCollision != null && !actionBuffer.isClimbing() && groundCollision.isGround()) {
            playerBody.getFixtureList().get(1).setFriction(0.2f);
            // Landing effects fire only on the first grounded frame after a fall, because land()
            // follows and clears the falling state.
            if (actionBuffer.isFalling()) {
                Sound landSound = groundCollision.getImpactSound();
                if(landSound != null) {
                    parent.playSoundAt(landSound, gridX);
                }
                parent.getEffectsController().createLandingEffect(player, groundCollision.getParticleColor());
            }
            actionBuffer.land(collision.JUMP_MOD, groundCollision.isClimbable());
        } else if (collision.SWIMMING) {
            actionBuffer.swim(collision.JUMP_MOD);
            if (groundCollision != null) {
                parent.getEffectsController().createSwimmingEffect(player, collision.SWIM_PARTICLE_COLOR);
            }
        } else if (!actionBuffer.isAirbourne() &&
                actionBuffer.isClimbing() && collision.CLIMBING) {
            actionBuffer.climb();
            vel.x = 0f;
            vel.y = 0f;

            // Snaps only the x axis to the column, 0.5 px to the right of the cell edge. A gridY
            // of -1 tells alignToGrid to keep the current y. The alignment also zeroes the
            // velocity, which is set again just below.
            alignToGrid(player, gridX, 0.5f, -1, 0);

            if (actionBuffer.getClimbDirection() == PlayerActionBuffer.Direction.UP) {
                vel.y = 2.5f;
            } else if (actionBuffer.getClimbDirection() == PlayerActionBuffer.Direction.DOWN) {
                // Climbing down onto solid ground with no climbable cell below ends the climb as a
                // landing rather than driving into the floor.
                if (groundCollision != null && groundCollision.isSolid() && !climbableBelow) {
                    actionBuffer.land(collision.JUMP_MOD, groundCollision.isClimbable());
                } else {
                    vel.y = -2.5f;
                }
            }
            playerBody.setLinearVelocity(vel.x, vel.y);
            // Zero gravity holds the climber still whenever no climb direction is given.
            playerBody.setGravityScale(0f);
        } else {
            actionBuffer.fall();
        }

        // Idle players get wall-push and cover states, and cover is only possible while pushing a
        // wall. Busy players in the dash phase of a melee or roll instead damage each wall tile
        // they are touching, and each tile destroyed is counted.
        if (!actionBuffer.isBusy()) {
            boolean push = collision.AGAINST_WALL;
            if (push) {
                if (actionBuffer.isMoving()) {
                    actionBuffer.push();
                } else {
                    actionBuffer.stopPush();
                }
            } else {
                actionBuffer.stopPush();
            }

            if (push) {
                boolean cover = collision.IN_COVER;
                if (cover) {
                    actionBuffer.enterCover();
                } else {
                    actionBuffer.leaveCover();
                }
            } else {
                actionBuffer.leaveCover();
            }
        } else {
            boolean pushing = collision.AGAINST_WALL;
            if (pushing) {
                if (actionBuffer.getMeleePhase() == PlayerActionBuffer.ActionPhase.DASH || actionBuffer.getRollPhase() == PlayerActionBuffer.ActionPhase.DASH) {
                    for (Tile tile : collision.WALL_TILES) {
                        if (parent.getTileController().damageTile(tile)) {
                            game.stats.log(StatisticType.TILES_DESTROYED, player);
                        }
                    }
                }
            }
        }

        if (actionBuffer.justRolled()) {
            parent.playSoundAt(rollSound, gridX);
            game.stats.log(StatisticType.DASH, player);
        }

        if (actionBuffer.justMeleed()) {
            parent.playSoundAt(rollSound, gridX);
            game.stats.log(StatisticType.MELEE_ATTACKS, player);
        }

        if (actionBuffer.justAimed()) {
            parent.playSoundAt(aimSound, gridX);
        }

        // At most one of firing, grenade throw or dry fire is handled per frame, in that priority.
        // The gunshot effect is placed 5 px right and 3 px above the spawn point of the
        // projectile.
        if (actionBuffer.isFiring()) {
            Vector2 fireLocation = fireProjectile(player, false);
            parent.playSoundAt(gunshotSound, gridX);
            parent.playSoundAt(reloadSound, gridX);
            parent.getEffectsController().createGunshotEffect(player, fireLocation.x + 5, fireLocation.y + 3);
            game.stats.log(StatisticType.BULLETS_FIRED, player);
        } else if (actionBuffer.isThrowingGrenade()) {
            fireProjectile(player, true);
            parent.playSoundAt(dryClickSound, gridX);
            game.stats.log(StatisticType.GRENADES_THROWN, player);
        } else if (actionBuffer.hasDryFired()) {
            parent.playSoundAt(dryClickSound, gridX);
        }

        // A friction modifier of 1.0 is used when airborne. Each tile's modifier scales the
        // horizontal speed once per frame below.
        float groundFriction = 1.0f;
        if(groundCollision != null) {
            groundFriction = groundCollision.getFrictionMod();
        }

        // Dead or idle players lose horizontal speed by the ground modifier minus 0.03 per frame,
        // floored at zero. Example: modifier 1.0 keeps 97% of vx each frame, so 2.0 becomes 1.94.
        // Idle players who are crouching or aiming use the bare modifier instead, which on a 1.0
        // surface keeps their speed unchanged.
        if(player.isDead()) {
            playerBody.setLinearVelocity(vel.x * Math.max(0.0f, groundFriction-0.03f), vel.y);
        } else if(!actionBuffer.isMoving() && (actionBuffer.isCrouching() || actionBuffer.isAiming())) {
            playerBody.setLinearVelocity(vel.x * groundFriction, vel.y);
            actionBuffer.endSlowing();
        } else if(!actionBuffer.isMoving()) {
            playerBody.setLinearVelocity(vel.x * Math.max(0.0f, groundFriction-0.03f), vel.y);
        } else {
            if(actionBuffer.getRollPhase() == PlayerActionBuffer.ActionPhase.DASH) {
                if (actionBuffer.getDirection() == PlayerActionBuffer.Direction.LEFT) {
                    impulseX = -0.5f;
                } else if (actionBuffer.getDirection() == PlayerActionBuffer.Direction.RIGHT) {
                    impulseX = 0.5f;
                }
            } else if(actionBuffer.getRollPhase() == PlayerActionBuffer.ActionPhase.DEACCEL) {
                if (actionBuffer.getDirection() == PlayerActionBuffer.Direction.LEFT) {
                    impulseX = -0.1f;
                } else if (actionBuffer.getDirection() == PlayerActionBuffer.Direction.RIGHT) {
                    impulseX = 0.1f;
                }
            } else if(actionBuffer.getMeleePhase() == PlayerActionBuffer.ActionPhase.DASH) {
                if(actionBuffer.getMeleeType() == PlayerActionBuffer.MeleeType.HORZ || actionBuffer.getMeleeType() == PlayerActionBuffer.MeleeType.AERIAL) {
                    if (actionBuffer.getDirection() == PlayerActionBuffer.Direction.LEFT) {
                        impulseX = -0.2f;
                    } else if (actionBuffer.getDirection() == PlayerActionBuffer.Direction.RIGHT) {
                        impulseX = 0.2f;
                    }
                } else if(actionBuffer.getMeleeType() == PlayerActionBuffer.MeleeType.VERT) {
                    if (actionBuffer.getDirection() == PlayerActionBuffer.Direction.LEFT) {
                        impulseX = -0.05f;
                    } else if (actionBuffer.getDirection() == PlayerActionBuffer.Direction.RIGHT) {
                        impulseX = 0.05f;
                    }
                    impulseY = 0.05f;
                }
            } else if(actionBuffer.getMeleePhase() == PlayerActionBuffer.ActionPhase.DEACCEL) {
                if(actionBuffer.getMeleeType() == PlayerActionBuffer.MeleeType.HORZ || actionBuffer.getMeleeType() == PlayerActionBuffer.MeleeType.AERIAL) {
                    if (actionBuffer.getDirection() == PlayerActionBuffer.Direction.LEFT) {
                        impulseX = 0.0f;
                    } else if (actionBuffer.getDirection() == PlayerActionBuffer.Direction.RIGHT) {
                        impulseX = 0.0f;
                    }
                }
            } else {
                if (actionBuffer.getDirection() == PlayerActionBuffer.Direction.LEFT && vel.x > -MAX_X_VELOCITY) {
                    impulseX = -0.025f;
                }
                if (actionBuffer.getDirection() == PlayerActionBuffer.Direction.RIGHT && vel.x < MAX_X_VELOCITY) {
                    impulseX = 0.025f;
                }
                actionBuffer.endSlowing();
            }
            actionBuffer.endRecover();
        }

        // Read again because the friction branches above may have replaced the body's velocity.
        // The impulse has not been applied yet.
        vel = playerBody.getLinearVelocity().cpy();

        // Slowing ends once speed drops to 0.15 or below, or when the player is moving in a
        // direction other than the recorded slowing direction.
        if (Math.abs(vel.x) <= 0.15f) {
            actionBuffer.endSlowing();
        } else {
            PlayerActionBuffer.Direction slowDir = actionBuffer.getSlowingDir();
            if (slowDir != PlayerActionBuffer.Direction.RIGHT && vel.x > 0) {
                actionBuffer.endSlowing();
            } else if (slowDir != PlayerActionBuffer.Direction.LEFT && vel.x < 0) {
                actionBuffer.endSlowing();
            }
        }

        // The vertical velocity is zeroed before the jump impulse, so jump height does not depend
        // on rising or falling speed when the jump starts. Friction is dropped so the collision
        // box does not drag on the surface it leaves.
        if (actionBuffer.isJumping()) {
            if (actionBuffer.justJumped()) {
                parent.playSoundAt(jumpSound, gridX);
                game.stats.log(StatisticType.JUMP, player);
            }
            playerBody.getFixtureList().get(1).setFriction(0.0f);
            playerBody.setLinearVelocity(vel.x, 0);
            impulseY = actionBuffer.getJumpImpulse();
        }

        // The impulse is applied at the body's centre as read at the start of this frame, so it
        // adds no spin, and it does not wake a sleeping body. postUpdate wakes every body anyway.
        if (impulseX != 0 || impulseY != 0) {
            playerBody.applyLinearImpulse(impulseX, impulseY, pos.x, pos.y, false);
        }

        // Damping comes from the first non-solid tile contact on the facing side and is zero when
        // there is none, so leaving such a tile removes the drag.
        playerBody.setLinearDamping(collision.DAMPING);

        vel = playerBody.getLinearVelocity();
        // While falling, a dropping player accelerates by 10% per frame, and the fall speed is
        // capped at 4.8, or 6.24 (1.3 × 4.8) while dropping. Example: a dropping player at -6.0
        // becomes -6.6 and is then clamped to -6.24.
        if (vel.y < 0) {
            if (actionBuffer.isDropping()) {
                playerBody.setLinearVelocity(vel.x, vel.y * 1.1f);
            }

            float minY = -((actionBuffer.isDropping()) ? 1.3f : 1f) * MAX_Y_VELOCITY;

            if (vel.y < minY) {
                playerBody.setLinearVelocity(vel.x, minY);
            }
        }
        // Saved after every velocity change this frame, so postUpdate can restore exactly this
        // value if a teleporter is hit during the step.
        preCollisionVelocity.put(playerBody, playerBody.getLinearVelocity().cpy());

        // Refit last so that crouching or other size changes from the buffer this frame take
        // effect before the world step.
        updatePlayerHitbox(player);
    }

    /**
     * Treats the body as an editing cursor that sits exactly on grid cells. Switching into this
     * mode moves both fixtures to the cursor collision category and refits the hitbox. Every frame
     * the body is snapped to the cell under the sprite and then moved at most one cell. Tile
     * painting, deletion and placement use the brush size centred on that cell.
     */
    private void updateEdit(Player player) {
        Body playerBody = bodies.get(player);

        if (player.modeSwitched()) {
            Filter filter = new Filter();
            filter.categoryBits = HabitatConstants.CATEGORY_CURSOR;
            filter.maskBits = HabitatConstants.MASK_CURSOR;
            playerBody.getFixtureList().get(0).setFilterData(filter);
            playerBody.getFixtureList().get(1).setFilterData(filter);

            updatePlayerHitbox(player);
        }

        Vector2 pos = player.getPosition();
        int gridX = GameScreen.toGridX(pos.x);
        int gridY = GameScreen.toGridY(pos.y);

        // Snapping every frame also zeroes the velocity, so the cursor body never drifts with
        // gravity or contacts.
        alignToGrid(player, gridX, gridY);

        PlayerActionBuffer actionBuffer = player.getActionBuffer();

        if(actionBuffer.isMoving()) {
            // The cursor moves only in phase 0, and phase 2 is sent back to the start. The action
            // buffer advances the phase, which limits how fast a held direction repeats.
            int movePhase = actionBuffer.getCursorMovePhase();
            if(movePhase == 2) {
                actionBuffer.resetCursorMovePhase();
            }

            // Move the cursor one cell, wrapping around the grid edges
            if(movePhase == 0) {
                if (actionBuffer.getDirection() == PlayerActionBuffer.Direction.LEFT) {
                    int newX = gridX - 1;
                    // Wraps on a 32-by-18 grid. Moving left from column 0 sets the column to 32,
                    // and the decrement then gives 31. Moving right from column 31 sets it to -1,
                    // and the increment gives 0. Rows wrap the same way across 18.
                    if (newX <= -1) {
                        gridX = 32;
                    }

                    gridX--;
                    alignToGrid(player, gridX, gridY);
                }

                if (actionBuffer.getDirection() == PlayerActionBuffer.Direction.RIGHT) {
                    int newX = gridX + 1;
                    if (newX >= 32f) {
                        gridX = -1;
                    }

                    gridX++;
                    alignToGrid(player, gridX, gridY);
                }

                if (actionBuffer.getDirection() == PlayerActionBuffer.Direction.UP) {
                    int newY = gridY + 1;
                    if (newY >= 18f) {
                        gridY = -1;
                    }

                    gridY++;
                    alignToGrid(player, gridX, gridY);
                }

                if (actionBuffer.getDirection() == PlayerActionBuffer.Direction.DOWN) {
                    int newY = gridY - 1;
                    if (newY <= -1) {
                        gridY = 18;
                    }

                    gridY--;
                    alignToGrid(player, gridX, gridY);
                }
            }
        }

        if (actionBuffer.isChangingTile()) {
            parent.getTileController().cancelLink(player);
        }

        // Painting draws brush-sized tiles into the background, or erases them when deleting,
        // instead of changing the tile grid. The brush covers (width + 1) by (height + 1) cells,
        // centred with integer division. Example: width 2 covers gridX - 1 through gridX + 1. Tile
        // positions are in pixels at 30 px per cell.
        if (actionBuffer.isPaintingTile()) {
            if (actionBuffer.isPlacingTile() || actionBuffer.isDeletingTile()) {
                int brushWidth = player.getEditData().getBrushWidth();
                int brushHeight = player.getEditData().getBrushHeight();
                Tile[] tiles = new Tile[(brushWidth + 1) * (brushHeight + 1)];

                int counter = 0;
                for (int x = 0; x < (brushWidth + 1); x++) {
                    for (int y = 0; y < (brushHeight + 1); y++) {
                        Tile newTile = player.getEditData().getTile();

                        float newTileX = (gridX - (brushWidth / 2) + x) * 30f;
                        float newTileY = (gridY - (brushHeight / 2) + y) * 30f;
                        newTile.setPosition(newTileX, newTileY);
                        tiles[counter] = newTile;
                        counter++;
                    }
                }

                parent.drawToBackground(tiles, actionBuffer.isDeletingTile());
            }
        } else {
            if (actionBuffer.isDeletingTile()) {
                int brushWidth = player.getEditData().getBrushWidth();
                int brushHeight = player.getEditData().getBrushHeight();
                // Any pending link is cancelled for each cell before that cell is deleted, and
                // each successful deletion is counted.
                for (int x = 0; x < (brushWidth + 1); x++) {
                    for (int y = 0; y < (brushHeight + 1); y++) {
                        parent.getTileController().cancelLink(player);
                        if(parent.getTileController().deleteTileAt(gridX - (brushWidth / 2) + x, gridY - (brushHeight / 2) + y)) {
                            game.stats.log(StatisticType.TILES_DELETED, player);
                        }
                    }
                }
            }

            if (actionBuffer.isPlacingTile()) {

                // Every cell is tried even after one fails, and each success is counted on its
                // own. The link counter moves on only when every cell in the brush was placed and
                // the tile in hand is a LinkedTile.
                boolean success = true;
                int brushWidth = player.getEditData().getBrushWidth();
                int brushHeight = player.getEditData().getBrushHeight();
                for (int x = 0; x < (brushWidth + 1); x++) {
                    for (int y = 0; y < (brushHeight + 1); y++) {
                        Tile newTile = player.getEditData().getTile();
                        if (!parent.getTileController().placeTileAt(newTile, gridX - (brushWidth / 2) + x, gridY - (brushHeight / 2) + y)) {
                            success = false;
                        } else {
                            game.stats.log(StatisticType.TILES_PLACED, player);
                        }
                    }
                }
                if (success) {
                    if (player.getEditData().getTile() instanceof LinkedTile) {
                        player.getEditData().incrementLink();
                    }
                }
            }
        }

        if(actionBuffer.isDarkeningBackground()) {
            parent.darkenBackground();
        }
    }

    /**
     * Runs after the world step. Bodies are kept awake so a resting player still produces contacts
     * and position updates. If a teleporter moved the body this frame, the velocity saved in
     * updatePlay is put back and the sprite is not synced until the next frame. Otherwise the
     * sprite's bottom-left corner is the body centre scaled to pixels, minus half the size, with a
     * further 2 px down on y.
     */
    public void postUpdate() {
        for (Player player : getPlayers()) {
            Body body = bodies.get(player);
            body.setAwake(true);

            Vector2 position = body.getPosition();

            boolean teleportCollision = false;
            if (player.getMode() == PlayerActionBuffer.Mode.PLAY) {
                // Teleporters are checked only for PLAY-mode players, so editing cursors never
                // teleport.
                teleportCollision = parent.getTileController().hasCollisionWithTeleporter((AnimatedActor) player, body, Gdx.graphics.getDeltaTime());
            }

            if (teleportCollision) {
                body.setLinearVelocity(preCollisionVelocity.get(body));
            } else {
                float halfWidth = HabitatConstants.getWidth(player) / 2.0f;
                float halfHeight = HabitatConstants.getHeight(player) / 2.0f;

                player.setPosition(
                        (position.x * PIXELS_TO_METERS) - halfWidth,
                        (position.y * PIXELS_TO_METERS) - halfHeight - 2f
                );
            }

            player.updateAnimation();

            // With zero projectile size, the aim base is the raw muzzle point that the UI aim
            // display is drawn from.
            Vector2 aimBase = calcProjSpritePosition(player, 0, 0);
            player.updateUIAnimation(aimBase);

        }
    }

    /**
     * Spawns a grenade when alt is true and a default projectile otherwise. It is placed at the
     * muzzle for the current aim and given the aim direction and this player as its origin before
     * being handed to the projectile controller. The spawn position is returned so the caller can
     * place the muzzle flash.
     */
    private Vector2 fireProjectile(Player player, boolean alt) {
        PlayerActionBuffer actionBuffer = player.getActionBuffer();
        Projectile projectile = ProjectileFactory.newInstance(
                (alt) ? GrenadeProjectile.class : DefaultProjectile.class,
                game, game.assetManager.get("atlases/Projectile.pack", TextureAtlas.class)
        );

        Vector2 projPosition = calcProjSpritePosition(player, projectile.getHeight(), projectile.getWidth());

        projectile.setPosition(projPosition.x, projPosition.y);
        projectile.setInitialDirection(actionBuffer.getAimDirection());
        projectile.setOrigin(player);
        parent.getProjectileController().addProjectile(projectile);

        return projPosition;
    }

    /**
     * Returns the bottom-left pixel position of a projectile sprite. By default it sits 1 px
     * beyond the side the player faces; on the left, its width is also subtracted. Straight up and
     * down aims centre it on the player instead. The height comes from fixed offsets per aim,
     * which are higher behind cover. Example: facing right and aiming RIGHT out of cover, a player
     * at (100, 60) with width 30 and a projectile of height 6 gives (131, 60 + 19 - 3) = (131,
     * 76).
     */
    public Vector2 calcProjSpritePosition(Player player, float projHeight, float projWidth) {
        Vector2 position = player.getPosition();
        PlayerActionBuffer actionBuffer = player.getActionBuffer();
        boolean behindCover = actionBuffer.isBehindCover();
        float height = player.getHeight();
        float width = player.getWidth();

        float projX, projY;
        if (actionBuffer.getDirection() == PlayerActionBuffer.Direction.LEFT) {
            projX = position.x - projWidth - 1;
        } else {
            projX = position.x + width + 1;
        }
        switch (actionBuffer.getAimDirection()) {
            case UP:
                projY = position.y + height + projHeight / 2f;
                projX = position.x + width / 2f - projWidth / 2f;
                break;
            case UP_LEFT:
            case UP_RIGHT:
                if (behindCover) {
                    projY = position.y + 43f - projHeight / 2f;
                } else {
                    projY = position.y + 35f - projHeight / 2f;
                }
                break;
            case DOWN:
                projY = position.y - projHeight - 1;
                projX = position.x + width / 2f - projWidth / 2f;
                break;
            case DOWN_LEFT:
            case DOWN_RIGHT:
                projY = position.y + 4f - projHeight / 2f;
                break;
            case LEFT:
            case RIGHT:
                if (behindCover) {
                    projY = position.y + 36f - projHeight / 2f;
                } else {
                    projY = position.y + 19f - projHeight / 2f;
                }
                break;
            default:
                // Directions not listed above fire from the vertical middle of the player at the
                // facing-side x.
                projY = position.y + height / 2f;
                break;
        }
        return new Vector2(projX, projY);
    }

    private void alignToGrid(Player player, float gridX, float gridY) {
        alignToGrid(player, gridX, 0, gridY, 0);
    }

    /**
     * Places the body so its bottom-left corner sits on the cell corner, with each cell 0.3 world
     * units wide. An offset in pixels is added on top. A negative grid value keeps the body's
     * current coordinate on that axis. Example: gridX 4 with a body 0.3 wide gives x = 1.2 + 0.15.
     * Velocity is zeroed, and the sprite is set to the body centre in pixels with no half-size
     * shift; postUpdate overwrites that in PLAY mode.
     */
    private void alignToGrid(Player player, float gridX, float offsetX, float gridY, float offsetY) {
        Body playerBody = bodies.get(player);
        float tileBodySize = 0.3f;
        float playerBodyHeight = (HabitatConstants.getHeight(player) / PIXELS_TO_METERS);
        float playerBodyWidth = (HabitatConstants.getWidth(player) / PIXELS_TO_METERS);

        float fullX, fullY;

        if (gridX < 0) {
            fullX = playerBody.getPosition().x;
        } else {
            fullX = gridX * tileBodySize + playerBodyWidth/2f + offsetX/ PIXELS_TO_METERS;
        }

        if (gridY < 0) {
            fullY = playerBody.getPosition().y;
        } else {
            fullY = gridY * tileBodySize + playerBodyHeight/2f + offsetY/ PIXELS_TO_METERS;
        }

        Vector2 newPos = new Vector2(fullX, fullY);
        playerBody.setTransform(newPos, 0f);
        playerBody.setLinearVelocity(0f, 0f);
        player.setPosition(newPos.x * PIXELS_TO_METERS, newPos.y * PIXELS_TO_METERS);
    }

    /**
     * Collects what the collision box (fixture 1) is touching this frame by scanning the world's
     * whole contact list; sensor contacts are ignored. Only touching contacts with a tile body
     * count. Hazard, cover, climbing and swimming stay true once any contact sets them. Wall tiles
     * are gathered without duplicates.
     */
    private TileCollisionResult getCollisionResult(Player player) {

        Array<Contact> contactList = world.getContactList();

        Body body = getBodyFromPlayer(player);
        Fixture bodyFixture = body.getFixtureList().get(1);

        float playerHw = HabitatConstants.getWidth(player) / PIXELS_TO_METERS / 2;
        float playerHh = HabitatConstants.getHeight(player) / PIXELS_TO_METERS / 2;

        TileCollisionInfo groundCollision = null;
        boolean hazard = false;
        Array<Tile> wallTiles = new Array<>(Tile.class);
        boolean inCover = false;
        boolean swimming = false;
        float[] swimParticleColor = null;
        boolean climbing = false;
        float damping = 0f;
        float jumpMod = 1.0f;

        for (Contact contact : contactList) {
            boolean isPlayerFixtureA = contact.getFixtureA() == bodyFixture;
            boolean isPlayerFixtureB = contact.getFixtureB() == bodyFixture;

            if (!isPlayerFixtureA && !isPlayerFixtureB) {
                continue;
            }

            Fixture contactFixture;
            if (isPlayerFixtureA) {
                contactFixture = contact.getFixtureB();
            } else {
                contactFixture = contact.getFixtureA();
            }

            Tile contactTile = parent.getTileController().getTileFromBody(contactFixture.getBody());

            if (contactTile != null && contact.isTouching()) {
                WorldManifold manifold = contact.getWorldManifold();

                // A solid ground contact is kept once found, while non-solid ground can still be
                // replaced by a later contact. Switches are pressed whenever they are stood on as
                // ground, and jumpMod takes that tile's jump modifier.
                if (groundCollision == null || !groundCollision.isSolid()) {
                    TileCollisionInfo tileGround = getGroundCollision(contact, manifold, body, contactTile, playerHw, playerHh);
                    if(tileGround != null) {
                        groundCollision = tileGround;
                        if (groundCollision.isGround() && contactTile instanceof SwitchTile) {
                            ((SwitchTile) contactTile).press();
                        }
                    }
                    if(tileGround != null) {
                        jumpMod = groundCollision.getJumpMod();
                    }
                }
                if(!hazard) {
                    hazard = isImmersedInHazard(player, contactTile);
                }

                Tile wallTile = getWallTile(contact, manifold, player, body, contactTile, playerHw, playerHh);

                if (wallTile != null && !wallTiles.contains(wallTile, true)) {
                    wallTiles.add(wallTile);
                }

                if(!inCover) {
                    inCover = isInCover(player, contactTile);
                }

                if(!climbing) {
                    climbing = isClimbing(player, contactTile);
                }

                // Damping is taken from the first contact that returns a nonzero value. That
                // contact's jump modifier replaces jumpMod only if it is larger. Example: ground
                // jumpMod 1.0 and a tile returning 1.5 give 1.5.
                if(damping == 0f) {
                    Vector2 dampingAndJump = getDamping(contact, manifold, player, body, contactTile, playerHw, playerHh);
                    damping = dampingAndJump.x;

                    if(dampingAndJump.y > jumpMod) {
                        jumpMod = dampingAndJump.y;
                    }
                }

                if(!swimming && contactTile.isSwimmable()) {
                    swimming = true;
                    swimParticleColor = contactTile.getParticleColor();
                }

                // Any touching item spawner hands its item over on every frame of contact. What
                // happens on repeated calls is up to ItemSpawnerTile.
                if(contactTile instanceof ItemSpawnerTile) {
                    ((ItemSpawnerTile) contactTile).takeItem(player, parent);
                }
            }
        }
        return new TileCollisionResult(groundCollision, hazard, wallTiles.toArray(), inCover, swimming, swimParticleColor, climbing, damping, jumpMod);
    }

    /**
     * Counts a contact as ground when the manifold normal points up and every contact point lies
     * below the player's bottom edge (centre minus half-height). With no contact points, the check
     * passes vacuously. Without a tile, any upward normal yields a fixed default collision info;
     * getCollisionResult only ever passes a tile.
     */
    private TileCollisionInfo getGroundCollision(Contact contact, WorldManifold manifold, Body playerBody, Tile contactTile, float halfWidth, float halfHeight) {
        if (contactTile != null) {
            Vector2 pos = playerBody.getPosition();
            if (manifold.getNormal().y > 0) {
                boolean below = true;
                for (int j = 0; j < manifold.getNumberOfContactPoints(); j++) {
                    below &= manifold.getPoints()[j].y < pos.y - halfHeight;
                }
                if (below) {
                    return contactTile.getCollisionInfo();
                }
            }
        } else if (manifold.getNormal().y > 0) {
            return new TileCollisionInfo(0.0f, 0.0f, 0.0f, true, false, false, null, new float[]{1.0f, 1.0f, 1.0f});
        }
        return null;
    }


    /**
     * Returns the solid tile when every contact point lies beyond the body's edge on the side the
     * player faces. If the facing is neither left nor right, no point is tested, so any touching
     * solid tile counts as a wall.
     */
    private Tile getWallTile(Contact contact, WorldManifold manifold, Player player, Body playerBody, Tile contactTile, float halfWidth, float halfHeight) {
        if (contactTile != null) {
            PlayerActionBuffer.Direction direction = player.getActionBuffer().getDirection();
            if (contactTile.isSolid()) {
                Vector2 pos = playerBody.getPosition();
                boolean intersects = true;
                for (int j = 0; j < manifold.getNumberOfContactPoints(); j++) {
                    if (direction == PlayerActionBuffer.Direction.LEFT) {
                        intersects &= manifold.getPoints()[j].x < pos.x - halfWidth;
                    } else if (direction == PlayerActionBuffer.Direction.RIGHT) {
                        intersects &= manifold.getPoints()[j].x > pos.x + halfWidth;
                    }
                }
                if (intersects) {
                    return contactTile;
                }
            }
        }
        return null;
    }

    /**
     * Cover needs a solid tile whose y equals the floor of the player's y plus one, with the
     * player's top above the tile's top. The grid cell directly above the tile, at 30 px per cell,
     * must also be empty or non-solid, so the player can lean over it.
     */
    private boolean isInCover(Player player, Tile contactTile) {
        if(contactTile != null && contactTile.isSolid() && contactTile.getPosition().y == Math.floor(player.getPosition().y) + 1) {
            if(player.getPosition().y + player.getHeight() > contactTile.getPosition().y + contactTile.getHeight()) {
                Tile aboveTile = parent.getTileController().findTile(
                        (int) (contactTile.getPosition().x / 30f),
                        (int) ((contactTile.getPosition().y + 30f) / 30f)
                );
                if (aboveTile == null || !aboveTile.isSolid()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts as immersed only when the player's rectangle overlaps the central 80% of the hazard's
     * collision area. Example: a 30×30 hazard at (60, 0) tests the 24×24 box at (63, 3), so merely
     * grazing the edge is harmless.
     */
    private boolean isImmersedInHazard(Player player, Tile contactTile) {
        if(contactTile != null && contactTile.isHazard()) {
            Vector2 playerPos = player.getPosition().cpy();
            Rectangle playerRect = new Rectangle(
                    playerPos.x, playerPos.y,
                    HabitatConstants.getWidth(player), HabitatConstants.getHeight(player)
            );
            Vector2 hazardPos = contactTile.getPosition().cpy();
            Rectangle hazardRect = new Rectangle(
                    hazardPos.x + contactTile.getCollisionWidth() * 0.1f,
                    hazardPos.y + contactTile.getCollisionHeight() * 0.1f,
                    contactTile.getCollisionWidth() * 0.8f,
                    contactTile.getCollisionHeight() * 0.8f
            );
            return playerRect.overlaps(hazardRect);
        }
        return false;
    }

    /**
     * Requires the player to span the tile's middle half, from its 25% mark to its 75% mark.
     * Example: for a tile at x = 60, width 30, the player's x must be at most 67.5 and its right
     * edge at least 82.5.
     */
    private boolean isClimbing(Player player, Tile contactTile) {
        if(contactTile != null && contactTile.isClimbable()) {
            if (player.getPosition().x <= contactTile.getPosition().x + contactTile.getWidth() * 0.25f) {
                if (player.getPosition().x + player.getWidth() >= contactTile.getPosition().x + contactTile.getWidth() * 0.75f) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns (damping, jump modifier) for a non-solid tile on the facing side, using the same
     * side test as getWallTile. The default (0, 1) means no damping and an unchanged jump.
     */
    private Vector2 getDamping(Contact contact, WorldManifold manifold, Player player, Body playerBody, Tile contactTile, float halfWidth, float halfHeight) {
        if (contactTile != null) {
            PlayerActionBuffer.Direction direction = player.getActionBuffer().getDirection();
            if (!contactTile.isSolid()) {
                Vector2 pos = playerBody.getPosition();
                boolean intersects = true;
                for (int j = 0; j < manifold.getNumberOfContactPoints(); j++) {
                    if (direction == PlayerActionBuffer.Direction.LEFT) {
                        intersects &= manifold.getPoints()[j].x < pos.x - halfWidth;
                    } else if (direction == PlayerActionBuffer.Direction.RIGHT) {
                        intersects &= manifold.getPoints()[j].x > pos.x + halfWidth;
                    }
                }
                if (intersects) {
                    return new Vector2(contactTile.getDamping(), contactTile.getJumpModifier());
                }
            }
        }
        return new Vector2(0, 1.0f);
    }

    /**
     * Destroys the body in the world and forgets it. This must not run during a world step, which
     * Box2D forbids, and the cached `players` array keeps the removed player.
     */
    public void destroy(Player player) {
        Body body = bodies.get(player);
        world.destroyBody(body);
        bodies.remove(player);
    }

    /**
     * Draws only players in the given mode, so callers can layer PLAY players and EDIT cursors in
     * separate passes.
     */
    public void render(PlayerActionBuffer.Mode renderMode) {
        for (Player player : getPlayers()) {
            if (player.getMode() == renderMode) {
                player.render();
            }
        }
    }

    public void renderUI() {
        for (Player player : getPlayers()) {
            player.renderUI();
        }
    }

    /**
     * Immutable per-frame summary built by getCollisionResult. AGAINST_WALL is derived from
     * whether any wall tile was found, so the two cannot disagree. SWIM_PARTICLE_COLOR is null
     * unless SWIMMING is true.
     */
    private class TileCollisionResult {
        public final TileCollisionInfo GROUND;
        public final boolean HAZARD;
        public final boolean AGAINST_WALL;
        public final Tile[] WALL_TILES;
        public final boolean IN_COVER;
        public final boolean SWIMMING;
        public final float[] SWIM_PARTICLE_COLOR;
        public final float DAMPING;
        public final boolean CLIMBING;
        public final float JUMP_MOD;

        public TileCollisionResult(TileCollisionInfo ground, boolean hazard, Tile[] wallTiles, boolean inCover, boolean swimming, float[] swimParticleColor, boolean climbing, float damping, float jumpMod) {
            this.GROUND = ground;
            this.HAZARD = hazard;
            this.AGAINST_WALL = wallTiles.length > 0;
            this.WALL_TILES = wallTiles;
            this.IN_COVER = inCover;
            this.SWIMMING = swimming;
            this.SWIM_PARTICLE_COLOR = swimParticleColor;
            this.DAMPING = damping;
            this.CLIMBING = climbing;
            this.JUMP_MOD = jumpMod;
        }
    }
}
