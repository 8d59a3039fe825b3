/*
 * Horizontal warp tile whose graphic and collision box depend on its link number, plus a reference
 * to a partner warp. setLinkNo is the one place that chooses WARP_LEFT or WARP_RIGHT.
 * initAnimations replays setLinkNo with the stored number, so the first setup and any later
 * relinking build the animator the same way. The collision box is 0.5 wide by 1.0 tall and is
 * shifted sideways in the direction chosen by the link number.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.LinkedTile;
import com.evlanor.muzzle.game.actor.tile.TeleporterTile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class WarpHzTile extends DefaultTile implements TeleporterTile
{
    private WarpHzTile link;
    /**
     * 0 selects the WARP_LEFT variant and the negative collision offset. Any other value selects
     * WARP_RIGHT and the positive offset.
     */
    private int linkNo = 0;

    public WarpHzTile(MuzzleToMuzzle game, TextureAtlas texAtlas)
    {
        super(game, texAtlas);
    }

    public String getName()
    {
        return "Warp (Horz)";
    }

    public String getTooltip()
    {
        return "Especially useful on the habitat bounds. Place these in pairs.";
    }

    @Override
    protected Animator initAnimations()
    {
        // setLinkNo assigns currentAnimation as a side effect, so the animator returned here is
        // the same object that is stored.
        setLinkNo(linkNo);
        return currentAnimation;
    }

    public void setLinkNo(int linkNo)
    {
        if (linkNo == 0)
        {
            currentAnimation = new Animator(game.batch, atlas, TileAnimation.WARP_LEFT.getRegionName());
        }
        else
        {
            currentAnimation = new Animator(game.batch, atlas, TileAnimation.WARP_RIGHT.getRegionName());
        }
        // Re-applies the unchanged coordinates after the animator is replaced. The linkNo field is
        // only updated on the next line, so anything setPosition runs still sees the previous
        // number.
        this.setPosition(this.getX(), this.getY());
        this.linkNo = linkNo;
    }

    public int getLinkNo()
    {
        return linkNo;
    }

    public LinkedTile getLink()
    {
        return link;
    }

    public void clearLink()
    {
        link = null;
    }

    /**
     * The cast needs a WarpHzTile, or a subclass of it. Any other LinkedTile throws
     * ClassCastException.
     */
    public void linkTile(LinkedTile tile)
    {
        link = (WarpHzTile) tile;
    }

    public int getLinkSize()
    {
        return 2;
    }

    public boolean isHorizontal()
    {
        return true;
    }

    public boolean isVertical()
    {
        return false;
    }

    public Vector2 getCollisionSize()
    {
        return new Vector2(0.5f, 1.0f);
    }

    public Vector2 getCollisionOffset()
    {
        // Example: linkNo 0 gives (-0.25, 0) and linkNo 1 gives (0.25, 0), so the two ends of a
        // pair get mirrored horizontal offsets.
        return linkNo == 0 ? new Vector2(-0.25f, 0) : new Vector2(0.25f, 0);
    }
}
