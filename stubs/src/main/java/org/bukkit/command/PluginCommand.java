// Stand-in for the Bukkit API's PluginCommand: a command from plugin.yml, run by its executor. As
// plugin.yml gives no usage, a false return shows the sender "/" and the label.
package org.bukkit.command;

public final class PluginCommand extends Command {

    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        boolean success = executor.onCommand(sender, this, commandLabel, args);
        if (!success) {
            sender.sendMessage("/" + commandLabel);
        }
        return success;
    }
}
