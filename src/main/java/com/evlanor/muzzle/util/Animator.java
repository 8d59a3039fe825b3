package com.evlanor.muzzle.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Utility class for Actors and other game objects that use animations.
 * Uses a single TextureAtlas to hold all the animations used by the object.
 */
public class Animator {
	
	private boolean loop = true;
	private boolean mustFinish = false;
	private boolean paused = false;
	
	/** centre point of the current frame, updated on every render */
	protected Vector2 origin;
	
	//Current pause: used if animation contains more than one pause
	private int currentPause = -1;
	//Keep track of amount of frame time that animation has been paused
	private float pauseDelta = 0.0f;
	
	private String name;
	private TextureAtlas atlas;
	private SpriteBatch spriteBatch;
	private Animation<TextureRegion> animation;
	
	//Keeps track of which frame the animation is on
	private float stateTime;
	
	private TextureRegion currentFrame;
	private float x, y;
	//Frame indices (x) at which the animation should pause, and for how long (y)
	private final Array<Vector2> pauses;
	
	public Animator(SpriteBatch spriteBatch, TextureAtlas textureAtlas, String name, float fps) {
		this.name = name;
		this.atlas = textureAtlas;
		this.spriteBatch = spriteBatch;
		// Frame duration is the inverse of fps, e.g. 12 fps gives about 0.083 s per frame, so 8
		// regions last about 0.67 s.
		animation = new Animation<TextureRegion>(1 / fps, atlas.findRegions(name));
		//Set stateTime to 0
		stateTime = 0f;
		// Set here so getWidth, getHeight and getTexture work before the first render.
		currentFrame = animation.getKeyFrame(0f);
		pauses = new Array<Vector2>(Vector2.class);
	}
	
	public Animator(SpriteBatch spriteBatch, TextureAtlas textureAtlas, String name) {
		this(spriteBatch, textureAtlas, name, 12.0f);
	}
	
	public String getName() {
		return name;
	}
	
	/** pause an animation that is running */
	public void pause() {
		paused = true;
	}
	
	/** resume an animation that is paused */
	public void resume() {
		paused = false;
	}
	
	/** define for this animator that the animation will pause for pauseTime when the animation
	 * reaches the frame given by animationPoint. Pause points are determined by animation
	 * frame index; any fractional part of animationPoint is ignored.*/
	public void insertAnimationPause(float animationPoint, float pauseTime) {
		// x is a frame index and y is a pause length in seconds. If several entries share a frame
		// index, the last one added wins, because update keeps the last match.
		pauses.add(new Vector2(animationPoint, pauseTime));
		
	}
	
	/** clear any pause points previously set for this animator */
	public void clearPauses() {
		pauses.clear();
	}
	
	public void render() {
		update();
		spriteBatch.draw(currentFrame, x, y);
	}
	
	public void render(float alpha) {
		update();
		Sprite currentSprite = new Sprite(currentFrame);
		currentSprite.setPosition(x,  y);
		currentSprite.draw(spriteBatch, alpha);
	}
	
	public void render(float scalex, float scaley) {
		update();
		Sprite currentSprite = new Sprite(currentFrame);
		currentSprite.setPosition(x,  y);
		// A new Sprite has its origin at the frame centre, so scaling grows or shrinks about the
		// centre rather than the corner at x, y.
		currentSprite.setScale(scalex, scaley);
		currentSprite.draw(spriteBatch, 1.0f);
	}
	
	public void render(float scalex, float scaley, float alpha) {
		update();
		Sprite currentSprite = new Sprite(currentFrame);
		currentSprite.setPosition(x,  y);
		currentSprite.setScale(scalex, scaley);
		currentSprite.draw(spriteBatch, alpha);
	}
	
	/**
	 * The offset vector is added to the position, while scalex and scaley set the
	 * sprite scale.
	 */
	public void render(Vector2 offset, float scalex, float scaley, float alpha) {
		update();
		Sprite currentSprite = new Sprite(currentFrame);
		currentSprite.setPosition(x + offset.x,  y + offset.y);
		currentSprite.setScale(scalex, scaley);
		currentSprite.draw(spriteBatch, alpha);
	}
	
	public void render(Vector2 scale, Vector2 offset) {
		update();
		Sprite currentSprite = new Sprite(currentFrame);
		currentSprite.setPosition(x + offset.x,  y + offset.y);
		currentSprite.setScale(scale.x, scale.y);
		currentSprite.draw(spriteBatch);
	}
	
	//Tinted rendering
	public void render(Color tint) {
		update();
		Sprite currentSprite = new Sprite(currentFrame);
		currentSprite.setPosition(x, y);
		currentSprite.setColor(tint);
		// The plain frame is drawn first and the tinted sprite is blended over it at the same
		// position.
		spriteBatch.draw(currentFrame, x, y);
		currentSprite.draw(spriteBatch, 1.0f);
	}
	
	public void render(Color tint, float alpha) {
		update();
		Sprite currentSprite = new Sprite(currentFrame);
		currentSprite.setPosition(x, y);
		currentSprite.setColor(tint);
		spriteBatch.draw(currentFrame, x, y);
		currentSprite.draw(spriteBatch, alpha);
	}
	
