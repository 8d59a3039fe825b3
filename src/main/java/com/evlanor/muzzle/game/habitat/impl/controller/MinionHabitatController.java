/*
 * Ties each minion to a Box2D body and drives it through the physics world. Two maps give lookup
 * in both directions, and an ordered array is what every per-frame loop walks. update() reads this
 * frame's contacts to decide turning, grounding and climbing, advances the minion, pushes its body
 * and fires its projectiles, then stores the body's velocity. postUpdate() must run after it: it
 * copies each body's position back to the sprite, or restores the stored velocity when a
 * teleporter is hit. minionDeath() only changes a body's collision filter, while destroy() removes
 * the body from the world and from all three collections.
 */
package com.evlanor.muzzle.game.habitat.impl.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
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
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.AnimatedActor;
import com.evlanor.muzzle.game.actor.minion.Minion;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer.Direction;
import com.evlanor.muzzle.game.actor.projectile.MinionProjectile;
import com.evlanor.muzzle.game.actor.projectile.Projectile;
import com.evlanor.muzzle.game.actor.projectile.factory.ProjectileFactory;
import com.evlanor.muzzle.game.actor.tile.SwitchTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileCollisionInfo;
import com.evlanor.muzzle.game.combat.DeathOrigin;
import com.evlanor.muzzle.game.combat.MeansOfDeath;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.game.habitat.HabitatConstants;
import com.evlanor.muzzle.util.stats.StatisticType;

import static com.evlanor.muzzle.MuzzleToMuzzle.TILE_SIZE;
import static com.evlanor.muzzle.game.habitat.HabitatConstants.PIXELS_TO_METERS;

/**
 * Every minion registered here has exactly one body with one fixture, and updateCollision and
 * minionDeath read that fixture as index 0.
 */
public class MinionHabitatController {

    private final MuzzleToMuzzle game;
    private final World world;
    private final Habitat parent;

    /**
     * bodies and minions are inverse maps, and addMinion and destroy always update both together.
     */
    private final ObjectMap<Minion, Body> bodies;
    private final ObjectMap<Body, Minion> minions;

    /**
     * Holds the same minions as the keys of bodies, in insertion order, so update, postUpdate,
     * render and binAll visit them in that order.
     */
    private final Array<Minion> minionsCache;

    /**
     * Filled at the end of update with each body's velocity and read back in postUpdate when a
     * teleporter collision is found.
     */
    private final ObjectMap<Body, Vector2> preCollisionVelocity;

    public MinionHabitatController(final MuzzleToMuzzle game, final World world, final Habitat parent) {
        this.game = game;
        this.world = world;
        this.parent = parent;

        this.bodies = new ObjectMap<>();
        this.minions = new ObjectMap<>();

        this.minionsCache = new Array<>();

        this.preCollisionVelocity = new ObjectMap<>();
    }

    /**
     * ObjectMap.get returns null for a body that no minion here owns, such as a tile or projectile
     * body.
     */
    public Minion getMinionFromBody(Body body) {
        return minions.get(body);
    }

    public Body getBodyFromMinion(Minion minion) {
        return bodies.get(minion);
    }

    /**
     * toArray builds a new typed array on each call, so changing the result does not touch the
     * cache.
     */
    public Minion[] getMinions() {
        return minionsCache.toArray(Minion.class);
    }

    public void addMinion(Minion minion) {
        // Snaps the minion to the grid cell that holds its current pixel position.
        addMinion(minion, GameScreen.toGridX(minion.getPosition().x), GameScreen.toGridY(minion.getPosition().y));
    }

