/*
 * Runs each projectile as a Box2D body: it creates the body, resolves the projectile's contacts
 * every frame and copies the body's position back to the actor. addProjectile builds a dynamic
 * circular bullet body at the actor's centre, sets its collision filter and gives it an initial
 * impulse. update walks every projectile: it applies a teleporter check or this projectile's
 * touching contacts, caps the fall speed, sets the spin, records the velocity and queues dead
 * projectiles, spawning an explosion for explosive ones. Three structures share the state: bodies,
 * projectiles and preCollisionVelocity, which is keyed by body. destroy clears all three, and
 * postUpdate converts body centres in meters back into actor corners in pixels.
 */
package com.evlanor.muzzle.game.habitat.impl.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.AnimatedActor;
import com.evlanor.muzzle.game.actor.minion.Minion;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.actor.projectile.ExplosionProjectile;
import com.evlanor.muzzle.game.actor.projectile.GrenadeProjectile;
import com.evlanor.muzzle.game.actor.projectile.MinionProjectile;
import com.evlanor.muzzle.game.actor.projectile.Projectile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.combat.impl.ProjectileDeath;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.game.habitat.HabitatConstants;
import com.evlanor.muzzle.util.stats.StatisticType;

import static com.evlanor.muzzle.game.habitat.HabitatConstants.PIXELS_TO_METERS;

public class ProjectileHabitatController {

    private final MuzzleToMuzzle game;
    private final World world;
    private final Habitat parent;

    /**
     * One body per projectile; getProjectileFromBody searches this map in reverse by identity.
     */
    private final ObjectMap<Projectile, Body> bodies;
    /**
     * Insertion order sets the order of update, postUpdate and render, and it decides which side
     * resolves a projectile-projectile contact.
     */
    private final Array<Projectile> projectiles;
    /**
     * Holds the velocity recorded at the end of each body's last full update. It is used to
     * restore motion after a teleporter pass and to give kills and knockback the velocity from
     * before the hit.
     */
    private final ObjectMap<Body, Vector2> preCollisionVelocity;

    public ProjectileHabitatController(MuzzleToMuzzle game, World world, Habitat parent) {
        this.game = game;
        this.world = world;
        this.parent = parent;
        this.bodies = new ObjectMap<Projectile, Body>();
        this.projectiles = new Array<Projectile>();
        this.preCollisionVelocity = new ObjectMap<Body, Vector2>();
    }

    /**
     * Linear scan comparing bodies by identity; returns null when the body belongs to no
     * projectile, which lets resolveProjectileCollision fall through to its last case.
     */
    public Projectile getProjectileFromBody(Body body) {
        for (ObjectMap.Entry<Projectile, Body> entry : bodies.entries()) {
            if (entry.value == body) {
                return entry.key;
            }
        }

        return null;
    }

    /**
     * Returns null for a body that has not yet finished an update without a teleporter hit.
     */
    public Vector2 getPreCollisionVelocity(Body projBody) {
        return preCollisionVelocity.get(projBody);
    }

    public Body getBodyFromProjectile(Projectile projectile) {
        return bodies.get(projectile);
    }

    public void addProjectile(Projectile proj) {
        // The default radius is a quarter of the sprite width, in meters. For example, a 16 px
        // wide projectile gets a 4 px radius, divided by PIXELS_TO_METERS. The fixture is solid,
        // not a sensor.
        addProjectile(proj, (proj.getWidth() / 4f) / PIXELS_TO_METERS, false);
    }


