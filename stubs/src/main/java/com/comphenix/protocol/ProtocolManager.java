// Stand-in for ProtocolLib's ProtocolManager at run time.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;
import org.bukkit.entity.Player;

public interface ProtocolManager {

    /**
     * Fields start null here; ProtocolLib builds the game's own packet.
     */
    default PacketContainer createPacket(PacketType type) {
        return new PacketContainer(type);
    }

    void sendServerPacket(Player receiver, PacketContainer packet);
}
