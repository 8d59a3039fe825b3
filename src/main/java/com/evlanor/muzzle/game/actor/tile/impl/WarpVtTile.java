/*
 * Vertical warp tile whose graphic and collision box depend on its link number, plus a reference
 * to a partner warp. setLinkNo is the one place that chooses WARP_UP or WARP_DOWN. initAnimations
 * replays setLinkNo with the stored number, so the first setup and any later relinking build the
 * animator the same way. The collision box is 1.0 wide by 0.6 tall and is raised only for link
 * number 0.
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

public class WarpVtTile extends DefaultTile implements TeleporterTile
{
    private WarpVtTile link;
    /**
     * 0 selects WARP_UP and a vertical offset of 0.4. Any other value selects WARP_DOWN and no
     * offset.
     */
    private int linkNo = 0;

    public WarpVtTile(MuzzleToMuzzle game, TextureAtlas texAtlas)
    {
        super(game, texAtlas);
    }

    public String getName()
    {
        return "Warp (Vert)";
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
            currentAnimation = new Animator(game.batch, atlas, TileAnimation.WARP_UP.getRegionName());
        }
        else
        {
            currentAnimation = new Animator(game.batch, atlas, TileAnimation.WARP_DOWN.getRegionName());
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
     * The cast needs a WarpVtTile, or a subclass of it. Any other LinkedTile throws
     * ClassCastException.
     */
    public void linkTile(LinkedTile tile)
    {
        link = (WarpVtTile) tile;
    }

    public int getLinkSize()
    {
        return 2;
    }

    public boolean isHorizontal()
    {
        return false;
    }

    public boolean isVertical()
    {
        return true;
    }

    public Vector2 getCollisionSize()
    {
        return new Vector2(1.0f, 0.6f);
    }

    public Vector2 getCollisionOffset()
    {
        // Example: linkNo 0 gives (0, 0.4) and linkNo 1 gives (0, 0). Unlike the horizontal warp,
        // the two ends are not mirror images of each other.
        return linkNo == 0 ? new Vector2(0, 0.4f) : new Vector2(0, 0);
    }
}