    public void addMinion(Minion minion, int gridX, int gridY) {
        // Cells outside columns 0 to 31 or rows 0 to 17 are ignored silently, so no body is made
        // and the minion is not registered, and later lookups for it return null.
        if(gridX < 0 || gridY < 0 || gridX >= 32 || gridY >= 18) return;

        // Tile centre in pixels; if TILE_SIZE were 32, cell (2, 3) would centre at (80, 112).
        final float centreX = (gridX * TILE_SIZE) + (TILE_SIZE / 2);
        final float centreY = (gridY * TILE_SIZE) + (TILE_SIZE / 2);
        // The collision offset is a fraction of a tile that shifts the body away from the tile
        // centre.
        final float offsetX = (TILE_SIZE * minion.getCollisionOffset().x);
        final float offsetY = (TILE_SIZE * minion.getCollisionOffset().y);

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.fixedRotation = true;
        // world units to box2d units
        bodyDef.position.set((centreX + offsetX) / PIXELS_TO_METERS, (centreY + offsetY) / PIXELS_TO_METERS);

        Body body = world.createBody(bodyDef);
        // Flying minions ignore gravity, so their vertical motion comes only from the impulses and
        // velocity clamps in update.
        if(minion.isFlying()) {
            body.setGravityScale(0.0f);
        }
        else {
            body.setGravityScale(1.0f);
        }

        bodies.put(minion, body);
        minions.put(body, minion);
        minionsCache.add(minion);

        PolygonShape bodyShape = new PolygonShape();
        // setAsBox takes half extents, so the collision size is halved and then converted from
        // pixels to Box2D units.
        bodyShape.setAsBox(((minion.getCollisionWidth() / 2) / PIXELS_TO_METERS), ((minion.getCollisionHeight() / 2) / PIXELS_TO_METERS));

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = bodyShape;
        fixtureDef.density = minion.getDensity();

        Fixture fixture = body.createFixture(fixtureDef);
        // With zero friction, resting on a floor does not slow the small horizontal impulses that
        // make the minion walk.
        fixture.setFriction(0.0f);

        // collision category and mask bits
        Filter filter = new Filter();
        if(minion.isFlying()) {
            filter.categoryBits = HabitatConstants.CATEGORY_MINION_FLYING;
            filter.maskBits = HabitatConstants.MASK_MINION_FLYING;
        }
        else {
            filter.categoryBits = HabitatConstants.CATEGORY_MINION;
            filter.maskBits = HabitatConstants.MASK_MINION;
        }

        fixture.setFilterData(filter);

        // The fixture keeps its own copy of the shape, so the shape can be disposed once the
        // fixture exists.
        bodyShape.dispose();

        // The sprite starts at the tile's bottom-left corner, not at the body position; postUpdate
        // replaces this with a position derived from the body.
        minion.setPosition(gridX * TILE_SIZE, gridY * TILE_SIZE);
    }

    public void update() {
        for (Minion minion : minionsCache) {
            Body body = bodies.get(minion);
            // Waking the body each frame keeps Box2D from putting it to sleep, which would stop it
            // from being simulated.
            body.setAwake(true);
            Direction direction = minion.getDirection();

            Vector2 pos = body.getPosition().cpy();
            // direction is read before updateCollision may reverse it, so this frame's horizontal
            // impulse still uses the old direction and the turn takes effect next frame.
            updateCollision(minion, body, pos, direction);

            minion.update(Gdx.graphics.getDeltaTime());

            if(!minion.isDead()) {
                float horzImpulse = 0.0f;
                float vertImpulse = 0.0f;

                Vector2 vel = body.getLinearVelocity().cpy();
                // Below max speed, the body gets a push of 0.025 each frame; any direction other
                // than LEFT pushes right.
                if(Math.abs(vel.x) < minion.getMaxVelocity()) {
                    if(direction == Direction.LEFT) horzImpulse = -0.025f;
                    else horzImpulse = 0.025f;
                }
                else if(minion.getMaxVelocity() == 0.0f) {
                    Vector2 velocity = body.getLinearVelocity().cpy();
                    body.setLinearVelocity(velocity.x * 0.95f, velocity.y);
                }

                if(minion.isFlying()) {
                    // Climbing: a downward velocity is halved at once, then the body gets a push
                    // until it reaches half the max speed, where it is clamped. With a max of 2
                    // and vy of -1, vy becomes -0.5, which is below 1, so an impulse of 0.010
                    // applies.
                    if (minion.isJumping()) {
                        if (vel.y < 0.0f) {
                            vel.y /= 2;
                            body.setLinearVelocity(vel.x, vel.y);
                        }
                        if (vel.y < minion.getMaxVelocity() / 2) {
                            vertImpulse = 0.010f;
                        } else {
                            vel.y = minion.getMaxVelocity() / 2;
                            body.setLinearVelocity(vel.x, vel.y);
                        }
                    } else {
                        // Descending mirrors climbing: an upward velocity is cut to a third, then
                        // the body gets a push of -0.005 until it reaches -max, where it is
                        // clamped.
                        if (vel.y > 0.0f) {
                            vel.y /= 3;
                            body.setLinearVelocity(vel.x, vel.y);
                        }
                        if (vel.y > -minion.getMaxVelocity()) {
                            vertImpulse = -0.005f;
                        } else {
                            vel.y = -minion.getMaxVelocity();
                            body.setLinearVelocity(vel.x, vel.y);
                        }
                    }
                }
                else {
                    // Walking minions get a full upward impulse of 1.0 on every frame that
                    // isJumping reports true.
                    if (minion.isJumping()) vertImpulse = 1.0f;
                }

                if(minion.isFiringMusket()) {
                    final Direction[] firingDirections = minion.getFiringDirections();
                    // One projectile is spawned per listed direction on every frame the minion is
                    // firing.
                    for(Direction fireDir : firingDirections) {
                        fireProjectile(minion, fireDir);
                    }
                }

                // The impulse is applied at the body centre read before minion.update. The wake
                // flag is false because the body was already woken above.
                body.applyLinearImpulse(horzImpulse, vertImpulse, pos.x, pos.y, false);
            }

            // Recorded for dead minions too, so postUpdate can restore a velocity for every body
            // it visits.
            preCollisionVelocity.put(body, body.getLinearVelocity().cpy());
        }
    }

