/*
 * Vertical teleporter tile that plays the TELEPORTER_VT animation at 4 frames per second and holds
 * one partner tile. Pairing goes through linkTile and clearLink, getLinkSize reports groups of
 * two, and the orientation methods report vertical only. The link number is fixed at 0 because
 * setLinkNo stores nothing.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.LinkedTile;
import com.evlanor.muzzle.game.actor.tile.TeleporterTile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class TeleporterVtTile extends DefaultTile implements TeleporterTile
{
    /**
     * Partner tile. It is set by linkTile and stays null until linked or after clearLink.
     */
    private TeleporterVtTile link;

    public TeleporterVtTile(MuzzleToMuzzle game, TextureAtlas texAtlas)
    {
        super(game, texAtlas);
    }

    public String getName()
    {
        return "Teleporter (Vert)";
    }

    public String getTooltip()
    {
        return "Especially useful on the habitat bounds. Place these in pairs.";
    }
    
    public float getAnimationFPS()
    {
        return 4.0f;
    }

    @Override
    protected Animator initAnimations()
    {
        // The frame rate is read through getAnimationFPS, so an override of that method also
        // changes playback speed here.
        return new Animator(game.batch, atlas, TileAnimation.TELEPORTER_VT.getRegionName(), getAnimationFPS());
    }

    public void setLinkNo(int linkNo)
    {
    }

    public int getLinkNo()
    {
        return 0;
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
     * The cast needs a TeleporterVtTile, or a subclass of it. Any other LinkedTile throws
     * ClassCastException, while null passes the cast and leaves the tile unlinked.
     */
    public void linkTile(LinkedTile tile)
    {
        link = (TeleporterVtTile) tile;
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
}
