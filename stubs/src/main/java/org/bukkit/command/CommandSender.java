// Stand-in for Paper's CommandSender: messages are Adventure's.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
}
