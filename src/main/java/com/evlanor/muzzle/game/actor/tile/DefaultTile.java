package com.evlanor.muzzle.game.actor.tile;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.AnimatedActor;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.habitat.HabitatConstants;
import com.evlanor.muzzle.game.habitat.impl.controller.EffectsHabitatController;
import com.evlanor.muzzle.util.Animator;

/**
 * Default Tile, used as the base for other tiles.
 */
public class DefaultTile extends AnimatedActor implements Tile {
    protected Vector2 renderOffset;
    private Array<PlayerActionBuffer.Direction> neighbours = new Array<>();
    private final TileCollisionInfo collisionInfo;

    public DefaultTile(final MuzzleToMuzzle game, final TextureAtlas texAtlas) {
        super(game, texAtlas);
        // Runs before subclass constructors, so overrides of initAnimations see subclass fields
        // unset.
        currentAnimation = initAnimations();
        // Snapshot taken at construction. Later changes, such as a BreakableTile becoming broken,
        // are not reflected here. The getters also run before subclass fields are set.
        collisionInfo = new TileCollisionInfo(getFrictionModifier(), getJumpModifier(), getDamping(),
                isSolid(), isClimbable(), isBreakable(), getCollisionSound(),
                getParticleColor());
    }

    @Override
    public String getName() {
        return "DEFAULT";
    }

    @Override
    public String getTooltip() {
        return "";
    }

    @Override
    public ChainShape getBodyShape() {
        final ChainShape bodyShape = new ChainShape();
        // Scales pixel size by 1/100 for the Box2D body, e.g. width 32 gives 0.32 and vertices at
        // plus or minus 0.16.
        final float width = getCollisionWidth() / HabitatConstants.PIXELS_TO_METERS;
        final float height = getCollisionHeight() / HabitatConstants.PIXELS_TO_METERS;
        final Vector2[] vertices = new Vector2[] {
                new Vector2(-width / 2F, -height / 2F), new Vector2(width / 2F, -height / 2F),
                new Vector2(width / 2F, height / 2F), new Vector2(-width / 2F, height / 2F)
        };
        // Vertices run counter-clockwise around the body centre; createLoop closes the last vertex
        // back to the first.
        bodyShape.createLoop(vertices);
        return bodyShape;
    }

    @Override
    public float getAnimationFPS() {
        return 1F;
    }

    @Override
    protected Animator initAnimations() {
        // Every tile built here uses the SQUARE region, whatever its neighbours.
        return new Animator(game.batch, atlas, TileAnimation.SQUARE.getRegionName(), getAnimationFPS());
    }

    @Override
    protected void updateAnimation() {
        currentAnimation.setPosition(getX(), getY());
    }

    protected Animator getRelevantAnimation() { return currentAnimation; }

    @Override
    public float[] getParticleColor() {
        // Null means no particle colour, so users of the collision info must handle null.
        return null;
    }

    /**
     * @return The friction modifier used in this tile's collision info.
     */
    @Override
    public float getFrictionModifier() {
        return 0.95F;
    }

    /**
     * @return If this tile is solid or not.
     */
    @Override
    public boolean isSolid() {
        return true;
    }

    /**
     * @return If this tile is swimmable or not.
     */
    @Override
    public boolean isSwimmable() {
        return false;
    }

    /**
     * @return If this tile is climbable or not.
     */
    @Override
    public boolean isClimbable() {
        return false;
    }

    /**
     * @return If this tile is breakable at all, possible distinct from whether this instance of this tile is currently
     *         broken or not.
     */
    @Override
    public boolean isBreakable() {
        return false;
    }

    @Override
    public float[] getDestructionColor() {
        return null;
    }

    /**
     * @return If this tile is currently broken.
     */
    @Override
    public boolean isBroken() {
        return false;
    }

    /**
     * @return Whether this tile is damaged.
     */
    @Override
    public boolean isDamaged() {
        return false;
    }

    @Override
    public void damage(final EffectsHabitatController fxController) { }

    @Override
    public void resetDamage() { }

    /**
     * @return If this tile is a background tile.
     */
    @Override
    public boolean isBackground() {
        return false;
    }

    /**
     *
     * @return The damping value used in this tile's collision info.
     */
    @Override
    public float getDamping() { return 0f; }

    /**
     * @return If this block when touched deals damage to anything that comes into contact with it.
     */
    @Override
    public boolean isHazard() { return false; }

    /**
     * @return The modifier applied to jump speeds.
     */
    @Override
    public float getJumpModifier() {
        return 1F;
    }

    /**
     * @return The dimension of this object in terms of scalars of a one by one map tile.
     *         Tile dimensions such as 2F by 2F represents this tile is the size of four one by one tiles (2 wide,
     *         2 high).
     */
    @Override
    public Vector2 getCollisionSize() {
        // A new vector is returned on each call, so changing it does not alter the tile.
        return new Vector2(1F, 1F);
    }

    @Override
    public Vector2 getCollisionOffset() {
        return new Vector2(0F, 0F);
    }

    @Override
    public float getCollisionWidth() {
        // Size is a multiple of the tile's pixel width, e.g. 2 times 32 gives 64.
        return getCollisionSize().x * getWidth();
    }

    @Override
    public float getCollisionHeight() {
        return getCollisionSize().y * getHeight();
    }

    /**
     * @return The sound to play when something collides with this tile.
     */
    @Override
    public Sound getCollisionSound() {
        // Default landing sound.
        return game.assetManager.get("sound/Land.ogg", Sound.class);
    }

    @Override
    public TileCollisionInfo getCollisionInfo() {
        return collisionInfo;
    }

    @Override
    public void addNeighbour(final PlayerActionBuffer.Direction dir) {
        // Duplicate directions are ignored, and the animation is rebuilt only when the set
        // actually changes.
        if (!neighbours.contains(dir, true)) {
            neighbours.add(dir);
            currentAnimation = initAnimations();
            // The freshly built Animator must be repositioned at the tile, or it renders at its
            // default position.
            updateAnimation();
        }
    }

    @Override
    public void removeNeighbour(final PlayerActionBuffer.Direction dir) {
        if (neighbours.contains(dir, true)) {
            neighbours.removeValue(dir, true);
            currentAnimation = initAnimations();
            updateAnimation();
        }
    }

    @Override
    public Array<PlayerActionBuffer.Direction> getNeighbours() {
        // Never returns null.
        if (neighbours == null) { neighbours = new Array<>(); }
        return neighbours;
    }

    @Override
    public void dispose() { }

    @Override
    public Vector2 getRenderOffset() {
        // Created once and then shared, so changes made through the returned vector persist.
        if (renderOffset == null) {
            renderOffset = new Vector2(0F, 0F);
        }
        return renderOffset;
    }

    @Override
    public void renderPreview() { renderPreview(1F, 1F); }

    @Override
    public void renderPreview(final float scaleX, final float scaleY) {
        // Renders the current animation with 50% alpha.
        renderPreview(scaleX, scaleY, 0.5f);
    }

    @Override
    public void renderPreview(final float scaleX, final float scaleY, final float opacity) {
        currentAnimation.render(scaleX, scaleY, opacity);
    }

    @Override
    public Sprite getSprite(boolean forBackground) {
        // The forBackground flag is ignored here.
        return super.getSprite();
    }
}