	public void render(Vector2 offset) {
		update();
		spriteBatch.draw(currentFrame, x + offset.x,  y + offset.y);
	}
	
	private void update() {
		/* If the animation hasn't already been paused (by the insertion of a pause point),
		 * check if it needs to be paused (it has stopped on a pause point) */
		if (!paused) {
			for (Vector2 pauseElem : pauses) {
				/* If the current animation-floor index matches a pause point */
				if (animation.getKeyFrameIndex(stateTime) == (int) pauseElem.x) {
					currentPause = pauses.indexOf(pauseElem, true);
					paused = true;
				}
					
			}
		}

		//If the animation isn't paused, increase stateTime
		if (!paused) {
			// A pause from pause() leaves currentPause at -1, so it lasts until resume() with no
			// timeout.
			stateTime += Gdx.graphics.getDeltaTime();
		}
		else {
			/* If this animator has been paused because of a pause point */
			if (currentPause != -1) {
				/* Keep track of the time this pause has been running, and check if it's run long enough*/
				pauseDelta += Gdx.graphics.getDeltaTime();
				// Leaving a pause point moves stateTime forward one frame so the next check sees
				// the following index and does not re-trigger the same pause. At 12 fps, a stop at
				// 0.26 s on frame 3 jumps to about 0.343 s, which is frame 4.
				if (pauseDelta > pauses.get(currentPause).y) {
					//Increase state time by a unit
					stateTime += animation.getFrameDuration();
					paused = false;
					currentPause = -1;
					pauseDelta = 0.0f;
				}
			}
		}
		
		
		// The loop flag here decides whether stateTime past the end wraps or stays on the last
		// frame.
		currentFrame = animation.getKeyFrame(stateTime, loop);
		origin = new Vector2(x + this.getWidth()/2, y + this.getHeight()/2);
		
		/* Check if state time exceeds length of animation, and if so reduce it: this prevents
		 * it from hanging on a frame when an animation with pause points loops */
		if (pauses.size > 0 && loop && (stateTime > animation.getAnimationDuration())) {
			// Only applies when pauses exist. Without pauses stateTime keeps growing and
			// getKeyFrame wraps it.
			stateTime -= animation.getAnimationDuration();
		}
	}
	
	/**
	 * Reset the animation so that it shows the first frame of the animation
	 * (hence a state time of 0)
	 */
	public void reset() {
		// Leaves paused, currentPause and pauseDelta as they were.
		stateTime = 0f;
	}
	
	/**
	 * 
	 * @return Whether this animation must be completed in its entirety before
	 * you can get rid of it.
	 */
	public boolean mustFinish() {
		return mustFinish;
	}
	
	public boolean hasFinished() {
		return animation.isAnimationFinished(stateTime);
	}
	
	/**
	 * Skips to the last frame in the animation. Useful for casting when you don't
	 * want to have to step through the entire cast, or for skipping spawn animations.
	 */
	public void finish() {
		// For example, 12 frames at 12 fps gives 1.0 s. The frame number is then 12, past the last
		// index 11, so hasFinished returns true.
		stateTime = animation.getAnimationDuration();
	}
	
	public Vector2 getPosition() {
		return new Vector2(x, y);
	}
	
	public float getX() {
		return x;
	}
	
	public float getY() {
		return y;
	}
	
	public float getHeight() {
		return currentFrame.getRegionHeight();
	}
	
	public float getWidth() {
		return currentFrame.getRegionWidth();
	}
	
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public TextureRegion getTexture() {
		return currentFrame;
	}
	
	/**
	 * Set whether this animation will loop once it is complete
	 * @param isLooping
	 */
	public void setLooping(boolean isLooping) {
		loop = isLooping;
	}
	
	/** return whether this animator's animation loops */
	public boolean isLooping() {
		return loop;
	}
	
	/**
	 * Set whether the animator must completely finish the animation once it has started
	 * @param isFinished
	 */
	public void setMustFinish(boolean isFinished) {
		mustFinish = isFinished;
	}
	
	/** return whether this animator's animation will finish after it has started */
	public boolean isMustFinish() {
		return mustFinish;
	}
	
	/**
	 * Set frames per second for the current animator. Use when you want, for instance,
	 * an Animator to run faster than its normally intended speed.
	 * @param fps
	 */
	public void setFPS(float fps) {
		// stateTime is kept, so the shown frame can jump: 0.5 s is frame 6 at 12 fps but frame 12
		// at 24 fps.
		animation.setFrameDuration(1 / fps);
	}
	
	
	/**
	 * Set a new animation for this animator to play. Useful for adjusting current animation based on
	 * directional input from user in one sprite sheet.
	 * @param animationName name of the animation's regions in the atlas
	 * @param fps frames per second of the new animation
	 */
	public void setNewAnimation(String animationName, int fps) {
		this.name = animationName;
		// The pause points, loop flag and paused state carry over and apply to the new animation's
		// frame indices.
		animation = new Animation<TextureRegion>(1 / (float) fps, atlas.findRegions(animationName));
		//Set stateTime to 0
		stateTime = 0f;
		currentFrame = animation.getKeyFrame(0f);
	}
	

}
