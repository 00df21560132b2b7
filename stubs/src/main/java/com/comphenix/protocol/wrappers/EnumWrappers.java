// Stand-in for ProtocolLib's EnumWrappers at run time.
package com.comphenix.protocol.wrappers;

public abstract class EnumWrappers {

    public enum PlayerInfoAction { ADD_PLAYER, UPDATE_LISTED }

    public enum NativeGameMode { SURVIVAL }
}
