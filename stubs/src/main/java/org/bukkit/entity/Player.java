// Stand-in for Paper's Player.
package org.bukkit.entity;

import com.destroystokyo.paper.profile.PlayerProfile;
import org.bukkit.command.CommandSender;

/**
 * Declares only the profile getter, unlike Paper's Player, which has many more methods.
 */
public interface Player extends CommandSender {

    PlayerProfile getPlayerProfile();
}
