package com.evlanor.muzzle.game.habitat.impl.controller;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.AnimatedActor;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.actor.projectile.Projectile;
import com.evlanor.muzzle.game.actor.tile.ItemSpawnerTile;
import com.evlanor.muzzle.game.actor.tile.LinkedTile;
import com.evlanor.muzzle.game.actor.tile.MinionSpawnPoint;
import com.evlanor.muzzle.game.actor.tile.ObjectiveTile;
import com.evlanor.muzzle.game.actor.tile.SpawnPoint;
import com.evlanor.muzzle.game.actor.tile.TeleporterTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileCollisionInfo;
import com.evlanor.muzzle.game.actor.tile.impl.SpawnPointTile;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.game.habitat.HabitatConstants;

import java.util.Random;

import static com.evlanor.muzzle.MuzzleToMuzzle.TILE_SIZE;
import static com.evlanor.muzzle.game.habitat.HabitatConstants.PIXELS_TO_METERS;

/**
 * The TileHabitatController manages all the tiles within the world.
 */
public class TileHabitatController {

    private final MuzzleToMuzzle game;
    private final World world;
    private final Habitat parent;

    // <editor-fold desc="// Tile location variables //">
    private final ObjectMap<Tile,Body> bodies;
    private final Array<SpawnPoint> spawnPoints;
    private final Array<Tile> linkedTileBuffer;
    private final Array<Tile> tilesBroken;
    private final Array<ItemSpawnerTile> itemTiles;
    private final ObjectMap<Body,Tile> tiles;
    private final Array<Tile> foregroundTiles;
    private final Array<Tile> backgroundTiles;
    private final Array<MinionSpawnPoint> aiSpawnPoints;
    private final Array<ObjectiveTile> objectiveTiles;
    private final Tile[][] collisionGrid;
    // </editor-fold>

    // <editor-fold desc="// Constructor and Getters //">
    /**
     * Constructor. Initialise the tile controller.
     *
     * @param game MuzzleToMuzzle master class (parent)
     * @param world Game world
     * @param parent Parent Habitat class
     */
    public TileHabitatController(MuzzleToMuzzle game,  World world, Habitat parent) {
        this.game = game;
        this.world = world;
        this.parent = parent;

        // Initialise the array/object maps
        this.bodies = new ObjectMap<Tile,Body>();
        // Each list is built with its element class so toArray() returns a typed array such as
        // MinionSpawnPoint[].
        this.spawnPoints = new Array<SpawnPoint>(SpawnPoint.class);
        this.linkedTileBuffer = new Array<Tile>(Tile.class);
        this.tilesBroken = new Array<Tile>(Tile.class);
        this.itemTiles = new Array<ItemSpawnerTile>(ItemSpawnerTile.class);
        this.tiles = new ObjectMap<Body,Tile>();
        this.foregroundTiles = new Array<Tile>(Tile.class);
        this.backgroundTiles = new Array<Tile>(Tile.class);
        this.aiSpawnPoints = new Array<MinionSpawnPoint>(MinionSpawnPoint.class);
        this.objectiveTiles = new Array<ObjectiveTile>(ObjectiveTile.class);
        // Rows are indexed by gridY (18) and columns by gridX (32), so every access is
        // collisionGrid[gridY][gridX].
        this.collisionGrid = new Tile[18][32];
    }

    /**
     * Gets a tile from a body reference.
     *
     * @param body Body reference
     * @return Tile that is connected to the body reference
     */
    public Tile getTileFromBody(Body body) {
        return tiles.get(body);
    }

    /**
     * Gets the body attached to a tile
     *
     * @param tile Tile
     * @return Body attached to the tile
     */
    public Body getBodyFromTile(Tile tile) {
        return bodies.get(tile);
    }

    /**
     * Gets the collision information about a tile that is at that grid position
     *
     * @param gridX Grid X position
     * @param gridY Grid Y position
     * @return Collision information
     */
    public TileCollisionInfo getCollisionInfo(int gridX, int gridY) {
        Tile tile = findTile(gridX, gridY);
        // Null for an empty cell and for a position off the grid.
        return tile != null ? tile.getCollisionInfo() : null;
    }
    // </editor-fold>

