// Stand-in for Huawei's SDK (HMS): a game player.
package com.huawei.hms.jos.games.player;

public class Player {
}
