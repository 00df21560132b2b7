// Stand-in for ProtocolLib's PacketContainer at run time.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.*;
import java.util.*;

public class PacketContainer {

    private final PacketType type;
    // PLAYER_INFO: actions, then entries (index 1, as in the real library); PLAYER_INFO_REMOVE: UUIDs.
    private final Object[] fields = new Object[2];

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return type;
    }

    public StructureModifier<Set<EnumWrappers.PlayerInfoAction>> getPlayerInfoActions() {
        return new StructureModifier<>(fields, 1);
    }

    public StructureModifier<List<PlayerInfoData>> getPlayerInfoDataLists() {
        return new StructureModifier<>(fields, 2);
    }

    public StructureModifier<List<UUID>> getUUIDLists() {
        return new StructureModifier<>(fields, 1);
    }
}
