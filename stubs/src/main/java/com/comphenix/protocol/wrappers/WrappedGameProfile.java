// Stand-in for ProtocolLib's WrappedGameProfile at run time.
package com.comphenix.protocol.wrappers;

import java.util.UUID;

public record WrappedGameProfile(UUID getUUID, String getName) {
}
