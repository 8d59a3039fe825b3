/*
 * Records who or what caused a death as a chain. Each node has a kind, the object behind it, and
 * an optional parent that holds the cause one step further back. Callers search the chain by kind.
 */
package com.evlanor.muzzle.game.combat;

public class DeathOrigin {
    public enum OriginType {
        PROJECTILE,
        PLAYER,
        MINION,
        UNFORSEEN
    }

    private final OriginType type;
    private final DeathOrigin parent;
    private final Object originObject;

    public DeathOrigin(OriginType type, Object origin) {
        this.type = type;
        this.parent = null;
        this.originObject = origin;
    }

    public DeathOrigin(OriginType type, Object origin, DeathOrigin parent) {
        this.type = type;
        this.parent = parent;
        this.originObject = origin;
    }

    public OriginType getType() {
        return type;
    }

    public Object getOriginObject() {
        return originObject;
    }

    public DeathOrigin getParent() {
        return parent;
    }

    /**
     * Walks from this node up through its parents and returns true at the first node of the
     * requested kind.
     */
    public boolean isOriginType(OriginType originType) {
        if (type == originType) {
            return true;
        } else {
            if (parent != null) {
                return parent.isOriginType(originType);
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the nearest node of the given kind. The search stops with null at the first node
     * whose origin object is null, even when a parent would match.
     */
    public DeathOrigin getOriginOfType(OriginType originType) {
        if (getOriginObject() != null) {
            if (type == originType) {
                return this;
            } else {
                if (parent != null) {
                    return parent.getOriginOfType(originType);
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }
}