    // <editor-fold desc="// Managing Tiles //">
    /**
     * Add tile to a map through tile coordinates
     *
     * @param tile Tile that is going to be added
     */
    public void addTile(Tile tile) {
        // Converts the tile's pixel position to grid coordinates before placing it.
        addTile(tile, GameScreen.toGridX(tile.getPosition().x), GameScreen.toGridY(tile.getPosition().y));
    }

    /**
     * Adds a tile to the given coordinates.
     *
     * @param tile Tile that is going to be added
     * @param gridX Grid X position that the tile gets added
     * @param gridY Grid Y position that the tile gets added
     */
    public void addTile(Tile tile, float gridX, float gridY) {
        // Out-of-range tiles are dropped silently: no body is made and no list or grid entry is
        // added.
        if (gridX < 0 || gridY < 0 || gridX >= 32 || gridY >= 18) {
            return;
        }

        float centreX = (gridX * TILE_SIZE) + (TILE_SIZE/2);
        float centreY = (gridY * TILE_SIZE) + (TILE_SIZE/2);
        float offsetX = TILE_SIZE*tile.getCollisionOffset().x;
        float offsetY = TILE_SIZE*tile.getCollisionOffset().y;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // Pixels become world units by dividing by 100. With gridX = 2 and a zero offset, the
        // centre is 2*30 + 15 = 75 px, or 0.75.
        bodyDef.position.set((centreX+offsetX)/PIXELS_TO_METERS, (centreY+offsetY)/PIXELS_TO_METERS);
        Body body = world.createBody(bodyDef);
        bodies.put(tile, body);
        tiles.put(body,tile);

        ChainShape bodyShape = tile.getBodyShape();
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = bodyShape;
        fixtureDef.density = 0.5f;
        if (!tile.isSolid()) {
            // This allows objects to pass through the block but still keep note of the collision
            fixtureDef.isSensor = true;
        }
        Fixture fixture = body.createFixture(fixtureDef);
        fixture.setFriction(0f);
        Filter filter = new Filter();
        if (tile instanceof TeleporterTile) {
            // Teleporters get their own category bit (8) and other tiles get 4; the mask of -1
            // lets tiles collide with every category.
            filter.categoryBits = HabitatConstants.CATEGORY_TILE_WARP;
        } else {
            filter.categoryBits = HabitatConstants.CATEGORY_TILE;
        }
        filter.maskBits = HabitatConstants.MASK_TILE;
        fixture.setFilterData(filter);

        // Box2D copies the shape into the fixture, so the tile's shape can be disposed once the
        // fixture exists.
        bodyShape.dispose();

        if (tile instanceof SpawnPoint) {
            spawnPoints.add((SpawnPoint) tile);
        }
        if (tile instanceof MinionSpawnPoint) {
            aiSpawnPoints.add((MinionSpawnPoint) tile);
        }
        if (tile instanceof ObjectiveTile) {
            objectiveTiles.add((ObjectiveTile) tile);
        } else if (tile instanceof ItemSpawnerTile) {
            itemTiles.add((ItemSpawnerTile) tile);
        }

        if (tile.isBackground()) {
            backgroundTiles.add(tile);
        } else {
            foregroundTiles.add(tile);
        }

        // The stored position is the tile's bottom-left corner in pixels, not the body centre.
        // Code that calls GameScreen.toGridX/Y on it expects this.
        tile.setPosition(gridX*TILE_SIZE, gridY*TILE_SIZE);

        // Grid coordinates are truncated to ints here; fractional values fall into the lower cell.
        collisionGrid[(int)gridY][(int)gridX] = tile;

        addToNeighbourhood(tile, (int)gridX, (int)gridY);
    }

    /**
     * Add a linked tile to the link
     *
     * @param tile A linked tile
     */
    public boolean addToLink(LinkedTile tile) {
        if (linkedTileBuffer.size != 0) {
            // Check that tiles of the same class are being linked
            if (!linkedTileBuffer.get(0).getClass().equals(tile.getClass())) {
                return false;
            }
        }

        // The link number is the tile's index in the buffer; the first tile gets 0.
        tile.setLinkNo(linkedTileBuffer.size);
        linkedTileBuffer.add(tile);

        // Complete the link if the new size is equal to the length expected
        if (linkedTileBuffer.size == tile.getLinkSize()) {
            completeLink();
        }

        return true;
    }