    /**
     * Scans the world's whole contact list, keeps only contacts that involve this minion's
     * fixture, and reduces them to four results: ground info, wall, ceiling and floor.
     */
    private void updateCollision(Minion minion, Body body, Vector2 pos, Direction direction) {
        Array<Contact> contactList = world.getContactList();
        Fixture bodyFixture = body.getFixtureList().get(0);

        // Half the fixture's collision size in Box2D units.
        final float hw = (minion.getCollisionWidth() / PIXELS_TO_METERS) / 2;
        final float hh = (minion.getCollisionHeight() / PIXELS_TO_METERS) / 2;

        TileCollisionInfo groundCollision = null;
        boolean againstWall = false;
        boolean againstCeiling = false;
        boolean againstFloor = false;

        for(Contact contact : contactList) {
            boolean isMinionFixtureA;
            if(contact.getFixtureA() == bodyFixture) isMinionFixtureA = true;
            else isMinionFixtureA = false;

            boolean isMinionFixtureB;
            if(contact.getFixtureB() == bodyFixture) isMinionFixtureB = true;
            else isMinionFixtureB = false;

            if(isMinionFixtureA || isMinionFixtureB) {
                Fixture contactFixture;
                // Whichever fixture is not the minion's is looked up as a tile body.
                if(isMinionFixtureA) contactFixture = contact.getFixtureB();
                else contactFixture = contact.getFixtureA();

                Tile contactTile = parent.getTileController().getTileFromBody(contactFixture.getBody());

                // Tile contacts count only while actually touching. Any non-tile contact, touching
                // or not, triggers checks against fixed world limits in Box2D units.
                if(contactTile != null) {
                    if (contact.isTouching()) {
                        WorldManifold manifold = contact.getWorldManifold();

                        // get ground collision info only if a solid tile has not already been touched
                        // a solid tile will take precedence over a platform
                        if (groundCollision == null || !groundCollision.isSolid()) {
                            groundCollision = getGroundCollision(manifold, body, contactTile, hh);
                            if (groundCollision != null && groundCollision.isGround()) {
                                // Standing on a switch tile presses it on every frame the contact
                                // lasts.
                                if (contactTile instanceof SwitchTile) ((SwitchTile) contactTile).press();
                            }

                            if (groundCollision != null) groundCollision.getJumpMod();
                        }

                        if (!againstWall) againstWall = isAgainstWall(manifold, contactTile, minion, body, hw, hh);
                    }
                }
                else {
                    if (!againstWall) againstWall = isAgainstWallBoundary(minion, body, hw, hh);
                    if (!againstCeiling) againstCeiling = isAgainstCeilingBoundary(minion, body, hw, hh);
                    if (!againstFloor) againstFloor = isAgainstFloorBoundary(minion, body, hw, hh);
                }
            }
        }

        // Reverses the direction read at the start of update, whichever contact set the wall flag.
        if(againstWall) minion.setDirection(direction == Direction.LEFT ? Direction.RIGHT : Direction.LEFT);

        if(minion.isFlying()) {
            // Only non-tile contacts set the ceiling and floor flags, so a flying minion switches
            // between climbing and descending only at the fixed limits.
            if (againstCeiling) minion.setJumping(false);
            else if (againstFloor) minion.setJumping(true);
        }
        else {
            // A walking minion counts as grounded only when the last kept ground result is solid.
            if (groundCollision != null) {
                if (groundCollision.isSolid()) minion.setAirbourne(false);
                else minion.setAirbourne(true);
            } else minion.setAirbourne(true);
        }
    }

