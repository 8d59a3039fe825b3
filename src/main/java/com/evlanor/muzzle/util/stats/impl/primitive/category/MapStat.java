/*
 * Keeps its own total, as a CountStat does, and alongside it an ordered map from key to a child
 * CountStat. Each increment or decrement moves both the total and the child for the key worked out
 * from the event's source or arguments, creating the child on first use. The keys are seeded
 * according to the type at construction. save writes the total and then one Entry per key, and
 * load reads them back through the same lookup, so keys found only in the file are appended.
 */
package com.evlanor.muzzle.util.stats.impl.primitive.category;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.XmlReader;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer.ActionPhase;
import com.evlanor.muzzle.game.actor.projectile.ExplosionProjectile;
import com.evlanor.muzzle.game.actor.projectile.GrenadeProjectile;
import com.evlanor.muzzle.game.combat.MeansOfDeath;
import com.evlanor.muzzle.game.combat.impl.MeleeDeath;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.menu.charselect.PlayerCharacter;
import com.evlanor.muzzle.util.stats.Statistic;
import com.evlanor.muzzle.util.stats.StatisticType;
import com.evlanor.muzzle.util.stats.StatisticType.KilledBy;
import com.evlanor.muzzle.util.stats.impl.primitive.CountStat;

/**
 * A count broken down by key, with one counter per key. TIMES_PLAYED_AS is keyed by the character
 * played, PLAYERS_KILLED and PLAYERS_KILLED_BY by how the victim died, and HABITATS_PLAYED by the
 * habitat's file name. Keys are saved as attributes of Entry children, so they need not be XML
 * names.
 */
public class MapStat extends CountStat {

    /**
     * LIST shows the total, then a row per key. DISTINCT shows only how many keys there are.
     */
    public enum MapType {
        LIST,
        DISTINCT
    }

    private final MapType mapType;
    /**
     * Insertion order is kept so that display and saving follow the seeded order.
     */
    private final OrderedMap<String, CountStat> entries = new OrderedMap<>();

    /**
     * Characters and causes of death are all added up front, in their getAll order, so that a list
     * keeps its shape. Habitats are added as they are played.
     */
    public MapStat(StatisticType type) {
        super(type);
        if (type == StatisticType.TIMES_PLAYED_AS) {
            for (PlayerCharacter character : PlayerCharacter.allCharacters()) {
                // Keyed by the character's enum name and labelled with its charName.
                entries.put(character.name(), new CountStat(type, character.name(), character.charName));
            }
        } else if (type != StatisticType.HABITATS_PLAYED) {
            for (KilledBy killedBy : KilledBy.getAll()) {
                entries.put(killedBy.name(), new CountStat(type, killedBy.name(), killedBy.label));
            }
        }
        // Only HABITATS_PLAYED is DISTINCT, so its display is the number of different habitats
        // played.
        mapType = type == StatisticType.HABITATS_PLAYED ? MapType.DISTINCT : MapType.LIST;
    }

    public MapType getMapType() {
        return mapType;
    }

    public Array<String> getKeys() {
        // The map's own ordered key array is returned, not a copy.
        return entries.orderedKeys();
    }

    public Statistic getValue(Object key) {
        // Returns null for a key that is not in the map.
        return entries.get((String) key);
    }

    private CountStat getEntry(String key) {
        // A key not yet present gets a plain counter that uses the key as both its name and its
        // label, so a habitat's file name is also its label.
        if (!entries.containsKey(key)) entries.put(key, new CountStat(getType(), key, key));
        return entries.get(key);
    }

    /**
     * PLAYERS_KILLED reads the victim from args[0], while PLAYERS_KILLED_BY, the default case,
     * treats the source itself as the victim.
     */
    private String getKey(Object source, Object[] args) {
        switch (getType()) {
            case TIMES_PLAYED_AS:
                return ((Player) source).getCharacter().name();
            case HABITATS_PLAYED:
                return ((Habitat) source).getFilename();
            case PLAYERS_KILLED:
                return getKilledBy((Player) args[0]).name();
            default:
                return getKilledBy((Player) source).name();
        }
    }

    /**
     * Melee hits land only in an attack's DASH or DEACCEL phase, so a melee death dealt in any
     * other phase is a head-stomp. Any projectile but a grenade or its explosion is a gunshot.
     */
    private static KilledBy getKilledBy(Player victim) {
        MeansOfDeath death = victim.getMeansOfDeath();
        if (death instanceof MeleeDeath) {
            MeleeDeath melee = (MeleeDeath) death;
            if (melee.getMeleePhase() != ActionPhase.DASH && melee.getMeleePhase() != ActionPhase.DEACCEL) {
                return KilledBy.STOMP;
            }
            // Within those phases the melee type chooses the kind, and any type other than VERT
            // and AERIAL counts as a jab.
            switch (melee.getMeleeType()) {
                case VERT:
                    return KilledBy.MELEE_UPPERCUT;
                case AERIAL:
                    return KilledBy.MELEE_AERIAL;
                default:
                    return KilledBy.MELEE_JAB;
            }
        }
        // A death that is not melee is sorted by the object that caused it.
        Object projectile = death.getOrigin().getOriginObject();
        if (projectile instanceof GrenadeProjectile) return KilledBy.GRENADE_DIRECT;
        if (projectile instanceof ExplosionProjectile) return KilledBy.GRENADE_EXPLOSION;
        return KilledBy.GUNSHOT;
    }

    @Override
    public void increment(Object source, Object... args) {
        super.increment(source, args);
        // The total and the key's counter each rise by one, so the total stays equal to the sum of
        // the rows as long as both change only through these calls.
        getEntry(getKey(source, args)).increment(source, args);
    }

    @Override
    public void decrement(Object source, Object... args) {
        super.decrement(source, args);
        getEntry(getKey(source, args)).decrement(source, args);
    }

    @Override
    public String getStringValue() {
        // A DISTINCT map shows its key count: three habitats, each played any number of times,
        // show 3.
        return mapType == MapType.LIST ? super.getStringValue() : Integer.toString(entries.size);
    }

    @Override
    public void save(XmlReader.Element element) {
        // The total is written to this element's own value attribute before the Entry children are
        // added.
        super.save(element);
        for (String key : entries.orderedKeys()) {
            XmlReader.Element entry = new XmlReader.Element("Entry", element);
            entry.setAttribute("key", key);
            entries.get(key).save(entry);
            element.addChild(entry);
        }
    }

    @Override
    public void load(XmlReader.Element element) {
        super.load(element);
        for (XmlReader.Element entry : element.getChildrenByName("Entry")) {
            // getEntry creates any key that was not seeded, so played habitats come back from the
            // file; seeded keys missing from the file stay at zero.
            getEntry(entry.getAttribute("key")).load(entry);
        }
    }
}