    public void completeLink() {
        // Create link
        // -- This makes sure that they point at the right tile
        for (int i = 0; i < linkedTileBuffer.size; i++) {
            Tile fromTile = linkedTileBuffer.get(i);
            for (int j = 0; j < linkedTileBuffer.size; j++) {
                Tile toTile = linkedTileBuffer.get(j);
                if (fromTile instanceof LinkedTile && toTile instanceof LinkedTile && fromTile != toTile) {
                    ((LinkedTile)fromTile).linkTile((LinkedTile)toTile);
                }
            }
        }

        linkedTileBuffer.clear();
    }

    public void cancelLink(Player player) {
        // Each buffered tile is deleted, which removes its body and grid entry.
        for (Tile tile : linkedTileBuffer) {
            deleteTile(tile);
        }
        linkedTileBuffer.clear();

        if (player != null) {
            player.getEditData().resetLink();
        }
    }

    private void addToNeighbourhood(Tile tile, int gridX, int gridY) {
        Tile up = findTile(gridX, gridY + 1);
        Tile down = findTile(gridX, gridY - 1);
        Tile left = findTile(gridX - 1, gridY);
        Tile right = findTile(gridX + 1, gridY);

        // Only tiles with the same name count as neighbours. UP is gridY + 1, so the grid grows
        // upward.
        if (up != null && up.getName().equals(tile.getName())) {
            tile.addNeighbour(PlayerActionBuffer.Direction.UP);
            up.addNeighbour(PlayerActionBuffer.Direction.DOWN);
        } else if (gridY == 17) {
            tile.addNeighbour(PlayerActionBuffer.Direction.UP);
        }
        if (down != null && down.getName().equals(tile.getName())) {
            tile.addNeighbour(PlayerActionBuffer.Direction.DOWN);
            down.addNeighbour(PlayerActionBuffer.Direction.UP);
        } else if (gridY == 0) {
            tile.addNeighbour(PlayerActionBuffer.Direction.DOWN);
        }
        if (left != null && left.getName().equals(tile.getName())) {
            tile.addNeighbour(PlayerActionBuffer.Direction.LEFT);
            left.addNeighbour(PlayerActionBuffer.Direction.RIGHT);
        } else if (gridX == 0) {
            tile.addNeighbour(PlayerActionBuffer.Direction.LEFT);
        }
        if (right != null && right.getName().equals(tile.getName())) {
            tile.addNeighbour(PlayerActionBuffer.Direction.RIGHT);
            right.addNeighbour(PlayerActionBuffer.Direction.LEFT);
        } else if (gridX == 31) {
            tile.addNeighbour(PlayerActionBuffer.Direction.RIGHT);
        }
    }

    private void removeFromNeighbourhood(Tile originalTile, int gridX, int gridY) {
        Tile up = findTile(gridX, gridY + 1);
        Tile down = findTile(gridX, gridY - 1);
        Tile left = findTile(gridX - 1, gridY);
        Tile right = findTile(gridX + 1, gridY);

        // Only the neighbours' flags are cleared; the removed tile's own flags stay as they are.
        if (up != null && up.getName().equals(originalTile.getName())) {
            up.removeNeighbour(PlayerActionBuffer.Direction.DOWN);
        }
        if (down != null && down.getName().equals(originalTile.getName())) {
            down.removeNeighbour(PlayerActionBuffer.Direction.UP);
        }
        if (left != null && left.getName().equals(originalTile.getName())) {
            left.removeNeighbour(PlayerActionBuffer.Direction.RIGHT);
        }
        if (right != null && right.getName().equals(originalTile.getName())) {
            right.removeNeighbour(PlayerActionBuffer.Direction.LEFT);
        }
    }

    /**
     * Get spawn points on the map in a randomised order
     *
     * @return Vector2 array of points on the map that are available to spawn
     */
    public Vector2[] getSpawnPoints() {
        // The result has one entry per spawn point; with none, it is empty.
        Vector2[] spts = new Vector2[spawnPoints.size];
        Array<SpawnPoint> tempList = new Array<SpawnPoint>();
        for (SpawnPoint sp : spawnPoints) {
            tempList.add(sp);
        }

        Random rand = new Random();
        for (int i = 0; i < spts.length; i++) {
            // Each pass takes a random remaining point and removes it, so every point appears
            // exactly once, in shuffled order.
            int counter = rand.nextInt(tempList.size);
            Tile tile = tempList.get(counter);
            // The returned vectors hold grid coordinates, not pixels or world units.
            spts[i] = new Vector2(GameScreen.toGridX(tile.getPosition().x), GameScreen.toGridY(tile.getPosition().y));
            tempList.removeIndex(counter);
        }

        return spts;
    }

