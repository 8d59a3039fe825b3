/*
 * Lists the selectable match modes with their menu text and default limits, and maps a mode to a
 * new game-type instance for the given players and habitat. Each Type constant carries display
 * text, a description, a default score, round count and time, and three fixed flags. newGameType
 * switches on the constant to pick the implementation.
 */
package com.evlanor.muzzle.game.gametype;

import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.gametype.impl.GameTypeDM;
import com.evlanor.muzzle.game.gametype.impl.GameTypeKing;
import com.evlanor.muzzle.game.gametype.impl.GameTypeLMS;
import com.evlanor.muzzle.game.habitat.Habitat;

public class GameTypeFactory {

    public static enum Type {
        /**
         * LMS defaults to score 10, no round limit (0) and 60 seconds; KING and DM default to
         * score 10, one round and 180 seconds, and both set fixedRounds.
         */
        LMS("Last Mammal Standing", "No respawns. Last player standing wins the round.", 10, 0, 60, false, false, false),
        KING("King of the Jungle", "Kill the king to take the crown and score.", 10, 1, 180, false, true, false),
        DM("Anarchy", "A no-holds-barred free-for-all.", 10, 1, 180, false, true, false);

        public final String displayText;
        public final String description;
        public final int defaultScore;
        public final int defaultRounds;
        public final int defaultTime;
        public final boolean fixedScore;
        public final boolean fixedRounds;
        public final boolean fixedTime;

        private Type(String displayText, String desc, int score, int rounds, int time, boolean fixedScore, boolean fixedRounds, boolean fixedTime) {
            this.displayText = displayText;
            this.description = desc;
            this.defaultScore = score;
            this.defaultRounds = rounds;
            this.defaultTime = time;
            this.fixedScore = fixedScore;
            this.fixedRounds = fixedRounds;
            this.fixedTime = fixedTime;
        }
    }

    /**
     * Every current constant has its own case, so the null default branch only matters if a
     * constant is added without one; a null type fails in the switch itself.
     */
    public static GameType newGameType(MuzzleToMuzzle game, Type type, Player[] players, Habitat habitat) {
        AbstractGameType gameType;
        switch (type) {
            case LMS:
                gameType = new GameTypeLMS(game, players, habitat);
                break;
            case DM:
                gameType = new GameTypeDM(game, players, habitat);
                break;
            case KING:
                gameType = new GameTypeKing(game, players, habitat);
                break;
            default:
                gameType = null;
        }
        return gameType;
    }
}