    /**
     * Returns the tile's collision info when the manifold normal points up and every contact point
     * lies below the minion's bottom edge. With body y at 1.0 and a half height of 0.25, each
     * point must have y below 0.75. If there are no contact points, the loop leaves below true.
     */
    private TileCollisionInfo getGroundCollision(WorldManifold manifold, Body body, Tile contactTile, float halfHeight) {
        if(contactTile != null) {
            Vector2 pos = body.getPosition();

            if(manifold.getNormal().y > 0) { // contact point normal upwards
                boolean below = true;
                for(int j = 0; j < manifold.getNumberOfContactPoints(); j++) {
                    // minion is above the tile contact point
                    below &= (manifold.getPoints()[j].y < pos.y - halfHeight);
                }

                if(below) {
                    if(contactTile != null) return contactTile.getCollisionInfo();
                }
            }
        }
        else {
            if(manifold.getNormal().y > 0) { // contact point normal upwards
                return new TileCollisionInfo(0.0f, 0.0f, 0.0f, true, false, false, null, new float[]{ 1.0f, 1.0f, 1.0f });
            }
        }

        return null;
    }

    /**
     * A solid tile counts as a wall when every contact point lies beyond the edge the minion
     * faces. With x at 2.0, a half width of 0.2 and direction LEFT, each point must have x below
     * 1.8. For any other direction no point is tested, so any solid contact counts.
     */
    private boolean isAgainstWall(WorldManifold manifold, Tile contactTile, Minion minion, Body minionBody, float halfWidth, float halfHeight) {
        if(contactTile.isSolid()) {
            Direction direction = minion.getDirection();

            Vector2 pos = minionBody.getPosition();
            boolean intersects = true;
            for(int j = 0; j < manifold.getNumberOfContactPoints(); j++) {
                if(direction == Direction.LEFT) {
                    // contact point lies beyond the minion's left edge
                    intersects &= (manifold.getPoints()[j].x < pos.x - halfWidth);
                }
                else if(direction == Direction.RIGHT) {
                    // contact point lies beyond the minion's right edge
                    intersects &= (manifold.getPoints()[j].x > pos.x + halfWidth);
                }
            }

            return intersects;
        }
        return false;
    }

    /**
     * Checks the leading edge against fixed world limits in Box2D units, and returns false for
     * directions other than LEFT and RIGHT.
     */
    private boolean isAgainstWallBoundary(Minion minion, Body minionBody, float halfWidth, float halfHeight) {
        boolean isTouching = false;
        if(minion.getDirection() == Direction.LEFT) {
            isTouching = minionBody.getPosition().x - halfWidth < 0.3f;
        }
        else if(minion.getDirection() == Direction.RIGHT) {
            isTouching = minionBody.getPosition().x + halfWidth > 9.3f;
        }
        return isTouching;
    }

    private boolean isAgainstCeilingBoundary(Minion minion, Body minionBody, float halfWidth, float halfHeight) {
        boolean touching = false;
        Vector2 pos = minionBody.getPosition().cpy();
        // The top edge must pass 5.1: with a half height of 0.25, body y above 4.85 counts.
        touching = pos.y + halfHeight > 5.1f;
        return touching;
    }

    private boolean isAgainstFloorBoundary(Minion minion, Body minionBody, float halfWidth, float halfHeight) {
        boolean touching = false;
        Vector2 pos = minionBody.getPosition().cpy();
        // The bottom edge must drop below 0.3: with a half height of 0.25, body y below 0.55
        // counts.
        touching = pos.y - halfHeight < 0.3f;
        return touching;
    }

    private Vector2 fireProjectile(final Minion minion, final Direction fireDir) {
        // note that we're specifically creating a minion projectile here
        Projectile projectile = ProjectileFactory.newInstance(MinionProjectile.class, game, game.assetManager.get("atlases/Projectile.pack", TextureAtlas.class));
        final Vector2 projPosition = calcProjSpritePosition(minion, fireDir, projectile.getHeight(), projectile.getWidth());
        projectile.setPosition(projPosition.x, projPosition.y);
        projectile.setInitialDirection(fireDir);
        projectile.setOrigin(minion);
        parent.getProjectileController().addProjectile(projectile);

        return projPosition;
    }

