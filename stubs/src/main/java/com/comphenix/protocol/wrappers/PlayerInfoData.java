// Stand-in for ProtocolLib's PlayerInfoData at run time.
package com.comphenix.protocol.wrappers;

import java.util.UUID;

public record PlayerInfoData(UUID getProfileId, int getLatency, boolean isListed,
        EnumWrappers.NativeGameMode getGameMode, WrappedGameProfile getProfile, WrappedChatComponent getDisplayName) {
}
