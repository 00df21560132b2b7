// Stand-in for Paper's server-list ping event.
package com.destroystokyo.paper.event.server;

import com.destroystokyo.paper.profile.PlayerProfile;
import java.util.List;

public class PaperServerListPingEvent {

    private int numPlayers;
    private final List<PlayerProfile> playerSample;

    /**
     * Holds only the count and sample; Paper's event also has MOTD, version and more.
     */
    public PaperServerListPingEvent(int numPlayers, List<PlayerProfile> playerSample) {
        this.numPlayers = numPlayers;
        this.playerSample = playerSample;
    }

    public int getNumPlayers() {
        return numPlayers;
    }

    public void setNumPlayers(int numPlayers) {
        this.numPlayers = numPlayers;
    }

    public List<PlayerProfile> getPlayerSample() {
        return playerSample;
    }
}
