/*
 * Groups tile implementation classes into named palette categories and lets callers step through
 * the categories and through the classes inside one category, wrapping at both ends. next and prev
 * skip any category that isUnlocked rejects; whether a category is unlocked depends on its
 * donation type and on the static BEER_UNLOCKED and PIZZA_UNLOCKED flags in MuzzleToMuzzle. The
 * static array all must stay in declaration order, because every lookup uses Arrays.binarySearch
 * on it. Inside a category, the type stepping uses typeSearch, which maps an unknown class to the
 * last index.
 */
package com.evlanor.muzzle.game.actor.tile.factory;

import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.impl.AcidTile;
import com.evlanor.muzzle.game.actor.tile.impl.BarrelTile;
import com.evlanor.muzzle.game.actor.tile.impl.BeerTile;
import com.evlanor.muzzle.game.actor.tile.impl.BrickGreyTile;
import com.evlanor.muzzle.game.actor.tile.impl.BrickSandTile;
import com.evlanor.muzzle.game.actor.tile.impl.BrickTile;
import com.evlanor.muzzle.game.actor.tile.impl.CandleTile;
import com.evlanor.muzzle.game.actor.tile.impl.CloudTile;
import com.evlanor.muzzle.game.actor.tile.impl.CrateTile;
import com.evlanor.muzzle.game.actor.tile.impl.CrownTile;
import com.evlanor.muzzle.game.actor.tile.impl.DirtTile;
import com.evlanor.muzzle.game.actor.tile.impl.EarthTile;
import com.evlanor.muzzle.game.actor.tile.impl.FenceGardenTile;
import com.evlanor.muzzle.game.actor.tile.impl.FenceTile;
import com.evlanor.muzzle.game.actor.tile.impl.GirderTile;
import com.evlanor.muzzle.game.actor.tile.impl.IceTile;
import com.evlanor.muzzle.game.actor.tile.impl.ItemSpawnerAmmoTile;
import com.evlanor.muzzle.game.actor.tile.impl.ItemSpawnerShieldTile;
import com.evlanor.muzzle.game.actor.tile.impl.LadderTile;
import com.evlanor.muzzle.game.actor.tile.impl.LavaTile;
import com.evlanor.muzzle.game.actor.tile.impl.LavaWaterfallTile;
import com.evlanor.muzzle.game.actor.tile.impl.MetalHazardHalfTile;
import com.evlanor.muzzle.game.actor.tile.impl.MetalHazardTile;
import com.evlanor.muzzle.game.actor.tile.impl.MetalHzTile;
import com.evlanor.muzzle.game.actor.tile.impl.MetalSheetTile;
import com.evlanor.muzzle.game.actor.tile.impl.MetalVtTile;
import com.evlanor.muzzle.game.actor.tile.impl.OuyaTile;
import com.evlanor.muzzle.game.actor.tile.impl.PillarTile;
import com.evlanor.muzzle.game.actor.tile.impl.PizzaBottomLeftTile;
import com.evlanor.muzzle.game.actor.tile.impl.PizzaBottomRightTile;
import com.evlanor.muzzle.game.actor.tile.impl.PizzaBottomTile;
import com.evlanor.muzzle.game.actor.tile.impl.PizzaLeftTile;
import com.evlanor.muzzle.game.actor.tile.impl.PizzaRightTile;
import com.evlanor.muzzle.game.actor.tile.impl.PizzaTopLeftTile;
import com.evlanor.muzzle.game.actor.tile.impl.PizzaTopRightTile;
import com.evlanor.muzzle.game.actor.tile.impl.PizzaTopTile;
import com.evlanor.muzzle.game.actor.tile.impl.SandTile;
import com.evlanor.muzzle.game.actor.tile.impl.SlateTile;
import com.evlanor.muzzle.game.actor.tile.impl.SlatsHzTile;
import com.evlanor.muzzle.game.actor.tile.impl.SlatsVtTile;
import com.evlanor.muzzle.game.actor.tile.impl.SpawnPointTile;
import com.evlanor.muzzle.game.actor.tile.impl.SpawnPointWaterTile;
import com.evlanor.muzzle.game.actor.tile.impl.SpringTile;
import com.evlanor.muzzle.game.actor.tile.impl.StoneMossTile;
import com.evlanor.muzzle.game.actor.tile.impl.StoneTile;
import com.evlanor.muzzle.game.actor.tile.impl.TeleporterHzTile;
import com.evlanor.muzzle.game.actor.tile.impl.TeleporterVtTile;
import com.evlanor.muzzle.game.actor.tile.impl.TreeBarkTile;
import com.evlanor.muzzle.game.actor.tile.impl.TreeLeavesTile;
import com.evlanor.muzzle.game.actor.tile.impl.WarpHzTile;
import com.evlanor.muzzle.game.actor.tile.impl.WarpVtTile;
import com.evlanor.muzzle.game.actor.tile.impl.WaterTile;
import com.evlanor.muzzle.game.actor.tile.impl.WindowTile;
import com.evlanor.muzzle.game.actor.tile.impl.WireframeCenteredTile;
import com.evlanor.muzzle.game.actor.tile.impl.WireframeOutlineTile;
import com.evlanor.muzzle.game.actor.tile.impl.WoodPlankTile;