    /**
     * Creates and attaches a circular Body to the given Projectile.
     *
     * @param proj   the projectile to attach the body to
     * @param radius collision radius in world units
     * @param sensor whether the fixture is a sensor
     */
    public void addProjectile(Projectile proj, float radius, boolean sensor) {
        // Blueprints
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.fixedRotation = true;
        // The actor position is its bottom-left corner in pixels, so half the size is added to get
        // the centre, then the result is converted to meters.
        bodyDef.position.set(
                (proj.getPosition().x + (proj.getWidth() / 2f)) / PIXELS_TO_METERS,
                (proj.getPosition().y + (proj.getHeight() / 2f)) / PIXELS_TO_METERS
        );
        // Box2D bullet mode runs continuous collision for this body so fast projectiles do not
        // tunnel through thin fixtures.
        bodyDef.bullet = true;

        // Construct Body
        Body body = world.createBody(bodyDef);
        // Registered in both structures before the fixture exists; update later reads only this
        // body's first fixture.
        bodies.put(proj, body);
        projectiles.add(proj);

        // Shape
        CircleShape bodyShape = new CircleShape();
        bodyShape.setRadius(radius);

        // Configure Fixture Definition
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = bodyShape;
        fixtureDef.density = 2f;
        fixtureDef.restitution = 0.5f;
        // Sensor fixtures report overlaps as touching contacts but get no physical response;
        // explosions use this.
        fixtureDef.isSensor = sensor;

        // Create Fixture
        Fixture fixture = body.createFixture(fixtureDef);
        // Zero friction so sliding along a surface does not slow the projectile.
        fixture.setFriction(0);

        // Set fixture filter
        Filter filter = new Filter();
        // Minion projectiles get their own category and mask bits, so the fixtures they can touch
        // differ from those of other projectiles.
        if (proj instanceof MinionProjectile) {
            filter.categoryBits = HabitatConstants.CATEGORY_PROJECTILE_MINION;
            filter.maskBits = HabitatConstants.MASK_PROJECTILE_MINION;
        } else {
            filter.categoryBits = HabitatConstants.CATEGORY_PROJECTILE;
            filter.maskBits = HabitatConstants.MASK_PROJECTILE;
        }
        fixture.setFilterData(filter);

        // Modify effective gravity
        if (proj.hasNoDrop()) {
            body.setGravityScale(0f);
        }

        // Initialize velocity
        Vector2 impulse = proj.calculateInitialImpulse();
        // The impulse is applied at the body centre, so no torque results; fixedRotation would
        // cancel rotation anyway.
        body.applyLinearImpulse(
                impulse.x,
                impulse.y,
                body.getPosition().x,
                body.getPosition().y,
                false
        );

        // Box2D copies the shape into the fixture, so the native shape can be freed once
        // createFixture has run.
        bodyShape.dispose();
    }

    public void update() {
        for (Projectile proj : projectiles) {
            update(proj);
        }
    }

    private void update(Projectile proj) {
        Body body = bodies.get(proj);

        // Modify effective gravity
        if (proj.hasNoDrop()) {
            // Recomputed every frame, so a change in hasNoDrop after creation takes effect.
            body.setGravityScale(0f);
        } else {
            body.setGravityScale(1f);
        }

        // If a projectile passes through a teleporter, do not apply collisions to it
        boolean teleporterCollision = (proj instanceof ExplosionProjectile) ? false : parent.getTileController().hasCollisionWithTeleporter((AnimatedActor) proj, body, Gdx.graphics.getDeltaTime());

        // Explosions skip the teleporter check. After a teleporter hit, the last recorded velocity
        // is restored, and contacts, fall cap, spin, velocity recording and the death check are
        // all skipped for this frame.
        if (teleporterCollision) {
            // Restore projectile velocity
            body.setLinearVelocity(preCollisionVelocity.get(body));
        } else {
            Array<Contact> contactList = world.getContactList();

            // Resolve every touching contact involving this projectile
            Array<Fixture> fixtureList = body.getFixtureList();
            // Only the first fixture is compared; addProjectile gives each body exactly one.
            Fixture bodyFixture = fixtureList.get(0);
            // The world list holds every contact. Only touching ones where this fixture is side A
            // or B count, and the body on the other side is passed on.
            for (int i = 0; i < contactList.size; i++) {
                Contact contact = contactList.get(i);
                if (contact.isTouching()) {
                    Fixture contactFixture = null;
                    boolean isFixtureA = (contact.getFixtureA() == bodyFixture);
                    boolean isFixtureB = (contact.getFixtureB() == bodyFixture);
                    if (isFixtureA) {
                        contactFixture = contact.getFixtureB();
                    } else if (isFixtureB) {
                        contactFixture = contact.getFixtureA();
                    }
                    if (contactFixture != null) {
                        resolveProjectileCollision(proj, body, contactFixture.getBody());
                    }
                }
            }

            // Cap new falling velocity
            if (body.getLinearVelocity().y < -10f) {
                // Only the vertical part is clamped; for example, (3, -14) becomes (3, -10).
                body.setLinearVelocity(body.getLinearVelocity().x, -10f);
            }

            // Specify projectile's current Spin
            Vector2 newVelocity = body.getLinearVelocity().cpy();
            // The copy keeps the stored snapshot independent of the vector returned by
            // getLinearVelocity; an x of exactly zero yields Spin.NONE.
            if (newVelocity.x > 0) {
                proj.setSpin(Projectile.Spin.RIGHT);
            } else if (newVelocity.x < 0) {
                proj.setSpin(Projectile.Spin.LEFT);
            } else {
                proj.setSpin(Projectile.Spin.NONE);
            }

            // Remember velocity for later collisions and teleports
            preCollisionVelocity.put(body, newVelocity);

            // Checked after collisions, so a projectile killed by this frame's contacts is queued
            // in the same frame.
            if (proj.isDead()) {
                parent.addToGarbage(proj);
                if (proj.isExplosive()) {
                    parent.getEffectsController().createGrenadeExplosion(proj);
                    float radius = 60f;
                    // The 60 px explosion box is centred on the dying projectile: a projectile at
                    // x 100 with width 8 has its centre at 104, giving x 74.
                    float x = (proj.getPosition().x + (proj.getWidth() / 2f)) - (radius / 2f);
                    float y = (proj.getPosition().y + (proj.getHeight() / 2f)) - (radius / 2f);
                    Projectile explosion = new ExplosionProjectile(game, radius, 0.5f);
                    explosion.setPosition(x, y);
                    // The explosion carries the grenade's origin, which the tile stats and the
                    // player self-hit rule read.
                    explosion.setOrigin(proj.getOrigin());
                    // Added as a sensor with radius 60 px in meters, so overlapping bodies
                    // register as touching contacts without bouncing.
                    addProjectile(explosion, (radius / PIXELS_TO_METERS), true);
                }
            }
        }
    }