    public MinionSpawnPoint[] getMinionSpawnPoints() {
        return aiSpawnPoints.toArray();
    }

    public ObjectiveTile[] getObjectiveTiles() {
        return objectiveTiles.toArray();
    }

    /**
     * Queries two dimensional grid array for a tile.
     *
     * @param gridPosition Grid position
     * @return Tile at the given grid position
     */
    public Tile findTile(Vector2 gridPosition) {
        // The casts truncate toward zero, so a coordinate in (-1, 0) maps to cell 0 instead of
        // returning null.
        return findTile((int)gridPosition.x, (int)gridPosition.y);
    }

    /**
     * Queries two dimensional grid array for a tile.
     *
     * @param gridX Grid X position
     * @param gridY Grid Y position
     * @return Tile at the given grid position
     */
    public Tile findTile(int gridX, int gridY) {
        if (gridX < 0 || gridY < 0 || gridX >= 32 || gridY >= 18) {
            return null;
        }

        return collisionGrid[gridY][gridX];
    }

    /**
     * Places a new tile at a given grid position and updates the neighbourhood around it.
     *
     * @param newTile New tile to place at a grid position
     * @param gridX Grid X position
     * @param gridY Grid Y position
     * @return True if the tile was placed
     */
    public boolean placeTileAt(Tile newTile, int gridX, int gridY) {
        boolean placed = false;

        if (gridX < 0 || gridY < 0 || gridX >= 32 || gridY >= 18) {
            return false;
        }

        Tile existingTile = findTile(gridX, gridY);
        // A cell holding a linked tile cannot be overwritten; it has to be deleted on its own
        // first.
        if (existingTile != null && existingTile instanceof LinkedTile ) {
            return false;
        }

        // Delete the existing tile
        deleteTileAt(gridX, gridY);

        addTile(newTile, gridX, gridY);
        if (newTile instanceof LinkedTile) {
            // Place the tile in the linked tile buffer
            placed = addToLink((LinkedTile) newTile);
            if (!placed) {
                // A linked tile that the buffer rejects is removed again, so no half-placed tile
                // stays in the world.
                deleteTile(newTile);
            }
        } else if (existingTile == null || !existingTile.getClass().equals(newTile.getClass())) {
            placed = true;
        }

        return placed;
    }

    /**
     * Deletes a tile at a given grid position and updates the neighbourhood around it.
     *
     * @param gridX Grid X position
     * @param gridY Grid Y position
     * @return True if the tile was deleted
     */
    public boolean deleteTileAt(int gridX, int gridY) {
        Tile toDelete = findTile(gridX, gridY);
        return deleteTile(toDelete);
    }

    /**
     * Deletes a tile
     *
     * @param toDelete Tile to delete
     * @return True if the tile was deleted
     */
    public boolean deleteTile(Tile toDelete) {
        boolean deleted = false;

        if (toDelete != null) {
            Body tileBody = bodies.get(toDelete);
            int gridX = GameScreen.toGridX(toDelete.getPosition().x);
            int gridY = GameScreen.toGridY(toDelete.getPosition().y);

            // This runs even when the tile has no body, which is why true is returned for any
            // non-null tile.
            removeFromNeighbourhood(toDelete, gridX, gridY);

            if (tileBody != null) {
                tiles.remove(tileBody);
                world.destroyBody(tileBody);
                bodies.remove(toDelete);
                // The grid cell is cleared only when the tile still had a body.
                collisionGrid[gridY][gridX] = null;

                if (toDelete.isBackground()) {
                    backgroundTiles.removeValue(toDelete,true);
                } else {
                    foregroundTiles.removeValue(toDelete,true);
                }

                if (toDelete instanceof SpawnPointTile) {
                    spawnPoints.removeValue((SpawnPointTile) toDelete, true);
                }
                if (toDelete instanceof MinionSpawnPoint) {
                    aiSpawnPoints.removeValue((MinionSpawnPoint) toDelete, true);
                }
                if (toDelete instanceof ObjectiveTile) {
                    objectiveTiles.removeValue((ObjectiveTile) toDelete, true);
                } else if (toDelete instanceof ItemSpawnerTile) {
                    itemTiles.removeValue((ItemSpawnerTile) toDelete, true);
                }

                if (toDelete instanceof LinkedTile) {
                    // Deleting one end of a link also deletes its partner; both ends are cleared
                    // first.
                    LinkedTile tile = (LinkedTile)toDelete;
                    LinkedTile linkedTile = tile.getLink();
                    if (linkedTile != null) {
                        tile.clearLink();
                        linkedTile.clearLink();
                        deleteTile(linkedTile);
                    }
                }
            }

            deleted = true;
        }

        return deleted;
    }

