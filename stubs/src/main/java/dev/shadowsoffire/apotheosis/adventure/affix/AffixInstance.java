package dev.shadowsoffire.apotheosis.adventure.affix;

import java.util.UUID;

/**
 * Stand-in for Apotheosis' AffixInstance: an affix rolled on an item, with its modifier id and
 * its level from 0 to 1.
 */
public record AffixInstance(UUID uuid, float level) {
}
