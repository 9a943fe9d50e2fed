// Stand-in for Forge enum net.minecraftforge.fml.LogicalSide: the logical client or server.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;

}