    /**
     * Damage Tile
     *
     * @param tile Tile to damage
     * @return True if tile is destroyed after hit
     */
    public boolean damageTile(Tile tile) {
        tile.damage(parent.getEffectsController());
        if (tile.isBroken()) {
            // Broken tiles are kept so resetTiles can put them back with the same objects.
            tilesBroken.add(tile);
            deleteTile(tile);
            return true;
        } else {
            return false;
        }
    }
    // </editor-fold>

    /**
     * Resets the tiles that have been broken - i.e. destroyed
     *
     */
    public void resetTiles() {
        // Re-add destroyed tiles
        for (int i = 0; i < tilesBroken.size; i++) {
            Tile tile = tilesBroken.get(i);
            // Re-added from the stored bottom-left pixel position, which addTile(Tile) turns back
            // into grid coordinates.
            addTile(tile);
        }
        tilesBroken.clear();

        // Reset tile damage
        for (int i = 0; i < foregroundTiles.size; i++) {
            Tile tile = foregroundTiles.get(i);
            tile.resetDamage();
        }
        for (int i = 0; i < backgroundTiles.size; i++) {
            Tile tile = backgroundTiles.get(i);
            tile.resetDamage();
        }

        // Reset item spawner tiles
        for (int i = 0; i < itemTiles.size; i++) {
            itemTiles.get(i).resetItemSpawn();
        }
    }