    /**
     * Works in sprite pixels from the minion's bottom-left position and size, with a 1-pixel gap
     * for sideways shots. For a minion at (100, 50) sized 32 by 32 and an 8 by 8 projectile, RIGHT
     * gives (133, 62).
     */
    public Vector2 calcProjSpritePosition(Minion minion, Direction projDir, float projHeight, float projWidth) {
        final Vector2 position = minion.getPosition();
        final float height = minion.getHeight();
        final float width = minion.getWidth();

        float projX;
        float projY;
        switch (projDir) {
            case LEFT: projX = (position.x - projWidth - 1);
                projY = (position.y + (height / 2)) - (projHeight / 2);
                break;
            case RIGHT: projX = (position.x + width + 1);
                projY = (position.y + (height / 2)) - (projHeight / 2);
                break;
            case UP_LEFT: projX = (position.x - projWidth - 1);
                projY = (position.y + (height)) - (projHeight / 2);
                break;
            case UP_RIGHT: projX = (position.x + width + 1);
                projY = (position.y + (height)) - (projHeight / 2);
                break;
            case DOWN_LEFT: projX = (position.x - projWidth - 1);
                projY = (position.y) - (projHeight / 2);
                break;
            case DOWN_RIGHT: projX = (position.x + width + 1);
                projY = (position.y) - (projHeight / 2);
                break;
            case DOWN: projY = (position.y - projHeight - 1);
                projX = (position.x + (width / 2)) - (projWidth / 2);
                break;
            // UP lifts the projectile by half its own height above the top edge, instead of the
            // 1-pixel gap that DOWN uses.
            case UP: projY = (position.y + height + (projHeight / 2));
                projX = (position.x + (width / 2)) - (projWidth / 2);
                break;
            // Any other direction centres the projectile's corner on the minion.
            default:
                projX = position.x + (width / 2);
                projY = position.y + (height / 2);
                break;
        }

        return new Vector2(projX, projY);
    }

    public void postUpdate() {
        for(final Minion minion : minionsCache) {
            Body body = bodies.get(minion);
            body.setAwake(true);
            Vector2 position = bodies.get(minion).getPosition().cpy();

            float hw = (minion.getCollisionWidth() / 2);
            float hh = (minion.getCollisionHeight() / 2);

            // On a teleporter hit the velocity stored by update is restored, super mode is set,
            // and the sprite is not moved this frame.
            boolean teleporterCollision = parent.getTileController().hasCollisionWithTeleporter((AnimatedActor) minion, body, Gdx.graphics.getDeltaTime());
            if(teleporterCollision) {
                body.setLinearVelocity(preCollisionVelocity.get(body));
                minion.setSuperMode(true);
            } else {
                // Converts the body centre to pixels, then steps back half the collision size and
                // a further 2 pixels. If PIXELS_TO_METERS were 100, a body at (2, 1) with a 20 by
                // 30 box would put the sprite at (90, 83).
                minion.setPosition((position.x * PIXELS_TO_METERS) - hw,
                    (position.y * PIXELS_TO_METERS) - hh - 2.0f);
            }
        }
    }

    /**
     * The body stays in the world and in every map, but the corpse filter changes what it collides
     * with. The kill is logged only when a player is among the death's origins.
     */
    public void minionDeath(Minion minion) {
        Body body = bodies.get(minion);
        Filter deadFilter = new Filter();
        deadFilter.categoryBits = HabitatConstants.CATEGORY_CORPSE;
        deadFilter.maskBits = HabitatConstants.MASK_CORPSE;
        body.getFixtureList().get(0).setFilterData(deadFilter);

        Vector2 explosionCentre = minion.getPosition().cpy().add(minion.getCollisionWidth() / 2, minion.getCollisionHeight() / 2);
        parent.getEffectsController().createObjectExplosion(explosionCentre, false, null);

        MeansOfDeath meansOfDeath = minion.getMeansOfDeath();
        DeathOrigin playerOrigin = meansOfDeath.getOrigin().getOriginOfType(DeathOrigin.OriginType.PLAYER);
        if(playerOrigin != null) game.stats.log(StatisticType.MINIONS_KILLED, playerOrigin.getOriginObject(), minion);
    }

    /**
     * Only hands each minion to the parent's garbage, and removes no body or entry itself.
     */
    public void binAll() {
        for(Minion minion : minionsCache) {
            parent.addToGarbage(minion);
        }
    }

    public void destroy(Minion minion) {
        // The body must be fetched before the maps change, because it is the key used to remove
        // the reverse entry. Box2D does not allow destroyBody while the world is stepping.
        Body body = bodies.get(minion);

        minions.remove(body);
        world.destroyBody(body);

        bodies.remove(minion);

        // removeValue with true compares by identity, not by equals.
        minionsCache.removeValue(minion, true);
    }

    public void render() {
        for (Minion minion : minionsCache) minion.render();
    }

}
