/*
 * Combines a left and a right Skid into one landing effect: it ticks both, dies only once both
 * have completed, and on kill ends both before marking itself dead.
 */
package com.evlanor.muzzle.game.fx;

public class Land implements Effect
{
    private final Skid leftSkid;
    private final Skid rightSkid;

    private boolean dead;

    public Land(Skid left, Skid right)
    {
        this.leftSkid = left;
        this.rightSkid = right;
        this.dead = false;
    }

    @Override
    public void tick(final float delta)
    {
        leftSkid.tick(delta);
        rightSkid.tick(delta);

        if(leftSkid.isDead() && rightSkid.isDead())
        {
            dead = true;
        }
    }

    @Override
    public boolean isDead()
    {
        return dead;
    }

    @Override
    public void kill()
    {
        if(!dead)
        {
            leftSkid.kill();
            rightSkid.kill();

            dead = true;
        }
    }

    @Override
    public void render()
    {
        // Once the landing is dead, neither skid is drawn, even one still running.
        if(!dead)
        {
            leftSkid.render();
            rightSkid.render();
        }
    }
}