    /**
     * Checks to see if there is collision between an animated actor and a teleporter (for example,
     * a player or a projectile) so that it will teleport to the linked teleporter
     *
     * @param actor Animated actor that is being checked (for example, player or projectile)
     * @param body Body attached to actor
     * @return True if the object has teleported
     */
    public boolean hasCollisionWithTeleporter(AnimatedActor actor, Body body, float deltaTime) {
        Array<Contact> contactList = world.getContactList();
        // Players are matched on their second fixture and every other actor on its first; the body
        // must have at least that many fixtures.
        Fixture bodyFixture = body.getFixtureList().get(actor instanceof Player ? 1 : 0);

        for (int i = 0; i < contactList.size; i++) {
            Contact contact = contactList.get(i);

            // If body fixture is fixture a, then is the actor
            boolean isActorFixtureA = contact.getFixtureA() == bodyFixture;
            boolean isActorFixtureB = contact.getFixtureB() == bodyFixture;

            if (contact.isTouching() && (isActorFixtureA || isActorFixtureB)) {
                Fixture contactFixture = isActorFixtureA ? contact.getFixtureB() : contact.getFixtureA();

                Tile contactTile = getTileFromBody(contactFixture.getBody());
                if (contactTile != null && contactTile instanceof TeleporterTile) {
                    WorldManifold manifold = contact.getWorldManifold();
                    TeleporterTile teleTile = (TeleporterTile) contactTile;
                    if (teleTile.getLink() == null) {
                        continue;
                    }

                    Vector2 actorPos = body.getPosition();
                    // Pixel sizes are divided by 100 to get world units. A projectile's half
                    // extents are halved again, so it is treated as a quarter of its drawn size.
                    float actorHh = (actor.getHeight()/2f)/PIXELS_TO_METERS;
                    float actorHw = (actor.getWidth()/2f)/PIXELS_TO_METERS;
                    if (actor instanceof Projectile) {
                        actorHh /= 2f;
                        actorHw /= 2f;
                    }

                    if (teleTile.isVertical()) {
                        if (manifold.getNormal().y > 0) {
                            // Check that the teleporter is below the actor (normal y = 1, points up)
                            boolean belowActor = true;
                            // With no contact points this loop never runs and the check passes, so
                            // the teleport happens on the normal's sign alone.
                            for (int j = 0; j < manifold.getNumberOfContactPoints(); j++) {
                                // Check that the position of the collision is lower than the actor (0.003 offset used)
                                belowActor &= manifold.getPoints()[j].y + 0.003f < actorPos.y - actorHh;
                            }
                            if (belowActor) {
                                Tile link = teleTile.getLink();
                                Body linkBody = getBodyFromTile(link);
                                Vector2 linkPos = linkBody.getPosition();
                                float linkHh = (link.getCollisionHeight() / PIXELS_TO_METERS) / 2f;
                                float originalXDist = contactFixture.getBody().getPosition().x - body.getPosition().x;
                                // Keeps the actor's horizontal offset from the teleporter it
                                // touched: it lands at linkX + (actorX - teleporterX), so an actor
                                // 0.2 right of the entry lands 0.2 right of the link. It sits
                                // below the link by both half-heights plus a 0.1 gap, so it does
                                // not touch the link at once.
                                body.setTransform(linkPos.x - originalXDist, linkPos.y - actorHh - linkHh - (0.1f),0);

                                return true;
                            }

                        } else if (manifold.getNormal().y < 0) {
                            // Check that the teleporter is above the actor (normal y = -1, points down)
                            boolean aboveActor = true;
                            for (int j = 0; j < manifold.getNumberOfContactPoints(); j++) {
                                // Check that the position of the collision is higher than the actor (0.003 offset used)
                                aboveActor &= manifold.getPoints()[j].y - 0.003f > actorPos.y + actorHh;
                            }
                            if (aboveActor) {
                                Tile link = teleTile.getLink();
                                Body linkBody = getBodyFromTile(link);
                                Vector2 linkPos = linkBody.getPosition();
                                float linkHh = (link.getCollisionHeight() / PIXELS_TO_METERS) / 2f;
                                float originalXDist = contactFixture.getBody().getPosition().x - body.getPosition().x;
                                body.setTransform(linkPos.x - originalXDist, linkPos.y + actorHh + linkHh + (0.1f), 0);

                                return true;
                            }

                        }
                    }

                    if (teleTile.isHorizontal()) {
                        if (manifold.getNormal().x > 0) {
                            // Check that the teleporter is to the left of the actor (normal x = 1, points right)
                            boolean leftActor = true;
                            for (int j = 0; j < manifold.getNumberOfContactPoints(); j++) {
                                // Check that the position of the collision is left of the actor (0.003 offset used)
                                leftActor &= manifold.getPoints()[j].x + 0.003f < actorPos.x - actorHw;
                            }
                            if (leftActor) {
                                Tile link = teleTile.getLink();
                                Body linkBody = getBodyFromTile(link);
                                Vector2 linkPos = linkBody.getPosition();
                                float linkHw = (link.getCollisionWidth() / PIXELS_TO_METERS) / 2f;
                                float originalYDist = contactFixture.getBody().getPosition().y - body.getPosition().y;
                                // Lands to the left of the link by both half-widths plus 0.2,
                                // keeping the actor's vertical offset from the teleporter it
                                // touched.
                                body.setTransform(linkPos.x - actorHw - linkHw - (0.2f), linkPos.y - originalYDist, 0);

                                return true;
                            }

                        } else if (manifold.getNormal().x < 0) {
                            // Check that the teleporter is to the right of the actor (normal x = -1, points left)
                            boolean rightActor = true;
                            for (int j = 0; j < manifold.getNumberOfContactPoints(); j++) {
                                // Check that the position of the collision is right of the actor (0.003 offset used)
                                rightActor &= manifold.getPoints()[j].x - 0.003f > actorPos.x + actorHw;
                            }
                            if (rightActor) {
                                Tile link = teleTile.getLink();
                                Body linkBody = getBodyFromTile(link);
                                Vector2 linkPos = linkBody.getPosition();
                                float linkHw = (link.getCollisionWidth() / PIXELS_TO_METERS) / 2f;
                                float originalYDist = contactFixture.getBody().getPosition().y - body.getPosition().y;
                                // Lands to the right of the link by both half-widths plus 0.1,
                                // keeping the actor's vertical offset.
                                body.setTransform(linkPos.x + actorHw + linkHw + (0.1f), linkPos.y - originalYDist, 0);

                                return true;
                            }

                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Bin all tiles and clear the tile lists
     *
     */
    public void binAll() {
        // Each tile is handed to the parent's garbage. The body maps, grid and render lists are
        // not cleared here.
        for (Tile tile : bodies.keys()) {
            parent.addToGarbage(tile);
        }

        spawnPoints.clear();
        aiSpawnPoints.clear();
        objectiveTiles.clear();
        linkedTileBuffer.clear();
        tilesBroken.clear();
        itemTiles.clear();
    }

    public void destroy(Tile tile) {
        deleteTile(tile);
    }

    /**
     * Add to document
     *
     * @param root Root element
     */
    public void saveToDocument(XmlReader.Element root) {
        Array<Tile> teleporterLinks = new Array<Tile>();

        for (Tile tile : bodies.keys()) {
            XmlReader.Element tileNode = new XmlReader.Element("Tile", root);
            tileNode.setAttribute("type", tile.getClass().getSimpleName());

            Vector2 tilePos = tile.getPosition();
            tileNode.setAttribute("gridX", ""+GameScreen.toGridX(tilePos.x));
            tileNode.setAttribute("gridY", ""+GameScreen.toGridY(tilePos.y));

            if (tile instanceof LinkedTile) {
                // A linked tile is written twice: once as a Tile element and once as a Link
                // element. A linked pair therefore gives two Link elements, one from each end.
                teleporterLinks.add(tile);

                int linkNo = ((LinkedTile)tile).getLinkNo();
                tileNode.setAttribute("linkNo", ""+linkNo);
            }

            if (tile instanceof MinionSpawnPoint) {
                MinionSpawnPoint minionSpawnTile = (MinionSpawnPoint)tile;
                if (minionSpawnTile.getSpawnDirection() != null) {
                    tileNode.setAttribute("spawnDirection", minionSpawnTile.getSpawnDirection().name());
                } else {
                    // "NONE" is written when no spawn direction is set.
                    tileNode.setAttribute("spawnDirection", "NONE");
                }

                String typesString = "";
                // Types are joined with commas and no trailing comma; an empty set gives an empty
                // string.
                for (MinionSpawnPoint.Type type : minionSpawnTile.getTypes()) {
                    if (typesString.length() > 0) {
                        typesString += ",";
                    }
                    typesString += type.name();
                }
                tileNode.setAttribute("minionType", typesString);

                tileNode.setAttribute("spawnEvery", ""+minionSpawnTile.getSpawnEvery());
                tileNode.setAttribute("spawnMax", ""+minionSpawnTile.getSpawnMax());

            }

            root.addChild(tileNode);
        }

        for (Tile tile : teleporterLinks) {
            XmlReader.Element linkNode = new XmlReader.Element("Link", root);

            Vector2 tilePos = tile.getPosition();
            linkNode.setAttribute("fromX", ""+GameScreen.toGridX(tilePos.x));
            linkNode.setAttribute("fromY", ""+GameScreen.toGridY(tilePos.y));

            if (tile instanceof LinkedTile) {
                int linkNo = ((LinkedTile)tile).getLinkNo();
                linkNode.setAttribute("linkNo", "" + linkNo);

                LinkedTile linkedTile = ((LinkedTile)tile).getLink();
                // toX and toY are left out when the tile has no partner.
                if (linkedTile != null) {
                    Vector2 linkPos = linkedTile.getPosition();
                    linkNode.setAttribute("toX", "" + GameScreen.toGridX(linkPos.x));
                    linkNode.setAttribute("toY", "" + GameScreen.toGridY(linkPos.y));
                }
            }

            root.addChild(linkNode);
        }
    }
    // </editor-fold>

    // <editor-fold desc="// Render //">
    /**
     * Renders every single tile
     */
    public void renderAll() {
        // Background is drawn first so foreground tiles appear over it.
        renderBackground();
        renderForeground();
    }

    /**
     * Renders every single background tile
     *
     */
    public void renderBackground() {
        for (Tile tile : backgroundTiles) {
            // Tiles in an unfinished link are drawn as previews until the link completes.
            if (linkedTileBuffer.contains(tile,true)) {
                tile.renderPreview();
            } else {
                tile.render();
            }
        }
    }

    /**
     * Renders every single foreground tile
     *
     */
    public void renderForeground() {
        for (Tile tile : foregroundTiles) {
            if (linkedTileBuffer.contains(tile, true)) {
                tile.renderPreview();
            } else {
                tile.render();
            }
        }
    }
    // </editor-fold>

}
