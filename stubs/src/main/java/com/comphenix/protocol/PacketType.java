// Stand-in for ProtocolLib's PacketType at run time.
package com.comphenix.protocol;

public class PacketType {

    public static class Play {

        public static class Server {

            public static final PacketType PLAYER_INFO = new PacketType();
            public static final PacketType PLAYER_INFO_REMOVE = new PacketType();
        }
    }
}