    public void postUpdate() {
        for (Projectile proj : projectiles) {
            Body body = bodies.get(proj);
            body.setAwake(true); // Keep the body awake
            Vector2 position = body.getPosition();
            // This inverts the conversion in addProjectile: meters to pixels, then minus half the
            // size to get the bottom-left corner.
            proj.setPosition(
                    (position.x * PIXELS_TO_METERS) - (proj.getWidth() / 2),
                    (position.y * PIXELS_TO_METERS) - (proj.getHeight() / 2)
            );
        }
    }

    /**
     * The first match wins, in this order: tile, alive player, minion, projectile. Any other body
     * defuses non-grenade projectiles, while grenades keep bouncing.
     */
    private void resolveProjectileCollision(Projectile proj, Body projBody, Body contactBody) {
        Tile tile = parent.getTileController().getTileFromBody(contactBody);
        if (tile != null) {
            resolveProjectileTileCollision(proj, tile);
        } else {
            Player player = parent.getPlayerController().getAlivePlayerFromBody(contactBody);
            if (player != null) {
                resolveProjectilePlayerCollision(proj, player);
            } else {
                Minion minion = parent.getMinionController().getMinionFromBody(contactBody);
                if (minion != null) {
                    resolveProjectileMinionCollision(proj, minion);
                } else {
                    Projectile proj2 = getProjectileFromBody(contactBody);
                    if (proj2 != null) {
                        resolveProjectileProjectileCollision(proj, proj2);
                    } else if (!(proj instanceof GrenadeProjectile)) {
                        // Any other contact defuses non-grenade projectiles
                        proj.defuse(null);
                    }
                }
            }
        }
    }

    private void resolveProjectileTileCollision(Projectile proj, Tile tile) {
        // Only solid tiles register an impact, but damageTile runs for any tile. A true result is
        // logged as TILES_DESTROYED only when a Player fired the projectile.
        if (tile.isSolid()) {
            proj.impact(tile);
        }
        if (parent.getTileController().damageTile(tile)) {
            if (proj.getOrigin() instanceof Player) {
                game.stats.log(StatisticType.TILES_DESTROYED, proj.getOrigin());
            }
        }
    }