import java.util.Arrays;

public enum TileCategory {

    /**
     * Each constant has a display name and an ordered array of tile classes. The first class in
     * the array is the category's default type, and the array order is the order nextType and
     * prevType walk through.
     */
    TERRAIN         ("Nature",			    new Class<?>[]{EarthTile.class, DirtTile.class, SandTile.class,
                                                             TreeBarkTile.class, TreeLeavesTile.class, CloudTile.class}),
    BRICKS          ("Bricks",				new Class<?>[]{BrickTile.class, BrickGreyTile.class, BrickSandTile.class,
                                                             StoneTile.class, StoneMossTile.class, SlateTile.class, PillarTile.class}),
    METALS          ("Metals",				new Class<?>[]{MetalSheetTile.class, MetalHzTile.class, MetalVtTile.class,
                                                             MetalHazardTile.class, MetalHazardHalfTile.class, GirderTile.class, WindowTile.class}),
    TIMBERS         ("Timbers",             new Class<?>[]{WoodPlankTile.class, SlatsHzTile.class, SlatsVtTile.class,
                                                             FenceTile.class, FenceGardenTile.class}),
    OBSTACLE        ("Obstacle",            new Class<?>[]{WaterTile.class, IceTile.class, AcidTile.class,
                                                             LavaTile.class, LavaWaterfallTile.class}),
    TRANSPORT       ("Transport",           new Class<?>[]{TeleporterHzTile.class, TeleporterVtTile.class, WarpHzTile.class,
                                                             WarpVtTile.class, LadderTile.class, SpringTile.class}),
    TOYS            ("Misc/Toys",           new Class<?>[]{BarrelTile.class, CrateTile.class, CandleTile.class,
                                                             OuyaTile.class, CrownTile.class, WireframeCenteredTile.class, WireframeOutlineTile.class}),
    UTILITY         ("Utility",				new Class<?>[]{SpawnPointTile.class, SpawnPointWaterTile.class, ItemSpawnerAmmoTile.class, ItemSpawnerShieldTile.class}),
    /**
     * Only these two constants carry a donation type, so only they can be locked. Every other
     * constant uses the two-argument constructor and is always unlocked.
     */
    BONUS1          ("Bonus 1",             new Class<?>[]{BeerTile.class}, MuzzleToMuzzle.DonationType.BEER),
    BONUS2          ("Bonus 2",             new Class<?>[]{PizzaBottomLeftTile.class, PizzaBottomRightTile.class, PizzaTopLeftTile.class, PizzaTopRightTile.class,
                                                             PizzaLeftTile.class, PizzaRightTile.class, PizzaTopTile.class, PizzaBottomTile.class}, MuzzleToMuzzle.DonationType.PIZZA);

    private final String catName;
    private final Class<?>[] types;
    /**
     * Null for categories built with the two-argument constructor. Null matches none of BEER,
     * PIZZA or BEERNPIZZA, so both clauses in isUnlocked are true for such a category.
     */
    private final MuzzleToMuzzle.DonationType requiresDonation;

    /**
     * Arrays.binarySearch compares enum constants by ordinal, so this array must list the
     * constants in exactly their declaration order. A constant that is added but left out, or
     * listed out of order, makes the index lookups in next, prev and getAllTypes return wrong or
     * negative indexes.
     */
    private static final TileCategory[] all = new TileCategory[]{ TERRAIN, BRICKS, METALS, TIMBERS, OBSTACLE, TRANSPORT, TOYS, UTILITY, BONUS1, BONUS2 };

    private TileCategory(String name, Class<?>[] types) {
        this.catName = name;
        this.types = types;
        this.requiresDonation = null;
    }