    private void resolveProjectilePlayerCollision(Projectile proj, Player player) {
        Body body = bodies.get(proj);
        Vector2 preCollisionVelocity = getPreCollisionVelocity(body);

        // An explosive projectile that meets a player during the roll's DASH phase is defused by
        // that player instead of killing. Otherwise the shooter is immune to their own projectile
        // until it has left the musket.
        if (proj.isExplosive() && (player.getActionBuffer().getRollPhase() == PlayerActionBuffer.ActionPhase.DASH)) {
            proj.defuse(player);
        } else if((proj.getOrigin() != player) || (proj.hasLeftMusket())) {
            // Impact, sound, knockback and death handling run only when kill returns true.
            if (player.kill(new ProjectileDeath(proj, preCollisionVelocity))) {
                // Register impact and death
                proj.impact(player);
            
                // Play collision sound effect
                Sound hitHurt = game.assetManager.get("sound/HitHurt.ogg", Sound.class);
                float gridX = GameScreen.toGridX(proj.getPosition().x + (proj.getWidth() / 2f));
                parent.playSoundAt(hitHurt, gridX);

                if (game.getScreen() instanceof GameScreen) {
                    GameScreen screen = ((GameScreen) game.getScreen());
                    // Knockback applies only in VERSUS or ARCADE; playerDeath runs for any mode as
                    // long as the screen is a GameScreen.
                    if ((screen.getGameMode() == GameMode.VERSUS) || (screen.getGameMode() == GameMode.ARCADE)) {
                        // Trigger projectile-induced knockback
                        Body killedBody = parent.getPlayerController().getBodyFromPlayer(player);
                        if (!(proj instanceof ExplosionProjectile)) {
                            // The impulse takes a quarter of the horizontal and a sixteenth of the
                            // vertical pre-hit velocity: (20, -8) gives (5, -0.5). Explosions push
                            // nothing.
                            killedBody.applyLinearImpulse(new Vector2(preCollisionVelocity.x / 4f, preCollisionVelocity.y / 16f), killedBody.getPosition(), true);
                        }
                    }

                    // Destroy map actor
                    parent.getPlayerController().playerDeath(player);
                }
            }
        }
    }

    /**
     * Same flow as the player case but with no self-hit guard, dash check or game-mode check.
     */
    private void resolveProjectileMinionCollision(Projectile proj, Minion minion) {
        // Kill actor, and register impact
        Body body = bodies.get(proj);
        Vector2 preCollisionVelocity = getPreCollisionVelocity(body);
        if (minion.kill(new ProjectileDeath(proj, preCollisionVelocity))) {
            proj.impact(minion);
            
            // Play collision sound effect
            Sound hitHurt = game.assetManager.get("sound/HitHurt.ogg", Sound.class);
            float gridX = GameScreen.toGridX(proj.getPosition().x + (proj.getWidth() / 2f));
            parent.playSoundAt(hitHurt, gridX);

            // Trigger projectile-induced knockback
            Body killedBody =  parent.getMinionController().getBodyFromMinion(minion);
            if (!(proj instanceof ExplosionProjectile)) {
                killedBody.applyLinearImpulse(new Vector2(preCollisionVelocity.x / 4f, preCollisionVelocity.y / 16f), killedBody.getPosition(), true);
            }

            parent.getMinionController().minionDeath(minion);
        }
    }

    private void resolveProjectileProjectileCollision(Projectile proj, Projectile proj2) {
        // Both updates see the contact; it is resolved once, from the projectile first in the list.
        if (projectiles.indexOf(proj2, true) < projectiles.indexOf(proj, true)) {
            return;
        }
        proj.impact(proj2);
        proj2.impact(proj);
        
        // Play collision sound effect
        Sound hitHurt = game.assetManager.get("sound/HitHurt.ogg", Sound.class);
        // The sound is placed at the first projectile's centre column.
        float gridX = GameScreen.toGridX(proj.getPosition().x + (proj.getWidth() / 2f));
        parent.playSoundAt(hitHurt, gridX);
    }

    /**
     * Only queues every projectile with the parent; bodies stay in the world until destroy runs
     * for each.
     */
    public void binAll() {
        for (Projectile proj : projectiles) {
            parent.addToGarbage(proj);
        }
    }

    public void destroy(Projectile proj) {
        // The body is fetched before the projectile is unmapped because the velocity map is keyed
        // by body.
        Body body = bodies.get(proj);
        world.destroyBody(body);
        bodies.remove(proj);
        preCollisionVelocity.remove(body);
        projectiles.removeValue(proj, true);
    }

    public void render() {
        for (Projectile proj : projectiles) {
            proj.render();
        }
    }

}