    private TileCategory(String name, Class<?>[] types, MuzzleToMuzzle.DonationType requiresDonation) {
        this.catName = name;
        this.types = types;
        this.requiresDonation = requiresDonation;
    }

    public String getCategoryName() {
        return catName;
    }


    /**
     * Steps one place forward and wraps past the end to index 0, then recurses until it reaches an
     * unlocked category. Example: next(UTILITY) with both flags false gives BONUS1 (locked), then
     * BONUS2 (locked), then wraps to index 0 and returns TERRAIN. The recursion stops because the
     * first eight categories need no donation.
     */
    public static TileCategory next(TileCategory category) {
        int index = Arrays.binarySearch(all, category)+1;
        if (index >= all.length) {
            index = 0;
        }
        return (!isUnlocked(all[index])) ? next(all[index]) : all[index];
    }

    /**
     * Mirrors next, wrapping below index 0 to the last entry. Example: prev(TERRAIN) gives index
     * 9, BONUS2. If that is locked it tries BONUS1, and if that is also locked it returns UTILITY.
     */
    public static TileCategory prev(TileCategory category) {
        int index = Arrays.binarySearch(all, category)-1;
        if (index<0) {
            index = all.length-1;
        }
        return (!isUnlocked(all[index])) ? prev(all[index]) : all[index];
    }

    /**
     * Each clause passes when its flag is set or when the category does not need that donation.
     * BEERNPIZZA appears in both clauses, so it needs both flags. Example: BONUS1 (BEER) with
     * BEER_UNLOCKED false fails the first clause, so the method returns false whatever
     * PIZZA_UNLOCKED is.
     */
    public static boolean isUnlocked(TileCategory category) {
        return (
            (MuzzleToMuzzle.BEER_UNLOCKED  || !(category.requiresDonation == MuzzleToMuzzle.DonationType.BEER || category.requiresDonation == MuzzleToMuzzle.DonationType.BEERNPIZZA)) &&
            (MuzzleToMuzzle.PIZZA_UNLOCKED || !(category.requiresDonation == MuzzleToMuzzle.DonationType.PIZZA || category.requiresDonation == MuzzleToMuzzle.DonationType.BEERNPIZZA))
        );
    }

    /**
     * Returns all[0], which is TERRAIN. It does not check isUnlocked, and TERRAIN needs no
     * donation anyway.
     */
    public static TileCategory getDefault() {
        return all[0];
    }


    // Types

    public static Class<?> getDefaultType(TileCategory category) {
        // Returns the first class in the category's array, for example EarthTile for TERRAIN.
        return getAllTypes(category)[0];
    }

    /**
     * A type not found in the category makes typeSearch return the last index, so adding one wraps
     * to 0 and returns the first type. Example: in TERRAIN, CloudTile is at index 5; 5+1 is 6,
     * which wraps to 0 and gives EarthTile.
     */
    public static Class<?> nextType(TileCategory category, Class<?> type) {
        Class<?>[] types = getAllTypes(category);
        int index = typeSearch(types, type)+1;
        if (index >= types.length) {
            index = 0;
        }
        return types[index];
    }

    /**
     * Example: in BRICKS, BrickTile is at index 0; 0-1 is -1, which wraps to index 6 and gives
     * PillarTile.
     */
    public static Class<?> prevType(TileCategory category, Class<?> type) {
        Class<?>[] types = getAllTypes(category);
        int index = typeSearch(types, type)-1;
        if (index<0) {
            index = types.length - 1;
        }
        return types[index];
    }



    /**
     * Returns the internal array, not a copy. Reordering or overwriting its entries would break
     * the binarySearch lookups that every other method relies on.
     */
    public static TileCategory[] getAll() {
        return all;
    }

    public static Class<?>[] getAllTypes(TileCategory category) {
        // Finds the category's position through binarySearch over all, so this depends on all
        // staying in declaration order. The array returned is the category's own array, not a
        // copy.
        int index = Arrays.binarySearch(all, category);
        return all[index].types;
    }



    /**
     * Compares classes by identity and scans from the start, returning the first match. If nothing
     * matches, it returns types.length-1, so for an empty array the result is -1.
     */
    public static int typeSearch(Class<?>[] types, Class<?> type) {
        int c;
        for (c=0; c < types.length; c++) {
            if (types[c] == type) {
                return c;
            }
        }
        return types.length-1;
    }

}
